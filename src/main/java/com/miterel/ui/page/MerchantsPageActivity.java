package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.BasicListView;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.KYViewPager;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.MyWebView;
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
import com.miterel.ui.issue.PostDemand;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.PersonalAuthentication;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.ui.register.RegisterAccount;
import com.miterel.ui.search.SearchSkillNewActivity;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商家模块页面
 * */
@SuppressLint("HandlerLeak")
public class MerchantsPageActivity extends KYMenuActivity implements IBindData{
	/**
	 * Container that setViewVisible hides or shows while either list scrolls, depending on which
	 * row is first on screen.
	 */
	private LinearLayout linear_page;
	
	/**
	 * Modules from the tag 252 reply, replaced as a whole in bindData and read by
	 * HeadViewTop.initTopView2. It starts as an empty list, so headers built in findView before
	 * the reply only get slot sizes and tab listeners, with no banners, grids or people.
	 */
	private List<KYHpModule> kyHpModules = new ArrayList<KYHpModule>();
	
	
	/**
	 * Fixed tab labels above the lists; clicking one calls clickWellknownShop or
	 * clickStartechnician, the same methods reached from row 0 inside each list.
	 */
	private TextView startechnician_tv,wellknownshop_tv;
	
	
	/**
	 * Suffix 1 belongs to the shop list and 2 to the technician list. A flag is true while a
	 * refresh is pending or after the server returned no rows, and the scroll listeners ask for a
	 * further page only while it is false.
	 */
	private boolean IsLoading1,IsLoading2;
	private PullToRefreshListView listwellknownshop,liststartechnican;
	private WellknownShopAdapterNew adapter_wellknownShop;
	private StartechnicianAdapter adapter_startechnician;
	private HeadViewTop headWellknownshop, headStartechnican;
	/**
	 * Pages requested beyond the first; a refresh sets it to 0 and each load-more adds 1 before
	 * computing skip = PageNumber × pageSize, so with pageSize 10 the first two load-mores ask for
	 * skip 10 and then skip 20.
	 */
	private int PageNumber1,PageNumber2;
	/**
	 * Set by a refresh so the next non-empty reply clears the adapter before appending; the
	 * pushAdapter methods reset it, so later pages append. An empty reply to a refresh leaves it
	 * set, and the old rows stay until a non-empty reply arrives.
	 */
	private boolean IsRefresh1,IsRefresh2;
	/**
	 * One past the last visible row of whichever list last reported onScroll; both scroll
	 * listeners write and read this single field.
	 */
	private int lastItemCount;
	// 列表底部“加载更多”的点击事件
	BtnMoreOnClickListener2 startechnican_btnMoreOnClickListener = new BtnMoreOnClickListener2() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Handler message code for following a route: msg.obj must be a Bundle holding a "result"
	 * route string and a "tTitle" title, which go straight to analysisResult.
	 */
	public static final int WHAT_TARGET = 100;
	/**
	 * Sent as the "button" extra when the login screen opens for a web item that needs login; a
	 * handler message with this code later opens that item's page with the uid appended, using the
	 * target still kept in the fields.
	 */
	private final int what_gotoWebView = 101;
	/**
	 * Target, title and isList of the last clicked module item, kept in fields so
	 * gotoWebView_haveParam can run later from the handler, after clickDynamicItem has returned.
	 */
	private String target;
	private String tTitle;
	private int isList;
	/**
	 * Values parsed from a route's query by analysisResult and read by goActivity. Each parse
	 * resets both to an empty string; a pair without "=" makes the value null, which the
	 * TextUtils.isEmpty checks in goActivity treat like an empty one.
	 */
	private String param1;
	private String param2;
	/**
	 * Passed to the login screen as the "islist" extra and to goActivity as its islist argument.
	 */
	private static final String ISLIST = "Q";
	/**
	 * Static so code outside this activity can post to it; each onCreate replaces it with a
	 * handler bound to the newest instance.
	 */
	public static Handler handler;
	public static int search = 17;
	public static int adver = 18;
	
	//销售达人以及邀客榜单
	private boolean personIsInvited = true;
	/**
	 * personIsInvited true shows personItems1 in the first three person slots, false shows
	 * personItems2 with the rank badges; the first two person tabs toggle it. These two lists hold
	 * the items of the "invitUser" and "rankingEarns" modules, filled by initTopView2.
	 */
	private List<KYHpModuleItem> personItems1;
	private List<KYHpModuleItem> personItems2;
	
	//优秀老手以及新锐新手
	private boolean personIsBestSkill = true;
	/**
	 * personIsBestSkill true shows personItems3 in person slots four to six, false shows
	 * personItems4; the third and fourth person tabs toggle it. These lists hold the "bestJob" and
	 * "newX" module items.
	 */
	private List<KYHpModuleItem> personItems3;
	private List<KYHpModuleItem> personItems4;
	
	/**
	 * findView has to run before any list listener is set, because it assigns the two list fields
	 * that the following calls use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_title.setVisibility(View.GONE);
		// Search filters read once here and sent with every shop-list request; onlineTime is
		// matched against two string resources in requestWellknownshopData.
		pref = KYPreferences.getInstance(MerchantsPageActivity.this);
		sex = pref.getSearch_Sex();
		spaceTime = pref.getSearch_SpaceTime();
		onlineTime = pref.getSearch_OnlineTime();
		findView();
		listwellknownshop.setOnItemClickListener(new MyItemClickListener_wellknownshop());
		liststartechnican.setOnItemClickListener(new MyItemClickListener_startechnican());
		listwellknownshop.setOnRefreshListener(MerchantsPageActivity.this,
				new MyRefreshListener_wellknownshop());// 下拉刷新
		liststartechnican.setOnRefreshListener(MerchantsPageActivity.this,
				new MyRefreshListener_startechnican());
		listwellknownshop.setOnScrollListener(new MyScrollListener_wellknownshop());
		liststartechnican.setOnScrollListener(new MyScrollListener_startechnican());
		// The module list comes back in bindData under tag 252, which then fills the shop header.
		requestData_getClientModule();
		
		// Lets other code make this page follow a route: a WHAT_TARGET message runs analysisResult
		// on its Bundle, and a what_gotoWebView message opens the login-only web page stored by
		// the last click.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_TARGET) {
					Bundle bundle = (Bundle) msg.obj;
					String result = bundle.getString("result");
					String tTitle = bundle.getString("tTitle");
					analysisResult(result,tTitle);
				} else if (msg.what == what_gotoWebView) {
					gotoWebView_haveParam();
				}
			};
		};
	}
	
	/**
	 * Inflates with no parent, so the root's XML layout params are not applied; initBanner uses
	 * the result directly as a pager page.
	 */
	private LinearLayout getLinearLayout(int linearlayout) {
		LinearLayout line = (LinearLayout) inflater.inflate(linearlayout, null);
		return line;
	}
	
	/**
	 * 创建LinearLayout.LayoutParams
	 */
	private LinearLayout.LayoutParams getLinearLayoutParams() {
		// Both dimensions start as FILL_PARENT; getButtonView overwrites width and height right
		// after.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		return layoutParams;
	}
	
	/**
	 * Stores the item's target, title and isList in fields before dispatching on tType, so the
	 * deferred web path can reuse them. A null item does nothing.
	 */
	private void clickDynamicItem(KYHpModuleItem moduleItem) {
		if (moduleItem != null) {
			int tType = moduleItem.gettType();
			target = moduleItem.getTarget();
			tTitle = moduleItem.gettTitle();
			isList = moduleItem.getIsList();
			switch (tType) {
			case KYHpModuleItem.TTYPE_APP://客户端跳转
				// The target must split on "//" into exactly two parts, and the second part is the
				// route. For example "x//userInfo?uid=42" gives "x" and "userInfo?uid=42", and
				// analysisResult gets the latter; a target with two "//" splits into three parts
				// and is ignored.
				if(target != null && target.contains("//")){
					String[] array = target.split("//");
					if(array != null && array.length == 2){
						// Anonymous items, or any item when the user is logged in, follow the
						// route at once; otherwise only the login screen opens and the route is
						// not kept.
						if(moduleItem.isAnon() || pref.getAntoLogin()){
							analysisResult(array[1],tTitle);
						}else{
							startActivity(new Intent(this, KYLogin.class));
						}
					}
				}
				break;
			case KYHpModuleItem.TTYPE_WEBWIEW://h5 web
				// Anonymous pages open the target unchanged; login-only pages go through
				// gotoWebView_haveParam, directly when logged in or later through the
				// what_gotoWebView handler message.
				if (moduleItem.isAnon()) {
					//不必登录访问h5
					startActivity(new Intent(MerchantsPageActivity.this, MyWebView.class).putExtra("url", moduleItem.getTarget()).putExtra("title", tTitle).putExtra("isList", isList));
				}else{
					//需登录访问h5
					if(pref.getAntoLogin()){
						gotoWebView_haveParam();
					}else{
						startActivity(new Intent(MerchantsPageActivity.this, KYLogin.class).putExtra("button", what_gotoWebView).putExtra("islist", ISLIST));
					}
				}
				break;
			case KYHpModuleItem.TTYPE_SYSWEB://	第三方url
				// The target is given to the system as an ACTION_VIEW intent; startActivity throws
				// ActivityNotFoundException when no installed app handles the URI.
				Uri uri = Uri.parse(moduleItem.getTarget());   
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
				startActivity(intent);
				break;
			case 6://	第三方应用 暂缺
				
				break;
			case 3://	弹窗提示暂缺
				
				break;
			case 4://	原生应用 
			default:
				break;
			}
		}
	}
	
