package com.miterel.ui.from.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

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
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下级首页-按分类查询化妆，时尚手艺人
 * @see MenuPage
 * @see PullToRefreshListView
 */
public class TagMakeup extends MenuPage {

	/**
	 * Pull-to-refresh list of users for the chosen tag; its footer shows loading, "more" or "no
	 * more content" status.
	 */
	private PullToRefreshListView listView_model;
	private Button btn_post;// 出售技能按钮
	/**
	 * Rows asked for per request, and also the test for the last page: a response with fewer rows
	 * than this ends paging.
	 */
	private int pageSize = 10;
	/**
	 * modelIsRefresh makes the next response replace the rows rather than append to them;
	 * modelIsLoading blocks further page requests while one is pending or after the last page.
	 */
	private boolean modelIsRefresh, modelIsLoading;
	/**
	 * lastItemCount is the index just past the last visible row, updated by onScroll and compared
	 * with the list count to detect the bottom.
	 */
	private int modelPageNumber, lastItemCount;
	private List<KYUserInfo> modelUserInfos;
	private ModelAdapter model_Adapter;
	private int requestCode_search = 100;
	/**
	 * Public static offset subtracted from each "load more" skip value; at its default of 0 the
	 * skip is exactly page number times pageSize.
	 */
	public static int isrecommend_model = 0;
	private String sex = "", spaceTime = "", onlineTime = "";
	private int priceMin = 0, priceMax = 0, auth = 0, reputationMin = 0,
			reputationMax = 0;
	public static Handler handler;
	/**
	 * These codes are passed as the "button" extra to the login screen, and the handler below uses
	 * the same values to choose which screen to open.
	 */
	private final int makeup = 1, sellMySkill = 2;
	private String tag = "";
	private boolean isSearch = false;
	/**
	 * The last clicked user and their uid and distance, kept in fields so the handler's makeup
	 * branch can open the same homepage.
	 */
	private KYUserInfo kyUserInfo;
	private int uid = 0;
	private double distance = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSearch();
		listView_model = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);
		// 根据分类取对应分类名称和内容
		Intent intent = getIntent();
		if (intent != null) {
			// The category name becomes the title, the sell-skill button label and the tag filter
			// sent with every request.
			tag = getIntent().getStringExtra("tag");
			setTopTitle(tag);
			btn_post.setText(getString(R.string.ModelMain_btn_sellSkill1) + tag
							+ getString(R.string.ModelMain_btn_sellSkill2));
		} else {
			setTopTitle("技能达人");
		}
		pref.setCacheMakeup(false);
		// 加载数据
		refreshModelList();
		if (model_Adapter != null && model_Adapter.kyUserInfos != null
				&& model_Adapter.kyUserInfos.size() > 0) {
			model_Adapter.kyUserInfos.clear();
			model_Adapter = null;
		}
		if (model_Adapter == null) {
			model_Adapter = new ModelAdapter(this);
			listView_model.setAdapter(model_Adapter);
		}
		// ListView 脚布局及监听
		listView_model.addFooterView(progressView);
		listView_model.setFooterDividersEnabled(false);
		listView_model.setOnItemClickListener(new MyItemClickListener_model());
		listView_model.setOnRefreshListener(this,
				new MyRefreshListener_model());
		listView_model.setOnScrollListener(new MyScrollListener_model());
		// Static, so other classes can post to it: what == makeup opens the homepage of the last
		// clicked user, and what == sellMySkill opens the sell-skill screen for this tag.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == makeup) {
					startActivity(new Intent(TagMakeup.this,
							UserHomepage.class).putExtra("user", kyUserInfo)
							.putExtra("uid", uid)
							.putExtra("distance", distance)
							.putExtra("isneighbor", true));
				} else if (msg.what == sellMySkill) {
					startActivity(new Intent(TagMakeup.this,
							SaleSkillActivity.class).putExtra("skill", tag));
				}

			}

		};
		btn_post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logged-in users go straight to selling a skill; the others go to login, carrying
				// the sellMySkill code.
				if (pref.getAntoLogin()) {
					startActivity(new Intent(TagMakeup.this,
							SaleSkillActivity.class).putExtra("skill", tag));
				} else {
					startActivity(new Intent(TagMakeup.this, KYLogin.class)
							.putExtra("button",
									sellMySkill).putExtra("islist", "E"));
				}
			}
		});
	}

	/**
	 * 刷新模特美容列表
	 */
	private void refreshModelList() {
		// Resets paging to the first page and marks the request as a refresh, so bindData clears
		// the old rows before it adds the new ones.
		modelPageNumber = 0;
		modelIsLoading = true;
		modelIsRefresh = true;
		requestModelData(0, true);
	}

	/**
	 * 请求模特美容数据
	 * 
	 * @param skip
	 *            跳过skip条数据显示
	 * @param isRefresh
	 *            是否刷新
	 */
	private void requestModelData(int skip, boolean isRefresh) {
		// Online-time filter code: item1 gives 1, item2 gives 2, and anything else, including the
		// initial empty string, gives 3.
		int temp = 3;
		if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1))) {
			temp = 1;
		} else if (onlineTime
				.equals(getString(R.string.searchActivity_onLineTime_item2))) {
			temp = 2;
		}
		// Method code 152 is the one bindData handles, so the response is routed back there.
		new NetWorkTask().execute(this, 152, pref.getUserUid(),
				pref.getLatitude(), pref.getLongitude(), skip, pageSize,
				isRefresh, isSearch, tag, sex, temp, spaceTime, priceMin,
				priceMax, auth, reputationMin, reputationMax, 3, kyHandler);
	}

	/**
	 * 刷新后清空一些数据
	 */
	public void pushDataToAdapter() {
		// Cleared first so later pages of the same query append instead of wiping the list.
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
				// Both the adapter's map and its list are emptied, so a refresh never shows old
				// rows together with new ones.
				model_Adapter.kyUserInfosMap.clear();
			}
			if (model_Adapter.kyUserInfos != null
					&& model_Adapter.kyUserInfos.size() > 0) {
				model_Adapter.kyUserInfos.clear();
			}
		}
	}

	@Override
	public void bindData(int methodCode, Object values) {
		super.bindData(methodCode, values);
		switch (methodCode) {
		case 152:
			if (values != null && values instanceof List<?>) {
				modelUserInfos = (List<KYUserInfo>) values;
				if (modelUserInfos != null) {
					int listsize = modelUserInfos.size();
					// A refresh response clears the old data before the new rows are added; a page
					// response just appends.
					if (modelIsRefresh) {
						pushDataToAdapter();
					}
					if (model_Adapter != null) {
						model_Adapter.addListData(modelUserInfos);
						model_Adapter.notifyDataSetChanged();
					}
					// For example, 7 rows with pageSize 10 means no further page: loading stays
					// locked and "no more content" is shown. Exactly 10 rows unlocks loading and
					// shows "more".
					if (listsize < pageSize) {
						modelIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						modelIsLoading = false;
						showStatusFooterView(getString(R.string.str_more),
								model_btnMoreOnClickListener);
					}
				} else {
					// An empty refresh response still clears the list, so the screen doesn't keep
					// results from an earlier query or filter.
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
				// Called in every branch so the pull-to-refresh header is always released.
				listView_model.onRefreshComplete();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 列表底部的“点击加载更多”按钮点击事件，点击时不做任何处理
	 */
	MenuPage.BtnMoreOnClickListener model_btnMoreOnClickListener = new MenuPage.BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * ListView item单击事件监听器
	 */
	private class MyItemClickListener_model implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// This can be null, for example on a footer row, which opens nothing.
			kyUserInfo = (KYUserInfo) arg0.getItemAtPosition(position);
			if (kyUserInfo != null) {
				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();
			} else {
				return;
			}
			// Without login, the makeup code goes to the login screen; the user fields were
			// already saved above for the handler.
			if (pref.getAntoLogin()) {// 判断有无自动登录即是否登录
				startActivity(new Intent(TagMakeup.this, UserHomepage.class)
						.putExtra("user", kyUserInfo).putExtra("uid", uid)
						.putExtra("distance", distance)
						.putExtra("isneighbor", true));
			} else {
				startActivity(new Intent(TagMakeup.this, KYLogin.class)
						.putExtra("button", makeup)
						.putExtra("islist", "E"));
			}

		}
	}

	/**
	 * 刷新监听器
	 */
	private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			pref.setCacheMakeup(false);
			// Location is restarted before the reload because each request sends the stored
			// latitude and longitude.
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView("");
			refreshModelList();
		}
	}

	/**
	 * 滚动监听器
	 */
	private class MyScrollListener_model implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 控制滚动，暂停图片的加载
			switch (scrollState) {
			// Image loading pauses while flinging and resumes once scrolling stops.
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(TagMakeup.this);
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(TagMakeup.this);
				break;
			}
			// 判断是否滚动到底部
			if (listView_model != null
					&& lastItemCount == listView_model.getCount()) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (!modelIsLoading) {
						// Example: going from page 0 to page 1 gives load = 10, so the request
						// skips 10 minus isrecommend_model rows.
						modelPageNumber = modelPageNumber + 1;
						int load = (modelPageNumber * pageSize);
						if (KYUtils.isAvailable(TagMakeup.this)) {
							modelIsLoading = true;
							showLoadingFooterView();
							requestModelData(load - isrecommend_model, false);
						} else {
							// With no network the page number is rolled back, so the next scroll
							// asks for the same page again.
							modelPageNumber--;
							KYUtils.showToast(TagMakeup.this,
									R.string.str_http_failed);
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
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
		// Resets a static adapter flag when this screen is destroyed.
		ModelAdapter.isHavePerson = false;
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_model_main, null);
	}

	@Override
	protected void search() {
		Bundle bundle = new Bundle();
		// The current filters are sent so the search screen opens with them filled in; the result
		// comes back to onActivityResult under requestCode_search.
		bundle.putString("sex", sex);
		bundle.putString("onlineTime", onlineTime);
		bundle.putString("spaceTime", spaceTime);
		startActivityForResult(new Intent(TagMakeup.this, SearchActivity.class)
				.putExtra("value", bundle), requestCode_search);
	}

	@Override
	protected void message() {
		startActivity(new Intent(TagMakeup.this, ChatList.class).putExtra(
				"advernum", noReadAdverNum).putExtra(
				"lookmenum", noReadLookmeNum));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_search) {
				if (data != null) {
					modelIsRefresh = true;
					// From now on every request, including later pages, carries the chosen
					// filters; int filters that are missing default to 0.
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
					// The footer is cleared and the list reloaded from the first page using the
					// new filters.
					showStatusFooterView("");
					refreshModelList();
				}
			}
		}
	}
}
