/*
 * Shows a pull-to-refresh list of coupons fetched page by page with request code 292, keyed by the
 * user id, the shop id and an end-time cursor. onCreate wires up the list, adapter and listeners
 * and sends the first request. bindData appends each response to the adapter's growing list and
 * moves the cursor on. isLoading, isreflesh and eTime are shared between the listeners and
 * bindData: a refresh resets the cursor and marks the next response to replace the rows, while
 * reaching the bottom asks for the page after the cursor.
 */
package com.miterel.ui.shop.coupons;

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

public class CouponsMinCost extends KYMenuActivity {
	private PullToRefreshListView listView;
	private CouponsMinCostAdapter couponsMinCostAdapter;
	private List<KYCoupons> kyCoupons;
	/**
	 * Index just past the last visible row, updated by onScroll and compared with the list's count
	 * to detect the bottom.
	 */
	private int lastItemCount;
	/**
	 * When true, scroll-triggered loading is blocked. It is set true while a page is on its way and
	 * after an empty or unusable response, so reaching the bottom again does not request more.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh so the next 292 response clears the adapter's rows before appending;
	 * pushDataToAdapter sets it back, so only that one response replaces data.
	 */
	boolean isreflesh = false;
	/**
	 * Paging cursor sent with every request: 0 for the first load and after a refresh, otherwise
	 * the ETime of the last coupon in the latest non-empty page.
	 */
	private long eTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView);
		if (couponsMinCostAdapter == null) {
			couponsMinCostAdapter = new CouponsMinCostAdapter(this);
			listView.setAdapter(couponsMinCostAdapter);
		}
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		requestUrl();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The old rows stay on screen until the response arrives; bindData clears them
				// then because isreflesh is set.
				isreflesh = true;
				eTime = 0;
				requestUrl();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(CouponsMinCost.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(CouponsMinCost.this);
					break;
				default:
					break;
				}
				if (null != listView) {
					// onScroll stored first + visible, so with first row 5 and 8 rows visible
					// lastItemCount is 13; if the list's count is also 13 the last row is showing.
					// A request goes out only once scrolling has stopped and none is pending.
					if (lastItemCount == listView.getCount()
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !isLoading) {
						// Set before the request so later idle events do not send the same page
						// again; bindData clears it only when a non-empty page arrives.
						isLoading = true;
						showLoadingFooterView();
						requestUrl();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * bindData handles the response under the same code 292, so the two numbers must stay equal.
	 */
	void requestUrl() {
		new NetWorkTask().execute(this, 292,
				pref.getUserUid(), pref.getShopId(), eTime, kyHandler);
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

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_contact_user, null);
	}

	@Override
	public void bindData(int percode, Object object) {
		switch (percode) {
		case 292:// 获取优惠卷
			int listsize;
			// A null or non-List result is treated like an empty page: the no-more footer shows
			// and isLoading stays true, so scrolling sends nothing until a refresh brings a
			// non-empty page.
			if (null != object && (object instanceof List)) {
				kyCoupons = (List<KYCoupons>) object;
				if (null != kyCoupons) {
					listsize = kyCoupons.size();
					// Clearing before addListData makes a refresh response replace the rows
					// instead of following the old ones.
					if (isreflesh) {
						pushDataToAdapter();
					}

					if (null != couponsMinCostAdapter) {
						couponsMinCostAdapter.addListData(kyCoupons);
						couponsMinCostAdapter.notifyDataSetChanged();
					}
					// An empty page ends paging; otherwise the next request sends the ETime of
					// this page's last coupon as its cursor.
					if (listsize == 0) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						eTime = kyCoupons.get(listsize - 1).getETime();
						showStatusFooterView(getString(R.string.str_more_content),
								all_btnMoreOnClickListener);
					}
				} else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));

			}
			// Runs for every outcome, including empty or unusable responses, so the
			// pull-to-refresh header is always released.
			if (null != listView) {
				listView.onRefreshComplete();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Given to the more-content footer; its onClick is empty, so further pages come only from the
	 * scroll listener.
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Empties the adapter's list in place and resets isreflesh; a null or already empty list is
	 * left as it is.
	 */
	public void pushDataToAdapter() {
		isreflesh = false;
		if (couponsMinCostAdapter.kyCoupons != null
				&& couponsMinCostAdapter.kyCoupons.size() > 0) {
			couponsMinCostAdapter.kyCoupons.clear();
		}
	}

	public class CouponsMinCostAdapter extends BaseAdapter {
		private Context context;
		public List<KYCoupons> kyCoupons;

		public CouponsMinCostAdapter(Context context) {
			this.context = context;
		}

		/**
		 * The list is created on first use, so getCount reports 0 before any data arrives.
		 */
		public void addListData(List<KYCoupons> kyCoupons) {
			if (this.kyCoupons == null)
				this.kyCoupons = new ArrayList<KYCoupons>();
			this.kyCoupons.addAll(kyCoupons);
		}

		@Override
		public int getCount() {
			return kyCoupons != null ? kyCoupons.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() && kyCoupons != null ? kyCoupons
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is filled only for a newly inflated row and stored as its tag; a
			// recycled row uses its tag's holder instead.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.coupons_receive_merchants, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final KYCoupons coupons = kyCoupons.get(position);
			if (null != coupons) {
				KYUtils.loadImageForLayout(context,
						R.drawable.coupons_receive_white, holder.layout1);
				holder.coupons_receive
						.setBackgroundResource(R.drawable.coupons_receive);
				// st 2 shows a blue (free) or red (minCost) coupon with the receive label, and st
				// 3 or 4 a gray one with the received label. For other st or tp values the views
				// these branches set keep what the recycled row showed before; tp must be non-null
				// because equals is called on it.
				if (coupons.getSt() == 2) {
					if (coupons.getTp().equals("free")) {
						KYUtils.loadImageForLayout(context,
								R.drawable.coupons_receive_blue, holder.layout2);
						KYUtils.loadImage(context,
								R.drawable.coupons_price_blue,
								holder.coupons_price);
						holder.coupons_into.setText("店铺优惠券全店使用");
						holder.coupons_type.setTextColor(context.getResources()
								.getColor(R.color.coupons_blue));
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_free));
					} else if (coupons.getTp().equals("minCost")) {
						KYUtils.loadImageForLayout(context,
								R.drawable.coupons_receive_red, holder.layout2);
						KYUtils.loadImage(context,
								R.drawable.coupons_price_red,
								holder.coupons_price);
						holder.coupons_into.setText("店铺优惠券全店使用");
						holder.coupons_type.setTextColor(context.getResources()
								.getColor(R.color.coupons_red));
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_order)
										+ coupons.getMinCost()
										+ context
												.getString(R.string.coupons_user));
					}
					holder.coupons_receive
							.setText(context.getString(R.string.coupons_receive));

				} else if (coupons.getSt() == 3 || coupons.getSt() == 4) {
					KYUtils.loadImageForLayout(context,
							R.drawable.coupons_receive_gray, holder.layout2);
					KYUtils.loadImage(context, R.drawable.coupons_price_gary,
							holder.coupons_price);
					holder.coupons_into.setText("店铺优惠券全店使用");
					holder.coupons_type.setTextColor(context.getResources()
							.getColor(R.color.coupons_gray));
					if (coupons.getTp().equals("free")) {
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_free));
					} else if (coupons.getTp().equals("minCost")) {
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_order)
										+ coupons.getMinCost()
										+ context
												.getString(R.string.coupons_user));
					}
					holder.coupons_receive
							.setText(context.getString(R.string.coupons_received));
				}
				holder.coupons_dismoney.setText(coupons.getDisMoney() + "");
				// The validity period is the start and end times, each formatted by
				// KYUtils.parseToMyDate2, joined by a dash.
				holder.effective_time.setText(KYUtils.parseToMyDate2(coupons
						.getSTime())
						+ "-"
						+ KYUtils.parseToMyDate2(coupons.getETime()));
				// A new listener on every bind makes a recycled row's button send code 294 with
				// the cid of the coupon now shown, whatever that coupon's st is.
				holder.coupons_receive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new NetWorkTask().execute(CouponsMinCost.this,
								294,
								pref.getUserUid(), coupons.getCid(), kyHandler);

					}
				});

			}
			return convertView;
		}

		private void findView(View convertView, ViewHolder holder) {
			holder.coupons_into = (TextView) convertView
					.findViewById(R.id.coupons_into);
			holder.coupons_conditions = (TextView) convertView
					.findViewById(R.id.coupons_conditions);
			holder.coupons_type = (TextView) convertView
					.findViewById(R.id.coupons_type);
			holder.effective_time = (TextView) convertView
					.findViewById(R.id.effective_time);

			holder.coupons_dismoney = (TextView) convertView
					.findViewById(R.id.coupons_dismoney);
			holder.coupons_receive = (TextView) convertView
					.findViewById(R.id.coupons_receive);
			holder.coupons_price = (ImageView) convertView
					.findViewById(R.id.coupons_price);
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.layout1);
			holder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.layout2);
		}

		private class ViewHolder {
			private TextView coupons_into;
			private TextView coupons_conditions;
			private TextView coupons_type;
			private TextView effective_time;
			private TextView coupons_dismoney;
			private TextView coupons_receive;
			private ImageView coupons_price;
			private RelativeLayout layout1;
			private RelativeLayout layout2;
		}
	}
}
