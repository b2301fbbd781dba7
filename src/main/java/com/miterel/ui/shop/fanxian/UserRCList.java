/*
 * Shows a paged, pull-to-refresh list of the user's KYUserRC records, fetched ten at a time by
 * request 317 using status filter st1 and the offset size * pageNo. Results arrive in bindData
 * with tag 317. There, pageNo1 is advanced, old rows are cleared first if a refresh is pending,
 * the page is appended and the footer is updated. loading1 stops further page requests until a
 * non-empty page arrives. Scrolling to the end while idle asks for the next page, and pulling down
 * restarts from page zero.
 */
package com.miterel.ui.shop.fanxian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserRC;
import com.miterel.ui.MyWebView;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class UserRCList extends KYMenuActivity {

	public static Handler handler;

	private PullToRefreshListView listView1;

	private UserWishingAdapter adapter1;

	/**
	 * loading1 keeps the scroll listener from asking for another page while one is pending or
	 * after an empty result. refresh1 makes the next non-empty result replace the current rows
	 * instead of adding to them.
	 */
	private boolean loading1 = false, refresh1 = false;

	/**
	 * One past the last visible position, set on every scroll. It equals the list's own count only
	 * when the final row or footer is on screen.
	 */
	private int lastItemCount1;

	/**
	 * Rows per page. The server offset is size * page, so page 2 starts at row 20.
	 */
	private int size = 10;

	/**
	 * Index of the next page to ask for. bindData raises it after each list result.
	 */
	private int pageNo1 = 0;

	private int request_pay = 1;

	private int pay_urcid = 0;

	private int pos = 0;

	// service status filter sent with the request
	private int st1[] = new int[] { 2, 6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.coupons_rc);
		listView1 = (PullToRefreshListView) findViewById(R.id.listView);
		requestData1(0);
		// The footer is added before setAdapter, which ListView on older Android versions requires
		// for footers to show.
		listView1.addFooterView(progressView);
		if (adapter1 == null) {
			adapter1 = new UserWishingAdapter(this);
			listView1.setAdapter(adapter1);
		}
		listView1.setFooterDividersEnabled(false);
		listView1.setOnItemClickListener(new MyItemClickListener1());
		listView1.setOnRefreshListener(UserRCList.this,
				new MyRefreshListener1());
		listView1.setOnScrollListener(new MyScrollListener1());
	}

	private BtnMoreOnClickListener btnMoreOnClickListener1 = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private class MyRefreshListener1 implements
			PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// The footer text is blanked while the pull-down refresh runs.
			showStatusFooterView("");
			refreshList1();
		}
	}

	private class MyItemClickListener1 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	private class MyScrollListener1 implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// Image loading is paused during a fling so rows flying past start no downloads.
				// It resumes once scrolling stops.
				Glide.with(UserRCList.this).pauseRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(UserRCList.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			}

			// load the next page when the list is scrolled to the end
			if (listView1 != null
					&& lastItemCount1 == listView1.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !loading1) {
				loading1 = true;
				showLoadingFooterView();
				requestData1(pageNo1);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible 5 and 8 visible give 13.
			lastItemCount1 = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * loading1 stops scroll-triggered requests during the refresh. refresh1 makes bindData drop
	 * the old rows, but only once a non-empty first page comes back, so until then the old rows
	 * stay shown.
	 */
	private void refreshList1() {
		loading1 = true;
		refresh1 = true;
		pageNo1 = 0;
		requestData1(pageNo1);
	}

	private void requestData1(int pageNo) {
		// Arguments for request 317 are positional: user id, status filter, row offset, row count
		// and kyHandler.
		new NetWorkTask()
				.execute(UserRCList.this, 317, pref
						.getUserUid(), st1, size * pageNo, size, kyHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode must match request_pay. Other results are ignored.
		if (resultCode == RESULT_OK && requestCode == request_pay) {
			try {
				// pos picks the row whose pp becomes 1. Any failure, such as pos past the end of
				// the list, is only printed, and the web page below still opens.
				KYUserRC userRC = adapter1.userRCs.get(pos);
				userRC.setPp(1);
				adapter1.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The page URL carries pay_urcid and the user's phone as query parameters.
			startActivity(new Intent(this, MyWebView.class).putExtra(
					"url",
					KYUtils.ShareUrlPrefix + "/hjShopWishSuccess?uswid="
							+ pay_urcid + "&phone=" + pref.getPhone()));

		}

	}

	class UserWishingAdapter extends BaseAdapter {

		private List<KYUserRC> userRCs = new ArrayList<KYUserRC>();

		private Context context;

		public UserWishingAdapter(Context context) {
			this.context = context;

		}

		/**
		 * Appends rather than replaces; clearing for a refresh is done by pushDataToAdapter1. A
		 * null list is recreated first.
		 */
		public void addListData(List<KYUserRC> RCs) {
			if (userRCs == null) {
				userRCs = new ArrayList<KYUserRC>();
			}
			userRCs.addAll(RCs);
		}

		@Override
		public int getCount() {
			return userRCs != null ? userRCs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return userRCs != null ? userRCs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.rc_user_item, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (userRCs != null) {
				final KYUserRC userRC = userRCs.get(position);
				if (userRC != null) {
					int wsid = userRC.getUrcid();

					KYShopService shopService = userRC.getService();

					if (shopService != null) {

						// Only the first work's image is used as the row picture.
						if (shopService.getWorks().size() > 0) {
							KYUtils.loadImage(context, shopService.getWorks()
									.get(0).getS(), holder.headimg);
						}
						holder.tv_skill.setText(shopService.getSkill());

						// The row text is a label, then the discount, then the currency word. The
						// line below builds the original price the same way.
						holder.tv_wish.setText(getString(R.string.PayFanxianMoneyActivity_item9)
								+ userRC.getRDiscount()
								+ context.getString(R.string.yuan));
						holder.tv_wish_type.setText(context
								.getString(R.string.wish_oldprice)
								+ userRC.getOPrice()
								+ context.getString(R.string.yuan));

					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			private KYRoundImageView headimg;
			private TextView tv_skill, tv_wish, tv_wish_type, tv_wish_status,
					bt_type;

			private void findView(ViewHolder holder, View view) {
				holder.headimg = (KYRoundImageView) view
						.findViewById(R.id.headimg);
				holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
				holder.tv_wish = (TextView) view.findViewById(R.id.tv_wish);
				holder.tv_wish_type = (TextView) view
						.findViewById(R.id.tv_wish_type);
				holder.tv_wish_status = (TextView) view
						.findViewById(R.id.tv_wish_status);
				holder.bt_type = (TextView) view.findViewById(R.id.bt_type);
			}

		}

	}

	/**
	 * Drops the refresh flag and empties the current rows. bindData calls it only when a refreshed
	 * result has rows, just before they are added.
	 */
	public void pushDataToAdapter1() {
		refresh1 = false;
		if (adapter1 == null || adapter1.userRCs == null
				|| adapter1.userRCs.size() <= 0) {
		} else {
			adapter1.userRCs.clear();
		}

	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 317) {
			if (object != null && object instanceof List<?>) {
				// The page counter rises for any list result, including an empty one.
				pageNo1++;
				List<KYUserRC> userRCs = (List<KYUserRC>) object;
				if (userRCs != null && userRCs.size() > 0) {
					int listsize = userRCs.size();
					if (refresh1)
						pushDataToAdapter1();
					if (adapter1 != null) {
						adapter1.addListData(userRCs);
						adapter1.notifyDataSetChanged();
					}
					if (listsize > 0) {
						// A non-empty page allows the next scroll-triggered request and shows the
						// "more" footer.
						loading1 = false;
						showStatusFooterView(
								getString(R.string.str_more_content),
								btnMoreOnClickListener1);
					} else {
						loading1 = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				} else {
					// An empty or non-list result leaves loading1 true, so scrolling asks for no
					// more pages until a pull-down refresh.
					loading1 = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				loading1 = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// The pull-down indicator is closed whatever the result was.
			if (listView1 != null) {
				listView1.onRefreshComplete();
			}
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_nearby_star, null);
	}

	@Override
	protected void next() {
		// Opens a new instance of this same activity.
		startActivity(new Intent(this, UserRCList.class));

	}
}
