/*
 * Builds an invitation to another user for one of their selling skills, showing the invitee's
 * profile, date, time slot and place, the price and any coupon, then submits it and moves on to
 * payment. The invitee and skill come from intent extras; if they are missing, a user id extra
 * triggers a profile fetch, and the screen is only filled and made clickable once that fetch
 * returns. Each network request is answered through bindData under the same number it was sent
 * with. Picker results arrive on a Handler that updates the fields and, for hourly pricing,
 * recomputes the price and asks for a new coupon. The back key hands the entered fields back to
 * the caller.
 */
package com.miterel.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYInviteTip;
import com.miterel.mode.KYOneCouple;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.CheckActivity;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.page.InviteFrame;
import com.miterel.ui.page.MineFrame;
import com.miterel.ui.personal.EditInputInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 创建邀约，邀请者新版界面
 */
public class CreateInviteActivity extends KYMenuActivity implements IBindData {

	private ImageView iv_head, iv_gender, iv_chat, iv_more_date, iv_more_time, iv_more_place;
	private TextView tv_level, tv_name, tv_sign, tv_distance, tv_rep, tv_age, tv_skill, tv_tip1, tv_tip2;
	private TextView tv_price, tv_date, tv_time, tv_date_tip, tv_time_tip, tv_place,tv_coupon_price,tv_price_actual;
	private LinearLayout layout_gender, layout_date, layout_time, layout_place, layout_coupon;
	private RelativeLayout layout_tip;
	private Button btn1;
	private String dateStr;// 日期
	private String timeStr;// 时间段
	private String thingStr;// 技能
	private String placeStr;// 地点
	/**
	 * Entered fields in a fixed order: date, time, place, skill, price text. initView restores
	 * them when exactly five are passed in, and setBack writes them back in the same order.
	 */
	private String[] invitInfo;
    private String addr;
	/**
	 * Time of the last submission actually sent, used by setOK to ignore taps within 5000 ms.
	 */
	private long lastClickTime = 0;
	private ImageView iv_rep_star1, iv_rep_star2, iv_rep_star3, iv_rep_star4,
			iv_rep_star5;
	private KYUserInfo kyUserInfo;// 被邀约者用户信息
	private KYSellingSkill kySellingSkill;
	private PickerManager pickerManager;
	private Handler handler;
	private String[] timePeriodStart, timePeriodStop;// 时间段

	private int skid = 0;// 技能id
	/**
	 * price is the list price for the chosen length (per-hour unit times hour when pricing is
	 * hourly), price_actual is what is charged after the coupon, and hour is the number of hours
	 * the time picker last reported.
	 */
	private double price = 0, price_actual = 0, hour = 1;// 价格,实际金额,小时
	private double disMoney;// 优惠金额
	/**
	 * Stays null when no coupon applies; it is sent with the invitation as is.
	 */
	private String ucid;// 优惠券id

	private boolean isAgain = false;// 是否重新邀约
	private boolean from_invitelist = false;// 是不是邀约首页跳转过来的
	private boolean isFromUserinfo = false;// 是不是用户主页跳转过来的

	/**
	 * Length of the invitation in milliseconds, set by the time picker, or to one hour by initView
	 * for online skills.
	 */
	private int millionSeconds = 0;

	private final int request_invitPlace = 401;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set while this screen exists and reset in both onStop and onDestroy.
		KYUtils.isshow_push = true;

		setTopTitle(R.string.createInvite_Title);
		hideNextBtn();

		Intent intent = getIntent();
		kyUserInfo = (KYUserInfo) intent.getSerializableExtra("userinfo");
		kySellingSkill = (KYSellingSkill) intent
				.getSerializableExtra("kySellingSkill");
		int who = intent.getIntExtra("who", 0);
		// A "who" extra of 100 marks a re-invitation, and setBack then sets no result.
		if (who == 100) {
			isAgain = true;
		}
		invitInfo = intent.getStringArrayExtra("invitInfo");
		from_invitelist = intent.getBooleanExtra("from_invitelist", false);
		isFromUserinfo = intent.getBooleanExtra("isFromUserinfo", false);
		//获取店铺地址
		addr = intent.getStringExtra("addr");

