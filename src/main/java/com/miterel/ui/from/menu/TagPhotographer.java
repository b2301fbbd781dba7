/*
 * Shows a paged, pull-to-refresh list of users filtered by a tag taken from the launching intent,
 * and opens a user's homepage or the skill-selling screen, going through the login screen when the
 * user is not logged in. Requests go out through NetWorkTask under code 152, and the reply is
 * handled in bindData under the same code. bindData either replaces the adapter's rows, when
 * modelIsRefresh is set, or appends a page. modelIsLoading gates paging: it is set before every
 * request and cleared only when a full page arrives. Search filters returned by SearchActivity
 * restart the list from the first page.
 */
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

public class TagPhotographer extends MenuPage {
	
	private PullToRefreshListView listView_model;
	/**
	 * Subtracted from every next-page offset; with pageSize 10 and a value of 1, the second page
	 * asks to skip 19 rows instead of 20.
	 */
	public static int isrecommend_model = 0;
	/**
	 * When true, the next reply clears the adapter before its rows are added; pushDataToAdapter
	 * sets it back to false.
	 */
	private boolean modelIsRefresh;
	/**
	 * Blocks the scroll listener from asking for another page; it stays true after a short or
	 * empty page until a refresh.
	 */
	private boolean modelIsLoading;
	/**
	 * Zero-based page index; multiplied by pageSize to give the skip offset.
	 */
	private int modelPageNumber;
	/**
	 * One past the last visible position, kept by onScroll and compared with the list count to
	 * detect the bottom.
	 */
	private int lastItemCount;
	/**
	 * A reply with fewer rows than this is treated as the last page.
	 */
	private int pageSize = 10;
	private ModelAdapter model_Adapter;
	private List<KYUserInfo> modelUserInfos;
	private int requestCode_search = 100; // 搜索回传code
	private String sex = "";	//性别(同searchActivity)
	private String spaceTime = "";	//地理位置（同searchActivity）
	private String onlineTime = "";	//在线时间(同searchActivity)
	private int priceMin = 0;	//价格最小
	private int priceMax = 0;	//价格最大
	private int auth = 0;	//是否通过认证（同searchActivity）
	private int reputationMin = 0;	//经验积分最小
	private int reputationMax = 0;	//经验积分最大
	private String tag = "";
	/**
	 * Last clicked user, kept so the handler can still open that homepage when it is sent the
	 * photographer message.
	 */
	private KYUserInfo kyUserInfo;
	/**handler标签**/
	public static Handler handler;
	/**消息标签**/
	private final int photographer = 1;
	/**
	 * These codes go to the login screen as the "button" extra and are matched in the handler's
	 * msg.what.
	 */
	private final int sellMySkill = 2;
	/**选中用户id**/
	private int uid = 0;
	 private double distance = 0;
	/**出售技能按钮**/
	private Button btn_post;
	/**
	 * Stays false until a search result arrives, then stays true and is sent with every later
	 * request.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSearch();
		// 获取模特列表-通过tag筛选
		listView_model = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);

		Intent intent = getIntent();

		if (intent != null) {
			tag = this.getIntent().getStringExtra("tag");
			setTopTitle(tag);
			btn_post.setText(getString(R.string.ModelMain_btn_sellSkill1) + tag
					+ getString(R.string.ModelMain_btn_sellSkill2));
		} else {
			setTopTitle("技能达人");
		}
		pref.setCachePhoto(false);
		// The first request is sent before the adapter exists; bindData checks the adapter for
		// null before adding rows.
		refreshModelList();

		// 数据配置
		if (model_Adapter != null && model_Adapter.kyUserInfos != null
				&& model_Adapter.kyUserInfos.size() > 0) {
			model_Adapter.kyUserInfos.clear();
			model_Adapter = null;
		}
		
		if (model_Adapter == null) {
			model_Adapter = new ModelAdapter(this);
			listView_model.setAdapter(model_Adapter);
		}
		listView_model.addFooterView(progressView);
		listView_model.setFooterDividersEnabled(false);
		listView_model.setOnItemClickListener(new MyItemClickListener_model());
		listView_model.setOnRefreshListener(this,new MyRefreshListener_model());
		listView_model.setOnScrollListener(new MyScrollListener_model());
		
		
		// Reassigned on each onCreate, so the static field always refers to the newest instance of
		// this screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == photographer) {
					startActivity(new Intent(TagPhotographer.this,
							UserHomepage.class).putExtra("user", kyUserInfo)
							.putExtra("uid", uid)
							.putExtra("distance", distance)
							.putExtra("isneighbor", true));
				} else if (msg.what == sellMySkill) {

					startActivity(new Intent(TagPhotographer.this,
							SaleSkillActivity.class).putExtra("skill", tag));
				}
			}
		};
		
		btn_post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogin = pref.getAntoLogin();
				if(isLogin){
				startActivity(new Intent(TagPhotographer.this,
						SaleSkillActivity.class).putExtra("skill", tag));
				}else{
					// Not logged in: the sellMySkill code is passed along so it can reach the
					// handler's matching branch.
					startActivity(new Intent(TagPhotographer.this, KYLogin.class)
							.putExtra("button", sellMySkill).putExtra("islist", "D"));
				}
			}
		});
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_model_main, null);
	}

	/**
	 * 数据请求
	 */
	private void refreshModelList() {
		modelPageNumber = 0;
		modelIsLoading = true;
		modelIsRefresh = true;
		requestModelData(0, true);
	}

