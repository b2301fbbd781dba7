/*
 * Shows a merchant home screen with two lists that share one slot: good evaluations and a dynamic
 * feed, each under a header built from server-supplied client modules. onCreate wires the tabs and
 * list listeners, then requests the module set. bindData (method 305) stores the modules, adds a
 * HeadViewTop header and seeds GoodEvaAdapter from the "recentGoodEvas" module. Scrolling to the
 * bottom fetches further pages, by a time cursor for evaluations (309) and by a skip offset for
 * the feed (143); a pull-to-refresh sets a flag so the next page replaces the rows instead of
 * adding to them. The feed tab is built on its first click only, and switching tabs detaches the
 * hidden list's adapter and clears its Glide loads.
 */
package com.miterel.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.KYViewPager;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.define.widget.PullToRefreshListView.OnRefreshListener;
import com.miterel.mode.KYCoupons;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopClientModule;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MerchantsJudge;
import com.miterel.mode.SaleSkill;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.page.HomeFrame;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.ui.shop.coupons.CouponsRecRecommendMerchants;
import com.miterel.ui.shop.service.MerchantsSkillDetails;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 商家首页
 *
 */
@SuppressLint("HandlerLeak")
public class ShopMainActivity extends KYMenuActivity implements IBindData {

	/**
	 * Only one of these two lists is visible at a time; clickGoodEva and clickDynamic swap them
	 * and give the hidden one a null adapter.
	 */
	private PullToRefreshListView list_goodevaluation, list_dynamic;
	/**
	 * Hidden or shown by setViewVisible as the first visible row of either list changes.
	 */
	private LinearLayout linear_page;
	private TextView tv_goodevaluation, tv_dynamic;
	/**
	 * Assigned by the HeadViewTop constructor rather than findView, so it stays null until a
	 * header has been built; ScrollTask also locks on this object.
	 */
	private KYViewPager viewpage_banner;
	/**
	 * Banner pages rebuilt by initBanner; ScrollTask takes its size as the modulus when it
	 * advances currentItem.
	 */
	private ArrayList<View> coupons_views;
	/**
	 * Assigned in HeadViewTop and filled with one indicator dot per page by getLayout.
	 */
	private LinearLayout button_layout_allgoodeva;
	private KYViewPager viewpage_allgoodeva;
	private GoodEvaAdapter adapter_goodevaluation;
	/**
	 * Starts empty and is replaced in bindData 305; HeadViewTop.initTopView reads it, so a header
	 * built before that response has no modules to show.
	 */
	private List<KYShopClientModule> kyShopClientModules = new ArrayList<KYShopClientModule>();
	private ScheduledExecutorService scheduledExecutorService;
	private ScrollTask scrollTask;
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * pageSize sets the feed page length; PageNumber2 counts feed pages already requested, and the
	 * next skip is PageNumber2 * pageSize.
	 */
	private int pageSize = 10, PageNumber2; // 动态加载的分页
	/**
	 * IsLoading1/IsLoading2 block automatic load-more while a request is pending or after the last
	 * page; IsRefresh1/IsRefresh2 make the next response empty the adapter first;
	 * first_startechnician records that the feed tab has been set up.
	 */
	private boolean IsLoading1, IsLoading2, first_startechnician = false, IsRefresh1, IsRefresh2;
	/**
	 * Time of the last evaluation received, sent as the cursor for the next page; refresh sends 0
	 * instead.
	 */
	private long time = 0; // 好评列表加载下一页用的时间
	private DynamicAdapter adapter_dynamic;
	private View progressView2;
	private LinearLayout moreButtonLayout2, moreLoadingLayout2;
	private TextView moreText2;
	/**
	 * Index into adapter_dynamic.kyGets of the feed row last tapped; onActivityResult writes the
	 * returned counts back to that row.
	 */
	private int pos;
	/**
	 * lastItemCount is shared by both scroll listeners; the two first-visible values remember each
	 * tab's scroll row and default to 2.
	 */
	private int lastItemCount, firstVisibleItemGoodEva = 2, firstVisibleItemDynamic = 2;
	/**
	 * onActivityResult acts only when this code comes back together with result code 100.
	 */
	final static public int requestCode_getDetail = 101;// 进入详细页的请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before the listener setup below, because it assigns the list fields
		// those calls use.
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ShopMainActivity_title);
		hideNextBtn();
		findView();
		list_goodevaluation.setOnItemClickListener(new MyItemClickListener());
		list_dynamic.setOnItemClickListener(new MyItemClickListener2());
		list_goodevaluation.setOnRefreshListener(this, new MyRefreshListener());
		list_dynamic.setOnRefreshListener(this, new MyRefreshListener2());
		list_goodevaluation.setOnScrollListener(new MyScrollListener());
		list_dynamic.setOnScrollListener(new MyScrollListener2());

		// The response is handled by bindData under method 305, which builds the evaluation header
		// and adapter.
		requestData_getClientModule();
	}

	/**
	 * Inflating with a null parent drops the root's layout_* attributes, so callers size these
	 * layouts themselves.
	 */
	private LinearLayout getLinearLayout(int res) {
		LinearLayout layout = (LinearLayout) inflater.inflate(res, null);
		return layout;
	}

	/**
	 * Both dimensions start as FILL_PARENT; getButtonView then sets a fixed width and height.
	 */
	private LinearLayout.LayoutParams getLinearLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		return lp;
	}

	private void findView() {
		// The feed footer is inflated here and looked up lazily by the getMore*Instance2 helpers;
		// clickDynamic attaches it to list_dynamic.
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		list_goodevaluation = (PullToRefreshListView) findViewById(R.id.list_goodevaluation);
		list_dynamic = (PullToRefreshListView) findViewById(R.id.list_dynamic);
		linear_page = (LinearLayout) findViewById(R.id.linear_page);
		tv_goodevaluation = (TextView) findViewById(R.id.tv_goodevaluation);
		tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
		// The two tab labels switch lists; clickGoodEva and clickDynamic reset both labels'
		// colours.
		tv_goodevaluation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickGoodEva();
			}
		});
		tv_dynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickDynamic();
			}
		});

		// 底部视图添加到listview
		list_goodevaluation.addFooterView(progressView);
	}

	/**
	 * Shows the evaluation list again, reattaches its adapter (which clickDynamic set to null) and
	 * restores its saved scroll row.
	 */
	private void clickGoodEva() {
		list_goodevaluation.setVisibility(View.VISIBLE);
		list_dynamic.setVisibility(View.GONE);
		tv_goodevaluation.setTextColor(getResources().getColor(R.color.color_main));
		tv_goodevaluation.setBackgroundResource(R.drawable.bg_home_line_red);
		tv_dynamic.setTextColor(getResources().getColor(R.color.gray9));
		tv_dynamic.setBackgroundResource(R.color.transparent);
		list_goodevaluation.setAdapter(adapter_goodevaluation);
		// The saved row is raised to at least 2: a saved 7 returns to 7, while a saved 0 or 1 goes
		// to 2.
		list_goodevaluation.setSelection(firstVisibleItemGoodEva >= 2 ? firstVisibleItemGoodEva : 2);
		List<View> views1 = new ArrayList<View>();
		// reclaimViews collects the hidden list's active and scrap views, so every image view it
		// holds gets its Glide request cleared before the adapter is detached.
		list_dynamic.reclaimViews(views1);
		for (int i = 0; i < views1.size(); i++) {
			Glide.with(getApplicationContext()).clear(views1.get(i));
		}
		list_dynamic.setAdapter(null);
	}

	/**
	 * On the first call this builds the feed tab: it sends the first page request, adds footer and
	 * header, creates the adapter and sets it. Later calls only reattach the saved adapter and
	 * restore the scroll row.
	 */
	private void clickDynamic() {
		list_dynamic.setVisibility(View.VISIBLE);
		list_goodevaluation.setVisibility(View.GONE);
		if (!first_startechnician) {
			// skip 0 with firstPg true asks for the first page; the response arrives in bindData
			// under method 143.
			requestData2(0, 0, true); // 请求数据
			// Set at once, so a second tap never adds the header and footer twice.
			first_startechnician = true;
			// 底部视图添加到listview
			list_dynamic.addFooterView(progressView2);
			// Footer and header are added before setAdapter, which older ListView versions
			// require.
			list_dynamic.setFooterDividersEnabled(false);
			// This second HeadViewTop repoints the activity's banner and all-good-evaluation pager
			// fields at its own views.
			list_dynamic.addHeaderView(new HeadViewTop(this));
			adapter_dynamic = new DynamicAdapter(this, pref);
			list_dynamic.setAdapter(adapter_dynamic);
			// Starts the feed past its first two rows, the same floor clickGoodEva uses.
			list_dynamic.setSelection(2);
			adapter_dynamic.notifyDataSetChanged();
		} else { // 已经初始化过了
			list_dynamic.setAdapter(adapter_dynamic);
			list_dynamic.setSelection(
					firstVisibleItemDynamic >= 2 ? firstVisibleItemDynamic : 2);
		}
		tv_dynamic.setTextColor(getResources().getColor(R.color.color_main));
		tv_dynamic.setBackgroundResource(R.drawable.bg_home_line_red);
		tv_goodevaluation.setTextColor(getResources().getColor(R.color.gray9));
		tv_goodevaluation.setBackgroundResource(R.color.transparent);
		// Same cleanup as in clickGoodEva, for the evaluation list that is now hidden.
		List<View> views1 = new ArrayList<View>();
		list_goodevaluation.reclaimViews(views1);
		for (int i = 0; i < views1.size(); i++) {
			Glide.with(getApplicationContext()).clear(views1.get(i));
		}
		list_goodevaluation.setAdapter(null);
		
	}

	/**
	 * Ignores taps on positions 0 and 1; for any later position it takes the item at position - 1
	 * and opens MerchantsSkillDetails with that judgement's skill id and shop id.
	 */
	private class MyItemClickListener implements OnItemClickListener {

		@SuppressWarnings({ "deprecation", })
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= 2) {
				MerchantsJudge merchantsJudge = (MerchantsJudge) parent
						.getItemAtPosition(position - 1);
				startActivity(new Intent(ShopMainActivity.this,
						MerchantsSkillDetails.class).putExtra("sskid",
						merchantsJudge.getSaleSkill().getSskid()).putExtra(
						"shopId", merchantsJudge.getSaleSkill().getShopId()));
			}
		}
	}
	/**
	 * Feed rows never reach this listener, because DynamicAdapter.isEnabled returns false; taps
	 * are handled by listeners set inside each row.
	 */
	private class MyItemClickListener2 implements OnItemClickListener { // ListView点击事件监听

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	/**
	 * Loads the next evaluation page when scrolling stops with the last row on screen.
	 */
	private class MyScrollListener implements OnScrollListener { // ListView滚动监听

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动

				break;
			default:

				break;
			}

			// If the row count equals first visible plus visible count, the final row is showing.
			if (list_goodevaluation == null)
				return;
			// 加载更多数据
			if (lastItemCount == list_goodevaluation.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !IsLoading1) {// 当滑到底部时自动加载
				// Set before the request so repeated idle events do not send duplicates; bindData
				// 309 clears it only when a non-empty page arrives.
				IsLoading1 = true;
				showLoadingFooterView();
				// Sends the time of the last evaluation received, so the server continues after
				// it; for example, if the last judgement has time T, the next request carries T.
				requestData(time);
			}
		}	

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Remembers the row for tab switching; lastItemCount is first + visible count, e.g.
			// first 5 with 8 visible gives 13, which matches a 13-row list when its end is
			// showing.
			firstVisibleItemGoodEva = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}
	
	/**
	 * Same end-of-list check for the feed, but it pages by offset instead of by time.
	 */
	private class MyScrollListener2 implements OnScrollListener { // ListView滚动监听

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
				
				break;
			default:
				
				break;
			}
			
			if (list_dynamic == null)
				return;
			// 加载更多数据
			if (lastItemCount == list_dynamic.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !IsLoading2) {// 当滑到底部时自动加载
				// The counter is raised before the offset is computed: the first scroll load asks
				// for skip 10 and the second for skip 20.
				PageNumber2++;
				int skip2 = (PageNumber2 * pageSize);
				IsLoading2 = true;
				showLoadingFooterView2();
				requestData2(0, skip2, false);
			}
		}	

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemDynamic = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	/**
	 * Row 1 hides linear_page and row 2 or later shows it; row 0 leaves its visibility unchanged.
	 */
	void setViewVisible(int visibleItem) {
		if (visibleItem == 1) {
			linear_page.setVisibility(View.GONE);
		} else if (visibleItem >= 2) {
			linear_page.setVisibility(View.VISIBLE);
		}
	}

	private class MyRefreshListener implements OnRefreshListener {

		@Override
		public void onRefresh() { // 刷新数据
			refresh();
		}
	}
	
	private class MyRefreshListener2 implements OnRefreshListener {
		
		@Override
		public void onRefresh() { // 刷新数据
			refresh2();
		}
	}

	/**
	 * Restarts location lookup and sets IsLoading1, so scrolling cannot start a page load until
	 * bindData 309 answers. IsRefresh1 makes that answer clear the adapter first, and time 0
	 * requests the first page again.
	 */
	private void refresh() {
		MyBDLoaction.startBDLocation(this, pref);
		// 刷新，等待数据这段时间不再往下加载了
		IsLoading1 = true;
		IsRefresh1 = true;
		// Empties the status footer text while the refresh is pending.
		showStatusFooterView("");
		requestData(0);
	}

	private void requestData(long time) { // 请求数据
		// Passes the user uid, the time cursor and kyHandler with fixed arguments; bindData
		// branches on the same id, 309.
		new NetWorkTask().execute(this, 309, pref.getUserUid(), 10, time, 0, kyHandler);
	}
	
	private void requestData2(int state, int skip, boolean firstPg) { // 请求数据
		// Carries state, firstPg, skip and pageSize plus fixed arguments; bindData's 143 branch
		// handles the answer.
		new NetWorkTask().execute(this, 143,
				pref.getUserUid(), 0, false, state, firstPg, skip, pageSize,
				7, kyHandler);
	}
	
	/**
	 * Resets PageNumber2 to 0, so after the refreshed first page the next scroll load asks for
	 * skip 10 again.
	 */
	private void refresh2() {
		MyBDLoaction.startBDLocation(this, pref);
		// 刷新，等待数据这段时间不再往下加载了
		PageNumber2 = 0;
		IsLoading2 = true;
		IsRefresh2 = true;
		showStatusFooterView2("");
		requestData2(0, 0, true);
	}

	/**
	 * Empties the evaluation adapter before a refreshed page is added. Clearing maps matters:
	 * addListData skips any eid already in it, so without this the refreshed rows would be dropped
	 * as duplicates.
	 */
	public void pushAdapter() {
		IsRefresh1 = false;
		if (adapter_goodevaluation != null) {
			if (adapter_goodevaluation.maps != null) {
				try {
					Iterator itr = adapter_goodevaluation.maps.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYUserInfo kyUserInfo = (KYUserInfo) e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// map的情况
				adapter_goodevaluation.maps.clear();
			}
			if (adapter_goodevaluation.merchantsJudges != null
					&& adapter_goodevaluation.merchantsJudges.size() > 0) {
				adapter_goodevaluation.merchantsJudges.clear();
			}
		}
	}
	
	/**
	 * Same reset for the feed adapter, whose dedupe map is keyed by sid; it also clears IsRefresh2
	 * so only one response replaces rows.
	 */
	public void pushAdapter2() {
		IsRefresh2 = false;
		if (adapter_dynamic != null) {
			if (adapter_dynamic.kygetMap != null) {
				try {
					Iterator itr = adapter_dynamic.kygetMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYGet get = (KYGet) e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter_dynamic.kygetMap.clear();
			}
			if (adapter_dynamic.kyGets != null
					&& adapter_dynamic.kyGets.size() > 0) {
				adapter_dynamic.kyGets.clear();
			}
		}
	}

	/**
	 * Shows the spinner and hides the button text while a feed page loads.
	 */
	protected void showLoadingFooterView2() {
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the footer text, shows the button layout with the given listener and hides the spinner.
	 */
	protected void showStatusFooterView2(String str,
			BtnMoreOnClickListener2 listener) {
		getMoreTextInstance2().setText(str);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}

	protected void showStatusFooterView2(String str) {
		showStatusFooterView2(str, null);
	}

	public interface BtnMoreOnClickListener2 {
		public void onClick(View v);
	}

	/**
	 * Passed to the evaluation status footer with the more-content text; its onClick body is
	 * empty, so further pages load through scrolling.
	 */
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = 
			new KYMenuActivity.BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	
	/**
	 * Passed to the feed status footer in every bindData 143 branch; tapping the footer runs this
	 * empty body.
	 */
	BtnMoreOnClickListener2 btnMoreOnClickListener2 = 
			new BtnMoreOnClickListener2() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Finds the button layout once but replaces its click listener on every call; a null listener
	 * leaves a handler that does nothing.
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(final BtnMoreOnClickListener2 listener) {
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}

		});
		return moreButtonLayout2;
	}

	/**
	 * The empty click listener is set once, on first lookup, so taps on the spinner area are
	 * consumed.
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

	private TextView getMoreTextInstance2() {
		if (moreText2 == null) {
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private void gotoSellMySkill() {
		startActivity(new Intent(this, SaleSkillActivity.class).putExtra(
				"isFromNavigation", true));
	}

	/**
	 * Keeps the dot row in step with a pager. On page selection the dot at the selected index gets
	 * the focus image and all others the normal one. Errors, including OutOfMemoryError, are
	 * printed per dot and the loop goes on.
	 */
	void setOnClickPageView(final KYViewPager pager,
			final LinearLayout button_layout) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int postion) {
						// Returns early when there are no dots, e.g. a banner module with no
						// items.
						if (pager == null || button_layout.getChildCount() <= 0) {
							return;
						}
						for (int i = 0; i < button_layout.getChildCount(); i++) {
							try {
								if (i == postion) {
									((ImageView) button_layout.getChildAt(postion))
											.setImageBitmap(ImageUtil
													.readDrawableBitmap(
															ShopMainActivity.this,
															R.drawable.indicator_foucs));
								} else {
									((ImageView) button_layout.getChildAt(i))
											.setImageBitmap(ImageUtil
													.readDrawableBitmap(
															ShopMainActivity.this,
															R.drawable.indicator_nomal));
								}
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				}
		);
	}

	/**
	 * Builds one indicator dot sized banner_point_size square with 8 px margins at both sides;
	 * index 0 starts focused because the pager opens on its first page.
	 */
	View getButtonView(int i) {
		View view = inflater.inflate(R.layout.button, null);
		ImageView point = (ImageView) view.findViewById(R.id.imageButton);
		point.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams lp = getLinearLayoutParams();
		int size = getResources().getDimensionPixelOffset(
				R.dimen.banner_point_size);
		lp.width = size;
		lp.height = size;
		lp.setMargins(8, 0, 8, 0);
		point.setLayoutParams(lp);
		if (i == 0) {
			KYUtils.loadImage(this, R.drawable.indicator_foucs, point);
		} else {
			KYUtils.loadImage(this, R.drawable.indicator_nomal, point);
		}
		return view;
	}

	/**
	 * Builds one pager page per judgement for the all-good-evaluations section. It appends a
	 * matching dot to button_layout_allgoodeva for each page, then installs the adapter and links
	 * the dots to page changes.
	 */
	private void getLayout(List<MerchantsJudge> merchantsJudges) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < merchantsJudges.size(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_shop_main_service, null);
			ImageView iv_service_image = (ImageView) relativeLayout.findViewById(R.id.iv_service_image);
			ImageView iv_judge1 = (ImageView) relativeLayout.findViewById(R.id.iv_judge1);
			ImageView iv_judge2 = (ImageView) relativeLayout.findViewById(R.id.iv_judge2);
			ImageView iv_judge3 = (ImageView) relativeLayout.findViewById(R.id.iv_judge3);
			ImageView iv_judge4 = (ImageView) relativeLayout.findViewById(R.id.iv_judge4);
			ImageView iv_judge5 = (ImageView) relativeLayout.findViewById(R.id.iv_judge5);
			ImageView iv_service_judge_img1 = (ImageView) relativeLayout.findViewById(R.id.iv_service_judge_img1);
			ImageView iv_service_judge_img2 = (ImageView) relativeLayout.findViewById(R.id.iv_service_judge_img2);
			ImageView iv_service_judge_img3 = (ImageView) relativeLayout.findViewById(R.id.iv_service_judge_img3);
			TextView tv_service_skill = (TextView) relativeLayout.findViewById(R.id.tv_service_skill);
			TextView tv_service_price = (TextView) relativeLayout.findViewById(R.id.tv_service_price);
			TextView tv_service_desc = (TextView) relativeLayout.findViewById(R.id.tv_service_desc);
			TextView tv_service_sellCnt = (TextView) relativeLayout.findViewById(R.id.tv_service_sellCnt);
			TextView tv_service_goodJudge = (TextView) relativeLayout.
					findViewById(R.id.tv_service_goodJudge);
			TextView tv_service_judge_name = (TextView) relativeLayout.
					findViewById(R.id.tv_service_judge_name);
			TextView tv_service_judge_desc = (TextView) relativeLayout.
					findViewById(R.id.tv_service_judge_desc);
			Button tv_service_invite = (Button) relativeLayout.findViewById(R.id.tv_service_invite);
			KYRoundImageView iv_service_judgeHead = (KYRoundImageView) relativeLayout.
					findViewById(R.id.iv_service_judgeHead);
			final MerchantsJudge merchantsJudge = merchantsJudges.get(i);
			final SaleSkill saleSkill = merchantsJudge.getSaleSkill();
			// When the judgement has no SaleSkill, the skill image, texts and invite button stay
			// as inflated.
			if (saleSkill != null) {
				// Only the first work image is shown, in its getS size.
				if (saleSkill.getWorks().size() > 0) {
					KYUtils.loadImage(getApplicationContext(), saleSkill.getWorks().get(0).getS(),
							iv_service_image);
				}
				tv_service_skill.setText(saleSkill.getSkill());
				// The price text is set only when a price object exists; it is the unit followed
				// by the text KYUtils maps the price type to.
				if (saleSkill.getPrice() != null)
					tv_service_price.setText(saleSkill.getPrice().getUnit() + 
							KYUtils.getPriceType(this, saleSkill.getPrice().getType()));
				tv_service_desc.setText(saleSkill.getIntro());
				tv_service_sellCnt.setText(getString(R.string.ShopMainActivity_item6)
						+ saleSkill.getBuyCnt() + getString(R.string.single));
				tv_service_goodJudge.setText(saleSkill.getGoodEva()
						+ getString(R.string.ShopMainActivity_item7));
				tv_service_invite.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ShopMainActivity.this,
								MerchantsSkillDetails.class).putExtra("sskid", saleSkill.getSskid())
								.putExtra("shopId", saleSkill.getShopId()));
					}
				});
				
			} 
			KYUtils.loadImage(getApplicationContext(), merchantsJudge.getHeadImg(), iv_service_judgeHead);
			tv_service_judge_name.setText(merchantsJudge.getNick());
			KYUtils.setRep2(merchantsJudge.getScore(), iv_judge1, iv_judge2, iv_judge3, iv_judge4, iv_judge5,
					getApplicationContext());
			tv_service_judge_desc.setText(merchantsJudge.getMsg());
			List<KYImage> imgs =  merchantsJudge.getImgs();
			// Shows up to three images: 5 images give num 3, while 2 images show two and make the
			// third INVISIBLE, which keeps its space in the layout.
			if (imgs.size() > 0) {
				int num = imgs.size();
				num = num > 3 ? 3 : num;
				if (num == 1) {
					iv_service_judge_img1.setVisibility(View.VISIBLE);
					iv_service_judge_img2.setVisibility(View.INVISIBLE);
					iv_service_judge_img3.setVisibility(View.INVISIBLE);
					KYUtils.loadImage(getApplicationContext(), imgs.get(0).getL(), iv_service_judge_img1);
				} else if (num == 2) {
					iv_service_judge_img1.setVisibility(View.VISIBLE);
					iv_service_judge_img2.setVisibility(View.VISIBLE);
					iv_service_judge_img3.setVisibility(View.INVISIBLE);
					KYUtils.loadImage(getApplicationContext(), imgs.get(0).getL(), iv_service_judge_img1);
					KYUtils.loadImage(getApplicationContext(), imgs.get(1).getL(), iv_service_judge_img2);
				} else if (num == 3) {
					iv_service_judge_img1.setVisibility(View.VISIBLE);
					iv_service_judge_img2.setVisibility(View.VISIBLE);
					iv_service_judge_img3.setVisibility(View.VISIBLE);
					KYUtils.loadImage(getApplicationContext(), imgs.get(0).getL(), iv_service_judge_img1);
					KYUtils.loadImage(getApplicationContext(), imgs.get(1).getL(), iv_service_judge_img2);
					KYUtils.loadImage(getApplicationContext(), imgs.get(2).getL(), iv_service_judge_img3);
				}
			}
			views.add(relativeLayout);
			// The same dot construction as getButtonView, repeated inline.
			View view = inflater.inflate(R.layout.button, null);
			ImageView point = (ImageView) view.findViewById(R.id.imageButton);
			point.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			int size = getResources().getDimensionPixelOffset(
					R.dimen.banner_point_size);
			lp.width = size;
			lp.height = size;
			lp.setMargins(8, 0, 8, 0);
			point.setLayoutParams(lp);
			if (i == 0) {
				KYUtils.loadImage(getApplicationContext(), R.drawable.indicator_foucs, point);
			} else {
				KYUtils.loadImage(getApplicationContext(), R.drawable.indicator_nomal, point);
			}
			button_layout_allgoodeva.addView(view);
			
			// Tapping the page opens GoodServiceActivity, while the invite button inside it opens
			// that skill's detail.
			relativeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ShopMainActivity.this,
							GoodServiceActivity.class));
				}
			});
			
		}
		
		ShopMainAdapter helpPageAdapter = new ShopMainAdapter(views);
		viewpage_allgoodeva.setAdapter(helpPageAdapter);
		// Keeps one page on each side of the current one attached.
		viewpage_allgoodeva.setOffscreenPageLimit(1);
		setOnClickPageView(viewpage_allgoodeva, button_layout_allgoodeva);
	}
	
	/**
	 * Pager adapter over views built in advance. instantiateItem adds the view for a position to
	 * the pager and returns it; destroyItem removes it; a page matches its key by identity.
	 */
	class ShopMainAdapter extends PagerAdapter {
		private List<View> views;
		
		public ShopMainAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View view = null;
			if (views != null) {
				view = views.get(position);
				((KYViewPager) collection).addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((KYViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
			// ones already shown.
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	/**
	 * Builds skill-grid page i, counted from 1, from blocks of five items; the last page also
	 * takes the remainder. With 12 items and size 2, page 1 gets items 0-4 and page 2 gets items
	 * 5-11.
	 */
	private View getGridChildView(int i, int size,
			final List<KYHpModuleItem> hpModuleItems) {
		View view = View.inflate(this, R.layout.viewpage_gridview, null);
		KYGridView gv = (KYGridView) view.findViewById(R.id.gridview);
		List<KYHpModuleItem> list = new ArrayList<KYHpModuleItem>();
		if (i < size)
			list.addAll(hpModuleItems.subList((i - 1) * 5, i * 5));
		else
			list.addAll(hpModuleItems.subList((i - 1) * 5, hpModuleItems.size()));
		// getView is overridden, so the resource id 1 given to ArrayAdapter is never used for
		// inflating.
		final HomePageAdapter expressionAdapter = new HomePageAdapter(this, 1,
				list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items whose title contains the fixed marker text do nothing; the others open
				// ShopAndServiceActivity with the title as the type extra.
				if (!expressionAdapter.getItem(position).getTitle().contains("敬请期待")) {
					startActivity(new Intent(ShopMainActivity.this,
							ShopAndServiceActivity.class).putExtra("type",
									expressionAdapter.getItem(position).getTitle()));
				}
			}
		});
		return view;
	}
	
	/**
	 * Grid adapter that reuses convertView and fills each cell with the item's image and title.
	 */
	public class HomePageAdapter extends ArrayAdapter<KYHpModuleItem> {

		public HomePageAdapter(Context context, int textViewResourceId,
				List<KYHpModuleItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.viewpage_gridview_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
			TextView tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
			KYHpModuleItem item = getItem(position);
			KYUtils.loadImage(ShopMainActivity.this, item.getImg(), imageView);
			tv_skill.setText(item.getTitle());
			return convertView;
		}
	}

	/**
	 * Created on the main thread through field initialisation, so setCurrentItem runs there even
	 * when ScrollTask runs on another thread.
	 */
	private Handler changeImageHandler = new Handler() { // handler接收到消息后就会执行此方法
		@Override
		public void handleMessage(Message msg) {
			viewpage_banner.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	/**
	 * Advances the banner index with wrap-around: with 4 pages, 3 becomes 0. With no pages the
	 * index stays put, and a message is still posted.
	 */
	private class ScrollTask implements Runnable {// 切换当前显示的图片

		@Override
		public void run() {
			// Locking on viewpage_banner requires that a HeadViewTop has already assigned it.
			synchronized (viewpage_banner) {
				if (coupons_views != null && coupons_views.size() > 0) {
					currentItem = (currentItem + 1) % coupons_views.size();
				}
				changeImageHandler.obtainMessage().sendToTarget(); // 通过Handler激发handleMessage方法中的切换图片
			}
		}
	}

	/**
	 * Returns RelativeLayout params with the exact width and height given.
	 */
	private RelativeLayout.LayoutParams getReParams(int with, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.width = with;
		lp.height = height;
		return lp;
	}
	
	/**
	 * LinearLayout counterpart of getReParams.
	 */
	private LinearLayout.LayoutParams getLiParams(int with, int height) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.width = with;
		lp.height = height;
		return lp;
	}

	/**
	 * List header that inflates merchants_head into itself and binds its views. It assigns the
	 * activity's banner, all-good-evaluation pager and dot fields, so the header built last owns
	 * them. It then fills every section from kyShopClientModules.
	 */
	@SuppressLint("NewApi")
	private class HeadViewTop extends LinearLayout {

		KYViewPager viewpage_skill;
		RelativeLayout layout_star_title, btn_centertab, layout_newShop1,
		layout_newShop2, layout_newShop3, layouy_starservice1,
		layouy_starservice2, layouy_starservice3, layout_service;
		LinearLayout layout_newShop_more, button_layout_coupons,button_layout_skill,
		layout_newShop;
		ImageView iv_star_headImg1, iv_star_headImg2, iv_star_headImg3,
		iv_star1_star1, iv_star1_star2, iv_star1_star3, iv_star1_star4,
		iv_star1_star5, iv_star2_star1, iv_star2_star2, iv_star2_star3,
		iv_star2_star4, iv_star2_star5, iv_star3_star1, iv_star3_star2,
		iv_star3_star3, iv_star3_star4, iv_star3_star5, centertab_icon,
		iv_newShop1, iv_newShop2, iv_newShop3, 
		iv_star_invite1, iv_star_invite2, iv_star_invite3;
		TextView tv_star_name1, tv_star_job1, tv_star_fans1, tv_star_name2,
		tv_star_job2, tv_star_fans2, tv_star_name3, tv_star_job3,
		tv_star_fans3, dismoney, dismoney2, coupons, coupons2, tv_newShop1,
		tv_newShop2, tv_newShop3, tv_star_type1, tv_star_type2, tv_star_type3;

		@SuppressLint("NewApi")
		public HeadViewTop(Context context) {
			super(context);
			inflate(context, R.layout.merchants_head, this);
			viewpage_banner = (KYViewPager) findViewById(R.id.viewpage_banner);
			viewpage_skill = (KYViewPager) findViewById(R.id.viewpage_skill);
			viewpage_allgoodeva = (KYViewPager) findViewById(R.id.viewpage_allgoodeva);
			button_layout_coupons = (LinearLayout) findViewById(R.id.button_layout_coupons);
			button_layout_skill = (LinearLayout) findViewById(R.id.button_layout_skill);
			button_layout_allgoodeva = (LinearLayout) findViewById(R.id.button_layout_allgoodeva);
			layout_newShop_more = (LinearLayout) findViewById(R.id.layout_newShop_more);
			btn_centertab = (RelativeLayout) findViewById(R.id.btn_centertab);
			layout_star_title = (RelativeLayout) findViewById(R.id.layout_star_title);
			layout_newShop = (LinearLayout) findViewById(R.id.layout_newShop);
			layout_newShop1 = (RelativeLayout) findViewById(R.id.layout_newShop1);
			layout_newShop2 = (RelativeLayout) findViewById(R.id.layout_newShop2);
			layout_newShop3 = (RelativeLayout) findViewById(R.id.layout_newShop3);
			layouy_starservice1 = (RelativeLayout) findViewById(R.id.layouy_starservice1);
			layouy_starservice2 = (RelativeLayout) findViewById(R.id.layouy_starservice2);
			layouy_starservice3 = (RelativeLayout) findViewById(R.id.layouy_starservice3);
			layout_service = (RelativeLayout) findViewById(R.id.layout_service);
			tv_star_name1 = (TextView) findViewById(R.id.tv_star_name1);
			tv_star_job1 = (TextView) findViewById(R.id.tv_star_job1);
			tv_star_fans1 = (TextView) findViewById(R.id.tv_star_fans1);
			tv_star_name2 = (TextView) findViewById(R.id.tv_star_name2);
			tv_star_job2 = (TextView) findViewById(R.id.tv_star_job2);
			tv_star_fans2 = (TextView) findViewById(R.id.tv_star_fans2);
			tv_star_name3 = (TextView) findViewById(R.id.tv_star_name3);
			tv_star_job3 = (TextView) findViewById(R.id.tv_star_job3);
			tv_star_fans3 = (TextView) findViewById(R.id.tv_star_fans3);
			dismoney = (TextView) findViewById(R.id.dismoney);
			dismoney2 = (TextView) findViewById(R.id.dismoney2);
			coupons = (TextView) findViewById(R.id.coupons);
			coupons2 = (TextView) findViewById(R.id.coupons2);
			tv_newShop1 = (TextView) findViewById(R.id.tv_newShop1);
			tv_newShop2 = (TextView) findViewById(R.id.tv_newShop2);
			tv_newShop3 = (TextView) findViewById(R.id.tv_newShop3);
			tv_star_type1 = (TextView) findViewById(R.id.tv_star_type1);
			tv_star_type2 = (TextView) findViewById(R.id.tv_star_type2);
			tv_star_type3 = (TextView) findViewById(R.id.tv_star_type3);
			iv_star_headImg1 = (ImageView) findViewById(R.id.iv_star_headImg1);
			iv_star_headImg2 = (ImageView) findViewById(R.id.iv_star_headImg2);
			iv_star_headImg3 = (ImageView) findViewById(R.id.iv_star_headImg3);
			iv_star_invite1 = (ImageView) findViewById(R.id.iv_star_invite1);
			iv_star_invite2 = (ImageView) findViewById(R.id.iv_star_invite2);
			iv_star_invite3 = (ImageView) findViewById(R.id.iv_star_invite3);
			centertab_icon = (ImageView) findViewById(R.id.centertab_icon);
			iv_newShop1 = (ImageView) findViewById(R.id.iv_newShop1);
			iv_newShop2 = (ImageView) findViewById(R.id.iv_newShop2);
			iv_newShop3 = (ImageView) findViewById(R.id.iv_newShop3);
			iv_star1_star1 = (ImageView) findViewById(R.id.iv_star1_star1);
			iv_star1_star2 = (ImageView) findViewById(R.id.iv_star1_star2);
			iv_star1_star3 = (ImageView) findViewById(R.id.iv_star1_star3);
			iv_star1_star4 = (ImageView) findViewById(R.id.iv_star1_star4);
			iv_star1_star5 = (ImageView) findViewById(R.id.iv_star1_star5);
			iv_star2_star1 = (ImageView) findViewById(R.id.iv_star2_star1);
			iv_star2_star2 = (ImageView) findViewById(R.id.iv_star2_star2);
			iv_star2_star3 = (ImageView) findViewById(R.id.iv_star2_star3);
			iv_star2_star4 = (ImageView) findViewById(R.id.iv_star2_star4);
			iv_star2_star5 = (ImageView) findViewById(R.id.iv_star2_star5);
			iv_star3_star1 = (ImageView) findViewById(R.id.iv_star3_star1);
			iv_star3_star2 = (ImageView) findViewById(R.id.iv_star3_star2);
			iv_star3_star3 = (ImageView) findViewById(R.id.iv_star3_star3);
			iv_star3_star4 = (ImageView) findViewById(R.id.iv_star3_star4);
			iv_star3_star5 = (ImageView) findViewById(R.id.iv_star3_star5);
			// The coupons tab icon is loaded once here.
			KYUtils.loadImage(getApplicationContext(),
					R.drawable.coupons_more, centertab_icon);
			// Runs last, because it fills and sizes the views found above.
			initTopView(context);
		}

		/**
		 * Sizes the banner to the screen width at a 960:450 ratio, e.g. 1080 px wide gives 1080 *
		 * 450 / 960 = 506 px high. It then rebuilds the pages and their dots from the module
		 * items.
		 */
		private void initBanner(List<KYHpModuleItem> list) {
			// 图片的宽度等于屏幕宽度
			int with = pref.getScreenWidth(); // 屏幕宽度
			int height = with * 450 / 960; // 根据图片计算出来的高度
			RelativeLayout.LayoutParams lp = getReParams(with, height);
			viewpage_banner.setLayoutParams(lp);
			// 将ViewPage填充对象加入当中
			coupons_views = new ArrayList<View>();
			if (button_layout_coupons != null) {
				// Clearing the old dots keeps their count equal to the new page count when the
				// banner is rebuilt.
				button_layout_coupons.removeAllViews();
			}
			if (list != null && list.size() > 0) {
				String url = null;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					final KYHpModuleItem banner = list.get(i);
					LinearLayout linearLayout = getLinearLayout(R.layout.animationguideactivity_item);
					ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imageView);
					url = list.get(i).getImg();
					KYUtils.loadImage(ShopMainActivity.this, url, imageView);
					coupons_views.add(linearLayout);
					button_layout_coupons.addView(getButtonView(i));
					// A banner tap posts the item to HomeFrame.handler as message 102; if that
					// handler is null, nothing happens.
					coupons_views.get(i).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (HomeFrame.handler != null) {
								Message message = HomeFrame.handler.obtainMessage();
								message.obj = banner;
								message.what = 102;
								HomeFrame.handler.sendMessage(message);
							}
						}
					});
				}
			}
			// Set even for an empty list, which gives a pager with zero pages.
			ShopMainAdapter shopMainAdapter = new ShopMainAdapter(coupons_views);
			viewpage_banner.setAdapter(shopMainAdapter);
			setOnClickPageView(viewpage_banner,button_layout_coupons);
		}
		
		/**
		 * Splits the nav items into pages of five using integer division. Four items give 0 pages
		 * and show nothing; 12 give 2 pages, the second holding 7. No dots are added for this
		 * pager.
		 */
		private void initProfessionSkill(final List<KYHpModuleItem> hpModuleItems) {
			button_layout_skill.removeAllViews();
			List<View> cou_views = new ArrayList<View>();
			View child;
			int size = 0;
			if (hpModuleItems != null)
				size = hpModuleItems.size() / 5;
			for (int i = 1; i <= size; i++) {
				child = getGridChildView(i, size, hpModuleItems);
				cou_views.add(child);
			}
			viewpage_skill.setAdapter(new ShopMainAdapter(cou_views));
		}

		/**
		 * One MyListener per view; it dispatches on the view it receives.
		 */
		private void addListener() {
			layout_star_title.setOnClickListener(new MyListener());
			btn_centertab.setOnClickListener(new MyListener());
			layout_service.setOnClickListener(new MyListener());
			layout_newShop_more.setOnClickListener(new MyListener());
		}
		
		/**
		 * Fills one of the three star cards. A tap opens PersonalHomepage when the item's uid
		 * equals the signed-in user's uid, and UserHomepage with that uid otherwise.
		 */
		private void initStarService(final KYHpModuleItem moduleItem,
				ImageView iv_star_headImg, TextView tv_star_type,
				TextView tv_star_name, TextView tv_star_job,
				ImageView iv_star_star1, ImageView iv_star_star2,
				ImageView iv_star_star3, ImageView iv_star_star4,
				ImageView iv_star_star5, TextView tv_star_fans,
				ImageView iv_star_invite, RelativeLayout layouy_starservice) {
			KYUtils.loadImage(getApplicationContext(),
					moduleItem.getImg(), iv_star_headImg);
			tv_star_type.setText(moduleItem.getBusType());
			tv_star_name.setText(moduleItem.getTitle());
			tv_star_job.setText(moduleItem.getJob());
			KYUtils.setRep2(moduleItem.getScore(), iv_star_star1,
					iv_star_star2, iv_star_star3, iv_star_star4,
					iv_star_star5, getApplicationContext());
			tv_star_fans.setText(getString(R.string.ShopMainActivity_item4)
					+ moduleItem.getFans() + getString(R.string.people));
			layouy_starservice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (moduleItem.getUid() == pref.getUserUid()) {
						startActivity(new Intent(ShopMainActivity.this,
								PersonalHomepage.class));
					} else {
						startActivity(new Intent(ShopMainActivity.this,
								UserHomepage.class).putExtra("uid",
										moduleItem.getUid()));
					}
				}
			});
		}
		
		/**
		 * Fills one new-shop tile; a tap opens MerchantsDetails with the item's shopId.
		 */
		private void initNewShop(ImageView iv_newShop, TextView tv_newShop,
				RelativeLayout layout_newShop, final KYHpModuleItem item) {
			tv_newShop.setText(item.getTitle());
			KYUtils.loadImage(ShopMainActivity.this, item.getImg(), iv_newShop);
			layout_newShop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ShopMainActivity.this,
							MerchantsDetails.class).putExtra("shopId", item.getShopId()));
				}
			});
		}
		
		/**
		 * Fills the two coupon cards from the first two entries; the caller passes only lists with
		 * two or more. Type "minCost" shows the threshold text, "free" shows the free text, and
		 * any other type leaves the text unchanged.
		 */
		private void initCoupons(List<KYCoupons> kyCoupons) {
			if (kyCoupons.get(0) != null) {
				dismoney.setText(getString(R.string.kyprice) + kyCoupons.get(0).getDisMoney());
				if (kyCoupons.get(0).getTp().equals("minCost")) {
					coupons.setText(getString(R.string.coupons_man) + kyCoupons.get(0).getMinCost()
							+ getString(R.string.coupons_man_price));
				} else if (kyCoupons.get(0).getTp().equals("free")) {
					coupons.setText(getString(R.string.coupons_free));
				}
			}
			if (kyCoupons.get(1) != null) {
				dismoney2.setText(getString(R.string.kyprice) + kyCoupons.get(1).getDisMoney());
				if (kyCoupons.get(1).getTp().equals("minCost")) {
					coupons2.setText(getString(R.string.coupons_man) + kyCoupons.get(1).getMinCost()
							+ getString(R.string.coupons_man_price));
				} else if (kyCoupons.get(1).getTp().equals("free")) {
					coupons2.setText(getString(R.string.coupons_free));
				}
				
			}
		}
		
		public void initTopView(Context context) {
			// Sizing is skipped while the screen width is unknown (0). Otherwise each tile is
			// square with side (width - marginAll) / 3, e.g. (1080 - 60) / 3 = 340 px; the middle
			// tile also gets horizontal margins.
			if (pref != null && pref.getScreenWidth() != 0) {
				int widthHead = (pref.getScreenWidth() - getResources()
						.getDimensionPixelOffset(
								R.dimen.homeFrame_personHeadImg_marginAll)) / 3;
				int marignHead = getResources().getDimensionPixelOffset(
						R.dimen.homeFrame_personHeadImg_margin);
				LinearLayout.LayoutParams lp2 = getLiParams(widthHead, widthHead);
				layout_newShop1.setLayoutParams(lp2);
				layout_newShop3.setLayoutParams(lp2);
				LinearLayout.LayoutParams lp3 = getLiParams(widthHead, widthHead);
				lp3.setMargins(marignHead, 0, marignHead, 0);
				layout_newShop2.setLayoutParams(lp3); 
			}
			
			// Dispatches each module on its uiDef; null modules are skipped and unknown uiDef
			// values are ignored.
			for (int i = 0; i < kyShopClientModules.size(); i++) {
				KYShopClientModule kyShopClientModule = kyShopClientModules.get(i);
				if (kyShopClientModule != null) {
					if (kyShopClientModule.getUiDef().equals("nav")) {
						initProfessionSkill(kyShopClientModule.getItems());
					} else if (kyShopClientModule.getUiDef().equals("banner")) {
						initBanner(kyShopClientModule.getItems());
					} else if (kyShopClientModule.getUiDef().equals("stars")) {
						List<KYHpModuleItem> kyHpModuleItems = kyShopClientModule.getItems();
						// The star section needs at least three items; with fewer, the cards keep
						// their inflated content.
						if (kyHpModuleItems.size() >= 3) {
							initStarService(kyHpModuleItems.get(0), iv_star_headImg1, tv_star_type1,
									tv_star_name1, tv_star_job1, iv_star1_star1, iv_star1_star2,
									iv_star1_star3, iv_star1_star4, iv_star1_star5, tv_star_fans1,
									iv_star_invite1, layouy_starservice1);
							initStarService(kyHpModuleItems.get(1), iv_star_headImg2, tv_star_type2,
									tv_star_name2, tv_star_job2, iv_star2_star1, iv_star2_star2,
									iv_star2_star3, iv_star2_star4, iv_star2_star5, tv_star_fans2,
									iv_star_invite2, layouy_starservice2);
							initStarService(kyHpModuleItems.get(2), iv_star_headImg3, tv_star_type3,
									tv_star_name3, tv_star_job3, iv_star3_star1, iv_star3_star2,
									iv_star3_star3, iv_star3_star4, iv_star3_star5, tv_star_fans3,
									iv_star_invite3, layouy_starservice3);
						}
					} else if (kyShopClientModule.getUiDef().equals("newShop")) {
						List<KYHpModuleItem> kyHpModuleItems = kyShopClientModule.getItems();
						// No items hide the new-shop row; one or two show that many tiles; three
						// or more show three tiles and ignore the rest.
						if (kyHpModuleItems.size() > 0) {
							layout_newShop.setVisibility(View.VISIBLE);
							if (kyHpModuleItems.size() == 1) {
								layout_newShop1.setVisibility(View.VISIBLE);
								layout_newShop2.setVisibility(View.GONE);
								layout_newShop3.setVisibility(View.GONE);
								initNewShop(iv_newShop1, tv_newShop1, layout_newShop1, kyHpModuleItems.get(0));
							} else if (kyHpModuleItems.size() == 2) {
								layout_newShop1.setVisibility(View.VISIBLE);
								layout_newShop2.setVisibility(View.VISIBLE);
								layout_newShop3.setVisibility(View.GONE);
								initNewShop(iv_newShop1, tv_newShop1, layout_newShop1, kyHpModuleItems.get(0));
								initNewShop(iv_newShop2, tv_newShop2, layout_newShop2, kyHpModuleItems.get(1));
							} else {
								layout_newShop1.setVisibility(View.VISIBLE);
								layout_newShop2.setVisibility(View.VISIBLE);
								layout_newShop3.setVisibility(View.VISIBLE);
								initNewShop(iv_newShop1, tv_newShop1, layout_newShop1, kyHpModuleItems.get(0));
								initNewShop(iv_newShop2, tv_newShop2, layout_newShop2, kyHpModuleItems.get(1));
								initNewShop(iv_newShop3, tv_newShop3, layout_newShop3, kyHpModuleItems.get(2));
							}
						} else {
							layout_newShop.setVisibility(View.GONE);
						}	
					} else if (kyShopClientModule.getUiDef().equals("coupon")) {
						List<KYCoupons> kyCoupons = kyShopClientModule.getKyCoupons();
						// initCoupons reads indexes 0 and 1, hence the check for at least two.
						if (kyCoupons.size() >= 2) {
							initCoupons(kyCoupons);
						}
					} else if (kyShopClientModule.getUiDef().equals("allGoodEvas")) {
						getLayout(kyShopClientModule.getMerchantsJudges());
					}
				}
			}
			
			// Click listeners are set after every section has been filled.
			addListener();
		}
		
		/**
		 * Dispatches by view identity to the star list, coupons recommendations, good-service list
		 * or new-shop list screen.
		 */
		class MyListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				if (v == layout_star_title) {
					startActivity(new Intent(ShopMainActivity.this,
							MerchantsStarService.class));
				} else if (v == btn_centertab) {
					startActivity(new Intent(ShopMainActivity.this,
							CouponsRecRecommendMerchants.class));
				} else if (v == layout_service) {
					startActivity(new Intent(ShopMainActivity.this,
							GoodServiceActivity.class));
				} else if (v == layout_newShop_more) {
					startActivity(new Intent(ShopMainActivity.this,
							NewShopListActivity.class));
				}
			}
		}
	}

	/**
	 * Row 0 is a tab bar drawn by the adapter itself; row n shows merchantsJudges[n - 1], so the
	 * count is the list size plus one. maps keys rows by eid to drop duplicates across pages.
	 */
	@SuppressLint("UseSparseArrays")
	public class GoodEvaAdapter extends BaseAdapter {
		private Context context;
		public List<MerchantsJudge> merchantsJudges;
		/*********** 防止重复添加数据开始 ***********/
		@SuppressLint("UseSparseArrays")
		public Map<Integer, MerchantsJudge> maps;

		public GoodEvaAdapter(Context context) {
			this.context = context;
			maps = new HashMap<Integer, MerchantsJudge>();
			merchantsJudges = new ArrayList<MerchantsJudge>();
		}

		@Override
		public int getCount() {
			return merchantsJudges != null ? merchantsJudges.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() && merchantsJudges != null ? merchantsJudges
					.get(position) : null;
		}

		/**
		 * Keeps the first occurrence of each eid and preserves order; a page with eids 5 and 6
		 * after a page with 4 and 5 adds only 6.
		 */
		public void addListData(List<MerchantsJudge> merchantsJudges) {
			MerchantsJudge merchantsJudge;
			for (int i = 0; i < merchantsJudges.size(); i++) {
				merchantsJudge = merchantsJudges.get(i);
				int key = merchantsJudge.getEid();
				if (maps.containsKey(key)) {
					// 重复数据不添加到数据
				} else {
					maps.put(key, merchantsJudge);
					this.merchantsJudges.add(merchantsJudge);
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "NewApi", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: one inflate per recycled view, then lookups come from the
			// tag.
			GoodEvaHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.merchants_goodeva, null);
				viewHolder = new GoodEvaHolder();
				viewHolder.findView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GoodEvaHolder) convertView.getTag();
			}
			if (merchantsJudges != null) {
				// The tab bar row highlights the evaluation tab and greys the feed tab.
				if (position == 0) {
					viewHolder.linear_top.setVisibility(View.VISIBLE);
					viewHolder.recent_goodeva.setVisibility(View.GONE);
					viewHolder.tv_goodeva.setTextColor(getResources().getColor(R.color.color_main));
					KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_home_line_red, 
							viewHolder.tv_goodeva);
					viewHolder.tv_dynamic.setTextColor(getResources().getColor(R.color.gray9));
					viewHolder.tv_dynamic.setBackgroundResource(R.color.transparent);
				} else {
					viewHolder.linear_top.setVisibility(View.GONE);
					viewHolder.recent_goodeva.setVisibility(View.VISIBLE);
					if (merchantsJudges != null) {
						final MerchantsJudge merchantsJudge = merchantsJudges
								.get(position - 1);
						new SoftReference<MerchantsJudge>(merchantsJudge);
						if (merchantsJudge != null) {
							KYUtils.loadImage(context, merchantsJudge.getHeadImg(), viewHolder.iv_head);
							viewHolder.judge.setText(getString(R.string.ShopMainActivity_item10));
							KYUtils.setRep2(merchantsJudge.getScore(), viewHolder.iv_judge1,
									viewHolder.iv_judge2, viewHolder.iv_judge3,
									viewHolder.iv_judge4, viewHolder.iv_judge5, context);
							// Only timely values 1, 3 and 5 set a service text.
							int timely = merchantsJudge.getTimely();
							if (timely == 1) {
								viewHolder.timely.setText(getString(R.string.service) + getString(R.string.service1));
							} else if (timely == 3) {
								viewHolder.timely.setText(getString(R.string.service) + getString(R.string.service2));
							} else if (timely == 5) {
								viewHolder.timely.setText(getString(R.string.service) + getString(R.string.service3));
							}
							viewHolder.fb_time.setText(KYUtils.parseToCurrentOnlineTime(merchantsJudge.getTime()));
							if (!TextUtils.isEmpty(merchantsJudge.getMsg())) { // 评论内容
								viewHolder.service_comment.setVisibility(View.VISIBLE);
								viewHolder.service_comment.setText(merchantsJudge.getMsg());
							} else {
								viewHolder.service_comment.setVisibility(View.GONE);
							}
							// All three images are hidden first, because a recycled row may still
							// show images from its last use; up to three are then shown, so 4
							// images show three.
							if (merchantsJudge.getImgs() != null && merchantsJudge.getImgs().size() > 0) { // 图片
								int num = merchantsJudge.getImgs().size();
								num = num >= 3 ? 3 : num;
								viewHolder.linear3.setVisibility(View.VISIBLE);
								viewHolder.img1.setVisibility(View.INVISIBLE);
								viewHolder.img2.setVisibility(View.INVISIBLE);
								viewHolder.img3.setVisibility(View.INVISIBLE);
								if (num == 1) {
									viewHolder.img1.setVisibility(View.VISIBLE);
									KYUtils.loadImage(
											context,
											merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
								} else if (num == 2) {
									viewHolder.img1.setVisibility(View.VISIBLE);
									viewHolder.img2.setVisibility(View.VISIBLE);
									KYUtils.loadImage(
											context,
											merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
									KYUtils.loadImage(
											context,
											merchantsJudge.getImgs().get(1).getS(), viewHolder.img2);
								} else if (num == 3) {
									viewHolder.img1.setVisibility(View.VISIBLE);
									viewHolder.img2.setVisibility(View.VISIBLE);
									viewHolder.img3.setVisibility(View.VISIBLE);
									KYUtils.loadImage(
											context,
											merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
									KYUtils.loadImage(
											context,
											merchantsJudge.getImgs().get(1).getS(), viewHolder.img2);
									KYUtils.loadImage(
											context,
											merchantsJudge.getImgs().get(2).getS(), viewHolder.img3);
								}
							} else {
								viewHolder.linear3.setVisibility(View.GONE);
							}
							final SaleSkill saleSkill = merchantsJudge.getSaleSkill();
							if (saleSkill != null) { // 服务名称、服务者头像、描述、价格等
								if (saleSkill.getWorks().size() > 0) {
									KYUtils.loadImage(context, saleSkill.getWorks()
											.get(0).getS(), viewHolder.servicer_head);
								}
								viewHolder.servicer_skill.setText(saleSkill.getSkill());
								if (saleSkill.getPrice() != null)
									viewHolder.servicer_price.setText(saleSkill.getPrice().getUnit() + 
											KYUtils.getPriceType(context, saleSkill.getPrice().getType()));
								viewHolder.servicer_desc.setText(saleSkill.getIntro());
								double distance = KYUtils.getDistance(saleSkill.getLat(),
										saleSkill.getLon(), pref);
								// Uses one decimal place, e.g. 2.345 becomes "2.3km";
								// String.format takes the default locale, so some locales show a
								// comma.
								viewHolder.distance.setText(String.format("%.1f", distance) + "km");
							}
							viewHolder.shopName
							.setText(getString(R.string.ShopMainActivity_item12) + merchantsJudge.getShopName());
							viewHolder.eva_nick.setText(merchantsJudge.getNick());
							viewHolder.fb_time.setText(KYUtils.parseToCurrentOnlineTime(merchantsJudge.getTime()));
						}
						// A tap on the avatar opens UserHomepage for the judgement's inviter uid.
						viewHolder.iv_head.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(ShopMainActivity.this,
										UserHomepage.class).putExtra("uid", merchantsJudge.getInviter()));
							}
						});
						
					}
				} 
			}
			return convertView;
		}
		
		/**
		 * Holds one row's views; the tab bar inside row 0 has its own feed button, which calls
		 * clickDynamic.
		 */
		private class GoodEvaHolder {
			private KYRoundImageView iv_head;
			private TextView eva_nick, fb_time, judge, timely, service_comment;
			private ImageView img1, img2, img3, servicer_head;
			private TextView servicer_skill, servicer_price, servicer_desc, shopName, distance;
			private ImageView iv_judge1, iv_judge2, iv_judge3, iv_judge4, iv_judge5;
			private LinearLayout linear3;
			private TextView tv_goodeva, tv_dynamic;
			private LinearLayout linear_top;
			private RelativeLayout recent_goodeva;
			
			private void findView(GoodEvaHolder viewHolder, View convertView) {
				viewHolder.tv_goodeva = (TextView) convertView.findViewById(R.id.tv_goodeva);
				viewHolder.tv_dynamic = (TextView) convertView.findViewById(R.id.tv_dynamic);
				linear_top = (LinearLayout) convertView.findViewById(R.id.linear_top);
				recent_goodeva = (RelativeLayout) convertView.findViewById(R.id.recent_goodeva);
				viewHolder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
				viewHolder.eva_nick = (TextView) convertView.findViewById(R.id.eva_nick);
				viewHolder.fb_time = (TextView) convertView.findViewById(R.id.fb_time);
				viewHolder.judge = (TextView) convertView.findViewById(R.id.judge);
				viewHolder.timely = (TextView) convertView.findViewById(R.id.timely);
				viewHolder.timely.setVisibility(View.VISIBLE);
				viewHolder.iv_judge1 = (ImageView) convertView.findViewById(R.id.iv_judge1);
				viewHolder.iv_judge2 = (ImageView) convertView.findViewById(R.id.iv_judge2);
				viewHolder.iv_judge3 = (ImageView) convertView.findViewById(R.id.iv_judge3);
				viewHolder.iv_judge4 = (ImageView) convertView.findViewById(R.id.iv_judge4);
				viewHolder.iv_judge5 = (ImageView) convertView.findViewById(R.id.iv_judge5);
				viewHolder.service_comment = (TextView) convertView
						.findViewById(R.id.service_comment);
				viewHolder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
				viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
				viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
				viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
				viewHolder.servicer_head = (ImageView) convertView.findViewById(R.id.servicer_head);
				viewHolder.servicer_skill = (TextView) convertView.findViewById(R.id.servicer_skill);
				viewHolder.servicer_price = (TextView) convertView.findViewById(R.id.servicer_price);
				viewHolder.servicer_desc = (TextView) convertView.findViewById(R.id.servicer_desc);
				viewHolder.shopName = (TextView) convertView.findViewById(R.id.shopName);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
				viewHolder.tv_dynamic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickDynamic();
					}
				});
			}
		}
	}
	
	/**
	 * Feed adapter. Row 0 is a tab bar and row n shows kyGets[n - 1]; kygetMap drops duplicate
	 * sids across pages.
	 */
	public class DynamicAdapter extends BaseAdapter {
		private Context context;
		private KYPreferences pref;
		private int gridWidth1 = 0, gridWidth2 = 0, imageWidth = 0;
	
		private ArrayList<KYGet> kyGets;
		/** 防止重复添加数据开始 **/
		@SuppressLint("UseSparseArrays")
		private Map<Integer, KYGet> kygetMap;

		public DynamicAdapter(Context context, KYPreferences pref) {
			this.context = context;
			this.pref = pref;

			// Widths for the image grid: with screen 1080, margin 60 and spacing 10, gridWidth1 =
			// 1020, imageWidth = (1020 - 20) / 3 = 333, and gridWidth2 = 1020 - 333 - 10 = 677,
			// enough for two columns.
			int spacing = context.getResources()
					.getDimensionPixelOffset(
							R.dimen.DynamicMain_gridView_horizontalSpacing);
			gridWidth1 = pref.getScreenWidth() - context.getResources()
					.getDimensionPixelOffset(
							R.dimen.DynamicMain_gridView_margin);
			imageWidth = (gridWidth1 - spacing * 2) / 3;
			gridWidth2 = gridWidth1 - imageWidth - spacing;
			kyGets = new ArrayList<KYGet>();
			kygetMap = new HashMap<Integer, KYGet>();
		}

		/**
		 * Keeps the first item for each sid and ignores repeats, in arrival order.
		 */
		public void addListData(ArrayList<KYGet> list) {
			KYGet item;
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				int key = item.getSid();
				if (kygetMap.containsKey(key)) {
					// 重复数据不添加到数据
				} else {
					kygetMap.put(key, item);
					if (kyGets != null)
						kyGets.add(item);
				}
			}
		}

		@Override
		public int getCount() {
			return kyGets != null ? kyGets.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() && kyGets != null ? kyGets
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabling rows stops ListView item clicks, so taps go only to the listeners set
			// inside each row.
			return false; // 默认为true,为disable样式
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderDynamic holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.merchants_dynamic, null);
				holder = new ViewHolderDynamic();
				holder.findView(convertView, holder);
				holder.addListener(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderDynamic) convertView.getTag();
			}
			if (position == 0) {
				holder.linear_top.setVisibility(View.VISIBLE);
				holder.linear_dynamic.setVisibility(View.GONE);
			} else {
				holder.linear_top.setVisibility(View.GONE);
				holder.linear_dynamic.setVisibility(View.VISIBLE);
				final KYGet kyGet = kyGets.get(position - 1);
				if (kyGet != null) {
					// Types 1, 2 and 6 show the like, comment and share bar; the like icon is the
					// clicked version when likeMark is 1.
					if (kyGet.getTp() == 1 || kyGet.getTp() == 2
							|| kyGet.getTp() == 6) { // 显示喜欢 评论 分享
						holder.layout_button.setVisibility(View.VISIBLE); // 显示喜欢 评论
																			// 分享
						holder.tv_dislike.setVisibility(View.GONE);
						if (kyGet.getLikeMark() == 1) {
							holder.tv_like.setCompoundDrawables(
									getDrawable(R.drawable.ic_get_like_clicked),
									null, null, null);
						} else {
							holder.tv_like.setCompoundDrawables(
									getDrawable(R.drawable.ic_get_like), null,
									null, null);
						}
						holder.tv_comment.setCompoundDrawables(
								getDrawable(R.drawable.ic_get_discuss), null,
								null, null);
						holder.tv_share.setCompoundDrawables(
								getDrawable(R.drawable.ic_get_share), null, null,
								null);
					} else {
						holder.layout_button.setVisibility(View.GONE);
					}
					// Type 6 also shows the source skill text and, when flagged, the top marker.
					if (kyGet.getTp() == 6) { // type = 6 ，需要特殊处理
						holder.tv_from_skill.setVisibility(View.VISIBLE);
						holder.tv_from_skill.setText(kyGet.getLnkCom());
						if (kyGet.getTop()) {
							holder.tv_top.setVisibility(View.VISIBLE);
							KYUtils.loadImage(context.getApplicationContext(),
									R.drawable.top_middle, holder.tv_top);
						} else {
							holder.tv_top.setVisibility(View.GONE);
						}
					} else {
						holder.tv_from_skill.setVisibility(View.GONE);
					}
					// The own-post sign appears when the poster pid equals the signed-in uid.
					if (pref.getUserUid() == kyGet.getPid()) { // 是我的
						holder.iv_sign_me.setVisibility(View.VISIBLE);
					} else {
						holder.iv_sign_me.setVisibility(View.GONE);
					}
					holder.tv_msg.setText(kyGet.getDesc());
					holder.tv_name.setText(kyGet.getPu().getNickname());
					holder.tv_time.setText(kyGet.getTime());
					holder.tv_like.setText("(" + kyGet.getLikeSum() + ")");
					holder.tv_dislike.setText("(" + kyGet.getDislikeSum() + ")");
					holder.tv_comment.setText("(" + kyGet.getCommentSum() + ")");
					holder.tv_share.setText("(" + kyGet.getShareSum() + ")");
					// Records the row in pos and sends request 146 with the user uid and the
					// item's sid.
					holder.tv_like.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position - 1; // 获得点击项的位置
							new NetWorkTask()
									.execute(ShopMainActivity.this,
											146,
											pref.getUserUid(), kyGet.getSid(),
											true, kyHandler);
						}
					});
					// Opens GetDetail with which_click 2 for a result; onActivityResult then
					// updates row pos.
					holder.tv_comment.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position - 1; // 获得点击项的位置
							// The content extra is stripped of tag-like markup, newlines, "&nbsp;"
							// and tabs. Example: "<b>Hi</b>&nbsp;there\n" becomes "Hithere".
							startActivityForResult(
									new Intent(ShopMainActivity.this,
											GetDetail.class)
											.putExtra("src", "app")
											.putExtra("sid", kyGet.getSid())
											.putExtra(
													"content",
													kyGet.getDesc()
															.replaceAll(
																	"<[/]?[^>]+[/]?>",
																	"")
															.replace("\n", "")
															.replace("&nbsp;",
																	"")
															.replace("\t", ""))
											.putExtra("isFromDynamic", true)
											.putExtra("which_click", 2),
									requestCode_getDetail);

						}
					});
					// Same as the comment button, with the same content cleanup, but with
					// which_click 3.
					holder.tv_share.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position - 1; // 获得点击项的位置
							startActivityForResult(
									new Intent(ShopMainActivity.this,
											GetDetail.class)
											.putExtra("src", "app")
											.putExtra("sid", kyGet.getSid())
											.putExtra(
													"content",
													kyGet.getDesc()
															.replaceAll(
																	"<[/]?[^>]+[/]?>",
																	"")
															.replace("\n", "")
															.replace("&nbsp;",
																	"")
															.replace("\t", ""))
											.putExtra("isFromDynamic", true)
											.putExtra("which_click", 3),
									requestCode_getDetail);

						}
					});
					// Taps on the image grid and on the row body both go to clickLinear4 with this
					// row's item.
					holder.gridView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int itemPosition, long id) {
							pos = position - 1; // 获得点击项的位置
							clickLinear4(kyGet);
						}
					});
					holder.linear_dynamic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position - 1; // 获得点击项的位置
							clickLinear4(kyGet);
						}
					});
					// For type 6 the avatar opens the poster's homepage, or the personal one for
					// the signed-in user; for any other type it opens MerchantsDetails for the
					// item's shop.
					holder.iv_head.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (kyGet.getTp() == 6) {
								if (pref.getUserUid() != kyGet.getPid()) {
									Intent intent = new Intent(context,
											UserHomepage.class);
									intent.putExtra("uid", kyGet.getPid());
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											PersonalHomepage.class);
									context.startActivity(intent);
								}
							} else {
								startActivity(new Intent(context,
										MerchantsDetails.class).putExtra("shopId",
												kyGet.getShopId()));
							}	
						}
					});
					KYUtils.loadImage(ShopMainActivity.this, kyGet.getPu().getHeadImg(),
							holder.iv_head);
					// One image shows a video thumbnail when tp is 4 and usrChTp is 1, and a
					// single image otherwise. Two or more use the grid: 4 images give a 2 by 2
					// grid of gridWidth2 width, other counts 3 columns of gridWidth1. No images
					// hide all three.
					int acount = 0;
					if (kyGet.getImages() != null) {
						acount = kyGet.getImages().size();
					}
					if (acount == 1) {
						if (kyGet.getTp() == 4 && kyGet.getUsrChTp() == 1) { // 视频
							holder.layout_video.setVisibility(View.VISIBLE);
							holder.iv_image.setVisibility(View.GONE);
							holder.gridView.setVisibility(View.GONE);
							KYUtils.loadImage(ShopMainActivity.this,kyGet.getImages().get(0), holder.iv_video);
						} else {
							holder.iv_image.setVisibility(View.VISIBLE);
							holder.layout_video.setVisibility(View.GONE);
							holder.gridView.setVisibility(View.GONE);
							KYUtils.loadImage(ShopMainActivity.this,
									kyGet.getImages().get(0), holder.iv_image);
						}
					} else if (acount > 1) {
						holder.gridView.setVisibility(View.VISIBLE);
						holder.iv_image.setVisibility(View.GONE);
						holder.layout_video.setVisibility(View.GONE);
						holder.gridView.setAdapter(new MyAdapter_GridView(context,
								kyGet.getImages()));
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						if (acount == 4) {
							params.width = gridWidth2;
							holder.gridView.setNumColumns(2);
						} else {
							params.width = gridWidth1;
							holder.gridView.setNumColumns(3);
						}
						holder.gridView.setLayoutParams(params);
					} else {
						holder.iv_image.setVisibility(View.GONE);
						holder.layout_video.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
		
		/**
		 * Routes a feed tap by type: 3 opens SkillDetailActivity with skid and poster; 4 plays the
		 * video when usrChTp is 1 and opens a homepage otherwise; every other type opens GetDetail
		 * for a result.
		 */
		private void clickLinear4(KYGet kyGet) {
			int sid = 0;
			if (kyGet != null) {
				sid = kyGet.getSid();
			}
			if (kyGet != null) {
				if (kyGet.getTp() == 3) { // 技能动态
					startActivity(new Intent(ShopMainActivity.this,
							SkillDetailActivity.class).putExtra("skid", kyGet.getSkid())
							.putExtra("kyUserInfo", kyGet.getPu()));
				} else if (kyGet.getTp() == 4) { // 个人展示
					if (kyGet.getUsrChTp() == 1) {
						startActivity(new Intent(ShopMainActivity.this, VideoPlayer.class)
								.putExtra("video", kyGet.getVideo())
								.putExtra("nick", kyGet.getPu().getNickname()));
					} else if (pref.getUserUid() != kyGet.getPid()) {
						startActivity(new Intent(ShopMainActivity.this, UserHomepage.class)
								.putExtra("uid", kyGet.getPid()));
					} else {
						startActivity(new Intent(ShopMainActivity.this, PersonalHomepage.class));
					}
				} else { // 去详情页
					startActivityForResult(
							new Intent(ShopMainActivity.this, GetDetail.class)
									.putExtra("src", "app").putExtra("sid", sid)
									.putExtra("content", kyGet.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "").replace("&nbsp;", "").replace("\t", ""))
									.putExtra("isFromDynamic", true), requestCode_getDetail);
				}
			}
		}
		
		/**
		 * setCompoundDrawables draws nothing unless the drawable has bounds, hence setBounds to
		 * its minimum size; on any failure this returns null and the text shows no icon.
		 */
		private Drawable getDrawable(int res) {
			Drawable dr;
			try {
				dr = context.getResources().getDrawable(res);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			} catch (OutOfMemoryError e) {
				dr = null;
				e.printStackTrace();
			} catch (Exception e) {
				dr = null;
				e.printStackTrace();
			}

			return dr;
		}

		/**
		 * Row holder that is also a click listener; only its tv_goodeva branch acts. getView
		 * replaces the linear_dynamic listener set in addListener for every item row.
		 */
		private class ViewHolderDynamic implements OnClickListener {
			private KYRoundImageView iv_head;
			private TextView tv_name, tv_time, tv_msg, tv_like, tv_dislike,
					tv_comment, tv_share;
			private LinearLayout  layout_button, linear_top;
			private RelativeLayout linear_dynamic; // 整个动态
			private ImageView iv_image, iv_video, iv_playVideo, iv_sign_me,
					iv_state; // 图片
			private TextView tv_from_skill; // 来自哪个技能
			private TextView tv_dynamic, tv_goodeva; // 服务艺人、商家切换
			private RelativeLayout layout_video;
			private KYGridView gridView;
			private ImageView tv_top; // 置顶标识

			private void findView(View convertView, ViewHolderDynamic holder) {
				holder.iv_head = (KYRoundImageView) convertView
						.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
				holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
				holder.tv_dislike = (TextView) convertView
						.findViewById(R.id.tv_dislike);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				holder.layout_button = (LinearLayout) convertView
						.findViewById(R.id.layout_button);
				holder.iv_sign_me = (ImageView) convertView
						.findViewById(R.id.iv_sign_me);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				holder.iv_playVideo = (ImageView) convertView
						.findViewById(R.id.iv_playVideo);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				holder.layout_video = (RelativeLayout) convertView
						.findViewById(R.id.layout_video);
				holder.gridView = (KYGridView) convertView
						.findViewById(R.id.gridView);
				holder.tv_from_skill = (TextView) convertView
						.findViewById(R.id.tv_from_skill);
				holder.tv_top = (ImageView) convertView
						.findViewById(R.id.tv_top);
				holder.linear_top = (LinearLayout) convertView
						.findViewById(R.id.linear_top);
				holder.linear_dynamic = (RelativeLayout) convertView
						.findViewById(R.id.linear_dynamic);
				holder.tv_dynamic = (TextView) convertView
						.findViewById(R.id.tv_dynamic);
				holder.tv_goodeva = (TextView) convertView
						.findViewById(R.id.tv_goodeva);
				
				// The tab bar inside feed rows always highlights the feed tab and greys the
				// evaluation tab.
				KYUtils.loadImageForLayout(getApplicationContext(), R.drawable.bg_home_line_gray, 
						holder.linear_top);
				holder.tv_dynamic.setTextColor(getResources().getColor(R.color.color_main));
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_home_line_red, 
						holder.tv_dynamic);
				holder.tv_goodeva.setTextColor(getResources().getColor(R.color.gray9));
				holder.tv_goodeva.setBackgroundColor(getResources().getColor(R.color.transparent));
				KYUtils.loadImage(getApplicationContext(),
						R.drawable.sign_get_me, iv_sign_me);
				KYUtils.loadImage(getApplicationContext(),
						R.drawable.voideplay, iv_playVideo);
				KYUtils.loadImage(getApplicationContext(),
						R.drawable.ic_sign_get_nopass, iv_state);
			}

			@Override
			public void onClick(View v) {
				if (v == tv_goodeva) {
					clickGoodEva();
				} 
			}

			private void addListener(ViewHolderDynamic holder) {
				holder.tv_goodeva.setOnClickListener(this);
				holder.linear_dynamic.setOnClickListener(this);
				// When a grid cell goes to the scrap heap, its Glide request is cleared so a
				// reused cell does not show the old image; this relies on each cell's tag being a
				// ViewHolder2.
				holder.gridView
						.setRecyclerListener(new AbsListView.RecyclerListener() {

							@Override
							public void onMovedToScrapHeap(View view) {
								ViewHolder2 holder2 = (ViewHolder2) view.getTag();

								Glide.with(context).clear(holder2.imageView);
							}
						});
			}

		}

		private class ViewHolder2 {
			private ImageView imageView;
		}

		/**
		 * Grid of at most nine square cells of imageWidth side: 12 images show 9, and cells with
		 * empty URLs are not loaded.
		 */
		class MyAdapter_GridView extends BaseAdapter {
			private List<String> images = new ArrayList<String>();
			protected LayoutInflater mInflater;

			public MyAdapter_GridView(Context context, List<String> images) {
				this.images = images;
				this.mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return images.size() <= 9 ? images.size() : 9;
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				ViewHolder2 viewHolder = null;
				if (convertView == null) {
					convertView = this.mInflater.inflate(
							R.layout.image_gridview, null);

					viewHolder = new ViewHolder2();
					viewHolder.imageView = (ImageView) convertView
							.findViewById(R.id.image);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					params.width = imageWidth;
					params.height = imageWidth;
					viewHolder.imageView.setLayoutParams(params);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder2) convertView.getTag();
				}
				if (!TextUtils.isEmpty(images.get(position))) {
					KYUtils.loadImage(ShopMainActivity.this, images.get(position),
							viewHolder.imageView);
				}
				return convertView;
			}
		}
	}

	@Override
	protected void back() {
		// Closes the screen without any other cleanup.
		finish();
	}

	@Override
	protected void next() {
		
	}

	@Override
	protected View getCenterView() {
		// findView looks up the lists in this layout, so it must be in place when onCreate calls
		// findView.
		return inflater.inflate(R.layout.merchants_page, null);
	}

	@Override
	public void bindData(int method, Object object) {
		super.bindData(method, object);
		// A KYUserInfo result opens UserHomepage with isFromSearch; anything else shows a toast.
		// Both paths then send empty message 5 to kyHandler.
		if (method == 6) {
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo userInfo = (KYUserInfo) object;
				startActivity(new Intent(this, UserHomepage.class)
						.putExtra("user", userInfo).putExtra("isFromSearch",
								true));
			} else {
				KYUtils.showToast(this, getString(R.string.navigationPage_tip1));
			}
			kyHandler.sendEmptyMessage(5);
		} else if (method == 305) {
			if (object != null && object instanceof List) {
				kyShopClientModules = (ArrayList<KYShopClientModule>) object;
				// Each 305 response adds one more header; the adapter is created and set only the
				// first time.
				list_goodevaluation.addHeaderView(new HeadViewTop(this));
				if (adapter_goodevaluation == null) {
					adapter_goodevaluation = new GoodEvaAdapter(this);
					list_goodevaluation.setAdapter(adapter_goodevaluation);
				}
				list_goodevaluation.setFooterDividersEnabled(false);
				// Only modules with uiDef "recentGoodEvas" seed the list rows.
				for (int i = 0; i < kyShopClientModules.size(); i++) {
					if (kyShopClientModules.get(i).getUiDef().equals("recentGoodEvas")) {
						adapter_goodevaluation.addListData(kyShopClientModules.get(i).getMerchantsJudges());
					}
				}
			}
		} else if (method == 309) {
			if (object != null && object instanceof List) {
				List<MerchantsJudge> merchantsJudges = (List<MerchantsJudge>) object;
				if (merchantsJudges != null && merchantsJudges.size() > 0) {
					int listsize = merchantsJudges.size();
					// The last item's time becomes the cursor sent by the next scroll load.
					time = merchantsJudges.get(listsize - 1).getTime(); // 记录下一次加载列表的时间
					// On a refresh the old rows and eids are cleared before the new page is added.
					if (IsRefresh1)
						pushAdapter();
					if (adapter_goodevaluation != null) {
						adapter_goodevaluation.addListData(merchantsJudges);
						adapter_goodevaluation.notifyDataSetChanged();
					}
					if (listsize > 0) {
						IsLoading1 = false;
						showStatusFooterView(getString(R.string.str_more_content),
								btnMoreOnClickListener);
					} else {
						IsLoading1 = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				} else {
					// An empty or non-list answer sets IsLoading1 and shows the no-more text, so
					// scrolling stops loading until a refresh.
					IsLoading1 = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				IsLoading1 = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (list_goodevaluation != null) {
				// Ends the pull-to-refresh spinner whatever the answer was.
				list_goodevaluation.onRefreshComplete();
			}
		} else if (method == 143) {
			if (object != null && object instanceof ArrayList) {
				ArrayList<KYGet> list = (ArrayList<KYGet>) object;
				int len = list.size();
				if (len > 0) {
					// Same replace-on-refresh step as for evaluations, through pushAdapter2.
					if (IsRefresh2)
						pushAdapter2();
					if (adapter_dynamic != null) {
						adapter_dynamic.addListData(list);
						adapter_dynamic.notifyDataSetChanged();
					}
					IsLoading2 = false;
					showStatusFooterView2("加载更多", btnMoreOnClickListener2);
				} else { // 到达最后一页，没有更多数据了
					// An empty page marks the end, so scroll loading stops until refresh2 clears
					// IsLoading2.
					IsLoading2 = true;
					showStatusFooterView2("木有了 !=.=! ", btnMoreOnClickListener2);
				}
			} else { // 没有数据了
				IsLoading2 = true;
				showStatusFooterView2("木有了 !=.=! ", btnMoreOnClickListener2);
			}
			if (list_dynamic != null) {
				list_dynamic.onRefreshComplete();
			}
		}
	}

	@SuppressWarnings({ "deprecation", })
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Writes counts from GetDetail back into row pos. likeMark becomes 1 when the like count
		// grew, e.g. from 4 to 5, and any failure, such as a null adapter or pos out of range, is
		// printed and ignored.
		if (requestCode == requestCode_getDetail && resultCode == 100) {
			if (data != null) {
				Bundle b = new Bundle();
				b = data.getExtras();
				int like = b.getInt("like");
				int comment = b.getInt("comment");
				int share = b.getInt("share");
				try {
					if (like > adapter_dynamic.kyGets.get(pos).getLikeSum()) {
						adapter_dynamic.kyGets.get(pos).setLikeMark(1); // 表明已经点赞
					}
					adapter_dynamic.kyGets.get(pos).setLikeSum(like);
					adapter_dynamic.kyGets.get(pos).setCommentSum(comment);
					adapter_dynamic.kyGets.get(pos).setShareSum(share);
					adapter_dynamic.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks for the "index" module set for the user's city; bindData 305 turns the answer into the
	 * header and first evaluation rows.
	 */
	private void requestData_getClientModule() { // 加载服务首页
		new NetWorkTask().execute(this,
				305, pref.getUserUid(),
				"index", pref.getCity());
	}

}
