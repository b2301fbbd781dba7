/*
 * Shows a paged, pull-to-refresh list of users for the tag passed in the launching Intent, and
 * lets the viewer open a profile or post a skill, sending them to login first when auto-login is
 * off. onCreate sets up the adapter and listeners and sends the first request. refreshModelList
 * resets paging, and requestModelData sends request 152 with the current filters. Its reply comes
 * back through bindData. The modelIsRefresh flag decides whether bindData clears the adapter
 * before appending, and modelIsLoading blocks scroll-driven paging. Search filters return through
 * onActivityResult and restart the list from the first page.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.ModelAdapter;
import com.miterel.ui.information.ChatList;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 标签显示达人页面
 */
@SuppressLint("HandlerLeak")
public class TagPerforming extends MenuPage {

    private PullToRefreshListView listView_model; // 达人页面列表
    private ModelAdapter model_Adapter; // 达人页面适配器
    /**
     * Count of pages requested after the first. A page load turns it into a skip offset of
     * modelPageNumber * pageSize - isrecommend_model.
     */
    private int modelPageNumber; // 达人页面页码
    private boolean modelIsLoading; // 切换更多或更新按钮
    private boolean modelIsRefresh; // 判断是否是上拉或下拉还是刷新
    private List<KYUserInfo> modelUserInfos; // 数据源List
    private KYUserInfo kyUserInfo; // 简易个人信息对象
    /**
     * Subtracted from every paging skip offset, so a non-zero value shifts later pages back by
     * that many rows.
     */
    public static int isrecommend_model = 0;
    /**
     * Static and replaced on each onCreate. It handles messages whose what is performing or
     * sellMySkill.
     */
    public static Handler handler;
    /**
     * uid and distance hold the values from the last tapped item. The handler reuses them when it
     * opens the profile.
     */
    private int uid =0;
    private double distance=0.0;
    
    private int requestCode_search = 100;
    private int pageSize = 10;
    private String sex = "";
    private String spaceTime = "";
    private String onlineTime = ""; // 在线时间
    private int priceMin = 0; // 最小价格
    private int priceMax = 0; // 最大价格
    private int auth = 0; // 是否认证
    private int reputationMin = 0; // 最小信誉度
    private int reputationMax = 0; // 最大信誉度
    private String tag = ""; // 标签

    /**
     * Set true after the first accepted search and sent with every later request.
     */
    private boolean isSearch = false; // 是否已经搜索

    /**
     * First visible position plus visible count. When it equals the list's total count, the bottom
     * row, footer included, is on screen.
     */
    private int lastItemCount; // 最后一个可见项的位置
    /**
     * These codes are both the handler's message what values and the "button" extra given to the
     * login screen.
     */
    private final int performing=1;
    private final int sellMySkill=2;
    
