/*
 * An Android screen that lists users offering the skill named by the "skill" extra, fetched in
 * pages of pageSize through NetWorkTask request 165 and delivered back to bindData under the same
 * tag. A refresh sets skip to 0 and marks isRefresh, so the old rows are cleared only when the new
 * result arrives; scrolling to the end while idle asks for the next page. isLoading blocks further
 * page requests while one is pending or after a short page shows there is no more data. An
 * advanced-search result with request code 100 stores new filters, sets isSearch and refreshes the
 * list.
 */
package com.miterel.ui.from.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.SearchOtherAdapter;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchOther extends KYMenuActivity {
	/**
	 * 加载下一页时从 skip 中减去的推荐条数
	 */
	public static int isrecommend = 0;
	private ArrayList<KYUserInfo> userInfos;
	private PullToRefreshListView listView;
	private SearchOtherAdapter searchOtherAdapter;
	/**
	 * Page counter; the next-page skip is pageNumber * pageSize.
	 */
	private int pageNumber;
	/**
	 * True while a request is in flight or after the last page arrived; the scroll listener
	 * requests nothing while it is set.
	 */
	private boolean isLoading;
	/**
	 * When true, the next 165 result replaces the rows instead of being appended.
	 */
	private boolean isRefresh;
	/**
	 * Count of rows up to the last visible one, updated by onScroll and compared with the list
	 * count when scrolling stops.
	 */
	private int lastItemCount;
	private String skill;// 获取传过来的技能名字
	private Button btn_post;
	private int pageSize = 10;
	/*****************************************************************/
	private String sex = "";// 性别
	private String spaceTime = "";// 空闲时间（搜索条件）
	private String onlineTime = "";// 在线时间（搜索选择）
	private int priceMin = 0;// 价格最小
	private int priceMax = 0;// 价格最大
	private int auth = 0;// 认证方式
	private int reputationMin = 0;// 可信度
	private int reputationMax = 0;// 可信度

	/**
	 * Sent to the server with each request; it becomes true only after an advanced-search result
	 * arrives.
	 */
	private boolean isSearch = false;// 是否是搜索结果

	KYMenuActivity.BtnMoreOnClickListener model_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取搜索的技能名称
		skill = getIntent().getStringExtra("skill");
		setTopTitle(skill);
		findViewByIds();
		// The first request is sent before the adapter is created; bindData checks for a null
		// adapter before adding rows.
		refreshSearchOtherList();

		if (searchOtherAdapter != null && searchOtherAdapter.kyUserInfos != null && searchOtherAdapter.kyUserInfos.size() > 0) {
			searchOtherAdapter.kyUserInfos.clear();
			searchOtherAdapter = null;
		}
		if (searchOtherAdapter == null) {
			searchOtherAdapter = new SearchOtherAdapter(SearchOther.this);
			listView.setAdapter(searchOtherAdapter);
		}
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(false);
		// 为listview添加监听器
		listView.setOnItemClickListener(new MyItemClickListener_model());
		listView.setOnRefreshListener(SearchOther.this, new MyRefreshListener_model());
		listView.setOnScrollListener(new MyScrollListener_model());
		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchOther.this, SaleSkillActivity.class));
			}
		});
	}

	/**
	 * 刷新搜索结果
	 */
	private void refreshSearchOtherList() {
		// Reset so the first scroll load after a refresh asks for skip 10.
		pageNumber = 0;
		isLoading = true;
		isRefresh = true;
		requestSearchOtherData(0, true);
	}

	private void requestSearchOtherData(int skip, boolean firstPg) {
		// 在线时间：两种在线时间选项分别为 1、2，其余为 3
		int lvf = 3;
		if(onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1))){
			lvf= 1;
		}else if(onlineTime.equals(getString(R.string.searchActivity_onLineTime_item2))){
			lvf = 2;
		}
		// The arguments are positional: the tag 165 must match the case in bindData, followed by
		// user id, location, skip, page size, skill, first-page flag and the filter values, with
		// kyHandler last.
		new NetWorkTask().execute(this, 165, pref.getUserUid(), pref.getLatitude(), pref.getLongitude(), skip, pageSize,
				skill, firstPg, isSearch, sex, lvf, spaceTime, priceMin, priceMax, auth, reputationMin, reputationMax, kyHandler);
	}

	/**
	 * 刷新时清空adapter中的数据
	 * 
	 */
	public void pushDataToAdapter() {
		// Cleared so later page results append instead of wiping the list again.
		isRefresh = false;
		if (searchOtherAdapter != null) {
			if (searchOtherAdapter.kyUserInfosMap != null) {
				try {
					Iterator<?> itr = searchOtherAdapter.kyUserInfosMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYUserInfo kyUserInfo = (KYUserInfo) e.getValue();

					}
				} catch (Exception e) {
					if (KYLogUtil.DEBUG) {
						e.printStackTrace();
					}
				}
				// Both the map and the list are emptied so no row from the previous search stays.
				searchOtherAdapter.kyUserInfosMap.clear();
			}

			if (searchOtherAdapter.kyUserInfos != null && searchOtherAdapter.kyUserInfos.size() > 0) {
				searchOtherAdapter.kyUserInfos.clear();
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		switch (tag) {
		case 165:
			if (object != null && object instanceof List) {
				userInfos = (ArrayList<KYUserInfo>) object;
				if (userInfos != null) {
					int listsize = userInfos.size();
					// Old rows are dropped only now, so the previous results stay visible while a
					// refresh is loading.
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (searchOtherAdapter != null) {
						searchOtherAdapter.addListData(userInfos);
						searchOtherAdapter.notifyDataSetChanged();
					}

					// A short page, for example 7 rows with pageSize 10, marks the end and keeps
					// isLoading true; a full page of 10 clears it so the next scroll can load
					// more.
					if (listsize < pageSize) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more), model_btnMoreOnClickListener);

					}

				} else {
					// A null or non-list result counts as the end of the data; after a refresh the
					// list is left empty.
					if (isRefresh) {
						pushDataToAdapter();
						searchOtherAdapter.notifyDataSetChanged();
					}
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));

				}
			} else {
				if (isRefresh) {
					pushDataToAdapter();
					searchOtherAdapter.notifyDataSetChanged();
				}
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}

			// 收起刷新界面
			if (listView != null) {
				// Runs for every 165 result, so the pull-to-refresh header closes whatever the
				// outcome.
				listView.onRefreshComplete();
			}
			break;

		}
	}

	private class MyItemClickListener_model implements AdapterView.OnItemClickListener {// 定义listView的点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			KYUserInfo kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);// 获取当前item项对应的数据
			int uid = 0;
			double distance = 0;
			// A row with no user item, such as the footer, opens nothing.
			if (kyUserInfo != null) {
				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();
			} else {
				return;
			}
			startActivity(new Intent(SearchOther.this, UserHomepage.class).putExtra("user", kyUserInfo).putExtra("uid", uid).putExtra("distance", distance)
					.putExtra("isneighbor", true));

		}
	}

	private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// A location update is started through pref before the list is requested again from
			// skip 0.
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			refreshSearchOtherList();
		}
	}

	private class MyScrollListener_model implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 停止滑动
				KYUtils.glideResumeRequests(SearchOther.this);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 正在滑动
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
				KYUtils.glidePauseRequests(SearchOther.this);
				break;
			default:
				break;
			}
			if (listView != null) {
				// Fires only when the last visible row is the last row of the list, including
				// added footer views, scrolling has stopped, and no load is pending.
				if (lastItemCount == listView.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
					pageNumber++;// 显示的第几页
					// pageNumber 1 gives skip 10, pageNumber 2 gives skip 20, before isrecommend
					// is subtracted.
					int number = pageNumber * pageSize;
					if (KYUtils.isAvailable(SearchOther.this)) {
						isLoading = true;
						showLoadingFooterView();
						showStatusFooterView("");
						requestSearchOtherData(number - isrecommend, false);
					} else {
						// Without a network the increment is undone, so the next attempt asks for
						// the same page.
						pageNumber--;
						KYUtils.showToast(SearchOther.this, R.string.str_http_failed);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static so the next instance starts with no offset.
		isrecommend = 0;// 销毁界面时改变为 0
	}

	private void findViewByIds() {
		btn_post = (Button) findViewById(R.id.btn_post);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_model_main, null);
	}

	@Override
	protected void next() {
	}

	private int requestCode_search = 100;// 高级搜寻

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == requestCode_search) {
			if (data != null) {
				// isRefresh makes the arriving result replace the current rows, and isSearch tells
				// the server the filters below apply.
				isRefresh = true;
				isSearch = true;
				Bundle bundle = new Bundle();
				bundle = data.getExtras();
				sex = bundle.getString("sex");
				spaceTime = bundle.getString("spaceTime");
				onlineTime = bundle.getString("onlineTime");
				priceMin = bundle.getInt("priceMin", 0);
				priceMax = bundle.getInt("priceMax", 0);
				reputationMin = bundle.getInt("reputationMin", 0);
				reputationMax = bundle.getInt("reputationMax", 0);
				auth = bundle.getInt("auth", 0);
				showStatusFooterView("");
				// The stored filters are read by requestSearchOtherData on this and every later
				// page request.
				refreshSearchOtherList();
			}
		}
	}
}
