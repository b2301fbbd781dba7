package com.miterel.ui.invite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYInviteTip;
import com.miterel.mode.KYUserInfo;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.arbitrate.ArbitrateResult;
import com.miterel.ui.arbitrate.MyArbitrateDetailed;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.ui.page.InviteFrame;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

/**
 * <b>Description</b>: 邀请详情界面<br>
 */
@SuppressLint("HandlerLeak")
public class InviteDetailActivity extends KYMenuActivity implements
		View.OnClickListener {

	public static Handler handler;
	public static final int WHAT_ACCEPT = 101;
	public static final int WHAT_REFUSE = 102;
	public static final int WHAT_ACCEPT_DRAWBACK = 103;
	public static final int WHAT_REFUSE_DRAWBACK = 104;
	public static final int WHAT_DRAWBACK = 105;
	public static final int WHAT_ARBITRATE = 106;
	
	// 进入后自动接受或完成邀请
	public static final int WHICH_ACCEPT_INVITE = 1;
	public static final int WHICH_FINISH_INVITE = 2;

	private boolean inviteFrame = false;

	private KYInvitation kyInvitation;
	private KYUserInfo kyUserInfo;
	private String role;
	private int invitId;
	private int status;
	// 请求码
	private final int requestCode_pay = WHAT_ACCEPT;
	private final int requestCode_cancelInvite = WHAT_REFUSE;
	private final int requestCode_judge = WHAT_ACCEPT_DRAWBACK;
	private final int requestCode_changeInvite = WHAT_DRAWBACK;
	private final int requestCode_drawback = WHAT_ARBITRATE;
	private final int requestCode_refuseDrawback = 107;
	private final int requestCode_arbitrate = 108;
	private final int requestCode_payAcceptInvite = 109;

	// 控件
	private LinearLayout layout_button;
	private ImageView iv_head, iv_gender, iv_chat;
	private Button btn1, btn2;
	private TextView tv_rep, tv_age, tv_distance, tv_level, tv_name, tv_time,
			tv_skill, tv_place, tv_price, tv_sign;
	private LinearLayout layout_gender;
	private LinearLayout layout_reason;
	private RelativeLayout layout_tip;
	private TextView tv_reason1, tv_reasonTip1, tv_reason2, tv_reasonTip2,
			tv_tip1, tv_tip2;
	private ImageView iv_rep_star1, iv_rep_star2, iv_rep_star3, iv_rep_star4,
			iv_rep_star5;

	private TipDialog tipDialog;
	
	private int which = 0;

	private Boolean isAcceptDrawback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KYUtils.isshow_push = true;
		Intent intent = getIntent();
		kyInvitation = (KYInvitation) intent.getSerializableExtra("invitation");
		inviteFrame = intent.getBooleanExtra("inviteFrame", false);
		which = intent.getIntExtra("which", 0);
		
		tipDialog = new TipDialog(this, pref);

		findView();
		if (kyInvitation != null) {
			initView();
			addListener();
		} else {
			invitId = intent.getIntExtra("invitId", 0);
			getInvitInfo();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_ACCEPT || msg.what == WHAT_REFUSE) {
					if (msg.what == WHAT_ACCEPT) {
						if (B_sendto_A) {

							try {
								conversation = EMChatManager.getInstance()
										.getConversation(toChatUsername);

								sendText(getString(R.string.invite_chat));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 如果接受邀请 跳至聊天
						startActivity(new Intent(InviteDetailActivity.this,
								ChatActivity.class).putExtra("userinfo",
								kyUserInfo));
					}
					
					if (InviteFrame.handler != null) {
						InviteFrame.handler.sendEmptyMessage(InviteFrame.LOGIN_SUCCESS);
						InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB1);
						InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB3);
					}

					if (MainActivity.handler != null) {
						MainActivity.handler
								.sendEmptyMessage(MainActivity.update_invite);
					}

					LoadingActivity.close_invite = false;
					LoadingActivity.update_invite = false;
					finish();
				} else {
					if (msg.arg1 == 1) {
						switch (msg.what) {
						case WHAT_ACCEPT_DRAWBACK:
						case WHAT_REFUSE_DRAWBACK:
						case WHAT_DRAWBACK:
						case WHAT_ARBITRATE:
							InviteDetailActivity.this.setResult(RESULT_OK);
							finish();
							break;
						}
					}
				}
			}
		};
	}

	@Override
	protected View getCenterView() {
		// 加载布局
		return inflater.inflate(R.layout.activity_invite_detail_new, null);
	}

	// 获取ID
	private void findView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_rep_star1 = (ImageView) findViewById(R.id.iv_rep_star1);
		iv_rep_star2 = (ImageView) findViewById(R.id.iv_rep_star2);
		iv_rep_star3 = (ImageView) findViewById(R.id.iv_rep_star3);
		iv_rep_star4 = (ImageView) findViewById(R.id.iv_rep_star4);
		iv_rep_star5 = (ImageView) findViewById(R.id.iv_rep_star5);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_rep = (TextView) findViewById(R.id.tv_rep);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_reasonTip1 = (TextView) findViewById(R.id.tv_reasonTip1);
		tv_reason1 = (TextView) findViewById(R.id.tv_reason1);
		tv_reasonTip2 = (TextView) findViewById(R.id.tv_reasonTip2);
		tv_reason2 = (TextView) findViewById(R.id.tv_reason2);
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		layout_gender = (LinearLayout) findViewById(R.id.layout_gender);
		layout_reason = (LinearLayout) findViewById(R.id.layout_reason);
		layout_tip = (RelativeLayout) findViewById(R.id.layout_tip);

		layout_button = (LinearLayout) findViewById(R.id.layout_button);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
	}

	private void setBtnText(Button myBtn, int resourceID) {
		myBtn.setText(getString(resourceID));
	}

	// 设置显示界面
	private void initView() {
		
		if ((kyInvitation.getStatus() == 21 || kyInvitation.getStatus() == 22)
				&& kyInvitation.getRole().equals("B")
				&& kyInvitation.getDemandId() == 0
				&& kyInvitation.getEvt() != null
				&& kyInvitation.getEvt().getShopId() == 0) {
			needAnony = true;
		}

		invitId = kyInvitation.getInvitId();
		status = kyInvitation.getStatus();
		role = kyInvitation.getRole();

		// 初始化标题和按钮
		initTitleAndBtn();

		if (role.equals("A")) {
			kyUserInfo = kyInvitation.getInvitee();
		} else {
			kyUserInfo = kyInvitation.getInviter();
		}
		// 匿名时需要隐藏用户信息
		if (kyUserInfo != null) {
			if (needAnony) {
				tv_sign.setVisibility(View.GONE);
				tv_level.setVisibility(View.GONE);
				tv_rep.setVisibility(View.GONE);
				layout_gender.setVisibility(View.GONE);
				tv_name.setText(getResources().getString(R.string.anonymous));
				iv_head.setImageResource(R.drawable.anony_default);

			} else {
				tv_sign.setVisibility(View.VISIBLE);
				tv_level.setVisibility(View.VISIBLE);
				tv_rep.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.VISIBLE);
				layout_gender.setVisibility(View.VISIBLE);
				// 显示头像
				KYUtils.loadImage(this, kyUserInfo.getHeadImg(), iv_head);
				if (kyUserInfo.getLevels() != null) {
					if (kyUserInfo.getLevels().getAuth() >= 3) {
						tv_sign.setText(getString(R.string.neighbor_auth));
					}
					KYUtils.setAuthOfList(kyUserInfo.getLevels().getAuth(),
							tv_level);
					KYUtils.setRep(kyUserInfo, iv_rep_star1, iv_rep_star2,
							iv_rep_star3, iv_rep_star4, iv_rep_star5, this);
					tv_rep.setText(kyUserInfo.getLevels().getRep() + "");
				}

				// 用户名
				tv_name.setText(kyUserInfo.getNickname());
				// 年龄
				tv_age.setText(kyUserInfo.getAge() + "");
				// 性别

				if (kyUserInfo.getSex().equals(getString(R.string.male))) {
					iv_gender.setImageResource(R.drawable.sign_male);
					layout_gender.setBackgroundResource(R.drawable.bg_male);
				} else {
					iv_gender.setImageResource(R.drawable.sign_female);
					layout_gender.setBackgroundResource(R.drawable.bg_female);
				}
			}
			// 距离
			double dist = kyUserInfo.getDist();
			tv_distance.setText(String.format("%.1f", dist) + "km");

			if (kyInvitation.getEvt() != null) {
				// 时间
				tv_time.setText(KYUtils.parseToTime(
						kyInvitation.getEvt().getTime(),
						kyInvitation.getEvt().getTimeAll()));
				// 地点
				tv_place.setText(kyInvitation.getEvt().getPlace());
				// 技能
				String str = "";
				if (role.equals("A")) {
					str = getString(R.string.item_invitation_teachMe0);
				} else if (kyUserInfo.getSex()
						.equals(getString(R.string.male))) {
					str = getString(R.string.item_invitation_teachHe0);
				} else if (kyUserInfo.getSex().equals(
						getString(R.string.female))) {
					str = getString(R.string.item_invitation_teachShe0);
				}
				if (kyInvitation.getEvt().getTodo() != null) {
					tv_skill.setText(str
							+ KYUtils.parseArrayToString(kyInvitation.getEvt()
									.getTodo()));
				}
				// 金额
				tv_price.setText(KYUtils.numberFormat.format(kyInvitation
						.getEvt().getAmount())
						+ getString(R.string.yuan));
			}
		}

		// 推广提示
		KYInviteTip inviteTip = kyInvitation.getTips();
		if (inviteTip == null) {
			layout_tip.setVisibility(View.GONE);
		} else {
			layout_tip.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(inviteTip.getTip())) {
				tv_tip1.setVisibility(View.GONE);
			} else {
				tv_tip1.setVisibility(View.VISIBLE);
				tv_tip1.setText(inviteTip.getTip());
			}

			if (TextUtils.isEmpty(inviteTip.getPs())) {
				tv_tip2.setVisibility(View.GONE);
			} else {
				tv_tip2.setVisibility(View.VISIBLE);
				tv_tip2.setText("ps: " + inviteTip.getPs());
			}
		}
	}

	// 初始化标题和按钮
	private void initTitleAndBtn() {
		int title = R.string.inviteDetail_title;
		boolean isHaveEvaA, isHaveEvaB;

		switch (status) {
		case 43:
		case 44:
		case 42:
		case 48:
		case 47:
			// 删除
			btn_next.setVisibility(View.VISIBLE);
			setNextBtnText(R.string.delete);
			break;
		default:
			hideNextBtn();
			break;
		}

		layout_button.setVisibility(View.VISIBLE);
		switch (status) {
		case 11:// 等待付款
			if (role.equals("A")) {
				title = R.string.inviteDetail_title_11_1;
				setBtnText(btn1, R.string.inviteDetail_btn_gotoPay);
				setBtnText(btn2, R.string.inviteDetail_btn_cancelInvite);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else {
				title = R.string.inviteDetail_title_11_2;
				setBtnText(btn1, R.string.inviteDetail_btn_chatWithTa);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.GONE);
			}
			break;
		case 21:
		case 22:// 邀约阶段
			if (role.equals("A")) { // --------------A-----------------
				if (status == 21) {
					title = R.string.inviteDetail_title_21_1;
				} else {
					title = R.string.inviteDetail_title_22_1;
				}
				if (kyInvitation.getSrc() == 1) {
					layout_button.setVisibility(View.GONE);
				} else {
					setBtnText(btn1, R.string.inviteDetail_btn_cancelInvite);
					setBtnText(btn2, R.string.inviteDetail_btn_changeInvite);
					btn1.setBackgroundResource(R.drawable.btn_invite_white);
					btn1.setTextColor(getResources().getColor(R.color.color_main));
					btn1.setVisibility(View.VISIBLE);
					btn2.setVisibility(View.VISIBLE);
				}

			} else { // --------------B-----------------
				if (status == 21) {
					title = R.string.inviteDetail_title_21_2;
				} else {
					title = R.string.inviteDetail_title_22_2;
				}
				if (needAnony) {
					setBtnText(btn1, R.string.inviteDetail_btn_payAcceptInvite);
					btn1.setVisibility(View.VISIBLE);
					btn2.setVisibility(View.GONE);
					iv_chat.setVisibility(View.GONE);
				} else {
					setBtnText(btn1, R.string.inviteDetail_btn_acceptInvite);
					setBtnText(btn2, R.string.inviteDetail_btn_refuseInvite);
					btn1.setVisibility(View.VISIBLE);
					btn2.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 31:
			// --------------31成功邀约-----------------
			if (role.equals("A")) {
				if (kyInvitation.getBFin()) {// 未完成，b已经确认
					title = R.string.inviteDetail_title_31_3;
				} else {
					title = R.string.inviteDetail_title_31_1;
				}
				// --------------A-----------------
				setBtnText(btn1, R.string.inviteDetail_btn_finishInvite);
				if (kyInvitation.getSrc() == 5 || kyInvitation.getSrc() == 4) {
					btn2.setVisibility(View.GONE);
				} else {
					btn2.setVisibility(View.VISIBLE);
					setBtnText(btn2, R.string.inviteDetail_btn_drawbackInvite);
				}
				btn1.setVisibility(View.VISIBLE);
			} else {
				if (kyInvitation.getBFin()) {
					title = R.string.inviteDetail_title_31_4;
					setBtnText(btn1, R.string.inviteDetail_btn_chatWithTa);
					btn2.setVisibility(View.GONE);
				} else {
					title = R.string.inviteDetail_title_31_2;
					setBtnText(btn1, R.string.inviteDetail_btn_remindPay);
					btn2.setVisibility(View.GONE);
				}
				btn1.setVisibility(View.VISIBLE);
			}
			break;
		case 32:// --------------32邀约未完成-----------------
			if (role.equals("A")) { // --------------A-----------------
				title = R.string.inviteDetail_title_32_1;
				setBtnText(btn1, R.string.inviteDetail_btn_finishInvite);
				if (kyInvitation.getSrc() == 5 || kyInvitation.getSrc() == 4) {
					btn2.setVisibility(View.GONE);
				} else {
					btn2.setVisibility(View.VISIBLE);
					setBtnText(btn2, R.string.inviteDetail_btn_drawbackInvite);
				}
				btn1.setVisibility(View.VISIBLE);
			} else { // --------------B-----------------
				title = R.string.inviteDetail_title_32_2;
				setBtnText(btn1, R.string.inviteDetail_btn_acceptInvite);
				setBtnText(btn2, R.string.inviteDetail_btn_refuseInvite);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			}
			break;
		case 33:// --------------33申请退款-----------------
			String reasonTip1 = "";
			if (role.equals("A")) {// --------------A-----------------
				title = R.string.inviteDetail_title_33_1;
				setBtnText(btn1, R.string.inviteDetail_btn_cancelDrawback);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.GONE);
				reasonTip1 = getString(R.string.inviteDetail_me);
			} else {// --------------B-----------------
				title = R.string.inviteDetail_title_33_2;
				setBtnText(btn1, R.string.inviteDetail_btn_acceptDrawback);
				setBtnText(btn2, R.string.inviteDetail_btn_refuseDrawback);
				reasonTip1 = getString(R.string.inviteDetail_ta);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			}
			if (kyInvitation.getApplication() != null) {
				// 退款理由
				layout_reason.setVisibility(View.VISIBLE);
				tv_reasonTip2.setVisibility(View.GONE);
				tv_reason2.setVisibility(View.GONE);
				tv_reasonTip1.setText(reasonTip1
						+ getString(R.string.inviteDetail_reasonTip1));
				tv_reason1.setText(kyInvitation.getApplication().getReasonA());
			}
			break;
		case 41:// --------------41成功完成-----------------
			title = R.string.inviteDetail_title_41;
			if (role.equals("A")) { // --------------A-----------------
				isHaveEvaB = kyInvitation.getEvaluationB() != null;
				if (isHaveEvaB) {
					setBtnText(btn1, R.string.inviteDetail_btn_inviteAgain);
					btn1.setVisibility(View.VISIBLE);
					btn2.setVisibility(View.GONE);
				} else {
					setBtnText(btn1, R.string.inviteDetail_btn_judge);
					btn1.setVisibility(View.VISIBLE);
					btn2.setVisibility(View.GONE);
				}
			} else if (role.equals("B")) { // --------------B-----------------
				isHaveEvaA = kyInvitation.getEvaluationA() != null;
				if (isHaveEvaA) {
					layout_button.setVisibility(View.GONE);
				} else {
					setBtnText(btn1, R.string.inviteDetail_btn_judge);
					btn1.setVisibility(View.VISIBLE);
					btn2.setVisibility(View.GONE);
				}
			} else if (role.equals("C")) { // --------------C-----------------
				layout_button.setVisibility(View.GONE);
			}
			break;
		case 42:
		case 43:
		case 44:
		case 47:
		case 48:// --------------42冻结阶段-----------------
			title = R.string.inviteDetail_title_42;
			layout_button.setVisibility(View.GONE);
			break;
		case 45:// --------------45冻结后退款申请-----------------
			String reasonTip1_2 = "", reasonTip2 = "";
			if (role.equals("A")) { // --------------A-----------------
				title = R.string.inviteDetail_title_45_1;
				setBtnText(btn1, R.string.inviteDetail_btn_cancelDrawback);
				setBtnText(btn2, R.string.inviteDetail_btn_arbitrate);
				reasonTip1_2 = getString(R.string.inviteDetail_me);
				reasonTip2 = getString(R.string.inviteDetail_ta);
			} else { // --------------B-----------------
				title = R.string.inviteDetail_title_45_2;
				setBtnText(btn1, R.string.inviteDetail_btn_acceptDrawback);
				setBtnText(btn2, R.string.inviteDetail_btn_arbitrate);
				reasonTip1_2 = getString(R.string.inviteDetail_ta);
				reasonTip2 = getString(R.string.inviteDetail_me);
			}
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			if (kyInvitation.getApplication() != null) {
				// 退款理由
				layout_reason.setVisibility(View.VISIBLE);
				tv_reasonTip1.setText(reasonTip1_2
						+ getString(R.string.inviteDetail_reasonTip1));
				tv_reason1.setText(kyInvitation.getApplication().getReasonA());
				tv_reasonTip2.setText(reasonTip2
						+ getString(R.string.inviteDetail_reasonTip2));
				tv_reason2.setText(kyInvitation.getApplication().getReasonB());
			}
			break;
		case 46:// --------------46仲裁中-----------------
			title = R.string.inviteDetail_title_46;
			setBtnText(btn1, R.string.inviteDetail_btn_myArbitrate);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			break;
		}
		setTopTitle(title);
	}

	// 点击监听
	private void addListener() {
		iv_head.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.iv_head) {
			// 教练或接邀请人头像点击 -查看他人个人主页-
			if (!needAnony) {
				startActivity(new Intent(this, UserHomepage.class).putExtra(
						"uid", kyUserInfo.getUid()));
			}
		} else if (i == R.id.btn1) {
			clickBtn1();
		} else if (i == R.id.btn2) {
			clickBtn2();
		} else if (i == R.id.iv_chat) {
			startActivity(new Intent(this, ChatActivity.class).putExtra(
					"userinfo", kyUserInfo));
		}
	}

	/**
	 * 前往付款
	 */
	private void gotoPay() {
		Intent intentPay = new Intent(InviteDetailActivity.this,
				PayActivity.class);
		intentPay.putExtra("name", kyInvitation.getInvitee().getNickname());
		intentPay.putExtra("invitId", kyInvitation.getInvitId());
		intentPay.putExtra("cost", kyInvitation.getEvt().getAmount());
		startActivityForResult(intentPay, requestCode_pay);
	}

	/**
	 * 与TA聊天
	 */
	private void chatWithTa() {
		startActivity(new Intent(this, ChatActivity.class).putExtra("userinfo",
				kyUserInfo));
	}

	/**
	 * 取消|拒绝邀约
	 */
	private void cancelInvite() {
		Intent intent = new Intent(this, CancleInvite.class);
		intent.putExtra("invitation", kyInvitation);
		startActivityForResult(intent, requestCode_cancelInvite);
	}

	/**
	 * 接受邀约
	 */
	private void acceptInvite() {
		showProgressDialog();
		new NetWorkTask()
				.execute(this, 39,
						pref.getUserUid(), invitId, kyHandler);
	}

	/**
	 * 拒绝邀约
	 */
	private void refuseInvite() {
		showProgressDialog();
		new NetWorkTask()
				.execute(this, 40,
						pref.getUserUid(), invitId, kyHandler);
	}

	/**
	 * 完成邀约
	 */
	private void finishInvite() {
		showProgressDialog();
		new NetWorkTask()
				.execute(this, 46, pref.getUserUid(),
						kyInvitation.getInvitId(), kyHandler);
	}

	/**
	 * 提醒支付
	 */
	private void remindPay() {
		showProgressDialog();
		new NetWorkTask()
				.execute(this, 218, pref.getUserUid(),
						invitId, kyHandler);
	}

	/**
	 * 点评
	 */
	private void judgeInvite() {
		if (kyInvitation != null) {
			double amount = kyInvitation.getEvt().getAmount();
			Intent intent = new Intent(this, JudgeInvite.class);
			intent.putExtra("invitation", kyInvitation);
			intent.putExtra("amount", amount);
			startActivityForResult(intent, requestCode_judge);
		}
	}

	/**
	 * 取消退款申请
	 */
	private void cancelDrawback() {
		showIsPayDialog_cancelDrawback();
		
	}
	
	/**
	 * 取消退款申请确认对话框
	 */
	public void showIsPayDialog_cancelDrawback() {
		new AlertDialog.Builder(InviteDetailActivity.this)
		.setTitle(R.string.CancleDrawbackDialog_title)
		.setMessage(R.string.CancleDrawbackDialog_content)
		.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finishInvite();
					}
				}).setNegativeButton(R.string.str_cancel, null)
		.create().show();
	}
	
	/**
	 * 确认付款对话框
	 */
	public void showIsSurePayDialog() {
		new AlertDialog.Builder(InviteDetailActivity.this)
		.setTitle(R.string.IsSurePayDialog_title)
		.setMessage(R.string.IsSurePayDialog_content)
		.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finishInvite();
					}
				}).setNegativeButton(R.string.str_cancel, null)
		.create().show();
	}
	
	/**
	 * 提醒付款确认对话框
	 */
	public void showRemindPayDialog() {
		new AlertDialog.Builder(InviteDetailActivity.this)
		.setTitle(R.string.RemindPayDialog_title)
		.setMessage(R.string.RemindPayDialog_content)
		.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						remindPay();
					}
				}).setNegativeButton(R.string.str_cancel, null)
		.create().show();
	}

	/**
	 * 接受退款申请
	 */
	private void acceptDrawback() {
		showIsPayDialog();
	}

	/**
	 * 再次邀约
	 */
	private void inviteAgain() {
		startActivity(new Intent(this, UserHomepage.class).putExtra("uid",
				kyUserInfo.getUid()));
	}

	/**
	 * 我的仲裁
	 */
	private void myArbitrate() {
		if (kyInvitation.getArbitration() != null) {
			Intent intent;
			int id = kyInvitation.getArbitration().getId();
			int status = kyInvitation.getArbitration().getStatus();
			if (status == 0) {
				intent = new Intent(this, MyArbitrateDetailed.class);
				intent.putExtra("arbitrate_id", id);
			} else {
				intent = new Intent(this, ArbitrateResult.class);
				intent.putExtra("arbitrate_id", id);
			}
			startActivity(intent);
		}
	}

	/**
	 * 修改邀约
	 */
	private void changeInvite() {
		Intent intent = new Intent(this, ChangeInviteActivity.class);
		intent.putExtra("invitation", kyInvitation);
		startActivityForResult(intent, requestCode_changeInvite);
	}

	/**
	 * 退款
	 */
	private void drawbackInvite() {
		Intent intent = new Intent(this, Invite_InputReasonActivity.class);
		startActivityForResult(intent, requestCode_drawback);
	}

	/**
	 * 拒绝退款
	 */
	private void refuseDrawback() {
		Intent intent = new Intent(this, Invite_InputReasonActivity.class);
		startActivityForResult(intent, requestCode_refuseDrawback);
	}

	/**
	 * 仲裁
	 */
	private void arbitrate() {
		Intent intent = new Intent(this, Invite_InputReasonActivity.class);
		startActivityForResult(intent, requestCode_arbitrate);
	}

	/**
	 * 按钮1点击事件
	 */
	private void clickBtn1() {
		switch (status) {
		case 31:
			if (role.equals("A")) {
				showIsSurePayDialog();
			} else {
				if (kyInvitation.getBFin()) {
					chatWithTa();
				} else {
					showRemindPayDialog();
				}
			}
			break;
		case 41:
			if (role.equals("A")) {
				boolean flag = kyInvitation.getEvaluationB() != null;
				if (flag) {
					inviteAgain();
				} else {
					judgeInvite();
				}
			} else {
				boolean flag = kyInvitation.getEvaluationA() != null;
				if (!flag) {
					judgeInvite();
				}
			}
			break;
		case 33:
			if (role.equals("A")) {
				cancelDrawback();
			} else {
				acceptDrawback();
			}
			break;
		case 45:
			if (role.equals("A")) {
				cancelDrawback();
			} else {
				acceptDrawback();
			}
			break;
		case 46:
			myArbitrate();
			break;
		case 21:
		case 22:
			if (role.equals("A")) {
				if (kyInvitation.getSrc() == 4) {
					tipCancelDialog();
				} else {
					cancelInvite();
				}
			} else {
				if (needAnony) {
					startActivityForResult(
							new Intent(this, PayAcceptInviteActivity.class)
									.putExtra("invitation", kyInvitation),
							requestCode_payAcceptInvite);
				} else {
					acceptInvite();
				}
			}
			break;
		case 32:
			if (role.equals("A")) {
				showIsSurePayDialog();
			} else {
				acceptInvite();
			}
			break;
		case 11:// 等待付款
			if (role.equals("A")) {
				gotoPay();
			} else {
				chatWithTa();
			}
			break;
		}
	}

	/**
	 * 按钮2点击事件
	 */
	private void clickBtn2() {
		switch (status) {
		case 31:
			if (role.equals("A")) {
				drawbackInvite();
			}
			break;
		case 33:
			if (role.equals("B")) {
				refuseDrawback();
			}
			break;
		case 45:
			arbitrate();
			break;
		case 11:// 等待付款
			// 取消邀请
			if (role.equals("A")) {
				cancelInvite();
			}
			break;
		case 21:
		case 22:
			if (role.equals("A")) {
				changeInvite();
			} else {
				refuseInvite();
			}
			break;
		case 32:
			if (role.equals("A")) {
				drawbackInvite();
			} else {
				refuseInvite();
			}
			break;
		}
	}

	/**
	 * 显示接受退款的对话框
	 */
	public void showIsPayDialog() {
		new AlertDialog.Builder(InviteDetailActivity.this)
				.setTitle(R.string.AcceptDrawbackDialog_title)
				.setMessage(R.string.AcceptDrawbackDialog_content)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								isAcceptDrawback = true;
								responseMoneyBack(kyInvitation.getInvitId(), "");
							}
						}).setNegativeButton(R.string.str_cancel, null)
				.create().show();
	}

	/**
	 * 显示取消约帮的dialog
	 */
	public void tipCancelDialog() {
		new AlertDialog.Builder(InviteDetailActivity.this).setTitle(R.string.tip)
				.setMessage(R.string.TipCancelShopGroupInviteDialog_content)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								cancelInvite();
							}
						}).setNegativeButton(R.string.str_cancel, null)
				.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_changeInvite:
			case requestCode_judge: // 评价/修改邀约 界面返回重新获取
				getInvitInfo();
				break;
			case requestCode_drawback:
				if (data != null) {
					String reason = data.getStringExtra("reason");
					requestMoneyBack(kyInvitation.getInvitId(), reason);
				}
				break;
			case requestCode_refuseDrawback:
				if (data != null) {
					String reason = data.getStringExtra("reason");
					isAcceptDrawback = false;
					responseMoneyBack(kyInvitation.getInvitId(), reason);
				}
				break;
			case requestCode_arbitrate:
				if (data != null) {
					String reason = data.getStringExtra("reason");
					isAcceptDrawback = false;
					requestDataArbitrate(reason);
				}
				break;
			case requestCode_cancelInvite:
			case requestCode_pay:
				setResult(RESULT_OK);
				finish();
				break;
			case requestCode_payAcceptInvite:
				finish();
				break;
			}
		}
	}

	/**
	 * 是否B方向A方发送消息
	 */
	private boolean B_sendto_A = false;
	private String toChatUsername = "";
	private EMConversation conversation;

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            传入消息内容
	 */
	private void sendText(String content) {
		DataBaseSQL dataBaseAdapter = DataBaseSQL.getInstance(this);

		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			if (!toChatUsername.equals("")) {
				String data = dataBaseAdapter
						.query("select id from tablefriend where id ="
								+ "'" + toChatUsername.replace("'", "''") + "'");
				if (data == null || data.equals("{data:[]}")) {
					// 如果不是好友，自动添加至好友表
					dataBaseAdapter.addFriendInfo(kyUserInfo);
					// 如果是首次给对方发送消息，在消息属性中附带自己的资料
					message.setAttribute("headImg", pref.getHeadimg());
					message.setAttribute("nickname", pref.getNick());
					message.setAttribute("auth", pref.getAuth());
					message.setAttribute("rep", pref.getrep());
					message.setAttribute("uid", pref.getUserUid());
				}

				message.setReceipt(toChatUsername);
				// 把message加到conversation中
				conversation.addMessage(message);
				// 发送消息
				EMChatManager.getInstance().sendMessage(message,
						new EMCallBack() {// 是否发送成功

							@Override
							public void onSuccess() {

							}

							@Override
							public void onError(int i, String s) {
								KYUtils.showToast(
										InviteDetailActivity.this
												.getApplicationContext(), s);
							}

							@Override
							public void onProgress(int arg0, String arg1) {

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取邀请详情
	 */
	public void getInvitInfo() {
		showProgressDialog();
		new NetWorkTask()
				.execute(this, 37, pref.getUserUid(),
						invitId, kyHandler);
	}

	/**
	 * 申请仲裁
	 */
	private void requestDataArbitrate(String description) {
		new NetWorkTask().execute(this, 21,
				pref.getUserUid(),
				kyInvitation != null ? kyInvitation.getInvitId() : 0,
				description, kyHandler);
	}

	/**
	 * 回复退款意见
	 */
	private void responseMoneyBack(int invitId, String reason) {
		showProgressDialog();
		new NetWorkTask().execute(this, 45,
				pref.getUserUid(), invitId, isAcceptDrawback, reason,
				kyHandler);
	}

	/**
	 * 发起退款 传入邀请ID
	 */
	public void requestMoneyBack(int invitId, String reason) {
		showProgressDialog();
		new NetWorkTask().execute(this, 44,
				pref.getUserUid(), invitId, reason, kyHandler);
	}

	/**
	 * 删除邀约信息
	 */
	public void deleteInvitInfo() {
		showProgressDialog();
		new NetWorkTask().execute(this, 154,
				pref.getUserUid(), invitId, kyHandler);
	}

	@Override
	public void bindData(int key, Object retObj) {
		if (key == 37) {
			// 邀请详情
			if (retObj != null && retObj instanceof KYInvitation) {
				kyInvitation = (KYInvitation) retObj;
				if (kyInvitation != null) {
					if (kyInvitation.getRole().equals("B") || kyInvitation.getRole().equals("C")) {
						kyUserInfo = kyInvitation.getInviter();
						B_sendto_A = true;
						if (kyUserInfo != null) {
							toChatUsername = kyUserInfo.getHxName();
						}
					}

					initView();
					addListener();
					
					if (which != 0) {
						switch (which) {
						case WHICH_ACCEPT_INVITE:
							acceptInvite();
							break;
						case WHICH_FINISH_INVITE:
							finishInvite();
							break;
						}
					}
				}
			}
		} else if (key == 21) {
			// 申请仲裁
			if (retObj != null && retObj instanceof KYArbitration) {
				KYArbitration result = (KYArbitration) retObj;
				if (result != null) {
					tipDialog.setName(kyUserInfo.getNickname());
					tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_ARBITRATE_HANDLE_DRAWBACK);
				}
			}
		} else if (key == 44) {
			// 申请退款
			if (retObj != null && retObj instanceof Boolean) {
				boolean result = (Boolean) retObj;
				if (result) {
					tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_DRAWBACK_SUCCESS);
				}
			}
		} else if (key == 45) {
			// 回复退款意见
			if (retObj != null && retObj instanceof Boolean) {
				boolean result = (Boolean) retObj;
				if (result) {
					tipDialog.setName(kyUserInfo.getNickname());
					if (isAcceptDrawback) {
						tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_ACCEPT_HANDLE_DRAWBACK);
					} else {
						tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_REFUSE_HANDLE_DRAWBACK);
					}
					
				}
			}
		} else if (key == 154) {
			// 删除邀约信息
			if (retObj != null && retObj instanceof Boolean) {
				boolean result = (Boolean) retObj;
				if (result) {
					KYUtils.showToast(this,
							R.string.invitTipMessage_deleteInvit_success);
					if (inviteFrame) {
						setResult(RESULT_OK);
					} else {
						if (InviteFrame.handler != null) {
							InviteFrame.handler.sendEmptyMessage(InviteFrame.LOGIN_SUCCESS);
							InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB3);
						}

						if (MainActivity.handler != null) {
							MainActivity.handler
									.sendEmptyMessage(MainActivity.update_invite);
						}

						LoadingActivity.close_invite = false;
						LoadingActivity.update_invite = false;
					}

					finish();
				}
			}
		} else if (key == 39) {
			// 接受邀约
			if (retObj != null && retObj instanceof Boolean) {
				boolean result = (Boolean) retObj;
				if (result) {
					tipDialog.setName(kyUserInfo.getNickname());
					tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_ACCEPT_INVITE);
				}
			}
		} else if (key == 40) {
			// 拒绝邀约
			if (retObj != null && retObj instanceof Boolean) {
				boolean result = (Boolean) retObj;
				if (result) {
					tipDialog.setName(kyUserInfo.getNickname());
					tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_REFUSE_INVITE);
				}
			}
		} else if (key == 218) {
			// 提醒支付
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.invitTipMessage_remind_success));
			getInvitInfo();
			kyHandler.sendEmptyMessage(5);
			if (InviteFrame.handler != null) {
				InviteFrame.handler.sendEmptyMessage(InviteFrame.LOGIN_SUCCESS);
				InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB1);
			}

			if (MainActivity.handler != null) {
				MainActivity.handler
						.sendEmptyMessage(MainActivity.update_invite);
			}

			LoadingActivity.close_invite = false;
			LoadingActivity.update_invite = false;
		} else if (key == 46) {
			// 完成邀约
			if (retObj != null && retObj instanceof Object[]) {
				Object[] result = (Object[]) retObj;
				if (result != null && result.length == 6) {
					LoadingActivity.close_invite = false;
					LoadingActivity.update_invite = false;
					if (InviteFrame.handler != null) {
						InviteFrame.handler.sendEmptyMessage(InviteFrame.LOGIN_SUCCESS);
						InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB2);
					}
					if (MainActivity.handler != null) {
						MainActivity.handler
								.sendEmptyMessage(MainActivity.update_invite);
					}
					getInvitInfo();
					judgeInvite();
				}
			}
		}
		// 隐藏进度框
		kyHandler.sendEmptyMessage(5);
	}

	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void next() {
		deleteInvitInfo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		KYUtils.isshow_push = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.isshow_push = false;
	}

	private boolean needAnony = false;

}
