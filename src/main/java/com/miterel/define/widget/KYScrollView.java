/*
 * A ScrollView that intercepts a touch stream only when the gesture moves at least as far
 * vertically as horizontally, leaving mostly horizontal drags to its children.
 * onInterceptTouchEvent passes events to a GestureDetector whose listener makes this choice by
 * comparing the two scroll distances.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.miterel.base.KYLogUtil;

/**
 * 当有多个横向滑动时，比如多个轮播图中隐藏着一个listView，而listView的高度是无延伸的，这种情况时，需要用到此进行判断是否要滑动。
 */
public class KYScrollView extends ScrollView{

	private GestureDetector mGestureDetector;
	private ViewPager pager;
	
	public KYScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
		pager=new ViewPager(context);
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Prevent the child element scroll when in the ScrollView scroll
		pager.requestDisallowInterceptTouchEvent(true);
		// The detector sees the event only when ScrollView itself wants to intercept, because &&
		// short-circuits, and both must return true.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	// Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			//1、水平方向传入的参数为负，则为向手势方向，即左一，右＋
			//2、垂直方向传入的参数为负，则为向手势方向，上一，下＋
			if(KYLogUtil.DEBUG){
				KYLogUtil.e("distanceX === " + distanceX);
				KYLogUtil.e("distanceY === " + distanceY);
			}
			// Ties count as vertical: distanceX 30 and distanceY 10 returns false, so there is no
			// intercept, while 10 and 10 returns true.
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			}
			pager.requestDisallowInterceptTouchEvent(true);
			return false;
		}
	}
}
