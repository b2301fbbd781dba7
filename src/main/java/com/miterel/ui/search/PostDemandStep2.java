/*
 * Second step of posting a demand: it collects either a fixed date and time slot or a validity
 * period, plus a place and a description, and sends them to the server with the skill, head count
 * and price passed in by the caller. On success it opens the prepayment screen and then the demand
 * detail. Picker results come back as messages to the handler built in onCreate, which fills the
 * text views that postDemand later reads and validates. Both posting buttons share the 5000 ms
 * guard in lastClickTime. bindData stores the returned demand, which onActivityResult needs once
 * prepayment ends.
 */
package com.miterel.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYDemand;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.issue.PrepayActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发布服务——第二步页面控制类
 */
public class PostDemandStep2 extends KYMenuActivity implements View.OnClickListener {
	private LinearLayout layout_date, layout_time, layout_periodOfValidity,
			layout_checkTime1, layout_checkTime2;
	private ImageView iv_checkTime1, iv_checkTime2;
	private TextView tv_date, tv_time, tv_periodOfValidity, tv_checkTime1,
			tv_checkTime2, tv_price;
	private Button btn_post, btn_postNow;
	private EditText et_place, et_description;
	 private Handler handler;
	private String[] periodOfValidityArray;

	/**
	 * Length of the chosen time slot, set from the time picker's message; requestData adds it to
	 * startTime to get the end time.
	 */
	private int millionSeconds = 0;// 时间段（毫秒数）
	private int periodOfValidityDay = 0;// 有效期（天）
	/**
	 * Chooses which inputs postDemand validates: date and time slot when true, validity period
	 * when false; the two check-time layouts toggle it.
	 */
	private boolean isAFixedTime = true;
	private boolean isHaveToGuarantee = true;// 是否需要担保金
	private ArrayList<String> mySkills = new ArrayList<String>();
	private String skill;

	/**
	 * Overwritten in onCreate from the "num" extra, which falls back to 0 rather than 1 when
	 * absent.
	 */
	private int peopleNum = 1;
	private int price = 0;// 支付的价格（0代表需要议价）

	private int prepay = 0;// 预支付的值

	private final int PRICE_MAX = 99999999;

	/**
	 * Time the last request was sent; another is sent only when more than 5000 ms have passed
	 * since then.
	 */
	private long lastClickTime = 0;
	
	private String placeStr, descriptionStr, periodOfValidityStr;
	/**
	 * Set in bindData from the server reply and read in onActivityResult after prepayment, which
	 * only starts once this is assigned.
	 */
	private KYDemand demand;
	private double money;
	private long startTime;
	
	/** 跳转支付页面的请求码 **/
	private final int request_prepay = 101;
	private final int requestCode_detail= 102;
	
	/**
	 * Start and end choices for the time-slot picker, built by initDate.
	 */
	private String[] timePeriodStart,timePeriodStop;
	
