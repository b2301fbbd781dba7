/*
 * Makes a GridView take the full height of all its rows instead of scrolling inside itself, so it
 * can sit inside another scrolling view.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开到全部条目高度的网格，可放在 ScrollView、ListView 中
 */
public class KYGridView extends GridView {

	public KYGridView(Context context) {
		super(context);
	}

	public KYGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KYGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within the bits a MeasureSpec has for size, since its top
		// two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
