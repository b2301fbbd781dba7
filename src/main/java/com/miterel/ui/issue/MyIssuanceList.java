/*
 * Shows two pull-to-refresh lists on one screen: the demands the user posted (tag 97) and the
 * demands the user bid on (tag 101), switched by two buttons. The bid list loads only when it is
 * first shown. Each list pages by an item offset that grows by the size of each page received, and
 * a refresh flag tells bindData to clear the adapter before appending. The right-hand button runs
 * a two-step close: the first tap turns the static isCloseState on so the demand rows show
 * checkboxes, and the second sends one tag 105 request per checked demand and reloads once every
 * request has answered.
 */
package com.miterel.ui.issue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYBid;
import com.miterel.mode.KYDemand;
import com.miterel.ui.adapter.HomepageMyBidAdapter;
import com.miterel.ui.adapter.HomepageMyDemandAdapter;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的需求：我发布的需求和我投标的需求，可批量关闭我发布的需求
 * */
public class MyIssuanceList extends KYMenuActivity implements View.OnClickListener {
	/**
	 * 选择关闭状态：HomepageMyDemandAdapter 据此显示勾选框
	 */
	public static boolean isCloseState = false;

	private Button btn_myNeed, btn_myInvited;
	private TextView tv_tip;
	private PullToRefreshListView listView_demand;// 我发布的需求
	private PullToRefreshListView listView_bid;// 我投标的需求
	private HomepageMyDemandAdapter demandAdapter;
	private HomepageMyBidAdapter bidAdapter;

	/**
	 * Page size for both lists; a page shorter than this marks the end of that list.
	 */
	private int pageSize = 10;
	/**
	 * Offsets of the next page, i.e. how many items each list already holds.
	 */
	private int demandSkip, bidSkip;
	/**
	 * Set false before each next-page request, so repeated scroll callbacks at the bottom send
	 * only one request. bindData sets it again from the size of the page.
	 */
	private boolean demandCanLoadMore, bidCanLoadMore;
	/**
	 * Tells bindData that the next answer starts the list over instead of appending to it.
	 */
	private boolean demandRefresh, bidRefresh;
	private boolean isFirstClickBid = true;
	/** 当前显示投标列表 */
	private boolean showBid = false;
	/** 还在等待关闭结果的需求数 */
	private int closing = 0;

