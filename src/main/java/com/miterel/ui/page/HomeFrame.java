/*
 * Builds a four-tab home screen (demands, dynamics, neighbours, new users) inside one layout. Each
 * tab is a pull-to-refresh list whose first adapter row repeats the tab bar, with header views
 * built from server-supplied page modules placed above it. Data arrives through
 * HomePageFrameNetWorkTask, an AsyncTask whose integer tag picks the API call in doInBackground
 * and the list to update in onPostExecute. Scroll listeners load further pages of pageSize rows,
 * and refresh listeners reset the page counters and set a flag so the next non-empty response
 * replaces the rows. Taps on module items, banners and incoming handler messages go through
 * clickDynamicItem and analysisResult, which turn a route string into a screen launch.
 */
package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYViewPager;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.mode.KYUserInfo;
import com.miterel.service.MessageHandler;
import com.miterel.ui.MyWebView;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import com.bumptech.glide.Glide;
import com.miterel.ui.activities.ModelElectionMain;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.complaint.ComplaintMain;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.ui.from.menu.DemandMain;
import com.miterel.ui.from.menu.DynamicMain;
import com.miterel.ui.from.menu.NeighborUserMain;
import com.miterel.ui.from.menu.NewSkillMain;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.from.menu.TagModel;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.get.PostGetSkill;
import com.miterel.ui.issue.DemandYiYuan;
import com.miterel.ui.issue.PostDemand;
import com.miterel.ui.personal.PersonalAuthentication;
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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import com.miterel.base.KYLogUtil;
import com.miterel.mode.KYGet;
import com.miterel.util.MyBDLoaction;
import java.util.Iterator;
import java.util.Map;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import com.miterel.define.widget.KYGridView;
import com.miterel.ui.issue.TipShareDemandActivity;
import java.util.HashMap;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.ui.personal.VideoPlayer;
import android.os.AsyncTask;
import com.miterel.http.KYAPIDataMode;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import com.miterel.mode.ServerVersion;
import com.miterel.define.widget.BasicListView;
import java.lang.ref.SoftReference;

/**
 * whichState records the visible tab for setViewVisible: 4 is demand (the default), 1 dynamic, 2
 * neighbour and 3 new user. The click* tab methods give only the visible list an adapter and
 * detach the other three.
 */
