/*
 * An Android screen that builds a face-to-face group invite from a KYUserGroup passed in the
 * intent, lets the user pick a member, a date and a time, and then sends the invite over the
 * network. onCreate binds the views, builds the half-hour time lists and fills the form, either
 * from the group's fields plus a request with tag 313 (when fromMain is set) or from the group's
 * shop service. Network replies come back through bindData, keyed by request tag: 22 sends, 231
 * fetches the tip and 313 loads the service. Picker results arrive through the local Handler, and
 * the chosen member arrives in onActivityResult. sendInvite submits only once a date, a time and a
 * member are all set.
 */
package com.miterel.ui.shop.group;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYInviteTip;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.CheckActivity;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.shop.invite.ChooseMemberActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/***
 * 面对面创建拼局邀请
 * 
 */
public class CreateGropInviteActivity extends KYMenuActivity {
	private KYRoundImageView iv_head;// 被邀请人头像
	private ImageView iv_work;// 作品图片
	private TextView tv_skill;// 技能
	private TextView tv_numAndPrice;// 人数和价格
	private TextView tv_priceOld;// 原价
	private TextView tv_shopName;// 机构名称
	private TextView tv_name;// 被邀请人名字
	private TextView tv_date;// 日期
	private TextView tv_time;// 时间
	private TextView tv_place;// 地点
	private RelativeLayout layout_tip;
	private TextView tv_tip1;
	private TextView tv_tip2;

	private KYUserInfo kyUserInfo;
	private KYUserGroup userGroup;

	/**
	 * Taken from the chosen member in onActivityResult and sent with the invite; it stays 0 until
	 * a member is picked.
	 */
	private int skid = 0;
	/**
	 * Candidate list handed to ChooseMemberActivity; filled from the group's shop service or the
	 * 313 reply, and null if neither supplied one.
	 */
	private List<KYUserInfo> userInfo;
	private PickerManager pickerManager;
	private String[] timePeriodStart;
	private String[] timePeriodStop;
	/**
	 * Duration value from the time picker's "million" bundle entry, sent as ktime; it stays 0
	 * until a time is picked.
	 */
	private int millionSeconds = 0;
	/**
	 * Time of the last invite actually sent; sendInvite uses it to reject repeat sends within 5000
	 * ms.
	 */
	private long lastClickTime = 0;
	private boolean fromMain;

	private String dateStr;
	private String timeStr;
	private String placeStr;
	private String thingStr;