	/**
	 * Marks detail screens opened from either list, so their return triggers a reload.
	 */
	private final int requestCode_detail = 100;

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_myissuance, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is static and would otherwise carry over from an earlier visit to this screen.
		isCloseState = false;
		setTopTitle(R.string.MyIssuance_title);
		setNextBtnText(R.string.MyIssuance_btn_close1);
		findView();
		demandAdapter = new HomepageMyDemandAdapter(this);
		listView_demand.setAdapter(demandAdapter);
		bidAdapter = new HomepageMyBidAdapter(this);
		listView_bid.setAdapter(bidAdapter);
		addListener();
		// Only the demand list loads at start; the bid list waits for its first switch.
		requestMyDemands(0);
	}

	private void findView() {
		btn_myNeed = (Button) findViewById(R.id.btn_myNeed);
		btn_myInvited = (Button) findViewById(R.id.btn_myInvited);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		listView_demand = (PullToRefreshListView) findViewById(R.id.listView1);
		listView_bid = (PullToRefreshListView) findViewById(R.id.listView2);
	}

	private void addListener() {
		btn_myNeed.setOnClickListener(this);
		btn_myInvited.setOnClickListener(this);
		listView_demand.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				demandRefresh = true;
				// Offset 0 together with the refresh flag makes bindData replace the rows instead
				// of appending them.
				requestMyDemands(0);
			}
		});
		listView_bid.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				bidRefresh = true;
				requestMyBids(0);
			}
		});
		listView_demand.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部时加载下一页
				if (demandCanLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// totalItemCount > 0 keeps an empty list from triggering a load. Example: with
					// 10 rows loaded and rows 6 to 9 visible, 6 + 4 >= 10, so the request asks for
					// offset 10.
					demandCanLoadMore = false;
					requestMyDemands(demandSkip);
				}
			}
		});
		listView_bid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Same bottom test as the demand list, using the bid offset and flag.
				if (bidCanLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					bidCanLoadMore = false;
					requestMyBids(bidSkip);
				}
			}
		});
		listView_demand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Anything other than a KYDemand at the clicked position is ignored.
				if (!(item instanceof KYDemand)) {
					return;
				}
				if (isCloseState) {
					// 选择关闭状态下点击切换勾选
					int index = demandAdapter.list.indexOf(item);
					demandAdapter.list_check.set(index, !demandAdapter.list_check.get(index));
					demandAdapter.notifyDataSetChanged();
				} else {
					KYDemand kyDemand = (KYDemand) item;
					// Opened for a result, so onActivityResult can reload the list when the user
					// returns.
					startActivityForResult(new Intent(MyIssuanceList.this, DemandDetail.class)
							.putExtra("kyDemand", kyDemand).putExtra("did", kyDemand.getDid()), requestCode_detail);
				}
			}
		});
		listView_bid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Bids that carry no demand do not open a detail screen.
				if (item instanceof KYBid && ((KYBid) item).getDemand() != null) {
					KYDemand kyDemand = ((KYBid) item).getDemand();
					startActivityForResult(new Intent(MyIssuanceList.this, DemandDetail.class)
							.putExtra("kyDemand", kyDemand).putExtra("did", kyDemand.getDid()), requestCode_detail);
				}
			}
		});
	}

	/**
	 * 我发布的需求（tag 97，mine 为 true）
	 */
	private void requestMyDemands(int skip) {
		// The stored latitude and longitude strings are parsed into doubles for the request.
		double lat = Double.parseDouble(pref.getLatitude());
		double lon = Double.parseDouble(pref.getLongitude());
		// skip == 0 is passed as the flag that marks the first page.
		new NetWorkTask().execute(this, 97, pref.getUserUid(), true, 0, skip, pageSize, lat, lon, skip == 0,
				"lastPost", kyHandler);
	}

	/**
	 * 我投标的需求（tag 101）
	 */
	private void requestMyBids(int skip) {
		new NetWorkTask().execute(this, 101, pref.getUserUid(), 0, skip, pageSize, kyHandler);
	}

	@Override
	public void onClick(View v) {
		// Each branch runs only when switching to the other list, so tapping the button of the
		// list already shown does nothing.
		if (v == btn_myNeed && showBid) {
			showBid = false;
			listView_bid.setVisibility(View.GONE);
			listView_demand.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			// The close button belongs to the demand list, and its label is restored to match the
			// current close state.
			setNextBtnText(isCloseState ? R.string.MyIssuance_btn_close2 : R.string.MyIssuance_btn_close1);
			showTip();
		} else if (v == btn_myInvited && !showBid) {
			showBid = true;
			listView_demand.setVisibility(View.GONE);
			listView_bid.setVisibility(View.VISIBLE);
			hideNextBtn();
			// The bid list is requested only the first time it is shown; after that it changes
			// only by refresh or paging.
			if (isFirstClickBid) {
				isFirstClickBid = false;
				requestMyBids(0);
			}
			showTip();
		}
	}

	/**
	 * 当前列表为空时显示提示
	 */
	private void showTip() {
		// Checks the list currently shown, so each list gets its own empty-state hint.
		int count = showBid ? bidAdapter.getCount() : demandAdapter.getCount();
		tv_tip.setText(showBid ? R.string.MyIssuance_item2 : R.string.MyIssuance_item1);
		tv_tip.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void back() {
		// Resets the static flag so the next visit starts outside close mode.
		isCloseState = false;
		finish();
	}

	/**
	 * 第一次点击进入选择关闭状态，再次点击关闭所选需求
	 */
	@Override
	protected void next() {
		// Close mode applies only to posted demands.
		if (showBid) {
			return;
		}
		if (!isCloseState) {
			isCloseState = true;
			setNextBtnText(R.string.MyIssuance_btn_close2);
			demandAdapter.notifyDataSetChanged();
			return;
		}
		List<Integer> dids = new ArrayList<Integer>();
		// Walks both parallel lists together and collects the ids of the checked rows.
		for (int i = 0; i < demandAdapter.list.size(); i++) {
			if (demandAdapter.list_check.get(i)) {
				dids.add(demandAdapter.list.get(i).getDid());
			}
		}
		if (dids.size() == 0) {
			// 没有勾选：退出选择状态
			isCloseState = false;
			setNextBtnText(R.string.MyIssuance_btn_close1);
			demandAdapter.notifyDataSetChanged();
			return;
		}
		showProgressDialog();
		// Counted down in bindData, once for each tag 105 answer.
		closing = dids.size();
		for (int did : dids) {
			// One request per demand, all sent at once, so the answers may arrive in any order.
			new NetWorkTask().execute(this, 105, pref.getUserUid(), did, kyHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_detail) {
			// 详情页可能关闭或删除了需求：刷新当前列表
			if (showBid) {
				bidRefresh = true;
				requestMyBids(0);
			} else {
				demandRefresh = true;
				requestMyDemands(0);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 97) {
			if (object instanceof List) {
				List<KYDemand> demands = (List<KYDemand>) object;
				// Clearing happens when the answer arrives, not when the request is sent, so the
				// old rows stay visible while the new page loads.
				if (demandRefresh) {
					demandRefresh = false;
					demandAdapter.list.clear();
					demandAdapter.list_check.clear();
					demandSkip = 0;
				}
				// One unchecked box per new demand keeps list_check the same length as list.
				List<Boolean> checks = new ArrayList<Boolean>();
				for (int i = 0; i < demands.size(); i++) {
					checks.add(false);
				}
				demandAdapter.addListData(demands, checks);
				demandAdapter.notifyDataSetChanged();
				demandSkip += demands.size();
				// A full page means more may follow. For example, 10 of 10 allows another request
				// at offset 10, while 7 of 10 stops paging.
				demandCanLoadMore = demands.size() >= pageSize;
			}
			// Runs even when the answer is not a list, so the refresh header always completes.
			listView_demand.onRefreshComplete();
			showTip();
		} else if (tag == 101) {
			if (object instanceof List) {
				List<KYBid> bids = (List<KYBid>) object;
				if (bidRefresh) {
					bidRefresh = false;
					bidAdapter.list.clear();
					bidSkip = 0;
				}
				bidAdapter.addListData(bids);
				bidAdapter.notifyDataSetChanged();
				bidSkip += bids.size();
				bidCanLoadMore = bids.size() >= pageSize;
			}
			listView_bid.onRefreshComplete();
			showTip();
		} else if (tag == 105) {
			// Decremented for every answer, whether or not that close succeeded.
			closing--;
			if (object instanceof Boolean && (Boolean) object) {
				// Shows one toast for each demand that closed successfully.
				KYUtils.showToast(this, getString(R.string.MyIssuance_tip3));
			}
			if (closing <= 0) {
				// Sent to kyHandler only once, after the last close answer, which matches the
				// single showProgressDialog call in next().
				kyHandler.sendEmptyMessage(5);
				isCloseState = false;
				setNextBtnText(R.string.MyIssuance_btn_close1);
				demandRefresh = true;
				// Reloads from offset 0 so closed demands drop out, and the new rows all start
				// unchecked.
				requestMyDemands(0);
			}
		}
	}
}
