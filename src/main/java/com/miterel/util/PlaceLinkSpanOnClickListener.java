/*
 * Clickable text span that, when tapped, puts its stored string into the view's tag and notifies
 * the ILinkOnClickListener with PLACE_LISTENER_TAG, so the listener can tell this span type apart.
 * It draws in a fixed color without underline.
 */
package com.miterel.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PlaceLinkSpanOnClickListener extends ClickableSpan {
    public static final String PLACE_LISTENER_TAG = "placeLinkListener";
    private final ILinkOnClickListener listener;
    private String string;

    public PlaceLinkSpanOnClickListener(final ILinkOnClickListener listener, String string) {
        this.listener = listener;
        this.string = string;
    }

    @Override
    public void onClick(View widget) {
        widget.setTag(string);
        listener.onLinkClick(widget, PLACE_LISTENER_TAG);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#FC9E0E"));
        ds.setUnderlineText(false);
    }
}
