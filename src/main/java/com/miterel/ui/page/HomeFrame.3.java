package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYPreferences;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.MyBDLoaction;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主界面Home 标题导航页面
 */
@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {

	private PullToRefreshListView listView_demand, listView_dynamic, listView_neighbor,
			listView_newperson;
	private boolean demandIsLoading, demandIsRefresh, dynamicIsLoading,
			dynamicIsRefresh, neighborIsLoading, neighborIsRefresh,
			newpersonIsLoading, newpersonIsRefresh;
	private TextView demand_tv, dynamic_tv, neighbor_tv, newperson_tv;// 导航菜单
	private ImageView iv_postDemand, iv_postDynamic;// 浮动的发布按钮
	private ICancelProgressDialogListener cancelListener;
	private int demandPageNumber, dynamicPageNumber, neighborPageNumber,
			newpersonPageNumber;
	private LinearLayout linear_page;// 页码视图

	private View progressView2;
	private View progressView3;
	private View progressView4;

	private DemandAdapter adapter_demand;
	private DynamicAdapter adapter_dynamic;
	private NeighborUserAdapterNew adapter_neighbor;
	private NewPersonAdapterNew adapter_newperson;
	private KYPreferences pref;

	private LinearLayout layout_search_top; // 顶部搜索栏
	private RelativeLayout layout_post;

	private RelativeLayout layout_postDemand;

	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	private TextView moreText2;
	private LinearLayout moreButtonLayout3;
	private LinearLayout moreLoadingLayout3;
	private TextView moreText3;
	private LinearLayout moreLoadingLayout4;
	private TextView moreText4;
	private LinearLayout moreButtonLayout4;

	private boolean running;

	private String sex, onlineTime, spaceTime;
	private int priceMin, priceMax, auth, reputationMin, reputationMax;
	private List<String> skills;
	private int pageSize;

	private boolean isClickedNewperson;// 是否点击附近新人

	/**
	 * Restored by clickNewPerson on every click after the first.
	 */
	private int firstVisibleItemNewperson;// 新人滑动到恢复原位置

	private boolean first_from_list;

	protected Handler kyHandler;
	private String pageName;// 友盟
	private Dialog progressDialog;

	/**
	 * Any other value, including 0 before a tab is chosen, takes the generic branch in
	 * setViewVisible.
	 */
	private int whichState; // 1代表动态界面，3 点击新人 4 为需求标题

	// 更多按钮点击回调
	public interface BtnMoreOnClickListener2 {
		public abstract void onClick(View v);
	}

	// 更多按钮点击回调
	public interface BtnMoreOnClickListener3 {
		public abstract void onClick(View v);
	}

	// 更多按钮点击回调
	public interface BtnMoreOnClickListener4 {
		public abstract void onClick(View v);
	}

	/**
	 * 新人点击刷新
	 */
	private void clickNewPerson() {
		MobclickAgent.onEvent(getActivity(), "IndexTabNew");
		whichState = 3;
		iv_postDynamic.setVisibility(View.GONE);
		iv_postDemand.setVisibility(View.GONE);

		listView_demand.setVisibility(View.GONE);
		listView_dynamic.setVisibility(View.GONE);
		listView_neighbor.setVisibility(View.GONE);
		listView_newperson.setVisibility(View.VISIBLE);

		// Only the first click loads page 0. Later clicks reattach the kept adapter and scroll
		// back to firstVisibleItemNewperson.
		if (!isClickedNewperson) {

			first_from_list = false;

			linear_page.setVisibility(View.VISIBLE);
			layout_search_top.setVisibility(View.VISIBLE);
			isClickedNewperson = true;

			requestNewPsersonData(0, true);
		} else {
			listView_newperson.setAdapter(adapter_newperson);
			listView_newperson.setSelection(firstVisibleItemNewperson);
		}

		demand_tv.setTextColor(getResources().getColor(R.color.gray9));
		demand_tv.setBackgroundColor(getResources().getColor(R.color.transparent));
		dynamic_tv.setTextColor(getResources().getColor(R.color.gray9));
		dynamic_tv.setBackgroundColor(getResources().getColor(R.color.transparent));
		neighbor_tv.setTextColor(getResources().getColor(R.color.gray9));
		neighbor_tv.setBackgroundColor(getResources().getColor(R.color.transparent));
		newperson_tv.setTextColor(getResources().getColor(R.color.color_main));
		newperson_tv.setBackgroundResource(R.drawable.bg_home_line_red);

		// The other three lists give their views back and have their Glide requests cleared before
		// their adapters are detached, so hidden lists stop holding images. Switching back to any
		// of them requires setting its adapter again.
		List<View> views1 = new ArrayList<View>();
		listView_dynamic.reclaimViews(views1);
		for (int i = 0; i < views1.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views1.get(i));
		}
		listView_dynamic.setAdapter(null);

		List<View> views2 = new ArrayList<View>();
		listView_neighbor.reclaimViews(views2);
		for (int i = 0; i < views2.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views2.get(i));
		}
		listView_neighbor.setAdapter(null);

		List<View> views3 = new ArrayList<View>();
		listView_demand.reclaimViews(views3);
		for (int i = 0; i < views3.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views3.get(i));
		}
		listView_demand.setAdapter(null);

	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report a change only for the page the pager marks as visible.
		// setUserVisibleHint reports only once the fragment is resumed, so each change is counted
		// by exactly one of the two paths.
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(true, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(false, false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}

	/**
	 * The first call while pageName is null only assigns the name: it neither changes running nor
	 * reports a page start or end. Reporting begins with the next call, and onPageStart and
	 * onPageEnd must be paired under the same name.
	 */
	public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
		if (pageName != null) {
			if (isVisibleToUser) {
				running = true;
				MobclickAgent.onPageStart(pageName);
			} else {
				running = false;
				MobclickAgent.onPageEnd(pageName);
			}
		} else {
			pageName = "HomePageFrame";
		}
	}

	// 请求服务器端基础数据
	private void requestData_getClientModule() {
		HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
		homePageFrameNetWorkTask.execute(getActivity(), 252, pref.getUserUid(), "index", pref.getLatitude(),
				pref.getLongitude(), true);
	}

	protected void setOnCancelListener(ICancelProgressDialogListener listener) {
		this.cancelListener = listener;
	}

	// 取消加载数据dialog
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// removeDialog drops the activity's saved dialog for id 1000, so the next request
			// builds a new one. getActivity() is null once the fragment is detached; that
			// NullPointerException and any other failure are only printed.
			try {
				getActivity().removeDialog(1000);
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1000: {
			if (progressDialog != null) {
				progressDialog.dismiss();
				try {
					getActivity().removeDialog(1000);
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The dialog is indeterminate; cancelable is switched off again just below until a key
			// is pressed.
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.str_loading), true, true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The outside listener is notified before the task's cancelTask runs.
					if (cancelListener != null) {
						cancelListener.OnCancelListener();
					}
					HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
					homePageFrameNetWorkTask.cancelTask();
				}
			});
			// Any key event makes the dialog cancelable, and returning false lets that same key go
			// on to normal handling. So the dialog cannot be cancelled until a key is pressed, and
			// a touch outside it does nothing before then.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					progressDialog.setCancelable(true);
					return false;
				}
			});
			progressDialog.setCancelable(false);

		}
			break;
		default:
			break;
		}
		// For ids other than 1000 this returns whatever progressDialog already holds, which may be
		// null.
		return progressDialog;
	}

	public interface ICancelProgressDialogListener {
		public void OnCancelListener();
	}

	/**
	 * For whichState 1 (dynamic) and 4 (demand), 2 shows the search bar and hides the page view
	 * and post button. 3 or more shows the page view, and the post button only while its post
	 * layout is GONE. 0 and 1 hide the search bar. For other states only the bar and page view
	 * change. Negative values change nothing.
	 */
	void setViewVisible(final int visibleItem) {
		if (whichState == 1) {
			if (visibleItem == 2) {
				iv_postDynamic.setVisibility(View.GONE);
				linear_page.setVisibility(View.GONE);
				layout_search_top.setVisibility(View.VISIBLE);
			} else if (visibleItem >= 3) {
				if (layout_post.getVisibility() == View.GONE) {
					iv_postDynamic.setVisibility(View.VISIBLE);
				}
				linear_page.setVisibility(View.VISIBLE);

			} else if (visibleItem == 1 || visibleItem == 0) {
				layout_search_top.setVisibility(View.GONE);

			}
		} else if (whichState == 4) {
			if (visibleItem == 2) {
				iv_postDemand.setVisibility(View.GONE);
				linear_page.setVisibility(View.GONE);
				layout_search_top.setVisibility(View.VISIBLE);

			} else if (visibleItem >= 3) {
				if (layout_postDemand.getVisibility() == View.GONE) {
					iv_postDemand.setVisibility(View.VISIBLE);
				}
				linear_page.setVisibility(View.VISIBLE);

			} else if (visibleItem == 1 || visibleItem == 0) {
				layout_search_top.setVisibility(View.GONE);

			}
		} else {
			if (visibleItem == 2) {
				linear_page.setVisibility(View.GONE);
				layout_search_top.setVisibility(View.VISIBLE);

			} else if (visibleItem >= 3) {
				linear_page.setVisibility(View.VISIBLE);

			} else if (visibleItem == 1 || visibleItem == 0) {
				layout_search_top.setVisibility(View.GONE);

			}
		}
	}

	// 加载更多
	private void requestDemandData(final int skip) {

		// The stored coordinates are parsed here, so a null or non-numeric preference throws. The
		// neighbor and new-person requests pass the strings unparsed.
		double lat = Double.parseDouble(pref.getLatitude());
		double lon = Double.parseDouble(pref.getLongitude());
		HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
		homePageFrameNetWorkTask.execute(getActivity(), 97,
				pref.getUserUid(), false, 0, skip, pageSize, lat, lon, false, "lastPost", kyHandler);
	}

	private void refreshDemandList() {
		MyBDLoaction.startBDLocation(getActivity(), pref);
		// The page number is reset and both flags are set before the request is sent, so a
		// response already sees a refresh in progress.
		demandPageNumber = 0;
		demandIsLoading = true;
		demandIsRefresh = true;
		// An empty text with no listener leaves the footer button showing but doing nothing when
		// clicked.
		showStatusFooterView("");
		requestDemandData(0);
	}

	// 动态列表请求，翻页
	private void requestDynamicData(int state, final int skip, boolean firstPg) {
		HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
		homePageFrameNetWorkTask.execute(getActivity(), 143,
				pref.getUserUid(), 0, false, state, firstPg, skip, pageSize, 8, kyHandler);
	}

	private void refreshDynamicList() {
		MyBDLoaction.startBDLocation(getActivity(), pref);
		dynamicPageNumber = 0;
		dynamicIsLoading = true;
		dynamicIsRefresh = true;
		showStatusFooterView("");
		requestDynamicData(0, 0, true);
	}

	private void requestNeighborData(int skip, boolean firstPg) {

		// 在线时间筛选等级
		int lvf = 3;
		if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime1))) {
			lvf = 1;
		} else if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime2))) {
			lvf = 2;
		}

		HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
		homePageFrameNetWorkTask.execute(getActivity(), 8,
				pref.getUserUid(), pref.getLatitude(), pref.getLongitude(), skip, pageSize, skills, sex, priceMin,
				priceMax, lvf, reputationMin, reputationMax, auth, spaceTime, firstPg, null);
	}

	// 刷新
	private void refreshNeighborList() {
		MyBDLoaction.startBDLocation(getActivity(), pref);
		neighborPageNumber = 0;
		neighborIsLoading = true;
		neighborIsRefresh = true;
		showStatusFooterView2("");
		requestNeighborData(0, true);
	}

	private void requestNewPsersonData(int skip, boolean firstPg) {
		// 在线时间筛选等级
		int lvf = 3;
		if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime1))) {
			lvf = 1;
		} else if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime2))) {
			lvf = 2;
		}

		HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
		homePageFrameNetWorkTask.execute(getActivity(), 253,
				pref.getUserUid(), pref.getLatitude(), pref.getLongitude(), skip, pageSize, skills, sex, priceMin,
				priceMax, lvf, reputationMin, reputationMax, auth, spaceTime, firstPg, null);
	}

	// 刷新
	private void refreshNewPsersonList() {
		// Unlike the other three refreshes, this one does not restart location, so it uses
		// whatever coordinates are already stored.
		newpersonPageNumber = 0;
		newpersonIsLoading = true;
		newpersonIsRefresh = true;
		showStatusFooterView3("");
		requestNewPsersonData(0, true);
	}

	public void pushAdapterDemand() {
		// Ends the refresh state, then empties both the map and the list the adapter reads from.
		// Nothing happens if the adapter does not exist yet.
		demandIsRefresh = false;
		if (adapter_demand == null) {
			return;
		}
		if (adapter_demand.kyDemandsMap != null) {
			try {
				// The loop only reads each value. A value of another type throws
				// ClassCastException, which is caught, and the map is still cleared.
				Iterator<?> itr = adapter_demand.kyDemandsMap.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry e = (java.util.Map.Entry) itr.next();
					KYGet demand = (KYGet) e.getValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter_demand.kyDemandsMap.clear();
		}
		if (adapter_demand.list != null && adapter_demand.list.size() > 0) {
			adapter_demand.list.clear();
		}
	}

	public void pushAdapterDynamic() {
		dynamicIsRefresh = false;
		if (adapter_dynamic == null) {
			return;
		}

		if (adapter_dynamic.kygetMap != null) {
			try {
				Iterator<?> itr = adapter_dynamic.kygetMap.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry e = (java.util.Map.Entry) itr.next();
					KYGet demand = (KYGet) e.getValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter_dynamic.kygetMap.clear();
		}
		if (adapter_dynamic.kyGets != null && adapter_dynamic.kyGets.size() > 0) {
			adapter_dynamic.kyGets.clear();
		}
	}

	public void pushAdapterNeighbor() {
		neighborIsRefresh = false;
		if (adapter_neighbor == null) {
			return;
		}
		if (adapter_neighbor.kyUserInfosMap != null) {
			try {
				Iterator<?> itr = adapter_neighbor.kyUserInfosMap.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry e = (java.util.Map.Entry) itr.next();
					KYUserInfo demand = (KYUserInfo) e.getValue();
				}
			} catch (Exception e) {
				if (KYLogUtil.DEBUG) {
					e.printStackTrace();
				}
			}

			adapter_neighbor.kyUserInfosMap.clear();
		}
		if (adapter_neighbor.kyUserInfos != null && adapter_neighbor.kyUserInfos.size() > 0) {
			adapter_neighbor.kyUserInfos.clear();
		}
	}

	public void pushAdapterNewPerson() {
		newpersonIsRefresh = false;
		if (adapter_newperson == null) {
			return;
		}
		if (adapter_newperson.kyUserInfosMap != null) {
			try {
				Iterator<?> itr = adapter_newperson.kyUserInfosMap.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry e = (java.util.Map.Entry) itr.next();
					KYUserInfo demand = (KYUserInfo) e.getValue();
				}
			} catch (Exception e) {
			}

			adapter_newperson.kyUserInfosMap.clear();
		}
		if (adapter_newperson.kyUserInfos != null && adapter_newperson.kyUserInfos.size() > 0) {
			adapter_newperson.kyUserInfos.clear();
		}
	}

	// -----------------------------------------
	// 更多
	protected void showLoadingFooterView4() {

		getMoreButtonLayoutInstance4(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance4().setVisibility(View.VISIBLE);
	}

	protected void showStatusFooterView4(String text, final BtnMoreOnClickListener4 listener) {
		getMoreTextInstance4().setText(text);
		getMoreButtonLayoutInstance4(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance4().setVisibility(View.GONE);
	}

	protected void showStatusFooterView4(String text) {
		showStatusFooterView4(text, null);
	}

	protected LinearLayout getMoreButtonLayoutInstance4(final BtnMoreOnClickListener4 listener) {
		if (moreButtonLayout4 == null) {
			moreButtonLayout4 = (LinearLayout) progressView4.findViewById(R.id.more_button_layout);
		}
		// Each call replaces the click listener, so the latest caller wins. A null listener leaves
		// the button doing nothing on click.
		moreButtonLayout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout4;
	}

	protected LinearLayout getMoreLoadingLayoutInstance4() {
		// The lookup and the empty listener are set up only once. The listener consumes clicks
		// while loading so they do not reach the views below. progressView4 must exist before the
		// first call.
		if (moreLoadingLayout4 == null) {
			moreLoadingLayout4 = (LinearLayout) progressView4.findViewById(R.id.more_loading_layout);

			// 加载中时拦截点击
			moreLoadingLayout4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		return moreLoadingLayout4;
	}

	private TextView getMoreTextInstance4() {
		if (moreText4 == null) {
			moreText4 = (TextView) progressView4.findViewById(R.id.more_text);
		}
		return moreText4;
	}

	// 更多
	protected void showLoadingFooterView3() {

		getMoreButtonLayoutInstance3(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance3().setVisibility(View.VISIBLE);
	}

	protected void showStatusFooterView3(String text, final BtnMoreOnClickListener3 listener) {
		getMoreTextInstance3().setText(text);
		getMoreButtonLayoutInstance3(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance3().setVisibility(View.GONE);
	}

	protected void showStatusFooterView3(String text) {
		showStatusFooterView3(text, null);
	}

	protected LinearLayout getMoreButtonLayoutInstance3(final BtnMoreOnClickListener3 listener) {
		// Views are looked up once from progressView3 and cached. The listener is still replaced
		// on every call.
		if (moreButtonLayout3 == null) {
			moreButtonLayout3 = (LinearLayout) progressView3.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout3;
	}

	protected LinearLayout getMoreLoadingLayoutInstance3() {
		if (moreLoadingLayout3 == null) {
			moreLoadingLayout3 = (LinearLayout) progressView3.findViewById(R.id.more_loading_layout);

			// 加载中时拦截点击
			moreLoadingLayout3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		return moreLoadingLayout3;
	}

	private TextView getMoreTextInstance3() {
		if (moreText3 == null) {
			moreText3 = (TextView) progressView3.findViewById(R.id.more_text);
		}
		return moreText3;
	}

	// 更多
	protected void showLoadingFooterView2() {

		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}

	protected void showStatusFooterView2(String text, final BtnMoreOnClickListener2 listener) {
		getMoreTextInstance2().setText(text);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}

	protected void showStatusFooterView2(String text) {
		showStatusFooterView2(text, null);
	}

	protected LinearLayout getMoreButtonLayoutInstance2(final BtnMoreOnClickListener2 listener) {
		// Same rules as footer 4: progressView2 must be set before first use, and the latest
		// listener replaces the previous one.
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout2;
	}

	protected LinearLayout getMoreLoadingLayoutInstance2() {
		if (moreLoadingLayout2 == null) {
			moreLoadingLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_loading_layout);

			// 加载中时拦截点击
			moreLoadingLayout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		return moreLoadingLayout2;
	}

	private TextView getMoreTextInstance2() {
		if (moreText2 == null) {
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}
	// -----------------------------------------

	protected void showLoadingFooterView() {
		getMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}

}
