/*
 * Shows a full-screen tip popup whose texts depend on a situation code, and on confirmation
 * notifies the screen that is waiting on that situation. A caller builds it with the strings the
 * code needs, may call setName, then calls showTipSuccessDialog. That method stores the code and
 * runs findView, setValue and setListener in that order, because the last two use the views
 * findView binds. setValue builds the texts from string resources and from name, date, time or
 * place. MyClickListener dismisses the popup and, for codes that have a receiver, posts a Message
 * to that screen's static handler.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.ui.auction.AuctionPayActivity;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.invite.InviteDetailActivity;
import com.miterel.ui.invite.PayActivity;
import com.miterel.ui.issue.InviteTa;
import com.miterel.ui.issue.InviteThem;
import com.miterel.ui.issue.PrepayActivity;

/**
 * 提示框
 *
 */
public class TipDialog
{
	private Context context;
	/**
	 * Codes 101 to 120 choose both the text in setValue and the receiver in MyClickListener; both
	 * switches match on these values, so each must stay unique.
	 */
	public static final int WHO_PAY_SUCCESS = 101;// 支付成功，查看支付结果
	public static final int WHO_PAY_FAILED = 102;// 余额不够，重新充值
	public static final int WHO_ACCEPT_CHANGE_INVITE = 103;// 同意更改邀约
	public static final int WHO_REFUSE_CHANGE_INVITE = 104;// 拒绝更改邀约
	public static final int WHO_ACCEPT_INVITE = 105;// 同意邀约
	public static final int WHO_REFUSE_INVITE = 106;// 拒绝邀约
	public static final int WHO_ACCEPT_INVITE_CHAT = 107;// 同意邀约，在群聊天中
	public static final int WHO_REFUSE_INVITE_CHAT = 108;// 拒绝邀约，在群聊天中
	public static final int WHO_ACCEPT_HANDLE_DRAWBACK = 109;// 发起人同意邀约者的退款申请
	public static final int WHO_REFUSE_HANDLE_DRAWBACK = 110;// 发起人拒绝邀约者的退款申请
	public static final int WHO_ARBITRATE_HANDLE_DRAWBACK = 111;// 已经申请平台仲裁
	public static final int WHO_DRAWBACK_SUCCESS = 112;// 退款成功
	public static final int WHO_PREPAY_SUCCESS = 113;// 预付款支付成功
	public static final int WHO_INVITE_TA = 114;// 邀请他（派出帖子，预付款成功后邀请他）
	public static final int WHO_PAY_NOT = 115;// 未支付订金
	public static final int WHO_CLOSE_SUCCESS_PAY = 116;// 关闭付款
	public static final int WHO_AUCTION_PAY_SUCCESS = 117;// 拍卖支付成功
	public static final int WHO_INVITE_THEM = 118;// 邀请他们（派出帖子，预付款成功后邀请他们）
	public static final int WHO_PAY_NOT_THEM = 119;// 未支付订金
	public static final int WHO_PAY_SUCCESS_THEM = 120;// 支付成功，查看支付结果
	
	/**
	 * Several codes insert this into their text. If neither setName nor the name constructor set
	 * it, it stays null, and Java string concatenation writes the word null into the message.
	 */
	private String name;
	/**
	 * Only the four-string constructor sets these, and only WHO_ACCEPT_CHANGE_INVITE reads them.
	 */
	private String date,time,place;
	private KYPreferences pref;
	
	/**
	 * 创建提示框界面的popupwindow
	 */
	private PopupWindow dialog;
	
	/**
	 * Any value outside 101 to 120, such as the default 0, falls to the default branch: no text is
	 * set, and confirming only dismisses the popup.
	 */
	private int isWho = 0;
	/**
	 * 所需的控件
	 */
	private ImageView iv_icon;
	private TextView tv1,tv2;
	private ImageButton btnOK;
	private LinearLayout layout_recharge;

