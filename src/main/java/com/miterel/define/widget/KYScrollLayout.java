/*
 * A horizontal pager that lays its visible children side by side, each one view-width wide, and
 * pages by scrolling its own content. onInterceptTouchEvent decides when a horizontal drag takes
 * the gesture from the children. onTouchEvent then follows the finger with scrollBy and, on
 * release, picks a page from the fling speed or the position. snapToScreen starts a Scroller
 * animation, which computeScroll advances frame by frame, and it updates mCurScreen and notifies
 * the listener.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器：每个子视图占一屏，左右滑动翻页，翻页后通过 PageListener 通知当前页
 */
public class KYScrollLayout extends ViewGroup {

	/**
	 * Fling speed, in pixels per second, above which a release turns exactly one page whatever the
	 * position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Current page index; onLayout scrolls back to it, so the page survives a relayout.
	 */
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean isDragging;
	private PageListener pageListener;

	/**
	 * 翻页监听
	 */
	public interface PageListener {
		void page(int page);
	}

	public KYScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KYScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child gets the container's own specs, which makes each page as wide as the
			// layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// GONE children take no slot, so the next visible child moves into their place.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Re-aligns the scroll to the current page after layout; page 2 at width 480 scrolls to
		// 960.
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * 滑到第 whichScreen 页
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps into 0..getChildCount()-1; with no children the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 480px move takes 480ms
		// and a zero move ends at once.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The listener fires only when the page index changes, and it fires as the animation
		// starts, not when it ends.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (pageListener != null) {
				pageListener.page(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs; each call moves one step and asks
		// for another frame until the animation is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a snap is still animating is taken at once, so the user
			// catches the moving page.
			isDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement beyond the touch slop takes the gesture; vertical or small
			// moves stay with the children.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				isDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// Stops the running snap so the drag continues from where the page is now.
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left lowers x, giving a positive delta that scrolls toward the next
			// page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Positive velocity is a rightward fling, which goes back a page; the checks on
			// mCurScreen stop a fling at either end.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				int width = getWidth();
				// Rounds to the nearest page: scrollX 700 at width 480 gives (700 + 240) / 480 =
				// 1; a zero width keeps the current page instead of dividing by zero.
				snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
			}
			// The tracker is released after each gesture, and a new one is obtained on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Consumes every event so that the whole gesture keeps arriving here.
		return true;
	}
}
