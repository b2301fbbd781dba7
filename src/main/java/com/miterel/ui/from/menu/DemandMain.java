/*
 * Shows three tabbed, pull-to-refresh lists of demands, each with its own adapter, footer view and
 * paging state, and routes taps to a demand's detail page, the post form or the user's own list.
 * Every list requests pages through NetWorkTask with its own tag (97, 227, 228) and a different
 * string argument, and bindData uses that tag to send each response to the matching list. The
 * first tab loads in onCreate, while the second and third load only when first selected. Scrolling
 * to the bottom asks for the next page, and a pull-down or a successful post starts again from
 * page zero. Taps made while logged out open KYLogin with a "button" extra whose values match the
 * cases of the static handler.
 */
package com.miterel.ui.from.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYDemand;
import com.miterel.ui.adapter.DemandForRecommendAdapter;
import com.miterel.ui.adapter.DemandForTimeAdapter;
import com.miterel.ui.adapter.HomepageOthersAdapter;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.issue.MyIssuanceList;
import com.miterel.ui.issue.PostDemand;
import com.miterel.ui.login.KYLogin;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DemandMain extends KYMenuActivity implements OnClickListener {

	/**
	 * Request codes tell onActivityResult whether a detail page (101) or the post form (100) has
	 * returned.
	 */
	private static final int requestCode_demandDtail = 101;
	private static final int requestCode_postDemand = 100;
	private LinearLayout layout_emptyTip;
	private int clickPosition;

	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	/**
	 * These values go out as the "button" extra to KYLogin and come back as msg.what in the
	 * handler, so the three must stay distinct.
	 */
	private static final int demand = 1;
	private static final int post = 2;
	private final int mine_demand = 3;

	private HomepageOthersAdapter demand_Adapter;
	private DemandForTimeAdapter demand_Adapter2;
	private DemandForRecommendAdapter demand_Adapter3;

	private PullToRefreshListView listView_demand;
	private PullToRefreshListView listView_demand2;
	private PullToRefreshListView listView_demand3;

	/**
	 * Set by onScroll to the first visible row plus the visible row count; it equals the list's
	 * getCount() only when the bottom row, the footer, is on screen.
	 */
	private int lastItemCount;
	private int lastItemCount2;
	private int lastItemCount3;
	/**
	 * Used as the request limit and also to detect the last page: a response shorter than this
	 * ends paging.
	 */
	private int pageSize = 10;

	/**
	 * Zero-based index of the last page requested per tab; the skip sent is page times pageSize,
	 * so page 0 skips 0 and page 3 skips 30.
	 */
	private int demandPageNumber = 0;
	private int demandPageNumber2 = 0;
	private int demandPageNumber3 = 0;

	// True if we are loading more demands
	private boolean demandIsLoading = false;
	/**
	 * Each tab has its own flag. bindData leaves it true after a short, empty or failed page, so
	 * it also blocks any further load-more request until the next refresh resets paging.
	 */
	private boolean demandIsLoading2 = false;
	private boolean demandIsLoading3 = false;

	// True if we are refresh demands
	private boolean demandIsRefresh = false;
	/**
	 * Set by refreshDemandListN and cleared only in pushDataToAdapterN, which runs on the first
	 * non-empty response; an empty refresh response therefore keeps the flag set and leaves the
	 * earlier rows in place.
	 */
	private boolean demandIsRefresh2 = false;
	private boolean demandIsRefresh3 = false;

	private Button btn_post;
	private Button btn_mine_demand;
	/**
	 * The demand from the most recent item click in any tab; the handler's demand case and
	 * onActivityResult both act on it.
	 */
	KYDemand kyDemand;

	public static int isrecomend_demand = 0;
	/**
	 * Static, so each onCreate replaces it with a handler bound to the newest instance.
	 */
	public static Handler handler;
	/**
	 * Tabs 2 and 3 start their first request on their first selection, not in onCreate.
	 */
	private boolean isFirstClick2 = true;
	private boolean isFirstClick3 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.demandMain_title);
		// Must run before the footer setup below, because progressView2 and progressView3 are
		// inflated inside findView.
		findView();
		// Clears the demand cache flag before the first request, as every pull-down refresh also
		// does.
		pref.setCacheDemand(false);
		// Loads page 0 of the first tab right away; the other tabs wait for a tab click.
		refreshDemandList();

		btn_post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged in, posting goes through the permission check in clickPostDemand.
				// Otherwise login opens with the post value, the same value the handler's post
				// case acts on.
				if (pref.getAntoLogin()) {
					clickPostDemand();
				} else {

					startActivity(new Intent(DemandMain.this, KYLogin.class).putExtra("button", post).putExtra("islist", "I"));

				}

			}
		});

		btn_mine_demand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pref.getAntoLogin()) {
					// The user's own list needs no permission check beyond being logged in.
					startActivity(new Intent(DemandMain.this, MyIssuanceList.class));

				} else {

					startActivity(new Intent(DemandMain.this, KYLogin.class).putExtra("button", mine_demand).putExtra("islist", "I"));

				}

			}
		});

		// The footer is added before setAdapter, which ListView requires on older Android versions
		// for footers to show.
		listView_demand.addFooterView(progressView);
		if (demand_Adapter == null) {
			demand_Adapter = new HomepageOthersAdapter(this);
			// Each adapter receives the current user id when created.
			demand_Adapter.setMyUid(pref.getUserUid());
			listView_demand.setAdapter(demand_Adapter);
		}
		listView_demand.setFooterDividersEnabled(false);
		listView_demand.setOnItemClickListener(new MyItemClickListener_demand());
		// The refresh listener clears the tab's rows on the next response and reloads from page 0.
		listView_demand.setOnRefreshListener(this, new MyRefreshListener_demand());
		listView_demand.setOnScrollListener(new MyScrollListener_demand());

		listView_demand2.addFooterView(progressView2);
		if (demand_Adapter2 == null) {
			demand_Adapter2 = new DemandForTimeAdapter(this);
			demand_Adapter2.setMyUid(pref.getUserUid());
			listView_demand2.setAdapter(demand_Adapter2);
		}
		listView_demand2.setFooterDividersEnabled(false);
		listView_demand2.setOnItemClickListener(new MyItemClickListener_demand2());
		listView_demand2.setOnRefreshListener(this, new MyRefreshListener_demand2());
		listView_demand2.setOnScrollListener(new MyScrollListener_demand2());
		
		listView_demand3.addFooterView(progressView3);
		if (demand_Adapter3 == null) {
			demand_Adapter3 = new DemandForRecommendAdapter(this);
			demand_Adapter3.setMyUid(pref.getUserUid());
			listView_demand3.setAdapter(demand_Adapter3);
		}
		listView_demand3.setFooterDividersEnabled(false);
		listView_demand3.setOnItemClickListener(new MyItemClickListener_demand3());
		listView_demand3.setOnRefreshListener(this, new MyRefreshListener_demand3());
		listView_demand3.setOnScrollListener(new MyScrollListener_demand3());

		// Resumes an action by msg.what: 1 opens the stored demand's detail page, 2 runs the post
		// check and 3 opens the user's own list. Other values are ignored.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case demand:
					// kyDemand is null if no item has been clicked yet or the click landed on a
					// row with no demand, and then nothing opens.
					if (kyDemand != null) {
						Intent intent = new Intent(DemandMain.this, DemandDetail.class);
						intent.putExtra("kyDemand", kyDemand);
						intent.putExtra("did", kyDemand.getDid());
						intent.putExtra("dist", kyDemand.getDist());
						startActivityForResult(intent, requestCode_demandDtail);
					}

					break;

				case post:
					clickPostDemand();
					break;
				case mine_demand:
					startActivity(new Intent(DemandMain.this, MyIssuanceList.class));
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};

	}

	/**
	 * Refresh the demand list
	 */
	private void refreshDemandList() {
		// Resets to page 0. The loading flag stops the scroll listener from asking for more until
		// the response arrives, and the refresh flag makes that response replace the current rows.
		demandPageNumber = 0;
		demandIsLoading = true;
		demandIsRefresh = true;
		requestDemandData(0, 0, true);
	}

	/**
	 * Request data from demands
	 * 
	 * @param state
	 *            request state
	 * @param skip
	 *            0 if is first page
	 * @param firstPg
	 *            true if is first page
	 */
	private void requestDemandData(int state, int skip, boolean firstPg) {

		// Coordinates are stored as strings. parseDouble throws on a null or non-numeric value, so
		// both preferences must hold numbers before any request.
		double lat = Double.parseDouble(pref.getLatitude());
		double lon = Double.parseDouble(pref.getLongitude());

		// Tag 97 lets bindData route the response to the first tab. Arguments after the tag are
		// the user id, a false flag, state, skip, the page size, latitude, longitude, the
		// first-page flag and the string "nearest".
		new NetWorkTask().execute(DemandMain.this, 97, Integer.valueOf(pref.getUserUid()), false, state, skip, pageSize, lat, lon, firstPg, "nearest", kyHandler);
	}

	/**
	 * Refresh the demand list
	 */
	private void refreshDemandList2() {
		demandPageNumber2 = 0;
		demandIsLoading2 = true;
		demandIsRefresh2 = true;
		requestDemandData2(0, 0, true);
	}

	/**
	 * Request data from demands
	 * 
	 * @param state
	 *            request state
	 * @param skip
	 *            0 if is first page
	 * @param firstPg
	 *            true if is first page
	 */
	private void requestDemandData2(int state, int skip, boolean firstPg) {

		double lat = Double.parseDouble(pref.getLatitude());
		double lon = Double.parseDouble(pref.getLongitude());

		// Same request as the first tab except for tag 227 and the string "lastPost"; bindData's
		// 227 branch fills the second list.
		new NetWorkTask().execute(DemandMain.this, 227, Integer.valueOf(pref.getUserUid()), false, state, skip, pageSize, lat, lon, firstPg, "lastPost", kyHandler);
	}
	
	/**
	 * Refresh the demand list
	 */
	private void refreshDemandList3() {
		demandPageNumber3 = 0;
		demandIsLoading3 = true;
		demandIsRefresh3 = true;
		requestDemandData3(0, 0, true);
	}
	
	/**
	 * Request data from demands
	 * 
	 * @param state
	 *            request state
	 * @param skip
	 *            0 if is first page
	 * @param firstPg
	 *            true if is first page
	 */
	private void requestDemandData3(int state, int skip, boolean firstPg) {
		
		double lat = Double.parseDouble(pref.getLatitude());
		double lon = Double.parseDouble(pref.getLongitude());
		
		// Same request again with tag 228 and the string "rcmd4me"; bindData's 228 branch fills
		// the third list and may show the empty tip.
		new NetWorkTask().execute(DemandMain.this, 228, Integer.valueOf(pref.getUserUid()), false, state, skip, pageSize, lat, lon, firstPg, "rcmd4me", kyHandler);
	}

	private void findView() {
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);

		// Each extra tab gets its own footer built from the list_progress layout; the first tab
		// uses the progressView field that this class does not declare.
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		progressView3 = inflater.inflate(R.layout.list_progress, null);

		btn_post = (Button) findViewById(R.id.btn_post);
		btn_mine_demand = (Button) findViewById(R.id.btn_mine_demand);

		listView_demand = (PullToRefreshListView) findViewById(R.id.listView);
		listView_demand2 = (PullToRefreshListView) findViewById(R.id.listView2);
		listView_demand3 = (PullToRefreshListView) findViewById(R.id.listView3);

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);

		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);

		// All three tab headers go to onClick, which switches the visible list.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);

	}

	@Override
	protected View getCenterView() {
		// Returns the layout holding the tabs, lists and buttons that findView looks up.
		return inflater.inflate(R.layout.activity_demand_main, null);
	}

	@Override
	protected void next() {

	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The selected tab's label takes the main color and the others turn gray. Only the
		// selected list stays visible, and tabs 1 and 2 always hide the empty tip.
		if (v == layout1) {
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));

			listView_demand.setVisibility(View.VISIBLE);
			listView_demand2.setVisibility(View.GONE);
			listView_demand3.setVisibility(View.GONE);
			layout_emptyTip.setVisibility(View.GONE);
		} else if (v == layout2) {
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));

			listView_demand.setVisibility(View.GONE);
			listView_demand3.setVisibility(View.GONE);
			listView_demand2.setVisibility(View.VISIBLE);
			layout_emptyTip.setVisibility(View.GONE);
			if (isFirstClick2) {
				isFirstClick2 = false;
				refreshDemandList2();
			}
		} else if (v == layout3) {
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.color_main));

			listView_demand.setVisibility(View.GONE);
			listView_demand2.setVisibility(View.GONE);
			// After tab 3 has been opened once, an empty adapter at page 0 means its first page
			// came back empty, so the tip replaces the list. On the very first click the list
			// shows while its request is pending.
			if(!isFirstClick3 && demandPageNumber3 == 0 && demand_Adapter3.list.size() == 0){
				listView_demand3.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}else{
				layout_emptyTip.setVisibility(View.GONE);
				listView_demand3.setVisibility(View.VISIBLE);
			}
			
			// The flag is cleared before refreshing, so later clicks only switch views and never
			// reload.
			if (isFirstClick3) {
				isFirstClick3 = false;
				refreshDemandList3();
			}
		}
	}

	private View progressView2;
	private View progressView3;
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	private TextView moreText2;
	
	private LinearLayout moreButtonLayout3;
	private LinearLayout moreLoadingLayout3;
	private TextView moreText3;

	/**
	 * Passing null here replaces the more button's click listener with one that does nothing while
	 * loading is under way.
	 */
	protected void showLoadingFooterView2() {
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}

	protected void showLoadingFooterView3() {
		getMoreButtonLayoutInstance3(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance3().setVisibility(View.VISIBLE);
	}
	/**
	 * 底部more按钮的点击事件
	 * 
	 */
	public interface BtnMoreOnClickListener2 {
		public void onClick(View v);
	}
	
	/**
	 * 底部more按钮的点击事件
	 * 
	 */
	public interface BtnMoreOnClickListener3 {
		public void onClick(View v);
	}
	/**
	 * Passed to the first tab's status footer when a full page came back.
	 */
	KYMenuActivity.BtnMoreOnClickListener demand_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	BtnMoreOnClickListener2 demand_btnMoreOnClickListener2 = new BtnMoreOnClickListener2() {

		@Override
		public void onClick(View v) {

		}
	};
	
	BtnMoreOnClickListener3 demand_btnMoreOnClickListener3 = new BtnMoreOnClickListener3() {
		
		@Override
		public void onClick(View v) {
			
		}
	};

	/**
	 * Writes the footer text and shows the more button in place of the loading view; the listener
	 * given here replaces any earlier one.
	 */
	protected void showStatusFooterView2(String str, final BtnMoreOnClickListener2 listener) {
		getMoreTextInstance2().setText(str);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}
	
	protected void showStatusFooterView3(String str, final BtnMoreOnClickListener3 listener) {
		getMoreTextInstance3().setText(str);
		getMoreButtonLayoutInstance3(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance3().setVisibility(View.GONE);
	}

	protected void showStatusFooterView2(String str) {
		showStatusFooterView2(str, null);
	}

	protected void showStatusFooterView3(String str) {
		showStatusFooterView3(str, null);
	}
	
	/**
	 * The layout is looked up once and cached, but its click listener is set again on every call,
	 * so the most recent caller's listener is the one in effect.
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(final BtnMoreOnClickListener2 listener) {
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout2;
	}

	protected LinearLayout getMoreButtonLayoutInstance3(final BtnMoreOnClickListener3 listener) {
		if (moreButtonLayout3 == null) {
			moreButtonLayout3 = (LinearLayout) progressView3.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout3;
	}

	protected LinearLayout getMoreLoadingLayoutInstance2() {
		if (moreLoadingLayout2 == null) {
			moreLoadingLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_loading_layout);
			// The listener does nothing, but having one makes the loading layout clickable, so
			// taps on it are consumed there.
			moreLoadingLayout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		return moreLoadingLayout2;
	}

	protected LinearLayout getMoreLoadingLayoutInstance3() {
		if (moreLoadingLayout3 == null) {
			moreLoadingLayout3 = (LinearLayout) progressView3.findViewById(R.id.more_loading_layout);
			moreLoadingLayout3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		return moreLoadingLayout3;
	}

	/**
	 * Cached after the first lookup inside this tab's footer; it needs progressView2 to have been
	 * inflated by findView.
	 */
	private TextView getMoreTextInstance2() {
		if (moreText2 == null) {
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}
	
	private TextView getMoreTextInstance3() {
		if (moreText3 == null) {
			moreText3 = (TextView) progressView3.findViewById(R.id.more_text);
		}
		return moreText3;
	}

	/**
	 * 判断是否有权限，无权限提示
	 */
	private void clickPostDemand() {
		// Three outcomes: a forbidden user gets a toast, a user whose HEADIMGTAG has bit 0x10
		// clear opens the post form for a result, and anyone else gets the insufficient-level
		// toast.
		if (KYUtils.forbidden) {
			// 被禁止
			KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
		} else if ((KYUtils.HEADIMGTAG & 0x10) != 0x10 && !KYUtils.forbidden) {
			// 头像
			startActivityForResult(new Intent(this, PostDemand.class), requestCode_postDemand);

		} else {
			KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == requestCode_demandDtail) {
			if (resultCode == Activity.RESULT_OK) {
				// The demand stored by the last item click is updated, whichever tab it came
				// from. A click on a header row leaves kyDemand null and is ignored.
				if (kyDemand != null) {
					// One invitation is added to the stored demand and all three adapters redraw,
					// since the same item may be shown in more than one tab.
					kyDemand.setInvited(kyDemand.getInvited() + 1);
					demand_Adapter.notifyDataSetChanged();
					demand_Adapter2.notifyDataSetChanged();
					demand_Adapter3.notifyDataSetChanged();
				}
			}
		} else if (requestCode == requestCode_postDemand) {
			if (resultCode == Activity.RESULT_OK) {
				// A successful post resets the first tab's footer text and reloads only that tab,
				// from page 0.
				showStatusFooterView("");
				refreshDemandList();
			}
		}

	}

	/**
	 * demand of the detail
	 */
	private class MyItemClickListener_demand implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

			clickPosition = position - 1;
			// getItemAtPosition counts the list's header rows, so the raw position is passed
			// straight through.
			kyDemand = (KYDemand) adapterView.getItemAtPosition(position);

			// A logged-out user goes to login with the demand value, while kyDemand stays stored
			// so the handler's demand case can open it later.
			if (pref.getAntoLogin()) {
				if (kyDemand != null) {
					Intent intent = new Intent(DemandMain.this, DemandDetail.class);
					intent.putExtra("kyDemand", kyDemand);
					intent.putExtra("did", kyDemand.getDid());
					intent.putExtra("dist", kyDemand.getDist());
					startActivityForResult(intent, requestCode_demandDtail);
				}

			} else {
				startActivity(new Intent(DemandMain.this, KYLogin.class).putExtra("button", demand).putExtra("islist", "I"));

			}

		}
	}

	/**
	 * demand of the detail
	 */
	private class MyItemClickListener_demand2 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

			clickPosition = position - 1;
			// Same flow as the first tab: the clicked item is stored in the shared kyDemand field.
			kyDemand = (KYDemand) adapterView.getItemAtPosition(position);

			if (pref.getAntoLogin()) {
				if (kyDemand != null) {
					Intent intent = new Intent(DemandMain.this, DemandDetail.class);
					intent.putExtra("kyDemand", kyDemand);
					intent.putExtra("did", kyDemand.getDid());
					intent.putExtra("dist", kyDemand.getDist());
					startActivityForResult(intent, requestCode_demandDtail);
				}

			} else {
				startActivity(new Intent(DemandMain.this, KYLogin.class).putExtra("button", demand).putExtra("islist", "I"));

			}

		}
	}
	
	/**
	 * demand of the detail
	 */
	private class MyItemClickListener_demand3 implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			
			clickPosition = position - 1;
			// Same flow as the first tab; an item from this tab also overwrites the shared
			// kyDemand.
			kyDemand = (KYDemand) adapterView.getItemAtPosition(position);
			
			if (pref.getAntoLogin()) {
				if (kyDemand != null) {
					Intent intent = new Intent(DemandMain.this, DemandDetail.class);
					intent.putExtra("kyDemand", kyDemand);
					intent.putExtra("did", kyDemand.getDid());
					intent.putExtra("dist", kyDemand.getDist());
					startActivityForResult(intent, requestCode_demandDtail);
				}
				
			} else {
				startActivity(new Intent(DemandMain.this, KYLogin.class).putExtra("button", demand).putExtra("islist", "I"));
				
			}
			
		}
	}

	/**
	 * Each pull-down refresh data update algorithm: the pull-down refresh to
	 * request network data to cover the old cache directly.
	 * 
	 */
	private class MyRefreshListener_demand implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Clears the cache flag and restarts location, then resets the footer text and reloads
			// page 0 with the coordinates currently stored in preferences.
			pref.setCacheDemand(false);
			// Перезапускаем определение координат
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView("");
			refreshDemandList();
		}
	}

	/**
	 * Each pull-down refresh data update algorithm: the pull-down refresh to
	 * request network data to cover the old cache directly.
	 * 
	 */
	private class MyRefreshListener_demand2 implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			pref.setCacheDemand(false);
			// Перезапускаем определение координат
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			// Refreshing the second tab resets only that tab's footer and paging state.
			showStatusFooterView2("");
			refreshDemandList2();
		}
	}
	
	/**
	 * Each pull-down refresh data update algorithm: the pull-down refresh to
	 * request network data to cover the old cache directly.
	 * 
	 */
	private class MyRefreshListener_demand3 implements PullToRefreshListView.OnRefreshListener {
		
		@Override
		public void onRefresh() {
			pref.setCacheDemand(false);
			// Перезапускаем определение координат
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView3("");
			// Refreshing the third tab resets only that tab's footer and paging state.
			refreshDemandList3();
		}
	}

	/**
	 * 
	 * ListView Scroll Listener
	 * 
	 */
	private class MyScrollListener_demand implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image loading through Glide pauses during a fling and resumes once scrolling stops.
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(DemandMain.this);
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(DemandMain.this);
				break;
			default:
				break;
			}

			// A next page is requested only when the bottom row is visible, scrolling has stopped
			// and no request or end-of-content state is pending.
			if (listView_demand != null && lastItemCount == listView_demand.getCount() && scrollState == SCROLL_STATE_IDLE
					&& !demandIsLoading) {
				// The page number is raised only when a request is sent. For example, page 1
				// gives skip 10.
				if (KYUtils.isAvailable(DemandMain.this)) {
					demandPageNumber++;
					int number = demandPageNumber * pageSize;
					demandIsLoading = true;
					showLoadingFooterView();
					requestDemandData(0, number, false);
				} else {
					// With no network, the page number stays unchanged so the next idle scroll
					// retries the same page.
					KYUtils.showToast(DemandMain.this, R.string.str_http_failed);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The sum counts header and footer rows, which getCount() also includes, so the two
			// can be compared directly.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * 
	 * ListView Scroll Listener
	 * 
	 */
	private class MyScrollListener_demand2 implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(DemandMain.this);
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(DemandMain.this);
				break;
			default:
				break;
			}

			// With pages 0 and 1 loaded (20 rows), reaching the bottom raises the page number to 2
			// and requests skip 20.
			if (listView_demand2 != null && lastItemCount2 == listView_demand2.getCount() && scrollState == SCROLL_STATE_IDLE
					&& !demandIsLoading2) {
				if (KYUtils.isAvailable(DemandMain.this)) {
					demandPageNumber2++;
					int number = demandPageNumber2 * pageSize;
					demandIsLoading2 = true;
					showLoadingFooterView2();
					requestDemandData2(0, number, false);
				} else {
					KYUtils.showToast(DemandMain.this, R.string.str_http_failed);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Feeds the bottom check in onScrollStateChanged for the second list.
			lastItemCount2 = firstVisibleItem + visibleItemCount;
		}
	}
	
	/**
	 * 
	 * ListView Scroll Listener
	 * 
	 */
	private class MyScrollListener_demand3 implements AbsListView.OnScrollListener {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(DemandMain.this);
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(DemandMain.this);
				break;
			default:
				break;
			}
			
			// Same end-of-list test for the third tab, using its own counters and flags.
			if (listView_demand3 != null && lastItemCount3 == listView_demand3.getCount() && scrollState == SCROLL_STATE_IDLE
					&& !demandIsLoading3) {
				if (KYUtils.isAvailable(DemandMain.this)) {
					demandPageNumber3++;
					int number = demandPageNumber3 * pageSize;
					demandIsLoading3 = true;
					showLoadingFooterView3();
					requestDemandData3(0, number, false);
				} else {
					KYUtils.showToast(DemandMain.this, R.string.str_http_failed);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Feeds the bottom check in onScrollStateChanged for the third list.
			lastItemCount3 = firstVisibleItem + visibleItemCount;
		}
	}

	public void pushDataToAdapter() {
		// Runs before new rows are added after a refresh: it clears the refresh flag, then empties
		// the adapter's map and list so only the fresh page is shown.
		demandIsRefresh = false;
		if (demand_Adapter != null) {
			if (demand_Adapter.kyDemandsMap != null) {

				try {
					Iterator itr = demand_Adapter.kyDemandsMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYDemand kyDemand = (KYDemand) e.getValue();
					}
				} catch (Exception e) {
					if (KYLogUtil.DEBUG)
						e.printStackTrace();
				}

				// The map is emptied together with the list, so both start from the fresh page.
				demand_Adapter.kyDemandsMap.clear();
			}
			if (demand_Adapter.list != null && demand_Adapter.list.size() > 0) {
				demand_Adapter.list.clear();
			}
		}

	}

	public void pushDataToAdapter2() {
		// Same reset for the second adapter; its map and list are emptied before new rows are
		// added.
		demandIsRefresh2 = false;
		if (demand_Adapter2 != null) {
			if (demand_Adapter2.kyDemandsMap != null) {

				try {
					Iterator itr = demand_Adapter2.kyDemandsMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYDemand kyDemand = (KYDemand) e.getValue();
					}
				} catch (Exception e) {
					if (KYLogUtil.DEBUG)
						e.printStackTrace();
				}

				demand_Adapter2.kyDemandsMap.clear();
			}
			if (demand_Adapter2.list != null && demand_Adapter2.list.size() > 0) {
				demand_Adapter2.list.clear();
			}
		}

	}
	
	public void pushDataToAdapter3() {
		// Same reset for the third adapter; bindData calls it only when a refresh response is
		// non-empty.
		demandIsRefresh3 = false;
		if (demand_Adapter3 != null) {
			if (demand_Adapter3.kyDemandsMap != null) {
				
				try {
					Iterator itr = demand_Adapter3.kyDemandsMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYDemand kyDemand = (KYDemand) e.getValue();
					}
				} catch (Exception e) {
					if (KYLogUtil.DEBUG)
						e.printStackTrace();
				}
				
				demand_Adapter3.kyDemandsMap.clear();
			}
			if (demand_Adapter3.list != null && demand_Adapter3.list.size() > 0) {
				demand_Adapter3.list.clear();
			}
		}
		
	}

	// Получение ответа от сервера
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {

		// The base class handles the response first, then the tag picks the tab. Any object that
		// is not a List counts as an empty result.
		super.bindData(tag, object);
		if (tag == 97) {
			if (object != null && object instanceof List) {
				List<KYDemand> list_demand = (List<KYDemand>) object;
				// get return number，if it equals to pageSize，
				// then continue to load the next page
				int listsize = list_demand.size();
				// Only a non-empty page touches the adapter: after a refresh it first clears the
				// old rows, otherwise it appends.
				if (listsize > 0) {
					if (demandIsRefresh) {
						pushDataToAdapter();
					}
					if (demand_Adapter != null) {
						demand_Adapter.addListData(list_demand);
						demand_Adapter.notifyDataSetChanged();
					}
					// A short page means no more data: for example, 7 rows against a page size of
					// 10 leave loading true and show "no more content", while exactly 10 re-enable
					// load-more.
					if (listsize < pageSize) {
						demandIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						demandIsLoading = false;
						showStatusFooterView(getString(R.string.str_more), demand_btnMoreOnClickListener);
					}
				} else {
					demandIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				demandIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}

			// Completed on success and on failure alike, so the pull-down header always closes.
			if (listView_demand != null) {
				listView_demand.onRefreshComplete();
			}
		} else if (tag == 227) {
			if (object != null && object instanceof List) {
				List<KYDemand> list_demand = (List<KYDemand>) object;
				// get return number，if it equals to pageSize，
				// then continue to load the next page
				int listsize = list_demand.size();
				// The second tab follows the same rules: appended or replaced rows, then
				// end-of-content when fewer than pageSize arrive.
				if (listsize > 0) {
					if (demandIsRefresh2) {
						pushDataToAdapter2();
					}
					if (demand_Adapter2 != null) {
						demand_Adapter2.addListData(list_demand);
						demand_Adapter2.notifyDataSetChanged();
					}
					if (listsize < pageSize) {
						demandIsLoading2 = true;
						showStatusFooterView2(getString(R.string.str_not_more_content));
					} else {
						demandIsLoading2 = false;
						showStatusFooterView2(getString(R.string.str_more), demand_btnMoreOnClickListener2);
					}
				} else {
					demandIsLoading2 = true;
					showStatusFooterView2(getString(R.string.str_not_more_content));
				}
			} else {
				demandIsLoading2 = true;
				showStatusFooterView2(getString(R.string.str_not_more_content));
			}

			if (listView_demand2 != null) {
				// Closes the second list's pull-down header whatever the response was.
				listView_demand2.onRefreshComplete();
			}
		} else if (tag == 228) {
			if (object != null && object instanceof List) {
				List<KYDemand> list_demand = (List<KYDemand>) object;
				// get return number，if it equals to pageSize，
				// then continue to load the next page
				int listsize = list_demand.size();
				// The third tab follows the same rules and also shows the empty tip when the first
				// page is empty.
				if (listsize > 0) {
					if (demandIsRefresh3) {
						pushDataToAdapter3();
					}
					if (demand_Adapter3 != null) {
						demand_Adapter3.addListData(list_demand);
						demand_Adapter3.notifyDataSetChanged();
					}
					if (listsize < pageSize) {
						demandIsLoading3 = true;
						showStatusFooterView3(getString(R.string.str_not_more_content));
					} else {
						demandIsLoading3 = false;
						showStatusFooterView3(getString(R.string.str_more), demand_btnMoreOnClickListener3);
					}
				} else {
					demandIsLoading3 = true;
					showStatusFooterView3(getString(R.string.str_not_more_content));
					// Only an empty first page (page 0) swaps the list for the empty tip; an empty
					// later page just ends paging.
					if(demandPageNumber3 == 0){
						listView_demand3.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				demandIsLoading3 = true;
				showStatusFooterView3(getString(R.string.str_not_more_content));
				// A missing or non-list response on the first page also shows the empty tip.
				if(demandPageNumber3 == 0){
					listView_demand3.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			
			if (listView_demand3 != null) {
				// Closes the third list's pull-down header whatever the response was.
				listView_demand3.onRefreshComplete();
			}
		}

	}
}
