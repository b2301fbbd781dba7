/*
 * Shows the details of one coupon for a shop and lets the user share it, stop it or delete it.
 * onCreate reads shopId and cid from the Intent and sends network request 303. bindData receives
 * the result as a KYCoupons, stores it and calls initData, which fills the views and calls
 * initLine to start up to two Timers. Each Timer posts a message every 30 ms to mHandler, which
 * widens its bar by 5 px until it reaches the target width and then cancels that Timer. The
 * stop/delete button opens a confirmation dialog that sends request 291 or 293, and bindData
 * handles the Boolean result.
 */
package com.miterel.ui.shop.coupons;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCoupons;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.page.MineFrame;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the share items, the share panel's empty area and both
 * buttons, and as the IBindData receiver for network results.
 */
public class CouponsDetails extends KYMenuActivity implements IBindData,
		View.OnClickListener {
	/**
	 * Coupon id from the Intent extra "cid" (0 if absent); it is sent with every request and
	 * appended to the share link.
	 */
	private int cid;
	/**
	 * Shop id from the Intent, used only by the details request; the stop and delete requests use
	 * pref.getShopId() instead.
	 */
	private int shopId;
	//优惠券
	private KYCoupons coupons;
	private TextView coupons_name;//名称
	private TextView coupons_disMoney;//优惠金额
	private TextView coupons_conditions;//使用条件
	private TextView coupons_st;//状态
	private TextView coupons_time;//使用期限
	private TextView coupons_sentnum;//优惠券总量	
	private TextView receive_num;//领取人数
	private TextView receive_rate;//领取率
	private TextView used_num;//使用人数
	private TextView used_rate;//使用率
	private Button btn1;//下架或删除
	private Button btn_share;//分享给朋友
	private View view_line;//显示下架删除按钮之间的竖线	
	private View v_line1;
	private View v_line2;
	private RelativeLayout layout_bg;//优惠券背景
	
	/**
	 * Created with the activity so initLine can cancel before replacing them, even on the first
	 * load.
	 */
	private Timer mTimer1 = new Timer();
	private Timer mTimer2 = new Timer();
	private TimerTask mTimerTask1;
	private TimerTask mTimerTask2;
	/**
	 * Milliseconds, used as both the initial delay and the period of each timer task.
	 */
	private int mTimerInterval = 30;
	private Handler mHandler;
	private final int WHAT_LINE1 = 100;
	private final int WHAT_LINE2 = 101;
	/**
	 * Full bar width in pixels: screen width minus the coupons_line_margin dimension.
	 */
	private int lineWidth;
	private int lineHeight;
	/**
	 * Rates as fractions: a rate of 45 from the coupon becomes 0.45; a value of 1 or more turns
	 * the bar red when its animation ends.
	 */
	private float useRatio;
	private float receiveRatio;
	/**
	 * lineWidth1 and lineWidth2 are the target widths; width1 and width2 are the current animated
	 * widths, which grow by 5 px per message.
	 */
	private int lineWidth1;
	private int width1;
	private int lineWidth2;
	private int width2;
	
	private LinearLayout layout_share;//分享
	private TextView tv_share1;
	private TextView tv_share2;
	private TextView tv_share3;
	private View view_share_empty;//空白区域 
	
	/**
	 * The share fields are filled only for status 2 coupons; for the other handled statuses
	 * btn_share is hidden.
	 */
	private String shareTitle;//标题
	private String shareUrl;
	private String shareDesc;//描述
	private String shareImage;//图片
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTopTitle(R.string.coupons_details);
		findView();
		shopId = getIntent().getIntExtra("shopId", 0);
		cid = getIntent().getIntExtra("cid", 0);
		requestData();
		// Created in onCreate on the UI thread, so the timer threads change view widths only by
		// sending messages here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_LINE1:
					// Example: a target lineWidth1 of 452 px gives widths 5, 10 … 450, then 455.
					// That exceeds the target, so the else branch sets exactly 452 and the check
					// below cancels the timer, after about 91 ticks of 30 ms.
					width1 += 5;
					if (width1 <= lineWidth1) {
						v_line1.setLayoutParams(getLayoutParams_line(width1));
					} else {
						v_line1.setLayoutParams(getLayoutParams_line(lineWidth1));
						
					}
					// Checked separately so the same message that reaches the target also stops
					// the timer; a ratio at or above 1 means the bar was clamped to full width,
					// and it is recolored red.
					if(width1 >= lineWidth1){
						if(receiveRatio >= 1){
							v_line1.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);//采用红色的线条
						}
						if (mTimer1 != null) {
							mTimer1.cancel();
						}
					}					
					break;
				// Same steps as WHAT_LINE1, applied to the usage-rate bar.
				case WHAT_LINE2:
					width2 += 5;
					if (width2 <= lineWidth2) {
						v_line2.setLayoutParams(getLayoutParams_line(width2));
					} else {
						v_line2.setLayoutParams(getLayoutParams_line(lineWidth2));
					}
					if(width2 >= lineWidth2){
						if(useRatio >= 1){
							v_line2.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);//采用红色的线条
						}
						if (mTimer2 != null) {
							mTimer2.cancel();
						}						
					}	
					break;
				}
			}
		};
	}
	
	/**
	 * Looks up every view in the layout inflated by getCenterView and routes all clicks to this
	 * activity.
	 */
	private void findView(){
		coupons_name = (TextView) findViewById(R.id.coupons_name);
		coupons_disMoney = (TextView) findViewById(R.id.coupons_disMoney);
		coupons_conditions = (TextView) findViewById(R.id.coupons_conditions);
		coupons_st = (TextView) findViewById(R.id.coupons_st);
		coupons_time = (TextView) findViewById(R.id.coupons_time);
		coupons_sentnum = (TextView) findViewById(R.id.coupons_sentnum);		
		receive_num = (TextView) findViewById(R.id.receive_num);
		receive_rate = (TextView) findViewById(R.id.receive_rate);
		used_num = (TextView) findViewById(R.id.used_num);
		used_rate = (TextView) findViewById(R.id.used_rate);		
		btn1 = (Button) findViewById(R.id.btn1);
		btn_share = (Button) findViewById(R.id.btn_share);
		view_line = findViewById(R.id.view_line);
		v_line1= findViewById(R.id.v_line1);
		v_line2= findViewById(R.id.v_line2);
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		view_share_empty = findViewById(R.id.view_share_empty);
		
		Drawable drawable_share1 = getResources().getDrawable(R.drawable.ic_share_weixin_q);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds are set first,
		// here to the drawable's minimum size.
		drawable_share1.setBounds(0, 0, drawable_share1.getMinimumWidth(), drawable_share1.getMinimumHeight());
		tv_share1.setCompoundDrawables(null, drawable_share1, null, null);
		
		Drawable drawable_share2 = getResources().getDrawable(R.drawable.ic_share_weixin_f);
		drawable_share2.setBounds(0, 0, drawable_share2.getMinimumWidth(), drawable_share2.getMinimumHeight());
		tv_share2.setCompoundDrawables(null, drawable_share2, null, null);
		
		Drawable drawable_share3 = getResources().getDrawable(R.drawable.ic_share_weibo);
		drawable_share3.setBounds(0, 0, drawable_share3.getMinimumWidth(), drawable_share3.getMinimumHeight());
		tv_share3.setCompoundDrawables(null, drawable_share3, null, null);
		
		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
		view_share_empty.setOnClickListener(this);
		
		btn1.setOnClickListener(this);//下架或者删除
		btn_share.setOnClickListener(this);//分享
		
		
	}
	
	/**
	 * Computes the two target widths from the coupon's rates and starts a timer for each bar whose
	 * rate is above zero; a zero rate leaves its bar unanimated.
	 */
	private void initLine(){
		int margin = getResources().getDimensionPixelOffset(R.dimen.coupons_line_margin);
		lineWidth = KYUtils.SCREEN_WIDTH - margin;
		lineHeight = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_line_height);
		
		receiveRatio = (coupons.getGetRate())/100f;//领取率
		useRatio =  (coupons.getUseRate())/100f;//使用率
		// Example: lineWidth 1000 and a receive rate of 45 give 450 px; a rate of 120 gives 1200,
		// which is clamped to 1000 below.
		lineWidth1 = (int) (lineWidth * receiveRatio);
		if (lineWidth1 > lineWidth) {
			lineWidth1 = lineWidth;
		}
		lineWidth2 = (int) (lineWidth * useRatio);
		if (lineWidth2 > lineWidth) {
			lineWidth2 = lineWidth;
		}
		
		if(receiveRatio > 0){
			//已取消的Timer不能再次调度，刷新时重新创建
			mTimer1.cancel();
			mTimer1 = new Timer();
			mTimerTask1 = new TimerTask() {
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage(WHAT_LINE1);
					msg.sendToTarget();
				}
			};
			mTimer1.schedule(mTimerTask1, mTimerInterval, mTimerInterval);
		
		}
		
		// Same as above for the usage rate, with its own Timer and message code so both bars
		// animate independently.
		if(useRatio > 0){
			mTimer2.cancel();
			mTimer2 = new Timer();
			mTimerTask2 = new TimerTask() {
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage(WHAT_LINE2);
					msg.sendToTarget();
				}
			};
			mTimer2.schedule(mTimerTask2, mTimerInterval, mTimerInterval);		
		}	
		
	}
	
	/**
	 * Builds new params for a bar with a floor of 10 px, so a very small value still shows a stub
	 * (width 3 becomes 10). The height comes from lineHeight, which initLine sets.
	 */
	private RelativeLayout.LayoutParams getLayoutParams_line(int width) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(width < 10){
			lp.width = 10;
		}else{
			lp.width = width;
		}
		
		lp.height = lineHeight;
		return lp;
	}
	

	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.coupons_details, null);
	}	
	
	/**
	 * Called only from bindData, after request 303 returns a KYCoupons, so coupons is set when it
	 * runs.
	 */
	private void initData(){
		initLine();
		KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.coupons_white, coupons_name);
		coupons_disMoney.setText(coupons.getDisMoney()+"");
		
		coupons_time.setText(getString(R.string.coupons_expiry)
				+KYUtils.parseToMyDate2(coupons.getSTime()) + "-" + KYUtils.parseToMyDate2(coupons.getETime()));
		coupons_sentnum.setText(getString(R.string.coupons_item23)+coupons.getNum()
				+getString(R.string.coupons_item24));
		
		receive_num.setText(coupons.getSent()+getString(R.string.coupons_item24));
		receive_rate.setText(getString(R.string.coupons_item20)+"\t"+coupons.getGetRate()+"%");
		used_num.setText(coupons.getUsed()+getString(R.string.coupons_item24));
		used_rate.setText(getString(R.string.coupons_item22)+"\t"+coupons.getUseRate()+"%");
		
		// Status 2 keeps both buttons and the colored background and prepares the share fields.
		// Statuses 3 to 5 gray the card and leave only delete. Any other status changes only the
		// fields set above.
		if(coupons.getSt() == 2){
			coupons_st.setText(getApplicationContext().getText(R.string.coupons_state)+
					getApplicationContext().getString(R.string.coupons_tab2));
			if(coupons.getTp().equals("free")){
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_free));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_red));	
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_zjq));
				layout_bg.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.coupons_red));
				
				// The share title is the shop name inside 【】, followed by the discount amount
				// placed between two string resources.
				shareTitle = "【"+MineFrame.shopName+"】"
						+getString(R.string.coupons_shareText1)+coupons.getDisMoney()+
						getString(R.string.coupons_shareText5);
			}else if(coupons.getTp().equals("minCost")){//满n元
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_man)
						+coupons.getMinCost()+getApplicationContext().getString(R.string.coupons_man_price));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_blue));
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_mjq));
				layout_bg.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.coupons_blue));
				
				shareTitle = "【"+MineFrame.shopName+"】"
						+getString(R.string.coupons_shareText1)+coupons.getDisMoney()+
						getString(R.string.coupons_shareText2)+coupons.getMinCost()
						+getString(R.string.coupons_shareText3);
			}
			
			// The link carries the coupon id as the cid query parameter; the share image is the
			// shop logo held in MineFrame.
			shareUrl = KYUtils.ShareUrlPrefix + "/coupon?cid="+cid;
			shareDesc = getString(R.string.coupons_shareText4);
			shareImage = MineFrame.shopLogo;
			
		}else if((coupons.getSt() == 3) || (coupons.getSt() == 4) || (coupons.getSt() == 5) ){
			//其余的状态设置为灰色
			btn1.setText(getString(R.string.delete));//只有删除
			view_line.setVisibility(View.GONE);//隐藏竖线
			btn_share.setVisibility(View.GONE);//隐藏分享按钮
			
			layout_bg.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.coupons_gray));
			if(coupons.getTp().equals("free")){
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_free));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_gray));
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_zjq));
			}else if(coupons.getTp().equals("minCost")){//满n元
				coupons_conditions.setText(getApplicationContext().getString(R.string.coupons_man)
						+coupons.getMinCost()+getApplicationContext().getString(R.string.coupons_man_price));
				coupons_name.setTextColor(getApplicationContext().getResources().getColor(R.color.coupons_gray));
				coupons_name.setText(getApplicationContext().getString(R.string.coupons_mjq));
			}
			// Statuses 3, 4 and 5 each choose their own tab label for the status line.
			if(coupons.getSt() == 3){
				coupons_st.setText(getString(R.string.coupons_state)+
						getString(R.string.coupons_tab3));
			}else if(coupons.getSt() == 4){
				coupons_st.setText(getString(R.string.coupons_state)+
						getString(R.string.coupons_tab4));
			}else if(coupons.getSt() == 5){
				coupons_st.setText(getString(R.string.coupons_state)+
						getString(R.string.coupons_tab5));
			}
		}		
	}
	
	@Override
	public void onClick(View v) {
		// The first two share items both open SendToWXActivity, and only the first adds
		// friend=true, so that extra is their only difference. Every share choice hides the share
		// panel first.
		if(v == tv_share1){//分享到微信			
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(CouponsDetails.this,SendToWXActivity.class)
			.putExtra("url", shareUrl)
			.putExtra("message", shareTitle)
			.putExtra("desc", shareDesc)
			.putExtra("friend", true)
			.putExtra("share_img", shareImage));
		}else if(v == tv_share2){//分享到微信			
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(CouponsDetails.this,SendToWXActivity.class)
			.putExtra("url", shareUrl)
			.putExtra("message", shareTitle)
			.putExtra("desc", shareDesc)
			.putExtra("share_img", shareImage));
		}else if(v == tv_share3){//分享到微博
			layout_share.setVisibility(View.GONE);
			
			// Weibo receives a single text: the share title followed directly by the link.
			startActivity(new Intent(CouponsDetails.this,ShareToSinaActivity.class)
			.putExtra("shareContent", shareTitle+shareUrl));
			
		}else if(v == view_share_empty){//空白区域
			layout_share.setVisibility(View.GONE);
		}else if(v == btn_share){//分享
			layout_share.setVisibility(View.VISIBLE);
		}else if(v == btn1){//下架优惠券或者删除优惠券
			// Status 2 means the button stops the coupon (type 1); any other status deletes it
			// (type 2). Both go through the confirmation dialog.
			if(coupons.getSt() == 2){//下架优惠券
				requstData_StopOrDelete(1, cid);
			}else{//删除优惠券	
				requstData_StopOrDelete(2,cid);
			}
		}		
	}
	
	private void requestData(){
		// Tag 303 is the one bindData checks for the coupon result; shopId here is the one taken
		// from the Intent.
		new NetWorkTask().execute(CouponsDetails.this, 303, pref.getUserUid(), shopId, cid, kyHandler);
	}
	
	/**
	 * 下架 或删除
	 * @param which
	 */
	private void requstData_StopOrDelete(int which,int cid){
		showTipDialog(which,cid);
	}
	
	/**
	 * 下架某个优惠券
	 * @param cid
	 */
	private void requstData_stop(int cid){
		// Tag 291; bindData handles its Boolean result and reloads the page when it is true.
		new NetWorkTask().execute(CouponsDetails.this, 291, pref.getUserUid(), pref.getShopId(), cid, kyHandler);
	}
	
	/**
	 * 删除某个优惠券
	 * @param cid
	 */
	private void requstData_del(int cid){
		// Tag 293; when its result is true, bindData closes this screen.
		new NetWorkTask().execute(CouponsDetails.this, 293, pref.getUserUid(), pref.getShopId(), cid, kyHandler);
	}
	
	
	/**
	 * whichType 1 asks the user to confirm stopping and 2 to confirm deleting. The OK handler
	 * sends the matching request, and Cancel closes the dialog with no action.
	 */
	public void showTipDialog(final int whichType,final int cid){
		int tipId = 0;
		if(whichType == 1){
			tipId = R.string.coupons_tip1;
		}else if(whichType == 2){
			tipId = R.string.coupons_tip2;
		}
		new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(tipId)
		.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(whichType == 1){
					requstData_stop(cid);
				}else if(whichType == 2){
					requstData_del(cid);
				}
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}
	
	@Override
	public void bindData(int tag, Object object) {
		// The base class handles the result first; then the tag selects which request this result
		// answers.
		super.bindData(tag, object);		
		if(tag == 303){
			// Any other object for tag 303 is ignored, and the screen keeps its empty views.
			if(object != null && object instanceof KYCoupons){
				coupons = (KYCoupons) object;
				initData();
			}
		}else if(tag == 291){
			if(object instanceof Boolean){
				boolean success = (Boolean) object;
				if(success){
					// RESULT_OK tells the caller the coupon changed. The screen stays open and
					// reloads, so initData redraws with the new status and restarts the bar
					// timers.
					setResult(RESULT_OK);
					KYUtils.showToast(CouponsDetails.this, R.string.coupons_tip3);//下架成功
					requestData();//刷新优惠券详情页面
				}
			}
		}else if(tag == 293){
			if(object instanceof Boolean){
				boolean success = (Boolean) object;
				if(success){
					KYUtils.showToast(CouponsDetails.this, R.string.coupons_tip4);//删除成功
					// The result is set before finish so the caller receives it; a false result
					// leaves the screen as it is.
					setResult(RESULT_OK);
					finish();
				}
			}
		}		
	}
	
}
