/*
 * Provides an abstract Activity base that gives every screen the same frame: a title bar with back
 * and next buttons, a center area filled by the subclass, modal loading dialogs that cancel
 * network work, a "load more" list footer, and a swipeable banner of pending invitations. onCreate
 * inflates the parent layout, looks up the shared views, builds the pager adapter and installs the
 * static handler. onResume then either fills the banner from the list cached in KYApplication or
 * starts a NetWorkTask tagged 119, whose result returns through bindData. Subclasses supply
 * getCenterView, back and next, and drive the dialogs through showDialog and dismissProgressDialog
 * or through kyHandler messages.
 */
package com.miterel.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.invite.InviteDetailActivity;
import com.miterel.ui.invite.PayAcceptInviteActivity;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.ActivityHolder;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement getCenterView, back and next; getCenterView runs inside
 * super.onCreate, so subclass fields assigned after calling super.onCreate are still unset when it
 * is called.
 */
public abstract class KYMenuActivity extends Activity implements IBindData {

    /**
     * These dialog ids go to showDialog and are matched in onCreateDialog; each id picks a
     * different loading message.
     */
    protected final static int DIALOG_PROGRESS_ID = 1000;
    protected final static int DIALOG_PROGRESS_PICTURE = 1001;
    protected final static int DIALOG_PROGRESS_UPLOADHEADIMG = 1002;
    protected final static int DIALOG_PROGRESS_UPDATEHEADIMG = 1003;
    /**
     * Message code for kyHandler that finishes the activity.
     */
    protected final static int cancle = 1004;
    /**
     * Message code for the static handler that starts a new invitation request.
     */
    protected final static int invite = 1005;
    protected RelativeLayout layout_title;
    protected LinearLayout title_layout;
    protected Button btn_back;
    protected Button btn_next;
    protected TextView tv_title;
    protected LinearLayout layout_center;
    /**
     * Called when a progress dialog is cancelled, before the running NetWorkTask is cancelled.
     */
    private ICancelProgressDialogListener cancelListener;
    private View centerView;
    /**
     * Holds the most recently built progress dialog, whichever id built it; dismissProgressDialog
     * and each onCreateDialog case read it.
     */
    protected Dialog progressDialog;
    /**
     * Footer view for lists, inflated in init without a parent; the footer getters look up their
     * child views inside it.
     */
    protected View progressView;
    /**
     * These three footer views are looked up lazily by their getters and cached here after the
     * first lookup.
     */
    private LinearLayout moreButtonLayout;
    private LinearLayout moreLoadingLayout;
    private TextView moreText;
    protected KYPreferences pref;
    protected LayoutInflater inflater;
    protected LinearLayout.LayoutParams layoutParams;
    //是否显示进度条，默认为true
    protected boolean isShowDialog = true;
    protected ViewPager layout_inviteTip;
    protected AwesomePagerAdapter adapter;
    /**
     * Shared by the pager arrows, bindData and onResume; each refresh replaces the whole list
     * rather than changing it in place.
     */
    protected List<KYInvitation> invitations = new ArrayList<KYInvitation>();
    // 只请求状态为21的邀约
    private final int[] status = {KYInvitation.STATUS21};
    protected LinearLayout layout_home;
    /**
     * Static, so one handler exists per process: each onCreate overwrites it with one bound to the
     * newest activity, and any instance's onDestroy sets it to null, whichever instance created
     * it.
     */
    public static Handler handler;
    private RelativeLayout linear_invite;
    private ImageView iv_left;
    private ImageView iv_right;

    /**
     * 显示进度条对话框
     */
    protected void showProgressDialog() {
        // The framework calls onCreateDialog the first time this id is shown, or again after
        // removeDialog has cleared it.
        showDialog(DIALOG_PROGRESS_ID);
    }

    /**
     * Created on the thread that builds the activity, so messages posted from worker threads are
     * handled on the UI thread; codes 5, 6, 10 and cancle map to dismiss, show, error toast and
     * finish.
     */
    protected Handler kyHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            int what = msg.what;

            Bundle bundle = msg.getData();

