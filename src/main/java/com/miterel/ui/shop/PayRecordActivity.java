/*
 * Pages a list of money records from the network into a pull-to-refresh list. requestData starts a
 * request carrying the time of the last record already shown. bindData, under the same tag 277,
 * appends the page, moves that time cursor forward and decides from the page size whether more
 * pages exist. Stopping at the bottom of the list, or tapping the footer's more button, asks for
 * the next page, while pulling down resets the cursor to 0 and marks the answer to replace the
 * list. isLoading is the shared gate that keeps a second request from starting while one is
 * pending or after the last page.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYMoneyRecord;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class PayRecordActivity extends KYMenuActivity {
	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * A page shorter than this marks the end of the records: a page of 20 leaves paging open, a
	 * page of 7 closes it.
	 */
	private int pageSize = 20;
	/**
	 * Index just past the last visible row, counting the list's header and footer views, because
	 * it is compared with listView.getCount().
	 */
	private int lastItemCount;
	/**
	 * Becomes the time of the last record received, so each following request continues after that
	 * record; pull-to-refresh sets it back to 0.
	 */
	private long lastTime = 0;//时间戳，第一次传0
	/**
	 * True while a page is on its way or once the last page has arrived; the scroll listener then
	 * stops requesting more.
	 */
	private boolean isLoading = false;
	private boolean isReflesh = false;// 标识是否为下拉刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PayRecord_title);
		hideNextBtn();
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		listView.addFooterView(progressView);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setFooterDividersEnabled(true);
		// The first page is requested at once, with the loading footer already showing.
		showLoadingFooterView();
		requestData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KYMoneyRecord kyMoneyRecord = (KYMoneyRecord) parent.getItemAtPosition(position);
			}
		});
		// A refresh starts again from cursor 0; the old rows stay on screen until the answer
		// arrives and bindData clears them.
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isReflesh = true;
				lastTime = 0;
				requestData();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image requests are paused during a fling and resumed once scrolling comes to
				// rest.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 空闲状态
					KYUtils.glideResumeRequests(PayRecordActivity.this);
					break;
				case SCROLL_STATE_FLING:// 滚动状态
					KYUtils.glidePauseRequests(PayRecordActivity.this);
					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动

					break;
				}
				// Loads the next page only when the last row in view is the list's last row and
				// scrolling has stopped; for example, first visible row 12 with 10 rows visible
				// gives 12 + 10 = 22, which matches a count of 22.
				if (listView != null && lastItemCount == listView.getCount() && scrollState == SCROLL_STATE_IDLE) {
					if (isLoading) {
						// The end of the list has been reached, or a page is already on its way
					} else {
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
	
	/**
	 * isLoading is set before the task starts, so the scroll listener starts no second request
	 * until bindData clears it. The arguments go in this order: the activity, tag 277, the user
	 * id, the shop id, dir, the lastTime cursor and the handler. When the task is an AsyncTask it
	 * is started through the instrumentation wrapper.
	 */
	private void requestData(){
		isLoading = true;
		NetWorkTask task = new NetWorkTask();
		Object[] os = {this, 277, pref.getUserUid(), pref.getShopId(), dir, lastTime, kyHandler};
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}
	/**
	 * Never reassigned in this class, so every request sends -1.
	 */
	private int dir = -1;//获取方向
	/**
	 * 下拉刷新时清空已有数据
	 */
	public void pushDataToAdapter(){
		isReflesh = false;
		if(adapter.kyMoneyRecords != null && adapter.kyMoneyRecords.size() > 0){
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
		switch (tag) {
		case 277:
			if(object != null && object instanceof List){
				List<KYMoneyRecord> list = (List<KYMoneyRecord>)object;
				if(list == null){
					break;
				}
				int listsize = list.size();
				if(isReflesh){
					pushDataToAdapter();
				}
				// An empty page leaves lastTime unchanged; its size 0 is below pageSize, so paging
				// ends.
				if(adapter != null && list.size() != 0){
					lastTime = list.get(list.size() -1 ).getTime();
					adapter.addListData(list);
					adapter.notifyDataSetChanged();
				}
				// Compares the size of the page just received, not the adapter's total.
				if (listsize < pageSize)  {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				} else {
					isLoading = false;
					showStatusFooterView(getString(R.string.str_more), all_btnMoreOnClickListener);
				}
			}else{
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null){
				listView.onRefreshComplete();
			}
			break;
		}
	}
	
	/**
	 * 更多的点击事件逻辑
	 */
	KYMenuActivity.BtnMoreOnClickListener all_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			showLoadingFooterView();
			requestData();
		}
	};

	/**
	 * Holds every loaded record in one list that grows with each page; the list is created on the
	 * first addListData, and until then getCount reports 0.
	 */
	class MyAdapter extends BaseAdapter {

		private List<KYMoneyRecord> kyMoneyRecords;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Appends to the existing rows; clearing for a refresh is left to pushDataToAdapter.
		 */
		public void addListData(List<KYMoneyRecord> kyMoneyRecords) {
			if (this.kyMoneyRecords == null) {
				this.kyMoneyRecords = new ArrayList<KYMoneyRecord>();
			}
			this.kyMoneyRecords.addAll(kyMoneyRecords);
		}

		@Override
		public int getCount() {
			return kyMoneyRecords == null ? 0 : kyMoneyRecords.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions give null instead of throwing.
			return position < this.getCount() && kyMoneyRecords != null ? kyMoneyRecords.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views are looked up once, and later
			// calls reuse the holder stored in the view's tag.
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
			// The sum view is hidden on every bind, recycled rows included.
			viewHolder.tv_sum.setVisibility(View.GONE);
			if(kyMoneyRecords != null && position < kyMoneyRecords.size()){
				KYMoneyRecord kyMoneyRecord = kyMoneyRecords.get(position);
				if(kyMoneyRecord != null){
					KYUtils.loadImage(context,kyMoneyRecord.getHeadImg(), viewHolder.iv_img);
					viewHolder.tv_title.setText(kyMoneyRecord.getTitle());
					viewHolder.tv_desc.setText(kyMoneyRecord.getDesc());
					// Concatenating with an empty string turns the money value into its text form.
					viewHolder.tv_money.setText("" + kyMoneyRecord.getMoney());
					viewHolder.tv_time.setText(kyMoneyRecord.getTimeStr());
				}
			}
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView tv_sum;
		private RelativeLayout layout_desc;
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_desc;
		private TextView tv_money;
		private TextView tv_time;

		/**
		 * Fills the holder passed in, which its one caller passes as the holder itself. Also sets
		 * the row's fixed visibility once per inflated row: the head layout hidden and the image
		 * shown.
		 */
		private void findView(ViewHolder viewHolder, View view) {
			viewHolder.tv_sum = (TextView) view.findViewById(R.id.tv_sum);
			viewHolder.layout_desc = (RelativeLayout) view
					.findViewById(R.id.layout_desc);
			viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.findViewById(R.id.layout_head).setVisibility(View.GONE);
			viewHolder.iv_img.setVisibility(View.VISIBLE);
		}
	}
}
