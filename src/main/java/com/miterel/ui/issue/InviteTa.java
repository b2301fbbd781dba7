/*
 * Lets the user send an invitation to one bidder on a demand. The screen shows the demand's time,
 * place, skills and price next to the bidder's profile, and the request is submitted through
 * NetWorkTask with tag 22. onCreate reads the "demand" and "bidder" extras and builds the
 * half-hour time tables. Only when both extras exist does it fill the views and attach the click
 * listeners. A static Handler receives picker results and writes them into the date and time
 * labels and millionSeconds. The network reply arrives in bindData, which, depending on the
 * demand's prepay state, either shows a success dialog or opens PayActivity. PayActivity's outcome
 * then becomes this screen's result.
 */
package com.miterel.ui.issue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.CheckActivity;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.ui.invite.PayActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 约TA<br>
 */
public class InviteTa extends KYMenuActivity implements IBindData {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.createInvite_Title);
		hideNextBtn();

		demand = (KYDemand) getIntent().getSerializableExtra("demand");
		bidder = (KYDemandBid) getIntent().getSerializableExtra("bidder");

		findView();
		initDate();
		tipDialog = new TipDialog(this,pref);

		// If either extra is missing, no listeners are attached and the screen cannot submit
		// anything.
		if (demand != null && bidder != null) {
			// 给个人信息赋值
			initView();
			addListener();
		}

		// The handler and pickerManager are created after the listeners are attached. Clicks are
		// only dispatched after onCreate returns, so pickerManager is already set when any picker
		// opens.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {// 日期控件
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_date.setText(bundle.getString("date"));
					}
				} else if (msg.what == PickerManager.WHAT_TIME) {// 时间段控件
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_time.setText(bundle.getString("time"));
						// The "million" value from the time-period picker replaces the default
						// taken from the demand in initView. It is later sent to the server as
						// timeAll.
						millionSeconds = bundle.getInt("million");
					}
				} else if (msg.what == WHAT_INVITE_TA) {// 约TA
					// Only arg1 == 1 closes the screen with RESULT_OK; any other arg1 is ignored.
					if (msg.arg1 == 1) {
						setResult(RESULT_OK);
						finish();
					}
				}
				// Returning false lets Handler go on to call its own handleMessage.
				return false;
			}
		});
		pickerManager = new PickerManager(this, handler);
	}

	private void addListener() {
		// For a fixed-time demand the arrows are hidden and no listener is attached to the date or
		// time rows. The demand's own date and time therefore cannot be changed.
		if(demand.isFixedTime()){
			iv_more_date.setVisibility(View.GONE);
			iv_more_time.setVisibility(View.GONE);
		}else{
			layout_date.setOnClickListener(new MyClickListener());
			layout_time.setOnClickListener(new MyClickListener());
		}
		btn_post.setOnClickListener(new MyClickListener());

		iv_head.setOnClickListener(new MyClickListener());
	}

	private void initView() {
		// The demand time must be exactly two parts separated by one space, such as "D T". Any
		// other shape leaves the date and time labels unset.
		String[] times = demand.getTime().split(" ");
		if (times != null && times.length == 2) {
			tv_date.setText(times[0]);
			tv_time.setText(times[1]);
		}
		
		tv_place.setText(demand.getPlace());
		String skill = demand.getSkills().toString();
		// List.toString gives "[a, b]", and dropping the first and last characters leaves "a, b".
		// setOK later splits this text with CheckActivity.regularExpression.
		tv_skill.setText(skill.substring(1, skill.length() - 1));

		tv_price.setText(KYUtils.numberFormat.format(demand.getPrice())
				+ getString(R.string.yuan));

		// bidder
		tv_name.setText(bidder.getNickname());
		tv_age.setText(bidder.getAge() + "");
		if (bidder.getSex().equals(getString(R.string.male))) {
			iv_sex.setImageResource(R.drawable.sign_male);
			layout_sex.setBackgroundResource(R.drawable.bg_male);
		} else {
			iv_sex.setImageResource(R.drawable.sign_female);
			layout_sex.setBackgroundResource(R.drawable.bg_female);
		}

		double dist = bidder.getDist();
		// One decimal place, e.g. a distance of 2.36 is shown as "2.4km".
		tv_distance.setText(String.format("%.1f", dist) + "km");

		KYUtils.loadImage(this, bidder.getHeadImg(), iv_head);

		if (bidder.getLevels() != null) {
			KYUtils.setAuthOfList(bidder.getLevels().getAuth(), tv_level);

			// A throwaway KYUserInfo holds only the bidder's levels, so that setRep can fill the
			// five reputation stars.
			KYUserInfo info = new KYUserInfo();
			info.setLevels(bidder.getLevels());
			KYUtils.setRep(info, iv_rep_star1, iv_rep_star2, iv_rep_star3,
					iv_rep_star4, iv_rep_star5, this);

			tv_rep.setText(bidder.getLevels().getRep() + "");
		}
		// Default period length comes from the demand. A later time-picker result overwrites it.
		millionSeconds = demand.getMillionSeconds();
	}

	/**
	 * init data
	 */
	private void initDate() {
		List<String> tempList = new ArrayList<String>();
		// Builds 49 labels, "00:00", "00:30" and so on up to "23:30", then "24:00". For i = 24
		// only the ":00" label is added.
		for (int i = 0; i <= 24; i++) {
			String hour = i < 10 ? "0" + i : "" + i;
			tempList.add(new StringBuilder().append(hour).append(":00")
					.toString());
			if (i != 24) {// 0----24
				tempList.add(new StringBuilder().append(hour).append(":30")
						.toString());
			}
		}
		String[] arr_temp = new String[tempList.size()];
		tempList.toArray(arr_temp);
		// The start table drops the last two labels, leaving 47 entries from "00:00" to "23:00".
		// The stop table drops the first two, leaving 47 entries from "01:00" to "24:00". Index i
		// in the stop table is therefore one hour after index i in the start table.
		timePeriodStart = new String[arr_temp.length - 2];
		timePeriodStop = new String[arr_temp.length - 2];
		for (int i = 0; i < arr_temp.length; i++) {

			if (i < arr_temp.length - 2) {
				timePeriodStart[i] = arr_temp[i];
			}
			if (i != 0 && i != 1) {
				timePeriodStop[i - 2] = arr_temp[i];
			}
		}
	}

	/**
	 * 物理键返回
	 */
	private void setBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen. The event is still passed on to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 监听back键
				setBack();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 完成约TA,并等待还约
	 */
	private void setOK() {
		dateStr = tv_date.getText().toString().trim();
		timeStr = tv_time.getText().toString().trim();
		placeStr = tv_place.getText().toString().trim();

		thingStr = tv_skill.getText().toString().trim();

		// The sensitive-word check on the place runs before any of the empty checks. Its result is
		// used only when date, time and place are all non-empty.
		boolean isHaveMingan = KYUtils.isHaveMingan(placeStr,
				InviteTa.this);
		// The checks run in order, and the first failing one shows its toast and stops. A request
		// is sent only when all of them pass.
		if (dateStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip1));
		} else if (timeStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip2));
		} else if (placeStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip3));
			tv_place.setText("");
		} else if (isHaveMingan) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip4));
		} else if (thingStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip5));
			tv_skill.setText("");
		}
		else {
			// Only the text before the first '-' is kept as the start time, e.g. "09:00-10:00"
			// becomes "09:00". It is then combined with the date into a start timestamp.
			timeStr = timeStr.split("-")[0];
			long startTime = KYUtils.parseToMillionSeconds(dateStr,
					timeStr);
			String[] todo = thingStr.split(CheckActivity.regularExpression);

			requestData(bidder.getUid(), startTime, millionSeconds, placeStr, todo);
		}

	}
	private void requestData(int inviteeId,long time,int timeAll,String place,String[] todo){
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		// Tag 22 matches case 22 in bindData, where the reply is handled.
		task.execute(this, 22, inviteeId, time, timeAll, place, todo, "", 0, pref.getUserUid(),
				kyHandler,1,demand.getDid());
	}

	/**
	 * 变量定义
	 */
	public static Handler handler;
	
	private PickerManager pickerManager; 

	private LinearLayout layout_sex,layout_date,layout_time;
	private ImageView iv_sex,iv_more_date,iv_more_time,iv_head,iv_rep_star1, iv_rep_star2, iv_rep_star3, iv_rep_star4, iv_rep_star5;
	private TextView tv_name,tv_rep,tv_level,tv_age,tv_distance,tv_date,tv_time,tv_price,tv_place,tv_skill;

	private Button btn_post;

	private KYDemand demand;

	private KYDemandBid bidder;
	
	private String dateStr;//约TA列表里的日期
	private String timeStr;//约TA列表里的时间段
	private String placeStr;//约TA列表里的地点
	private String thingStr;//约TA列表里的事情

	/**
	 * Period length sent as timeAll. It starts at 0, is set from the demand in initView, and is
	 * replaced by the time picker.
	 */
	private int millionSeconds = 0;//时间毫秒数

	/**
	 * Message code that closes the screen when arg1 is 1.
	 */
	public static final int WHAT_INVITE_TA = 201;

	/**
	 * findView
	 */
	private void findView() {
		layout_sex = (LinearLayout) findViewById(R.id.layout_gender);
		iv_sex = (ImageView) findViewById(R.id.iv_gender);

		iv_more_date = (ImageView) findViewById(R.id.iv_more_date);
		iv_more_time = (ImageView) findViewById(R.id.iv_more_time);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_rep_star1 = (ImageView) findViewById(R.id.iv_rep_star1);
		iv_rep_star2 = (ImageView) findViewById(R.id.iv_rep_star2);
		iv_rep_star3 = (ImageView) findViewById(R.id.iv_rep_star3);
		iv_rep_star4 = (ImageView) findViewById(R.id.iv_rep_star4);
		iv_rep_star5 = (ImageView) findViewById(R.id.iv_rep_star5);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_rep = (TextView) findViewById(R.id.tv_rep);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_skill = (TextView) findViewById(R.id.tv_skill);

		btn_post = (Button) findViewById(R.id.btn_post);
		layout_date = (LinearLayout) findViewById(R.id.layout_date);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
	}

	/**
	 * 在此可进行时间选择
	 */
	private class MyClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (v == layout_date) {
				int hour = Calendar.getInstance()
						.get(Calendar.HOUR_OF_DAY);
				int minute = Calendar.getInstance().get(
						Calendar.MINUTE);
				// From 22:30 on, the picker is seeded with the date 90 minutes ahead, the next day,
				// read as three '-' separated numbers. Any other shape opens no picker.
				if (hour > 22 || (hour == 22 && minute >= 30)) {// 22点半以后
					long today = System.currentTimeMillis();
					long tomorrow = today + 5400 * 1000;
					String tomorrowStr = KYUtils
							.parseToMyDate(tomorrow);
					if (tomorrowStr != null && tomorrowStr.contains("-")) {
						String[] tomorrowStrArr = tomorrowStr.split("-");
						if (tomorrowStrArr != null && tomorrowStrArr.length == 3) {
							pickerManager.showDatePicker(v, Integer.parseInt(tomorrowStrArr[0]), Integer.parseInt(tomorrowStrArr[1]), Integer.parseInt(tomorrowStrArr[2]),false);
						}
					}
				} else {
					pickerManager.showDatePicker(v,0,0,0,false);
				}
			} else if (v == layout_time) {
				pickerManager.showChooseTimePeriod(v, timePeriodStart, timePeriodStop);
			} else if (v == btn_post) {
				// A forbidden user is stopped first. Next, if bit 0x10 of KYUtils.HEADIMGTAG is
				// set, the user is stopped with the insufficient-level toast. Only when neither
				// applies is setOK called.
				if (KYUtils.forbidden) {// 被封
					KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				} else {
					if ((KYUtils.HEADIMGTAG & 0x00010) == 0x00010) {//没头像
						KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					}else
						 setOK();
				}

			} else if (v == iv_head) {
				startActivity(new Intent(InviteTa.this,
						UserHomepage.class).putExtra("uid", bidder.getUid()));
			}
		}
	}
	
	private TipDialog tipDialog;
	private String[] timePeriodStart,timePeriodStop;

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_invite_ta_new, null);
	}

	/**
	 * Request code for PayActivity, matched in onActivityResult.
	 */
	private final int request_pay = 501;
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK outcome, including a cancel, closes this screen with result -2. The caller
		// can therefore tell an unpaid invite apart from a completed one.
		if(requestCode == request_pay){
			if(resultCode == Activity.RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}else{
				setResult(-2);
				finish();
			}
		}
	}

	public void bindData(int tag, Object object) {
		switch (tag) {
		case 22://约TA
			if (object != null && object instanceof Object[]) {
				Object[] result = (Object[]) object;
				// A null or empty reply opens nothing, but the message 5 below is still sent.
				if (result.length != 0) {
					// When prepay equals PP1 only the success dialog is shown. When it equals PP0,
					// the reply's invite id (int), balance (double) and cost (double), read from
					// positions 0 to 2, are forwarded to PayActivity. Any other prepay value does
					// nothing.
					if(demand.getPrepay() == demand.getPP1()){//支付
						tipDialog.setName(bidder.getNickname());
			        	tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_INVITE_TA);
					}else if(demand.getPrepay() == demand.getPP0()){
						int invitId = (Integer)result[0];
						double accountNow = (Double)result[1];
						double amount = (Double)result[2];
						Intent intent = new Intent(this,PayActivity.class);//跳转到支付页面
						intent.putExtra("name", bidder.getNickname());
						intent.putExtra("invitId", invitId);
						intent.putExtra("balance", accountNow);
						intent.putExtra("cost", amount);
						startActivityForResult(intent,request_pay);
					}
				}
			}
			// Sent on every tag-22 callback, whatever the reply contained.
			kyHandler.sendEmptyMessage(5);
			break;

		}
	}
	
}
