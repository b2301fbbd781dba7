/*
 * Shows four paged ranking lists, one for each visible tab of a KYTabActivity: tabs 1, 2, 4 and 5.
 * Tab 3 is hidden and its hooks are empty. Each list is filled by NetWorkTask requests with tags
 * 56 to 59 and pageSize rows per page. A tab's first page is requested by its init...TabData hook
 * at offset 0. Later pages are requested by that tab's scroll listener when the user stops at the
 * end of the list, at offset pageNumber * pageSize. Every reply comes back through bindData, which
 * appends rows to the tab's adapter, decides from the reply size whether more pages remain and
 * updates the footer; pull-to-refresh resets a tab's page and first-page state so its next reply
 * clears the old rows first.
 */
package com.miterel.ui.from.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.miterel.R;
import com.miterel.base.KYTabActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.CreditRankAdapter;
import com.miterel.ui.adapter.ProfitRankAdapter;
import com.miterel.ui.adapter.RechargeRankAdapter;
import com.miterel.ui.adapter.WealthRankAdapter;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.List;

public class Ranking extends KYTabActivity implements IBindData {

	/**
	 * Set by each scroll listener's onScroll to firstVisibleItem + visibleItemCount, one past the
	 * last visible position. When it equals the list's getCount(), the list is scrolled to its
	 * end.
	 */
	private int leftItemCount;//第一个标签显示的数据数目
	private int lCenterItemCount;//第二个标签显示的数据数目
	private int rCenterItemCount;//第四个标签显示的数据数目
	private int rightItemCount;//第五个标签显示的数据数目
	/**
	 * The reply list from the latest bindData call for each tab. It is replaced on every reply and
	 * then appended to that tab's adapter.
	 */
	private List<KYUserInfo> leftKYUserinfo;
	private List<KYUserInfo> lCenterKYUserinfo;
	private List<KYUserInfo> rCenterKYUserinfo;
	private List<KYUserInfo> rightKYUserinfo;
	
	/**
	 * A new list view is assigned each time the matching getRefresh...TabView inflates its layout,
	 * and the reference is nulled in onDestroy. The scroll listeners check for null before reading
	 * it.
	 */
	private PullToRefreshListView leftListview;
	private PullToRefreshListView lCenterListview;
	private PullToRefreshListView rCenterListview;
	private PullToRefreshListView rightListview;
	
	/**
	 * A null adapter makes the next getRefresh...TabView create and attach a new one. The
	 * refresh...TabView hooks null the adapter so that this happens.
	 */
	private WealthRankAdapter leftAdapter;
	private ProfitRankAdapter lCenterAdapter;
	private RechargeRankAdapter rCenterAdapter;
	private CreditRankAdapter rightAdapter;

	/**
	 * Set true when a reply holds fewer than pageSize rows or is not a list, which stops the
	 * scroll listener from requesting further pages. It is set false again after a full page
	 * arrives.
	 */
	private boolean leftIsLoading = false;//第一个标签页是否不再加载更多数据
	private boolean lCenterIsLoading = false;//第二个标签页是否不再加载更多数据
	private boolean rCenterIsLoading = false;//第四个标签页是否不再加载更多数据
	private boolean rightIsLoading = false;//第五个标签页是否不再加载更多数据

	/**
	 * Set by pull-to-refresh and cleared by pushDataToAdapter. That method runs only when the
	 * first reply after the refresh has at least 3 rows.
	 */
	private boolean leftIsRefresh = false;//是否正在下拉刷新第一个标签页的数据
	private boolean lCenterIsRefresh = false;//是否正在下拉刷新第二个标签页的数据
	private boolean rCenterIsRefresh = false;//是否正在下拉刷新第四个标签页的数据
	private boolean rightIsRefresh = false;//是否正在下拉刷新第五个标签页的数据
	
	/**
	 * Multiplied by pageSize to give the offset of the next scroll request. Page 0 is the first
	 * page, so page 2 asks from offset 40.
	 */
	private int leftPageNumber = 0;//第一个标签的当前页
	private int lCenterPageNumber = 0;//第二个标签的当前页
	private int rCenterPageNumber = 0;//第四个标签的当前页
	private int rightPageNumber = 0;//第五个标签的当前页
	
