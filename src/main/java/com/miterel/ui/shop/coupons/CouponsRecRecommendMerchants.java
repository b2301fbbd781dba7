/*
 * Lists merchants' coupons in a pull-to-refresh list, requested with code 307 by user id,
 * longitude, latitude and district, using offset paging of pageSize items. Scrolling to the bottom
 * asks for offset pageNo * pageSize; bindData appends each page, counts it in pageNo and stops
 * paging on a short page. A pull-to-refresh resets pageNo and marks the next response to replace
 * the rows. Each row's receive button sends code 294 for its coupon, and bindData shows a toast
 * when that returns true.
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

public class CouponsRecRecommendMerchants extends KYMenuActivity {

	private PullToRefreshListView listView;
	private CouponsReceiveAdapter couponsReceiveAdapter;
	private List<KYCoupons> kyCoupons;
	private int lastItemCount;
	boolean isLoading = false;
	boolean isreflesh = false;
	/**
	 * Both the number of items requested and the full-page threshold in bindData.
	 */
	private int pageSize = 10;
	/**
	 * Pages received since start or the last refresh; bindData increments it for every List
	 * response, empty ones included.
	 */
	private int pageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.coupons_merchants);
		hideNextBtn();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView);
		if (couponsReceiveAdapter == null) {
			couponsReceiveAdapter = new CouponsReceiveAdapter(this);
			listView.setAdapter(couponsReceiveAdapter);
		}
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();

		requestUrl(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// isLoading blocks scroll loading while the refresh is pending; bindData sets it
				// again from the size of the page that comes back.
				isLoading = true;
				isreflesh = true;
				pageNo = 0;
				requestUrl(0);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(CouponsRecRecommendMerchants.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(CouponsRecRecommendMerchants.this);
					break;
				default:
					break;
				}
				if (null != listView) {
					if (lastItemCount == listView.getCount()
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !isLoading) {
						isLoading = true;
						showLoadingFooterView();
						// Offset of the next page: after two responses pageNo is 2, so skip is 2 *
						// 10 = 20.
						int skip = pageNo * pageSize;
						requestUrl(skip);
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
	 * Code 307 must match the bindData case; skip and pageSize go with the location and district.
	 */
	void requestUrl(int skip) {
		new NetWorkTask().execute(this, 307,
				pref.getUserUid(), pref.getLongitude(), pref.getLatitude(),
				pref.getDistrict(), skip, pageSize, kyHandler);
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
		case 307:// 获取商家优惠卷
			int listsize;
			// A null or non-List result is treated like a last page: the no-more footer shows and
			// isLoading stays true until a refresh brings a full page.
			if (null != object && (object instanceof List)) {
				kyCoupons = (List<KYCoupons>) object;
				if (null != kyCoupons) {
					// Counted before the refresh check, so after a refresh pageNo goes from 0 to 1
					// and the next scroll requests skip 10.
					pageNo++;
					listsize = kyCoupons.size();
					// Clearing before addListData makes a refresh response replace the old rows
					// rather than follow them.
					if (isreflesh) {
						pushDataToAdapter();
					}

					if (null != couponsReceiveAdapter) {
						couponsReceiveAdapter.addListData(kyCoupons);
						couponsReceiveAdapter.notifyDataSetChanged();
					}
					// A page shorter than pageSize is the last: 7 items stop paging. Exactly 10
					// keeps paging on, so if no more remain the next request returns 0 items and
					// ends it.
					if (listsize < pageSize) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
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
			// Runs for every 307 outcome so the pull-to-refresh header is always released.
			if (null != listView) {
				listView.onRefreshComplete();
			}

			break;
		// Receive result: only a Boolean true shows the success toast; false or any other value
		// shows nothing.
		case 294:
			if (object instanceof Boolean) {
				boolean state = (Boolean) object;
				if (state) {
					KYUtils.showToast(getApplicationContext(), getString(R.string.coupons_receive_success));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Given to the more-content footer; its onClick is empty, so more pages come only from
	 * scrolling.
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Empties the adapter's list in place and resets isreflesh so only one response per refresh
	 * replaces rows.
	 */
	public void pushDataToAdapter() {
		isreflesh = false;
		if (couponsReceiveAdapter.kyCoupons != null
				&& couponsReceiveAdapter.kyCoupons.size() > 0) {
			couponsReceiveAdapter.kyCoupons.clear();
		}
	}

	public class CouponsReceiveAdapter extends BaseAdapter {
		private Context context;
		public List<KYCoupons> kyCoupons;

		public CouponsReceiveAdapter(Context context) {
			this.context = context;
		}

		/**
		 * The list is created on first use, so getCount reports 0 until the first page.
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
			// Only a newly inflated row gets this holder filled and stored as its tag; a recycled
			// row takes the holder from its tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.coupons_receive_page, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final KYCoupons coupons = kyCoupons.get(position);
			if (null != coupons) {
				KYUtils.loadImageForLayout(context,
						R.drawable.coupons_receive_white, holder.layout1);
				// Logo, shop name, price and end time are set for every coupon; the price is
				// R.string.kyprice followed by the discount.
				KYUtils.loadImage(context, coupons.getLogo(), holder.coupons_logo);
				holder.coupons_shopname.setText(coupons.getShopName());
				holder.coupons_dismoney
						.setText(context.getString(R.string.kyprice)
								+ coupons.getDisMoney());
				holder.effective_time
						.setText(getString(R.string.StartPintuanActivity_item13)
								+ KYUtils.parseToMyDate2(coupons.getETime()));
				// st 2 shows a blue (free) or red (minCost) coupon with the receive label, and st
				// 3, 4 or 5 a gray one with the received label. Other st or tp values leave those
				// views as the recycled row last had them; tp must be non-null because equals is
				// called on it.
				if (coupons.getSt() == 2) {
					if (coupons.getTp().equals("free")) {
						KYUtils.loadImageForLayout(context,
								R.drawable.coupons_receive_blue, holder.layout2);
						holder.coupons_type.setTextColor(context.getResources()
								.getColor(R.color.coupons_blue));
						holder.coupons_type
								.setText(getString(R.string.coupons_zjq));
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_free));
					} else if (coupons.getTp().equals("minCost")) {
						KYUtils.loadImageForLayout(context,
								R.drawable.coupons_receive_red, holder.layout2);
						holder.coupons_type.setTextColor(context.getResources()
								.getColor(R.color.coupons_red));
						holder.coupons_type
								.setText(getString(R.string.coupons_mjq));
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_order)
										+ coupons.getMinCost()
										+ context
												.getString(R.string.coupons_user));
					}
					holder.coupons_receive
							.setText(context.getString(R.string.coupons_receive));
				} else if (coupons.getSt() == 3 || coupons.getSt() == 4
						|| coupons.getSt() == 5) {
					KYUtils.loadImageForLayout(context,
							R.drawable.coupons_receive_gray, holder.layout2);
					holder.coupons_type.setTextColor(context.getResources()
							.getColor(R.color.coupons_gray));
					if (coupons.getTp().equals("free")) {
						holder.coupons_type
								.setText(getString(R.string.coupons_zjq));
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_free));
					} else if (coupons.getTp().equals("minCost")) {
						holder.coupons_type
								.setText(getString(R.string.coupons_mjq));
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

				// A new listener on every bind makes a recycled row's button send code 294 with
				// the cid of the coupon now shown; bindData's 294 case handles the reply.
				holder.coupons_receive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new NetWorkTask().execute(
								CouponsRecRecommendMerchants.this,
								294,
								pref.getUserUid(), coupons.getCid(), kyHandler);

					}
				});

			}
			return convertView;
		}

		private void findView(View convertView, ViewHolder holder) {
			holder.coupons_shopname = (TextView) convertView
					.findViewById(R.id.coupons_shopname);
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
			holder.coupons_logo = (ImageView) convertView
					.findViewById(R.id.coupons_logo);
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.layout1);
			holder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.layout2);
		}

		private class ViewHolder {
			private TextView coupons_shopname;
			private TextView coupons_conditions;
			private TextView coupons_type;
			private TextView effective_time;
			private TextView coupons_dismoney;
			private TextView coupons_receive;
			private ImageView coupons_logo;
			private RelativeLayout layout1;
			private RelativeLayout layout2;
		}
	}
}
