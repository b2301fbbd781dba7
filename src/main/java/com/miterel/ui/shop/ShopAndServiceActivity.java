/*
 * Shows two paged, pull-to-refreshable lists for the category passed in the "type" intent extra:
 * shops on the first tab and service users on the second. clickTab1 and clickTab2 switch between
 * them by showing one list and hiding the other. Each list has its own page number, refresh flag
 * and load-more flag. Requests go out through NetWorkTask with tag 310 (shops) or 311 (services),
 * and bindData sorts the replies by that tag into the matching adapter. Pull-to-refresh resets a
 * tab to page 0, and stopping a scroll at the last row asks for the next page.
 */
package com.miterel.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @info 商家和服务
 * 
 */
public class ShopAndServiceActivity extends KYMenuActivity {
    /**
     * Both lists get the same footer view from the base class, and both tabs write their status
     * into it through showStatusFooterView.
     */
    private PullToRefreshListView listView1;// tab1
    private PullToRefreshListView listView2;// tab2

    /**
     * Starts false, so tab1 cannot page until its first reply arrives. isCanLoadMore2 starts true,
     * so tab2, which gets no request in onCreate, can fetch its first page when scrolled to its
     * end.
     */
    private boolean isCanLoadMore1;// 是否还能加载更多
    private boolean isCanLoadMore2 = true;
    /**
     * Holds firstVisibleItem + visibleItemCount from the last onScroll call, which is one past the
     * last visible row. For example, rows 5 to 11 visible gives 5 + 7 = 12.
     */
    private int lastItemCount1;// 最后item索引
    private int lastItemCount2;
    /**
     * Set by refreshList1 and cleared only in pushDataToAdapter1. While it is set, scroll paging
     * on tab1 is suppressed, and the next non-empty reply replaces the rows instead of adding to
     * them.
     */
    private boolean isRefresh1;// 是否刷新
    private boolean isRefresh2 = false;
    /**
     * Also serves as the "full page" threshold in bindData. A reply shorter than this marks the
     * end of the data.
     */
    private int pageSize1 = 10;
    private int pageSize2 = 10;
    /**
     * Zero-based page index. The request offset is pageNumber × pageSize, so page 2 with size 10
     * asks from offset 20.
     */
    private int pageNumber1 = 0;// 页码数
    private int pageNumber2 = 0;

    private MyAdapterShop adapter1;// tab1
    private MyAdapterService adapter2;// tab2

    private TextView tv_tab1;
    private TextView tv_tab2;

    /**
     * Read once in onCreate. It is appended to the title and sent with every shop and service
     * request.
     */
    private String type;// 类别

    /**
     * button-load more on click listener 更多的按钮点击监听
     */
    BtnMoreOnClickListener btnMoreOnClickListener1 = new BtnMoreOnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    BtnMoreOnClickListener btnMoreOnClickListener2 = new BtnMoreOnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * findView must run before initView because initView wires the list views. requestDataShop
     * runs last so that adapter1 exists when bindData fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getStringExtra("type");
        setTopTitle(getString(R.string.ShopAndServiceActivity_title) + type);

        findView();
        initView();
        requestDataShop();// 请求数据
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each adapter starts empty and is filled later by bindData, through addListData.
        adapter1 = new MyAdapterShop(this);
        listView1.setAdapter(adapter1);
        adapter2 = new MyAdapterService(this);
        listView2.setAdapter(adapter2);

        listView1.addFooterView(progressView);
        listView1.setFooterDividersEnabled(true); // 分隔线设置可见

        listView1.setOnItemClickListener(new MyItemClickListener1());
        listView1.setOnScrollListener(new MyScrollListener1());
        listView1.setOnRefreshListener(this, new MyRefreshListener1());

