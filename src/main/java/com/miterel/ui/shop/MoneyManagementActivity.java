/*
 * Shows a shop's money figures and leads to the recharge, withdrawal and record screens.
 * requestMyInfo shows a progress dialog and starts two NetWorkTask requests, tag 276 for account
 * totals and tag 234 for withdrawal details, both sent with the user's uid and the shop id stored
 * in pref. bindData stores each response, and for 276 it also refreshes the screen through
 * initView. The withdrawal fields from 234 and the allowWithdral flag from 276 decide which screen
 * withdraw opens. A static Handler lets other code ask for a re-fetch or the authentication
 * screen, and RESULT_OK from recharge or withdrawal also triggers a re-fetch.
 */
package com.miterel.ui.shop;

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
 * 金额管理
 */
public class MoneyManagementActivity extends KYMenuActivity {

    private RiseNumberTextView tv_balance,tv_incomeToday;
    private TextView tv_rechargeSum,tv_withdrawSum,tv_incomeSum,tv_paySum;

    private String sumRecharge,sumWithdraw;
    /**
     * Message codes the static handler acts on; being public and static, other classes can send
     * them.
     */
    public static int updateWithdrawInfo = 101;
    public static int updateAccountInfo = 102;
    /**
     * Stays 0 until a tag 234 response sets it, and withdraw treats 0 as no bound account.
     */
    private int bindId;
    private String payee;
    private String account;
    private String bank;
    private int idSt;
    private int tp;
    private String tip;
    private int min;
    private int max;
    private String ps;
    private KYShopInfo kyShopInfo;
    private final int requestCode_recharge = 100;//充值requestCode;
    private final int requestCode_withdraw=101;//提现requestCode