	private final int requestCode_chooseMember = 100;
	private final int requestCode_pay = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.CreateGropInviteActivity_title);

		findView();
		initDate();
		fromMain = getIntent().getBooleanExtra("fromMain", false);
		userGroup = (KYUserGroup) getIntent().getSerializableExtra("userGroup");

		if (userGroup != null) {
			if (fromMain) {
				MainActivity.isinvite = true;
				tv_skill.setText(userGroup.getSkill());
				tv_numAndPrice.setText(userGroup.getNeedCnt()
						+ getString(R.string.CreateGropInviteActivity_item1)
						+ userGroup.getGPrice() + getString(R.string.yuan));
				tv_priceOld
						.setText(getString(R.string.CreateGropInviteActivity_item2)
								+ userGroup.getOPrice() + getString(R.string.yuan));
				tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tv_shopName.setText(userGroup.getShopName());

				// The reply is read in bindData under tag 313, where it supplies the member list,
				// the work image and the place.
				new NetWorkTask().execute(CreateGropInviteActivity.this, 313,
						pref.getUserUid(), userGroup.getSskid());
			} else {
				if (userGroup.getShopService() != null) {
					// Only this branch fills userInfo directly; on the fromMain path it waits for
					// the 313 reply.
					userInfo = userGroup.getShopService().getUsers();
				}
				initView(userGroup);
			}
			// The tip is requested on both paths, but only when a group was passed.
			getTipInfo();
		}

		// The Handler is assigned to the inherited handler field and then given to PickerManager,
		// so picker results land here. Returning false lets the Handler's own handleMessage run as
		// well.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle b = msg.getData();
					if (b != null) {
						tv_date.setText(b.getString("date"));
					}
				} else if (msg.what == PickerManager.WHAT_TIME) {
					Bundle b = msg.getData();
					if (b != null) {
						tv_time.setText(b.getString("time"));
						millionSeconds = b.getInt("million");
					}
				}
				return false;
			}
		});
		pickerManager = new PickerManager(inflater, pref, handler,
				CreateGropInviteActivity.this);
	}

	private void initView(KYUserGroup userGroup) {
		KYShopService shopService = userGroup.getShopService();
		if (null != shopService) {
			// 设置作品
			if (shopService.getWorks() != null && shopService.getWorks().size() > 0) {
				// Only the first work's image is shown.
				KYUtils.loadImage(
						CreateGropInviteActivity.this,
						shopService.getWorks().get(0).getS(),
						iv_work);
			}
			// 技能
			tv_skill.setText(shopService.getSkill());
			// 拼局时 有需要的人数和价格就设人数和价格 没有不设置
			if (null != userGroup.getShopGroup()) {
				tv_numAndPrice.setText(userGroup.getShopGroup().getNeedCnt()
						+ getString(R.string.CreateGropInviteActivity_item1)
						+ userGroup.getShopGroup().getgPrice()
						+ getString(R.string.yuan));
			}
			if (shopService.getPrice() != null) {
				tv_priceOld
						.setText(getString(R.string.CreateGropInviteActivity_item2)
								+ shopService.getPrice().getUnit()
								+ getString(R.string.yuan));
			}
			// The strike-through is applied even when no price was set, so any existing text stays
			// struck.
			tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// 机构名称
		KYShopInfo shopInfo = userGroup.getShopInfo();
		if (shopInfo != null) {
			tv_shopName.setText(shopInfo.getShopName());
			tv_place.setText(shopInfo.getLocAddr() + shopInfo.getAddr());
		}
	}

	// 时间可以以30分钟递增
	private void initDate() {
		// Builds 49 labels, 00:00, 00:30 … 23:30 and 24:00, because hour 24 gets no ":30" entry.
		// Start takes the first 47 labels (00:00–23:00) and stop takes labels 2–48 (01:00–24:00).
		// As a result, start[i] and stop[i] are always one hour apart, for example start[0]=00:00
		// and stop[0]=01:00.
		List<String> temp = new ArrayList<String>();
		for (int i = 0; i <= 24; i++) {
			String str = null;
			if (i < 10) {
				str = "0" + i;
			} else {
				str = "" + i;
			}
			temp.add(str + ":00");
			if (i != 24) {
				temp.add(str + ":30");
			}
		}
		String[] timePeriod = new String[temp.size()];
		temp.toArray(timePeriod);
		timePeriodStart = new String[timePeriod.length - 2];
		timePeriodStop = new String[timePeriod.length - 2];
		for (int i = 0; i < timePeriod.length; i++) {
			if (i < timePeriod.length - 2) {
				timePeriodStart[i] = timePeriod[i];
			}
			if (i != 0 && i != 1) {
				timePeriodStop[i - 2] = timePeriod[i];
			}
		}
	}

	/**
	 * 面对面创建拼局邀请
	 * 
	 */
	private void requestData(int contactid, long beginTime, int ktime,
			String address, String[] requirements, String addition) {
		// The reply returns to bindData as tag 22. userGroup must be non-null here, because its
		// group id is sent.
		showProgressDialog();
		new NetWorkTask().execute(CreateGropInviteActivity.this, 22, contactid,
				beginTime, ktime, address, requirements, addition, skid,
				pref.getUserUid(), kyHandler, 4, userGroup.getuGId());
	}
	
	/**
	 * 拉取邀请提示语
	 * 
	 */
	private void getTipInfo() {
		// The reply returns to bindData as tag 231.
		showProgressDialog();
		new NetWorkTask().execute(CreateGropInviteActivity.this, 231, pref.getUserUid(), kyHandler);
	}

	private void findView() {
		iv_work = (ImageView) findViewById(R.id.iv_work);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_numAndPrice = (TextView) findViewById(R.id.tv_numAndPrice);
		tv_priceOld = (TextView) findViewById(R.id.tv_priceOld);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_place = (TextView) findViewById(R.id.tv_place);
		iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
		layout_tip = (RelativeLayout) findViewById(R.id.layout_tip);
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
	}

	public void chooseMember(View view) {
		Intent intent = new Intent(CreateGropInviteActivity.this,
				ChooseMemberActivity.class);
		// userInfo may still be null if neither source provided members.
		intent.putExtra("users", (Serializable) userInfo);
		startActivityForResult(intent, requestCode_chooseMember);
	}

	public void chooseDate(View view) {
		// From 22:30 on, the picker is seeded with the date 90 minutes ahead, which is always past
		// midnight (22:45 + 90 min = 00:15 the next day). At earlier times it is given 0, 0, 0.
		// The seeded date must split on "-" into exactly three numeric parts, or no picker is
		// shown.
		int intHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int intMinutes = Calendar.getInstance().get(Calendar.MINUTE);
		if (intHour > 22 || (intHour == 22 && intMinutes >= 30)) {
			String date = KYUtils.parseToMyDate(System.currentTimeMillis()
					+ 90 * 60 * 1000);
			if (date != null && date.contains("-")) {
				String[] strArr = date.split("-");
				if (strArr != null && strArr.length == 3) {
					pickerManager.showDatePicker(view,
							Integer.parseInt(strArr[0]),
							Integer.parseInt(strArr[1]),
							Integer.parseInt(strArr[2]), false);
				}
			}
		} else {
			pickerManager.showDatePicker(view, 0, 0, 0, false);
		}

	}

	public void chooseTime(View view) {
		pickerManager
				.showChooseTimePeriod(view, timePeriodStart, timePeriodStop);
	}

	public void sendInvite(View view) {
		// The form values are read back from the views, so whatever the pickers and the loaders
		// wrote is what gets sent.
		dateStr = tv_date.getText().toString().trim();
		timeStr = tv_time.getText().toString().trim();
		placeStr = tv_place.getText().toString().trim();
		thingStr = tv_skill.getText().toString().trim();

		if (dateStr.equals("")) {
			KYUtils.showToast(CreateGropInviteActivity.this,
					R.string.createInvite_tip1);
			return;
		}

		if (timeStr.equals("")) {
			KYUtils.showToast(CreateGropInviteActivity.this,
					R.string.createInvite_tip2);
			return;
		}

		if (kyUserInfo == null) {
			KYUtils.showToast(CreateGropInviteActivity.this,
					R.string.CreateGropInviteActivity_tip1);
			return;
		}

		// Keeps the text before the first "-", so a range such as 09:00-10:00 gives the start time
		// 09:00.
		timeStr = timeStr.split("-")[0];
		long beginTime = KYUtils.parseToMillionSeconds(dateStr, timeStr);
		// The skill text is split into separate requirements using the regular expression shared
		// with CheckActivity.
		String[] requirements = thingStr.split(CheckActivity.regularExpression);
		
		// The first click always passes because lastClickTime starts at 0. The timer resets only
		// when a request is actually sent, so the rejected clicks do not extend the wait.
		if (System.currentTimeMillis() - lastClickTime > 5000) {
			requestData(kyUserInfo.getUid(), beginTime, millionSeconds, placeStr, requirements, "");
			lastClickTime = System.currentTimeMillis();
		} else {
			KYUtils.showToast(CreateGropInviteActivity.this, R.string.pay_tip2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_chooseMember && resultCode == RESULT_OK
				&& data != null) {
			// The chosen member sets kyUserInfo, which sendInvite checks, and skid, which
			// requestData sends.
			kyUserInfo = (KYUserInfo) data.getSerializableExtra("userInfo");
			skid = kyUserInfo.getSkid();
			KYUtils.loadImage(CreateGropInviteActivity.this,
					kyUserInfo.getHeadImg(), iv_head);
			tv_name.setText(kyUserInfo.getNickname());
		} else if (requestCode == requestCode_pay) {
			// Both outcomes end the screen with RESULT_OK; a non-OK result only adds a toast
			// first.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				KYUtils.showToast(CreateGropInviteActivity.this, getString(R.string.createInvite_tip8));
				setResult(RESULT_OK);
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
		// Inflated with no parent; the base class places the view.
		return inflater.inflate(R.layout.activity_create_group_invite, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// A null reply leaves the screen open so the user can retry.
		if (tag == 22) {
			if (object != null) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (tag == 231) {// 邀请提示语
			// The tip area is shown, and each of its two lines is hidden when its text is empty.
			if (object != null && object instanceof KYInviteTip) {
				KYInviteTip tip = (KYInviteTip) object;
				layout_tip.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(tip.getTip())) {
					tv_tip1.setVisibility(View.GONE);
				} else {
					tv_tip1.setVisibility(View.VISIBLE);
					tv_tip1.setText(tip.getTip());
				}
				if (TextUtils.isEmpty(tip.getPs())) {
					tv_tip2.setVisibility(View.GONE);
				} else {
					tv_tip2.setVisibility(View.VISIBLE);
					tv_tip2.setText("ps: " + tip.getPs());
				}
			}else {
				// A null reply, or a reply that is not a KYInviteTip, hides the whole tip area.
				layout_tip.setVisibility(View.GONE);
			}
		}else if( tag == 313){
			KYShopService shopService = (KYShopService)object;
			if(null != shopService){
				// Replaces any member list set earlier, so ChooseMemberActivity shows the
				// candidates from this reply.
				userInfo = shopService.getUsers();
				if(shopService.getWorks() != null && shopService.getWorks().size() > 0){
					KYUtils.loadImage(CreateGropInviteActivity.this, shopService.getWorks().get(0).getS(), iv_work);
				}
				tv_place.setText(shopService.getLocAddr() + shopService.getAddr());
			}
		}
		// Runs for every tag, including null replies and unknown tags.
		kyHandler.sendEmptyMessage(5);
	}
}
