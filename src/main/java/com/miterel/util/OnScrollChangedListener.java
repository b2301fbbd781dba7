package com.miterel.util;

/**
 * A callback interface for informing about scrolling changes.
 */
public interface OnScrollChangedListener {
    /** Deferred direction that is left. */
    int DIRECTION_LEFT = -1;

    /** Deferred direction that is right */
    int DIRECTION_RIGHT = 1;

    /**
     * Informs about the user has scrolled the view horizontally.
     *
     * @param direction
     *            the horizontal direction left or right
     */
    void onHorizontalScrolled(int frame, int framePart, int direction);

    /**
     * Vertical counterpart of onHorizontalScrolled. The constants above name only horizontal
     * directions.
     */
    void onVerticalScrolled(int direction);

    /**
     * Informs that vertical scrolling has stopped and has canceled ongoing
     * scrolling session.
     */
    void onVerticalScrollCancelled();
}
