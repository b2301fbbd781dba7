/*
 * Shows the signed-in user's wishes in two tabs, each a pull-to-refresh list that pages through
 * results from a network task. Each request carries a numeric tag (317 for the first tab, 329 for
 * the second), and bindData uses that tag to route the returned list to the matching adapter and
 * footer. For each tab, a page counter, a loading flag and a refresh flag decide when a scroll may
 * fetch the next page, and whether incoming rows replace or extend the list. Rows in the first tab
 * open a share panel, and onClick turns that into a share intent. Rows in the second tab either
 * open a result page or start a payment, and onActivityResult marks the paid row afterward.
 */
package com.miterel.ui.makewish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.define.widget.PullToRefreshListView.OnRefreshListener;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserWish;
import com.miterel.ui.MyWebView;
import com.miterel.ui.issue.PrepayActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.GetSkillSendWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * KYMenuActivity supplies inflater, pref, kyHandler and the first tab's footer (progressView and
 * showStatusFooterView). This class mirrors that footer with a second set of views for the second
 * tab.
 */
public class UserWishList extends KYMenuActivity implements OnClickListener {

	private UserWishingAdapter adapter1;
	private UserWishAdapter adapter2;
	private TextView tv_tab1, tv_tab2;
	private PullToRefreshListView listView1, listView2;
	private RelativeLayout layout1, layout2;
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;
	private TextView share_cancle, tv_share_pyq, tv_share_haoyou;
	private View view_share_empty;
	private LinearLayout layout_share;

	private View progressView2;
	private TextView moreText2;
	private LinearLayout moreButtonLayout2, moreLoadingLayout2;

	/**
	 * The loading flags gate scroll-triggered paging. They are true while a request is in flight
	 * or once a short page shows nothing more to fetch, and are cleared only when a full page
	 * arrives.
	 */
	private boolean loading1 = false;
	private boolean loading2 = false;
	/**
	 * The refresh flags tell bindData that the next non-empty page replaces the rows shown instead
	 * of being appended.
	 */
	private boolean refresh1 = false;
	private boolean refresh2 = false;
	/**
	 * Each request asks for size rows starting at pageNo * size. A page holding exactly size rows
	 * is read as a sign that more may follow.
	 */
	private int size = 10;
	/**
	 * The page counters count list results received. bindData increments them, and
	 * refreshList1/refreshList2 reset them to 0.
	 */
	private int pageNo1 = 0;
	private int pageNo2 = 0;
	/**
	 * Holds firstVisibleItem + visibleItemCount from onScroll. It is compared with
	 * ListView.getCount(), which includes header and footer views.
	 */
	private int lastItemCount1;
	private int lastItemCount2;
	/**
	 * Set by a first-tab row's button, then read when a share target is tapped to build the shared
	 * link.
	 */
	private int share_uswid = 0;
	/**
	 * Request code for PrepayActivity, matched in onActivityResult.
	 */
	private int request_pay = 1;
	/**
	 * pay_uswid and pos are recorded when a pay button is tapped, so that onActivityResult can
	 * update that row and open its page.
	 */
	private int pay_uswid = 0;
	private int pos = 0;

	/**
	 * Passed unchanged with every request of the matching tab.
	 */
	private int[] st1 = new int[] { 1 };
	private int[] st2 = new int[] { 2 };
	/**
	 * Tracks the selected tab, so onClick reloads a list only on an actual switch and not when the
	 * current tab is tapped again.
	 */
	private boolean isTab1 = true;
	public static Handler handler;

	/**
	 * Combined with the page counters in bindData to decide whether the empty tip replaces the
	 * list.
	 */
	private boolean isFirstPage1 = true;
	private boolean isFirstPage2 = true;

	@Override
	protected void back() {
		finish();

	}

	@Override
	protected View getCenterView() {
		// findView looks up every child view from this layout.
		return inflater.inflate(R.layout.wish_user, null);
	}

