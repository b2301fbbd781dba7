/*
 * Shows one line of a notice list at a time and rotates through the list. A background thread
 * advances the index, sleeps, and posts a Runnable to the UI handler that only invalidates. onDraw
 * then draws the current string at the left edge, 80% of the way down. The thread is started by
 * updateUI, restarted on reattach if one existed, and interrupted on detach.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miterel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 自定义滚动通知公告
 */
public class KYVerticalScrollTextView extends TextView {
	private List<String> list;
	private Paint mPaint;
	private float mX;
	private float middleY;
	public float mTouchHistoryY;
	public int index = 0;
	private long time = 5000;
	private Context context;
	private Thread updater;

	Handler mHandler = new Handler();

	Runnable mUpdateResults = new Runnable() {
		@Override 
		public void run() {
			invalidate();
		}
	};

	public KYVerticalScrollTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public KYVerticalScrollTextView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public KYVerticalScrollTextView(Context context, AttributeSet attr, int i) {
		super(context, attr, i);
		this.context = context;
		init();
	}

	private void init() {
		setFocusable(true);
		// The list is always null when the constructors run, so a placeholder notice is installed
		// until setList replaces it.
		if (list == null || list.size() == 0) {
			list = new ArrayList<String>();
			String sen = "暂时没有通知";
			list.add(0, sen);
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.scrollTextSize));
		mPaint.setColor(Color.GRAY);
		mPaint.setTypeface(Typeface.SERIF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = mPaint;
		p.setTextAlign(Paint.Align.LEFT);
		if (index == -1) {
			return;
		}

		// An index past the end, e.g. after a shorter list was set, wraps back to the first line.
		if (index >= list.size()) {
			index = 0;
		}
		p.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(list.get(index), mX, middleY, p);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		mX = 0;
		middleY = h * 0.8f;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only restarts the loop if updateUI was called before; attaching alone never starts it.
		if (updater != null) {
			updateUI();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (updater != null) {
			updater.interrupt();
		}
		mHandler.removeCallbacks(mUpdateResults);
		super.onDetachedFromWindow();
	}

	public long updateIndex(int index) {
		if (index == -1) {
			return -1;
		} else {
			this.index = index;
			return index;
		}
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	/**
	 * Every call replaces the running loop thread with a new one.
	 */
	public void updateUI() {
		if (updater != null) {
			updater.interrupt();
		}
		updater = new Thread(new updateThread());
		updater.start();
	}

	class updateThread implements Runnable {
		int i = 0;

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				long sleeptime = updateIndex(i);
				// The returned index is added to the shared delay, so intervals grow: indexes 0,
				// 1, 2 give sleeps of 5000, 5001 and 5003 ms, and the total is not reset when a
				// new thread starts.
				time += sleeptime;
				mHandler.post(mUpdateResults);
				if (sleeptime == -1) {
					return;
				}
				try {
					Thread.sleep(time);
					i++;
					if (i >= getList().size()) {
						i = 0;
					}
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the thread here; an interrupt at any
					// other point is caught by the loop condition.
					return;
				}
			}
		}
	}

}
