/*
 * Shows an arbitration between two other users, lets the current user back the positive or
 * negative side, and switches a list between the parties' explanations and the reviewers'
 * statements. onCreate reads the parties, counts, stake and remaining time from the launching
 * Intent, binds the views through init, and starts request 47. The results of requests 47, 54, 51
 * and 60 all come back in bindData. Loaded explanation and reviewer lists are cached in
 * KYApplication so view switches can reuse them, while isGetExplain and isFirstCheckReviewer
 * record which list is shown and whether reviewers were already loaded. A successful vote bumps
 * the local count and posts to positiveHandler or negativeHandler, which redraw the counts and
 * percentages.
 */
package com.miterel.ui.arbitrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYCircleVersus;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYReviewer;
import com.miterel.ui.adapter.OtherArbitrateDetailsAdapter;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;

import java.util.List;

/***
 * 其他人的仲裁详情界面
 */

@SuppressLint("HandlerLeak")
public class OtherArbitrateDetailed extends KYMenuActivity implements IBindData {
	private ImageView img_openreview;
	private LinearLayout layout_arbitrabte;
	private LinearLayout layout_close_review;
	private ImageView img_closereview;
	private LinearLayout layout_open_review;
	private LinearLayout layout_fbreview;
	private ImageView img_review;
	private RelativeLayout positive_relativelayout;
	private ImageView positive_img_support;
	private TextView positive_tv_supportnum;
	private TextView positive_nick;

	private RelativeLayout negative_relativelayout;
	private TextView negative_nick;
	private ImageView negative_img_support;

	private TextView negative_tv_supportnum;
	private TextView tv_title_status;
	private TextView tv_time;
	private TextView tv_price;

	private KYCircleVersus circle_left;
	private KYCircleVersus circle_right;
	private KYCircleVersus circle_center;
	private TextView tv_percent_left;
	private TextView tv_percent_right;
	private KYRoundImageView iv_head_left;
	private KYRoundImageView iv_head_right;
	private PullToRefreshListView pullToRefreshList;
	private OtherArbitrateDetailsAdapter otherArbitrateDetailsAdapter;

	private Drawable rightDrawable;

	// 正方支持数
	private int positive_num;
	// 负方支持数
	private int negative_num;
	// 正方百分比
	private int positive_rank = 50;
	// 发起者的头像
	private String inviter_headimg;
	// 发起者的UID
	private int inviter_uid;
	// 发起者的昵称
	private String inviter_nick;
	// 被邀请者头像
	private String invitee_headimg;
	// 被邀请者uid
	private int invitee_uid;
	// 被邀请者昵称
	private String invitee_nick;
	// 仲裁ID
	private int arbitrate_id;
	/**
	 * UID of the party that submitted the arbitration; compared with inviter_uid and invitee_uid
	 * to decide which of them is drawn on the left, positive side.
	 */
	private int submitter;
	// 赌资
	private double amount;
	// 审核结果
	private int reviewResult = 0;
	// 持续期限
	private String rt = "";

	/**
	 * True while the list shows explanations, where the adapter is built with true and refresh
	 * sends request 47. False in the reviewer view, where the adapter is built with false and
	 * refresh sends request 54. Set by the open and close buttons and by a returned statement.
	 */
	private boolean isGetExplain = true;

	public static String inputContent = "";
	
	// 是否已经加载过仲裁员的理由
	private boolean isFirstCheckReviewer = false;
	
	private RelativeLayout left_img_relative;
	private RelativeLayout right_img_relative;
	
	/**
	 * Public and static, and created anew in each onCreate. bindData posts negative_success to it
	 * after a successful negative vote, and it also reacts to message 12.
	 */
	public static Handler negativeHandler;
	/**
	 * Message codes for the two vote handlers; negative_success must stay different from 12, which
	 * negativeHandler treats as a request to open Statement.
	 */
	private int pozitive_success = 1001;
	private int negative_success = 1002;
	
	private LinearLayout linear;
	private LinearLayout linear_arbitrate;
	
	/**
	 * Starts at 1, so the statement button works before request 47 answers. bindData then sets it
	 * from the arbitration, and sets it to 1 after any successful vote.
	 */
	private int isVoted = 1;	//0未仲裁1已经仲裁
	
