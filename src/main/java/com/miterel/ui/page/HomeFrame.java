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

@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	public static final int WHAT_TARGET = 100;

	private LinearLayout layout_search_top;
	private TextView tv_search_top;
	private RelativeLayout layout_post;
	private RelativeLayout layout_postDemand;

	private String target;
	private String tTitle;
	private int isList;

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
	private final String ISLIST = "Q";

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
	private final int DIALOG_PROGRESS_ID = 1000;
	private final int UPDATE_VERSION = 1000;
	private final int what_gotoWebView = 101;
	private int pageSize = 10;

	private boolean isClickedDynaic = false;
	private boolean isClickedNeighbor = false;
	private boolean isClickedNewperson = false;

	private KYUserInfo personerInfo;
	private boolean personIsInvited = true;
	private boolean personIsBestSkill = true;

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

	private List<KYHpModuleItem> personItems1;
	private List<KYHpModuleItem> personItems2;
	private List<KYHpModuleItem> personItems3;
	private List<KYHpModuleItem> personItems4;
	private List<KYHpModule> kyHpModules = new ArrayList<KYHpModule>();
	private Dialog progressDialog;
	private ICancelProgressDialogListener cancelListener;
	private View progressView;
	private View progressView2;
	private View progressView3;
	private View progressView4;
	private final int requestCode_post = 100;
	private final int requestCode_post_demand = 102;

	private int whichState = 4;
	private boolean first_from_list = false;

	/**
	 * Each list starts with a first visible item of 3 until its scroll listener updates it.
	 */
	private int firstVisibleItemDynamic = 3;
	private int firstVisibleItemNeighbor = 3;
	private int firstVisibleItemNewperson = 3;
	private int firstVisibleItemDemand = 3;
	private int lastItemCount;
	private int pos;

	public static Handler handler;
	public static final int requestCode_getDetail = 101;
	private int currentItem = 0;// 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;
	private ScrollTask scrollTask;
	private boolean running = true;
	private String[] searchTexts = null;
	private Handler changeImageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Skips the page change while the banner has no views; otherwise currentItem is
			// already kept within range by ScrollTask.
			if (recommendViews != null && recommendViews.size() > 0) {
				viewpage_recommend.setCurrentItem(currentItem);
			}
		}
	};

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

	public interface ICancelProgressDialogListener {
		public void OnCancelListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Prefers the activity's inflater and falls back to the one passed in when the fragment is
		// detached.
		if (getActivity() != null) {
			layoutInflater = LayoutInflater.from(getActivity());
		} else {
			layoutInflater = inflater;
		}
		return inflater.inflate(R.layout.homepage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Preferences must be loaded before the saved sex, space-time and online-time filters are
		// read.
		pref = KYPreferences.getInstance(getActivity());

		sex = pref.getSearch_Sex();
		spaceTime = pref.getSearch_SpaceTime();
		onlineTime = pref.getSearch_OnlineTime();

		findView();

		// The list views used below come from findView, so this setup must follow it.
		listView_demand.setHeaderDividersEnabled(false);

		listView_demand
				.setOnItemClickListener(new MyItemClickListener_demnad());
		listView_dynamic
				.setOnItemClickListener(new MyItemClickListener_dynanic());
		listView_neighbor
				.setOnItemClickListener(new MyItemClickListener_neighbor());
		listView_newperson
				.setOnItemClickListener(new MyItemClickListener_newperson());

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

		requestData_getClientModule();

		messageHandler = new MessageHandler(getActivity(), 0);

		// kyHandler is passed so the task's progress and error messages are handled in this
		// fragment.
		new HomePageFrameNetWorkTask().execute(getActivity(), 72,
				pref.getUserUid(), pref.getLocalVersion(), "kuaiyue", kyHandler);

		// 接收外部发来的消息：解析跳转结果、打开网页或点击动态项
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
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
						// shopId is stored before the click is handled, so it reflects the item
						// being opened.
						shopId = kyHpModuleItem.getShopId();
						clickDynamicItem(kyHpModuleItem);
					}
				}
			}
		};
	}

	protected Handler kyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle bundle = msg.getData();

			switch (what) {

			case 6:// 显示进度

				// Any failure to show the dialog, including a null activity, is logged and dropped
				// so a late message cannot crash the page.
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
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");
					// Empty or missing error text shows no toast.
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

	private LinearLayout getLinearLayout(int res) {
		// Inflated with no parent, so layout params declared on the root of res are not applied;
		// getLinearLayoutParams supplies MATCH_PARENT on both axes.
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(res, null);
		return layout;
	}

	private LinearLayout.LayoutParams getLinearLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		return lp;
	}

	private void clickDynamicItem(KYHpModuleItem kyHpModuleItem) {
		if (kyHpModuleItem != null) {
			int tType = kyHpModuleItem.gettType();
			// These fields must be set before gotoWebView runs, since it reads target, tTitle and
			// isList rather than taking them as arguments.
			target = kyHpModuleItem.getTarget();
			tTitle = kyHpModuleItem.gettTitle();
			isList = kyHpModuleItem.getIsList();

			switch (tType) {
			case 1:
				// Type 1 needs a target with exactly one "//"; for "abc//xyz" only "xyz" goes to
				// analysisResult, and a target with two "//" is ignored.
				if (target == null || !target.contains("//")) {
					break;
				}
				String[] array = target.split("//");

				if (array == null || array.length != 2) {
					break;
				}

				if (kyHpModuleItem.isAnon() || pref.getAntoLogin()) {
					analysisResult(array[1], tTitle, true);
				} else {
					// The login screen is opened without extras, so the item's action is not
					// carried over to it.
					Intent loginIntent = new Intent(getActivity(), KYLogin.class);
					startActivity(loginIntent);
				}
				break;
			case 2:
				if (kyHpModuleItem.isAnon()) {
					gotoWebView();
					break;
				}

				if (pref.getAntoLogin()) {
					gotoWebView();
				} else {
					// 去登录界面
					Intent loginIntent = new Intent(getActivity(), KYLogin.class);
					// what_gotoWebView is the same code the static handler accepts to call
					// gotoWebView with the stored target.
					loginIntent.putExtra("button", what_gotoWebView);
					loginIntent.putExtra("islist", ISLIST);
					startActivity(loginIntent);
				}
				break;
			case 5:
				// Type 5 hands the raw target to whatever activity handles ACTION_VIEW for that
				// URI; other types do nothing.
				Uri uri = Uri.parse(kyHpModuleItem.getTarget());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Set when the instance is created, from the runtime class, so a subclass reports its own
	 * name.
	 */
	private String pageName = getClass().getSimpleName();

	private int shopId = 0;

	/**
	 * Uses whatever target, title and list flag the last clickDynamicItem call stored.
	 */
	private void gotoWebView() {
		Intent intent_web = new Intent(getActivity(), MyWebView.class);
		intent_web.putExtra("url", target);
		intent_web.putExtra("title", tTitle);
		intent_web.putExtra("isList", isList);
		startActivity(intent_web);
	}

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

	private class MyItemClickListener_demnad implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// Rows 0 and 1 never open a demand; the item is read one row before the tapped
			// position, e.g. a tap at 2 reads item 1.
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

	private class MyItemClickListener_dynanic implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		}
	}

	private class MyItemClickListener_newperson implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			KYUserInfo kyUserInfo = null;
			// Same row offset as the demand list: rows 0 and 1 are ignored and the item is read at
			// position - 1.
			if (position >= 2) {
				kyUserInfo = (KYUserInfo) a.getItemAtPosition(position - 1);
				int uid = 0;
				double distance = 0.0;
				if (kyUserInfo != null) {
					uid = kyUserInfo.getUid();
					distance = kyUserInfo.getDist();
				}
				// A null item leaves uid at 0 and distance at 0.0, so it opens PersonalHomepage
				// only when the stored user uid is also 0.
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
			// Once running is false, no message is sent and the banner stops advancing.
			if (running == true) {
				if (recommendViews != null && recommendViews.size() > 0) {
					// Advances the banner index with wrap-around, e.g. with 3 views index 2
					// becomes 0; with no views the index stays as it is.
					currentItem = (currentItem + 1) % recommendViews.size();
				}
				// The page change is posted to changeImageHandler rather than applied here, so the
				// pager is only touched from that handler's thread, not from the thread running
				// this task.
				changeImageHandler.obtainMessage().sendToTarget();
			} else {
				return;
			}
		}
	}
}
