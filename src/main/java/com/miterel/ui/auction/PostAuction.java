/*
 * Runs a form screen for creating an auction in one of two modes: online (type 1) and offline at a
 * meeting place (type 2). Two toggle buttons switch modes by swapping which layout is visible.
 * Field values arrive two ways: the date and time pickers post results to a Handler, and chooser
 * activities return results to onActivityResult, routed by request code. Each remaining-time label
 * is recomputed from the chosen start whenever its inputs change. On confirm, clickOK checks the
 * active mode's fields and sends them through NetWorkTask under tag 124, and bindData closes the
 * screen when that reply is true.
 */
package com.miterel.ui.auction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.SearchConditionChoose;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 创建拍卖 */
@SuppressLint("HandlerLeak")
public class PostAuction extends KYMenuActivity implements View.OnClickListener {

	/**
	 * Selects the mode: true shows the online layout and submits type 1. onClick sets it,
	 * changeTypeState redraws from it, and clickOK branches on it.
	 */
	private boolean isType1 = true;// 转状态

	private LinearLayout layout_offline, layout_online;
	private ImageButton imgBtn_ok;
	private Button btn_type1, btn_type2;
	private Handler handler;
	private PickerManager pickerManager;// 日期时间选择器
	/**
	 * remainingTime is the number of milliseconds until the chosen start, refreshed by initView
	 * and the picker handler. millionSeconds is the offline period length in milliseconds, taken
	 * from the picker's "million" int and turned into minutes in clickOK.
	 */
	private long remainingTime, millionSeconds;// 剩余时间,持续时间
	/**
	 * Hours subtracted from the offline remaining time in getShowTime. The default of 1 matches
	 * the offline label initView shows, auctionFinishTime[1], which onActivityResult also maps to
	 * 1.
	 */
	private double finishTime = 1;
	

	// 线上
	private TextView tv_item, tv_description, tv_demand, tv_time, tv_duration, tv_refundRate, tv_remainingTime;
	private EditText et_startPrice;
	private LinearLayout layout_item, layout_demand, layout_time, layout_duration, layout_refundRate;

	// 线下
	private EditText tv_item_off, et_description_off, et_startPrice_off, et_place_off;
	private TextView tv_demand_off, tv_date_off, tv_time_off, tv_remainingTime_off, tv_finishTime_off;
	private LinearLayout layout_demand_off, layout_date_off, layout_time_off, layout_finishTime_off;

	/**
	 * Each code must differ from the others, because onActivityResult picks the field to fill by
	 * comparing the returned requestCode against them.
	 */
	private static final int requestCode_item = 100;// 预约条目
	private static final int requestCode_description = 101;// 服务介绍
	private static final int requestCode_demand = 102;// 拍品需求

	private static final int requestCode_duration = 103;// 拍卖时长
	private static final int requestCode_refundRate = 104;// 扣款比例
	private static final int requestCode_item_off = 105;
	private static final int requestCode_demand_off = 107;// [见面地址]拍品需求
	private static final int requestCode_finishTime_off = 108;// [见面地址]最晚成交时间
	/**
	 * getRefundRates maps these four labels, in order, to 0.3, 0.4, 0.5 and 0.6, so the order and
	 * count of the entries matter. initView shows the first entry by default.
	 */
	public static final String[] refundRates = { "30%", "40%", "50%", "60%" };