	@Override
	protected void next() {
		startActivity(new Intent(this, UserWishRecord.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.wish_minewish);
		// findView must run before the setup below, because it assigns the list views, footers and
		// share controls used there.
		setNextBtnText("记录");
		findView();
		// 访问网络
		requestData1(0);

		// Footers are added before setAdapter, since ListView on older platform levels only
		// accepts footers before an adapter is set.
		listView1.addFooterView(progressView);

		if (adapter1 == null) {
			adapter1 = new UserWishingAdapter(UserWishList.this);
			listView1.setAdapter(adapter1);
		}

		listView1.setFooterDividersEnabled(false);

		listView1.setOnItemClickListener(new MyItemClickListener1());
		listView1.setOnRefreshListener(UserWishList.this, new MyRefreshListener1());
		listView1.setOnScrollListener(new MyScrollListener1());

		listView2.addFooterView(progressView2);

		if (adapter2 == null) {
			adapter2 = new UserWishAdapter(UserWishList.this);
			listView2.setAdapter(adapter2);
		}

		listView2.setFooterDividersEnabled(false);
		listView2.setOnItemClickListener(new MyItemClickListener2());
		listView2.setOnRefreshListener(UserWishList.this, new MyRefreshListener2());
		listView2.setOnScrollListener(new MyScrollListener2());

	}

	/**
	 * Restarts the first tab at page 0. Setting loading1 blocks scroll paging until the answer
	 * comes back, and setting refresh1 makes bindData drop the old rows before adding the new
	 * ones.
	 */
	private void refreshList1() {
		loading1 = true;
		refresh1 = true;
		pageNo1 = 0;
		requestData1(pageNo1);
	}

	/**
	 * Sends tag 317 with the offset pageNo * size and the count size. For example, pageNo 2 asks
	 * for 10 rows starting at row 20; bindData handles the result under the same tag.
	 */
	private void requestData1(int pageNo) {
		new NetWorkTask().
				execute(this
						, 317
						, pref.getUserUid()
						, st1
						, pageNo * size
						, size
						, kyHandler);
	}

	/**
	 * Second-tab counterpart of refreshList1, using loading2, refresh2 and pageNo2.
	 */
	private void refreshList2() {
		loading2 = true;
		refresh2 = true;
		pageNo2 = 0;
		requestData2(pageNo2);
	}

	/**
	 * Same request shape as requestData1, but tagged 329 and carrying st2.
	 */
	private void requestData2(int pageNo) {
		new NetWorkTask().
				execute(this
						, 329
						, pref.getUserUid()
						, st2
						, pageNo * size
						, size
						, kyHandler);
	}

	private void findView() {
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		// The second tab's footer is inflated here, while the first tab reuses the base class's
		// progressView.
		progressView2 = inflater.inflate(R.layout.list_progress, null);

		listView1 = (PullToRefreshListView) findViewById(R.id.listView);
		listView2 = (PullToRefreshListView) findViewById(R.id.listView2);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);

		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

		tv_share_pyq = (TextView) findViewById(R.id.tv_share_pyq);
		tv_share_haoyou = (TextView) findViewById(R.id.tv_share_haoyou);
		view_share_empty = findViewById(R.id.view_share_empty);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		share_cancle = (TextView) findViewById(R.id.share_cancle);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		tv_share_pyq.setOnClickListener(this);
		tv_share_haoyou.setOnClickListener(this);
		view_share_empty.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		share_cancle.setOnClickListener(this);
		// setCompoundDrawables draws nothing unless bounds are set first, so each icon is sized to
		// its minimum dimensions and placed above its label.
		Drawable left1 = getResources().getDrawable(R.drawable.ic_share_weixin_q);
		left1.setBounds(0, 0, left1.getMinimumWidth(), left1.getMinimumHeight());
		tv_share_pyq.setCompoundDrawables(null, left1, null, null);

		Drawable left2 = getResources().getDrawable(R.drawable.ic_share_weixin_f);
		left2.setBounds(0, 0, left2.getMinimumWidth(), left2.getMinimumHeight());
		tv_share_haoyou.setCompoundDrawables(null, left2, null, null);
	}

