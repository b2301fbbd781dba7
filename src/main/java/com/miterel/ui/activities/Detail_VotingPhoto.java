/*
 * Shows one election work: its author header, like, comment and share counts, and a
 * pull-to-refresh comment list that switches between all comments and comments related to the
 * current user. onCreate takes either a KYElection plus an index into its works, or a bare wid,
 * and then sends a detail request. Each requestData_ method starts a NetWorkTask with a numeric
 * code, and bindData handles the response under the same number as its tag, updating electionWork,
 * the adapter lists and the footer. The static handler lets other objects post WHAT_ codes to
 * share, vote, toggle the input boxes, report or pick a reply target. at, to and nick hold the
 * selected comment and are read later by the reply post and the report.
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
import com.miterel.mode.KYElection;
import com.miterel.mode.KYElectionWork;
import com.miterel.mode.KYElectionWorkComment;
import com.miterel.ui.adapter.VotingPhotoDetailAdapter;
import com.miterel.ui.dialog.ElectionDetailMoreDialog;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.VoteWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every button and image registered in addListener, and the views are compared
 * by identity to pick the branch.
 */
@SuppressLint("HandlerLeak") public class Detail_VotingPhoto extends
		KYMenuActivity implements View.OnClickListener
{
	private ImageView iv_back;
	private TextView tv_name;  // 姓名

	private KYRoundImageView iv_head;// 头像

	private PullToRefreshListView listView;
	private LinearLayout layout_comment;
	private LinearLayout layout_reply;
	private EditText et_comment;
	private EditText et_reply;
	private Button btn_comment, btn_reply;
	private ImageView iv_vote;
	private ImageView iv_comment;
	private ImageView iv_share;
	private TextView tv_voteNum;
	private TextView tv_commentNum;
	private TextView tv_shareNum;
	private TextView tv_page;
	private Button btn_preWork, btn_nextWork;
	/**
	 * Set by bindData after each page arrives and read by MyScrollListener to decide whether
	 * reaching the bottom fetches another page; the _atMe flag does the same for the related list.
	 */
	private boolean isCanLoadMoreComment = false;   //是否可以继续加载
	private boolean isCanLoadMoreComment_atMe = false;
	/**
	 * When true, the next 160 or 182 response clears the adapter's matching list before adding
	 * data, so a refresh replaces the list instead of appending to it.
	 */
	private boolean isRefresh = false;
	private int pageSize = 10;
	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount; when it equals listView.getCount(),
	 * the last row is on screen.
	 */
	private int lastItemCountComment;   // (作品评论) listView的最后一条itemView
	private VotingPhotoDetailAdapter detailAdapter;
	
	private KYElection election = null;
	private List<KYElectionWork> kyWorks = null;
	/**
	 * The work currently shown; it starts as kyWorks.get(position) or null, and the 160 response
	 * replaces it with the server copy.
	 */
	private KYElectionWork electionWork = null;
	private int workUid;
	private String workNick;
	private int eid;
	private int stage;
	private long wid;
	/**
	 * A value of 3 blocks voting, both in onClick and in the WHAT_VOTE message.
	 */
	private int state;   //活动进行到哪一阶段了
	private String workHeadImg="";
	
	private List<KYElectionWorkComment> comments = new ArrayList<KYElectionWorkComment>();
	private List<KYElectionWorkComment> commentsAtMe = new ArrayList<KYElectionWorkComment>();
	
	private boolean isShowComment = false;
	private boolean isShowReply = false;
	
	/**
	 * at is the uid to mention (0 for none), to is the cid of the comment being replied to (0 for
	 * a plain comment), and nick fills the reply hint; all three are set when a comment is picked.
	 */
	private int at = 0;
	private long to = 0;
	private String nick = "";
	
	/**
	 * Chooses which adapter list the item click and WHAT_HUIFU read, and whether refresh and
	 * paging go to request 160/161 or 182.
	 */
	private boolean isAllComment = true; // 当前显示所有评论还是与我相关的评论
	private boolean isFirstClickAtMe = true; // 是否首次点击"与我相关"按钮
	private boolean isHis = false;  //历史评论

	/** false：从参加者列表进入，可切换上一个/下一个参加者
	 * true：只根据传入的wid请求数据，隐藏页码和切换按钮 **/
	private boolean which_page = false;	
	private ElectionDetailMoreDialog moreDialog;
	/**
	 * position indexes kyWorks for previous/next, while positon indexes the comment list being
	 * tapped; the two are separate values.
	 */
	private int position;
	private int positon;
	List<KYElectionWorkComment> list = null;
	/** 处理详情页面评论部分的事件 **/
	public static Handler handler;
	/**
	 * arg1 carries extra data for two codes: WHAT_CHANGE_COMMENT_LIST uses 1 for all comments and
	 * 2 for related ones, and WHAT_REPORT passes the report type.
	 */
	public static final int WHAT_SHARE = 1;
	public static final int WHAT_COMMENT = 2;
	public static final int WHAT_VOTE = 3;
	public static final int WHAT_HEADIMG = 4;
	public static final int WHAT_REPLY = 5;
	public static final int WHAT_CHANGE_COMMENT_LIST = 6;
	public static final int WHAT_REPORT = 7;
	public static final int WHAT_HUIFU= 8;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar is hidden but still used below as the anchor view for moreDialog.
		layout_title.setVisibility(View.GONE);
		moreDialog = new ElectionDetailMoreDialog(this, pref);
		
		Intent intent = getIntent();
		// When no extra is present, the default is the field's own value, which is 0 at creation.
		state = intent.getIntExtra("state", state);
		stage = intent.getIntExtra("stage", 0);
		which_page = intent.getBooleanExtra("clickcommentandatme", false);

		election = (KYElection) intent
				.getSerializableExtra("kyElection");
		position = intent.getIntExtra("pos", 0);
	
		// Must run before any view is touched; passing which_page hides the page label and the
		// previous/next buttons in wid mode.
		findView(which_page);
		
		//直接根据wid请求数据
		if(which_page){
			// In this mode no header or adapter exists yet; bindData builds both when the 160
			// response arrives.
			wid = intent.getLongExtra("wid", 0);
			requestData_getDetail(); //该方法内部bind数据
		}else{
			if (election != null){
				eid = election.getEid();
				workUid = election.getUid();
				workNick = election.getNick();
				workHeadImg = election.getHeadImg();
				kyWorks = election.getWorks();
				// If position is out of range, electionWork stays null and no request, header or
				// adapter is set up here.
				if (kyWorks != null && kyWorks.size() > position){
					initPage();
					electionWork = kyWorks.get(position);
				}
				if(electionWork != null) {
					wid = electionWork.getWid();
					requestData_getDetail(); //该方法内部bind数据
					initTopView();
					initButtomView();
					if (detailAdapter == null)
					{
						detailAdapter = new VotingPhotoDetailAdapter(this, electionWork,
								pref, workUid, workNick, isAllComment);
						listView.setAdapter(detailAdapter);
					}
				}
			} 
		}
			
		// Listeners are attached after findView has assigned every view they need.
		addListener();
		//往ListView中添加了一个底栏，用于表示正在加载更多
		progressView.setBackgroundColor(getResources().getColor(R.color.white));
		// The footer goes on before the first response, so bindData's showStatusFooterView calls
		// have a footer to update.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshDetail();
			}
		});
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnItemClickListener(new MyItemListener());
		
		/** 处理详情页面评论部分的事件 **/
		handler = new Handler()	{
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if (msg.what == WHAT_SHARE){
					requestData_share(); 
				}
			    else if (msg.what == WHAT_COMMENT){  
					isShowComment = isShowComment ? false : true;
					if (isShowComment){
						layout_comment.setVisibility(View.VISIBLE);
						et_comment.requestFocus();
						showOrHideInputMethod();
					} else	{
						layout_comment.setVisibility(View.GONE);
					}
			    }
				else if (msg.what == WHAT_VOTE){
					// This path checks only state; the login and self-vote checks exist only in
					// the onClick branch.
					if (state == 3){
						KYUtils.showToast(Detail_VotingPhoto.this,
								getString(R.string.DetailVotingPhoto_tip4));
					} else {
						requestData_vote();
					}
				}
				//点击"头像"跳转到个人首页
				else if (msg.what == WHAT_HEADIMG){
					Intent intent = new Intent(Detail_VotingPhoto.this, UserHomepage.class);
					intent.putExtra("uid", workUid);
					startActivity(intent);
				}
				//切换"评论"/"@我"列表
				else if(msg.what == WHAT_CHANGE_COMMENT_LIST){
					// Example: arg1 2 on the first switch requests page 0 of the related list;
					// later switches reuse the cached list until isFirstClickAtMe is set back to
					// true. Any other arg1 leaves the mode unchanged but still redraws.
					if(msg.arg1 == 1){
						isAllComment = true;
					} else if(msg.arg1 == 2){
						isAllComment = false;
						if (isFirstClickAtMe){ //首次点击"@我"时请求数据
							requestData_atMeComments(0);
						}
					}
					detailAdapter.notifyDataSetChanged();
				}
				//显示或隐藏回复输入框
				else if(msg.what == WHAT_REPLY){
					// The comment box is closed first, so at most one input box is shown.
					if(isShowComment){
						hideCommentLayout();
					}
					isShowReply = isShowReply ? false : true;
					if (isShowReply){
						layout_reply.setVisibility(View.VISIBLE);
						et_reply.requestFocus();
						// nick comes from the comment picked last, so the hint names the person
						// being replied to.
						et_reply.setHint(getString(R.string.getDetail_btn_reply)
								+ nick);  // “回复”：
						showOrHideInputMethod();
					} else	{
						layout_reply.setVisibility(View.GONE);
					}
				}
				//举报
				else if(msg.what == WHAT_REPORT){
					int type = msg.arg1;
					requestData_report(type);
				}
				//回复某人：取到所点评论的信息并弹出菜单
				else if(msg.what == WHAT_HUIFU){
					// Unlike MyItemListener, this branch has no login check and reads positon as
					// set by the most recent item tap.
					if(isAllComment)  //"评论"从list取到此评论的信息
						list = detailAdapter.commentList;
					else   //"@我"从list取到此评论的信息
						list = detailAdapter.commentListAtMe;
					//防止@自己
					if(pref.getUserUid() != electionWork.getUid() 
							&& pref.getUserUid() != list.get(positon).getUid())
						at = list.get(positon).getUid();
					else
						at = 0;
					to = list.get(positon).getCid();
					nick = list.get(positon).getNick();
					boolean isShowReport = true;  //是否显示举报
					//禁止举报自己
					if(pref.getUserUid() == list.get(positon).getUid())
						isShowReport = false;
					moreDialog.showMoreDialog(layout_title, isShowReport);
				}
			}
		};
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The static handler is null before onCreate runs and after onDestroy, and posts are only
		// dispatched while it is set.
		handler = null;
	}
	private void addListener()
	{
		iv_back.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_reply.setOnClickListener(this);
		iv_vote.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		btn_preWork.setOnClickListener(this);
		btn_nextWork.setOnClickListener(this);
	}
	private void initTopView(){
		tv_name.setText(workNick);
		KYUtils.loadImage(this, workHeadImg, iv_head);
	}
	/**
	 * Each count label is built as label + "(" + count + ")", for example a vote count of 12
	 * appended as "(12)".
	 */
	private void initButtomView(){
		if (electionWork.isLikeMark()){
			// "喜欢":已喜欢
			iv_vote.setImageResource(R.drawable.ic_ele_vote_yes);
		} else{
			// "喜欢":未喜欢
			iv_vote.setImageResource(R.drawable.ic_ele_vote_no);
		}
		tv_voteNum.setText(getString(R.string.DetailVotingPhoto_btn1) + "("
				+ electionWork.getvCnt() + ")");
		tv_commentNum.setText(getString(R.string.DetailVotingPhoto_btn2)
				+ "(" + electionWork.getCommentNum() + ")");
		tv_shareNum.setText(getString(R.string.DetailVotingPhoto_btn3) + "("
				+ electionWork.getSharedNum() + ")");
	}
	private void findView( boolean which_page){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
		layout_reply = (LinearLayout) findViewById(R.id.layout_reply);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_reply = (EditText) findViewById(R.id.et_reply);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		iv_vote = (ImageView) findViewById(R.id.iv_vote); //喜欢
		iv_comment = (ImageView) findViewById(R.id.iv_comment); // 评论
		iv_share = (ImageView) findViewById(R.id.iv_share);// 分享
		tv_voteNum = (TextView) findViewById(R.id.tv_voteNum);// 喜欢数量
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum); // 评论数量
		tv_shareNum = (TextView) findViewById(R.id.tv_shareNum);// 分享数量
		tv_page = (TextView) findViewById(R.id.tv_page); //页码
		btn_preWork = (Button) findViewById(R.id.btn_preWork);// 上一个参加者
		btn_nextWork = (Button) findViewById(R.id.btn_nextWork);// 下一个参加者
		if(which_page){
			tv_page.setVisibility(View.GONE);
			btn_preWork.setVisibility(View.GONE);
			btn_nextWork.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新当前显示的评论列表
	 */
	private void refreshDetail()
	{
		// An empty status footer is shown while waiting; in related mode the request restarts from
		// eTime 0, the first page.
		isRefresh = true;
		showStatusFooterView("");
		if (isAllComment){
			requestData_getDetail();
		} else {
			requestData_atMeComments(0);
		}
	}
	

	/**
	 * 举报
	 */
	private void requestData_report(int type){
		
		// Reports the comment whose cid is in to; the result is handled in bindData under tag 183.
		new NetWorkTask().execute(this,
				183,
				pref.getUserUid(), to, type,
				kyHandler);
	}
	/**
	 * 分享作品
	 */
	private void requestData_share(){
		
		new NetWorkTask().execute(this,
				178,
				pref.getUserUid(), wid, eid,
				kyHandler);
	}
	/**
	 * 给作品投票
	 */
	private void requestData_vote(){
		// The progress dialog is opened here before the request is sent.
		showProgressDialog();
		new NetWorkTask().execute(this,
				163,
				pref.getUserUid(), wid, 0,
				kyHandler);
	}
	/**
	 * 发表评论或回复
	 */
	private void requestData_postComment4Election(String content){
		showProgressDialog();
		// The text first passes through KYUtils.changeMinganci; at and to are 0 for a plain
		// comment or come from the picked comment for a reply.
		new NetWorkTask().execute(this,
				162,
				pref.getUserUid(), wid, at, to,
				KYUtils.changeMinganci(this,content),
				kyHandler);
	}
	
	/**
	 * 获取下一页评论列表
	 */
	private void requestData_Comments(long eTime){
		// Paging is keyed by eTime, the cid of the last comment already loaded, and pageSize sets
		// how many to ask for.
		new NetWorkTask().execute(this,
				161,
				pref.getUserUid(), wid, eTime,pageSize, kyHandler);
	}
	/**
	 * 获取与我相关的评论列表
	 */
	private void requestData_atMeComments(long eTime){

		// Needs electionWork to be non-null; isHis is true exactly when the work's unread count is
		// 0, and that flag is sent with the request.
		if (electionWork.getUnreadCnt() == 0){
			isHis = true;
		} else {
			isHis = false;
		}
		
		new NetWorkTask().execute(this,
				182,
				pref.getUserUid(), wid, isHis, eTime,pageSize, kyHandler);
	}
	/**
	 * 获取作品详情及评论
	 */
	private void requestData_getDetail()
	{
		new NetWorkTask().execute(this,
				160,
				pref.getUserUid(), wid, kyHandler);
	}
	
	/**
	 * Resets isRefresh so that later page appends do not clear the list again.
	 */
	public void clearData(){
		isRefresh = false;
		if (detailAdapter != null 
				&& detailAdapter.commentList != null){
			detailAdapter.commentList.clear();
		}
	}
	
	public void clearData_atMe(){
		isRefresh = false;
		if (detailAdapter != null 
				&& detailAdapter.commentListAtMe != null){
			detailAdapter.commentListAtMe.clear();
		}
	}
	
	
	/**
	 * Clearing the text and the flag keeps the next comment-icon toggle in step with what is
	 * actually visible.
	 */
	private void hideCommentLayout() {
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
	public void bindData(int tag, Object object){
		// Each tag matches the code of the request whose response is passed in; branches for
		// unknown tags do nothing except the final handler message.
		super.bindData(tag, object);
		if (tag == 160){
			if (object != null && object instanceof Object[]){
				Object[] objects  = (Object[]) object;
				// The detail response is expected as [work, first page of comments]; any other
				// length is ignored apart from onRefreshComplete.
				if (objects.length == 2){
					electionWork = (KYElectionWork) objects[0];
					// comments now holds only this page, so the next scroll load takes its cid
					// from this page's last item.
					comments = (List<KYElectionWorkComment>) objects[1];
					
					if(isRefresh){
						clearData();
					}
					
					if (electionWork != null){
						// In wid mode the author fields, header and adapter are filled in from the
						// first detail response.
						if(which_page){  //只根据wid进入时，用详情数据初始化页面
							eid = electionWork.getEid();
							workUid = electionWork.getUid();
							workNick = electionWork.getNick();
							workHeadImg = electionWork.getHeadImg();
							initTopView();
							if (detailAdapter == null)
							{
								detailAdapter = new VotingPhotoDetailAdapter(this, electionWork,
										pref, workUid, workNick, isAllComment);
								listView.setAdapter(detailAdapter);
							}
						}
						initButtomView();
						if (detailAdapter != null){
							detailAdapter.initListData(electionWork,
									comments, isAllComment);
							detailAdapter.notifyDataSetChanged();
						}
					}
					if(comments != null){
						// Example: a first page of 15 comments disables load-more and shows the
						// no-more text; 20 or more enables it.
						if(comments.size()<20){
							isCanLoadMoreComment = false;
							showStatusFooterView(getString(R.string.str_not_more_content));
						}
						else{
							isCanLoadMoreComment = true;
							showStatusFooterView(getString(R.string.str_more),null);
						}
					}else{
						isCanLoadMoreComment = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			}
			if(listView != null)
			listView.onRefreshComplete();
		}

		else if (tag == 161){
			if (object != null && object instanceof List){
				// The page is appended to the adapter, while comments keeps only this page for
				// computing the next eTime.
				comments = (List<KYElectionWorkComment>) object;
				if (comments != null){
					if (detailAdapter != null){
						detailAdapter.addCommentListData(comments);
						detailAdapter.notifyDataSetChanged();
					}
					int listsize = comments.size();
					// Example: with pageSize 10, a page of 7 marks the end, and a page of 10
					// allows another request.
					if (listsize < pageSize){
						isCanLoadMoreComment = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMoreComment = true;
						showStatusFooterView(getString(R.string.str_more),null);
					}
				} else {
					isCanLoadMoreComment = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isCanLoadMoreComment = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
		}
		else if (tag == 182){
			if (object != null && object instanceof Object[]){
				
				Object[] objects  = (Object[]) object;
				if (objects.length == 2){
					
					//已请求过"@我"列表
					isFirstClickAtMe = false;
					
					commentsAtMe = (List<KYElectionWorkComment>) objects[0];
					// The unread count from the response decides the isHis flag on the next
					// related-list request.
					electionWork.setUnreadCnt((Integer) objects[1]);
					
					if(isRefresh){
						clearData_atMe();
					}
					if (commentsAtMe != null){
						if (detailAdapter != null){
							detailAdapter.addCommentAtMeListData(commentsAtMe);
							detailAdapter.notifyDataSetChanged();
						}
						int listsize = commentsAtMe.size();
						if (listsize < pageSize){
							isCanLoadMoreComment_atMe = false;
							showStatusFooterView(getString(R.string.str_not_more_content));
						} else {
							isCanLoadMoreComment_atMe = true;
							showStatusFooterView(getString(R.string.str_more),null);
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
			
			if(listView != null){
				listView.onRefreshComplete();
			}
		}
		else if (tag == 162)	{
			if (object != null && object instanceof Boolean){
				if (((Boolean)object).booleanValue()){
					// 评论成功
					isFirstClickAtMe = true;
					KYUtils.showToast(this,getString(R.string.DetailVotingPhoto_tip1));
					// The label shows the old count plus one right away; refreshDetail then
					// reloads the work, and initButtomView replaces the label with the server
					// count.
					tv_commentNum.setText(getString(R.string.DetailVotingPhoto_btn2)
							+ "("
							+ (electionWork.getCommentNum() + 1)
							+ ")");
					refreshDetail();

					hideCommentLayout();
					hideReplyLayout();
					showOrHideInputMethod();
					
					// RESULT_OK is set after each successful comment, vote or share.
					setResult(RESULT_OK);
				}
			}
		}
		else if (tag == 163){
			if (object != null	&& object instanceof Boolean){
				if (((Boolean)object).booleanValue()){
					KYUtils.showToast(this, getString(R.string.DetailVotingPhoto_tip2));
					electionWork.setvCnt(electionWork.getvCnt() + 2);
					electionWork.setLikeMark(true);
					tv_voteNum.setText(getString(R.string.DetailVotingPhoto_btn1)
							+ "(" + electionWork.getvCnt() + ")");
					iv_vote.setImageResource(R.drawable.ic_ele_vote_yes);
					setResult(RESULT_OK);
				} 
			} 
		}
		else if (tag == 178){
			if (object != null && object instanceof Boolean){
				if (((Boolean)object).booleanValue()){
					KYUtils.showToast(this,getString(R.string.DetailVotingPhoto_tip3));

					// The share count is raised locally without refetching the work.
					electionWork.setSharedNum(electionWork.getSharedNum() + 1);

					tv_shareNum.setText(getString(R.string.DetailVotingPhoto_btn3)
							+ "("
							+ electionWork.getSharedNum()
							+ ")");
					setResult(RESULT_OK);
				}
			}
		}
		else if (tag == 183){
			if (object != null && object instanceof Boolean){
				 if(((Boolean)object).booleanValue()){
				      KYUtils.showToast(this,getString(R.string.DetailVotingPhoto_tip9));
			        }
		    }
	     }
		// This message is sent after every response, whatever its tag.
		kyHandler.sendEmptyMessage(5);
	}

	@Override
	protected void back()
	{
		// Both the back key and the on-screen back image close the activity without any further
		// steps.
		finish();
	}

	@Override
	protected void next()
	{
		startActivity(new Intent(this, Rule_VotingActivity.class));
	}

	@Override
	protected View getCenterView()
	{
		return inflater.inflate(R.layout.activity_detail_voting_photo, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if (v == iv_back){
			finish();
		} else if(v == iv_head){  //已登录进入主页，否则去登录
			// A user counts as logged in when getAntoLogin is true and the uid is positive;
			// otherwise the login screen opens with a button extra naming the action.
			if (pref.getAntoLogin() && pref.getUserUid() > 0){
				Intent intent = new Intent(this, UserHomepage.class);
				intent.putExtra("uid", workUid);
				startActivity(intent);
			}else {
				startActivity(new Intent(this, KYLogin.class)
				.putExtra("button", 4)
				.putExtra("islist", "M"));
			}
		} else if (v == btn_comment){
			String commentContent = et_comment.getText().toString().trim();
			if (commentContent.length() != 0){
				// A top-level comment clears any reply target left from an earlier tap.
				to = 0;
				at = 0;
				requestData_postComment4Election(commentContent);
			} else {
				KYUtils.showToast(this,getResources().getString(R.string.DetailVotingPhoto_tip5));
			}
		} else if (v == btn_reply){
			String replyContent = et_reply.getText().toString().trim();
				if (replyContent.length() != 0)	{
					// A reply uses the at and to set by the last comment tap.
					requestData_postComment4Election(replyContent);
				} else {
					KYUtils.showToast(this,getResources().getString(R.string.DetailVotingPhoto_tip6));
				}
		} else if (v == iv_vote){
			if (pref.getAntoLogin() && pref.getUserUid() > 0){
				//作者不能给自己投票
				if(workUid == pref.getUserUid()){
					KYUtils.showToast(this,getString(R.string.DetailVotingPhoto_tip8));
					return;
				}else if (state == 3){
					KYUtils.showToast(this,getString(R.string.DetailVotingPhoto_tip4));
				} else {
					requestData_vote();
				}
			} else {
				startActivity(new Intent(this, KYLogin.class)
				.putExtra("button", 3).putExtra("islist", "M"));
			}
		}
		else if (v == iv_comment){
			if (pref.getAntoLogin() && pref.getUserUid() > 0){
				if (isShowReply){
					hideReplyLayout();
				}
				isShowComment = isShowComment ? false : true;
				if (isShowComment){
					layout_comment.setVisibility(View.VISIBLE);
					et_comment.requestFocus();
					showOrHideInputMethod();
				} else {
					layout_comment.setVisibility(View.GONE);
				}
			} else {
				startActivity(new Intent(this, KYLogin.class).putExtra("button", 2)	.putExtra("islist", "M"));
			}
		}
		else if (v == iv_share){
			// A static field on MainActivity records which screen started sharing before the share
			// activity opens.
			MainActivity.whichShare = MainActivity.WHICH_SHARE_Detail_VotingPhoto;
			startActivity(new Intent(this, VoteWXActivity.class)
					.putExtra("wid", workUid).putExtra("eid", eid)
					.putExtra("stage", stage)
					.putExtra("pid", workUid));
		}
		else if(v == btn_preWork){
			// Example: at position 0 the toast is shown and nothing changes.
			if(kyWorks == null || (position-1 <= -1) ){
				KYUtils.showToast(this,getString(R.string.getDetail_tip6));
			}else{
				// Switching works resets to the all-comments view, loads the new wid through
				// refreshDetail, clears the cached related list and updates the page label.
				isFirstClickAtMe = true; //切换参加者后重新请求"@我"列表
				isAllComment = true;
				position--;
				electionWork = kyWorks.get(position);
				if(electionWork != null){
					wid = electionWork.getWid();
					refreshDetail();
				}
				if (detailAdapter != null && detailAdapter.commentListAtMe != null)
				{
					detailAdapter.commentListAtMe.clear();
				}
				initPage();
			}
		}
		else if(v == btn_nextWork){
			// Example: with 5 works, position 4 fails the check because 5 > 4, so the toast is
			// shown.
			if(kyWorks == null || (position+1 > kyWorks.size()-1) ){
				KYUtils.showToast(this,getString(R.string.getDetail_tip7));
			}else{
				isFirstClickAtMe = true;
				isAllComment = true;
				position ++;
				electionWork = kyWorks.get(position);
				if(electionWork != null){
					wid = electionWork.getWid();
					refreshDetail();
				}
				if (detailAdapter != null && detailAdapter.commentListAtMe != null)
				{
					detailAdapter.commentListAtMe.clear();
				}
				initPage();
			}
		}
	}
	private void initPage(){
		// Shows a one-based position, for example "3/5" for position 2 of 5 works.
		tv_page.setText((position + 1)+ "/"	+ kyWorks.size());
	}
	class MyScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState){
				//SCROLL_STATE_IDLE不滑动时恢复加载图片
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Image loading is resumed when scrolling stops and paused during a fling, and
					// a scroll in progress changes neither.
					KYUtils.glideResumeRequests(Detail_VotingPhoto.this);
					break;
				//SCROLL_STATE_FLING惯性滑动时暂停加载图片
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(Detail_VotingPhoto.this);
					break;
				}
			
			//滑到底部且停止滑动时加载更多
			if (listView != null&& lastItemCountComment == listView.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				// eTime stays 0 when the current page list is empty, which asks for the first
				// page.
				long eTime = 0;
				if(isCanLoadMoreComment && isAllComment){
					showLoadingFooterView();
					if (comments != null && comments.size() > 0){
						KYElectionWorkComment comment = comments.get(comments.size() - 1);
						eTime = comment.getCid();
					}
					requestData_Comments(eTime);
				} else if (isCanLoadMoreComment_atMe){
					showLoadingFooterView();
					if (commentsAtMe != null && commentsAtMe.size() > 0){
						KYElectionWorkComment comment = commentsAtMe.get(commentsAtMe.size() - 1);
						eTime = comment.getCid();
					}
					requestData_atMeComments(eTime);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
			// Each scroll stores the index just past the last visible row for the check in
			// onScrollStateChanged.
			lastItemCountComment = firstVisibleItem + visibleItemCount;
		}
	}
	/** 点击评论：取到此评论的信息并弹出菜单 **/
	class MyItemListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// The list rows before the comments are offset by 3, so a tap on row 3 selects comment
			// index 0 and any smaller row leaves positon negative and is ignored. This sets
			// positon, the comment index that WHAT_HUIFU reads, and leaves position for kyWorks.
			positon = pos - 3;  //列表前3项不是评论
			if(positon >= 0){
				// Only a logged-in user can pick a comment; others are sent to login with button
				// 8.
				if (pref.getAntoLogin() && pref.getUserUid() > 0){ //登录

					if(isAllComment)  //"评论"从list取到此评论的信息
						list = detailAdapter.commentList;
					else   //"@我"从list取到此评论的信息
						list = detailAdapter.commentListAtMe;
					//防止@自己
					if(pref.getUserUid() != electionWork.getUid() 
							&& pref.getUserUid() != list.get(positon).getUid())
						at = list.get(positon).getUid(); 
					else
						at = 0;
					// to is the cid of the tapped comment and becomes the reply target for
					// btn_reply and the report.
					to = list.get(positon).getCid();
					nick = list.get(positon).getNick();
					boolean isShowReport = true;  //是否显示举报
					//禁止举报自己
					if(pref.getUserUid() == list.get(positon).getUid())
						isShowReport = false;
					// The dialog's report option is hidden when the tapped comment is the user's
					// own.
					moreDialog.showMoreDialog(layout_title, isShowReport);
				}
				else{
					startActivity(new Intent(Detail_VotingPhoto.this, KYLogin.class)
					.putExtra("button", 8)
					.putExtra("islist", "M"));
				}
			}
		}
	}
	/**
	 * 切换软键盘的显示状态
	 */
	private void showOrHideInputMethod()
	{
		// This toggles rather than sets the keyboard, so the same call opens it when a box appears
		// and closes it after a successful post.
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
