package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.ui.activities.ModelElectionMain;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.complaint.ComplaintMain;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.ui.from.menu.DemandMain;
import com.miterel.ui.from.menu.DynamicMain;
import com.miterel.ui.from.menu.NeighborUserMain;
import com.miterel.ui.from.menu.NewSkillMain;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.from.menu.TagModel;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.get.PostGetSkill;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.issue.DemandYiYuan;
import com.miterel.ui.issue.PostDemand;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.PersonalAuthentication;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.register.RegisterAccount;
import com.miterel.ui.search.SearchSkillNewActivity;
import com.miterel.ui.shop.ShopMainActivity;
import com.miterel.ui.shop.group.GroupListActivity;
import com.miterel.ui.shop.group.MyGroupListActivity;
import com.miterel.ui.shop.group.ShopGroupListActivity;
import com.miterel.ui.shop.management.EditShopInfoActivity;
import com.miterel.ui.shop.management.SubmitLicenseActivity;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.ui.vault.Recharge;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*
 * The home screen fragment.
 */
@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	private KYPreferences pref;
	private LayoutInflater layoutInflater;
	private PullToRefreshListView listView_demand;
	private PullToRefreshListView listView_dynamic;
	private PullToRefreshListView listView_neighbor;
	private PullToRefreshListView listView_newperson;
	private TextView demand_tv;
	private TextView dynamic_tv;
	private TextView neighbor_tv;
	private TextView newperson_tv;
	private LinearLayout linear_page;
	private ImageView iv_post_demand;
	private ImageView iv_post_dynamic;
	private ImageView iv_post_works;
	private RelativeLayout layout_post;
	private ImageView iv_postDynamic;
	private ImageView iv_cancelPost;
	private ImageView iv_postDemand;
	private RelativeLayout layout_postDemand;
	private ImageView iv_cancelPost_demand;
	private View view_empty;
	private View view_empty2;
	private View progressView, progressView2, progressView3, progressView4;
	private DemandAdapter adapter_demand;
	private DynamicAdapter adapter_dynamic;
	private NeighborUserAdapterNew adapter_neighbor;
	/**
	 * Set on the first click of the tab. It marks that the first data request was made, so later
	 * clicks only reattach the adapter.
	 */
	private boolean isClickedDynaic;
	private boolean isClickedNeighbor;
	/**
	 * Id of the visible tab: 1 dynamic, 2 neighbor, 4 demand.
	 */
	private int whichState;
	private boolean first_from_list;
	/**
	 * Scroll positions restored when a tab is shown again after its adapter was dropped.
	 */
	private int firstVisibleItemDynamic;
	private int firstVisibleItemNeighbor;
	private int firstVisibleItemDemand;

	private String param1;
	private String param2;
	private LinearLayout layout_search_top;
	private TextView tv_search_top;
	private int shopId;


	/**
	 * Unknown names do nothing. Branches that need a param open nothing while that param is empty
	 * or null. islist is not read here.
	 */
	private void goActivity(String activityStr, String title, String islist, boolean isIndex) {

		if (activityStr.equals("searchUsers")) {
			if (!TextUtils.isEmpty(param1)) {
				startActivity(new Intent(getActivity(), TagModel.class).putExtra("tag", param1).putExtra("title",
						title));
			}
		} else if (activityStr.equals("electModel")) {
			startActivity(new Intent(getActivity(), ModelElectionMain.class));
		} else if (activityStr.equals("login")) {
			startActivity(new Intent(getActivity(), KYLogin.class));
		} else if (activityStr.equals("register")) {
			startActivity(new Intent(getActivity(), RegisterAccount.class));
		} else if (activityStr.equals("userInfo")) {
			if (!TextUtils.isEmpty(param1)) {
				// param1 must be a decimal int here and in the other parseInt branches. Any other
				// text throws NumberFormatException, which is not caught in this method.
				int uid = Integer.parseInt(param1);
				// The signed-in user's own uid opens their personal homepage instead of the public
				// profile.
				if (uid == pref.getUserUid()) {
					startActivity(new Intent(getActivity(), PersonalHomepage.class));
				} else {
					startActivity(new Intent(getActivity(), UserHomepage.class).putExtra("uid", uid));
				}
			}
		} else if (activityStr.equals("myWallet")) {
			startActivity(new Intent(getActivity(), PersonVault.class));
		} else if (activityStr.equals("demandDetail")) {
			if (!TextUtils.isEmpty(param1)) {
				startActivity(new Intent(getActivity(), DemandDetail.class).putExtra("did", Integer.parseInt(param1)));
			}
		} else if (activityStr.equals("postDemand")) {
			startActivity(new Intent(getActivity(), PostDemand.class));
		} else if (activityStr.equals("skillDetail")) {
			if (!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)) {
				int sid = Integer.parseInt(param1);
				String src = "app";
				// param2 selects the detail screen. Only the value 5 opens ComplaintDetail; every
				// other value goes to GetDetail with tp passed on.
				int tp = Integer.parseInt(param2);
				if (tp == 5) {
					startActivity(new Intent(getActivity(), ComplaintDetail.class).putExtra("sid", sid).putExtra("src", src));
				} else {
					startActivity(new Intent(getActivity(), GetDetail.class).putExtra("sid", sid).putExtra("src", src).putExtra("tp", tp));
				}
			}
		} else if (activityStr.equals("postSkill")) {
			startActivity(new Intent(getActivity(), PostMyDynamic.class).putExtra("tp", 2));
		} else if (activityStr.equals("postNewSkill")) {
			startActivity(new Intent(getActivity(), PostGetSkill.class));
		} else if (activityStr.equals("saleSkillDetail")) {
			if (!TextUtils.isEmpty(param1)) {
				startActivity(new Intent(getActivity(), SkillDetailActivity.class).putExtra("skid", Integer.parseInt(param1)));
			}
		} else if (activityStr.equals("saleSkill")) {
			startActivity(new Intent(getActivity(), SaleSkillActivity.class).putExtra("isFromNavigation", true).putExtra("isFromIndex", isIndex));
		} else if (activityStr.equals("demandList")) {
			startActivity(new Intent(getActivity(), DemandMain.class));
		} else if (activityStr.equals("skillsList")) {
			startActivity(new Intent(getActivity(), DynamicMain.class));
		} else if (activityStr.equals("newSkillsList")) {
			if (!TextUtils.isEmpty(param1)) {
				// Only tp values 1, 8 and 5 open a screen; any other number does nothing.
				int tp = Integer.parseInt(param1);
				if (tp == 1) {
					startActivity(new Intent(getActivity(), NewSkillMain.class));
				} else if (tp == 8) {
					startActivity(new Intent(getActivity(), DynamicMain.class));
				} else if (tp == 5) {
					startActivity(new Intent(getActivity(), ComplaintMain.class));
				}
			}
		} else if (activityStr.equals("recharge")) {
			if (!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)) {
				// The balance and total are passed on as the raw strings from the command, without
				// parsing.
				startActivity(new Intent(getActivity(), Recharge.class).putExtra("balance", param1).putExtra("all",
						param2));
			}
		} else if (activityStr.equals("authLevel")) {
			startActivity(new Intent(getActivity(), PersonalAuthentication.class));
		} else if (activityStr.equals("searchUser")) {
			startActivity(new Intent(getActivity(), NeighborUserMain.class));
		} else if (activityStr.equals("auditShopInfo")) {
			// Both params must be present even though only param2 picks the screen; "info" and
			// "lic" are the only values that open one.
			if (!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)) {
				if (param2.equals("info")) {
					startActivity(new Intent(getActivity(), EditShopInfoActivity.class));
				} else if (param2.equals("lic")) {
					startActivity(new Intent(getActivity(), SubmitLicenseActivity.class));
				}
			}
		} else if (activityStr.equals("groupOnList")) {
			startActivity(new Intent(getActivity(), MyGroupListActivity.class).putExtra("isFromNotify", true));
		} else if (activityStr.equals("shopGetClientModule")) {
			startActivity(new Intent(getActivity(), ShopMainActivity.class));
		} else if (activityStr.equals("demandOneList")) {
			// "demandOneList" and "getNewManInvits" open the same screen.
			startActivity(new Intent(getActivity(), DemandYiYuan.class));
		} else if (activityStr.equals("getNewManInvits")) {
			startActivity(new Intent(getActivity(), DemandYiYuan.class));
		} else if (activityStr.equals("shopGroupOnList")) {
			startActivity(new Intent(getActivity(), GroupListActivity.class));
		} else if (activityStr.equals("shopGetGroupOnList")) {
			// Uses the shopId field, not a command param.
			startActivity(new Intent(getActivity(), ShopGroupListActivity.class).putExtra("shopId", shopId));
		}

	}

	/**
	 * Splits a command of the form "name?key=value&key=value" and opens the matching screen. Keys
	 * are ignored; only the position of each pair matters. For example "skillDetail?sid=7&tp=3"
	 * gives param1 "7" and param2 "3". Both params are reset on every call, so values from an
	 * earlier command never leak into this one.
	 */
	private void analysisResult(String result, String tTitle, boolean isIndex) {
		param1 = "";
		param2 = "";
		String activityStr = "";
		// More than one "?" gives three or more parts, which leaves activityStr empty, and
		// goActivity then matches nothing. A trailing "?" alone gives one part because split drops
		// trailing empty strings.
		if (result.contains("?")) {
			String[] array = result.split("\\?");
			if (array.length == 1) {
				activityStr = array[0];
			} else if (array.length == 2) {
				activityStr = array[0];
				String temp = array[1];
				if (!TextUtils.isEmpty(temp)) {
					if (temp.contains("&")) {
						String[] tempArray = temp.split("&");
						// Three or more pairs match no case and leave both params empty, so
						// commands that need a param are skipped.
						switch (tempArray.length) {
						case 1:
							param1 = analysisParam(tempArray[0]);
							break;
						case 2:
							param2 = analysisParam(tempArray[1]);
							param1 = analysisParam(tempArray[0]);
							break;
						default:
							break;
						}
					} else {
						param1 = analysisParam(temp);
					}
				}
			}
		} else {
			activityStr = result + "";
		}
		goActivity(activityStr, tTitle, "Q", isIndex);
	}

	/**
	 * Returns the value only when the pair has exactly one "=" and a non-empty value. "uid=" and
	 * "a=b=c" both give null, which TextUtils.isEmpty treats as missing.
	 */
	private String analysisParam(String info) {
		String[] tempArray = info.split("=");
		if (tempArray != null && tempArray.length == 2) {
			return tempArray[1];
		} else {
			return null;
		}

	}

	private void findView() {
		layout_search_top = (LinearLayout) getView().findViewById(R.id.layout_search_top);
		tv_search_top = (TextView) getView().findViewById(R.id.tv_search_top);
		iv_postDynamic = (ImageView) getView().findViewById(R.id.iv_postDynamic);
		iv_cancelPost = (ImageView) getView().findViewById(R.id.iv_cancelPost);
		iv_post_dynamic = (ImageView) getView().findViewById(R.id.iv_post_dynamic);
		iv_post_works = (ImageView) getView().findViewById(R.id.iv_post_works);
		layout_post = (RelativeLayout) getView().findViewById(R.id.layout_post);
		view_empty = getView().findViewById(R.id.view_empty);

		iv_postDemand = (ImageView) getView().findViewById(R.id.iv_postDemand);
		iv_cancelPost_demand = (ImageView) getView().findViewById(R.id.iv_cancelPost_demand);
		iv_post_demand = (ImageView) getView().findViewById(R.id.iv_post_demand);
		layout_postDemand = (RelativeLayout) getView().findViewById(R.id.layout_postDemand);
		view_empty2 = getView().findViewById(R.id.view_empty2);

		// Each list needs its own footer instance, because one view cannot be attached to two
		// parents.
		progressView = layoutInflater.inflate(R.layout.list_progress, null);
		progressView2 = layoutInflater.inflate(R.layout.list_progress, null);
		progressView3 = layoutInflater.inflate(R.layout.list_progress, null);
		progressView4 = layoutInflater.inflate(R.layout.list_progress, null);

		listView_dynamic = (PullToRefreshListView) getView().findViewById(R.id.listdynamic);
		listView_neighbor = (PullToRefreshListView) getView().findViewById(R.id.listneighbor);
		listView_newperson = (PullToRefreshListView) getView().findViewById(R.id.listnewperson);
		listView_demand = (PullToRefreshListView) getView().findViewById(R.id.listdemand);

		linear_page = (LinearLayout) getView().findViewById(R.id.linear_page);

		demand_tv = (TextView) getView().findViewById(R.id.demand_tv);
		dynamic_tv = (TextView) getView().findViewById(R.id.dynamic_tv);
		neighbor_tv = (TextView) getView().findViewById(R.id.neighbor_tv);
		newperson_tv = (TextView) getView().findViewById(R.id.newperson_tv);

		demand_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickDemand();
			}
		});

		dynamic_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickDynamic();
			}
		});

		neighbor_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickNeighbor();
			}
		});
		newperson_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickNewPerson();
			}
		});

		iv_postDynamic.setOnClickListener(new MyListener());
		iv_cancelPost.setOnClickListener(new MyListener());

		iv_post_dynamic.setOnClickListener(new MyListener());
		iv_post_works.setOnClickListener(new MyListener());

		view_empty.setOnClickListener(new MyListener());

		iv_postDemand.setOnClickListener(new MyListener());
		iv_cancelPost_demand.setOnClickListener(new MyListener());

		iv_post_demand.setOnClickListener(new MyListener());
		view_empty2.setOnClickListener(new MyListener());
		// The footer is added here, before any adapter is set on this list. ListView before API 19
		// rejects addFooterView after setAdapter.
		listView_demand.addFooterView(progressView4);

		tv_search_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The hint is used only when searchTexts has exactly three entries; otherwise an
				// empty hint is sent.
				startActivity(new Intent(getActivity(), SearchSkillNewActivity.class).putExtra("hint", (searchTexts != null && searchTexts.length == 3) ? searchTexts[2] : ""));
			}
		});
		// The pager auto-advances on a background thread, first after 2 s and then every 3 s.
		// ScrollTask only posts to changeImageHandler, so the view change happens on that
		// handler's thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scrollTask = new ScrollTask();
		scheduledExecutorService.scheduleAtFixedRate(scrollTask, 2, 3, TimeUnit.SECONDS);
	}

	private String[] searchTexts;
	private ScheduledExecutorService scheduledExecutorService;
	private ScrollTask scrollTask;

	/**
	 * Demand tab, whichState 4. Unlike the other tabs, the adapter is reattached on every click,
	 * with no first-load request from here.
	 */
	private void clickDemand() {
		MobclickAgent.onEvent(getActivity(), "IndexTabDemand");
		whichState = 4;

		iv_postDynamic.setVisibility(View.GONE);
		iv_postDemand.setVisibility(View.VISIBLE);

		listView_demand.setVisibility(View.VISIBLE);
		listView_dynamic.setVisibility(View.GONE);
		listView_neighbor.setVisibility(View.GONE);
		listView_newperson.setVisibility(View.GONE);

		demand_tv.setTextColor(getResources().getColor(R.color.color_main));
		demand_tv.setBackgroundResource(R.drawable.bg_home_line_red);

		dynamic_tv.setTextColor(getResources().getColor(R.color.gray9));
		dynamic_tv.setBackgroundColor(getResources().getColor(R.color.transparent));

		neighbor_tv.setTextColor(getResources().getColor(R.color.gray9));
		neighbor_tv.setBackgroundColor(getResources().getColor(R.color.transparent));

		newperson_tv.setTextColor(getResources().getColor(R.color.gray9));
		newperson_tv.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		listView_demand.setAdapter(adapter_demand);
		// The restored position is never below 3. A saved position of 0 opens at item 3, while 7
		// stays at 7.
		listView_demand.setSelection(firstVisibleItemDemand < 3 ? 3 : firstVisibleItemDemand);
		// Views of the hidden lists are reclaimed and their Glide loads cleared before the
		// adapters are dropped. This ensures no pending image load lands in a detached row. Only
		// the visible tab keeps an adapter.
		List<View> views1 = new ArrayList<View>();
		listView_neighbor.reclaimViews(views1);
		for (int i = 0; i < views1.size(); i++) {
			// Requests were started with the application context, so they are cleared through the
			// same context.
			Glide.with(getActivity().getApplicationContext()).clear(views1.get(i));
		}
		listView_neighbor.setAdapter(null);
		List<View> views2 = new ArrayList<View>();
		listView_newperson.reclaimViews(views2);
		for (int i = 0; i < views2.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views2.get(i));
		}
		listView_newperson.setAdapter(null);
		List<View> views3 = new ArrayList<View>();
		listView_dynamic.reclaimViews(views3);
		for (int i = 0; i < views3.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views3.get(i));
		}
		listView_dynamic.setAdapter(null);
	}

	/**
	 * Dynamic tab, whichState 1.
	 */
	private void clickDynamic() {
		MobclickAgent.onEvent(getActivity(), "IndexTabDynamic");
		whichState = 1;
		iv_postDynamic.setVisibility(View.VISIBLE);
		iv_postDemand.setVisibility(View.GONE);

		listView_demand.setVisibility(View.GONE);
		listView_dynamic.setVisibility(View.VISIBLE);
		listView_neighbor.setVisibility(View.GONE);
		listView_newperson.setVisibility(View.GONE);

		// The first click requests page 0 and leaves attaching the adapter to that request. Later
		// clicks reuse the cached adapter and restore the saved scroll position.
		if (!isClickedDynaic) {

			first_from_list = false;
			linear_page.setVisibility(View.VISIBLE);
			layout_search_top.setVisibility(View.VISIBLE);
			isClickedDynaic = true;
			requestDynamicData(0, 0, true);
		} else {
			listView_dynamic.setAdapter(adapter_dynamic);
			listView_dynamic.setSelection(firstVisibleItemDynamic);
		}

		demand_tv.setTextColor(getResources().getColor(R.color.gray9));
		demand_tv.setBackgroundColor(getResources().getColor(R.color.transparent));

		dynamic_tv.setTextColor(getResources().getColor(R.color.color_main));
		dynamic_tv.setBackgroundResource(R.drawable.bg_home_line_red);

		neighbor_tv.setTextColor(getResources().getColor(R.color.gray9));
		neighbor_tv.setBackgroundColor(getResources().getColor(R.color.transparent));

		newperson_tv.setTextColor(getResources().getColor(R.color.gray9));
		newperson_tv.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		List<View> views1 = new ArrayList<View>();
		listView_neighbor.reclaimViews(views1);
		for (int i = 0; i < views1.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views1.get(i));
		}
		listView_neighbor.setAdapter(null);
		List<View> views2 = new ArrayList<View>();
		listView_newperson.reclaimViews(views2);
		for (int i = 0; i < views2.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views2.get(i));
		}
		listView_newperson.setAdapter(null);
		List<View> views3 = new ArrayList<View>();
		listView_demand.reclaimViews(views3);
		for (int i = 0; i < views3.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views3.get(i));
		}
		listView_demand.setAdapter(null);
	}

	/**
	 * Neighbor tab, whichState 2. Both post buttons are hidden on this tab. Two analytics events
	 * are logged per click.
	 */
	private void clickNeighbor() {
		MobclickAgent.onEvent(getActivity(), "IndexTabNear");
		MobclickAgent.onEvent(getActivity(), "NeighborList");
		whichState = 2;
		iv_postDynamic.setVisibility(View.GONE);
		iv_postDemand.setVisibility(View.GONE);

		listView_demand.setVisibility(View.GONE);
		listView_dynamic.setVisibility(View.GONE);
		listView_neighbor.setVisibility(View.VISIBLE);
		listView_newperson.setVisibility(View.GONE);

		// Same first-load and reuse rule as the dynamic tab, with the neighbor flag, adapter and
		// position.
		if (!isClickedNeighbor) {
			first_from_list = false;
			linear_page.setVisibility(View.VISIBLE);
			layout_search_top.setVisibility(View.VISIBLE);
			isClickedNeighbor = true;
			requestNeighborData(0, true);
		} else {
			listView_neighbor.setAdapter(adapter_neighbor);
			listView_neighbor.setSelection(firstVisibleItemNeighbor);
		}

		demand_tv.setTextColor(getResources().getColor(R.color.gray9));
		demand_tv.setBackgroundColor(getResources().getColor(R.color.transparent));

		neighbor_tv.setTextColor(getResources().getColor(R.color.color_main));
		neighbor_tv.setBackgroundResource(R.drawable.bg_home_line_red);

		dynamic_tv.setTextColor(getResources().getColor(R.color.gray9));
		dynamic_tv.setBackgroundColor(getResources().getColor(R.color.transparent));

		newperson_tv.setTextColor(getResources().getColor(R.color.gray9));
		newperson_tv.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		List<View> views1 = new ArrayList<View>();
		listView_dynamic.reclaimViews(views1);
		for (int i = 0; i < views1.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views1.get(i));
		}
		listView_dynamic.setAdapter(null);
		List<View> views2 = new ArrayList<View>();
		listView_newperson.reclaimViews(views2);
		for (int i = 0; i < views2.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views2.get(i));
		}
		listView_newperson.setAdapter(null);
		List<View> views3 = new ArrayList<View>();
		listView_demand.reclaimViews(views3);
		for (int i = 0; i < views3.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views3.get(i));
		}
		listView_demand.setAdapter(null);
	}

	/** Advances the recommendation pager position while auto-scrolling is running. */
	private class ScrollTask implements Runnable {

		/**
		 * Does nothing while running is false, so auto-scroll pauses without cancelling the
		 * schedule.
		 */
		public void run() {
			if (running) {
				if (recommendViews != null && recommendViews.size() > 0) {
					// The pager wraps around; with 4 views, item 3 advances to 0. With no views
					// the index is left alone, but the handler is still notified.
					currentItem = (currentItem + 1) % recommendViews.size();
				}
				changeImageHandler.obtainMessage().sendToTarget();
			}
		}
	}

}
