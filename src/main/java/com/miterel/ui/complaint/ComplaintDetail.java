/*
 * Shows one complaint post with its comment thread and lets the user comment, reply, report, or
 * delete it. onCreate reads the sid and src extras, fetches the detail, and builds the adapter and
 * list listeners. Each request goes through NetWorkTask, and its result comes back to bindData
 * under the same numeric tag; bindData updates the adapter and the paging flags. whichCommentItem
 * picks which of four adapter lists (all, atLz, atCf, atMe) is shown, paged, refreshed and
 * clicked. The static handler carries user actions from dialogs and list rows back into this
 * activity as messages.
 */
package com.miterel.ui.complaint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYGetComment;
import com.miterel.ui.adapter.ComplaintDetailAdapter;
import com.miterel.ui.dialog.ComplaintChooseDialog;
import com.miterel.ui.dialog.ElectionDetailMoreDialog;
import com.miterel.ui.dialog.ReplyDialog;
import com.miterel.ui.dialog.ReportNewSkillDialog;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 *投诉详情
 */
public class ComplaintDetail extends KYMenuActivity implements View.OnClickListener {
	private EditText et_comment;// 评论输入框
	private Button btn_comment;// 评论按钮
	private TextView tv_tip;// 提示框

	private PullToRefreshListView listView;
	/**
	 * Adapter index of the last tapped comment: the list row minus 3.
	 */
	private int position;
	private ComplaintDetailAdapter detailAdapter;
	private ComplaintChooseDialog complaintChooseDialog;
	private ElectionDetailMoreDialog moreDialog;
	private ReplyDialog replyDialog;
	/**
	 * Static so that code outside this activity can post the WHAT_* messages handled in onCreate;
	 * each onCreate replaces it with a handler bound to the newest instance.
	 */
	public static Handler handler;
	public static ReportNewSkillDialog reportNewSkillDialog;

	private KYGet kyGet;
	private int sid;
	private String src;
	/**
	 * _id of the comment last tapped in the list; it is the target of reply and comment-report
	 * requests.
	 */
	private long commentId;
	/**
	 * Each of these holds only the latest page returned for its list, not the whole list. The
	 * adapter keeps the accumulated rows; the last element here supplies the cursor for the next
	 * page.
	 */
	private List<KYGetComment> comments = new ArrayList<KYGetComment>();
	private List<KYGetComment> commentsAtLz = new ArrayList<KYGetComment>();
	private List<KYGetComment> commentsAtCf = new ArrayList<KYGetComment>();
	private List<KYGetComment> commentsAtMe = new ArrayList<KYGetComment>();
	/**
	 * firstVisibleItem + visibleItemCount from the last onScroll; when it equals
	 * listView.getCount(), the bottom row (the footer) is on screen.
	 */
	private int lastItemCountComment;
	/**
	 * Each flag is true only when the last page for its list came back full (exactly pageSize
	 * items), so scrolling to the bottom may fetch more.
	 */
	private boolean isCanLoadMoreComment = false;
	private boolean isCanLoadMoreComment_atLz = false;
	private boolean isCanLoadMoreComment_atCf = false;
	private boolean isCanLoadMoreComment_atMe = false;
	/**
	 * Set by refreshGetDetail and cleared by the clearData methods, which bindData calls before it
	 * adds refreshed rows; while it is true, scrolling loads no more pages.
	 */
	private boolean isRefresh = false;// 是否执行了刷新操作

	/**
	 * Page counter for the all-comments list only; it is offset-based, so skip = pageNumberComment
	 * * pageSize.
	 */
	private int pageNumberComment = 0;
	private int pageSize = 10;

	public static final int WHAT_SHOW_REPLY_DIALOG = 100;
	public static final int WHAT_REQUEST_REPLY = 104;
	public static final int WHAT_REPORT_COMMENT = 107;
	public static final int WHAT_REPORT = 105;
	public static final int WHAT_CHANGE_COMMENT_LIST = 106;
	public static final int WHAT_CHOOSE_ITEM = 109;
	public final static int SHARESUCCESS = 1008;
	public static final int resultCode_getDetail_comment = 103;

