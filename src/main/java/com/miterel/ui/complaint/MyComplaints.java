/*
 * Shows the current user's complaints in a pull-to-refresh list, loaded ten at a time through
 * NetWorkTask request 143 and handled in bindData under the same tag. refreshGetSkillList resets
 * paging and marks a refresh, so the next non-empty page replaces the adapter's rows; stopping at
 * the last row while idle requests the next page. Two flags coordinate this. getskillIsLoading
 * blocks page requests while one is outstanding or after a short page, and getskillIsRefresh
 * decides whether incoming rows replace or extend the list. Tapping a row opens ComplaintDetail
 * for a result, which either bumps that row's comment count or reloads the list.
 */
package com.miterel.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.ComplaintMainAdapter;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 抱怨
 */
public class MyComplaints extends KYMenuActivity {
    private final boolean isMine;

    /**
     * Fixed to 5 by the constructor and sent as a parameter of every list request.
     */
    private final int tp;
    // list
    private PullToRefreshListView listView;
    private KYGet get;
    private int sid;
    /**
     * Adapter index of the last tapped row, used to update that row when the detail screen
     * returns.
     */
    private int clickPosition = 0;
    /**
     * Rows per page; a page shorter than this ends paging.
     */
    private int pageSize = 10;
    /**
     * Pages fetched beyond the first; multiplied by pageSize to form the pg offset of scroll
     * requests.
     */
    private int getskillPageNumber;
    /**
     * 加载中
     */
    private boolean getskillIsLoading;
    /**
     * 刷新
     */
    private boolean getskillIsRefresh;
    /**
     * Index just past the last visible row, updated on every scroll; it equals listView.getCount()
     * when the final row, including the footer, is on screen.
     */
    private int lastItemCount;
    private ComplaintMainAdapter adapter;


    private final int requestCode_ComplaintDetail = 101; // 抱怨详情

    public MyComplaints() {
        super();
        this.tp = 5;
        this.isMine = true;
        this.clickPosition = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.myComplaints_title);
        hideNextBtn();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // list progress
        progressView = inflater.inflate(
                R.layout.list_progress, null);

        // 数据
        refreshGetSkillList();
        // adapter
        if (adapter == null) {
            adapter = new ComplaintMainAdapter(this, pref, true);
            listView.setAdapter(adapter);
        }

        // progress
        listView.addFooterView(progressView);
        listView.setFooterDividersEnabled(false);

