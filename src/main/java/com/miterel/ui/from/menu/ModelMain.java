/*
 * Shows a paged, pull-to-refresh list of users for one category tag, loaded through NetWorkTask
 * with request code 152, and handles the reply in bindData. refreshModelList resets paging and
 * asks for the first page. The scroll listener asks for the next page when the list comes to rest
 * at its last row. bindData empties the adapter when a refresh is pending, appends the new rows,
 * and uses the page size to decide whether more pages exist. Filters chosen in SearchActivity come
 * back through onActivityResult and start a new refresh, and a static handler opens the homepage
 * of the user clicked last.
 */
package com.miterel.ui.from.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYUtils;
import com.miterel.base.MenuPage;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.ModelAdapter;
import com.miterel.ui.information.ChatList;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首页_模特招聘
 * 
 */
public class ModelMain extends MenuPage {

	/**
	 * Used both as the handler's message code and as the "button" extra sent to the login screen.
	 */
	private static final int model = 1;
	private PullToRefreshListView listView_model;
	private ModelAdapter model_Adapter;
	private List<KYUserInfo> modelUserInfos;
	/**
	 * Static, and replaced on every onCreate; a message with what == model opens the homepage of
	 * the user captured by the item click listener.
	 */
	public static Handler handler;

	/**
	 * True while a request is in flight, and also left true after a short last page, so the scroll
	 * listener stops asking for more.
	 */
	private boolean modelIsLoading;
	private int modelPageNumber;
	private int pageSize = 10;
	private int lastItemCount;
	/**
	 * Tells bindData to empty the adapter before appending, so a refresh replaces rows instead of
	 * adding to them.
	 */
	private boolean modelIsRefresh;
	private int requestCode_search = 100;
	// 查询信息
	private String sex = ""; // 性别
	private String spaceTime = "";
	private String onlineTime = ""; // 在线范围
	private int priceMin = 0; // 价格范围
	private int priceMax = 0;
	private int auth = 0; // 是否验证
	private int reputationMin = 0; // 信用范围
	private int reputationMax = 0;
	private String tag = "";
	private boolean isSearch = false;
	/**
	 * Subtracted from each next-page skip offset; static, so any code can adjust it.
	 */
	public static int isrecommend_model = 0;
	private KYUserInfo kyUserInfo;
	private int uid = 0;
	private double distance = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSearch();

		listView_model = (PullToRefreshListView) findViewById(R.id.listView);

		// 获取分类
		Intent intent = getIntent();
		if (intent != null) {
			// The category tag is sent with every request and also shown as the page title.
			tag = getIntent().getStringExtra("tag");
			setTopTitle(tag);
		} else {
			setTopTitle("技能达人");
		}

		// 设置数据源
		refreshModelList();

		// 清空旧数据
		if (model_Adapter != null && model_Adapter.kyUserInfos != null
				&& model_Adapter.kyUserInfos.size() > 0) {
			model_Adapter.kyUserInfos.clear();
			model_Adapter = null;
		}

		// The adapter is created after the first request has gone out; bindData checks it for null
		// before appending.
		if (model_Adapter == null) {
			model_Adapter = new ModelAdapter(this);
			listView_model.setAdapter(model_Adapter);
		}

		// The footer row from MenuPage shows the loading, "more" or "no more content" status.
		listView_model.addFooterView(progressView); // 添加一个布局
		listView_model.setFooterDividersEnabled(false);// 不显示滑动到底那条线
		listView_model.setOnItemClickListener(new MyItemClickListener_model());

