/*
 * Lets the user pay for one invitation or a batch of them, optionally offsetting part of the cost
 * with tiyanjin capped at a tenth of the cost. onCreate wires the clicks and requests the user's
 * info (tag 103). bindData stores the balance and calls initView, which reads the intent extras,
 * works out the usable tiyanjin and shows either the pay layout or the not-enough layout. Paying
 * sends tag 36 for a single invitation or 191 for a list, and a success reply shows a tip dialog
 * or opens MyInviteForRPActivity. Returning from Recharge with RESULT_OK repeats the info request,
 * so the layout is rebuilt from the new balance.
 */
package com.miterel.ui.invite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.ui.page.InviteFrame;
import com.miterel.ui.vault.GetFreeTiyanjin;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 支付页面
 */
public class PayActivity extends KYMenuActivity implements IBindData {

	private TextView tv_tip1;
	private TextView tv_tip2;
	private ImageView iv_img;

	// 够钱的布局
	private LinearLayout layout_pay;
	private TextView tv_currentBalance_pay;
	private TextView tv_cost_pay;// 费用
	private TextView tv_tiyanjin_pay;
	private TextView tv_costInFact;// 实际费用：
	/**
	 * Each tap flips isCheck; the 0/1 here is the type value that requestData sends.
	 */
	private ImageView iv_check;// 使用或者不使用体验金 0不使用，1使用
	private ImageButton imgBtn_ok;

	// 钱不够的布局
	private LinearLayout layout_notEnough;
	private LinearLayout layout_recharge;
	private TextView tv_currentBalance_recharge;
	private TextView tv_cost_recharge;
	private TextView tv_tiyanjin_notEnough;
	private Button btn_getTiyanjin;

	// 我的费用
	private double balance;// 余额
	private double all;// 总充值
	private KYUserInfo kyUserInfo;
	private double cost;// 费用
	/**
	 * Amount still owed after any tiyanjin is applied; the pay tap compares it against balance.
	 */
	private double costInFact;// 实际费用

	// 体验金=0元，表示没有，不能使用。
	private int tiyanjin_All = 0;// 体验金
	/**
	 * The smaller of tiyanjin_All and cost / 10, truncated to an int by initView.
	 */
	private int tiyanjin_canUse;// 能够使用的体验金

	/**
	 * Starts false, so no tiyanjin is sent unless the user taps iv_check first.
	 */
	private boolean isCheck = false; // false 不使用体验金，true 使用体验金
	private boolean isCanGetTiyanjin = false;// 能否领取体验金
	private TipDialog tipDialog; // 对话框

	private String nikename;
	/**
	 * 0 when the "invitId" extra is absent, which makes initView look for the "invitIds" list.
	 */
	private int invitId;// 邀约ID
	private ArrayList<Integer> invitIds;// 多为人的id;
	/**
	 * Stays true unless a non-empty invitIds list arrives; it chooses between tag 36 and tag 191.
	 */
	private boolean isSinglePeople = true;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set true while this page is created; onStop and onDestroy set it back to false.
		KYUtils.isshow_push = true;
		hideNextBtn();//右上角不显示按钮
		setTopTitle(R.string.payTitle);
		findView();
		// The layouts stay unfilled until the 103 reply arrives, because initView runs only from
		// bindData.
		requestMyInfo();

		imgBtn_ok.setOnClickListener(new MyCliceListener());// 立即支付
		layout_recharge.setOnClickListener(new MyCliceListener());// 充值

		iv_check.setOnClickListener(new MyCliceListener());// 是否用体验金

		btn_getTiyanjin.setOnClickListener(new MyCliceListener());// 去拿体验金

		tipDialog = new TipDialog(this, pref);// 对话框
		