	/**
	 * 数据请求
	 */
	private void requestModelData(int skip, boolean firstPg) {
		// Defaults to 3. The first online-time option maps to 1 and the second to 2. Any other
		// text, including the empty default, keeps 3.
		int hot = 3;
		if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1))) {
			hot = 1;
		} else if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item2))) {
			hot = 2;
		}
		// The order of these arguments must match what NetWorkTask reads for request 152; location
		// is read from preferences on each call.
		new NetWorkTask().execute(this,
				152,
				pref.getUserUid(),
				pref.getLatitude(),
				pref.getLongitude(),
				skip,
				pageSize,
				firstPg, isSearch,
				tag,
				sex, hot,
				spaceTime, priceMin, priceMax,
				auth, reputationMin, reputationMax, 
				2,
				kyHandler);
	}

	/**
	 * 清空adapter中已有的数据
	 */
	public void pushDataToAdapter() {
		// Cleared first so that later pages append instead of replacing the list.
		modelIsRefresh = false;
		if (model_Adapter != null) {
			if (model_Adapter.kyUserInfosMap != null) {
				try {
					Iterator<?> itr = model_Adapter.kyUserInfosMap
							.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr
								.next();
						KYUserInfo kyUserInfo = (KYUserInfo) e.getValue();
					}
				} catch (Exception e) {
					if (KYLogUtil.DEBUG) {
						e.printStackTrace();
					}
				}
				// Both the map and the list are emptied so the adapter starts with no rows.
				model_Adapter.kyUserInfosMap.clear();
			}
			if (model_Adapter.kyUserInfos != null
					&& model_Adapter.kyUserInfos.size() > 0) {
				model_Adapter.kyUserInfos.clear();
			}
		}
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 152) {
			// 解析数据
			if (object != null && object instanceof List) {
				modelUserInfos = (List<KYUserInfo>) object;
				if (modelUserInfos != null) {
					int listsize = modelUserInfos.size();
					// Old rows are cleared only when the new reply arrives, so the list keeps
					// showing data while a refresh is pending.
					if (modelIsRefresh) {
						pushDataToAdapter();
					}
					// 将解析到的数据加载到adapter中
					if (model_Adapter != null) {
						model_Adapter.addListData(modelUserInfos);
						model_Adapter.notifyDataSetChanged();
					}
					// 设置分页相关标识
					if (listsize < pageSize) {
						modelIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						modelIsLoading = false;
						showStatusFooterView(getString(R.string.str_more),model_btnMoreOnClickListener);
					}
				} else {
					if (modelIsRefresh) {
						pushDataToAdapter();
						model_Adapter.notifyDataSetChanged();
					}
					modelIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				// A missing or non-list reply is treated as the end of data; on a refresh it also
				// empties the list.
				if (modelIsRefresh) {
					pushDataToAdapter();
					model_Adapter.notifyDataSetChanged();
				}
				modelIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView_model != null) {
				// Runs in every branch, so the pull-to-refresh indicator always stops.
				listView_model.onRefreshComplete();
			}
		}
	}



	private class MyItemClickListener_model implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Null for a position with no item, such as the footer, which opens nothing.
			kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
			// getItemAtPosition returns null for footer or header positions.
			if (kyUserInfo != null) {
				uid = kyUserInfo.getUid();
				// Stored in fields so the handler can reuse them once login completes.
				distance = kyUserInfo.getDist();
			}
			if (kyUserInfo == null) {
				return;
			}
			 boolean isLogin = pref.getAntoLogin();
			 if (isLogin) {
			startActivity(new Intent(TagPhotographer.this,
					UserHomepage.class).putExtra("user", kyUserInfo)
					.putExtra("uid", uid).putExtra("distance", distance)
					.putExtra("isneighbor", true));
			 } else {
				 startActivity(new Intent(TagPhotographer.this, KYLogin.class)
				 .putExtra("button", photographer).putExtra("islist", "D"));
				 }
		}
	}

	/**
	 * 模特列表listview 下拉刷新监听listener
	 * 
	 */
	private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			pref.setCachePhoto(false);
			// Restarts location lookup before refreshing; the request reads latitude and longitude
			// from preferences.
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			// Clears the footer status text while the refresh runs.
			showStatusFooterView("");
			refreshModelList();
		}
	}

	/**
	 * 模特列表listview 滚动监听listener
	 * 
	 */
	private class MyScrollListener_model implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Image loading is paused during a fling and resumed once scrolling stops.
				KYUtils.glideResumeRequests(TagPhotographer.this);
				break;
			// 正在滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			// 手指抛动时，即第一个可见项发生变化
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(TagPhotographer.this);
				break;
			default:
				break;
			}
			// 判断是否滚动到底部
			if (listView_model != null) {
				// Loads more only when the last visible position equals the item count, scrolling
				// has stopped, and no request is pending.
				if ((lastItemCount == listView_model.getCount())
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& !modelIsLoading
						) {
					// 当前页数 从0开始
					modelPageNumber += 1;
					// After the first page, modelPageNumber becomes 1, so number is 10 and the
					// request skips the first 10 rows.
					int number = (modelPageNumber) * pageSize;
					if (KYUtils.isAvailable(TagPhotographer.this)) {
						modelIsLoading = true;
						showLoadingFooterView();
						// 滑动到底部数据的加载
						requestModelData(number - isrecommend_model, false);
					} else {
						// Offline: the page number is rolled back so that the same page is tried
						// again on the next scroll to the bottom.
						modelPageNumber--;
						KYUtils.showToast(TagPhotographer.this, R.string.str_http_failed);;
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 滚动中
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * 返回event
	 */
	@Override
	protected void back() {
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the adapter's shared static flag when this screen is destroyed.
		ModelAdapter.isHavePerson = false;
	}

	/**
	 * 查询
	 */
	@Override
	protected void search(){
		// 搜索功能实现
		Bundle bundle = new Bundle();
		// Only sex, onlineTime and spaceTime are sent back to prefill the search form; the price,
		// reputation and auth filters are not.
		bundle.putString("sex", sex);
		bundle.putString("onlineTime", onlineTime);
		bundle.putString("spaceTime", spaceTime);
		startActivityForResult(new Intent(this,SearchActivity.class).putExtra("value", bundle), requestCode_search);
	}
	
	/**
	 * 消息
	 */
	@Override
	protected void message(){
		//消息功能实现
		startActivity(new Intent(this,ChatList.class).putExtra("advernum", noReadAdverNum).putExtra("lookmenum", noReadLookmeNum));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from this screen's own search request changes the filters.
		if(resultCode == RESULT_OK && requestCode == requestCode_search){
			if(data != null){
				modelIsRefresh = true;
				isSearch = true;
				Bundle bun = new Bundle();
				bun = data.getExtras();
				// The returned bundle replaces every filter; missing int values fall back to 0.
				sex = bun.getString("sex");
				spaceTime = bun.getString("spaceTime");
				onlineTime = bun.getString("onlineTime");
				priceMin = bun.getInt("priceMin", 0);
				priceMax = bun.getInt("priceMax", 0);
				reputationMin = bun.getInt("reputationMin", 0);
				reputationMax = bun.getInt("reputationMax", 0);
				auth = bun.getInt("auth", 0);
				showStatusFooterView("");
				// Restarts paging at zero with the new filters, and the reply replaces the
				// existing rows.
				refreshModelList();
			}
		}
	}
	
	// "更多"底部按钮点击不做处理，分页加载由滚动监听完成
	MenuPage.BtnMoreOnClickListener model_btnMoreOnClickListener = new MenuPage.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
}
