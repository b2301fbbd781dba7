/*
 * Shows a full-screen popup with two options and posts the choice to ComplaintDetail's static
 * handler as WHAT_CHOOSE_ITEM, with 1 or 2 in arg1. Either option sends and closes at once. Only
 * view1 and view2 close the popup without sending.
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
import com.miterel.ui.complaint.ComplaintDetail;

public class ComplaintChooseDialog implements OnClickListener {

	public PopupWindow dialog;
	private Button btn1;
	private Button btn2;
	private View view1;
	private View view2;

	private Context context;
	private KYPreferences pref;

	public ComplaintChooseDialog(Context mContext, KYPreferences mPref) {
		super();
		context = mContext;
		pref = mPref;
	}

	public void showReportDialog(View parent) {
		dialog = new PopupWindow(parent, pref.getScreenWidth(), pref.getScreenHeight());
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_complaint_choose, null);
		findView(view);
		setListener();
		dialog.setContentView(view);
		dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void findView(View view) {
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
	}

	private void setListener() {
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
	}

	/**
	 * The 1-based position tells the receiver which of the two buttons was tapped; the popup
	 * closes after the message is queued.
	 */
	private void clickItem(int position) {
		Message msg = ComplaintDetail.handler.obtainMessage();
		msg.what = ComplaintDetail.WHAT_CHOOSE_ITEM;
		msg.arg1 = position;
		ComplaintDetail.handler.sendMessage(msg);
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		if (v == btn1) {
			clickItem(1);
		} else if (v == btn2) {
			clickItem(2);
		} else if (v == view1 || v == view2) {
			closeDialog();
		}
	}

	/**
	 * Null-checks and clears the field, so calling it again after a dismissal does nothing.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
