/*
 * Shows a shop's funds: balance, today's income, total profit and outcome, and total recharge and
 * withdrawal. requestMyInfo shows a progress dialog and sends two requests: tag 276 for the
 * account figures and tag 234 for the bound withdrawal account. bindData stores each result, and
 * the 276 result refreshes the views through initView. The fields stored from 234 decide which
 * screen the withdraw button opens and are passed on to it. The static handler, set in onCreate,
 * lets other code re-run either request, or open PersonalAuthentication, by message code.
 */
package com.miterel.ui.shop.management;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.RiseNumberTextView;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.KYWithdrawCash;
import com.miterel.ui.personal.PersonalAuthentication;
import com.miterel.ui.vault.Recharge;
import com.miterel.ui.vault.RechargeRecord;
import com.miterel.ui.vault.ShopWithdrawCashActivity;
import com.miterel.ui.vault.ShopWithdrawCashBindActivity;
import com.miterel.ui.vault.WithdrawCashRecord;
import com.miterel.util.NetWorkTask;

/**
 * 商家资金管理
 *
 */
public class MoneyManagementActivity extends KYMenuActivity {

    private RiseNumberTextView tv_balance;
    private RiseNumberTextView tv_incomeToday;
    private TextView tv_incomeSum;
    private TextView tv_paySum;

    /**
     * Both request codes make onActivityResult reload the figures when the started screen returns
     * RESULT_OK.
     */
    private final int requestCode_recharge = 100;
    private final int requestCode_withdraw = 101;

    private String sumRecharge;
    private TextView tv_rechargeSum;
    private String sumWithdraw;
    private TextView tv_withdrawSum;

    private KYShopInfo kyShopInfo;
    /**
     * Balance as rounded by KYUtils.numberFormat; passed as "balance" to the recharge and withdraw
     * screens.
     */
    private double value_cash = 0;//余额
    /**
     * Balance the animation starts from; it takes the value of value_cash only when an animation
     * ends.
     */
    private double value_cashHist = 0;
    private boolean isFirst = true; //为了余额动画

    /**
     * 0 until a 234 response sets it, so a withdraw tap that passes the level check before then
     * opens the bind screen.
     */
    private int bindId;
    private String payee;
    private String account;
    private String bank;
    private int tp;
    private String tip;
    private String ps;
    private int min;
    private int max;
    /**
     * Taken from the 276 response; false until then, so only the auth level decides the first
     * check.
     */
    private boolean allowWithdral = false;
    private int idSt;
    private KYUserInfo info;