	/**
	 * Which list is shown: 1 is all comments, 2 is atLz, 3 is atCf and 4 is atMe. It is also
	 * passed to the adapter.
	 */
	private int whichCommentItem = 1;

	/**
	 * A list is fetched the first time its tab is chosen, and the flag is cleared once a
	 * well-formed response arrives; isFirstClickAll is never read.
	 */
	private boolean isFirstClickAll = true;
	private boolean isFirstClickAtLz = true;
	private boolean isFirstClickAtCf = true;
	private boolean isFirstClickAtMe = true;
	/**
	 * Sent with the atLz, atCf and atMe requests; it is true when the post's unread count is zero.
	 */
	private boolean isHis = false;
	/**
	 * uid to @ in the next reply, set by the item click; 0 means no @.
	 */
	private int at = 0;
	private String nick = "";
	/**
	 * Set before each comment request so the tag-208 result can tell a top-level comment (to == 0)
	 * from a reply.
	 */
	private boolean isComment = false; // 直接评论主贴 还是 二级评论？

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ComplaintDetail_title);
		// Registers this instance in a static KYUtils field so other code can reach the open
		// detail screen.
		KYUtils.complaintDetail = this;
		moreDialog = new ElectionDetailMoreDialog(this, pref);
		reportNewSkillDialog = new ReportNewSkillDialog(this, pref, ReportNewSkillDialog.WHO_COMPLAINT);
		complaintChooseDialog = new ComplaintChooseDialog(this, pref);
		src = getIntent().getStringExtra("src");
		sid = getIntent().getIntExtra("sid", 0);
		findView();
		addListener();
		// With sid 0 no detail request is sent, so kyGet stays null until a detail response
		// arrives.
		if (sid != 0) {
			requestData_getDetail();
		}
		// The adapter is created after the detail request has been sent; this order works because
		// the adapter is only filled in bindData, once the response arrives.
		if (detailAdapter == null) {
			detailAdapter = new ComplaintDetailAdapter(this,
					pref.getUserUid(), pref, whichCommentItem);
			listView.setAdapter(detailAdapter);
		}
		// progressView is the footer that showLoadingFooterView and showStatusFooterView switch
		// between loading and status text.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		listView.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshGetDetail();
					}
				});
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnItemClickListener(new MyItemListener());
		// Creates a new Handler on each onCreate and stores it in the static field, so messages
		// sent later go to this instance.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WHAT_SHOW_REPLY_DIALOG:
					if (replyDialog == null) {
						replyDialog = new ReplyDialog(ComplaintDetail.this,
								ReplyDialog.WHO_COMPLAINT_REPLY, pref);
					}
					replyDialog.showDialog_haveNick(layout_title, nick);
					break;
				case WHAT_REQUEST_REPLY:
					String reply = (String) msg.obj;
					// msg.obj holds the reply text; commentId and at come from the comment tapped
					// last.
					requestData_commentSkill(reply, commentId, at);
					break;
				case WHAT_REPORT_COMMENT:
					int type2 = msg.arg1;
					requestData_reportComment(type2);
					break;
				case WHAT_REPORT:
					int type = msg.arg1;
					requestData_report(type);
					break;

				// arg1 is the new whichCommentItem. Tabs 2 to 4 fetch their first page (cursor 0)
				// only on first selection; after that, switching only redraws from the adapter's
				// cached lists.
				case WHAT_CHANGE_COMMENT_LIST:
					whichCommentItem = msg.arg1;
					if (msg.arg1 == 2) {
						if (isFirstClickAtLz) {
							requestData_atLzComments(0);
						}
					} else if (msg.arg1 == 3) {
						if (isFirstClickAtCf) {
							requestData_atCfComments(0);
						}
					} else if (msg.arg1 == 4) {
						if (isFirstClickAtMe) {
							requestData_atMeComments(0);
						}
					}
					detailAdapter.notifyDataSetChanged();
					break;
				// arg1 1 opens the report dialog, and arg1 2 opens UserHomepage with a fixed uid
				// extra.
				case WHAT_CHOOSE_ITEM:

					int item = msg.arg1;
					if (item == 1) {
						reportNewSkillDialog.showReportNewSkillDialog(btn_next);
					} else if (item == 2) {
						startActivity(new Intent(ComplaintDetail.this,
								UserHomepage.class).putExtra(
								"uid",
								1000));
					}
					break;
				}
			}
		};
	}

	/**
	 * Restarts paging and sets isRefresh, so the next response for the current tab replaces rows
	 * instead of appending them. Tab 1 re-fetches the whole detail (tag 144), not just the comment
	 * list.
	 */
	private void refreshGetDetail() {
		pageNumberComment = 0;
		isRefresh = true;
		showStatusFooterView("");
		if (whichCommentItem == 1) {
			requestData_getDetail();
		} else if (whichCommentItem == 2) {
			requestData_atLzComments(0);
		} else if (whichCommentItem == 3) {
			requestData_atCfComments(0);
		} else if (whichCommentItem == 4) {
			requestData_atMeComments(0);
		}
	}

	// 请求接口：举报评论
	private void requestData_reportComment(int type) {
		showProgressDialog();
		new NetWorkTask().execute(this, 210, pref.getUserUid(), commentId,
				type, kyHandler);
	}

	// 请求接口：举报
	private void requestData_report(int type) {
		showProgressDialog();
		new NetWorkTask().execute(this, 174, pref.getUserUid(), sid, type,
				kyHandler);
	}

	// 请求接口：评论
	private void requestData_commentSkill(String cmt, long to, int at) {
		// A to of 0 marks a comment on the post itself; any other value is the _id of the comment
		// being replied to.
		if (to == 0) {
			isComment = true;
		} else {
			isComment = false;
		}
		showProgressDialog();
		new NetWorkTask().execute(this, 208, pref.getUserUid(), sid, KYUtils
				.changeMinganci(this, cmt), to, at, kyHandler);
	}

	// 请求接口：评论列表
	private void requestData_Comments(int skip) {
		// Offset paging: for example, the second extra page sends skip 20 with pageSize 10.
		new NetWorkTask().execute(this, 149, pref.getUserUid(), sid, skip,
				pageSize, kyHandler);
	}

	/**
	 * 查询@登录用户的评论
	 */
	private void requestData_atMeComments(long eTime) {
		// isHis is true when kyGet's unread count is zero, the same rule as the atLz and atCf
		// requests, written with the test reversed; kyGet must already be loaded.
		if (kyGet.getUnreadCnt() > 0) {
			isHis = false;
		} else {
			isHis = true;
		}
		new NetWorkTask().execute(this, 187, pref.getUserUid(), sid, isHis,
				eTime, pageSize, kyHandler);
	}

	/**
	 * 查询只看楼主的评论
	 */
	private void requestData_atLzComments(long eTime) { 
		// eTime is a cursor: 0 for the first page, otherwise the _id of the last atLz comment
		// already loaded.
		if (kyGet.getUnreadCnt() == 0) {
			isHis = true;
		} else {
			isHis = false;
		}
		new NetWorkTask().execute(this, 211, pref.getUserUid(), sid, isHis,
				eTime, pageSize, kyHandler);
	}

	/**
	 * 查询只看楼层评论
	 */
	private void requestData_atCfComments(long eTime) {
		if (kyGet.getUnreadCnt() == 0) {
			isHis = true;
		} else {
			isHis = false;
		}
		new NetWorkTask().execute(this, 212, pref.getUserUid(), sid, isHis,
				eTime, pageSize, kyHandler);
	}

	// 请求接口：列表详情
	private void requestData_getDetail() {
		// src is passed on exactly as it arrived in the launching intent's extras.
		new NetWorkTask().execute(this, 144, pref.getUserUid(), sid, src,
				kyHandler);
	}

	// 请求接口：删除
	private void requestData_delete() {
		showProgressDialog();
		new NetWorkTask().execute(this, 207, pref.getUserUid(), sid, kyHandler);
	}

	/**
	 * 点击评论事件
	 * */
	private void clickDiscuss() {
		String comment = et_comment.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and shows a tip
		// instead of sending.
		if (comment.length() == 0) {
			KYUtils.showToast(this, R.string.getDetail_tip1);
		} else {
			requestData_commentSkill(comment, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_comment) {
			clickDiscuss();
		}
	}

	private void addListener() {
		btn_comment.setOnClickListener(this);
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		et_comment = (EditText) findViewById(R.id.et_discuss);
		btn_comment = (Button) findViewById(R.id.btn_discuss);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	class MyItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The offset of 3 skips the rows above the comments. For example, tapping row 5
			// selects list item 2, and taps on rows 0 to 2 do nothing.
			position = pos - 3;
			if (position >= 0) {
				List<KYGetComment> list = null;
				if (whichCommentItem == 1) {
					list = detailAdapter.commentList;
				} else if (whichCommentItem == 2) {
					list = detailAdapter.commentListAtLz;
				} else if (whichCommentItem == 3) {
					list = detailAdapter.commentListAtCf;
				} else if (whichCommentItem == 4) {
					list = detailAdapter.commentListAtMe;
				}
				// No @ is added when the post owner or the comment's author replies and the
				// comment has no replyAt or its replyAt uid is 0; otherwise the reply @s the
				// comment's author.
				if ((pref.getUserUid() == kyGet.getPid() || pref.getUserUid() == list
						.get(position).getUid())
						&& (list.get(position).getReplyAt() == null || list
								.get(position).getReplyAt().getUid() == 0)) {
					at = 0;
				} else {
					at = list.get(position).getUid();
				}
				// commentId and nick are saved for the reply dialog and the comment report that
				// the more dialog may trigger.
				commentId = list.get(position).get_id();
				nick = list.get(position).getCp().getNickname();
				boolean isShowReport = true;
				// The report option is hidden on the user's own comments.
				if (pref.getUserUid() == list.get(position).getUid()) {
					isShowReport = false;
				}
				moreDialog.showMoreDialog_newSkillGet(layout_title,
						isShowReport, ElectionDetailMoreDialog.WHO_COMPLAINT);
			}
		}
	}

	class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(ComplaintDetail.this);// 恢复Glide加载图片
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(ComplaintDetail.this);// 禁止Glide加载图片
				break;
			}
			// More is loaded only when scrolling stops with the last row visible and no refresh is
			// pending.
			if (listView != null && !isRefresh
					&& lastItemCountComment == listView.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (isCanLoadMoreComment && whichCommentItem == 1) {
					// For example, after pages 0 and 1 the counter becomes 2 and the request sends
					// skip 20.
					pageNumberComment += 1;
					int skip = pageNumberComment * pageSize;
					showLoadingFooterView();// 显示加载视图
					requestData_Comments(skip);
				}
				// Each atMe, atLz or atCf flag that is set requests that list's next page, using
				// the _id of its last loaded item as the cursor; with an empty last page no
				// request goes out, though the loading footer still shows.
				if (isCanLoadMoreComment_atMe) {
					// @我的评论 且 滑动到最后一个条目
					showLoadingFooterView();// 显示加载视图
					if (commentsAtMe != null && commentsAtMe.size() > 0) {
						long eTime = commentsAtMe.get(commentsAtMe.size() - 1)
								.get_id();
						requestData_atMeComments(eTime);
					}
				}
				if (isCanLoadMoreComment_atLz) {
					// 只看楼主的论述 且 滑动到最后一个条目
					showLoadingFooterView();// 显示加载视图
					if (commentsAtLz != null && commentsAtLz.size() > 0) {
						long eTime = commentsAtLz.get(commentsAtLz.size() - 1)
								.get_id();
						requestData_atLzComments(eTime);
					}
				}
				if (isCanLoadMoreComment_atCf) {
					// 只看楼层 且 滑动到最后一个条目
					showLoadingFooterView();// 显示加载视图
					if (commentsAtCf != null && commentsAtCf.size() > 0) {
						long eTime = commentsAtCf.get(commentsAtCf.size() - 1)
								.get_id();
						requestData_atCfComments(eTime);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only this sum is stored; onScrollStateChanged compares it with the list's item
			// count.
			lastItemCountComment = firstVisibleItem + visibleItemCount;
		}
	}

	public void showIsDeleteDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(getString(R.string.skillDetail_tip18))
				.setPositiveButton(getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								requestData_delete();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// The post's owner gets the delete confirmation, and anyone else gets the report chooser;
		// kyGet must have been loaded.
		if (kyGet.getPid() == pref.getUserUid()) {
			showIsDeleteDialog();
		} else {
			complaintChooseDialog.showReportDialog(btn_next);
		}
	}
 
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_detail_complaint, null);
	}

	/**
	 * Each clear method also resets isRefresh, which ends the refresh state and re-enables paging
	 * on scroll.
	 */
	public void clearData() {
		isRefresh = false;
		if (detailAdapter != null && detailAdapter.commentList != null) {
			detailAdapter.commentList.clear();
		}
	}

	public void clearData_atMe() {
		isRefresh = false;
		if (detailAdapter != null && detailAdapter.commentListAtMe != null) {
			detailAdapter.commentListAtMe.clear();
		}
	}

	public void clearData_atLz() {
		isRefresh = false;
		if (detailAdapter != null && detailAdapter.commentListAtLz != null) {
			detailAdapter.commentListAtLz.clear();
		}
	}

	public void clearData_atCf() {
		isRefresh = false;
		if (detailAdapter != null && detailAdapter.commentListAtCf != null) {
			detailAdapter.commentListAtCf.clear();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		// Each tag matches the number passed to NetWorkTask by one requestData method. Unknown
		// tags fall through to the final handler message.
		super.bindData(tag, object);
		if (tag == 149) {// 评论列表
			if (object != null && (object instanceof List<?>)) {
				comments = (List<KYGetComment>) object;
				if (comments != null) {
					if (detailAdapter != null) {
						detailAdapter.addCommentListData(comments);
						detailAdapter.notifyDataSetChanged();
					}
					int listsize = comments.size();
					// A page shorter than pageSize means the list is exhausted. For example, 7
					// items stop paging, while exactly 10 allows another fetch, which may return
					// empty.
					if (listsize < pageSize) {
						isCanLoadMoreComment = false;
						// 隐藏加载更多视图
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMoreComment = true;
						// 隐藏加载更多视图
						showStatusFooterView(getString(R.string.str_more), null);
					}
				} else {
					isCanLoadMoreComment = false;
					// 隐藏加载更多视图
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isCanLoadMoreComment = false;
				// 隐藏加载更多视图
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
		} else if (tag == 187) {// @我的评论列表
			if (object != null && (object instanceof Object[])) {
				Object[] objects = (Object[]) object;
				// The response is expected as {comment list, unread count}; any other length is
				// ignored, but the refresh still completes below.
				if (objects.length == 2) {
					isFirstClickAtMe = false;
					commentsAtMe = (List<KYGetComment>) objects[0];
					kyGet.setUnreadCnt((Integer) objects[1]);
					// On refresh the old atMe rows are cleared before the new first page is added,
					// so rows are not duplicated.
					if (isRefresh) {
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
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_not_more_content));
						} else {
							isCanLoadMoreComment_atMe = true;
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_more),
									null);
						}
					} else {
						isCanLoadMoreComment_atMe = false;
						// 隐藏加载更多视图
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			} else {
				isCanLoadMoreComment_atMe = false;
				// 隐藏加载更多视图
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		} else if (tag == 211) {// 只看楼主的评论列表
			if (object != null && (object instanceof Object[])) {
				Object[] objects = (Object[]) object;
				if (objects.length == 2) {
					isFirstClickAtLz = false;
					commentsAtLz = (List<KYGetComment>) objects[0];
					kyGet.setUnreadCnt((Integer) objects[1]);
					if (isRefresh) {
						clearData_atLz();
					}
					if (commentsAtLz != null) {
						if (detailAdapter != null) {
							detailAdapter.addCommentAtLzListData(commentsAtLz);
							detailAdapter.notifyDataSetChanged();
						}
						int listsize = commentsAtLz.size();
						if (listsize < pageSize) {
							isCanLoadMoreComment_atLz = false;
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_not_more_content));
						} else {
							isCanLoadMoreComment_atLz = true;
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_more),
									null);
						}
					} else {
						isCanLoadMoreComment_atLz = false;
						// 隐藏加载更多视图
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			} else {
				isCanLoadMoreComment_atLz = false;
				// 隐藏加载更多视图
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		} else if (tag == 212) {// 只看楼层的评论列表
			if (object != null && (object instanceof Object[])) {
				Object[] objects = (Object[]) object;
				if (objects.length == 2) {
					isFirstClickAtCf = false;
					commentsAtCf = (List<KYGetComment>) objects[0];
					kyGet.setUnreadCnt((Integer) objects[1]);
					if (isRefresh) {
						clearData_atCf();
					}
					if (commentsAtCf != null) {
						if (detailAdapter != null) {
							detailAdapter.addCommentAtCfListData(commentsAtCf);
							detailAdapter.notifyDataSetChanged();
						}
						int listsize = commentsAtCf.size();
						if (listsize < pageSize) {
							isCanLoadMoreComment_atCf = false;
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_not_more_content));
						} else {
							isCanLoadMoreComment_atCf = true;
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_more),
									null);
						}
					} else {
						isCanLoadMoreComment_atCf = false;
						// 隐藏加载更多视图
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			} else {
				isCanLoadMoreComment_atCf = false;
				// 隐藏加载更多视图
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		} else if (tag == 174) {// 举报
			if (object != null && (object instanceof Boolean)) {
				boolean result = (Boolean) object;
				if (result) {
					KYUtils.showToast(this, getString(R.string.getDetail_tip5));
				}
			}
		} else if (tag == 210) {// 举报评论
			if (object != null && (object instanceof Boolean)) {
				boolean result = (Boolean) object;
				if (result) {
					KYUtils.showToast(this, getString(R.string.getDetail_tip5));
				}
			}
		} else if (tag == 208) {// 评论
			if (object != null && (object instanceof Boolean)) {
				boolean result = (Boolean) object;
				if (result) {
					// After a top-level comment: clear the input, reload, report resultCode 103 to
					// the caller, hide the keyboard, and mark atMe for a fresh fetch the next time
					// its tab is chosen. After a reply, only reload.
					if (isComment) {
						KYUtils.showToast(this, getString(R.string.getDetail_tip2));
						et_comment.setText("");
						refreshGetDetail();
						setResult(resultCode_getDetail_comment);
						KYUtils.hideInputMethod(this);
						isFirstClickAtMe = true;
					} else {
						refreshGetDetail();
					}
				}
			}
		} else if (tag == 207) {// 删除
			if (object != null && (object instanceof Boolean)) {
				boolean result = (Boolean) object;
				if (result) {
					KYUtils.showToast(this, getString(R.string.getDetail_tip8));
					setResult(RESULT_OK);
					finish();
				}
			}
		} else if (tag == 144) {// 详情
			if (object != null && (object instanceof Object[])) {
				Object[] objects = (Object[]) object;
				if (objects.length == 2) {
					// The detail response is expected as {post, first comment page}.
					kyGet = (KYGet) objects[0];
					comments = (List<KYGetComment>) objects[1];
					// Cleared before initListData so a refresh replaces the all-comments list.
					if (isRefresh) {
						clearData();
					}
					if (null != kyGet) {
						if (kyGet.getPid() == pref.getUserUid()) {
							setNextBtnText(R.string.delete);
							// 被举报后，显示 警告内容
							if (kyGet.getState() == 3) {
								tv_tip.setVisibility(View.VISIBLE);
								tv_tip.setText(getString(R.string.skillDetail_reason) + kyGet.getReason());
							} else {
								tv_tip.setVisibility(View.GONE);
							}
						} else {
							setNextBtnText("");
							changeNextImage(R.drawable.ic_more_point);
						}
						// 初始化 list 数据
						if (detailAdapter != null) {
							detailAdapter.initListData(kyGet, comments,
									whichCommentItem);
							detailAdapter.notifyDataSetChanged();
						}
					}
					if (comments != null) {
						int listsize = comments.size();
						if (listsize < pageSize) {
							isCanLoadMoreComment = false;
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_not_more_content));
						} else {
							isCanLoadMoreComment = true;
							// 隐藏加载更多视图
							showStatusFooterView(getString(R.string.str_more),
									null);
						}
					} else {
						isCanLoadMoreComment = false;
						// 隐藏加载更多视图
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
		// Sent after every tag, including unknown ones.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * Sets the bounds to the drawable's minimum size; without bounds the drawable would have no
	 * size and not be displayed.
	 */
	private Drawable getDrawable2(int id) {
		Drawable drawable = getResources().getDrawable(id);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}
}
