/*
 * Shows a form to create a coupon from an amount, a minimum cost, a count and a start and end
 * date, with two image toggles choosing the type tp. Tapping a date row sets click_data and opens
 * the PickerManager date picker. The picked date comes back to the Handler as "date" in the
 * message bundle and is written to the start or end field, depending on click_data. setOK checks
 * the fields and sends them with tag 283, and bindData closes the screen with RESULT_OK when the
 * result is Boolean true.
 */
package com.miterel.ui.coupons;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

public class SetUpCounons extends KYMenuActivity implements IBindData, View.OnClickListener {
	private EditText edit1, edit2, edit3;
	private LinearLayout linear_starttime, linear_endtime;
	private ImageView image1, image2;
	private TextView tv_starttime, tv_endtime;
	private Button btn_ok;
	private int click_data = 0;// 1代表设置开始时间，2代表设置结束时间
	private Handler handler;
	private PickerManager pickerManager;
	/**
	 * findView, called from onCreate, overwrites this with "minCost", so the form starts on the
	 * minimum-cost type with image1 selected.
	 */
	private String tp = "free";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		super.setTopTitle(getString(R.string.SetUpCounons_title));
		findView();
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence +1. A single-digit month or day gets a leading zero,
		// so month 3 and day 5 become "03" and "05".
		int nowMonth = c.get(Calendar.MONTH) + 1;
		int nowDay = c.get(Calendar.DAY_OF_MONTH);
		String monthShow = nowMonth + "";
		String dayShow = nowDay + "";
		if (nowMonth < 10) {
			monthShow = "0" + nowMonth;
		}
		if (nowDay < 10) {
			dayShow = "0" + nowDay;
		}
		tv_starttime.setText(nowYear + "-" + monthShow + "-" + dayShow);

		// Handles only WHAT_DATE. If click_data is still 0 because no date row was tapped, the
		// date is dropped. Returning false leaves the message unconsumed.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message m) {
				switch (m.what) {
				case PickerManager.WHAT_DATE:
					Bundle bd = m.getData();
					if (bd != null) {
						if (click_data == 1) {
							tv_starttime.setText(bd.getString("date"));
						} else if (click_data == 2) {
							tv_endtime.setText(bd.getString("date"));
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Built after the handler so the picker has a target to post its result to.
		pickerManager = new PickerManager(inflater, pref, handler, this);
	}

	void findView() {
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		edit3 = (EditText) findViewById(R.id.edit3);
		linear_starttime = (LinearLayout) findViewById(R.id.linear_starttime);
		linear_endtime = (LinearLayout) findViewById(R.id.linear_endtime);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		edit1.setOnClickListener(this);
		edit2.setOnClickListener(this);
		edit3.setOnClickListener(this);
		linear_starttime.setOnClickListener(this);
		linear_endtime.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		tp = "minCost";
		KYUtils.loadImage(getApplicationContext(), R.drawable.select_skill, image1);
		KYUtils.loadImage(getApplicationContext(), R.drawable.nornal_skill, image2);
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
		return inflater.inflate(R.layout.coupons_setup, null);
	}

	@Override
	public void onClick(View v) {
		// 埋码
		NBSEventTrace.onClickEvent(v);
		// Taps on the three edit fields also arrive here but match no branch.
		if (v == linear_starttime) {
			click_data = 1;
			pickerManager.showDatePicker(v, 0, 0, 0, false);
		} else if (v == linear_endtime) {
			click_data = 2;
			pickerManager.showDatePicker(v, 0, 0, 0, false);
		} else if (v == image1) {
			tp = "minCost";
			KYUtils.loadImage(getApplicationContext(), R.drawable.select_skill, image1);
			KYUtils.loadImage(getApplicationContext(), R.drawable.nornal_skill, image2);
		} else if (v == image2) {
			tp = "free";
			KYUtils.loadImage(getApplicationContext(), R.drawable.nornal_skill, image1);
			KYUtils.loadImage(getApplicationContext(), R.drawable.select_skill, image2);
		} else if (v == btn_ok) {
			setOK();
		}
	}

	/**
	 * The minimum cost is required only when tp is not "free" and is checked first; the free type
	 * sends 0. After that, the amount, count, start date and end date are each checked in order,
	 * and the first empty one shows a toast and stops.
	 */
	private void setOK() {
		String dismoney = edit1.getText().toString().trim();
		String mincost = edit2.getText().toString().trim();
		String num = edit3.getText().toString().trim();
		String sTime = tv_starttime.getText().toString().trim();
		String eTime = tv_endtime.getText().toString().trim();
		int mincost_s = 0;
		if (!tp.equals("free")) {
			if (mincost.equals("")) {
				KYUtils.showToast(this, getString(R.string.coupons_mincost));
				return;
			} else {
				mincost_s = Integer.parseInt(edit2.getText().toString().trim());
			}
		}
		if (dismoney.equals("")) {
			KYUtils.showToast(this, getString(R.string.coupons_dismoney));
			return;
		} else if (num.equals("")) {
			KYUtils.showToast(this, getString(R.string.coupons_num));
			return;
		} else if (sTime.equals("")) {
			KYUtils.showToast(this, getString(R.string.coupons_start_data));
			return;
		} else if (eTime.equals("")) {
			KYUtils.showToast(this, getString(R.string.coupons_end_data));
			return;
		}
		int dismoney_s = Integer.parseInt(edit1.getText().toString().trim());
		int num_s = Integer.parseInt(edit3.getText().toString().trim());
		// Both dates are converted to milliseconds with parseToMillionSeconds_onlyDate before
		// sending.
		long sTime_s = KYUtils.parseToMillionSeconds_onlyDate(tv_starttime.getText().toString().trim());
		long eTime_s = KYUtils.parseToMillionSeconds_onlyDate(tv_endtime.getText().toString().trim());
		NetWorkTask task = new NetWorkTask();
		// The tag 283 packed here is what bindData matches on to receive the result.
		Object[] os = {this, 283, pref.getUserUid(), pref.getShopId(), tp, dismoney_s, mincost_s, num_s, sTime_s, eTime_s,
				kyHandler};
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		// The base class gets the result first; this method only acts on tag 283.
		super.bindData(tag, object);
		if (tag == 283) {
			// A false or non-Boolean result leaves the form open, so the user can correct it and
			// submit again.
			if (object instanceof Boolean) {
				boolean isok = (Boolean) object;
				if (isok) {
					setResult(RESULT_OK);
					finish();
				}
			}

		}
	}
}
