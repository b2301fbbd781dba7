/*
 * Shows a paged recharge history list with pull-to-refresh and load-more. requestData sends the
 * user id, the eDate cursor, pageSize and a shop id. bindData appends each returned page to the
 * adapter, moves eDate to the last record's date and uses the page size to decide whether more can
 * load. The next page loads when the list is scrolled to its end and comes to rest, or when the
 * footer's more button is pressed. isLoading stops a second request while one is pending. A
 * pull-down refresh resets eDate to 0 and sets isRefresh, so the next result replaces the rows
 * instead of adding to them.
 */
package com.miterel.ui.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
 * 充值记录
 * 
 */
public class RechargeRecord extends KYMenuActivity {
	private int pageSize = 20;
	/**
	 * Paging cursor. 0 asks for the first page; afterwards it holds the date of the last record
	 * received. For example, a page ending with a record dated D makes the next request send D.
	 */
	private long eDate = 0;
	/**
	 * Here true means no further pages or a request pending. It is set when a request starts and
	 * when a page returns fewer than pageSize records (e.g. 12 < 20) or the result is not a list,
	 * and it blocks scroll-triggered loads.
	 */
	private boolean isLoading = false;
	/**
	 * Set only by pull-to-refresh. It tells bindData to clear the adapter before adding the new
	 * page.
	 */
	private boolean isRefresh = false;
	/**
	 * Starts as the same ArrayList the adapter holds. bindData later points this field at each
	 * returned page, while the adapter keeps its own list.
	 */
	private List<KYRecord> list = new ArrayList<KYRecord>();
	private MyAdapter adapter;
	/**
	 * Position just past the last visible row. onScroll updates it, and onScrollStateChanged
	 * compares it with getCount to detect the end of the list.
	 */
	private int lastItemCount;
	
	private LinearLayout layout_top;
	private LinearLayout layout_emptyTip;
	private PullToRefreshListView listView;

	/**
	 * When true, requests carry the shop id from pref; otherwise shopId 0 is sent.
	 */
	private boolean isFromShop = false;
	
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);

		setTopTitle(R.string.RechargeRecord_title);
		hideNextBtn();
		isFromShop = getIntent().getBooleanExtra("isFromShop", false);
		layout_top = (LinearLayout) findViewById(R.id.layout_top);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView);
		if (adapter == null) {
			adapter = new MyAdapter(this, list);
			listView.setAdapter(adapter);
		}

		listView.setFooterDividersEnabled(true);

		requestData();

		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				eDate = 0;
				requestData();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Glide.with(RechargeRecord.this).resumeRequests();
					break;
				// 正在滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				// 手指抬起，滚动开始时（甩动）
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Image loads pause during a fling and resume only on idle; touch scrolling
					// leaves them as they are.
					Glide.with(RechargeRecord.this).pauseRequests();
					break;
				}

				// 当停止滑动且为末行时
				if (null != RechargeRecord.this.listView && RechargeRecord.this.lastItemCount == RechargeRecord.this.listView.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					// 还有更多数据时加载下一页
					if (!isLoading) {
						// Reached only when the last visible position equals the item count and
						// scrolling has stopped. isLoading prevents a duplicate request while one
						// is in flight or after the last page.
						requestData();
					}
				}
			}

			// 这个方法是滚动过程中会被调用，firstVisibleItem是判断最顶部的ListItem是第几个
			// visibleItemCount是现在屏幕的List中Item（Item可能是部分显示）的总数
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一个可见item的位置
				RechargeRecord.this.lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
			// The footer's more button loads the next page using the current eDate cursor.
			showLoadingFooterView();
			requestData();
		}
	};

	private void requestData() {
		int shopId = 0;
		if(isFromShop)
		{
			shopId = pref.getShopId();
		}
		// Set before sending so that scroll events arriving before the answer do not start another
		// request. bindData clears it only when a full page came back.
		isLoading = true;
		showLoadingFooterView();
		int tag = 81;
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, tag, pref.getUserUid(), eDate, pageSize, shopId, kyHandler);
	}

	/**
	 * Adapter over KYRecord rows that reuses views through ViewHolder. Each row shows the
	 * formatted date, the amount with a yuan suffix and a status text.
	 */
	class MyAdapter extends BaseAdapter {
		public List<KYRecord> list;
		private Context context;

		public MyAdapter(Context context, List<KYRecord> list) {
			this.context = context;
			this.list = list;
		}

		public void addListData(List<KYRecord> addList) {
			this.list.addAll(addList);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_withdraw_cash_record, null);

				holder = new ViewHolder();
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			KYRecord kyRecord = list.get(position);
			holder.tv_date.setText(KYUtils.parseToMyDate(kyRecord.getDate()));
			holder.tv_money.setText(KYUtils.numberFormat.format(kyRecord.getAmount())+getString(R.string.yuan));
			
			String statusStr = null;
			// Status 1 gets rechargeStatus1; 0 and every other value fall back to rechargeStatus0.
			switch (kyRecord.getStatus()) {
			case 0:
				statusStr = context.getString(R.string.rechargeStatus0);
				break;
			case 1:
				statusStr = context.getString(R.string.rechargeStatus1);
				break;
			default:
				statusStr = context.getString(R.string.rechargeStatus0);
				break;
			}
			holder.tv_state.setText(statusStr);

			return convertView;
		}

		class ViewHolder {
			private TextView tv_date;
			private TextView tv_money;
			private TextView tv_state;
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
		return inflater.inflate(R.layout.activity_recharge_record, null);
	}
	
	/**
	 * Clears the adapter's list in place and drops the refresh flag. It runs before the refreshed
	 * first page is added, so the old rows disappear.
	 */
	public void pushDataToAdapter() {
		isRefresh = false;
		if (adapter.list != null && adapter.list.size() > 0) {
			adapter.list.clear();
		}
	}
	

	@Override
	public void bindData(int tag, Object obj) {
		if(tag == 81)
		{
			if (obj != null && obj instanceof List) {
				// Replaces the field with this page only; the rows the adapter shows are kept in
				// adapter.list.
				list = (List<KYRecord>) obj;
				if (list != null) {
					int listsize = list.size();
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (adapter != null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}
					// A short page, such as 12 of 20, means the end was reached: isLoading stays
					// true and the footer shows no more content. A full page of 20 re-enables
					// loading and shows the more button.
					if (listsize < pageSize) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more_content), all_btnMoreOnClickListener);
					}
					// eDate is still 0 only for the first page or a refresh. An empty answer at
					// that point hides the header and list and shows the empty tip.
					if (eDate == 0 && listsize == 0) {
						layout_top.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					} else {
						layout_emptyTip.setVisibility(View.GONE);
						layout_top.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
					}
					if (listsize > 0) {
						// The cursor moves after the empty check, so that check still sees the old
						// value.
						eDate = list.get(listsize - 1).getDate();
					}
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
				// A non-list answer ends paging the same way a short page does, and shows the
				// empty tip only on the first page.
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));

				if (eDate == 0) {
					layout_top.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			if (listView != null) {
				// Ends the pull-to-refresh indicator for every tag 81 answer, including failed
				// ones.
				listView.onRefreshComplete();
			}
		}
	}
}
