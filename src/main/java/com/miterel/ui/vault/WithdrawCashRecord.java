/*
 * Shows the user's withdrawal history as a paged list that loads more by pull-to-refresh, by
 * scrolling to the bottom or by a "more" footer button. Every load goes through requestData, which
 * marks a load in progress and starts a NetWorkTask with request tag 82. The result comes back
 * through bindData, which appends it to the adapter, sets the footer and the empty view, and moves
 * the eDate cursor to the date of the last record received. isLoading is the shared gate: it is
 * set when a request starts and cleared only when a full page arrives, so a short page stops
 * further scroll and button loads.
 */
package com.miterel.ui.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYRecord;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请提现的历史记录
 */
public class WithdrawCashRecord extends KYMenuActivity {
    private PullToRefreshListView listView;
    private MyAdapter adapter;

    /**
     * Page size sent with each request; a response with fewer records than this is taken as the
     * last page.
     */
    private int pageSize = 20;
    /**
     * Paging cursor sent with every request: 0 asks for the first page, and afterwards it holds
     * the date of the last record shown so the next request continues from there.
     */
    private long eDate = 0;

    /**
     * True while a request is outstanding and also after the last page has arrived; the scroll
     * trigger and the more button check it, but pull-to-refresh does not.
     */
    private boolean isLoading = false;
    /**
     * When true, the next result replaces the adapter's rows instead of being appended; it starts
     * true for the first load.
     */
    private boolean isRefresh = true;
    /**
     * Starts as the same ArrayList the adapter shows; bindData later reassigns this field to each
     * received page, while the adapter keeps its own reference to the original list.
     */
    private List<KYRecord> list = new ArrayList<KYRecord>();

    private LinearLayout layout_top;
    private LinearLayout layout_emptyTip;

