/*
 * Shows the outcome of a vote on an invitation arbitration: both parties, the vote split, the
 * disputed amount and the submitter's stated reason. onCreate binds the views through init and
 * reads the arbitration id and the third-party flag from the Intent. It wires the two avatar areas
 * to profile screens, shows a progress dialog and starts a NetWorkTask with tag 66. bindData
 * receives the result, posts a KYInvitation to the inner handler and sends message 5 to kyHandler
 * to close the dialog. The handler copies people, votes and amount into fields and fills the views
 * with the submitter on the left; the click listeners read these same fields.
 */
package com.miterel.ui.arbitrate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYCircleVersus;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.List;

/**
 * 邀约仲裁投票结果详情
 */
@SuppressLint("HandlerLeak")
public class ArbitrateResult extends KYMenuActivity {
	private int id;	//仲裁id
	private Button left_btn_support , right_btn_support;
	private TextView left_tv_num , right_tv_num , shijian , yuanyin , totalnum , tv_time , tv_timeprice , invite_num , invited_num;
	private KYRoundImageView iv_head_left , iv_head_right;
	private KYCircleVersus circle_left , circle_right;
	private TextView left_nick,right_nick,tv_title_status,tv_price,invited_nick,invite_nick;
	/**
	 * positive_rank starts at 50, so if either vote count is missing the bars and circles show a
	 * 50%/50% split with zero counts.
	 */
	private int positive_num , negative_num , positive_rank =50;	//赞成、反对人数、赞成率
	private double amount;
	private int submitter , inviter_uid, invitee_uid;	//提申请人，邀约人，被邀约人用户id
	private String inviter_nick,inviter_headimg,invitee_nick , invitee_headimg;//邀约人，被邀约人昵称，头像
	/**
	 * Read from the "isOther" Intent extra, which defaults to false; it selects which of the three
	 * wordings the event and reason texts use.
	 */
	private boolean isOther;//是否是第三方执裁
	private List<KYExplain> kyExplains;	//理由
	private RelativeLayout left_img_relative , right_img_relative , price_relative;	//进入个人中心
	private KYUserInfo inviter , invitee;
	private KYArbitration kyArbitration;
	private KYEvt kyEvt;
	/**
	 * Message code shared by bindData, which sends it, and hanlder, which checks it.
	 */
	private int SUCCESS =1;
	/**
	 * Created with the no-argument constructor while the activity is built, so handleMessage runs
	 * on the main thread and may update views.
	 */
	protected Handler hanlder = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == SUCCESS){
				Object dataObject = msg.obj;
				if(dataObject != null){
					KYInvitation kyInvitation = (KYInvitation) dataObject;
					if(kyInvitation != null){
						inviter = kyInvitation.getInviter();
						invitee = kyInvitation.getInvitee();
						kyArbitration = kyInvitation.getArbitration();
						kyEvt = kyInvitation.getEvt();
						// A null part of the invitation leaves the matching fields at their
						// earlier values, which are 0 or null on first load.
						if(kyEvt != null){
							amount = kyEvt.getAmount();
						}
						if(inviter != null){
							inviter_uid = inviter.getUid();
							inviter_headimg = inviter.getHeadImg();
							inviter_nick = inviter.getNickname();
						}
						if(invitee != null){
							invitee_uid = invitee.getUid();
							invitee_headimg = invitee.getHeadImg();
							invitee_nick = invitee.getNickname();
						}
						if(kyArbitration != null){
							submitter = kyArbitration.getSubmitter();
							kyExplains = kyArbitration.getExplains();
							// Counts are read only when both vote objects are present, so a
							// missing side leaves both counts and the rate untouched.
							if(kyArbitration.getPosVotes() != null && kyArbitration.getNegVotes() != null){
								positive_num = kyArbitration.getPosVotes().getCnt();
								negative_num =kyArbitration.getNegVotes().getCnt();
								// The result is shown as a percentage for the supporting side, and
								// the opposing side is displayed as 100 minus it.
								positive_rank = KYUtils.caculatePositiveRate(positive_num,negative_num);
							}
						}
						//初始化执裁
						price_relative.setVisibility(View.VISIBLE);
						left_btn_support.setText(positive_rank+"%");
						right_btn_support.setText((100-positive_rank)+"%");
						left_tv_num.setText(positive_num+"");
						right_tv_num.setText(negative_num+"");
						circle_left.setValue(positive_rank,false);
						circle_right.setValue((100-positive_rank), true);
						// Sets the orientation so the submitter sits on the left. If submitter
						// matches neither uid, neither branch runs, and the avatars, names,
						// percentages and tv_timeprice stay unset.
						if(inviter_uid == submitter){//邀约人提申请执裁
							KYUtils.loadImage(ArbitrateResult.this, inviter_headimg, iv_head_left);
							left_nick.setText(inviter_nick);
							KYUtils.loadImage(ArbitrateResult.this, invitee_headimg, iv_head_right);
							right_nick.setText(invitee_nick);
							// The inviter submitted here, so the inviter's line is credited with
							// the positive votes and the invitee's line with the negative ones.
							invite_nick.setText(Html.fromHtml(KYUtils.changeTextColorToRed(inviter_nick)+KYUtils.changeTextViewColor(getString(R.string.obtain_positivenum),"#000000")+KYUtils.changeTextColorToRed(String.valueOf(positive_num))+KYUtils.changeTextViewColor(getString(R.string.arbitrateResult_piao),"#000000")));
							invited_nick.setText(Html.fromHtml(KYUtils.changeTextColorToRed(invitee_nick)+KYUtils.changeTextViewColor(getString(R.string.obtain_positivenum),"#000000")+KYUtils.changeTextColorToRed(String.valueOf(negative_num))+KYUtils.changeTextViewColor(getString(R.string.arbitrateResult_piao),"#000000")));
							invite_num.setText(positive_rank+"%");
							invited_num.setText((100-positive_rank)+"%");
							// This case shows the amount times the opposing share; for example,
							// amount 200 and rate 70 give 200*30/100.00 = 60.0, followed by the
							// currency string.
							tv_timeprice.setText((amount*(100-positive_rank)/100.00)+getString(R.string.yuan));
						}else if(invitee_uid == submitter){//被邀约人提申请执裁。
							KYUtils.loadImage(ArbitrateResult.this, invitee_headimg, iv_head_left);
							left_nick.setText(invitee_nick);
							KYUtils.loadImage(ArbitrateResult.this, inviter_headimg, iv_head_right);
							right_nick.setText(inviter_nick);
							// The invitee submitted here, so the positive votes are credited to
							// the invitee and the negative ones to the inviter.
							invited_nick.setText(Html.fromHtml(KYUtils.changeTextColorToRed(invitee_nick)+KYUtils.changeTextViewColor(getString(R.string.obtain_positivenum),"#000000")+KYUtils.changeTextColorToRed(String.valueOf(positive_num))+KYUtils.changeTextViewColor(getString(R.string.arbitrateResult_piao),"#000000")));
							invite_nick.setText(Html.fromHtml(KYUtils.changeTextColorToRed(inviter_nick)+KYUtils.changeTextViewColor(getString(R.string.obtain_positivenum),"#000000")+KYUtils.changeTextColorToRed(String.valueOf(negative_num))+KYUtils.changeTextViewColor(getString(R.string.arbitrateResult_piao),"#000000")));
							invited_num.setText(positive_rank+"%");
							invite_num.setText((100-positive_rank)+"%");
							// This case shows the amount times the supporting share; for example,
							// amount 200 and rate 70 give 140.0.
							tv_timeprice.setText((amount*(positive_rank)/100.00)+getString(R.string.yuan));
						}
						// There are three viewer cases: a third party, the current user as
						// inviter, and every other user treated as the invitee. In the personal
						// cases the viewer's own name is replaced by the arbitrateResult_my
						// string.
						if(isOther){//第三方
							shijian.setText(Html.fromHtml(KYUtils.changeTextColorToRed(invitee_nick)+getString(R.string.arbitrateResult_refuse)+KYUtils.changeTextColorToRed(inviter_nick)+getString(R.string.arbitrateResult_item1_tip1)+KYUtils.changeTextColorToRed(String.valueOf(amount))+getString(R.string.arbitrateResult_item1_tip2)));
							if(inviter_uid == submitter){
								if(kyExplains != null && kyExplains.size() >0){
									// Only the first explanation is shown; a null or empty list,
									// or a null first entry, leaves yuanyin unchanged.
									KYExplain kyExplain = kyExplains.get(0);
									if(kyExplain != null){
										String explain = kyExplain.getComment();
										yuanyin.setText(Html.fromHtml(KYUtils.changeTextColorToRed(inviter_nick)+getString(R.string.arbitrateResult_explains)+""+explain));
									}
								}
							}else if(invitee_uid == submitter){
								if(kyExplains != null && kyExplains.size() >0){
									KYExplain kyExplain = kyExplains.get(0);
									if(kyExplain != null){
										String explain = kyExplain.getComment();
										yuanyin.setText(Html.fromHtml(KYUtils.changeTextColorToRed(invitee_nick)+getString(R.string.arbitrateResult_explains)+""+explain));
									}
								}
							}
						}else if(pref.getUserUid() == inviter_uid){//邀约人
							shijian.setText(Html.fromHtml(KYUtils.changeTextColorToRed(invitee_nick)+getString(R.string.arbitrateResult_refuse)+KYUtils.changeTextColorToRed(getString(R.string.arbitrateResult_my))+getString(R.string.arbitrateResult_item1_tip1)+KYUtils.changeTextColorToRed(String.valueOf(amount))+getString(R.string.arbitrateResult_item1_tip2)));
							if(pref.getUserUid() == submitter){
								if(kyExplains != null && kyExplains.size() >0){
									KYExplain kyExplain = kyExplains.get(0);
									if(kyExplain != null){
										String explain = kyExplain.getComment();
										yuanyin.setText(Html.fromHtml(KYUtils.changeTextColorToRed(getString(R.string.arbitrateResult_my))+getString(R.string.arbitrateResult_explains)+""+explain));
									}
								}
							}else{
								if(kyExplains != null && kyExplains.size() >0){
									KYExplain kyExplain = kyExplains.get(0);
									if(kyExplain != null){
										String explain = kyExplain.getComment();
										yuanyin.setText(Html.fromHtml(KYUtils.changeTextColorToRed(invitee_nick)+getString(R.string.arbitrateResult_explains)+""+explain));
									}
								}
							}
						}else{//被邀约人
							shijian.setText(Html.fromHtml(KYUtils.changeTextColorToRed(getString(R.string.arbitrateResult_my))+getString(R.string.arbitrateResult_refuse)+KYUtils.changeTextColorToRed(inviter_nick)+getString(R.string.arbitrateResult_item1_tip1)+KYUtils.changeTextColorToRed(String.valueOf(amount))+getString(R.string.arbitrateResult_item1_tip2)));
							// If this viewer submitted, the reason is labelled as their own;
							// otherwise it is attributed to inviter_nick.
							if(pref.getUserUid() == submitter){
								if(kyExplains != null && kyExplains.size() >0){
									KYExplain kyExplain = kyExplains.get(0);
									if(kyExplain != null){
										String explain = kyExplain.getComment();
										yuanyin.setText(Html.fromHtml(KYUtils.changeTextColorToRed(getString(R.string.arbitrateResult_my))+getString(R.string.arbitrateResult_explains)+""+explain));
									}
								}
							}else{
								if(kyExplains != null && kyExplains.size() >0){
									KYExplain kyExplain = kyExplains.get(0);
									if(kyExplain != null){
										String explain = kyExplain.getComment();
										yuanyin.setText(Html.fromHtml(KYUtils.changeTextColorToRed(inviter_nick)+getString(R.string.arbitrateResult_explains)+""+explain));
									}
								}
							}
						}
						// The two ints are added before the string is appended; for example, 3 and
						// 4 votes give "7" plus the people string.
						totalnum.setText((positive_num+negative_num+getString(R.string.people)));
						// The amount is printed as a double, so 200 appears as "200.0".
						tv_price.setText(amount+"");
					}
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(getString(R.string.AdbitrateFinishTitle));
		init();//初始化控件
		// A missing extra gives id 0, which is still sent in the request.
		id = getIntent().getIntExtra("arbitrate_id", 0);
		tv_title_status.setText(getString(R.string.AdbitrateList_tip1));
		// The time field is fixed at zero on this result screen.
		tv_time.setText("00:00:00");
		isOther = getIntent().getBooleanExtra("isOther", false);
		left_img_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the response arrives, all three uids are 0, so the first branch matches
				// and uid stays 0. A submitter who matches neither party also leaves uid at 0.
				int uid = 0;
				if(inviter_uid == submitter){
					uid = inviter_uid;
				}else if(invitee_uid == submitter){
					uid = invitee_uid;
				}
				// Tapping your own avatar opens your personal homepage; any other uid is passed to
				// UserHomepage in the "uid" extra.
				if(uid == pref.getUserUid()){
					startActivity(new Intent(ArbitrateResult.this,PersonalHomepage.class));
				}else{
					startActivity(new Intent(ArbitrateResult.this,UserHomepage.class).putExtra("uid", uid));
				}
			}
		});
		right_img_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right side is the party who did not submit, which mirrors the left listener.
				int uid  = 0;
				if(inviter_uid == submitter){
					uid = invitee_uid;
				}else if(invitee_uid == submitter){
					uid = inviter_uid;
				}
				if(uid == pref.getUserUid()){
					startActivity(new Intent(ArbitrateResult.this,PersonalHomepage.class));
				}else{
					startActivity(new Intent(ArbitrateResult.this,UserHomepage.class).putExtra("uid", uid));
				}
			}
		});
		// The request carries tag 66, the logged-in uid, the arbitration id and kyHandler. The
		// dialog is closed from bindData when tag 66 comes back.
		showProgressDialog();
		// 执裁详情
		new NetWorkTask().execute(this, Integer.valueOf(66),
				Integer.valueOf(pref.getUserUid()), Integer.valueOf(id), kyHandler);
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
		// Supplies the centre layout for the base menu activity; the views that init looks up are
		// found through findViewById.
		return inflater.inflate(R.layout.activity_arbitrate_result, null);
	}
	/**
	 * 初始化控件
	 */
	public void init() {
		// Runs right after super.onCreate, because onCreate sets text and listeners on these views
		// and the handler fills them later.
		left_btn_support = (Button) findViewById(R.id.left_btn_support);
		left_tv_num = (TextView) findViewById(R.id.left_tv_num);
		iv_head_left = (KYRoundImageView) findViewById(R.id.iv_head_left);
		circle_left = (KYCircleVersus) findViewById(R.id.circle_left);
		left_nick = (TextView) findViewById(R.id.left_nick);

		tv_title_status = (TextView) findViewById(R.id.tv_title_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);

		iv_head_right = (KYRoundImageView) findViewById(R.id.iv_head_right);
		circle_right = (KYCircleVersus) findViewById(R.id.circle_right);
		right_nick = (TextView) findViewById(R.id.right_nick);

		right_btn_support = (Button) findViewById(R.id.right_btn_support);
		right_tv_num = (TextView) findViewById(R.id.right_tv_num);

		shijian = (TextView) findViewById(R.id.shijian);
		yuanyin = (TextView) findViewById(R.id.yuanyin);
		totalnum = (TextView) findViewById(R.id.totalnum);
		invite_num = (TextView) findViewById(R.id.invite_num);
		invited_num = (TextView) findViewById(R.id.invited_num);
		tv_timeprice = (TextView) findViewById(R.id.tv_timeprice);
		left_img_relative = (RelativeLayout) findViewById(R.id.left_img_relative);
		right_img_relative = (RelativeLayout) findViewById(R.id.right_img_relative);
		price_relative = (RelativeLayout) findViewById(R.id.price_relative);
		invited_nick = (TextView)findViewById(R.id.invited_nick);
		invite_nick = (TextView) findViewById(R.id.invite_nick);
	}
	@Override
	public void bindData(int tag, Object object) {
		// Only tag 66, the request made in onCreate, is handled. The close message is sent even
		// when the object is null or not a KYInvitation, so the dialog still closes.
		if(tag ==  66){
			if (object != null && object instanceof KYInvitation) {
				KYInvitation kyInvitation = (KYInvitation) object;
				if(kyInvitation != null){
					// The message is passed to hanlder instead of updating views directly, so the
					// UI work runs in handleMessage on the main thread.
					Message message = hanlder.obtainMessage();
					if(message != null){
						message.obj = kyInvitation;
						message.what = SUCCESS;
						hanlder.sendMessage(message);
					}
				}
			}
			// 关闭进度框
			kyHandler.sendEmptyMessage(5);
		}
	}
}
