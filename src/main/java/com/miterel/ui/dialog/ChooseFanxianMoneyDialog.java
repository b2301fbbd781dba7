/*
 * Shows a full-screen popup with four amounts and posts the choice to PayFanxianMoneyActivity's
 * static handler as what 100 with the amount in arg1. Tapping an item sets money and sends at
 * once. Ok sends the current amount, which defaults to item 1's 1000. Cancel and the two outer
 * views only close the popup.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.ui.shop.fanxian.PayFanxianMoneyActivity;

public class ChooseFanxianMoneyDialog implements OnClickListener {

	public PopupWindow dialog;
	private Button btn_item1;
	private Button btn_item2;
	private Button btn_item3;
	private Button btn_item4;
	private Button btn_ok;
	private Button btn_cancel;
	private View view1;
	private View view2;

	private Context context;
	private KYPreferences pref;

	/**
	 * Matches btn_item1, so ok before any pick sends 1000.
	 */
	private int money = 1000;

	public ChooseFanxianMoneyDialog(Context mContext, KYPreferences mPref) {
		super();
		context = mContext;
		pref = mPref;
	}

	public void showReportDialog(View parent) {
		dialog = new PopupWindow(parent, pref.getScreenWidth(), pref.getScreenHeight());
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_choose_fanxian2, null);
		findView(view);
		setListener();
		dialog.setContentView(view);
		dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void findView(View view) {
		btn_item1 = (Button) view.findViewById(R.id.btn_item1);
		btn_item2 = (Button) view.findViewById(R.id.btn_item2);
		btn_item3 = (Button) view.findViewById(R.id.btn_item3);
		btn_item4 = (Button) view.findViewById(R.id.btn_item4);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
	}

	private void setListener() {
		btn_item1.setOnClickListener(this);
		btn_item2.setOnClickListener(this);
		btn_item3.setOnClickListener(this);
		btn_item4.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
	}

	private void ok() {
		Message msg = PayFanxianMoneyActivity.handler.obtainMessage();
		// The receiving handler must match this literal code; no named constant is used here.
		msg.what = 100;
		msg.arg1 = money;
		PayFanxianMoneyActivity.handler.sendMessage(msg);
		closeDialog();
	}

	/**
	 * The button argument is not read; any item choice sends right away and closes.
	 */
	private void chooseItem(Button button) {
		ok();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_item1) {
			money = 1000;
			chooseItem(btn_item1);
		} else if (v == btn_item2) {
			money = 1500;
			chooseItem(btn_item2);
		} else if (v == btn_item3) {
			money = 2000;
			chooseItem(btn_item3);
		} else if (v == btn_item4) {
			money = 3000;
			chooseItem(btn_item4);
		} else if (v == btn_ok) {
			ok();
		} else if (v == btn_cancel || v == view1 || v == view2) {
			closeDialog();
		}
	}

	/**
	 * Safe to call repeatedly: after the first dismissal the field is null and nothing happens.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
