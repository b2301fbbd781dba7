/*
 * Shows the friends of the uid stored in pref in a pull-to-refresh list, paged ten at a time. Each
 * request goes through NetWorkTask with service type 70, that uid, an offset of pageNo * pageSize
 * and the page size, and bindData handles replies of type 70. The first page is requested in
 * onCreate, pull-to-refresh restarts from offset 0, and an idle scroll to the bottom loads the
 * next page; pageNo, isLoading and isreflesh carry state between these requests and bindData.
 * Tapping a friend opens UserHomepage for a result with request code 1. A RESULT_OK reply then
 * makes onActivityResult rebuild the adapter and reload from the first page.
 */
package com.miterel.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.FriendsAdapter;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.List;

/**
 *<p class="detail">
 * 好友
 *</p>
 * @ClassName Friends 
 */
public class Friends extends KYMenuActivity {

	private PullToRefreshListView listView;
	private List<KYUserInfo> friendsUserInfos;
	private FriendsAdapter friend_Adapter;
	
	
    /**
     * Requests use offset pageNo * pageSize; with three full pages received pageNo is 3, and the
     * next offset is 30.
     */
    private int pageSize=10;
	private int pageNo=0;
	/**
	 * Set on every scroll to first visible position plus visible count; scroll loading compares it
	 * with the list's count.
	 */
	private int lastItemCount;
	
