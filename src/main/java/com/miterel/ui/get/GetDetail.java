/*
 * Shows one 求艺 item with its comments and lets the viewer like, dislike, comment, reply, share,
 * report or delete it. onCreate takes the item id (sid) either from a link's query string or from
 * Intent extras, wires the views, and asks NetWorkTask for the detail under tag 144. Every request
 * passes a numeric tag and kyHandler, and its result comes back through bindData(tag, object),
 * which updates kyGet, the adapter's two comment lists, the footer text and the load-more flags. A
 * public static Handler turns WHAT_* messages into request calls. MyScrollListener pages through
 * either the full comment list or the @-me list, depending on isAllComment.
 */
package com.miterel.ui.get;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYGetComment;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.adapter.GetDetailAdapter;
import com.miterel.ui.dialog.ElectionDetailMoreDialog;
import com.miterel.ui.dialog.ReplyDialog;
import com.miterel.ui.dialog.ReportNewSkillDialog;
import com.miterel.ui.invite.CreateInviteActivity;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.GetSkillSendWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 求艺详情
 * 
 */
@SuppressLint("HandlerLeak")
public class GetDetail extends KYMenuActivity implements View.OnClickListener {
    /** 点赞 **/

    private TextView tv_like;

    /** 不点赞 **/

    private TextView tv_dislike;

    /** 评论 **/

    private TextView tv_comment;

    /** 分享 **/

    private TextView tv_share;

    /** 相关的内容 **/

    private String skillContent = "";

    /** 2：评论 3：分享 **/

    private int tv_like_comment_share = 0;

    /**
     * Message code handled by the static handler. It calls requestData_share, which records the
     * share on the server under tag 147. Its value differs from every other case in that switch.
     */
    public static final int SHARESUCCESS = 1008;

    /** 请求评论 字关键标识 **/

    public static final int WHAT_REQUEST_REPLY = 104;

    /** 举报 标识 **/

    public static final int WHAT_REPORT = 105;

    /** 举报评论 标识 **/

    public static final int WHAT_REPORT_COMMENT = 107;

    /** 评论或者回复 请求码 **/

    public static final int resultCode_getDetail_comment = 103;

    /** 点赞 请求码 **/

    public static final int resultCode_getDetail_like = 101;

    /** 不点赞 请求码 **/

    public static final int resultCode_getDetail_dislike = 102;

    /** 分享 请求码 **/

    public static final int resultCode_getDetail_share = 104;

    /** 显示评论或者回复 标识 */

    public static final int WHAT_SHOW_REPLY_DIALOG = 100;

    /** 刷新评论列表 标识 **/

    public static final int WHAT_CHANGE_COMMENT_LIST = 106;

    /**
     * Share target sent with tag 147. It is the only target this class ever passes.
     */
    private static final String shareTo_Weixin = "weixin";

    /** 评论或者回复 管理器 **/

    public static Handler handler;

    /** 调用新姿势菜单 **/

    public static ReportNewSkillDialog reportNewSkillDialog;

    /** 父类 控件 **/

    private PullToRefreshListView listView;

    /** 父类 控件 **/

    private GetDetailAdapter detailAdapter;

    /** 求艺 ID **/

    private int sid;

    /** 求艺来源 **/

    private String src;

    /** 评论或回复 对象 **/

    private List<KYGetComment> comments = new ArrayList<KYGetComment>();

    /** @comment 评论或回复 对象 **/

    private List<KYGetComment> commentsAtMe = new ArrayList<KYGetComment>();

    /** 求艺详情 对象 **/

    private KYGet kyGet;

    /** 是否可以加载更多评论 */

    private boolean isCanLoadMoreComment = false;

    /** 是否可以加载更多@i评论 */

    private boolean isCanLoadMoreComment_atMe = false;

    /** 是否刷新列表 **/

    private boolean isRefresh = false;

    /** 服务器分页 */

    private int pageNumberComment = 0;

    /** 每页需要几条评论 */

    private int pageSize = 10;

    /** 最后显示评论数据的index */

    private int lastItemCountComment;

    /** 审核提示 **/

    private TextView tv_tip;

    /**
     * Submits et_comment's text through clickDiscuss as a top-level comment, with to and at both
     * 0.
     */
    private Button btn_comment;

    /**
     * Its text is trimmed before it is sent, and it is cleared only after tag 208 reports a
     * successful top-level comment.
     */
    private EditText et_comment;

    /**
     * layout_input is the comment box that the comment tap toggles. layout_button holds the like,
     * dislike, comment and share counters, and it is hidden when the viewer is the item's author.
     */
    private LinearLayout layout_input, layout_button;

