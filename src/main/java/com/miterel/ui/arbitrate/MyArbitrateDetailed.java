/*
 * Shows the details of one arbitration, identified by the "arbitrate_id" intent extra, and lets
 * the user switch its list between explains and reviewers. Each request goes through NetWorkTask
 * with a numeric tag, and its result comes back in bindData. Tag 55 brings the whole invitation,
 * which is posted to the handler to fill the vote header and also fills the explain list. Tag 54
 * brings reviewers, and tag 53 brings explains again after a comment is written. The flags
 * isGetExplain and isFirstCheckReviewer, together with lists cached on the KYApplication object,
 * decide whether a mode switch or pull-to-refresh asks the network or reuses data, and every
 * adapter rebuild is preceded by cleanAdapter.
 */
package com.miterel.ui.arbitrate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYReviewer;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.MyArbitrateDetailsAdapter;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;

import java.util.List;

/**
 * Receives network results through IBindData.bindData, keyed by the tag passed to
 * NetWorkTask.execute.
 */
public class MyArbitrateDetailed extends KYMenuActivity implements IBindData
{
	private PullToRefreshListView pullToRefreshList;
	private LinearLayout layout_close_review;
	private LinearLayout layout_open_review;
	private LinearLayout layout_arbitrabte;

	private ImageView img_comment;
	private ImageView img_closereview;
	private ImageView img_openreview;
	private LinearLayout linear;
	private LinearLayout linear_arbitrate;

	private RelativeLayout left_img_relative;
	private RelativeLayout right_img_relative;
	private LinearLayout layout_fbcomment;

	private KYRoundImageView iv_head_left;
	private KYRoundImageView iv_head_right;

	private TextView positive_tv_supportnum;
	private TextView positive_tv_supportrank;
	private TextView negative_tv_supportnum;
	private TextView negative_tv_supportrank;
	private TextView tv_time;
	private TextView tv_price;
	private TextView tv_percent_left;
	private TextView tv_percent_right;
	private TextView negative_nick;
	private TextView positive_nick;
	private TextView tv_title_status;

	private KYCircleVersus circle_left;
	private KYCircleVersus circle_right;
	private KYCircleVersus circle_center;
	/**
	 * Rebuilt whenever the list changes mode; the boolean passed to its constructor is true for
	 * the explain list and false for the reviewer list, matching isGetExplain.
	 */
	private MyArbitrateDetailsAdapter myArbitrateDetailsAdapter;

	/**
	 * 评论页面的请求码
	 */
	private int commentResult = 1;

	/**
	 * 传递的仲裁id
	 */
	private int arbitrate_id;
	/**
	 * 正方票数
	 */
	private int positive_num;
	/**
	 * 反方票数
	 */
	private int negative_num;
	/**
	 * 正方百分比
	 */
	private int positive_rank = 50;
	/**
	 * 邀请人uid,头像，昵称
	 */
	private int inviter_uid;
	private String inviter_headimg;
	private String inviter_nick;
	/**
	 * 受邀方uid,头像，昵称
	 */
	private int invitee_uid;
	private String invitee_headimg;
	private String invitee_nick;
	/**
	 * 剩余时间
	 */
	private String rt = "";
	/**
	 * 发布金额
	 */
	private double amount;

	/**
	 * 输入框中的评论
	 */
	public static String inputContent = "";

	private KYUserInfo inviter;
	private KYUserInfo invitee;
	private KYArbitration kyArbitration;
	private KYEvt kyEvt;
	// 申诉者id
	private int submitter;
	/**
	 * True while the list shows explains; pull-to-refresh reads it to choose between reloading the
	 * whole invitation (tag 55) and only the reviewers (tag 54).
	 */
	private boolean isGetExplain = true;
	/**
	 * Set only after a reviewer request returns a non-empty list; from then on, opening the
	 * reviewer list reuses the application cache instead of sending a request.
	 */
	private boolean isFirstCheckReviewer = false;

