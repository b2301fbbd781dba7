/*
 * Shows the current user's KYGet items in a pull-to-refresh list that loads one page at a time.
 * requestMyGetData starts a NetWorkTask tagged 143 with a skip offset, and the result comes back
 * through bindData. bindData appends each page to the adapter, clears the old rows first when a
 * refresh is pending, and sets the footer, list and empty-tip visibility. The scroll listener
 * records the last visible row and, once scrolling stops, lets addMore_MyGet request the next
 * page. Returning from the post screen reloads the list; returning from the detail screen either
 * reloads it or updates the clicked row's counts in place.
 */
package com.miterel.ui.get;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.GetOfUsersAdapter;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class UsersGetSkillList extends KYMenuActivity {

	private boolean isMine = true;

	private Button btn_post;
	private LinearLayout layout_emptyTip;
	/** 获取点击序号*/
	private int clickPosition;

	private PullToRefreshListView listView;
	private GetOfUsersAdapter getOfUsersAdapter;

	/**
	 * Blocks paging while a page request is in flight, and after a page comes back shorter than
	 * pageSize.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * Set by refreshList so that bindData drops the old rows before adding new ones. It is reset
	 * only in pushDataToAdapter, which runs only when a refreshed page has at least one row.
	 */
	private boolean isRefresh = false;
	private int lastItemCount;
	/**
	 * Zero-based index of the last page requested. The next page's skip offset is derived from it.
	 */
	private int pageNumber;
	private int pageSize = 10;
	private static final int requestCode_getDetail = 100;
	private static final int requestCode_post = 101;
	
	private final int listType = 1;
	public static Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.myGetList_title);
		hideNextBtn();

		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);
		findViewById(R.id.layout_bottom).setVisibility(View.GONE);

		getOfUsersAdapter = new GetOfUsersAdapter(this, pref);
		listView.setAdapter(getOfUsersAdapter);
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);

		requestMyGetData(0, 0);

		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());
		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UsersGetSkillList.this, PostMyDynamic.class).putExtra("tp", 2),
						requestCode_post);
			}
		});
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
			};
		};
	}
	
	/**刷新列表焦点*/
	private void refreshList() {
		// Resets paging so the reload starts at offset 0 and the empty tip can show again if
		// nothing comes back.
		pageNumber = 0;
		isRefresh = true;
		showStatusFooterView("");
		requestMyGetData(0, 0);
	}

	/** 加载更多我的Get文章 */
	private void addMore_MyGet(int scrollState) {
		// Loads the next page only when no refresh is pending, the last visible row is the list's
		// last row (getCount includes the footer), the scroll has gone idle (0), and the previous
		// page was full and no page request is pending.
		if (!isRefresh && listView != null && lastItemCount == listView.getCount() && scrollState == 0
				&& isCanLoadMore) {
			pageNumber = pageNumber + 1;
			// For example, the third page has pageNumber 2 and skip 20 when pageSize is 10.
			int number = pageNumber * pageSize;
			isCanLoadMore = false;
			showLoadingFooterView();
			requestMyGetData(0, number);
		}
	}

	/** 获取我的Get */
	private void requestMyGetData(int state, int skip) {
		// Tag 143 is the value bindData matches on, and the result arrives through kyHandler. In
		// the shown calls only skip varies, and pageSize bounds the page.
		new NetWorkTask().execute(this, 143, pref.getUserUid(),
				0, isMine, state, false, skip, pageSize, listType, kyHandler);
	}

	/**清空adapter中的数据*/
	public void pushDataToAdapter() {
		isRefresh = false;
		if (getOfUsersAdapter != null) {
			if (getOfUsersAdapter.kygetMap != null) {
				try {
					Iterator it_next = getOfUsersAdapter.kygetMap.entrySet().iterator();
					while (it_next.hasNext()) {
						Map.Entry e = (Map.Entry) it_next.next();
						KYGet get = (KYGet) e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing both the map and kyGets lets the refreshed first page replace the rows
				// rather than add to them.
				getOfUsersAdapter.kygetMap.clear();
			}
			if (getOfUsersAdapter.kyGets != null && getOfUsersAdapter.kyGets.size() > 0) {
				getOfUsersAdapter.kyGets.clear();
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);

		if (tag == 143) {
			if (object != null && object instanceof ArrayList<?>) {
				ArrayList<KYGet> list = (ArrayList<KYGet>) object;
				int listsize = list.size();
				if (listsize > 0) {
					// The old rows are cleared only after a non-empty reply arrives, so a failed
					// refresh leaves the current list on screen.
					if (isRefresh) {
						pushDataToAdapter();
					}

					if (getOfUsersAdapter != null) {
						getOfUsersAdapter.addListData(list);
						getOfUsersAdapter.notifyDataSetChanged();
					}

					// A short page, such as 7 rows when pageSize is 10, means the server has
					// nothing more to send.
					if (listsize < pageSize) {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
					// The empty tip appears only for an empty first page. An empty later page
					// keeps the rows already shown.
					if (pageNumber == 0) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// A null or non-list result is treated like an empty page.
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));

				if (pageNumber == 0) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			if (listView != null) {
				// Ends the pull-to-refresh indicator for every tag-143 reply, whatever its
				// outcome.
				listView.onRefreshComplete();
			}
		}
	}
	
	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Offset by one to give the kyGets index that onActivityResult later patches. For
			// example, tapped position 3 becomes index 2.
			clickPosition = position - 1;
			KYGet kyGet = (KYGet) parent.getItemAtPosition(position);
			if (kyGet != null) {
				boolean isFromDynamic = false;
				startActivityForResult(new Intent(UsersGetSkillList.this, GetDetail.class)
						.putExtra("sid", kyGet.getSid()).putExtra("src", "app")
						.putExtra("content", kyGet.getDesc()).putExtra("isFromDynamic", isFromDynamic),
						requestCode_getDetail);
			}
		}

	}

	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshList();
		}

	}

	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Glide image loads pause during a fling and resume when scrolling stops. Touch
				// scrolling leaves them as they are.
				Glide.with(UsersGetSkillList.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(UsersGetSkillList.this).pauseRequests();
				break;
			default:
				break;
			}
			addMore_MyGet(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// addMore_MyGet compares this with listView.getCount(), so the two are equal only when
			// the list's last row is visible.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}

	}

	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A return from the post screen always reloads the list, whatever the result code.
		if(requestCode == requestCode_post){
			refreshList();
		}else if(requestCode == requestCode_getDetail){
			if(resultCode == RESULT_OK){
				refreshList();
			}else if(resultCode == 100 && data != null){
				Bundle bundle = new Bundle();
				bundle = data.getExtras();
				int like = bundle.getInt("like");
				int comment = bundle.getInt("comment");
				int share = bundle.getInt("share");
				int dislike = bundle.getInt("dislike");
				try {
					// A higher like count marks the row as liked (1). The like sum is always
					// overwritten.
					if(like > getOfUsersAdapter.kyGets.get(clickPosition).getLikeSum()){
						getOfUsersAdapter.kyGets.get(clickPosition).setLikeMark(1);
					}
					getOfUsersAdapter.kyGets.get(clickPosition).setLikeSum(like);
					
					// The dislike sum and the -1 mark change only when the returned count is
					// higher than the stored one.
					if(dislike > getOfUsersAdapter.kyGets.get(clickPosition).getDislikeSum()){
						getOfUsersAdapter.kyGets.get(clickPosition).setLikeMark(-1);
						getOfUsersAdapter.kyGets.get(clickPosition).setDislikeSum(dislike);
					}
					
					getOfUsersAdapter.kyGets.get(clickPosition).setCommentSum(comment);
					getOfUsersAdapter.kyGets.get(clickPosition).setShareSum(share);
					getOfUsersAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// Inflated with no parent. onCreate looks up listView, btn_post and the empty tip inside
		// this layout.
		return inflater.inflate(R.layout.activity_my_getlist, null);
	}

}
