/*
 * Shows a paged, pull-to-refresh list loaded by request 280, using the time of the last loaded
 * item as the cursor. requestData sends pageSize and lastTime. bindData appends each page to
 * MyAdapter, moves lastTime to the last item's ct and decides from the page size whether more can
 * load. refreshList resets lastTime to 0 and sets isRefresh, so the next non-empty response
 * replaces the rows. MyScrollListener pauses Glide while flinging and asks for the next page when
 * scrolling stops at the bottom; item clicks and child results lead to group screens and a reload.
 */
package com.miterel.ui.shop.fanxian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.miterel.mode.KYFanxianRecord;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.shop.group.ChooseUpTimeActivity;
import com.miterel.ui.shop.group.GroupDetailActivity;
import com.miterel.ui.shop.group.StartGroupActivity;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class FanxianRecordActivity extends KYMenuActivity {

	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;
	private boolean isCanLoadMore = true;// 是否可以加载更多
	private boolean isRefresh = false;// 是否正在刷新页面
	private PullToRefreshListView listView;
	private int pageSize = 20;// 每页数据的条数
	private long lastTime = 0;// 最后一条数据的时间
	/**
	 * Position just past the last visible item, set by onScroll and compared with
	 * listView.getCount() to tell when the bottom is reached.
	 */
	private int lastItemCount;
	private MyAdapter adapter;
	private boolean isFirstPage = true;// 当前请求是否是第一页
	/**
	 * Sent with request 281 and used by showTipDialog to pick its message: 3 and 4 select the two
	 * PintuanListActivity tips.
	 */
	private int st;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.FanxianRecordActivity_title);
		hideNextBtn();

		findView();
		if (adapter == null) {
			// The second constructor argument is ignored by MyAdapter, so null is harmless here.
			adapter = new MyAdapter(this, null);
			listView.setAdapter(adapter);
		}

		// The footer shows the loading or "no more" state that bindData and refreshList set.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnRefreshListener(FanxianRecordActivity.this,
				new MyRefreshListener());
		requestData();
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.ic_empty_shop4, iv_emptyTip);
	}

	private final int requestCode_post = 100;
	private final int requestCode_up = 101;
	private final int requestCode_detail = 102;

	private void groupUp(int groupId) {
		startActivityForResult(new Intent(FanxianRecordActivity.this,
				ChooseUpTimeActivity.class).putExtra("groupId", groupId),
				requestCode_up);
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			KYShopGroup shopGroup = (KYShopGroup) parent
					.getItemAtPosition(position);
			startActivityForResult(
					new Intent(FanxianRecordActivity.this,
							GroupDetailActivity.class).putExtra("shopGroup",
							shopGroup), requestCode_detail);
		}

	}

	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			refreshList();
		}
	}

	class MyScrollListener implements AbsListView.OnScrollListener {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(FanxianRecordActivity.this).resumeRequests();
				break;
			// 当快速滑动时
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(FanxianRecordActivity.this).pauseRequests();
				break;
			}

			// Loads the next page only when scrolling has stopped, no refresh is running, the last
			// visible position equals the list count and the last page was full. For example, with
			// 21 rows counting the footer, onScroll sets 15 + 6 = 21, the counts match and a
			// request goes out.
			if (isRefresh
					|| listView == null
					|| lastItemCount != listView.getCount()
					|| scrollState != SCROLL_STATE_IDLE
					|| !isCanLoadMore){
				return;
			}
			showLoadingFooterView();
			requestData();
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Positions count the footer the same way getCount does, so the bottom check compares
			// like with like.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}

	}

	private void refreshList() {
		// Setting lastTime to 0 makes requestData treat the request as the first page, and
		// isRefresh makes bindData clear the adapter before adding the response.
		lastTime = 0l;
		isRefresh = true;
		showStatusFooterView("");
		requestData();
	}

	/**
	 * Only clears both adapter lists and ends the refresh state; bindData adds the new page right
	 * after this.
	 */
	public void pushDataToAdapter() {
		isRefresh = false;
		if (adapter != null && adapter.list != null && adapter.list.size() > 0) {
			adapter.list.clear();
		}
		if (adapter != null && adapter.listTest != null) {
			adapter.listTest.clear();
		}
	}

	/**
	 * Confirming sends request 281 for the given group with the current st.
	 */
	public void showTipDialog(final int goupId) {
		int tipId = 0;
		if (st == 3) {
			tipId = R.string.PintuanListActivity_dialog_tip1;
		} else if (st == 4) {
			tipId = R.string.PintuanListActivity_dialog_tip2;
		}
		new AlertDialog.Builder(FanxianRecordActivity.this)
				.setTitle(R.string.tip)
				.setMessage(tipId)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								requestData(goupId);
							}
						}).setNegativeButton(R.string.cancel, null).create()
				.show();
	}

	private void requestData() {
		// 判断是否是第一页
		if (lastTime == 0) {
			isFirstPage = true;
		} else {
			isFirstPage = false;
		}

		// The response comes back to bindData under tag 280, with pageSize as the limit and
		// lastTime as the cursor.
		new NetWorkTask().execute(this,
				280,
				pref.getUserUid(), pref.getShopId(), pageSize, lastTime, true,
				kyHandler);
	}

	public void post(View view) {
		startActivityForResult(new Intent(this, StartGroupActivity.class),
				requestCode_post);
	}
	
	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {
		public void onClick(View v) {
			
		}
	};

	private void requestData(final int groupId) {
		new NetWorkTask().execute(this,
				281, pref.getUserUid(),
				groupId, st, 0l, 0l, kyHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Any of the three child screens returning OK reloads the list from its first page.
		if (requestCode == requestCode_post || requestCode == requestCode_up
				|| requestCode == requestCode_detail) {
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
		return inflater.inflate(R.layout.activity_fanxian_record, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void bindData(int tag, Object object) {
		// The superclass handles the tag first; this class then handles only 280.
		super.bindData(tag, object);
		if (tag == 280) {
			if (object != null && object instanceof List) {
				List<KYShopGroup> list = (List<KYShopGroup>) object;
				// 判断list中是否有数据
				int listsize = list.size();
				if (listsize > 0) {
					// 获取最后一条数据的时间
					lastTime = list.get(list.size() - 1).getCt();
					// 判断是否是刷新，是则把原先的数据清空
					if (isRefresh)
						pushDataToAdapter();
					// 刷新数据
					if (adapter != null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}

					// 判断是否可以继续加载更多数据
					if (listsize < pageSize) {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more),
								btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
					// An empty later page keeps the rows already shown; only an empty first page
					// swaps in the empty tip.
					if (isFirstPage) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (isFirstPage) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			// Ends the pull-to-refresh indicator whatever the response was.
			if (listView != null)
				listView.onRefreshComplete();
		}
		// Message 5 goes to kyHandler after every tag, not only after 280.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * Row count and items come from listTest (KYShopGroup); the KYFanxianRecord list is only ever
	 * cleared.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		public List<KYShopGroup> listTest = new ArrayList<KYShopGroup>();
		public List<KYFanxianRecord> list = new ArrayList<KYFanxianRecord>();

		public MyAdapter(Context context, KYUserInfo personerInfo) {
			this.context = context;
		}

		/**
		 * Appends in response order with no duplicate check, so a repeated page shows twice.
		 */
		public void addListData(List<KYShopGroup> kyUserInfos) {
			for (int i = 0; i < kyUserInfos.size(); i++) {
				listTest.add(kyUserInfos.get(i));
			}
		}

		public int getCount() {
			return listTest != null ? listTest.size() : 0;
		}

		public Object getItem(int position) {
			// A position at or past the count returns null rather than throwing.
			return position < getCount() && listTest != null ? listTest
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new view is inflated only when there is none to reuse; its ViewHolder is stored in
			// the tag so reused views skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fanxian_record, null);

				holder = new ViewHolder();
				findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView iv_head;
			private TextView tv_name;
			private TextView tv_fanxianMoney;
			private TextView tv_time;
			private TextView tv_inviteFriend;
			private TextView tv_inviteSkill;
		}

		private void findView(ViewHolder viewHolder, View view) {
			viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_fanxianMoney = (TextView) view
					.findViewById(R.id.tv_fanxianMoney);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_inviteFriend = (TextView) view
					.findViewById(R.id.tv_inviteFriend);
			viewHolder.tv_inviteSkill = (TextView) view
					.findViewById(R.id.tv_inviteSkill);
		}
	}

}