	/**
	 * Appends the uid as a query string to the stored target, e.g. target "T" and uid 7 give
	 * "T?uid=7". It reads the fields clickDynamicItem set, so a click must have stored them first.
	 */
	private void gotoWebView_haveParam() {
		//需登录访问h5
		startActivity(new Intent(MerchantsPageActivity.this, MyWebView.class).putExtra("url", target + "?uid=" + pref.getUserUid()).putExtra("title", tTitle).putExtra("isList", isList));
	}

	/**
	 * Maps a route name to a screen by exact string match; a name not listed opens nothing. Routes
	 * that need values read param1 and param2, so analysisResult must have set them for the same
	 * route just before.
	 */
	private void goActivity(String activityStr,String tTitle,String islist) {
		if (activityStr.equals("searchUsers")) {
			// Routes with a required value open nothing when it is missing; numeric values go
			// through Integer.parseInt, which throws NumberFormatException for text such as "abc".
			if(!TextUtils.isEmpty(param1)){
				startActivity(new Intent(this, TagModel.class).putExtra("tag", param1).putExtra("title", tTitle));
			}
		} else if (activityStr.equals("electModel")) {
			startActivity(new Intent(this, ModelElectionMain.class));
		} else if (activityStr.equals("login")) {
			startActivity(new Intent(this, KYLogin.class));
		} else if (activityStr.equals("register")) {
			startActivity(new Intent(this, RegisterAccount.class));
		} else if (activityStr.equals("userInfo")) {
			if(!TextUtils.isEmpty(param1)){
				// A uid equal to the logged-in user's opens the own homepage instead of another
				// user's, e.g. param1 "42" with own uid 42.
				int uid = Integer.parseInt(param1);
				if (uid == pref.getUserUid()) {
					startActivity(new Intent(this, PersonalHomepage.class));
				} else {
					startActivity(new Intent(this, UserHomepage.class).putExtra("uid", uid));
				}
			}
		} else if (activityStr.equals("myWallet")) {
			startActivity(new Intent(this, PersonVault.class));
		} else if (activityStr.equals("demandDetail")) {
			if(!TextUtils.isEmpty(param1)){
				startActivity(new Intent(this, DemandDetail.class).putExtra("did", Integer.parseInt(param1)));
			}
		} else if (activityStr.equals("postDemand")) {
			startActivity(new Intent(this, PostDemand.class));
		} else if (activityStr.equals("skillDetail")) {
			// Needs both values: param1 is the sid and param2 the tp. tp 6 opens the complaint
			// detail; any other tp goes to GetDetail with tp passed on.
			if(!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)){
				int sid = Integer.parseInt(param1);
				String src = "app";
				int tp = Integer.parseInt(param2);
				if(tp == 6){//投诉详情页
					startActivity(new Intent(this, ComplaintDetail.class).putExtra("sid", sid).putExtra("src", src));
	        	}else{//技能、动态
			        startActivity(new Intent(this, GetDetail.class).putExtra("sid", sid).putExtra("src", src).putExtra("tp", tp));
	        	}
			}
		} else if (activityStr.equals("postSkill")) {
			startActivity(new Intent(this, PostMyDynamic.class).putExtra("tp", 2));
		} else if (activityStr.equals("postNewSkill")) {
			startActivity(new Intent(this, PostGetSkill.class));
		} else if (activityStr.equals("saleSkillDetail")) {
			if(!TextUtils.isEmpty(param1)){
				startActivity(new Intent(this,SkillDetailActivity.class).putExtra("skid",Integer.parseInt(param1)));
			}
		}else if (activityStr.equals("saleSkill")) {
			gotoSellMySkill();
		} else if (activityStr.equals("demandList")) {
			startActivity(new Intent(MerchantsPageActivity.this, DemandMain.class));
		} else if (activityStr.equals("skillsList")) {
			startActivity(new Intent(this, DynamicMain.class));
		} else if (activityStr.equals("newSkillsList")) {
			// param1 picks the list: 1, 8 or 5; any other number opens nothing.
			if(!TextUtils.isEmpty(param1)){
				int tp = Integer.parseInt(param1);
				if(tp == 1){
					startActivity(new Intent(this, NewSkillMain.class));
				}else if(tp == 8){
					startActivity(new Intent(this, DynamicMain.class));
				}else if(tp == 5){//投诉
					startActivity(new Intent(this, ComplaintMain.class));
				}
		        
			}
		} else if (activityStr.equals("recharge")) {
			// Both values are passed on as strings without parsing.
			if(!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)){
				startActivity(new Intent(this, Recharge.class).putExtra("balance", param1).putExtra("all", param2));
			}
		}else if (activityStr.equals("authLevel")) {//实名认证页
			startActivity(new Intent(this, PersonalAuthentication.class));
		}else if (activityStr.equals("searchUser")) {//搜索邻里用户页
			startActivity(new Intent(this, NeighborUserMain.class));
		}
	}
	
	/**
	 * 解析形如 activityStr?key1=value1&key2=value2 的跳转指令，并跳转到对应页面
	 * */
	private void analysisResult(String result,String tTitle){
		// Trace for "skillDetail?sid=12&tp=6": the split on "?" gives "skillDetail" and
		// "sid=12&tp=6", the split on "&" gives two pairs, and their values give param1 "12" and
		// param2 "6". Keys are ignored, so only the order of the pairs matters. A route without
		// "?" is used whole as the name, three or more pairs leave both params empty, and two "?"
		// give three parts, so the name stays empty and goActivity opens nothing.
		param1 = "";
		param2 = "";
		String activityStr = "";
		if(result.contains(SPLIT1)){
			// SPLIT1 is escaped because "?" is a regex metacharacter in String.split; "&" and "="
			// have no special meaning, so they are passed as they are. Trailing empty parts are
			// dropped, so "login?" splits into one part and the name is "login".
			String[] array = result.split("\\"+SPLIT1);
			if(array.length == 1){
				activityStr = array[0];
			}else if(array.length == 2){
				activityStr = array[0];
				String temp = array[1];
				if(!TextUtils.isEmpty(temp)){
					if(temp.contains(SPLIT2)){
						String[] tempArray = temp.split(SPLIT2);
						switch (tempArray.length) {
						case 1:
							param1 = analysisParam(tempArray[0]);
							break;
						case 2:
							param2 = analysisParam(tempArray[1]);
							param1 = analysisParam(tempArray[0]);
							break;
						}
					}else{
						param1 = analysisParam(temp);
					}
				}
			}
		}else{
			activityStr = result;
		}
		goActivity(activityStr,tTitle,ISLIST);
	}
	
	/**
	 * 解析参数
	 * */
	private String analysisParam(String info){
		// Returns the text after "=" in a key=value pair, e.g. "sid=12" gives "12". "sid", "a=b=c"
		// and "sid=" all return null, the last because split drops the trailing empty part.
		String[] tempArray = info.split(SPLIT3);
		if(tempArray != null && tempArray.length == 2){
			return tempArray[1];
		}
		return null;
	}
 
	private TextView tv_search_top;
	 
	/**
	 * Binds the page views and builds each list: header, footer and adapter are attached here,
	 * once, from onCreate. progressView2 is inflated before it is added as the technician footer,
	 * and the HeadViewTop constructors run initTopView2 while kyHpModules is still empty.
	 */
	@SuppressLint("InflateParams")
	private void findView() {
	 
	tv_search_top = (TextView) findViewById(R.id.tv_search_top);
	 progressView2 = inflater.inflate(R.layout.list_progress, null);
	 listwellknownshop = (PullToRefreshListView) findViewById(R.id.listwellknownshop);
	 liststartechnican = (PullToRefreshListView) findViewById(R.id.liststartechnican);
	 linear_page =  (LinearLayout) findViewById(R.id.linear_page);
	 wellknownshop_tv =  (TextView) findViewById(R.id.wellknownshop_tv);
	 startechnician_tv =  (TextView) findViewById(R.id.startechnician_tv);
	 wellknownshop_tv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickWellknownShop();
		}
	});
	 startechnician_tv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickStartechnician();
		}
	});
	
	 // The headers and footers are added before setAdapter, because older Android versions
	 // reject addHeaderView and addFooterView once an adapter is set.
	 headWellknownshop = new HeadViewTop(this);
	 listwellknownshop.addHeaderView(headWellknownshop);
	 listwellknownshop.addFooterView(progressView);
		// findView runs once from onCreate, so on that call the adapter is still null and is
		// created and set here.
		if (adapter_wellknownShop == null) {
			adapter_wellknownShop = new WellknownShopAdapterNew(this);
			listwellknownshop.setAdapter(adapter_wellknownShop);
		}
		// Hides the divider drawn above the footer row.
		listwellknownshop.setFooterDividersEnabled(false);
		headStartechnican = new HeadViewTop(this);
		liststartechnican.addHeaderView(headStartechnican);
		liststartechnican.addFooterView(progressView2);
		if (adapter_startechnician == null) {
			adapter_startechnician = new StartechnicianAdapter(this);
			liststartechnican.setAdapter(adapter_startechnician);
		}
	 liststartechnican.setFooterDividersEnabled(false);
	 
	 tv_search_top.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(MerchantsPageActivity.this, SearchSkillNewActivity.class));
		}
	});
	}
	
	/**
	 * Shows the shop list and styles its label as selected; unlike the technician tab, switching
	 * here sends no request.
	 */
	private void clickWellknownShop(){
		listwellknownshop.setVisibility(View.VISIBLE);
		liststartechnican.setVisibility(View.GONE);
		
		wellknownshop_tv.setTextColor(getResources().getColor(R.color.color_main));
		wellknownshop_tv.setBackgroundResource(R.drawable.bg_home_line_red);
		startechnician_tv.setTextColor(getResources().getColor(R.color.gray9));
		startechnician_tv.setBackgroundResource(R.color.transparent);
	}
	
	/**
	 * Set on the first technician-tab click and never reset, so the first-page request and the
	 * header fill happen once per activity instance.
	 */
	private boolean first_startechnician;
	private void clickStartechnician(){
		liststartechnican.setVisibility(View.VISIBLE);
		listwellknownshop.setVisibility(View.GONE);
		if(!first_startechnician){
			// First page: state 0, skip 0, isTab true; the technician header is then filled from
			// whatever kyHpModules holds at that moment.
			requestStartechnicanData(0, 0,true);
			first_startechnician = true;
			headStartechnican.initTopView2(MerchantsPageActivity.this);
		}
		
		startechnician_tv.setTextColor(getResources().getColor(R.color.color_main));
		startechnician_tv.setBackgroundResource(R.drawable.bg_home_line_red);
		wellknownshop_tv.setTextColor(getResources().getColor(R.color.gray9));
		wellknownshop_tv.setBackgroundResource(R.color.transparent);
	}
	
	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}
	/**
	 * Opens the sell-skill screen with isFromNavigation set to true.
	 */
	private void gotoSellMySkill() {
		startActivity(new Intent(MerchantsPageActivity.this, SaleSkillActivity.class).putExtra("isFromNavigation", true));
	}

	/**
	 * Inflates the page body; findView looks up its lists, labels, container and search bar by id.
	 */
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.merchants_page, null);
	}

	/**
	 * The second element, 252, is the tag bindData receives with the module list; it is followed
	 * by the uid, the string "index", the stored latitude and longitude, and true.
	 */
	private void requestData_getClientModule() {
		NetWorkTask getTagListTask = new NetWorkTask();
		Object params[] = { this, 252,
				pref.getUserUid(), "index",
				pref.getLatitude(),
				pref.getLongitude(),true };
		// When NetWorkTask is an AsyncTask, execution goes through the imported instrumentation
		// class with the same params; otherwise execute is called on it directly. All three
		// request methods use this pattern.
		if(!(getTagListTask instanceof AsyncTask)){
			getTagListTask.execute(params);
		}else{
			NBSAsyncTaskInstrumentation.execute((AsyncTask) getTagListTask, params);
		}
	}
	@Override
	protected void back() {
	}
	@Override
	protected void next() {
	}
	/**
	 * Receives network results by tag: 6 carries a user's info, 252 the page modules, 8 a page of
	 * shops and 143 a page of technicians. The base implementation runs first for every tag.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object obj) {
		super.bindData(tag, obj);
		 // A KYUserInfo opens that user's homepage marked as coming from search; anything else
		 // shows a toast. Either way, what 5 is then sent to the inherited kyHandler.
		 if (tag == 6) {// 获取用户主页
			if (obj != null && obj instanceof KYUserInfo) {
				KYUserInfo kyUserInfo = (KYUserInfo) obj;
				startActivity(new Intent(MerchantsPageActivity.this, UserHomepage.class).putExtra("user", kyUserInfo).putExtra("isFromSearch", true));
			} else {
				KYUtils.showToast(MerchantsPageActivity.this, getString(R.string.navigationPage_tip1));
			}
			kyHandler.sendEmptyMessage(5);
		}else if(tag == 252) {
			// A reply that is not a List leaves the old modules and the header as they were.
			if (obj != null && obj instanceof List<?>) {
				// Replacing kyHpModules must happen before the header below is filled, since the
				// header reads it.
				kyHpModules = (ArrayList<KYHpModule>) obj;
				// The header is filled only after the module list has arrived, because
				// initTopView2 reads kyHpModules. A header filled earlier would have no banner,
				// grid pages or person slots.
				headWellknownshop.initTopView2(MerchantsPageActivity.this);
			}
			
		} else if(tag == 8){//知名商家列表
			// A non-empty page is appended, after clearing the old rows when a refresh is pending,
			// and loading is allowed again. An empty or non-List reply blocks further scroll
			// loading until the next refresh and shows the end text.
			if (obj != null && obj instanceof List<?>) {
				List<KYUserInfo> selectUserInfos = (List<KYUserInfo>) obj;
				if (selectUserInfos != null && selectUserInfos.size() > 0) {
					// Read before pushAdapterWellknownshop, which clears IsRefresh1, so the
					// setSelection below still knows this page answered a refresh.
					boolean isRefresh = IsRefresh1;
					if (IsRefresh1)
						pushAdapterWellknownshop();
					if (adapter_wellknownShop != null) {
						adapter_wellknownShop.addListData(selectUserInfos);
						// This scrolls to row 6 only on the first page of a refresh.
						if (isRefresh)
							listwellknownshop.setSelection(6);
						adapter_wellknownShop.notifyDataSetChanged();
					}
					IsLoading1 = false; // 可以更新
					showStatusFooterView("加载更多", wellknownshop_btnMoreOnClickListener);
				} else {
					IsLoading1 = true;
					showStatusFooterView("木有了 !=.=! ", wellknownshop_btnMoreOnClickListener);
				}
			} else {
				IsLoading1 = true;
				showStatusFooterView("木有了 !=.=! ", wellknownshop_btnMoreOnClickListener);
			}
			// Runs in every branch so the pull-to-refresh header stops spinning whether rows came
			// back or not.
			if (listwellknownshop != null)
				listwellknownshop.onRefreshComplete();
		}else if(tag == 143){//明星技师列表
			// Same handling as the shop branch, except the reply must be an ArrayList and the list
			// does not jump to a row.
			if (obj != null && obj instanceof ArrayList<?>) {
				List<KYGet> kygets = (List<KYGet>) obj;
				int listsize = kygets.size();
				if (listsize > 0) {// 刷新或加载更多数据
					if (IsRefresh2)
						pushAdapterStartechnican();
					if (adapter_startechnician != null) {
						adapter_startechnician.addListData((ArrayList<KYGet>) kygets);
						adapter_startechnician.notifyDataSetChanged();
					}
					IsLoading2 = false; // 可以更新
					showStatusFooterView2("加载更多", startechnican_btnMoreOnClickListener);
				} else {
					IsLoading2 = true;
					showStatusFooterView2("木有了 !=.=! ", startechnican_btnMoreOnClickListener);
				}
			} else {
				IsLoading2 = true;
				showStatusFooterView2("木有了 !=.=! ", startechnican_btnMoreOnClickListener);
			}
			if (liststartechnican != null)
				liststartechnican.onRefreshComplete();
		}
	}
	
	/**
	 * Called with the first visible row: 1 hides linear_page, 2 or 3 shows it, and 0 or anything
	 * from 4 up leaves it as it was. So a scroll that jumps from row 0 straight to row 5 changes
	 * nothing.
	 */
	void setViewVisible(int i) {
		if (i == 1) {
			linear_page.setVisibility(View.GONE);
		} else if (i == 2||i == 3) {
			linear_page.setVisibility(View.VISIBLE);
		} 
	}
	
	
	// ********************************************************************//
	private int gridWidth1 = 0; // gridView显示的宽度 九宫格
	/**
	 * Widths set by the StartechnicianAdapter constructor and read when its rows and image grids
	 * are bound: gridWidth1 for the three-column grid, gridWidth2 for the two-column grid, and
	 * imageWidth for one square cell.
	 */
	private int gridWidth2 = 0; // 四宫格
	private int imageWidth = 0;
	/**
	 * 搜索条件
	 */
	private String spaceTime = "";
	/**
	 * Filters sent with every shop request. spaceTime, sex and onlineTime come from preferences in
	 * onCreate; the price, auth, reputation and skill filters keep these initial values.
	 */
	private String sex = "";
	private String onlineTime = "";
	private int priceMin = 0;
	private int priceMax = 0;
	private int auth = 0;
	private int reputationMin = 0;
	private int reputationMax = 0;
	private List<String> skills = new ArrayList<String>();
	/**
	 * Separators for routes of the form "name?k=v&k=v": after the name, between pairs, and between
	 * key and value.
	 */
	private final String SPLIT1 = "?",SPLIT2 = "&",SPLIT3 = "=";
	/**
	 * Rows asked for per request and also the stride of skip, so page n starts at row n × 10.
	 */
	private int pageSize = 10;

	/**
	 * onlineType is 3 unless onlineTime equals the first online-time string resource (giving 1) or
	 * the second (giving 2). The second array element, 8, is the tag bindData handles as a shop
	 * page, and isTab?true:false passes the same value as isTab.
	 */
	private void requestWellknownshopData(int startNumber, boolean isTab) {
		int onlineType = 3; //在线属性
		if(onlineTime.equals(this.getString(R.string.dialogSearchUser_onlineTime1))){
			onlineType = 1;
		}else if(onlineTime.equals(this.getString(R.string.dialogSearchUser_onlineTime2))){
			onlineType = 2;
		}
		NetWorkTask getAccountSecurityTask = new NetWorkTask();
		Object parames[] = { this, 8,
				pref.getUserUid(), 
				pref.getLatitude(),
				pref.getLongitude(),
				startNumber,
				pageSize,
				skills,
				sex,
				priceMin,
				priceMax,
				onlineType,
				reputationMin,
				reputationMax,
				auth,
				spaceTime,
				isTab?true:false,null };
		if(!(getAccountSecurityTask instanceof AsyncTask)) {
			getAccountSecurityTask.execute(parames);
		}else{
			NBSAsyncTaskInstrumentation.execute((AsyncTask) getAccountSecurityTask, parames);
		}
	}
	
	// 下拉来刷新
	private void refreshWellknownshop() {
		// Order matters: IsLoading1 goes true so scroll events cannot start a load-more while the
		// refresh is pending, and IsRefresh1 goes true so the reply replaces the rows. The footer
		// text is blanked, and page 0 is requested with isTab true.
		MyBDLoaction.startBDLocation(MerchantsPageActivity.this, pref);
		PageNumber1 = 0;
		IsLoading1 = true;
		IsRefresh1 = true;
		showStatusFooterView("");
		requestWellknownshopData(0, true);
	}
	
	/**
	 * Tag 143 is what bindData handles as a technician page; skip is the row offset and pageSize
	 * the row count.
	 */
	private void requestStartechnicanData(int state, int skip,boolean isTab) {
		NetWorkTask getMyPublishGetTask = new NetWorkTask();
        Object params[] = { this, 143, pref.getUserUid(), 0, false, state, isTab, skip, pageSize, 8, kyHandler };
        if(!(getMyPublishGetTask instanceof AsyncTask)) {
        	getMyPublishGetTask.execute(params);
		}else{
			NBSAsyncTaskInstrumentation.execute((AsyncTask) getMyPublishGetTask, params);
		}
	}
	
	// 下拉来刷新
	private void refreshStartechnicanList() {
		// Same reset as refreshWellknownshop, for the technician list: page 0, loading blocked,
		// and the next reply replaces the rows.
		MyBDLoaction.startBDLocation(MerchantsPageActivity.this, pref);
		PageNumber2 = 0;
		IsLoading2 = true;
		IsRefresh2 = true;
		showStatusFooterView2("");
		requestStartechnicanData(0,  0,true);
	}
	
	/**
	 * 刷新时清空知名商家适配器的数据
	 */
	public void pushAdapterWellknownshop() {
		// Cleared first, so only the first non-empty reply after a refresh empties the adapter.
		// Both the map and the list are cleared below; the map has to go too, because addListData
		// skips any uid already in it, so stale keys would drop fresh rows.
		IsRefresh1 = false; // 下次不刷新
		if (adapter_wellknownShop != null) {
				if (adapter_wellknownShop.kyUserInfosMap != null) {
				try {
					Iterator<?> itr = adapter_wellknownShop.kyUserInfosMap.entrySet()
							.iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYUserInfo kyUserInfo = (KYUserInfo) e.getValue();
					}
				} catch (Exception e) {
					if(KYLogUtil.DEBUG) e.printStackTrace();
				}
				adapter_wellknownShop.kyUserInfosMap.clear(); // 清除Map
			}
			if (adapter_wellknownShop.kyUserInfos != null && adapter_wellknownShop.kyUserInfos.size() > 0)
				adapter_wellknownShop.kyUserInfos.clear(); // 清除列表
		}
	}
	
	/**
	 * 刷新时清空明星技师适配器的数据
	 */
	public void pushAdapterStartechnican() {
		// Same clearing for the technician adapter, whose map is keyed by sid; only the first
		// non-empty reply after a refresh gets here with IsRefresh2 set.
		IsRefresh2 = false; // 下次不刷新
		if (adapter_startechnician != null) {
			if (adapter_startechnician.kygetMap != null) {
				try {
					Iterator<?> itr = adapter_startechnician.kygetMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYGet kyget = (KYGet) e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter_startechnician.kygetMap.clear(); // 清除Map
			}
			if (adapter_startechnician.kyGets != null && adapter_startechnician.kyGets.size() > 0)
				adapter_startechnician.kyGets.clear(); // 清除列表
		}
	}
	
	/**
	 * The technician list has its own footer, progressView2, so it uses these helpers with suffix
	 * 2, while the shop list uses the inherited ones on progressView.
	 */
	protected void showLoadingFooterView2() { //加载底部
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}
    private View progressView2;
	/**
	 * Shows the text and the tappable button layout and hides the spinner; the given listener
	 * replaces any earlier one on the button.
	 */
	protected void showStatusFooterView2(String text, BtnMoreOnClickListener2 btnMoreOnClickListener) {//加载底部
		getMoreTextInstance2().setText(text);
		getMoreButtonLayoutInstance2(btnMoreOnClickListener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}
	
	/**
	 * A null listener makes a tap on the footer do nothing.
	 */
	protected void showStatusFooterView2(String text) { //加载底部
		showStatusFooterView2(text, null);
	}
	
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	private TextView moreText2;
	/**
	 * Finds the button layout once, then on every call sets a new click listener wrapping the
	 * given one, so the last caller's listener wins; a null listener is checked at tap time.
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(BtnMoreOnClickListener2 btnMoreOnClickListener) {//加载底部
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout)progressView2.findViewById(R.id.more_button_layout);
		}
		final BtnMoreOnClickListener2 listener = btnMoreOnClickListener;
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
	 * 列表中的“加载更多”点击处理
	 * 
	 */
	public interface BtnMoreOnClickListener2 {
		public void onClick(View v);
	}
	
	/**
	 * Found once; its click listener is set only on that first lookup.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance2() { //加载底部
		if (moreLoadingLayout2 == null) {
			moreLoadingLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_loading_layout);
			moreLoadingLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}

			});

		}
		return moreLoadingLayout2;
	}
	
	private TextView getMoreTextInstance2() {//加载底部
		if (moreText2 == null) {
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}
	
	
	
	/**
	 * Keeps the dot row in step with the pager: when a page is selected, the dot at that index
	 * gets the focus drawable and the others the normal one. Each dot is cast to ImageView; an
	 * OutOfMemoryError or other exception for one dot is printed, and the loop goes on.
	 */
	void setOnClickPageView(final KYViewPager pager,final LinearLayout button_layout) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (pager != null && button_layout.getChildCount() > 0) {
					for (int i = 0; i < button_layout.getChildCount(); i++) {
						try {
							if (i == position) {
								((ImageView) button_layout.getChildAt(position)).setImageBitmap((ImageUtil.readDrawableBitmap(MerchantsPageActivity.this,R.drawable.indicator_foucs)));
							} else {
								((ImageView) button_layout.getChildAt(i)).setImageBitmap((ImageUtil.readDrawableBitmap(MerchantsPageActivity.this,R.drawable.indicator_nomal)));
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Builds one indicator dot; the dot for index 0 starts focused, matching the pager's first
	 * page. setMargins takes pixels, so the gap is 8 px on each side regardless of screen density.
	 */
	View getButtonView(int j){
		View view = inflater.inflate(R.layout.button, null);
		ImageView imageButton = (ImageView) view.findViewById(R.id.imageButton);
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams buttonParams = getLinearLayoutParams();
        buttonParams.width = getResources().getDimensionPixelOffset(R.dimen.banner_point_size);
        buttonParams.height = getResources().getDimensionPixelOffset(R.dimen.banner_point_size);
        buttonParams.setMargins(8, 0, 8, 0);
        imageButton.setLayoutParams(buttonParams);
        if(j == 0){
        	KYUtils.loadImage(this, R.drawable.indicator_foucs, imageButton);
        }else{
        	KYUtils.loadImage(this, R.drawable.indicator_nomal, imageButton);
        }
        return view;
	}
	
	// 每页显示5项
	private View getGridChildView(int i,int leiSize,List<KYHpModuleItem> kyLeisures) {
		// i is a 1-based page number, and page i shows items (i-1)×5 up to i×5, except the last
		// page, i == leiSize, which runs to the end of the list. With 12 items, leiSize is 2: page
		// 1 gets items 0–4 and page 2 gets items 5–11. With fewer than 5 items the callers build
		// no page.
		View view = View.inflate(this, R.layout.viewpage_gridview, null);
		KYGridView gv = (KYGridView) view.findViewById(R.id.gridview);
		List<KYHpModuleItem> list = new ArrayList<KYHpModuleItem>();
		if (i < leiSize)
			list.addAll(kyLeisures.subList((i - 1) * 5, i*5));
		else
			list.addAll(kyLeisures.subList((i - 1) * 5,kyLeisures.size()));
		// getView is overridden, so ArrayAdapter never inflates the resource id 1 passed here.
		final HomePageAdapter expressionAdapter = new HomePageAdapter(this, 1,list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem uses the position inside this page's sublist, so the tap reaches the
				// right module item.
				clickDynamicItem(expressionAdapter.getItem(position));
			}
		});
		return view;
	}
	
	/**
	 * Grid cell adapter: each cell shows the item's image and title. Views are reused through
	 * convertView, but the image and text views are looked up by id on every bind.
	 */
	public class HomePageAdapter extends ArrayAdapter<KYHpModuleItem> {
		public HomePageAdapter(Context context, int textViewResourceId, List<KYHpModuleItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.viewpage_gridview_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
			TextView tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
			KYHpModuleItem item = getItem(position);
			String url = item.getImg();
			KYUtils.loadImage(MerchantsPageActivity.this, url, imageView);
			tv_skill.setText(item.getTitle());
			return convertView;
		}
	}

	/**
	 * Header view placed above both lists, one instance per list. It owns the banner pager with
	 * its dots, the two five-per-page grid pagers with their dots, and six person slots in two
	 * groups of three, and initTopView2 fills them from kyHpModules.
	 */
	@SuppressLint("NewApi")
	private class HeadViewTop extends LinearLayout {
		TextView tv_personTab1,tv_personTab2,tv_personTab3,
			tv_personTab4;
		RelativeLayout layout_person1,layout_person2,layout_person3,layout_person4,
			layout_person5,layout_person6;
		ImageView iv_person1,iv_person2,iv_person3,iv_person4,iv_person5,iv_person6,iv_person_num1,
			iv_person_num2,iv_person_num3;
		TextView tv_person1,tv_person2,tv_person3,tv_person4,tv_person5,tv_person6;
		LinearLayout linear_demand_skill,button_layout_preview,button_layout_skill;
		KYViewPager viewpage_preview,viewpage_skill;
		KYViewPager pager;
		LinearLayout button_layout;
		RelativeLayout layout_banner;
	 

		/**
		 * Binds all header views and shows placeholder images in the person slots and rank badges,
		 * then runs initTopView2. When built from findView, kyHpModules is still empty, so only
		 * slot sizes and tab listeners are set.
		 */
		public HeadViewTop(Context context) {
			super(context);
			inflate(context, R.layout.merchants_head, this);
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
			iv_person1 =  (ImageView) findViewById(R.id.iv_person1);
			iv_person2 =  (ImageView) findViewById(R.id.iv_person2);
			iv_person3 =  (ImageView) findViewById(R.id.iv_person3);
			iv_person4 =  (ImageView) findViewById(R.id.iv_person4);
			iv_person5 =  (ImageView) findViewById(R.id.iv_person5);
			iv_person6 =  (ImageView) findViewById(R.id.iv_person6);
			iv_person_num1 =  (ImageView) findViewById(R.id.iv_person_num1);
			iv_person_num2 =  (ImageView) findViewById(R.id.iv_person_num2);
			iv_person_num3 =  (ImageView) findViewById(R.id.iv_person_num3);
			tv_person1 =  (TextView) findViewById(R.id.tv_person1);
			tv_person2 =  (TextView) findViewById(R.id.tv_person2);
			tv_person3 =  (TextView) findViewById(R.id.tv_person3);
			tv_person4 =  (TextView) findViewById(R.id.tv_person4);
			tv_person5 =  (TextView) findViewById(R.id.tv_person5);
			tv_person6 =  (TextView) findViewById(R.id.tv_person6);
			linear_demand_skill =  (LinearLayout) findViewById(R.id.linear_demand_skill);
			button_layout_preview =  (LinearLayout) findViewById(R.id.button_layout_preview);
			button_layout_skill =  (LinearLayout) findViewById(R.id.button_layout_skill);
			viewpage_preview = (KYViewPager) findViewById(R.id.viewpage_preview);
			viewpage_skill = (KYViewPager) findViewById(R.id.viewpage_skill);
			
			pager = (KYViewPager) findViewById(R.id.viewpage_recommend);
			button_layout = (LinearLayout) findViewById(R.id.button_recommend);
			layout_banner = (RelativeLayout) findViewById(R.id.layout_banner);
			
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_default, iv_person1);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_default, iv_person2);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_default, iv_person3);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_default, iv_person4);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_default, iv_person5);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_default, iv_person6);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_home_num1, iv_person_num1);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_home_num2, iv_person_num2);
			KYUtils.loadImage(MerchantsPageActivity.this, R.drawable.ic_home_num3, iv_person_num3);
			KYUtils.loadImageForLayout(MerchantsPageActivity.this, R.drawable.bg_home_sale, linear_demand_skill);
			initTopView2(context);
		}
		
		
		/**
		 * Puts one item's title and image into a person slot and makes the slot open the item
		 * through clickDynamicItem; each call replaces the slot's earlier listener.
		 */
		private void initPerson(TextView tv_person,ImageView iv_person, RelativeLayout layout_person,
				final KYHpModuleItem item){
			tv_person.setText(item.getTitle());
			String url = item.getImg();
			KYUtils.loadImage(MerchantsPageActivity.this, url, iv_person);
			
			layout_person.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDynamicItem(item);
				}
			});
		}

		/**
		 * Banner height keeps a 960:300 ratio to the screen width; e.g. 1080 px wide gives
		 * 1080×300/960 = 337 px tall after integer division. Old dots are removed, and each banner
		 * gets a page, a dot and a click to clickDynamicItem. With no banners, a single built-in
		 * image page is shown with no dot and a click that does nothing.
		 */
		private void initBanner(final List<KYHpModuleItem> kyBanners){
			LinearLayout.LayoutParams layoutParams = getLiParams(pref.getScreenWidth(), pref.getScreenWidth()*300/960);
			layout_banner.setLayoutParams(layoutParams);
			if (button_layout != null)
				button_layout.removeAllViews();
			
			List<View> views = new ArrayList<View>();
			if (kyBanners != null && kyBanners.size() > 0) {
				for (int i = 0; i < kyBanners.size(); i++) {
					final LinearLayout linearLayoutImage = getLinearLayout(R.layout.animationguideactivity_item);
					ImageView imageView = (ImageView) linearLayoutImage.findViewById(R.id.imageView);
					String imgurl = kyBanners.get(i).getImg();
					KYUtils.loadImage(MerchantsPageActivity.this, imgurl, imageView);
					views.add(linearLayoutImage);
					button_layout.addView(getButtonView(i));
					// Copied to a final local so the listener captures this banner's index.
					final int position = i;
					views.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clickDynamicItem(kyBanners.get(position));
						}
					});
				}
			} else {
				final LinearLayout linearLayoutImage = getLinearLayout(R.layout.animationguideactivity_item);
				ImageView imageView = (ImageView) linearLayoutImage.findViewById(R.id.imageView);
				try {
					Glide.with(MerchantsPageActivity.this).load(R.drawable.img_home_banner).into(imageView);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				views.add(linearLayoutImage);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			// A new adapter is set on each call, and setOnClickPageView replaces the page
			// listener.
			pager.setAdapter(new HomePagePagerAdapter(views));
			setOnClickPageView(pager, button_layout);
		}
		
		/**
		 * Rebuilds the leisure pager on every call: old dots are removed, and leiSize = size/5
		 * with integer division, so 12 items give two pages and 4 items give none. Dots are
		 * indexed from 0, so the first page's dot starts focused.
		 */
		private void initLeisure(List<KYHpModuleItem> kyLeisures){
			button_layout_preview.removeAllViews();
			ArrayList<View> pageViews = new ArrayList<View>();
			int leiSize = 0;
			if(kyLeisures != null){
				leiSize = kyLeisures.size()/5;
			}
			for (int i = 1; i <= leiSize; i++) {
				pageViews.add(getGridChildView(i,leiSize,kyLeisures));
				 button_layout_preview.addView(getButtonView(i-1));
			}
			viewpage_preview.setAdapter(new HomePagePagerAdapter(pageViews));
			setOnClickPageView(viewpage_preview,button_layout_preview);
		}
		
		/**
		 * Same paging as initLeisure, for the profession module, using the skill pager and its dot
		 * row.
		 */
		private void initProfessionSkill(List<KYHpModuleItem> kyProfessions){
			button_layout_skill.removeAllViews();
			ArrayList<View> pageViews = new ArrayList<View>();

			int leiSize = 0;
			if(kyProfessions != null){
				leiSize = kyProfessions.size()/5;
			}
			for (int i = 1; i <= leiSize; i++) {
				pageViews.add(getGridChildView(i,leiSize,kyProfessions));
				button_layout_skill.addView(getButtonView(i-1));
			}
			viewpage_skill.setAdapter(new HomePagePagerAdapter(pageViews));
			setOnClickPageView(viewpage_skill,button_layout_skill);
		}
		
		/**
		 * Tells the four person tabs apart by view identity, sets the flag for that tab's pair,
		 * and repaints the pair's three slots.
		 */
		class MyListener implements OnClickListener{
			@Override
			public void onClick(View v) {
				if(v==tv_personTab1){
					personIsInvited = true;
					initPersonTabItem1();
				}
				else if(v==tv_personTab2){
					personIsInvited = false;
					initPersonTabItem1();
				}
				else if(v==tv_personTab3){
					personIsBestSkill = true;
					initPersonTabItem2();
				}
				else if(v==tv_personTab4){
					personIsBestSkill = false;
					initPersonTabItem2();
				}
			}
		}
		
		/**
		 * Runs at the end of every initTopView2, setting fresh listeners on all four tabs.
		 */
		private void addListener() {
			tv_personTab1.setOnClickListener(new MyListener());
			tv_personTab2.setOnClickListener(new MyListener()); 
			tv_personTab3.setOnClickListener(new MyListener());
			tv_personTab4.setOnClickListener(new MyListener()); 
		}

		/**
		 * The invited tab hides the three rank badges; the other tab shows them together with
		 * personItems2.
		 */
		private void initPersonTabItem1() {
			if (personIsInvited) {
				iv_person_num1.setVisibility(View.GONE);
				iv_person_num2.setVisibility(View.GONE);
				iv_person_num3.setVisibility(View.GONE);
				tv_personTab1.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab2.setTextColor(getResources().getColor(R.color.gray9));
				
				
				tv_personTab1.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab2.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem1(personItems1);
			} else {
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
		
		private void initPersonTabItem2() {
			if (personIsBestSkill) {
				tv_personTab3.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab4.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab3.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab4.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem2(personItems3);
			} else {
				tv_personTab4.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab3.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab4.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab3.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem2(personItems4);
			}
		}

		/**
		 * Fills slots one to three from the first three items; a null list, or one with fewer than
		 * three items, leaves the slots showing what they had.
		 */
		private void changePersonTabStateItem1(List<KYHpModuleItem> personItems) {
			if (personItems != null && personItems.size() >= 3) {
				initPerson(tv_person1, iv_person1, layout_person1, personItems.get(0));
				initPerson(tv_person2, iv_person2, layout_person2, personItems.get(1));
				initPerson(tv_person3, iv_person3, layout_person3, personItems.get(2));
			}
		}
		
		/**
		 * Same rule for slots four to six.
		 */
		private void changePersonTabStateItem2(List<KYHpModuleItem> personItems) {
			if (personItems != null && personItems.size() >= 3) {
				initPerson(tv_person4, iv_person4, layout_person4, personItems.get(0));
				initPerson(tv_person5, iv_person5, layout_person5, personItems.get(1));
				initPerson(tv_person6, iv_person6, layout_person6, personItems.get(2));
			}
		}

		/**
		 * When the screen width is known, each person slot is a square of (width − marginAll)/3;
		 * e.g. width 1080 and a 60 px marginAll give 340 px squares. The middle slots, 2 and 5,
		 * also get side margins.
		 */
		public void initTopView2(Context context) {
			if(pref != null && pref.getScreenWidth() != 0){
				int widthHead = (pref.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.homeFrame_personHeadImg_marginAll))/3;
				int marignHead = getResources().getDimensionPixelOffset(R.dimen.homeFrame_personHeadImg_margin);
				LinearLayout.LayoutParams layoutParams2 = getLiParams(widthHead, widthHead);
				layout_person1.setLayoutParams(layoutParams2);
				layout_person3.setLayoutParams(layoutParams2);
				layout_person4.setLayoutParams(layoutParams2);
				layout_person6.setLayoutParams(layoutParams2);
				LinearLayout.LayoutParams layoutParams3 = getLiParams(widthHead, widthHead);
				layoutParams3.setMargins(marignHead, 0, marignHead, 0);
				layout_person2.setLayoutParams(layoutParams3);
				layout_person5.setLayoutParams(layoutParams3);
			}
			// Each module is routed by its uiDef. A person list repaints its pair at once using
			// the pair's current tab flag, so whichever list of a pair arrives later, the slots
			// end up showing the selected tab's data. uiDef values not listed are skipped.
			for (int i = 0; i < kyHpModules.size(); i++) {
				KYHpModule kyHpModule = kyHpModules.get(i);
				if (kyHpModule.getUiDef().equals("invitUser")) {
					personItems1 = kyHpModule.getItems();
					initPersonTabItem1();
				} else if (kyHpModule.getUiDef().equals("rankingEarns")) {
					personItems2 = kyHpModule.getItems();
					initPersonTabItem1();
				} else if (kyHpModule.getUiDef().equals("bestJob")) {
					personItems3 = kyHpModule.getItems();
					initPersonTabItem2();
				} else if (kyHpModule.getUiDef().equals("newX")) {
					personItems4 = kyHpModule.getItems();
					initPersonTabItem2();
				} else if (kyHpModule.getUiDef().equals("leisure")) {
					initLeisure(kyHpModule.getItems());
				} else if (kyHpModule.getUiDef().equals("profession")) {
					initProfessionSkill(kyHpModule.getItems());
				} else if (kyHpModule.getUiDef().equals("banner")) {
					initBanner(kyHpModule.getItems());
				}
			}
			addListener();
		}
	}
	
	private RelativeLayout.LayoutParams getReParams(int width, int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.width = width;
		layoutParams.height = height;
		return layoutParams;
	}
	
	/**
	 * LinearLayout params with an explicit width and height in pixels.
	 */
	private LinearLayout.LayoutParams getLiParams(int width, int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.width = width;
		layoutParams.height = height;
		return layoutParams;
	}
	
	/***********************
	 * 列表的Item点击事件
	 * 
	 ************/
	private class MyItemClickListener_wellknownshop implements AdapterView.OnItemClickListener { 
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			 
		}
	}
	
	
	private class MyItemClickListener_startechnican implements AdapterView.OnItemClickListener { 
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (position >= 2) {
				KYUserInfo kyUserInfo = (KYUserInfo)parent.getItemAtPosition(position-1);  
				int pid=0;
				double distance=0;
				if (kyUserInfo != null) {
					pid = kyUserInfo.getUid();
					distance = kyUserInfo.getDist();
				}
				if (pid == pref.getUserUid()) {// 点击自己进入个人主页
					startActivity(new Intent(MerchantsPageActivity.this,PersonalHomepage.class));
				} else {// 进入对方主页,并传入距离
					startActivity(new Intent(MerchantsPageActivity.this,UserHomepage.class).putExtra("user", kyUserInfo)
							.putExtra("uid", pid).putExtra("distance", distance).putExtra("isneighbor", true));
				}
			}
		}
	}
	
	/**
	 * 下拉刷新处理--刷新时调用
	 * 
	 */
	private class MyRefreshListener_startechnican implements PullToRefreshListView.OnRefreshListener {
		/**
		 * Pull-down on the technician list resets it and reloads its first page.
		 */
		public void onRefresh() {
			refreshStartechnicanList(); 
		}
	}
	
	/**
	 * 列表滚动事件处理
	 * 
	 */
	private class MyScrollListener_startechnican implements AbsListView.OnScrollListener {
		/**
		 * SCROLL_STATE_FLING = 2快速滚动-独指手势快速滚动列表; SCROLL_STATE_IDLE = 0手指离开屏幕,
		 * 滚动状态已停止; SCROLL_STATE_TOUCH_SCROLL = 1手指在屏幕上滚动列表;
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page when the list comes to rest with lastItemCount equal to
			// getCount, which counts the header and footer rows too. E.g. first visible 8, 5
			// visible, count 13: 8 + 5 = 13, so with IsLoading2 false, page 1 is asked for with
			// skip 10.
			switch (scrollState) {
			//当不滚动时
			case SCROLL_STATE_IDLE://手指离开屏幕,滚动状态已停止;
			default: 
				// The SCROLL_STATE_IDLE label falls through into default, and the idle test means
				// loading starts only when the list comes to rest with its last row on screen.
				if (liststartechnican != null && lastItemCount == liststartechnican.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					if (IsLoading2 == false) {
						PageNumber2 = PageNumber2 + 1;
						int number = PageNumber2 * pageSize;
						showLoadingFooterView2();
						requestStartechnicanData(0,number,false);
					}	
				}
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Records where the visible window ends for the idle check, and updates linear_page
			// from the first visible row.
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}
	
	
	
	/**
	 * Pull-down on the shop list resets it and reloads its first page.
	 */
	private class MyRefreshListener_wellknownshop implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			refreshWellknownshop(); 
		}
	}
	
	/**
	 * 列表滚动事件处理
	 * 
	 */
	private class MyScrollListener_wellknownshop implements AbsListView.OnScrollListener {
		/**
		 * SCROLL_STATE_FLING = 2快速滚动-独指手势快速滚动列表; SCROLL_STATE_IDLE = 0手指离开屏幕,
		 * 滚动状态已停止; SCROLL_STATE_TOUCH_SCROLL = 1手指在屏幕上滚动列表;
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Same end-of-list check as the technician listener, using the shop list's flag,
			// counter and footer helpers.
			switch (scrollState) {
			//当不滚动时
			case SCROLL_STATE_IDLE://手指离开屏幕,滚动状态已停止;
			default: 
				if (listwellknownshop != null && lastItemCount == listwellknownshop.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					if (IsLoading1 == false) {
						PageNumber1 = PageNumber1 + 1;
						int number = PageNumber1 * pageSize;
						showLoadingFooterView();
						requestWellknownshopData(number,false);
					}	
				}
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}
	
	//本页面的知名商家列表加载更多监听
	KYMenuActivity.BtnMoreOnClickListener wellknownshop_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Pager adapter over a fixed list of prebuilt views.
	 */
	class HomePagePagerAdapter extends PagerAdapter {
		private List<View> views;

		public HomePagePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}
			return 0;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Adds the prebuilt view to the pager and returns the view itself as the page key, which
		 * isViewFromObject compares by identity. The cast holds because every pager given this
		 * adapter here is a KYViewPager.
		 */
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
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * POSITION_NONE makes the pager drop and recreate each page whenever its data set changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}
	
	
	
	
	/********************************************************
	 * 
	 * 明星技师列表Adapter
	 * 
	 */
	@SuppressLint("UseSparseArrays")
	public class StartechnicianAdapter extends BaseAdapter {
		/**
		 * Technician list adapter: row 0 is the tab strip and row n shows kyGets[n-1], so getCount
		 * is the entry count plus one. kyGets and kygetMap hold the same entries, the map keyed by
		 * sid for duplicate checks.
		 */
		private Context context;
		public ArrayList<KYGet> kyGets;
		public Map<Integer, KYGet> kygetMap;

		public StartechnicianAdapter(Context context) {
			this.context = context;
			int gridHorizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_horizontalSpacing);
			// Derives the grid sizes: gridWidth1 is the screen minus margins, imageWidth fits
			// three cells and two gaps into it, and gridWidth2 is two cells plus one gap. E.g.
			// 1080 − 60 = 1020, (1020 − 30)/3 = 330, and 1020 − 330 − 15 = 675 with a 15 px gap.
			gridWidth1 = pref.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
			imageWidth = (gridWidth1 - gridHorizontalSpacing * 2) / 3;
			gridWidth2 = gridWidth1 - imageWidth - gridHorizontalSpacing;
			kyGets = new ArrayList<KYGet>();
			kygetMap = new HashMap<Integer, KYGet>();
		}

		/**
		 * 添加列表数据
		 * 
		 * @param kyGets
		 */
		public void addListData(ArrayList<KYGet> kyGets) {
			// Appends in arrival order, skipping any entry whose sid is already in the map, so an
			// entry repeated on a later page or within one page is shown once.
			for (int i = 0; i < kyGets.size(); i++) {
				KYGet kyget = kyGets.get(i);
				if (!kygetMap.containsKey(kyget.getSid())) {
					kygetMap.put(kyget.getSid(), kyget);
					if (this.kyGets != null)
						this.kyGets.add(kyget);
				}
			}
		}
		
		@Override
		public int getCount() {
			return kyGets != null ? kyGets.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() && kyGets != null ? kyGets.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row reports disabled, so the ListView itself does not act on row taps; taps reach
		 * the views the holder listens to.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Reused rows may have shown either kind before, so both branches set the visibility of
		 * linear3 and linear4.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderDynamic viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.merchants_startechnician, null);
				viewHolder =  new  ViewHolderDynamic();
				viewHolder.findView(convertView,viewHolder);
				viewHolder.addListener(viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderDynamic) convertView.getTag();
			}
			viewHolder.setPosition(position);
			if(position==0){
				viewHolder.linear3.setVisibility(View.VISIBLE);
				viewHolder.linear4.setVisibility(View.GONE);
				
				viewHolder.tv_startechnician.setTextColor(getResources().getColor(R.color.color_main));
				viewHolder.tv_startechnician.setBackgroundResource(R.drawable.bg_home_line_red);
				viewHolder.tv_wellknownshop.setTextColor(getResources().getColor(R.color.gray9));
				viewHolder.tv_wellknownshop.setBackgroundResource(R.color.transparent);
			}else{
				viewHolder.linear3.setVisibility(View.GONE);
				viewHolder.linear4.setVisibility(View.VISIBLE);
			 
				// position − 1 skips the tab-strip row at position 0.
				KYGet kyGet = kyGets.get(position - 1);
				viewHolder.setKyGet(kyGet);
				if (kyGet != null) {
					KYUtils.loadImage(MerchantsPageActivity.this, kyGet.getPu().getHeadImg(), viewHolder.iv_head);
					int imageSize = 0;
					if (kyGet.getImages() != null)
						imageSize = kyGet.getImages().size();
					// Media layout: one image with tp 4 and usrChTp 1 shows a video thumbnail, and
					// one image otherwise shows a single picture. More than one image shows the
					// grid, 2×2 at gridWidth2 for exactly four and three columns at gridWidth1 for
					// any other count; with none, all three are hidden.
					if(imageSize == 1){
						if(kyGet.getTp() == 4 && kyGet.getUsrChTp() == 1){
							viewHolder.layout_video.setVisibility(View.VISIBLE);
							viewHolder.iv_image.setVisibility(View.GONE);
							viewHolder.gridView.setVisibility(View.GONE);

					        KYUtils.loadImage(MerchantsPageActivity.this, kyGet.getImages().get(0), viewHolder.iv_video);
						}else{
							viewHolder.iv_image.setVisibility(View.VISIBLE);
							viewHolder.layout_video.setVisibility(View.GONE);
							viewHolder.gridView.setVisibility(View.GONE);

							KYUtils.loadImage(MerchantsPageActivity.this, kyGet.getImages().get(0), viewHolder.iv_image);
						}
						
					}else if(imageSize > 1){
						viewHolder.gridView.setVisibility(View.VISIBLE);
						viewHolder.iv_image.setVisibility(View.GONE);
						viewHolder.layout_video.setVisibility(View.GONE);

						// A new grid adapter is set on every bind, so a reused row never shows the
						// previous entry's images.
						viewHolder.gridView.setAdapter(new MyAdapter_GridView(context,kyGet.getImages()));
						if(imageSize ==4){
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
							layoutParams.width = gridWidth2;
							viewHolder.gridView.setLayoutParams(layoutParams);
							viewHolder.gridView.setNumColumns(2);
						}else{
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
							layoutParams.width = gridWidth1;
							viewHolder.gridView.setLayoutParams(layoutParams);
							viewHolder.gridView.setNumColumns(3);
						}
					}else{
						viewHolder.iv_image.setVisibility(View.GONE);
						viewHolder.layout_video.setVisibility(View.GONE);
						viewHolder.gridView.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}


		/**
		 * Holds one row's views and acts as their click listener; position and kyGet are set on
		 * every bind, so a click uses the row's current entry.
		 */
		public class ViewHolderDynamic implements View.OnClickListener {
			public void setPosition(int position) {
				this.position = position;
			}
			private int position;
			private KYGet kyGet;
			private RelativeLayout layout_video;
			public void setKyGet(KYGet kyGet) {
				this.kyGet = kyGet;
			}
			private KYRoundImageView iv_head;
			private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3, iv_judge_star4, iv_judge_star5;
			private ImageView iv_gender,iv_playVideo;
			private TextView tv_judge_result, invitenum,skill,tv_age;
			private TextView distance, tv_startechnician,tv_wellknownshop, tv_skillposition;
			private KYGridView gridView;
			private LinearLayout linear3, layout_gender;
			private RelativeLayout linear4;
			private ImageView iv_image,iv_video;

			private void findView(View convertView, ViewHolderDynamic viewHolder) {
				viewHolder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
				viewHolder.iv_judge_star1 = (ImageView) convertView.findViewById(R.id.iv_judge_star1);
				viewHolder.iv_judge_star2 = (ImageView) convertView.findViewById(R.id.iv_judge_star2);
				viewHolder.iv_judge_star3 = (ImageView) convertView.findViewById(R.id.iv_judge_star3);
				viewHolder.iv_judge_star4 = (ImageView) convertView.findViewById(R.id.iv_judge_star4);
				viewHolder.iv_judge_star5 = (ImageView) convertView.findViewById(R.id.iv_judge_star5);
				viewHolder.tv_judge_result = (TextView) convertView.findViewById(R.id.tv_judge_result);
				viewHolder.invitenum = (TextView) convertView.findViewById(R.id.invitenum);
				viewHolder.skill = (TextView) convertView.findViewById(R.id.skill);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
				viewHolder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
				viewHolder.linear4 = (RelativeLayout) convertView.findViewById(R.id.linear4);
				viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				viewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				viewHolder.iv_playVideo = (ImageView) convertView.findViewById(R.id.iv_playVideo);
				viewHolder.layout_video = (RelativeLayout) convertView.findViewById(R.id.layout_video);
				viewHolder.gridView = (KYGridView) convertView.findViewById(R.id.gridView);
				viewHolder.tv_wellknownshop =  (TextView) convertView.findViewById(R.id.tv_wellknownshop);
				viewHolder.tv_startechnician = (TextView) convertView.findViewById(R.id.tv_startechnician);
			}

			@Override
			public void onClick(View v) {
				// The shop label in the tab strip switches tabs. The head picture opens the
				// poster's homepage, or the user's own when pid matches the logged-in uid; for a
				// guest, it sends what 5 with the pid in arg1 to DynamicMain.handler when that
				// handler exists.
				if (v == tv_wellknownshop){
					clickWellknownShop();
				}else if (v == iv_head) {
					if (pref.getAntoLogin()) {
						if (pref.getUserUid() != kyGet.getPid()) {
							Intent intent = new Intent(context, UserHomepage.class);
							intent.putExtra("uid", kyGet.getPid());
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,PersonalHomepage.class);
							context.startActivity(intent);
						}
					} else {// 游客状态下
						if (DynamicMain.handler != null) {
							Message msg = DynamicMain.handler.obtainMessage();
							msg.what = 5;
							msg.arg1 = kyGet.getPid();
							DynamicMain.handler.sendMessage(msg);
						}
					}
				}else if (v == linear4) {
					clickLinear4();
				}
			}

			private void addListener(ViewHolderDynamic viewHolder) {
				viewHolder.tv_wellknownshop.setOnClickListener(this);
				viewHolder.iv_head.setOnClickListener(this);
				viewHolder.linear4.setOnClickListener(this);
				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						clickGridView();
					}
				});	
			}

			/**
			 * 点击条目进入对应详情
			 */
			private void clickLinear4() {
				// tp 3 opens the skill detail by skid; tp 4 plays the video when usrChTp is 1 and
				// otherwise opens the poster's or the user's own homepage; any other tp opens
				// GetDetail with the cleaned description. Unlike clickGridView, no login is
				// required here.
				KYGet kyget = kyGets.get(position-1);
				int sid = 0;
				if(kyget != null)
					sid =kyget.getSid();
				
				if (kyget != null) {
					if (kyget.getTp() == 3) {
						startActivity(new Intent(MerchantsPageActivity.this,SkillDetailActivity.class).putExtra("skid", kyget.getSkid()).putExtra("kyUserInfo", kyget.getPu()));
					}else if(kyget.getTp() == 4){
						if(kyget.getUsrChTp() == 1){
							startActivity(new Intent(MerchantsPageActivity.this, VideoPlayer.class).putExtra("video", kyget.getVideo()).putExtra("nick", kyget.getPu().getNickname()));
						}else{
							if (pref.getUserUid() != kyget.getPid()) {
								Intent intent = new Intent(MerchantsPageActivity.this, UserHomepage.class);
								intent.putExtra("uid", kyget.getPid());
								startActivity(intent);
							}else{
								Intent intent = new Intent(MerchantsPageActivity.this,PersonalHomepage.class);
								startActivity(intent);
							}
						}
					} else {
						// The regex strips tag-like markup, then newlines, "&nbsp;" and tabs. For
						// example, "<p>Hi&nbsp;there</p>\n" becomes "Hithere". Request code 100
						// here and 101 in clickGridView keep the two entry points apart in the
						// result.
						startActivityForResult(new Intent(MerchantsPageActivity.this, GetDetail.class).putExtra("src", "app").putExtra("sid", sid).putExtra("content", kyget.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "").replace("&nbsp;", "").replace("\t", "")).putExtra("isFromDynamic", true),100);
					}
				}
			}

			/**
			 * 点击图片进入对应详情，未登录时跳转到登录页
			 */
			private void clickGridView() {
				// Image-grid taps need login; guests go to the login screen with "button" 1 and
				// "islist" "K". The branches match clickLinear4, except that tp 4 always opens a
				// homepage and never the video player.
				int sid = 0;
				if (kyGet != null) {
					sid = kyGet.getSid();
				}
				if (pref.getAntoLogin()) {
					if (kyGet.getTp() == 3) {
						((Activity)context).startActivity(new Intent(context,SkillDetailActivity.class).putExtra("skid", kyGet.getSkid()).putExtra("kyUserInfo", kyGet.getPu()));
					} else if(kyGet.getTp() == 4){
						if (pref.getUserUid() != kyGet.getPid()) {
							Intent intent = new Intent(context, UserHomepage.class);
							intent.putExtra("uid", kyGet.getPid());
							((Activity)context).startActivity(intent);
						}else{
							Intent intent = new Intent(context,PersonalHomepage.class);
							((Activity)context).startActivity(intent);
						}
					}else {
						((Activity) context).startActivityForResult(new Intent(context, GetDetail.class).putExtra("src", "app").putExtra("sid", sid).putExtra("content",kyGet.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replace("\n","").replace("&nbsp;", "").replace("\t", "")).putExtra("isFromDynamic", true),101);
					}
				} else {// 游客状态下
					context.startActivity(new Intent(context, KYLogin.class).putExtra("button", 1).putExtra("islist", "K"));
				}
			}
		}

	}

	/**
	 * Thumbnail adapter for a post's images: at most nine cells, each a square imageWidth wide, so
	 * twelve images show as nine.
	 */
	class MyAdapter_GridView extends BaseAdapter {
		private List<String> images = new ArrayList<String>();
		protected LayoutInflater mInflater;

		public MyAdapter_GridView(Context context, List<String> images) {
			this.images = images;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return images.size() <= 9 ? images.size() : 9;
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_gridview, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				layoutParams.width = imageWidth;
				layoutParams.height = layoutParams.width;
				viewHolder.imageView.setLayoutParams(layoutParams);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String imageUrl = images.get(position);
			if (!TextUtils.isEmpty(imageUrl)) {
				KYUtils.loadImage(MerchantsPageActivity.this, imageUrl, viewHolder.imageView);
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView imageView;
		}

	}
	
	
	
	/********************************************************
	 * 
	 * 知名商家列表Adapter
	 * 
	 */
	public class WellknownShopAdapterNew extends BaseAdapter{
		/**
		 * Shop list adapter: row 0 is the tab strip and row n shows kyUserInfos[n−1]. The list is
		 * created on the first addListData, so before any data getCount is 1 and getView returns
		 * that row as inflated.
		 */
		private Context context;
		public List<KYUserInfo> kyUserInfos;
		public Map<Integer, KYUserInfo> kyUserInfosMap;
		public BasicListView mListView;
 

		@SuppressLint("UseSparseArrays")
		public WellknownShopAdapterNew(Context context) {
			this.context = context;
			kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
		}

		/**
		 * 添加列表数据
		 * 
		 * @param kyUserInfos
		 */
		public void addListData(List<KYUserInfo> kyUserInfos) {
			// Deduplicates by uid in arrival order, mirroring the technician adapter's sid check.
			if (this.kyUserInfos == null)
				this.kyUserInfos = new ArrayList<KYUserInfo>();
			for (int i = 0; i < kyUserInfos.size(); i++) {
				KYUserInfo kyUserInfo = kyUserInfos.get(i);
				if (!kyUserInfosMap.containsKey(kyUserInfo.getUid())) {
					kyUserInfosMap.put(kyUserInfo.getUid(), kyUserInfo);
					this.kyUserInfos.add(kyUserInfo);
				}
			}
		}
		
		public void setListView(BasicListView listView) {
			mListView = listView;
		}

		@Override
		public int getCount() {
			return kyUserInfos != null ? kyUserInfos.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() && kyUserInfos != null ? kyUserInfos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Overwritten with each row's entry as that row is bound.
		 */
		KYUserInfo neightborUserinfo;
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 WellknownShop viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.merchants_wellknownshop, null);
				viewHolder = new WellknownShop();
				findView(viewHolder , convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WellknownShop) convertView.getTag();
			}
			if (kyUserInfos != null){
			      if(position==0){
						viewHolder.linear3.setVisibility(View.VISIBLE);
						viewHolder.linear4.setVisibility(View.GONE);
						viewHolder.tv_wellknownshop.setTextColor(getResources().getColor(R.color.color_main));
						viewHolder.tv_wellknownshop.setBackgroundResource(R.drawable.bg_home_line_red);
						viewHolder.tv_startechnician.setTextColor(getResources().getColor(R.color.gray9));
						viewHolder.tv_startechnician.setBackgroundResource(R.color.transparent);
					}else{
						viewHolder.linear3.setVisibility(View.GONE);
						viewHolder.linear4.setVisibility(View.VISIBLE);
						// position − 1 skips the tab-strip row; only the head picture is loaded
						// for a shop row.
						neightborUserinfo = kyUserInfos.get(position - 1);
						SoftReference<KYUserInfo> neightborUserinfo_SR = new SoftReference<KYUserInfo>(neightborUserinfo);
						if (neightborUserinfo != null) {//设置头像
							String headImg = neightborUserinfo.getHeadImg();	
							KYUtils.loadImage(MerchantsPageActivity.this,headImg, viewHolder.iv_head);
					 
						}
					}
			}
			return convertView;
		}

		private class WellknownShop {
			private LinearLayout linear3;
			private RelativeLayout linear4;
			private ImageView iv_head;
			private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3,
					iv_judge_star4, iv_judge_star5;
			private TextView tv_judge_result, invitenum, skill, tv_name;
			private TextView tv_startechnician, tv_wellknownshop ; 
			private TextView distance;
		}

		/**
		 * Also wires the tab strip's technician label, so tapping it inside the shop list opens
		 * the technician tab; each new row view gets its own listener.
		 */
		private void findView(WellknownShop viewHolder, View convertView) {
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.iv_judge_star1 = (ImageView) convertView.findViewById(R.id.iv_judge_star1);
			viewHolder.iv_judge_star2 = (ImageView) convertView.findViewById(R.id.iv_judge_star2);
			viewHolder.iv_judge_star3 = (ImageView) convertView.findViewById(R.id.iv_judge_star3);
			viewHolder.iv_judge_star4 = (ImageView) convertView.findViewById(R.id.iv_judge_star4);
			viewHolder.iv_judge_star5 = (ImageView) convertView.findViewById(R.id.iv_judge_star5);
			viewHolder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_judge_result = (TextView) convertView.findViewById(R.id.tv_judge_result);
			viewHolder.invitenum = (TextView) convertView.findViewById(R.id.invitenum);
			viewHolder.skill = (TextView) convertView.findViewById(R.id.skill);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
			viewHolder.linear4 = (RelativeLayout) convertView.findViewById(R.id.linear4);
			viewHolder.tv_wellknownshop = (TextView) convertView.findViewById(R.id.tv_wellknownshop);
			viewHolder.tv_startechnician = (TextView) convertView.findViewById(R.id.tv_startechnician); 
			 viewHolder.tv_startechnician.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickStartechnician();
				}
			});
		}
	}

}
