/*
 * Shows a paged list of money records for the current user's shop, requested under code 277 and
 * appended to an adapter as pages arrive. Paging uses lastTime, the time of the last record
 * received. A pull-to-refresh resets it to 0 and sets isReflesh, so bindData clears the old rows
 * before adding new ones. The next page is requested when the list stops scrolling with its last
 * row visible, or when the footer "more" button is tapped.
 */
package com.miterel.ui.shop;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYMoneyRecord;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class IncomeRecordActivity extends KYMenuActivity {
	private PullToRefreshListView listView;
	private MyAdapter adapter;// 数据适配器
	/**
	 * A result shorter than this is taken as the last page; the size itself is not sent with the
	 * request.
	 */
	private int pageSize = 20;// 每页数据大小
	/**
	 * Paging cursor sent with each request; 0 asks for the first page.
	 */
	private long lastTime = 0;
	/**
	 * Index one past the last visible row, updated on every scroll and compared with the list
	 * count to detect the bottom.
	 */
	private int lastItemCount;
	/**
	 * Also left true once no more data remains or a request fails, which blocks scroll and button
	 * paging.
	 */
	private boolean isLoading = false;// 数据是否正在加载中
	private boolean isReflesh = false;// 是否是刷新事件
	// 底部“更多”按钮的点击事件，加载下一页
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			if (isLoading) {
				return;
			}
			showLoadingFooterView();
			requestData();
		}
	};
	private int dir = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.IncomeRecord_title);
		hideNextBtn();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Added before setAdapter, which older ListView versions require for footer views.
		listView.addFooterView(progressView);

		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		requestData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KYMoneyRecord kyMoneyRecord = (KYMoneyRecord) parent
						.getItemAtPosition(position);
			}
		});
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The old rows stay visible until the result arrives, because bindData empties the
				// adapter only then.
				isReflesh = true;
				lastTime = 0;
				requestData();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused during a fling and resumed once scrolling stops; touch
				// scrolling leaves it as it is.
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
				// 判断是否滚到最后一行
				if (listView != null
						&& lastItemCount == listView.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !isLoading) {
					// Fires only when idle with the last row visible; e.g. firstVisibleItem 10
					// plus 11 visible rows gives lastItemCount 21, which matches a count of 21.
					showLoadingFooterView();
					requestData();

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Sends the user id, shop id, dir and the current lastTime cursor; bindData handles results
	 * for code 277.
	 */
	private void requestData() {
		isLoading = true;
		NetWorkTask timeLineTask = new NetWorkTask();
		Object[] params = { this, 277, pref.getUserUid(), pref.getShopId(),
				dir, lastTime, kyHandler };
		if (!(timeLineTask instanceof AsyncTask)) {
			timeLineTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) timeLineTask, params);
		}
	}

	/**
	 * 清空适配器中的数据
	 */
	public void pushDataToAdapter() {
		// The flag is cleared even when there is nothing to remove, so only the first result after
		// a refresh empties the list.
		isReflesh = false;
		if (adapter.kyMoneyRecords != null && adapter.kyMoneyRecords.size() > 0) {
			adapter.kyMoneyRecords.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The record list is created on the first addListData call, so it stays null until the first
	 * nonempty page; the null checks below cover that case.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<KYMoneyRecord> kyMoneyRecords;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void addListData(List<KYMoneyRecord> kyMoneyRecordList) {
			if (kyMoneyRecords == null) {
				kyMoneyRecords = new ArrayList<KYMoneyRecord>();
			}
			// Appends without removing duplicates; the caller must call notifyDataSetChanged
			// afterwards, as bindData does.
			kyMoneyRecords.addAll(kyMoneyRecordList);
		}
		@Override
		public int getCount() {
			return kyMoneyRecords != null ? kyMoneyRecords.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (position < getCount() && kyMoneyRecords != null) ? kyMoneyRecords
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no convertView is given, and its ViewHolder is kept in
			// the tag so recycled rows skip the lookups.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_income_record, null);
				viewHolder = new ViewHolder();

				viewHolder.findView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_sum.setVisibility(View.GONE);
			if (kyMoneyRecords != null && position < kyMoneyRecords.size()) {
				KYMoneyRecord kyMoneyRecord = kyMoneyRecords.get(position);
				if (kyMoneyRecord != null) {
					KYUtils.loadImage(context, kyMoneyRecord.getHeadImg(),
							viewHolder.iv_head);
					viewHolder.tv_title.setText(kyMoneyRecord.getTitle());
					viewHolder.tv_desc.setText(kyMoneyRecord.getDesc());
					viewHolder.tv_money.setText(kyMoneyRecord.getMoney()+"");
					viewHolder.tv_time.setText(kyMoneyRecord.getTimeStr());
				}
			}
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView tv_sum;
		private RelativeLayout layout_desc;
		private KYRoundImageView iv_head;
		private TextView tv_title;
		private TextView tv_desc;
		private TextView tv_money;
		private TextView tv_time;

		/**
		 * Runs once per inflated row: it binds the views, hides the image and shows the head
		 * section.
		 */
		private void findView(ViewHolder viewHolder, View convertView) {
			viewHolder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
			viewHolder.layout_desc = (RelativeLayout) convertView
					.findViewById(R.id.layout_desc);
			viewHolder.iv_head = (KYRoundImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.findViewById(R.id.iv_img).setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_head).setVisibility(
					View.VISIBLE);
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
		View v = inflater.inflate(R.layout.activity_income_record, null);
		return v;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int requestCode, Object result) {
		// Results for any other code are ignored, and the refresh state is not ended for them.
		if (requestCode == 277) {
			if (result != null && result instanceof List<?>) {
				List<KYMoneyRecord> kyMoneyRecordList = (List<KYMoneyRecord>) result;
				if (kyMoneyRecordList != null) {
					int listsize = kyMoneyRecordList.size();
					// 如果为刷新事件，则请求数据前需先将listView的数据清空
					if (isReflesh) {
						pushDataToAdapter();
					}
					if (adapter != null
							&& kyMoneyRecordList.size() != 0) {
						// The cursor moves to the last record's time, so the next request
						// continues after it; an empty page leaves the cursor unchanged.
						lastTime = kyMoneyRecordList.get(
								kyMoneyRecordList.size() - 1).getTime();
						adapter.addListData(kyMoneyRecordList);
						adapter.notifyDataSetChanged();
					}
					if (listsize < pageSize) {// 如果没有更多数据
						// e.g. 12 records against a page size of 20 end paging until a refresh.
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						// A full page of 20 enables paging again and shows the "more" button.
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more),
								all_btnMoreOnClickListener);
					}
				}
			} else {
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				// 加载完毕，结束刷新状态
				listView.onRefreshComplete();
			}
		}
	}
}
