/*
 * Shows the user's wallet screen: money totals and a cash balance fetched from the network, plus
 * buttons that open recharge, withdrawal, record, gift and coin screens. onCreate looks up the
 * views, then requestMyInfo sends two NetWorkTask requests tagged 103 (user info) and 234
 * (withdraw account info). Results arrive through bindData, which caches the withdrawal fields and
 * calls initView to fill the text views. Child screens started for a result trigger a full refresh
 * when they return RESULT_OK. The static handler lets other code ask this screen to open
 * authentication, reload withdraw info, or reload everything.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.RiseNumberTextView;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.KYWithdrawCash;
import com.miterel.ui.personal.PersonalAuthentication;
import com.miterel.ui.vault.GetFreeTiyanjin;
import com.miterel.ui.vault.MyGift;
import com.miterel.ui.vault.MyKuaiyueMoney;
import com.miterel.ui.vault.Recharge;
import com.miterel.ui.vault.RechargeRecord;
import com.miterel.ui.vault.WithdrawCash;
import com.miterel.ui.vault.WithdrawCashBind;
import com.miterel.ui.vault.WithdrawCashRecord;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

@SuppressLint("HandlerLeak")
public class PersonVault extends KYMenuActivity implements IBindData {

	/**
	 * Filled by initView in order: profit, recharge, withdrawal, donate, animated cash, a fixed
	 * zero, KYB count and props count.
	 */
	private TextView tv_value1;
	private TextView tv_value2;
	private TextView tv_value3;
	private TextView tv_value4;
	private RiseNumberTextView tv_value5;
	private TextView tv_value6;
	private TextView tv_value7;
	private TextView tv_value8;

	private Button btn_recharge;
	private Button btn_withdrawCash;
	private Button btn_back;

	private TextView tv_rechargeRecord;
	private TextView tv_withdrawCashRecord;
	private TextView tv_getFree;
	private TextView tv_kuaiyueMoney;
	private TextView tv_gift;

	private KYUserInfo kyUserInfo;

	/**
	 * Each child screen gets its own code, but onActivityResult treats all four alike and reloads
	 * everything.
	 */
	private final int requestCode_recharge = 100;
	private final int requestCode_withdraw = 101;
	private final int requestCode_KYB = 102;
	private final int requestCode_gift = 103;

	/**
	 * KYB count from the latest user info, passed to MyKuaiyueMoney as the "KYB" extra.
	 */
	private int KYB = 0;

	/**
	 * Formatted copies of the shown values; value2 is also sent to Recharge as the "all" extra.
	 */
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	private String value6;
	private String value7;
	private String value8;

	/**
	 * value_cash is the current balance; value_cashHist is where the next count-up animation
	 * starts; isFirst makes the first load show the number without animating.
	 */
	private double value_cash = 0;
	private double value_cashHist = 0;
	private boolean isFirst = true;
	/**
	 * Server-given flag that lets withdrawal skip the authentication level check.
	 */
	private boolean allowWithdral = false;

	/**
	 * Filled from the tag 234 result; a bindId above zero routes the withdraw button to
	 * WithdrawCash with all these extras, otherwise to WithdrawCashBind.
	 */
	private int bindId; // 绑定标识
	private String payee; // 户名
	private String account; // 账号
	private int tp; // 提现类型
	private String tip; // 提现提示操作
	private int min; // 最小提现金额
	private int max; // 最大提现金额
	private String ps; // 提现说明
	private String bank; // 银行名字
	/**
	 * Held as a field so the dialog's button listener can pass it on later.
	 */
	private KYUserInfo info;

	/**
	 * Static and replaced on each onCreate, so messages go to the newest instance; updateZh and
	 * updateVault are its message codes, 24 and 25.
	 */
	public static Handler handler;
	public static int updateZh = 24;
	public static int updateVault = 25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_vault);
		// Views must be found before the requests, because their results reach initView, which
		// writes to these views.
		findView();
		requestMyInfo();

		btn_recharge.setOnClickListener(new MyClickListener());
		btn_withdrawCash.setOnClickListener(new MyClickListener());

		tv_rechargeRecord.setOnClickListener(new MyClickListener());
		tv_withdrawCashRecord.setOnClickListener(new MyClickListener());
		tv_getFree.setOnClickListener(new MyClickListener());
		tv_kuaiyueMoney.setOnClickListener(new MyClickListener());
		tv_gift.setOnClickListener(new MyClickListener());

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Code 23 opens authentication with the application's current user, updateZh reloads only
		// withdraw info, and updateVault reloads both requests.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 23: open the authentication page
				if (msg.what == 23) {
					KYApplication kyApp = (KYApplication) getApplication();
					KYUserInfo kyUserInfo = kyApp.getCurrentKYUserInfo();
					startActivity(new Intent(PersonVault.this,
							PersonalAuthentication.class).putExtra("kyUserInfo",
							kyUserInfo));
				} else if (msg.what == updateZh) {
					requestWithdrawInfo();
				} else if (msg.what == updateVault) {
					requestMyInfo();
				}
			}
		};
	}

	/**
	 * One class serves every clickable view, choosing the action by comparing the clicked view
	 * with each field.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btn_recharge) {
				startActivityForResult(
						new Intent(PersonVault.this, Recharge.class).putExtra(
								"balance", value_cash).putExtra("all", value2),
						requestCode_recharge);
			} else if (v == btn_withdrawCash) {

				// Withdrawal needs an auth level of at least 3 unless allowWithdral is set: level
				// 2 with the flag false shows the dialog, level 2 with it true goes on.
				if (pref.getAuth() < 3 && !allowWithdral) {
					showTipLevelDialog();
				} else {

					if (bindId > 0) {

						startActivityForResult(
								new Intent(PersonVault.this,
										WithdrawCash.class).putExtra("bindId",
										bindId).putExtra("payee", payee)
										.putExtra("account", account)
										.putExtra("balance", value_cash)
										.putExtra("tp", tp)
										.putExtra("tip", tip)
										.putExtra("min", min)
										.putExtra("max", max)
										.putExtra("ps", ps)
										.putExtra("bank", bank),
								requestCode_withdraw);

					} else {
						startActivityForResult(
								new Intent(PersonVault.this,
										WithdrawCashBind.class).putExtra(
										"balance", value_cash).putExtra(
										"firstbaind", true),
								requestCode_withdraw);
					}
				}
			} else if (v == tv_rechargeRecord) {
				startActivity(new Intent(PersonVault.this, RechargeRecord.class));
			} else if (v == tv_withdrawCashRecord) {
				startActivity(new Intent(PersonVault.this,
						WithdrawCashRecord.class));
			} else if (v == tv_getFree) {
				startActivity(new Intent(PersonVault.this,
						GetFreeTiyanjin.class));
			} else if (v == tv_kuaiyueMoney) {
				startActivityForResult(
						new Intent(PersonVault.this, MyKuaiyueMoney.class)
								.putExtra("KYB", KYB), requestCode_KYB);
			} else if (v == tv_gift) {
				startActivityForResult(
						new Intent(PersonVault.this, MyGift.class),
						requestCode_gift);
			}
		}
	}

	/**
	 * Reads the current user from the application and offers to open the authentication screen
	 * with it; cancel just closes.
	 */
	public void showTipLevelDialog() {
		KYApplication kyApp = (KYApplication) getApplication();
		info = kyApp.getCurrentKYUserInfo();
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(getString(R.string.personVault_tip1))
				.setPositiveButton(getString(R.string.personVault_tip2),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(PersonVault.this,
										PersonalAuthentication.class)
										.putExtra("kyUserInfo", info));
							}
						})
				.setNegativeButton(R.string.str_cancel, null).create().show();
	}

	/**
	 * Requires kyUserInfo to be set; only bindData calls it, after a tag 103 result.
	 */
	private void initView() {

		KYB = kyUserInfo.getKYB();

		value1 = KYUtils.numberFormat.format(kyUserInfo.getProfit());
		value2 = KYUtils.numberFormat.format(kyUserInfo.getRecharge());
		value3 = KYUtils.numberFormat.format(kyUserInfo.getWithdrawal());
		value4 = KYUtils.numberFormat.format(kyUserInfo.getDonate());

		value6 = KYUtils.numberFormat.format(0);
		value7 = KYB + "";
		value8 = kyUserInfo.getProps() + "";

		tv_value1.setText(value1);
		tv_value2.setText(value2);
		tv_value3.setText(value3);
		tv_value4.setText(value4);
		tv_value6.setText(value6);
		tv_value7.setText(value7);
		tv_value8.setText(value8);

		// The balance is parsed back from its formatted text, so the animated number has the same
		// precision as the text shown.
		value_cash = Double.parseDouble(KYUtils.numberFormat.format(kyUserInfo
				.getCash()));
		// Example: balance goes from 100 to 150 on a later load, so the view counts up from 100 to
		// 150 over one second. value_cashHist moves to 150 only when the animation ends, so a
		// reload during the animation starts again from 100.
		if (isFirst) {
			tv_value5.setText(KYUtils.numberFormat.format(value_cash));
			value_cashHist = value_cash;
			isFirst = false;
		} else {
			tv_value5.withFromNumber((float) value_cashHist);
			tv_value5.withNumber((float) value_cash);
			tv_value5.setDuration(1000);// 设置动画时长
			tv_value5.start();
			tv_value5.setOnEnd(new RiseNumberTextView.EndListener() {
				@Override
				public void onEndFinish() {// 动画结束后回调
					value_cashHist = value_cash;
				}
			});
		}
	}

	private void findView() {
		tv_value1 = (TextView) findViewById(R.id.tv_value1);
		tv_value2 = (TextView) findViewById(R.id.tv_value2);
		tv_value3 = (TextView) findViewById(R.id.tv_value3);
		tv_value4 = (TextView) findViewById(R.id.tv_value4);
		tv_value5 = (RiseNumberTextView) findViewById(R.id.tv_value5);
		tv_value6 = (TextView) findViewById(R.id.tv_value6);
		tv_value7 = (TextView) findViewById(R.id.tv_value7);
		tv_value8 = (TextView) findViewById(R.id.tv_value8);

		tv_rechargeRecord = (TextView) findViewById(R.id.tv_rechargeRecord);
		tv_withdrawCashRecord = (TextView) findViewById(R.id.tv_withdrawCashRecord);
		tv_getFree = (TextView) findViewById(R.id.tv_getFree);
		tv_kuaiyueMoney = (TextView) findViewById(R.id.tv_kuaiyueMoney);
		tv_gift = (TextView) findViewById(R.id.tv_gift);

		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_withdrawCash = (Button) findViewById(R.id.btn_withdrawCash);

		btn_back = (Button) findViewById(R.id.btn_back);
	}

	/**
	 * Shows the progress dialog, which bindData dismisses when the tag 103 result comes back, then
	 * also reloads withdraw info.
	 */
	private void requestMyInfo() {

		showDialog(DIALOG_PROGRESS_ID);
		// 103: personal info request
		new NetWorkTask()
				.execute(PersonVault.this,
						103,
						pref.getUserUid(), kyHandler);

		requestWithdrawInfo();

	}

	/**
	 * Can run alone through the updateZh message, without the progress dialog or a user info
	 * reload.
	 */
	private void requestWithdrawInfo() {
		// 234: withdraw account info request
		new NetWorkTask().execute(PersonVault.this,
				234, pref.getUserUid(), 0,
				kyHandler);
	}

	/**
	 * Empty overrides: the base class's back and next hooks do nothing here.
	 */
	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	/**
	 * Inflates the same layout that onCreate sets as content.
	 */
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_person_vault, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens cause no reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_recharge:
			case requestCode_KYB:
			case requestCode_gift:
			case requestCode_withdraw:
				requestMyInfo();
				break;

			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {

		// Tag 103 carries user info; the loading dialog is dismissed even if the object is missing
		// or of another type.
		if (tag == 103) {
			if (object != null && object instanceof KYUserInfo) {
				kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					// Set before initView so the withdraw button's check uses the newly loaded
					// flag.
					allowWithdral = kyUserInfo.getAllowWithdral();
					initView();
				}
			}
			// 5: dismiss the loading dialog
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 234) {

			// A missing or wrong-typed result leaves the previous withdrawal fields, and the
			// screen they route to, unchanged.
			if (object != null && object instanceof KYWithdrawCash) {

				KYWithdrawCash result = (KYWithdrawCash) object;
				if (result != null) {
					payee = result.getPayee();
					account = result.getAccount();
					bindId = result.getBindId();
					tp = result.getTp();
					tip = result.getTip();
					ps = result.getPs();
					min = result.getMin();
					max = result.getMax();
					bank = result.getBank();

				}
			}
		}
	}
}
