/*
 * Shows one of four user lists chosen by the fromwhich extra: followed users, fans, friends or
 * blacklist. It loads them in a pull-to-refresh list through NetWorkTask request 68, using the
 * endpoint name held in url and an offset of pageNo times pageSize. Each list result reaches
 * bindData under tag 68, which advances pageNo and appends rows, clearing them first after a
 * pull-to-refresh. It also sets isLoading to stop or allow further paging and switches between the
 * list and an empty-state tip. On the blacklist only, a long press confirms and sends request 12
 * to remove that user, and a true result deletes the row locally.
 */
package com.miterel.ui.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.FriendsAdapter;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.List;

/**
 * 描述：关注、粉丝、好友及黑名单列表
 */
public class Attentions extends KYMenuActivity {
    private FriendsAdapter attention_Adapter;

    private List<KYUserInfo> attentionUserInfos;
    private PullToRefreshListView listView;
    /**
     * pageNo counts list results received and sets the request offset; fromwhich holds the launch
     * extra that selects the list.
     */
    private int pageSize = 10, pageNo = 0, fromwhich;
    /**
     * isLoading blocks scroll paging while set; first makes the blacklist hint toast appear once
     * per screen.
     */
    boolean isLoading = false, first;
    /**
     * Set by pull-to-refresh so the next list result clears old rows before adding.
     */
    boolean isreflesh = false;
    private int lastItemCount;
    private LinearLayout layout_emptyTip;
    private ImageView iv_emptyTip;
    /**
     * 从哪个页面跳入此页面
     * 1：我的关注 标记
     * 2：我的粉丝 标记
     * 3：我的好友 标记
     * 4：黑名单
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives 0, which matches none of the branches below, so no title or
        // endpoint is set and url stays empty.
        fromwhich = intent.getIntExtra("fromwhich", 0);

        hideNextBtn();

        layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
        iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);

        // list view
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.addFooterView(progressView);
        // adapter
        if (attention_Adapter == null) {
            attention_Adapter = new FriendsAdapter(this);
            listView.setAdapter(attention_Adapter);
        }
        listView.setFooterDividersEnabled(true);
        showLoadingFooterView();
        // The endpoint name stored in url is reused by refresh, scroll paging and the reload after
        // a result; the blacklist case loads no empty-state image.
        if (fromwhich == 1) {
            setTopTitle(R.string.attention);
            url = "getAttentUsers";
            KYUtils.loadImage(this, R.drawable.ic_empty_attention, iv_emptyTip);
        } else if (fromwhich == 2) {
            setTopTitle(R.string.fan);
            url = "getFans";
            KYUtils.loadImage(this, R.drawable.ic_empty_fans, iv_emptyTip);
        } else if (fromwhich == 3) {
            setTopTitle(R.string.friend);
            url = "getFriends";
            KYUtils.loadImage(this, R.drawable.ic_empty_friends, iv_emptyTip);
        } else if (fromwhich == 4) {
            setTopTitle(R.string.blackperson);
            url = "getBlacklist";
        }
        // First request, with pageNo 0 and therefore offset 0.
        requestUrl(url);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                KYUserInfo kyUserInfo = (KYUserInfo) parent
                        .getItemAtPosition(position);
                // A row with no data still opens the homepage, sending a null user and uid 0.
                int uid = 0;
                if (kyUserInfo != null) {
                    uid = kyUserInfo.getUid();
                }
                // fromwhich also serves as the request code; onActivityResult ignores the code and
                // reacts only to RESULT_OK.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), UserHomepage.class);
                intent.putExtra("user", kyUserInfo).putExtra("uid", uid);
                // Following, friend and blacklist rows mark the launch with fromAttention; fan
                // rows do not.
                if (fromwhich == 1 || fromwhich == 3 || fromwhich == 4) {
                    intent.putExtra("fromAttention", true);
                }
                // 跳页面
                startActivityForResult(intent, fromwhich);
            }
        });

        // Only the blacklist lets a long press remove a user; the chosen row is kept in
        // removeUserInfo so bindData can drop it when the reply confirms.
        if (fromwhich == 4) {
            this.listView
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, int position, long id) {
                            removeUserInfo = (KYUserInfo) parent
                                    .getItemAtPosition(position);
                            int uid = 0;
                            String nick = "";
                            if (removeUserInfo != null) {
                                uid = removeUserInfo.getUid();
                                nick = removeUserInfo.getNickname();
                            }
                            showIsDeleteDialog(uid, nick);
                            return true;
                        }
                    });
        }

        listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0 and marks the next result to replace the current
                // rows.
                isreflesh = true;
                pageNo = 0;
                requestUrl(url);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view,
                                             final int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        KYUtils.glidePauseRequests(Attentions.this);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        KYUtils.glideResumeRequests(Attentions.this);
                        break;
                    default:
                        break;
                }
                // Requests the next page when the list is idle with its final row showing and
                // paging is not blocked; the offset uses pageNo as advanced by the previous
                // result.
                if (listView != null
                        && lastItemCount == listView.getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isLoading) {
                    isLoading = true;
                    showLoadingFooterView();
                    requestUrl(url);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItemCount = firstVisibleItem + visibleItemCount;
            }
        });

    }

    KYUserInfo removeUserInfo;

    /**
     * The message joins two string resources around the nickname. Confirming sends request 12 with
     * the current user's uid and the target uid, and bindData handles the reply under tag 12;
     * cancel does nothing.
     */
    public void showIsDeleteDialog(final int uid, String nickname) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.Information_tip11) + nickname + getString(R.string.Information_tip12))
                .setPositiveButton(R.string.str_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                new NetWorkTask().execute(Attentions.this,
                                        12,
                                        pref.getUserUid(),
                                        uid,
                                        kyHandler);
                            }
                        }).setNegativeButton(R.string.str_cancel, null).create()
                .show();
    }

    Bitmap bitmap;
    String url = "";

    /**
     * The offset is pageNo × pageSize, so after two results (pageNo 2) the request asks for 10
     * users from offset 20. The parameter shadows the url field, and every caller here passes the
     * field.
     */
    void requestUrl(String url) {
        // 数据
        new NetWorkTask().execute(this,
                68, pref.getUserUid(),
                pageNo * pageSize, pageSize,
                url,
                kyHandler);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending NetWorkTask work is cancelled before the adapter's rows are cleared.
        NetWorkTask.cancelTask();
        if (attention_Adapter.kyUserInfos != null
                && attention_Adapter.kyUserInfos.size() > 0) {
            // 这里要移除
            attention_Adapter.kyUserInfos.clear();
        }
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
        return inflater.inflate(
                R.layout.activity_contact_user, null);
    }

    @Override
    public void bindData(int tag, Object object) {
        if (tag == 68) {
            if (object != null && object instanceof List<?>) {
                // pageNo advances for every list-typed result, even an empty one, so pageNo 1
                // below means this is the first page since a reset.
                pageNo++;
                attentionUserInfos = (List<KYUserInfo>) object;
                if (attentionUserInfos != null) {
                    int listsize = attentionUserInfos.size();
                    // Old rows are cleared only once the refreshed page has arrived, so the list
                    // is not blanked while waiting.
                    if (isreflesh) {
                        pushDataToAdapter();
                    }

                    if (attention_Adapter != null) {
                        attention_Adapter.addListData(attentionUserInfos);
                        attention_Adapter.notifyDataSetChanged();
                    }
                    // Example: with pageSize 10, a result of 4 users sets isLoading and shows the
                    // no-more text; 10 users clears isLoading, so reaching the bottom fetches the
                    // next page.
                    if (listsize < pageSize) { // 数据为空或不足则不发送请求
                        // 数据长度实际不足
                        isLoading = true;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isLoading = false;
                        showStatusFooterView(
                                getString(R.string.str_more_content),
                                all_btnMoreOnClickListener);
                    }

                    // An empty first page hides the list and shows the empty-state tip; any other
                    // page shows the list.
                    if (pageNo == 1 && listsize == 0) {
                        listView.setVisibility(View.GONE);
                        layout_emptyTip.setVisibility(View.VISIBLE);
                    } else {
                        layout_emptyTip.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    // On the blacklist, a hint toast appears after the first loaded result only,
                    // guarded by first.
                    if (!first && fromwhich == 4) {
                        KYUtils.showToast(getApplicationContext(),
                                R.string.delete_balck);
                        first = true;
                    }
                } else {
                    isLoading = true;
                    showStatusFooterView(getString(R.string.str_not_more_content));
                    if (pageNo == 1) {
                        listView.setVisibility(View.GONE);
                        layout_emptyTip.setVisibility(View.VISIBLE);
                    }
                }
            } else {// 数据为空或不足
                // A result that is not a list ends paging; the empty tip is shown only if no list
                // result has been counted since the last reset.
                isLoading = true;
                showStatusFooterView(getString(R.string.str_not_more_content));
                if (pageNo == 0) {
                    listView.setVisibility(View.GONE);
                    layout_emptyTip.setVisibility(View.VISIBLE);
                }
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        } else if (tag == 12) {
            // Reply to the blacklist removal. On true the stored row is removed from the adapter
            // locally without reloading; otherwise only a failure toast is shown.
            if (object instanceof Boolean && (Boolean) object) {
                KYUtils.showToast(getApplicationContext(), getString(R.string.blackList_tip1));
                attention_Adapter.kyUserInfos.remove(removeUserInfo);
                attention_Adapter.notifyDataSetChanged();
            } else {
                KYUtils.showToast(getApplicationContext(), getString(R.string.blackList_tip2));
            }
        }
    }

    BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
        @Override
        public void onClick(View v) {
            return;
        }
    };

    /**
     * 下拉刷新
     */
    public void pushDataToAdapter() {
        // Called from bindData when a refreshed page arrives; clearing the mark first keeps later
        // pages appending.
        isreflesh = false;
        // 列表清理
        if (attention_Adapter.kyUserInfos != null
                && attention_Adapter.kyUserInfos.size() > 0) {
            // 这里要移除
            attention_Adapter.kyUserInfos.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK triggers a full reload. The old rows are emptied, a
        // fresh adapter replaces the old one and paging restarts at offset 0, so the refresh mark
        // is not needed here.
        if (resultCode == RESULT_OK) {
            if (attention_Adapter.kyUserInfos != null
                    && attention_Adapter.kyUserInfos.size() > 0) {
                // 这里要移除
                attention_Adapter.kyUserInfos.clear();
            }
            if (attention_Adapter != null) {
                attention_Adapter = null;
                attention_Adapter = new FriendsAdapter(this);
                listView.setAdapter(attention_Adapter);
            }
            pageNo = 0;
            requestUrl(url);
        }
    }
}