    /**
     * Passed as the "balance" extra to the recharge and withdrawal screens.
     */
    private double value_cash = 0;//账户金额
    /**
     * Start value for the balance animation; it is set to value_cash once an animation ends, so
     * the next refresh counts up or down from the figure last shown.
     */
    private double value_cashHist = 0;//历史账户金额
    private boolean isFirst = true;//是否是第一次操作
    /**
     * Reassigned in each onCreate, so code outside this class reaches the handler of the most
     * recently created instance.
     */
    public static Handler handler;
    private KYUserInfo info;
    /**
     * Set from the tag 276 response; when true, withdraw skips the authentication level check.
     */
    private boolean allowWithdral = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.MoneyManagement_title);
        hideNextBtn();
        findView();
        requestMyInfo();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 23 opens PersonalAuthentication with the application's current user
                // info, the same screen the dialog in showTipLevelDialog leads to.
                if(msg.what== 23){//跳转认证
                    KYApplication kyApplication = (KYApplication) getApplication();
                    KYUserInfo info  =  kyApplication.getCurrentKYUserInfo();
                    startActivity(new Intent(MoneyManagementActivity.this, PersonalAuthentication.class).putExtra("kyUserInfo", info));
                }else if(msg.what==updateWithdrawInfo){//更新提现信息
                    requestData_withdrawInfo();
                }else if(msg.what==updateAccountInfo){
                    requestMyInfo();
                }
            }
        };
    }
    /**
     * 充值
     * @param v
     */
    public void recharge(View v){
            startActivityForResult(new Intent(this, Recharge.class).putExtra("balance", value_cash).putExtra("all", sumRecharge).putExtra("merchantsCharge", true), requestCode_recharge);
    }

    /**
     * 提现
     * @param v
     */
    public void withdraw(View v){
        // An auth level below 3 blocks withdrawal unless the shop response allowed it: auth 2 with
        // allowWithdral false shows the dialog, while auth 2 with true goes on to a withdrawal
        // screen.
        if(pref.getAuth()<3&&!allowWithdral){//判断认证等级
            showTipLevelDialog();
        }else{
            // With no binding (bindId 0), or with idSt equal to 3, the bind screen opens with the
            // current account and bank; otherwise the withdrawal screen receives the limits and
            // texts from the last tag 234 response.
            if (bindId == 0||idSt==3) {
                startActivityForResult(new Intent(this, ShopWithdrawCashBindActivity.class).putExtra("balance", value_cash).putExtra("account", account).putExtra("bank", bank).putExtra("bindId", bindId), requestCode_withdraw);
            } else {
                startActivityForResult(new Intent(this, ShopWithdrawCashActivity.class).putExtra("bindId", bindId).putExtra("payee", payee).putExtra("account", account).putExtra("balance", value_cash).putExtra("tp", tp).putExtra("tip", tip).putExtra("min", min).putExtra("max", max).putExtra("ps", ps).putExtra("bank", bank), requestCode_withdraw);
            }
        }
    }

    /**
     * 充值记录
     */
    public void rechargeRecord(View v){
        startActivity(new Intent(this, RechargeRecord.class).putExtra("isFromShop",true));
    }

    /**
     * 提现记录
     */
    public void withdrawRecord(View v){
        startActivity(new Intent(this,WithdrawCashRecord.class).putExtra("isFromShop",true));
    }

    /**
     * 收入记录
     */
    public void incomeRecord(View v){
        startActivity(new Intent(this,IncomeRecordActivity.class));
    }

    /**
     * 消费记录
     */
    public void payRecord(View v){
        startActivity(new Intent(this,PayRecordActivity.class));
    }

    public void showTipLevelDialog(){
        KYApplication kyApplication = (KYApplication) getApplication();
        // Kept in a field so the dialog's click listener can pass it on.
        info  =  kyApplication.getCurrentKYUserInfo();
        new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(getString(R.string.personVault_tip1)).setPositiveButton(getString(R.string.personVault_tip2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MoneyManagementActivity.this, PersonalAuthentication.class).putExtra("kyUserInfo", info));
            }
        }).setNegativeButton(R.string.str_cancel, null).create().show();
    }

    private void initView(){

         sumRecharge =  KYUtils.numberFormat.format(kyShopInfo.getRecharge());
         sumWithdraw =  KYUtils.numberFormat.format( kyShopInfo.getWithdrawal());
         tv_rechargeSum.setText(sumRecharge);
         tv_withdrawSum.setText(sumWithdraw);
        // The cash amount is formatted and then parsed back, so value_cash carries the same
        // rounding the screen shows; this depends on numberFormat producing text that
        // Double.parseDouble accepts, for example without grouping separators.
        value_cash = Double.parseDouble(KYUtils.numberFormat.format(kyShopInfo.getCash()));
        // The first load shows the balance directly, and later loads animate with a duration of
        // 1000 from the previous balance, e.g. from 50.00 up to 80.00 after a recharge of 30.
        if(isFirst==true){//第一次操作
            tv_balance.setText(KYUtils.numberFormat.format(value_cash));
             value_cashHist = value_cash;
            isFirst = false;
        }else{
            tv_balance.withFromNumber((float) value_cashHist);
            tv_balance.withNumber((float) value_cash);
            tv_balance.setDuration(1000);
            tv_balance.start();
            // Registered after start(); value_cashHist only moves on when the animation ends, so a
            // refresh that arrives before then starts from the older figure again.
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
        tv_balance = (RiseNumberTextView)findViewById(R.id.tv_balance);
        tv_incomeToday = (RiseNumberTextView)findViewById(R.id.tv_incomeToday);
        tv_incomeSum = (TextView)findViewById(R.id.tv_incomeSum);
        tv_paySum = (TextView)findViewById(R.id.tv_paySum);
         tv_rechargeSum = (TextView)findViewById(R.id.tv_rechargeSum);
        tv_withdrawSum = (TextView)findViewById(R.id.tv_withdrawSum);
    }

    /**
     * 请求用户自己信息
     */
    private void requestMyInfo(){
        // One dialog covers both requests, but in bindData only the tag 276 branch sends the close
        // message.
        this.showDialog(DIALOG_PROGRESS_ID);
        requestData_account();//获取账户信息
        requestData_withdrawInfo();//获取用户提现信息
    }

    private void requestData_account() {
        NetWorkTask task = new NetWorkTask();
        task.execute(this, 276, pref.getUserUid(),pref.getShopId(), kyHandler);
    }

    private void requestData_withdrawInfo() {
        NetWorkTask task = new NetWorkTask();
        task.execute(this, 234, pref.getUserUid(),pref.getShopId(), kyHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&(requestCode==requestCode_recharge||requestCode==requestCode_withdraw)){//充值或提现后重新请求账户信息
            requestMyInfo();
        }
    }

    @Override
    public void bindData(int tag, Object object) {
        if(tag== 276){//请求账户信息
            // A null or differently typed response keeps the previous figures and flag; the close
            // message below is sent either way.
            if (object != null&&object instanceof KYShopInfo) {
                kyShopInfo = (KYShopInfo)object;
                if(kyShopInfo!=null) {
                    allowWithdral = kyShopInfo.isAllowWithdral();
                    initView();
                }
            }
            kyHandler.sendEmptyMessage(5);//关闭等待框
        }else if(tag== 234){//获取提现信息
            // All withdrawal fields are overwritten together from a single response; this branch
            // sends no close message and leaves the dialog to the tag 276 response.
            if (object != null&&object instanceof KYWithdrawCash) {
                KYWithdrawCash result = (KYWithdrawCash)object;
                if(result!=null) {
                    payee = result.getPayee();
                    account = result.getAccount();
                    bindId = result.getBindId();
                    tp = result.getTp();
                    tip = result.getTip();
                    ps = result.getPs();
                    min = result.getMin();
                    max = result.getMax();
                    bank = result.getBank();
                    idSt = result.getIdSt();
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

    @Override
    protected View getCenterView() {

        return inflater.inflate(R.layout.activity_money_management, null);

    }
}