@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	/**
	 * Message what for the static handler. msg.obj must be a Bundle whose "result" string is a
	 * route such as "demandDetail?did=5" and whose "tTitle" is passed on as the title. The route
	 * is dispatched with isIndex false.
	 */
	public static final int WHAT_TARGET = 100;
	/** 检查版本（tag 72）时报给服务器的应用名 */
	public static final String APP_NAME = "kuaiyue";

	private LinearLayout layout_search_top;
	private TextView tv_search_top;
	private RelativeLayout layout_post;
	private RelativeLayout layout_postDemand;

	/**
	 * Target, title and list flag of the last tapped module item, stored by clickDynamicItem.
	 * gotoWebView reads all three, so a later what_gotoWebView message opens whichever item was
	 * tapped most recently.
	 */
	private String target;
	private String tTitle;
	private int isList;

	/**
	 * Per-list paging flags. IsRefresh true makes the next non-empty response call the matching
	 * pushAdapter* to empty the adapter before adding rows. IsLoading true stops the scroll
	 * listener from asking for another page; it stays true after an empty or failed response until
	 * a refresh resets it.
	 */
	private boolean dynamicIsRefresh;
	private boolean dynamicIsLoading;
	private boolean neighborIsRefresh;
	private boolean neighborIsLoading;
	private boolean newpersonIsRefresh;
	private boolean newpersonIsLoading;
	private boolean demandIsRefresh;
	private boolean demandIsLoading;

	// 筛选条件变量
	private String sex = "";
	/**
	 * sex, spaceTime and onlineTime are reloaded from preferences in onActivityCreated. The price,
	 * auth and reputation bounds and the skills list keep these initial values and are sent with
	 * every neighbour and new-user request.
	 */
	private String spaceTime = "";
	private String onlineTime = "";
	private int priceMin = 0;
	private int priceMax = 0;
	private int auth = 0;
	private int reputationMin = 0;
	private int reputationMax = 0;
	private List<String> skills = new ArrayList<String>();

	private PullToRefreshListView listView_demand;
	private PullToRefreshListView listView_dynamic;
	private PullToRefreshListView listView_neighbor;
	private PullToRefreshListView listView_newperson;

	private TextView demand_tv;
	private TextView dynamic_tv;
	private TextView neighbor_tv;
	private TextView newperson_tv;

	private DemandAdapter adapter_demand;
	private DynamicAdapter adapter_dynamic;
	private NeighborUserAdapterNew adapter_neighbor;
	private NewPersonAdapterNew adapter_newperson;

	private KYPreferences pref;
	private LayoutInflater layoutInflater;
	private MessageHandler messageHandler;

	private TextView moreText;
	private TextView moreText2;
	private TextView moreText3;
	private TextView moreText4;
	private LinearLayout moreLoadingLayout;
	private LinearLayout moreLoadingLayout2;
	private LinearLayout moreLoadingLayout3;
	private LinearLayout moreLoadingLayout4;
	private LinearLayout moreButtonLayout;
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreButtonLayout3;
	private LinearLayout moreButtonLayout4;

	private final String SPLIT1 = "?";
	private final String SPLIT2 = "&";
	private final String SPLIT3 = "=";
	/**
	 * Sent as the "islist" extra when a web-view item needs the login screen first.
	 */
	private final String ISLIST = "Q";

	/**
	 * Zero-based page index per list. A scroll-triggered load increments it and requests skip =
	 * page * pageSize, so page 2 with pageSize 10 asks for rows from offset 20. Each refresh
	 * method sets it back to 0.
	 */
	private int demandPageNumber;
	private int dynamicPageNumber;
	private int neighborPageNumber;
	private int newpersonPageNumber;
	public final int demand_int = 0;
	public final int dynamic_int = 0;
	public final int neighbor_int = 1;
	public final int newperson_int = 2;
	private String param1;
	private String param2;
	/**
	 * Id passed to Activity.showDialog and removeDialog for the loading dialog.
	 */
	private final int DIALOG_PROGRESS_ID = 1000;
	/**
	 * what of the message that carries a ServerVersion to messageHandler after the version check.
	 * It has the same value as the dialog id but goes to a different handler.
	 */
	private final int UPDATE_VERSION = 1000;
	/**
	 * Used both as a message what on the static handler and as the "button" extra when a web item
	 * first needs login.
	 */
	private final int what_gotoWebView = 101;
	/**
	 * Rows per request. It is also the multiplier that turns page numbers into skip offsets.
	 */
	private int pageSize = 10;

	/**
	 * A tab's first selection sets its flag and fetches page 0. Later selections only reattach the
	 * kept adapter and restore the saved scroll position.
	 */
	private boolean isClickedDynaic = false;
	private boolean isClickedNeighbor = false;
	private boolean isClickedNewperson = false;

	private KYUserInfo personerInfo;
	/**
	 * Select the sub-tab shown by each ranking block in HeadViewTop. personIsInvited picks
	 * personItems1 over personItems2, and personIsBestSkill picks personItems3 over personItems4;
	 * both blocks start on their first sub-tab.
	 */
	private boolean personIsInvited = true;
	private boolean personIsBestSkill = true;

	/**
	 * Pages of the auto-scrolling banner, replaced each time a HeadViewTop builds its banner.
	 * ScrollTask and changeImageHandler read its size to wrap the index and to skip work when it
	 * is empty.
	 */
	private ArrayList<View> recommendViews;

	private LinearLayout linear_page;
	private View view_empty;
	private View view_empty2;
	private KYViewPager viewpage_recommend;
	private ImageView iv_post_dynamic;
	private ImageView iv_post_demand;
	private ImageView iv_post_works;
	private ImageView iv_postDynamic;
	private ImageView iv_postDemand;
	private ImageView iv_cancelPost;
	private ImageView iv_cancelPost_demand;

	/**
	 * Person lists taken from the modules whose uiDef is "invitUser", "rankingEarns", "bestJob"
	 * and "newX", in that order. Each block shows the first three items of its active list.
	 */
	private List<KYHpModuleItem> personItems1;
	private List<KYHpModuleItem> personItems2;
	private List<KYHpModuleItem> personItems3;
	private List<KYHpModuleItem> personItems4;
	/**
	 * Page modules from the tag 252 response. The list starts empty, and both header views read it
	 * in their constructors, so headers are only built after the response has been stored here.
	 */
	private List<KYHpModule> kyHpModules = new ArrayList<KYHpModule>();
	private Dialog progressDialog;
	/**
	 * Optional callback run when the user cancels the loading dialog; set through
	 * setOnCancelListener.
	 */
	private ICancelProgressDialogListener cancelListener;
	private View progressView;
	private View progressView2;
	private View progressView3;
	private View progressView4;
	/**
	 * Request codes for startActivityForResult (100 here, 101 for detail, 102 for demand).
	 * onActivityResult tells the post-dynamic, detail and post-demand screens apart by these
	 * values, so they must stay distinct.
	 */
	private final int requestCode_post = 100;
	private final int requestCode_post_demand = 102;

	/**
	 * Starts at 4 because the demand list is the one shown and filled first.
	 */
	private int whichState = 4;
	private boolean first_from_list = false;

	/**
	 * Last first-visible position of each list, saved by onScroll and restored with setSelection
	 * when the tab is reselected. The start value 3 matches the setSelection(3) used when a list
	 * is first filled.
	 */
	private int firstVisibleItemDynamic = 3;
	private int firstVisibleItemNeighbor = 3;
	private int firstVisibleItemNewperson = 3;
	private int firstVisibleItemDemand = 3;
	/**
	 * Shared by all four scroll listeners: the first visible position plus the visible count. It
	 * equals the list's getCount when the last row is on screen. For example, first 8 and 4
	 * visible in a 12-row list gives 12, so the next page is requested once scrolling stops.
	 */
	private int lastItemCount;
	/**
	 * Index into adapter_dynamic.kyGets of the dynamic whose like, comment, share or body was last
	 * tapped (row position minus the tab row). onActivityResult and the tag 146 result update the
	 * item at this index.
	 */
	private int pos;

	/**
	 * Static so code without a reference to this fragment can post to it. onActivityCreated
	 * assigns a new Handler on each call, so messages reach only the most recently created
	 * fragment.
	 */
	public static Handler handler;
	public static final int requestCode_getDetail = 101;
	private int currentItem = 0;// 当前图片的索引号
	/**
	 * Runs ScrollTask on its own thread. It is created in findView and shut down in onDestroyView.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ScrollTask scrollTask;
	/**
	 * Set by onVisibilityChangedToUser. While it is false, ScrollTask returns without moving the
	 * banner.
	 */
	private boolean running = true;
	/**
	 * Hints from the "holder" module. Index 0 is the header search box hint and 1 the top bar
	 * hint; index 2 is passed to the search screen only when exactly three entries exist.
	 */
	private String[] searchTexts = null;
	/**
	 * ScrollTask runs on the executor thread and must not touch views, so it posts an empty
	 * message here. This handler is bound to the looper of the thread that created the fragment,
	 * and it moves the pager to currentItem.
	 */
	private Handler changeImageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// An empty banner list has no page to select.
			if (recommendViews != null && recommendViews.size() > 0) {
				viewpage_recommend.setCurrentItem(currentItem);
			}
		}
	};

	/**
	 * Four identical single-method interfaces, one per footer, so each footer helper takes its own
	 * listener type. The instances below do nothing when tapped; more rows are loaded by the
	 * scroll listeners instead.
	 */
	public interface BtnMoreOnClickListener {
		public void onClick(View view);
	}

	BtnMoreOnClickListener dynamic_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	public interface BtnMoreOnClickListener2 {
		public void onClick(View view);
	}

	BtnMoreOnClickListener2 neighbor_btnMoreOnClickListener = new BtnMoreOnClickListener2() {

		@Override
		public void onClick(View v) {

		}
	};

	public interface BtnMoreOnClickListener3 {
		public void onClick(View view);
	}

	BtnMoreOnClickListener3 newperson_btnMoreOnClickListener = new BtnMoreOnClickListener3() {

		@Override
		public void onClick(View v) {

		}
	};

	public interface BtnMoreOnClickListener4 {
		public void onClick(View view);
	}

	BtnMoreOnClickListener4 demand_btnMoreOnClickListener = new BtnMoreOnClickListener4() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Callback run by the progress dialog's cancel listener.
	 */
	public interface ICancelProgressDialogListener {
		public void OnCancelListener();
	}

	/**
	 * Keeps an inflater from the activity when attached, otherwise the one passed in; findView and
	 * the footer views use this field. The layout is inflated without attaching it to container,
	 * as onCreateView requires.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getActivity() != null) {
			layoutInflater = LayoutInflater.from(getActivity());
		} else {
			layoutInflater = inflater;
		}
		return inflater.inflate(R.layout.homepage, container, false);
	}

	/**
	 * Order matters here. Preferences load before the filter values, findView binds the lists
	 * before listeners are attached, the module request (tag 252) starts before the version check
	 * (tag 72), and the static handler is assigned last.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pref = KYPreferences.getInstance(getActivity());

		sex = pref.getSearch_Sex();
		spaceTime = pref.getSearch_SpaceTime();
		onlineTime = pref.getSearch_OnlineTime();

		// Binds views, inflates the four footers and starts the banner scheduler.
		findView();

		listView_demand.setHeaderDividersEnabled(false);

		listView_demand
				.setOnItemClickListener(new MyItemClickListener_demnad());
		listView_dynamic
				.setOnItemClickListener(new MyItemClickListener_dynanic());
		listView_neighbor
				.setOnItemClickListener(new MyItemClickListener_neighbor());
		listView_newperson
				.setOnItemClickListener(new MyItemClickListener_newperson());

		// Each list gets its own refresh, click and scroll listener. The scroll listeners also
		// drive paging and the header changes in setViewVisible.
		listView_demand.setOnRefreshListener(getActivity(),
				new MyRefreshListener_demand());
		listView_dynamic.setOnRefreshListener(getActivity(),
				new MyRefreshListener_dynamic());
		listView_neighbor.setOnRefreshListener(getActivity(),
				new MyRefreshListener_neighbor());
		listView_newperson.setOnRefreshListener(getActivity(),
				new MyRefreshListener_newperson());

		listView_demand.setOnScrollListener(new MyScrollListener_demand());
		listView_dynamic.setOnScrollListener(new MyScrollListener_dynamic());
		listView_neighbor.setOnScrollListener(new MyScrollListener_neighbor());
		listView_newperson
				.setOnScrollListener(new MyScrollListener_newperson());

		// Its result builds the header views and fills the demand list.
		requestData_getClientModule();

		// Receives the ServerVersion message posted after the tag 72 response.
		messageHandler = new MessageHandler(getActivity(), 0);

		// Tag 72 arguments after the context and the tag are user id, local version code, APP_NAME
		// and kyHandler, matching the casts in doInBackground.
		new HomePageFrameNetWorkTask().execute(getActivity(), 72,
				pref.getUserUid(), pref.getLocalVersion(), APP_NAME, kyHandler);

		// 接收外部发来的消息：解析跳转结果、打开网页或点击动态项
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A route from elsewhere is parsed with isIndex false, so a "saleSkill" route
				// opens without the from-index flag.
				if (msg.what == WHAT_TARGET) {
					Bundle bundle = (Bundle) msg.obj;
					String result = bundle.getString("result");
					String tTitle = bundle.getString("tTitle");
					analysisResult(result, tTitle, false);
				} else if (msg.what == what_gotoWebView) {
					gotoWebView();
				} else if (msg.what == 102) {
					KYHpModuleItem kyHpModuleItem = (KYHpModuleItem) msg.obj;
					if (kyHpModuleItem != null) {
						shopId = kyHpModuleItem.getShopId();
						clickDynamicItem(kyHpModuleItem);
					}
				}
			}
		};
	}

	/**
	 * Passed into the API calls as their callback. what 6 shows the loading dialog, 5 hides it,
	 * and 10 shows the "errorMessage" string from the message data as a toast; other codes are
	 * ignored.
	 */
	protected Handler kyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle bundle = msg.getData();

			switch (what) {

			case 6:// 显示进度

				// getActivity() returns null once the fragment is detached. The
				// NullPointerException is caught, so a late message does nothing.
				try {
					getActivity().showDialog(DIALOG_PROGRESS_ID);
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 5:// 隐藏进度
				dismissProgressDialog();

				break;
			case 10:// 提示错误信息
				// Only a non-empty error message is shown.
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");
					if (!TextUtils.isEmpty(errMessage)) {
						KYUtils.showToast(getActivity(), errMessage);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Inflates with no parent, so the root's XML layout params are not applied.
	 */
	private LinearLayout getLinearLayout(int res) {
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(res, null);
		return layout;
	}

	/**
	 * MATCH_PARENT params that getButtonView then overwrites with a fixed dot size.
	 */
	private LinearLayout.LayoutParams getLinearLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		return lp;
	}

	/**
	 * Dispatches a module item by tType. TTYPE_APP targets need exactly one "//": for
	 * "abc//demandDetail?did=5" the part after it, "demandDetail?did=5", goes to analysisResult.
	 * Web targets open MyWebView through gotoWebView, and system-web targets go to the platform's
	 * ACTION_VIEW handler. Anonymous items, or a user with getAntoLogin set, skip the login
	 * screen.
	 */
	private void clickDynamicItem(KYHpModuleItem kyHpModuleItem) {
		if (kyHpModuleItem != null) {
			int tType = kyHpModuleItem.gettType();
			// Stored in fields before the switch so that gotoWebView, and any later
			// what_gotoWebView message, use this item.
			target = kyHpModuleItem.getTarget();
			tTitle = kyHpModuleItem.gettTitle();
			isList = kyHpModuleItem.getIsList();

			switch (tType) {
			case KYHpModuleItem.TTYPE_APP:
				if (target == null || !target.contains("//")) {
					break;
				}
				// A target with two or more "//" splits into more than two parts and is dropped by
				// the next check.
				String[] array = target.split("//");

				if (array == null || array.length != 2) {
					break;
				}

				if (kyHpModuleItem.isAnon() || pref.getAntoLogin()) {
					analysisResult(array[1], tTitle, true);
				} else {
					Intent loginIntent = new Intent(getActivity(), KYLogin.class);
					startActivity(loginIntent);
				}
				break;
			case KYHpModuleItem.TTYPE_WEBWIEW:
				if (kyHpModuleItem.isAnon()) {
					gotoWebView();
					break;
				}

				if (pref.getAntoLogin()) {
					gotoWebView();
				} else {
					// 去登录界面
					Intent loginIntent = new Intent(getActivity(), KYLogin.class);
					// The login screen receives what_gotoWebView and ISLIST as extras.
					loginIntent.putExtra("button", what_gotoWebView);
					loginIntent.putExtra("islist", ISLIST);
					startActivity(loginIntent);
				}
				break;
			case KYHpModuleItem.TTYPE_SYSWEB:
				// The raw target is parsed as a URI and handed to whichever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(kyHpModuleItem.getTarget());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Page name used by the onPageStart and onPageEnd analytics calls.
	 */
	private String pageName = getClass().getSimpleName();

	/**
	 * Shop id from the last what 102 message. It is sent with the "shopGetGroupOnList" route.
	 */
	private int shopId = 0;

	/**
	 * Reads the target, tTitle and isList fields rather than arguments, so it must run after
	 * clickDynamicItem has set them.
	 */
	private void gotoWebView() {
		Intent intent_web = new Intent(getActivity(), MyWebView.class);
		intent_web.putExtra("url", target);
		intent_web.putExtra("title", tTitle);
		intent_web.putExtra("isList", isList);
		startActivity(intent_web);
	}

	/**
	 * Each refresh listener restarts page 0 of its list through the matching refresh* method.
	 */
	private class MyRefreshListener_demand implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshDemandList();
		}
	}

	private class MyRefreshListener_dynamic implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshDynamicList();
		}
	}

	private class MyRefreshListener_neighbor implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshNeighborList();
		}
	}

	private class MyRefreshListener_newperson implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshNewPsersonList();
		}
	}

	/**
	 * The adapters' getItem(i) returns list.get(i), while row i shows list.get(i - 1) under the
	 * tab row, so looking up position - 1 gives the tapped row's record. Positions below 2 are
	 * skipped.
	 */
	private class MyItemClickListener_demnad implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			if (position >= 2) {
				KYDemand kyDemand = (KYDemand) a.getItemAtPosition(position - 1);
				if (kyDemand != null) {
					Intent intent = new Intent(getActivity(),
							DemandDetail.class);
					intent.putExtra("kyDemand", kyDemand);
					intent.putExtra("did", kyDemand.getDid());
					intent.putExtra("dist", kyDemand.getDist());

					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Left empty because DynamicAdapter.isEnabled returns false for every row; each row's own
	 * views handle taps.
	 */
	private class MyItemClickListener_dynanic implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		}
	}

	/**
	 * Uses the same position - 1 lookup as the demand list. The user's own row opens
	 * PersonalHomepage, and any other row opens UserHomepage with the record, uid, distance and
	 * isneighbor. A null record leaves uid 0 and distance 0.0.
	 */
	private class MyItemClickListener_newperson implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			KYUserInfo kyUserInfo = null;
			if (position >= 2) {
				kyUserInfo = (KYUserInfo) a.getItemAtPosition(position - 1);
				int uid = 0;
				double distance = 0.0;
				if (kyUserInfo != null) {
					uid = kyUserInfo.getUid();
					distance = kyUserInfo.getDist();
				}
				if (uid == pref.getUserUid()) {
					startActivity(new Intent(getActivity(),
							PersonalHomepage.class));
				} else {
					startActivity(new Intent(getActivity(),
							UserHomepage.class).putExtra("user", kyUserInfo)
							.putExtra("uid", uid)
							.putExtra("distance", distance)
							.putExtra("isneighbor", true));
				}
			}
		}
	}

	/** 切换推荐图片的定时任务 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Fires every three seconds after a two-second delay. With four banner pages,
			// currentItem 3 becomes (3 + 1) % 4 = 0 and wraps to the first page. The view change
			// itself is posted to changeImageHandler.
			if (running == true) {
				if (recommendViews != null && recommendViews.size() > 0) {
					currentItem = (currentItem + 1) % recommendViews.size();
				}
				changeImageHandler.obtainMessage().sendToTarget();
			} else {
				return;
			}
		}
	}


	/**
	 * Maps a route name to a screen, reading param1 and param2 as analysisResult left them. Routes
	 * that need a parameter do nothing when it is empty or null. Numeric parameters go through
	 * Integer.parseInt, which throws NumberFormatException for anything but an integer. Unknown
	 * names open nothing.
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
				// The current user's own id opens the own-profile screen instead of UserHomepage.
				int uid = Integer.parseInt(param1);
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
				int tp = Integer.parseInt(param2);
				// param2 is the dynamic type: 5 opens ComplaintDetail, and any other value opens
				// GetDetail with it as "tp". For example, "skillDetail?sid=12&tp=5" gives sid 12
				// and opens ComplaintDetail.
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
				// Types 1, 8 and 5 each pick a list screen; other values open nothing.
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
				startActivity(new Intent(getActivity(), Recharge.class).putExtra("balance", param1).putExtra("all",
						param2));
			}
		} else if (activityStr.equals("authLevel")) {
			startActivity(new Intent(getActivity(), PersonalAuthentication.class));
		} else if (activityStr.equals("searchUser")) {
			startActivity(new Intent(getActivity(), NeighborUserMain.class));
		} else if (activityStr.equals("auditShopInfo")) {
			if (!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)) {
				// param2 "info" opens shop info editing and "lic" the license upload; anything
				// else opens nothing. param1 must still be non-empty for either branch.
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
			startActivity(new Intent(getActivity(), DemandYiYuan.class));
		} else if (activityStr.equals("getNewManInvits")) {
			startActivity(new Intent(getActivity(), DemandYiYuan.class));
		} else if (activityStr.equals("shopGroupOnList")) {
			startActivity(new Intent(getActivity(), GroupListActivity.class));
		} else if (activityStr.equals("shopGetGroupOnList")) {
			// shopId comes from the what 102 message handled in onActivityCreated.
			startActivity(new Intent(getActivity(), ShopGroupListActivity.class).putExtra("shopId", shopId));
		}

	}

	/**
	 * Splits a route "name?k1=v1&k2=v2" into activityStr and up to two values.
	 * "skillDetail?sid=12&tp=5" gives "skillDetail", param1 "12" and param2 "5"; with no "?" the
	 * whole string is the name. Three or more "&" parts leave both params empty, and two "?" give
	 * three parts, so activityStr stays empty and no route matches. Both params are cleared first
	 * so an earlier call's values never carry over.
	 */
	private void analysisResult(String result, String tTitle, boolean isIndex) {
		param1 = "";
		param2 = "";
		String activityStr = "";
		if (result.contains("?")) {
			// split takes a regex, so "?" must be escaped.
			String[] array = result.split("\\?");
			if (array.length == 1) {
				activityStr = array[0];
			} else if (array.length == 2) {
				activityStr = array[0];
				String temp = array[1];
				if (!TextUtils.isEmpty(temp)) {
					if (temp.contains("&")) {
						// A trailing "&", as in "did=5&", splits into one part, because split
						// drops trailing empty strings; case 1 handles it.
						String[] tempArray = temp.split("&");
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
	 * Returns the text after a single "=": "sid=12" gives "12". "sid", "sid=" and "a=b=c" give
	 * null, which goActivity treats like an empty parameter.
	 */
	private String analysisParam(String info) {
		String[] tempArray = info.split("=");
		if (tempArray != null && tempArray.length == 2) {
			return tempArray[1];
		} else {
			return null;
		}

	}

	/**
	 * Binds the layout's views, wires the tab labels and post buttons, and inflates one
	 * list_progress footer per list. Only the demand list gets its footer here; the other three
	 * get theirs when their first page arrives in onPostExecute. The method ends by scheduling
	 * ScrollTask.
	 */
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

		// Four separate footers, because a view can belong to only one list. The numbered footer
		// helpers look up their widgets inside these.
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
		// Added before any adapter is set on the demand list, since ListView on older platform
		// versions only accepts footers added before setAdapter.
		listView_demand.addFooterView(progressView4);

		tv_search_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// searchTexts[2] is used as the hint only when the holder module supplied exactly
				// three texts.
				startActivity(new Intent(getActivity(), SearchSkillNewActivity.class).putExtra("hint", (searchTexts != null && searchTexts.length == 3) ? searchTexts[2] : ""));
			}
		});
		// ScrollTask first runs after 2 s and then every 3 s until onDestroyView shuts the
		// executor down.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scrollTask = new ScrollTask();
		scheduledExecutorService.scheduleAtFixedRate(scrollTask, 2, 3, TimeUnit.SECONDS);
	}

	/**
	 * Shows the demand list, reattaches its adapter and jumps to the saved position. The other
	 * three lists give up their rows: reclaimViews collects their views, Glide clears those views'
	 * image loads, and setAdapter(null) detaches the adapter so hidden lists hold no rows. The
	 * adapters stay in fields for the next switch.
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
		// A saved position below 3 is raised to 3.
		listView_demand.setSelection(firstVisibleItemDemand < 3 ? 3 : firstVisibleItemDemand);
		List<View> views1 = new ArrayList<View>();
		// reclaimViews gathers the list's active and scrap views into views1 so that each can be
		// cleared.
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
		listView_dynamic.reclaimViews(views3);
		for (int i = 0; i < views3.size(); i++) {
			Glide.with(getActivity().getApplicationContext()).clear(views3.get(i));
		}
		listView_dynamic.setAdapter(null);
	}

	/**
	 * whichState becomes 1. The first selection fetches page 0 and lets onPostExecute create the
	 * adapter; later selections reattach adapter_dynamic and restore firstVisibleItemDynamic.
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
	 * Same switching pattern as clickDynamic, with whichState 2 and both post buttons hidden. Two
	 * analytics events are recorded.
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

	/**
	 * 新人点击刷新
	 */
	private void clickNewPerson() {
		MobclickAgent.onEvent(getActivity(), "IndexTabNew");
		// whichState becomes 3. The first selection fetches page 0; later ones reattach
		// adapter_newperson and restore its saved position.
		whichState = 3;
		iv_postDynamic.setVisibility(View.GONE);
		iv_postDemand.setVisibility(View.GONE);

		listView_demand.setVisibility(View.GONE);
		listView_dynamic.setVisibility(View.GONE);
		listView_neighbor.setVisibility(View.GONE);
		listView_newperson.setVisibility(View.VISIBLE);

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
		// Only a user-visible fragment reports. Together with setUserVisibleHint this covers both
		// lifecycle changes and pager-driven visibility changes.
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

	/**
	 * Stops further banner ticks and drops any queued page changes before the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		changeImageHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Called when the hosting pager changes pages. It only reports while resumed, because onResume
	 * and onPause cover the other cases.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}

	/**
	 * Starts or pauses banner scrolling through the running flag and pairs the onPageStart and
	 * onPageEnd analytics calls.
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
		// Tag 252 with uid, appid "index", latitude and longitude strings, and isRead true.
		// onPostExecute builds the headers from the result.
		homePageFrameNetWorkTask.execute(getActivity(), 252, pref.getUserUid(), "index", pref.getLatitude(),
				pref.getLongitude(), true);
	}

	protected void setOnCancelListener(ICancelProgressDialogListener listener) {
		this.cancelListener = listener;
	}

	// 取消加载数据dialog
	protected void dismissProgressDialog() {
		// Dismisses the dialog and removes it so the next showDialog builds a fresh one.
		// Exceptions, including a null activity after detach, are only printed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			try {
				getActivity().removeDialog(DIALOG_PROGRESS_ID);
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the loading dialog for DIALOG_PROGRESS_ID, first dismissing and removing any earlier
	 * one. The dialog starts non-cancelable. The key listener makes it cancelable on any key and
	 * returns false so the key is still processed, which lets the back key cancel it. Cancelling
	 * calls cancelListener when one is set.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PROGRESS_ID: {
			if (progressDialog != null) {
				progressDialog.dismiss();
				try {
					getActivity().removeDialog(DIALOG_PROGRESS_ID);
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.str_loading), true, true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelListener != null) {
						cancelListener.OnCancelListener();
					}
					HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
					homePageFrameNetWorkTask.cancelTask();
				}
			});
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
		return progressDialog;
	}

	/**
	 * visibleItem is a list's first visible position. 0 or 1 hides the top search bar. 2 hides
	 * linear_page and the tab's post button and shows the top search bar. 3 or more shows
	 * linear_page and, on the dynamic or demand tab, the post button unless its post prompt is
	 * open. The neighbour and new-user tabs have no post button.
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

		// The stored coordinates are parsed as doubles, so an empty or non-numeric preference
		// throws NumberFormatException.
		double lat = Double.parseDouble(pref.getLatitude());
		double lon = Double.parseDouble(pref.getLongitude());
		HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
		// Tag 97 arguments: uid, isOwn false, sid 0, skip, pageSize, latitude, longitude, order
		// false, status "lastPost" and kyHandler.
		homePageFrameNetWorkTask.execute(getActivity(), 97,
				pref.getUserUid(), false, 0, skip, pageSize, lat, lon, false, "lastPost", kyHandler);
	}

	/**
	 * Restarts location, resets paging and marks the list as refreshing, so the first non-empty
	 * response replaces the rows instead of appending to them.
	 */
	private void refreshDemandList() {
		MyBDLoaction.startBDLocation(getActivity(), pref);
		demandPageNumber = 0;
		demandIsLoading = true;
		demandIsRefresh = true;
		showStatusFooterView("");
		requestDemandData(0);
	}

	// 动态列表请求，翻页
	private void requestDynamicData(int state, final int skip, boolean firstPg) {
		HomePageFrameNetWorkTask homePageFrameNetWorkTask = new HomePageFrameNetWorkTask();
		// Tag 143 arguments: uid, optUid 0, refreshTag false, state as sid, firstPg as isLazyRead,
		// skip, pageSize, type 8 and kyHandler.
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

	/**
	 * Turns the onlineTime text into a level: the first option string gives 1, the second 2, and
	 * anything else, including an empty string, 3. Sends tag 8 with every filter field in the
	 * order doInBackground casts them; the last argument is a null handler.
	 */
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

	/**
	 * Same as requestNeighborData except for tag 253, which doInBackground maps to search mode 2
	 * instead of 1.
	 */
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
		// Unlike the other three refresh methods, this one does not restart location.
		newpersonPageNumber = 0;
		newpersonIsLoading = true;
		newpersonIsRefresh = true;
		showStatusFooterView3("");
		requestNewPsersonData(0, true);
	}

	/**
	 * Clears the demand adapter's id map and list so the refreshed page is not rejected by
	 * addListData, which skips any did already in the map. Resets demandIsRefresh first so later
	 * pages append.
	 */
	public void pushAdapterDemand() {
		demandIsRefresh = false;
		if (adapter_demand == null) {
			return;
		}
		if (adapter_demand.kyDemandsMap != null) {
			try {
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

	/**
	 * Same reset for the dynamic adapter, keyed by sid.
	 */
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

	/**
	 * Same reset for the neighbour adapter, keyed by uid.
	 */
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

	/**
	 * Same reset for the new-user adapter, keyed by uid.
	 */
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

		// Footer 4 belongs to the demand list. This hides the "more" button and shows the spinner
		// while a page loads.
		getMoreButtonLayoutInstance4(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance4().setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the footer text, shows the button with the listener attached and hides the spinner. A
	 * null listener leaves the button inert.
	 */
	protected void showStatusFooterView4(String text, final BtnMoreOnClickListener4 listener) {
		getMoreTextInstance4().setText(text);
		getMoreButtonLayoutInstance4(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance4().setVisibility(View.GONE);
	}

	protected void showStatusFooterView4(String text) {
		showStatusFooterView4(text, null);
	}

	/**
	 * Looks the button up in progressView4 only once, but sets a new click wrapper on every call,
	 * so the most recent listener wins.
	 */
	protected LinearLayout getMoreButtonLayoutInstance4(final BtnMoreOnClickListener4 listener) {
		if (moreButtonLayout4 == null) {
			moreButtonLayout4 = (LinearLayout) progressView4.findViewById(R.id.more_button_layout);
		}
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

	/**
	 * The empty click listener set on first lookup consumes taps on the spinner area.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance4() {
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

	/**
	 * Looked up once in progressView4 and cached.
	 */
	private TextView getMoreTextInstance4() {
		if (moreText4 == null) {
			moreText4 = (TextView) progressView4.findViewById(R.id.more_text);
		}
		return moreText4;
	}

	// 更多
	protected void showLoadingFooterView3() {

		// Footer 3 belongs to the new-user list and works like footer 4.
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

	/**
	 * Same caching and listener rewrapping as the demand footer, inside progressView3.
	 */
	protected LinearLayout getMoreButtonLayoutInstance3(final BtnMoreOnClickListener3 listener) {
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

		// Footer 2 belongs to the neighbour list and works like footer 4.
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

	/**
	 * Same caching and listener rewrapping, inside progressView2.
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(final BtnMoreOnClickListener2 listener) {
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
		// The unnumbered footer helpers use progressView, which is added to the dynamic list.
		getMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Grid cell adapter for the leisure and profession pagers. Each cell shows the item's image
	 * and title; clicks are handled by the grid in getGridChildView.
	 */
	public class HomePageAdapter extends ArrayAdapter<KYHpModuleItem> {

		public HomePageAdapter(Context context, int textViewResourceId,
				List<KYHpModuleItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.viewpage_gridview_item, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_expression);
			TextView tv_skill = (TextView) convertView
					.findViewById(R.id.tv_skill);
			KYHpModuleItem item = getItem(position);
			KYUtils.loadImage(getActivity(), item.getImg(),imageView);
			tv_skill.setText(item.getTitle());
			return convertView;
		}
	}
	
	// region Home page main logic.
	protected void showStatusFooterView(String text, final BtnMoreOnClickListener listener){
		getMoreTextInstance().setText(text);
		getMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	protected void showStatusFooterView(String text){
		showStatusFooterView(text, null);
	}
	/**
	 * Cached lookup in progressView, with a fresh click wrapper set on each call.
	 */
	protected LinearLayout getMoreButtonLayoutInstance(final BtnMoreOnClickListener listener){
		if(moreButtonLayout == null)
			moreButtonLayout = (LinearLayout) progressView.findViewById(R.id.more_button_layout);
		moreButtonLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onClick(v);
			}
		});
		return moreButtonLayout;
	}
	protected LinearLayout getMoreLoadingLayoutInstance(){
		if(moreLoadingLayout == null) {
			moreLoadingLayout = (LinearLayout) progressView.findViewById(R.id.more_loading_layout);
			moreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		}
		return moreLoadingLayout;
	}
	private TextView getMoreTextInstance(){
		if(moreText == null)
			moreText = (TextView) progressView.findViewById(R.id.more_text);
		return moreText;
	}
	/**
	 * Keeps the indicator dots in button_layout in step with the pager: the selected page's dot
	 * gets the focus image and all others the normal one. For the profession pager, page 0 with
	 * size 3 sets one caption and any other page another. For the banner, the selected page
	 * becomes currentItem so auto-scroll continues from where the user swiped.
	 */
	void setOnClickPageView(final KYViewPager pager,final LinearLayout button_layout,
			final TextView skill_or_merchants,final int size,final boolean isbanner) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {
				if(pager==null || button_layout.getChildCount()<1)
					return;
				for(int i=0;i<button_layout.getChildCount();i++) {
					if(i==postion) {
						KYUtils.loadImage(getActivity(), R.drawable.indicator_foucs, (ImageView) button_layout.getChildAt(postion));
					}else {
						KYUtils.loadImage(getActivity(), R.drawable.indicator_nomal,(ImageView) button_layout.getChildAt(i));
					}
				}
				if(skill_or_merchants!=null) {
					if(postion==0 && size==3) {
						skill_or_merchants.setText(getString(R.string.NewHomepage_search_item14));
					}else {
						skill_or_merchants.setText(getString(R.string.NewHomepage_search_item4));
					}
				}
				if(isbanner)
					currentItem = postion; 
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int position) {}
		});
	}
	
	// Builds one page indicator point; the first one is shown as selected
	View getButtonView(int index){
		View v = layoutInflater.inflate(R.layout.button,null);
		ImageView imageButton = (ImageView) v.findViewById(R.id.imageButton);
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams layouaParam = getLinearLayoutParams();
		// Dot size comes from the dimension resource, or 16 px when the fragment is not attached
		// and resources are unavailable.
		layouaParam.width = isAdded() ? getResources().getDimensionPixelOffset(R.dimen.banner_point_size) : 16;
		layouaParam.height = isAdded() ? getResources().getDimensionPixelOffset(R.dimen.banner_point_size) : 16;
		layouaParam.setMargins(8, 0, 8, 0);
		imageButton.setLayoutParams(layouaParam);
		if(index == 0)
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.indicator_foucs, imageButton);
		else
			KYUtils.loadImage(getActivity().getApplicationContext(),R.drawable.indicator_nomal,imageButton);
		return v;
	}
	
	/**
	 * page is 1-based and size is the caller's page count, items.size() / 5. With 12 items size is
	 * 2: page 1 takes items 0–4 and page 2 items 5–11. A tap on a cell goes to clickDynamicItem.
	 */
	private View getGridChildView(int page,int size,final List<KYHpModuleItem> items) {
		View view = View.inflate(getActivity(), R.layout.viewpage_gridview, null);
		KYGridView gv = (KYGridView) view.findViewById(R.id.gridview);
		final List<KYHpModuleItem> list = new ArrayList<KYHpModuleItem>();
		// each page holds up to five items; the last page takes the rest
		if (page < size) {
			list.addAll(items.subList((page - 1) * 5, page * 5));
		} else {
			list.addAll(items.subList((page - 1) * 5, items.size()));
		}
		final HomePageAdapter expressionAdapter = new HomePageAdapter(
				getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KYHpModuleItem item = expressionAdapter.getItem(position);
				clickDynamicItem(item);
			}
		});
		return view;
	}
	
	/**
	 * Params of exactly w by h pixels; the MATCH_PARENT values are overwritten.
	 */
	private RelativeLayout.LayoutParams getReParams(int w, int h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.width = w;
		params.height = h;
		return params;
	}
	
	/**
	 * LinearLayout version of getReParams, also fixed at w by h.
	 */
	private LinearLayout.LayoutParams getLiParams(int w, int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = w;
		params.height = h;
		return params;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode_post and requestCode_post_demand are the post-dynamic and post-demand
		// screens; on success the prompt layout is swapped for its icon and that list reloads.
		if(requestCode==requestCode_post){
			if (resultCode==Activity.RESULT_OK){
				layout_post.setVisibility(View.GONE);
				iv_postDynamic.setVisibility(View.VISIBLE);
				refreshDynamicList();
			}
		}else if (requestCode==requestCode_getDetail){
			// GetDetail returns code 100 with like, comment and share totals for the dynamic at
			// pos. A like total above the cached one marks it liked: cached 4 and returned 5 sets
			// the mark and stores 5. A missing adapter or a stale pos throws inside the try and
			// leaves the list unchanged.
			if (resultCode==100){
				if (data==null) return;
				Bundle bundle_result=new Bundle();
				bundle_result=data.getExtras();
				int like=bundle_result.getInt("like");
				int comment=bundle_result.getInt("comment");
				int share=bundle_result.getInt("share");
				//如果点赞数增加，本地列表加上点赞符号
				try {
					if (like>adapter_dynamic.kyGets.get(pos).getLikeSum()){
						adapter_dynamic.kyGets.get(pos).setLikeMark(KYGet.LIKEMARK_LIKE);
					}
					adapter_dynamic.kyGets.get(pos).setLikeSum(like);
					adapter_dynamic.kyGets.get(pos).setCommentSum(comment);
					adapter_dynamic.kyGets.get(pos).setShareSum(share);
					adapter_dynamic.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode==requestCode_post_demand){
			if(resultCode==Activity.RESULT_OK){
				layout_postDemand.setVisibility(View.GONE);
				iv_postDemand.setVisibility(View.VISIBLE);
				refreshDemandList();
			}
		}
	}
	
	/**
	 * Demand rows. Position 0 is the tab bar (linear3) and position n shows list.get(n - 1), so
	 * getCount is the list size plus 1. kyDemandsMap, keyed by did, keeps duplicates out across
	 * pages.
	 */
	@SuppressLint("UseSparseArrays")
	public class DemandAdapter extends BaseAdapter {
		private Context context;
		public List<KYDemand> list;
		private int myUid;
		public Map<Integer, KYDemand> kyDemandsMap;
		public DemandAdapter(Context context) {
			this.context = context;
			list = new ArrayList<KYDemand>();
			kyDemandsMap = new HashMap<Integer, KYDemand>();
		}
		
		public void setMyUid(int uid) {
			myUid=uid;
		}
		
		/**
		 * Appends demands in order and skips any did already seen, so overlapping pages do not
		 * repeat rows.
		 */
		public void addListData(final List<KYDemand> listTemp) {
			for (int i = 0; i < listTemp.size(); i++) {
				final KYDemand d = listTemp.get(i);
				if (!kyDemandsMap.containsKey(d.getDid())) {
					kyDemandsMap.put(d.getDid(), d);
					list.add(d);
				}
			}
		}
		@Override
		public int getCount() {
			return list!=null ? list.size()+1 : 1;
		}
		
		@Override
		public Object getItem(int position) {
			// Not shifted by the tab row; the item click listener makes up for this by looking up
			// position - 1.
			return (position<getCount() && list!=null) ? list.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The new holder is only kept when a view is inflated; reused views take theirs from
			// the tag.
			ViewHolder holder=new ViewHolder();
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.activity_page_demand, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			
			if (position==0){
				holder.linear3.setVisibility(View.VISIBLE);
				holder.linear4.setVisibility(View.GONE);
			}else{
				holder.linear3.setVisibility(View.GONE);
				holder.linear4.setVisibility(View.VISIBLE);
				final KYDemand  kyDemand = list.get(position-1);
				// A null record returns the recycled row without rebinding it.
				if (kyDemand==null) return convertView;
				
				// Prepay state is compared with the record's own PP0, PP1 and PP2 values. PP0
				// hides the price icon.
				if(kyDemand.getPrepay()==kyDemand.getPP0()) {
					holder.iv_price.setVisibility(View.GONE);
					holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState1));
				}else if(kyDemand.getPrepay()==kyDemand.getPP1()) {
					holder.iv_price.setVisibility(View.VISIBLE);
					holder.iv_price.setImageResource(R.drawable.ic_post_price);
					holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState2));
				}else if(kyDemand.getPrepay()==kyDemand.getPP2()) {
					holder.iv_price.setImageResource(R.drawable.ic_post_price_gray);
					holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState3));
				}
				
				
				holder.tv_name.setText(kyDemand.getNickname());
				holder.tv_price.setText(KYUtils.numberFormat.format(kyDemand.getPrice()));
				holder.tv_peopleNum.setText(kyDemand.getPeopleNum()+context.getString(R.string.people));
				holder.tv_age.setText(kyDemand.getAge()+"");
				double dist=kyDemand.getDist();
				// A distance of exactly 0 hides the label and icon. Otherwise it is shown with one
				// decimal: 1.26 becomes "1.3km".
				if (dist==0){
					holder.tv_distance.setVisibility(View.GONE);
					holder.iv_distance.setVisibility(View.GONE);
				}else {
					holder.tv_distance.setVisibility(View.VISIBLE);
					holder.iv_distance.setVisibility(View.VISIBLE);
					holder.tv_distance.setText((String.format("%.1f", dist))+"km");
				}
				holder.tv_invited.setText(kyDemand.getInvited()+context.getString(R.string.homepage_demandList_bid));
				// Drops the first and last character of the skills' string form, so "[a, b]"
				// becomes "a, b".
				holder.tv_skill.setText(kyDemand.getSkills().toString().substring(1, kyDemand.getSkills().toString().length()-1));
				holder.tv_desc.setText(context.getString(R.string.homepage_demandList_desc)+kyDemand.getDescription());
				holder.tv_like.setText(kyDemand.getVisit()+context.getString(R.string.homepage_demandList_visit));
				
				// Gender is matched against the localized female string, and anything else is
				// styled male. The user's own demands get the myDemand3 label whatever the gender.
				if (kyDemand.getSex().equals(context.getString(R.string.female))){
					holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
					holder.iv_sex.setImageResource(R.drawable.ic_female_press);
					if(myUid == kyDemand.getPid())
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand3));
					else
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand2));
				}else{
					holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
					holder.iv_sex.setImageResource(R.drawable.ic_male_press);
					if(myUid == kyDemand.getPid())
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand3));
					else
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand1));
				}
				
				KYUtils.loadImage(context.getApplicationContext(),kyDemand.getHeadImg(),
						holder.iv_head);
				// States 1, 2, 3, 8 and 9 map to labels. Other values leave whatever text the
				// recycled row already showed.
				if(kyDemand.getState()==1)
					holder.tv_state.setText(context.getString(R.string.demandState1));
				else if(kyDemand.getState()==2)
					holder.tv_state.setText(context.getString(R.string.demandState2));
				else if(kyDemand.getState()==3)
					holder.tv_state.setText(context.getString(R.string.demandState3));
				else if(kyDemand.getState()==8)
					holder.tv_state.setText(context.getString(R.string.demandState4));
				else if(kyDemand.getState()==9)
					holder.tv_state.setText(context.getString(R.string.demandState5));
				
				if(kyDemand.getLevels()!=null) {
					int level=kyDemand.getLevels().getAuth();
					holder.tv_level.setVisibility(View.VISIBLE);
					KYUtils.setAuthOfList(level, holder.tv_level);
					// Auth level 3 or more adds the verified label.
					if(level>=3) {
						holder.tv_levelpass.setVisibility(View.VISIBLE);
						holder.tv_levelpass.setText(context.getString(R.string.neighbor_auth));
					}else {
						holder.tv_levelpass.setVisibility(View.GONE);
					}
				}else {
					holder.tv_level.setVisibility(View.GONE);
					holder.tv_levelpass.setVisibility(View.GONE);
				}
				
				// touching an item closes any expanded neighbouring items
				final int pos = position;
				// start is 0, -1 or -2 so indices never drop below 0. Records at pos + start
				// through pos + 3 are scanned for an expanded item. If one is found, those from
				// pos + start through pos + 2 are closed and the list is redrawn. Returning false
				// lets the touch continue to normal handling.
				holder.linear4.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int start = 0;
						if (pos==0) start = 0;
						else if (pos==1) start = -1;
						else start = -2;
						boolean isHava = false;
						for (int j = start; j < 4; j++) {
							if (list.size() > ( pos + j) && list.get(pos+j).isOpenMore()) {
								isHava = true;
								break;
							}
						}
						if (isHava) {
							for (int j = start; j < 3; j++) {
								if (list.size() > (pos + j)) {
									list.get(pos+j).setOpenMore(false);
								}
								notifyDataSetChanged();
							}
							return false;
						}
						return false;
					}
				});
				
				//用户头像点击
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping one's own avatar does nothing.
						if(myUid!=kyDemand.getPid()){
							Intent intent = new Intent(context,UserHomepage.class);
							intent.putExtra("uid", kyDemand.getPid());
							context.startActivity(intent);
						}
					}
				});
				
				//分享
				holder.bt_share_obtain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share screen gets the skills text with brackets stripped, the price
						// truncated to int, and which 2.
						String skill=kyDemand.getSkills().toString().substring(1, kyDemand.getSkills().toString().length()-1);
						startActivity(new Intent(getActivity(), TipShareDemandActivity.class)
						.putExtra("did", kyDemand.getDid())
						.putExtra("rcmd", kyDemand.getRcmd())
						.putExtra("skill", skill)
						.putExtra("price", (int)kyDemand.getPrice())
						.putExtra("which", 2)
						.putExtra("num", kyDemand.getPeopleNum()));		
					}
				});
				
			}
			
			return convertView;
		}
		
		/**
		 * Binds the row widgets and styles the row-0 tab bar copy with the demand tab highlighted.
		 * Only the other three labels get click listeners.
		 */
		private void findView(View view,ViewHolder holder) {
			holder.iv_head=(ImageView) view.findViewById(R.id.iv_head);
			holder.iv_sex=(ImageView) view.findViewById(R.id.iv_sex);
			holder.iv_price=(ImageView) view.findViewById(R.id.iv_price);
			holder.iv_distance=(ImageView) view.findViewById(R.id.iv_distance);
			holder.tv_level=(TextView) view.findViewById(R.id.tv_level);
			holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
			holder.tv_levelpass=(TextView) view.findViewById(R.id.tv_levelpass);
			holder.tv_price=(TextView) view.findViewById(R.id.tv_price);
			holder.tv_price_type=(TextView) view.findViewById(R.id.tv_price_type);
			holder.tv_peopleNum=(TextView) view.findViewById(R.id.tv_peopleNum);
			holder.tv_age=(TextView) view.findViewById(R.id.tv_age);
			holder.tv_distance=(TextView) view.findViewById(R.id.tv_distance);
			holder.tv_skill0=(TextView) view.findViewById(R.id.tv_skill0);
			holder.tv_skill=(TextView) view.findViewById(R.id.tv_skill);
			holder.tv_desc=(TextView) view.findViewById(R.id.tv_desc);
			holder.tv_state=(TextView) view.findViewById(R.id.tv_state);
			holder.layout_sex=(LinearLayout) view.findViewById(R.id.layout_sex);
			holder.tv_like=(TextView) view.findViewById(R.id.tv_visit);
			holder.tv_invited=(TextView) view.findViewById(R.id.tv_invited);
			
			holder.bt_share_obtain=(TextView) view.findViewById(R.id.bt_share_obtain);
			//操作分享功能
			holder.bt_share_obtain.setVisibility(View.VISIBLE);
			
			holder.linear3=(LinearLayout) view.findViewById(R.id.linear3);
			holder.linear4=(RelativeLayout ) view.findViewById(R.id.linear4);
			
			//导航栏
			holder.tv_demand=(TextView) view.findViewById(R.id.textview_demand);
			holder.tv_dynamic=(TextView) view.findViewById(R.id.textview_dynamic);
			holder.tv_neighbor=(TextView) view.findViewById(R.id.textview_neighbor);
			holder.tv_newperson=(TextView) view.findViewById(R.id.textview_newperson);
			holder.tv_demand.setTextColor(getResources().getColor(R.color.color_main));
			holder.tv_demand.setBackgroundResource(R.drawable.bg_home_line_red);
			holder.tv_dynamic.setTextColor(getResources().getColor(R.color.gray9));
			holder.tv_dynamic.setBackgroundColor(getResources().getColor(R.color.transparent));
			holder.tv_neighbor.setTextColor(getResources().getColor(R.color.gray9));
			holder.tv_neighbor.setBackgroundColor(getResources().getColor(R.color.transparent));
			holder.tv_newperson.setTextColor(getResources().getColor(R.color.gray9));
			holder.tv_newperson.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			//点击动态
			holder.tv_dynamic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDynamic();
				}
			});
			//点击邻居
			holder.tv_neighbor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickNeighbor();
				}
			});
			//点击新人
			holder.tv_newperson.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickNewPerson();
				}
			});
		}
		
		private class ViewHolder{
			private ImageView iv_price,iv_head,iv_sex,iv_distance;
			private TextView tv_level,tv_name,tv_levelpass,tv_price,tv_price_type,tv_peopleNum,tv_age
			,tv_distance,tv_skill0,tv_skill,tv_desc,tv_state,tv_like,tv_invited,tv_demand,tv_dynamic
			,tv_neighbor,tv_newperson;
			private TextView bt_share_obtain;
			private LinearLayout linear3,layout_sex;
			private RelativeLayout linear4;
		}
		
	}
	// endregion


	@SuppressLint("UseSparseArrays")
	public class DynamicAdapter extends BaseAdapter {
		
		/**
		 * Widths set in the constructor. gridWidth1 is the screen width minus the margin,
		 * imageWidth a third of it after two spacings, and gridWidth2 two images plus one spacing.
		 * Screen 1080, margin 60 and spacing 15 give 1020, 330 and 675.
		 */
		private int gridWidth1 = 0;
		private int gridWidth2 = 0;
		private int imageWidth = 0;
		private Context context;
		private KYPreferences pref;
		/**
		 * Rows in display order. kygetMap, keyed by sid, rejects duplicates across pages.
		 */
		private ArrayList<KYGet> kyGets;
		private Map<Integer, KYGet> kygetMap;
		
		public DynamicAdapter(Context context, KYPreferences pref) {
			this.context = context;
			this.pref = pref;
			
			int horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_horizontalSpacing);
			gridWidth1 = pref.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
			imageWidth = (gridWidth1 - horizontalSpacing * 2) / 3;
			gridWidth2 = gridWidth1 - imageWidth - horizontalSpacing;
			
			kyGets = new ArrayList<KYGet>();
			kygetMap = new HashMap<Integer, KYGet>();
		}
		
		/**
		 * Appends new dynamics in order and skips sids already present.
		 */
		public void addListData(ArrayList<KYGet> kyGet) {
			for (int i = 0; i < kyGet.size(); i++) {
				KYGet getMark = kyGet.get(i);
				if(!kygetMap.containsKey(getMark.getSid())) {
					kygetMap.put(getMark.getSid(), getMark);
					if(kyGets != null) {
						kyGets.add(getMark);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return kyGets != null ? kyGets.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			// Not shifted, like DemandAdapter.getItem; row n shows kyGets.get(n - 1).
			return position < getCount() 
					&& kyGets != null ? kyGets.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Every row is disabled for ListView clicks; taps are handled by listeners on each row's
		 * own views.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolderDynamic localDynamicAdapterViewHolder;

			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.activity_page_dynamic, null);
				localDynamicAdapterViewHolder = new ViewHolderDynamic();
				localDynamicAdapterViewHolder.findView(view, localDynamicAdapterViewHolder);
				// The holder becomes the click listener for the tab labels, avatar and action
				// views. getView later replaces the like, comment, share and body listeners per
				// item, which leaves the holder handling the tab labels and avatar.
				localDynamicAdapterViewHolder.addListener(localDynamicAdapterViewHolder);
				view.setTag(localDynamicAdapterViewHolder);
			} else {
				localDynamicAdapterViewHolder = (ViewHolderDynamic) view.getTag();
			}

			if (position == 0) {
				localDynamicAdapterViewHolder.linear3.setVisibility(View.VISIBLE);
				localDynamicAdapterViewHolder.linear4.setVisibility(View.GONE);
			} else {
				
				localDynamicAdapterViewHolder.linear3.setVisibility(View.GONE);
				localDynamicAdapterViewHolder.linear4.setVisibility(View.VISIBLE);
				
				final KYGet get = kyGets.get(position - 1);
				if (get != null) {
				    // The holder keeps the item so its avatar click knows whose page to open.
				    localDynamicAdapterViewHolder.setKyGet(get);
				    //设置type即类型,为按钮栏赋值
					if (get.getTp() == 1 || get.getTp() == 2 || get.getTp() == 6) {
						// Types 1, 2 and 6 show the like, comment and share bar, and the like icon
						// follows likeMark.
						localDynamicAdapterViewHolder.layout_button.setVisibility(View.VISIBLE);
						localDynamicAdapterViewHolder.tv_dislike.setVisibility(View.GONE);
						if(get.getLikeMark() == KYGet.LIKEMARK_LIKE) {
							localDynamicAdapterViewHolder.tv_like.setCompoundDrawables(getDrawable(R.drawable.ic_get_like_clicked), null, null, null);
						} else {
							localDynamicAdapterViewHolder.tv_like.setCompoundDrawables(getDrawable(R.drawable.ic_get_like), null, null, null);
						}
						localDynamicAdapterViewHolder.tv_comment.setCompoundDrawables(getDrawable(R.drawable.ic_get_discuss), null, null, null);
						localDynamicAdapterViewHolder.tv_share.setCompoundDrawables(getDrawable(R.drawable.ic_get_share), null, null, null);
					} else {
						localDynamicAdapterViewHolder.layout_button.setVisibility(View.GONE);
					}
					
					if (get.getTp() == 6) {
						localDynamicAdapterViewHolder.tv_from_skill.setVisibility(View.VISIBLE);
						localDynamicAdapterViewHolder.tv_from_skill.setText(get.getLnkCom());
					} else {
						localDynamicAdapterViewHolder.tv_from_skill.setVisibility(View.GONE);
					}
					
					// The top badge appears only for pinned type-6 items.
					if(get.getTop() && get.getTp() == 6) {
						localDynamicAdapterViewHolder.tv_top.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context.getApplicationContext(),  R.drawable.top_middle, localDynamicAdapterViewHolder.tv_top);
					} else {
						localDynamicAdapterViewHolder.tv_top.setVisibility(View.GONE);
					}
					
					//标记自己发布的动态
					if (pref.getUserUid() == get.getPid()) {
						localDynamicAdapterViewHolder.iv_sign_me.setVisibility(View.VISIBLE);
					} else {
						localDynamicAdapterViewHolder.iv_sign_me.setVisibility(View.GONE);
					}
					
					localDynamicAdapterViewHolder.tv_msg.setText(get.getDesc());
					localDynamicAdapterViewHolder.tv_name.setText(get.getPu().getNickname());
					localDynamicAdapterViewHolder.tv_time.setText(get.getTime());
					localDynamicAdapterViewHolder.tv_like.setText("(" + get.getLikeSum() + ")");
					localDynamicAdapterViewHolder.tv_dislike.setText("(" + get.getDislikeSum() + ")");
					localDynamicAdapterViewHolder.tv_comment.setText("(" + get.getCommentSum() + ")");
					localDynamicAdapterViewHolder.tv_share.setText("(" + get.getShareSum() + ")");
					
					// Records pos before sending tag 146 (markLikeSkill), so onPostExecute marks
					// this same item liked and adds one to its count.
					localDynamicAdapterViewHolder.tv_like.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position - 1;
							new HomePageFrameNetWorkTask()
							.execute(getActivity(), Integer.valueOf(146),
									Integer.valueOf(pref.getUserUid()), Integer.valueOf(get.getSid()),
									Boolean.valueOf(true), kyHandler);
						}
					});
					
					localDynamicAdapterViewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position - 1;
							// The content extra strips tags, newlines, "&nbsp;" and tabs. For
							// example, "<b>hi</b>&nbsp;\n" becomes "hi". which_click is 2 here and
							// 3 for share, clickLinear4 sends none, and all three use
							// requestCode_getDetail.
							startActivityForResult(new Intent(getActivity(), GetDetail.class)
									.putExtra("src", "app")
									.putExtra("sid", get.getSid())
									.putExtra("content", get.getDesc()
											.replaceAll("<[/]?[^>]+[/]?>", "")
											.replace("\n", "").replace("&nbsp;", "")
											.replace("\t", ""))
											.putExtra("isFromDynamic", true)
											.putExtra("which_click", 2), requestCode_getDetail);
						}
					});
					
					localDynamicAdapterViewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position - 1;
							startActivityForResult(new Intent(getActivity(), GetDetail.class)
								.putExtra("src", "app")
								.putExtra("sid", get.getSid())
								.putExtra("content", get.getDesc().replaceAll("<[/]?[^>]+[/]?>", "")
										.replace("\n", "").replace("&nbsp;", "")
										.replace("\t", ""))
										.putExtra("isFromDynamic", true)
										.putExtra("which_click", 3), requestCode_getDetail);
						}
					});
					
					// Tapping an image in a multi-image grid opens the same target as tapping the
					// row.
					localDynamicAdapterViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int itemPosition, long id) {
								pos = position - 1;
								clickLinear4(get);
						}
					});

					localDynamicAdapterViewHolder.linear4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							pos = position - 1;
							clickLinear4(get);
						}
					});
					
					//下载头像
					KYUtils.loadImage(getActivity(), get.getPu().getHeadImg(), localDynamicAdapterViewHolder.iv_head);

					// One image is shown as a video cover for type 4 with usrChTp 1, and otherwise
					// as a single image. More than one image fills the grid, and none hides all
					// three views. Four images use two columns at gridWidth2, giving a 2×2 block;
					// any other count uses three columns at gridWidth1.
					int imageSize = get.getImages() != null ? get.getImages().size() : 0;
					if (imageSize == 1) {
						if (get.getTp() == 4 && get.getUsrChTp() == 1) {
							localDynamicAdapterViewHolder.layout_video.setVisibility(View.VISIBLE);
							localDynamicAdapterViewHolder.iv_image.setVisibility(View.GONE);
							localDynamicAdapterViewHolder.gridView.setVisibility(View.GONE);
							KYUtils.loadImage(getActivity(), get.getImages().get(0), localDynamicAdapterViewHolder.iv_video);
						} else {
							localDynamicAdapterViewHolder.iv_image.setVisibility(View.VISIBLE);
							localDynamicAdapterViewHolder.layout_video.setVisibility(View.GONE);
							localDynamicAdapterViewHolder.gridView.setVisibility(View.GONE);
							KYUtils.loadImage(getActivity(), get.getImages().get(0), localDynamicAdapterViewHolder.iv_image);
						}

					} else if (imageSize > 1) {
						localDynamicAdapterViewHolder.gridView.setVisibility(View.VISIBLE);
						localDynamicAdapterViewHolder.iv_image.setVisibility(View.GONE);
						localDynamicAdapterViewHolder.layout_video.setVisibility(View.GONE);
						localDynamicAdapterViewHolder.gridView.setAdapter(new MyAdapter_GridView(context, get.getImages()));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

						if (imageSize == 4) {
							lp.width = gridWidth2;
							localDynamicAdapterViewHolder.gridView.setNumColumns(2);
						} else {
							lp.width = gridWidth1;
							localDynamicAdapterViewHolder.gridView.setNumColumns(3);
						}
						localDynamicAdapterViewHolder.gridView.setLayoutParams(lp);
					} else {
						localDynamicAdapterViewHolder.iv_image.setVisibility(View.GONE);
						localDynamicAdapterViewHolder.layout_video.setVisibility(View.GONE);
					    localDynamicAdapterViewHolder.gridView.setVisibility(View.GONE);
					}
				}
			}

			return view;
		}
		
		/**
		 * 点击进入详情、视频播放、用户主页或技能详情
		 * @param kyGet
		 */
		private void clickLinear4(KYGet kyGet) {
			// Type 3 opens skill detail. Type 4 plays the video when usrChTp is 1, or otherwise
			// opens the poster's page (the own page for the current user). Every other type opens
			// GetDetail for a result under requestCode_getDetail, with the description stripped of
			// tags, newlines, "&nbsp;" and tabs.
			int id = kyGet != null ? kyGet.getSid() : 0;
			if (kyGet != null) {
				if (kyGet.getTp() == 3) {
					startActivity(new Intent(getActivity(), SkillDetailActivity.class)
					.putExtra("skid", kyGet.getSkid()).putExtra("kyUserInfo", kyGet.getPu()));
				} else if (kyGet.getTp() == 4) {
					if (kyGet.getUsrChTp() == 1) {
						startActivity(new Intent(getActivity(), VideoPlayer.class)
						.putExtra("video", kyGet.getVideo()).putExtra("nick", kyGet.getPu().getNickname()));
					} else {
						if(pref.getUserUid() != kyGet.getPid()) {
							startActivity(new Intent(getActivity(), UserHomepage.class)
							.putExtra("uid", kyGet.getPid()));
						} else {
							startActivity(new Intent(getActivity(), PersonalHomepage.class));
						}
					}
				} else {
					startActivityForResult(new Intent(getActivity(), GetDetail.class)
					        .putExtra("src", "app").putExtra("sid", id)
					        .putExtra("content", kyGet.getDesc().replaceAll("<[/]?[^>]+[/]?>", "")
							.replace("\n", "").replace("&nbsp;", "").replace("\t", "")).
							putExtra("isFromDynamic", true), requestCode_getDetail);
				}
			}
		}
		
		/**
		 * setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
		 * size here. On failure the method returns null, which leaves that side without an icon.
		 */
		private Drawable getDrawable(int res) {
			try {
				Drawable drawable_like = context.getResources().getDrawable(res);
				drawable_like.setBounds(0, 0,drawable_like.getMinimumWidth(), drawable_like.getMinimumHeight());
				return drawable_like;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		 /**
		  * Image grid adapter. It shows at most the first nine URLs, each in a square cell
		  * imageWidth wide, and leaves cells with empty URLs unbound.
		  */
		 class MyAdapter_GridView extends BaseAdapter {
			private List<String> images = new ArrayList<String>();
			protected LayoutInflater mInflater;
			
			public MyAdapter_GridView(Context context, List<String> images) {
				this.images = images;
				this.mInflater = LayoutInflater.from(context);
			}
			
			@Override
			public int getCount() {
				// Capped at 9, so ten images give nine cells.
				return ((this.images.size() > 9) ? 9 : this.images.size());
			}

			@Override
			public Object getItem(int paramInt) {
				return this.images.get(paramInt);
			}

			@Override
			public long getItemId(int paramInt) {
				return paramInt;
			}

			@Override
			public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
				ViewHolder2 viewHolder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.image_gridview, null);
					viewHolder = new ViewHolder2();
					viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.width = imageWidth;
					lp.height = lp.width;
					viewHolder.imageView.setLayoutParams(lp);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder2) convertView.getTag();
				}
				if(!TextUtils.isEmpty(this.images.get(paramInt))) {
					 KYUtils.loadImage(getActivity(), this.images.get(paramInt), viewHolder.imageView);
				}
				return convertView;
			}
		}
		 
		 private class ViewHolder2 {
			private ImageView imageView;
		 }
		
		/**
		 * Holds one dynamic row's views and the item bound to it. It also acts as click listener
		 * for the tab labels and the avatar.
		 */
		private class ViewHolderDynamic implements View.OnClickListener {
		    private KYRoundImageView iv_head;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_msg;
			private TextView tv_like;
			private TextView tv_dislike;
			private TextView tv_comment;
			private TextView tv_share;
			private LinearLayout layout_button;
			private RelativeLayout layout_video;
			private ImageView iv_sign_me;
			private ImageView iv_image;
			private ImageView iv_video;
			private ImageView iv_playVideo;
			private ImageView iv_state;
			private TextView tv_from_skill;
			private KYGridView gridView;
			private LinearLayout linear3;
		    private RelativeLayout linear4;
			private KYGet kyGet;
			private ImageView tv_top;
			
			private TextView tv_demand,tv_dynamic;
			
			private TextView tv_neighbor, tv_newperson;
			
			public void setKyGet(KYGet kyGet) {
				this.kyGet = kyGet;
			}
			/**
			 * Also styles the row-0 tab bar copy with the dynamic tab highlighted, and loads the
			 * fixed badge, play and state drawables once per inflated row.
			 */
			private void findView(View convertView, ViewHolderDynamic localDynamicAdapterViewHolder) {
				localDynamicAdapterViewHolder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
				localDynamicAdapterViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				localDynamicAdapterViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				localDynamicAdapterViewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
				localDynamicAdapterViewHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
				localDynamicAdapterViewHolder.tv_dislike = (TextView) convertView.findViewById(R.id.tv_dislike);
				localDynamicAdapterViewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				localDynamicAdapterViewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				localDynamicAdapterViewHolder.layout_button = (LinearLayout) convertView.findViewById(R.id.layout_button);
				localDynamicAdapterViewHolder.iv_sign_me = (ImageView) convertView.findViewById(R.id.iv_sign_me);
				localDynamicAdapterViewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				localDynamicAdapterViewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				localDynamicAdapterViewHolder.iv_playVideo = (ImageView) convertView.findViewById(R.id.iv_playVideo);
				localDynamicAdapterViewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				localDynamicAdapterViewHolder.layout_video = (RelativeLayout) convertView.findViewById(R.id.layout_video);
				localDynamicAdapterViewHolder.gridView = (KYGridView) convertView.findViewById(R.id.gridView);
				localDynamicAdapterViewHolder.tv_from_skill = (TextView) convertView.findViewById(R.id.tv_from_skill);
				localDynamicAdapterViewHolder.tv_top = (ImageView) convertView.findViewById(R.id.tv_top);
				localDynamicAdapterViewHolder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
				localDynamicAdapterViewHolder.linear4 = (RelativeLayout) convertView.findViewById(R.id.linear4);
				
				localDynamicAdapterViewHolder.tv_demand = (TextView) convertView.findViewById(R.id.textview_demand);
				localDynamicAdapterViewHolder.tv_dynamic = (TextView) convertView.findViewById(R.id.textview_dynamic);
				localDynamicAdapterViewHolder.tv_neighbor = (TextView) convertView.findViewById(R.id.textview_neighbor);
				localDynamicAdapterViewHolder.tv_newperson = (TextView) convertView.findViewById(R.id.textview_newperson);
				localDynamicAdapterViewHolder.tv_demand.setTextColor(getResources().getColor(R.color.gray9));
				localDynamicAdapterViewHolder.tv_demand.setBackgroundColor(getResources().getColor(R.color.transparent));
				localDynamicAdapterViewHolder.tv_dynamic.setTextColor(getResources().getColor(R.color.color_main));
				localDynamicAdapterViewHolder.tv_dynamic.setBackgroundResource(R.drawable.bg_home_line_red);
				localDynamicAdapterViewHolder.tv_neighbor.setTextColor(getResources().getColor(R.color.gray9));
				localDynamicAdapterViewHolder.tv_neighbor.setBackgroundColor(getResources().getColor(R.color.transparent));
				localDynamicAdapterViewHolder.tv_newperson.setTextColor(getResources().getColor(R.color.gray9));
				localDynamicAdapterViewHolder.tv_newperson.setBackgroundColor(getResources().getColor(R.color.transparent));
				
				KYUtils.loadImage(
						getActivity().getApplicationContext(), R.drawable.sign_get_me, iv_sign_me);
				KYUtils.loadImage(
						getActivity().getApplicationContext(), R.drawable.voideplay, iv_playVideo);
				KYUtils.loadImage(
						getActivity().getApplicationContext(), R.drawable.ic_sign_get_nopass, iv_state);
			}
			
			/**
			 * The avatar opens a profile only for a logged-in user: another user's uid goes to
			 * UserHomepage, and one's own to PersonalHomepage.
			 */
			@Override
			public void onClick(View v) {
				if(v == tv_neighbor) {
					clickNeighbor();
				} else if(v == tv_newperson) {
					clickNewPerson();
				} else if (v == iv_head) {
					if(pref.getAntoLogin()) {
						if(pref.getUserUid() != kyGet.getPid()) {
							  Intent _intent = new Intent(context, UserHomepage.class);
							  _intent.putExtra("uid", kyGet.getPid());
							  context.startActivity(_intent);
						} else {
							Intent _intent = new Intent(context, PersonalHomepage.class);
							context.startActivity(_intent);
						}
					}
				}
			}
			
			private void addListener(final ViewHolderDynamic localDynamicAdapterViewHolder) {
				localDynamicAdapterViewHolder.tv_neighbor.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_newperson.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_like.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_comment.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_share.setOnClickListener(this);
				localDynamicAdapterViewHolder.iv_head.setOnClickListener(this);
				localDynamicAdapterViewHolder.linear4.setOnClickListener(this);
				
				// Clears Glide loads on grid cells moved to the scrap heap, so a recycled cell
				// does not receive an old image.
				localDynamicAdapterViewHolder.gridView.setRecyclerListener(new AbsListView.RecyclerListener() {
					@Override
					public void onMovedToScrapHeap(View view) {
						ViewHolder2 viewHolder = (ViewHolder2) view.getTag();
						Glide.with(context).clear(viewHolder.imageView);
					}
				});
			}
		}
	
	}



	/**
	 * Header block built from kyHpModules at construction: a banner, two ranking blocks of three
	 * people with two sub-tabs each, and the leisure and profession grid pagers. It also assigns
	 * the fragment's viewpage_recommend, so the banner that auto-scrolls is the one in the most
	 * recently built header.
	 */
	@SuppressLint("NewApi")
	private class HeadViewTop extends LinearLayout {
		@SuppressWarnings("deprecation")
		public HeadViewTop(Context context) {
			super(context);
			inflate(context, R.layout.common_home_top, this);
			
			tv_personTab1 = (TextView) findViewById(R.id.tv_personTab1);
			tv_personTab2 = (TextView) findViewById(R.id.tv_personTab2);
			tv_personTab3 = (TextView) findViewById(R.id.tv_personTab3);
			tv_personTab4 = (TextView) findViewById(R.id.tv_personTab4);
			
			layout_person1 = (RelativeLayout) findViewById(R.id.layout_person1);
			layout_person2 = (RelativeLayout) findViewById(R.id.layout_person2);
			layout_person3 = (RelativeLayout) findViewById(R.id.layout_person3);
			layout_person4 = (RelativeLayout) findViewById(R.id.layout_person4);
			layout_person5 = (RelativeLayout) findViewById(R.id.layout_person5);
			layout_person6 = (RelativeLayout) findViewById(R.id.layout_person6);
			
			iv_person1 = (ImageView) findViewById(R.id.iv_person1);
			iv_person2 = (ImageView) findViewById(R.id.iv_person2);
			iv_person3 = (ImageView) findViewById(R.id.iv_person3);
			iv_person4 = (ImageView) findViewById(R.id.iv_person4);
			iv_person5 = (ImageView) findViewById(R.id.iv_person5);
			iv_person6 = (ImageView) findViewById(R.id.iv_person6);
			
			iv_person_num1 = (ImageView) findViewById(R.id.iv_person_num1);
			iv_person_num2 = (ImageView) findViewById(R.id.iv_person_num2);
			iv_person_num3 = (ImageView) findViewById(R.id.iv_person_num3);
			
			tv_person1 = (TextView) findViewById(R.id.tv_person1);
			tv_person2 = (TextView) findViewById(R.id.tv_person2);
			tv_person3 = (TextView) findViewById(R.id.tv_person3);
			tv_person4 = (TextView) findViewById(R.id.tv_person4);
			tv_person5 = (TextView) findViewById(R.id.tv_person5);
			tv_person6 = (TextView) findViewById(R.id.tv_person6);
			
			button_layout_preview = (LinearLayout) findViewById(R.id.button_layout_preview);
			button_layout_skill = (LinearLayout) findViewById(R.id.button_layout_skill);
			
			viewpage_preview = (KYViewPager) findViewById(R.id.viewpage_preview);
			viewpage_skill = (KYViewPager) findViewById(R.id.viewpage_skill);
			viewpage_recommend = (KYViewPager) findViewById(R.id.viewpage_recommend);
			button_layout = (LinearLayout) findViewById(R.id.button_recommend);	
			layout_banner = (RelativeLayout) findViewById(R.id.layout_banner);
			
			skill_or_merchants = (TextView) findViewById(R.id.skill_or_merchants);
			skill_leisure = (TextView) findViewById(R.id.skill_leisure);
			
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person1);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person2);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person3);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person4);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person5);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person6);
			
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_home_num1, iv_person_num1);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_home_num2, iv_person_num2);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_home_num3, iv_person_num3);
			
			initTopView2(context);
		}
		
		/**
		 * Binds the title, image and click for one person cell; the click goes through
		 * clickDynamicItem.
		 */
		private void initPerson(TextView tv_person, ImageView iv_person,RelativeLayout rl_person,final KYHpModuleItem item){
			tv_person.setText(item.getTitle());
			KYUtils.loadImage(getActivity(), item.getImg(), iv_person);
			rl_person.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickDynamicItem(item);
				}
			});
		}
		
		/**
		 * Sizes the banner to the screen width at a 960:300 ratio, so 1080 px wide gives 337 px
		 * high. Rebuilds recommendViews with one page and one dot per item. With no items, a
		 * single placeholder page is shown and no dots are added.
		 */
		private void initBanner(final List<KYHpModuleItem> items) {
			int maxW = pref.getScreenWidth() ;
			int maxH = maxW * 300 / 960 ;
			LayoutParams llayout = getLiParams(maxW, maxH);
			layout_banner.setLayoutParams(llayout);
			if (null != button_layout) {
				button_layout.removeAllViews();
			}
			
			recommendViews = new ArrayList<View>();
			
			if (null !=items&&items.size()>0) {
				int size = items.size();				
				for (int i = 0; i < size; i++) {
					LinearLayout linearLayout = getLinearLayout(R.layout.animationguideactivity_item);
					ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imageView);
					String url = items.get(i).getImg() ;
					KYUtils.loadImage(getActivity(), url, imageView);
					recommendViews.add(linearLayout);
					
					button_layout.addView(getButtonView(i));
					final int position = i ;
					recommendViews.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clickDynamicItem(items.get(position));
						}
					});
				}
			} else {
				LinearLayout linearLayout = getLinearLayout(R.layout.animationguideactivity_item);
				ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imageView);
				KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.img_home_banner, imageView);
				recommendViews.add(linearLayout);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			viewpage_recommend.setOffscreenPageLimit(1);
			viewpage_recommend.setAdapter(new HomePagePagerAdapter(recommendViews, true));
			// isbanner true keeps currentItem in step with manual swipes.
			setOnClickPageView(viewpage_recommend, button_layout, null, 0, true);
		}

		/**
		 * One page per full five items (items.size() / 5), with leftovers added to the last page.
		 * Fewer than five items give no pages.
		 */
		private void initLeisure(List<KYHpModuleItem> items) {
			button_layout_preview.removeAllViews();
			ArrayList<View> pListViews = new ArrayList<View>();
			
			int size = items != null? items.size() / 5: 0;
			for (int i = 1; i <= size; i++) {
				pListViews.add(getGridChildView(i, size, items));
				button_layout_preview.addView(getButtonView(i - 1));
			}
			viewpage_preview.setAdapter(new HomePagePagerAdapter(pListViews, false));
			setOnClickPageView(viewpage_preview, button_layout_preview, null, 0, false);
		}

		/**
		 * Same paging as initLeisure. The page count is also passed on, so the caption changes
		 * only when there are three pages.
		 */
		private void initProfessionSkill(List<KYHpModuleItem> items) {
			button_layout_skill.removeAllViews();
			ArrayList<View> pListViews = new ArrayList<View>();
			int size = items != null? items.size() / 5: 0;
			for (int i = 1; i <= size; i++) {
				pListViews.add(getGridChildView(i, size, items));
				button_layout_skill.addView(getButtonView(i - 1));
			}
			viewpage_skill.setAdapter(new HomePagePagerAdapter(pListViews, false));
			setOnClickPageView(viewpage_skill, button_layout_skill, skill_or_merchants, size, false);
		}
		
		/**
		 * Uses HeadViewTop's own MyListener, which hides the fragment-level MyListener inside this
		 * class.
		 */
		private void addListener(){
			this.tv_personTab1.setOnClickListener(new MyListener());
			this.tv_personTab2.setOnClickListener(new MyListener());
			this.tv_personTab3.setOnClickListener(new MyListener());
			this.tv_personTab4.setOnClickListener(new MyListener());
		}
		
		/**
		 * The numbered rank badges show only on the second sub-tab (personItems2).
		 */
		private void initPersonTabItem1(){
			if(personIsInvited){
				iv_person_num1.setVisibility(View.GONE);
				iv_person_num2.setVisibility(View.GONE);
				iv_person_num3.setVisibility(View.GONE);
				
				tv_personTab1.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab2.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab1.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab2.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem1(personItems1);
				
			}else{
				iv_person_num1.setVisibility(View.VISIBLE);
				iv_person_num2.setVisibility(View.VISIBLE);
				iv_person_num3.setVisibility(View.VISIBLE);
				tv_personTab2.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab1.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab2.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab1.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem1(personItems2);
			}
		}
		
		private void initPersonTabItem2(){
			if(personIsBestSkill){
				tv_personTab3.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab4.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab3.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab4.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem2(personItems3);
			}else{
				tv_personTab4.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab3.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab4.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab3.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem2(personItems4);
			}
		}
		
		/**
		 * Needs at least three items; a shorter or null list leaves the cells unchanged.
		 */
		private void changePersonTabStateItem1(List<KYHpModuleItem> items){
			if(items != null && items.size() >= 3){
				initPerson(tv_person1, iv_person1, layout_person1, items.get(0));
				initPerson(tv_person2, iv_person2, layout_person2, items.get(1));
				initPerson(tv_person3, iv_person3, layout_person3, items.get(2));
				
			}
		}
		
		private void changePersonTabStateItem2(List<KYHpModuleItem> items){
			if(items != null && items.size() >= 3){
				initPerson( tv_person4, iv_person4, layout_person4, items.get(0));
				initPerson(tv_person5, iv_person5, layout_person5, items.get(1));
				initPerson(tv_person6, iv_person6, layout_person6, items.get(2));
			}
		}
		
		/**
		 * Sizes the six person cells as squares, width = (screen width - marginAll) / 3, for
		 * example (1080 - 60) / 3 = 340; the middle cells also get side margins. Each module is
		 * then applied by its uiDef. Both sub-tab modules of a block call the same init method,
		 * which shows the active sub-tab. If that list has not been read yet the call changes
		 * nothing, and the later module fills it.
		 */
		public void initTopView2(Context context) {
			if (pref != null && pref.getScreenWidth() != 0) {
				int sWidth = pref.getScreenWidth();
				
				//单独设置layout_person1 、 layout_person3 、 layout_person4 、layout_person6的宽和高 保证他们的宽等于高 
				int widthHead = (sWidth - getResources().getDimensionPixelOffset(R.dimen.homeFrame_personHeadImg_marginAll)) / 3;
				int marignHead = getResources().getDimensionPixelOffset(R.dimen.homeFrame_personHeadImg_margin);
				
				LayoutParams lp = getLiParams(widthHead, widthHead);
				layout_person1.setLayoutParams(lp);
				layout_person3.setLayoutParams(lp);
				layout_person4.setLayoutParams(lp);
				layout_person6.setLayoutParams(lp);
				
				//单独设置layout_person2、layout_person5的宽和高和边距 保证他们的宽等于高
				LayoutParams lp2 = getLiParams(widthHead,widthHead);
				lp2.setMargins(marignHead, 0, marignHead, 0);
				layout_person2.setLayoutParams(lp2);
				layout_person5.setLayoutParams(lp2);
			}
			
			for (int i = 0; i < kyHpModules.size(); i++) {
				KYHpModule item = kyHpModules.get(i);
				if(item.getUiDef().equals("invitUser")){
					personItems1 = item.getItems();
					tv_personTab1.setText(item.getTitle());
					initPersonTabItem1();
				
				}else if(item.getUiDef().equals("rankingEarns")){
					personItems2 = item.getItems();
					tv_personTab2.setText(item.getTitle());
					initPersonTabItem1();
					
				}else if(item.getUiDef().equals("bestJob")){
					personItems3 = item.getItems();
					tv_personTab3.setText(item.getTitle());
					initPersonTabItem2();
					
				}else if(item.getUiDef().equals("newX")){
					personItems4 = item.getItems();
					tv_personTab4.setText(item.getTitle());
					initPersonTabItem2();
					
				}else if (item.getUiDef().equals("leisure")) {
					initLeisure(item.getItems());
					skill_leisure.setText(item.getTitle());
				} else if (item.getUiDef().equals("profession")) {
					skill_or_merchants.setText(item.getTitle());
					initProfessionSkill(item.getItems());
				} else if (item.getUiDef().equals("banner")) {
					initBanner(item.getItems());
				} 
			}
			
			addListener();
		}
		
		
		/**
		 * Sub-tab switcher: sets the block's flag and redraws the block from the matching list.
		 */
		class MyListener implements View.OnClickListener{
			@Override
			public void onClick(View view) {
				if(view == tv_personTab1){
					personIsInvited = true;
					initPersonTabItem1();
				}else if(view == tv_personTab2){
					personIsInvited = false;
					initPersonTabItem1();
				}else if(view == tv_personTab3){
					personIsBestSkill = true;
					initPersonTabItem2();
					
				}else if(view == tv_personTab4){
					personIsBestSkill = false;
					initPersonTabItem2();
				}
			}
		}
		
		TextView tv_personTab1,tv_personTab2,tv_personTab3,tv_personTab4;
		
		RelativeLayout layout_person1,layout_person2,layout_person3,layout_person4,layout_person5,layout_person6;
		ImageView iv_person1,iv_person2,iv_person3,iv_person4,iv_person5,iv_person6;
		ImageView iv_person_num1,iv_person_num2,iv_person_num3;
		TextView tv_person1,tv_person2,tv_person3,tv_person4,tv_person5,tv_person6;
		
		KYViewPager viewpage_preview, viewpage_skill;
		LinearLayout button_layout_preview, button_layout_skill,button_layout;
		RelativeLayout layout_banner;
		
		TextView skill_or_merchants,skill_leisure;
	}

