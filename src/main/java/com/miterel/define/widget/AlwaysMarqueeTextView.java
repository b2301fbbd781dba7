/*
 * TextView that always reports itself as focused, so its marquee keeps scrolling without having
 * input focus.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终跑马灯的文本（不需要获得焦点）
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		// TextView only runs its marquee while focused; the marquee ellipsize setting still has to
		// be set on the view.
		return true;
	}
}