            switch (what) {
                case 5: // 关闭进度条对话框

                    dismissProgressDialog();

                    break;
                case 6: // 显示进度条对话框

                    showProgressDialog();
                    break;

                case 10: // 请求网络数据发生错误

                    if (bundle != null) {
                        // The error text is read from the "errorMessage" key; a missing or empty
                        // value shows no toast.
                        String errMessage = bundle.getString("errorMessage");
                        if (!TextUtils.isEmpty(errMessage)) {

                            KYUtils.showToast(KYMenuActivity.this, errMessage);
                        }
                    }
                    break;
                case cancle: // 关闭界面

                    finish();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * May return null, in which case the center area is left empty.
     */
    protected abstract View getCenterView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init finds every shared view by id in
        // this layout.
        setContentView(R.layout.kymenu_parent);
        // initParent must run before init, because init uses layoutParams when it adds the center
        // view.
        initParent();
        init();

        // Created here so that onResume and bindData, which both run after onCreate, always find
        // an adapter.
        adapter = new AwesomePagerAdapter(this);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // An invite message sends the same request as onResume: tag 119 and the user's
                // uid, with the result delivered to bindData.
                if (msg.what == invite) {
                    NetWorkTask task = new NetWorkTask();
                    task.execute(KYMenuActivity.this,
                            119, pref
                                    .getUserUid(), 0, null, status, 0,
                            10, null, true);
                }
            }
        };

    }

    private void initParent() {

        pref = KYPreferences.getInstance(this);
        inflater = LayoutInflater.from(this);
        // FILL_PARENT in both directions makes the subclass's center view take all of
        // layout_center.
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
    }

    private void init() {
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_title = (TextView) findViewById(R.id.tv_title);

        layout_center = (LinearLayout) findViewById(R.id.layout_center);
        centerView = getCenterView();
        if (centerView != null) {
            layout_center.addView(centerView, layoutParams);
        }

        // This is not attached to any parent here; the footer helpers only change the visibility
        // of views inside it.
        progressView = LayoutInflater.from(this).inflate(
                R.layout.list_progress, null);

        btn_back.setOnClickListener(listener);
        btn_next.setOnClickListener(listener);

        layout_inviteTip = (ViewPager) findViewById(R.id.layout_inviteTip);
        linear_invite = (RelativeLayout) findViewById(R.id.linear_invite);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        // Keeps the arrows in step with the page: the left arrow is hidden on the first page and
        // the right arrow on the last. With 3 invitations, selecting position 2 hides the right
        // arrow, because 2 == 3 - 1.
        layout_inviteTip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }

                if (invitations != null) {
                    if (position == invitations.size() - 1) {
                        iv_right.setVisibility(View.GONE);
                    } else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = layout_inviteTip.getCurrentItem();

                // Moves back one page only when not already on the first page.
                if (position > 0) {
                    layout_inviteTip.setCurrentItem(position - 1);
                }

            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = layout_inviteTip.getCurrentItem();

                // Moves forward only while a later invitation exists; with 3 items, position 1
                // moves to 2 but position 2 stays put.
                if (position < invitations.size() - 1) {
                    layout_inviteTip.setCurrentItem(position + 1);
                }

            }
        });
    }

    /**
     * 设置标题
     *
     * @param str
     */
    protected void setTopTitle(String str) {
        tv_title.setText(str);
    }

    /**
     * 设置标题
     *
     * @param titleResId
     *            标题资源文件ID
     */
    protected void setTopTitle(int titleResId) {
        tv_title.setText(titleResId);
    }

    /**
     * 设置下一步按钮文字
     *
     * @param nextTextId
     */
    protected void setNextBtnText(int nextTextId) {
        btn_next.setText(nextTextId);
    }

    /**
     * 设置下一步按钮文字
     *
     * @param nextText
     */
    protected void setNextBtnText(String nextText) {
        btn_next.setText(nextText);
    }

    /**
     * 隐藏下一步按钮
     */
    protected void hideNextBtn() {
        // INVISIBLE rather than GONE, so the button still takes up its space in the title bar.
        btn_next.setVisibility(View.INVISIBLE);
    }

    /**
     * 改变返回按钮背景
     *
     * @param resId
     */
    protected void changeBackImage(int resId) {
        btn_back.setBackgroundResource(resId);
    }

    /**
     * 改变前进按钮背景
     *
     * @param resId
     */
    protected void changeNextImage(int resId) {
        btn_next.setBackgroundResource(resId);
    }

    /**
     * 设置进度条监听
     */
    protected void setOnCancelListener(ICancelProgressDialogListener l) {
        // Only one listener is held; a later call replaces the earlier one, and null turns the
        // callback off.
        cancelListener = l;
    }

    /**
     * 创建对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each progress case dismisses any earlier dialog, then builds and shows a new
        // ProgressDialog. It starts not cancelable; the first key event makes it cancelable, and
        // because the listener returns false the key still gets the dialog's normal handling, so
        // back can then cancel it. A cancel calls cancelListener, then NetWorkTask.cancelTask.
        if (isShowDialog) {
            switch (id) {
                case DIALOG_PROGRESS_ID: {
                    // Removing the id makes the framework call this method again on the next
                    // showDialog instead of reusing a cached dialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        removeDialog(DIALOG_PROGRESS_ID);
                    }
                    // ProgressDialog.show shows the dialog at once and returns it; the framework
                    // then manages the same instance under this id.
                    progressDialog = ProgressDialog.show(this, "",
                            getString(R.string.str_loading), true, true);
                    progressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (cancelListener != null) {
                                        cancelListener.OnCancelListener();
                                    }
                                    NetWorkTask.cancelTask();
                                }
                            });
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            // The dialog becomes cancelable on the first key event, and returning
                            // false leaves the key to the dialog's own handling, so that same
                            // press can cancel it.
                            progressDialog.setCancelable(true);
                            return false;
                        }
                    });
                    // Starts not cancelable, which overrides the cancelable true passed to show,
                    // so a touch outside the dialog does nothing.
                    progressDialog.setCancelable(false);
                    return progressDialog;
                }
                // Same as the default progress case, but with the picture-loading message.
                case DIALOG_PROGRESS_PICTURE: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        removeDialog(DIALOG_PROGRESS_PICTURE);
                    }
                    progressDialog = ProgressDialog.show(this, "",
                            getString(R.string.picture_loading), true, true);
                    progressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (cancelListener != null) {
                                        cancelListener.OnCancelListener();
                                    }
                                    NetWorkTask.cancelTask();
                                }
                            });
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            progressDialog.setCancelable(true);
                            return false;
                        }
                    });
                    progressDialog.setCancelable(false);
                    return progressDialog;
                }

                // Same as the default progress case, but with the head-image upload message.
                case DIALOG_PROGRESS_UPLOADHEADIMG: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        removeDialog(DIALOG_PROGRESS_PICTURE);
                    }
                    progressDialog = ProgressDialog.show(this, "",
                            getString(R.string.headimg_loading), true, true);
                    progressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (cancelListener != null) {
                                        cancelListener.OnCancelListener();
                                    }
                                    NetWorkTask.cancelTask();
                                }
                            });
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            progressDialog.setCancelable(true);
                            return false;
                        }
                    });
                    progressDialog.setCancelable(false);
                    return progressDialog;

                }

                // Same as the default progress case, but with the head-image update message.
                case DIALOG_PROGRESS_UPDATEHEADIMG: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        removeDialog(DIALOG_PROGRESS_PICTURE);
                    }
                    progressDialog = ProgressDialog.show(this, "",
                            getString(R.string.headimg_update), true, true);
                    progressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (cancelListener != null) {
                                        cancelListener.OnCancelListener();
                                    }
                                    NetWorkTask.cancelTask();
                                }
                            });
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            progressDialog.setCancelable(true);
                            return false;
                        }
                    });
                    progressDialog.setCancelable(false);
                    return progressDialog;
                }
                default:
                    // Any other id, or any id while isShowDialog is false, goes to the framework's
                    // default handling.
                    return super.onCreateDialog(id);
            }
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * 取消加载对话框
     */
    protected void dismissProgressDialog() {
        // Does nothing before any progress dialog has been built. Otherwise it removes all four
        // ids, so whichever variant was shown is built fresh next time; the field keeps pointing
        // at the dismissed dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            removeDialog(DIALOG_PROGRESS_ID);
            removeDialog(DIALOG_PROGRESS_PICTURE);
            removeDialog(DIALOG_PROGRESS_UPDATEHEADIMG);
            removeDialog(DIALOG_PROGRESS_UPLOADHEADIMG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared ActivityHolder record of activities.
        ActivityHolder.getInstance().removeFinished(this);
        isShowDialog = false;
        // Clears the static handler even when a newer activity installed it.
        handler = null;
        // Frees Glide's memory cache for the whole application, not only the images this screen
        // loaded.
        Glide.get(getApplicationContext()).clearMemory();
    }

    /**
     * 点击返回按钮
     */
    protected abstract void back();

    /**
     * 点击前进按钮
     */
    protected abstract void next();

    // 加载进度条监听
    public interface ICancelProgressDialogListener {
        public void OnCancelListener();
    }

    // 返回和前进按钮点击事件
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_back: {
                    back();
                    break;
                }
                case R.id.btn_next: {
                    next();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 邀约数据回调
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindData(int tag, Object data) {
        // Only results tagged 119 (the invitation request) are handled; a null or non-List result
        // hides the banner. Any List shows the container, but the pager is updated only when the
        // list has at least one item.
        if (tag == 119) {
            if (data != null && data instanceof List) {

                invitations = (List<KYInvitation>) data;

                linear_invite.setVisibility(View.VISIBLE);

                if (invitations != null && invitations.size() > 0) {

                    // With one invitation there is no next page, so the right arrow is hidden; the
                    // left arrow keeps its current state.
                    if (invitations.size() == 1) {

                        iv_right.setVisibility(View.GONE);
                    } else {

                        iv_right.setVisibility(View.VISIBLE);
                    }

                    adapter.setData(invitations);
                    // The adapter is set again on each result; since getItemPosition returns
                    // POSITION_NONE, the notify that follows rebuilds every page from the new
                    // list.
                    layout_inviteTip.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            } else {
                linear_invite.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示加载Footer
     *
     */
    protected void showLoadingFooterView() {
        // Passing null leaves the button layout's click listener doing nothing while loading is
        // shown.
        getMoreButtonLayoutInstance(null).setVisibility(View.GONE);

        getMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
    }

    /**
     * 显示状态Footer
     *
     */
    protected void showStatusFooterView(String title, BtnMoreOnClickListener listener) {
        // Shows the status text with a tappable button area and hides the spinner; listener may be
        // null.
        getMoreTextInstance().setText(title);

        getMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);

        getMoreLoadingLayoutInstance().setVisibility(View.GONE);
    }

    protected void showStatusFooterView(String title) {
        this.showStatusFooterView(title, null);
    }

    /**
     * The view lookup is cached, but the click listener is replaced on every call, so only the
     * latest listener is used and a null listener turns clicks into no-ops.
     */
    protected LinearLayout getMoreButtonLayoutInstance(final BtnMoreOnClickListener listener) {
        if (moreButtonLayout == null) {
            moreButtonLayout = (LinearLayout) progressView
                    .findViewById(R.id.more_button_layout);
        }

        moreButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return moreButtonLayout;
    }

    protected LinearLayout getMoreLoadingLayoutInstance() {
        if (moreLoadingLayout == null) {
            moreLoadingLayout = (LinearLayout) progressView
                    .findViewById(R.id.more_loading_layout);
            // An empty click listener makes the loading layout clickable, so taps on it are
            // consumed by this view rather than passed on.
            moreLoadingLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
        return moreLoadingLayout;
    }

    /**
     * Finds the footer's text view once and caches it.
     */
    private TextView getMoreTextInstance() {
        if (moreText == null) {
            moreText = (TextView) progressView.findViewById(R.id.more_text);
        }
        return moreText;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is keyed by the subclass's simple class name and paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // When KYUtils.isshow_push is set the banner is always hidden. Otherwise it appears only
        // with auto-login on and the banner not closed. After the first request has been marked,
        // later resumes read the list held by KYApplication; before that, one request is sent.
        if (KYUtils.isshow_push) {

            linear_invite.setVisibility(View.GONE);

        } else {
            if (pref.getAntoLogin() && !LoadingActivity.close_invite) {
                if (LoadingActivity.update_invite) {
                    // Reads the list cached in the application object rather than going back to
                    // the network.
                    invitations = KYApplication.getInstance().getKyInvitations();
                    if (invitations != null && invitations.size() > 0) {
                        linear_invite.setVisibility(View.VISIBLE);

                        int size = invitations.size();
                        if (size == 1) {
                            iv_right.setVisibility(View.GONE);
                        } else {
                            iv_right.setVisibility(View.VISIBLE);
                        }

                        adapter.setData(invitations);
                        layout_inviteTip.setAdapter(adapter);
                    } else {
                        linear_invite.setVisibility(View.GONE);
                    }
                } else {
                    // Set before the request is sent, so later resumes use the cached list even if
                    // this request has not returned yet.
                    LoadingActivity.update_invite = true;

                    NetWorkTask task = new NetWorkTask();
                    task.execute(KYMenuActivity.this,
                            119, pref
                                    .getUserUid(), 0, null, status, 0,
                            10, null, true);
                }
            } else {
                linear_invite.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    public interface BtnMoreOnClickListener {
        void onClick(View view);
    }

    /**
     * Inner class, so its pages use the activity's resources, startActivity and linear_invite.
     * Each page is a fresh inflation of the invitation layout, and the page view itself is the key
     * object.
     */
    class AwesomePagerAdapter extends PagerAdapter {

        private Context context;
        private List<KYInvitation> invitations;

        public AwesomePagerAdapter(Context context) {

            this.context = context;
        }

        public void setData(List<KYInvitation> invitations) {

            this.invitations = invitations;
        }

        @Override
        public int getCount() {

            // Reports zero pages until setData has been given a non-null list.
            return null != invitations ? invitations.size() : 0;
        }

        /**
         * Builds one page: fills it from the invitation at position, adds it to the pager, and
         * returns the same view so isViewFromObject can match it.
         */
        @Override
        public Object instantiateItem(View container, final int position) {

            View view = LayoutInflater.from(context).inflate(
                    R.layout.invite_order, null);

            final ViewHolder viewHolder = new ViewHolder();

            findView(viewHolder, view);

            view.setTag(viewHolder);

            if (invitations != null && invitations.size() > 0) {

                viewHolder.tv_it_tip.setText(R.string.inviteTip_title);

                // The counter appears only with more than one invitation; position 1 of 3 reads
                // "(2/3)".
                if (invitations.size() > 1) {
                    viewHolder.tv_it_num.setVisibility(View.VISIBLE);
                    viewHolder.tv_it_num.setText("(" + (position + 1) + "/"
                            + invitations.size() + ")");
                } else {
                    viewHolder.tv_it_num.setVisibility(View.GONE);
                }

                boolean isAnony = false;
                final KYInvitation invitation = invitations.get(position);

                if (invitation != null) {

                    // Anonymous means status 21 or 22, role "B", demand id 0, and an event with
                    // shop id 0; such pages hide the inviter's identity, disable the head tap, and
                    // send the accept button to PayAcceptInviteActivity.
                    if ((invitation.getStatus() == KYInvitation.STATUS21 || invitation
                            .getStatus() == KYInvitation.STATUS22)
                            && invitation.getRole().equals("B")
                            && invitation.getDemandId() == 0
                            && invitation.getEvt() != null
                            && invitation.getEvt().getShopId() == 0) {

                        isAnony = true;
                    }

                    KYUserInfo userInfo = null;

                    // The user info is taken only for role "B"; for any other role it stays null
                    // and the page keeps its layout defaults, with no close or button listeners
                    // attached.
                    if (invitation.getRole().equals("B")) {

                        userInfo = invitation.getInviter();
                    }

                    if (userInfo != null) {

                        if (isAnony) {

                            viewHolder.tv_name.setText(getResources()
                                    .getString(R.string.anonymous));
                            viewHolder.iv_head.setImageResource(R.drawable.anony_default);
                        } else {

                            viewHolder.tv_name.setText(userInfo.getNickname());
                            KYUtils.loadImage(KYMenuActivity.this, userInfo
                                    .getHeadImg(), viewHolder.iv_head);
                        }

                        // A final copy of isAnony so the click listeners below can capture it.
                        final boolean anony = isAnony;

                        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!anony) {
                                    if (invitation.getRole().equals("B") || invitation.getInviter() != null) {
                                        int uid = invitation.getInviter().getUid();
                                        // Opens the inviter's homepage, passing the inviter's uid
                                        // under the "uid" extra.
                                        startActivity(new Intent(KYMenuActivity.this,
                                                UserHomepage.class).putExtra("uid",
                                                uid));
                                    }
                                }
                            }
                        });

                        KYEvt evt = invitation.getEvt();
                        if (evt != null) {

                            List<String> todo = evt.getTodo();

                            if (todo != null && todo.size() != 0) {

                                // For standard lists toString gives "[a, b]"; the substring strips
                                // the brackets, so the skill line ends with "a, b".
                                viewHolder.tv_skill
                                        .setText(getString(R.string.inviteTip_item1)
                                                + todo.toString().substring(1,
                                                todo.toString().length() - 1));
                            }

                            // The amount is shown after a currency sign with no formatting.
                            viewHolder.tv_price.setText("\uffe5" + evt.getAmount());
                            viewHolder.tv_time
                                    .setText(getString(R.string.inviteTip_item2)
                                            + KYUtils.parseToTime(
											evt.getTime(),evt.getTimeAll()));
                            // Events at a shop (shop id above zero) show a shop label that depends
                            // on the role; other events show the place text, and only when it is
                            // non-empty.
                            if (evt.getShopId() > 0) {

                                if (invitation.getRole().equals("B")) {

                                    viewHolder.tv_place
                                            .setText(getString(R.string.inviteTip_item4));

                                    Drawable drawable = getResources()
                                            .getDrawable(R.drawable.ic_sign_shop);

                                    // setCompoundDrawables draws using the drawable's own bounds,
                                    // so they must be set first or the icon would have no size.
                                    drawable.setBounds(0, 0,
                                            drawable.getMinimumWidth(),
                                            drawable.getMinimumHeight());

                                    viewHolder.tv_place
                                            .setCompoundDrawables(
                                                    null,
                                                    null,
                                                    drawable, null);
                                } else if (invitation.getRole().equals("C")) {

                                    viewHolder.tv_place
                                            .setText(getString(R.string.inviteTip_item5)
                                                    + invitation.getInviteeName());
                                } else {

                                    if (!evt.getPlace().equals("")) {
                                        viewHolder.tv_place
                                                .setText(getString(R.string.inviteTip_item3)
                                                        + evt.getPlace());
                                    }
                                }
                            } else {

                                // An empty place leaves tv_place with its layout default text.
                                if (!evt.getPlace().equals("")) {

                                    viewHolder.tv_place
                                            .setText(getString(R.string.inviteTip_item3)
                                                    + evt.getPlace());
                                }
                            }
                        }

                        if (invitation.getRole().equals("B")) {
                            // Only status 21 changes the button text to accept; other statuses
                            // keep the layout's text.
                            if (invitation.getStatus() == KYInvitation.STATUS21) {
                                viewHolder.button
                                        .setText(getString(R.string.inviteTip_btn_accept));
                            }
                        }

                        viewHolder.iv_close
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The static flag stays set for later resumes, so onResume
                                        // keeps the banner hidden; MainActivity is told only if
                                        // its handler currently exists.
                                        LoadingActivity.close_invite = true;
                                        linear_invite.setVisibility(View.GONE);
                                        if (MainActivity.handler != null) {

                                            MainActivity.handler
                                                    .sendEmptyMessage(MainActivity.cancle_invite);
                                        }
                                    }
                                });

                        viewHolder.button
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Only role "B" with status 21 reacts. Anonymous
                                        // invitations go to PayAcceptInviteActivity with the whole
                                        // invitation as an extra; the rest go to
                                        // InviteDetailActivity with the invitation id and which
                                        // set to 1.
                                        if (invitation.getRole().equals("B")) {
                                            if (invitation.getStatus() == KYInvitation.STATUS21) {

                                                if (anony) {

                                                    startActivity(new Intent(
                                                            KYMenuActivity.this,
                                                            PayAcceptInviteActivity.class)
                                                            .putExtra("invitation",
                                                                    invitation));
                                                } else {

                                                    Intent intent = new Intent(
                                                            KYMenuActivity.this,
                                                            InviteDetailActivity.class);

                                                    intent.putExtra("invitId",
                                                            invitation.getInvitId())
                                                            .putExtra("which", 1);

                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
            }

            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Pages are keyed by their own view, so an identity check is enough.
            return view == object;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the pages are rebuilt from the current list after a
            // restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getItemPosition(Object object) {
            // 这个方法用来告诉ViewPager就是数据源改变了
            return POSITION_NONE;
        }

        /**
         * Looks up each child view of the page once and stores it in the holder for binding.
         */
        private void findView(ViewHolder viewHolder, View view) {

            viewHolder.tv_it_num = (TextView) view.findViewById(R.id.tv_it_num);
            viewHolder.iv_close = (ImageView) view.findViewById(R.id.iv_close);
            viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_place = (TextView) view.findViewById(R.id.tv_place);
            viewHolder.button = (Button) view.findViewById(R.id.button);
            viewHolder.tv_it_tip = (TextView) view.findViewById(R.id.tv_it_tip);
        }

        /**
         * Holds one page's child views; it is stored as the page view's tag.
         */
        private class ViewHolder {

            private TextView tv_it_num;
            private TextView tv_it_tip;
            private ImageView iv_close;
            private ImageView iv_head;
            private TextView tv_name;
            private TextView tv_price;
            private TextView tv_skill;
            private TextView tv_time;
            private TextView tv_place;
            private Button button;
        }
    }
}
