/*
 * Shows the signed-in user's followed shops as a paged, pull-to-refresh list, and opens a shop's
 * details screen when a row is tapped. onCreate wires the list and sends the first request.
 * requestData sends request 275 with the user id and the lastTime cursor, and bindData's case 275
 * appends each page to MyAdapter, moves the cursor and sets the footer. The refresh listener,
 * scroll listener, more button and bindData share isLoading, isReflesh and isFirstPage. A refresh
 * resets the cursor and makes the next non-empty reply replace the list, while scrolling to the
 * end or tapping more asks for the next page only while isLoading is false.
 */
package com.miterel.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopInfo;
import com.miterel.ui.shop.MerchantsDetails;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Description: 我的关注-店铺
 */
public class MyFavShopActivity extends KYMenuActivity {
	private PullToRefreshListView listView;
	/**
	 * A reply with fewer rows than this is taken as the last page.
	 */
	private int pageSize = 20;// 分页条数
	/**
	 * Paging cursor: 0 asks for the first page, and after each non-empty reply it holds the time
	 * of the last row received.
	 */
	private long lastTime = 0; // 上一页最后一条数据的时间
	private MyAdapter myAdapter;
	/**
	 * The last visible position plus one, written by onScroll and compared with the list count to
	 * detect that the end of the list is on screen.
	 */
	private int lastItemCount;

	/**
	 * Set by requestData and left true after a short or empty page, so it both blocks overlapping
	 * requests and stops further paging until a refresh.
	 */
	private boolean isLoading = false; // 没有是否正在加载-分页
	private boolean isReflesh = false; // 是否为下拉刷新
	/**
	 * Only while this is true does an empty or failed reply hide the list and show the empty tip;
	 * paging sets it false so that a final empty page keeps the rows already shown.
	 */
	private boolean isFirstPage = true;
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		setTopTitle(R.string.MyFavShopActivity_title);
		hideNextBtn();

		listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout) this.findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) this.findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

		// The footer is added before setAdapter, and the footer helpers later switch it between
		// the loading view and the status text.
		listView.addFooterView(progressView);// 很关键：处理“加载中”
		if (myAdapter == null) {
			myAdapter = new MyAdapter(this);
			listView.setAdapter(myAdapter);
		}
		
		listView.setFooterDividersEnabled(true);

		// 加载数据
		showLoadingFooterView();
		requestData();
		
		// 数据列表的item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position that holds no shop, such as the footer, yields null, so the check
				// keeps such taps from opening the details screen.
				KYShopInfo kyShopInfo = (KYShopInfo) parent.getItemAtPosition(position);
				if (kyShopInfo != null) {
					startActivity(new Intent(MyFavShopActivity.this, MerchantsDetails.class).putExtra("shopId", kyShopInfo.getShopId()));
				}
			}
		});

		// 下拉刷新事件监听
		listView.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						isReflesh = true;
						// Resetting the cursor to 0 asks for the first page again; the old rows
						// stay on screen until a non-empty reply replaces them.
						lastTime = 0;
						isFirstPage = true;
						requestData();
					}
				});

		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Image loading resumes once scrolling stops and pauses during a fling, which
					// keeps flings smooth.
					KYUtils.glideResumeRequests(MyFavShopActivity.this);
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(MyFavShopActivity.this);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
				// Example: with 20 rows plus the footer, the list counts 21; first visible 14 and
				// 7 visible make lastItemCount 21, so the end is reached and, unless a request is
				// pending or paging has ended, the next page is fetched.
				if (listView != null
						&& lastItemCount == listView.getCount()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (!isLoading) {
						showLoadingFooterView();

						isFirstPage = false;
						requestData();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void requestData() {
		// Set before sending so that scroll and button triggers arriving in the meantime are
		// ignored.
		isLoading = true;
		// The number 275 selects the request and is the tag that bindData handles; lastTime tells
		// the server which page to return.
		new NetWorkTask().execute(MyFavShopActivity.this, 275, pref.getUserUid(), lastTime, kyHandler);
	}

	/**
	 * 清空列表数据，用于下拉刷新
	 */
	public void pushDataToAdapter() {
		// Called from bindData for a non-empty refresh reply, so the old rows are dropped just
		// before the new first page is appended; clearing the flag makes later pages append.
		isReflesh = false;

		if (myAdapter.kyShopInfos != null && myAdapter.kyShopInfos.size() > 0)
			myAdapter.kyShopInfos.clear();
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
		View view = inflater.inflate(R.layout.activity_contact_fav_shop, null);
		return view;

	}

	@Override
	public void bindData(int tag, Object object) {
		// Replies under any other tag leave the screen unchanged.
		switch (tag) {
		case 275:
			// instanceof is also false for null, so a missing or non-list result is handled like
			// an empty page.
			if (object != null && object instanceof List) {
				List<KYShopInfo> list = (List<KYShopInfo>) object;
				int listsize = list.size();

				if (listsize > 0) {

					if (isReflesh)
						pushDataToAdapter();
					
					if (myAdapter != null && list.size() != 0) {
						// The time of the last row becomes the cursor for the next request.
						lastTime = list.get(list.size() - 1).getTime();
						myAdapter.addListData(list);
						myAdapter.notifyDataSetChanged();
					}					

					// Example: a 20-row page keeps paging open and shows the more button; a 7-row
					// page sets isLoading, so neither scrolling nor the button asks again until a
					// refresh.
					if (listsize < pageSize) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more), all_btnMoreOnClickListener);
					}
					
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));

					if (isFirstPage) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));

				if (isFirstPage) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			if (listView != null) {
				// The refresh indicator is ended after every reply under this tag, whatever its
				// content.
				listView.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * 
	 * <p>
	 * Description:适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<KYShopInfo> kyShopInfos;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Rows are appended to a list that is created on first use, so getCount gives 0 and
		 * getItem gives null before the first page.
		 */
		public void addListData(List<KYShopInfo> shopInfos) {
			if (kyShopInfos == null)
				kyShopInfos = new ArrayList<KYShopInfo>();
			kyShopInfos.addAll(shopInfos);
		}

		public int getCount() {
			return kyShopInfos != null ? kyShopInfos.size() : 0;
		}

		public Object getItem(int position) {
			// Positions at or past the end give null instead of throwing.
			return position < getCount() && kyShopInfos != null ? kyShopInfos
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated only when no recycled view is offered; the holder stored as
			// its tag avoids repeating findViewById on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_fav_shop, null);
				holder = new ViewHolder();
				holder.findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			KYShopInfo shopInfo = kyShopInfos.get(position);
			if (shopInfo != null) {
				holder.tv_shopName.setText(shopInfo.getShopName());
				// The sales text is built as a prefix string, the count and a suffix string.
				holder.tv_sellCnt.setText(getString(R.string.MyFavShopActivity_item1) + shopInfo.getSellCnt() + getString(R.string.single));
				if (shopInfo.getLogo() != null) {
					KYUtils.loadImage(context, shopInfo.getLogo().getS(), holder.iv_shop);
				}

				int temPaid = shopInfo.getPaid();
				// A paid value of 2 shows the vip tag and any other value shows the other tag; one
				// image is always set, so a recycled row never keeps the previous shop's tag.
				if (temPaid == 2) {
					KYUtils.loadImage(context, R.drawable.ic_shop_tag_vip, holder.iv_shopTagVip);
				} else {
					KYUtils.loadImage(context, R.drawable.ic_shop_tag_novip, holder.iv_shopTagVip);
				}

				KYUtils.setRep2(shopInfo.getStar(), holder.iv_star1, holder.iv_star2, holder.iv_star3, holder.iv_star4, holder.iv_star5, context);
			}

			return convertView;
		}

		private class ViewHolder {
			private ImageView iv_shop;
			private ImageView iv_shopTagVip;
			// 星级
			private ImageView iv_star1;
			private ImageView iv_star2;
			private ImageView iv_star3;
			private ImageView iv_star4;
			private ImageView iv_star5;
			// 店铺名称
			private TextView tv_shopName;
			// 销售量
			private TextView tv_sellCnt;

			/**
			 * Fills the holder passed in from the views of the given row.
			 */
			private void findView(View view, ViewHolder holder) {
				holder.iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
				holder.iv_shopTagVip = (ImageView) view.findViewById(R.id.iv_shopTagVip);
				holder.iv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
				holder.iv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
				holder.iv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
				holder.iv_star4 = (ImageView) view.findViewById(R.id.iv_star4);
				holder.iv_star5 = (ImageView) view.findViewById(R.id.iv_star5);
				holder.tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
				holder.tv_sellCnt = (TextView) view.findViewById(R.id.tv_sellCnt);
			}
		}
	}

	/**
	 * 加载更多按钮的监听事件
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		public void onClick(View v) {
			// This is ignored while a request is pending or after the last page; otherwise it asks
			// for the next page from the current lastTime.
			if (isLoading)
				return;
			showLoadingFooterView();

			isFirstPage = false;
			requestData();
		}
	};

}
