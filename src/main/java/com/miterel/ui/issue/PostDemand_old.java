/*
 * Activity screen where a user fills in a demand (skill, head count, description, place, price,
 * and either a fixed date and hour range or a validity period) and submits it over the network. On
 * creation it reads intent extras, builds the hour-range choices and starts an account check whose
 * answer may block the screen with a dialog. Picker choices come back through the static handler
 * and are written into text views, which postDemand later reads and validates in a fixed order
 * before calling requestData. Network results arrive in bindData keyed by request code: a
 * guaranteed paid demand opens PrepayActivity, and that screen's result in onActivityResult closes
 * this one.
 */
package com.miterel.ui.issue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCheckMyFn;
import com.miterel.mode.KYDemand;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PostDemand_old extends KYMenuActivity implements View.OnClickListener {
	private InputMethodManager manager;
	private LinearLayout layout_date, layout_time, layout_periodOfValidity,
			layout_choose, layout_checkTime1, layout_checkTime2;
	private EditText et_skill, et_description, et_place, et_people, et_money;
	private TextView tv_date, tv_time, tv_periodOfValidity, tv_checkTime1,
			tv_checkTime2;
	private Button btn_post, btn_ok, btn_haveToGuarantee, btn_withoutGuarantee;
	private ImageView iv_checkTime1, iv_checkTime2;
	private long startTime;
	private String descriptionStr, placeStr, periodOfValidityStr;
	private String[] timePeriodStart, timePeriodStop, periodOfValidityArray;
	private double money;
	/**
	 * Static so the picker can post its choices here; it is replaced on every onCreate, so it
	 * points at the newest instance.
	 */
	public static Handler handler;
	private PickerManager pickerManager;
	/**
	 * Request code for PrepayActivity; onActivityResult reacts only to this code.
	 */
	private final int request_prepay = 403;
	/**
	 * millionSeconds is the length of the chosen hour range, taken from the time picker's
	 * "million" value; requestData sends startTime + millionSeconds as the end.
	 * periodOfValidityDay is 0 in fixed-time mode and 1, 3 or 7 in flexible mode.
	 */
	private int millionSeconds = 0, periodOfValidityDay = 0;
	/**
	 * Both start true, so the screen opens in guaranteed, fixed-time mode until the user taps the
	 * other option.
	 */
	private boolean isHaveToGuarantee = true, isAFixedTime = true;
	private ArrayList<String> mySkills = new ArrayList<String>();
	/**
	 * prepay is chosen in postDemand from KYDemand's getPP2 or getPP0, and it is forced to getPP0
	 * when the price is zero.
	 */
	private int peopleNum = 1, prepay = 0;
	private KYCheckMyFn kyCheckMyFn;
	/**
	 * Prices above this value are rejected in postDemand before any request is made.
	 */
	private final int PRICE_MAX = 99999999;
	/**
	 * Time of the last submitted post. Taps within 5000 ms of it only show a toast, so one demand
	 * is not sent twice.
	 */
	private long lastClickTime = 0;
	private boolean isFromWeb = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.issueNeed_title);
		hideNextBtn();

		findView();
		initDate();
		// The result of this check arrives in bindData under tag 340.
		requestDataCheckMyFnPost(); // 查看账号是否黑名单或者发布是否上限

		isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);
		
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Called again in onActivityResult, so the keyboard stays hidden when returning from the
		// payment screen.
		manager.hideSoftInputFromWindow(et_money.getApplicationWindowToken(), 0);
		
		// Copies picker results into the views. postDemand later reads those views, so the text
		// shown is also the value that gets validated.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_date.setText(bundle.getString("date"));
					}
				} else if (msg.what == PickerManager.WHAT_TIME) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_time.setText(bundle.getString("time"));
						// Only the time picker updates the range length. The date and validity
						// pickers change text alone.
						millionSeconds = bundle.getInt("million");
					}
				} else if (msg.what == PickerManager.WHAT_SEARCH_CONDITION) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_periodOfValidity.setText(bundle.getString("choose"));
					}
				}
				// Returning false lets the message fall through to Handler.handleMessage as well.
				return false;
			}
		});
		pickerManager = new PickerManager(this, handler);

		layout_date.setOnClickListener(this);
		layout_time.setOnClickListener(this);
		layout_periodOfValidity.setOnClickListener(this);
		btn_post.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_haveToGuarantee.setOnClickListener(this);
		btn_withoutGuarantee.setOnClickListener(this);
		layout_checkTime1.setOnClickListener(this);
		layout_checkTime2.setOnClickListener(this);
	}

	/**
	 * 找控件
	 */
	private void findView() {
		layout_date = (LinearLayout) findViewById(R.id.layout_date);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_periodOfValidity = (LinearLayout) findViewById(R.id.layout_periodOfValidity);
		layout_choose = (LinearLayout) findViewById(R.id.layout_choose);
		layout_checkTime1 = (LinearLayout) findViewById(R.id.layout_checkTime1);
		layout_checkTime2 = (LinearLayout) findViewById(R.id.layout_checkTime2);
		iv_checkTime1 = (ImageView) findViewById(R.id.iv_checkTime1);
		iv_checkTime2 = (ImageView) findViewById(R.id.iv_checkTime2);
		et_people = (EditText) findViewById(R.id.et_people);
		et_money = (EditText) findViewById(R.id.et_money);
		et_place = (EditText) findViewById(R.id.et_place);
		et_description = (EditText) findViewById(R.id.et_Description);
		et_skill = (EditText) findViewById(R.id.et_skill);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_periodOfValidity = (TextView) findViewById(R.id.tv_periodOfValidity);
		tv_checkTime1 = (TextView) findViewById(R.id.tv_checkTime1);
		tv_checkTime2 = (TextView) findViewById(R.id.tv_checkTime2);
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_haveToGuarantee = (Button) findViewById(R.id.btn_haveToGuarantee);
		btn_withoutGuarantee = (Button) findViewById(R.id.btn_withoutGuarantee);

	}

	@Override
	public void onClick(View v) {
		// The two time-mode tabs swap colours and icons, then show only the fields that mode
		// needs. Each one clears the other mode's text, so postDemand never reads a stale date or
		// period.
		if (v == layout_checkTime1) {
			isAFixedTime = true;

			layout_checkTime1.setBackgroundColor(getResources().getColor(
					R.color.color_main));
			layout_checkTime2
					.setBackgroundResource(R.drawable.btn_dtime_normal);

			tv_checkTime1.setTextColor(getResources().getColor(R.color.white));
			tv_checkTime2.setTextColor(getResources().getColor(R.color.grayB));

			iv_checkTime1.setImageResource(R.drawable.ic_dtime_fixed_white);
			iv_checkTime2.setImageResource(R.drawable.ic_dtime_no_fixed_red);

			layout_periodOfValidity.setVisibility(View.GONE);
			layout_date.setVisibility(View.VISIBLE);
			layout_time.setVisibility(View.VISIBLE);

			tv_periodOfValidity.setText("");
		} else if (v == layout_checkTime2) {
			isAFixedTime = false;

			layout_checkTime2.setBackgroundColor(getResources().getColor(
					R.color.color_main));
			layout_checkTime1
					.setBackgroundResource(R.drawable.btn_dtime_normal);

			tv_checkTime2.setTextColor(getResources().getColor(R.color.white));
			tv_checkTime1.setTextColor(getResources().getColor(R.color.grayB));

			iv_checkTime2.setImageResource(R.drawable.ic_dtime_no_fixed_white);
			iv_checkTime1.setImageResource(R.drawable.ic_dtime_fixed_red);

			layout_periodOfValidity.setVisibility(View.VISIBLE);
			layout_date.setVisibility(View.GONE);
			layout_time.setVisibility(View.GONE);

			tv_date.setText("");
			tv_time.setText("");

		} else if (v == layout_date) {
			// From 23:00 on, the current date plus one hour is tomorrow's date, so the picker
			// starts there. The "y-m-d" string is split and used only if it has exactly three
			// parts.
			if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 23){
				String dateStr = KYUtils.parseToMyDate(System.currentTimeMillis() + 1 * 60 * 60 * 1000);
				if(dateStr != null && dateStr.contains("-")){
					String[] dateArray = dateStr.split("-");
					if(dateArray != null && dateArray.length == 3){
						pickerManager.showDatePicker(v, Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]), Integer.parseInt(dateArray[2]), false);
					}
				}
			}else{
				// Before 23:00 the picker gets zeros in place of a date.
				pickerManager.showDatePicker(v, 0, 0, 0, false);
			}
		} else if (v == layout_time) {
			pickerManager.showChooseTimePeriod(v, timePeriodStart,
					timePeriodStop);
		} else if (v == layout_periodOfValidity) {
			pickerManager.showSearchConditon(v, periodOfValidityArray,
					tv_periodOfValidity.getText().toString());
		} else if (v == btn_haveToGuarantee) {
			isHaveToGuarantee = true;
			btn_haveToGuarantee
					.setBackgroundResource(R.drawable.btn_guarantee_left_red);
			btn_haveToGuarantee.setTextColor(getResources().getColor(
					R.color.white));
			btn_withoutGuarantee
					.setBackgroundResource(R.drawable.btn_guarantee_right_white);
			btn_withoutGuarantee.setTextColor(getResources().getColor(
					R.color.gray));
		} else if (v == btn_withoutGuarantee) {
			isHaveToGuarantee = false;
			btn_haveToGuarantee
					.setBackgroundResource(R.drawable.btn_guarantee_left_white);
			btn_haveToGuarantee.setTextColor(getResources().getColor(
					R.color.gray));
			btn_withoutGuarantee
					.setBackgroundResource(R.drawable.btn_guarantee_right_red);
			btn_withoutGuarantee.setTextColor(getResources().getColor(
					R.color.white));
		} else if (v == btn_post || v == btn_ok) {
			postDemand();
		}

	}

	/**
	 * Fills et_skill from the "skill" extra when present and loads the validity options. It then
	 * builds the hour ranges: the loop makes 49 labels, "00:00", "00:30" … "23:30", "24:00".
	 */
	private void initDate() {
		if (getIntent().getStringExtra("skill") != null) {
			et_skill.setText((getIntent().getStringExtra("skill")));
		}

		periodOfValidityArray = getResources().getStringArray(
				R.array.periodOfValidity);

		List<String> list = new ArrayList<String>();
		for (int i = 0; i <= 24; i++) {
			String str = "";
			if (i < 10) {
				str += "0" + i;
			} else {
				str += i;
			}
			list.add(str + ":" + "00");

			if (i != 24) {
				list.add(str + ":" + "30");
			}
		}
		String[] temp = new String[list.size()];
		list.toArray(temp);
		// Both arrays hold 47 entries. Start takes labels 0–46 ("00:00" to "23:00") and stop takes
		// labels 2–48 ("01:00" to "24:00"), so at the same index the stop is one hour after the
		// start.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		manager.hideSoftInputFromWindow(et_money.getApplicationWindowToken(), 0);
		// Paid or not, the caller gets RESULT_OK and this screen closes, because the demand itself
		// was already posted. Only the toast differs.
		if (requestCode == request_prepay) {
			if (resultCode == RESULT_OK) {
				// Counts the analytics event only for posts that came from the web entry point.
				if(isFromWeb){
					MobclickAgent.onEvent(this, "IndexDePostAndPay");//友盟统计 需求发布成功之后支付成功
				}
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip11));
				setResult(RESULT_OK);
				finish();
			} else {
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip12));
				setResult(RESULT_OK);
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	/**
	 * 发布需求
	 */
	private void postDemand() {
		// A fresh KYDemand is built only to read its prepay constants. The guarantee toggle picks
		// getPP2 or getPP0.
		KYDemand demand = new KYDemand();
		if (isHaveToGuarantee) {
			prepay = demand.getPP2();
		} else {
			prepay = demand.getPP0();
		}

		String skillStr = et_skill.getText().toString().trim();
		String peopleStr = et_people.getText().toString().trim();
		String moneyStr = et_money.getText().toString().trim();
		String dateStr = tv_date.getText().toString().trim();
		String timeStr = tv_time.getText().toString().trim();
		placeStr = et_place.getText().toString().trim();
		descriptionStr = et_description.getText().toString().trim();
		periodOfValidityStr = tv_periodOfValidity.getText().toString().trim();
		boolean isHaveTime = false;

		// Parsed before the checks below so the zero-people check can use it. An empty field
		// leaves peopleNum at its previous value, but that case stops at the empty-field check
		// anyway.
		if (peopleStr.length() != 0) {
			peopleNum = Integer.parseInt(peopleStr);
		}

		// Checks run in a fixed order: skill, people, head count above zero, then description.
		// Only the first failure shows a toast.
		if (skillStr.length() == 0) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip1));
		} else if (peopleStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip13));
			et_people.setText("");
			et_people.requestFocus();
		} else if (peopleNum == 0) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip14));
			et_people.requestFocus();
		}

		else if (descriptionStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip2));
			et_description.setText("");
			et_description.requestFocus();
		} else {
			mySkills.clear();
			mySkills.add(skillStr);

			// Fixed mode needs both date and time and resets the validity period to 0. Flexible
			// mode needs a period and sets startTime to 0.
			if (isAFixedTime) {
				if (TextUtils.isEmpty(dateStr)) {
					KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip4));
				} else if (TextUtils.isEmpty(timeStr)) {
					KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip5));
				} else {
					isHaveTime = true;
				}

				periodOfValidityDay = 0;

			} else {
				if (TextUtils.isEmpty(periodOfValidityStr)) {
					KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip6));
				} else {
					startTime = 0;
					// Period labels map by position in R.array.periodOfValidity: index 0 gives 1
					// day, 1 gives 3 and 2 gives 7.
					if (periodOfValidityStr.equals(periodOfValidityArray[0])) {
						periodOfValidityDay = 1;
					} else if (periodOfValidityStr
							.equals(periodOfValidityArray[1])) {
						periodOfValidityDay = 3;
					} else if (periodOfValidityStr
							.equals(periodOfValidityArray[2])) {
						periodOfValidityDay = 7;
					}
					isHaveTime = true;
				}

			}
			// Place and price are checked only after a time or period was accepted.
			if (isHaveTime) {
				if (TextUtils.isEmpty(placeStr)) {
					KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip7));
					et_place.setText("");
					et_place.requestFocus();
				} else if (TextUtils.isEmpty(moneyStr) || !moneyStr.matches("[0-9]*\\.?[0-9]+|[0-9]+\\.")) {
					KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip9));
				} else if (Double.parseDouble(moneyStr) == 0) {// 0元发布 不担保
					// Keeps only the text before the first dash, the range start, which is joined
					// with the date to give startTime in milliseconds.
					timeStr = timeStr.split("-")[0];
					if (isAFixedTime) { // 在固定时间段发布 毫秒数是起始时间
						startTime = KYUtils.parseToMillionSeconds(
								dateStr, timeStr);
					}
					money = 0;// 0元
					prepay = demand.getPP0();
					// Place and description go through KYUtils.changeMinganci before they are
					// sent.
					placeStr = KYUtils.changeMinganci(this, placeStr);
					descriptionStr = KYUtils.changeMinganci(this,
							descriptionStr);
					// Sends only when more than 5 seconds have passed since the last submit. The
					// timestamp moves only when a request actually goes out.
					if (System.currentTimeMillis() - lastClickTime > 5000) {
						requestData();
						lastClickTime = System.currentTimeMillis();
					} else {
						KYUtils.showToast(this, getString(R.string.pay_tip2));
					}
				} else if (!TextUtils.isEmpty(moneyStr) && Double.parseDouble(moneyStr) > PRICE_MAX) {
					KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip10_3) + PRICE_MAX + getString(R.string.issueNeed_showToast_tip10_2));
				}else {
					// The paid path works the same as the zero-price path, except the parsed price
					// is kept and prepay stays as set by the guarantee toggle.
					timeStr = timeStr.split("-")[0];
					if (isAFixedTime) { // 在固定时间段发布 毫秒数是起始时间
						startTime = KYUtils.parseToMillionSeconds(
								dateStr, timeStr);
					}
					money = Double.parseDouble(moneyStr);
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
	 * 用户是不是黑名单tip的 对话框
	 */
	public void showTipDialog() {
		// Shows the reason from kyCheckMyFn and cannot be cancelled, so the only way out is the
		// button, which closes the screen. It needs kyCheckMyFn to be set, as it is in bindData
		// just before the call.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.tipDisablePostTitle)
				.setMessage(kyCheckMyFn.getReason())
				.setPositiveButton(R.string.tipDisablePostOk,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 请求数据 看账号是否激活，发布是否超过限制
	 */
	private void requestDataCheckMyFnPost() {
		NetWorkTask task = new NetWorkTask();
		// Code 340 asks about the current user, found through pref.getUserUid(), and the reply
		// comes to bindData through kyHandler.
		task.execute(this, 340, pref.getUserUid(), kyHandler);
	}

	/**
	 * 请求数据 发需求
	 */
	private void requestData() {
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		// Code 96 sends the demand. The fields must be filled by postDemand first; in flexible
		// mode the start is 0 and the end equals millionSeconds.
		task.execute(this, 96, pref.getUserUid(), mySkills,
				descriptionStr, startTime, startTime + millionSeconds,
				periodOfValidityDay, placeStr, money, prepay, peopleNum, 0,
				kyHandler);

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_post_demand_old, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// Tag 96 is the post reply. Only a guaranteed demand with a price above zero goes to
		// payment, and every other post finishes at once.
		if (tag == 96) {
			if (object != null && object instanceof KYDemand) {
				KYDemand demand = (KYDemand) object;
				if (demand != null) {
					if (isHaveToGuarantee && money > 0) {// 担保，跳转到支付页
						if(isFromWeb){
							MobclickAgent.onEvent(this, "IndexDePost");//友盟统计 需求发布成功，跳转到支付页面
						}
						Intent intent = new Intent(this, PrepayActivity.class);
						// The amount to prepay is the unit price times the head count, e.g. 50 × 3
						// = 150.
						intent.putExtra("cost", money * peopleNum);
						intent.putExtra("did", demand.getDid());
						startActivityForResult(intent, request_prepay);
					} else {// 不担保
						KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip11));
						setResult(RESULT_OK);
						finish();
					}

				}
			}
		} else if (tag == 340) {
			if (object != null && object instanceof KYCheckMyFn) {
				kyCheckMyFn = (KYCheckMyFn) object;
				// A disabled account blocks the form with the tip dialog.
				if (kyCheckMyFn.isDisable()) {
					showTipDialog();
				}
			}
		}

		// Sent after every result, whatever the tag.
		kyHandler.sendEmptyMessage(5);
	}
}