	@Override
	public void onClick(View v) {
		// Switching tabs recolours the labels and hides the other list. The chosen list becomes
		// visible again in bindData once its data arrives.
		if (v == layout1) {
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			listView2.setVisibility(View.GONE);
			// Reloads only when coming from the second tab, so repeated taps on the current tab
			// send no request.
			if (!isTab1) refreshList1();
			isTab1 = true;
		} else if (v == layout2) {
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			listView1.setVisibility(View.GONE);
			if (isTab1) refreshList2();
			isTab1 = false;
		} else if (v == tv_share_haoyou || v == tv_share_pyq) {
			Intent intent = new Intent();
			intent.putExtra("message", "我有一个愿望，你能帮我实现吗？").putExtra("imgUrl",
					KYUtils.ShareUrlPrefix + "/images/wishShares.jpg").putExtra(
					"desc", "点下支持，为我的追梦之旅助力吧。").putExtra(
					"url",
					KYUtils.ShareUrlPrefix + "/wishDetail?uswid=" + share_uswid);
			if (v == tv_share_haoyou)
				intent.putExtra("friend", true);
			intent.setClass(UserWishList.this, GetSkillSendWXActivity.class);
			startActivity(intent);
		} else if (v == view_share_empty || v == share_cancle) {
			layout_share.setVisibility(View.GONE);
		}
	}

