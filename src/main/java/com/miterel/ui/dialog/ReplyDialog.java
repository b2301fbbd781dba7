/*
 * A centered text-entry popup for replies and comments. Its constructor fixes a `who` code that
 * selects the hint, the empty-input toast and which screen's static handler receives the text. On
 * OK, trimmed non-empty input is passed through KYUtils.changeMinganci and sent as the Message
 * obj. For the two auction codes the target handler is chosen by whether the context is a
 * MyAuctionDetail. The popup closes after sending or on cancel.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.ui.auction.AuctionDetail;
import com.miterel.ui.auction.MyAuctionDetail;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.issue.DemandDetail;

public class ReplyDialog {

	private Context context;
	private PopupWindow dialog;
	/**
	 * One of the WHO_* codes below; it decides the hint, the empty-input message and the
	 * destination.
	 */
	private int who;
	public static final int WHO_DEMAND_REPLY = 101;
	public static final int WHO_AUCTION_REPLY = 102;
	public static final int WHO_AUCTION_COMMENT = 103;
	public static final int WHO_GET_SKILL_REPLY = 104;
	public static final int WHO_COMPLAINT_REPLY = 105;

	private EditText et_reply;
	private Button btn_ok, btn_cancel;
	private KYPreferences pref;

	public ReplyDialog(Context context, int who,KYPreferences pref) {
		this.context = context;
		this.who = who;
		this.pref=pref;
	}
	/**
	 * setFocusable(true) is required so the EditText can take keyboard input inside the
	 * PopupWindow.
	 */
	public void showDialog(View view) {
		dialog = new PopupWindow(view, pref.getScreenWidth(),
				pref.getScreenHeight());
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = inflater.inflate( R.layout.dialog_reply, null);
		findView(view2);
		setListener();
		dialog.setContentView(view2);
		dialog.setFocusable(true);
		dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
		
	}

	/**
	 * Runs after showDialog so its hint replaces the one findView set; the result is the hint3
	 * string followed by the nickname.
	 */
	public void showDialog_haveNick(View view, String nickname) {
		showDialog(view);
		et_reply.setHint(context.getString(R.string.replyDialog_hint3)
				+ nickname);
	}

	private void findView(View view) {
		et_reply = (EditText) view.findViewById(R.id.et_reply);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		et_reply.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning true consumes Enter-key editor actions. Every other action returns
				// false and keeps its default handling.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){//回车键
					return true;
				}else {
					return false;
				}
			}
		});
		if (who == WHO_AUCTION_COMMENT) {
			et_reply.setHint(context.getString(R.string.replyDialog_hint2));
			
		} else {
			et_reply.setHint(context.getString(R.string.replyDialog_hint1));
		}
	}

	
	private void setListener() {
		// Each button gets its own listener instance; both dispatch by comparing v with the button
		// fields.
		btn_ok.setOnClickListener(new MyClickListener());
		btn_cancel.setOnClickListener(new MyClickListener());
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btn_ok) {
				String s = et_reply.getText().toString().trim();
				if (s.length() == 0) {
					if (who == WHO_AUCTION_COMMENT) {
						KYUtils.showToast(context, context.getString(R.string.replyDialog_tip2));
					} else {
						KYUtils.showToast(context, context.getString(R.string.replyDialog_tip1));
					}
				} else {
					s = KYUtils.changeMinganci(context, s);
					// 发送数据
					Message message = new Message();
					// Each branch fills a fresh Message and posts it. A who value matching no
					// branch sends nothing but still closes the popup.
					if (who == WHO_DEMAND_REPLY) {
						message.what = DemandDetail.WHAT_REPLY;
						message.obj = s;
						DemandDetail.handler.sendMessage(message);
					} else if (who == WHO_AUCTION_REPLY) {
						// WHO_AUCTION_REPLY sends the literal code 103 and WHO_AUCTION_COMMENT
						// sends 102 to the auction handlers, rather than a named constant.
						message.what = 103;
						message.obj = s;
						(context instanceof MyAuctionDetail ? MyAuctionDetail.handler : AuctionDetail.handler).sendMessage(message);
					} else if (who == WHO_AUCTION_COMMENT) {
						message.what = 102;
						message.obj = s;
						(context instanceof MyAuctionDetail ? MyAuctionDetail.handler : AuctionDetail.handler).sendMessage(message);
					}else if (who == WHO_GET_SKILL_REPLY) {
						message.what = GetDetail.WHAT_REQUEST_REPLY;
						message.obj = s;
						GetDetail.handler.sendMessage(message);
					}else if (who == WHO_COMPLAINT_REPLY) {
						message.what = ComplaintDetail.WHAT_REQUEST_REPLY;
						message.obj = s;
						ComplaintDetail.handler.sendMessage(message);
					}
					dismiss();
				}
				
			} else if (v == btn_cancel) {
				dismiss();
				
				
			}
		}

	}

}
