package com.miterel.util;

/**
 * Callbacks carry screen indexes, and a change reports both the previous and the new index.
 */
public interface OnScreenChangedListener {
    /**
     * On a screen resume.
     * 
     * @param screenIndex
     *            the screen index
     */
    void onScreenResumed(int screenIndex);

    /**
     * On a screen change.
     * 
     * @param oldScreenIndex
     *            the old screen
     * @param newScreenIndex
     *            the new screen
     */
    void onScreenChanged(int oldScreenIndex, int newScreenIndex);
}
