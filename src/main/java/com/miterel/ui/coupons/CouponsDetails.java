/*
 * Shows the details of one coupon and animates two proportion bars for its receive rate and use
 * rate. onCreate binds the views, reads shopId and cid from the launching intent and starts
 * request 303; bindData passes a non-null result to initData. initData computes each bar's target
 * width, then starts two timers whose tasks post a message to mHandler every 30 ms. The handler
 * widens each bar by 5 pixels per message until it reaches its target, then cancels that task.
 * onDestroy sets mDestroyed, cancels both timers and drops queued messages so no tick reaches the
 * views afterwards.
 */
package com.miterel.ui.coupons;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCoupons;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 优惠劵详情
 */
public class CouponsDetails extends KYMenuActivity implements IBindData {
	private int shopId, cid;
	private TextView coupons_name;
	private TextView coupons_disMoney;
	private TextView coupons_conditions;
	private TextView coupons_st;
	private TextView coupons_time;
	private TextView coupons_sentnum;
	private TextView receive_num;
	private TextView receive_rate;
	private TextView used_num;
	private TextView used_rate;
	
	private Handler mHandler;
	/**
	 * Current animated bar widths in pixels; they start at 0 and grow by 5 on each handler
	 * message.
	 */
	private int width1,width2;
	private TimerTask mTimerTask1;
	private TimerTask mTimerTask2;
	/**
	 * Receive rate as a fraction, so 45 percent becomes 0.45; a value of 1.0 or more switches the
	 * full bar to the red drawable.
	 */
	private float rate1;
	private float rate2;
	/**
	 * lineWidth is the full bar width; lineWidth1 and lineWidth2 are the two target widths, each
	 * clamped to lineWidth in initLine.
	 */
	private int lineWidth,lineHeight,lineWidth1,lineWidth2;
	/**
	 * Both timers are created once per activity; after onDestroy cancels them, scheduling on them
	 * throws IllegalStateException, so setLinesAnim checks mDestroyed first.
	 */
	private Timer mTimer1 = new Timer();
	private Timer mTimer2 = new Timer();
	private boolean mDestroyed;
	private int mTimerInterval = 30;// 动画间隔时间
	private final int WHAT_LINE1 = 100;
	private final int WHAT_LINE2 = 101;
	private View v_line1,v_line2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle(R.string.coupons_details);
		
		coupons_name = (TextView) findViewById(R.id.coupons_name);
		coupons_disMoney = (TextView) findViewById(R.id.coupons_disMoney);
		coupons_conditions = (TextView) findViewById(R.id.coupons_conditions);
		coupons_st = (TextView) findViewById(R.id.coupons_st);
		coupons_time = (TextView) findViewById(R.id.coupons_time);
		coupons_sentnum = (TextView) findViewById(R.id.coupons_sentnum);
		receive_num = (TextView) findViewById(R.id.receive_num);
		receive_rate = (TextView) findViewById(R.id.receive_rate);
		used_num = (TextView) findViewById(R.id.used_num);
		used_rate = (TextView) findViewById(R.id.used_rate);
		v_line1 = findViewById(R.id.v_line1);
		v_line2 = findViewById(R.id.v_line2);

		// A missing extra falls back to 0, and that 0 is still sent as a request parameter.
		shopId = getIntent().getIntExtra("shopId", 0);
		cid = getIntent().getIntExtra("cid", 0);

		// The reply is handled in bindData under the same tag 303.
		new NetWorkTask().execute(this, 303, pref.getUserUid(), shopId, cid,
				kyHandler);
		