	/**
	 * Application object used as a cache for the explanation and reviewer lists, so switching
	 * views can restore them without a new request.
	 */
	private KYApplication kyApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.arbitrateDetail_title);
		hideNextBtn();
		kyApplication = (KYApplication) getApplicationContext();
		// init must run before anything below touches the view fields, because it is what fills
		// them via findViewById.
		init();
		
		positive_num = getIntent().getIntExtra("positive_num", 0);
		negative_num = getIntent().getIntExtra("negative_num", 0);
		// The intent default here is 0, which replaces the field's initial 50; with no extra the
		// left side shows 0% and the right 100%.
		positive_rank = getIntent().getIntExtra("positive_rank", 0);
		inviter_uid = getIntent().getIntExtra("inviter_uid", 0);
		inviter_headimg = getIntent().getStringExtra("inviter_headimg");
		inviter_nick = getIntent().getStringExtra("inviter_nick");
		invitee_uid = getIntent().getIntExtra("invitee_uid", 0);
		invitee_headimg = getIntent().getStringExtra("invitee_headimg");
		invitee_nick = getIntent().getStringExtra("invitee_nick");
		arbitrate_id = getIntent().getIntExtra("arbitrate_id", 0);
		submitter = getIntent().getIntExtra("submitter", 0);
		amount = getIntent().getDoubleExtra("amount", 0.0D);
		rt = getIntent().getStringExtra("rt");
		
		// Empties the adapter's static lists before the first load, since static lists outlive
		// earlier instances of this screen.
		cleanAdapter();
		
		showProgressDialog();
		// Request 47 fetches the arbitration; bindData takes its explanation list and vote state
		// from the result.
		new NetWorkTask().execute(this, 47,
				pref.getUserUid(), arbitrate_id,kyHandler);
		
		pullToRefreshList.addFooterView(progressView);
		if (otherArbitrateDetailsAdapter == null) {
			otherArbitrateDetailsAdapter = new OtherArbitrateDetailsAdapter(
					this, true);
			pullToRefreshList.setAdapter(otherArbitrateDetailsAdapter);
		}
		pullToRefreshList.setFooterDividersEnabled(false);
		showLoadingFooterView();
		showStatusFooterView("");
		// On pull-to-refresh the current view is rebuilt from scratch: the lists are cleared, a
		// new adapter is set and the matching request is sent again. bindData then ends the
		// refresh with onRefreshComplete.
		pullToRefreshList.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						showStatusFooterView("");
						if(isGetExplain){
							cleanAdapter();
							// Setting the field to null first makes the following check pass, so a
							// fresh adapter is created each time.
							otherArbitrateDetailsAdapter = null;
							if (otherArbitrateDetailsAdapter == null) {
								otherArbitrateDetailsAdapter = new OtherArbitrateDetailsAdapter(
										OtherArbitrateDetailed.this, true);
								pullToRefreshList
										.setAdapter(otherArbitrateDetailsAdapter);
							}
							new NetWorkTask().execute(OtherArbitrateDetailed.this,
									47,
									pref.getUserUid(), arbitrate_id, kyHandler);
						}else{
							cleanAdapter();
							otherArbitrateDetailsAdapter = null;
							if (otherArbitrateDetailsAdapter == null) {
								otherArbitrateDetailsAdapter = new OtherArbitrateDetailsAdapter(
										OtherArbitrateDetailed.this, false);
								pullToRefreshList
										.setAdapter(otherArbitrateDetailsAdapter);
							}
							new NetWorkTask().execute(OtherArbitrateDetailed.this,
									54,
									pref.getUserUid(), arbitrate_id,kyHandler);
						}
							
					}
				});
		
		positive_img_support.setVisibility(View.VISIBLE);
		negative_img_support.setVisibility(View.VISIBLE);
		positive_tv_supportnum.setText(String.valueOf(positive_num));
		negative_tv_supportnum.setText(String.valueOf(negative_num));
		/***
		 * 正方支持点击响应
		 */
		positive_relativelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Casts a positive vote with request 51 and side value 0; the counts change only
				// after bindData gets a true result.
				new NetWorkTask().execute(OtherArbitrateDetailed.this,
						51,
						pref.getUserUid(), arbitrate_id, 0, kyHandler);
			}
		});
		/**
		 * 负方支持点击响应
		 */
		negative_relativelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Casts a negative vote with request 60 and side value 1, handled in bindData the
				// same way.
				new NetWorkTask().execute(OtherArbitrateDetailed.this,
						60,
						pref.getUserUid(), arbitrate_id, 1, kyHandler);
			}
		});
		// With positive_rank 60, circle_left gets 60, circle_right and circle_center get 40, and
		// the labels read 60% and 40%.
		circle_left.setValue(positive_rank, false);
		circle_right.setValue(100 - positive_rank, true);
		circle_center.setValue(100 - positive_rank, true);
		tv_percent_left.setText(String.valueOf(positive_rank) + "%");
		tv_percent_right.setText(String.valueOf(100 - positive_rank) + "%");
		// The submitter's side is drawn on the left as positive. If submitter matches neither uid,
		// the heads and nicknames stay unset.
		if(inviter_uid==submitter)
		{
			//邀请者提交，与此同时他也是正方
			KYUtils.loadImage(this, inviter_headimg, iv_head_left);
			positive_nick.setText(inviter_nick);
			KYUtils.loadImage(this, invitee_headimg, iv_head_right);
			negative_nick.setText(invitee_nick);
		}else
		if(invitee_uid==submitter)
		{
			//被邀请者提交，与此同时没邀请的就是负方
			KYUtils.loadImage(this, invitee_headimg, iv_head_left);
			positive_nick.setText(invitee_nick);
			KYUtils.loadImage(this, inviter_headimg, iv_head_right);
			negative_nick.setText(inviter_nick);
		}
		
		try {
			// setCompoundDrawables uses the bounds already on the drawable, so they are set to its
			// minimum size first. An OutOfMemoryError here only leaves the title without the icon.
			rightDrawable = getResources().getDrawable(R.drawable.ic_time_chat);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			tv_title_status.setCompoundDrawables(null, null, rightDrawable, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		tv_title_status.setText(getString(R.string.AdbitrateList_tip2));
		// Without a duration extra, the time falls back to the fixed text 30:00:00.
		if(!StringUtils.isEmpty(rt)){
		    tv_time.setText(rt);
		}else{
			tv_time.setText("30:00:00");
		}
		
		tv_price.setText(String.valueOf(amount));
		layout_fbreview.setVisibility(View.VISIBLE);
		left_img_relative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resolves the left person the same way as the layout above: the inviter when they
				// submitted, otherwise the invitee. The current user goes to PersonalHomepage,
				// anyone else to UserHomepage with their uid.
				int uid = inviter_uid == submitter ? inviter_uid : invitee_uid;
				if (uid == pref.getUserUid()) {
					startActivity(new Intent(OtherArbitrateDetailed.this,
							PersonalHomepage.class));
				} else {
					startActivity(new Intent(OtherArbitrateDetailed.this,
							UserHomepage.class).putExtra("uid", uid));
				}
			}
		});
		
		
		right_img_relative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the left click: picks whichever party is not on the left.
				int uid = inviter_uid == submitter ? invitee_uid : inviter_uid;
				if (uid == pref.getUserUid()) {
					startActivity(new Intent(OtherArbitrateDetailed.this,
							PersonalHomepage.class));
				} else {
					startActivity(new Intent(OtherArbitrateDetailed.this,
							UserHomepage.class).putExtra("uid", uid));
				}
			}
		});
		
		img_review.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening Statement needs isVoted to be 1. The request code is reviewResult, which
				// is 0, and onActivityResult checks it to switch to the reviewer list when the
				// result is RESULT_OK.
				if(isVoted==1)
				{
					startActivityForResult(new Intent(
							OtherArbitrateDetailed.this, Statement.class)
							.putExtra("isfbreview", true).putExtra("arbitrate_id", arbitrate_id), reviewResult);
				}else{
					KYUtils.showToast(getApplicationContext(), getString(R.string.arbitrateDetail_tip1));
				}
				
			}
		});
		
		layout_open_review.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to the reviewer view: hides the open button and the arbitration block,
				// clears the lists, and installs an adapter built with false.
				layout_open_review.setVisibility(View.GONE);
				layout_arbitrabte.setVisibility(View.GONE);
				layout_close_review.setVisibility(View.VISIBLE);
				cleanAdapter();
				isGetExplain = false;
				otherArbitrateDetailsAdapter = null;
				if (otherArbitrateDetailsAdapter == null) {
					otherArbitrateDetailsAdapter = new OtherArbitrateDetailsAdapter(
							OtherArbitrateDetailed.this, false);
					pullToRefreshList.setAdapter(otherArbitrateDetailsAdapter);
				}
				// Reviewers are fetched with request 54 until one load returns a non-empty list;
				// after that, the list cached in KYApplication is used instead.
				if(!isFirstCheckReviewer){
					new NetWorkTask().execute(OtherArbitrateDetailed.this,
							54,
							pref.getUserUid(), arbitrate_id,kyHandler);
				}else{
					List<KYReviewer> listKyReviewers = kyApplication.getOtherArbKYReviewer();
					if(null!=listKyReviewers&&listKyReviewers.size()>0){
						if(otherArbitrateDetailsAdapter!=null){
							otherArbitrateDetailsAdapter.addListKYReviewerData(listKyReviewers);
							otherArbitrateDetailsAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		// Installed once here, so the close button also works when a submitted statement switched
		// to the reviewer view before any open.
		layout_close_review.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_open_review.setVisibility(View.VISIBLE);
				layout_close_review.setVisibility(View.GONE);
				layout_arbitrabte.setVisibility(View.VISIBLE);
				isGetExplain = true;
				cleanAdapter();
				otherArbitrateDetailsAdapter = null;
				if (otherArbitrateDetailsAdapter == null) {
					otherArbitrateDetailsAdapter = new OtherArbitrateDetailsAdapter(
							OtherArbitrateDetailed.this, true);
					pullToRefreshList
							.setAdapter(otherArbitrateDetailsAdapter);
				}
				// The explanation list is restored only from the cache filled by request 47, not
				// fetched again, so an empty cache leaves the list blank.
				List<KYExplain> listKyExplains = kyApplication.getOtherArbKYExplain();
				if(null!=listKyExplains&&listKyExplains.size()>0){
					if(otherArbitrateDetailsAdapter!=null){
						otherArbitrateDetailsAdapter.addListKYExplainData(listKyExplains);
						otherArbitrateDetailsAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Handles negative_success by redrawing the negative count, the percentages and
		// circle_center from both counts; circle_left and circle_right keep their values from
		// onCreate. Message 12 opens Statement under the same isVoted rule as the review button.
		negativeHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what==negative_success){
					negative_tv_supportnum.setText(String
							.valueOf(negative_num));
					// Recomputed from both counts, and the right label is derived as 100 minus it,
					// so the two labels add up to 100.
					positive_rank = KYUtils
							.caculatePositiveRate(positive_num,
									negative_num);
					tv_percent_left.setText(String
							.valueOf(positive_rank)
							+ "%");
					tv_percent_right
							.setText(String
									.valueOf(
											100- positive_rank)
									+ "%");
					circle_center
							.setValue(
									100 - positive_rank,
									true);
				}else if(msg.what==12){
					if(isVoted==1)
					{
						startActivityForResult(new Intent(
								OtherArbitrateDetailed.this, Statement.class)
								.putExtra("isfbreview", true).putExtra("arbitrate_id", arbitrate_id), reviewResult);
					}else{
						KYUtils.showToast(getApplicationContext(), getString(R.string.arbitrateDetail_tip1));
					}
				}else if(msg.what==12){
					if(isVoted==1)
					{
						startActivityForResult(new Intent(
								OtherArbitrateDetailed.this, Statement.class)
								.putExtra("isfbreview", true).putExtra("arbitrate_id", arbitrate_id), reviewResult);
					}else{
						KYUtils.showToast(getApplicationContext(), getString(R.string.arbitrateDetail_tip1));
					}
				}
			};
		};
	}

	/**
	 * Looks up every view field in the inflated layout, then loads the comment icons and the
	 * arbitration backgrounds. Any OutOfMemoryError or other exception while loading these images
	 * is ignored, leaving them unset.
	 */
	public void init() {
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.arbitrate_pulltorefreshlist);
		layout_close_review = (LinearLayout) findViewById(R.id.layout_close_review);
		layout_open_review = (LinearLayout) findViewById(R.id.layout_open_review);
		// 浮标评论
		layout_fbreview = (LinearLayout) findViewById(R.id.layout_fbreview);
		//仲裁
		layout_arbitrabte = (LinearLayout) findViewById(R.id.layout_arbitrabte);
		
		left_img_relative = (RelativeLayout) findViewById(R.id.left_img_relative);
		right_img_relative = (RelativeLayout) findViewById(R.id.right_img_relative);
		
		positive_relativelayout = (RelativeLayout) findViewById(R.id.positive_relativelayout);
		negative_relativelayout = (RelativeLayout) findViewById(R.id.negative_relativelayout);
		positive_img_support = (ImageView) findViewById(R.id.positive_img_support);
		negative_img_support = (ImageView) findViewById(R.id.negative_img_support);
		img_review = (ImageView) findViewById(R.id.img_review);
		positive_tv_supportnum = (TextView) findViewById(R.id.positive_tv_supportnum);
		positive_nick = (TextView) findViewById(R.id.positive_nick);

		tv_title_status = (TextView) findViewById(R.id.tv_title_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);

		negative_nick = (TextView) findViewById(R.id.negative_nick);
		negative_tv_supportnum = (TextView) findViewById(R.id.negative_tv_supportnum);

		tv_percent_left = (TextView) findViewById(R.id.tv_percent_left);
		tv_percent_right = (TextView) findViewById(R.id.tv_percent_right);

		iv_head_left = (KYRoundImageView) findViewById(R.id.iv_head_left);
		iv_head_right = (KYRoundImageView) findViewById(R.id.iv_head_right);
		circle_left = (KYCircleVersus) findViewById(R.id.circle_left);
		circle_right = (KYCircleVersus) findViewById(R.id.circle_right);
		circle_center = (KYCircleVersus) findViewById(R.id.circle_center);
		
		img_closereview = (ImageView) findViewById(R.id.img_closereview);
		img_openreview  = (ImageView) findViewById(R.id.img_openreview);
		linear          = (LinearLayout) findViewById(R.id.linear);
		linear_arbitrate = (LinearLayout) findViewById(R.id.linear_arbitrate);
		try {
			img_review.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.btn_comment_press));
			img_openreview.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_arb_comment));
			img_closereview.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_arb_comment));			
			linear.setBackgroundResource(R.drawable.bg_arbitrate1);
			linear_arbitrate.setBackgroundResource(R.drawable.bg_arbitrate_top);
		} catch (OutOfMemoryError error) {
			
		} catch (Exception exception) {
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives the result of every NetWorkTask started here, keyed by request tag: 47 carries
	 * explanations and vote state, 54 carries reviewers, and 51 and 60 carry vote outcomes.
	 * Results of any other type or a false outcome change nothing.
	 */
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 47) {
			if (null != object && object instanceof KYInvitation) {
				KYInvitation kyInvitation = (KYInvitation) object;
				if(null != kyInvitation){
					KYArbitration kyArbitration = kyInvitation.getArbitration();
					if(null != kyArbitration){
						List<KYExplain> listKyExplains = kyArbitration.getExplains();
						// isVoted is set before the list check, so it updates even when there are
						// no explanations.
						isVoted = kyArbitration.getIsVoted();
						// The cache is replaced even by a null or empty list, which the close
						// button then treats as nothing to show.
						kyApplication.setOtherArbKYExplain(listKyExplains);
						if (null != listKyExplains && listKyExplains.size() > 0) {
							if (otherArbitrateDetailsAdapter != null) {
								otherArbitrateDetailsAdapter
										.addListKYExplainData(listKyExplains);
								otherArbitrateDetailsAdapter.notifyDataSetChanged();
							}
						} else {
							getMoreLoadingLayoutInstance().setVisibility(View.GONE);
						}
					}
				}
			} else {
				getMoreLoadingLayoutInstance().setVisibility(View.GONE);
			}
			// Both list requests end the pull-to-refresh and send message 5 to kyHandler, whatever
			// they returned.
			pullToRefreshList.onRefreshComplete();
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 54) {
			if (null != object && object instanceof List) {
				List<KYReviewer> listReviewers = (List<KYReviewer>) object;
				if (null != listReviewers && listReviewers.size() > 0) {
					// The flag is set only for a non-empty result, so an empty answer makes the
					// next open fetch again.
					isFirstCheckReviewer = true;
					kyApplication.setOtherArbKYReviewer(listReviewers);
					if (otherArbitrateDetailsAdapter != null) {
						otherArbitrateDetailsAdapter
								.addListKYReviewerData(listReviewers);
						otherArbitrateDetailsAdapter.notifyDataSetChanged();
					}
				}else{
					getMoreLoadingLayoutInstance().setVisibility(View.GONE);
				}
			} else {
				getMoreLoadingLayoutInstance().setVisibility(View.GONE);
			}
			pullToRefreshList.onRefreshComplete();
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 51) {
			if (object instanceof Boolean) {
				boolean bResult = (Boolean) object;
				if (bResult) {
					KYUtils.showToast(this, getString(R.string.arbitrateDetail_tip2));
					// sendEmptyMessage only queues the message. When bindData runs on the
					// handler's thread, positive_num is incremented below before the handler reads
					// it, so the new count is shown.
					positiveHandler.sendEmptyMessage(pozitive_success);
					positive_num++;
					isVoted = 1;
					// Reports RESULT_OK to the activity that opened this screen once a vote
					// succeeds.
					setResult(Activity.RESULT_OK);
				}
			}
		} else if (tag == 60) {
			if (object instanceof Boolean) {
				boolean bResult = (Boolean) object;
				if (bResult) {
					KYUtils.showToast(this, getString(R.string.arbitrateDetail_tip2));
					// Same ordering as the positive case: the handler reads negative_num after the
					// increment below.
					negativeHandler.sendEmptyMessage(negative_success);
					negative_num++;
					isVoted = 1;
					setResult(Activity.RESULT_OK);
				}
			}
		} 
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Empty, since the next button is hidden in onCreate.
	 */
	@Override
	protected void next() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. false is returned for every key, so no key is reported as
		// handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Redraws the positive count and the percentages after a successful positive vote; like
	 * negativeHandler, it updates only circle_center among the circles.
	 */
	private Handler positiveHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == pozitive_success) {
				positive_tv_supportnum.setText(String.valueOf(positive_num));
				positive_rank = KYUtils.caculatePositiveRate(positive_num,
						negative_num);
				tv_percent_left.setText(String.valueOf(positive_rank) + "%");
				tv_percent_right.setText(String.valueOf(100 - positive_rank)
						+ "%");
				circle_center.setValue(100 - positive_rank, true);
			}
		}
	};

	@Override
	protected View getCenterView() {
		// Inflates activity_arbitrate_detail with no parent as this screen's central content.
		return inflater.inflate(R.layout.activity_arbitrate_detail, null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to the reviewResult request switches to the reviewer view. It
		// then refetches reviewers with request 54 without checking the cache.
		if(resultCode==Activity.RESULT_OK&&requestCode==reviewResult){
			layout_open_review.setVisibility(View.GONE);
			layout_close_review.setVisibility(View.VISIBLE);
			layout_arbitrabte.setVisibility(View.GONE);
			cleanAdapter();
			isGetExplain = false;
			otherArbitrateDetailsAdapter = null;
			if (otherArbitrateDetailsAdapter == null) {
				otherArbitrateDetailsAdapter = new OtherArbitrateDetailsAdapter(
						OtherArbitrateDetailed.this, false);
				pullToRefreshList.setAdapter(otherArbitrateDetailsAdapter);
			}
			new NetWorkTask().execute(OtherArbitrateDetailed.this,
					54,
					pref.getUserUid(), arbitrate_id,kyHandler);
		}
	}

	/**
	 * Empties the reviewer and explanation lists that OtherArbitrateDetailsAdapter holds as static
	 * fields. Each view switch and refresh calls it before building a new adapter. The null checks
	 * skip a list that is absent, and the size checks skip one that is already empty.
	 */
	private void cleanAdapter() {
		if(null!=OtherArbitrateDetailsAdapter.kyReviewers&&OtherArbitrateDetailsAdapter.kyReviewers.size()>0){
			OtherArbitrateDetailsAdapter.kyReviewers.clear();
		}
		if(null!=OtherArbitrateDetailsAdapter.kyExplains&&OtherArbitrateDetailsAdapter.kyExplains.size()>0){
			OtherArbitrateDetailsAdapter.kyExplains.clear();
		}
	}
}
