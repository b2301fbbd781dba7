/*
 * Shows the shop's income records as a paged list with pull-to-refresh. Each request sends tag 277
 * with the user uid, shop id, dir and lastTime. bindData matches that tag, appends the returned
 * records to MyAdapter and moves lastTime to the last record's time, so the next request continues
 * after it. A refresh resets lastTime to 0 and sets isReflesh, so the old rows are cleared before
 * the new page is added. More pages are fetched when the list stops at its end or when the
 * footer's "more" button is tapped, and isLoading keeps the scroll path from starting a second
 * request.
 */
package com.miterel.ui.shop.management;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYMoneyRecord;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款记录
 */
public class IncomeRecordActivity extends KYMenuActivity {
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    /**
     * Only compared with the size of each returned page to decide whether more pages may exist; it
     * is not sent with the request.
     */
    private int pageSize = 20;

    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the time of the last record
     * received, so each request continues from there.
     */
    private long lastTime = 0;

    /**
     * Set when a request starts and in bindData. It stays true after a short or failed page, which
     * stops scroll-triggered loading until a refresh brings back a full page.
     */
    private boolean isLoading;
    /**
     * Set by pull-to-refresh and cleared in pushDataToAdapter, so only the first response after a
     * refresh replaces the rows instead of appending to them.
     */
    private boolean isReflesh;
    /**
     * Position just past the last visible row, written on every onScroll and read when scrolling
     * stops.
     */
    private int lastItemCount;
    /**
     * Sent unchanged with every request; nothing in this class assigns it again.
     */
    private int dir = 1;//本次请求数据方向

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoading = false;
        isReflesh = false;
        setTopTitle(R.string.IncomeRecord_title);
        hideNextBtn();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        //设置加载更多view
        listView.addFooterView(progressView);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(true);

