/*
 * Shows the results of an advanced user search as a paged list, with every filter taken from the
 * launching Intent. Requests go out through NetWorkTask with tag 8 and come back in bindData,
 * which appends each page to the adapter and sets the footer text and the isLoading guard.
 * Pull-to-refresh restarts at offset 0 and raises isreflesh, so the next response first empties
 * the adapter. Scrolling to the end while the list is at rest asks for the next page at offset
 * pageNo * pageSize. Glide image loading is paused while the list flings and resumed when it
 * settles.
 */
package com.miterel.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.SeniorSearchAdapter;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.List;

/**
 * 高级查找对方
 */
public class SeniorSearchUser extends KYMenuActivity implements IBindData {

	/**
	 * Last page returned by the server; bindData compares its size with pageSize to decide whether
	 * more pages may follow.
	 */
	private List<KYUserInfo> searchInfos;
	private PullToRefreshListView listView;
	/**
	 * Position just past the last visible row, updated on every onScroll; it equals the list count
	 * only when the bottom of the list is on screen.
	 */
	private int lastItemCount;// 最后一条数据的位置
	private SeniorSearchAdapter seniorSearchAdapter;// 适配器
	private boolean complete;// 是否筛选完整的档案卡
	private List<String> skills;// 技能
	String sex = "";// 性别
	String spaceTime = "";// 空闲时间
	int priceMin = 0;
	int priceMax = 0;
	int ageMin = 0;
	int ageMax = 0;
	int reputationMin = 0;
	int reputationMax = 0;
	int charmMin = 0;
	int charmMax = 0;
	private int pageSize = 10;
	/**
	 * Stays true after a short or empty page, so scrolling asks for nothing more until a full page
	 * arrives.
	 */
	private boolean isLoading = false; // 判断是否加载更多数据,防止同时加载更多
	/**
	 * Set by pull-to-refresh and cleared in pushDataToAdapter, so only the first response after a
	 * refresh wipes the old rows.
	 */
	private boolean isreflesh = false;
	/**
	 * Picks the empty-result footer text: while false the first empty answer shows
	 * search_not_more_content, and later ones show str_not_more_content; refresh resets it.
	 */
	private boolean first = false;
	/**
	 * Page index; the request offset is pageNo * pageSize, so pageNo 2 with pageSize 10 asks from
	 * row 20.
	 */
	private int pageNo = 0;// 当前页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.senior_search);
		hideNextBtn();
		changeBackImage(R.drawable.ic_back);

		skills = (List<String>) getIntent().getSerializableExtra("skills");
		sex = getIntent().getStringExtra("sex");
		spaceTime = getIntent().getStringExtra("spaceTime");
		priceMin = getIntent().getIntExtra("priceMin", 0);
		priceMax = getIntent().getIntExtra("priceMax", 0);
		ageMin = getIntent().getIntExtra("ageMin", 0);
		ageMax = getIntent().getIntExtra("ageMax", 0);
		reputationMin = getIntent().getIntExtra("reputationMin", 0);
		reputationMax = getIntent().getIntExtra("reputationMax", 0);
		charmMin = getIntent().getIntExtra("charmMin", 0);
		charmMax = getIntent().getIntExtra("charmMax", 0);

		complete = KYUtils.getStatus(KYUtils.mTag, 3);