	/**
	 * 设置说话人姓名
	 * @param name
	 */
	public void setName(String name)
	{
		// setValue reads name only when the popup is shown, so call this before
		// showTipSuccessDialog for the name to appear.
		this.name = name;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public TipDialog(Context context,KYPreferences pref)
	{
		this.context = context;
		this.pref =pref;
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param name
	 * @param pref
	 */
	public TipDialog(Context context,String name, KYPreferences pref)
	{
		this.context = context;
		this.name = name;
		this.pref =pref;
	}
	
	/**
	 * This is the only constructor that sets date, time and place; name stays null unless setName
	 * is called.
	 */
	public TipDialog(Context context,String date ,String time,String place, KYPreferences pref){
		this.context=context;
		this.date=date;
		this.time=time;
		this.place=place;
		this.pref = pref;
	}
	
	
	/**
	 * 创建提示框界面的popupwindow
	 * @param v
	 * @param isWho
	 */
	public void showTipSuccessDialog(View v, int isWho)
	{
		this.isWho=isWho;
		// Full-screen size comes from the stored preferences; showAsDropDown then places the popup
		// below the anchor v.
		dialog = new PopupWindow(v,pref.getScreenWidth(),pref.getScreenHeight());
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_tip, null);
		//绑定控件
		findView(view);
		//设置相应文本或者控件的隐藏显示
		setValue();
		//设置监听
		setListener();

		// The content is attached after setValue and setListener, so the view is fully set up
		// before the popup first appears.
		dialog.setContentView(view);
		dialog.showAsDropDown(v);
	}
	
	/**
	 * 绑定控件
	 * @param view
	 */
	private void findView(View view)
	{
		// If the inflated layout lacks one of these ids, findViewById returns null, and the first
		// use in setValue or setListener fails.
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		btnOK = (ImageButton)view.findViewById(R.id.btnOK);
		layout_recharge = (LinearLayout)view.findViewById(R.id.layout_recharge);
	}
	
	/**
	 * 设置各种控件显示或者隐藏，以及显示的内容
	 */
	private void setValue()
	{
		// Each case changes only the views it names; any view it leaves alone keeps the visibility
		// the inflated layout gives it. For example, with WHO_INVITE_TA (114) and name set, tv2
		// becomes pay_success2 + name + pay_success3.
		switch (isWho)
		{
		case WHO_PAY_SUCCESS:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getString(R.string.tip_dialog_pay_success1));
			tv2.setText(context.getString(R.string.tip_dialog_pay_success2) + name
					+ context.getString(R.string.tip_dialog_pay_success3));
			break;

		// All five views are made visible and the sorry icon is set, then tv1 is hidden again.
		// That leaves the icon, tv2, the OK button and the recharge area showing, and tv1's text
		// is never set.
		case WHO_PAY_FAILED:	
			iv_icon.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			layout_recharge.setVisibility(View.VISIBLE);
			
			iv_icon.setImageResource(R.drawable.ic_ky_sorry);
			tv1.setVisibility(View.GONE);
			tv2.setText(context.getResources().getString(R.string.tip_dialog_pay_failed2));
			break;
			
		case WHO_ACCEPT_CHANGE_INVITE:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.handleChangeInvite_accetp_tip1));
			// tv2 alternates four resource strings with the three fields: tip2 + date + tip3 +
			// time + tip4 + place + tip5.
			tv2.setText(context.getString(R.string.handleChangeInvite_accetp_tip2) + date +
					context.getString(R.string.handleChangeInvite_accetp_tip3) + time +
							context.getString(R.string.handleChangeInvite_accetp_tip4) + place +
									context.getString(R.string.handleChangeInvite_accetp_tip5));
			break;
			