        // The first page is loaded straight away, with lastTime still 0.
        showLoadingFooterView();
        requestData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KYMoneyRecord kyMoneyRecord = (KYMoneyRecord) parent.getItemAtPosition(position);

            }
        });
        listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                isReflesh = true;
                // 刷新操作
                lastTime = 0;
                // With lastTime back at 0 this fetches the first page again, and bindData clears
                // the old rows because isReflesh is set.
                requestData();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        KYUtils.glideResumeRequests(IncomeRecordActivity.this);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        KYUtils.glidePauseRequests(IncomeRecordActivity.this);
                        break;
                    default:
                        break;
                }
                // Only an idle list whose last visible position equals getCount, which counts the
                // footer too, loads the next page. Example: with 20 rows and only the footer,
                // getCount is 21, so the load starts once the footer is in view, unless isLoading
                // is still set.
                if (listView != null && lastItemCount ==listView.getCount()
                        && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isLoading) {
                    showLoadingFooterView();
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItemCount = firstVisibleItem + visibleItemCount;
            }
        });
    }
    private void requestData() {
        // Set before the request so scroll events during the call cannot start a second one;
        // bindData decides whether it is cleared.
        isLoading = true;
        // Tag 277 is the one bindData handles, and lastTime is the cursor from the previous page.
        new NetWorkTask().execute(this, 277, pref.getUserUid(),
                pref.getShopId(), dir, lastTime, kyHandler);
    }
    public void pushDataToAdapter() {
        // Clears the rows and tells the list, as a refresh may bring back no new page.
        isReflesh = false;
        // The list is still null before the first page arrives, so there is nothing to clear then.
        if (adapter.kyMoneyRecords != null&&adapter.kyMoneyRecords.size() > 0) {
            adapter.kyMoneyRecords.clear();
            adapter.notifyDataSetChanged();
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
        return inflater.inflate(R.layout.activity_income_record, null);
    }

    @Override
    public void bindData(int tag, Object object) {
        if (tag == 277) {
            // A null or non-list result takes the else branch, which ends paging as if the last
            // page had been reached.
            if (object != null && object instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<KYMoneyRecord> kyMoneyRecords = (List<KYMoneyRecord>) object;
                if (kyMoneyRecords != null) {
                    int listsize = kyMoneyRecords.size();
                    // Rows are cleared only once the refreshed page has arrived, so the old list
                    // stays visible while the refresh runs.
                    if (isReflesh) {
                        pushDataToAdapter();
                    }
                    if (adapter != null && kyMoneyRecords.size() != 0) {
                        // The last record's time becomes the cursor for the next request; an empty
                        // page leaves both lastTime and the rows unchanged.
                        lastTime = kyMoneyRecords.get(kyMoneyRecords.size() - 1).getTime();
                        adapter.addListData(kyMoneyRecords);
                        adapter.notifyDataSetChanged();
                    }
                    // A page shorter than pageSize is taken as the end. Example: 20 records keep
                    // paging open and show the "more" button, while 13 records set isLoading and
                    // show "no more content".
                    if (listsize < pageSize) {
                        isLoading = true;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isLoading = false;
                        showStatusFooterView(getString(R.string.str_more), all_btnMoreOnClickListener);
                    }
                }
            } else {
                isLoading = true;
                showStatusFooterView(getString(R.string.str_not_more_content));
            }
            if (listView != null) {
                // Ends the pull-to-refresh state for every 277 response, whether or not it held
                // records.
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * This button is only attached after a full page came back, and it continues from the current
     * lastTime.
     */
    BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

        @Override
        public void onClick(View v) {
            showLoadingFooterView();
            requestData();
        }
    };


    class MyAdapter extends BaseAdapter {
        /**
         * Stays null until the first addListData; getCount and getItem treat null as an empty
         * list.
         */
        private List<KYMoneyRecord> kyMoneyRecords;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Appends rather than replaces; clearing on refresh is done by pushDataToAdapter.
         */
        public void addListData(List<KYMoneyRecord> kyMoneyRecords) {
            if (this.kyMoneyRecords == null) {
                this.kyMoneyRecords = new ArrayList<KYMoneyRecord>();
            }
            this.kyMoneyRecords.addAll(kyMoneyRecords);
        }

        @Override
        public int getCount() {
            return kyMoneyRecords != null ? kyMoneyRecords.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            return position < getCount() && kyMoneyRecords != null ? kyMoneyRecords.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated without a parent, so the row layout's root layout params are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_income_record, null);
                holder = new ViewHolder();
                holder.findView(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hidden on every bind, because recycled rows reuse their holder and views.
            holder.tv_sum.setVisibility(View.GONE);
            if(kyMoneyRecords != null && position<kyMoneyRecords.size()){
                KYMoneyRecord kyMoneyRecord = kyMoneyRecords.get(position);
                if(kyMoneyRecord != null){
                    KYUtils.loadImage(context, kyMoneyRecord.getHeadImg(), holder.iv_head);
                    holder.tv_title.setText(kyMoneyRecord.getTitle());
                    holder.tv_desc.setText(kyMoneyRecord.getDesc());
                    // The amount is always shown as income, with a leading "+".
                    holder.tv_money.setText("+"+kyMoneyRecord.getMoney());//金额加+
                    holder.tv_time.setText(kyMoneyRecord.getTimeStr());//时间
                }
            }
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tv_sum;
        private RelativeLayout layout_desc;
        private KYRoundImageView iv_head;//显示用户头像
        private ImageView iv_img;//显示图片
        private TextView tv_title;
        private TextView tv_desc;//描述,“消费金额”等类似信息
        private TextView tv_money;//金额
        private TextView tv_time;//时间

        /**
         * Runs once per inflated row. The visibility set here lasts for every later reuse of that
         * row: the round head image is shown and iv_img is hidden.
         */
        private void findView(ViewHolder holder, View view) {
            holder.tv_sum = (TextView) view.findViewById(R.id.tv_sum);
            holder.layout_desc = (RelativeLayout) view.findViewById(R.id.layout_desc);
            holder.iv_head = (KYRoundImageView) view.findViewById(R.id.iv_head);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_head.setVisibility(View.VISIBLE);
        }
    }
}
