/*
 * Lists the coupons that request 292 returns for the current shop, in a pull-to-refresh list that
 * loads further pages. requestUrl sends the user, the shop and the eTime cursor. bindData appends
 * each page to the adapter and keeps the last item's end time as the cursor for the next page.
 * Pull-to-refresh resets the cursor to 0 and sets isreflesh, so the next result clears the old
 * rows first. Scrolling to the end and stopping loads the next page. Each row's receive button
 * sends request 294 for that row's cid.
 */
package com.miterel.ui.coupons;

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
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYCoupons;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 满减优惠券
 */
public class CouponsMinCost extends KYMenuActivity {

	private PullToRefreshListView listView;
	/**
	 * True while a page is loading or when the last page came back empty; while it is true,
	 * scrolling to the end does not start a new load.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh; bindData reads it to clear the old rows before adding the new page,
	 * and pushDataToAdapter resets it.
	 */
	boolean isreflesh = false;
	/**
	 * Paging cursor sent with each request; 0 asks for the first page, and later pages use the end
	 * time of the last coupon received.
	 */
	private long eTime = 0;
	/**
	 * Position just past the last visible row, updated in onScroll and compared with the list
	 * count to detect the bottom.
	 */
	private int lastItemCount;
	private List<KYCoupons> kyCoupons;
	
	private CouponsMinCostAdapter couponsMinCostAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideNextBtn();
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView once an adapter has been set.
		listView.addFooterView(progressView);
		if (couponsMinCostAdapter ==null) {
			couponsMinCostAdapter = new CouponsMinCostAdapter(this);
			listView.setAdapter(couponsMinCostAdapter);
		}
		listView.setFooterDividersEnabled(true);