		case WHO_REFUSE_CHANGE_INVITE:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.handleChangeInvite_refuse_tip1));
			tv2.setText(context.getResources().getString(R.string.handleChangeInvite_refuse_tip2));
			break;
			
		// The plain accept code and the group chat accept code share the same text; they differ
		// only in which handler MyClickListener notifies.
		case WHO_ACCEPT_INVITE:
		case WHO_ACCEPT_INVITE_CHAT:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.accept_invit_tip1));
			tv2.setText(context.getResources().getString(R.string.accept_invit_tip21)+name+
					context.getResources().getString(R.string.accept_invit_tip22));
			break;

		case WHO_REFUSE_INVITE:
		case WHO_REFUSE_INVITE_CHAT:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.refuse_invit_tip1));
			tv2.setText(context.getResources().getString(R.string.refuse_invit_tip21)+name+
					context.getResources().getString(R.string.refuse_invit_tip22));
			break;

		case WHO_ACCEPT_HANDLE_DRAWBACK:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.drawback_accept_tip1));
			tv2.setText(context.getResources().getString(R.string.drawback_accept_tip21)+name+
					context.getResources().getString(R.string.drawback_accept_tip22));
			break;
			
		case WHO_REFUSE_HANDLE_DRAWBACK:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.drawback_refuse_tip1));
			// name appears twice here, between three resource strings.
			tv2.setText(context.getResources().getString(R.string.drawback_refuse_tip21)+name+
					context.getResources().getString(R.string.drawback_refuse_tip22)+name+
					context.getResources().getString(R.string.drawback_refuse_tip23));
			break;
			
		case WHO_ARBITRATE_HANDLE_DRAWBACK:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.arbitrate_tip1));
			tv2.setText(context.getResources().getString(R.string.arbitrate_tip2));
			break;
			
		case WHO_DRAWBACK_SUCCESS:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.drawback_success_tip1));
			tv2.setText(context.getResources().getString(R.string.drawback_success_tip2));
			break;
			
		case WHO_PREPAY_SUCCESS:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getResources().getString(R.string.Dialog_prepay_success_tip1));
			tv2.setText(context.getResources().getString(R.string.Dialog_prepay_success_tip2));
			break;
			
		case WHO_INVITE_TA:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			tv1.setText(context.getString(R.string.tip_dialog_pay_success1));
			tv2.setText(context.getString(R.string.tip_dialog_pay_success2) + name
					+ context.getString(R.string.tip_dialog_pay_success3));
			break;

		// Uses pay_success4 where WHO_INVITE_TA uses name, so this text never reads the name
		// field.
		case WHO_INVITE_THEM:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			tv1.setText(context.getString(R.string.tip_dialog_pay_success1));
			tv2.setText(context.getString(R.string.tip_dialog_pay_success2) + context.getString(R.string.tip_dialog_pay_success4)
					+ context.getString(R.string.tip_dialog_pay_success3));
			break;
		// tv1 is hidden and only tv2 shows. WHO_PAY_NOT_THEM builds the same sentence but uses
		// Dialog_noPay_tip3 in place of name.
		case WHO_PAY_NOT:
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			tv2.setText(context.getResources().getString(R.string.Dialog_noPay_tip1)
					+ name
					+ context.getResources().getString(R.string.Dialog_noPay_tip2));
			break;
		case WHO_PAY_NOT_THEM:
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			tv2.setText(context.getResources().getString(R.string.Dialog_noPay_tip1) + context.getResources().getString(R.string.Dialog_noPay_tip3)
					+ context.getResources().getString(R.string.Dialog_noPay_tip2));
			break;
		case WHO_CLOSE_SUCCESS_PAY:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			tv1.setText(context.getResources().getString(R.string.Dialog_closeSuccessPay_tip1));
			tv2.setText(context.getResources().getString(R.string.Dialog_closeSuccessPay_tip2));
			break;
			
		case WHO_AUCTION_PAY_SUCCESS:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			tv1.setText(context.getResources().getString(R.string.Dialog_auctionPaySuccess_tip1));
			tv2.setText(context.getResources().getString(R.string.Dialog_auctionPaySuccess_tip2)+name+
					context.getResources().getString(R.string.Dialog_auctionPaySuccess_tip3));
			break;
		// Its text matches WHO_INVITE_THEM, but on confirmation it goes to PayActivity, as
		// WHO_PAY_SUCCESS does.
		case WHO_PAY_SUCCESS_THEM:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btnOK.setVisibility(View.VISIBLE);
			//设置文字显示内容
			tv1.setText(context.getString(R.string.tip_dialog_pay_success1));
			tv2.setText(context.getString(R.string.tip_dialog_pay_success2) + context.getString(R.string.tip_dialog_pay_success4)
					+ context.getString(R.string.tip_dialog_pay_success3));
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置监听事件
	 */
	private void setListener()
	{
		// Each view gets its own listener instance, but every instance reads the same outer
		// fields, so they behave the same.
		btnOK.setOnClickListener(new MyClickListener());
		layout_recharge.setOnClickListener(new MyClickListener());
	}
	
	/**
	 * 点击监听
	 *
	 */
	class MyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Taps on any other view, layout_recharge included, fail this check and change
			// nothing. Confirming always dismisses the popup before notifying.
			if(v == btnOK)
			{
				dialog.dismiss();
			
				// Six codes have no case here and only close the popup: WHO_PAY_FAILED,
				// WHO_ACCEPT_CHANGE_INVITE, WHO_REFUSE_CHANGE_INVITE, WHO_PAY_NOT,
				// WHO_CLOSE_SUCCESS_PAY and WHO_PAY_NOT_THEM.
				switch (isWho)
				{
				case WHO_PAY_SUCCESS:
				case WHO_PAY_SUCCESS_THEM:
					// 支付成功的返回操作
					Message msg = PayActivity.handler.obtainMessage();
					msg.arg1 = 1;// 支付成功
					msg.what = 501;
					PayActivity.handler.sendMessage(msg);
					break;
					
				case WHO_ACCEPT_INVITE:
					// 同意邀请
					msg = InviteDetailActivity.handler.obtainMessage();
					msg.arg1 = 1;// 同意
					msg.what = InviteDetailActivity.WHAT_ACCEPT;
					InviteDetailActivity.handler.sendMessage(msg);
					break;

				case WHO_REFUSE_INVITE:
					// 拒绝邀请
					msg = InviteDetailActivity.handler.obtainMessage();
					// This case sends arg1 2, while the chat and refund refusal cases send 1;
					// receivers tell the outcomes apart by what.
					msg.arg1 = 2;// 拒绝
					msg.what = InviteDetailActivity.WHAT_REFUSE;
					InviteDetailActivity.handler.sendMessage(msg);
					break;

				case WHO_ACCEPT_INVITE_CHAT:
					// 同意邀请，在群聊天中
					msg = ChatActivity.handler.obtainMessage();
					msg.arg1 = 1;// 同意
					msg.what = ChatActivity.WHAT_ACCEPT;
					ChatActivity.handler.sendMessage(msg);
					break;
					
				case WHO_REFUSE_INVITE_CHAT:
					// 拒绝邀请，在群聊天中
					msg = ChatActivity.handler.obtainMessage();
					msg.arg1 = 1;// 拒绝
					msg.what = ChatActivity.WHAT_REFUSE;
					ChatActivity.handler.sendMessage(msg);
					break;

				case WHO_ACCEPT_HANDLE_DRAWBACK:
					// 发起人同意邀约者的退款申请
					msg = InviteDetailActivity.handler.obtainMessage();
					msg.arg1 = 1;// 同意
					msg.what = InviteDetailActivity.WHAT_ACCEPT_DRAWBACK;
					InviteDetailActivity.handler.sendMessage(msg);
					break;
					
				case WHO_REFUSE_HANDLE_DRAWBACK:
					// 发起人拒绝邀约者的退款申请
					msg = InviteDetailActivity.handler.obtainMessage();
					msg.arg1 = 1;// 拒绝
					msg.what = InviteDetailActivity.WHAT_REFUSE_DRAWBACK;
					InviteDetailActivity.handler.sendMessage(msg);
					break;
				
				case WHO_ARBITRATE_HANDLE_DRAWBACK:
					// 平台仲裁
					msg = InviteDetailActivity.handler.obtainMessage();
					msg.arg1 = 1;
					msg.what = InviteDetailActivity.WHAT_ARBITRATE;
					InviteDetailActivity.handler.sendMessage(msg);
					break;
					
				case WHO_DRAWBACK_SUCCESS:
					// 退款成功
					msg = InviteDetailActivity.handler.obtainMessage();
					msg.arg1 = 1;// 成功
					msg.what = InviteDetailActivity.WHAT_DRAWBACK;
					InviteDetailActivity.handler.sendMessage(msg);
					break;
					
				case WHO_PREPAY_SUCCESS:
					// 预付款成功
					msg = PrepayActivity.handler.obtainMessage();
					msg.what = 501;
					msg.arg1 = 1;
					PrepayActivity.handler.sendMessage(msg);
					break;
					
				case WHO_INVITE_TA:
					// 邀请他
					msg = InviteTa.handler.obtainMessage();
					msg.arg1 = 1;// 同意
					// InviteTa and InviteThem each receive a what constant from their own class,
					// with arg1 1.
					msg.what = InviteTa.WHAT_INVITE_TA;
					InviteTa.handler.sendMessage(msg);
					break;
					
				case WHO_INVITE_THEM:
					// 邀请他们
					msg = InviteThem.handler.obtainMessage();
					msg.arg1 = 1;// 同意
					msg.what = InviteThem.WHAT_INVITE_THEM;
					InviteThem.handler.sendMessage(msg);
					break;
					
				case WHO_AUCTION_PAY_SUCCESS:
					msg = AuctionPayActivity.handler.obtainMessage();
					// what is the literal 101, not a named constant, so AuctionPayActivity's
					// handler must match this raw value.
					msg.what = 101;
					msg.arg1 = 1;
					AuctionPayActivity.handler.sendMessage(msg);
					break;
				}
			}
		}
		
	}
}
