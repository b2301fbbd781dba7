/*
 * Clickable text span that, when tapped, puts its stored string into the view's tag and notifies
 * the ILinkOnClickListener with AT_LINK_LISTENER_TAG, so the listener can tell this span type
 * apart. It draws in a fixed color without underline.
 */
package com.miterel.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpanOnClickListener extends ClickableSpan {
    public static final String AT_LINK_LISTENER_TAG = "atLinkListener";
    private final ILinkOnClickListener listener;
    private String string;

    public LinkSpanOnClickListener(final ILinkOnClickListener listener, String string) {
        this.listener = listener;
        this.string = string;
    }

    @Override
    public void onClick(View widget) {
        widget.setTag(string);
        listener.onLinkClick(widget, AT_LINK_LISTENER_TAG);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#0250AA"));
        ds.setUnderlineText(false);
    }
}
