package com.miterel.util;

import android.view.View;

/**
 * The spans in this package pass their own constant as tag and put the link text on the widget's
 * tag.
 */
public interface ILinkOnClickListener {
    /**
     * A link on a view has been clicked
     * 
     * @param widget
     *            the view on which the link was clicked
     * @param tag
     *            name or id
     */
    void onLinkClick(View widget, String tag);
}
