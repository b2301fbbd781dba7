/*
 * A two-step bottom popup on a user's homepage for blacklisting or reporting that user. The first
 * screen offers "blacklist" and "report and blacklist". The first leads to a confirmation with
 * title, tip and OK/Cancel; the second leads to five reason buttons. OK sends
 * UserHomepage.addBlack, and a reason sends addTip carrying its index 1 to 5. Either action then
 * closes the popup, as do Cancel and the outside areas view1 and view2.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.ui.personal.UserHomepage;

public class ReportDialog implements OnClickListener {

	private Context context;
	public PopupWindow dialog;
	private KYPreferences pref;
	
	private TextView tv_title, tv_tip;

	private LinearLayout layout_item1, layout_item2, layout_button;

	private Button btn_pullBlackList, btn_ReportAndPullBlackList, btn_item1,
			btn_item2, btn_item3, btn_item4,btn_item5, btn_ok, btn_cancel;

	private View view1,view2;

	public ReportDialog(Context context,KYPreferences pref) {
		this.context = context;
		this.pref=pref;
	}

	/**
	 * Sized to the screen dimensions in pref and anchored at the bottom. Views must be bound
	 * before listeners are set.
	 */
	public void showReportDialog(View view) {
		dialog = new PopupWindow(view, pref.getScreenWidth(),
				pref.getScreenHeight());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = inflater.inflate(R.layout.dialog_report, null);
		findView(view2);
		setListener();
		dialog.setContentView(view2);
		dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void findView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		layout_item1 = (LinearLayout) view.findViewById(R.id.layout_item1);
		layout_item2 = (LinearLayout) view.findViewById(R.id.layout_item2);
		layout_button = (LinearLayout) view.findViewById(R.id.layout_button);
		btn_pullBlackList = (Button) view.findViewById(R.id.btn_pullBlackList);
		btn_ReportAndPullBlackList = (Button) view
				.findViewById(R.id.btn_ReportAndPullBlackList);
		btn_item1 = (Button) view.findViewById(R.id.btn_item1);
		btn_item2 = (Button) view.findViewById(R.id.btn_item2);
		btn_item3 = (Button) view.findViewById(R.id.btn_item3);
		btn_item4 = (Button) view.findViewById(R.id.btn_item4);
		btn_item5 = (Button) view.findViewById(R.id.btn_item5);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
	}

	private void setListener() {
		btn_pullBlackList.setOnClickListener(this);
		btn_ReportAndPullBlackList.setOnClickListener(this);
		btn_item1.setOnClickListener(this);
		btn_item2.setOnClickListener(this);
		btn_item3.setOnClickListener(this);
		btn_item4.setOnClickListener(this);
		btn_item5.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
	}

	/**
	 * Hides the first buttons and any confirmation parts, leaving only the reason list.
	 */
	private void showLayout2() {
		layout_item1.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);
		tv_tip.setVisibility(View.GONE);
		layout_button.setVisibility(View.GONE);
		layout_item2.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the confirmation step: title, tip and the OK/Cancel row.
	 */
	private void showLayout3() {
		layout_item1.setVisibility(View.GONE);
		layout_item2.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		tv_tip.setVisibility(View.VISIBLE);
		layout_button.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends a code-only message; the homepage handler does the blacklisting.
	 */
	private void submitData1() {
		UserHomepage.userHandler.sendEmptyMessage(UserHomepage.addBlack);
		closeDialog();
	}

	/**
	 * The reason index goes in the data Bundle under "content". For example, btn_item5 sends
	 * addTip with content = 5.
	 */
	private void submitData2(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("content", position);
		Message message = new Message();
		message.what = UserHomepage.addTip;
		message.setData(bundle);
		UserHomepage.userHandler.sendMessage(message);
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_pullBlackList) {// 拉入黑名单
			showLayout3();
		} else if (v == btn_ReportAndPullBlackList) {// 举报并拉入黑名单
			showLayout2();
		} else if (v == btn_item1) {
			submitData2(1);
		} else if (v == btn_item2) {
			submitData2(2);
		} else if (v == btn_item3) {
			submitData2(3);
		} else if (v == btn_item4) {
			submitData2(4);
		} else if (v == btn_item5) {
			submitData2(5);
		} else if (v == btn_ok) {
			submitData1();
		} else if (v == btn_cancel || v == view1 || v==view2) {
			closeDialog();
		}
	}

	/**
	 * Nulls the field after dismissing, so repeated calls do nothing.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
