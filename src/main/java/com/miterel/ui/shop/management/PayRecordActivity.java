/*
 * Shows a paged list of money records fetched over the network under tag 277. Each request sends
 * lastTime, the time of the last record received, as a cursor, and a page shorter than pageSize
 * ends paging. The next page is requested by the footer "more" button or by the list coming to
 * rest with its last row on screen. Pull-to-refresh resets the cursor and sets isReflesh, so the
 * next response empties the adapter before its rows are appended. isLoading is shared by
 * requestData, bindData and the scroll listener, and blocks scroll loading while a request is out
 * or after the last page.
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

public class PayRecordActivity extends KYMenuActivity {

	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * A response with fewer records than this is taken as the last page.
	 */
	private int pageSize = 20;
	/**
	 * One past the last visible row, set in onScroll and compared with the list's count, which
	 * includes the footer view.
	 */
	private int lastItemCount;
	/**
	 * Cursor sent with every request: the time of the last record received, or 0 for the first
	 * page and after pull-to-refresh.
	 */
	private long lastTime = 0;
	/**
	 * True while a page is on its way and once the last page has arrived (a short page or a
	 * non-list response), which stops scroll-triggered loading. False while another full page may
	 * follow.
	 */
	private boolean isLoading = false;
	/**
	 * Set by pull-to-refresh so the next 277 response first empties the adapter; cleared in
	 * pushDataToAdapter.
	 */
	private boolean isReflesh = false;

	/**
	 * Passed unchanged with every request.
	 */
	private int dir = -1;

	/**
	 * Installed on the footer by bindData only after a full page, so a click asks for the page
	 * after lastTime.
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
			showLoadingFooterView();
			requestData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PayRecord_title);
		hideNextBtn();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(progressView);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setFooterDividersEnabled(true);
		// The first page is requested with lastTime still 0.
		showLoadingFooterView();
		requestData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				KYMoneyRecord kyMoneyRecord = (KYMoneyRecord) parent.getItemAtPosition(pos);
			}
		});

		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag and cursor are set before the request so its response both clears the
				// old rows and starts from the top.
				isReflesh = true;
				lastTime = 0;
				requestData();
			}
		});

		// 定义OnScrollListener监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Image requests pause while flinging and resume once the list stops.
					KYUtils.glidePauseRequests(PayRecordActivity.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(PayRecordActivity.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
				if (listView == null)
					return;

				// True only when the final row is on screen: e.g. 12 as first visible plus 9
				// visible is 21, which matches a count of 21.
				if (lastItemCount == listView.getCount()) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
						showLoadingFooterView();
						requestData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void requestData() {
		// Set before the request goes out so scroll events cannot start a second request until
		// bindData answers.
		isLoading = true;
		// 277 is the tag that bindData matches to recognise this response.
		new NetWorkTask().execute(PayRecordActivity.this, 277, pref.getUserUid(), pref.getShopId(), dir, lastTime, kyHandler);
	}

	/** 刷新Adapter数据 */
	public void pushDataToAdapter() {
		// Cleared first so later pages are appended instead of replacing the rows.
		isReflesh = false;
		// Empties the adapter and tells the list, as a refresh may bring back no new page.
		if (adapter.kyMoneyRecords != null && adapter.kyMoneyRecords.size() > 0) {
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
		return inflater.inflate(R.layout.activity_pay_record, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 277) {
			if (object != null && object instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<KYMoneyRecord> list = (List<KYMoneyRecord>) object;
				if (list != null) {
					int listsize = list.size();
					// On refresh the old rows stay on screen until the response arrives and are
					// removed only then.
					if (isReflesh) {
						pushDataToAdapter();
					}
					if (adapter != null && list.size() != 0) {
						// The last record's time becomes the cursor for the next request.
						lastTime = list.get(list.size()-1).getTime();
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}
					// E.g. 20 records show the "more" button and clear isLoading; 7 records show
					// "no more" and keep isLoading true.
					if (listsize < pageSize) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more), all_btnMoreOnClickListener);
					}
				}
			} else {
				// A null or non-list response is handled as the end of the data.
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// The refresh indicator is stopped on every 277 response, whatever it held.
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * The record list is created on the first addListData, so getCount is 0 until the first
	 * non-empty page.
	 */
	class MyAdapter extends BaseAdapter {
		private List<KYMoneyRecord> kyMoneyRecords;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void addListData(List<KYMoneyRecord> list) {
			if (kyMoneyRecords == null) {
				kyMoneyRecords = new ArrayList<KYMoneyRecord>();
			}
			kyMoneyRecords.addAll(list);
		}

		@Override
		public int getCount() {
			return kyMoneyRecords != null ? kyMoneyRecords.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			return (position < getCount() && kyMoneyRecords != null) ? kyMoneyRecords.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the holder is stored in the tag of a new view and reused from it
			// afterwards.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_income_record, null);
				holder = new ViewHolder();
				holder.findView(holder, v);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The sum field is hidden on every row, recycled or new.
			holder.tv_sum.setVisibility(View.GONE);
			if (kyMoneyRecords != null && position < kyMoneyRecords.size()) {
				KYMoneyRecord item = kyMoneyRecords.get(position);
				if (item != null) {
					KYUtils.loadImage(context, item.getIcon(), holder.iv_img);
					holder.tv_title.setText(item.getTitle());
					holder.tv_desc.setText(item.getDesc());
					// Concatenating with "" gives setText text whatever numeric type getMoney
					// returns.
					holder.tv_money.setText("" + item.getMoney());
					holder.tv_time.setText(item.getTimeStr());
				}
			}
			return v;
		}
	}

	/**
	 * Keeps each row's child views so getView looks them up once per inflated row.
	 */
	private class ViewHolder {
		private RelativeLayout layout_desc;
		private ImageView iv_img;
		private KYRoundImageView iv_head;
		private TextView tv_title;
		private TextView tv_desc;
		private TextView tv_money;
		private TextView tv_time;
		private TextView tv_sum;

		private void findView(ViewHolder holder, View v) {
			holder.tv_sum = (TextView) v.findViewById(R.id.tv_sum);
			holder.layout_desc = (RelativeLayout) v.findViewById(R.id.layout_desc);
			holder.iv_img = (ImageView) v.findViewById(R.id.iv_img);
			holder.iv_head = (KYRoundImageView) v.findViewById(R.id.iv_head);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) v.findViewById(R.id.tv_desc);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			// Rows here show the plain image and hide the round head image.
			holder.iv_head.setVisibility(View.GONE);
			holder.iv_img.setVisibility(View.VISIBLE);

		}
	}
}
