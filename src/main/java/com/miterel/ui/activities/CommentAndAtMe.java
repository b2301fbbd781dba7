/*
 * Shows a paged, pull-to-refresh list of comments that mention the current user, and opens the
 * related work when one is tapped. Requests go through NetWorkTask and come back in bindData under
 * tag 182. bindData appends each page to the adapter, moves the cid cursor to the last comment,
 * and sets isLoading to block or allow the next page. Scrolling to the bottom while idle loads the
 * next page from cid; pull-to-refresh restarts from cursor 0 and clears the adapter once fresh
 * data arrives.
 */
package com.miterel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYElectionWorkComment;
import com.miterel.ui.adapter.CommentAndAtMeAdapter;
import com.miterel.util.NetWorkTask;

import java.util.List;

public class CommentAndAtMe extends KYMenuActivity {

	private PullToRefreshListView listView; //评论和@我
	private CommentAndAtMeAdapter commentAndAtMeAdapter;
	private List<KYElectionWorkComment> electionWorkComments;

	/**
	 * A value of 0 asks for the first page; after each non-empty response it holds the cid of the
	 * last comment received.
	 */
	private long cid = 0; //作品评论ID 游标
	/**
	 * Holds one past the last visible row index, updated in onScroll and compared with the list
	 * count to detect reaching the bottom.
	 */
	private int lastItemCount;
	private int pageSize = 10;

	/**
	 * Also acts as an end-of-list flag: it stays true after a short or empty page, so further
	 * scrolling sends no request.
	 */
	boolean isLoading = false;
	boolean isreflesh = false;
	/**
	 * Sent with every request and reset by every two-part response: false while the server reports
	 * unread comments, true once none remain.
	 */
	private boolean isHis = false; // 是否读取历史
	int state; //作品的摄影阶段状态
	int stage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(getString(R.string.comment_atme));
		hideNextBtn();
		isHis = getIntent().getBooleanExtra("isHis", false);
		state = getIntent().getIntExtra("state", 0);
		stage = getIntent().getIntExtra("stage", 0);

		//评论和@我
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		listView.addFooterView(progressView);

		if (commentAndAtMeAdapter == null) {
			commentAndAtMeAdapter = new CommentAndAtMeAdapter(this);
			listView.setAdapter(commentAndAtMeAdapter);
		}

		//必须在addFooterView,setAdapter之后调用
		listView.setFooterDividersEnabled(true);

		showLoadingFooterView();
		// The first page always starts at cursor 0, with the loading footer shown.
		requestData_atMeComments(0);


		//列表
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KYElectionWorkComment e = (KYElectionWorkComment)parent
						.getItemAtPosition(position);

				// When the row yields no comment, wid stays 0 and the detail page is still opened
				// with that value.
				long wid = 0;

				if(e != null){
					wid = e.getWid();
				}

				startActivity(new Intent(CommentAndAtMe.this,
						Detail_VotingPhoto.class).putExtra("wid", wid).putExtra("clickcommentandatme", true).putExtra("state", state).putExtra("stage", stage));

			}
		});

		//列表
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isreflesh = true;
				// isreflesh makes bindData clear the old rows before appending, so a refresh does
				// not show the first page twice.
				requestData_atMeComments(0);

			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(CommentAndAtMe.this);
					break;
				case SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(CommentAndAtMe.this);
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				}

				// Example: with 11 counted rows, firstVisibleItem 2 and 9 visible gives
				// lastItemCount 11, equal to getCount, so once scrolling stops and no load is
				// pending the next page is requested from cid.
				if (listView != null && lastItemCount == listView.getCount() && scrollState == SCROLL_STATE_IDLE
						&& !isLoading) {
					showLoadingFooterView();
					requestData_atMeComments(cid);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/** requestData_atMeComments:请求@我的评论. <br/>
	 * @param cid
	 */
	private void requestData_atMeComments(long cid){
		isLoading = true;
		// The 182 passed here is the tag bindData checks for this response; cid and pageSize
		// choose the page, and isHis is sent as it stands.
		new NetWorkTask().execute(this, 182, pref.getUserUid(), 0L,
				isHis, cid, pageSize, kyHandler);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void back() {
		// Reports RESULT_OK to the launching activity before finishing.
		this.setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_contact_user, null);
	}

	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 182){
			if(object != null && object instanceof Object[]){
				Object[] o = (Object[])object;

				// The expected payload holds the comment list in element 0 and the unread count in
				// element 1.
				if(o.length == 2){
					electionWorkComments = (List<KYElectionWorkComment>)o[0];
					int unreadCnt = (Integer)o[1];
					if (unreadCnt > 0)
						isHis = false;
					else
						isHis = true;
				}

				if(electionWorkComments != null && electionWorkComments.size() > 0){
					int listsize = electionWorkComments.size();
					// The cursor moves to the cid of the last comment in this page, which the next
					// scroll-triggered request starts from.
					cid = electionWorkComments.get(listsize -1).getCid();

					if (isreflesh) {
						pushDataToAdapter();
					}
					if(commentAndAtMeAdapter != null){
						commentAndAtMeAdapter.addListData(electionWorkComments);
						commentAndAtMeAdapter.notifyDataSetChanged();
					}
					// Example: with pageSize 10, a page of 7 sets isLoading true and shows the
					// no-more footer, while a page of 10 clears isLoading so the next scroll loads
					// more.
					if(listsize < pageSize){

						isLoading = true;

						showStatusFooterView(getString(R.string.str_not_more_content));

					}else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more_content),
								btnMoreOnClickListener);
					}

				}else{
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}

			}else{
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if(listView != null) {
				// The refresh indicator is stopped on every tag-182 response, including empty or
				// malformed ones.
				listView.onRefreshComplete();
			}

		}
	}

	/**
	 * Clears only the adapter's list and resets the refresh flag; bindData calls it just before
	 * appending the fresh page.
	 */
	public void pushDataToAdapter(){
		isreflesh = false;
		//清空适配器中的评论数据
		if (commentAndAtMeAdapter != null && commentAndAtMeAdapter.electionWorkComments != null) {
			commentAndAtMeAdapter.electionWorkComments.clear();
		}

	}

}
