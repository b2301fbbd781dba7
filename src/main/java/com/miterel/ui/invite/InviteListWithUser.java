/*
 * Shows a paged, pull-to-refresh list of invitations tied to the user passed in as selUid. Each
 * page is fetched by requestInviteListData through NetWorkTask with offset pageNumber*LIMIT, and
 * the reply comes back through bindData under tag 119, which appends rows to the adapter, updates
 * the footer and sets isLoading. Stopping the scroll at the bottom loads the next page.
 * Pull-to-refresh and a RESULT_OK return from the detail screen reset pageNumber to 0 and set
 * isRefresh, so bindData clears the old rows before adding new ones. isLoading blocks a second
 * page load while one is pending or after the last page.
 */
package com.miterel.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYInvitation;
import com.miterel.ui.adapter.InviteWithUserAdapter;
import com.miterel.util.NetWorkTask;

import java.util.List;

public class InviteListWithUser extends KYMenuActivity{
	/**
	 * Page size, and also the test in bindData: a page shorter than this marks the end of the
	 * list.
	 */
	private final int LIMIT=20; 
	/**
	 * selUid comes from the launching Intent and defaults to 0 when absent.
	 */
	private int pageNumber=0, selUid; //加载的页数
	private boolean isLoading = false; //为true时不触发加载更多
	private boolean isRefresh=false; //判断列表刷新还是加载更多
	private Handler handler = new Handler();
	private PullToRefreshListView listView;
	private InviteWithUserAdapter inviteAdapter;
	/**
	 * Set in onScroll. It equals listView.getCount() only when the last row, footer included, is
	 * on screen.
	 */
	private int lastItemCount; //当前listView滚动到的最后一个Item的位置
	private List<KYInvitation> list; //我的现实邀约列表
	private final int requestCode_inviteDetail = 200;

