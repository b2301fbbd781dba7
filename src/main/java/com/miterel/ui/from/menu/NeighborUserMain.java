/*
 * Shows a paged, pull-to-refresh list of nearby users, filtered by search settings held in
 * preferences or returned from a search screen. Each load goes through requestSearchUsers, which
 * starts a NetworkTask with tag 8 and kyHandler; results come back to bindData under that same
 * tag, which appends them to the adapter and sets the footer's status. The shared flags
 * neighborIsRefresh and neighborIsLoading control the paging: a reset (pull-to-refresh, handler
 * message 100 or a returned search) sets both and restarts at page 0, the next bindData clears the
 * adapter before appending, and further pages are requested only while neighborIsLoading is false.
 * isAdd, worked out from the sex filter and the user's own gender, is handed to the adapter with
 * the next result and then cleared.
 */
package com.miterel.ui.from.menu;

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
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.NeighborUserAdapter;
import com.miterel.ui.adapter.NeighborUserAdapterNew;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class NeighborUserMain extends KYMenuActivity {

	public static final int editinfo = 100;
	/**
	 * Static so that other classes can post messages to this screen; it is replaced each time
	 * onCreate runs.
	 */
	public static Handler handler;

	private PullToRefreshListView listView_neighbor;
	private NeighborUserAdapterNew select_Adapter;// 邻居
	private View progressView2;// footerView
	private TextView moreText2;
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	/**
	 * neighborIsRefresh makes the next bindData empty the adapter first; neighborIsLoading blocks
	 * scroll paging while a request is running or after a short page has shown there is nothing
	 * more.
	 */
	private boolean neighborIsRefresh, neighborIsLoading;
	/**
	 * Zero-based page index; scroll paging increments it before working out the skip value.
	 */
	private int neighborPageNumber;
	/**
	 * Set by onScroll to first visible position plus visible count, and compared with the list's
	 * total count to tell that the end has been reached.
	 */
	private int lastItemCount;
	private int pageSize = 10;
	
	private KYApplication kyApplication;
	/**
	 * Subtracted from each later page's skip offset; see the scroll listener for a worked value.
	 */
	public static int isrecommend_neightbor = 0;// 是否加入推荐
	private String sex = "";
	private String spaceTime = "";
	private String onlineTime = "";
	private int priceMin = 0;
	private int priceMax = 0;
	private int auth = 0;
	private int reputationMin = 0;
	private int reputationMax = 0;
	private String person_gerder = "女";
	/**
	 * Passed to addListData with the next result, then reset to false, so only the first batch
	 * after a reset sees it as true.
	 */
	private boolean isAdd = false;
	private List<KYUserInfo> selectUserInfos;
	private List<String> skills = new ArrayList<String>();
	private int requestCode_search = 100;
	private final int neighbor = 1;
	private final int sellMySkill = 2;
	private Button btn_post;
	private KYUserInfo personerInfo;
	private KYUserInfo kyUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.neighborUserMain_title);
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		listView_neighbor = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);

		// Turns off neighbor caching before the first request; refresh and a new search do the
		// same.
		pref.setCacheNeighbor(false);
		getSearchValue();
		// The first request is sent before personerInfo and the adapter exist; the result is bound
		// later through bindData.
		requestSearchUsers(0, true);
		kyApplication = (KYApplication) getApplicationContext();
		personerInfo = kyApplication.getCurrentKYUserInfo();
		listView_neighbor.addFooterView(progressView2);
		listView_neighbor.setFooterDividersEnabled(false);
		// Always null on a fresh create, so an adapter is built here with the current user info.
		if (select_Adapter == null) {
			select_Adapter = new NeighborUserAdapterNew(this, personerInfo);
			listView_neighbor.setAdapter(select_Adapter);
		}
		
		listView_neighbor.setOnItemClickListener(new MyItemClickListener_person());
		listView_neighbor.setOnRefreshListener(this,new MyRefreshListener_person());
		listView_neighbor.setOnScrollListener(new MyScrollListener_person());

		// Messages 1, 2 and 20 only open other screens; message 100 restarts the list from the
		// first page in the same way as pull-to-refresh.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Uses the uid, distance and kyUserInfo left by the last item click, so the values
				// depend on that click having happened.
				case neighbor:
					if (uid == pref.getUserUid()) {
						startActivity(new Intent(NeighborUserMain.this, PersonalHomepage.class));
					} else {
						startActivity(new Intent(NeighborUserMain.this,UserHomepage.class).putExtra("user", kyUserInfo).putExtra("uid", uid).putExtra("distance", distance).putExtra("isneighbor", true));
					}
					break;
				// 发表服务
				case sellMySkill:
					startActivity(new Intent(NeighborUserMain.this,
							SaleSkillActivity.class));
					break;
				case 20:
					startActivity(new Intent(NeighborUserMain.this,
							PersonalHomepage.class));
					break;
				// 邻居
				case 100:
					neighborPageNumber = 0;
					neighborIsRefresh = true;
					neighborIsLoading = true;
					showStatusFooterView2("");
					if (sex.equals(getString(R.string.all))) {
						isAdd = true;
					} else if (person_gerder.equals(sex)) {
						isAdd = true;
					} else {
						isAdd = false;
					}
					if (isAdd) {
						if (kyApplication != null) {
							personerInfo = kyApplication.getCurrentKYUserInfo();
						}
						if (select_Adapter != null) {
							// An adapter that already has rows is dropped and replaced; an empty
							// one is kept and reused.
							if (select_Adapter.kyUserInfos != null
									&& select_Adapter.kyUserInfos.size() > 0) {
								select_Adapter.kyUserInfos.clear();
								select_Adapter = null;
							}
						}
						if (select_Adapter == null) {
							select_Adapter = new NeighborUserAdapterNew(
									NeighborUserMain.this, personerInfo);
							listView_neighbor
									.setAdapter(select_Adapter);
						}
						requestSearchUsers(0, true);
					}

					break;
				}
				super.handleMessage(msg);
			}

		};
		
		// Not logged in opens login with the sellMySkill button code and islist "H" instead of the
		// skill screen.
		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pref.getAntoLogin()) {
					startActivity(new Intent(NeighborUserMain.this,SaleSkillActivity.class));
				} else {
					startActivity(new Intent(NeighborUserMain.this,KYLogin.class).putExtra("button", sellMySkill).putExtra("islist","H"));
				}
			}
		});

	}
	
	private int uid = 0;
	private double distance = 0.0;
	
	/**
	 * isAdd is true when the sex filter is the "all" string or matches the user's own gender; for
	 * example own "女" with filter "女" gives true, filter "男" gives false.
	 */
	private void getSearchValue() {
		person_gerder = pref.getSex();
		sex = pref.getSearch_Sex();
		spaceTime = pref.getSearch_SpaceTime();
		onlineTime = pref.getSearch_OnlineTime();
		if (sex.equals(getString(R.string.all))) {
			isAdd = true;
		} else if (person_gerder.equals(sex)) {
			isAdd = true;
		} else {
			isAdd = false;
		}
	}
	
	/**
	 * 显示正在加载
	 */
	protected void showLoadingFooterView2() {
		// The "more" button and the loading row share the footer, so showing one hides the other.
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}

	/**
	 * 显示状态
	 * 
	 * @param moreText
	 * @param listener
	 */
	protected void showStatusFooterView2(String moreText,
			BtnMoreOnClickListener2 listener) {
		getMoreTextInstance2().setText(moreText);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}

	/**
	 * 显示状态
	 * 
	 * @param moreText
	 */
	protected void showStatusFooterView2(String moreText) {
		showStatusFooterView2(moreText, null);
	}

	/**
	 * 获得MoreButtonLayout实例
	 * 
	 * @param listener
	 *            BtnMoreOnClickListener
	 * @return MoreButtonLayout Instance
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(
			final BtnMoreOnClickListener2 listener) {
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_button_layout);
		}
		// A new listener is set on each call; with a null listener a click does nothing.
		moreButtonLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout2;
	}

	/**
	 * 获得MoreLoadingLayout实例
	 * 
	 * @return MoreLoadingLayout Instance
	 */
	protected LinearLayout getMoreLoadingLayoutInstance2() {
		if (moreLoadingLayout2 == null) {
			moreLoadingLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_loading_layout);
			// The empty listener is set once and swallows clicks on the loading row.
			moreLoadingLayout2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		return moreLoadingLayout2;
	}

	/**
	 * 获得Text实例
	 * @return TextView Instance
	 */
	private TextView getMoreTextInstance2() {
		if (moreText2 == null) {
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}

	/**
	 * 请求附近用户
	 * @param skip 跳过的条数
	 */
	private void requestSearchUsers(int skip, boolean firstPg) {
		// The online-time filter becomes a level: 1 or 2 when it matches the first or second
		// dialog option, otherwise 3.
		int lvf = 3;
		if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime1))) {
			lvf = 1;
		} else if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime2))) {
			lvf = 2;
		}
		// Tag 8 is the same tag that bindData checks when the result arrives.
		new NetWorkTask().execute(this, 8,
				pref.getUserUid(), pref.getLatitude(), pref.getLongitude(),
				skip, pageSize, skills, sex, priceMin, priceMax, lvf,
				reputationMin, reputationMax, auth, spaceTime, firstPg, kyHandler);
	}
	
	/**
	 * 邻居详情点击事件监听
	 */
	private class MyItemClickListener_person implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			// Rows with no data, such as the footer, return null here and open nothing.
			kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
			if (kyUserInfo != null) {
				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();
			} else {
				return;
			}
			// Tapping one's own row opens the personal page; any other row opens that user's page
			// with distance and a neighbor flag, and both go to login first if auto-login is off.
			if (uid == pref.getUserUid()) {
				if (pref.getAntoLogin()) {
					startActivity(new Intent(NeighborUserMain.this,
							PersonalHomepage.class));
				} else {
					startActivity(new Intent(NeighborUserMain.this,
							KYLogin.class).putExtra("button", neighbor)
							.putExtra("islist", "H"));
				}
			} else {
				if (pref.getAntoLogin()) {
					startActivity(new Intent(NeighborUserMain.this,
							UserHomepage.class).putExtra("user", kyUserInfo)
							.putExtra("uid", uid).putExtra("distance", distance)
							.putExtra("isneighbor", true));
				} else {
					startActivity(new Intent(NeighborUserMain.this,
							KYLogin.class).putExtra("button", neighbor)
							.putExtra("islist", "H"));
				}
			}
		}
	}
	
	/**
	 * 下拉刷新
	 */
	private class MyRefreshListener_person implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Relocates before requesting, then resets paging just as message 100 does, except
			// that here the request is sent whether or not isAdd is true.
			pref.setCacheNeighbor(false);
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			neighborPageNumber = 0;
			neighborIsRefresh = true;
			neighborIsLoading = true;
			showStatusFooterView2("");
			if (sex.equals(getString(R.string.all))) {
				isAdd = true;
			} else if (person_gerder.equals(sex)) {
				isAdd = true;
			} else {
				isAdd = false;
			}
			if (kyApplication != null) {
				personerInfo = kyApplication.getCurrentKYUserInfo();
			}
			if (select_Adapter != null) {
				if (select_Adapter.kyUserInfos != null
						&& select_Adapter.kyUserInfos.size() > 0) {
					select_Adapter.kyUserInfos.clear();
					select_Adapter = null;
				}
			}
			if (select_Adapter == null) {
				select_Adapter = new NeighborUserAdapterNew(
						NeighborUserMain.this, personerInfo);
				listView_neighbor.setAdapter(select_Adapter);
			}
			requestSearchUsers(0, true);
		}
	}
	
	/**
	 * 滚动事件监听
	 */
	private class MyScrollListener_person implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滑动时不加载图片
			switch (scrollState) {
			// Glide image loads are paused during a fling and resumed once scrolling stops.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 2
				KYUtils.glidePauseRequests(NeighborUserMain.this);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 1
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 0
				KYUtils.glideResumeRequests(NeighborUserMain.this);
				break;
			}
			// The end is reached when the last visible position equals the row count, for example
			// first 5, visible 7 and count 12.
			if (listView_neighbor != null && lastItemCount == listView_neighbor.getCount()) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 是否有正在加载数据
					if (!neighborIsLoading) {
						if (KYUtils.isAvailable(NeighborUserMain.this)) {
							neighborIsLoading = true;
							neighborPageNumber++;
							// Skip is page times page size minus isrecommend_neightbor: with page
							// 2, size 10 and 1 recommendation it is 20 minus 1, so 19.
							int number = neighborPageNumber;
							// 显示正在加载
							showLoadingFooterView2();
							// 页数*请求条数-推荐人数
							requestSearchUsers(pageSize * number- isrecommend_neightbor, false);
						} else {
							KYUtils.showToast(NeighborUserMain.this,
									R.string.str_http_failed);
						}
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Runs on every scroll callback, so lastItemCount is current by the time the scroll
			// state changes.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
	
	public interface BtnMoreOnClickListener2 {
		public void onClick(View v);
	}

	/**
	 * An empty handler, so tapping "more" in the footer loads nothing; paging is driven by
	 * scrolling alone.
	 */
	BtnMoreOnClickListener2 select_btnMoreOnClickListener = new BtnMoreOnClickListener2() {

		@Override
		public void onClick(View view) {

		}
	};
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for requestCode_search with data is handled; the filters
		// returned replace the ones from preferences.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_search) {
				if (data == null) {
					return;
				}
				neighborIsRefresh = true;
				Bundle bundle = new Bundle();
				bundle = data.getExtras();
				sex = bundle.getString("sex");
				spaceTime = bundle.getString("spaceTime");
				onlineTime = bundle.getString("onlineTime");
				skills = (List<String>) bundle.getSerializable("skills");
				priceMin = bundle.getInt("priceMin", 0);
				priceMax = bundle.getInt("priceMax", 0);
				reputationMin = bundle.getInt("reputationMin", 0);
				reputationMax = bundle.getInt("reputationMax", 0);
				auth = bundle.getInt("auth", 0);
				NeighborUserAdapter.isHavePerson = false;
				// As elsewhere, an adapter is replaced only when it holds rows, and the footer is
				// reset only when a new adapter is built.
				if (select_Adapter != null) {
					if (select_Adapter.kyUserInfos != null&& select_Adapter.kyUserInfos.size() > 0) {
						select_Adapter.kyUserInfos.clear();
						select_Adapter = null;
					}
				}
				if (sex.equals(getString(R.string.all))) {
					isAdd = true;
				} else if (person_gerder.equals(sex)) {
					isAdd = true;
				} else {
					isAdd = false;
				}
				neighborPageNumber = 0;
				neighborIsRefresh = true;
				neighborIsLoading = true;
				if (select_Adapter == null) {
					select_Adapter = new NeighborUserAdapterNew(
							NeighborUserMain.this, personerInfo);
					listView_neighbor.setAdapter(select_Adapter);
					showStatusFooterView2("");
					showLoadingFooterView2();
				}
				// Clears the neighbor cache and requests page 0 with the new filters.
				pref.setCacheNeighbor(false);
				requestSearchUsers(0, true);
			}
		}
	}
	/**
	 * 清空适配器中的数据
	 */
	public void pushDataToAdapter() {
		// Clearing the flag here means only the first result after a reset wipes the adapter;
		// later pages append.
		neighborIsRefresh = false;
		if (select_Adapter != null) {
			if (select_Adapter.kyUserInfosMap != null) {
				try {
					Iterator itr = select_Adapter.kyUserInfosMap.entrySet()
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
				// Both the map and the list inside the adapter are emptied, so the next
				// addListData starts from nothing.
				select_Adapter.kyUserInfosMap.clear();
				
			}
			if (select_Adapter.kyUserInfos != null&& select_Adapter.kyUserInfos.size() > 0) {
				select_Adapter.kyUserInfos.clear();
			}
		}
	}
	/*数据绑定*/
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Only tag 8 results are handled; other tags go to the superclass alone.
		if (tag == 8) {
			if (object != null && object instanceof List) {
				selectUserInfos = (List<KYUserInfo>) object;
				if (selectUserInfos != null) {
					int listsize = selectUserInfos.size();
					if (neighborIsRefresh) {
						pushDataToAdapter();
					}
					if (select_Adapter != null) {
						// isAdd is consumed by this batch and reset so that later pages add no
						// extra entry.
						select_Adapter.addListData(selectUserInfos, isAdd);
						isAdd = false;
						select_Adapter.notifyDataSetChanged();
					}
					// A page shorter than pageSize (for example 7 of 10) ends paging:
					// neighborIsLoading stays true until the next reset.
					if (listsize < pageSize) {
						neighborIsLoading = true;
						showStatusFooterView2(getString(R.string.str_not_more_content));
					} else {
						neighborIsLoading = false;
						showStatusFooterView2(getString(R.string.str_more),
								select_btnMoreOnClickListener);
					}
				} else {
					if (neighborIsRefresh) {
						pushDataToAdapter();
						select_Adapter.notifyDataSetChanged();
					}
					neighborIsLoading = true;
					showStatusFooterView2(getString(R.string.str_not_more_content));
				}
			} else {
				// A null or non-list result is treated as no more content, and during a refresh it
				// still clears the old rows.
				if (neighborIsRefresh) {
					pushDataToAdapter();
					select_Adapter.notifyDataSetChanged();
				}
				neighborIsLoading = true;
				showStatusFooterView2(getString(R.string.str_not_more_content));
			}
			if (listView_neighbor != null) {
				// Stops the pull-to-refresh header whatever the result was.
				listView_neighbor.onRefreshComplete();
			}
		}
	}

	@Override
	protected View getCenterView() {
		// Supplies the content view for the menu activity's layout; findViewById in onCreate
		// relies on it.
		return inflater.inflate(R.layout.activity_neighboruser_main, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
