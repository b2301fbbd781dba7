/*
 * Books one shop service: the user picks a member, a date and a time period, the screen sends the
 * booking, and then it opens payment. The service and the address arrive as intent extras;
 * initView fills the service card and the starting price, and getTipInfo loads a tip banner.
 * Picking a member, or picking an hourly period whose length differs from the current one, calls
 * getOneCoupon, whose reply sets the coupon id and the discounted price_actual. sendInvite checks
 * the fields and posts request 22. bindData receives each network reply by tag and, once a booking
 * succeeds, starts PayActivity. Date and time picks come back from PickerManager as messages to
 * the Handler built in onCreate.
 */
package com.miterel.ui.shop.invite;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYInviteTip;
import com.miterel.mode.KYOneCouple;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.CheckActivity;
import com.miterel.ui.invite.PayActivity;
import com.miterel.ui.page.InviteFrame;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约店铺服务.单独的
 * 
 */
public class CreateShopInviteActivity extends KYMenuActivity {
	private KYShopService shopService;
	/**
	 * Set only from ChooseMemberActivity's result; sendInvite refuses to book while it is null.
	 */
	private KYUserInfo kyUserInfo; // 选中的用户信息
	private ImageView iv_work, iv_rep_star1, iv_rep_star2, iv_rep_star3,
			iv_rep_star4, iv_rep_star5;
	private TextView tv_skill, tv_unit, tv_priceOld, tv_priceNow, tv_sellCnt,
			tv_rep, tv_name, tv_date, tv_time, tv_place, tv_price;
	private KYRoundImageView iv_head;
	private LinearLayout layout_price, layout_coupon;
	private TextView tv_coupon_price, tv_price_actual;
	private RelativeLayout layout_tip;
	private TextView tv_tip1, tv_tip2;
	private PickerManager pickerManager;
	private String dateStr, timeStr, placeStr, thingStr;
	/**
	 * Built by initDate and passed to the time-period picker together with timePeriodStop.
	 */
	private String[] timePeriodStart; // 时间段展示的数据
	private String[] timePeriodStop;
	/**
	 * Copied from the selected member and sent with both the coupon request and the booking
	 * request.
	 */
	private int skid = 0;
	/**
	 * Price before any coupon: the discount or unit price, multiplied by hour once a type-1 period
	 * has been picked.
	 */
	private double price = 0;
	/**
	 * Sent to PayActivity as the cost. It changes only when a coupon reply (tag 232) arrives,
	 * becoming price minus the coupon, or price when there is no coupon.
	 */
	private double price_actual = 0;
	/**
	 * Length of the chosen period; it starts at 1, so the first price shown equals one unit.
	 */
	private double hour = 1;
	/**
	 * Taken from the picker's "million" entry and sent as the busy-hour argument of the booking.
	 */
	private int millionSeconds = 0;
	private String addr; // 地址
	/**
	 * Coupon id from the latest coupon reply; it is null when no coupon applies, and it is sent
	 * with the booking.
	 */
	private String ucid; // 理券id
	private double disMoney; // 每张券的优惠金额
	/**
	 * Time of the last booking request, used to ignore repeat taps within 5 seconds.
	 */
	private long lastClickTime = 0;
	private final int requestCode_chooseMember = 100;
	private final int requestCode_pay = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.CreateShopInviteActivity_title);
		findView();
		initDate();
		shopService = (KYShopService) getIntent().getSerializableExtra(
				"shopService");
		addr = getIntent().getStringExtra("addr");
		// Without a service extra neither the card nor the tip is loaded.
		if (null != shopService) {
			initView();
			getTipInfo();
		}

		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bundle = msg.getData();
					if (null != bundle) {
						tv_date.setText(bundle.getString("date"));
					}
				} else if (msg.what == PickerManager.WHAT_TIME) {
					Bundle bundle = msg.getData();
					if (null != bundle) {
						tv_time.setText(bundle.getString("time"));
						// Only price type 1 scales with the number of hours, and the coupon is
						// fetched again only when the hour count actually changes, because the
						// coupon request carries the price. Example: a unit of 50 and a 2-hour
						// period give a price of 100.
						if (shopService.getPrice().getType() == 1
								&& hour != bundle.getDouble("hour")) {
							hour = bundle.getDouble("hour");
							if (shopService.getiDiscount() > 0) {
								price = shopService.getdPrice() * hour;
							} else {
								price = shopService.getPrice().getUnit() * hour;
							}
							tv_price.setText(KYUtils.numberFormat.format(price)
									+ getString(R.string.yuan));

							// get couple
							getOneCoupon();
						} else {
							// Here price is recomputed with the current hour, which stays at 1 for
							// other price types because only the type-1 branch changes it.
							if (shopService.getiDiscount() > 0) {
								price = shopService.getdPrice() * hour;
							} else {
								price = shopService.getPrice().getUnit() * hour;
							}
						}
						millionSeconds = bundle.getInt("million");
					}
				}
				return false;
			}
		});
		// PickerManager posts its results to handler, so it is created only after handler exists.
		pickerManager = new PickerManager(inflater, pref, handler, this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		if (null != shopService.getWorks() && shopService.getWorks().size() > 0) {
			KYUtils.loadImage(this,
					shopService.getWorks().get(0).getS(), iv_work);
		}
		tv_skill.setText(shopService.getSkill());

		if (null != shopService.getPrice()) {
			String type = KYUtils.getPriceType(this, shopService.getPrice()
					.getType());
			// With a discount, the discounted price becomes the base and both prices are shown;
			// the original price is struck through by the paint flag set in findView.
			if (shopService.getiDiscount() > 0) {
				price = shopService.getdPrice();
				layout_price.setVisibility(View.VISIBLE);
				tv_unit.setVisibility(View.GONE);
				tv_priceOld.setText("原价:" + shopService.getPrice().getUnit()
						+ type);
				tv_priceNow.setText("折扣价:" + shopService.getdPrice() + type);
			} else {
				price = shopService.getPrice().getUnit();
				layout_price.setVisibility(View.GONE);
				tv_unit.setVisibility(View.VISIBLE);
				tv_unit.setText(KYUtils.numberFormat.format(price)
						+ KYUtils.getPriceType(this, shopService.getPrice()
								.getType()));
			}
			tv_price.setText(KYUtils.numberFormat.format(price)
					+ getString(R.string.yuan));
		}
		tv_sellCnt.setText(getString(R.string.CreateShopInviteActivity_item1)
				+ shopService.getSellCnt() + getString(R.string.single));
		tv_rep.setText(shopService.getScore() + "");
		KYUtils.setRep2(shopService.getScore(), iv_rep_star1, iv_rep_star2,
				iv_rep_star3, iv_rep_star4, iv_rep_star5, this);
		tv_place.setText(addr);
	}

	/**
	 * 初始化时间段
	 */
	private void initDate() {
		List<String> list = new ArrayList<String>();
		// Produces 49 labels, from "00:00" through "24:00" in half-hour steps, with no "24:30".
		for (int i = 0; i <= 24; i++) {
			String str = "";
			if (i < 10) {
				str = "0" + i;
			} else {
				str += i;
			}
			list.add(str + ":00");
			if (i != 24) { // 24小时前后都得加00
				list.add(str + ":30");
			}
		}
		String[] temp = new String[list.size()];
		list.toArray(temp);
		// Start times are the first 47 labels ("00:00".."23:00") and stop times are the labels
		// shifted by two ("01:00".."24:00"), so a stop time at index i is one hour after the start
		// time at index i.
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

	/**
	 * 发送预约
	 * 
	 * @param invitee
	 * @param busyStartTime
	 * @param busyHour
	 * @param address
	 * @param todo
	 * @param desc
	 */
	private void requestData(int invitee, long busyStartTime, int busyHour,
			String address, String[] todo, String desc) {
		showProgressDialog();
		// Request 22 sends the member uid, the start time, the picker value, the address, the task
		// list, skid, the user uid and the coupon id; bindData handles the reply under tag 22.
		new NetWorkTask().execute(this, 22, invitee,
				busyStartTime, busyHour, address, todo, desc, skid,
				pref.getUserUid(), kyHandler, 2,
				ucid);
	}

	private void getTipInfo() {
		showProgressDialog();
		// bindData handles the reply under tag 231 and shows or hides the tip banner.
		new NetWorkTask().execute(this, 231,
				pref.getUserUid(), kyHandler);
	}

	/**
	 * 获取一张理券信息
	 */
	private void getOneCoupon() {
		showProgressDialog();
		// Sends the current skid and price, so the coupon matches the latest member and period;
		// bindData handles the reply under tag 232.
		new NetWorkTask().execute(this, 232,
				pref.getUserUid(), skid, price, kyHandler);
	}

	private void findView() {
		iv_work = (ImageView) findViewById(R.id.iv_work);
		iv_rep_star1 = (ImageView) findViewById(R.id.iv_rep_star1);
		iv_rep_star2 = (ImageView) findViewById(R.id.iv_rep_star2);
		iv_rep_star3 = (ImageView) findViewById(R.id.iv_rep_star3);
		iv_rep_star4 = (ImageView) findViewById(R.id.iv_rep_star4);
		iv_rep_star5 = (ImageView) findViewById(R.id.iv_rep_star5);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		tv_priceOld = (TextView) findViewById(R.id.tv_priceOld);
		tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_priceNow = (TextView) findViewById(R.id.tv_priceNow);
		tv_sellCnt = (TextView) findViewById(R.id.tv_sellCnt);
		tv_rep = (TextView) findViewById(R.id.tv_rep);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_price = (TextView) findViewById(R.id.tv_price);
		iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
		layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_price_actual = (TextView) findViewById(R.id.tv_price_actual);
		layout_tip = (RelativeLayout) findViewById(R.id.layout_tip);
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
	}

	/**
	 * 跳转到选择会员界面
	 * 
	 * @param view
	 */
	public void chooseMember(View view) {
		// Passes the service's member list to ChooseMemberActivity; its pick returns through
		// onActivityResult.
		startActivityForResult(
				new Intent(this, ChooseMemberActivity.class).putExtra("users",
						(Serializable) shopService.getUsers()),
				requestCode_chooseMember);
	}

	/**
	 * 选择日期
	 * 
	 * @param view
	 */
	public void chooseDate(View view) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		// From 22:30 onward the picker is seeded with the date 90 minutes (5400000 ms) ahead,
		// which is past midnight; for example, 22:40 becomes 00:10 of the next day. The three
		// dash-separated parts of that date are passed as numbers.
		if (hour > 22 || (hour == 22 && minute >= 30)) { // 当前时间晚于22:30，日期选择最早只能为后一天
			String date = KYUtils.parseToMyDate(System.currentTimeMillis()
					+ 5400000L);
			if (null != date && date.contains("-")) {
				String[] dateTemp = date.split("-");
				if (null != dateTemp && dateTemp.length == 3) {
					pickerManager.showDatePicker(view,
							Integer.parseInt(dateTemp[0]),
							Integer.parseInt(dateTemp[1]),
							Integer.parseInt(dateTemp[2]), false);
				}
			}
		} else {
			// Before 22:30 zeros are passed in place of a date.
			pickerManager.showDatePicker(view, 0, 0, 0, false);
		}
	}

	/**
	 * 选择时间段
	 * 
	 * @param view
	 */
	public void chooseTime(View view) {
		pickerManager
				.showChooseTimePeriod(view, timePeriodStart, timePeriodStop);
	}

	/**
	 * 提交保存数据
	 * 
	 * @param view
	 */
	public void sendInvite(View view) {
		dateStr = tv_date.getText().toString().trim();
		timeStr = tv_time.getText().toString().trim();
		placeStr = tv_place.getText().toString().trim();
		thingStr = tv_skill.getText().toString().trim();
		// Checks run in order (member, then date, then time), and only the first missing field is
		// reported.
		if (null == kyUserInfo) {
			KYUtils.showToast(this, R.string.CreateShopInviteActivity_tip1);
		} else if (dateStr.equals("")) {
			KYUtils.showToast(this, R.string.createInvite_tip1);
		} else if (timeStr.equals("")) {
			KYUtils.showToast(this, R.string.createInvite_tip2);
		} else {
			// Keeps only the start of the period, so "09:00-11:00" becomes "09:00".
			timeStr = timeStr.split("-")[0];
			long startTime = KYUtils.parseToMillionSeconds(dateStr, timeStr);
			// The service's skill text is split with CheckActivity's expression into the task list
			// sent with the booking.
			String[] todo = thingStr.split(CheckActivity.regularExpression);
			// Taps within 5 seconds of the last request show a toast instead of sending again; the
			// timer restarts only when a request is sent.
			if ((System.currentTimeMillis() - lastClickTime) > 5000) {
				requestData(kyUserInfo.getUid(), startTime, millionSeconds,
						placeStr, todo, "");
				lastClickTime = System.currentTimeMillis();
			} else {
				KYUtils.showToast(this, R.string.pay_tip2);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_chooseMember && resultCode == RESULT_OK
				&& null != data) {
			// A pick replaces skid and the header, then fetches a coupon for the new member.
			kyUserInfo = (KYUserInfo) data.getSerializableExtra("userInfo");
			skid = kyUserInfo.getSkid();
			KYUtils.loadImage(this, kyUserInfo.getHeadImg(), iv_head);
			tv_name.setText(kyUserInfo.getNickname());

			// get couple
			getOneCoupon();
		} else if (requestCode == requestCode_pay) {
			// Both outcomes report RESULT_OK to the caller and close this screen; a cancelled or
			// failed payment also shows a toast first.
			if (resultCode == RESULT_OK) {
				// 操作成功
				this.setResult(RESULT_OK);
				finish();
			} else {
				// 取消支付 或 失败
				KYUtils.showToast(this, getString(R.string.createInvite_tip8));
				this.setResult(RESULT_OK);
				finish();
			}
		}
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
		return inflater.inflate(R.layout.activity_create_shop_invite, null);
	}

	@Override
	public void bindData(int tag, Object data) {
		super.bindData(tag, data);
		if (tag == 22) {
			// A successful booking reply is a non-empty array whose element 0 is the Integer
			// invite id and whose element 1 is the Double account balance.
			if (data != null && data instanceof Object[]
					&& ((Object[]) data).length != 0) {

				// The handler is static on InviteFrame and may be null when that screen is not
				// present, so it is checked before it refreshes the first tab.
				if (null != InviteFrame.handler) {
					InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB1);
				}

				int invitId = (Integer) ((Object[]) data)[0];
				double accountNow = (Double) ((Object[]) data)[1];
				Intent intent = new Intent(this, PayActivity.class);
				intent.putExtra("name", kyUserInfo.getNickname());
				intent.putExtra("invitId", invitId);
				intent.putExtra("balance", accountNow);
				// The cost is price_actual, the price after coupon as set by the last coupon
				// reply.
				intent.putExtra("cost", price_actual);
				startActivityForResult(intent, requestCode_pay);
			}
		} else if (tag == 231) {
			if (null != data && data instanceof KYInviteTip) {
				KYInviteTip inviteTip = (KYInviteTip) data;
				layout_tip.setVisibility(View.VISIBLE);
				// Each tip line is shown only when its text is non-empty; the banner itself stays
				// visible.
				if (TextUtils.isEmpty(inviteTip.getTip())) {
					tv_tip1.setVisibility(View.GONE);
				} else {
					tv_tip1.setVisibility(View.VISIBLE);
					tv_tip1.setText(inviteTip.getTip());
				}
				if (TextUtils.isEmpty(inviteTip.getPs())) {
					tv_tip2.setVisibility(View.GONE);
				} else {
					tv_tip2.setVisibility(View.VISIBLE);
					tv_tip2.setText("ps: " + inviteTip.getPs());
				}
			} else {
				layout_tip.setVisibility(View.GONE);
			}
		} else if (tag == 232) {
			if (null != data && data instanceof KYOneCouple) {
				KYOneCouple kyOneCouple = (KYOneCouple) data;
				layout_coupon.setVisibility(View.VISIBLE);
				disMoney = kyOneCouple.getDisMoney();
				ucid = kyOneCouple.getUcid();
				tv_coupon_price.setText(KYUtils.numberFormat.format(disMoney)
						+ getString(R.string.yuan));
				// Example: a price of 100 and a coupon worth 20 give an amount due of 80.
				price_actual = price - disMoney;
				tv_price_actual.setText(KYUtils.numberFormat
						.format(price_actual) + getString(R.string.yuan));
			} else {
				layout_coupon.setVisibility(View.GONE);
				// With no coupon the id is cleared so the booking is sent without one, and the
				// full price is due.
				ucid = null;
				price_actual = price;
			}
		}
		// This message is sent after every reply, whatever its tag.
		kyHandler.sendEmptyMessage(5);
	}
}
