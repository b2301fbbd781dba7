/*
 * Shows the shop's bargain entries in a pull-to-refresh list, one page at a time, and lets the
 * user add, take down, delete and share them over WeChat. Each server call goes through
 * NetWorkTask with a tag number: 331 fetches a page, 333 takes down or deletes an entry, and 318
 * fetches share content. Replies are handled in bindData by that tag. The paging fields pageNum,
 * isRefresh, isCanLoadMore and isFirstPage are shared by requestData, the scroll listener and
 * bindData, and they keep paging to one request at a time.
 */
package com.miterel.ui.shop.bargain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYBarGainType;
import com.miterel.mode.KYShopService;
import com.miterel.ui.MyWebView;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.GetSkillSendWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 砍价列表界面
 */
public class BargainListActivity extends KYMenuActivity {
    private PullToRefreshListView listView;//下拉刷新
    private MyAdapter adapter;//适配器

    /**
     * Cleared by the scroll listener just before it requests the next page, so repeated idle
     * events cannot start a second request; bindData sets it again only when a full page arrives.
     */
    private boolean isCanLoadMore = true;//是否可以加载更多数据
    /**
     * Set by refreshList and cleared in pushDataToAdapter, so old rows stay on screen until fresh
     * data replaces them; while it is true, the scroll listener does not load more.
     */
    private boolean isRefresh = false;//是否刷新
    /**
     * A page that returns fewer rows than this is taken as the last one.
     */
    private int pageSize = 20;//每页显示条数
    /**
     * Counts the non-empty pages received so far; requestData sends pageNum * pageSize as the
     * offset, so after two full pages the next request starts at row 40.
     */
    private int pageNum = 0;//页码
    /**
     * The first visible position plus the visible count, set in onScroll; when it equals
     * listView.getCount() (footer included), the list is scrolled to its end.
     */
    private int lastItemCount;//加载更多数据

    private LinearLayout layout_emptyTip;
    private ImageView iv_emptyTip;
    private Button btn_shareall;

    private LinearLayout layout_share;
    private TextView tv_share1;//分享给微信好友
    private TextView tv_share2;//发表给微信朋友圈

    /**
     * Derived from pageNum in requestData; bindData shows the empty tip and hides share-all only
     * when the first page is empty, and keeps the loaded rows if a later page is empty.
     */
    private boolean isFirstPage = true;//是否是第一页
    /**
     * Read when the 318 reply arrives and passed on as the "friend" extra; share1 sets false and
     * share2 sets true.
     */
    private boolean friend = false;//是否是微信好友
    /**
     * Matches the result from AddBargainActivity in onActivityResult.
     */
    private final int requestCode_setup = 2;
    /**
     * Set to 0 by share() and to a row's shid by that row's share button; share1 and share2 send
     * whichever value is current.
     */
    private int shid_share = 0;// 点击分享的团服务单号，0 表示全部分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title, the views and the footer must be set up before the first request, because
        // bindData writes to them.
        super.onCreate(savedInstanceState);

        setTopTitle(R.string.BargainListActivity_title);
        hideNextBtn();
        findView();

        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        // progressView comes from the base class; showStatusFooterView and showLoadingFooterView
        // change what this footer shows.
        listView.addFooterView(progressView);
        listView.setFooterDividersEnabled(true);
        listView.setOnItemClickListener(new MyItemClickListener());
        listView.setOnScrollListener(new MyScrollListener());
        listView.setOnRefreshListener(this, new MyRefreshListener());

