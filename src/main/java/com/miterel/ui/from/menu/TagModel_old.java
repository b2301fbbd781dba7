/*
 * Shows a paged, pull-to-refresh list of selling skills for the tag passed in the launching
 * intent. Each page is requested through a NetWorkTask tagged 188, and its result comes back in
 * bindData. A refresh resets the page number and sets modelIsRefresh, so the next result empties
 * the adapter before appending. Scrolling to the bottom while idle asks for the next page only
 * when modelIsLoading is false, and modelIsLoading stays true until a full page arrives. Filters
 * returned from SearchActivity are kept in fields and sent with every later request, and taps open
 * the skill detail screen or the login screen depending on pref.getAntoLogin().
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYUtils;
import com.miterel.base.MenuPage;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.ModelAdapter;
import com.miterel.ui.adapter.ModelListNewAdapter;
import com.miterel.ui.information.ChatList;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TagModel_old extends MenuPage {

    /**
     * Static and reassigned in each onCreate, so it always refers to the handler of the most
     * recently created instance.
     */
    public static Handler handler;

    private PullToRefreshListView listView_model;// 达人listView
    private Button btn_post;

    /**
     * Serves both as the page length sent to the server and as the end-of-list test: a result
     * shorter than this means no more pages.
     */
    private int pageSize = 10;

    private List<KYSellingSkill> sellingSkills;
    private ModelListNewAdapter modelListNewAdapter;
    public static int isrecommend_model = 0;
    /**
     * Zero-based page counter; the skip sent with a request is modelPageNumber * pageSize, so page
     * 2 skips 20 items.
     */
    private int modelPageNumber;// 页码
    /**
     * True while a request is in flight or after the last page has arrived; the scroll listener
     * requests the next page only when it is false.
     */
    private boolean modelIsLoading;

    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount; it equals getCount() once the last
     * row is on screen.
     */
    private int lastItemCount;// 最后一个可视item
    /**
     * Tells bindData to clear the adapter before appending, so a refresh or a new search replaces
     * the list instead of extending it.
     */
    private boolean modelIsRefresh;

    private int requestCode_search = 100;

    /**
     * Search filters with empty or zero defaults, overwritten in onActivityResult and sent with
     * every request.
     */
    private String onlineTime = "";
    private int priceMin = 0;
    private int priceMax = 0;
    private int auth = 0;
    private int reputationMin = 0;
    private int reputationMax = 0;

    private String tag = "";

    /**
     * 查询条件
     */
    private boolean isSearch = false;
    /**
     * Message codes for handler, also passed to the login screen as the "button" extra: 1 for
     * viewing a skill, 2 for posting one.
     */
    private final int model = 1;
    private final int sellMySkill = 2;

    /**
     * The last tapped item, shared by the item click listener and the handler's model branch.
     */
    private KYSellingSkill sellingSkill;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch();
        listView_model = (PullToRefreshListView) findViewById(R.id.listView);
        btn_post = (Button) findViewById(R.id.btn_post);

        Intent intent = getIntent();
        if (intent != null) {
            // The "tag" extra both titles the page and filters every request.
            tag = getIntent().getStringExtra("tag");
            setTopTitle(tag);
        } else {
            setTopTitle("技能达人");
        }

        // The first request is sent before the adapter exists; bindData appends its result only if
        // modelListNewAdapter is non-null by then.
        refreshModelList();

        // If an adapter holding items is already present, its list is emptied and the adapter
        // dropped, so a fresh one is built just below.
        if (modelListNewAdapter != null) {
            if (modelListNewAdapter.sellingSkills != null) {
                if (modelListNewAdapter.sellingSkills.size() > 0) {
                    modelListNewAdapter.sellingSkills.clear();
                    modelListNewAdapter = null;
                }
            }
        }

        if (modelListNewAdapter == null) {
            modelListNewAdapter = new ModelListNewAdapter(
                    TagModel_old.this, pref);
            listView_model.setAdapter(modelListNewAdapter);
        }
        listView_model.addFooterView(progressView);
        listView_model.setFooterDividersEnabled(false);

        listView_model
                .setOnItemClickListener(new MyItemClickListener_model());
        listView_model.setOnRefreshListener(TagModel_old.this,
                new MyRefreshListener_model());
        listView_model.setOnScrollListener(new MyScrollListener_model());

        // On model it opens the detail screen for sellingSkill, passing its skid, the skill and
        // its poster's user info; on sellMySkill it opens the posting screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == model) {
                    if (sellingSkill != null) {
                        // 填充详细内容
                        skid = sellingSkill.getSkid();
                        KYUserInfo userInfo = sellingSkill.getPu();
                        startActivity(new Intent(TagModel_old.this,
                                SkillDetailActivity.class)
                                .putExtra("skid", sellingSkill.getSkid())
                                .putExtra("kySellingSkill", sellingSkill)
                                .putExtra("kyUserInfo", userInfo));
                    }
                } else if (msg.what == sellMySkill) {
                    startActivity(new Intent(TagModel_old.this,
                            SaleSkillActivity.class));
                }
            }
        };

        // 发布
        btn_post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Logged-in users go straight to posting; others go to login with button =
                // sellMySkill (2) and islist "C".
                if (pref.getAntoLogin()) {
                    startActivity(new Intent(TagModel_old.this,
                            SaleSkillActivity.class));
                } else {
                    startActivity(new Intent(TagModel_old.this,
                            KYLogin.class).putExtra("button",
                            sellMySkill).putExtra("islist",
                            "C"));
                }

            }

        });
    }

    /**
     * 刷新达人列表
     */
    private void refreshModelList() {
        // Back to page 0; modelIsLoading blocks scroll paging until the result arrives, and
        // modelIsRefresh makes that result replace the list.
        modelPageNumber = 0;
        modelIsLoading = true;
        modelIsRefresh = true;
        requestSkillForModelData(0, true);
    }

    private int skid = 0;

    /**
     * 达人列表获取所有技能
     *
     * @param skip
     */
    private void requestSkillForModelData(int skip, boolean firstPg) {
        // lvf is 1 or 2 when onlineTime matches the first or second online-time choice, and 3
        // otherwise, including the empty default.
        int lvf = 3;
        if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1))) {
            lvf = 1;
        } else if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item2))) {
            lvf = 2;
        }

        NetWorkTask task = new NetWorkTask();
        // 188 is the tag that bindData checks for; the rest are the user id, location, the
        // skip/pageSize window, the tag, lvf, the price, auth and reputation filters, and the
        // handler that receives the result.
        Object[] os = {this, 188,
                pref.getUserUid(), pref.getLatitude(),
                pref.getLongitude(), skip, pageSize, tag, lvf,
                priceMin, priceMax, auth, reputationMin,
                reputationMax, kyHandler};
        // When the task is an AsyncTask it is started through the instrumentation wrapper;
        // otherwise execute is called directly.
        if (!(task instanceof AsyncTask)) {
            task.execute(os);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
        }
    }

    public void pushDataToAdapter() {
        // Cleared first so only the first response after a refresh empties the list; later pages
        // append.
        modelIsRefresh = false;
        if (modelListNewAdapter != null) {
            if (modelListNewAdapter.sellingSkillMap != null) {

                try {
                    for (Iterator i = modelListNewAdapter.sellingSkillMap
                            .entrySet().iterator(); i.hasNext(); ) {
                        Map.Entry e = (Map.Entry) i.next();
                        KYUserInfo kyUserInfo = (KYUserInfo) e.getValue();

                    }

                } catch (Exception e) {
                    if (KYLogUtil.DEBUG) {
                        e.printStackTrace();
                    }

                }

                // Both the adapter's map and its list are emptied, so the next addListData starts
                // from an empty list.
                modelListNewAdapter.sellingSkillMap.clear();
            }

            if (modelListNewAdapter.sellingSkills != null) {
                if (modelListNewAdapter.sellingSkills.size() > 0) {
                    modelListNewAdapter.sellingSkills.clear();
                }
            }

        }
    }

    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);
        // Only responses tagged 188 are handled here; any other tag is left to the superclass.
        if (tag == 188) {
            if (object != null && object instanceof List<?>) {
                sellingSkills = (List<KYSellingSkill>) object;
                if (sellingSkills != null) {
                    int listsize = sellingSkills.size();
                    // Clearing must come before addListData, or the old rows would stay above the
                    // new page.
                    if (modelIsRefresh) {
                        pushDataToAdapter();
                    }
                    if (modelListNewAdapter != null) {
                        modelListNewAdapter.addListData(sellingSkills);
                        modelListNewAdapter.notifyDataSetChanged();
                    }

                    // With pageSize 10, a 7-item result locks paging and shows the no-more footer;
                    // a 10-item result unlocks it and shows the more footer.
                    if (listsize < pageSize) {
                        modelIsLoading = true;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        modelIsLoading = false;
                        showStatusFooterView(
                                getString(R.string.str_more),
                                model_btnMoreOnClickListener);
                    }
                } else {
                    if (modelIsRefresh) {
                        pushDataToAdapter();
                        modelListNewAdapter.notifyDataSetChanged();
                    }
                    modelIsLoading = true;
                    showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {

                // A null or non-list result is treated as the end of the list, and a pending
                // refresh still empties the adapter.
                if (modelIsRefresh) {
                    pushDataToAdapter();
                    modelListNewAdapter.notifyDataSetChanged();
                }
                modelIsLoading = true;
                showStatusFooterView(getString(R.string.str_not_more_content));
            }

            // Runs for every 188 response, so the pull-to-refresh indicator stops whichever branch
            // was taken.
            if (listView_model != null)
                listView_model.onRefreshComplete();
        }
    }

    /**
     * listview的点击事件
     */
    private class MyItemClickListener_model implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            sellingSkill = (KYSellingSkill) parent
                    .getItemAtPosition(position);
            // Without login the tap goes to the login screen with button = model (1) instead of
            // the detail screen.
            if (pref.getAntoLogin()) {
                if (sellingSkill != null) {
                    // 填充详细内容
                    skid = sellingSkill.getSkid();
                    KYUserInfo userInfo = sellingSkill.getPu();
                    startActivity(new Intent(TagModel_old.this,
                            SkillDetailActivity.class)
                            .putExtra("skid", sellingSkill.getSkid())
                            .putExtra("kySellingSkill", sellingSkill)
                            .putExtra("kyUserInfo", userInfo));
                }
            } else {
                startActivity(new Intent(TagModel_old.this,
                        KYLogin.class).putExtra("button",
                        model).putExtra("islist", "C"));
            }

        }
    }

    /**
     * listview滚动到底部后的事件
     */
    private class MyScrollListener_model implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                // Image loading is paused while flinging and resumed when scrolling stops.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 停止滚动
                    KYUtils.glideResumeRequests(TagModel_old.this);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // 惯性滑动
                    KYUtils.glidePauseRequests(TagModel_old.this);
                    break;
                default:
                    break;
            }

            if (listView_model != null) {
                // Paging fires only when the last row is visible, scrolling has stopped and no
                // request is pending; from page 0 it moves to page 1 and requests skip 10.
                if (lastItemCount == listView_model.getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !modelIsLoading) {
                    modelPageNumber++;
                    int number = modelPageNumber * pageSize;
                    // Without a connection a toast is shown and no request is sent.
                    if (KYUtils.isAvailable(TagModel_old.this)) {
                        showLoadingFooterView();
                        requestSkillForModelData(number, false);
                    } else {
                        KYUtils.showToast(TagModel_old.this,
                                R.string.str_http_failed);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Recorded on every scroll so onScrollStateChanged can tell whether the bottom is
            // visible.
            lastItemCount = firstVisibleItem + visibleItemCount;

        }
    }

    private class MyRefreshListener_model implements
            PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A pull refresh turns the model cache flag off, restarts location so the request uses
            // fresh coordinates, and blanks the footer text before reloading page 0.
            pref.setCacheModel(false);
            MyBDLoaction.startBDLocation(
                    getApplicationContext(), pref);
            showStatusFooterView("");
            refreshModelList();
        }
    }

    /**
     * Attached to the "more" footer; it only records the click event.
     */
    BtnMoreOnClickListener model_btnMoreOnClickListener = new BtnMoreOnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
        }
    };

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_model_main, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets a static flag on ModelAdapter when this page is destroyed.
        ModelAdapter.isHavePerson = false;
    }

    @Override
    protected void search() {
        // The current onlineTime is passed so the search screen receives the current choice, and
        // the sex filter is hidden.
        Bundle bundle = new Bundle();
        bundle.putString("onlineTime", onlineTime);

        startActivityForResult(new Intent(this, SearchActivity.class)
                .putExtra("value", bundle).putExtra("isHideSex", true),
                requestCode_search);
    }

    /**
     * Opens the chat list with the unread counts held by the base page.
     */
    @Override
    protected void message() {
        // 消息页面
        startActivity(new Intent(this, ChatList.class).putExtra(
                "advernum", noReadAdverNum).putExtra("lookmenum",
                noReadLookmeNum));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only a successful search result is applied; missing numeric filters fall back to 0,
            // and the list reloads from page 0 with the new filters.
            if (requestCode == requestCode_search && data != null) {
                modelIsRefresh = true;
                isSearch = true;
                Bundle bundle = new Bundle();
                bundle = data.getExtras();
                onlineTime = bundle.getString("onlineTime");
                priceMin = bundle.getInt("priceMin", 0);
                priceMax = bundle.getInt("priceMax", 0);
                reputationMin = bundle.getInt("reputationMin", 0);
                reputationMax = bundle.getInt("reputationMax", 0);
                auth = bundle.getInt("auth", 0);
                showStatusFooterView("");
                refreshModelList();
            }
        }
    }

}