	/**
	 * Message code the handler checks before reading msg.obj as a KYInvitation.
	 */
	private int SUCCESS = 1;

	/**
	 * Holds the cached explain and reviewer lists used when switching modes without a request.
	 */
	private KYApplication kyApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.arbitrateDetail_title);
		hideNextBtn();
		kyApplication = (KYApplication) getApplicationContext();
		init();
		// A missing extra yields 0, which is then sent as the arbitration id unchanged.
		arbitrate_id = this.getIntent().getIntExtra("arbitrate_id", 0);
		// Empties the adapter's static lists before the new adapter is built, since static fields
		// outlive any one activity or adapter instance.
		cleanAdapter();
		pullToRefreshList.addFooterView(progressView);
		if (myArbitrateDetailsAdapter == null)
		{
			myArbitrateDetailsAdapter = new MyArbitrateDetailsAdapter(this,
					true);
			pullToRefreshList.setAdapter(myArbitrateDetailsAdapter);
		}
		pullToRefreshList.setFooterDividersEnabled(false);
		showLoadingFooterView();
		showStatusFooterView("");
		showProgressDialog();
		// First load asks for the full invitation (tag 55); its result reaches bindData.
		new NetWorkTask().execute(this, 55,
				pref.getUserUid(), arbitrate_id, kyHandler);

		pullToRefreshList.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener()
				{
					@Override
					public void onRefresh()
					{
						showStatusFooterView("");
						// In explain mode the whole invitation is requested again, so the header
						// figures are refreshed along with the explain list; in reviewer mode only
						// the reviewers are requested.
						if (isGetExplain)
						{
							cleanAdapter();
							myArbitrateDetailsAdapter = null;
							if (myArbitrateDetailsAdapter == null)
							{
								myArbitrateDetailsAdapter = new MyArbitrateDetailsAdapter(
										MyArbitrateDetailed.this, true);
								pullToRefreshList
										.setAdapter(myArbitrateDetailsAdapter);
							}
							new NetWorkTask().execute(
									MyArbitrateDetailed.this,
									55,
									pref.getUserUid(),
									arbitrate_id, kyHandler);
						} else
						{
							cleanAdapter();
							myArbitrateDetailsAdapter = null;
							if (myArbitrateDetailsAdapter == null)
							{
								myArbitrateDetailsAdapter = new MyArbitrateDetailsAdapter(
										MyArbitrateDetailed.this, false);
								pullToRefreshList
										.setAdapter(myArbitrateDetailsAdapter);
							}
							new NetWorkTask().execute(
									MyArbitrateDetailed.this,
									54,
									pref.getUserUid(), arbitrate_id,
									kyHandler);
						}
					}
				});

		// The left avatar belongs to the submitter: the inviter if the inviter submitted,
		// otherwise the invitee. Tapping opens PersonalHomepage when that uid is the logged-in
		// user, else UserHomepage with the uid as an extra.
		left_img_relative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int uid;
				if (inviter_uid == submitter)
				{
					uid = inviter_uid;
				} else
				{
					uid = invitee_uid;
				}

				if (uid == pref.getUserUid())
				{
					startActivity(new Intent(MyArbitrateDetailed.this,
							PersonalHomepage.class));
				} else
				{
					startActivity(new Intent(MyArbitrateDetailed.this,
							UserHomepage.class).putExtra("uid",
							uid));
				}
			}
		});

		// Mirror of the left click: the right avatar is whichever party is not treated as the
		// submitter.
		right_img_relative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int uid;
				if (inviter_uid == submitter)
				{
					uid = invitee_uid;
				} else
				{
					uid = inviter_uid;
				}
				if (uid == pref.getUserUid())
				{
					startActivity(new Intent(MyArbitrateDetailed.this,
							PersonalHomepage.class));
				} else
				{
					startActivity(new Intent(MyArbitrateDetailed.this,
							UserHomepage.class).putExtra("uid",
							uid));
				}
			}
		});

		layout_fbcomment.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds every view this screen uses; it must run before anything in onCreate touches the
	 * views.
	 */
	public void init()
	{
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.arbitrate_pulltorefreshlist);
		layout_close_review = (LinearLayout) findViewById(R.id.layout_close_review);
		layout_open_review = (LinearLayout) findViewById(R.id.layout_open_review);
		layout_fbcomment = (LinearLayout) findViewById(R.id.layout_fbcomment);
		layout_arbitrabte = (LinearLayout) findViewById(R.id.layout_arbitrabte);

		left_img_relative = (RelativeLayout) findViewById(R.id.left_img_relative);
		right_img_relative = (RelativeLayout) findViewById(R.id.right_img_relative);

		img_comment = (ImageView) findViewById(R.id.img_comment);

		positive_tv_supportrank = ((TextView) findViewById(R.id.positive_tv_supportrank));
		positive_tv_supportnum = ((TextView) findViewById(R.id.positive_tv_supportnum));
		positive_nick = ((TextView) findViewById(R.id.positive_nick));
		tv_title_status = ((TextView) findViewById(R.id.tv_title_status));
		tv_time = ((TextView) findViewById(R.id.tv_time));
		tv_price = ((TextView) findViewById(R.id.tv_price));
		negative_nick = ((TextView) findViewById(R.id.negative_nick));
		negative_tv_supportrank = ((TextView) findViewById(R.id.negative_tv_supportrank));
		negative_tv_supportnum = ((TextView) findViewById(R.id.negative_tv_supportnum));
		tv_percent_left = ((TextView) findViewById(R.id.tv_percent_left));
		tv_percent_right = ((TextView) findViewById(R.id.tv_percent_right));
		iv_head_left = (KYRoundImageView) findViewById(R.id.iv_head_left);
		iv_head_right = (KYRoundImageView) findViewById(R.id.iv_head_right);
		circle_left = ((KYCircleVersus) findViewById(R.id.circle_left));
		circle_right = ((KYCircleVersus) findViewById(R.id.circle_right));
		circle_center = ((KYCircleVersus) findViewById(R.id.circle_center));

		img_closereview = ((ImageView) findViewById(R.id.img_closereview));
		img_openreview = ((ImageView) findViewById(R.id.img_openreview));

		linear = (LinearLayout) findViewById(R.id.linear);
		linear_arbitrate = (LinearLayout) findViewById(R.id.linear_arbitrate);
		// Bitmap decoding can throw OutOfMemoryError; it and any exception are swallowed so the
		// screen still opens, and the images or backgrounds after the failing call stay unset.
		try
		{
			img_comment.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.btn_state_press));
			img_openreview.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.ic_arb_comment));
			img_closereview.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.ic_arb_comment));
			linear.setBackgroundResource(R.drawable.bg_arbitrate1);
			linear_arbitrate.setBackgroundResource(R.drawable.bg_arbitrate_top);
		} catch (OutOfMemoryError e)
		{
		} catch (Exception e)
		{
		}
	}

	/**
	 * Runs the header update from a SUCCESS message posted by bindData for tag 55; other message
	 * codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler hanlder = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == SUCCESS)
			{
				Object dataObject = msg.obj;

				KYInvitation kyInvitation = (KYInvitation) dataObject;

				inviter = kyInvitation.getInviter();
				invitee = kyInvitation.getInvitee();

				kyArbitration = kyInvitation.getArbitration();

				kyEvt = kyInvitation.getEvt();

				// Each part of the invitation may be absent; a missing part leaves the fields from
				// the previous load, or their defaults, in place.
				if (kyEvt != null)
				{
					amount = kyEvt.getAmount();
				}

				if (inviter != null)
				{
					inviter_uid = inviter.getUid(); // 邀请人
					inviter_headimg = inviter.getHeadImg();
					inviter_nick = inviter.getNickname();
				}

				if (invitee != null)
				{
					invitee_uid = invitee.getUid(); // 受邀方
					invitee_headimg = invitee.getHeadImg();
					invitee_nick = invitee.getNickname();
				}

				if (kyArbitration != null)
				{
					submitter = kyArbitration.getSubmitter();

					rt = kyArbitration.getRt();

					// Both vote counts are needed; if either is missing, the rank keeps its last
					// value, 50 on a first load, so the header reads 50% against 50%.
					if (kyArbitration.getPosVotes() != null
							&& kyArbitration.getNegVotes() != null)
					{
						positive_num = kyArbitration.getPosVotes().getCnt(); // 正方个数
						negative_num = kyArbitration.getNegVotes().getCnt(); // 反方个数

						positive_rank = KYUtils.caculatePositiveRate(
								positive_num, negative_num); // 正方百分比
					}
				}
				positive_tv_supportrank.setVisibility(View.VISIBLE);
				negative_tv_supportrank.setVisibility(View.VISIBLE);

				// The negative share is the complement of the positive one: a rank of 70 shows 70%
				// on the left and 30% on the right.
				positive_tv_supportrank.setText(new StringBuilder().append(
						positive_rank).append("%").toString());
				negative_tv_supportrank.setText(new StringBuilder().append(
						100 - positive_rank).append("%").toString());
				positive_tv_supportnum.setText(String.valueOf(positive_num));
				negative_tv_supportnum.setText(String.valueOf(negative_num));

				circle_left.setValue(positive_rank, false);
				circle_right.setValue(100 - positive_rank, true);
				circle_center.setValue(100 - positive_rank, true);

				tv_percent_left.setText(new StringBuilder().append(
						String.valueOf(positive_rank)).append("%").toString());
				tv_percent_right.setText(new StringBuilder().append(
						String.valueOf(100 - positive_rank)).append("%")
						.toString());

				// 设置正反方信息
				if (inviter_uid == submitter)
				{
					// The submitter is placed on the positive, left side. If the submitter matches
					// neither uid, avatars and nicknames keep whatever they showed before.
					KYUtils.loadImage(MyArbitrateDetailed.this,
							inviter_headimg, iv_head_left);
					KYUtils.loadImage(MyArbitrateDetailed.this,
							invitee_headimg, iv_head_right);
					positive_nick.setText(inviter_nick);
					negative_nick.setText(invitee_nick);
				} else if (invitee_uid == submitter)
				{
					KYUtils.loadImage(MyArbitrateDetailed.this,
							invitee_headimg, iv_head_left);
					KYUtils.loadImage(MyArbitrateDetailed.this,
							inviter_headimg, iv_head_right);
					positive_nick.setText(invitee_nick);
					negative_nick.setText(inviter_nick);
				}

				tv_title_status.setTextColor(getResources().getColor(
						R.color.color_main));
				tv_title_status.setText(getString(R.string.AdbitrateList_tip2));

				// When the arbitration gives no remaining time, a fixed 30:00:00 is shown.
				if (!StringUtils.isEmpty(rt))
				{
					tv_time.setText(rt);
				} else
				{
					tv_time.setText("30:00:00"); // 剩余时间
				}
				tv_price.setText(new StringBuilder().append(amount)
						.toString()); // 发布金额
				layout_fbcomment.setVisibility(View.VISIBLE);
				// These listeners are attached only after the first successful load, so the
				// comment and open-review buttons do nothing before that.
				img_comment.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// side is 0 when the logged-in user is the submitter and 1 otherwise;
						// Statement receives it with the arbitration id, and an OK result is
						// handled in onActivityResult.
						int side = 0;
						if (submitter == pref.getUserUid())
						{
							side = 0;
						} else
						{
							side = 1;
						}
						// 评论
						startActivityForResult(new Intent(MyArbitrateDetailed.this,
								Statement.class).putExtra(
								"arbitrate_id", arbitrate_id).putExtra(
										"side", side), commentResult);
					}
				});
				// Switches to reviewer mode: hides the arbitration block, shows the close button
				// and rebuilds the list with a reviewer adapter.
				layout_open_review.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						layout_open_review.setVisibility(View.GONE);
						layout_arbitrabte.setVisibility(View.GONE);
						layout_close_review.setVisibility(View.VISIBLE);

						// 清除
						cleanAdapter();
						isGetExplain = false;

						myArbitrateDetailsAdapter = null;
						if (myArbitrateDetailsAdapter == null)
						{
							myArbitrateDetailsAdapter = new MyArbitrateDetailsAdapter(
									MyArbitrateDetailed.this, false);
							pullToRefreshList
									.setAdapter(myArbitrateDetailsAdapter);
						}
						// 未获取过评审列表时从网络获取，否则使用缓存
						if (!isFirstCheckReviewer)
						{
							new NetWorkTask().execute(MyArbitrateDetailed.this,
									54,
									pref.getUserUid(), arbitrate_id, kyHandler);
						} else
						{
							List<KYReviewer> kyReviewers = kyApplication
									.getMyArbKYReviewer();
							if (kyReviewers != null && kyReviewers.size() > 0)
							{
								if (myArbitrateDetailsAdapter != null)
								{
									myArbitrateDetailsAdapter
											.addListKYReviewerData(kyReviewers);
									myArbitrateDetailsAdapter
											.notifyDataSetChanged();
								}
							}
						}

						// The close listener is registered anew on every open, replacing the
						// previous one; before the first open the close button has none.
						layout_close_review
								.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										layout_open_review
												.setVisibility(View.VISIBLE);
										layout_arbitrabte
												.setVisibility(View.VISIBLE);
										layout_close_review
												.setVisibility(View.GONE);

										// Back to explain mode, filled from the application cache
										// only; no request is made, so the list shows whatever tag
										// 55 or tag 53 last stored.
										isGetExplain = true;
										cleanAdapter();
										myArbitrateDetailsAdapter = null;
										if (myArbitrateDetailsAdapter == null)
										{
											myArbitrateDetailsAdapter = new MyArbitrateDetailsAdapter(
													MyArbitrateDetailed.this,
													true);
											pullToRefreshList
													.setAdapter(myArbitrateDetailsAdapter);
										}

										List<KYExplain> kyExplains = kyApplication
												.getMyArbKYExplain();
										if (kyExplains != null
												&& kyExplains.size() > 0)
										{
											if (myArbitrateDetailsAdapter != null)
											{
												myArbitrateDetailsAdapter
														.addListKYExplainData(kyExplains);
												myArbitrateDetailsAdapter
														.notifyDataSetChanged();
											}
										}
									}
								});
					}
				});
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Called with the tag of the finished request and its result; each branch ends by completing
	 * the pull-to-refresh and sending message 5 to kyHandler, whatever the result was.
	 */
	@Override
	public void bindData(int tag, Object object)
	{
		if (tag == 55)
		{
			// A result that is not a KYInvitation, including null, only hides the load-more
			// footer.
			if (object != null && object instanceof KYInvitation)
			{
				KYInvitation kyInvitation = (KYInvitation) object;
				if (kyInvitation != null)
				{
					// The header is filled by the handler from this same object, while the explain
					// list is filled directly below.
					Message message = hanlder.obtainMessage();
					if (message != null)
					{
						message.obj = kyInvitation;
						message.what = SUCCESS;
						hanlder.sendMessage(message);
					}

					KYArbitration kyArbitration = kyInvitation.getArbitration();
					if (kyArbitration != null)
					{
						List<KYExplain> kyExplains = kyArbitration
								.getExplains();
						// Cached, even when empty or missing, so closing the reviewer list shows
						// this arbitration's explains again without a request.
						kyApplication.setMyArbKYExplain(kyExplains);
						if (kyExplains != null && kyExplains.size() > 0)
						{
							if (myArbitrateDetailsAdapter != null)
							{
								myArbitrateDetailsAdapter
										.addListKYExplainData(kyExplains);
								myArbitrateDetailsAdapter
										.notifyDataSetChanged();
							}
						} else
						{
							getMoreLoadingLayoutInstance().setVisibility(
									View.GONE);
						}
					}
				}
			} else
			{
				getMoreLoadingLayoutInstance().setVisibility(View.GONE);
			}
			pullToRefreshList.onRefreshComplete();
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 54)
		{
			// Reviewers are cached and isFirstCheckReviewer set only for a non-empty list, so an
			// empty result makes the next open request them again.
			if (object != null && object instanceof List)
			{
				@SuppressWarnings("unchecked")
				List<KYReviewer> kyReviewers = (List<KYReviewer>) object;
				if (kyReviewers != null && kyReviewers.size() > 0)
				{
					isFirstCheckReviewer = true;
					kyApplication.setMyArbKYReviewer(kyReviewers);
					if (myArbitrateDetailsAdapter != null)
					{
						myArbitrateDetailsAdapter
								.addListKYReviewerData(kyReviewers);
						myArbitrateDetailsAdapter.notifyDataSetChanged();
					}
				} else
				{
					getMoreLoadingLayoutInstance().setVisibility(View.GONE);
				}
			} else
			{
				getMoreLoadingLayoutInstance().setVisibility(View.GONE);
			}
			pullToRefreshList.onRefreshComplete();
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 53)
		{
			if (object != null && object instanceof List)
			{
				@SuppressWarnings("unchecked")
				List<KYExplain> kyExplains = (List<KYExplain>) object;
				// Unlike tag 55, an empty or missing explain result here leaves the previously
				// cached explains in place.
				if (kyExplains != null && kyExplains.size() > 0)
				{
					kyApplication.setMyArbKYExplain(kyExplains);
					if (myArbitrateDetailsAdapter != null)
					{
						myArbitrateDetailsAdapter
								.addListKYExplainData(kyExplains);
						myArbitrateDetailsAdapter.notifyDataSetChanged();
					}
				} else
				{
					getMoreLoadingLayoutInstance().setVisibility(View.GONE);
				}
			} else
			{
				getMoreLoadingLayoutInstance().setVisibility(View.GONE);
			}
			pullToRefreshList.onRefreshComplete();
			kyHandler.sendEmptyMessage(5);
		}
	}

	@Override
	protected void back()
	{
		finish();
	}

	@Override
	protected void next()
	{

	}

	@Override
	protected View getCenterView()
	{
		// Supplies the layout whose views init looks up.
		return inflater.inflate(R.layout.activity_arbitrate_detail, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the Statement screen, under request code commentResult, triggers
		// a reload.
		if (resultCode == RESULT_OK && requestCode == commentResult)
		{
			// Returns the screen to explain mode and requests explains alone (tag 53), so the
			// header keeps its current figures.
			layout_open_review.setVisibility(View.VISIBLE);
			layout_arbitrabte.setVisibility(View.VISIBLE);
			layout_close_review.setVisibility(View.GONE);
			cleanAdapter();
			myArbitrateDetailsAdapter = null;
			if (myArbitrateDetailsAdapter == null)
			{
					myArbitrateDetailsAdapter = new MyArbitrateDetailsAdapter(
							MyArbitrateDetailed.this, true);
					pullToRefreshList
							.setAdapter(myArbitrateDetailsAdapter);
			}
			new NetWorkTask().execute(MyArbitrateDetailed.this,
					53, pref.getUserUid(), arbitrate_id,
					kyHandler);
		}
	}

	/**
	 * 清除adapter数据
	 */
	private void cleanAdapter()
	{
		// Each static list is cleared in place rather than replaced, and a null or already empty
		// list is skipped.
		if (MyArbitrateDetailsAdapter.kyReviewers != null
				&& MyArbitrateDetailsAdapter.kyReviewers.size() > 0)
		{
			MyArbitrateDetailsAdapter.kyReviewers.clear();
		}

		if (MyArbitrateDetailsAdapter.kyExplains != null
				&& MyArbitrateDetailsAdapter.kyExplains.size() > 0)
		{
			MyArbitrateDetailsAdapter.kyExplains.clear();
		}
	}
}