    /**
     * Static so other classes can post to it; it points at the most recently created instance.
     * Message 23 opens PersonalAuthentication with the current user, updateWithdrawInfo reloads
     * only the withdrawal account, and updateAccountInfo reloads both.
     */
    public static Handler handler;
    /**
     * Shares the value 101 with requestCode_withdraw, but the two travel separate paths: this one
     * as a message code, that one as an activity request code.
     */
    public static int updateWithdrawInfo = 101;
    public static int updateAccountInfo = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.MoneyManagement_title);
        hideNextBtn();
        findView();
        requestMyInfo();
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 23) {
                    KYApplication application = (KYApplication) getApplication();
                    KYUserInfo info = application.getCurrentKYUserInfo();
                    startActivity(new Intent(MoneyManagementActivity.this, PersonalAuthentication.class).putExtra("kyUserInfo", info));
                }else if (msg.what == updateWithdrawInfo) {
                    requestData_withdrawInfo();
                }else if (msg.what == updateAccountInfo) {
                    requestMyInfo();
                }
            }
        };
    }
    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_money_management, null);
    }

    /** 充值*/
    public void recharge(View view){
        // sumRecharge is still null if this is tapped before the first 276 response.
        startActivityForResult(new Intent(MoneyManagementActivity.this, Recharge.class)
                .putExtra("balance", value_cash).putExtra("all",sumRecharge).putExtra("merchantsCharge",true),requestCode_recharge);
    }
    /** 提现*/
    public void withdraw(View view){
        // Three cases. A user with auth below 3 gets the level dialog unless allowWithdral is set.
        // Otherwise, no bound account (bindId 0) or idSt 3 opens the bind screen, and any other
        // state opens the withdraw screen with the stored account and limits. Example: auth 2,
        // allowWithdral true, bindId 5 and idSt 1 go straight to ShopWithdrawCashActivity.
        if(pref.getAuth() < 3 && !allowWithdral) showTipLevelDialog();
        else if (bindId == 0||idSt == 3){
            startActivityForResult(new Intent(MoneyManagementActivity.this, ShopWithdrawCashBindActivity.class)
                    .putExtra("balance", value_cash)
                    .putExtra("account",account)
                    .putExtra("bank",bank)
                    .putExtra("bindId",bindId), requestCode_withdraw);
        }
        else startActivityForResult(new Intent(MoneyManagementActivity.this, ShopWithdrawCashActivity.class)
                .putExtra("bindId",bindId).putExtra("payee",payee).putExtra("account",account).putExtra("balance", value_cash)
                .putExtra("tp",tp).putExtra("tip",tip).putExtra("min",min).putExtra("max",max).putExtra("ps",ps)
                .putExtra("bank",bank),requestCode_withdraw);
    }

    /** 充值记录*/
    public void rechargeRecord(View view){startActivity(new Intent(MoneyManagementActivity.this, RechargeRecord.class).putExtra("isFromShop",true));}
    /** 提现记录*/
    public void withdrawRecord(View view){startActivity(new Intent(MoneyManagementActivity.this, WithdrawCashRecord.class).putExtra("isFromShop",true));}
    /** 收款记录*/
    public void incomeRecord(View view){startActivity(new Intent(MoneyManagementActivity.this, IncomeRecordActivity.class));}
    /** 消费记录*/
    public void payRecord(View view){startActivity(new Intent(MoneyManagementActivity.this, PayRecordActivity.class));}

    public void showTipLevelDialog() {
        KYApplication application = (KYApplication)this.getApplication();
        // Read when the dialog is shown and kept in the field, so the positive button passes that
        // same user info.
        info= application.getCurrentKYUserInfo();
        new AlertDialog.Builder(this).setTitle(R.string.tip)
                .setMessage(getString(R.string.personVault_tip1))
                .setPositiveButton(getString(R.string.personVault_tip2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MoneyManagementActivity.this, PersonalAuthentication.class).putExtra("kyUserInfo", info));
                    }
                }).setNegativeButton(R.string.str_cancel, null).create().show();
    }

    private void initView(){
        sumRecharge = KYUtils.numberFormat.format(kyShopInfo.getRecharge());
        sumWithdraw = KYUtils.numberFormat.format(kyShopInfo.getWithdrawal());
        tv_rechargeSum.setText(sumRecharge);
        tv_withdrawSum.setText(sumWithdraw);

        // Parsing the formatted text makes value_cash equal the rounded figure on screen rather
        // than the raw value.
        value_cash = Double.parseDouble(KYUtils.numberFormat.format(kyShopInfo.getCash()));
        // The first load writes the balance directly, and later loads animate from the previous
        // balance. Example: 100 is shown, a recharge returns RESULT_OK and the new cash is 150, so
        // the view counts from 100 to 150 over 1000 ms.
        if (isFirst) {
            tv_balance.setText(KYUtils.numberFormat.format(value_cash));//余额
            value_cashHist = value_cash;
            isFirst = false;
        } else {
            tv_balance.withFromNumber((float) value_cashHist);
            tv_balance.withNumber((float) value_cash);
            tv_balance.setDuration(1000);
            tv_balance.start();
            // value_cashHist moves to the new value only when the animation finishes, so a refresh
            // that arrives earlier animates from the older balance again.
            tv_balance.setOnEnd(new RiseNumberTextView.EndListener() {
                @Override
                public void onEndFinish() {
                    value_cashHist = value_cash;
                }
            });
        }
        tv_incomeToday.setText(KYUtils.numberFormat.format(kyShopInfo.getIncomeToday()));
        tv_incomeSum.setText(KYUtils.numberFormat.format(kyShopInfo.getProfit()));
        tv_paySum.setText(KYUtils.numberFormat.format(kyShopInfo.getOutcome()));
    }

    private void findView(){
        tv_balance = (RiseNumberTextView) findViewById(R.id.tv_balance);
        tv_incomeToday = (RiseNumberTextView) findViewById(R.id.tv_incomeToday);
        tv_incomeSum = (TextView) findViewById(R.id.tv_incomeSum);
        tv_paySum = (TextView) findViewById(R.id.tv_paySum);
        tv_rechargeSum = (TextView) findViewById(R.id.tv_rechargeSum);
        tv_withdrawSum = (TextView) findViewById(R.id.tv_withdrawSum);
    }

    /** 请求账户信息以及绑定提现账号信息*/
    private void requestMyInfo(){
        // One dialog covers both requests; the 276 branch of bindData sends message 5 to kyHandler
        // after handling its result.
        showDialog(DIALOG_PROGRESS_ID);
        requestData_account();
        requestData_withdrawInfo();
    }
    /** 请求账户信息*/
    private void requestData_account(){
        new NetWorkTask().execute(this, 276, pref.getUserUid(),pref.getShopId(), kyHandler);
    }
    /** 请求提现账号信息*/
    private void requestData_withdrawInfo(){
        new NetWorkTask().execute(this, 234, pref.getUserUid(),pref.getShopId(), kyHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results for other request codes, leave the figures unchanged.
        if (resultCode == RESULT_OK && (requestCode == requestCode_recharge || requestCode == requestCode_withdraw)) {
            requestMyInfo();
        }
    }

    @Override
    public void bindData(int tag, Object object) {
        if (tag == 276) {
            if (object != null && object instanceof KYShopInfo) {
                kyShopInfo = (KYShopInfo) object;
                if(kyShopInfo != null){
                    allowWithdral = kyShopInfo.isAllowWithdral();
                    initView();
                }
            }
            // Runs for every 276 response, whether or not it parsed as a KYShopInfo.
            kyHandler.sendEmptyMessage(5);
        }else if(tag == 234){
            // A null or unexpected 234 result keeps the account fields stored earlier.
            if (object != null && object instanceof KYWithdrawCash) {
                KYWithdrawCash kyWithdrawCash = (KYWithdrawCash) object;
                if(kyWithdrawCash != null){
                    payee = kyWithdrawCash.getPayee();
                    account = kyWithdrawCash.getAccount();
                    bindId = kyWithdrawCash.getBindId();
                    tp = kyWithdrawCash.getTp();
                    tip = kyWithdrawCash.getTip();
                    ps = kyWithdrawCash.getPs();
                    min = kyWithdrawCash.getMin();
                    max = kyWithdrawCash.getMax();
                    bank = kyWithdrawCash.getBank();
                    idSt = kyWithdrawCash.getIdSt();
                }
            }
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void next() {
    }
}
