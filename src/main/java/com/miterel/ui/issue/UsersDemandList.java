/*
 * Lists the demands of the user given by selUid, page by page, with pull-to-refresh and loading of
 * further pages when scrolling stops at the end. onCreate calls refreshDemandList, which resets
 * paging and requests offset 0; the scroll listener requests later pages at offset pageSize times
 * demandPageNumber. Both kinds of response reach bindData with tag 213, which clears the adapter
 * first when demandIsRefresh is set and then appends. demandIsLoading gates scroll loads: it is
 * true while a request is out or once the last page has arrived. Tapping a row opens DemandDetail
 * for a result, and a RESULT_OK return raises that demand's invited count in place.
 */
package com.miterel.ui.issue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYDemand;
import com.miterel.ui.adapter.HomepageOthersAdapter;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UsersDemandList extends KYMenuActivity {

	/**
	 * Request code matched in onActivityResult to recognise returns from DemandDetail.
	 */
	private static final int requestCode_demandDtail = 101;

	private KYDemand kyDemand;
	private HomepageOthersAdapter demand_Adapter;
	private PullToRefreshListView listView;
	/**
	 * Adapter index of the tapped row, one less than its list position, so position 1 maps to
	 * index 0.
	 */
	private int clickPosition;
	/**
	 * Count of pages requested beyond the first; the next offset is pageSize times this.
	 */
	private int demandPageNumber;
	/**
	 * While true, onScrollStateChanged requests no further page.
	 */
	private boolean demandIsLoading;
	/**
	 * Set at each refresh so that the first non-empty response replaces the old rows instead of
	 * appending to them.
	 */
	private boolean demandIsRefresh;
	/**
	 * Updated by onScroll to one past the last visible row; equals getCount when the list end is
	 * on screen.
	 */
	private int lastItemCount;
	private int pageSize  = 10;
	private int selUid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PersonalHomepage_demand);
		selUid = getIntent().getIntExtra("selUid", 0);
		progressView = inflater.inflate(R.layout.list_progress, null);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		findViewById(R.id.layout_tab).setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(progressView);
		if (demand_Adapter == null) {
			demand_Adapter = new HomepageOthersAdapter(this);
			demand_Adapter.setMyUid(pref.getUserUid());
			listView.setAdapter(demand_Adapter);
		}
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new MyItemClickListener_demand());
		listView.setOnRefreshListener(this,
				new MyRefreshListener_demand());
		listView.setOnScrollListener(new MyScrollListener_demand());
		refreshDemandList();
	}
	
	private void refreshDemandList() {
		// Resetting the counter makes the next scroll load request offset pageSize again.
		demandPageNumber = 0;
		demandIsLoading = true;
		demandIsRefresh = true;
		requestDemandData(0);
	}
	
	/**
	 * skip is a row offset; each request asks for pageSize rows from it.
	 */
	private void requestDemandData(int skip) {
		new NetWorkTask().execute(this,213,
				pref.getUserUid(),
				selUid,
				pageSize,
				skip,
				kyHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_demandDtail && resultCode == RESULT_OK) {
			// The range check skips the update if the stored index no longer lies in the list,
			// e.g. after a refresh returned fewer rows.
			if (clickPosition >= 0 && clickPosition < demand_Adapter.list.size()){
				KYDemand demand = demand_Adapter.list.get(clickPosition);
				// A RESULT_OK return counts as one more invitation; the row is patched locally
				// rather than reloaded.
				demand.setInvited(demand.getInvited() + 1);
				demand_Adapter.notifyDataSetChanged();
			}
		}
	}
	
	private class MyItemClickListener_demand implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			clickPosition = position - 1;
			// getItemAtPosition takes the full list position, while clickPosition holds the
			// adapter index.
			kyDemand = (KYDemand) parent.getItemAtPosition(position);
			if (kyDemand != null) {
				Intent intent = new Intent(UsersDemandList.this,
						DemandDetail.class);
				intent.putExtra("kyDemand", kyDemand);
				intent.putExtra("did", kyDemand.getDid());
				intent.putExtra("dist", kyDemand.getDist());
				startActivityForResult(intent, requestCode_demandDtail);
			}
		}
	}
	
	private class MyRefreshListener_demand implements
	PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Clears the demand cache flag and restarts location before the list is reloaded.
			pref.setCacheDemand(false);
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView("");
			refreshDemandList();
		}
	}

	private class MyScrollListener_demand implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止
				Glide.with(UsersDemandList.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指离开屏幕滑翔
				Glide.with(UsersDemandList.this)
						.pauseRequests();
				break;
			default:
				break;
			}
			// Loads the next page only when the last row is visible, scrolling has stopped and no
			// request is out; e.g. demandPageNumber 0 becomes 1 and asks for offset 10, then 20.
			if (listView != null
					&& lastItemCount == listView.getCount()
					&& scrollState == SCROLL_STATE_IDLE && !demandIsLoading) {
				demandPageNumber++;
				int number = pageSize * demandPageNumber;
				if (KYUtils.isAvailable(UsersDemandList.this)) {
					showLoadingFooterView();
					demandIsLoading = true;
					requestDemandData(number);
				} else {
					// Offline: the counter is rolled back so the same page is requested on the
					// next attempt.
					demandPageNumber--;
					KYUtils.showToast(UsersDemandList.this, R.string.str_http_failed);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	public void pushDataToAdapter() {
		demandIsRefresh = false;
		if(demand_Adapter != null) {
			if(demand_Adapter.kyDemandsMap != null) {
				try {
					Iterator<?> itr = demand_Adapter.kyDemandsMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry<?, ?> e = (Map.Entry<?, ?>) itr.next();
						KYDemand kyDemand = (KYDemand) e.getValue();
					}
				} catch (Exception e) {
					if(KYLogUtil.DEBUG) {
						e.printStackTrace();
					}
				}
				// Both the map and the list are emptied so refreshed data replaces old rows.
				demand_Adapter.kyDemandsMap.clear();
			}
			if(demand_Adapter.list != null && demand_Adapter.list.size() > 0) {
				demand_Adapter.list.clear();
			}
		}
	}
	
	KYMenuActivity.BtnMoreOnClickListener demand_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if(tag == 213) {
			if (object != null && object instanceof List) {
				// Tag 213 is taken to deliver a list of KYDemand; the cast is unchecked.
				List<KYDemand> list_demand = (List<KYDemand>) object;
				int listsize = list_demand.size();
				if(listsize > 0) {
					if(demandIsRefresh) {
						pushDataToAdapter();
					}
					if(demand_Adapter != null) {
						demand_Adapter.addListData(list_demand);
						demand_Adapter.notifyDataSetChanged();
					}
					// Fewer rows than pageSize marks the last page: e.g. 7 of 10 closes the gate,
					// while a full 10 reopens it for the next scroll.
					if (listsize < pageSize) {
						demandIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						demandIsLoading = false;
						showStatusFooterView(getString(R.string.str_more),demand_btnMoreOnClickListener);
					}
				} else {
					demandIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				demandIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				// The refresh indicator is ended for every tag 213 result, whatever its outcome.
				listView.onRefreshComplete();
			}
		}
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
		return inflater.inflate(R.layout.activity_demand_main, null);
	}
}
