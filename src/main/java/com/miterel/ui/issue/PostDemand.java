/*
 * Collects a request form (skill, number of people, validity period, description, place and
 * per-person amount), checks each field, sends it through a NetWorkTask and, when the server
 * returns a KYDemand, opens PrepayActivity for the total cost. On creation a second task with tag
 * 340 runs; if its result is disabled, a non-cancelable dialog closes the screen. The validity
 * period comes back from PickerManager as message 102 on the handler, and the online/offline
 * toggle sets both the minimum amount and whether the place field shows. Network results arrive in
 * bindData, and the prepay result ends the activity.
 */
package com.miterel.ui.issue;

import android.app.AlertDialog;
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

public class PostDemand extends KYMenuActivity implements View.OnClickListener {
	private EditText et_money, et_description, et_place, et_people, et_skill;
	private Button btn_post;
	private TextView  tv_periodOfValidity, tv_online, tv_offline;
	private LinearLayout layout_periodOfValidity, layout_place, layout_online, layout_offline;
	private ImageView iv_online, iv_offline;
	private PickerManager pickerManager;
	private String[] periodOfValidityArray;
	private String periodOfValidityStr;
	/**
	 * periodOfValidityDay is a one-based day count and stays 0 until the picker reports a choice;
	 * peopleNum is overwritten on each post attempt.
	 */
	private int periodOfValidityDay = 0, peopleNum = 1;
	/**
	 * Time of the last dispatched post request, used for the five-second repeat guard in
	 * postDemand.
	 */
	private long lastClickTime = 0;
	private boolean isFromWeb = false;
	private InputMethodManager manager;
	private double money;
	public static Handler handler;
	/**
	 * isOnline and minMoney always change together in onClick; the start values match the online
	 * hint and icons set in findView.
	 */
	private boolean isOnline = true;
	private KYCheckMyFn kyCheckMyFn;
	private int minMoney = 1;
	
