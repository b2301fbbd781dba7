/*
 * A ListView with pull-to-refresh, driven by the state field. init inflates a header, measures its
 * natural height and hides it with negative top padding. onTouchEvent runs only once a listener is
 * set. It records where a pull starts at the top of the list, moves the header by half the finger
 * distance and switches between the pull and release states. On release it either collapses the
 * header or enters REFRESHING and calls the listener. changeHeaderViewByState applies the look of
 * each state, and onRefreshComplete returns the list to DONE.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miterel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：列表在顶部时下拉头部，松开后调用 OnRefreshListener.onRefresh()，数据回来后调用
 * onRefreshComplete() 收起头部。
 */
public class PullToRefreshListView extends ListView {

	/** 下拉距离与头部移动距离的比例 */
	private static final int RATIO = 2;

	/**
	 * DONE means the header is hidden; PULL_TO_REFRESH means it is shown less than its full
	 * height; RELEASE_TO_REFRESH means it is pulled past that height; REFRESHING means it is fully
	 * shown until onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Natural header height, measured once in init; it serves as the pull threshold and as the
	 * hiding padding.
	 */
	private int headContentHeight;

	private int state = DONE;
	/**
	 * True once a start point has been recorded for the current gesture; it is cleared on up or
	 * cancel.
	 */
	private boolean isRecored;
	private int startY;

	/**
	 * Used by onRefreshComplete to load the label string; setOnRefreshListener replaces it.
	 */
	private Context context;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.arrow);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured with UNSPECIFIED before it is attached, because its height is
		// needed to hide it before the first layout.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the header's height moves its content out of view.
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added with null data and as not selectable, so tapping it does nothing.
		addHeaderView(headView, null, false);
		// Shows the DONE look from the start.
		changeHeaderViewByState();
	}

	/**
	 * 设置刷新监听，context 用于头部的提示文字
	 */
	public void setOnRefreshListener(Context context, OnRefreshListener refreshListener) {
		this.context = context;
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成，收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		state = DONE;
		// The format uses the device's default locale and time zone.
		lastUpdatedTextView.setText(context.getString(R.string.refreshListView_tip5)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, every event goes straight to ListView.
		if (refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A start point is taken only while the first item, the header, is visible.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list was scrolled down when the finger went down, the start is taken at
				// the first move that reaches the top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				if (state != REFRESHING && isRecored) {
					// The header follows half the finger distance: a 300px drag gives pull 150.
					int pull = (y - startY) / RATIO;
					// With a header height of 100: pull 120 from PULL_TO_REFRESH goes to release,
					// falling back to 80 returns to pull, and pull 0 or less collapses to DONE.
					if (state == RELEASE_TO_REFRESH && pull < headContentHeight && pull > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					} else if (state == PULL_TO_REFRESH && pull >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					} else if (state == DONE && pull > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					} else if (pull <= 0 && state != DONE) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// The padding is pull minus height: pull 40 with height 100 gives -60,
						// which shows 40px of header.
						headView.setPadding(0, pull - headContentHeight, 0, 0);
						// setSelection(0) holds the list at the top, and returning true keeps
						// ListView from scrolling while the header is pulled.
						setSelection(0);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release before the threshold cancels the pull.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					// The state is set before the listener runs, so later moves are ignored while
					// refreshing.
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
				isRecored = false;
				break;
			}
		}
		// Other events still reach ListView for normal scrolling and clicks.
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态显示头部：下拉刷新、松开刷新、正在刷新、收起
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Rotation 0 is the pull arrow; RELEASE_TO_REFRESH turns it 180 degrees.
			arrowImageView.setRotation(0);
			tipsTextView.setText(R.string.refreshListView_tip1);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setRotation(180);
			tipsTextView.setText(R.string.refreshListView_tip2);
			break;
		case REFRESHING:
			// Zero padding shows the header at its full natural height while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refreshListView_tip4);
			break;
		case DONE:
		default:
			// DONE hides the header again with the same negative padding as init.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setRotation(0);
			tipsTextView.setText(R.string.refreshListView_tip1);
			break;
		}
	}
}
