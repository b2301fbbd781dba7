/*
 * A menu popup that slides up from the bottom with a reply button, an optional report button and
 * four report reasons. A reply, or a chosen reason from 1 to 4, is posted as a Message to one of
 * three detail screens' static handlers, and the popup then closes. The `who` field picks that
 * target: 0 by default, or the value passed to showMoreDialog_newSkillGet. A target whose handler
 * is null gets nothing. Pressing report swaps the first button group for the reason list inside
 * the same popup.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.ui.activities.Detail_VotingPhoto;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.get.GetDetail;

public class ElectionDetailMoreDialog implements OnClickListener {

	private Context context;
	/**
	 * Public and reset to null by closeDialog, so it is non-null only while a popup from the last
	 * show call is open.
	 */
	public PopupWindow dialog;
	private KYPreferences pref;
	private boolean isShowReport;
	/**
	 * Routing key for replies and reports. It is never reset, so a later plain showMoreDialog call
	 * keeps the value set by an earlier showMoreDialog_newSkillGet call.
	 */
	private int who = 0;

	private LinearLayout layout_item1, layout_item2;
	private Button btn_reply, btn_report, btn_item1, btn_item2, btn_item3,btn_item4;
	private View view1, view2;

	public static final int WHO_NEW_SKILL_GET = 1;
	public static final int WHO_COMPLAINT = 2;

	public ElectionDetailMoreDialog(Context context, KYPreferences pref) {
		this.context = context;
		this.pref = pref;
	}

	/**
	 * The popup is sized to the screen width and height stored in pref. The inflated layout must
	 * have its views bound and listeners set before it becomes the content and is shown.
	 */
	public void showMoreDialog(View view, boolean isShowReport) {
		this.isShowReport = isShowReport;
		dialog = new PopupWindow(view, pref.getScreenWidth(),
				pref.getScreenHeight());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This local view2 shadows the field of the same name; findView fills the field from the
		// layout's own view2 id.
		View view2 = inflater.inflate(R.layout.dialog_election_detail_more,
				null);
		findView(view2);
		setListener();
		dialog.setContentView(view2);
		dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sets the routing key before showing, so the button handlers read the new target. Pass
	 * WHO_NEW_SKILL_GET or WHO_COMPLAINT; any other non-zero value makes reply and report send
	 * nothing.
	 */
	public void showMoreDialog_newSkillGet(View parent, boolean isShowReport,
			int who) {
		this.who = who;
		showMoreDialog(parent, isShowReport);
	}

	private void findView(View view) {
		layout_item1 = (LinearLayout) view.findViewById(R.id.layout_item1);
		layout_item2 = (LinearLayout) view.findViewById(R.id.layout_item2);
		btn_reply = (Button) view.findViewById(R.id.btn_reply);
		btn_report = (Button) view.findViewById(R.id.btn_report);
		btn_item1 = (Button) view.findViewById(R.id.btn_item1);
		btn_item2 = (Button) view.findViewById(R.id.btn_item2);
		btn_item3 = (Button) view.findViewById(R.id.btn_item3);
		btn_item4 = (Button) view.findViewById(R.id.btn_item4);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);

		// isShowReport must be assigned before this runs, which showMoreDialog does first.
		if (!isShowReport) {
			btn_report.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		btn_reply.setOnClickListener(this);
		btn_report.setOnClickListener(this);
		btn_item1.setOnClickListener(this);
		btn_item2.setOnClickListener(this);
		btn_item3.setOnClickListener(this);
		btn_item4.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
	}

	/**
	 * The reason index travels in arg1. For example, btn_item3 with who == WHO_COMPLAINT sends
	 * WHAT_REPORT_COMMENT with arg1 = 3 to ComplaintDetail. The dialog closes even when no handler
	 * is available.
	 */
	private void submitData_report(int position) {
		if (who == 0) {
			if (Detail_VotingPhoto.handler != null) {
				Message message = Detail_VotingPhoto.handler.obtainMessage();
				message.what = Detail_VotingPhoto.WHAT_REPORT;
				message.arg1 = position;
				Detail_VotingPhoto.handler.sendMessage(message);
			}
		} else if (who == WHO_NEW_SKILL_GET) {
			if (GetDetail.handler != null) {
				Message message = GetDetail.handler.obtainMessage();
				message.what = GetDetail.WHAT_REPORT_COMMENT;
				message.arg1 = position;
				GetDetail.handler.sendMessage(message);
			}
		} else if (who == WHO_COMPLAINT) {
			if (ComplaintDetail.handler != null) {
				Message message = ComplaintDetail.handler.obtainMessage();
				message.what = ComplaintDetail.WHAT_REPORT_COMMENT;
				message.arg1 = position;
				ComplaintDetail.handler.sendMessage(message);
			}
		}
		closeDialog();
	}

	/**
	 * Sends only a message code with no payload; the target screen is expected to open its own
	 * reply UI.
	 */
	private void clickReply() {
		if (who == 0) {
			if (Detail_VotingPhoto.handler != null) {
				Message message = Detail_VotingPhoto.handler.obtainMessage();
				message.what = Detail_VotingPhoto.WHAT_REPLY;
				Detail_VotingPhoto.handler.sendMessage(message);
			}
		} else if (who == WHO_NEW_SKILL_GET) {
			if (GetDetail.handler != null) {
				Message message = GetDetail.handler.obtainMessage();
				message.what = GetDetail.WHAT_SHOW_REPLY_DIALOG;
				GetDetail.handler.sendMessage(message);
			}
		} else if (who == WHO_COMPLAINT) {
			if (ComplaintDetail.handler != null) {
				Message message = ComplaintDetail.handler.obtainMessage();
				message.what = ComplaintDetail.WHAT_SHOW_REPLY_DIALOG;
				ComplaintDetail.handler.sendMessage(message);
			}
		}
		closeDialog();
	}
	/**
	 * Changes visibility only and does not close the popup, so the next click lands on a reason
	 * button.
	 */
	private void clickReport() {
		layout_item1.setVisibility(View.GONE);
		layout_item2.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		if (v == btn_reply) {// 回复
			clickReply();
		} else if (v == btn_report) {// 举报
			clickReport();
		} else if (v == btn_item1) {
			submitData_report(1);
		} else if (v == btn_item2) {
			submitData_report(2);
		} else if (v == btn_item3) {
			submitData_report(3);
		} else if (v == btn_item4) {
			submitData_report(4);
		} else if (v == view1 || v == view2) {
			closeDialog();
		}
	}

	/**
	 * Nulls the field after dismissing, so a second call does nothing.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
