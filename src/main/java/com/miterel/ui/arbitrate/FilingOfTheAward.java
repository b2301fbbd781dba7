/*
 * Lets the user file a written statement for arbitration on an invitation. onCreate reads a
 * serialized KYInvitation from the "invitation" extra and shows its invitee, or the inviter when
 * there is no invitee, alongside the event details. The confirm button trims the reason, rejects
 * empty input with a toast, filters it with changeMinganci and sends NetWorkTask request 21. The
 * reply comes back through bindData with the same tag; a KYArbitration result opens a success
 * dialog. The static handler lets other code close this screen with RESULT_OK.
 */
package com.miterel.ui.arbitrate;

import android.annotation.SuppressLint;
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
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

/**
 * 陈词仲裁界面
 */
@SuppressLint("HandlerLeak")
public class FilingOfTheAward extends KYMenuActivity implements IBindData {

	private TextView tv_nickname, tv_age, tv_distance, tv_unit, tv_date,
			tv_time, tv_place, tv_thing, tv_price, tv_tip;

	private LinearLayout layout_sex;
	private Button btn_cancel, btn_sure;
	private EditText et_reason;
	private ImageView iv_head, iv_sex;

	// 陈词仲裁
	private KYInvitation kyInvitation;
	/**
	 * The user shown on screen, taken from the invitation in onCreate.
	 */
	private KYUserInfo kyUserInfo;

	/** 陈词理由 */
	private String reason;

	public static int WHAT_REFUSE = 102;

	/**
	 * Static and reassigned on every onCreate, so it always refers to the newest instance. Only
	 * messages with arg1 == 1 act: they set RESULT_OK and finish.
	 */
	public static Handler handler;

	
	private TipDialog tipDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.filingOfTheAward_title);
		findView();
		// Created before any request can be sent, because bindData uses it to show the success
		// dialog.
		tipDialog = new TipDialog(this, pref);
		kyInvitation = (KYInvitation) getIntent().getSerializableExtra("invitation");
		// Without an invitation, initView is skipped and the views keep their layout defaults.
		// requestData then sends 0 as the invitation id.
		if(kyInvitation != null){
			// The invitee is preferred, with the inviter as a fallback. If both are null, initView
			// is skipped.
			if(kyInvitation.getInvitee() != null){
				kyUserInfo = kyInvitation.getInvitee();
			}else{
				kyUserInfo = kyInvitation.getInviter();
			}
			if(kyUserInfo != null){
				initView();
			}
		}
		
		btn_cancel.setOnClickListener(new MyClickListener());
		btn_sure.setOnClickListener(new MyClickListener());
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 1) {
					FilingOfTheAward.this.setResult(RESULT_OK);
					FilingOfTheAward.this.finish();
				}
			};
		};
	}

	private void initView() {
		tv_nickname.setText(kyUserInfo.getNickname());
		tv_age.setText(kyUserInfo.getAge() + "");
		// getSex is compared with the localized "male" string. Any other value falls into the
		// female branch.
		if (kyUserInfo.getSex().equals(getString(R.string.male))) {
			iv_sex.setImageResource(R.drawable.sign_male);
			layout_sex.setBackgroundResource(R.drawable.bg_male);
		} else {
			iv_sex.setImageResource(R.drawable.sign_female);
			layout_sex.setBackgroundResource(R.drawable.bg_female);
		}

		// 距离保留一位小数，单位为km
		double dist=kyUserInfo.getDist();
		// "%.1f" rounds to one decimal in the default locale; for example 3.26 becomes "3.3km".
		tv_distance.setText(String.format("%.1f", dist)+"km");
		
		
		tv_unit.setText(kyUserInfo.getPrice().getUnit()
				+ KYUtils.getPriceType(this, kyUserInfo.getPrice().getType()));
		KYUtils.loadImage(this, kyUserInfo.getHeadImg(), iv_head);
		tv_unit.setText(kyUserInfo.getPrice().getUnit()
				+ getString(R.string.EditMyInfo_price_unit));
		// The two-element result is used as date at index 0 and time at index 1.
		String[] times = KYUtils.parseToDateAndTime(kyInvitation.getEvt()
				.getTime(), kyInvitation.getEvt().getTimeAll());
		tv_date.setText(times[0]);
		tv_time.setText(times[1]);
		tv_place.setText(kyInvitation.getEvt().getPlace());
		if (kyUserInfo.getSex().equals(getString(R.string.male))) {
			tv_thing.setText(getString(R.string.item_invitation_teachHe0)
					+ KYUtils.parseArrayToString(kyInvitation.getEvt()
							.getTodo()));
		} else {
			tv_thing.setText(getString(R.string.item_invitation_teachShe0)
					+ KYUtils.parseArrayToString(kyInvitation.getEvt()
							.getTodo()));
		}
		tv_price.setText(kyInvitation.getEvt().getAmount()
				+ getString(R.string.yuan));
	}

	/**
	 * 请求接口数据
	 * 
	 * @param reason 陈词理由
	 */
	private void requestData(String reason) {
		// Tag 21 marks this request, and bindData matches the reply on the same tag. kyHandler is
		// passed so the task can report back.
		new NetWorkTask().execute(this, 21,
				pref.getUserUid(), 
				kyInvitation != null ? kyInvitation.getInvitId() : 0,
				reason, kyHandler);
	}

	private void findView() {
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_thing = (TextView) findViewById(R.id.tv_thing);
		tv_price = (TextView) findViewById(R.id.tv_price);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		et_reason = (EditText) findViewById(R.id.et_reason);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText(R.string.filingOfTheAward_tip_chenCi);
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
		return inflater
				.inflate(R.layout.activity_application_for_drawback, null);
	}

	/**
	 * One class serves both buttons and tells them apart by comparing view identity.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btn_cancel) {
				finish();
			} else if (v == btn_sure) {
				reason = et_reason.getText().toString().trim();
				if (TextUtils.isEmpty(reason)) {
					KYUtils.showToast(FilingOfTheAward.this, getString(R.string.filingOfTheAward_tip1));
				} else {
					// Only the filtered reason is sent to the server.
					reason = KYUtils.changeMinganci(FilingOfTheAward.this, reason);
					requestData(reason);
				}
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 21) {
			// Any other object, including a failed or null reply, shows no dialog.
			if(object != null && object instanceof KYArbitration){
				KYArbitration result = (KYArbitration) object;
				if(result != null){
					if (kyUserInfo != null) {
						// The dialog gets a name only when a user was resolved in onCreate.
						tipDialog.setName(kyUserInfo.getNickname());
					}
					tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_ARBITRATE_HANDLE_DRAWBACK);
				}
			}
			// Message 5 is sent for every tag-21 reply, whether or not it succeeded.
			kyHandler.sendEmptyMessage(5);
		}
	}

}
