/*
 * Shows a paged, pull-to-refresh list of users for the tag passed in the Intent, optionally
 * narrowed by filters returned from SearchActivity. Each request goes through requestModelData as
 * a NetWorkTask with id 152, and the result comes back in bindData, which clears the adapter on a
 * refresh and otherwise appends the page. The scroll listener asks for the next page once the last
 * row is visible and scrolling stops, while modelIsLoading blocks duplicate or pointless requests.
 * Item clicks and the post button need a login; otherwise they open KYLogin with a button code,
 * and the static handler opens the matching screen for those same codes.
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

public class TagSport extends MenuPage {
	private PullToRefreshListView listView_model;
	public static int isrecommend_model = 0;// 加载下一页时从跳过条数中扣除的数量
	private List<KYUserInfo> modelUserInfos;
	private ModelAdapter model_Adapter;
	private int modelPageNumber;
	/**
	 * Used both as the request size and as the end test: a page with fewer rows than this marks
	 * the last page.
	 */
	private int pageSize = 10;// 请求数据的数据，每页的条数
	public static Handler handler;
	private KYUserInfo kyUserInfo;
	/**
	 * True while a request is in flight or after the last page arrived; the scroll listener loads
	 * nothing while it is set.
	 */
	private boolean modelIsLoading;
	/**
	 * Position just past the last visible row, kept by onScroll and compared with the list count
	 * to detect the bottom.
	 */
	private int lastItemCount;
	private Button btn_post;
	/**
	 * Set before a reload so bindData clears the old rows before adding new ones;
	 * pushDataToAdapter resets it.
	 */
	private boolean modelIsRefresh;
	private int requestCode_search = 100;// 搜索请求码
	/**
	 * Search filters stay empty or zero until a search result arrives in onActivityResult.
	 */
	private String sex = "";
	private String spaceTime = "";
	private String onlineTime = "";
	private int priceMin = 0;
	private int priceMax = 0;
	private int auth = 0;
	private int reputationMin = 0;
	private int reputationMax = 0;
	private String tag = "";
	private boolean isSearch = false;// 是否搜索状态
	/**
	 * These two codes serve as the handler's message types and as the "button" extra sent to
	 * KYLogin.
	 */
	private final int sport = 1;
	private final int sellMySkill = 2;
	/**
	 * The uid and distance of the last clicked user are kept in fields so the handler can open
	 * that user's page.
	 */
	private int uid = 0;
	private double distance = 0;
	MenuPage.BtnMoreOnClickListener model_btnMoreOnClickListener = new MenuPage.BtnMoreOnClickListener() {

		@Override
		public void onClick(View view) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSearch();
		
		listView_model = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);
		Intent intent = getIntent();
		if (intent != null) {
			tag = getIntent().getStringExtra("tag");
			setTopTitle(tag);
		}
		else {
			setTopTitle("技能达人");
		}
		// The sport cache flag is cleared before the first load, as the pull-to-refresh listener
		// does.
		pref.setCacheSport(false);
		// The request is asynchronous, and bindData adds rows only when model_Adapter is non-null.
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
		// progressView is the footer where loading and "no more" states are shown.
		listView_model.addFooterView(progressView);
		listView_model.setFooterDividersEnabled(false);
		listView_model.setOnItemClickListener(new MyItemClickListener_model());
		listView_model.setOnRefreshListener(this,
				new MyRefreshListener_model());
		listView_model.setOnScrollListener(new MyScrollListener_model());
		// The handler is stored in a static field, so each new instance replaces the one before
		// it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				if (msg.what == sport) {
					startActivity(new Intent(TagSport.this,
							UserHomepage.class)
							.putExtra("user", kyUserInfo)
							.putExtra("uid", uid)
							.putExtra("distance", distance)
							.putExtra("isneighbor", true));
				} else if (msg.what == sellMySkill) {
					
					startActivity(new Intent(TagSport.this,
							SaleSkillActivity.class));
				}

			}

		};

		btn_post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// When not logged in, the tag is not passed on; only the sellMySkill code and "F"
				// go to the login screen.
				if (pref.getAntoLogin()) {
					startActivity(new Intent(TagSport.this,
							SaleSkillActivity.class).putExtra("skill", tag));
				} else {
					startActivity(new Intent(TagSport.this, KYLogin.class)
							.putExtra("button", sellMySkill)
							.putExtra("islist", "F"));

				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void refreshModelList() {

		// A refresh always restarts at page 0 with a skip of 0.
		modelPageNumber = 0;
		// The flag stays true until bindData decides whether another page may exist.
		modelIsLoading = true;
		modelIsRefresh = true;
		requestModelData(0, true);
	}
	
	/**
	 * 请求“达人约”数据
	 * 
	 * @param skip
	 *            返回的查询结果时跳过的数列数
	 * @param firstPg
	 *            是否为第一页
	 */
	private void requestModelData(int skip, boolean firstPg) {
		// The first online-time option maps to 1 and the second to 2; any other value, including
		// the empty default, maps to 3.
		int onlineFilter = 3;
		if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1)))
		{
			onlineFilter = 1;
		} else if (onlineTime.equals(getString(R.string.searchActivity_onLineTime_item2))) 
		{
			onlineFilter = 2;
		}
		 NetWorkTask task = new NetWorkTask();
			// 152 is the id that bindData matches on, and the reply is delivered through
			// kyHandler.
			task.execute(this, 
					152, 
					pref.getUserUid(),
					pref.getLatitude(), 
					pref.getLongitude(), 
					skip, 
					pageSize, 
					firstPg,
					isSearch,
					tag,
					sex,
					onlineFilter,
					spaceTime,
					priceMin,
					priceMax,
					auth,
					reputationMin,
					reputationMax,
					4,
					kyHandler);
	}
	/**
	 * Empties both the adapter's map and its list, so a refresh replaces the rows instead of
	 * appending to them.
	 */
	public void pushDataToAdapter() {
		modelIsRefresh = false;
		if (model_Adapter != null) {
			if (model_Adapter.kyUserInfosMap != null) {
				try {
					Iterator<?> itr = model_Adapter.kyUserInfosMap.entrySet()
							.iterator();
					while (itr.hasNext()) {
						Map.Entry<?, ?> e = (Map.Entry<?, ?>) itr.next();
						KYUserInfo kyUserInfo = ((KYUserInfo) (e.getValue()));
					}
				} catch (Exception e) {
					
					if (KYLogUtil.DEBUG) {
						e.printStackTrace();
					}
				}

				model_Adapter.kyUserInfosMap.clear();

			}

			if (model_Adapter != null && model_Adapter.kyUserInfos != null
					&& model_Adapter.kyUserInfos.size() > 0) {
				model_Adapter.kyUserInfos.clear();
			}

		}
	}
	/**
	 * Example with pageSize 10: a page of 10 rows clears modelIsLoading and shows the "more"
	 * footer, while 7 rows keep it set and show "no more", so scrolling stops requesting.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		
		super.bindData(tag, object);
		switch(tag) {
		case 152:
			if (object != null && object instanceof List) {
				modelUserInfos = (List<KYUserInfo>) object;
				if (modelUserInfos != null) {
					int listsize = modelUserInfos.size();
					// The old rows are cleared only after new data has arrived, so the list stays
					// filled while a refresh is pending.
					if (modelIsRefresh) {
						pushDataToAdapter();
					}
					if (model_Adapter != null) {
						model_Adapter.addListData(modelUserInfos);
						model_Adapter.notifyDataSetChanged();
					}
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
				// A null or non-list reply is treated as an empty page: a pending refresh empties
				// the list and paging stops.
				if (modelIsRefresh) {
					pushDataToAdapter();
					model_Adapter.notifyDataSetChanged();
				}
				modelIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// The pull-to-refresh indicator is closed whatever the reply was.
			if (listView_model != null) {
				listView_model.onRefreshComplete();
			}
			break;
		}
	}
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets a static flag on the adapter class, which lives beyond this activity.
		ModelAdapter.isHavePerson = false;
	}
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_model_main, null);
	}
	@Override
	protected void search() {
		// Only the current sex, online-time and space-time filters are sent to the search screen.
		Bundle bundle = new Bundle();
		bundle.putString("sex", sex);
		bundle.putString("onlineTime", onlineTime);
		bundle.putString("spaceTime", spaceTime);
		startActivityForResult(new Intent(TagSport.this,
				SearchActivity.class).putExtra("value", bundle),
				requestCode_search);
	}
	@Override
	protected void message() {
		startActivity(new Intent(TagSport.this,
				ChatList.class)
				.putExtra("advernum", noReadAdverNum).putExtra(
						"lookmenum", noReadLookmeNum));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_search && data != null) {
				modelIsRefresh = true;
				// Once set, isSearch stays true for every later request, including next-page
				// loads.
				isSearch = true;
				Bundle bundle = new Bundle();
				bundle = data.getExtras();
				sex = bundle.getString("sex");
				spaceTime = bundle.getString("spaceTime");
				onlineTime = bundle.getString("onlineTime");
				// Numeric filters fall back to 0 when the result does not include them.
				priceMin = bundle.getInt("priceMin", 0);
				priceMax = bundle.getInt("priceMax", 0);
				reputationMin = bundle.getInt("reputationMin", 0);
				reputationMax = bundle.getInt("reputationMax", 0);
				auth = bundle.getInt("auth", 0);
				// 更新
				showStatusFooterView("");
				refreshModelList();
			}
		}
	}

	/**
	 * 约列表项点击事件
	 */
	private class MyItemClickListener_model implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The item is read from the adapter view, so positions that yield null are ignored.
			kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);

			if(kyUserInfo!=null){

				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();
			} else {
				return;
			}
			if (pref.getAntoLogin()) {
				
				startActivity(new Intent(TagSport.this,
						UserHomepage.class)
						.putExtra("user", kyUserInfo)
						.putExtra("uid", uid)
						.putExtra("distance", distance)
						.putExtra("isneighbor", true));
				
			} else {

				startActivity(new Intent(TagSport.this,
						KYLogin.class).putExtra("button", sport)
						.putExtra("islist", "F"));
			}

		}

	}
	
	/**
	 * 刷新列表监听器
	 */
	@SuppressWarnings("deprecation")
	private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// A pull refresh also restarts the location lookup before it reloads the list.
			pref.setCacheSport(false);
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView("");
			refreshModelList();
		}

	}
	
	/**
	 * 滑动监听器
	 */
	private class MyScrollListener_model implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 闲置状态
				// Image loading resumes when scrolling stops and pauses during a fling, which
				// keeps flinging smooth.
				KYUtils.glideResumeRequests(TagSport.this);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滚动状态
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动状态
				KYUtils.glidePauseRequests(TagSport.this);
				break;
			default:
				break;
			}

			// lastItemCount equal to the count, footers included, means the bottom row is on
			// screen.
			if (listView_model != null
					&& lastItemCount == listView_model.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 如果为最后一页且不在加载状态中
				if (!modelIsLoading) {
					modelPageNumber++;
					// Example: the first scroll load gives page 1, so startNumber is 10; with
					// isrecommend_model at 0 the skip is 10, and at 2 it is 8.
					int startNumber = modelPageNumber * pageSize;
					
					if (KYUtils.isAvailable(TagSport.this)) {
						modelIsLoading = true;
						// 显示“正在加载”
						showLoadingFooterView();
						requestModelData(startNumber - isrecommend_model, false);
					} else {
						// Rolls the page back so the next attempt asks for the same page again.
						modelPageNumber--;
						KYUtils.showToast(TagSport.this,
								R.string.str_http_failed);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// firstVisibleItem 5 plus 6 visible rows gives 11, the position just past the last
			// visible row.
			lastItemCount = (firstVisibleItem + visibleItemCount);
		}
	}

}
