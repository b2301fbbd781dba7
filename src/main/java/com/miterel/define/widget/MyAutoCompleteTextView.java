/*
 * Lets an AutoCompleteTextView filter and show its suggestions at any input length, including
 * empty text, by always reporting that there is enough text to filter.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 输入为空时也能弹出提示列表的 AutoCompleteTextView
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {

	public MyAutoCompleteTextView(Context context) {
		super(context);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		// This overrides the threshold check, so setThreshold has no effect on when filtering
		// starts.
		return true;
	}
}