    /**
     * Tracks whether layout_input is showing. Each comment tap flips it, and a successful
     * top-level comment resets it to false so the next tap opens the box again.
     */
    private boolean isShow = false;

    /** 是否加载全部评论 **/

    private boolean isAllComment = true;

    /** 是否是第一次点击@i **/

    private boolean isFirstClickAtMe = true;

    /** 自己是否已读 **/

    private boolean isHis = false;

    /** 评论是否被@ **/
    private int at = 0;

    /** comment Id **/
    private long commentId;

    /**
     * Nickname of the author of the last tapped comment, passed to the reply dialog as the person
     * being answered.
     */
    private String nick = "";

    /**
     * Set by requestData_commentSkill so that bindData(208) can tell a top-level comment (to ==
     * 0), which also closes the input box, from a reply.
     */
    private boolean isComment = false;

    /** 投诉新姿势 弹框 **/

    private ElectionDetailMoreDialog moreDialog;

    /** 下拉菜单 position **/

    private int position;

    /** 是否从相关接口进入 **/

    private boolean isFromUrl = false;

    /** 删除技能后 **/
    private boolean deleteSkill = false;

    private boolean first = false;

    /**
     * Divider hidden together with tv_dislike for types 2, 6 and 7, and shown again for the other
     * types.
     */
    private View view_line1;

    /**
     * Created lazily by the WHAT_SHOW_REPLY_DIALOG case and kept for later replies.
     */
    private ReplyDialog replyDialog;

    /**
     * Steps run in this order: resolve sid and src, build the dialogs, look up the views, then
     * attach listeners, the adapter and the handler. findView must run before addListener and
     * before any view is touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance in a static slot on KYUtils. back() sets the slot to null again.
        KYUtils.getDetailActivity = this;
        // 取得启动该Activity的Intent对象
        Intent intent = getIntent();
        /** URL 解析方式 **/

        Uri uri = intent.getData();
        // Data in the Intent means the screen was opened from a link, so sid and src come from the
        // query string instead of from extras.
        if (uri != null) {
            // A link works only when pref.getAntoLogin() is true; otherwise the login screen
            // opens. finish() does not leave onCreate, so the rest still runs with sid 0 and no
            // detail request is sent.
            boolean b = pref.getAntoLogin();
            if (b) {
                String sidStr = uri.getQueryParameter("sid");
                if (!TextUtils.isEmpty(sidStr)) {
                    // A missing or empty sid parameter leaves sid at 0; a present one must parse
                    // as an int.
                    sid = Integer.parseInt(sidStr);

                }
                String srcStr = uri.getQueryParameter("src");
                src = srcStr;
                // Makes back() start LoadingActivity before finishing.
                isFromUrl = true;
            } else {
                startActivity(new Intent(GetDetail.this, KYLogin.class));
                finish();
            }
        } else {
            // With no link, sid defaults to 0 when the extra is absent.
            src = intent.getStringExtra("src");
            sid = intent.getIntExtra("sid", 0);
        }