	private PickerManager pickerManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.issueNeed_title);
		hideNextBtn();
		findView();
		initDate();
		Intent in = getIntent();
		skill = in.getStringExtra("skill");
		peopleNum = in.getIntExtra("num", 0);
		// A missing "price" extra gives 0, which postDemand treats as a negotiable price.
		price = in.getIntExtra("price", 0);
		tv_price.setText(price + getString(R.string.issueNeed_Item8));
		// Receives picker results; each branch reads its value from the message bundle and ignores
		// messages without one, and returning false lets the Handler's own handleMessage run as
		// well.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==PickerManager.WHAT_DATE){
					Bundle b=msg.getData();
					if(b!=null){
						tv_date.setText(b.getString("date"));
					}
					
				}else if(msg.what==PickerManager.WHAT_TIME){
					Bundle b=msg.getData();
					if(b!=null){
						tv_time.setText(b.getString("time"));
						// The "million" value is the slot length in milliseconds, kept for
						// requestData.
						millionSeconds=b.getInt("million");
					}
					
				}else if(msg.what==PickerManager.WHAT_SEARCH_CONDITION){
					Bundle b=msg.getData();
					if(b!=null){
						tv_periodOfValidity.setText( b.getString("choose"));
					}
					
				}
				return false;
			}
		});
		pickerManager = new PickerManager(this, handler);
		addListener();
	}

	/**
	 * 给控件添加监听事件
	 */
	private void addListener() {
		layout_date.setOnClickListener(this);
		layout_time.setOnClickListener(this);
		layout_periodOfValidity.setOnClickListener(this);
		btn_post.setOnClickListener(this);
		btn_postNow.setOnClickListener(this);
		layout_checkTime1.setOnClickListener(this);
		layout_checkTime2.setOnClickListener(this);
	}

	/**
	 * 查找和初始化控件
	 */
	private void findView() {
		layout_date = (LinearLayout) findViewById(R.id.layout_date);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_periodOfValidity = (LinearLayout) findViewById(R.id.layout_periodOfValidity);

		layout_checkTime1 = (LinearLayout) findViewById(R.id.layout_checkTime1);
		layout_checkTime2 = (LinearLayout) findViewById(R.id.layout_checkTime2);

		iv_checkTime1 = (ImageView) findViewById(R.id.iv_checkTime1);
		iv_checkTime2 = (ImageView) findViewById(R.id.iv_checkTime2);

		et_place = (EditText) findViewById(R.id.et_place);
		et_description = (EditText) findViewById(R.id.et_Description);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_periodOfValidity = (TextView) findViewById(R.id.tv_periodOfValidity);
		tv_checkTime1 = (TextView) findViewById(R.id.tv_checkTime1);
		tv_checkTime2 = (TextView) findViewById(R.id.tv_checkTime2);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_postNow = (Button) findViewById(R.id.btn_postNow);

	}

	@Override
	public void onClick(View v) {
		if (v == layout_checkTime1) {// 固定时间
			isAFixedTime = true;
			layout_checkTime1
					.setBackgroundColor(getResources().getColor(R.color.color_main));
			layout_checkTime2.setBackgroundResource(R.drawable.btn_dtime_normal);
			tv_checkTime1.setTextColor(getResources().getColor(R.color.white));
			tv_checkTime2.setTextColor(getResources().getColor(R.color.grayB));
			iv_checkTime1
					.setImageResource(R.drawable.ic_dtime_fixed_white);
			iv_checkTime2
					.setImageResource(R.drawable.ic_dtime_no_fixed_red);
			// Switching mode hides the other mode's fields and clears their text, so only the
			// current mode's input is filled when postDemand reads them.
			layout_periodOfValidity.setVisibility(View.GONE);
			layout_date.setVisibility(View.VISIBLE);
			layout_time.setVisibility(View.VISIBLE);
			tv_periodOfValidity.setText("");

		} else if (v == layout_checkTime2) {// 有效期限
			isAFixedTime = false;
			layout_checkTime2
					.setBackgroundColor(getResources().getColor(R.color.color_main));
			layout_checkTime1.setBackgroundResource(R.drawable.btn_dtime_normal);
			tv_checkTime2.setTextColor(getResources().getColor(R.color.white));
			tv_checkTime1
					.setTextColor(getResources().getColor(R.color.grayB));
			iv_checkTime2
					.setImageResource(R.drawable.ic_dtime_no_fixed_white);
			iv_checkTime1
					.setImageResource(R.drawable.ic_dtime_fixed_red);
			layout_periodOfValidity.setVisibility(View.VISIBLE);
			layout_date.setVisibility(View.GONE);
			layout_time.setVisibility(View.GONE);
			tv_date.setText("");
			tv_time.setText("");
		} else if (v == layout_date) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// From 23:00 on, the picker opens at the date one hour ahead, which falls on the next
			// day; the date string is split on "-" and used only when it has exactly three parts,
			// otherwise no picker opens.
			if (hour >= 23) {
				String str = KYUtils.parseToMyDate(System.currentTimeMillis()
						+ 60 * 60 * 1000);
				if (str != null && str.contains("-")) {
					String[] temp = str.split("-");
					if (temp != null && temp.length == 3) {
						pickerManager.showDatePicker(v, Integer.parseInt(temp[0]),
								Integer.parseInt(temp[1]), Integer.parseInt(temp[2]),false);
					}
				}
			} else {
				// Before 23:00 the picker is opened with zeros for all three date parts.
				pickerManager.showDatePicker(v, 0, 0, 0,false);
			}

		}else if (v == layout_time) {
			pickerManager.showChooseTimePeriod(v, timePeriodStart, timePeriodStop);

		}else if (v == layout_periodOfValidity) {
			pickerManager.showSearchConditon(v, periodOfValidityArray,
					tv_periodOfValidity.getText().toString());

		} else if (v == btn_post) {// 发布需求
			postDemand();
		} else if (v == btn_postNow) {
			// This path sends the place and description as they stand, filtered, under the same
			// 5000 ms limit as postDemand.
			mySkills.clear();
			// Unlike postDemand, this path runs no validation and leaves startTime, prepay and
			// periodOfValidityDay at whatever values they last held.
			mySkills.add(skill);
			money = price;
			placeStr = KYUtils.changeMinganci(this, et_place.getText().toString().trim());
			descriptionStr = KYUtils.changeMinganci(this,
					et_description.getText().toString().trim());
			if (System.currentTimeMillis() - lastClickTime > 5000) {
				requestData();
				lastClickTime = System.currentTimeMillis();
			} else {
				KYUtils.showToast(this, getString(R.string.pay_tip2));
			}
		}
	}



	/**
	 * 初始化有效期数据和时间段数据
	 */
	private void initDate() {
		periodOfValidityArray = getResources().getStringArray(
				R.array.periodOfValidity);

		List<String> list = new ArrayList<String>();
		// Builds 49 labels: "00:00", "00:30" and so on up to "23:30", then "24:00" with no
		// "24:30".
		for (int i = 0; i <= 24; i++) {
			String t = "";
			if (i < 10) {
				t = "0" + i;
			} else {
				t = i + "";
			}
			list.add(t + ":00");
			if (i != 24) {
				list.add(t + ":30");
			}
		}

		String[] temp = new String[list.size()];
		list.toArray(temp);

		// Both arrays hold 47 entries: starts are temp[0..46] ("00:00" to "23:00") and stops are
		// temp[2..48] ("01:00" to "24:00"), so stop index i is one hour after start index i; for
		// example, index 0 gives 00:00 and 01:00.
		timePeriodStart = new String[temp.length - 2];

		timePeriodStop = new String[temp.length - 2];

		for (int i = 0; i < temp.length; i++) {
			if (i < temp.length - 2) {
				timePeriodStart[i] = temp[i];
			}
			if (i == 0 || i == 1) {
				continue;
			}
			timePeriodStop[i - 2] = temp[i];
		}

	}

	/**
	 * 处理支付页面和需求详情页面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either prepayment outcome ends with RESULT_OK; only success also opens the demand
		// detail, and this screen finishes when that detail returns.
		if (requestCode == request_prepay) {// 支付页面
			if (resultCode ==RESULT_OK) {
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip11));
				Intent intent=new Intent(this, DemandDetail.class);
				intent.putExtra("kyDemand", demand);
				intent.putExtra("did", demand.getDid());
				startActivityForResult(intent, requestCode_detail);
			} else {

				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip12));
				setResult(RESULT_OK);
				finish();
			}
		}else if(requestCode==requestCode_detail){
			setResult(RESULT_OK);
			finish();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布需求
	 */
	private void postDemand() {
		// A fresh KYDemand supplies the prepay value, getPP2 when a guarantee is required and
		// getPP0 otherwise; this local hides the field that bindData sets.
		KYDemand demand = new KYDemand();
		if (isHaveToGuarantee) {
			prepay = demand.getPP2();
		} else {
			prepay = demand.getPP0();
		}
		String dateStr = tv_date.getText().toString().trim();
		String timeStr = tv_time.getText().toString().trim();
		placeStr = et_place.getText().toString().trim();
		descriptionStr = et_description.getText().toString().trim();
		periodOfValidityStr = tv_periodOfValidity.getText().toString().trim();

		boolean isHaveTime = false;

		mySkills.clear();
		mySkills.add(skill);
		// Checks run in this order: the mode's time input first, then place, then price and
		// description; each failure shows one toast and sends nothing.
		if (isAFixedTime) {// 固定时间
			if (TextUtils.isEmpty(dateStr)) {// 日期不能为空
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip4));
			} else if (TextUtils.isEmpty(timeStr)) {// 时间段不能为空
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip5));
			} else {
				isHaveTime = true;
			}
			periodOfValidityDay = 0;
		} else {
			if (TextUtils.isEmpty(periodOfValidityStr)) {
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip6));
			} else {
				// In validity mode the start time is 0, and array positions 0, 1 and 2 map to 1, 3
				// and 7 days; any other text leaves periodOfValidityDay unchanged.
				startTime = 0;
				if (periodOfValidityStr.equals(periodOfValidityArray[0])) {
					periodOfValidityDay = 1;
				} else if (periodOfValidityStr.equals(periodOfValidityArray[1])) {
					periodOfValidityDay = 3;
				} else if (periodOfValidityStr.equals(periodOfValidityArray[2])) {
					periodOfValidityDay = 7;
				}
				isHaveTime = true;
			}
		}
		if (isHaveTime) {
			if (TextUtils.isEmpty(placeStr)) {
				// 地点不能为空
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip7));
				et_place.setText("");
				et_place.requestFocus();
			} else {
				// A price of 0 marks a negotiable demand: it skips the price-limit and
				// empty-description checks and always uses getPP0 for prepay.
				if (price == 0) {// 需要议价
					// The slot text is split on "-" and only the part before it is parsed with the
					// date as the start time; in validity mode timeStr is empty and startTime
					// stays 0.
					timeStr = timeStr.split("-")[0];
					if (isAFixedTime) {
						startTime = KYUtils.parseToMillionSeconds(dateStr,
								timeStr);
					}

					money = 0;
					prepay = demand.getPP0();
					placeStr = KYUtils.changeMinganci(this, placeStr);
					descriptionStr = KYUtils.changeMinganci(this,
							descriptionStr);
					if (System.currentTimeMillis() - lastClickTime > 5000) {
						requestData();
						lastClickTime = System.currentTimeMillis();
					} else {
						KYUtils.showToast(this, getString(R.string.pay_tip2));
					}
				} else if (price > PRICE_MAX) {
					KYUtils.showToast(
							this,
							getString(R.string.issueNeed_showToast_tip10_3)
									+ PRICE_MAX
									+ getString(R.string.issueNeed_showToast_tip10_2));
				} else if (descriptionStr.equals("")) {
					// 服务内容不能为空
					KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip2));
					et_description.setText("");
					et_description.requestFocus();
				} else {
					timeStr = timeStr.split("-")[0];
					if (isAFixedTime) {
						startTime = KYUtils.parseToMillionSeconds(dateStr,
								timeStr);
					}

					// money is the unit price; bindData multiplies it by peopleNum for prepayment.
					money = price;
					placeStr = KYUtils.changeMinganci(this, placeStr);
					descriptionStr = KYUtils.changeMinganci(this,
							descriptionStr);
					if (System.currentTimeMillis() - lastClickTime > 5000) {
						requestData();
						lastClickTime = System.currentTimeMillis();
					} else {
						KYUtils.showToast(this, getString(R.string.pay_tip2));
					}
				}
			}

		}
	}

	/**
	 * 发布服务 到我的需求
	 */
	private void requestData() {
		showProgressDialog();
		// Tag 96 identifies the request, and bindData handles the reply under the same tag; the
		// end time sent is startTime plus millionSeconds, so a two-hour slot from start t sends t
		// + 7200000.
		new NetWorkTask().execute(this, 96,
				pref.getUserUid(), mySkills, descriptionStr, startTime,
				startTime + millionSeconds, periodOfValidityDay, placeStr,
				money, prepay, peopleNum, 0, kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 96:
			// Any other reply leaves the screen open so the user can post again; the message after
			// the switch is sent whatever the tag or reply.
			if (object != null&&object instanceof KYDemand) {
				demand = (KYDemand) object;
				if (demand != null) {
					if (isHaveToGuarantee) {
						Intent intent = new Intent(this, PrepayActivity.class);
						// The cost sent to PrepayActivity is the total; for example, price 50 for
						// 3 people gives 150.0.
						intent.putExtra("cost", money * peopleNum);
						intent.putExtra("did", demand.getDid());
						startActivityForResult(intent, request_prepay);
					} else {
						KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip11));
						setResult(RESULT_OK);
						finish();
					}

				}

			}
			break;

		}
		// 关闭进度对话框
		kyHandler.sendEmptyMessage(5);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// Inflates this step's layout with no parent; findView looks up its widgets by id.
		View view = inflater.inflate(R.layout.activity_post_demand_step2, null);
		return view;

	}
}