		showLoadingFooterView();
		requestUrl();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// Resetting eTime restarts paging from the first page, and isreflesh makes the
				// result replace the rows instead of being appended.
				isreflesh = true;
				eTime = 0;
				requestUrl();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(CouponsMinCost.this);
					break;
				case SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(CouponsMinCost.this);
					break;
				default:
					break;
				}
				// Example: 10 visible rows starting at 5 give lastItemCount 15; if the list count
				// is also 15, the bottom is reached.
				if (listView != null
						&& lastItemCount == listView.getCount()) {
					//滚动到底部且处于停止状态时加载更多
					if (scrollState == SCROLL_STATE_IDLE
							&& !isLoading) {
						isLoading = true;
						showLoadingFooterView();
						requestUrl();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
		
	}

	void requestUrl() {
		new NetWorkTask().execute(this,
				292,
				pref.getUserUid(), 
				pref.getShopId(),
				eTime, kyHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_contact_user, null);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 292) {
			// A refresh result clears the old rows first; every page is then appended and the list
			// redrawn.
			if (object != null && object instanceof List<?>) {
				kyCoupons = (List<KYCoupons>) object;
				if (kyCoupons !=null) {
					int listsize = kyCoupons.size();
					
					if (isreflesh) {
						pushDataToAdapter();
					}
					if (couponsMinCostAdapter != null) {
						couponsMinCostAdapter.addListData(kyCoupons);
						couponsMinCostAdapter.notifyDataSetChanged();
					}
					// An empty page leaves isLoading true, so scrolling loads nothing more until a
					// refresh returns a non-empty page.
					if (listsize == 0) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						// Example: if the last coupon on this page ends at time T, the next
						// request asks for the page after T.
						eTime = kyCoupons.get(listsize - 1).getETime();
						showStatusFooterView(getString(R.string.str_more_content),all_btnMoreOnClickListener);
					}
				} else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Runs for every 292 result, whether it came from a refresh or from loading another
			// page, so the refresh header always closes.
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}
	/**
	 * Clears only the adapter's list; bindData adds the new page and calls notifyDataSetChanged
	 * right after this.
	 */
	public void pushDataToAdapter() {
		isreflesh = false;
		if (couponsMinCostAdapter.kyCoupons != null&&couponsMinCostAdapter.kyCoupons.size()>0) {
			couponsMinCostAdapter.kyCoupons.clear();
		}
	}

	/**
	 * Given to the footer that shows more content; its onClick does nothing, so further pages load
	 * only through the scroll listener.
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		};
	};
	/**
	 * Holds the rows as a public list that is created on the first addListData; the activity
	 * clears it directly on refresh.
	 */
	public class CouponsMinCostAdapter extends BaseAdapter {
		public List<KYCoupons> kyCoupons;
		private Context context;

		public CouponsMinCostAdapter(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Appends without removing duplicates; callers clear the list first when they need a
		 * replacement.
		 */
		public void addListData(List<KYCoupons> kyNearShop) {
			if (kyCoupons == null) {
				kyCoupons = new ArrayList<KYCoupons>();
			}
			kyCoupons.addAll(kyNearShop);
		}

		public int getCount() {
			return (kyCoupons != null) ? kyCoupons.size() : 0;
		}

		public Object getItem(int position) {
			if ((position < getCount()) && (kyCoupons != null)) {
				return kyCoupons.get(position);
			} else {
				return null;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// On a recycled row this new holder is replaced by the one stored in the view's tag.
			ViewHolder holder=new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.coupons_receive_merchants, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final KYCoupons coupons = kyCoupons.get(position);
			
			if (coupons != null) {
				KYUtils.loadImageForLayout(context, R.drawable.coupons_receive_white,holder.layout1);
				holder.coupons_receive.setBackgroundResource(R.drawable.coupons_receive);
				// The background and receive button are set the same way for every row; only
				// status 2 and statuses 3 and 4 then style the row and set the button text.
				if (coupons.getSt() == 2) {// 领取优惠卷
					if (coupons.getTp().equals("free")) {//直减券
						KYUtils.loadImageForLayout(context, R.drawable.coupons_receive_blue,holder.layout2);
						KYUtils.loadImage(context, R.drawable.coupons_price_blue,holder.coupons_price);
						holder.coupons_into.setText("店铺优惠券全店使用");
						holder.coupons_type.setTextColor(context.getResources().getColor(R.color.coupons_blue));
						holder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					} else if (coupons.getTp().equals("minCost")) {//满减券
						KYUtils.loadImageForLayout(context, R.drawable.coupons_receive_red,holder.layout2);
						KYUtils.loadImage(context, R.drawable.coupons_price_red,holder.coupons_price);
						holder.coupons_into.setText("店铺优惠券全店使用");
						holder.coupons_type.setTextColor(context.getResources().getColor(R.color.coupons_red));
						holder.coupons_conditions.setText(context.getString(R.string.coupons_order) + coupons.getMinCost() + context.getString(R.string.coupons_user));
					}
					holder.coupons_receive.setText(context.getString(R.string.coupons_receive));
				} else if (coupons.getSt() == 3 || coupons.getSt() == 4) {//已领取、已过期
					KYUtils.loadImageForLayout(context, R.drawable.coupons_receive_gray,holder.layout2);
					KYUtils.loadImage(context, R.drawable.coupons_price_gary,holder.coupons_price);
					holder.coupons_into.setText("店铺优惠券全店使用");
					holder.coupons_type.setTextColor(context.getResources().getColor(R.color.coupons_gray));
					if (coupons.getTp().equals("free")) {
						holder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					} else if (coupons.getTp().equals("minCost")) {
						holder.coupons_conditions.setText(context.getString(R.string.coupons_order) + coupons.getMinCost() + context.getString(R.string.coupons_user));
					}
					holder.coupons_receive.setText(context.getString(R.string.coupons_received));
				}
				holder.coupons_dismoney.setText(coupons.getDisMoney()+"");
				holder.effective_time.setText(KYUtils.parseToMyDate2(coupons.getSTime())+"-"+KYUtils.parseToMyDate2(coupons.getETime()));

				// Sends request 294 with the user and this row's cid; the listener captures the
				// coupon of the position being bound.
				holder.coupons_receive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new NetWorkTask().execute(CouponsMinCost.this,
								294,
								pref.getUserUid(), coupons.getCid(),
								kyHandler);
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Looks up the row's child views once, when the row is first inflated; later binds reuse
		 * them through the tag.
		 */
		private void findView(View view,ViewHolder holder) {
			holder.coupons_into = (TextView) view.findViewById(R.id.coupons_into);
			holder.coupons_conditions = (TextView) view.findViewById(R.id.coupons_conditions);
			holder.coupons_type = (TextView) view.findViewById(R.id.coupons_type);
			holder.effective_time = (TextView) view.findViewById(R.id.effective_time);
			holder.coupons_dismoney = (TextView) view.findViewById(R.id.coupons_dismoney);
			holder.coupons_receive = (TextView) view.findViewById(R.id.coupons_receive);
			holder.coupons_price = (ImageView) view.findViewById(R.id.coupons_price);
			holder.layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
			holder.layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		}
		
		/**
		 * Caches one row's child views so that getView does not search for them on every bind.
		 */
		private class ViewHolder {
			private RelativeLayout layout1;
			private RelativeLayout layout2;
			private TextView coupons_conditions;
			private TextView coupons_into,coupons_type,effective_time,coupons_dismoney;
			private TextView coupons_receive;
			private ImageView coupons_price;
		}
	}

}