	/**************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KYUtils.isshow_push=true;  //是否显示推送通知
		setTopTitle(R.string.InviteListWithUser_title);
		selUid = getIntent().getIntExtra("selUid", 0);
		listView=(PullToRefreshListView)findViewById(R.id.listView);
		if (inviteAdapter == null) {
			inviteAdapter = new InviteWithUserAdapter(this);
			listView.setAdapter(inviteAdapter);
		}
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true); //FooterDivider生效
		// The first page (pageNumber 0, offset 0) is requested before the listeners are attached;
		// its reply reaches bindData later.
		requestInviteListData();
		
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());
	}
	private void requestInviteListData() {
		// Arguments are request tag 119, the current uid, selUid, two nulls, offset
		// pageNumber*LIMIT, LIMIT, the handler and false. For example, pageNumber 2 asks for at
		// most 20 rows from offset 40.
		new NetWorkTask().execute(this, Integer.valueOf(119), Integer.valueOf(pref.getUserUid()), 
				Integer.valueOf(selUid), null, null, Integer.valueOf(pageNumber * LIMIT), Integer.valueOf(LIMIT), handler, false);
	}
	
	//刷新时清空适配器中已有的数据
	public void pushDataToAdapter(int which) {
		// Only which == 1 does anything. It clears isRefresh and empties the adapter's list in
		// place, so the following addListData starts from an empty list; notifyDataSetChanged is
		// left to the caller.
		switch (which) {
		case 1:
			isRefresh = false;
			if (inviteAdapter != null && inviteAdapter.inviteList!=null && inviteAdapter.inviteList.size() > 0){
				inviteAdapter.inviteList.clear();
			}
			break;
		}
	}
	private class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Pauses Glide image loads while flinging and resumes them when idle; touch scrolling
			// leaves the current state unchanged.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(InviteListWithUser.this).pauseRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(InviteListWithUser.this).resumeRequests();
				break;
			}
			//判断当滚动到最后一条item记录时，是否需要加载更多数据
			if(listView!=null && lastItemCount == listView.getCount()) {
				// scrollState 0 is SCROLL_STATE_IDLE, so a page is requested only once the list
				// rests at the bottom and no load is pending.
				if (scrollState==0 && !isLoading) {
					if (KYUtils.isAvailable(InviteListWithUser.this)){
						// pageNumber is raised before the request so the offset points at the next
						// page. When offline nothing changes except a toast, and a later idle
						// scroll tries again.
						pageNumber++;
						isLoading = true;
						showLoadingFooterView();
						requestInviteListData();
					}
					else {
						KYUtils.showToast(InviteListWithUser.this, R.string.str_http_failed);
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	};
	/**
	 * Same reset as MyRefreshListener.onRefresh: back to page 0 with isRefresh set, so bindData
	 * replaces rather than appends, and isLoading blocks scroll loads until the reply arrives.
	 */
	private void updateInviteList(){
		pageNumber = 0;
		isRefresh=true;
		isLoading = true;
		showStatusFooterView("");
		requestInviteListData();
	}
	/**************************************************************/
	//响应listView刷新列表的方法
	private class MyRefreshListener implements PullToRefreshListView.OnRefreshListener{
		/**
		 * Triggered by pull-to-refresh; the matching bindData call ends with onRefreshComplete.
		 */
		public void onRefresh() {
			pageNumber = 0;
			isRefresh=true;
			isLoading = true;
			showStatusFooterView("");
			requestInviteListData();
		}
	}
	//响应listView中item点击事件的方法
	private class MyItemClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			KYInvitation invit = (KYInvitation) parent.getItemAtPosition(position);
			if (invit != null) {
				// Status 21 or 22 with role "B", no demand id and an event whose shop id is 0
				// opens PayAcceptInviteActivity. Every other case, including a null event, falls
				// through to InviteDetailActivity.
				if (invit.getStatus() == 21 || invit.getStatus() == 22) {
					if (invit.getRole().equals("B") && invit.getDemandId()==0 && invit.getEvt() != null && invit.getEvt().getShopId() == 0) {
						startActivity(new Intent(InviteListWithUser.this, PayAcceptInviteActivity.class).putExtra("invitation", invit));
						return;
					}
				}
				Intent intent = new Intent(InviteListWithUser.this, InviteDetailActivity.class);
				intent.putExtra("invitId", invit.getInvitId());
				intent.putExtra("inviteFrame", false);
				// Started for a result so a RESULT_OK return reloads the list from page 0 in
				// onActivityResult.
				startActivityForResult(intent,requestCode_inviteDetail);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==requestCode_inviteDetail && resultCode==RESULT_OK) {
			updateInviteList();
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
		return inflater.inflate(R.layout.activity_invitelist_withuser, null);
	}
	/**
	 * Passed with the "more" footer to showStatusFooterView; its onClick is empty, so tapping that
	 * footer does nothing here.
	 */
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new MyBtnMoreOnClickListener();
	private class MyBtnMoreOnClickListener implements KYMenuActivity.BtnMoreOnClickListener {
		@Override
		public void onClick(View view) {
		}
	}
	@Override
	@SuppressWarnings("unchecked")
	public void bindData(int tag, Object object) {
		// Tag 119 matches requestInviteListData; replies with other tags are ignored.
		if (tag == 119) {
			if (object != null && object instanceof List<?>) {
				list = (List<KYInvitation>)object;
				int listsize = list.size();
				if (listsize > 0) {
					if (isRefresh) {//刷新列表
						pushDataToAdapter(1);
					}
					if (inviteAdapter!=null) {
						inviteAdapter.addListData(list); //将加载的数据添加到列表中
						inviteAdapter.notifyDataSetChanged();
					}
					// A short page means no more data. For example, 13 rows with LIMIT 20 set
					// isLoading true to stop further loads, while exactly 20 rows keep loading
					// enabled, so the next request may come back empty.
					if (listsize < LIMIT) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
					}
					// Shown again in case an earlier empty first page hid it.
					listView.setVisibility(View.VISIBLE);
				}
				else {
					// An empty page ends paging, and only an empty first page hides the list, so
					// rows already shown stay. On a refresh that returns nothing the old rows are
					// kept, since pushDataToAdapter runs only when rows arrive.
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					if(pageNumber==0){ //没有更多任何数据
						listView.setVisibility(View.GONE);
					}
				}
			}
			else {
				// A null or non-list reply is handled the same as an empty page.
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if(pageNumber==0){ //没有更多任何数据
					listView.setVisibility(View.GONE);
				}
			}
			//告诉listview数据已加载完毕
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared in both onStop and onDestroy, so leaving the screen turns the flag off.
		KYUtils.isshow_push=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.isshow_push=false;
	}
}