	/**
	 * Request code for PrepayActivity, matched again in onActivityResult.
	 */
	private final int request_prepay = 403;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.issueNeed_title);
		hideNextBtn();

		findView();
		initDate();
		requestDataCheckMyFnPost();
		
		// Used only to decide whether the analytics events are sent.
		isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);
		
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(et_money.getApplicationWindowToken(), 0); 
		
		// The handler is static and replaced on each onCreate; PickerManager gets this instance
		// and posts its selection to it.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					Bundle bundle = msg.getData();
					if (bundle != null) {
						// The picker index is zero-based, so adding 1 gives days: index 2 becomes
						// 3, matching the "3天" label built in initDate.
						periodOfValidityDay = bundle.getInt("index") + 1;
						periodOfValidityStr = bundle.getString("choose");
						tv_periodOfValidity.setText(periodOfValidityStr);
					}					
					break;
				}
				return false;
			}
		});
		pickerManager = new PickerManager(this, handler);
		
		addListener();
		
	}

	private void addListener() {
		layout_periodOfValidity.setOnClickListener(this);
		layout_online.setOnClickListener(this);
		layout_offline.setOnClickListener(this);
		btn_post.setOnClickListener(this);
	}

	private void findView() {
		layout_periodOfValidity = (LinearLayout) findViewById(R.id.layout_periodOfValidity);
		layout_place = (LinearLayout) findViewById(R.id.layout_place);
		layout_online = (LinearLayout) findViewById(R.id.layout_online);
		layout_offline = (LinearLayout) findViewById(R.id.layout_offline);
		iv_online = (ImageView) findViewById(R.id.iv_online);
		iv_offline = (ImageView) findViewById(R.id.iv_offline);
		
		et_people = (EditText) findViewById(R.id.et_people);
		et_money = (EditText) findViewById(R.id.et_money);
		et_place = (EditText) findViewById(R.id.et_place);
		et_description = (EditText) findViewById(R.id.et_Description);
		et_skill = (EditText) findViewById(R.id.et_skill);
		
		tv_periodOfValidity = (TextView) findViewById(R.id.tv_periodOfValidity);
		tv_online = (TextView) findViewById(R.id.tv_online);
		tv_offline = (TextView) findViewById(R.id.tv_offline);
		
		btn_post = (Button) findViewById(R.id.btn_post);
		
		et_money.setHint(getString(R.string.issueNeed_hint8));
		KYUtils.loadImage(this, R.drawable.ic_online_red, iv_online);
		KYUtils.loadImage(this, R.drawable.ic_offline_gray, iv_offline);
	}

	@Override
	public void onClick(View v) {
		if (v == layout_periodOfValidity) {
			// The current label is passed so the picker can mark the existing choice.
			pickerManager.showSearchConditon(v, periodOfValidityArray,
					tv_periodOfValidity.getText().toString());
			KYUtils.hideInputMethod(this);
		} else if (v == layout_online) {
			isOnline = true;
			minMoney = 1;
			et_money.setHint(getString(R.string.issueNeed_hint8));
			// Place is hidden online because postDemand replaces it with a fixed string.
			layout_place.setVisibility(View.GONE);
			KYUtils.loadImage(this, R.drawable.ic_online_red, iv_online);
			KYUtils.loadImage(this, R.drawable.ic_offline_gray, iv_offline);
			tv_online.setTextColor(getResources().getColor(R.color.color_main));
			tv_offline.setTextColor(getResources().getColor(R.color.gray9));
			layout_online.setBackgroundResource(R.drawable.bg_line_choose);
			layout_offline.setBackgroundResource(R.drawable.bg_line_choose_no);
			KYUtils.hideInputMethod(this);
		} else if (v == layout_offline) {
			isOnline = false;
			minMoney = 20;
			// With minMoney 20 the hint reads "20" followed by the resource text.
			et_money.setHint(minMoney + getString(R.string.issueNeed_hint3));
			layout_place.setVisibility(View.VISIBLE);
			KYUtils.loadImage(this, R.drawable.ic_online_gray, iv_online);
			KYUtils.loadImage(this, R.drawable.ic_offline_red, iv_offline);
			tv_online.setTextColor(getResources().getColor(R.color.gray9));
			tv_offline.setTextColor(getResources().getColor(R.color.color_main));
			layout_online.setBackgroundResource(R.drawable.bg_line_choose_no);
			layout_offline.setBackgroundResource(R.drawable.bg_line_choose);
			KYUtils.hideInputMethod(this);
		} else if (v == btn_post) {
			postDemand();
		}

	}

	private void initDate() {
		if (getIntent().getStringExtra("skill") != null) {
			et_skill.setText(getIntent().getStringExtra("skill"));
		}
		// Seven labels from 1 to 7 days; position i stands for day i+1, which the handler's index
		// arithmetic relies on.
		periodOfValidityArray = new String[7];
		for (int i = 0; i < 7; i++) {
			periodOfValidityArray[i] = (i + 1) + "天";
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		manager.hideSoftInputFromWindow(et_money.getApplicationWindowToken(), 0);
		switch (requestCode) {
		// After the prepay screen returns, success and failure both finish with RESULT_OK; only
		// the toast and the analytics event differ.
		case request_prepay:
			if (resultCode == RESULT_OK) {
			    //支付成功
				if (isFromWeb) MobclickAgent.onEvent(this, "IndexDePostAndPay");
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip11));
				setResult(RESULT_OK);
				finish();
			}else{
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip12));
				setResult(RESULT_OK);
				finish();
			}
			break;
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
	 * Checks fields in a fixed order and stops at the first failure with its own toast, so at most
	 * one message shows per tap.
	 */
	private void postDemand() {
		String skillStr = et_skill.getText().toString().trim();
		if (TextUtils.isEmpty(skillStr)) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip1));
			return;
		}
		ArrayList<String> skills = new ArrayList<String>();
		// The filtered skill text is wrapped in a one-element list, the form the request call
		// expects.
		skillStr = KYUtils.changeMinganci(this, skillStr);
		skills.add(skillStr);
		
		String peopleStr = et_people.getText().toString().trim();
		if (TextUtils.isEmpty(peopleStr)) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip13));
			return;
		}else{
			peopleNum = Integer.parseInt(peopleStr);
			// Zero is rejected and focus goes back to the people field so it can be corrected.
			if (peopleNum == 0) {
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip14));
				et_people.requestFocus();
				return;
			}
		}

		// periodOfValidityStr is set only by the picker handler, so this blocks posting until a
		// period is chosen.
		if (TextUtils.isEmpty(periodOfValidityStr)) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip6));
			return;
		}
		String descriptionStr = et_description.getText().toString().trim();
		if (TextUtils.isEmpty(descriptionStr)) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip2));
			return;
		}
		String placeStr = et_place.getText().toString().trim();
		// Online uses a fixed place string, and the two-character check below applies to both
		// modes.
		if (isOnline) {
			placeStr = getString(R.string.issueNeed_text_online);
		}else{
			if (TextUtils.isEmpty(placeStr)) {
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip7));
				return;
			}
		}
		if (placeStr.length() < 2) {
			KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip15));
			return;
		}
		
		String moneyStr = et_money.getText().toString().trim();
		if (TextUtils.isEmpty(moneyStr)) {
			KYUtils.showToast(this,
					getString(R.string.issueNeed_showToast_tip9));
			return;
		} else {
			try {
				money = Double.parseDouble(moneyStr);
			} catch (NumberFormatException e) {
				KYUtils.showToast(this,
						getString(R.string.issueNeed_showToast_tip9));
				return;
			}
			// For example, offline with 15 entered fails against 20, and online with 0.5 fails
			// against 1; the toast embeds the current minimum.
			if (money < minMoney) {
				KYUtils.showToast(this,
						getString(R.string.issueNeed_showToast_tip10_1)
								+ minMoney
								+ getString(R.string.issueNeed_showToast_tip10_2));
				return;
			} else {
				// A request goes out only if more than 5000 ms have passed since the last one; the
				// timestamp is updated only when a request is sent, so taps during the wait do not
				// extend it.
				if (System.currentTimeMillis() - lastClickTime > 5000) {
					requestData(skills, KYUtils.changeMinganci(this, descriptionStr), KYUtils.changeMinganci(this, placeStr));
					lastClickTime = System.currentTimeMillis();
				} else {
					KYUtils.showToast(this, getString(R.string.pay_tip2));
				}
			}
		}

	}

	/**
	 * Reads kyCheckMyFn, so it is called only from bindData after that field has been set.
	 */
	public void showTipDialog() {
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
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/** 访问网络 查询该用户是否可以发布需求*/
	private void requestDataCheckMyFnPost() {
		NetWorkTask task = new NetWorkTask();
		// The result comes back through kyHandler into bindData under tag 340.
		task.execute(this, 340, pref.getUserUid(),
				kyHandler);
	}
	
	/**
	 * 访问网络 请求数据
	 */
	private void requestData(ArrayList<String> skills, String descriptionStr, String placeStr) {
		// The progress dialog opened here is not closed in this method.
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();

		// Arguments are positional for tag 96; the person count and per-person amount are sent
		// separately, and the multiplied total is used only for the prepay screen.
		task.execute(this, 96, pref.getUserUid(),
				skills, descriptionStr, 0l, 0l,
				periodOfValidityDay, placeStr,
				money, 2, peopleNum, 0, kyHandler);
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_post_demand,
				null);
		return view;
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		
		/** 发布需求请求成功 */
		case 96:
			// On success the prepay cost is per-person amount times people, for example 20 × 3 =
			// 60.
			if (object != null && object instanceof KYDemand) {
				KYDemand kyDemand = (KYDemand) object;
				if (kyDemand != null) {
					if (isFromWeb) MobclickAgent.onEvent(this, "IndexDePost");
					Intent intent = new Intent(this, PrepayActivity.class);
					intent.putExtra("cost", money * peopleNum);
					intent.putExtra("did", kyDemand.getDid());
					startActivityForResult(intent, request_prepay);
				}
			}
			break;

			case 340:
				if (object != null && object instanceof KYCheckMyFn) {
					kyCheckMyFn = (KYCheckMyFn) object;
					// When posting is disabled the dialog's only button finishes the activity.
					if (kyCheckMyFn.isDisable()) {
						// 不能发布需求
						showTipDialog();
					}
				}
				break;
		}

		// Sent after every tag, including results that failed the type checks above.
		kyHandler.sendEmptyMessage(5);
	}
	
}