    /**
     * Taken from the intent extra; when true, requests carry the stored shop id instead of 0.
     */
    private boolean isFromShop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.WithdrawCashRecord_title);
        hideNextBtn();

        isFromShop = getIntent().getBooleanExtra("isFromShop", false);

        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.addFooterView(progressView);

        if (adapter == null) {
            adapter = new MyAdapter(WithdrawCashRecord.this, list);
            listView.setAdapter(adapter);
        }
        listView.setFooterDividersEnabled(true);

        // First page: eDate is 0 and isRefresh is true.
        requestData();

        listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor and setting isRefresh make the response replace the list
                // with a fresh first page.
                isRefresh = true;
                eDate = 0;
                requestData();
            }

        });

        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads are paused while the list flings and resumed once it stops.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(WithdrawCashRecord.this).resumeRequests();
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(WithdrawCashRecord.this).pauseRequests();
                        break;
                    default:
                        break;
                }
                // 滚动到底部且停止时加载下一页
                if (listView != null && lastItemCount == listView.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        requestData();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded on every scroll so that onScrollStateChanged can tell when the end of
                // the list is visible.
                lastItemCount = firstVisibleItem + visibleItemCount;

            }
        });
    }

    private int lastItemCount;

    /**
     * Arguments go in the order user id, cursor, page size, shop id, then the handler that
     * delivers the result; shopId stays 0 unless the screen was opened with isFromShop.
     */
    private void requestData() {
        int shopId = 0;
        if (isFromShop)
            shopId = pref.getShopId();
        isLoading = true;
        new NetWorkTask().execute(this, 82, pref.getUserUid(), eDate, pageSize, shopId,
                kyHandler);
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
        return inflater.inflate(R.layout.activity_withdraw_cash_record, null);
    }

    /**
     * Clears the adapter's rows so a refreshed page replaces them, and clears isRefresh so later
     * pages are appended.
     */
    public void pushDataToAdapter() {
        isRefresh = false;
        if (adapter.list != null && adapter.list.size() > 0)
            adapter.list.clear();
    }

    @Override
    public void bindData(int tag, Object object) {
        if (tag == 82) {
            if (object != null && object instanceof List<?>) {
                list = (List<KYRecord>) object;
                if (list != null) {
                    int listsize = list.size();
                    if (isRefresh)
                        pushDataToAdapter();
                    if (adapter != null) {
                        adapter.addListData(list);
                        adapter.notifyDataSetChanged();
                    }
                    // Example with pageSize 20 and 45 records: the first two pages of 20 leave
                    // isLoading false with the more button; the third page of 5 sets isLoading
                    // true and shows the no-more footer.
                    if (listsize < pageSize) {
                        isLoading = true;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isLoading = false;
                        showStatusFooterView(getString(R.string.str_more_content), all_btnMoreOnClickListener);
                    }

                    // eDate still holds the cursor used for this request, since it is updated only
                    // below, so 0 here means the first page came back empty.
                    if (eDate == 0 && listsize == 0) {
                        layout_top.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        layout_emptyTip.setVisibility(View.VISIBLE);
                    } else {
                        layout_emptyTip.setVisibility(View.GONE);
                        layout_top.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    // Advances the cursor to the last record's date; an empty page leaves it
                    // unchanged.
                    if (listsize > 0)
                        eDate = list.get(listsize - 1).getDate();
                } else {
                    isLoading = true;
                    showStatusFooterView(getString(R.string.str_not_more_content));

                    if (eDate == 0) {
                        layout_top.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        layout_emptyTip.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A null or non-list result is treated as the end of the data, and the empty view
                // is shown only if this was the first page.
                isLoading = true;
                showStatusFooterView(getString(R.string.str_not_more_content));

                if (eDate == 0) {
                    layout_top.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    layout_emptyTip.setVisibility(View.VISIBLE);
                }
            }

            // Ends the pull-to-refresh indicator whatever the result was.
            if (listView != null)
                listView.onRefreshComplete();
        }
    }

    /**
     * More button: it does nothing while a load is in progress, and otherwise shows the loading
     * footer before requesting the next page.
     */
    KYMenuActivity.BtnMoreOnClickListener all_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {

        @Override
        public void onClick(View v) {
            if (isLoading)
                return;
            showLoadingFooterView();
            requestData();
        }
    };

    /**
     * Adapter over a list it holds by reference; addListData appends to that same list and
     * getCount reads its size.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public List<KYRecord> list;

        public MyAdapter(Context context, List<KYRecord> list) {
            this.context = context;
            this.list = list;
        }

        public void addListData(List<KYRecord> addList) {
            list.addAll(addList);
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are looked up once per inflated row and kept in a ViewHolder tag; tv_fee
            // is made visible only at inflation, and reused rows keep that state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_withdraw_cash_record, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                viewHolder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

                viewHolder.tv_fee.setVisibility(View.VISIBLE);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            KYRecord kyRecord = list.get(position);
            // The date goes through KYUtils.parseToMyDate, and the amount and fee are formatted
            // with KYUtils.numberFormat followed by the yuan string.
            viewHolder.tv_date.setText(KYUtils.parseToMyDate(kyRecord.getDate()));
            viewHolder.tv_money.setText(KYUtils.numberFormat.format(kyRecord.getAmount()) + getString(R.string.yuan));
            viewHolder.tv_fee.setText(KYUtils.numberFormat.format(kyRecord.getFee()) + getString(R.string.yuan));

            String statusStr;
            // Statuses 0 and 1 have their own strings, while 3 and any other value show
            // withdrawStatus2.
            switch (kyRecord.getStatus()) {
                case 0:
                    statusStr = context.getString(R.string.withdrawStatus0);
                    break;
                case 1:
                    statusStr = context.getString(R.string.withdrawStatus1);
                    break;
                case 3:
                default:
                    statusStr = context.getString(R.string.withdrawStatus2);
                    break;

            }
            viewHolder.tv_state.setText(statusStr);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_date;
            private TextView tv_money;
            private TextView tv_fee;
            private TextView tv_state;
        }

    }

}