    private Button btn_post;
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch();
        listView_model = (PullToRefreshListView) findViewById(R.id.listView);
        btn_post = (Button) findViewById(R.id.btn_post);
        Intent intent = getIntent();
        if(intent != null){
        	// The tag extra titles the page, filters every request and preselects the skill when
        	// posting.
        	tag = getIntent().getStringExtra("tag");
        	setTopTitle(tag);
        }else
        	setTopTitle("技能达人");
        // Cleared here and again on each pull refresh, before the list reloads.
        pref.setCachePerforming(false);
        // The first request goes out before the adapter exists. bindData checks model_Adapter for
        // null before appending.
        refreshModelList();
        // model_Adapter starts null in a new instance, so this clearing branch only acts if it was
        // already set.
        if (model_Adapter != null && model_Adapter.kyUserInfos != null
                && model_Adapter.kyUserInfos.size() > 0) {
            model_Adapter.kyUserInfos.clear();
            model_Adapter = null;
        }
        if (model_Adapter == null) {
            model_Adapter = new ModelAdapter(TagPerforming.this);
            listView_model.setAdapter(model_Adapter);
        }
        // The footer shows loading and status text through showLoadingFooterView and
        // showStatusFooterView.
        listView_model.addFooterView(progressView);
        listView_model.setFooterDividersEnabled(false);
        listView_model.setOnItemClickListener(new MyItemClickListener_model());
        listView_model.setOnRefreshListener(this, new MyRefreshListener_model());
        listView_model.setOnScrollListener(new MyScrollListener_model());
        handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Opens the profile with the item saved by the last tap, the same extras the item
				// click sends when logged in.
				if (msg.what == performing) {
					startActivity(new Intent(TagPerforming.this,UserHomepage.class)
					.putExtra("user", kyUserInfo).putExtra("uid", uid).putExtra("distance", distance).putExtra("isneighbor", true));
				}else if (msg.what == sellMySkill) {
					startActivity(new Intent(TagPerforming.this,SaleSkillActivity.class));
				}
			}
        	
        };
        btn_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// When logged in, posting opens the skill screen with this page's tag. Otherwise
				// it goes to login carrying the sellMySkill code.
				if (pref.getAntoLogin())
					startActivity(new Intent(TagPerforming.this,SaleSkillActivity.class).putExtra("skill", tag));
				else
					startActivity(new Intent(TagPerforming.this, KYLogin.class)
					.putExtra("button", sellMySkill).putExtra("islist", "G"));
			}
		});
    }

    private class MyItemClickListener_model implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // A position with no item, such as the header or footer, opens nothing.
            if (item == null) {
                return;
            }
            // The non-null item from the list's adapter is treated as a KYUserInfo.
            kyUserInfo = (KYUserInfo) item;
            if(kyUserInfo!=null){
            	uid = kyUserInfo.getUid();
            	distance = kyUserInfo.getDist();
            }
            if (pref.getAntoLogin()) {
                startActivity(new Intent(TagPerforming.this, UserHomepage.class)
                        .putExtra("user", kyUserInfo)
                        .putExtra("uid", uid)
                        .putExtra("distance", distance)
                        .putExtra("isneighbor", true));
            } else {
                // Not logged in: login receives the performing code, which matches the handler
                // branch that opens the profile.
                startActivity(new Intent(TagPerforming.this, KYLogin.class)
                        .putExtra("button", performing).putExtra("islist", "G"));
            }
        }

    }

    /**
     * 实现PullToRefreshListView.OnRefreshListener接口，进行下拉刷新监听时的操作
     */
    private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            pref.setCachePerforming(false);
            // Starts a location fix and reloads. requestModelData reads latitude and longitude
            // from pref when it builds the request.
            MyBDLoaction.startBDLocation(getApplicationContext(), pref); // 发起定位
            showStatusFooterView("");
            refreshModelList();
        }

    }

    /**
     * 实现AbsListView.OnScrollListener接口实现滑动监听
     */
    private class MyScrollListener_model implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // Image loading pauses while the list flings and resumes once it is idle.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    KYUtils.glideResumeRequests(TagPerforming.this);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    KYUtils.glidePauseRequests(TagPerforming.this);
                    break;
            }
            if (listView_model != null) {
                // Paging only starts when the list settles idle at the very bottom and no load or
                // end-of-data flag is set.
                if (lastItemCount == listView_model.getCount()) {
                    // modelIsLoading blocks paging. refreshModelList and a page load set it, and bindData sets it
                    // on a short, null or failed page. Only a full page clears it.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !modelIsLoading) {
                        modelPageNumber++;
						// Example: after a refresh the page is 0. The first idle at the bottom
						// makes it 1, so number is 10 with pageSize 10, and skip is 10 when
						// isrecommend_model is 0.
						int number = modelPageNumber * pageSize;
                        if (KYUtils.isAvailable(TagPerforming.this)) {
                            modelIsLoading = true;
                            showLoadingFooterView();
                            requestModelData(number - isrecommend_model, false);
                        } else {
                            // Without a network the increment is undone, so the next attempt asks
                            // for the same page again.
                            modelPageNumber--;
                            KYUtils.showToast(TagPerforming.this, R.string.str_http_failed);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            lastItemCount = firstVisibleItem + visibleItemCount;
        }
    }

    /**
     * 刷新达人列表
     */
    private void refreshModelList() {
        modelPageNumber = 0;
        // Blocks scroll paging until bindData decides whether more pages exist.
        modelIsLoading = true;
        // Makes bindData clear the old rows before adding this first page.
        modelIsRefresh = true;
        requestModelData(0, true);
    }

    /**
     * 加载服务器数据
     */
    private void requestModelData(int skip, boolean firstPg) {
    	// Maps the chosen online-time label to a level. The first option gives 1, the second gives
    	// 2, and anything else, including empty, gives 3.
    	int lvf = 3;
        if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1))) {
        	lvf = 1;
        }else if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item2))) {
        	lvf = 2;
        }
        // Arguments are positional: request code 152, user id, coordinates, skip, page size,
        // first-page flag, search flag, tag and then the filters. The reply reaches bindData with
        // status 152.
        new NetWorkTask().execute(this, 152, pref.getUserUid(),
                pref.getLatitude(), pref.getLongitude(), skip, pageSize, firstPg , isSearch,tag,sex, lvf , spaceTime,
                priceMin, priceMax,auth,reputationMin,reputationMax, 5, kyHandler);
    }

    /**
     * 加入数据到达人列表适配器
     */
    public void pushDataToAdapter() {
        // Reset so that pages after this refresh append instead of replacing.
        modelIsRefresh = false;
        if (model_Adapter != null) {
            if (model_Adapter.kyUserInfosMap != null) {
                try {
                    Iterator<?> itr = model_Adapter.kyUserInfosMap.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry e = (Map.Entry) itr.next();
                        KYUserInfo xtxUser = (KYUserInfo) e.getValue();
                    }
                } catch (Exception e) {
                    if (KYLogUtil.DEBUG) {
                        e.printStackTrace();
                    }
                }
                // Both the map and the list are emptied, so the refreshed page replaces the
                // earlier rows.
                model_Adapter.kyUserInfosMap.clear();
            }
            if (model_Adapter.kyUserInfos != null && model_Adapter.kyUserInfos.size() > 0) {
                model_Adapter.kyUserInfos.clear();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(int status, Object objResp) {
        super.bindData(status, objResp);
        // Only replies to the list request (152) are handled here. Other statuses are left to the
        // superclass.
        if (status == 152) {
            if (objResp != null && objResp instanceof List<?>) {
                modelUserInfos = (List<KYUserInfo>) objResp;
                if (modelUserInfos != null) {
                    int listsize = modelUserInfos.size();
                    // On a refresh the old rows are cleared first. On paging the new rows are
                    // appended.
                    if (modelIsRefresh) {
                        pushDataToAdapter();
                    }
                    if (model_Adapter != null) {
                        model_Adapter.addListData(modelUserInfos);
                        model_Adapter.notifyDataSetChanged();
                    }
                    // Example with pageSize 10: a 7-row page keeps paging blocked and shows the
                    // "no more" footer. A full 10-row page clears the flag and offers more.
                    if (listsize < pageSize) {
                        modelIsLoading = true;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        modelIsLoading = false;
                        showStatusFooterView(getString(R.string.str_more), model_btnMoreOnClickListener);
                    }
                } else {
                    if (modelIsRefresh) {
                        pushDataToAdapter();
                        model_Adapter.notifyDataSetChanged();
                    }
                    modelIsLoading = true;
                    showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {
                // A null or non-list reply counts as the end of the data. On a refresh the list is
                // emptied first.
                if (modelIsRefresh) {
                    pushDataToAdapter();
                    model_Adapter.notifyDataSetChanged();
                }
                modelIsLoading = true;
                showStatusFooterView(getString(R.string.str_not_more_content));
            }
            if (listView_model != null) {
                // Ends the pull-to-refresh header in every branch for status 152.
                listView_model.onRefreshComplete();
            }
        }
    }

    BtnMoreOnClickListener model_btnMoreOnClickListener = new BtnMoreOnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's static isHavePerson flag when this page is destroyed.
        ModelAdapter.isHavePerson = false;
    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_model_main, null);
    }

    @Override
    protected void search() {
        // Only sex, online time and space time are sent to prefill the search screen. Price,
        // reputation and auth values only come back from it.
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        bundle.putString("onlineTime", onlineTime);
        bundle.putString("spaceTime", spaceTime);
        startActivityForResult(new Intent(this, SearchActivity.class).putExtra("value", bundle),
                requestCode_search);
    }

    @Override
    protected void message() {
        startActivity(new Intent(this, ChatList.class).putExtra("advernum", noReadAdverNum)
                .putExtra("lookmenum", noReadLookmeNum));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filters are applied only for an OK result from the search request that carries data.
        if (resultCode == RESULT_OK && requestCode == requestCode_search && data != null) {
            modelIsRefresh = true;
            isSearch = true;
            Bundle bundle = new Bundle();
            bundle = data.getExtras();
            sex = bundle.getString("sex");
            spaceTime = bundle.getString("spaceTime");
            onlineTime = bundle.getString("onlineTime");
            // Integer filters default to 0 when the result lacks them.
            priceMin = bundle.getInt("priceMin", 0);
            priceMax = bundle.getInt("priceMax", 0);
            reputationMin = bundle.getInt("reputationMin", 0);
            reputationMax = bundle.getInt("reputationMax", 0);
            auth = bundle.getInt("auth", 0);
            showStatusFooterView("");
            // Reloads from page 0 with the new filters, and isSearch is now sent as true.
            refreshModelList();
        }
    }
}