		findView();
		initDate();

		// With both objects supplied the screen is filled at once; otherwise it waits for the
		// profile fetch, whose bindData branch runs initView and addListener itself.
		if (kyUserInfo != null && kySellingSkill != null) {
			skid = kySellingSkill.getSkid();
			if (kySellingSkill.getPrice() != null) {
				// A positive discount switches to the discounted price. price_actual starts equal
				// to price until a coupon reply lowers it.
				if(kySellingSkill.getiDiscount() > 0){
					price = kySellingSkill.getdPrice();
				}else{
					price = kySellingSkill.getPrice().getUnit();	
				}
				price_actual = price;
				tv_price.setText(KYUtils.numberFormat.format(price)+getString(R.string.yuan));
			}
			getOneCoupon();
			getTipInfo();
			initView();
			addListener();
		} else {
			int uid = intent.getIntExtra("uid", 0);
			if (uid != 0) {
				getUserInfo(uid);
			}

		}

		// Returning false leaves each message to the Handler's own handleMessage once this
		// callback is done.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bunDate = msg.getData();
					if (bunDate != null) {
						tv_date.setText(bunDate.getString("date"));
					}
				} else if (msg.what == PickerManager.WHAT_TIME) {
					Bundle bunTime = msg.getData();
					if (bunTime != null) {
						tv_time.setText(bunTime.getString("time"));
						if (kySellingSkill == null || kySellingSkill.getPrice() == null) {
							// No price to recalculate.
						} else if(kySellingSkill.getPrice().getType() == 1 && hour != bunTime.getDouble("hour")){
							hour = bunTime.getDouble("hour");
							if(kySellingSkill.getiDiscount() > 0){
								price = kySellingSkill.getdPrice()*hour;
							}else{
								price = kySellingSkill.getPrice().getUnit()*hour;
							}
							tv_price.setText(KYUtils.numberFormat.format(price)+getString(R.string.yuan));
							getOneCoupon();
						}else{
							// Same hours or another price type: price is recomputed with the
							// stored hour, but the shown price and coupon are left untouched.
							if(kySellingSkill.getiDiscount() > 0){
								price = kySellingSkill.getdPrice() * hour;
							}else{
								price = kySellingSkill.getPrice().getUnit() * hour;
							}
						}
						millionSeconds = bunTime.getInt("million");
					}
				}
				return false;
			}
		});

		pickerManager = new PickerManager(inflater, pref, handler, this);

	}

	/**
	 * Called only after kyUserInfo is known, so the head and chat handlers always have a profile
	 * to open.
	 */
	private void addListener() {
		final MyClickListener listener = new MyClickListener();
		iv_head.setOnClickListener(listener);
		iv_chat.setOnClickListener(listener);
		layout_date.setOnClickListener(listener);
		layout_time.setOnClickListener(listener);
		layout_place.setOnClickListener(listener);
		btn1.setOnClickListener(listener);
	}

	private void initView() {

		// Restores a draft the caller passed back from an earlier visit. Arrays of any other
		// length are ignored.
		if (invitInfo != null && invitInfo.length == 5) {
			tv_date.setText(invitInfo[0]);
			tv_time.setText(invitInfo[1]);
			tv_place.setText(invitInfo[2]);
			tv_skill.setText(invitInfo[3]);
			tv_price.setText(invitInfo[4]);
		}
		//赋值店铺地址
		if(MineFrame.isShowShop && !TextUtils.isEmpty(addr)){
			tv_place.setText(addr);
			layout_place.setEnabled(false);
			iv_more_place.setVisibility(View.GONE);
		}
		
		KYUtils.loadImage(this, kyUserInfo.getHeadImg(), iv_head);

		if (kyUserInfo.getLevels() != null) {
			// An auth level of 3 or more replaces the signature line with the neighbour-verified
			// text.
			if (kyUserInfo.getLevels().getAuth() >= 3){
				tv_sign.setText(getString(R.string.neighbor_auth));
			}
			KYUtils.setAuthOfList(kyUserInfo.getLevels().getAuth(), tv_level);
			/** 设置诚信度 */
			KYUtils.setRep(kyUserInfo, iv_rep_star1, iv_rep_star2, iv_rep_star3,
					iv_rep_star4, iv_rep_star5, this);
			tv_rep.setText(kyUserInfo.getLevels().getRep() + "");
		}
		tv_name.setText(kyUserInfo.getNickname());
	
		tv_age.setText(kyUserInfo.getAge()+ "");
		// An OutOfMemoryError while setting the gender images is swallowed, which leaves the
		// defaults from the layout.
		try {
			if (kyUserInfo.getSex().equals(getString(R.string.male))) {
				iv_gender.setImageResource(R.drawable.sign_male);
				layout_gender.setBackgroundResource(R.drawable.bg_male);
			} else {
				iv_gender.setImageResource(R.drawable.sign_female);
				layout_gender.setBackgroundResource(R.drawable.bg_female);
			}
		} catch (OutOfMemoryError e) {
			
		}
		double dist = kyUserInfo.getDist();
		tv_distance.setText(String.format("%.1f", dist) + "km");

		if (kySellingSkill != null) {
			tv_skill.setText(kySellingSkill.getSkillName());
		}

		// An exec type of 1 marks an online skill. The place is fixed to the online text,
		// overriding any shop address, and date and time are pre-filled with the next slot.
		if (kySellingSkill != null && kySellingSkill.getExecType() == 1) {
			layout_place.setEnabled(false);
			tv_place.setText(getString(R.string.createInvite_online));
			iv_more_place.setVisibility(View.GONE);
			
			tv_date_tip.setVisibility(View.VISIBLE);
			tv_time_tip.setVisibility(View.VISIBLE);
			
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int date = calendar.get(Calendar.DATE);
			// This local hour shadows the hour field used for billing.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int index = 0;
			String m = month + "";
			String d = date + "";
			if (month < 10) {
				m = "0" + month;
			}

			if (date < 10) {
				d = "0" + date;
			}
			// The slot index picks the next whole or half hour at least 30 minutes ahead. For
			// example, 14:10 gives 2*14+2 = 30, "15:00-16:00", and 14:45 gives 31, "15:30-16:30".
			// From 22:30 the index wraps to 0 or 1, which are after-midnight slots, while
			// 22:00-22:29 gives 46, "23:00-24:00".
			if (hour < 23) {
				if (minute < 30) {
					index = 2 * hour + 2;
				} else {

					if (hour == 22) {
						index = 0;
					} else {
						index = 2 * hour + 3;
					}
				}

			} else {
				if (hour == 23) {
					if (minute < 30) {
						index = 0;
					} else {
						index = 1;
					}
				}

			}

			// One hour, matching the width of every slot in the tables.
			millionSeconds = 3600 * 1000;

			// 当天不足一个半小时，日期自动顺延
			if (hour > 22 || (hour == 22 && minute >= 30)) {
				long timeInvit = System.currentTimeMillis() + millionSeconds
						+ 30 * 60 * 1000;
				String date2 = KYUtils.parseToMyDate(timeInvit);
				tv_date.setText(date2);
			} else {
				tv_date.setText(year + "-" + m + "-" + d);
			}
			tv_time.setText(timePeriodStart[index] + "-" + timePeriodStop[index]);
		}
	}

	/**
	 * Builds half-hour marks "00:00", "00:30" and so on up to "23:30", then "24:00", which is 49
	 * entries. The start table takes the first 47 and the stop table the last 47, so index k runs
	 * from mark k to mark k+2, one hour later. Index 0 is "00:00-01:00" and index 46 is
	 * "23:00-24:00".
	 */
	private void initDate() {
		int minute = 30;// 增量
		List<String> list = new ArrayList<String>();
		for (int i = 0; i <= 24; i++) {
			String str;
			if (i < 10) {
				str = "0" + i;
			} else {
				str = i + "";
			}
			list.add(str + ":00");
			// 24 gets only ":00", so no slot ends past midnight.
			if (i == 24)
				continue;
			list.add(str + ":" + minute);
		}

		String[] t = new String[list.size()];
		list.toArray(t);

		timePeriodStart = new String[t.length - 2];
		timePeriodStop = new String[t.length - 2];

		for (int i = 0; i < t.length; i++) {
			if (i < t.length - 2) {
				timePeriodStart[i] = t[i];
			}
			if (i == 0 || i == 1) {
				continue;
			} else {
				timePeriodStop[i - 2] = t[i];
			}

		}
	}

	/**
	 * Runs on the back key: saves the five fields so the caller can reopen the form as it was,
	 * then closes the screen.
	 */
	private void setBack() {
		invitInfo = new String[5];
		invitInfo[0] = tv_date.getText().toString().trim();
		invitInfo[1] = tv_time.getText().toString().trim();
		invitInfo[2] = tv_place.getText().toString().trim();
		invitInfo[3] = tv_skill.getText().toString().trim();
		invitInfo[4] = tv_price.getText().toString().trim();

		if (!isAgain) {
			// The launching intent is reused as the result so its other extras go back too.
			Intent intent = getIntent().putExtra("invitInfo", invitInfo);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {

			setBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void chooseSkill() {
		Intent intent = new Intent(this, CheckActivity.class);
		intent.putExtra("title", getString(R.string.createInvite_thing));
		intent.putExtra("key", 401);
		intent.putExtra("value", tv_skill.getText().toString().trim());
		String[] skills = new String[kyUserInfo.getSkills().size()];
		intent.putExtra("skills", kyUserInfo.getSkills().toArray(skills));
		startActivityForResult(intent, 401);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	/**
	 * The layout shown in the base activity's content area. Every findViewById in findView depends
	 * on its ids.
	 */
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_create_invite_new, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Place editor replies. The first branch covers RESULT_OK, and the third branch below also
		// applies a returned value when the result is not OK.
		if (requestCode == request_invitPlace && resultCode == RESULT_OK) {
			if (data != null) {
				tv_place.setText(data.getStringExtra("value"));
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				KYUtils.showToast(this, getString(R.string.createInvite_tip8));
				setResult(RESULT_OK);
				finish();
			}
		}else if (requestCode == request_invitPlace){
			if(data != null)
				tv_place.setText(data.getStringExtra("value"));
		}
	}

	/**
	 * 确认邀约
	 */
	private void setOK() {
		// Checks run in a fixed order, and only the first failure is shown. A place containing
		// "***" is refused with its own message.
		dateStr = tv_date.getText().toString().trim();
		timeStr = tv_time.getText().toString().trim();
		placeStr = tv_place.getText().toString().trim();
		thingStr = tv_skill.getText().toString().trim();

		if (dateStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip1));
			return;
		} else if (timeStr.equals("")) {

			KYUtils.showToast(this, getString(R.string.createInvite_tip2));
			return;
		} else if (placeStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip3));
			tv_place.setText("");
			return;
		} 
		else if (placeStr.contains("***")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip4));
			return;
		} 
		else if (thingStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.createInvite_tip5));
			tv_skill.setText("");
			return;
		}


		// Only the start of "HH:MM-HH:MM" is used for the start time; the length travels
		// separately in millionSeconds.
		timeStr = timeStr.split("-")[0];
		long startTime = KYUtils.parseToMillionSeconds(dateStr,
				timeStr);

		// The skill text is split with the same separator CheckActivity uses, giving one entry per
		// chosen skill.
		String[] todo = thingStr.split(CheckActivity.regularExpression);

		//防止用户重复点击
		if(System.currentTimeMillis() - lastClickTime > 5000){
			requestData(kyUserInfo.getUid(), startTime, millionSeconds, placeStr, todo, "");
			lastClickTime = System.currentTimeMillis();
		}else{
			KYUtils.showToast(this, getString(R.string.pay_tip2));
		}

	}

	/**
	 * Sends the invitation under tag 22 with the invitee, start time, length, place, skills, an
	 * empty reason, the skill id, the current user, and the coupon id, which may be null.
	 */
	private void requestData(int inviteeId, long time, int timeAll,
			String place, String[] todo, String reasonStr) {
		showProgressDialog();
		new NetWorkTask().execute(this, 22, inviteeId,
				time, timeAll, place, todo, reasonStr, kySellingSkill.getSkid(),
				pref.getUserUid(), kyHandler, 2,ucid);
	}

	private void getUserInfo(int uid) {
		showProgressDialog();
		new NetWorkTask().execute(this, 6, uid,
				pref.getUserUid(), kyHandler);
	}

	private void getTipInfo() {
		showProgressDialog();
		new NetWorkTask().execute(this, 231, pref.getUserUid(), kyHandler);
	}
	
	/**
	 * Requests the best coupon for the current skill and price. Its reply under 232 recomputes
	 * price_actual, so it must follow any price change.
	 */
	private void getOneCoupon(){
		showProgressDialog();
		new NetWorkTask().execute(this, 232, pref.getUserUid(), skid, price, kyHandler);
	}
	
	
	private void findView() {

		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_rep_star1 = (ImageView) findViewById(R.id.iv_rep_star1);
		iv_rep_star2 = (ImageView) findViewById(R.id.iv_rep_star2);
		iv_rep_star3 = (ImageView) findViewById(R.id.iv_rep_star3);
		iv_rep_star4 = (ImageView) findViewById(R.id.iv_rep_star4);
		iv_rep_star5 = (ImageView) findViewById(R.id.iv_rep_star5);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);

		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_rep = (TextView) findViewById(R.id.tv_rep);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_date_tip = (TextView) findViewById(R.id.tv_date_tip);
		tv_time_tip = (TextView) findViewById(R.id.tv_time_tip);
		tv_place = (TextView) findViewById(R.id.tv_place);
		
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_price_actual = (TextView) findViewById(R.id.tv_price_actual);
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);

		layout_gender = (LinearLayout) findViewById(R.id.layout_gender);
		layout_tip = (RelativeLayout) findViewById(R.id.layout_tip);
		layout_date = (LinearLayout) findViewById(R.id.layout_date);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_place = (LinearLayout) findViewById(R.id.layout_place);
		layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);

		btn1 = (Button) findViewById(R.id.btn1);
		
		iv_more_date = (ImageView) findViewById(R.id.iv_more_date);
		iv_more_time = (ImageView) findViewById(R.id.iv_more_time);
		iv_more_place = (ImageView) findViewById(R.id.iv_more_place);
		// An OutOfMemoryError while loading the arrow images leaves the arrows without a picture.
		try {
			iv_more_date.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_search_more));
			iv_more_time.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_search_more));
			iv_more_place.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_search_more));
		} catch (OutOfMemoryError e) {
		}
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches by the view clicked. One listener instance serves every clickable view
			// registered in addListener.
			if (v == layout_date) {
				int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				int minuteNow = Calendar.getInstance().get(Calendar.MINUTE);
				
				// From 22:30 the picker opens on the date 90 minutes ahead, which is the next day,
				// to match initView. If that date string does not split into exactly three parts,
				// no picker is shown. Before 22:30 zeros are passed.
				if(hourNow > 22 || (hourNow == 22 && minuteNow >= 30)){
					//当天不足一个半小时，自动延后一天
					long timeInvit = System.currentTimeMillis() + 90*60*1000;
					String date = KYUtils.parseToMyDate(timeInvit);
					if (date != null && date.contains("-")) {
						String[] s = date.split("-");
						if (s != null && s.length == 3) {
							pickerManager.showDatePicker(v, Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]),false);
						}
					}
				}
				else{
					pickerManager.showDatePicker(v, 0, 0, 0,false);
				}
			} else if (v == layout_time) {
				pickerManager.showChooseTimePeriod(v, timePeriodStart, timePeriodStop);
			}else if (v == layout_place) {
				Intent intent = new Intent(CreateInviteActivity.this,
						EditInputInfo.class);
				// The place editor is told which field it edits, and its reply comes back to
				// onActivityResult under the same request code.
				intent.putExtra("who", request_invitPlace);
                intent.putExtra("value",tv_place.getText().toString());
				startActivityForResult(intent, request_invitPlace);
			} else if (v == btn1) {
				// A global forbidden flag blocks submission before any field is checked.
				if (KYUtils.forbidden) {
					KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
					return;
				}
				setOK();
			} else if (v == iv_head) {
				// When opened from the invitee's homepage, closing returns there instead of
				// stacking another copy of it.
				if(isFromUserinfo)
				{
					finish();
				}
				else
					startActivity(new Intent(CreateInviteActivity.this,
							UserHomepage.class).putExtra("uid",
							kyUserInfo.getUid()));
			} else if (v == iv_chat) {
				Intent intent = new Intent(CreateInviteActivity.this, ChatActivity.class);
				intent.putExtra("userinfo", kyUserInfo);
				startActivity(intent);
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		// Invitation created: the invite tab is told to refresh, and result[0] (Integer invitation
		// id) and result[1] (Double balance) go to the payment screen with price_actual as the
		// cost. An empty array does nothing.
		if (tag == 22) {
			if (object != null && object instanceof Object[]) {
				Object[] result = (Object[]) object;
				if (result.length != 0) {
					if (InviteFrame.handler != null) {
						InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB1);
					}
					if (ActivityPage.isNeedSubmit) {
						MobclickAgent.onEvent(this, "RPPostInvite");
					}
					int invitId = (Integer) result[0];
					double accountNow = (Double) result[1];
					
					Intent intent = new Intent(this, PayActivity.class);
					intent.putExtra("name", kyUserInfo.getNickname());
					intent.putExtra("invitId", invitId);
					intent.putExtra("balance", accountNow);
					intent.putExtra("cost", price_actual);
					
					// Coming from the invite list, the screen just closes without opening payment.
					if (from_invitelist) {
						finish();
					} else {
						startActivityForResult(intent, 1);
					}
					invitInfo = null;

				}
			}

		} else if (tag == 6) {
			// Profile fetched from the uid extra: the screen is filled and made clickable only
			// now.
			if (object != null && object instanceof KYUserInfo) {
				kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					initView();
					addListener();
				}

			}

		}else if (tag == 231) {
			// The tip box is shown whenever a tip object arrives, and each of its two lines is
			// hidden when empty. Any other reply hides the whole box.
			if (object != null && object instanceof KYInviteTip) {
				KYInviteTip kyInviteTip = (KYInviteTip)object;
				layout_tip.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(kyInviteTip.getTip())){
					tv_tip1.setVisibility(View.GONE);
				}
				else{
					tv_tip1.setVisibility(View.VISIBLE);
					tv_tip1.setText(kyInviteTip.getTip());
				}
				if(TextUtils.isEmpty(kyInviteTip.getPs())){
					tv_tip2.setVisibility(View.GONE);
				}
				else{
					tv_tip2.setVisibility(View.VISIBLE);
					tv_tip2.setText("ps: "+kyInviteTip.getPs());
				}
				
				
			} else {
				layout_tip.setVisibility(View.GONE);
			}
		}else if (tag == 232) {
			// With a coupon, the charge drops by its amount, for example 100 minus 20 leaves 80.
			// With none, ucid is cleared and the full price is charged.
			if (object != null && object instanceof KYOneCouple) {
				KYOneCouple kyOneCouple = (KYOneCouple)object;
				layout_coupon.setVisibility(View.VISIBLE);
				disMoney = kyOneCouple.getDisMoney();
				ucid = kyOneCouple.getUcid();
				tv_coupon_price.setText(KYUtils.numberFormat.format(disMoney)+getString(R.string.yuan));
				price_actual = price - disMoney;
				tv_price_actual.setText(KYUtils.numberFormat.format(price_actual)+getString(R.string.yuan));
			}
			else{
				layout_coupon.setVisibility(View.GONE);
				ucid = null;
				price_actual = price;
			}
		}

		// Sent after every tag, including ones not handled above.
		kyHandler.sendEmptyMessage(5);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		KYUtils.isshow_push = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.isshow_push = false;
	}

}