		// Replaces the static handler. Other code can send WHAT_PAY with arg1 1 to close this page
		// with RESULT_OK; any other what or arg1 value is ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==WHAT_PAY){
					if(msg.arg1==1){
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		};
	}
	
	/**
	 * Static, so it points at the handler of the most recently created PayActivity.
	 */
	public static Handler handler;
	public static final int WHAT_PAY = 501;
	
	
	private void requestMyInfo() {
		showProgressDialog();
		new NetWorkTask().execute(this, 103,
				pref.getUserUid(), kyHandler);
	}

	private void initView() {
		// The extras are read again on every 103 reply, including the one after a recharge.
		nikename = getIntent().getStringExtra("name");
		invitId = getIntent().getIntExtra("invitId", 0);
		if (invitId == 0) {
			// 多人
			invitIds = getIntent().getIntegerArrayListExtra("invitIds");
			if (invitIds != null && invitIds.size() > 0) {
				isSinglePeople = false;
			}
		}
		// Defaults to 0 when the "cost" extra is missing.
		cost = getIntent().getDoubleExtra("cost", 0);

		// 可以使用的体验金===(实际花费/10==>v)，当体验金没有那么多时，就按实际的。否则按v算。
		if ((cost / 10) < tiyanjin_All) {
			tiyanjin_canUse = (int) (cost / 10);// 能够使用最大体验金
		} else {
			tiyanjin_canUse = tiyanjin_All;
		}
		// 余额不足------布局
		if ((balance + (double) tiyanjin_canUse) < cost) {
			layout_pay.setVisibility(View.GONE);
			layout_notEnough.setVisibility(View.VISIBLE);

			tv_currentBalance_recharge.setText(new StringBuilder().append(
					KYUtils.numberFormat.format(balance)).append(
					getString(R.string.yuan)));
			tv_cost_recharge.setText(new StringBuilder().append(
					KYUtils.numberFormat.format(cost)).append(
					getString(R.string.yuan)));
			// 体验金
			tv_tiyanjin_notEnough.setText(new StringBuilder().append(KYUtils
					.numberFormat.format(tiyanjin_canUse)).append(getString(R.string.yuan)));
		}
		// 够------布局
		else {
			layout_notEnough.setVisibility(View.GONE);
			layout_pay.setVisibility(View.VISIBLE);

			tv_currentBalance_pay.setText(new StringBuilder().append(
					KYUtils.numberFormat.format(balance)).append(
					getString(R.string.yuan)));
			tv_cost_pay.setText(new StringBuilder().append(
					KYUtils.numberFormat.format(cost)).append(
					getString(R.string.yuan)));
			// 体验金
			tv_tiyanjin_pay.setText(new StringBuilder().append(KYUtils
					.numberFormat.format(tiyanjin_canUse)).append(getString(R.string.yuan)));
			// Here the usable tiyanjin is already subtracted; later taps on iv_check reset this to
			// cost or to cost minus tiyanjin_canUse.
			costInFact = cost - tiyanjin_canUse;
			tv_costInFact.setText(new StringBuilder().append(KYUtils
					.numberFormat.format(costInFact)).append(getString(R.string.yuan)));
		}
	}

	/**
	 * Holds no state and dispatches by comparing the clicked view with the fields; each of the
	 * four views gets its own instance.
	 */
	class MyCliceListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 支付过程
			if (v == imgBtn_ok) {
				// 实际费用比余额多时
				if (costInFact > balance) {
					KYUtils.showToast(PayActivity.this,
							getString(R.string.pay_tip1));
				} else {
					// A second tap within 5000 ms of the last request shows pay_tip2.
					// lastClickTime changes only when a request is sent, so those toasts do not
					// extend the wait.
					if (System.currentTimeMillis() - lastClickTime > 5 * 1000) {
						// 使用体验金
						if (isCheck) {
							// tiyanjin_canUse is an int and is widened to double for requestData.
							requestData(1, tiyanjin_canUse);
						}
						// 不使用体验金
						else {
							requestData(0, 0);
						}
						lastClickTime = System.currentTimeMillis();
					} else {
						KYUtils.showToast(PayActivity.this,
								getString(R.string.pay_tip2));
					}
				}

			}
			// 去充值
			else if (v == layout_recharge) {
				Intent intent = new Intent(PayActivity.this, Recharge.class);
				// Balance and total recharge travel as decimal strings; request code 1 is the one
				// onActivityResult checks.
				intent.putExtra("balance", new StringBuilder().append(balance)
						.toString());
				intent.putExtra("all",
						new StringBuilder().append(all).toString());
				startActivityForResult(intent, 1);
			}
			// 选择体验金
			else if (v == iv_check) {
				// Repeated taps alternate costInFact between cost and cost minus tiyanjin_canUse.
				isCheck = !isCheck;
				if (isCheck) {
					iv_check.setImageResource(R.drawable.ic_checked_yes);
					costInFact = cost - tiyanjin_canUse;
				} else {
					iv_check.setImageResource(R.drawable.ic_checked_no);
					costInFact = cost;
				}
				tv_costInFact
						.setText(new StringBuilder().append(costInFact));
			}
			// 去拿体验金
			else if (v == btn_getTiyanjin) {
				Intent intent = new Intent(PayActivity.this,
						GetFreeTiyanjin.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 请求服务器的数据 type 1 使用体验金 0 不使用体验金 tiyanjin 多少体验金
	 */
	private void requestData(int type, double tiyanjin) {
		showProgressDialog();
		// Tag 36 sends invitId and tag 191 sends the invitIds list. Both also carry the uid, type
		// and tiyanjin, and kyHandler routes the reply to bindData under the same tag.
		if (isSinglePeople) {
			// 邀请
			new NetWorkTask().execute(this, 36,
					pref.getUserUid(), invitId, type, tiyanjin, kyHandler);
		} else {
			// 批量邀请
			new NetWorkTask().execute(this, 191,
					pref.getUserUid(), invitIds, type, tiyanjin, kyHandler);
		}
	}

	/**
	 * Request code for MyInviteForRPActivity; any result from it closes this page with RESULT_OK.
	 */
	private final int requestCode_paySuccess = 100;

	private void findView() {
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		iv_img = (ImageView) findViewById(R.id.iv_img);

		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);
		tv_currentBalance_pay = (TextView) findViewById(R.id.tv_currentBalance_pay);
		tv_cost_pay = (TextView) findViewById(R.id.tv_cost_pay);
		tv_tiyanjin_pay = (TextView) findViewById(R.id.tv_tiyanjin_pay);
		tv_costInFact = (TextView) findViewById(R.id.tv_costInFact);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);

		layout_notEnough = (LinearLayout) findViewById(R.id.layout_notEnough);
		layout_recharge = (LinearLayout) findViewById(R.id.layout_recharge);
		tv_currentBalance_recharge = (TextView) findViewById(R.id.tv_currentBalance_not);
		tv_cost_recharge = (TextView) findViewById(R.id.tv_cost_not);
		tv_tiyanjin_notEnough = (TextView) findViewById(R.id.tv_tiyanjin_notEnough);
		btn_getTiyanjin = (Button) findViewById(R.id.btn_getTiyanjin);

		// 能领取体验金时显示领取按钮
		if (isCanGetTiyanjin) {
			btn_getTiyanjin.setVisibility(View.VISIBLE);
		} else {
			btn_getTiyanjin.setVisibility(View.GONE);
		}

		// One Spanned, the red first tip followed by the second tip, is shared by both tip views.
		Spanned tip = Html.fromHtml(new StringBuilder().append(
				KYUtils.changeTextColorToRed(getString(R.string.createInvite_tip01)))
				.append(getString(R.string.createInvite_tip02)).toString());
		tv_tip1.setText(tip);
		tv_tip2.setText(tip);

		KYUtils.loadImage(this, R.drawable.ic_ky_sorry, iv_img);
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
		return inflater.inflate(R.layout.activity_pay, null);
	}

	/**
	 * Time in ms of the last payment request sent; 0 lets the first tap through.
	 */
	private long lastClickTime = 0;// 防恶意点击

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from Recharge triggers a new fetch; cancelling leaves the current layout
		// as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 充值返回
			requestMyInfo();
		}
		// 支付成功后从我邀约的人返回
		else if (requestCode == requestCode_paySuccess) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		// 支付
		if (tag == 36) {
			if (object != null && object instanceof Boolean) {
				boolean result = (boolean) ((Boolean) object);
				if (result) {
					// ActivityPage's static fields are shared; payInviteSum counts successful
					// single payments made while isNeedSubmit is set.
					if (ActivityPage.isNeedSubmit) {
						ActivityPage.isPayInvite = true;
						ActivityPage.payInviteSum++;
						//友盟统计：付款邀约
						MobclickAgent.onEvent(this, "RPInvitePay");
						// Only the first counted payment opens MyInviteForRPActivity with the
						// invitId. Later ones show the same tip dialog as the unflagged path.
						if (ActivityPage.payInviteSum == 1) {
							startActivityForResult(
									new Intent(this, MyInviteForRPActivity.class)
											.putExtra("invitId", invitId),
									requestCode_paySuccess);
						} else {
							tipDialog.setName(nikename);
							// 101 here and 120 in the batch branch are passed as given to
							// showTipSuccessDialog, anchored to layout_title.
							tipDialog.showTipSuccessDialog(layout_title,
									101);
						}
					} else {
						tipDialog.setName(nikename);
						tipDialog.showTipSuccessDialog(layout_title,
								101);
					}
	
				}
			}
			// Message 5 is sent after every tag-36 reply, successful or not.
			kyHandler.sendEmptyMessage(5);
		}
		// 批量支付
		if (tag == 191) {
			if (object != null && object instanceof Boolean) {
				boolean result = (boolean) ((Boolean) object);
				if (result) {
					tipDialog.setName(nikename);
					tipDialog.showTipSuccessDialog(layout_title,
							120);
				}
			}
			kyHandler.sendEmptyMessage(5);
		}
		// 个人信息
		else if (tag == 103) {
			if (object != null && object instanceof KYUserInfo) {
				kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					balance = kyUserInfo.getCash();
					all = kyUserInfo.getRecharge();
					// The whole layout is rebuilt from the fresh balance each time, including
					// after a recharge.
					initView();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.isshow_push = false;
		// Posts LOGIN_SUCCESS and then REFRESH_TAB1 to InviteFrame's static handler, but only when
		// that handler exists.
		if (InviteFrame.handler != null) {
			InviteFrame.handler.sendEmptyMessage(InviteFrame.LOGIN_SUCCESS);
			InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB1);
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Only onCreate sets the flag back to true, so once the page has been stopped it stays
		// false, even if the page comes back.
		KYUtils.isshow_push = false;
	}
}