        listView2.addFooterView(progressView);
        listView2.setFooterDividersEnabled(true); // 分隔线设置可见
        listView2.setOnItemClickListener(new MyItemClickListener2());
        listView2.setOnScrollListener(new MyScrollListener2());
        listView2.setOnRefreshListener(this, new MyRefreshListener2());
    }

    /**
     * 加载控件
     */
    private void findView() {
        // The casts assume the activity_shop_and_service layout, inflated by getCenterView,
        // contains these ids.
        listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
        listView2 = (PullToRefreshListView) findViewById(R.id.listView2);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
    }

    /**
     * tab1点击事件
     * 
     * @param view
     */
    public void clickTab1(View view) {
        // Highlights tab1's label and shows listView1. It sends no request, so the list keeps
        // whatever rows it already holds.
        tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
        tv_tab2.setTextColor(getResources().getColor(R.color.gray3));

        listView1.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.GONE);
    }

    /**
     * tab2点击事件
     * 
     * @param view
     */
    public void clickTab2(View view) {
        // Switching tabs only changes visibility. A tab that has never been refreshed or scrolled
        // to its end stays empty.
        tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
        tv_tab2.setTextColor(getResources().getColor(R.color.color_main));

        listView1.setVisibility(View.GONE);
        listView2.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新
     */
    private void refreshList1() {
        // Starting again at page 0 means the request asks from offset 0. The isRefresh1 flag makes
        // bindData clear the old rows before adding the new page.
        pageNumber1 = 0; // 重置为首页
        isRefresh1 = true; // 刷新操作
        showStatusFooterView("");
        requestDataShop();
    }

    private void refreshList2() {
        // Same reset as refreshList1, applied to the service tab's counters, with a tag 311
        // request.
        pageNumber2 = 0; // 重置为首页
        isRefresh2 = true; // 刷新操作
        showStatusFooterView("");
        requestDataService();
    }

    /**
     * 刷新时清空adapter1的数据
     */
    public void pushDataToAdapter1() {
        // Clears the flag before emptying the list, so later replies for this tab append again. It
        // runs only when a reply has at least one row.
        isRefresh1 = false; // 重置状态
        if (adapter1 != null && adapter1.list != null && adapter1.list.size() > 0) {
            adapter1.list.clear();
        }
    }

    /**
     * 刷新时清空adapter2的数据
     */
    public void pushDataToAdapter2() {
        // Same role as pushDataToAdapter1, for the service list and isRefresh2.
        isRefresh2 = false; // 重置状态
        if (adapter2 != null && adapter2.list != null && adapter2.list.size() > 0) {
            adapter2.list.clear();
        }
    }

    /**
     * Sends the page size, then the row offset (pageNumber1 × pageSize1), with the user uid and
     * category. The reply comes back through bindData with tag 310.
     */
    private void requestDataShop() {
        new NetWorkTask().execute(this, 310, pref.getUserUid(), pageSize1, pageNumber1 * pageSize1, type, kyHandler);
    }

    /**
     * Same request shape as requestDataShop, but with tag 311 and the service tab's counters.
     */
    private void requestDataService() {
        new NetWorkTask().execute(this, 311, pref.getUserUid(), pageSize2, pageNumber2 * pageSize2, type, kyHandler);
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
        // Inflated without a parent. The base activity decides where this content view is placed.
        return inflater.inflate(R.layout.activity_shop_and_service, null);
    }

    /**
     * The base implementation runs first, then the tag picks which tab's state the reply updates.
     * Other tags touch neither list.
     */
    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);
        if (tag == 310) {
            if (object != null && object instanceof List) {
                @SuppressWarnings("unchecked")
                List<KYShopInfo> list = (List<KYShopInfo>) object;
                // An empty or non-list reply skips the clearing step. In that case the refresh
                // flag stays set and the earlier rows stay on screen.
                int listsize = list.size();
                if (listsize > 0) {
                    // 清除实现刷新
                    if (isRefresh1) {
                        // Runs before addListData, so a refresh shows only the new page instead of
                        // the old rows plus the new ones.
                        pushDataToAdapter1();
                    }

                    if (adapter1 != null) {
                        adapter1.addListData(list); // 添加数据
                        adapter1.notifyDataSetChanged(); // 更新数据
                    }

                    // 根据返回数量判断是否还有更多内容
                    if (listsize < pageSize1) {
                        // With pageSize1 at 10, a 7-row reply ends paging. A reply of exactly 10
                        // rows keeps paging on, and a following empty reply then ends it.
                        isCanLoadMore1 = false;// 标记不能加载更多
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        // Re-enables the scroll trigger that MyScrollListener1 switched off before
                        // sending the request.
                        isCanLoadMore1 = true;// 标记能加载更多
                        showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener1);
                    }
                    listView1.setVisibility(View.VISIBLE);
                } else {
                    // An empty reply also ends paging. A later pull-to-refresh resets the page but
                    // does not set this flag back to true.
                    isCanLoadMore1 = false;// 标记不能加载更多
                    showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {
                isCanLoadMore1 = false;// 标记不能加载更多
                showStatusFooterView(getString(R.string.str_not_more_content));
            }

            // Called on every tag 310 reply, whatever its content, so the pull-to-refresh header
            // always stops its refreshing state.
            if (listView1 != null) {
                listView1.onRefreshComplete(); // 更新刷新状态
            }
        } else if (tag == 311) {
            // Mirrors the tag 310 branch for the service tab, with KYUserInfo rows and the tab2
            // fields.
            if (object != null && object instanceof List) {
                @SuppressWarnings("unchecked")
                List<KYUserInfo> list = (List<KYUserInfo>) object;
                int listsize = list.size();
                if (listsize > 0) {
                    // 清除实现刷新
                    if (isRefresh2) {
                        pushDataToAdapter2();
                    }

                    if (adapter2 != null) {
                        adapter2.addListData(list); // 添加数据
                        adapter2.notifyDataSetChanged(); // 更新数据
                    }

                    // 根据返回数量判断是否还有更多内容
                    if (listsize < pageSize2) {
                        // Same short-page rule as the shop branch, using pageSize2.
                        isCanLoadMore2 = false;// 标记不能加载更多
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isCanLoadMore2 = true;// 标记能加载更多
                        showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener2);
                    }
                    listView2.setVisibility(View.VISIBLE);
                } else {
                    isCanLoadMore2 = false;// 标记不能加载更多
                    showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {
                isCanLoadMore2 = false;// 标记不能加载更多
                showStatusFooterView(getString(R.string.str_not_more_content));
            }

            // Ends tab2's refreshing state whether or not any rows arrived.
            if (listView2 != null) {
                listView2.onRefreshComplete(); // 更新刷新状态
            }
        }
        
        // Sent after every bindData call, for either tag and for any other tag.
        kyHandler.sendEmptyMessage(5);

    }

    /**
     * 1列表item点击事件
     * 
     */
    class MyItemClickListener1 implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on a footer added with addFooterView(View) give null here, so the check below
            // returns without opening anything.
            KYShopInfo shopInfo = (KYShopInfo) parent.getItemAtPosition(position);
            if (shopInfo == null) {
                return;
            }
            // Opens the merchant detail screen, passing the tapped shop's id as the "shopId"
            // extra.
            startActivity(new Intent(ShopAndServiceActivity.this, MerchantsDetails.class).putExtra("shopId", shopInfo.getShopId()));
        }
    }

    /**
     * 列表的滚动监听
     * 
     */
    class MyScrollListener1 implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading is paused while the list flings and resumed when it stops, so loads
            // start only for rows that settle on screen.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滑动停止
                    Glide.with(ShopAndServiceActivity.this).resumeRequests();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滑动中

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 甩动滚动中
                    Glide.with(ShopAndServiceActivity.this).pauseRequests();
                    break;

                default:
                    break;
            }

            // Paging needs four things: the list is not refreshing, the last row is visible
            // (lastItemCount1 equals the list's own count), the scroll has just gone idle, and
            // paging is allowed.
            if (!isRefresh1 && listView1 != null) { // 不是刷新状态，且存在滚动容器
                if (lastItemCount1 == listView1.getCount()) { // 最后item
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMore1) { // 加载更多
                        // Cleared before the request so that further idle events at the bottom
                        // cannot send duplicate requests. bindData sets it again when the reply
                        // arrives.
                        isCanLoadMore1 = false;
                        showLoadingFooterView(); // 显示加载提示
                        // Incremented before the request, so requestDataShop computes the offset
                        // of the next page.
                        pageNumber1++;
                        requestDataShop(); // 获取数据
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only this value is recorded. onScrollStateChanged compares it later, when the scroll
            // state changes.
            lastItemCount1 = firstVisibleItem + visibleItemCount;
        }

    }

    /**
     * 列表刷新
     * 
     */
    class MyRefreshListener1 implements PullToRefreshListView.OnRefreshListener {
        /**
         * Called by PullToRefreshListView when the user pulls down tab1.
         */
        @Override
        public void onRefresh() {
            refreshList1();// 刷新
        }
    }

    /**
     * tab2
     */

    /**
     * 2列表item点击事件
     * 
     */
    class MyItemClickListener2 implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item, as from a footer row, is ignored. Otherwise the user's homepage opens
            // with their uid as the "uid" extra.
            KYUserInfo userInfo = (KYUserInfo) parent.getItemAtPosition(position);
            if (userInfo == null) {
                return;
            }
            startActivity(new Intent(ShopAndServiceActivity.this, UserHomepage.class).putExtra("uid", userInfo.getUid()));
        }
    }

    /**
     * 列表的滚动监听2
     * 
     */
    class MyScrollListener2 implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Pauses and resumes image loading in the same way as the shop list's scroll listener.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滑动停止
                    Glide.with(ShopAndServiceActivity.this).resumeRequests();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滑动中

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 甩动滚动中
                    Glide.with(ShopAndServiceActivity.this).pauseRequests();
                    break;

                default:
                    break;
            }

            // Uses the same paging rule as tab1, applied to the service list's counters.
            if (!isRefresh2 && listView2 != null) { // 不是刷新状态，且存在滚动容器
                if (lastItemCount2 == listView2.getCount()) { // 最后item
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMore2) { // 加载更多
                        // Cleared before the request to stop repeated idle events from sending
                        // duplicates. bindData sets it again when tag 311 returns.
                        isCanLoadMore2 = false;
                        showLoadingFooterView(); // 显示加载提示
                        pageNumber2++;
                        requestDataService(); // 获取数据
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Compared with listView2's count when the scroll state changes.
            lastItemCount2 = firstVisibleItem + visibleItemCount;
        }

    }

    /**
     * 列表刷新2
     * 
     */
    class MyRefreshListener2 implements PullToRefreshListView.OnRefreshListener {
        /**
         * Called by PullToRefreshListView when the user pulls down tab2.
         */
        @Override
        public void onRefresh() {
            refreshList2();// 刷新
        }
    }

    /**
     * 商家adapter
     */
    class MyAdapterShop extends BaseAdapter {

        /**
         * Public because the activity clears it directly in pushDataToAdapter1. Rows are only
         * added through addListData.
         */
        public List<KYShopInfo> list = new ArrayList<KYShopInfo>();
        private Context context;

        public MyAdapterShop(Context context) {
            this.context = context;
        }

        /**
         * Appends each row of the reply in order. It never deduplicates, so the same shop
         * delivered twice appears twice.
         */
        public void addListData(List<KYShopInfo> list) {
            for (int i = 0; i < list.size(); i++) {
                this.list.add(list.get(i));
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * Every row reports id 0. The click listener finds rows through getItemAtPosition, not
         * through this id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches a row only when there is no recycled view. Otherwise the cached
            // holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_and_service_tab1, null);
                viewHolder = new ViewHolder();
                viewHolder.findView(convertView, viewHolder);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Skips binding when the position is past the end of the list, leaving the recycled
            // view's old content in place.
            if (list.size() > position) {
                KYShopInfo shopInfo = list.get(position);
                if (shopInfo != null) {
                    // Loads the shop's logo image into the logo view.
                    KYUtils.loadImage(context, shopInfo.getLogo().getS(), viewHolder.iv_logo);
                    viewHolder.tv_shopName.setText(shopInfo.getShopName());
                    // The sell count is followed by a string resource suffix, and the distance is
                    // followed by "km".
                    viewHolder.tv_sellCnt.setText(shopInfo.getSellCnt() + getString(R.string.ShopAndServiceActivity_item3));
                    viewHolder.tv_distance.setText(shopInfo.getDist2() + "km");
                    // 团购、优惠状态

                    viewHolder.iv_tag1.setVisibility(View.GONE);
                    // All tags are hidden on every bind because recycled rows may still show tags
                    // from a previous shop. iv_tag3 is never made visible.
                    viewHolder.iv_tag2.setVisibility(View.GONE);
                    viewHolder.iv_tag3.setVisibility(View.GONE);
                    // A shop with a coupon or group deal shows the centre star row with its tag
                    // icons. Other shops show the bottom star row instead.
                    if (shopInfo.isHasCoupon() || shopInfo.isHasGroup()) {// 有优惠、团购
                        viewHolder.layout_judgeCenter.setVisibility(View.VISIBLE);
                        viewHolder.layout_judgeBottom.setVisibility(View.GONE);

                        if (shopInfo.isHasGroup()) {
                            viewHolder.iv_tag1.setVisibility(View.VISIBLE);
                            KYUtils.loadImage(context, R.drawable.ic_shop_has_group, viewHolder.iv_tag1);
                        }
                        if (shopInfo.isHasCoupon()) {
                            viewHolder.iv_tag2.setVisibility(View.VISIBLE);
                            KYUtils.loadImage(context, R.drawable.ic_shop_has_coupon, viewHolder.iv_tag2);
                        }
                        // Passes the score and the centre row's five star views to
                        // KYUtils.setRep2.
                        KYUtils.setRep2(shopInfo.getScore(), viewHolder.iv_judge_star1, viewHolder.iv_judge_star2, viewHolder.iv_judge_star3, viewHolder.iv_judge_star4, viewHolder.iv_judge_star5, context);
                    } else {
                        viewHolder.layout_judgeCenter.setVisibility(View.GONE);
                        viewHolder.layout_judgeBottom.setVisibility(View.VISIBLE);
                        // Passes the score to the bottom row's five star views.
                        KYUtils.setRep2(shopInfo.getScore(), viewHolder.iv_judge_star6, viewHolder.iv_judge_star7, viewHolder.iv_judge_star8, viewHolder.iv_judge_star9, viewHolder.iv_judge_star10, context);
                    }
                }
            }
            return convertView;
        }

        /**
         * Caches each row's child views in the row's tag, so a recycled row skips the findViewById
         * calls.
         */
        private class ViewHolder {
            private ImageView iv_logo;// 商家logo
            private ImageView iv_tag1, iv_tag2, iv_tag3;
            private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3, iv_judge_star4, iv_judge_star5;// 评分
            private ImageView iv_judge_star6, iv_judge_star7, iv_judge_star8, iv_judge_star9, iv_judge_star10;// 评分2
            private ImageView iv_distance;// 距离标识
            private TextView tv_distance;// 距离
            private TextView tv_shopName;// 商家名称
            private TextView tv_sellCnt;// 已售多少件
            private LinearLayout layout_judgeCenter, layout_judgeBottom;

            private void findView(View view, ViewHolder viewHolder) {
                viewHolder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
                viewHolder.iv_tag1 = (ImageView) view.findViewById(R.id.iv_tag1);
                viewHolder.iv_tag2 = (ImageView) view.findViewById(R.id.iv_tag2);
                viewHolder.iv_tag3 = (ImageView) view.findViewById(R.id.iv_tag3);
                viewHolder.iv_judge_star1 = (ImageView) view.findViewById(R.id.iv_judge_star1);
                viewHolder.iv_judge_star2 = (ImageView) view.findViewById(R.id.iv_judge_star2);
                viewHolder.iv_judge_star3 = (ImageView) view.findViewById(R.id.iv_judge_star3);
                viewHolder.iv_judge_star4 = (ImageView) view.findViewById(R.id.iv_judge_star4);
                viewHolder.iv_judge_star5 = (ImageView) view.findViewById(R.id.iv_judge_star5);
                viewHolder.iv_judge_star6 = (ImageView) view.findViewById(R.id.iv_judge_star6);
                viewHolder.iv_judge_star7 = (ImageView) view.findViewById(R.id.iv_judge_star7);
                viewHolder.iv_judge_star8 = (ImageView) view.findViewById(R.id.iv_judge_star8);
                viewHolder.iv_judge_star9 = (ImageView) view.findViewById(R.id.iv_judge_star9);
                viewHolder.iv_judge_star10 = (ImageView) view.findViewById(R.id.iv_judge_star10);
                viewHolder.iv_distance = (ImageView) view.findViewById(R.id.iv_distance);
                viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                viewHolder.tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
                viewHolder.tv_sellCnt = (TextView) view.findViewById(R.id.tv_sellCnt);
                viewHolder.layout_judgeCenter = (LinearLayout) view.findViewById(R.id.layout_judgeCenter);
                viewHolder.layout_judgeBottom = (LinearLayout) view.findViewById(R.id.layout_judgeBottom);
            }
        };
    }

    /**
     * 服务adapter
     * 
     */
    class MyAdapterService extends BaseAdapter {

        /**
         * Public so that pushDataToAdapter2 can clear it during a refresh.
         */
        public List<KYUserInfo> list = new ArrayList<KYUserInfo>();
        private Context context;

        public MyAdapterService(Context context) {
            this.context = context;
        }

        /**
         * Appends the reply's users in order, with no deduplication.
         */
        public void addListData(List<KYUserInfo> list) {
            for (int i = 0; i < list.size(); i++) {
                this.list.add(list.get(i));
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click listener finds rows through getItemAtPosition.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_and_service_tab2, null);

                viewHolder = new ViewHolder();
                viewHolder.findView(convertView, viewHolder);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Unlike the shop adapter, this has no size check, so the position must be inside the
            // list.
            KYUserInfo userInfo = list.get(position);
            KYUtils.loadImage(context, userInfo.getHeadImg(), viewHolder.iv_head);
            viewHolder.tv_name.setText(userInfo.getNickname());
            // The age is converted with String.valueOf before it goes into the text view.
            viewHolder.tv_age.setText(String.valueOf(userInfo.getAge()));
            viewHolder.tv_skill.setText(userInfo.getJob());
            // As the star service list: distances below 0.1 show as 0.1km.
            viewHolder.tv_distance.setText(String.format("%.1f", Math.max(userInfo.getDist(), 0.1)) + "km");
            // Sets the location icon on every bind, whatever the distance.
            KYUtils.loadImage(context, R.drawable.merchants_location, viewHolder.iv_distance);

            return convertView;
        }

        /**
         * Looks up every view in the tab2 row layout, though getView fills only the head, name,
         * age, skill and distance views.
         */
        private class ViewHolder {
            private ImageView iv_head;// 头像
            private ImageView iv_gender;// 性别
            private ImageView iv_img1, iv_img2, iv_img3;
            private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3, iv_judge_star4, iv_judge_star5;
            private ImageView iv_distance;// 距离标识
            private TextView tv_level;// 等级
            private TextView tv_price;// 价格
            private TextView tv_skill;// 技能
            private TextView tv_name;// 名字
            private TextView tv_levelpass;
            private TextView tv_personal;// 个人认证
            private TextView tv_age;// 年龄
            private TextView tv_distance;// 距离
            private TextView tv_online;// 是否在线
            private TextView tv_sellCnt;// 发布商品数
            private TextView tv_desc;// 用户描述
            private TextView tv_shopName;// 商店名称
            private LinearLayout layout_gender;// 性别布局
            private LinearLayout layout_img;

            private void findView(View view, ViewHolder viewHolder) {
                viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                viewHolder.iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
                viewHolder.iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
                viewHolder.iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
                viewHolder.iv_img3 = (ImageView) view.findViewById(R.id.iv_img3);
                viewHolder.iv_judge_star1 = (ImageView) view.findViewById(R.id.iv_judge_star1);
                viewHolder.iv_judge_star2 = (ImageView) view.findViewById(R.id.iv_judge_star2);
                viewHolder.iv_judge_star3 = (ImageView) view.findViewById(R.id.iv_judge_star3);
                viewHolder.iv_judge_star4 = (ImageView) view.findViewById(R.id.iv_judge_star4);
                viewHolder.iv_judge_star5 = (ImageView) view.findViewById(R.id.iv_judge_star5);
                viewHolder.iv_distance = (ImageView) view.findViewById(R.id.iv_distance);
                viewHolder.tv_level = (TextView) view.findViewById(R.id.tv_level);
                viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_levelpass = (TextView) view.findViewById(R.id.tv_levelpass);
                viewHolder.tv_personal = (TextView) view.findViewById(R.id.tv_personal);
                viewHolder.tv_age = (TextView) view.findViewById(R.id.tv_age);
                viewHolder.tv_online = (TextView) view.findViewById(R.id.tv_online);
                viewHolder.tv_sellCnt = (TextView) view.findViewById(R.id.tv_sellCnt);
                viewHolder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                viewHolder.tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
                viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                viewHolder.layout_gender = (LinearLayout) view.findViewById(R.id.layout_gender);
                viewHolder.layout_img = (LinearLayout) view.findViewById(R.id.layout_img);
            }
        };

    }
}