	/**
	 * Start and stop slot lists for the offline time picker, built lazily by initDate the first
	 * time clickTime_off runs.
	 */
	private String[] timePeriodStart, timePeriodStop;
	/**
	 * Filled once from R.array.auctionDemand in initView, then handed to both the online and
	 * offline demand choosers.
	 */
	private ArrayList<String> demands = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.createAuction_title);
		hideNextBtn();
		// findView must run before initView and addListener, since both use the view fields it
		// assigns.
		findView();
		initView();
		addListener();
		// Receives picker results. It must exist before PickerManager is built below, because the
		// manager posts its messages to this handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Online date-and-time result: the "time" text is shown first, because
				// getStartTime parses that label to work out the new remaining time.
				if (msg.what == PickerManager.WHAT_DATE_TIME) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_time.setText(bundle.getString("time"));
						remainingTime = getStartTime() - getTimeMillis();
						tv_remainingTime.setText(getShowTime(false));
					}
				} else if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_date_off.setText(bundle.getString("date"));
						if (getText(tv_time_off).length() != 0) {
							remainingTime = getStartTime2() - getTimeMillis();
							tv_remainingTime_off.setText(getShowTime(true));
						}
					}
				} else if (msg.what == PickerManager.WHAT_TIME) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						String time = bundle.getString("time");
						tv_time_off.setText(time);
						// The picker sends the chosen period length in milliseconds as an int.
						// clickOK later divides it down to minutes.
						millionSeconds = bundle.getInt("million");
						if (getText(tv_date_off).length() != 0) {
							remainingTime = getStartTime2() - getTimeMillis();
							tv_remainingTime_off.setText(getShowTime(true));
						}
					}
				}
			}
		};
		pickerManager = new PickerManager(this, handler);
	}

	/**
	 * 验证出拍时间，须在当前时间的3小时后
	 */
	private boolean isAvailableTime() {
		// Empty date or time returns true. This leaves the emptiness messages to clickOK, which
		// checks those fields before calling this.
		boolean result = false;
		String date = getText(tv_date_off);
		String time = getText(tv_time_off);
		if (date.length() != 0 && time.length() != 0) {
			// The time label holds a "start-stop" period, and only the start part is compared. The
			// limit is 3*60*60*1000 = 10,800,000 ms, so a start 2h59m away fails and one 3h away
			// passes.
			long millionChoose = KYUtils.parseToMillionSeconds(date, time.split("-")[0]);
			long nowMillion = Calendar.getInstance().getTimeInMillis();
			if (millionChoose - nowMillion < 3 * 60 * 60 * 1000) {
				result = false;
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	private String formatData(int num) {
		// Pads to two digits: 7 gives "07" and 12 gives "12".
		return num < 10 ? "0" + num : "" + num;
	}

	private void initView() {
		// 86,400,000 ms is one day, so the online start defaults to this moment tomorrow and the
		// first countdown reads about one day.
		long time = getTimeMillis() + 86400000L;// 24 小时后
		String initTime = KYUtils.parseToMyTime(time, true);
		String initDuration = getResources().getStringArray(R.array.auctionDuration)[0];
		String initRefundRate = refundRates[0];
		// Index 1 matches the default finishTime of 1 hour, as mapped in onActivityResult.
		String initFinishTime = getResources().getStringArray(R.array.auctionFinishTime)[1];
		String[] demandArray = getResources().getStringArray(R.array.auctionDemand);
		for (int i = 0; i < demandArray.length; i++) {
			demands.add(demandArray[i]);
		}
		// 线上
		tv_time.setText(initTime);
		tv_duration.setText(initDuration);
		tv_refundRate.setText(initRefundRate);
		// 时间
		remainingTime = getStartTime() - getTimeMillis();
		tv_remainingTime.setText(getShowTime(false));
		// 线下
		tv_finishTime_off.setText(initFinishTime);
	}

	private long getTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	private void addListener() {
		btn_type1.setOnClickListener(this);
		btn_type2.setOnClickListener(this);
		imgBtn_ok.setOnClickListener(this);
		layout_item.setOnClickListener(this);
		layout_demand.setOnClickListener(this);
		layout_time.setOnClickListener(this);
		layout_duration.setOnClickListener(this);
		layout_refundRate.setOnClickListener(this);
		layout_demand_off.setOnClickListener(this);
		layout_date_off.setOnClickListener(this);
		layout_time_off.setOnClickListener(this);
		layout_finishTime_off.setOnClickListener(this);
	}

	private void findView() {
		// 转状态按钮
		btn_type1 = (Button) findViewById(R.id.btn_type1);
		btn_type2 = (Button) findViewById(R.id.btn_type2);
		layout_online = (LinearLayout) findViewById(R.id.layout_online);
		layout_offline = (LinearLayout) findViewById(R.id.layout_offline);
		// 确定按钮
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		// 线上部分
		tv_item = (TextView) findViewById(R.id.tv_item);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_demand = (TextView) findViewById(R.id.tv_demand);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		tv_remainingTime = (TextView) findViewById(R.id.tv_remainingTime);
		tv_refundRate = (TextView) findViewById(R.id.tv_refundRate);
		// 输入起拍价
		et_startPrice = (EditText) findViewById(R.id.et_startPrice);
		// 可点击的条目
		layout_item = (LinearLayout) findViewById(R.id.layout_item);
		layout_demand = (LinearLayout) findViewById(R.id.layout_demand);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_duration = (LinearLayout) findViewById(R.id.layout_duration);
		layout_refundRate = (LinearLayout) findViewById(R.id.layout_refundRate);
		// 线下部分
		tv_item_off = (EditText) findViewById(R.id.et_item_off);
		tv_demand_off = (TextView) findViewById(R.id.tv_demand_off);
		tv_date_off = (TextView) findViewById(R.id.tv_date_off);
		tv_time_off = (TextView) findViewById(R.id.tv_time_off);
		tv_remainingTime_off = (TextView) findViewById(R.id.tv_remainingTime_off);
		tv_finishTime_off = (TextView) findViewById(R.id.tv_finishTime_off);
		// 输入框
		et_description_off = (EditText) findViewById(R.id.et_description_off);
		et_startPrice_off = (EditText) findViewById(R.id.et_startPrice_off);
		et_place_off = (EditText) findViewById(R.id.et_place_off);
		// 可点条目
		layout_demand_off = (LinearLayout) findViewById(R.id.layout_demand_off);
		layout_date_off = (LinearLayout) findViewById(R.id.layout_date_off);
		layout_time_off = (LinearLayout) findViewById(R.id.layout_time_off);
		layout_finishTime_off = (LinearLayout) findViewById(R.id.layout_finishTime_off);
		// 默认显示状态
		layout_online.setVisibility(View.VISIBLE);
		layout_offline.setVisibility(View.GONE);
	}

	private void changeTypeState() {
		// The active mode's button gets the main color with white text, and the other gets grayL
		// with grayB text.
		if (isType1) {
			layout_online.setVisibility(View.VISIBLE);
			layout_offline.setVisibility(View.GONE);
			btn_type1.setBackgroundColor(getResources().getColor(R.color.color_main));
			btn_type1.setTextColor(getResources().getColor(R.color.white));
			btn_type2.setBackgroundColor(getResources().getColor(R.color.grayL));
			btn_type2.setTextColor(getResources().getColor(R.color.grayB));
		} else {
			layout_online.setVisibility(View.GONE);
			layout_offline.setVisibility(View.VISIBLE);
			btn_type2.setBackgroundColor(getResources().getColor(R.color.color_main));
			btn_type2.setTextColor(getResources().getColor(R.color.white));
			btn_type1.setBackgroundColor(getResources().getColor(R.color.grayL));
			btn_type1.setTextColor(getResources().getColor(R.color.grayB));
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields assigned in findView, and only views
		// registered in addListener reach here.
		if (v == btn_type1) {
			isType1 = true;
			changeTypeState();
		} else if (v == btn_type2) {
			isType1 = false;
			changeTypeState();
		} else if (v == imgBtn_ok) {
			clickOK();
		} else if (v == layout_item) {
			clickItem();
		} else if (v == layout_demand) {
			clickDemand();
		} else if (v == layout_time) {
			clickTime(v);
		} else if (v == layout_duration) {
			clickDuration();
		} else if (v == layout_refundRate) {
			clickRefundRate();
		} else if (v == layout_demand_off) {
			clickDemand_off();
		} else if (v == layout_date_off) {
			clickDate_off(v);
		} else if (v == layout_time_off) {
			clickTime_off(v);
		} else if (v == layout_finishTime_off) {
			clickFinishTime_off();
		}
	}

	/**
	 * Opens the generic chooser, where key (14, 15 or 16 here) selects its list and "value"
	 * carries the current label. The chosen label comes back as the "value" extra in
	 * onActivityResult.
	 */
	private void startChooseActivity(int which, String title, String content, int request) {
		Intent intent = new Intent(this, SearchConditionChoose.class);
		intent.putExtra("key", which);
		intent.putExtra("title", title);
		intent.putExtra("value", content);
		startActivityForResult(intent, request);
	}

	/** 预约条目 */
	private void clickItem() {
		// Passes the current title and description. The result comes back as "title" and "desc"
		// extras, not "value".
		startActivityForResult(new Intent(this, ChooseTitleOn.class).putExtra("title", tv_item.getText())
				.putExtra("desc", tv_description.getText()), requestCode_item);
	}

	/** 拍品需求 */
	private void clickDemand() {
		startActivityForResult(
				new Intent(this, ChooseItem.class).putExtra("who", ChooseItem.WHO_DEMAND)
						.putExtra("checked", tv_demand.getText().toString().trim())
						.putExtra("title", getString(R.string.createAuction_item3))
						.putStringArrayListExtra("descriptions", demands), requestCode_demand);
	}

	/** [线上]拍卖时间 */
	private void clickTime(View v) {
		// Expects one space between a date of three dash-separated numbers and a time of two
		// colon-separated numbers. Any other shape leaves all five values at 0 for the picker.
		String[] times = tv_time.getText().toString().split(" ");
		int year = 0, month = 0, day = 0, hour = 0, minute = 0;
		if (times.length == 2) {
			String[] d = times[0].split("-");
			String[] t = times[1].split(":");
			if (d.length == 3) {
				year = Integer.parseInt(d[0]);
				month = Integer.parseInt(d[1]);
				day = Integer.parseInt(d[2]);
			}
			if (t.length == 2) {
				hour = Integer.parseInt(t[0]);
				minute = Integer.parseInt(t[1]);
			}
		}
		// The chosen value returns to the handler as WHAT_DATE_TIME.
		pickerManager.showDateAndTimePicker(v, year, month, day, hour, minute);
	}

	/** [线上]拍卖时长 */
	private void clickDuration() {
		startChooseActivity(14, getString(R.string.createAuction_item7),
				tv_duration.getText().toString().trim(), requestCode_duration);
	}

	/** [线上]扣款比例 */
	private void clickRefundRate() {
		startChooseActivity(15, getString(R.string.createAuction_item9),
				tv_refundRate.getText().toString().trim(), requestCode_refundRate);
	}

	/** [见面地址]拍品需求 */
	private void clickDemand_off() {
		startActivityForResult(
				new Intent(this, ChooseItem.class).putExtra("who", ChooseItem.WHO_DEMAND)
						.putExtra("checked", tv_demand_off.getText().toString().trim())
						.putExtra("title", getString(R.string.createAuction_item3))
						.putStringArrayListExtra("descriptions", demands), requestCode_demand_off);
	}

	/** [见面地址]最晚成交时间 */
	private void clickFinishTime_off() {
		startChooseActivity(16, getString(R.string.createAuction_item13),
				tv_finishTime_off.getText().toString().trim(), requestCode_finishTime_off);
	}

	/** [见面地址]拍卖日期 */
	private void clickDate_off(View v) {
		// The result returns to the handler as WHAT_DATE, carrying a "date" string.
		pickerManager.showDatePicker(v, 0, 0, 0, false);
	}

	/** [见面地址]拍卖时间 */
	private void clickTime_off(View v) {
		if (timePeriodStart == null || timePeriodStop == null) {
			initDate();
		}
		// The current date label is passed along with the slot lists. The result returns as
		// WHAT_TIME, carrying "time" and "million".
		pickerManager.showChooseTimePeriod2(v, timePeriodStart, timePeriodStop, getText(tv_date_off));
	}

	private void initDate() {
		List<String> list = new ArrayList<String>();
		// Builds 48 half-hour labels from "00:00" to "23:30".
		for (int i = 0; i <= 23; i++) {
			String str = i < 10 ? "0" + i : i + "";
			list.add(str + ":00");
			list.add(str + ":30");
		}
		String[] temp = new String[list.size()];
		list.toArray(temp);
		// Start slots drop the last two labels, ending at "22:30", and stop slots drop the first
		// two, beginning at "01:00". Each list has 46 entries, and stop[i] is always one hour
		// after start[i].
		timePeriodStart = new String[temp.length - 2];
		timePeriodStop = new String[temp.length - 2];
		for (int i = 0; i < temp.length; i++) {
			if (i < temp.length - 2) {
				timePeriodStart[i] = temp[i];
			}
			if (i != 0 && i != 1) {
				timePeriodStop[i - 2] = temp[i];
			}
		}
	}

	private String getText(TextView tv) {
		return tv.getText().toString().trim();
	}

	private long getStartTime() {
		String[] temp = getText(tv_time).split(" ");
		// Returns 0 when the label isn't a date and time split by one space, which makes
		// remainingTime negative.
		return (temp.length == 2) ? KYUtils.parseToMillionSeconds(temp[0], temp[1]) : 0;
	}

	private long getStartTime2() {
		// Splits the "start-stop" period label and parses its start with the offline date. It
		// returns 0 unless the split gives exactly two parts.
		String[] temp = getText(tv_time_off).split("-");
		return (temp.length == 2) ? KYUtils.parseToMillionSeconds(getText(tv_date_off), temp[0]) : 0;
	}

	private int getDuration() {
		int execTimeAll = 0;
		String[] durations = getResources().getStringArray(R.array.auctionDuration);
		// Maps the duration label's position to 60, 120, 180 or 240 minutes. The result is 0 when
		// the array doesn't have four entries or no label matches.
		if (durations.length == 4) {
			String durationStr = getText(tv_duration);
			if (durationStr.equals(durations[0])) {
				execTimeAll = 60;
			} else if (durationStr.equals(durations[1])) {
				execTimeAll = 120;
			} else if (durationStr.equals(durations[2])) {
				execTimeAll = 180;
			} else if (durationStr.equals(durations[3])) {
				execTimeAll = 240;
			}
		}
		return execTimeAll;
	}

	private int getFinishTime() {
		int time = 0;
		String[] times = getResources().getStringArray(R.array.auctionFinishTime);
		// Maps the latest-deal label to 30, 60, 90 or 120 minutes, the same steps that
		// onActivityResult stores as 0.5 to 2 hours in finishTime.
		if (times.length == 4) {
			String durationStr = getText(tv_finishTime_off);
			if (durationStr.equals(times[0])) {
				time = 30;
			} else if (durationStr.equals(times[1])) {
				time = 60;
			} else if (durationStr.equals(times[2])) {
				time = 90;
			} else if (durationStr.equals(times[3])) {
				time = 120;
			}
		}
		return time;
	}

	private String getShowTime(boolean isOff) {
		String[] rTimes;
		if (isOff) {
			// The offline countdown subtracts the finish window. For example, 5 h remaining with
			// finishTime 1.5 gives 18,000,000 − 5,400,000 = 12,600,000 ms, or 3.5 h.
			rTimes = KYUtils.parseToMyTimes(remainingTime - (long) (finishTime * 60 * 60 * 1000));
		} else {
			rTimes = KYUtils.parseToMyTimes(remainingTime);
		}
		// The result is built only when KYUtils returns four parts (days, hours, minutes,
		// seconds), and null otherwise.
		if (rTimes.length == 4) {
			return rTimes[0] + getString(R.string.day2) + rTimes[1] + getString(R.string.hour) + rTimes[2]
					+ getString(R.string.minute) + rTimes[3] + getString(R.string.second);
		}
		return null;
	}

	/**
	 * 获取扣款比例
	 */
	private double getRefundRates(TextView textView) {
		double backRadio = 0;
		if (refundRates.length == 4) {
			// The label compared always comes from tv_refundRate. No match leaves the rate at 0.
			String refundRateStr = getText(tv_refundRate);
			if (refundRateStr.equals(refundRates[0])) {
				backRadio = 0.3;
			} else if (refundRateStr.equals(refundRates[1])) {
				backRadio = 0.4;
			} else if (refundRateStr.equals(refundRates[2])) {
				backRadio = 0.5;
			} else if (refundRateStr.equals(refundRates[3])) {
				backRadio = 0.6;

			}
		}
		return backRadio;
	}

	private void clickOK() {
		if (isType1) {
			int execType = 1;// 拍卖类型
			String title = getText(tv_item);
			String desc = getText(tv_description);
			String remark = getText(tv_demand);// 拍品需求
			String site = null;
			// The online path checks only that the start price is present and at least 10. Title,
			// description and demand are sent as they are.
			if (getText(et_startPrice).length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip5));
				return;
			}
			int startPrice = Integer.parseInt(getText(et_startPrice));
			if (startPrice < 10) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip16));
				return;
			}

			long execTime = getStartTime();// 拍卖时间
			int execTimeAll = getDuration();// 拍卖时长
			double backRadio = getRefundRates(tv_refundRate); // 扣款比例
			// Online submissions send a null site and 0 reserved minutes. Only the offline path
			// fills these.
			int reservedMin = 0; // 最晚成交时间

			requestData_PostAuction(title, desc, remark, execTime, execTimeAll, startPrice, execType, site, backRadio,
					reservedMin);
		} else {
			// type==2
			int execType = 2;// 拍卖类型
			String title = getText(tv_item_off);
			String desc = et_description_off.getText().toString().trim();
			String remark = getText(tv_demand_off);// 拍品需求
			String priceStr = getText(et_startPrice_off);
			String dateStr = getText(tv_date_off);
			String timeStr = getText(tv_time_off);
			String site = et_place_off.getText().toString().trim();
			// 验证输入
			if (title.length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip2));
			} else if (desc.length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip3));
			} else if (remark.length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip4));
			} else if (priceStr.length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip5));
			} else if (dateStr.length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip11));
			} else if (timeStr.length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip12));
			} else if (!isAvailableTime()) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip15));
			} else if (site.length() == 0) {
				KYUtils.showToast(this, getString(R.string.createAuction_tip13));
			} else {
				int startPrice = Integer.parseInt(priceStr);
				if (startPrice < 10) {
					KYUtils.showToast(this, getString(R.string.createAuction_tip16));
					return;
				}
				// Uses the start of the "start-stop" period as the auction time. This is the same
				// instant that isAvailableTime checked.
				long execTime = KYUtils.parseToMillionSeconds(dateStr, timeStr.split("-")[0]);// 拍卖时间
				// The cast applies before the divisions, which is harmless because the value came
				// from an int. For example, 3,600,000 ms becomes 60 minutes.
				int execTimeAll = (int) millionSeconds / 1000 / 60;// 拍卖时长
				int reservedMin = getFinishTime();// 最晚成交时长
				double backRadio = 0;// 扣款比例
				// Title, description and site go through KYUtils.changeMinganci before sending;
				// the demand text does not.
				requestData_PostAuction(KYUtils.changeMinganci(this, title), KYUtils.changeMinganci(this, desc), remark,
						execTime, execTimeAll, startPrice, execType, KYUtils.changeMinganci(this, site), backRadio,
						reservedMin);
			}
		}
	}

	private void requestData_PostAuction(String title, String desc, String remark, long execTime, int execTimeAll,
			int startPrice, int execType, String site, double backRadio, int reservedMin) {
		// The progress dialog is shown before the task starts. The argument order follows what
		// task 124 expects, and its reply comes back through bindData under the same tag.
		showProgressDialog();
		new NetWorkTask().execute(this, 124, pref.getUserUid(), title, desc, remark, execTime,
				execTimeAll, startPrice, execType, site, backRadio, reservedMin, kyHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed results that carry data are applied. Every chooser except the item
		// chooser returns its choice in "value".
		if (resultCode == RESULT_OK && data != null) {
			String choose = data.getStringExtra("value");
			if (requestCode == requestCode_item) {// 服务条目
				tv_item.setText(data.getStringExtra("title"));
				tv_description.setText(data.getStringExtra("desc"));
			} else if (requestCode == requestCode_description) {// 服务介绍
				tv_description.setText(choose);
			} else if (requestCode == requestCode_demand) {// 预约方要求: 拍品需求
				tv_demand.setText(choose);
			} else if (requestCode == requestCode_duration) {// 拍卖时长
				tv_duration.setText(choose);
			} else if (requestCode == requestCode_refundRate) {// 扣款比例
				tv_refundRate.setText(choose);
			}
			// This second chain is separate from the first, but because all the codes differ, at
			// most one branch across both chains runs.
			if (requestCode == requestCode_item_off) {
				tv_item_off.setText(choose);
			} else if (requestCode == requestCode_demand_off) {
				tv_demand_off.setText(choose);
			} else if (requestCode == requestCode_finishTime_off) {
				tv_finishTime_off.setText(choose);
				// Converts the chosen label to hours and refreshes the offline countdown at once.
				// A label matching none of the four leaves finishTime unchanged.
				String[] finishTimes = getResources().getStringArray(R.array.auctionFinishTime);
				if (choose.equals(finishTimes[0])) {
					finishTime = 0.5;
				} else if (choose.equals(finishTimes[1])) {
					finishTime = 1;
				} else if (choose.equals(finishTimes[2])) {
					finishTime = 1.5;
				} else if (choose.equals(finishTimes[3])) {
					finishTime = 2;
				}
				tv_remainingTime_off.setText(getShowTime(true));
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Success counts only for tag 124 with a Boolean true. It reports success to the caller
		// and closes the screen.
		if (tag == 124 && object != null && object instanceof Boolean && (Boolean) object) {// 成功
			KYUtils.showToast(this, getString(R.string.createAuction_tip9));
			setResult(RESULT_OK);
			finish();
		}
		// Sent on every callback, whatever the tag or outcome.
		kyHandler.sendEmptyMessage(5);
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// Supplies the one layout that holds both the online and offline sections, which findView
		// looks up.
		return inflater.inflate(R.layout.activity_create_auction, null);
	}

	@Override
	protected void back() {
		// Closes the screen without calling setResult, so the caller gets RESULT_CANCELED.
		finish();
	}
}