/**
 * 自定义headView
 */
	private class HeadViewTopest extends LinearLayout{
		/**
		 * Top header with the city, search box and two large entry images, all taken from
		 * kyHpModules at construction.
		 */
		ImageView iv_bg;
		TextView tv_city,
		tv_searchBottomInfo,tv_topSearch;
		RelativeLayout layout_search_new;
		ImageView iv_search,img_logo,iv_demand,iv_saleSkill;
		public HeadViewTopest(Context context) {
			super(context);
			inflate(context, R.layout.common_home_topest, this);

			iv_bg = (ImageView) findViewById(R.id.iv_bg);
			tv_city = (TextView) findViewById(R.id.tv_city);
			tv_searchBottomInfo = (TextView) findViewById(R.id.tv_searchBottomInfo);
			tv_topSearch = (TextView) findViewById(R.id.tv_topSearch);
			layout_search_new = (RelativeLayout) findViewById(R.id.layout_search_new);
			iv_search = (ImageView) findViewById(R.id.iv_search);
			img_logo = (ImageView) findViewById(R.id.img_logo);
			
			iv_demand = (ImageView) findViewById(R.id.iv_demand);
			iv_saleSkill = (ImageView) findViewById(R.id.iv_saleSkill);
			
			//default images ...
			KYUtils.loadImage(getActivity().getApplicationContext(),R.drawable.ic_home_logo, img_logo);
			//layout the page
			initTopView1(context);
		}

		/**
		 * Sizes the search background at 999:134 of the available width, so 999 px gives 134 px. A
		 * trailing "市" is removed from the city name. The first item of the "searchStr" module
		 * sets the lower search text, and the "holder" module supplies the search hints.
		 */
		public void initTopView1(Context context){
			
			if(null != pref && pref.getScreenWidth() != 0){
				int width = pref.getScreenWidth();
				int  widthSearch = width - getResources().getDimensionPixelOffset(R.dimen.homeFrame_searchBg_margin);
				int heightSearch = widthSearch*134/999;
				RelativeLayout.LayoutParams relativeParams = getReParams(widthSearch,heightSearch);
				iv_search.setLayoutParams(relativeParams);
			}
			
			if(null != pref && ! TextUtils.isEmpty(pref.getCity())){
				tv_city.setVisibility(View.VISIBLE);
				//截去"市"字
				String cityStr = pref.getCity();
				if(cityStr.endsWith("市")){
					cityStr =  cityStr.substring(0, cityStr.length()-1);
				}
				tv_city.setText(cityStr);
			}else{
				tv_city.setVisibility(View.GONE);
			}	
			for (int i = 0; i < kyHpModules.size(); i++) {
				KYHpModule module = kyHpModules.get(i);
				//底部黑色搜索栏
				if(module.getUiDef().equals("searchStr")){
					if(module.getItems()!=null && module.getItems().size()>0){
						KYHpModuleItem mi = module.getItems().get(0);
						tv_searchBottomInfo.setText(mi.gettTitle());
					}
				}
				
				if (module.getUiDef().equals("holder")) {
					//初始化：默认keyword
					searchTexts = module.getSearchTexts();
					if(! TextUtils.isEmpty(searchTexts[0])){
						tv_topSearch.setHint(searchTexts[0]);
						tv_topSearch.setHintTextColor(getResources().getColor(R.color.EditText_hintColor));
					}

					if (! TextUtils.isEmpty(searchTexts[1])) {
						tv_search_top.setHint(searchTexts[1]);
						tv_search_top.setHintTextColor(getResources().getColor(R.color.EditText_hintColor));
					}
				}
			}
			layout_search_new.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 新版搜索
					startActivity(new Intent(getActivity(),SearchSkillNewActivity.class).putExtra("hint",
							searchTexts!=null && searchTexts.length == 3 ? searchTexts[2] : ""));
				}
			});


			for (int i = 0; i < kyHpModules.size(); i++) {
				KYHpModule module = kyHpModules.get(i);

				//顶部最大图片
				if (module.getUiDef().equals("main")) {
					// The "main" module needs at least two items. Images are matched by the tTitle
					// values "searchBg" and "mainBg"; with fewer items the default drawables are
					// used.
					List<KYHpModuleItem> items = module.getItems();
					if(items != null && items.size() >= 2){
						//取出搜索背景与顶部最大图
						for (int j = 0; j < items.size(); j++) {
							if( items.get(j).gettTitle().equals("searchBg")){
								KYUtils.loadImage(getActivity().getApplicationContext(),items.get(j).getImg(), iv_search);
							}else if( items.get(j).gettTitle().equals("mainBg")){
								KYUtils.loadImage(context,items.get(j).getImg(), iv_bg);
							}
						}
					}else{
						KYUtils.loadImage(getActivity().getApplicationContext(),R.drawable.bg_home_search, iv_search);
						KYUtils.loadImage(context,R.drawable.bg_home_sale, iv_bg);
					}
				}else if (module.getUiDef().equals("navigate")) {
					final List<KYHpModuleItem> items = module.getItems();
					if(items != null && items.size() >= 2){
						//取出需求大厅与出售技能的图标
						//顺序不定，逐个遍历
						int demandIndex = 0,skillIndex = 1;
						// Indices 0 and 1 are kept when an item with the matching fixed title is
						// not found.
						for (int j = 0; j <items.size(); j++) {
							if( items.get(j).gettTitle().equals("出售技能")){
								skillIndex = j;
							}
							if(items.get(j).gettTitle().equals("需求大厅")){
								demandIndex = j;
							}
						}
						final int deIndex = demandIndex;
						final int skIndex = skillIndex;
						KYUtils.loadImage(getActivity(),items.get(deIndex).getImg(), iv_demand);
						KYUtils.loadImage(getActivity(),items.get(skIndex).getImg(), iv_saleSkill);
						KYUtils.LogError("===>>> items.get(deIndex).getImg() = "+items.get(deIndex).getImg());
						KYUtils.LogError("===>>> items.get(skIndex).getImg() = "+items.get(skIndex).getImg());

						//图标添加点击事件
						iv_demand.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(getActivity(), "IndexDeList");
								clickDynamicItem(items.get(deIndex));
							}
						});
						iv_saleSkill.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(getActivity(), "IndexSaleSkill");
								clickDynamicItem(items.get(skIndex));
							}
						});
						
					}

				}
			
			}
		}
	}

	/**
	 * Multiplexed AsyncTask. params[0] is the Context and params[1] an integer tag choosing the
	 * API call; the remaining params are cast by position for each tag. Callers must therefore
	 * pass exactly that order and those types, or a ClassCastException is thrown in the
	 * background. The tag is saved in mTag for onPostExecute, which runs on the main thread and
	 * updates the matching list.
	 */
	class HomePageFrameNetWorkTask extends AsyncTask<Object, Integer, Object> {
		private Context mContext;
		
		public HomePageFrameNetWorkTask() {
			nWorkTask = this;	
		}
	
		@Override
		protected Object doInBackground(Object... params) {
			if(params[0] instanceof Context ){
				mContext = (Context) params[0];
			}
			//按Context记录已启动的任务
			if(tastStack != null){
				// Records this task under its Context in tastStack, which cancelCurrentAllTask
				// reads.
				if(tastStack.containsKey(mContext)){
					ArrayList<HomePageFrameNetWorkTask> taskList = tastStack.get(mContext);
					if(taskList != null){
						taskList.add(nWorkTask);
						tastStack.remove(mContext);
						tastStack.put(mContext, taskList);
					}
				}else{
					ArrayList<HomePageFrameNetWorkTask> taskList = new ArrayList<HomePageFrameNetWorkTask>();
					taskList.add(nWorkTask);
					tastStack.put(mContext, taskList);
				}
			}
			// Without a Context no call is made; mTag stays 0, so onPostExecute matches no branch.
			if (null == mContext) {
				return null;
			}
			Object result = null;
			KYAPIDataMode mode = new KYAPIDataMode(mContext);
			mTag = (Integer) params[1];
			switch (mTag) {
				case 252:
					Integer uid = (Integer) params[2];
					String appid = (String) params[3];
					String lat = (String) params[4];
					String lon = (String) params[5];
					Boolean isRead = (Boolean) params[6];
					
					result = mode.getHpModuleNew(uid,appid,lat,lon,isRead);
					break;
					
			
				// Tags 8 and 253 share one argument layout and both call searchUser, passing mode
				// 1 for tag 8 and 2 for tag 253.
				case 8:
				case 253:
					uid = (Integer) params[2];
					lat = (String) params[3];
					lon = (String) params[4];
					Integer skip = (Integer) params[5];
					Integer limit = (Integer) params[6];
					ArrayList<String> skillFlags = (ArrayList<String>) params[7];
					String sex = (String) params[8];
					Integer price_min = (Integer) params[9];
					Integer price_max = (Integer) params[10];
					Integer recentActive = (Integer) params[11];
					Integer reputation_min = (Integer) params[12];
					Integer reputation_max = (Integer) params[13];
					Integer authed = (Integer) params[14];
					String spaceTime = (String) params[15];
					Boolean refreshTag = (Boolean) params[16];
					Handler handler = (Handler)params[17];
					
					result = mode.searchUser(uid, lat, lon, skip, limit, skillFlags, sex, price_min, 
							price_max, recentActive, reputation_min, reputation_max, authed, spaceTime, refreshTag, mTag == 8 ? 1 : 2, 
							handler);
						
					break;
					
			// Tag 6 fetches one profile. onPostExecute opens it, or shows a toast when none came
			// back, and then hides the dialog.
			case 6:
					Integer selUid = (Integer) params[2];
					uid = (Integer) params[3];
					handler = (Handler) params[4];

					result = mode.getProFile(selUid, uid, handler);
					break;
				case 143:
					uid = (Integer) params[2];
					Integer optUid = (Integer) params[3];
					Boolean refreshTag1 = (Boolean) params[4];
					Integer sid = (Integer) params[5];
					Boolean isLazyRead = (Boolean) params[6];
					skip = (Integer) params[7];
					limit = (Integer) params[8];
					Integer ts1 = (Integer) params[9];
					Handler kyHandler = (Handler) params[10];
					result = mode.getSkills(uid, optUid, refreshTag1, sid, isLazyRead, skip, limit, ts1, kyHandler);
					break;
				case 97:
					uid = (Integer) params[2];
					Boolean isOwn = (Boolean) params[3];
					sid = (Integer) params[4];
					skip = (Integer) params[5];
					limit = (Integer) params[6];
					Double lat2 = (Double) params[7];
					Double lon2 = (Double) params[8];
					Boolean order = (Boolean) params[9];
					String status = (String) params[10];
					kyHandler = (Handler) params[11];
					result = mode.getDemands(uid, isOwn, sid, skip, limit, lat2, lon2, order, status, kyHandler);
				break;
				case 146: 
					uid = (Integer) params[2];
					sid = (Integer) params[3];
					Boolean isLikeSkill = (Boolean) params[4];
					kyHandler = (Handler) params[5];
					result = mode.markLikeSkill(uid, sid, isLikeSkill, kyHandler);
					break;
					
				case 72:
					uid = (Integer) params[2];
					Integer ver_code = (Integer)params[3];
					String app = (String)params[4];
					kyHandler = (Handler) params[5];
					result = mode.getVersionUpdate(uid,ver_code,app,kyHandler);
				
				default:
					break;
			}
		
			return result;
		}

		/**
		 * Tag from params[1], read by onPostExecute.
		 */
		private int mTag;
		private HashMap<Context, ArrayList<HomePageFrameNetWorkTask>> tastStack = new HashMap<Context, ArrayList<HomePageFrameNetWorkTask>>();
		private HomePageFrameNetWorkTask nWorkTask = this;

		@Override
		protected void onPostExecute(Object result) {	
			if(mTag == 72){//获取版本接口
                if(result != null && (result instanceof ServerVersion)) {
                	ServerVersion serverVersion = (ServerVersion)result;
                	Message msg = messageHandler.obtainMessage(UPDATE_VERSION, serverVersion);
                	msg.sendToTarget();
                }
			}else if (mTag == 6) {
				if (result != null && (result instanceof KYUserInfo)) {
					KYUserInfo userInfo = (KYUserInfo) result;
					startActivity(new Intent(getActivity(),UserHomepage.class).putExtra("user", userInfo).putExtra("isFromSearch", true));
				} else {
					KYUtils.showToast(getActivity(),getString(R.string.navigationPage_tip1));
				}
				kyHandler.sendEmptyMessage(5);
			}else if(mTag == 252){//首页模块的网络请求
				// Adds the two header views to the demand list before creating its adapter, then
				// loads the first "demands" module and returns. A response without such a module
				// leaves the list empty.
				if(result != null && result instanceof List<?>){
					kyHpModules = (ArrayList<KYHpModule>) result;
					
					listView_demand.addHeaderView(new HeadViewTopest(getActivity()));
					listView_demand.addHeaderView(new HeadViewTop(getActivity()));
					if(adapter_demand == null){
						adapter_demand = new DemandAdapter(getActivity());
						listView_demand.setAdapter(adapter_demand);
					}
					for(int i=0;i<kyHpModules.size();i++){
						if(kyHpModules.get(i).getUiDef().equals("demands")){
							adapter_demand.addListData(kyHpModules.get(i).getDemands());
							adapter_demand.notifyDataSetChanged();
							return;
						}
					}

				}
			}else if (mTag == 143) {
				if (result != null && result instanceof ArrayList<?>) {
					ArrayList<KYGet> kygets = (ArrayList<KYGet>) result;
					int listsize = kygets.size();
					if (listsize > 0) {
						// Only the first non-empty page after a refresh empties the adapter.
						if (dynamicIsRefresh) {
							pushAdapterDynamic();
						}
						if (adapter_dynamic != null) {
							adapter_dynamic.addListData(kygets);
							adapter_dynamic.notifyDataSetChanged();
						} else {
							// First page: the footer and headers are added before setAdapter, and
							// the selection is then set to 3, the value firstVisibleItemDynamic
							// starts with.
							listView_dynamic.addFooterView(progressView);
							listView_dynamic.setFooterDividersEnabled(false);
							listView_dynamic.addHeaderView(new HeadViewTopest(getActivity()));
							listView_dynamic.addHeaderView(new HeadViewTop(getActivity()));
							adapter_dynamic = new DynamicAdapter(
									getContext(), pref);
							listView_dynamic.setAdapter(adapter_dynamic);
							adapter_dynamic.addListData(kygets);
							listView_dynamic.setSelection(3);
							adapter_dynamic.notifyDataSetChanged();
						}
						dynamicIsLoading = false;
						// getString needs an attached fragment, so a literal text is used when
						// detached.
						if(isAdded()){
							showStatusFooterView(getString(R.string.str_more),
									dynamic_btnMoreOnClickListener);
						}else{
							showStatusFooterView("加载更多",
									dynamic_btnMoreOnClickListener);					
						}
						

					} else {
						// An empty page sets dynamicIsLoading, so scrolling requests no more pages
						// until a refresh.
						dynamicIsLoading = true;
						if(isAdded()){
							showStatusFooterView(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView("木有了 !=.=! ",
									dynamic_btnMoreOnClickListener);					
						}

					}
				} else {
					dynamicIsLoading = true;
					if(isAdded()){
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView("木有了 !=.=! ",
								dynamic_btnMoreOnClickListener);					
					}
				}
				// Ends the pull-to-refresh animation whatever the outcome.
				if (listView_dynamic != null)
					listView_dynamic.onRefreshComplete();
			
			}else if (mTag == 8) {
				// Same flow as the dynamic branch for the neighbour list. A null or non-list
				// result ends paging, and the first non-empty page creates the adapter with its
				// footer and headers.
				if (result == null || !(result instanceof List<?>)) {
					neighborIsLoading = true;
					if(isAdded()){
						showStatusFooterView2(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView2("木有了 !=.=! ",
								neighbor_btnMoreOnClickListener);					
					}

				} else {
					List<KYUserInfo> selectUserInfos = (List<KYUserInfo>) result;
					if (selectUserInfos != null && selectUserInfos.size() > 0) {
						if (neighborIsRefresh) {
							pushAdapterNeighbor();
						}
						if (adapter_neighbor != null) {
							adapter_neighbor.addListData(selectUserInfos);
							adapter_neighbor.notifyDataSetChanged();
						} else {
							listView_neighbor.addFooterView(progressView2);
							listView_neighbor.setFooterDividersEnabled(false);
							listView_neighbor.addHeaderView(new HeadViewTopest(getActivity()));
							listView_neighbor.addHeaderView(new HeadViewTop(getActivity()));
							adapter_neighbor = new NeighborUserAdapterNew(getActivity(),personerInfo);
							listView_neighbor.setAdapter(adapter_neighbor);
							adapter_neighbor.addListData(selectUserInfos);
							listView_neighbor.setSelection(3);
							adapter_neighbor.notifyDataSetChanged();
						}
						neighborIsLoading = false;
						if(isAdded()){
							showStatusFooterView2(getString(R.string.str_more),
									neighbor_btnMoreOnClickListener);
						}else{
							showStatusFooterView2("加载更多",
									neighbor_btnMoreOnClickListener);
						}

					} else {
						neighborIsLoading = true;
						if(isAdded()){
							showStatusFooterView2(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView2("木有了 !=.=! ",
									neighbor_btnMoreOnClickListener);					
						}
					}
				}
				if (listView_neighbor != null)
					listView_neighbor.onRefreshComplete();
			
			}else if (mTag == 253) {
				// Same flow for the new-user list, using footer 3.
				if (result == null || !(result instanceof List<?>)) {
					newpersonIsLoading = true;
					if(isAdded()){
						showStatusFooterView3(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView3("木有了 !=.=! ",
								newperson_btnMoreOnClickListener);					
					}

				} else {
					List<KYUserInfo> selectUserInfos = (List<KYUserInfo>) result;
					if (selectUserInfos != null && selectUserInfos.size() > 0) {
						if (newpersonIsRefresh) {
							pushAdapterNewPerson();
						}
						if (adapter_newperson != null) {
							adapter_newperson.addListData(selectUserInfos);
							adapter_newperson.notifyDataSetChanged();
						} else {
							listView_newperson.addFooterView(progressView3);
							listView_newperson.setFooterDividersEnabled(false);
							listView_newperson.addHeaderView(new HeadViewTopest(getActivity()));
							listView_newperson.addHeaderView(new HeadViewTop(getActivity()));
							adapter_newperson = new NewPersonAdapterNew(getActivity(),personerInfo);
							listView_newperson.setAdapter(adapter_newperson);
							adapter_newperson.addListData(selectUserInfos);
							listView_newperson.setSelection(3);
							adapter_newperson.notifyDataSetChanged();
						}
						newpersonIsLoading = false;
						if(isAdded()){
							showStatusFooterView3(getString(R.string.str_more),
									newperson_btnMoreOnClickListener);
						}else{
							showStatusFooterView3("加载更多",
									newperson_btnMoreOnClickListener);
						}

					} else {
						newpersonIsLoading = true;
						if(isAdded()){
							showStatusFooterView3(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView3("木有了 !=.=! ",
									newperson_btnMoreOnClickListener);					
						}
					}
				}
				if (listView_newperson != null)
					listView_newperson.onRefreshComplete();
			
			}else if (mTag == 146) {
				// A true result marks the item at pos liked and adds one to its count. A missing
				// adapter or a stale pos is swallowed.
				if (result != null && result instanceof Boolean) {
					if ((Boolean) result) {
						try {
							adapter_dynamic.kyGets.get(pos).setLikeMark(KYGet.LIKEMARK_LIKE);
							adapter_dynamic.kyGets.get(pos).setLikeSum(adapter_dynamic.kyGets.get(pos).getLikeSum()+1);
							adapter_dynamic.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				}
			
			}else if (mTag == 97) {//需求列表
				if (result != null && result instanceof ArrayList<?>) {
					ArrayList<KYDemand> kygets = (ArrayList<KYDemand>) result;
					int listsize = kygets.size();
					if (listsize > 0) {
						if (demandIsRefresh) {
							pushAdapterDemand();
						}
						// The demand adapter exists only after the tag 252 response has created
						// it; pages arriving earlier are dropped.
						if(adapter_demand != null){
							adapter_demand.addListData(kygets);
							adapter_demand.notifyDataSetChanged();
						}
						demandIsLoading = false;
						if(isAdded()){
							showStatusFooterView4(getString(R.string.str_more), demand_btnMoreOnClickListener);
						}else{
							showStatusFooterView4("加载更多",demand_btnMoreOnClickListener);					
						}
						

					} else {
						demandIsLoading = true;
						if(isAdded()){
							showStatusFooterView4(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView4("木有了 !=.=! ",demand_btnMoreOnClickListener);					
						}

					}
				} else {
					demandIsLoading = true;
					if(isAdded()){
						showStatusFooterView4(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView4("木有了 !=.=! ",demand_btnMoreOnClickListener);					
					}
				}
				if (listView_demand != null)
					listView_demand.onRefreshComplete();
			
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (KYLogUtil.DEBUG) {
				KYLogUtil.e(new StringBuilder().append("当前连接的线程已取消，tag = ").append(mTag).toString());
			}
		}

		/**
		 * Cancels this task, allowing interruption, unless it is already cancelled. In debug
		 * builds the log names the calling frame.
		 */
		public void cancelTask(){
			if (KYLogUtil.DEBUG) {
				StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
				StringBuilder tmpStrB = new StringBuilder();
				tmpStrB.append(tmpStaTraEle[1].getFileName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getMethodName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getLineNumber()).append(":");
				String output = String.format("[%s] %s", tmpStrB.toString(), "调用取消线程了");
				KYLogUtil.v(output);
			}
			
			if (nWorkTask != null && !nWorkTask.isCancelled()) {
				nWorkTask.cancel(true);
			}
		}
		
		/**
		 * 取消当前所有请求线程
		 */
		public void cancelCurrentAllTask(Context context) {
			// Cancels every task recorded under context in this task's tastStack that is not
			// already cancelled, then removes the entry.
			if (KYLogUtil.DEBUG) {
				StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
				StringBuilder tmpStrB = new StringBuilder();
				tmpStrB.append(tmpStaTraEle[1].getFileName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getMethodName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getLineNumber()).append(":");
				String output = String.format("[%s] %s", tmpStrB.toString(), "调用取消线程了");
				KYLogUtil.v(output);
			}
			
			if (tastStack != null && context != null && tastStack.containsKey(context)) {
				if (KYLogUtil.DEBUG) {
					KYLogUtil.e("当前要取消掉得Activity："+context);
				}
				ArrayList<HomePageFrameNetWorkTask> taskList = tastStack.get(context); 
				int size = taskList.size();
				if (KYLogUtil.DEBUG) {
					KYLogUtil.e("当前要取消掉得Activity size："+size);
				}
				for (HomePageFrameNetWorkTask task : taskList) {
					if (task.isCancelled()) {
						continue;
					}
					task.cancel(true);
				}
				tastStack.remove(context);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Fixed list of page views. instantiateItem adds the view to the pager and returns it as the
	 * key, which matches the identity test in isViewFromObject.
	 */
	class HomePagePagerAdapter extends PagerAdapter {
		private boolean isBanner = false;
		private List<View> views;

		public HomePagePagerAdapter(List<View> views, boolean isBanner) {
			this.views = views;
			this.isBanner = isBanner;
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View view = null;
			if (views != null) {
				view = views.get(position);
				((KYViewPager) collection).addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((KYViewPager) collection).removeView((View) view);
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}
	}
	/**
	 * 邻居的点击监听
	 */
	private class MyItemClickListener_neighbor implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Same position - 1 lookup as the new-user list, with isFromNeighbor added.
			if (position >= 2) {
				KYUserInfo kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position - 1);
				int uid = 0;
				double distance = 0.0;
				if(kyUserInfo!=null){
					uid = kyUserInfo.getUid();
					distance = kyUserInfo.getDist();
				}
				// 点击查看自己的主页信息
				if(uid == pref.getUserUid()){
					startActivity(new Intent(getActivity(),PersonalHomepage.class));
				}else{
					startActivity(new Intent(getActivity(),UserHomepage.class).putExtra("user", kyUserInfo).putExtra("uid", uid).putExtra("distance", distance).putExtra("isneighbor", true).putExtra("isFromNeighbor", true));
				}
			}
		}
	}

	/**
	 * Fragment-level click handler for the floating post buttons. The icon opens a prompt layout,
	 * and cancel or a tap on the empty area closes it. The prompt's buttons start PostMyDynamic
	 * (tp 2, or tp 6 with skillwork) or PostDemand for a result.
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view == iv_postDynamic) {
				// To post my latest dynamic.
				iv_postDynamic.setVisibility(View.GONE);
				layout_post.setVisibility(View.VISIBLE);
			} else if (view == iv_cancelPost) {
				// To cancel post my latest dynamic.
				layout_post.setVisibility(View.GONE);
				iv_postDynamic.setVisibility(View.VISIBLE);
			} else if (view == iv_post_dynamic) {
				// To post my dynamic.
				startActivityForResult(new Intent(getActivity(),
						PostMyDynamic.class).putExtra("tp", 2), requestCode_post);
			} else if (view == iv_post_works) {
				// To post my works.
				startActivityForResult(new Intent(getActivity(),
						PostMyDynamic.class).putExtra("tp", 6).putExtra(
						"skillwork", true), requestCode_post);
			} else if (view == view_empty) {
				layout_post.setVisibility(View.GONE);
				iv_postDynamic.setVisibility(View.VISIBLE);
			} else if (view == iv_postDemand) {
				// To post demand.
				iv_postDemand.setVisibility(View.GONE);
				layout_postDemand.setVisibility(View.VISIBLE);
			} else if (view == iv_cancelPost_demand) {
				// To cancel post my demand.
				layout_postDemand.setVisibility(View.GONE);
				iv_postDemand.setVisibility(View.VISIBLE);
			} else if (view == iv_post_demand) {
				// To post my demand.
				startActivityForResult(new Intent(getActivity(),
						PostDemand.class), requestCode_post_demand);
			} else if (view == view_empty2) {
				layout_postDemand.setVisibility(View.GONE);
				iv_postDemand.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Pauses Glide during a fling and resumes it when scrolling stops. Once idle with the last row
	 * visible and no load running, the next page is requested, so page 2 asks for skip 20.
	 * onScroll saves the position and updates the headers through setViewVisible.
	 */
	private class MyScrollListener_neighbor implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			if (null != listView_neighbor
					&& lastItemCount == listView_neighbor.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !neighborIsLoading) {
				neighborPageNumber++;
				int skip = neighborPageNumber * pageSize;
				showLoadingFooterView2();
				requestNeighborData(skip, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemNeighbor = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	/**
	 * Same paging and image handling for the new-user list, using footer 3.
	 */
	private class MyScrollListener_newperson implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			if (listView_newperson != null
					&& lastItemCount == listView_newperson.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !newpersonIsLoading) {
				newpersonPageNumber++;
				int skip = newpersonPageNumber * pageSize;
				showLoadingFooterView3();
				requestNewPsersonData(skip, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemNewperson = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	/**
	 * Same paging and image handling for the dynamic list, using the unnumbered footer.
	 */
	private class MyScrollListener_dynamic implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			if (listView_dynamic != null
					&& lastItemCount == listView_dynamic.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !dynamicIsLoading) {
				dynamicPageNumber++;
				int skip = dynamicPageNumber * pageSize;
				showLoadingFooterView();
				requestDynamicData(0, skip, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemDynamic = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	/**
	 * Same paging and image handling for the demand list, using footer 4.
	 */
	private class MyScrollListener_demand implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			if (listView_demand != null
					&& lastItemCount == listView_demand.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !demandIsLoading) {
				demandPageNumber++;
				int skip = demandPageNumber * pageSize;
				showLoadingFooterView4();
				requestDemandData(skip);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemDemand = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	/**
	 * Neighbour rows. Row 0 is the tab bar and row n shows kyUserInfos.get(n - 1); users are
	 * deduplicated by uid across pages.
	 */
	public class NeighborUserAdapterNew extends BaseAdapter {
		KYUserInfo neightborUserinfo;// one neighbor

		@SuppressLint("UseSparseArrays")
		public NeighborUserAdapterNew(Context mcontext,
				KYUserInfo personerInfo) {
			this.context = mcontext;
			kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
			kyUserInfos = new ArrayList<KYUserInfo>();
		}

		public void addListData(List<KYUserInfo> dataArray) {
			for (int i = 0; i < dataArray.size(); i++) {
				KYUserInfo personInfo = dataArray.get(i);
				if (!kyUserInfosMap.containsKey(personInfo.getUid())) {
					kyUserInfosMap.put(personInfo.getUid(), personInfo);
					kyUserInfos.add(personInfo);// to remove the same object
				}
			}
		}

		public void setListView(BasicListView list) {
			mListView = list;
		}

		private Context context;
		public BasicListView mListView;
		public Map<Integer, KYUserInfo> kyUserInfosMap;
		public List<KYUserInfo> kyUserInfos;

		public int getCount() {
			return kyUserInfos != null ? kyUserInfos.size() + 1 : 1;// to add a
																		// loading
																		// view
		}

		public Object getItem(int i) {
			return i < getCount() && kyUserInfos != null ? kyUserInfos.get(i)
					: null;
		}

		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderPerson viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_page_neighbor, null);
				viewHolder = new ViewHolderPerson();
				viewHolder.findView(viewHolder, convertView, true);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderPerson) convertView.getTag();
			}
			if (kyUserInfos != null) {
				if (position == 0) {
					viewHolder.linear3.setVisibility(View.VISIBLE);
					viewHolder.linear4.setVisibility(View.GONE);
				} else {
					viewHolder.linear3.setVisibility(View.GONE);
					viewHolder.linear4.setVisibility(View.VISIBLE);
					neightborUserinfo = kyUserInfos.get(position - 1);
					SoftReference<KYUserInfo> mUserData = new SoftReference<KYUserInfo>(
							neightborUserinfo);
					if (neightborUserinfo != null) {
						List<String> mSkillLayout = neightborUserinfo
								.getSkills();
						String mHead = neightborUserinfo.getHeadImg();
						String mGender = neightborUserinfo.getSex();
						int mAge = neightborUserinfo.getAge();
						String mName = neightborUserinfo.getNickname();
						int mLevel;
						if (neightborUserinfo.getLevels() != null) {
							mLevel = neightborUserinfo.getLevels().getAuth();
							viewHolder.neightbor_level.setVisibility(View.VISIBLE);
							KYUtils.setAuthOfList(mLevel,viewHolder.neightbor_level);
						} else {
							viewHolder.neightbor_level.setVisibility(View.GONE);
							mLevel = 1;
						}
						
						viewHolder.neightbor_name.setText(mName);
						KYUtils.loadImage(getActivity(), mHead, viewHolder.neightbor_head);
						viewHolder.neightbor_distance_time
								.setVisibility(View.VISIBLE);

						// mLevel defaults to 1 when levels are missing, so the verified label
						// stays hidden.
						if (mLevel >= 3) {
							viewHolder.neightbor_tv_levelpass
									.setVisibility(View.VISIBLE);
							viewHolder.neightbor_tv_levelpass
									.setText(context
											.getString(R.string.neighbor_auth));
						} else {
							viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
						}
						// Anything other than the localized male string is styled female.
						if (!mGender.equals(context.getString(R.string.male))) {
							viewHolder.neightbor_layout_gender
									.setBackgroundResource(R.drawable.bg_female);
							KYUtils.loadImage(context.getApplicationContext(), Integer.valueOf(R.drawable.sign_female), viewHolder.neightbor_gender);
						} else {
							viewHolder.neightbor_layout_gender
									.setBackgroundResource(R.drawable.bg_male);
							KYUtils.loadImage(context.getApplicationContext(), Integer.valueOf(R.drawable.sign_male), viewHolder.neightbor_gender);
						}
						viewHolder.neightbor_age.setText(String.valueOf(mAge));
						double mDist = neightborUserinfo.getDist();
						// Distances under 0.1 km are shown as "0.1km".
						if (mDist < 0.1) {
							mDist = 0.1;
						}
						viewHolder.neightbor_distance_time.setText(String.format("%.1f", mDist) + "km");
						// A last-visit time of 0 hides the label.
						if (neightborUserinfo.getLastVisitTime()==0) {
							viewHolder.tv_lastVisitTime.setVisibility(View.GONE);
						}else {
							viewHolder.tv_lastVisitTime.setVisibility(View.VISIBLE);
							viewHolder.tv_lastVisitTime.setText(KYUtils.parseToCurrentOnlineTime(neightborUserinfo.getLastVisitTime()));
						}
						if (TextUtils.isEmpty(neightborUserinfo.getDealCnt())) {
							viewHolder.tv_dealCnt.setVisibility(View.GONE);
						}else {
							viewHolder.tv_dealCnt.setVisibility(View.VISIBLE);
							viewHolder.tv_dealCnt.setText(neightborUserinfo.getDealCnt());
						}
						if (mSkillLayout.size() > 0) {
							viewHolder.layout_skill.setVisibility(View.VISIBLE);
							viewHolder.tv_noSkill.setVisibility(View.GONE);
							// Skills are joined with two spaces after each one, including the
							// last.
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < mSkillLayout.size(); i++) {
								sb.append(mSkillLayout.get(i) + "  ");
							}
							viewHolder.tv_skill.setText(sb.toString());
						} else {
							viewHolder.tv_noSkill.setVisibility(View.VISIBLE);
							viewHolder.layout_skill.setVisibility(View.GONE);
						}
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Shared by both user adapters. findView's isNearby highlights either the neighbour or the
	 * new-user label in the row-0 tab bar and wires the other one, along with the demand and
	 * dynamic labels, to its tab switch.
	 */
	private class ViewHolderPerson {
		/**邻居*/
		private RelativeLayout linear4;
		/**新人*/
		private LinearLayout linear3;
		/** 名字 */
		private TextView neightbor_name;
		/** 切换标签 */
		private TextView tv_demand, tv_dynamic, tv_neighbor, tv_newperson;
		/** 性别 */
		private ImageView neightbor_gender;
		/** 等级 */
		private TextView neightbor_level;
		/** 年龄 */
		private TextView neightbor_age;
		/** 距离 */
		private TextView neightbor_distance_time;
		/** 最后在线时间 */
		private TextView tv_lastVisitTime;
		/** 成单数 */
		private TextView tv_dealCnt;
		/** 头像 */
		private ImageView neightbor_head;
		/** 等级标签 */
		private TextView neightbor_tv_levelpass;
		/** 性别布局 */
		private LinearLayout neightbor_layout_gender;

		private TextView tv_skill, tv_noSkill;
		private LinearLayout layout_skill;

	

		/**
		 * 初始化界面控件
		 * 
		 * @param viewHolder
		 * @param view
		 * @param isNearby
		 */
		private void findView(ViewHolderPerson viewHolder, View view, boolean isNearby) {
			viewHolder.neightbor_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHolder.neightbor_gender = (ImageView) view.findViewById(R.id.iv_gender);
			viewHolder.neightbor_level = (TextView) view.findViewById(R.id.tv_level);
			viewHolder.neightbor_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.neightbor_age = (TextView) view.findViewById(R.id.tv_age);
			viewHolder.neightbor_distance_time = (TextView) view.findViewById(R.id.tv_distance_time);
			viewHolder.tv_lastVisitTime = (TextView) view.findViewById(R.id.tv_lastVisitTime);
			viewHolder.tv_dealCnt = (TextView) view.findViewById(R.id.tv_dealCnt);
			viewHolder.neightbor_layout_gender = (LinearLayout) view.findViewById(R.id.layout_gender);
			viewHolder.neightbor_tv_levelpass = (TextView) view.findViewById(R.id.tv_levelpass);
			viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			viewHolder.tv_noSkill = (TextView) view.findViewById(R.id.tv_noSkill);
			viewHolder.layout_skill = (LinearLayout) view.findViewById(R.id.layout_skill);
			viewHolder.linear3 = (LinearLayout) view.findViewById(R.id.linear3);
			viewHolder.linear4 = (RelativeLayout) view.findViewById(R.id.linear4);
			viewHolder.tv_demand = (TextView) view.findViewById(R.id.textview_demand);
			viewHolder.tv_dynamic = (TextView) view.findViewById(R.id.textview_dynamic);
			viewHolder.tv_neighbor = (TextView) view.findViewById(R.id.textview_neighbor);
			viewHolder.tv_newperson = (TextView) view.findViewById(R.id.textview_newperson);
			viewHolder.tv_demand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDemand();
				}
			});
			viewHolder.tv_dynamic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDynamic();
				}
			});

			viewHolder.tv_demand.setTextColor(getResources().getColor(R.color.gray9));
			viewHolder.tv_demand.setBackgroundResource(R.color.transparent);
			viewHolder.tv_dynamic.setTextColor(getResources().getColor(R.color.gray9));
			viewHolder.tv_dynamic.setBackgroundResource(R.color.transparent);
			if (isNearby) {
				viewHolder.tv_neighbor.setTextColor(getResources().getColor(R.color.color_main));
				viewHolder.tv_neighbor.setBackgroundResource(R.drawable.bg_home_line_red);
				viewHolder.tv_newperson.setTextColor(getResources().getColor(R.color.gray9));
				viewHolder.tv_newperson.setBackgroundResource(R.color.transparent);
				viewHolder.tv_newperson.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNewPerson();
					}
				});
			} else {
				viewHolder.tv_newperson.setTextColor(getResources().getColor(R.color.color_main));
				viewHolder.tv_newperson.setBackgroundResource(R.drawable.bg_home_line_red);
				viewHolder.tv_neighbor.setTextColor(getResources().getColor(R.color.gray9));
				viewHolder.tv_neighbor.setBackgroundResource(R.color.transparent);
				viewHolder.tv_neighbor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNeighbor();
					}
				});
			}
		}
	
	}

	/**
	 * New-user rows, using the same layout, deduplication and binding as the neighbour adapter,
	 * with the new-user label highlighted.
	 */
	public class NewPersonAdapterNew extends BaseAdapter {

		private Context context;
		public List<KYUserInfo> kyUserInfos;
		public Map<Integer,KYUserInfo> kyUserInfosMap;
		KYUserInfo neightborUserinfo;
		public BasicListView mListView;

		@SuppressLint("UseSparseArrays")
		public NewPersonAdapterNew(Context context, KYUserInfo personerInfo) {
			this.context = context;

			kyUserInfosMap = new HashMap<Integer,KYUserInfo>();
			kyUserInfos = new ArrayList<KYUserInfo>();
		}

		public void addListData(List<KYUserInfo> list) {
			for (int i = 0; i < list.size(); i++) {

				KYUserInfo info = list.get(i);

				if (!kyUserInfosMap.containsKey(info.getUid())) {

					kyUserInfosMap.put(info.getUid(), info);

					kyUserInfos.add(info);

				}

			}
		}

		public void setListView(BasicListView mListView) {
			this.mListView = mListView;
		}

		@Override
		public int getCount() {
			if (kyUserInfos != null) {

				// 集合长度+顶部切换栏
				return kyUserInfos.size() + 1;
			}
			return 1;
		}

		@Override
		public Object getItem(int position) {

			if (position < getCount() && kyUserInfos != null) {
				return kyUserInfos.get(position);

			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderPerson viewHolderPerson = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_page_neighbor, null);

				viewHolderPerson = new ViewHolderPerson();
				// 初始化view
				viewHolderPerson.findView(viewHolderPerson, convertView, false);
				convertView.setTag(viewHolderPerson);
			} else {
				viewHolderPerson = (ViewHolderPerson) convertView.getTag();
			}

			if (kyUserInfos != null) {

				if (position == 0) {
					viewHolderPerson.linear3.setVisibility(View.VISIBLE);
					viewHolderPerson.linear4.setVisibility(View.GONE);
					// Row 0 returns early with only the tab bar visible.
					return convertView;
				} else {
					viewHolderPerson.linear3.setVisibility(View.GONE);
					viewHolderPerson.linear4.setVisibility(View.VISIBLE);

					neightborUserinfo = kyUserInfos.get(position - 1);
					new SoftReference<KYUserInfo>(neightborUserinfo);
					if (neightborUserinfo != null) {
						List<String> skills = neightborUserinfo.getSkills();
						String headImg = neightborUserinfo.getHeadImg();
						String sex = neightborUserinfo.getSex();
						int age = neightborUserinfo.getAge();
						String nickName = neightborUserinfo.getNickname();

						// auth defaults to 1 when levels are missing, so the verified label stays
						// hidden.
						int auth = 1;
						if (neightborUserinfo.getLevels() != null) {
							auth = neightborUserinfo.getLevels().getAuth();
							viewHolderPerson.neightbor_level.setVisibility(View.VISIBLE);
							KYUtils.setAuthOfList(auth, viewHolderPerson.neightbor_level);
						} else {
							viewHolderPerson.neightbor_level.setVisibility(View.GONE);
						}
						viewHolderPerson.neightbor_name.setText(nickName);

						KYUtils.loadImage(getActivity(), headImg, viewHolderPerson.neightbor_head);
						viewHolderPerson.neightbor_distance_time.setVisibility(View.VISIBLE);

						if (auth >= 3) {
							viewHolderPerson.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
							viewHolderPerson.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
						} else {
							viewHolderPerson.neightbor_tv_levelpass.setVisibility(View.GONE);
						}

						if (!sex.equals(context.getString(R.string.male))) {
							viewHolderPerson.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
							KYUtils.loadImage(getActivity().getApplicationContext(), Integer.valueOf(R.drawable.sign_female), viewHolderPerson.neightbor_gender);
						} else {
							viewHolderPerson.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
							KYUtils.loadImage(getActivity().getApplicationContext(), Integer.valueOf(R.drawable.sign_male), viewHolderPerson.neightbor_gender);

						}

						viewHolderPerson.neightbor_age.setText(String.valueOf(age));

						double distance=neightborUserinfo.getDist();
						if(distance<0.1){
							distance=0.1;
						}
						viewHolderPerson.neightbor_distance_time.setText(new StringBuilder(String.format("%.1f", distance)).append("km").toString());
						if (neightborUserinfo.getLastVisitTime() == 0) {
							viewHolderPerson.tv_lastVisitTime.setVisibility(View.GONE);
						} else {
							viewHolderPerson.tv_lastVisitTime.setVisibility(View.VISIBLE);
							viewHolderPerson.tv_lastVisitTime.setText(KYUtils.parseToCurrentOnlineTime(neightborUserinfo.getLastVisitTime()));
						}
						
						if(TextUtils.isEmpty(neightborUserinfo.getDealCnt())){
							viewHolderPerson.tv_dealCnt.setVisibility(View.GONE);
						}else {
							viewHolderPerson.tv_dealCnt.setVisibility(View.VISIBLE);
							viewHolderPerson.tv_dealCnt.setText(neightborUserinfo.getDealCnt());
						}
						if (skills.size() > 0) {
							viewHolderPerson.layout_skill.setVisibility(View.VISIBLE);
							viewHolderPerson.tv_noSkill.setVisibility(View.GONE);

							StringBuffer skillBuffer = new StringBuffer();
							for (int i = 0; i < skills.size(); i++) {
								skillBuffer.append(new StringBuilder(String.valueOf(skills.get(i))).append("  ").toString());

							}
							viewHolderPerson.tv_skill.setText(skillBuffer.toString());
						} else {
							viewHolderPerson.tv_noSkill.setVisibility(View.VISIBLE);
							viewHolderPerson.layout_skill.setVisibility(View.GONE);
						}
					}

				}
			}

			return convertView;

		}

	}
}