        moreDialog = new ElectionDetailMoreDialog(GetDetail.this, pref);
        reportNewSkillDialog = new ReportNewSkillDialog(GetDetail.this, pref, ReportNewSkillDialog.WHO_NEW_SKILL_GET);
        // which_click 2 opens the comment box at the end of onCreate. With 3, bindData(144) opens
        // the share screen once skillContent is known.
        tv_like_comment_share = intent.getIntExtra("which_click", 0);
        findView();
        addListener();
        // sid 0 means there is no item to load, so the list stays empty.
        if (sid != 0) {
            requestData_getDetail();// 请求 相关接口
        }
        if (detailAdapter == null) {
            // The adapter gets the viewer's uid and the starting mode; isAllComment is still true
            // here.
            detailAdapter = new GetDetailAdapter(GetDetail.this, pref.getUserUid(), pref, isAllComment);
            listView.setAdapter(detailAdapter);
        }
        // progressView comes from the base class, and showStatusFooterView later changes what it
        // shows.
        listView.addFooterView(progressView);
        listView.setFooterDividersEnabled(true);
        listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull reloads whichever list is currently showing; see refreshGetDetail.
                refreshGetDetail();// 刷新头部
            }
        });
        listView.setOnScrollListener(new MyScrollListener());
        listView.setOnItemClickListener(new MyItemListener());

        // The handler is stored in a static field, so each new instance replaces it and only the
        // latest one gets messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case WHAT_SHOW_REPLY_DIALOG:
                    // The dialog is created once and reused. It is given WHO_GET_SKILL_REPLY, so a
                    // reply comes back as WHAT_REQUEST_REPLY.
                    if (replyDialog == null) {
                        replyDialog = new ReplyDialog(GetDetail.this, ReplyDialog.WHO_GET_SKILL_REPLY, pref);
                    }
                    // 弹框 评论 回复 窗口
                    replyDialog.showDialog_haveNick(layout_title, nick);
                    break;

                // The reply text comes in msg.obj as a String. commentId and at were set by
                // MyItemListener when a comment was tapped, so this replies to that comment.
                case WHAT_REQUEST_REPLY:// 评论或者回复内容
                    String cmt = (String) msg.obj;
                    requestData_commentSkill(cmt, commentId, at);// 回复评论
                    break;
                case WHAT_CHANGE_COMMENT_LIST:
                    // arg1 1 selects all comments and arg1 2 selects the @-me comments. Only the
                    // first switch to @-me fetches its first page (eTime 0). Later switches reuse
                    // the list already loaded, since bindData(187) clears isFirstClickAtMe.
                    if (msg.arg1 == 1) {
                        isAllComment = true;
                    } else if (msg.arg1 == 2) {
                        isAllComment = false;
                        if (isFirstClickAtMe) {
                            requestData_atMeComments(0);
                        }
                    }
                    detailAdapter.notifyDataSetChanged();
                    break;
                case WHAT_REPORT:
                    // 举报 标识
                    int report = msg.arg1;
                    requestData_report(report);
                    break;
                case WHAT_REPORT_COMMENT:
                    // Same as WHAT_REPORT, but for the last tapped comment (commentId), under tag
                    // 210.
                    int report_comment = msg.arg1;
                    requestData_reportComment(report_comment);
                    break;
                case SHARESUCCESS:
                    requestData_share();
                    break;
                default:
                    break;
                }

            }
        };
        // Uses the same gate as a tap on tv_comment. isShow is still false here, so a user who
        // passes the checks always gets the input box opened with focus and the keyboard.
        if (tv_like_comment_share == 2) {
            if (KYUtils.forbidden) {
                KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
            } else {
                // Passes when the bit masked by 0x00010 (value 16) is clear in KYUtils.HEADIMGTAG.
                // The !forbidden part is already true in this branch.
                if ((KYUtils.HEADIMGTAG & 0x00010) != 16 && !KYUtils.forbidden) {
                    isShow = isShow ? false : true;
                    if (isShow) {
                        layout_input.setVisibility(View.VISIBLE);
                        et_comment.requestFocus();
                        KYUtils.showInputMethod(GetDetail.this);
                    } else {
                        layout_input.setVisibility(View.GONE);
                    }
                } else {
                    KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isStopParent;
        // Back is consumed and sent to back(), so the result extras are set before finishing;
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isStopParent = true;
            back();
        } else {
            isStopParent = super.onKeyDown(keyCode, event);
        }

        return isStopParent;
    }

    /** 刷新头部 **/

    private void refreshGetDetail() {
        // Resets paging to page 0 and sets isRefresh. The next tag 144 or 187 result then clears
        // the old list before adding the new data.
        pageNumberComment = 0; // 点击刷新 page 从0开始
        isRefresh = true;
        // Empties the footer's text until the reload reports whether more pages exist.
        showStatusFooterView(""); // 尾部内容从新设置

        // In all-comments mode, the detail request (tag 144) also returns the first comment page.
        // In @-me mode, only the @-me list is reloaded from the start (eTime 0).
        if (isAllComment) {
            requestData_getDetail();
        } else {
            requestData_atMeComments(0);
        }
    }

    /** 求艺评论举报 **/

    private void requestData_reportComment(int report) {
        // Reports the comment whose id MyItemListener stored last.
        showProgressDialog();
        NetWorkTask task = new NetWorkTask();
        task.execute(GetDetail.this, 210, pref.getUserUid(), commentId, report, kyHandler);
    }

    /** 求艺 举报 **/

    private void requestData_report(int report) {
        showProgressDialog();
        NetWorkTask task = new NetWorkTask();
        task.execute(GetDetail.this, 174, pref.getUserUid(), sid, report, kyHandler);
    }

    /** 点赞 或者不点赞 */

    private void requestData_markLikeSkill(boolean isLike) {
        // No progress dialog is shown. A true result under tag 146 reloads the detail, so the
        // counts and icons come from the server.
        NetWorkTask task = new NetWorkTask();
        task.execute(GetDetail.this, 146, pref.getUserUid(), sid, isLike, kyHandler);
    }

    /** 求艺 分享 **/

    private void requestData_share() {
        showProgressDialog();
        NetWorkTask task = new NetWorkTask();
        task.execute(GetDetail.this, 147, pref.getUserUid(), sid, shareTo_Weixin, kyHandler);
    }

    /** 求艺 评论接口 **/

    private void requestData_commentSkill(String cmt, long to, int at) {
        // to is the id of the comment being answered; 0 marks a top-level comment.
        if (to == 0) {
            isComment = true;
        } else {
            isComment = false;
        }
        showProgressDialog();
        NetWorkTask task = new NetWorkTask();
        // The text goes through KYUtils.changeMinganci before it is sent, and at is the uid chosen
        // in MyItemListener.
        task.execute(GetDetail.this, 208, pref.getUserUid(), sid, KYUtils.changeMinganci(GetDetail.this, cmt), to, at,
                kyHandler);
    }

    /** 查看求艺评论接口 **/

    private void requestData_Comments(int skip) {
        NetWorkTask task = new NetWorkTask();
        // skip is an offset rather than a page number, for example 10 for the second page of 10.
        task.execute(GetDetail.this, 149, pref.getUserUid(), sid, skip, pageSize, kyHandler);
    }

    /** 查看@i的 评论接口 **/

    private void requestData_atMeComments(long eTime) {
        // Reads kyGet, so it may be called only after tag 144 has filled it. isHis is true when
        // the server reported no unread @-me comments.
        if (kyGet.getUnreadCnt() == 0) {
            isHis = true;
        } else {
            isHis = false;
        }
        NetWorkTask task = new NetWorkTask();
        // eTime works as a cursor: 0 asks for the first page, and later pages pass the _id of the
        // last @-me comment already loaded.
        task.execute(GetDetail.this, 187, pref.getUserUid(), sid, isHis, eTime, pageSize, kyHandler);
    }

    /** 求艺详情接口 **/

    private void requestData_getDetail() {
        NetWorkTask task = new NetWorkTask();
        task.execute(GetDetail.this, 144, pref.getUserUid(), sid, src, kyHandler);
    }

    /** 删除接口 **/

    private void requestData_delete() {
        showProgressDialog();
        NetWorkTask task = new NetWorkTask();
        task.execute(GetDetail.this, 207, pref.getUserUid(), sid, kyHandler);
    }

    /** 讨论 ( 评论或回复 ) */

    private void clickDiscuss() {
        // Trimming makes a whitespace-only entry count as empty and show getDetail_tip1.
        String str = et_comment.getText().toString().trim();
        if (str.length() == 0) {
            KYUtils.showToast(this, R.string.getDetail_tip1);
        } else {
            requestData_commentSkill(str, 0, 0); // 评论 to : 0 at : 0
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the references found in findView.
        if (v == btn_comment) {
            clickDiscuss(); // 讨论
        } else if (v == tv_like) {
            requestData_markLikeSkill(true);
        } else if (v == tv_dislike) {
            requestData_markLikeSkill(false);
        } else if (v == tv_comment) {
            if (KYUtils.forbidden) {
                KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
            } else {
                if ((KYUtils.HEADIMGTAG & 0x00010) != 16 && !KYUtils.forbidden) {
                    isShow = isShow ? false : true;
                    if (isShow) {
                        layout_input.setVisibility(View.VISIBLE);
                        et_comment.requestFocus();
                        KYUtils.showInputMethod(GetDetail.this);
                    } else {
                        layout_input.setVisibility(View.GONE);
                    }
                } else {
                    KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
                }
            }
        } else if (v == tv_share) {
            // 分享至微信
            MainActivity.whichShare = MainActivity.WHICH_SHARE_GetDetail;
            startActivity(new Intent(GetDetail.this, GetSkillSendWXActivity.class).putExtra("message", skillContent).putExtra("url",
                    "http://www.app.example/skill/detail_a.html?sid=" + sid));

        }

    }

    private void addListener() {
        btn_comment.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_dislike.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    private void findView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        layout_input = (LinearLayout) findViewById(R.id.layout_input);
        layout_button = (LinearLayout) findViewById(R.id.layout_button);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_dislike = (TextView) findViewById(R.id.tv_dislike);
        tv_comment = (TextView) findViewById(R.id.tv_disccuss);
        tv_share = (TextView) findViewById(R.id.tv_share);
        et_comment = (EditText) findViewById(R.id.et_discuss);
        btn_comment = (Button) findViewById(R.id.btn_discuss);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        view_line1 = findViewById(R.id.view_line1);
    }

    /**
     * Asks for confirmation. Only the positive button sends the delete request (tag 207); the
     * negative button just dismisses the dialog.
     */
    public void showIsDeleteDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(getString(R.string.skillDetail_tip18))
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestData_delete();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void back() {
        // 如果是url过来的 则 跳到loading 页面 否则finish
        if (isFromUrl) {
            startActivity(new Intent(GetDetail.this, LoadingActivity.class));
        }
        // After a delete, the caller gets RESULT_OK. Otherwise it gets result code 100 with the
        // four counters so it can update its own row. When kyGet never loaded, no result is set.
        if (deleteSkill) {
            setResult(RESULT_OK);
        } else {
            if (kyGet != null) {
                Intent intent = new Intent();
                intent.putExtra("like", kyGet.getLikeSum());
                intent.putExtra("comment", kyGet.getCommentSum());
                intent.putExtra("share", kyGet.getShareSum());
                intent.putExtra("dislike", kyGet.getDislikeSum());
                setResult(100, intent);
            }
        }
        // Clears the static slot set in onCreate, then finishes.
        KYUtils.getDetailActivity = null;
        finish();
    }

    @Override
    protected void next() {
        // 只有自己才能删除 other 用户 处理举报
        if (kyGet.getPid() == pref.getUserUid()) {
            showIsDeleteDialog();
        } else {
            reportNewSkillDialog.showReportNewSkillDialog(btn_next);
        }
    }

    @Override
    protected View getCenterView() {
        // Supplies the body layout that the base class places under its title bar.
        return inflater.inflate(R.layout.activity_detail_get, null);
    }

    public void clearData() {
        // Resets isRefresh and empties the adapter's full comment list, so the next data replaces
        // the old rows instead of adding to them.
        isRefresh = false;
        if (detailAdapter != null) {
            if (detailAdapter.commentList != null) {
                detailAdapter.commentList.clear();
            }
        }
    }

    public void clearData_atMe() {
        // Does the same as clearData for the @-me list.
        isRefresh = false;
        if (detailAdapter != null) {
            if (detailAdapter.commentListAtMe != null) {
                detailAdapter.commentListAtMe.clear();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(int tag, Object object) {
        // One handler for every NetWorkTask result, selected by the tag passed to execute. Each
        // branch checks the object's type before casting, and a wrong or null object leaves the
        // screen mostly unchanged.
        super.bindData(tag, object);

        // A later page of all comments is added to the adapter. A page shorter than pageSize ends
        // paging: 10 of 10 shows str_more, while 7 of 10 shows str_not_more_content.
        if (tag == 149) {
            if (object != null && object instanceof List<?>) {
                comments = (List<KYGetComment>) object;
                if (comments != null) {
                    if (detailAdapter != null) {
                        detailAdapter.addCommentListData(comments);
                        detailAdapter.notifyDataSetChanged();
                    }
                    int listsize = comments.size();
                    if (listsize < pageSize) {
                        isCanLoadMoreComment = false;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isCanLoadMoreComment = true;
                        showStatusFooterView(getString(R.string.str_more), null);
                    }
                } else {
                    isCanLoadMoreComment = false;
                    showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {
                isCanLoadMoreComment = false;
                showStatusFooterView(getString(R.string.str_not_more_content));
            }
        } else if (tag == 187) {
            // The result is an Object[2]: the @-me comments and the unread count. Any other length
            // is ignored.
            if (object != null && object instanceof Object[]) {
                Object[] objects = (Object[]) object;
                if (objects.length == 2) {
                    isFirstClickAtMe = false;
                    commentsAtMe = (List<KYGetComment>) objects[0];
                    // Saving the unread count lets the next requestData_atMeComments send the
                    // matching isHis.
                    kyGet.setUnreadCnt((Integer) objects[1]);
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
                            showStatusFooterView(getString(R.string.str_not_more_content));
                        } else {
                            isCanLoadMoreComment_atMe = true;
                            showStatusFooterView(getString(R.string.str_more), null);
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
            // Stops the pull indicator whatever the result was.
            if (listView != null) {
                listView.onRefreshComplete(); // 刷新结束
            }
        } else if (tag == 146) {
            // A successful like or dislike reloads the whole detail rather than editing the counts
            // on the phone.
            if (object != null && object instanceof Boolean) {
                if ((Boolean) object) {
                    refreshGetDetail();// 刷新头部
                }
            }
        } else if (tag == 147) {
            // A successful share shows getDetail_tip4 and reloads, so the share count comes from
            // the server.
            if (object != null && object instanceof Boolean) {
                if ((Boolean) object) {
                    KYUtils.showToast(this, getString(R.string.getDetail_tip4));
                    refreshGetDetail();// 刷新头部
                }
            }

        } else if (tag == 174) {
            // Item reports (174) and comment reports (210) show the same toast on success and do
            // nothing on failure.
            if (object != null && object instanceof Boolean) {
                if ((Boolean) object) {
                    KYUtils.showToast(this, getString(R.string.getDetail_tip5));
                }
            }
        } else if (tag == 210) {
            if (object != null && object instanceof Boolean) {
                if ((Boolean) object) {
                    KYUtils.showToast(this, getString(R.string.getDetail_tip5));
                }
            }
        } else if (tag == 208) {
            if (object != null && object instanceof Boolean) {
                if ((Boolean) object) {
                    // A top-level comment also clears and hides the input and the keyboard and
                    // resets isShow. A reply only reloads.
                    if (isComment) {
                        KYUtils.showToast(this, getString(R.string.getDetail_tip2));
                        et_comment.setText("");
                        refreshGetDetail();
                        KYUtils.hideInputMethod(GetDetail.this);
                        layout_input.setVisibility(View.GONE);
                        isShow = false;
                    } else {
                        refreshGetDetail();
                    }

                }
            }
        } else if (tag == 207) {
            // Delete success sets deleteSkill and RESULT_OK and finishes directly, without going
            // through back().
            if (object != null && object instanceof Boolean) {
                if ((Boolean) object) {
                    KYUtils.showToast(this, getString(R.string.getDetail_tip8));
                    deleteSkill = true;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else if (tag == 144) {
            // The result is an Object[2]: the KYGet detail and the first page of comments.
            if (object != null && object instanceof Object[]) {
                Object[] objects = (Object[]) object;
                if (objects.length == 2) {
                    kyGet = (KYGet) objects[0];
                    comments = (List<KYGetComment>) objects[1];
                    // On a refresh, the old comment rows are removed before initListData adds the
                    // new ones.
                    if (isRefresh) {
                        clearData();
                    }
                    if (kyGet != null) {
                        // getTitle() must not return null here. An empty title falls back to the
                        // description with tags, newlines, &nbsp; and tabs removed. For example,
                        // "<p>Hi&nbsp;you</p>" becomes "Hiyou".
                        String s = kyGet.getTitle().trim();
                        if (!TextUtils.isEmpty(s)) {
                            skillContent = s;
                        } else {
                            skillContent = kyGet.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replaceAll("<img[^>]*>", "").replace("\n", "")
                                    .replace("&nbsp;", "").replace("\t", "");
                        }
                        // Share requested at launch through which_click 3 happens once; resetting
                        // the flag to 0 keeps later reloads from opening it again.
                        if (tv_like_comment_share == 3) {
                            tv_like_comment_share = 0;
                            startActivity(new Intent(GetDetail.this, GetSkillSendWXActivity.class).putExtra("message", skillContent)
                                    .putExtra("url", "http://www.app.example/skill/detail_a.html?sid=" + sid));
                        }
                        // Types 2 and 7 use getDetail_title2 and pass the type to the adapter.
                        // Type 6 shows whose skill this is, and any other type uses the default
                        // title and shows dislike.
                        if (kyGet.getTp() == 2 || kyGet.getTp() == 7) {
                            setTopTitle(R.string.getDetail_title2);
                            if (detailAdapter != null) {
                                detailAdapter.setIsFromDynamic(kyGet.getTp()); // 设置来源
                            }
                            view_line1.setVisibility(View.GONE);
                            tv_dislike.setVisibility(View.GONE);
                        } else {
                            if (kyGet.getTp() == 6) {
                                final KYUserInfo userInfo = kyGet.getPu();
                                if (userInfo != null) {
                                    // For the viewer's own type 6 item, the title becomes mine
                                    // plus skill and the adapter gets source 2. For another user's
                                    // item, the title uses their nickname and the owner card is
                                    // shown.
                                    if (userInfo.getUid() == pref.getUserUid()) {
                                        setTopTitle(new StringBuilder(getString(R.string.mine)).append(getString(R.string.getDetail_skill))
                                                .toString());
                                        if (detailAdapter != null) {
                                            detailAdapter.setIsFromDynamic(2);
                                        }
                                    } else {
                                        setTopTitle(new StringBuilder(String.valueOf(userInfo.getNickname())).append(getString(R.string.getDetail_skill)).toString());
                                        if (detailAdapter != null) {
                                            detailAdapter.setIsFromDynamic(6); // 设置来源
                                        }
                                        RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
                                        layout_head.setVisibility(View.VISIBLE);
                                        ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
                                        TextView tv_name = (TextView) findViewById(R.id.tv_name);
                                        TextView tv_skill = (TextView) findViewById(R.id.tv_skill);
                                        Button invite = (Button) findViewById(R.id.invite);
                                        // An OutOfMemoryError while loading the head image or
                                        // backgrounds is caught and printed, and the rest of the
                                        // setup continues.
                                        try {
                                            KYUtils.loadImage(GetDetail.this, userInfo.getHeadImg(), iv_head);
                                            layout_head.setBackgroundResource(R.drawable.bg_item_all);
                                            invite.setBackgroundResource(R.drawable.btn_invite_red);
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        }
                                        // The three click targets and the skill texts are set up
                                        // only when the item has a selling skill.
                                        if (kyGet.getSellingSkill() != null) {
                                            invite.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getApplicationContext(), CreateInviteActivity.class);
                                                    intent.putExtra("userinfo", userInfo);
                                                    intent.putExtra("kySellingSkill", kyGet.getSellingSkill());
                                                    startActivity(intent);
                                                }
                                            });
                                            iv_head.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getApplicationContext(), UserHomepage.class);
                                                    intent.putExtra("user", userInfo);
                                                    startActivity(intent);
                                                }
                                            });
                                            layout_head.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getApplicationContext(), SkillDetailActivity.class);
                                                    intent.putExtra("userinfo", userInfo);
                                                    intent.putExtra("skid", kyGet.getSellingSkill().getSkid());
                                                    startActivity(intent);
                                                }
                                            });
                                            tv_skill.setText("技能：" + kyGet.getSellingSkill().getSkillName());
                                            // Shows the price unit, the sellMySkill_item9 text and
                                            // the number of completed orders.
                                            tv_name.setText(kyGet.getSellingSkill().getPrice().getUnit() + getString(R.string.sellMySkill_item9)
                                                    + "   已成交" + kyGet.getSellingSkill().getBuyCnt() + "单");
                                        }
                                    }
                                }
                                view_line1.setVisibility(View.GONE);
                                tv_dislike.setVisibility(View.GONE);
                            } else {
                                setTopTitle(R.string.getDetail_title);
                                if (detailAdapter != null) {
                                    view_line1.setVisibility(View.VISIBLE);
                                }
                                tv_dislike.setVisibility(View.VISIBLE);
                            }

                        }

                        // The author gets a delete action instead of the counters. State 3 also
                        // shows tip text built from skillDetail_reason and kyGet.getReason().
                        if (kyGet.getPid() == pref.getUserUid()) {
                            setNextBtnText(R.string.delete);
                            layout_button.setVisibility(View.GONE);
                            if (kyGet.getState() == 3) {
                                tv_tip.setVisibility(View.VISIBLE);
                                tv_tip.setText(new StringBuilder(getString(R.string.skillDetail_reason)).append(kyGet.getReason()));
                            } else {
                                tv_tip.setVisibility(View.GONE);
                            }
                        } else {
                            setNextBtnText(R.string.getDetail_btn_next);
                            layout_button.setVisibility(View.VISIBLE);
                            // The counters are written as plain numbers; appending "" turns each
                            // int into text.
                            tv_like.setText(kyGet.getLikeSum() + "");
                            tv_dislike.setText(kyGet.getDislikeSum() + "");
                            tv_comment.setText(kyGet.getCommentSum() + "");
                            tv_share.setText(kyGet.getShareSum() + "");

                            Drawable img_like_clicked = getDrawable2(R.drawable.ic_get_like_clicked);
                            Drawable img_like = getDrawable2(R.drawable.ic_get_like);
                            Drawable img_dislike_clicked = getDrawable2(R.drawable.ic_get_dislike_clicked);
                            Drawable img_dislike = getDrawable2(R.drawable.ic_get_dislike);

                            // likeMark 1 marks like, -1 marks dislike, and 0 marks neither. Any
                            // other value leaves the icons as they were.
                            if (kyGet.getLikeMark() == 1) {
                                tv_like.setCompoundDrawables(img_like_clicked, null, null, null);
                                tv_dislike.setCompoundDrawables(img_dislike, null, null, null);
                            } else if (kyGet.getLikeMark() == -1) {
                                tv_like.setCompoundDrawables(img_like, null, null, null);
                                tv_dislike.setCompoundDrawables(img_dislike_clicked, null, null, null);
                            } else if (kyGet.getLikeMark() == 0) {
                                tv_like.setCompoundDrawables(img_like, null, null, null);
                                tv_dislike.setCompoundDrawables(img_dislike, null, null, null);
                            }
                        }
                        if (detailAdapter != null) {
                            // Hands the adapter the detail, the first comment page and the current
                            // mode together.
                            detailAdapter.initListData(kyGet, comments, isAllComment);
                            detailAdapter.notifyDataSetChanged();
                        }
                    }
                    // Sets the load-more flag from the first page, in the same way as tag 149.
                    if (comments != null) {
                        int listsize = comments.size();
                        if (listsize < pageSize) {
                            isCanLoadMoreComment = false;
                            showStatusFooterView(getString(R.string.str_not_more_content));
                        } else {
                            isCanLoadMoreComment = true;
                            showStatusFooterView(getString(R.string.str_more), null);
                        }
                    } else {
                        isCanLoadMoreComment = false;
                        showStatusFooterView(getString(R.string.str_not_more_content));

                    }
                }
            }
            if (listView != null) {
                listView.onRefreshComplete(); // 刷新结束
            }
        }

        // Every result, whatever its tag, ends with message 5 to kyHandler.
        kyHandler.sendEmptyMessage(5);
    }

    private Drawable getDrawable2(int id) {
        Drawable drawable = getResources().getDrawable(id);
        // setCompoundDrawables draws only within a drawable's bounds, so bounds are set from the
        // minimum size here; without them the like icons would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Pauses image requests while the list flings, resumes them when idle, and loads the next page
     * when the list stops at its last row.
     */
    class MyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                KYUtils.glideResumeRequests(GetDetail.this);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                KYUtils.glidePauseRequests(GetDetail.this);
                break;
            default:
                break;
            }
            // The list is at the bottom when the first visible index plus the visible count equals
            // getCount, which includes header and footer rows. For example, 5 + 8 = 13 with a
            // count of 13 triggers a load.
            if (/* 正在刷新或未滚动到底部时，不处理滚动事件 */
            listView == null || isRefresh || lastItemCountComment != listView.getCount())
                return;
            if (/* 滚动停止时加载下一页 */
            scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (isCanLoadMoreComment && isAllComment) {
                    // The first page came with tag 144 as page 0, so the next loads use skip 10,
                    // then 20, and so on.
                    pageNumberComment++;
                    int skip = pageNumberComment * pageSize;
                    showLoadingFooterView();
                    requestData_Comments(skip);
                } else if (isCanLoadMoreComment_atMe) {
                    showLoadingFooterView();
                    if (commentsAtMe != null && commentsAtMe.size() > 0) {
                        long eTime = commentsAtMe.get(commentsAtMe.size() - 1).get_id();
                        requestData_atMeComments(eTime);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Records the index just past the last visible row for the bottom check in
            // onScrollStateChanged.
            lastItemCountComment = firstVisibleItem + visibleItemCount;
        }
    }

    class MyItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The first three rows are not comments, so row 3 maps to comment 0 and lower rows are
            // ignored.
            position = pos - 3; // 减去列表头部
            if (position >= 0) {
                // Only a logged-in user with a positive uid can open the comment menu.
                if (pref.getAntoLogin() && pref.getUserUid() > 0) {
                    // 讨论 ，评论 或者 回复

                    List<KYGetComment> list;
                    if (isAllComment) {
                        list = detailAdapter.commentList;
                    } else {
                        list = detailAdapter.commentListAtMe;
                    }
                    // Taps on the footer or past the end of the current list are ignored.
                    if (position >= list.size()) {
                        return;
                    }

                    // When the viewer wrote the item or the comment, at is the comment author's
                    // uid only if that comment itself answers someone; otherwise it is 0. For
                    // anyone else, at is always the comment author's uid.
                    if (pref.getUserUid() == kyGet.getPid() || pref.getUserUid() == list.get(position).getUid()) {
                        if (list.get(position).getReplyAt() != null && list.get(position).getReplyAt().getUid() != 0) {
                            at = list.get(position).getUid();
                        } else {
                            at = 0;
                        }
                    } else {
                        at = list.get(position).getUid();
                    }
                    // commentId and nick are kept for the later reply (WHAT_REQUEST_REPLY) or
                    // comment report (WHAT_REPORT_COMMENT).
                    commentId = list.get(position).get_id();
                    nick = list.get(position).getCp().getNickname();
                    boolean isShowReport = true;
                    // The report option is hidden on the viewer's own comments.
                    if (pref.getUserUid() == list.get(position).getUid()) {
                        isShowReport = false;
                    }
                    moreDialog.showMoreDialog_newSkillGet(layout_title, isShowReport, ElectionDetailMoreDialog.WHO_NEW_SKILL_GET);
                }
            }
        }
    }

}