		showProgressDialog();
		// First page request: offset 0 and at most pageSize rows; the answer reaches bindData with
		// tag 8.
		new NetWorkTask().execute(this, 8, pref.getUserUid(),
				pref.getLatitude(), pref.getLongitude(), 0, pageSize, skills,
				sex, priceMin, priceMax, 3, reputationMin, reputationMax, 0,
				spaceTime, true, kyHandler);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView); 

		if (seniorSearchAdapter == null) {
			seniorSearchAdapter = new SeniorSearchAdapter(this);
			listView.setAdapter(seniorSearchAdapter);
		}

		listView.setFooterDividersEnabled(true);
		// 加载更多或空时
		showLoadingFooterView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// If the clicked row has no KYUserInfo, uid 0 and distance 0.0 are sent with a
				// null user extra.
				KYUserInfo kyUserInfo = ((KYUserInfo) adapterView
						.getItemAtPosition(position));
				int uid = 0;
				double distance = 0.0;
				if (kyUserInfo != null) {
					uid = kyUserInfo.getUid();
					distance = kyUserInfo.getDist();
				}
				startActivity(new Intent(SeniorSearchUser.this,
						UserHomepage.class).putExtra("uid", uid).putExtra(
						"distance", distance).putExtra("isneighbor", true)
						.putExtra("user", kyUserInfo));
			}
		});

		listView.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Refresh resets paging and the empty-result text; the response then
						// clears the old rows before adding the new ones.
						isreflesh = true;
						pageNo = 0;
						first = false;
						new NetWorkTask().execute(SeniorSearchUser.this,
								8, pref.getUserUid(),
								pref.getLatitude(), pref.getLongitude(), 0,
								pageSize, skills, sex, priceMin, priceMax, 3,
								reputationMin, reputationMax, 0, spaceTime,
								true, kyHandler);
					}
				});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 空闲状态加载图片
					Glide.with(SeniorSearchUser.this).resumeRequests();

					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 手指拖动
					break;
				case SCROLL_STATE_FLING:
					Glide.with(SeniorSearchUser.this).pauseRequests();
					break;
				default:
					break;
				}
				// Loads the next page only when the last row is visible, the list is idle, no load
				// is pending and the count minus two is a whole number of pages; with pageSize 10
				// a count of 12 passes (10 % 10 == 0) but 19 fails (17 % 10 == 7).
				if (listView != null && lastItemCount == listView.getCount()
						&& scrollState == SCROLL_STATE_IDLE && !isLoading
						&& ((listView.getCount() - 2) % pageSize == 0)) {
					pageNo++;
					// Blocks further requests until bindData decides whether more pages remain.
					isLoading = true;
					showLoadingFooterView();

					// 加载更多用户
					new NetWorkTask().execute(SeniorSearchUser.this,
							8, pref.getUserUid(),
							pref.getLatitude(), pref.getLongitude(), pageNo
									* pageSize, pageSize, skills, sex,
							priceMin, priceMax, 3, reputationMin, reputationMax,
							0, spaceTime, false, kyHandler);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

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

		// Calls the static NetWorkTask.cancelTask, then empties the adapter's list and drops the
		// references to the adapter and list view.
		NetWorkTask.cancelTask();
		if (seniorSearchAdapter != null) {
			if (seniorSearchAdapter.searchInfos != null) {
				seniorSearchAdapter.searchInfos.clear();
				seniorSearchAdapter = null;
			}
		}
		if (listView != null) {
			listView = null;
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
		return inflater.inflate(R.layout.activity_contact_user, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 8) {
			if (object != null && object instanceof List) {
				searchInfos = (List<KYUserInfo>) object;
				if (searchInfos != null) {
					/**
					 * 刷新时先清除数据
					 */
					if (isreflesh) {
						// Clears the old rows before the first page after a pull-to-refresh is
						// appended.
						pushDataToAdapter();
					}
					// 填充适配器数据
					if (seniorSearchAdapter != null) {
						seniorSearchAdapter.addListData(searchInfos);
						seniorSearchAdapter.notifyDataSetChanged();
					}
					// 是否显示加载更多
					if (searchInfos.size() < pageSize) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						// 显示状态
						showStatusFooterView(getString(R.string.str_more),
								all_btnMoreOnClickListener);
					}
				} else {
					isLoading = true;
					if (!first) {
						first = true;
						showStatusFooterView(getString(R.string.search_not_more_content));
					} else {
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				}
			} else {
				// A null or non-list result is treated as the end of the results.
				isLoading = true;
				if (!first) {
					first = true;
					showStatusFooterView(getString(R.string.search_not_more_content));
				} else {
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			}
			if (listView != null) {
				// Ends the pull-to-refresh state after every tag-8 response, whatever it held.
				listView.onRefreshComplete();
			}
			// Message 5 goes to the shared handler after every tag-8 response, success or not.
			kyHandler.sendEmptyMessage(5);
		}
	}

	/** 点击事件监听 **/
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
		public void onClick(View v) {

		}
	};

	/**
	 * Empties the adapter's backing list without notifying it; bindData calls notifyDataSetChanged
	 * after adding the new page.
	 */
	public void pushDataToAdapter() {
		isreflesh = false;
		if (seniorSearchAdapter != null) {
			if (seniorSearchAdapter.searchInfos != null) {
				if (seniorSearchAdapter.searchInfos.size() > 0) {
					seniorSearchAdapter.searchInfos.clear();
				}
			}
		}
	}

}