	/**
	 * Rows in the first tab do nothing on tap; their row button opens the share panel instead.
	 */
	private class MyItemClickListener1 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	private class MyItemClickListener2 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemAtPosition on the parent accounts for the list's header rows. A footer added
			// with addFooterView(view) has null data, so the null check skips footer taps.
			KYUserWish userWish = (KYUserWish) parent.getItemAtPosition(position);
			if (userWish != null) {
				startActivity(new Intent(UserWishList.this, MyWebView.class)
						.putExtra(
								"url",
								KYUtils.ShareUrlPrefix
										+ "/hjShopWishSuccess?uswid=" + userWish.getUswid()
										+ "&phone=" + pref.getPhone()));
			}
		}
	}

	/**
	 * A pull-down clears the footer text and reloads page 0 of the first tab.
	 */
	private class MyRefreshListener1 implements
			OnRefreshListener {

		@Override
		public void onRefresh() {
			showStatusFooterView("");
			refreshList1();
		}
	}

	private class MyRefreshListener2 implements
			OnRefreshListener {

		@Override
		public void onRefresh() {
			showStatusFooterView2("");
			refreshList2();
		}
	}

	private class MyScrollListener1 implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image requests are paused during a fling and resumed when scrolling stops.
			case OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(UserWishList.this).pauseRequests();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(UserWishList.this).resumeRequests();
				break;
			}
			if (listView1 != null) {
				// The two counts match only when the last row, which is the footer, is on screen.
				// For example, first 5 + visible 8 = 13 matches a list of 13 and triggers the next
				// page once scrolling is idle.
				if (lastItemCount1 == listView1.getCount()) {
					// 处理滚动状态已停止并且最后条目已经滚动出现
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& !loading1) {
						// 更新footerView为"... "
						showLoadingFooterView();
						// Set before sending, so that another idle event cannot start a second
						// request for the same page.
						loading1 = true;
						// 访问网络
						requestData1(pageNo1);

					}
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// listView滚动状态改变时判断是否到底
			lastItemCount1 = firstVisibleItem + visibleItemCount;

		}
	}

	private class MyScrollListener2 implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(UserWishList.this).pauseRequests();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(UserWishList.this).resumeRequests();
				break;
			}
			if (listView2 != null) {
				if (lastItemCount2 == listView2.getCount()) {
					// 处理滚动状态已停止并且最后条目已经滚动出现
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& !loading2) {

						// Unlike the first tab, this checks connectivity first. When offline it
						// shows a toast and leaves loading2 false, so a later scroll can retry.
						if (KYUtils.isAvailable(UserWishList.this)) {
							// 更新footerView为"... "
							showLoadingFooterView2();
							loading2 = true;
							// 访问网络
							requestData2(pageNo2);

						} else {
							KYUtils.showToast(UserWishList.this,
									R.string.str_http_failed);
						}
					}
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// listView滚动状态改变时判断是否到底
			lastItemCount2 = firstVisibleItem + visibleItemCount;

		}
	}

	/**
	 * Swaps the second tab's footer from the text row to the loading row.
	 */
	protected void showLoadingFooterView2() {
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}

	public interface BtnMoreOnClickListener2 {
		public void onClick(View v);
	}

	/**
	 * Shows the footer text row with the given label and hides the loading row.
	 */
	protected void showStatusFooterView2(String text,
			BtnMoreOnClickListener2 listener) {
		getMoreTextInstance2().setText(text);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}

	protected void showStatusFooterView2(String text) {
		showStatusFooterView2(text, null);
	}

	/**
	 * Given to the "more" footer button of the first tab. It does nothing on tap, so further pages
	 * load only by scrolling.
	 */
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener1 = new KYMenuActivity.BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	BtnMoreOnClickListener2 btnMoreOnClickListener2 = new BtnMoreOnClickListener2() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Looks up the button row once, but installs a fresh click listener on every call that
	 * forwards to the listener passed last. With a null listener, taps are ignored.
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(
			final BtnMoreOnClickListener2 listener) {
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v);
			}
		});
		return moreButtonLayout2;
	}

	/**
	 * The click listener is set only on first lookup. It makes the loading row clickable with no
	 * action.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance2() {
		if (moreLoadingLayout2 == null) {
			moreLoadingLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_loading_layout);
			moreLoadingLayout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		return moreLoadingLayout2;
	}

	/**
	 * Lazily finds the footer label inside progressView2.
	 */
	private TextView getMoreTextInstance2() {
		if (moreText2 == null) {
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful payment, the row at pos is set to pp 1 so it renders in its paid
		// state. If the list no longer has that index, get throws, the exception is printed, and
		// the result page for pay_uswid still opens.
		if (resultCode == Activity.RESULT_OK && requestCode == request_pay) {
			try{
				adapter2.userWishs.get(pos).setPp(1);
				adapter2.notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
			startActivity(new Intent(UserWishList.this, MyWebView.class)
					.putExtra(
							"url",
							KYUtils.ShareUrlPrefix
									+ "/hjShopWishSuccess?uswid=" + pay_uswid
									+ "&phone=" + pref.getPhone()));

		}
	}

	/**
	 * Clears the rows the adapter holds and ends the refresh state.
	 */
	public void pushDataToAdapter1() {
		refresh1 = false;
		if (adapter1 != null) {
			if (adapter1.userWishs != null && adapter1.userWishs.size() > 0) {
				adapter1.userWishs.clear();
			}
		}
	}

	/**
	 * Second-tab counterpart of pushDataToAdapter1, clearing adapter2's rows and refresh2.
	 */
	public void pushDataToAdapter2() {
		refresh2 = false;
		if (adapter2 != null) {
			if (adapter2.userWishs != null && adapter2.userWishs.size() > 0) {
				adapter2.userWishs.clear();
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 317) {
			if (object != null && object instanceof List) {
				pageNo1++;
				List<KYUserWish> userWishs = (List<KYUserWish>) object;
				if (userWishs.size() > 0) {
					int listsize = userWishs.size();
					// Old rows are cleared only when the new page has rows. An empty refresh
					// result leaves the previous rows in the adapter.
					if (refresh1) {
						pushDataToAdapter1();
					}
					if (adapter1 != null) {
						// The page's rows are appended to the list the adapter holds.
						adapter1.userWishs.addAll(userWishs);
						adapter1.notifyDataSetChanged();
					}

					// With size 10, a page of 10 rows re-enables scroll paging and shows the
					// "more" footer. A page of 7 sets loading1 so no further request is made, and
					// shows the end-of-content footer.
					if (listsize == size) {
						loading1 = false;// 开启加载模式
						showStatusFooterView(
								getString(R.string.str_more_content),
								btnMoreOnClickListener1);
					} else {
						loading1 = true;// 加载完毕
						// 更新footerView显示所有内容加载完毕title
						showStatusFooterView(getString(R.string.str_not_more_content));
					}

					listView1.setVisibility(View.VISIBLE);
					layout_emptyTip.setVisibility(View.GONE);
				} else {
					loading1 = true;
					// 更新footerView显示所有内容加载完毕title
					showStatusFooterView(getString(R.string.str_not_more_content));
					// pageNo1 is 1 right after the increment only when the first page came back
					// empty, which is then shown as the empty tip. After a refresh this holds
					// again, because the counter was reset to 0.
					if (isFirstPage1 && pageNo1 == 1) {
						// 列表页为空
						listView1.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {

				// A non-list result leaves pageNo1 untouched, so 0 here means nothing has been
				// received since the last start or refresh.
				loading1 = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (isFirstPage1 && pageNo1 == 0) {
					// 列表页为空
					listView1.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}

			}

			if (listView1 != null) {
				// Ends the pull-to-refresh indicator whatever the outcome.
				listView1.onRefreshComplete();
			}

		} else if (tag == 329) {
			if (object != null && object instanceof List) {
				pageNo2++;
				List<KYUserWish> userWishs = (List<KYUserWish>) object;
				if (userWishs.size() > 0) {
					int listsize = userWishs.size();
					if (refresh2) {
						pushDataToAdapter2();
					}
					if (adapter2 != null) {
						adapter2.userWishs.addAll(userWishs);
						adapter2.notifyDataSetChanged();
					}

					if (listsize == size) {
						loading2 = false;// 开启加载模式
						showStatusFooterView2(
								getString(R.string.str_more_content),
								btnMoreOnClickListener2);
					} else {
						loading2 = true;// 加载完毕
						// 更新footerView显示所有内容加载完毕title
						showStatusFooterView2(getString(R.string.str_not_more_content));
					}

					listView2.setVisibility(View.VISIBLE);
					layout_emptyTip.setVisibility(View.GONE);
				} else {
					loading2 = true;
					// 更新footerView显示所有内容加载完毕title
					showStatusFooterView2(getString(R.string.str_not_more_content));
					if (isFirstPage2 && pageNo2 == 1) {
						// 列表页为空
						listView2.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {

				loading2 = true;
				showStatusFooterView2(getString(R.string.str_not_more_content));
				if (isFirstPage2 && pageNo2 == 0) {
					// 列表页为空
					listView2.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}

			}

			if (listView2 != null) {
				listView2.onRefreshComplete();
			}
		}
	}

	/**
	 * Renders second-tab rows with price, original price, discount badge, and a button that either
	 * pays or opens the result page. Its public userWishs list is filled by bindData and edited by
	 * onActivityResult.
	 */
	public class UserWishAdapter extends BaseAdapter {
		private Context context;

		public UserWishAdapter(Context context) {
			this.context = context;

		}

		public void setListData(List<KYUserWish> userWishs) {
			this.userWishs = userWishs;
		}

		/**
		 * Shared with the activity, which appends pages and clears it on refresh; getCount and
		 * getView read it directly.
		 */
		public List<KYUserWish> userWishs = new ArrayList<KYUserWish>();

		class ViewHolder {
			private TextView tv_wish,tv_skill, tv_price, tv_oldprice, bt_type;
			private KYRoundImageView headimg;
			private ImageView img_discount;

			/**
			 * Caches the row's child views, so recycled rows skip repeated lookups.
			 */
			private void findView(ViewHolder holder, View convertView) {
				holder.headimg = (KYRoundImageView) convertView
						.findViewById(R.id.headimg);
				holder.tv_skill = (TextView) convertView
						.findViewById(R.id.tv_skill);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				holder.tv_wish= (TextView) convertView.findViewById(R.id.tv_wish);
				holder.img_discount = (ImageView) convertView.findViewById(R.id.img_discount);
				holder.bt_type = (TextView) convertView.findViewById(R.id.bt_type);
			}
		}

		@Override
		public int getCount() {

			return userWishs != null ? userWishs.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return userWishs != null ? userWishs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so click handling here works from positions and items, not
			// ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled convertView carries its ViewHolder as its tag. Only a new view is
			// inflated and tagged.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wish_user_item, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (userWishs != null) {
				KYUserWish userWish = userWishs.get(position);
				if (userWish != null) {
					final int uswid = userWish.getUswid();
					KYShopService shopService = userWish.getService();
					if (shopService != null) {
						// The row image comes from the first entry of the service's works, read
						// through getS.
						if (shopService.getWorks().size() > 0) {
							KYUtils.loadImage(context, shopService.getWorks()
									.get(0).getS(), holder.headimg);

						}
						// The discount counts in tenths of the unit price: discount 5 on a unit of
						// 200 gives 5 * 200 / 10 = 100.0, and discount 1 on 200 gives 20.0.
						final double discount_price = (double) userWish.getDiscount()
								* shopService.getPrice().getUnit() / 10D;

						holder.tv_skill.setText(shopService.getSkill());

						// A discount of 0 charges and displays a flat 1 instead of the computed 0.
						final double pay_cost = userWish.getDiscount() == 0 ? 1D : discount_price;
						if (userWish.getDiscount() == 0) {
							holder.tv_price.setText(getString(R.string.wish_huodong)
									+ "1" + context.getString(R.string.yuan));
						} else {
							holder.tv_price.setText(getString(R.string.wish_huodong)
									+ discount_price
									+ context.getString(R.string.yuan));
						}
						
						holder.tv_oldprice.setText(getString(R.string.wish_oldprice)
								+ shopService.getPrice().getUnit()
								+ context.getString(R.string.yuan));

						holder.tv_oldprice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG); //中划线

						// The button listener is replaced on each bind because rows are recycled.
						// With pp 1 it opens the result page; otherwise it starts PrepayActivity
						// with pay_cost and pay_type 1, after recording position and uswid for
						// onActivityResult.
						if (userWish.getPp() == 1) {
							holder.bt_type.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(UserWishList.this,
											MyWebView.class)
											.putExtra(
													"url",
													KYUtils.ShareUrlPrefix
															+ "/hjShopWishSuccess?uswid="
															+ uswid
															+ "&phone="
															+ pref.getPhone()));
								}
							});
						} else {
							holder.bt_type.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									pos=position;
									pay_uswid = uswid;
									startActivityForResult(
											new Intent(context,
													PrepayActivity.class)
													.putExtra("cost",
															pay_cost)
													.putExtra("pay_type", 1)
													.putExtra("uswid", uswid),
											request_pay);
								}
							});
						}
					}
					// The status text and button label follow pp even when the row has no service
					// attached.
					if (userWish.getPp() == 1) {
						holder.tv_wish.setText(getString(R.string.wish_pay_success));
						holder.bt_type.setText(getString(R.string.wish_use));
					} else {
						holder.tv_wish.setText(getString(R.string.wish_pay_xiaofei));
						holder.bt_type.setText(getString(R.string.wish_pay));
					}
					// Badges exist only for discounts 0, 1 and 5, and other values load no badge
					// in this step.
					if (userWish.getDiscount() == 0) {
						KYUtils.loadImage(context, R.drawable.wish_free_discount,holder.img_discount);
					} else if (userWish.getDiscount() == 1) {
						KYUtils.loadImage(context, R.drawable.wish_one_discount,holder.img_discount);
					} else if (userWish.getDiscount() == 5) {
						KYUtils.loadImage(context, R.drawable.wish_five_discount,holder.img_discount);
					}
				}
			}
			return convertView;
		}


	}

	/**
	 * Renders first-tab rows with price, original price and collected count, and a button that
	 * opens the share panel for that row. Paging and refresh use the same public list contract as
	 * UserWishAdapter.
	 */
	public class UserWishingAdapter extends BaseAdapter {
		private Context context;

		public UserWishingAdapter(Context context) {
			this.context = context;

		}

		public void setListData(List<KYUserWish> userWishs) {
			this.userWishs = userWishs;
		}

		public List<KYUserWish> userWishs = new ArrayList<KYUserWish>();

		class ViewHolder {
			private TextView tv_wish,tv_skill, tv_wish_type, tv_wish_status, bt_type;
			private KYRoundImageView headimg;

			private void findView(ViewHolder holder, View convertView) {
				holder.headimg = (KYRoundImageView) convertView
						.findViewById(R.id.headimg);
				holder.tv_skill = (TextView) convertView
						.findViewById(R.id.tv_skill);
				holder.tv_wish= (TextView) convertView.findViewById(R.id.tv_wish);
				holder.tv_wish_type = (TextView) convertView.findViewById(R.id.tv_wish_type);
				holder.tv_wish_status= (TextView) convertView.findViewById(R.id.tv_wish_status);
				holder.bt_type= (TextView) convertView.findViewById(R.id.bt_type);
			}
		}

		@Override
		public int getCount() {

			return userWishs != null ? userWishs.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return userWishs != null ? userWishs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						context).inflate(R.layout.wishing_user_item, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (userWishs != null) {
				KYUserWish userWish = userWishs.get(position);
				if (userWish != null) {
					final int uswid = userWish.getUswid();
					KYShopService shopService = userWish.getService();
					if (shopService != null) {
						if (shopService.getWorks().size() > 0) {
							KYUtils.loadImage(context, shopService.getWorks()
									.get(0).getS(), holder.headimg);
						}
						// Same tenths rule as the second tab; a discount of 0 is shown as a flat 1
						// instead of the computed price.
						final double discount_price = (double) userWish.getDiscount()
								* shopService.getPrice().getUnit() / 10D;

						holder.tv_skill.setText(shopService.getSkill());
						
						if (userWish.getDiscount() == 0) {
							holder.tv_wish.setText(getString(R.string.wish_price)
									+ "1"
									+ context.getString(R.string.yuan));
						} else {
							holder.tv_wish.setText(getString(R.string.wish_price)
									+ discount_price
									+ context.getString(R.string.yuan));
						}
						
						holder.tv_wish_type.setText(context.getString(R.string.wish_oldprice)
								+ shopService.getPrice().getUnit()
								+ context.getString(R.string.yuan));

						holder.tv_wish_type.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG); //中划线
					}

					// Shows progress as collected over needed, for example 3/10 from getCurCnt 3
					// and getNeedCnt 10.
					holder.tv_wish_status.setText(getString(R.string.wish_jizan)+userWish.getCurCnt() + "/"
							+ userWish.getNeedCnt());

					// Stores this row's uswid for onClick's share link and opens the share panel.
					// The listener is replaced on every bind so recycled rows share the right
					// wish.
					holder.bt_type
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									share_uswid = uswid;
									layout_share.setVisibility(View.VISIBLE);
								}
							});
				}
			}
			return convertView;
		}


	}
}
