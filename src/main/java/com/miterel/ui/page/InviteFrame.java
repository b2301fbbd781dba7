/*
 * Shows the user's invitations in three tabbed pull-to-refresh lists, each filtered by its own set
 * of status codes and loaded in pages of twenty. Each tab keeps its own page number and its
 * loading, refresh and empty flags. requestInviteListData picks the status set, offset and tag for
 * the current whichTab. NearbyNetWorkTask fetches on a background thread, and its onPostExecute
 * appends or replaces rows, sets the footer and toggles the shared empty tip. A static handler
 * lets other code reload the current tab or mark a tab stale until its next click. Tab red dots
 * come from a Base64 serialized map in shared preferences, and a settle overlay scans or enters a
 * consumption code whose first digit picks the screen that handles it.
 */
package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYShowDialog;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.define.widget.PullToRefreshListView.OnRefreshListener;
import com.miterel.http.KYAPIDataMode;
import com.miterel.mode.KYInvitation;
import com.miterel.ui.MyWebView;
import com.miterel.ui.adapter.InviteAdapter;
import com.miterel.ui.invite.InviteDetailActivity;
import com.miterel.ui.invite.PayAcceptInviteActivity;
import com.miterel.ui.makewish.WishConsumption;
import com.miterel.ui.saoma.CaptureActivity;
import com.miterel.ui.shop.YiyuanConsumption;
import com.miterel.ui.shop.bargain.BargianConsumption;
import com.miterel.ui.shop.fanxian.ShopRCConsumption;
import com.miterel.ui.shop.group.GroupConsumption;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The lint warning is silenced for the anonymous Handler subclass built in onActivityCreated,
 * which holds an implicit reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class InviteFrame extends Fragment implements OnClickListener{
	/**
	 * Message codes read by handler: LOGIN_SUCCESS reloads the current tab at once, while the
	 * three REFRESH_TAB codes only raise a flag that onClick acts on when that tab is next
	 * selected.
	 */
	public static final int LOGIN_SUCCESS = 1;
	public static final int REFRESH_TAB1 = 2;
	public static final int REFRESH_TAB2 = 3;
	public static final int REFRESH_TAB3 = 4;
	/**
	 * Result codes compared in onActivityResult for requestCode_show_xiaofei; only sure goes on to
	 * read a consumption code from the returned intent.
	 */
	public static final int cancle = 1;
	public static final int sure = 2;
	/**
	 * Page size and server offset unit: page 2 is requested with skip 40 and limit 20, and a reply
	 * with fewer than 20 rows marks that tab as having no more pages.
	 */
	private final int LIMIT = 20;
	/**
	 * Zero-based page index per tab: a scroll listener increments it before each next-page
	 * request, and updateInviteList resets it to 0.
	 */
	private int pageNumber = 0;
	private int pageNumber2 = 0;
	private int pageNumber3 = 0;
	/**
	 * While true, the tab's scroll listener sends no next-page request; it stays true after a
	 * short or empty page until updateInviteList or a full page arrives.
	 */
	private boolean isLoading = false;
	private boolean isLoading2 = false;
	private boolean isLoading3 = false;
	/**
	 * Set by updateInviteList so that onPostExecute clears the tab's rows before appending the new
	 * first page; pushDataToAdapter sets it back to false.
	 */
	private boolean isRefresh = false;
	private boolean isRefresh2 = false;
	private boolean isRefresh3 = false;
	/**
	 * Request codes that onActivityResult uses to tell detail, consumption and code-entry results
	 * apart.
	 */
	private final int requestCode_inviteDetail = 200;
	private final int requestCode_xiaofei = 201;

	private final int requestCode_show_xiaofei = 202;
	/**
	 * Status codes sent with each tab's request; each tab's list holds only invitations whose
	 * server status is in its array.
	 */
	private final int status1[] = {11,21,22,31,32,33,45};
	private final int status2[] = {41};
	private final int status3[] = {42,43,44,46,47,48}; // 4个过期状态和2个差评状态
	
	/**
	 * Current tab, 1 to 3; requestInviteListData, the item click handler and updateInviteList all
	 * act on this tab alone, so it must be set before they run.
	 */
	private int whichTab = 1;
	/**
	 * Only tab 1 is fetched in onActivityCreated, so tabs 2 and 3 use these flags to load once on
	 * their first selection.
	 */
	private boolean isFirstClick2 = true;
	private boolean isFirstClick3 = true;
	/**
	 * True when the tab's last load returned no rows at page 0; onClick uses it to show the empty
	 * tip again without a new request.
	 */
	private boolean isEmpty1 = false;
	private boolean isEmpty2 = false;
	private boolean isEmpty3 = false;
	/**
	 * Raised by handler messages and cleared in onClick once that tab has been reloaded.
	 */
	private boolean isNeedRefreshTab1 = false;
	private boolean isNeedRefreshTab2 = false;
	private boolean isNeedRefreshTab3 = false;
	private LayoutInflater inflater;
	/**
	 * Footer rows inflated from one layout, one per list; the getMore accessors find and cache
	 * their children lazily.
	 */
	private View progressView;
	private View progressView2;
	private View progressView3;
	private PullToRefreshListView listView;
	private PullToRefreshListView listView2;
	private PullToRefreshListView listView3;
	private LinearLayout layout_emptyTip;
	private ImageView image_news;
	private ImageView image_news2;
	private ImageView image_news3;
	private ImageView iv_emptyTip;
	private LinearLayout moreButtonLayout;
	private LinearLayout moreLoadingLayout;
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	private LinearLayout moreButtonLayout3;
	private LinearLayout moreLoadingLayout3;
	private TextView moreText;
	private TextView moreText2;
	private TextView moreText3;
	private InviteAdapter inviteAdapter;
	private InviteAdapter inviteAdapter2;
	private InviteAdapter inviteAdapter3;
	/**
	 * Throttle for LOGIN_SUCCESS: with messages at 5000 ms and 5600 ms only the first reloads,
	 * since 600 is not over 1000; starting at 0 lets the first message through.
	 */
	private long lastRefreshTime = 0;
	private KYPreferences pref;
	/**
	 * A plain Handler until onActivityCreated replaces it with the subclass below, so messages
	 * sent earlier have no effect here; the current instance is also handed to each request task.
	 */
	public static Handler handler = new Handler();
	private RelativeLayout layout1,layout2,layout3;
	private TextView tv_tab1,tv_tab2,tv_tab3;
	private RelativeLayout layout_saoma;
	private ImageView jiesuan,saoma,xiaofeima,shanchu;
	/**
	 * Kept in a field because the tag 339 branch of onPostExecute passes it to BargianConsumption
	 * after the server replies.
	 */
	private String cCode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout holds the three lists, tab headers, empty tip and settle overlay that
		// findView looks up.
		return inflater.inflate(R.layout.activity_invite_main, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: findView reads pref and inflater, initListView needs the lists found by
		// findView, and the first request needs adapters in place; it runs before handler is
		// replaced, so it carries the earlier handler.
		super.onActivityCreated(savedInstanceState);
		pref = KYPreferences.getInstance(getActivity());
		inflater = LayoutInflater.from(getActivity());
		findView();
		initListView();
		requestInviteListData();
		addListener();
		// Replaces the shared static handler so messages from other screens reach this instance's
		// tab state.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == LOGIN_SUCCESS) {
					// Reloads only if more than a second has passed since the last reload
					// triggered this way.
					if (System.currentTimeMillis() - lastRefreshTime > 1000) {
						updateInviteList();
						lastRefreshTime = System.currentTimeMillis();
					}
				}else if (msg.what == REFRESH_TAB1) {
					isNeedRefreshTab1 = true;
				}else if (msg.what == REFRESH_TAB2) {
					isNeedRefreshTab2 = true;
				}else if (msg.what == REFRESH_TAB3) {
					isNeedRefreshTab3 = true;
				}
			};
		};
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report page start and end only for a visible fragment, and
		// setUserVisibleHint reports only when resumed, so each visibility change is reported from
		// one path.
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
	 * Sends page start or end to the Umeng analytics agent under the class's simple name; the
	 * second argument does not change what is reported.
	 */
	public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
		if (pageName != null) {
			if (isVisibleToUser) {
				MobclickAgent.onPageStart(pageName);
			}else {
				MobclickAgent.onPageEnd(pageName);
			}
		}
	}
	/**
	 * Field initializers run during construction, so this holds the runtime class's simple name
	 * before any lifecycle callback reads it.
	 */
	private String pageName = getClass().getSimpleName();
	/**
	 * Builds the fetch for whichTab; for example tab 2 on page 1 sends tag 216 with status2, skip
	 * 20, limit 20. A whichTab outside 1 to 3 sends tag 0, which doInBackground answers with null
	 * and onPostExecute ignores.
	 */
	private void requestInviteListData() {
		int[] status = null;
		int page = 0;
		int tag = 0;
		if(whichTab == 1){
			status = status1;
			page = pageNumber;
			tag = 119;
		}else if(whichTab ==2){
			status = status2;
			page = pageNumber2;
			tag = 216;
		}else if(whichTab ==3){
			status = status3;
			page = pageNumber3;
			tag = 217;
		}
		
		// Argument positions must match the indexes doInBackground reads: context, tag, user id,
		// 0, null, status array, skip, limit, handler.
		new NearbyNetWorkTask().execute(getActivity(),tag, pref.getUserUid(),0,null,status, page * LIMIT, LIMIT, handler);
	}
	
	/**
	 * All lists share item click and refresh handling because those act on whichTab; each has its
	 * own scroll listener because paging state is kept per tab.
	 */
	private void addListener() {
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout_emptyTip.setOnClickListener(this);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(getActivity(), new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());
		listView2.setOnItemClickListener(new MyItemClickListener());
		listView2.setOnRefreshListener(getActivity(), new MyRefreshListener());
		listView2.setOnScrollListener(new MyScrollListener2());
		listView3.setOnItemClickListener(new MyItemClickListener());
		listView3.setOnRefreshListener(getActivity(), new MyRefreshListener());
		listView3.setOnScrollListener(new MyScrollListener3());
	}
	private void clickNullInvite() {
		KYUtils.showToast(getActivity(), getString(R.string.invite_tip1));
	}
	/**
	 * Opens payment or detail for the tapped invitation, then removes its id from the stored
	 * red-dot map, redraws the tab dots and redraws the current tab's rows.
	 */
	private class MyItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int invitId = 0;
			// A row without data, such as the footer, gives null here and only shows a toast;
			// invitId then stays 0 for the map lookup below.
			KYInvitation invitation = (KYInvitation) parent.getItemAtPosition(position);
			if (invitation != null) {
				invitId = invitation.getInvitId();
				// Payment goes to PayAcceptInviteActivity only for status 21 or 22, role B, no
				// demand id, and an event present with shop id 0; every other invitation opens the
				// detail screen.
				if ((invitation.getStatus() == 21 || invitation.getStatus() == 22) && invitation.getRole().equals("B") && invitation.getDemandId() == 0 && invitation.getEvt() != null && invitation.getEvt().getShopId() == 0) {
					//手机付款跳转付款页面
					startActivityForResult(new Intent(getActivity(),PayAcceptInviteActivity.class).putExtra("invitation", invitation), requestCode_inviteDetail);
					
				}else {
					Intent intent = new Intent(getActivity(),InviteDetailActivity.class);
					intent.putExtra("invitId", invitId);
					intent.putExtra("inviteFrame", true);
					//如果为邀约店家，则跳入邀约详情页面时，判断为店家，从而判断是否显示聊天和电话按钮
					if(invitation.getEvt() != null && invitation.getEvt().getShopId() > 0 && invitation.getRole().equals("C") ){
						intent.putExtra("isShop", true);
					}
					startActivityForResult(intent, requestCode_inviteDetail);
				}
			} else {
				clickNullInvite();
			}
			// The red-dot map lives under dynamiInviteid in the invite preferences as Base64 of a
			// serialized HashMap keyed by invitation id; any failure to read, decode or
			// deserialize is printed and leaves stored data untouched.
			try {
				SharedPreferences preferences = getActivity().getSharedPreferences("invite", getActivity().MODE_PRIVATE);
				String productBase64 = preferences.getString("dynamiInviteid", "");
				byte[] mobileBytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
			    ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
			    ObjectInputStream ois = new ObjectInputStream(bais);
			    HashMap<Integer, String> dynamiCauction = (HashMap<Integer, String>) ois.readObject();
			    if(dynamiCauction != null && dynamiCauction.containsKey(invitId)){
			    	// The entry is removed only when present, so tapping an invitation without a
			    	// dot writes nothing back.
			    	dynamiCauction.remove(Integer.valueOf(invitId));
			    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(baos);
					oos.writeObject(dynamiCauction);
					Editor editor = preferences.edit();
					// commit writes synchronously, which matters because visiblePoint reads the
					// same preference again right after.
					String dynamicauctionBase64 = new String(Base64.encode(baos.toByteArray(),0));
					editor.putString("dynamiInviteid", dynamicauctionBase64);
					editor.commit();
					oos.close();
					visiblePoint();
			    }
			    ois.close();
			}catch (Exception e) {
			    e.printStackTrace();
		    }
			// Redraws only the current tab's list; the other adapters are left as they are.
			switch (whichTab) {
			case 1:
				inviteAdapter.notifyDataSetChanged();
				break;
			case 2:
				inviteAdapter2.notifyDataSetChanged();
				break;
			case 3:
				inviteAdapter3.notifyDataSetChanged();
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * Footer button callbacks, one type per tab, so each tab's footer takes only its own listener
	 * type.
	 */
	public interface BtnMoreOnClickListener {
		public abstract void onClick(View v);
	}
	public interface BtnMoreOnClickListener2 {
		public abstract void onClick(View v);
	}
	public interface BtnMoreOnClickListener3 {
		public abstract void onClick(View v);
	}
	/**
	 * Switches a footer to its loading row; passing null installs a click listener on the button
	 * that does nothing.
	 */
	protected void showLoadingFooterView() {
		getMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}
	protected void showLoadingFooterView2() {
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}
	protected void showLoadingFooterView3() {
		getMoreButtonLayoutInstance3(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance3().setVisibility(View.VISIBLE);
	}
	/**
	 * Shows text in the footer button with no click action.
	 */
	protected void showStatusFooterView(String str) {
		showStatusFooterView(str, null);
	}
	/**
	 * Shows text in the footer button and hides the loading row; the button's click goes to
	 * listener, or to nothing when it is null.
	 */
	protected void showStatusFooterView(String str, final BtnMoreOnClickListener listener) {
		getMoreTextInstance().setText(str);
		getMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	protected void showStatusFooterView2(String str) {
		showStatusFooterView2(str, null);
	}
	protected void showStatusFooterView2(String str, final BtnMoreOnClickListener2 listener) {
		getMoreTextInstance2().setText(str);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}
	protected void showStatusFooterView3(String str) {
		showStatusFooterView3(str, null);
	}
	protected void showStatusFooterView3(String str, final BtnMoreOnClickListener3 listener) {
		getMoreTextInstance3().setText(str);
		getMoreButtonLayoutInstance3(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance3().setVisibility(View.GONE);
	}
	/**
	 * Looks the text view up once inside the footer and caches it; the footer view must already be
	 * inflated by findView.
	 */
	private TextView getMoreTextInstance() {
		if (moreText == null) {
			moreText = (TextView) progressView.findViewById(R.id.more_text);
		}
		return moreText;
	}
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
	 * The layout is cached, but each call installs a new click listener, so the most recent caller
	 * decides what a tap does; a null listener makes the tap inert.
	 */
	protected LinearLayout getMoreButtonLayoutInstance(final BtnMoreOnClickListener listener) {
		if (moreButtonLayout == null) {
			moreButtonLayout = (LinearLayout) progressView.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout;
	}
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
	/**
	 * The empty click listener is set once, on first lookup; it makes the loading row clickable so
	 * taps on it go to this no-op handler.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance2() {
		if (moreLoadingLayout2 == null) {
			moreLoadingLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_loading_layout);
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
	protected LinearLayout getMoreLoadingLayoutInstance() {
		if (moreLoadingLayout == null) {
			moreLoadingLayout = (LinearLayout) progressView.findViewById(R.id.more_loading_layout);
			moreLoadingLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return moreLoadingLayout;
	}
	/**
	 * Shared by all three lists; a pull reloads the tab in whichTab from page 0.
	 */
	private class MyRefreshListener implements OnRefreshListener {
		@Override
		public void onRefresh() {
			updateInviteList();
		}
	}
	/**
	 * Pauses Glide image loading during a fling and resumes it when idle; when idle with the last
	 * visible position equal to getCount, it requests the next page.
	 */
	private class MyScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(InviteFrame.this).pauseRequests();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(InviteFrame.this).resumeRequests();
				break;
			}
			// getCount includes the footer, so with 20 rows and the footer, firstVisibleItem 12
			// plus 9 visible items gives 21 and triggers page 1.
			if (listView != null
					&& lastItemCount == listView.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				if (KYUtils.isAvailable(getActivity())) {
					// The page advances and isLoading is set before the request, so further idle
					// scrolls send no duplicate request; without a network only a toast shows and
					// the page stays.
					pageNumber++;
					isLoading = true;
					showLoadingFooterView();
					requestInviteListData();
				} else {
					KYUtils.showToast(getActivity(), R.string.str_http_failed);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// One past the last visible position, compared with the list count when scrolling
			// stops.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
	/**
	 * Same paging rule as MyScrollListener, applied to tab 2's list and its own counters.
	 */
	private class MyScrollListener2 implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(InviteFrame.this).pauseRequests();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(InviteFrame.this).resumeRequests();
				break;
			}
			if (listView2 != null
					&& lastItemCount2 == listView2.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading2) {
				if (KYUtils.isAvailable(getActivity())) {
					pageNumber2++;
					isLoading2 = true;
					showLoadingFooterView2();
					requestInviteListData();
				} else {
					KYUtils.showToast(getActivity(), R.string.str_http_failed);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount2 = firstVisibleItem + visibleItemCount;
		}
	}
	/**
	 * Same paging rule as MyScrollListener, applied to tab 3's list and its own counters.
	 */
	private class MyScrollListener3 implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(InviteFrame.this).pauseRequests();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(InviteFrame.this).resumeRequests();
				break;
			}
			if (listView3 != null
					&& lastItemCount3 == listView3.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading3) {
				if (KYUtils.isAvailable(getActivity())) {
					pageNumber3++;
					isLoading3 = true;
					showLoadingFooterView3();
					requestInviteListData();
				} else {
					KYUtils.showToast(getActivity(), R.string.str_http_failed);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount3 = firstVisibleItem + visibleItemCount;
		}
	}
	/**
	 * Last visible end position per list, written in onScroll and read when scrolling settles.
	 */
	private int lastItemCount = 0;
	private int lastItemCount2 = 0;
	private int lastItemCount3 = 0;
	/**
	 * Each footer is added before its adapter is set, which older platform versions of ListView
	 * require; adapters are created only once even if this runs again.
	 */
	private void initListView() {
		listView.addFooterView(progressView);
		if (inviteAdapter == null) {
			inviteAdapter = new InviteAdapter(getActivity());
			listView.setAdapter(inviteAdapter);
		}
		listView.setFooterDividersEnabled(true);
		listView2.addFooterView(progressView2);
		if (inviteAdapter2 == null) {
			inviteAdapter2 = new InviteAdapter(getActivity());
			listView2.setAdapter(inviteAdapter2);
		}
		listView2.setFooterDividersEnabled(true);
		listView3.addFooterView(progressView3);
		if (inviteAdapter3 == null) {
			inviteAdapter3 = new InviteAdapter(getActivity());
			listView3.setAdapter(inviteAdapter3);
		}
		listView3.setFooterDividersEnabled(true);
	}
	/**
	 * Must run after pref and inflater are set, since it reads the shop id and inflates the three
	 * footers.
	 */
	private void findView() {
		layout1 = (RelativeLayout) getView().findViewById(R.id.layout1);
		layout2 = (RelativeLayout) getView().findViewById(R.id.layout2);
		layout3 = (RelativeLayout) getView().findViewById(R.id.layout3);
		tv_tab1 = (TextView) getView().findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) getView().findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) getView().findViewById(R.id.tv_tab3);
		progressView = inflater.inflate(R.layout.list_progress, null);
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		progressView3 = inflater.inflate(R.layout.list_progress, null);
		listView = (PullToRefreshListView) getView().findViewById(R.id.listView);
		listView2 = (PullToRefreshListView) getView().findViewById(R.id.listView2);
		listView3 = (PullToRefreshListView) getView().findViewById(R.id.listView3);
		layout_emptyTip = (LinearLayout) getView().findViewById(R.id.layout_emptyTip);
		image_news = (ImageView) getView().findViewById(R.id.image_news);
		image_news2 = (ImageView) getView().findViewById(R.id.image_news2);
		image_news3 = (ImageView) getView().findViewById(R.id.image_news3);
		iv_emptyTip = (ImageView) getView().findViewById(R.id.iv_emptyTip);
		layout_saoma = (RelativeLayout) getView().findViewById(R.id.layout_saoma);
		jiesuan = (ImageView) getView().findViewById(R.id.jiesuan);
		saoma = (ImageView) getView().findViewById(R.id.saoma);
		xiaofeima = (ImageView) getView().findViewById(R.id.xiaofeima);
		shanchu = (ImageView) getView().findViewById(R.id.shanchu);
		// The settle button starts visible only for accounts whose shop id is positive.
		if(pref.getShopId() > 0){
			jiesuan.setVisibility(View.VISIBLE);
		}else{
			jiesuan.setVisibility(View.GONE);
		}
		// The settle button opens the overlay; scan and code entry close it and start screens
		// whose results return under requestCode_show_xiaofei.
		jiesuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_saoma.setVisibility(View.VISIBLE);
			}
		});
		saoma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_saoma.setVisibility(View.GONE);
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class), requestCode_show_xiaofei);
			}
		});
		xiaofeima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_saoma.setVisibility(View.GONE);
				startActivityForResult(new Intent(getActivity(), KYShowDialog.class), requestCode_show_xiaofei);
			}
		});
		// Closes the overlay and shows the settle button again.
		shanchu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_saoma.setVisibility(View.GONE);
				jiesuan.setVisibility(View.VISIBLE);
			}
		});
		// Tapping the overlay outside its buttons closes it.
		layout_saoma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_saoma.setVisibility(View.GONE);
			}
		});
		// visiblePoint needs getActivity and preferences, which are available in
		// onActivityCreated.
		KYUtils.loadImage(getActivity(), R.drawable.ic_empty_invite, iv_emptyTip);//设置图片
		visiblePoint();//设置红点（是否有新消息）
	}
	/**
	 * 设置红点（是否有新消息）
	 */
	void visiblePoint(){
		//动态红点显示
		if(pointInviteNum(1)){
			// Each tab's dot calls pointInviteNum, so the stored map is decoded once per tab on
			// every redraw.
			image_news.setVisibility(View.VISIBLE);
			KYUtils.loadImage(getActivity(), R.drawable.redpoint, image_news);
		}else {
			image_news.setVisibility(View.INVISIBLE);
		}if (pointInviteNum(2)) {
			image_news2.setVisibility(View.VISIBLE);
			KYUtils.loadImage(getActivity(), R.drawable.redpoint, image_news);
		}else {
			image_news2.setVisibility(View.INVISIBLE);
		}
		if (pointInviteNum(3)) {
			image_news3.setVisibility(View.VISIBLE);
			KYUtils.loadImage(getActivity(), R.drawable.redpoint, image_news);
		}else {
			image_news3.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 返回值为，只要有一个相同邀约类型有标记，则显示红点，返回true
	 */
	public boolean pointInviteNum(int whichTag){
		// Scans the stored map's values for whichTag; with entries {501 mapped to 1, 502 mapped to
		// 3}, tag 3 returns true and tag 2 returns false. Any read or decode failure leaves the
		// result false.
		boolean flag = false;
		try {
			SharedPreferences preferences = getActivity().getSharedPreferences("invite", getActivity().MODE_PRIVATE);
			String productBase64 = preferences.getString("dynamiInviteid", "");
			byte[] mobileBytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
		    ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
		    ObjectInputStream ois = new ObjectInputStream(bais);
		    HashMap<Integer, Integer> chatTradyAndBlack = (HashMap<Integer, Integer>) ois.readObject();
		    if(chatTradyAndBlack != null && chatTradyAndBlack.size() > 0){
		    	try {
			        Iterator itr = chatTradyAndBlack.entrySet().iterator();
				    while(itr.hasNext()){
			        	Map.Entry e = (Map.Entry)itr.next();
			        	int value = (Integer) e.getValue();
			        	// The loop stops at the first match, since one entry is enough to show the
			        	// dot.
			        	if(value == whichTag){
			        		flag = true;
			        	}
			        	if(flag)
			        		break;
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		    ois.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * Clears a tab's rows and resets its refresh flag without notifying the adapter; callers
	 * notify after adding rows or after clearing for an empty reply.
	 */
	public void pushDataToAdapter(int tab) {
		switch (tab) {
		case 1:
			isRefresh = false;
			if (inviteAdapter != null && inviteAdapter.inviteList != null
					&& inviteAdapter.inviteList.size() > 0) {
				inviteAdapter.inviteList.clear();
			}
			break;
		case 2:
			isRefresh2 = false;
			if (inviteAdapter2 != null && inviteAdapter2.inviteList != null
					&& inviteAdapter2.inviteList.size() > 0) {
				inviteAdapter2.inviteList.clear();
			}
			break;
		case 3:
			isRefresh3 = false;
			if (inviteAdapter3 != null && inviteAdapter3.inviteList != null
					&& inviteAdapter3.inviteList.size() > 0) {
				inviteAdapter3.inviteList.clear();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Redraws dots, resets the current tab to page 0, marks the next reply as replacing rows and
	 * blocks scroll paging until that reply arrives.
	 */
	private void updateInviteList() {
		visiblePoint();
		if(whichTab == 1){
			pageNumber = 0;
			isRefresh = true;
			isLoading = true;
			
		}else if (whichTab == 2) {
			pageNumber2 = 0;
			isRefresh2 = true;
			isLoading2 = true;
			
		}else if (whichTab == 3) {
			pageNumber3 = 0;
			isRefresh3 = true;
			isLoading3 = true;
			
		}
		requestInviteListData();
	}
	/**
	 * Runs one API call chosen by the integer tag in params[1]; each later param is read by fixed
	 * position, so callers must pass values in the order each case reads them.
	 */
	class NearbyNetWorkTask extends AsyncTask<Object, Integer, Object> {
		private Context mContext;
		/**
		 * Created per task instance, so it only ever records this task under its context, and
		 * cancelCurrentAllTask can reach no other task.
		 */
		private HashMap<Context, ArrayList<NearbyNetWorkTask>> tastStack = new HashMap<Context, ArrayList<NearbyNetWorkTask>>();
		private NearbyNetWorkTask nWorkTask;
		private int mTag;

		public NearbyNetWorkTask() {
			this.nWorkTask = this;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			if (params[0] instanceof Context) {
				mContext = (Context) params[0];
			}

			if (tastStack != null) {
				if (tastStack.containsKey(mContext)) {
					ArrayList<NearbyNetWorkTask> taskList = tastStack
							.get(mContext);
					if (taskList != null) {
						taskList.add(this);
						tastStack.remove(mContext);
						tastStack.put(mContext, taskList);
					}
				} else {
					ArrayList<NearbyNetWorkTask> taskList = new ArrayList<NearbyNetWorkTask>();
					taskList.add(this);
					tastStack.put(mContext, taskList);
				}
			}

			// Without a context the task returns before mTag is set, so mTag stays 0 and
			// onPostExecute matches no branch.
			if (mContext == null) {
				return null;
			}

			KYAPIDataMode mode = new KYAPIDataMode(mContext);
			mTag = (Integer) params[1];
			switch (mTag) {
			// The three list tags read the same nine positions and call the same list request;
			// they differ only in the status array and in how onPostExecute handles the reply.
			case 119:// 待确认列表
			{
				Integer uid = (Integer) params[2];
				Integer selUid = (Integer) params[3];
				String role = (String) params[4];
				int[] status = (int[]) params[5];
				Integer skip = (Integer) params[6];
				Integer limit = (Integer) params[7];
				Handler kyHandler = (Handler) params[8];
				return mode.inviteList(uid, selUid, role, status, skip, limit,
						kyHandler, false);
			}
			case 216:
			{
				Integer uid = (Integer) params[2];
				Integer selUid = (Integer) params[3];
				String role = (String) params[4];
				int[] status = (int[]) params[5];
				Integer skip = (Integer) params[6];
				Integer limit = (Integer) params[7];
				Handler kyHandler = (Handler) params[8];
				return mode.inviteList(uid, selUid, role, status, skip, limit,
						kyHandler, false);
			}
			case 217:// 已完成列表
			{
				Integer uid = (Integer) params[2];
				Integer selUid = (Integer) params[3];
				String role = (String) params[4];
				int[] status = (int[]) params[5];
				Integer skip = (Integer) params[6];
				Integer limit = (Integer) params[7];
				Handler kyHandler = (Handler) params[8];
				return mode.inviteList(uid, selUid, role, status, skip, limit,
						kyHandler, false);
			}
			// The consumption-code lookup uses a shorter layout: user id, code, shop id, handler.
			case 339:// 砍价小票
				Integer uid = (Integer) params[2];
				String cCode = (String) params[3];
				int shopId = (Integer) params[4];
				Handler kyHandler = (Handler) params[5];

				return mode.findShopHUBDriverInfo(uid, cCode, shopId, kyHandler);

			default:
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			// Built-in texts are used when the fragment is no longer added, because getString
			// needs an attached fragment.
			String str_not_more = "木有了 !=.=! ";
			if (InviteFrame.this.isAdded()) {
				str_not_more = InviteFrame.this
						.getString(R.string.str_not_more_content);
			}
			String str_load_more = "加载更多";
			if (InviteFrame.this.isAdded()) {
				str_load_more = InviteFrame.this.getString(R.string.str_more);
			}
			// Tab 1 reply: 20 rows set isLoading false and show load more; 7 rows set it true and
			// show no more; no rows, or a reply that is not a list, counts as empty.
			if (mTag == 119) {
				isEmpty1 = false;
				if (object != null && object instanceof List) {
					List<KYInvitation> list = (List<KYInvitation>) object;
					int listsize = list.size();
					if (listsize > 0) {
						// On a refresh the old rows are cleared just before the new first page is
						// appended, so the list is not blank while waiting.
						if (isRefresh) {
							pushDataToAdapter(1);
						}
						if (inviteAdapter != null) {
							inviteAdapter.addListData(list);
							inviteAdapter.notifyDataSetChanged();
						}
						if (listsize < LIMIT) {
							isLoading = true;
							showStatusFooterView(str_not_more);
						} else {
							isLoading = false;
							showStatusFooterView(str_load_more);
						}
						// The empty tip is shared by all tabs, so it is touched only if this tab
						// is still the one showing.
						if(whichTab == 1){
							layout_emptyTip.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}else {
						if (isRefresh) {
							pushDataToAdapter(1);
							inviteAdapter.notifyDataSetChanged();
						}
						isLoading = true;
						showStatusFooterView(str_not_more);
						// The empty tip appears only when page 0 is empty; an empty later page
						// just ends paging with the no more footer.
						if(pageNumber == 0 && whichTab == 1){
							listView.setVisibility(View.GONE);
							layout_emptyTip.setVisibility(View.VISIBLE);
							isEmpty1 = true;
						}
					}
					
				}else {
					if (isRefresh) {
						pushDataToAdapter(1);
						inviteAdapter.notifyDataSetChanged();
					}
					isLoading = true;
					showStatusFooterView(str_not_more);
					if(pageNumber == 0 && whichTab == 1){
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
						isEmpty1 = true;
					}
				}
				// Hides the pull-to-refresh header for this list whatever the outcome.
				if (listView != null) {
					listView.onRefreshComplete();
				}
			}
			else if (mTag == 216) {
				isEmpty2 = false;
				if (object != null && object instanceof List) {
					List<KYInvitation> list = (List<KYInvitation>) object;
					int listsize = list.size();
					if (listsize > 0) {
						if (isRefresh2) {
							pushDataToAdapter(2);
						}
						if (inviteAdapter2 != null) {
							inviteAdapter2.addListData(list);
							inviteAdapter2.notifyDataSetChanged();
						}
						if (listsize < LIMIT) {
							isLoading2 = true;
							showStatusFooterView2(str_not_more);
						} else {
							isLoading2 = false;
							// The load-more footer gets btnMoreOnClickListener2, whose body is
							// empty, so further pages still come only from scrolling.
							showStatusFooterView2(str_load_more, btnMoreOnClickListener2);
						}
						if(whichTab == 2){
							layout_emptyTip.setVisibility(View.GONE);
							listView2.setVisibility(View.VISIBLE);
						}
					}else {
						if (isRefresh2) {
							pushDataToAdapter(2);
							inviteAdapter2.notifyDataSetChanged();
						}
						isLoading2 = true;
						showStatusFooterView2(str_not_more);
						if(pageNumber2 == 0 && whichTab == 2){
							listView2.setVisibility(View.GONE);
							layout_emptyTip.setVisibility(View.VISIBLE);
							isEmpty2 = true;
						}
						
					}
					
				}else {
					if (isRefresh2) {
						pushDataToAdapter(2);
						inviteAdapter2.notifyDataSetChanged();
					}
					isLoading2 = true;
					showStatusFooterView2(str_not_more);
					if(pageNumber2 == 0 && whichTab == 2){
						listView2.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
						isEmpty2 = true;
					}
					
				}
				if (listView2 != null) {
					listView2.onRefreshComplete();
				}
			}
			else if (mTag == 217) {
				isEmpty3 = false;
				if (object != null && object instanceof List) {
					List<KYInvitation> list = (List<KYInvitation>) object;
					int listsize = list.size();
					if (listsize > 0) {
						if (isRefresh3) {
							pushDataToAdapter(3);
						}
						if (inviteAdapter3 != null) {
							inviteAdapter3.addListData(list);
							inviteAdapter3.notifyDataSetChanged();
						}
						if (listsize < LIMIT) {
							isLoading3 = true;
							showStatusFooterView3(str_not_more);
						} else {
							isLoading3 = false;
							showStatusFooterView3(str_load_more, btnMoreOnClickListener3);
						}
					
						if(whichTab == 3){
							layout_emptyTip.setVisibility(View.GONE);
							listView3.setVisibility(View.VISIBLE);
						}
					}else {
						if (isRefresh3) {
							pushDataToAdapter(3);
							inviteAdapter3.notifyDataSetChanged();
						}
						isLoading3 = true;
						showStatusFooterView3(str_not_more);
						if(pageNumber3 == 0 && whichTab == 3){
							listView3.setVisibility(View.GONE);
							layout_emptyTip.setVisibility(View.VISIBLE);
							isEmpty3 = true;
						}
					}
				}else {
					if (isRefresh3) {
						pushDataToAdapter(3);
						inviteAdapter3.notifyDataSetChanged();
					}
					isLoading3 = true;
					showStatusFooterView3(str_not_more);
					if(pageNumber3 == 0 && whichTab == 3){
						listView3.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
						isEmpty3 = true;
					}
				}
				if (listView3 != null) {
					listView3.onRefreshComplete();
				}
				handler.sendEmptyMessage(5);
			}else if (mTag == 339) {
				// An empty URL opens the bargain consumption screen with the stored code;
				// otherwise the shop id is appended as a query parameter, for example page?x=1
				// becomes page?x=1&shopId=7. A null or non-string reply opens nothing.
				if (object != null && object instanceof String) {
					String url = (String) object;
					if (KYUtils.isEmpty(url)) {
						startActivityForResult(new Intent(
								getActivity(),
								BargianConsumption.class).putExtra("cCode", cCode), requestCode_xiaofei);
					} else {
						if (url.contains("?")) {
							url += "&shopId=" + pref.getShopId();
						} else {
							url += "?shopId=" + pref.getShopId();
						}
						startActivity(new Intent(getActivity(),
								MyWebView.class).putExtra("url", url));
					}
				}
			}
		}
		
		/**
		 * Only logs the cancelled tag when debug logging is on; no list state is reset.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (KYLogUtil.DEBUG) {
				KYLogUtil.e("当前连接的线程已取消，tag = " + mTag);
			}
		}
		
		/**
		 * 取消任务.
		 */
		public void cancelTask() {
			// In debug builds, logs the caller's file, method and line from stack frame 1;
			// nWorkTask is this task, so it cancels itself with thread interruption allowed.
			if (KYLogUtil.DEBUG) {
				StackTraceElement[] tmpStaTraEle = (new Throwable())
						.getStackTrace();

				String flag = tmpStaTraEle[1].getFileName() + "->"
						+ tmpStaTraEle[1].getMethodName() + "->"
						+ tmpStaTraEle[1].getLineNumber() + ":";
				String output = String.format("[%s] %s", flag, "调用取消线程了");
				KYLogUtil.v(output);
			}

			if (nWorkTask != null && nWorkTask.isCancelled() == false) {
				nWorkTask.cancel(true);
			}
		}

		/**
		 * 取消当前对象上的所有下载线程.
		 */
		public void cancelCurrentAllTask(Context context) {
			// Logs the caller the same way, then cancels every task recorded under context and
			// drops that entry; an unknown or null context returns without cancelling.
			if (KYLogUtil.DEBUG) {
				StackTraceElement[] tmpStaTraEle = (new Throwable())
						.getStackTrace();

				String flag = tmpStaTraEle[1].getFileName() + "->"
						+ tmpStaTraEle[1].getMethodName() + "->"
						+ tmpStaTraEle[1].getLineNumber() + ":";
				String output = String.format("[%s] %s", flag, "调用取消线程了");
				KYLogUtil.v(output);
			}

			if (tastStack == null || context == null
					|| tastStack.containsKey(context) == false) {
				return;
			}

			if (KYLogUtil.DEBUG) {
				KYLogUtil.e("当前要取消掉得Activity：" + context);
			}

			ArrayList<NearbyNetWorkTask> taskList = tastStack.get(context);
			int size = taskList.size();

			if (KYLogUtil.DEBUG) {
				KYLogUtil.e("当前要取消掉得Activity size：" + size);
			}

			for (NearbyNetWorkTask task : taskList) {
				if (!task.isCancelled()) {
					task.cancel(true);
				}
			}

			tastStack.remove(context);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	/**
	 * Footer tap callbacks with empty bodies; tab 1 passes none at all, so only scrolling loads
	 * more rows.
	 */
	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	BtnMoreOnClickListener2 btnMoreOnClickListener2 = new BtnMoreOnClickListener2() {
		@Override
		public void onClick(View v) {
		}
	};
	BtnMoreOnClickListener3 btnMoreOnClickListener3 = new BtnMoreOnClickListener3() {
		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * Detail and payment screens trigger a reload only on RESULT_OK; consumption screens also need
	 * a returned intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCode_inviteDetail) {
			if (resultCode == Activity.RESULT_OK) {
				updateInviteList();
			}
		}
		else if (requestCode == requestCode_xiaofei) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					updateInviteList();
				}
			}
		}
		else if (requestCode == requestCode_show_xiaofei) {
			// For both cancle and sure the settle button is shown again.
			if (resultCode == cancle) {
				jiesuan.setVisibility(View.VISIBLE);
			}else if (resultCode == sure) {//消费码
				jiesuan.setVisibility(View.VISIBLE);
				if (data != null) {
					// The first digit routes the code: 2 to WishConsumption, 3 to a server lookup
					// with tag 339, 4 to GroupConsumption, 5 to ShopRCConsumption, 6 to
					// YiyuanConsumption, and anything else shows an invalid-code toast.
					cCode = data.getStringExtra("cCode");
					if (cCode.startsWith("2")) {
						startActivityForResult(new Intent(getActivity(),WishConsumption.class).putExtra("cCode", cCode),requestCode_xiaofei);
					}else if (cCode.startsWith("3")) {
						// Argument positions match the tag 339 case: context, tag, user id, code,
						// shop id, handler.
						new NearbyNetWorkTask().execute(getActivity(),339, pref.getUserUid(),cCode,pref.getShopId(),handler);
					}else if (cCode.startsWith("4")) {
						startActivityForResult(new Intent(getActivity(),GroupConsumption.class).putExtra("cCode", cCode),requestCode_xiaofei);
					}else if (cCode.startsWith("5")) {
						startActivityForResult(new Intent(getActivity(),ShopRCConsumption.class).putExtra("cCode", cCode),requestCode_xiaofei);
					}else if (cCode.startsWith("6")) {
						startActivityForResult(new Intent(getActivity(),YiyuanConsumption.class).putExtra("cCode", cCode),requestCode_xiaofei);
					}else {
						KYUtils.showToast(getActivity(), R.string.invalid_xiaofeima);
					}
				}
			}
		}
		
	}
	/**
	 * Handles tab headers and the empty tip; whichTab is set first because updateInviteList and
	 * later replies act on it.
	 */
	@Override
	public void onClick(View v) {
		if (v == layout1) {
			whichTab = 1;
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));
			// Only the other lists are hidden here; on a reload, this tab's list or the empty tip
			// is shown by onPostExecute when the reply arrives.
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			if(pointInviteNum(1) || isNeedRefreshTab1){//如果红点显示或一些关键操作导致需要刷新，则更新网络数据
				updateInviteList();
				isNeedRefreshTab1 = false;
			}else if (isEmpty1) {//记录上一次该tab刷新数据为空就显示空布局
				listView.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}else {//非空布局
				layout_emptyTip.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
		else if (v == layout2) {
			whichTab = 2;
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));
			listView.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			if(pointInviteNum(2) || isNeedRefreshTab2){
				// The first-click flag is cleared before reloading so the block below does not
				// send a second request for the same tab.
				isFirstClick2 = false;
				updateInviteList();
				isNeedRefreshTab2 = false;
			}else if (isEmpty2) {
				listView2.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}else {
				layout_emptyTip.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
			}
			// The first selection of tab 2 always loads data, even with no dot or stale flag.
			if(isFirstClick2){
				updateInviteList();
				isFirstClick2 = false;
			}
	
		}
		else if (v == layout3) {
			whichTab = 3;
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.color_main));
			listView.setVisibility(View.GONE);
			listView2.setVisibility(View.GONE);
			if(pointInviteNum(3) || isNeedRefreshTab3){
				// Cleared first for the same reason as tab 2, so the first-click load below does
				// not send a duplicate request.
				isFirstClick3 = false;
				updateInviteList();
				isNeedRefreshTab3 = false;
			}else if (isEmpty3) {
				listView3.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}else {
				layout_emptyTip.setVisibility(View.GONE);
				listView3.setVisibility(View.VISIBLE);
			}
			if(isFirstClick3){
				updateInviteList();
				isFirstClick3 = false;
			}
			
		}
		else if (v == layout_emptyTip) {
			updateInviteList();
		}
	}
}