        listView.setOnItemClickListener(new MyItemClickListener());
        listView.setOnRefreshListener(this, new MyRefreshListener());
        listView.setOnScrollListener(new MyScrollListener());
    }


    /**
     * 刷新列表
     */
    private void refreshGetSkillList() {
        // Setting the loading flag stops scroll paging while the refresh is outstanding; bindData
        // clears it only when a full page arrives.
        getskillPageNumber = 0;
        getskillIsLoading = true;
        getskillIsRefresh = true;
        requestGetSkillData(0, 0, true);
    }

    /**
     * 请求列表数据
     */
    private void requestGetSkillData(int maxid, int pg, boolean refresh) {
        // Sends request 143 with the user's uid, maxid, the refresh flag, pg as offset, pageSize
        // and tp; the reply comes back to bindData with tag 143. A refresh sends pg 0, and the
        // first scroll load sends pg 10.
        new NetWorkTask()
                .execute(this,
                        143, pref.getUserUid(),
                        0, true, maxid, refresh, pg,
                        pageSize, tp,
                        kyHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCode_ComplaintDetail) {// 抱怨详情
            // A comment posted in the detail screen is counted locally by adding one to the tapped
            // row, found by clickPosition, without reloading the list.
            if (resultCode == ComplaintDetail.resultCode_getDetail_comment) {//评论完成后，刷新评论数
                adapter.kyGets.get(clickPosition)
                        .setCommentSum(adapter.kyGets.get(clickPosition)
                                .getCommentSum() + 1);
                adapter.notifyDataSetChanged();
            } else if (resultCode == RESULT_OK) {
                // The footer text is cleared before reloading, and RESULT_OK is passed on to
                // whatever started this screen.
                showStatusFooterView("");
                // 刷新列表
                refreshGetSkillList();
                setResult(RESULT_OK);
            }
        }
    }


    /**
     * 将数据集传递到adapter
     */
    public void pushDataToAdapter() {
        // Runs only when a refreshed page arrives: it drops the refresh mark so later pages
        // append, then empties the adapter's map and list so the new page replaces the old rows.
        getskillIsRefresh = false;
        if (adapter != null) {
            if (adapter.kygetMap != null) {
                try {
                    Iterator<?> itr = adapter.kygetMap.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry e = (Map.Entry) itr.next();
                        KYGet get = (KYGet) e.getValue();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 这里要移除
                adapter.kygetMap.clear();
            }

            if (adapter.kyGets != null
                    && adapter.kyGets.size() > 0) {
                adapter.kyGets.clear();
            }
        }
    }

    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);
        // Every path ends with onRefreshComplete, so the pull-to-refresh state is closed even when
        // no rows came back.
        if (tag == 143) {// 抱怨列表
            if (object != null && object instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<KYGet> kygets = (ArrayList<KYGet>) object;
                int listsize = kygets.size();
                // Clearing happens only in this branch, so an empty refresh result leaves the
                // earlier rows in place.
                if (listsize > 0) {
                    // 刷新要先清空原有数据
                    if (getskillIsRefresh) {
                        pushDataToAdapter();
                    }
                    if (adapter != null) {
                        adapter.addListData(kygets);
                        adapter.notifyDataSetChanged();
                    }
                    // Example: with pageSize 10, a page of 7 rows keeps getskillIsLoading true so
                    // no further scroll request is sent; a page of 10 clears it so the next page
                    // can load.
                    if (listsize < pageSize) {// 数据为空或不足则不发送请求
                        getskillIsLoading = true;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        getskillIsLoading = false;
                        showStatusFooterView(getString(R.string.str_more),
                                btnMoreOnClickListener);
                    }
                } else {
                    getskillIsLoading = true;
                    showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {
                getskillIsLoading = true;
                showStatusFooterView(getString(R.string.str_not_more_content));
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }
    }


    BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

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
                R.layout.activity_my_complains, null);
    }


    /**
     * item 条目点击事件
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            // The adapter index is one less than the list position, so position 3 maps to kyGets
            // index 2 for the later comment-count update.
            clickPosition = position - 1;
            get = (KYGet) parent
                    .getItemAtPosition(position);
            sid = get != null ? get.getSid() : 0;
            // 头部或尾部没有数据
            if (get == null) {
                return;
            }
            // The description is flattened before it is sent as content: tags, newlines, &nbsp;
            // and tabs are removed, so "<p>Hi&nbsp;there</p>\n" becomes "Hithere".
            startActivityForResult(
                    new Intent(MyComplaints.this, ComplaintDetail.class)
                            .putExtra("src", "app")
                            .putExtra("sid", sid)
                            .putExtra("content", get.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "").replace("&nbsp;", "").replace("\t","")), requestCode_ComplaintDetail);
        }

    }

    /**
     * 下拉刷新事件
     */
    private class MyRefreshListener implements
            PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Before reloading, turns off the getskill cache flag in pref and calls
            // MyBDLoaction.startBDLocation with the application context.
            pref.setCacheGetskill(false);
            MyBDLoaction.startBDLocation(getApplicationContext(), pref);
            // 去除尾部提示
            showStatusFooterView("");
            // 刷新
            refreshGetSkillList();
        }
    }


    private class MyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading through KYUtils is paused during a fling and resumed once scrolling stops.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    KYUtils.glidePauseRequests(MyComplaints.this);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    KYUtils.glideResumeRequests(MyComplaints.this);
                    break;
                default:
                    break;
            }
            // Paging triggers only when the list has come to rest with its last row visible and no
            // load is blocked.
            if (listView != null
                    && lastItemCount == listView.getCount()) {
                // 停止滑动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 已经滑动到最后一条，且没有正在加载，且允许加载更多时，就立即加载下一页的数据
                    if (!getskillIsLoading) {
                        // Example: the first scroll load makes getskillPageNumber 1 and requests
                        // pg 10; the second requests pg 20.
                        getskillPageNumber++;
                        int number = getskillPageNumber * pageSize;
                        if (KYUtils.isAvailable(MyComplaints.this)) {
                            showLoadingFooterView();
                            getskillIsLoading = true;
                            requestGetSkillData(0, number, false);
                        } else {
                            // Without a network the page counter is rolled back and the loading
                            // flag stays false, so the next stop at the bottom retries the same
                            // page.
                            getskillPageNumber--;
                            KYUtils
                                    .showToast(MyComplaints.this,
                                            R.string.str_http_failed);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            lastItemCount = firstVisibleItem + visibleItemCount;
        }
    }

}
