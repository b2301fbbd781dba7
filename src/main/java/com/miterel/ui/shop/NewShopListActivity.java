/*
 * Shows a paged list of shops fetched through NetWorkTask request 306, and opens a shop's details
 * when a row is tapped. onCreate binds the list to MyAdapter, adds the progress footer and the
 * click, scroll and refresh listeners, then requests offset 0. Replies arrive in bindData, which
 * appends non-empty pages, replaces the rows after a pull-to-refresh, and opens or closes further
 * loading through isCanLoadMore and the footer text. MyScrollListener advances pageNumber before
 * each request, while MyRefreshListener resets it through refreshList. isRefresh keeps scroll
 * loads off until a refreshed page lands.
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
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class NewShopListActivity extends KYMenuActivity {

	private PullToRefreshListView listView;
	/**
	 * False while a page is on its way, and after a short, empty or failed page.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * One past the last visible row index, set by onScroll and compared with the list's count to
	 * see whether the end is on screen.
	 */
	private int lastItemCount;
	/**
	 * True from a pull-to-refresh until a non-empty reply clears it through pushDataToAdapter.
	 * While it is true, scroll loads are blocked and the next non-empty page replaces the rows.
	 */
	private boolean isRefresh = false;
	/**
	 * Index of the last page requested. The scroll listener advances it before the request is
	 * sent, so that request's offset is pageNumber * pageSize.
	 */
	private int pageNumber;
	private int pageSize = 10;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.NewShopListActivity_title);
		hideNextBtn();

		findView();	
		if (null == adapter) {
			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);
		}
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		
		// Asks for the first page at offset 0 while pageNumber is still 0.
		requestDataList(0);
	}
	
	private void findView() {

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		
	}
	
	/**
	 * Restarts paging from offset 0 and blanks the footer text; the old rows stay visible until a
	 * non-empty reply clears them.
	 */
	private void refreshList() {

		pageNumber = 0;
		isRefresh = true;
		showStatusFooterView("");
		requestDataList(0);
	}
	
	/**
	 * Clears the adapter's rows in place and ends refresh mode. It is called only for a non-empty
	 * reply, so an empty refresh leaves the old rows on screen.
	 */
	public void pushDataToAdapter() {

		isRefresh = false;
		if (null != adapter && null != adapter.list && adapter.list.size() > 0) {
			adapter.list.clear();
		}
	}
	
	/**
	 * In this argument list pageSize comes before the row offset.
	 */
	private void requestDataList(int number) {
		new NetWorkTask().execute(this, 306,
				pref.getUserUid(), pageSize, number, kyHandler);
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
		return inflater.inflate(R.layout.activity_good_service, null);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		// The base class sees every result before the tag is checked here.
		super.bindData(tag, object);
		if (tag == 306) {
			if (object != null && object instanceof List<?>) {
				List<KYShopInfo> list = (List<KYShopInfo>) object;
				int listsize = list.size();
				// An empty page leaves the rows, pageNumber and isRefresh untouched and only
				// closes loading.
				if (listsize > 0) {
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (adapter != null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}
					// Example with pageSize 10: a page of 7 shops ends loading and shows the
					// no-more footer, while a page of 10 reopens scroll loading and shows the more
					// footer.
					if (listsize < pageSize) {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more),
								btnMoreOnClickListener);
					}

					// The list is made visible only once a page with at least one shop has
					// arrived.
					listView.setVisibility(View.VISIBLE);

				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Runs after every 306 reply, including empty or non-list ones, so the pull header
			// does not stay open.
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
		
		// Sent for every tag, not just 306, after both the base class and this method have handled
		// the result.
		kyHandler.sendEmptyMessage(5);

	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Starts empty and is never null, so getCount needs no null check; getItem throws for
		 * positions past the end.
		 */
		public List<KYShopInfo> list = new ArrayList<KYShopInfo>();

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Appends in order; the caller must call notifyDataSetChanged afterwards.
		 */
		public void addListData(List<KYShopInfo> kyShopInfos) {
			for (int i = 0; i < kyShopInfos.size(); i++) {
				list.add(kyShopInfos.get(i));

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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shop_and_service_tab1, null);
				holder = new ViewHolder();
				holder.findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			KYShopInfo shopInfo = list.get(position);
			if (null != shopInfo) {
				KYUtils.loadImage(context, shopInfo.getLogo().getS(), holder.iv_logo);
				holder.tv_shopName.setText(shopInfo.getShopName());
				holder.tv_sellCnt.setText(shopInfo.getSellCnt()+getString(R.string.ShopAndServiceActivity_item3));
				// The distance is shown exactly as getDist2 returns it, with no rounding or
				// minimum.
				holder.tv_distance.setText(shopInfo.getDist2()+"km");
				// All three tag icons are hidden first because recycled rows keep the visibility
				// from the shop they showed before; iv_tag3 is never shown again.
				holder.iv_tag1.setVisibility(View.GONE);
				holder.iv_tag2.setVisibility(View.GONE);
				holder.iv_tag3.setVisibility(View.GONE);
				
				// Shops with a coupon or a group deal show the middle star row with their tag
				// icons; other shops show the bottom star row. Example: a group-only shop gets the
				// middle row with iv_tag1 visible and iv_tag2 hidden.
				if (shopInfo.isHasCoupon() || shopInfo.isHasGroup()) {
					holder.layout_judgeCenter.setVisibility(View.VISIBLE);
					holder.layout_judgeBottom.setVisibility(View.GONE);
					if (shopInfo.isHasGroup()) {
						holder.iv_tag1.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context, R.drawable.ic_shop_has_group, holder.iv_tag1);
					}
					if (shopInfo.isHasCoupon()) {
						holder.iv_tag2.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context, R.drawable.ic_shop_has_coupon, holder.iv_tag2);
					}
					
					KYUtils.setRep2(shopInfo.getScore(), holder.iv_judge_star1, holder.iv_judge_star2, holder.iv_judge_star3, holder.iv_judge_star4, holder.iv_judge_star5, context);
				} else {
					holder.layout_judgeCenter.setVisibility(View.GONE);
					holder.layout_judgeBottom.setVisibility(View.VISIBLE);
					KYUtils.setRep2(shopInfo.getScore(), holder.iv_judge_star6, holder.iv_judge_star7, holder.iv_judge_star8, holder.iv_judge_star9, holder.iv_judge_star10, context);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			private ImageView iv_logo,iv_tag1,iv_tag2,iv_tag3,iv_judge_star1,iv_judge_star2,iv_judge_star3,iv_judge_star4,
								iv_judge_star5,iv_judge_star6,iv_judge_star7,iv_judge_star8,iv_judge_star9,iv_judge_star10,iv_distance;
			
			private TextView tv_shopName,tv_sellCnt,tv_distance;
			private LinearLayout layout_judgeCenter,layout_judgeBottom;

			/**
			 * Takes the holder as a parameter but is called on that same holder, so both names
			 * refer to one object.
			 */
			private void findView(View view, ViewHolder holder) {

				holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
				
				holder.iv_tag1 = (ImageView) view.findViewById(R.id.iv_tag1);
				holder.iv_tag2 = (ImageView) view.findViewById(R.id.iv_tag2);
				holder.iv_tag3 = (ImageView) view.findViewById(R.id.iv_tag3);
				
				holder.iv_judge_star1 = (ImageView) view.findViewById(R.id.iv_judge_star1);
				holder.iv_judge_star2 = (ImageView) view.findViewById(R.id.iv_judge_star2);
				holder.iv_judge_star3 = (ImageView) view.findViewById(R.id.iv_judge_star3);
				holder.iv_judge_star4 = (ImageView) view.findViewById(R.id.iv_judge_star4);
				holder.iv_judge_star5 = (ImageView) view.findViewById(R.id.iv_judge_star5);
				
				holder.iv_judge_star6 = (ImageView) view.findViewById(R.id.iv_judge_star6);
				holder.iv_judge_star7 = (ImageView) view.findViewById(R.id.iv_judge_star7);
				holder.iv_judge_star8 = (ImageView) view.findViewById(R.id.iv_judge_star8);
				holder.iv_judge_star9 = (ImageView) view.findViewById(R.id.iv_judge_star9);
				holder.iv_judge_star10 = (ImageView) view.findViewById(R.id.iv_judge_star10);
				
				holder.iv_distance = (ImageView) view.findViewById(R.id.iv_distance);
				
				holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				holder.tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
				holder.tv_sellCnt = (TextView) view.findViewById(R.id.tv_sellCnt);
				
				holder.layout_judgeCenter = (LinearLayout) view.findViewById(R.id.layout_judgeCenter);
				holder.layout_judgeBottom = (LinearLayout) view.findViewById(R.id.layout_judgeBottom);
			}
		}
	}
	
	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			KYShopInfo shopInfo = (KYShopInfo) parent.getItemAtPosition(position);
			// 头部或底部视图没有数据
			if (null == shopInfo) {
				return;
			}
			startActivity(new Intent(NewShopListActivity.this,
					MerchantsDetails.class).putExtra("shopId",
					shopInfo.getShopId()));
		}
	}
	
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener{

		@Override
		public void onRefresh() {
			refreshList();
		}
		
	}
	
	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // The view is not
				// scrolling
				Glide.with(NewShopListActivity.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // User is fling the
				// list
				Glide.with(NewShopListActivity.this).pauseRequests();
				break;
			}

			// Loads the next page only when no refresh is pending, loading is open and the scroll
			// rests with the last row visible. pageNumber is raised first, so from 0 the first
			// scroll load asks for offset 10 and the next for 20.
			if (!isRefresh
					&& null != listView
					&& lastItemCount == listView.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& isCanLoadMore) {

				// Closed before the request so repeated idle events cannot send the same page
				// twice; bindData reopens it only after a full page.
				isCanLoadMore = false;
				showLoadingFooterView();
				pageNumber = pageNumber + 1;
				int number = pageNumber * pageSize;
				requestDataList(number);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Example: 8 rows visible from index 12 give 20.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * Passed along with the more footer. Its onClick is empty, so further pages come only from
	 * scrolling to the end.
	 */
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};
}