	/**
	 * True blocks scroll loading. It is set when a scroll request starts and after a short or
	 * unusable reply, and cleared after a full page.
	 */
	boolean isLoading = false;
	/**
	 * Raised by pull-to-refresh and lowered in pushDataToAdapter, so only the next list reply
	 * replaces the rows rather than appending.
	 */
	boolean isreflesh = false;		//判断是否下拉刷新
	
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.friend);
		hideNextBtn();
		layout_emptyTip=(LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip=(ImageView) findViewById(R.id.iv_emptyTip);
		iv_emptyTip.setImageResource(R.drawable.ic_empty_friends);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView);
		
		if (null == friend_Adapter) {
			friend_Adapter = new FriendsAdapter(Friends.this);
			listView.setAdapter(friend_Adapter);
		}		
		listView.setFooterDividersEnabled(true);
		
		// 请求第一页数据
		showLoadingFooterView();
		// pageNo is 0 at this point, so the first page starts at offset 0.
		new NetWorkTask().execute(Friends.this, 
				70, 
				pref.getUserUid(),
				pageNo * pageSize, 
				pageSize,
				kyHandler);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				KYUserInfo kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
				// When the row gives no user, uid stays 0 and a null "user" extra is sent.
				int uid = 0;
				if (kyUserInfo!= null) {
					uid = kyUserInfo.getUid();
				}
				// Request code 1 marks this launch; onActivityResult reloads the list only for
				// code 1 together with RESULT_OK.
				startActivityForResult(new Intent(Friends.this
						, UserHomepage.class)
							.putExtra("uid", uid)
							.putExtra("fromFriend", true)
							.putExtra("user", kyUserInfo),1);
			}
		});

		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						isreflesh = true;
						// Offset goes back to 0, but the shown rows stay until the reply arrives
						// and bindData clears them; isLoading is left as it is.
						pageNo = 0;
						new NetWorkTask().execute(Friends.this,
								70, 
								pref.getUserUid(), 
								pageNo * pageSize,
								pageSize,
								kyHandler);
					}
				});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (listView != null) {
					// Loads only when the last visible position reaches the row count (footer
					// included), the list is idle, no scroll request is pending, and the last
					// page was full.
					if (lastItemCount == listView.getCount()
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !isLoading) {
						// Raised before the request so that further idle events at the bottom
						// cannot start a duplicate fetch while this one is pending.
						isLoading = true;
						showLoadingFooterView();
						new NetWorkTask().execute(Friends.this,
								70, 
								pref.getUserUid(), 
								pageNo * pageSize,
								pageSize,
								kyHandler);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 5 with 6 visible rows gives 11, and scroll loading
				// fires only if the list then reports 11 rows.
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending work is cancelled through NetWorkTask, then the adapter's list is emptied and
		// the view and adapter references are dropped.
		NetWorkTask.cancelTask();
		
		if (null != friend_Adapter.kyUserInfos && friend_Adapter.kyUserInfos.size() > 0) {
			friend_Adapter.kyUserInfos.clear();
		}
		
		if (null != listView) {
			listView=null;
		}
		
		if (null != friend_Adapter) {
			friend_Adapter = null;
		}
	}

	@Override
	protected void next() {
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_contact_user,
				null);
	}

	@Override
	public void bindData(int serviceType, Object dataModelDM) {
		switch (serviceType) {
			case 70:
				if (dataModelDM != null
						&& dataModelDM instanceof List) {
					// Any list reply, even an empty one, advances pageNo, so the first page after
					// onCreate, a refresh or a reload reads as 1 below.
					pageNo++;
					friendsUserInfos = (List<KYUserInfo>) dataModelDM;
					
					if (friendsUserInfos != null) {
						int listsize = friendsUserInfos.size();
						// Rows are replaced only when a refreshed page is actually in hand; a
						// non-list reply leaves both the rows and the flag for the next reply.
						if (isreflesh) {
							pushDataToAdapter();
						}
						if (null!= friend_Adapter) {
							friend_Adapter.addListData(friendsUserInfos);
							friend_Adapter.notifyDataSetChanged();
						}
						// A short page marks the end: 4 rows with pageSize 10 blocks scroll
						// loading and shows no-more-content, while 10 rows allows another page.
						if (listsize < pageSize) {
							isLoading = true;
							showStatusFooterView(getString(R.string.str_not_more_content));

						} else {
							isLoading = false;
							showStatusFooterView(getString(R.string.str_more_content),
									all_btnMoreOnClickListener);
						}
						// Only an empty first page swaps the list for the empty tip; any other
						// reply shows the list again.
						if(pageNo==1&&listsize == 0){
							listView.setVisibility(View.GONE);
							layout_emptyTip.setVisibility(View.VISIBLE);
						}else {
							layout_emptyTip.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					} else {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
						if (pageNo == 1) {
							listView.setVisibility(View.GONE);
							layout_emptyTip.setVisibility(View.VISIBLE);
						}
					}
				} else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					// pageNo is 0 only before any list reply since onCreate or a refresh, so only
					// then does a non-list reply show the empty tip.
					if (pageNo == 0) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
				if (null!=listView) {
					// The pull-to-refresh indicator is closed after every type-70 reply, success
					// or not.
					listView.onRefreshComplete();
				}
				
				break;

			default:
				break;
		}
	}

	/**
	 * 下拉刷新
	 */
	public void pushDataToAdapter(){
		// Clearing the flag first makes later page replies append again.
		isreflesh = false;
		if (null != friend_Adapter.kyUserInfos && friend_Adapter.kyUserInfos.size() > 0) {
			friend_Adapter.kyUserInfos.clear();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK&&requestCode==1) {
			// The old rows are cleared and a new empty adapter is set, so the list shows nothing
			// until the first page returns.
			if (null != friend_Adapter.kyUserInfos && friend_Adapter.kyUserInfos.size() > 0) {
				friend_Adapter.kyUserInfos.clear();
			}
			
			if (null != friend_Adapter) {
				friend_Adapter = null;
				friend_Adapter = new FriendsAdapter(Friends.this);
				listView.setAdapter(friend_Adapter);
			}
			// With a new empty adapter, the reply is simply appended, so isreflesh is left unset;
			// pageNo restarts at 0 and becomes 1 on that reply, which the empty-state check relies
			// on.
			pageNo = 0;
			new NetWorkTask().execute(Friends.this, 
					70, 
					pref.getUserUid(),
					pageNo * pageSize, 
					pageSize,
					kyHandler);
		}
	}
	
}
