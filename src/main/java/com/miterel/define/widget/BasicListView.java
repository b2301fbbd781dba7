/*
 * ListView that, after setHaveScrollbar(false), measures itself tall enough for every row, so a
 * scrolling parent does the scrolling.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表：setHaveScrollbar(false) 时展开到全部条目的高度，可放在 ScrollView 中
 */
public class BasicListView extends ListView {

	private boolean haveScrollbar = true;

	public BasicListView(Context context) {
		super(context);
	}

	public BasicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param haveScrollbar false 时列表不滚动，高度展开
	 */
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
		// Forces a new measure so the change takes effect without waiting for another layout pass.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (haveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
			// largest size it can carry; AT_MOST with that bound makes ListView add up the height
			// of every row.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
}
