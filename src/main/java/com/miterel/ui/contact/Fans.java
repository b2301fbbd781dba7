/*
 * Shows the fans of the uid stored in pref in a pull-to-refresh list, paged ten at a time. Every
 * request goes through NetWorkTask with service type 69, that uid, an offset of pageNo * pageSize
 * and the page size, and bindData handles replies of type 69. Four paths start a request: the
 * first page in onCreate, pull-to-refresh, an idle scroll to the bottom, and the more-content
 * footer. All of them share pageNo, isLoading and isreflesh, which bindData then updates. Tapping
 * a row opens UserHomepage for that user.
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
 * 粉丝
 *</p>
 * @ClassName Fans 
 */
public class Fans extends KYMenuActivity {

	private PullToRefreshListView listView;
	private List<KYUserInfo> attentionUserInfos;
	private FriendsAdapter fans_Adapter;
	
    /**
     * The next request's offset is pageNo * pageSize, and pageNo counts list replies since the
     * last reset; after two full pages it is 2, so the next offset is 20.
     */
    private int pageSize = 10;
	private int pageNo = 0;
	/**
	 * Position just past the last visible row, refreshed on every scroll; it equals the list's
	 * count only while the bottom row is on screen.
	 */
	private int lastItemCount;
	
	/**
	 * True means scrolling must not load another page. It is set when a scroll request starts or a
	 * short or unusable reply arrives, and cleared when a full page arrives.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh and cleared in pushDataToAdapter, so only the first list reply after
	 * a refresh replaces the rows instead of appending to them.
	 */
	boolean isreflesh = false;		//判断是否下拉刷新
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.fan);
		hideNextBtn();
		layout_emptyTip=(LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip=(ImageView) findViewById(R.id.iv_emptyTip);
		iv_emptyTip.setImageResource(R.drawable.ic_empty_fans);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView);
		
		if (null == fans_Adapter) {
			fans_Adapter = new FriendsAdapter(Fans.this);
			listView.setAdapter(fans_Adapter);
		}		
		listView.setFooterDividersEnabled(true);
		
		// 请求第一页数据
		showLoadingFooterView();
		// pageNo is still 0 here, so the first request asks for offset 0.
		new NetWorkTask().execute(Fans.this, 
				69, 
				pref.getUserUid(),
				pageNo * pageSize, 
				pageSize,
				kyHandler);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				KYUserInfo kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
				// If the row yields no user, uid stays 0 and the "user" extra is null.
				int uid = 0;
				if (kyUserInfo!= null) {
					uid = kyUserInfo.getUid();
				}
				startActivity(new Intent(Fans.this
							, UserHomepage.class)
								.putExtra("user", kyUserInfo)
								.putExtra("uid", uid));
			}
		});

		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						isreflesh = true;
						// Refresh restarts at offset 0 but keeps the current rows on screen until
						// a list reply arrives; bindData clears them then. It does not touch
						// isLoading.
						pageNo = 0;
						new NetWorkTask().execute(Fans.this,
								69, 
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
					if (lastItemCount == listView.getCount()
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !isLoading) {
						// Set before the request so that repeated idle events at the bottom do not
						// start a second fetch; bindData clears it only when a full page comes
						// back.
						isLoading = true;
						showLoadingFooterView();
						new NetWorkTask().execute(Fans.this,
								69, 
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
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Attached to the more-content footer after a full page; it fetches the next page at the
	 * current offset without setting isLoading.
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
			showLoadingFooterView();
			new NetWorkTask()
					.execute(Fans.this,
							69,
							pref.getUserUid(), 
							pageNo * pageSize,
							pageSize, kyHandler);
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
		// Cancels pending work through NetWorkTask before emptying the adapter's list and dropping
		// the view and adapter references.
		NetWorkTask.cancelTask();
		if (null != fans_Adapter.kyUserInfos && fans_Adapter.kyUserInfos.size() > 0) {
			fans_Adapter.kyUserInfos.clear();
		}
		
		if (null != listView) {
			listView=null;
		}
		
		if (null != fans_Adapter) {
			fans_Adapter = null;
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
			case 69:
				if (dataModelDM != null
						&& dataModelDM instanceof List) {
					// Every list reply advances pageNo, even an empty one, so the first page after
					// onCreate or a refresh reads as 1 in the empty-state check below.
					pageNo++;
					attentionUserInfos = (List<KYUserInfo>) dataModelDM;
					
					if (attentionUserInfos != null) {
						int listsize = attentionUserInfos.size();
						// Old rows are cleared only once a refreshed page is in hand; a non-list
						// reply leaves them and keeps isreflesh set for the next reply.
						if (isreflesh) {
							pushDataToAdapter();
						}
						if (null!= fans_Adapter) {
							fans_Adapter.addListData(attentionUserInfos);
							fans_Adapter.notifyDataSetChanged();
						}
						// A page shorter than pageSize counts as the last one: 7 rows blocks
						// scroll loading and shows no-more-content, while exactly 10 re-enables it
						// and shows the more-content footer.
						if (listsize < pageSize) {
							isLoading = true;
							showStatusFooterView(getString(R.string.str_not_more_content));

						} else {
							isLoading = false;
							showStatusFooterView(getString(R.string.str_more_content),
									all_btnMoreOnClickListener);
						}
						// The empty tip replaces the list only when the first page is empty; an
						// empty later page keeps the list visible.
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
					// pageNo is 0 only if no list reply has come since onCreate or the last
					// refresh, so only then does a non-list reply show the empty tip.
					if (pageNo == 0) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
				if (null!=listView) {
					// Ends the pull-to-refresh indicator after every type-69 reply, whatever it
					// held.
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
		// The flag is cleared first so that later page replies append again.
		isreflesh = false;
		if (null != fans_Adapter.kyUserInfos && fans_Adapter.kyUserInfos.size() > 0) {
			fans_Adapter.kyUserInfos.clear();
		}
	}
}