		listView_model.setOnRefreshListener(this,
				new MyRefreshListener_model());
		listView_model.setOnScrollListener(new MyScrollListener_model());

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == model) {
					startActivity(new Intent(ModelMain.this,
							UserHomepage.class).putExtra("user", kyUserInfo)
							.putExtra("uid", uid).putExtra("distance", distance)
							.putExtra("isneighbor", true));
				}
			}
		};
	}

	// ****************************模特招聘start****************************
	private void refreshModelList() {
		// Setting the loading flag here blocks the scroll listener from sending a page request
		// while the refresh is pending.
		modelPageNumber = 0;
		modelIsLoading = true;
		modelIsRefresh = true;

		requestModelData(0, true);
	}

	private void requestModelData(int skip, boolean isRefresh) {
		// 根据在线时间选项确定请求类型，默认为3
		int lvf = 3;
		if (onlineTime
				.equals(getString(R.string.searchActivity_onLineTime_item1))) {
			lvf = 1;
		} else if (onlineTime
				.equals(getString(R.string.searchActivity_onLineTime_item2))) {
			lvf = 2;
		}

		NetWorkTask task = new NetWorkTask();
		// The 152 here is the same value bindData switches on; skip is the number of rows to skip,
		// and pageSize caps each page at 10.
		Object[] params = { this, 152, pref.getUserUid(), pref.getLatitude(),
				pref.getLongitude(), skip, pageSize, isRefresh, isSearch, tag,
				sex, lvf, spaceTime, priceMin, priceMax, auth, reputationMin,
				reputationMax, kyHandler };
		// An AsyncTask is started through the NBS instrumentation wrapper; otherwise it is run
		// with a plain execute.
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	public void pushDataToAdapter() {
		// Clearing the flag first means later pages in the same session are appended rather than
		// replacing the list.
		modelIsRefresh = false;
		if (model_Adapter != null) {
			if (model_Adapter.kyUserInfosMap != null) {
				try {
					Iterator<?> itr = model_Adapter.kyUserInfosMap.entrySet()
							.iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYUserInfo kyUserInfo = (KYUserInfo) e.getValue();
					}
				} catch (Exception e) {
					if (KYLogUtil.DEBUG) {
						e.printStackTrace();
					}
				}
				// Both the map and the list are emptied, so the next addListData starts from an
				// empty adapter.
				model_Adapter.kyUserInfosMap.clear();
			}

			if (model_Adapter.kyUserInfos != null
					&& model_Adapter.kyUserInfos.size() > 0) {
				model_Adapter.kyUserInfos.clear();
			}
		}
	}

	private class MyItemClickListener_model implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The footer row was added without data, so clicking it yields null and the click is
			// ignored.
			kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
			if (kyUserInfo != null) {
				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();
			} else {
				return;
			}
			// Without auto-login the user goes to the login screen instead, tagged with the model
			// button code.
			if (pref.getAntoLogin()) {
				startActivity(new Intent(ModelMain.this, UserHomepage.class)
						.putExtra("user", kyUserInfo).putExtra("uid", uid)
						.putExtra("distance", distance)
						.putExtra("isneighbor", true));
			} else {
				startActivity(new Intent(ModelMain.this, KYLogin.class)
						.putExtra("button", model).putExtra("islist", "C"));
			}
		}

	}

	private class MyRefreshListener_model implements
			PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// A pull-down clears the cache flag, restarts location, blanks the footer and reloads
			// from page 0.
			pref.setCacheModel(false);
			// 启动百度定位
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView("");
			refreshModelList();
		}

	}

	private class MyScrollListener_model implements
			AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(ModelMain.this);
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(ModelMain.this);
				break;
			}
			// The scroll listener counts header and footer rows too, so the condition holds when
			// the last row, the footer, is visible and scrolling has stopped.
			if (listView_model != null
					&& lastItemCount == listView_model.getCount()
					&& scrollState == SCROLL_STATE_IDLE) {
				if (!modelIsLoading) {
					modelPageNumber++;
					// For example, the first load-more makes modelPageNumber 1, so number is 10
					// and skip is 10 minus isrecommend_model.
					int number = modelPageNumber * pageSize;
					if (KYUtils.isAvailable(ModelMain.this)) {
						modelIsLoading = true;
						showLoadingFooterView();
						requestModelData(number - isrecommend_model, false);
					} else {
						// Without a network the page counter is rolled back, so the next attempt
						// asks for the same page.
						modelPageNumber--;
						KYUtils.showToast(ModelMain.this,
								R.string.str_http_failed);
					}
				}

			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Stores the index just past the last visible row for the idle check above.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	@Override
	public void bindData(int what, Object object) {
		super.bindData(what, object);
		switch (what) {
		case 152:
			if (object != null && object instanceof List<?>) {
				// Unchecked cast: the element type is taken to be KYUserInfo.
				modelUserInfos = (List<KYUserInfo>) object;
				if (modelUserInfos != null) {
					int listsize = modelUserInfos.size();
					if (modelIsRefresh) {
						// 刷新
						pushDataToAdapter();
					}
					if (model_Adapter != null) {
						model_Adapter.addListData(modelUserInfos);
						model_Adapter.notifyDataSetChanged();
					}
					// For example, 7 rows is fewer than 10, so paging stops; exactly 10 rows keeps
					// "more" enabled, even if the next page turns out empty.
					if (listsize < pageSize) {// 如果数据已经到达最底端，则不能添加加载更多的功能
						modelIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						modelIsLoading = false;
						showStatusFooterView(getString(R.string.str_more),
								model_btnMoreOnClickListener);
					}
				} else {
					// With a null list, a pending refresh still empties the visible rows, and
					// paging stops.
					if (modelIsRefresh) {
						pushDataToAdapter();
						model_Adapter.notifyDataSetChanged();
					}
					modelIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				if (modelIsRefresh) {
					pushDataToAdapter();
					model_Adapter.notifyDataSetChanged();
				}
				modelIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView_model != null) {
				// Every 152 reply ends the pull-to-refresh animation, whatever its content.
				listView_model.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * Passed with the "more" footer status.
	 */
	MenuPage.BtnMoreOnClickListener model_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	};

	// ****************************模特招聘end****************************
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the adapter's static flag when the page goes away.
		ModelAdapter.isHavePerson = false;
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_model_main, null);
	}

	@Override
	protected void message() {
		startActivity(new Intent(ModelMain.this, ChatList.class).putExtra(
				"advernum", noReadAdverNum).putExtra("lookmenum",
				noReadLookmeNum));
	}

	@Override
	protected void search() {
		Bundle bundle = new Bundle();
		bundle.putString("sex", sex);
		bundle.putString("onlineTime", onlineTime);
		bundle.putString("spaceTime", spaceTime);
		startActivityForResult(
				new Intent(this, SearchActivity.class).putExtra("value",
						bundle), requestCode_search);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful search result that carries data triggers a reload.
		if (resultCode == RESULT_OK && requestCode == requestCode_search
				&& data != null) {
			// 刷新
			modelIsRefresh = true;
			isSearch = true;
			Bundle bundle = new Bundle();
			bundle = data.getExtras();
			sex = bundle.getString("sex");
			spaceTime = bundle.getString("spaceTime");
			onlineTime = bundle.getString("onlineTime");

			// Missing numeric filters fall back to 0.
			priceMin = bundle.getInt("priceMin", 0);
			priceMax = bundle.getInt("priceMax", 0);

			reputationMin = bundle.getInt("reputationMin", 0);
			reputationMax = bundle.getInt("reputationMax", 0);
			auth = bundle.getInt("auth", 0);

			// Marks the search flag and the new filters, then restarts paging from page 0 with
			// them.
			showStatusFooterView("");
			refreshModelList();
		}
	}

}