	/**
	 * This is both the number of rows asked for per request and the threshold for the end of data.
	 * A reply with fewer than 20 rows stops paging for that tab, and scroll paging fires only when
	 * getCount() is a multiple of 20.
	 */
	private final int pageSize = 20;
	
	/**
	 * False until bindData handles a tab's first reply. While it is false, getRefresh...TabView
	 * shows the loading footer, and bindData takes the first-page path, which needs at least 3
	 * rows and may clear old rows. Pull-to-refresh sets it back to false.
	 */
	private boolean leftFirst = false;
	private boolean  lcenterFirst = false;
	private boolean rcenterfirst = false;
	private boolean rightFirst = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.Ranking);
		/** 重写顶部栏左按钮图片 */
		changeBackImage(R.drawable.ic_menu_white);
		/** 隐藏顶部栏右按钮 */
		hideNextBtn();
		setLeftTabText(getString(R.string.Ranking_wealth));
		setLCenterTabText(getString(R.string.Ranking_income));
		// The third tab is hidden, which is why the Center hooks here do nothing and tab number 3
		// never appears in bindData or pushDataToAdapter.
		hideMiddleCenterTab();
		setRCenterTabText(getString(R.string.Ranking_rechange));
		setRightTabText(getString(R.string.Ranking_credit));
	}

	@Override
	public void onPause() {
		super.onPause();

	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Only the references are dropped; the scroll listeners' null checks then skip paging for
		// these lists.
		if(leftListview != null){
			leftListview = null;
		}
		if(lCenterListview != null){
			lCenterListview = null;
		}
		if(rCenterListview != null){
			rCenterListview = null;
		}
		if (rightListview != null) {
			rightListview = null;
		}
		// The lists held as static fields on the adapter classes outlive this activity, so they
		// are emptied here. A tab's list is emptied only if this activity created that tab's
		// adapter.
		if(leftAdapter != null){
			if(WealthRankAdapter.wealthUserInfos != null && WealthRankAdapter.wealthUserInfos.size() > 0){
				WealthRankAdapter.wealthUserInfos.clear();
			}
			leftAdapter = null;
		}
		if (lCenterAdapter != null) {
			if(ProfitRankAdapter.prifitUserInfos != null && ProfitRankAdapter.prifitUserInfos.size() > 0){
				ProfitRankAdapter.prifitUserInfos.clear();
			}
			lCenterAdapter = null;
		}
		if(rCenterAdapter != null){
			if(RechargeRankAdapter.rechargeUserInfos != null && RechargeRankAdapter.rechargeUserInfos.size() > 0){
				RechargeRankAdapter.rechargeUserInfos.clear();
			}
			rCenterAdapter = null;
		}
		if (rightAdapter != null) {
			if(CreditRankAdapter.creditUserInfos != null && CreditRankAdapter.creditUserInfos.size() > 0){
				CreditRankAdapter.creditUserInfos.clear();
			}
			rightAdapter = null;
		}
	}
	

	/**
	 * 点击返回按钮
	 */
	@Override
	protected void back() {
		// The back button is drawn as a menu icon by onCreate, but pressing it still just finishes
		// this activity.
		finish();
	}

	/**
	 * 点击下一步按钮
	 */
	@Override
	protected void next() {

	}
	
	/**
	 * These listeners are passed with the "more content" footer in bindData. Their bodies are
	 * empty, so tapping that footer does nothing, and further pages load only through the scroll
	 * listeners.
	 */
	final KYTabActivity.LeftBtnMoreOnClickListener btnLeftMoreOnClickListener = new KYTabActivity.LeftBtnMoreOnClickListener() {
		public void onClick(View v) { 
		}
	};
	final KYTabActivity.LcenterBtnMoreOnClickListener btnLcenterMoreOnClickListener = new KYTabActivity.LcenterBtnMoreOnClickListener() {
		public void onClick(View v) {
		}
	};
	final KYTabActivity.RcenterBtnMoreOnClickListener btnRcenterMoreOnClickListener = new KYTabActivity.RcenterBtnMoreOnClickListener() {
		public void onClick(View v) {
		}
	};
	final KYTabActivity.RightBtnMoreOnClickListener btnRightMoreOnClickListener = new KYTabActivity.RightBtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	@Override
	protected void initLeftTabData() {
		// Requests tab 1's first page with tag 56, offset 0 and pageSize rows. bindData ignores
		// the reply unless currentTab is still 1.
		new NetWorkTask().execute(this, 56, pref.getUserUid(), -1, 0, pageSize, kyHandler);
	}

	@Override
	protected void initLCenterTabData() {
		// Same request as initLeftTabData but with tag 57, handled by bindData while tab 2 is
		// current.
		new NetWorkTask().execute(this, 57, pref.getUserUid(), -1, 0, pageSize, kyHandler);
	}

	@Override
	protected void initCenterTabData() {
		
	}
	
	@Override
	protected void initRCenterTabData() {
		// Tag 58, handled by bindData while tab 4 is current.
		new NetWorkTask().execute(this, 58, pref.getUserUid(), -1, 0, pageSize, kyHandler);
	}
	
	@Override
	protected void initRightTabData() {
		// Tag 59, handled by bindData while tab 5 is current.
		new NetWorkTask().execute(this, 59, pref.getUserUid(), -1, 0, pageSize, kyHandler);
	}

	@Override
	protected void refreshLeftTabView() {
		// Nulling the adapter makes the next getRefreshLeftTabView build a new one. Message 1 is
		// this tab's number, the same value bindData compares with currentTab.
		leftAdapter = null;
		tabHandle.sendEmptyMessage(1);
	}

	@Override
	protected void refreshLCenterTabView() {
		lCenterAdapter = null;
		tabHandle.sendEmptyMessage(2);	
	}

	@Override
	protected void refreshCenterTabView() {

	}
	
	@Override
	protected void refreshRCenterTabView() {
		rCenterAdapter = null;
		tabHandle.sendEmptyMessage(4);	
	}

	@Override
	protected void refreshRightTabView() {
		rightAdapter = null;
		tabHandle.sendEmptyMessage(5);
	}

	@Override
	protected View getRefreshLeftTabView() {
		// Each call inflates a new list, and the refresh listener, footer and scroll listener are
		// attached to that new list every time.
		View leftView = inflater.inflate(R.layout.leftpulltorefreshlistview, null);
		leftListview = (PullToRefreshListView) leftView.findViewById(R.id.left_listview);
		
		leftListview.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			/**
			 * 刷新数据
			 */
			@Override
			public void onRefresh() {
				// These three resets send the reply down bindData's first-page branch, and
				// leftIsRefresh makes that branch empty the old rows before appending.
				leftPageNumber = 0;
				leftIsRefresh = true;
				leftFirst = false;
				showLeftStatusFooterView("");
				new NetWorkTask().execute(Ranking.this, 56, pref.getUserUid(), -1, 0, pageSize, kyHandler);
			}
		});
		
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions. The footer also counts in getCount(), the value the scroll listener compares
		// against.
		leftListview.addFooterView(leftProgressView); // 底部加入状态栏、显示加载提示
		
		// A new adapter is created and attached only when none exists, which happens on the first
		// build or after refreshLeftTabView.
		if (leftAdapter == null) {
			leftAdapter = new WealthRankAdapter(this);
			leftListview.setAdapter(leftAdapter);
			showLeftStatusFooterView("");
		}
		leftListview.setFooterDividersEnabled(true);
		
		// Until the tab's first reply has been handled, the footer shows the loading state.
		if (!leftFirst) {
			showLeftLoadingFooterView();
		}
		leftListview.setOnScrollListener(onScrollListenerLeft);
		return leftView;
	}

	@Override
	protected View getRefreshLCenterTabView() {
		View lCenterView = inflater.inflate(R.layout.lcenterpulltorefreshlistview, null);
		// Built the same way as the tab 1 list, with tag 57 on refresh and the tab 2 footer and
		// scroll listener.
		lCenterListview = (PullToRefreshListView) lCenterView.findViewById(R.id.lcenter_listview);
		
		lCenterListview.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			/**
			 * 刷新数据
			 */
			@Override
			public void onRefresh() {
				// Same reset as tab 1, so the next tag 57 reply takes the first-page branch and
				// clears old rows.
				lCenterPageNumber = 0;
				lCenterIsRefresh = true;
				lcenterFirst = false;
				showLcenterStatusFooterView("");
				new NetWorkTask().execute(Ranking.this, 57, pref.getUserUid(), -1, 0, pageSize, kyHandler);
			}
		});
		
		lCenterListview.addFooterView(lcenterProgressView); // 底部加入状态栏、显示加载提示
		
		if (lCenterAdapter == null) {
			lCenterAdapter = new ProfitRankAdapter(this);
			lCenterListview.setAdapter(lCenterAdapter);
			showLcenterStatusFooterView("");
		}
		lCenterListview.setFooterDividersEnabled(true);
		
		if (!lcenterFirst) {
			showLcenterLoadingFooterView();
		}
		lCenterListview.setOnScrollListener(onScrollListenerLCenter);
		return lCenterView;
	}

	@Override
	protected View getRefreshCenterTabView() {
		return null;
	}
	
	@Override
	protected View getRefreshRCenterTabView() {
		View rCenterView = inflater.inflate(R.layout.rcenterpulltorefreshlistview, null);
		// Built the same way as the tab 1 list, with tag 58 on refresh and the tab 4 footer and
		// scroll listener.
		rCenterListview = (PullToRefreshListView) rCenterView.findViewById(R.id.rcenter_listview);
		
		rCenterListview.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			/**
			 * 刷新数据
			 */
			@Override
			public void onRefresh() {
				rCenterPageNumber = 0;
				rCenterIsRefresh = true;
				rcenterfirst = false;
				showRcenterStatusFooterView("");
				new NetWorkTask().execute(Ranking.this, 58, pref.getUserUid(), -1, 0, pageSize, kyHandler);
			}
		});
		
		rCenterListview.addFooterView(rcenterProgressView); // 底部加入状态栏、显示加载提示
		
		if (rCenterAdapter == null) {
			rCenterAdapter = new RechargeRankAdapter(this);
			rCenterListview.setAdapter(rCenterAdapter);
			showRcenterStatusFooterView("");
		}
		rCenterListview.setFooterDividersEnabled(true);
		
		if (!rcenterfirst) {
			showRcenterLoadingFooterView();
		}
		rCenterListview.setOnScrollListener(onScrollListenerRCenter);
		return rCenterView;
	}
	
	@Override
	protected View getRefreshRightTabView() {
		View rightView = inflater.inflate(R.layout.rightpulltorefreshlistview, null);
		// Built the same way as the tab 1 list, with tag 59 on refresh and the tab 5 footer and
		// scroll listener.
		rightListview = (PullToRefreshListView) rightView.findViewById(R.id.right_listview);
		
		rightListview.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			/**
			 * 刷新数据
			 */
			@Override
			public void onRefresh() {
				rightPageNumber = 0;
				rightIsRefresh = true;
				rightFirst = false;
				showRightStatusFooterView("");
				new NetWorkTask().execute(Ranking.this, 59, pref.getUserUid(), -1, 0, pageSize, kyHandler);
			}
		});
		
		rightListview.addFooterView(rightProgressView); // 底部加入状态栏、显示加载提示
		
		if (rightAdapter == null) {
			rightAdapter = new CreditRankAdapter(this);
			rightListview.setAdapter(rightAdapter);
			showRightStatusFooterView("");
		}
		rightListview.setFooterDividersEnabled(true);
		
		if (!rightFirst) {
			showRightLoadingFooterView();
		}
		rightListview.setOnScrollListener(onScrollListenerRight);
		return rightView;
	}

	@Override
	protected void changedLeftImage() {
		// Every tab-change hook in this class hides all four tab icons, whichever tab was picked.
		lefttab_icon.setVisibility(View.GONE);
		lcentertab_icon.setVisibility(View.GONE);
		rcentertab_icon.setVisibility(View.GONE);
		righttab_icon.setVisibility(View.GONE);
	}

	@Override
	protected void changedLCenterImage() {
		lefttab_icon.setVisibility(View.GONE);
		lcentertab_icon.setVisibility(View.GONE);
		rcentertab_icon.setVisibility(View.GONE);
		righttab_icon.setVisibility(View.GONE);
	}

	@Override
	protected void changedCenterImage() {

	}

	@Override
	protected void changedRCentermage() {
		lefttab_icon.setVisibility(View.GONE);
		lcentertab_icon.setVisibility(View.GONE);
		rcentertab_icon.setVisibility(View.GONE);
		righttab_icon.setVisibility(View.GONE);
	}

	@Override
	protected void changedRightImage() {
		lefttab_icon.setVisibility(View.GONE);
		lcentertab_icon.setVisibility(View.GONE);
		rcentertab_icon.setVisibility(View.GONE);
		righttab_icon.setVisibility(View.GONE);
	}

	@Override
	protected void leftNum() {

	}

	@Override
	protected void lcenterNum() {

	}

	@Override
	protected void centerNum() {

	}
	
	@Override
	protected void rcenterNum() {

	}

	@Override
	protected void rightNum() {

	}

	@Override
	protected void hiddenLeftNum() {

	}

	@Override
	protected void hiddenLcenterNum() {

	}

	@Override
	protected void hiddenCenterNum() {

	}
	
	@Override
	protected void hiddenRcenterNum() {

	}

	@Override
	protected void hiddenRightNum() {

	}
	
	/**
	 * 第一个listView的滚动监听
	 */
	private AbsListView.OnScrollListener onScrollListenerLeft = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			switch (scrollState) {
			// Image loading resumes through KYUtils when scrolling stops and pauses during a
			// fling; touch scrolling leaves it unchanged.
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(Ranking.this);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(Ranking.this);
				break;

			default:
				break;
			}
			/** 小于用户列表、再往ListView底部添加项 */
			if (leftListview != null && leftItemCount == leftListview.getCount()) {
				// Only SCROLL_STATE_IDLE passes, so the request fires only after the scroll
				// settles and not on every frame.
				if (scrollState == SCROLL_STATE_IDLE) {
					// Paging needs getCount() to be a whole multiple of pageSize. For example, a
					// getCount() of 20 with rows 12 to 19 visible gives leftItemCount 12 + 8 = 20,
					// which equals getCount(). Since 20 % 20 == 0, page 0 becomes 1 and the
					// request asks from offset 20. A getCount() of 27 fails the check, and no
					// request is sent.
					if (leftListview.getCount() % pageSize == 0) {
						if (!leftIsLoading) {
							// The page number is raised before the request, so the offset reflects
							// the new page. number holds that value for the call.
							leftPageNumber += 1;
							showLeftLoadingFooterView();
							int number = leftPageNumber;
							Log.d(leftPageNumber + "次请求", leftPageNumber * pageSize + "");
							NetWorkTask task = new NetWorkTask();
							task.execute(Ranking.this, 56, pref.getUserUid(), -1, number * pageSize, pageSize, kyHandler);
						}
					}
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Stores one past the last visible position for onScrollStateChanged, which receives
			// no position arguments.
			leftItemCount = firstVisibleItem + visibleItemCount;
		}
	};
	/**
	 * 第二个listView的滚动监听
	 */
	private AbsListView.OnScrollListener onScrollListenerLCenter = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(Ranking.this);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:

				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(Ranking.this);
				break;

			default:
				break;
			}
			/** 小于用户列表、再往ListView底部添加项 */
			if (lCenterListview != null && lCenterItemCount == lCenterListview.getCount()) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (lCenterListview.getCount() % pageSize == 0) {
						if (!lCenterIsLoading) {
							lCenterPageNumber += 1;
							showLcenterLoadingFooterView();
							int number = lCenterPageNumber;
							NetWorkTask task = new NetWorkTask();
							task.execute(Ranking.this, 57, pref.getUserUid(), -1, number * pageSize, pageSize, kyHandler);
						}
					}
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lCenterItemCount = firstVisibleItem + visibleItemCount;
		}
	};
	
	/**
	 * 第四个listView的滚动监听
	 */
	private AbsListView.OnScrollListener onScrollListenerRCenter = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(Ranking.this);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(Ranking.this);
				break;
				
			default:
				break;
			}
			/** 小于用户列表、再往ListView底部添加项 */
			if (rCenterListview != null && rCenterItemCount == rCenterListview.getCount()) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (rCenterListview.getCount() % pageSize == 0) {
						if (!rCenterIsLoading) {
							rCenterPageNumber += 1;
							showRcenterLoadingFooterView();
							int number = rCenterPageNumber;
							NetWorkTask task = new NetWorkTask();
							task.execute(Ranking.this, 58, pref.getUserUid(), -1, number * pageSize, pageSize, kyHandler);
						}
					}
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			rCenterItemCount = firstVisibleItem + visibleItemCount;
		}
	};
	
	/**
	 * 第五个listView的滚动监听
	 */
	private AbsListView.OnScrollListener onScrollListenerRight = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(Ranking.this);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(Ranking.this);
				break;
				
			default:
				break;
			}
			/** 小于用户列表、再往ListView底部添加项 */
			if (rightListview != null && rightItemCount == rightListview.getCount()) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (rightListview.getCount() % pageSize == 0) {
						if (!rightIsLoading) {
							rightPageNumber += 1;
							showRightLoadingFooterView();
							int number = rightPageNumber;
							NetWorkTask task = new NetWorkTask();
							task.execute(Ranking.this, 59, pref.getUserUid(), -1, number * pageSize, pageSize, kyHandler);
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			rightItemCount = firstVisibleItem + visibleItemCount;
		}
	};
	
	/**
	 * 通过type判断是哪个表的adapter并执行清除数据
	 * @param type
	 */
	private void pushDataToAdapter(byte type) {
		// Called only from bindData's first-page branch while a pull-to-refresh is pending. It
		// clears that tab's refresh flag and empties the static list on its adapter class before
		// the new first page is added. The type values match tab numbers 1, 2, 4 and 5; any other
		// value does nothing.
		switch (type) {
		case 1:
			leftIsRefresh = false;
			if (WealthRankAdapter.wealthUserInfos != null && WealthRankAdapter.wealthUserInfos.size() > 0) {
				WealthRankAdapter.wealthUserInfos.clear();
			}
			break;
		case 2:
			lCenterIsRefresh = false;
			if (ProfitRankAdapter.prifitUserInfos != null && ProfitRankAdapter.prifitUserInfos.size() > 0) {
				ProfitRankAdapter.prifitUserInfos.clear();
			}
			break;
		case 4:
			rCenterIsRefresh = false;
			if (RechargeRankAdapter.rechargeUserInfos != null && RechargeRankAdapter.rechargeUserInfos.size() > 0) {
				RechargeRankAdapter.rechargeUserInfos.clear();
			}
			break;
		case 5:
			rightIsRefresh = false;
			if (CreditRankAdapter.creditUserInfos != null && CreditRankAdapter.creditUserInfos.size() > 0) {
				CreditRankAdapter.creditUserInfos.clear();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void bindData(int tag, Object object) {
		Log.d(String.valueOf(tag), "tag now debug");
		if (tag == 56 && currentTab == 1) {
			// instanceof is also false for null, so a null or non-list reply goes to the outer
			// else. That branch stops paging and shows the "not more content" footer.
			if (object != null && object instanceof List<?>) {
				leftKYUserinfo = (List<KYUserInfo>) object;
				if (leftKYUserinfo != null) {
					int listsize = leftKYUserinfo.size();
					Log.d("Ranking", "财富排名：" + listsize + "-------------" + (leftPageNumber + 1));
					// This is the first reply after creation or a refresh. It is used only if it
					// has at least 3 rows. With fewer rows, leftFirst still becomes true, but
					// nothing is added and the footer is left unchanged.
					if (!leftFirst) {
						leftFirst = true;
						Log.d("Ranking", "财富排名：" + leftFirst);
						if (listsize >= 3) {
							if (leftIsRefresh) {
								pushDataToAdapter((byte) 1);
							}
							if (leftAdapter != null) {
								leftAdapter.addListData(leftKYUserinfo);
								leftAdapter.notifyDataSetChanged();
								// For example, a 20-row reply keeps paging open and shows the
								// "more content" footer. A 7-row reply sets leftIsLoading, so the
								// scroll listener sends no further requests.
								if (listsize < pageSize) {
									leftIsLoading = true;
									showLeftStatusFooterView(getString(R.string.str_not_more_content));
								} else {
									leftIsLoading = false;
									showLeftStatusFooterView(getString(R.string.str_more_content), btnLeftMoreOnClickListener);
								}
							}
						}
					} else {
						// For later pages, an empty reply leaves the adapter, leftIsLoading and
						// the footer unchanged.
						if (listsize > 0 && leftAdapter != null) {
							leftAdapter.addListData(leftKYUserinfo);
							leftAdapter.notifyDataSetChanged();
							if (listsize < pageSize) {
								Log.d("================", "请求的数目：" + listsize + "pageSize" + pageSize);
								leftIsLoading = true;
								showLeftStatusFooterView(getString(R.string.str_not_more_content));
							} else {
								leftIsLoading = false;
								showLeftStatusFooterView(getString(R.string.str_more_content), btnLeftMoreOnClickListener);
							}
						}
					}
				} else {
					leftIsLoading = true;
					showLeftStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				leftIsLoading = true;
				showLeftStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Ends the pull-to-refresh indicator for every tab 1 reply, whichever branch ran.
			leftListview.onRefreshComplete();
		} else if (tag == 57 && currentTab == 2) {
			if (object != null && object instanceof List) {
				lCenterKYUserinfo = (List<KYUserInfo>) object;
				if (lCenterKYUserinfo != null) {
					int listsize = lCenterKYUserinfo.size();
					Log.d("Ranking", listsize + "收入排名：" + "------------" + (lCenterPageNumber + 1));
					// Same first-page rule as tab 1: the reply needs at least 3 rows, and old rows
					// are cleared first when a refresh is pending.
					if (!lcenterFirst) {
						lcenterFirst = true;
						Log.d("Ranking", "财富排名：" + lcenterFirst);
						if (listsize >= 3) {
							if (lCenterIsRefresh) {
								pushDataToAdapter((byte) 2);
							}
							if (lCenterAdapter != null) {
								lCenterAdapter.addListData(lCenterKYUserinfo);
								lCenterAdapter.notifyDataSetChanged();
								if (listsize < pageSize) {
									lCenterIsLoading = true;
									showLcenterStatusFooterView(getString(R.string.str_not_more_content));
								} else {
									lCenterIsLoading = false;
									showLcenterStatusFooterView(getString(R.string.str_more_content), btnLcenterMoreOnClickListener);
								}
							}
						}
					} else {
						if (listsize > 0 && lCenterAdapter != null) {
							lCenterAdapter.addListData(lCenterKYUserinfo);
							lCenterAdapter.notifyDataSetChanged();
							if (listsize < pageSize) {
								Log.d("================", "请求的数目：" + listsize + "pageSize" + pageSize);
								lCenterIsLoading = true;
								showLcenterStatusFooterView(getString(R.string.str_not_more_content));
							} else {
								lCenterIsLoading = false;
								showLcenterStatusFooterView(getString(R.string.str_more_content), btnLcenterMoreOnClickListener);
							}
						}
					}
				} else {
					lCenterIsLoading = true;
					showLcenterStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				lCenterIsLoading = true;
				showLcenterStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Ends the tab 2 pull-to-refresh indicator after any tag 57 reply handled here.
			lCenterListview.onRefreshComplete();
		} else if (tag == 58 && currentTab == 4) {
			if (object != null && object instanceof List) {
				rCenterKYUserinfo = (List<KYUserInfo>) object;
				if (rCenterKYUserinfo != null) {
					int listsize = rCenterKYUserinfo.size();
					Log.d("Ranking", listsize + "充值排名：" + "-------------" + (rCenterPageNumber + 1));
					// Same first-page rule as tab 1, applied to tab 4's adapter and flags.
					if (!rcenterfirst) {
						rcenterfirst = true;
						Log.d("Ranking", "财富排名：" + rcenterfirst);
						if (listsize >= 3) {
							if (rCenterIsRefresh) {
								pushDataToAdapter((byte) 4);
							}
							if (rCenterAdapter != null) {
								rCenterAdapter.addListData(rCenterKYUserinfo);
								rCenterAdapter.notifyDataSetChanged();
								if (listsize < pageSize) {
									rCenterIsLoading = true;
									showRcenterStatusFooterView(getString(R.string.str_not_more_content));
								} else {
									rCenterIsLoading = false;
									showRcenterStatusFooterView(getString(R.string.str_more_content), btnRcenterMoreOnClickListener);
								}
							}
						}
					} else {
						if (listsize > 0 && rCenterAdapter != null) {
							rCenterAdapter.addListData(rCenterKYUserinfo);
							rCenterAdapter.notifyDataSetChanged();
							if (listsize < pageSize) {
								Log.d("================", "请求的数目：" + listsize + "pageSize" + pageSize);
								rCenterIsLoading = true;
								showRcenterStatusFooterView(getString(R.string.str_not_more_content));
							} else {
								rCenterIsLoading = false;
								showRcenterStatusFooterView(getString(R.string.str_more_content), btnRcenterMoreOnClickListener);
							}
						}
					}
				} else {
					rCenterIsLoading = true;
					showRcenterStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				rCenterIsLoading = true;
				showRcenterStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Ends the tab 4 pull-to-refresh indicator after any tag 58 reply handled here.
			rCenterListview.onRefreshComplete();
		} else if (tag == 59 && currentTab == 5) {
			if (object != null && object instanceof List) {
				rightKYUserinfo = (List<KYUserInfo>) object;
				if (rightKYUserinfo != null) {
					int listsize = rightKYUserinfo.size();
					Log.d("Ranking", listsize + "信誉排名：" + "---------" + (rightPageNumber + 1));
					// Same first-page rule as tab 1, applied to tab 5's adapter and flags.
					if (!rightFirst) {
						rightFirst = true;
						Log.d("Ranking", "财富排名：" + rightFirst);
						if (listsize >= 3) {
							if (rightIsRefresh) {
								pushDataToAdapter((byte) 5);
							}
							if (rightAdapter != null) {
								rightAdapter.addListData(rightKYUserinfo);
								rightAdapter.notifyDataSetChanged();
								if (listsize < pageSize) {
									rightIsLoading = true;
									showRightStatusFooterView(getString(R.string.str_not_more_content));
								} else {
									rightIsLoading = false;
									showRightStatusFooterView(getString(R.string.str_more_content), btnRightMoreOnClickListener);
								}
							}
						}
					} else {
						if (listsize > 0 && rightAdapter != null) {
							rightAdapter.addListData(rightKYUserinfo);
							rightAdapter.notifyDataSetChanged();
							if (listsize < pageSize) {
								Log.d("================", "请求的数目：" + listsize + "pageSize" + pageSize);
								rightIsLoading = true;
								showRightStatusFooterView(getString(R.string.str_not_more_content));
							} else {
								rightIsLoading = false;
								showRightStatusFooterView(getString(R.string.str_more_content), btnRightMoreOnClickListener);
							}
						}
					}
				} else {
					rightIsLoading = true;
					showRightStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				rightIsLoading = true;
				showRightStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Ends the tab 5 pull-to-refresh indicator after any tag 59 reply handled here.
			rightListview.onRefreshComplete();
		}
	}

}
