/*
 * Loads one invitation by id and shows the other party's profile and the event details as an
 * arbitration reminder. onCreate binds the views first. When the intent carries a non-zero
 * invitId, it sends request 37 through NetWorkTask with kyHandler. The result comes back in
 * bindData, which runs init, initData and initView in that order, each filling shared fields that
 * the next one reads. The statement button opens Statement with the arbitration id taken from the
 * loaded invitation.
 */
package com.miterel.ui.arbitrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

/**
 * 仲裁提醒
 * 
 * @name ArbitrateRemind<br>
 */
public class ArbitrateRemind extends KYMenuActivity {
	private TextView tv_name, tv_nickname, tv_age, tv_distance, tv_date,
			tv_time, tv_place, tv_thing, tv_price, inviterorinvited;
	private Button btn_statement;
	private LinearLayout layout_sex;
	private ImageView iv_head, iv_sex;
	KYArbitration kyArbitration;
	private KYUserInfo kyUserInfo;
	private KYInvitation kyInvitation;
	private String roleStr = "", actionStr = "", nameStr, sexStr, ageStr,
			dateStr, timeStr, placeStr, thingStr, priceStr, headImgStr;
	private double dist;
	/**
	 * Stays 0 unless the loaded invitation has an arbitration, and the statement button passes it
	 * as it is.
	 */
	private int arbitrate_id;
	private int role;// 1表示邀请人，2表示被邀人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideNextBtn();
		setTopTitle(R.string.arbitrateRemind_title);
		findView();
		// An absent or zero invitId sends no request, so the views stay as laid out.
		int invitId = getIntent().getIntExtra("invitId", 0);
		if (invitId != 0) {
			getInvitInfo(invitId);
		}
		btn_statement.setOnClickListener(new MyClickListener());
	}

	/**
	 * Picks whose profile to show. The invitee is set first and the inviter is checked last, so
	 * when both are present the inviter and role 1 win. With neither present, nothing is filled.
	 */
	private void init() {
		kyArbitration = kyInvitation.getArbitration();
		if (kyArbitration != null) {
			arbitrate_id = kyArbitration.getId();
		}
		if (kyInvitation.getInvitee() != null) {// 被邀人
			kyUserInfo = kyInvitation.getInvitee();
			role = 2;
		}
		if (kyInvitation.getInviter() != null) {// 邀请人
			kyUserInfo = kyInvitation.getInviter();
			role = 1;
		}
		if (kyUserInfo != null) {
			initData();
		}

	}

	private void initData() {
		sexStr = kyUserInfo.getSex();
		if (role == 1) {
			roleStr = getString(R.string.invitPeople);
			// 判断性别
			if (sexStr.equals(getString(R.string.female))) {
				actionStr = getString(R.string.item_invitation_teachShe0);
			} else {
				actionStr = getString(R.string.item_invitation_teachHe0);
			}
		} else if (role == 2) {
			roleStr = getString(R.string.invitedPeople);
			actionStr = getString(R.string.item_invitation_teachMe0);
		}
		inviterorinvited.setText(roleStr);
		nameStr = kyUserInfo.getNickname();
		ageStr = new StringBuilder(String.valueOf(kyUserInfo.getAge()))
				.toString();
		dist = kyUserInfo.getDist();
		// Splits the event time into a date part and a time part, read as entries 0 and 1.
		String[] times = KYUtils.parseToDateAndTime(kyInvitation.getEvt()
				.getTime(), kyInvitation.getEvt().getTimeAll());
		dateStr = times[0];
		timeStr = times[1];
		placeStr = kyInvitation.getEvt().getPlace();
		thingStr = new StringBuilder(String.valueOf(actionStr))
				.append(KYUtils.parseArrayToString(kyInvitation.getEvt()
						.getTodo())).toString();
		priceStr = new StringBuilder(String.valueOf(kyInvitation.getEvt()
				.getAmount())).append(getString(R.string.yuan)).toString();
		headImgStr = kyUserInfo.getHeadImg();
		initView();
	}

	private void initView() {
		tv_name.setText(new StringBuilder(String.valueOf(roleStr)).append(
				nameStr).toString());
		tv_nickname.setText(nameStr);
		tv_age.setText(ageStr);
		// Any sex value other than the exact male string gets the female icon and background.
		if (sexStr.equals(getString(R.string.male))) {
			iv_sex.setImageResource(R.drawable.sign_male);
			layout_sex.setBackgroundResource(R.drawable.bg_male);
		} else {
			iv_sex.setImageResource(R.drawable.sign_female);
			layout_sex.setBackgroundResource(R.drawable.bg_female);
		}
		// Distance is shown with one decimal, e.g. 3.46 becomes "3.5km".
		tv_distance.setText(new StringBuilder(String.valueOf(String.format(
				"%.1f", dist))).append("km").toString());
		tv_date.setText(dateStr);
		tv_time.setText(timeStr);
		tv_place.setText(placeStr);
		tv_thing.setText(thingStr);
		tv_price.setText(priceStr);
		KYUtils.loadImage(this, headImgStr, iv_head);
	}

	private void findView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_thing = (TextView) findViewById(R.id.tv_thing);
		tv_price = (TextView) findViewById(R.id.tv_price);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		btn_statement = (Button) findViewById(R.id.btn_statement);
		inviterorinvited = (TextView) findViewById(R.id.inviterorinvited);
		iv_head = (ImageView) findViewById(R.id.iv_head);
	}

	/**
	 * 请求行程的具体信息
	 */
	public void getInvitInfo(int invitId) {
		// 加载行程的具体信息
		new NetWorkTask().execute(this, 37, pref.getUserUid(), invitId,
				kyHandler);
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
		return inflater.inflate(R.layout.activity_arbitrate_remind, null);
	}

	/**
	 * Handles only tag 37, the request code used in getInvitInfo, after the base class has seen
	 * the result. A null or non-invitation result shows the tip2 toast instead of filling the
	 * screen.
	 */
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 37) {
			if (object != null && object instanceof KYInvitation) {
				kyInvitation = (KYInvitation) object;
				if (kyInvitation != null) {
					init();
				} else {
					KYUtils.showToast(this,
							getString(R.string.arbitrateRemind_tip2));
				}
			} else {
				KYUtils.showToast(this,
						getString(R.string.arbitrateRemind_tip2));
			}
			// Sent in both outcomes, after the screen is filled or the toast is shown.
			kyHandler.sendEmptyMessage(5);
		}
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btn_statement) {
				// Always sends side 1, whatever role init chose.
				startActivity(new Intent(ArbitrateRemind.this, Statement.class)
						.putExtra("arbitrate_id", arbitrate_id).putExtra(
								"side", 1));
			}
		}
	}
}
