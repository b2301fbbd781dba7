/*
 * Shows the detail screen for one election work: a header with the author, a pull-to-refresh list
 * whose comments switch between all comments and comments that mention the user, and vote, comment
 * and share counters. Each action starts a NetWorkTask with a numeric tag and kyHandler, and
 * bindData branches on the same tag to update the fields, the adapter and the footer status. The
 * public static handler lets code outside the activity post the WHAT_* codes to trigger the same
 * actions as the buttons. An item click stores to, at and nick, and the reply and report requests
 * read them later. The detail request must deliver electionWork before the vote, @-me and counter
 * paths run, since they dereference it.
 */
package com.miterel.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYElectionWork;
import com.miterel.mode.KYElectionWorkComment;
import com.miterel.ui.adapter.VotingPhotoDetailAdapter;
import com.miterel.ui.dialog.ElectionDetailMoreDialog;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.VoteWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Handler is an anonymous inner class created in onCreate, which is what the HandlerLeak lint
 * flags.
 */
@SuppressLint("HandlerLeak")
public class DetailWork extends KYMenuActivity implements
		android.view.View.OnClickListener {
	// 获取圈人头像 - 进入圈人页面
	public static final int WHAT_HEADIMG = 0x04;
	// 分享
	public static final int WHAT_SHARE = 0x01;
	// 评论
	public static final int WHAT_COMMENT = 0x02;
	// 投票 点赞
	public static final int WHAT_VOTE = 0x03;
	/**
	 * Toggles the reply panel, whose hint ends with the nick stored by the last item click.
	 */
	public static final int WHAT_REPLY = 0x05;
	/**
	 * arg1 picks the list: 1 selects all comments, 2 selects the @-me comments and fetches them on
	 * the first switch.
	 */
	public static final int WHAT_CHANGE_COMMENT_LIST = 0x06;
	/**
	 * arg1 carries the report type, which is passed unchanged to requestData_report.
	 */
	public static final int WHAT_REPORT = 0x07;

	private ImageView iv_back;
	private KYRoundImageView iv_head;
	private TextView tv_name;
	private PullToRefreshListView listView;
	private Button btn_preWork, btn_nextWork;
	private LinearLayout layout_comment;
	private Button btn_comment;
	private EditText et_comment;

	private ImageView iv_vote;
	private TextView tv_voteNum;
	private ImageView iv_comment;
	private TextView tv_commentNum;
	private ImageView iv_share;
	private TextView tv_shareNum;
	private TextView tv_page;
	@SuppressWarnings("unused")
	private int lastItemCountComment = 0, state;
	/**
	 * Each list keeps its own can-load-more flag. While isRefresh is true, the next result clears
	 * the matching adapter list before adding rows.
	 */
	private boolean isCanLoadMoreComment = true,
			isCanLoadMoreComment_atMe = true, isRefresh = false;
	/**
	 * Sent as the page size with both comment-paging requests, and used in their results as the
	 * threshold for "no more".
	 */
	private int pageSize = 10;
	private List<KYElectionWork> kyWorks = null;
	private int position;
	private LinearLayout layout_reply;
	private EditText et_reply;
	private Button btn_reply;
	/**
	 * Opened on a comment item click, with the report entry hidden for the user's own comments.
	 */
	private ElectionDetailMoreDialog moreDialog;
	private KYElectionWork electionWork = null;
	/**
	 * These hold the most recent page received, not the whole list, and their last element's cid
	 * is the paging cursor.
	 */
	private List<KYElectionWorkComment> comments = new ArrayList<KYElectionWorkComment>(),
			commentsAtMe = new ArrayList<KYElectionWorkComment>();
	private VotingPhotoDetailAdapter detailAdapter;
	/**
	 * Null before onCreate and after onDestroy, so any code posting to it has to check for null
	 * first.
	 */
	public static Handler handler;
	private boolean isShowComment = false, isShowReply = false;
	private long wid;// 作品id
	private int uid;// 作者UID
	/**
	 * uid of the person @-mentioned in a reply, where 0 means nobody.
	 */
	private int at = 0;
	// 点赞 评论 回复要传的数据
	private long to = 0l;
	/**
	 * Holds the author's nick after the detail loads, then the clicked commenter's nick, and is
	 * used in the reply hint.
	 */
	private String nick = "";

	/**
	 * Chooses which adapter list item clicks and bottom-of-list loading use.
	 */
	private boolean isAllComment = true;

	/**
	 * Stays true until the first well-formed @-me result arrives, so switching tabs again does not
	 * refetch.
	 */
	private boolean isFirstClickAtMe = true;

	/**
	 * Sent with the @-me request and set from the unread count just before each call.
	 */
	private boolean isHis = false;

	String workNick = "";
	String headImg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the base class's title bar, since this screen draws its own header.
		layout_title.setVisibility(View.GONE);
		findView();
		moreDialog = new ElectionDetailMoreDialog(DetailWork.this, pref);

		Intent intent = getIntent();
		// The current value of state is the default, so state stays 0 when the extra is missing.
		state = intent.getIntExtra("state", state);
		wid = getIntent().getLongExtra("wid", 0);

		// The result arrives later through bindData with tag 160. Until then electionWork and
		// detailAdapter are null.
		requestData_getDetail();
		addListener();
		progressView.setBackgroundColor(getResources().getColor(R.color.white));
		// The footer is added before any adapter is set, which pre-4.4 ListView requires.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();

		// 刷新-下拉
		listView.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refreshDetail();
					}
				});

		listView.setOnScrollListener(new MyScrollListener());

		listView.setOnItemClickListener(new MyItemListener());

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_SHARE) {
					requestData_share();
				} else if (msg.what == WHAT_COMMENT) {
					// 点击评论按钮
					isShowComment = !isShowComment;
					// Each WHAT_COMMENT message flips the panel, so two messages in a row open it
					// and then close it.
					if (isShowComment) {
						layout_comment.setVisibility(View.VISIBLE);
						et_comment.requestFocus();
						showOrHideInputMethod();
					} else {
						layout_comment.setVisibility(View.GONE);
					}
				} else if (msg.what == WHAT_VOTE) {
					// 点击投票 点赞
					if (state == 3) {
						KYUtils.showToast(DetailWork.this,
								getString(R.string.DetailVotingPhoto_tip4));
						return;
					}
					requestData_vote();
				} else if (msg.what == WHAT_HEADIMG) {
					// 点击头像 - 进入圈人页面
					Intent intent = new Intent(DetailWork.this,
							UserHomepage.class);
					intent.putExtra("uid", uid);
					DetailWork.this.startActivity(intent);
				} else if (msg.what == WHAT_CHANGE_COMMENT_LIST) {
					if (msg.arg1 == 1) {
						isAllComment = true;
					} else if (msg.arg1 == 2) {
						isAllComment = false;
						if (isFirstClickAtMe) {

							// A cursor of 0 asks for the first page, as the scroll listener does
							// when no comments are loaded.
							requestData_atMeComments(0l);
						}
					}
					detailAdapter.notifyDataSetChanged();
				} else if (msg.what == WHAT_REPLY) {
					// 点击回复
					if (isShowComment) {
						hideCommentLayout();
					}
					isShowReply = !isShowReply;
					if (isShowReply) {
						layout_reply.setVisibility(View.VISIBLE);
						et_reply.requestFocus();
						et_reply.setHint(getString(R.string.getDetail_btn_reply)
								+ DetailWork.this.nick);
						showOrHideInputMethod();
					} else {
						layout_reply.setVisibility(View.GONE);
					}
				} else if (msg.what == WHAT_REPORT) {
					// 举报
					int type = msg.arg1;
					requestData_report(type);
				}
			}

		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops posts from reaching this finished activity's
		// handler.
		handler = null;
	}

	/**
	 * 监听器
	 */
	private void addListener() {
		iv_back.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_reply.setOnClickListener(this);
		iv_vote.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	/**
	 * 初始化顶部
	 */
	private void initTopView() {
		tv_name.setText(electionWork.getNick());
		KYUtils.loadImage(this, electionWork.getHeadImg(), iv_head);
	}

	/**
	 * 初始化底部按钮
	 */
	private void initButtomView() {
		if (electionWork.isLikeMark()) {
			iv_vote.setImageResource(R.drawable.ic_ele_vote_yes);
		} else {
			iv_vote.setImageResource(R.drawable.ic_ele_vote_no);
		}
		// Produces labels like "Vote(12)" from the localized label and the count held in
		// electionWork.
		tv_voteNum.setText(getString(R.string.DetailVotingPhoto_btn1) + "("
				+ electionWork.getvCnt() + ")");
		tv_commentNum.setText(getString(R.string.DetailVotingPhoto_btn2) + "("
				+ electionWork.getCommentNum() + ")");
		tv_shareNum.setText(getString(R.string.DetailVotingPhoto_btn3) + "("
				+ electionWork.getSharedNum() + ")");
	}

	/**
	 * 初始化view
	 */
	private void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
		layout_reply = (LinearLayout) findViewById(R.id.layout_reply);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_reply = (EditText) findViewById(R.id.et_reply);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		iv_vote = (ImageView) findViewById(R.id.iv_vote);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_voteNum = (TextView) findViewById(R.id.tv_voteNum);
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
		tv_shareNum = (TextView) findViewById(R.id.tv_shareNum);
		btn_preWork = (Button) findViewById(R.id.btn_preWork);
		btn_nextWork = (Button) findViewById(R.id.btn_nextWork);
		btn_preWork.setVisibility(View.GONE);
		btn_nextWork.setVisibility(View.GONE);
	}

	private void refreshDetail() {
		// Makes the result clear the adapter's current list before refilling it, instead of
		// appending.
		isRefresh = true;
		showStatusFooterView("");
		// Reloads only the list being shown. The detail request reloads the work and its first
		// comments, and the @-me request starts from cursor 0.
		if (isAllComment) {
			requestData_getDetail();
		} else {
			requestData_atMeComments(0l);
		}

	}

	/**
	 * 举报
	 */
	private void requestData_report(int type) {

		// to is the cid from the last item click, so the report targets the comment chosen in the
		// dialog.
		new NetWorkTask().execute(DetailWork.this,
				183, pref.getUserUid(), to,
				type, kyHandler);
	}

	/**
	 * 分享
	 */
	private void requestData_share() {
		new NetWorkTask()
				.execute(DetailWork.this,
						178,
						pref.getUserUid(), wid, uid, kyHandler);
	}

	/**
	 * 投票 点赞
	 */
	private void requestData_vote() {
		showProgressDialog();
		// The request passes the user, the work id and a constant 0. The 163 branch of bindData
		// handles the answer.
		new NetWorkTask().execute(DetailWork.this,
				163, pref.getUserUid(), wid, 0,
				kyHandler);
	}

	/**
	 * 评论
	 * 
	 * @param content
	 */
	private void requestData_postComment4Election(String content) {
		showProgressDialog();
		// at and to decide whether this is a top-level comment (both 0) or a reply. The text
		// passes through KYUtils.changeMinganci before sending.
		new NetWorkTask()
				.execute(DetailWork.this,
						162,
						pref.getUserUid(), wid, at, to,
						KYUtils.changeMinganci(DetailWork.this, content),
						kyHandler);
	}

	/**
	 * 全部评论
	 * 
	 * @param eTime
	 */
	private void requestData_Comments(long eTime) {
		// eTime is the cid of the last loaded comment, or 0 for the first page.
		new NetWorkTask().execute(DetailWork.this,
				161, pref.getUserUid(), wid,
				eTime, pageSize, kyHandler);
	}

	/**
	 * @我
	 * 
	 * @param eTime
	 */
	private void requestData_atMeComments(long eTime) {
		//false为新消息界面，true为历史消息界面
		if (electionWork.getUnreadCnt() == 0){
			isHis = true;
		}else{
			isHis = false;
		}
		new NetWorkTask()
				.execute(DetailWork.this,
						182,
						pref.getUserUid(), wid, isHis, eTime, pageSize, kyHandler);
	}

	/**
	 * 获取作品详情
	 */
	private void requestData_getDetail() {
		new NetWorkTask().execute(this, 160,
				pref.getUserUid(), wid, kyHandler);
	}

	/**
	 * 清除全部评论
	 */
	public void clearData() {
		// Resets isRefresh, so only the first result after a refresh clears the list.
		isRefresh = false;
		if (detailAdapter != null && detailAdapter.commentList != null)
			detailAdapter.commentList.clear();
	}

	/**
	 * 清除@我的评论
	 */
	public void clearData_atMe() {
		isRefresh = false;
		if (detailAdapter != null && detailAdapter.commentListAtMe != null)
			detailAdapter.commentListAtMe.clear();
	}

	private void hideCommentLayout() {
		// Clearing the text means a reopened panel starts empty after a successful post.
		et_comment.setText("");
		isShowComment = false;
		layout_comment.setVisibility(View.GONE);
	}

	private void hideReplyLayout() {
		et_reply.setText("");
		isShowReply = false;
		layout_reply.setVisibility(View.GONE);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 160) {
			// 详情获取完成
			if (object != null && object instanceof Object[]) {
				Object[] objects = (Object[]) object;
				// Only a two-element result [work, comments] is applied. Any other shape still
				// reaches onRefreshComplete below.
				if (objects.length == 2) {
					electionWork = (KYElectionWork) objects[0];
					comments = (List<KYElectionWorkComment>) objects[1];

					// The clear runs before initListData, so the adapter receives only the freshly
					// loaded comments.
					if (isRefresh) {
						clearData();
					}
					if (electionWork != null) {
						// The author uid becomes the vote self-check and the homepage target. nick
						// is reset to the author until the next item click.
						uid = electionWork.getUid();
						headImg = electionWork.getHeadImg();
						nick = electionWork.getNick();
						initButtomView();
						initTopView();

						// The adapter is created once. Later detail loads reuse it through
						// initListData with the current isAllComment flag.
						if (detailAdapter == null) {
							detailAdapter = new VotingPhotoDetailAdapter(this,
									electionWork, pref, uid, workNick,
									isAllComment);
							listView.setAdapter(detailAdapter);

						}
						initButtomView();

						if (detailAdapter != null) {
							detailAdapter.initListData(electionWork, comments,
									isAllComment);
							detailAdapter.notifyDataSetChanged();
						}

					}
					if (comments != null) {

						// The first page counts as the last when it holds fewer than 20 comments.
						// For example, 15 comments show "no more" and disable loading.
						if (comments.size() < 20) {
							isCanLoadMoreComment = false;
							showStatusFooterView(getString(R.string.str_not_more_content));
						} else {
							isCanLoadMoreComment = true;
							showStatusFooterView(getString(R.string.str_more),
									null);
						}
					} else {
						isCanLoadMoreComment = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			}
			if (listView != null) {
				// Runs whether or not the result was usable, so the pull-to-refresh header always
				// stops.
				listView.onRefreshComplete();
			}
		} else if (tag == 161) {
			// 全部的评论
			if (object != null && object instanceof List) {
				// comments is replaced by the new page, so the next scroll cursor is this page's
				// last cid.
				comments = (List<KYElectionWorkComment>) object;
				if (comments != null) {
					if (detailAdapter != null) {
						detailAdapter.addCommentListData(comments);
						detailAdapter.notifyDataSetChanged();
					}
					int listsize = comments.size();
					// With pageSize 10, a page of 7 ends paging, while a page of 10 keeps the
					// "more" footer.
					if (listsize < pageSize) {
						isCanLoadMoreComment = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMoreComment = true;
						showStatusFooterView(getString(R.string.str_more),
								null);
					}
				} else {
					isCanLoadMoreComment = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isCanLoadMoreComment = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
		} else if (tag == 182) {
			// @我的评论
			if (object != null && object instanceof Object[]) {
				Object[] objects = (Object[]) object;
				if (objects.length == 2) {
					isFirstClickAtMe = false;
					commentsAtMe = (List<KYElectionWorkComment>) objects[0];
					// 更新@我未读消息数
					electionWork.setUnreadCnt((Integer) objects[1]);

					if (isRefresh) {
						// The clear runs before addCommentAtMeListData, so a refresh replaces the
						// list instead of growing it.
						clearData_atMe();
					}
				
					if (commentsAtMe != null) {
						if (detailAdapter != null) {
							detailAdapter.addCommentAtMeListData(commentsAtMe);
							detailAdapter.notifyDataSetChanged();
						}
						int listsize = commentsAtMe.size();
						if (listsize < pageSize) {
							isCanLoadMoreComment_atMe = false;
							showStatusFooterView(getString(R.string.str_not_more_content));
						} else {
							isCanLoadMoreComment_atMe = true;
							showStatusFooterView(getString(R.string.str_more),
									null);
						}
					} else {
						isCanLoadMoreComment_atMe = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			} else {
				isCanLoadMoreComment_atMe = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		} else if (tag == 162) {
			// 评论完成
			if (object != null && object instanceof Boolean) {
				if ((Boolean) object) {
					KYUtils.showToast(DetailWork.this,
							getString(R.string.DetailVotingPhoto_tip1));
					// Shows the count plus one without changing electionWork. refreshDetail then
					// reloads the work, and its counters are redrawn by initButtomView.
					tv_commentNum.setText(getString(R.string.DetailVotingPhoto_btn2)
							+ "("
							+ (electionWork.getCommentNum() + 1)
							+ ")");
					refreshDetail();

					hideCommentLayout();
					hideReplyLayout();
					// The keyboard was toggled on when the panel opened, so toggling again here
					// closes it.
					showOrHideInputMethod();
					setResult(RESULT_OK);
				}
			}
		} else if (tag == 163) {
			// 投票完成
			if (object != null && object instanceof Boolean) {
				if ((Boolean) object) {
					KYUtils.showToast(DetailWork.this,
							getString(R.string.DetailVotingPhoto_tip2));
					// The local count rises by two, so 5 becomes 7. The icon switches to voted
					// without reloading the detail.
					electionWork.setvCnt(electionWork.getvCnt() + 2);
					electionWork.setLikeMark(true);
					tv_voteNum.setText(getString(R.string.DetailVotingPhoto_btn1)
							+ "(" + electionWork.getvCnt() + ")");
					iv_vote.setImageResource(R.drawable.ic_ele_vote_yes);
					setResult(RESULT_OK);
				}
			}
		} else if (tag == 178) {
			// 分享
			if (object != null && object instanceof Boolean) {
				if ((Boolean) object) {
					KYUtils.showToast(DetailWork.this,
							getString(R.string.DetailVotingPhoto_tip3));
					// Only the local share count changes, so 3 becomes 4 until the next detail
					// load.
					electionWork.setSharedNum(electionWork.getSharedNum() + 1);
					tv_shareNum.setText(getString(R.string.DetailVotingPhoto_btn3)
							+ "("
							+ electionWork.getSharedNum()
							+ ")");
					setResult(RESULT_OK);
				}
			}
		} else if (tag == 183) {
			// 举报完成
			if (object != null && object instanceof Boolean) {
				if ((Boolean) object) {
					KYUtils.showToast(DetailWork.this,
							getString(R.string.DetailVotingPhoto_tip9));
				}
			}
		}
		// Sent after every branch, including unknown tags, to the base class's kyHandler.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * 返回键
	 */
	@Override
	protected void back() {
		finish();
	}

	/**
	 * 进入规则页面
	 */
	@Override
	protected void next() {
		Intent intent = new Intent(DetailWork.this, Rule_VotingActivity.class);
		startActivity(intent);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_detail_voting_photo, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back() finishes the activity. Returning false leaves the key event unconsumed for
			// every key.
			back();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {// 返回
			finish();
		} else if (v == iv_head) {// 头像
			// Opening a homepage, voting and commenting require the auto-login flag and a positive
			// uid. Otherwise KYLogin opens with a "button" extra for the action: 4 here, 3 for
			// vote, 2 for comment.
			if (pref.getAntoLogin() && pref.getUserUid() > 0) {
				Intent intent = new Intent(DetailWork.this,
						UserHomepage.class);
				intent.putExtra("uid", uid);
				DetailWork.this.startActivity(intent);
			} else {
				startActivity(new Intent(this, KYLogin.class).putExtra(
						"button", 4).putExtra("islist", "M"));
			}
		} else if (v == btn_comment) {// 评论按钮
			String commentContent = et_comment.getText().toString().trim();
			if (commentContent.length() != 0) {// 操过零字才允许传给服务器
				// Resets the reply target so a top-level comment is not sent as a reply to a
				// previously clicked item.
				to = 0;
				at = 0;
				requestData_postComment4Election(commentContent);

			} else {
				KYUtils.showToast(this, getResources().getString(
						R.string.DetailVotingPhoto_tip5));
			}
		} else if (v == btn_reply) {// 回复
			String replyContent = et_reply.getText().toString().trim();
			// 回复的评论id为to 被回复人uid为at
			if (replyContent.length() != 0) {
				// to and at still hold the values from the last item click, so the post becomes a
				// reply to that comment.
				requestData_postComment4Election(replyContent);
			} else {
				KYUtils.showToast(this, getResources().getString(
						R.string.DetailVotingPhoto_tip6));
			}

		} else if (v == iv_vote) {// 投票 点赞
			if (pref.getAntoLogin() && pref.getUserUid() > 0) {
				// The author cannot vote for their own work.
				if (uid == pref.getUserUid()) {
					KYUtils.showToast(this,
							getString(R.string.DetailVotingPhoto_tip8));
				} else {
					if (state == 3) {
						KYUtils.showToast(this,
								getString(R.string.DetailVotingPhoto_tip4));
						return;
					}
					requestData_vote();
				}
			} else {
				startActivity(new Intent(this, KYLogin.class).putExtra(
						"button", 3).putExtra("islist", "M"));
			}

		} else if (v == iv_comment) {// 评论按钮
			if (pref.getAntoLogin() && pref.getUserUid() > 0) {
				// Closes the reply panel so the comment panel is the only one open.
				if (isShowReply) {
					hideReplyLayout();
				}
				isShowComment = !isShowComment;
				if (isShowComment) {
					layout_comment.setVisibility(View.VISIBLE);
					et_comment.requestFocus();
					showOrHideInputMethod();
				} else {
					layout_comment.setVisibility(View.GONE);
				}
			} else {
				startActivity(new Intent(this, KYLogin.class).putExtra(
						"button", 2).putExtra("islist", "M"));
			}

		} else if (v == iv_share) {// 转发
			// Only opens VoteWXActivity. The share counter request runs through WHAT_SHARE on the
			// handler.
			startActivity(new Intent(this, VoteWXActivity.class));
		}

	}

	/**
	 * 列表 item点击
	 */
	class MyItemListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The first three list rows are not comments. Row 5 maps to comment index 2, and rows
			// 0–2 are ignored.
			position -= 3;
			if (position >= 0) {
				List<KYElectionWorkComment> list = null;
				if (isAllComment) {
					list = detailAdapter.commentList;
				} else {
					list = detailAdapter.commentListAtMe;
				}
				// 作者本人或评论者本人回复时不@对方
				if (pref.getUserUid() == electionWork.getUid()
						|| pref.getUserUid() == list.get(position).getUid()) {
					at = 0;
				} else {
					at = list.get(position).getUid();
				}
				// 被回复评论的id
				to = list.get(position).getCid();

				nick = list.get(position).getNick();
				// 自己的评论不显示举报
				boolean isShowReport =  true;
				if (pref.getUserUid() == list.get(position).getUid()){
					isShowReport =  false;
				}
				// The dialog is anchored to the hidden base title bar, and the chosen action comes
				// back through handler messages.
				moreDialog.showMoreDialog(layout_title, isShowReport);
			}

		}

	}

	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during a fling and resumes when scrolling stops.
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(DetailWork.this);
					break;
				case SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(DetailWork.this);
					break;
				default:
					break;
			}
			// The list is at its bottom when the last visible row count equals the item count. For
			// example, first 8 plus 5 visible equals 13 rows.
			if (listView != null && lastItemCountComment == listView.getCount()) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					long eTime = 0L;
					// 还可以加载
					if (isCanLoadMoreComment && isAllComment) {
						showLoadingFooterView();
						if (comments != null && comments.size() > 0) {
							// The cursor is the last comment's cid, and it stays 0 when no page
							// has loaded.
							eTime = comments.get(comments.size() - 1).getCid();
						}
						requestData_Comments(eTime);
					} else if (isCanLoadMoreComment_atMe) {
						showLoadingFooterView();
						if (commentsAtMe != null && commentsAtMe.size() > 0) {
							eTime = commentsAtMe.get(commentsAtMe.size() - 1)
									.getCid();
						}

						requestData_atMeComments(eTime);
					}

				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Feeds the bottom-of-list check in onScrollStateChanged.
			lastItemCountComment = firstVisibleItem + visibleItemCount;

		}

	}

	/**
	 * 显隐输入法
	 */
	private void showOrHideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard, so the same call shows or hides it depending on its current state.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
