/*
 * Draws adapter items in rows around the vertical centre, shifted by scrollingOffset. Drags and
 * flings both feed doScroll: the gesture detector calls it directly for drags and starts the
 * Scroller for flings, whose positions computeScroll turns into deltas each frame. doScroll
 * converts whole item heights of offset into changes of currentItem through setCurrentItem, which
 * notifies listeners, and justify snaps the leftover offset once the finger lifts or the fling
 * ends.
 */
package com.miterel.util.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或甩动选择条目，居中的为当前条目；可循环滚动
 */
public class WheelView extends View {

	/** 文字大小（sp） */
	public int TEXT_SIZE = 20;

	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_COLOR = 0xFF888888;
	private static final int CURRENT_COLOR = 0xFF222222;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	/**
	 * Pixels the rows are drawn away from their rest position; positive moves them down and brings
	 * earlier items toward the centre.
	 */
	private int scrollingOffset;
	private int lastScrollY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at y = 0, so lastScrollY restarts there.
				lastScrollY = 0;
				int itemHeight = getItemHeight();
				// Positive y moves toward later items; without wrap the range covers the items
				// after and before currentItem, widened by one item, so count 10, currentItem 3
				// and itemHeight 120 give -480 to 840. In cyclic mode the bounds stop one item
				// short of the int limits, so adding itemHeight does not overflow.
				int maxY = isCyclic ? 0x7FFFFFFF - itemHeight : (getItemsCount() - 1 - currentItem) * itemHeight;
				int minY = isCyclic ? -0x7FFFFFFF + itemHeight : -currentItem * itemHeight;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, minY - itemHeight, maxY + itemHeight);
				invalidate();
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置数据；当前条目不变（可能超出新数据的范围）
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The offset belonged to the old items, so it is cleared; requestLayout re-measures
		// because the width depends on the longest item.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前条目；循环时超出范围的 index 折回，不循环时超出范围的 index 被忽略
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Wraps modulo count, negatives too: with count 12, -1 becomes 11 and 13 becomes
				// 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// A copy is walked so a listener may add or remove listeners from inside onChanged.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each row is twice the text height: TEXT_SIZE 20 at scaledDensity 3 gives 60-pixel text
		// and 120-pixel rows.
		return (int) (getTextSizePx() * 2);
	}

	private float getTextSizePx() {
		return TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * 拖动 delta 像素：超过半个条目高度就换到相邻条目
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Division truncates toward zero, so the item changes only after a full itemHeight of
		// offset: with itemHeight 120, currentItem 3 and offset 130, steps is 1, pos becomes 2 and
		// 10 pixels remain.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		int count = getItemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return;
		}
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Without wrap the step is clamped to the end item, and any offset left pointing past
			// that end is zeroed below, so the wheel cannot be pulled beyond it.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// The offset is saved because setCurrentItem runs listeners, and one that calls setAdapter
		// resets scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - steps * itemHeight;
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// While a fling runs, the snap is left to computeScroll when the fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** 停下后对齐到最近的条目 */
	private void justify() {
		int itemHeight = getItemHeight();
		// More than half an item rounds to the neighbour: with itemHeight 120 an offset of 70 is
		// pushed by 50 to 120, which moves one item back and leaves 0; an offset of 40 just
		// springs back to 0.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame feeds the change in scroller y to doScroll with its sign flipped, and keeps
		// requesting frames until the fling finishes and is snapped.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(lastScrollY - y);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			}
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(getTextSizePx());
		// Width is the width of "0" times the longest item length plus two, assuming at least two
		// characters; height fits five rows.
		int maxLength = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		int width = (int) (paint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		paint.setTextSize(getTextSizePx());
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline by half the ascent and descent sum so the text sits centred on its
		// row.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Seven rows, -3 to 3, are drawn: one more on each side than the five visible, so rows
		// sliding in at the edges are not blank.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? CURRENT_COLOR : ITEM_COLOR);
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + baseline, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
	}
}
