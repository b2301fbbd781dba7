/*
 * When its height is not fixed, a ViewPager takes the height of its tallest child. A normal
 * measure first fixes the width. Each child is then measured at that width with unlimited height,
 * and a second measure uses the largest child height as an exact height.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 嵌在可滚动的父视图（ScrollView、ListView）中的 ViewPager：横向拖动由 ViewPager 自己向父视图要走触摸；
 * 高度不定（wrap_content）时取最高一页的高度
 */
public class KYViewPager extends ViewPager {

	public KYViewPager(Context context) {
		super(context);
	}

	public KYViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An EXACTLY height spec is left as ViewPager measured it.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			// With no children, the height becomes 0.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
}