		// Created on the main thread, so handleMessage runs on the UI thread; the timer threads
		// only post messages and never touch views themselves.
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case WHAT_LINE1:
					// Example: with lineWidth1 = 332, ticks 1 to 66 set widths 5 to 330, and tick
					// 67 reaches 335, which is clamped to 332 and ends this bar.
					width1 += 5;
					if (width1 <= lineWidth1) {
						v_line1.setLayoutParams(getLayoutParams_line(width1));
					} else {
						v_line1.setLayoutParams(getLayoutParams_line(lineWidth1));
					}
					// Messages already queued after the cancel still arrive, but they only set the
					// clamped target width again.
					if (width1>=lineWidth1) {
						if (rate1>=1.0f) {
							v_line1.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}
						// 取消定时器
						if (mTimerTask1!=null) {
							mTimerTask1.cancel();
							mTimerTask1= null;
						}
					}
					break;
				case WHAT_LINE2:
					width2 += 5;
					if (width2 <= lineWidth2) {
						v_line2.setLayoutParams(getLayoutParams_line(width2));
					} else {
						v_line2.setLayoutParams(getLayoutParams_line(lineWidth2));
					}
					if (width2>=lineWidth2) {
						if (rate2>=1.0f) {
							v_line2.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}
						// 取消定时器
						if (mTimerTask2!=null) {
							mTimerTask2.cancel();
							mTimerTask2= null;
						}
					}
					break;
				default:
					break;
				}
			};
		};
	}
	
	/**
	 * Each call creates new tasks on the shared timers; the first tick and the spacing between
	 * ticks are both mTimerInterval.
	 */
	private void setLinesAnim() {
		if (mDestroyed) {
			return;
		}
		// 1）启动定时器
		mTimerTask1 = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(WHAT_LINE1);
				msg.sendToTarget();
			}
		};
		mTimer1.schedule(mTimerTask1, mTimerInterval, mTimerInterval);
		
		// 2）启动定时器
		mTimerTask2 = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(WHAT_LINE2);
				msg.sendToTarget();
			}
		};
		mTimer2.schedule(mTimerTask2, mTimerInterval, mTimerInterval);
	}
	
	/** 计算比例线图占的宽度 */
	private void initLine(KYCoupons coupons) {
		// Example: a screen width of 1080 and a margin of 80 give lineWidth 1000; a receive rate
		// of 45 gives 450, and a rate of 120 gives 1200, which is clamped to 1000.
		int margin = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_line_margin);
		lineWidth = KYUtils.SCREEN_WIDTH - margin;
		lineHeight = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_line_height);
		rate1 = coupons.getGetRate() / 100f;
		rate2 = coupons.getUseRate() / 100f;
		lineWidth1 = (int) (lineWidth * rate1);
		if (lineWidth1 > lineWidth) {
			lineWidth1 = lineWidth;
		}
		lineWidth2 = (int) (lineWidth * rate2);
		if (lineWidth2 > lineWidth) {
			lineWidth2 = lineWidth;
		}
	}
	
	/**
	 * Widths below 10 are raised to 10, so a bar for 0 percent still shows. The height comes from
	 * lineHeight, which stays 0 until initLine has run.
	 */
	private RelativeLayout.LayoutParams getLayoutParams_line(int width) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (width < 10) {
			lp.width = 10;
		} else {
			lp.width = width;
		}
		lp.height = lineHeight;
		return lp;
	}

	@Override
	protected void onDestroy() {
		// Set before the timers are cancelled, so a network reply that arrives later cannot
		// schedule tasks on the cancelled timers.
		mDestroyed = true;
		mTimer1.cancel();
		mTimer2.cancel();
		if (mHandler != null) {
			// Removes tick messages that are already queued, so none of them runs against views of
			// a destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.coupons_details, null);
	}

	/**
	 * initLine must run before setLinesAnim, because the handler compares each width against
	 * lineWidth1 and lineWidth2.
	 */
	void initData(KYCoupons coupons) {
		initLine(coupons);
		setLinesAnim();

		KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.coupons_white, coupons_name);
		coupons_disMoney.setText(coupons.getDisMoney() + "");
		coupons_time.setText(KYUtils.parseToMyDate2(coupons.getSTime()) + "-" + KYUtils.parseToMyDate2(coupons.getETime()));
		coupons_sentnum.setText(getString(R.string.coupons_item23) + coupons.getNum() + getString(R.string.coupons_item24));
		receive_num.setText(coupons.getSent() + getString(R.string.coupons_item24));
		receive_rate.setText(getString(R.string.coupons_item20) + "\t" + coupons.getGetRate() + "%");
		used_num.setText(coupons.getUsed() + getString(R.string.coupons_item24));
		used_rate.setText(getString(R.string.coupons_item22) + "\t" + coupons.getUseRate() + "%");

		// Status 2 sets the status text and colors the name and center area by type: red for
		// "free" and blue for "minCost". For any other type only the status text changes.
		if (coupons.getSt() == 2) {
			coupons_st.setText(getApplicationContext().getText(R.string.kystatus) + getApplicationContext().getString(R.string.coupons_tab2));
			if (coupons.getTp().equals("free")) {
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_free));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_red));
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_zjq));
				layout_center.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.coupons_red));
			} else if (coupons.getTp().equals("minCost")) {
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_man) + coupons.getMinCost() + getApplicationContext().getString(R.string.coupons_man_price));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_blue));
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_mjq));
				layout_center.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.coupons_blue));
			}
		} else if (coupons.getSt() == 3 || coupons.getSt() == 4 || coupons.getSt() == 5) {
			layout_center.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.coupons_gray));
			if (coupons.getTp().equals("free")) {
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_free));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_gray));
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_zjq));
			} else if (coupons.getTp().equals("minCost")) {
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_man) + coupons.getMinCost() + getApplicationContext().getString(R.string.coupons_man_price));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_gray));
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_mjq));
			}
			coupons_st.setText(getApplicationContext().getString(R.string.kystatus) + getApplicationContext().getString(R.string.coupons_tab3));
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		// Only tag 303 is handled here; a null result starts neither the text update nor the
		// animation.
		super.bindData(tag, object);
		if (tag == 303) {
			KYCoupons kyCoupons = (KYCoupons) object;
			if (kyCoupons != null) {
				initData(kyCoupons);				
			}
		}
	}

}