        // Loads the first page, since pageNum starts at 0.
        requestData();

    }

    private void findView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
        KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

        btn_shareall = (Button) findViewById(R.id.btn_shareall);

        tv_share1 = (TextView) findViewById(R.id.tv_share1);
        tv_share2 = (TextView) findViewById(R.id.tv_share2);
        // setCompoundDrawables draws with the bounds already on the drawable, so the bounds are
        // set to its minimum size first; without them the icon would have no size.
        Drawable drawable = this.getResources().getDrawable(R.drawable.ic_share_weixin_q);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_share1.setCompoundDrawables(null, drawable, null, null);

        drawable = this.getResources().getDrawable(R.drawable.ic_share_weixin_f);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_share2.setCompoundDrawables(null, drawable, null, null);
    }

    private void refreshList() {
        // Resets to the first page; the old rows are cleared later, in bindData, only when the new
        // page has items.
        pageNum = 0;
        isRefresh = true;
        showStatusFooterView("");
        requestData();
    }

    //刷新时清空适配器中的旧数据
    public void pushDataToAdapter() {
        isRefresh = false;

        if (adapter != null && adapter.kyBarGainTypes != null && adapter.kyBarGainTypes.size() > 0) {
            adapter.kyBarGainTypes.clear();
        }
    }

    public void showTipDialog(final int shid, final int st) {
        int msgId = 0;
        // Status 2 is a running bargain, so the dialog asks to take it down; status 1 has ended,
        // so it asks to delete it. The same st value is sent with tag 333.
        if (st == 2) {
            msgId = R.string.BargainListActivity_tip2;
        } else if (st == 1) {
            msgId = R.string.PintuanListActivity_dialog_tip2;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(msgId)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply is handled under tag 333 in bindData, which refreshes the list
                        // when it is true.
                        new NetWorkTask().execute(BargainListActivity.this, 333, pref.getUserUid(), pref
                                .getShopId(), shid, st, kyHandler);
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    private void requestData() {
        if (pageNum == 0)
            isFirstPage = true;
        else
            isFirstPage = false;
        // Arguments are the user id, shop id, page size and row offset; for example, pageNum 1
        // with pageSize 20 asks for rows 20 to 39.
        new NetWorkTask().execute(this, 331, pref.getUserUid(), pref.getShopId(), pageSize, pageNum *
                pageSize, kyHandler);
    }

    public void add(View view) {
        // The list is refreshed only if this screen returns RESULT_OK.
        startActivityForResult(new Intent(this, AddBargainActivity.class), requestCode_setup);
    }

    // 全部分享按钮
    public void share(View view) {
        shid_share = 0;
        layout_share.setVisibility(View.VISIBLE);
    }

    // 空白处点击
    public void clickEmpty(View view) {
        layout_share.setVisibility(View.GONE);
    }

    // 分享给微信好友
    public void share1(View view) {
        friend = false;
        // share1 and share2 send the same request; only the friend flag differs, and bindData
        // reads it when the content comes back.
        new NetWorkTask().execute(this, 318, pref.getUserUid(), pref.getShopId(), 2, shid_share, kyHandler);
    }

    // 发表到微信朋友圈
    public void share2(View view) {
        friend = true;
        new NetWorkTask().execute(this, 318, pref.getUserUid(), pref.getShopId(), 2, shid_share, kyHandler);
    }

    /**
     * Turns a duration in milliseconds into the prefix text followed by days, hours and minutes,
     * each padded to two digits; s holds the minutes and m holds the hours.
     */
    private String getTimeStr(Long endTime) {
        String text = getString(R.string.MyPintInviteListActivity_item16);
        // Example: 90,061,000 ms is 1,501 whole minutes, giving s = 1501 % 60 = 1, m = 25 % 24 = 1
        // and d = 1, so the text ends with "01" day "01" hour "01" minute; leftover seconds are
        // dropped.
        int s = (int) (endTime / 1000 / 60 % 60);
        int m = (int) (endTime / 1000 / 60 / 60 % 24);
        int d = (int) (endTime / 1000 / 60 / 60 / 24);
        String dStr = "";
        String mStr = "";
        String sStr = "";
        // Only values below 10 get a leading zero; a day count of 100 prints as three digits.
        if (d > 9)
            dStr += d;
        else
            dStr = "0" + d;

        if (m > 9)
            mStr += m;
        else
            mStr = "0" + m;

        if (s > 9)
            sStr += s;
        else
            sStr = "0" + s;
        text += dStr + getString(R.string.day2) + mStr + getString(R.string.hour2) + sStr + getString(R.string
                .minute);
        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes from page 0 so a newly added bargain shows, even if later pages were already
        // loaded.
        if (resultCode == RESULT_OK && requestCode == requestCode_setup) {
            refreshList();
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
        return inflater.inflate(R.layout.activity_bargain_list, null);
    }

    //绑定数据到对应的控件中
    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);

        if (tag == 331) {//团服务列表 砍价
            // A missing or non-list reply is handled like an empty page: loading stops and the
            // footer shows that there is no more content.
            if (object == null || !(object instanceof List)) {
                isCanLoadMore = false;
                showStatusFooterView(getString(R.string.str_not_more_content));
                if (isFirstPage) {
                    listView.setVisibility(View.GONE);
                    layout_emptyTip.setVisibility(View.VISIBLE);
                    btn_shareall.setVisibility(View.GONE);
                }
            } else {
                List<KYBarGainType> list = (List<KYBarGainType>) object;
                int listsize = list.size();
                if (listsize > 0) {
                    // Advanced only when rows arrive, so an empty or failed reply leaves the next
                    // request at the same offset.
                    pageNum++;
                    // Clears the old rows only now, so a pull-to-refresh keeps the previous rows
                    // visible until the replacement page arrives.
                    if (isRefresh)
                        pushDataToAdapter();

                    if (adapter != null) {
                        adapter.addListData(list);
                        adapter.notifyDataSetChanged();
                    }

                    // With 40 rows in total, two full pages keep loading enabled; the third
                    // request returns none, and because isFirstPage is false, the 40 rows stay
                    // visible under the no-more footer.
                    if (listsize < pageSize) {
                        isCanLoadMore = false;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isCanLoadMore = true;
                        showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
                    }
                    layout_emptyTip.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Share-all appears only when the first page has rows, since it shares all of
                    // the shop's bargains.
                    if (isFirstPage)
                        btn_shareall.setVisibility(View.VISIBLE);
                } else {
                    isCanLoadMore = false;
                    showStatusFooterView(getString(R.string.str_not_more_content));
                    if (isFirstPage) {
                        listView.setVisibility(View.GONE);
                        layout_emptyTip.setVisibility(View.VISIBLE);
                        btn_shareall.setVisibility(View.GONE);
                    }
                }
            }

            if (listView != null) {
                // Ends the pull-to-refresh animation after every 331 reply, including empty and
                // failed ones.
                listView.onRefreshComplete();
            }
        } else if (tag == 333) {//下架或删除砍价
            if (object != null && object instanceof Boolean) {
                // Only a true reply shows the toast and reloads from page 0; false or any other
                // object does nothing.
                if ((Boolean) object) {
                    KYUtils.showToast(this, R.string.BargainListActivity_tip1);
                    refreshList();
                }
            }
        } else if (tag == 318) {//获取分享内容
            if (object != null && object instanceof Object[]) {
                Object[] objects = (Object[]) object;// 描述, 网页链接, 图片链接, 消息
                // The array must have exactly four strings, in the order given above, or no share
                // screen opens.
                if (objects.length == 4) {
                    startActivity(new Intent(this, GetSkillSendWXActivity.class).putExtra("friend", friend)
                            .putExtra("desc", (String) objects[0]).putExtra("url", (String) objects[1]).putExtra
                                    ("imgUrl", (String) objects[2]).putExtra("message", (String) objects[3]));
                }
            }
        }
        // Sent after every tag, including tags not handled above.
        kyHandler.sendEmptyMessage(5);
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Public so pushDataToAdapter can clear it; pages are appended, so it holds every row
         * loaded since the last refresh.
         */
        public List<KYBarGainType> kyBarGainTypes = new ArrayList<KYBarGainType>();

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        public void addListData(List<KYBarGainType> list) {
            kyBarGainTypes.addAll(list);
        }

        @Override
        public int getCount() {
            return kyBarGainTypes != null ? kyBarGainTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the data, for example for the footer row, which lets onItemClick
            // skip it.
            if (position < getCount() && kyBarGainTypes != null)
                return kyBarGainTypes.get(position);
            else
                return null;

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New views are inflated only when no recycled view is offered; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bargain, null);

                holder = new ViewHolder();
                holder.findView(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final KYBarGainType kyBarGainType = kyBarGainTypes.get(position);
            if (kyBarGainType != null) {
                KYShopService service = kyBarGainType.getService();
                if (service != null) {

                    // Shows only the first work image, and only when the service has works.
                    if (service.getWorks() != null && service.getWorks().size() > 0)
                        KYUtils.loadImage(context, service.getWorks().get(0).getS(), holder.iv_skillImg);
                    holder.tv_skillName.setText(service.getSkill());
                    holder.tv_skillPrice.setText(getString(R.string.MyPintInviteListActivity_item15) + service
                            .getPrice().getUnit() + getString(R.string.yuan));
                    // Strikes through the service's original price, shown above the bargain's
                    // lowest price.
                    holder.tv_skillPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                holder.tv_priceNow.setText("最低价格:" + kyBarGainType.getDPrice() + "元");
                holder.tv_peopleNum.setText("限定人数:" + kyBarGainType.getNeedCnt() + "人");
                holder.tv_order.setText(kyBarGainType.getsCnt() + "");
                holder.tv_bargain_success.setText(kyBarGainType.getFinCnt() + "");
                holder.tv_bargain_finish.setText(kyBarGainType.getFinConsumption() + "");

                // A recycled view keeps the last row's state, so all action buttons and the more
                // icon are hidden first, and each status case shows only its own.
                holder.btn_share.setVisibility(View.GONE);
                holder.btn.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                holder.iv_img_more.setVisibility(View.GONE);

                // Status 1 (ended) shows only the delete button and "ended" text; status 2
                // (running) shows take-down, share, the more icon and the remaining time from
                // getRt.
                switch (kyBarGainType.getSt()) {
                    case 1:
                        holder.btn2.setText(getString(R.string.PintuanListActivity_btnDelete));
                        holder.tv_state.setText(getString(R.string.PintuanListActivity_item10));
                        holder.tv_time.setText("已结束");
                        holder.tv_time.setTextColor(getResources().getColor(R.color.gray9));
                        holder.btn2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.iv_img_more.setVisibility(View.VISIBLE);
                        holder.btn.setText(getString(R.string.PintuanListActivity_btnDown));
                        holder.tv_state.setText(getString(R.string.PintuanListActivity_item9));
                        holder.tv_time.setText(getTimeStr(kyBarGainType.getRt()));
                        holder.btn_share.setVisibility(View.VISIBLE);
                        holder.btn.setVisibility(View.VISIBLE);
                        break;
                }
                // Listeners are set on every bind so that they act on this position's entry and
                // not the one a recycled view showed before.
                holder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTipDialog(kyBarGainType.getShid(), kyBarGainType.getSt());
                    }
                });
                holder.btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTipDialog(kyBarGainType.getShid(), kyBarGainType.getSt());
                    }
                });
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares only this entry, unlike the share-all button, which sets 0.
                        shid_share = kyBarGainType.getShid();
                        layout_share.setVisibility(View.VISIBLE);
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_priceNow;
            private TextView tv_peopleNum;
            private TextView tv_skillName;
            private TextView tv_state;
            private TextView tv_time;

            private TextView tv_order;
            private TextView tv_bargain_success;
            private TextView tv_bargain_finish;
            private Button btn, btn2;
            private Button btn_share;
            private ImageView iv_skillImg, iv_img_more;
            private TextView tv_skillPrice;

            private void findView(ViewHolder holder, View convertView) {
                tv_priceNow = (TextView) convertView.findViewById(R.id.tv_priceNow);
                tv_peopleNum = (TextView) convertView.findViewById(R.id.tv_peopleNum);
                tv_skillName = (TextView) convertView.findViewById(R.id.tv_skillName);
                tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                tv_order = (TextView) convertView.findViewById(R.id.tv_order);
                tv_bargain_success = (TextView) convertView.findViewById(R.id.tv_bargain_success);
                tv_bargain_finish = (TextView) convertView.findViewById(R.id.tv_bargain_finish);
                btn = (Button) convertView.findViewById(R.id.btn);
                btn2 = (Button) convertView.findViewById(R.id.btn2);
                btn_share = (Button) convertView.findViewById(R.id.btn_share);
                iv_skillImg = (ImageView) convertView.findViewById(R.id.iv_skillImg);
                tv_skillPrice = (TextView) convertView.findViewById(R.id.tv_skillPrice);
                iv_img_more = (ImageView) convertView.findViewById(R.id.iv_img_more);
            }
        }
    }

    /**
     * 通知用户下拉刷新
     */
    class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshList();
        }
    }

    /**
     * Item某一位置被点击时的 Listener
     */
    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through parent.getAdapter() so the click position is looked up in the
            // list's own adapter, which includes the footer row; that row yields null.
            KYBarGainType kyBarGainType = (KYBarGainType) ((Adapter) parent.getAdapter()).getItem(position);
            // Only running bargains (status 2) open their page in the web view.
            if (kyBarGainType != null && kyBarGainType.getSt() == 2) {
                startActivity(new Intent(BargainListActivity.this, MyWebView.class)
                        .putExtra("url", kyBarGainType.getUrl()));
            }
        }
    }

    /**
     * 监听列表的滚动
     */
    class MyScrollListener implements AbsListView.OnScrollListener {

        /**
         * 惯性滚动时暂停图片加载，停止时恢复，滚到底部时加载更多
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Pauses image loading during a fling and resumes it when scrolling stops.
            switch (scrollState) {
                // 当前为空闲状态
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    Glide.with(BargainListActivity.this).resumeRequests();
                    break;
                // 当前为滚动惯性状态
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    Glide.with(BargainListActivity.this).pauseRequests();
                    break;
            }

            // Loads the next page only when the list rests at its last row, no refresh is pending
            // and the last reply was a full page.
            if (!isRefresh && BargainListActivity.this.listView != null && lastItemCount == listView.getCount() &&
                    scrollState ==
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMore) {
                // Cleared before the request, so only one page load runs at a time.
                isCanLoadMore = false;
                showLoadingFooterView();
                requestData();
            }
        }

        /**
         * 滚动的过程中持续执行
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Stored for onScrollStateChanged, which compares it with the list count to detect the
            // end of the list.
            lastItemCount = firstVisibleItem + visibleItemCount;
        }
    }

    BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
