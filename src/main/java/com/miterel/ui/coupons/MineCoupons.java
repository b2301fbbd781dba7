/*
 * Shows coupons in four tabbed pull-to-refresh lists, each with its own CouponsAdapter, footer and
 * paging state, loaded through NetWorkTask requests tagged 284 to 287. onClick sets whichTab and
 * fetches a tab's first page on its first visit. requestListData sends that tab's status code and
 * its end-time cursor. Scrolling to the bottom asks for the next page, while a pull or a return
 * from SetUpCounons restarts at time 0. bindData takes each reply by tag, appends it to the
 * matching adapter, moves that tab's cursor and footer on, and redraws a row after a tag 291
 * reply.
 */
package com.miterel.ui.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.define.widget.PullToRefreshListView.OnRefreshListener;
import com.miterel.mode.KYCoupons;
import com.miterel.ui.shop.coupons.CouponsSetUpNotification;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the four lists and all of their paging state, and receives network replies
 * through bindData. Nearly every per-tab field comes in four copies whose suffix matches the tab
 * number that whichTab holds.
 */
public class MineCoupons extends KYMenuActivity implements IBindData,
		OnClickListener {
	/**
	 * One list per tab; findView looks all four up, and onClick keeps only the selected one
	 * visible.
	 */
	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	private PullToRefreshListView listView3;
	private PullToRefreshListView listView4;
	/**
	 * Shown instead of the selected tab's list when that tab's isEmpty flag is set.
	 */
	private LinearLayout layout_emptyTip;
	private CouponsAdapter adapter1;
	private CouponsAdapter adapter2;
	private CouponsAdapter adapter3;
	private CouponsAdapter adapter4;

	/**
	 * Index just past the last visible row, as the scroll listener computed it; compared with the
	 * list's count to detect the bottom.
	 */
	private int lastItemCount1;
	private int lastItemCount2;
	private int lastItemCount3;
	private int lastItemCount4;
	/**
	 * True while a page request is in flight or after the last page arrived, which stops
	 * scroll-to-bottom from sending another request for that tab.
	 */
	private boolean loading1 = false;
	private boolean loading2 = false;
	private boolean loading3 = false;
	private boolean loading4 = false;
	/**
	 * Set by refleshListData so the next non-empty reply clears the adapter first;
	 * pushDataToAdapterN clears it again.
	 */
	private boolean refresh1 = false;
	private boolean refresh2 = false;
	private boolean refresh3 = false;
	private boolean refresh4 = false;
	/**
	 * Tabs 2 to 4 fetch their first page only on their first click; tab 1 is fetched in onCreate.
	 */
	private boolean isFirstClick2 = true;
	private boolean isFirstClick3 = true;
	private boolean isFirstClick4 = true;

	/**
	 * Shared scratch values: st is the status code sent in the request and runs 1 to 4 to match
	 * the tab.
	 */
	private int st = 1;
	/**
	 * Per-tab paging cursor: the ETime of the last coupon received, sent as the time argument of
	 * the next page request. It starts at 0, so the first request is identical to a refresh.
	 */
	private long time1 = 0;
	private long time2 = 0;
	private long time3 = 0;
	private long time4 = 0;

	/**
	 * Selected tab, 1 to 4; requestListData and refleshListData read it to pick which tab's tag,
	 * st and cursor to use.
	 */
	private int whichTab = 1;

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private TextView tv_tab4;
	private Button btn_invite;
	/**
	 * When set, selecting the tab hides its list and shows layout_emptyTip.
	 */
	private boolean isEmpty1 = false;
	private boolean isEmpty2 = false;
	private boolean isEmpty3 = false;
	private boolean isEmpty4 = false;

	/**
	 * Footer views for tabs 2 to 4, each inflated from list_progress in findView; tab 1 uses the
	 * inherited progressView and footer methods.
	 */
	private View progressView2;
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	private TextView moreText2;
	
	private View progressView3;
	private LinearLayout moreButtonLayout3;
	private LinearLayout moreLoadingLayout3;
	private TextView moreText3;
	
	private View progressView4;
	private LinearLayout moreButtonLayout4;
	private LinearLayout moreLoadingLayout4;
	private TextView moreText4;

	/**
	 * Adapter position of the row whose button started the last 291 request.
	 */
	private int pos;
	/**
	 * Adapter and coupon of the row whose button started the last 291 request. bindData uses them
	 * to update that row.
	 */
	private CouponsAdapter posAdapter;
	private KYCoupons posCoupon;

	/**
	 * Request tag and cursor last prepared by requestListData or refleshListData; tags 284 to 287
	 * select the tab branch in bindData.
	 */
	int tag = 0;
	long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before the lists are touched below, and requestListData relies on
		// whichTab still being 1 so the first fetch is for tab 1.
		super.onCreate(savedInstanceState);

		this.setTopTitle(R.string.coupons_mine);
		hideNextBtn();
		findView();
		pref.setCacheDemand(false);
		requestListData();
		// Footers are added before setAdapter, which older ListView versions require. The reply to
		// the request above is asynchronous and bindData checks adapter1 for null before using it.
		listView1.addFooterView(progressView);
		if (adapter1 == null) {
			adapter1 = new CouponsAdapter(this.getApplicationContext());
			listView1.setAdapter(adapter1);
		}
		listView1.setFooterDividersEnabled(false);
		// A separate listener instance per list; onItemClick reads its row from the parent it is
		// given, so all four behave the same.
		listView1.setOnItemClickListener(new MyItemClickListener());
		listView1.setOnRefreshListener(this, new MyRefreshListener());
		listView1.setOnScrollListener(new MyScrollListener1());

		listView2.addFooterView(progressView2);
		if (adapter2 == null) {
			adapter2 = new CouponsAdapter(this.getApplicationContext());
			listView2.setAdapter(adapter2);
		}
		listView2.setFooterDividersEnabled(false);
		listView2.setOnItemClickListener(new MyItemClickListener());
		listView2.setOnRefreshListener(this, new MyRefreshListener());
		listView2.setOnScrollListener(new MyScrollListener2());

		listView3.addFooterView(progressView3);
		if (adapter3 == null) {
			adapter3 = new CouponsAdapter(this.getApplicationContext());
			listView3.setAdapter(adapter3);
		}
		listView3.setFooterDividersEnabled(false);
		listView3.setOnItemClickListener(new MyItemClickListener());
		listView3.setOnRefreshListener(this, new MyRefreshListener());
		listView3.setOnScrollListener(new MyScrollListener3());

		listView4.addFooterView(progressView4);
		if (adapter4 == null) {
			adapter4 = new CouponsAdapter(this.getApplicationContext());
			listView4.setAdapter(adapter4);
		}
		listView4.setFooterDividersEnabled(false);
		listView4.setOnItemClickListener(new MyItemClickListener());
		listView4.setOnRefreshListener(this, new MyRefreshListener());
		listView4.setOnScrollListener(new MyScrollListener4());
		// Assigned to the static handler with a body that ignores every message; being static, it
		// is shared by every instance and replaced each time onCreate runs.
		handler = new Handler() {
			public void handleMessage(Message msg) {

			};
		};
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Each tab branch highlights its label, hides the other three lists, and shows either its
		// list or the empty tip. whichTab is set before requestListData so the fetch targets the
		// new tab.
		if (v == layout1) {
			whichTab = 1;
			tv_tab1.setTextColor(this.getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.gray3));
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			listView4.setVisibility(View.GONE);
			if (isEmpty1) {
				listView1.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			} else {
				layout_emptyTip.setVisibility(View.GONE);
				listView1.setVisibility(View.VISIBLE);
			}
		} else if (v == layout2) {
			whichTab = 2;
			tv_tab1.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.color_main));
			tv_tab3.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.gray3));
			listView1.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			listView4.setVisibility(View.GONE);
			if (isEmpty2) {
				listView2.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			} else {
				layout_emptyTip.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
			}
			if (isFirstClick2) {
				requestListData();
				isFirstClick2 = false;
			}
		} else if (v == layout3) {
			whichTab = 3;
			tv_tab1.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(this.getResources().getColor(R.color.color_main));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.gray3));
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.GONE);
			listView4.setVisibility(View.GONE);
			if (isEmpty3) {
				listView3.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			} else {
				layout_emptyTip.setVisibility(View.GONE);
				listView3.setVisibility(View.VISIBLE);
			}
			if (isFirstClick3) {
				requestListData();
				isFirstClick3 = false;
			}
		} else if (v == layout4) {
			whichTab = 4;
			tv_tab1.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(this.getResources().getColor(R.color.gray3));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.color_main));
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			if (isEmpty4) {
				listView4.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			} else {
				layout_emptyTip.setVisibility(View.GONE);
				listView4.setVisibility(View.VISIBLE);
			}

			if (isFirstClick4) {
				requestListData();
				isFirstClick4 = false;
			}
		} else if (v == btn_invite) {
			// The result is caught by onActivityResult, which reloads the selected tab whatever
			// the request code or result.
			Intent intent = new Intent(this.getApplicationContext(),
					SetUpCounons.class);
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Sends the next page request for whichTab using that tab's cursor. Example: if the last tab 2
	 * reply ended with a coupon whose ETime is E, this sends tag 285, st 2 and time E. If whichTab
	 * were outside 1 to 4, the previous tag, st and time would be sent again.
	 */
	private void requestListData() {
		if (whichTab == 1) {
			st = 1;
			time = time1;
			tag = 284;
		} else if (whichTab == 2) {
			st = 2;
			time = time2;
			tag = 285;
		} else if (whichTab == 3) {
			st = 3;
			time = time3;
			tag = 286;
		} else if (whichTab == 4) {
			st = 4;
			time = time4;
			tag = 287;
		}
		NetWorkTask task = new NetWorkTask();
		Object[] os = {this, tag, pref.getUserUid(),
				pref.getShopId(), st, time, kyHandler};
		// When NetWorkTask is an AsyncTask the call goes through the NBS instrumentation wrapper,
		// which runs it with the same arguments; otherwise execute is called directly.
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}

	/**
	 * Reloads the selected tab from its first page: time is forced to 0, and the refresh flag
	 * makes bindData clear old rows before adding the new ones. loading is set so scroll-to-bottom
	 * cannot send a second request while this one is pending. If the reply is empty, the old rows
	 * and the refresh flag both stay.
	 */
	private void refleshListData() {
		time = 0;
		if (whichTab == 1) {
			refresh1 = true;
			loading1 = true;
			st = 1;
			tag = 284;
		} else if (whichTab == 2) {
			refresh2 = true;
			loading2 = true;
			st = 2;
			tag = 285;
		} else if (whichTab == 3) {
			refresh3 = true;
			loading3 = true;
			st = 3;
			tag = 286;
		} else if (whichTab == 4) {
			refresh4 = true;
			loading4 = true;
			st = 4;
			tag = 287;
		}
		NetWorkTask task = new NetWorkTask();
		Object[] os = {this, tag, pref.getUserUid(),
				pref.getShopId(), st, time, kyHandler};
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}

	/**
	 * Looks up the tab labels, lists and buttons, and inflates one list_progress footer per tab 2
	 * to 4 so that each list owns its own footer view. All five clickable views route to onClick.
	 */
	private void findView() {
		tv_tab1 = (TextView) this.findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) this.findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) this.findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) this.findViewById(R.id.tv_tab4);
		
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		progressView3 = inflater.inflate(R.layout.list_progress, null);
		progressView4 = inflater.inflate(R.layout.list_progress, null);
		listView1 = (PullToRefreshListView) this.findViewById(R.id.listView1);
		listView2 = (PullToRefreshListView) this.findViewById(R.id.listView2);
		listView3 = (PullToRefreshListView) this.findViewById(R.id.listView3);
		listView4 = (PullToRefreshListView) this.findViewById(R.id.listView4);
		layout1 = (RelativeLayout) this.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) this.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) this.findViewById(R.id.layout3);
		layout4 = (RelativeLayout) this.findViewById(R.id.layout4);
		layout_emptyTip = (LinearLayout) this.findViewById(R.id.layout_emptyTip);
		btn_invite = (Button) this.findViewById(R.id.btn_invite);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		btn_invite.setOnClickListener(this);
	}

	/**
	 * Switches tab 4's footer to its loading spinner. It hides the button first, passing null, so
	 * the button's click listener becomes a no-op.
	 */
	protected void showLoadingFooterView4() {
		getMoreButtonLayoutInstance4(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance4().setVisibility(View.VISIBLE);
	}

	/**
	 * Puts text on tab 4's footer and shows its button bound to listener. A null listener leaves a
	 * button that only traces the click.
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
	 * Finds the button layout once, but replaces its click listener on every call, so the last
	 * listener passed (or null) is the one that fires.
	 */
	protected LinearLayout getMoreButtonLayoutInstance4(final BtnMoreOnClickListener4 listener) {
		if (moreButtonLayout4 == null) {
			moreButtonLayout4 = (LinearLayout) progressView4.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout4;
	}

	/**
	 * The loading layout gets a listener once, when first found, that only traces the click, so
	 * taps on the spinner do nothing.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance4() {
		if (moreLoadingLayout4 == null) {
			moreLoadingLayout4 = (LinearLayout) progressView4.findViewById(R.id.more_loading_layout);
			moreLoadingLayout4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// ignore this action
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

	/**
	 * Tab 3 copy of the tab 4 footer helpers above, working on progressView3.
	 */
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
		if (moreButtonLayout3 == null) {
			moreButtonLayout3 = (LinearLayout) progressView3.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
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
			moreLoadingLayout3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// ignore this action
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
	
	/**
	 * Tab 2 copy of the footer helpers, working on progressView2.
	 */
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
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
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
			moreLoadingLayout2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// ignore this action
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
	
	/**
	 * Listener types for the footer buttons of tabs 2 to 4; tab 1 uses the inherited
	 * BtnMoreOnClickListener.
	 */
	public interface BtnMoreOnClickListener2 {
		void onClick(View v);
	}

	public interface BtnMoreOnClickListener3 {
		void onClick(View v);
	}
	
	public interface BtnMoreOnClickListener4 {
		void onClick(View v);
	}

	/**
	 * Bound to each tab's "more" footer button by bindData. They only trace the click, so paging
	 * is started by scrolling to the bottom, not by the button.
	 */
	BtnMoreOnClickListener btnMoreOnClickListener1 = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	};
	
	BtnMoreOnClickListener2 btnMoreOnClickListener2 = new BtnMoreOnClickListener2() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	};
	
	BtnMoreOnClickListener3 btnMoreOnClickListener3 = new BtnMoreOnClickListener3() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	};
	
	BtnMoreOnClickListener4 btnMoreOnClickListener4 = new BtnMoreOnClickListener4() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	};

	/**
	 * Called whenever a started activity returns, including SetUpCounons, and reloads the selected
	 * tab from its first page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refleshListData();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.coupons_list, null);
	}

	@Override
	protected void next() {
		Intent intent = new Intent(this,
				CouponsSetUpNotification.class);
		startActivity(intent);
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Opens CouponsDetails for the tapped coupon, passing its shopId and cid as extras.
	 */
	private class MyItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			KYUtils.showToast(getApplicationContext(), "onclick");
			// Footer rows added with addFooterView carry null data, and getItem returns null past
			// the end, so those taps are skipped by the null check.
			KYCoupons kyCoupons = (KYCoupons) parent.getItemAtPosition(position);
			if (kyCoupons != null) {
				startActivity(new Intent(MineCoupons.this,
						CouponsDetails.class).putExtra("shopId",
						kyCoupons.getShopId()).putExtra("cid", kyCoupons.getCid()));
			}
		}
	}

	/**
	 * Tab 1 scroll handling: it pauses image loading during a fling and resumes it when idle, and
	 * asks for the next page once the list comes to rest at its bottom.
	 */
	private class MyScrollListener1 implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible row 8 and 5 rows visible give 13; if the list's count, footer
			// included, is also 13, the bottom has been reached.
			lastItemCount1 = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 手势滚动
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			}
			// onScroll runs before this idle state is reported, so lastItemCount1 reflects the
			// final position. loading1 lets only one page request go out at a time, and after the
			// last page it blocks further requests until a refresh.
			if (listView1 != null && (lastItemCount1 == listView1.getCount())


			&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading1) {
					if (KYUtils.isAvailable(MineCoupons.this)) {
						showLoadingFooterView();
						loading1 = true;
						// requestListData picks the tab from whichTab, not from which listener
						// fired.
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this, R.string.str_http_failed);
					}
				}
			}
		}

	}
	
	/**
	 * Tab 2 version of the scroll-to-bottom paging, showing tab 2's own loading footer.
	 */
	private class MyScrollListener2 implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount2 = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 手势滚动
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			}
			if (listView2 != null && (lastItemCount2 == listView2.getCount())

			&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading2) {
					if (KYUtils.isAvailable(MineCoupons.this)) {
						showLoadingFooterView2();
						loading2 = true;
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this, R.string.str_http_failed);
					}
				}
			}

		}

	}
	
	/**
	 * Tab 3 version; unlike tabs 1 and 2 it sends the request without first showing a loading
	 * footer.
	 */
	private class MyScrollListener3 implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount3 = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 手势滚动
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			}
			if (listView3 != null && (lastItemCount3 == listView3.getCount())

			&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading3) {
					if (KYUtils.isAvailable(MineCoupons.this)){
						loading3 = true;
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this, R.string.str_http_failed);
					}
				}
			}

		}

	}

	/**
	 * Tab 4 version, also without a loading footer.
	 */
	private class MyScrollListener4 implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount4 = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 手势滚动
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			}
			if (listView4 != null && (lastItemCount4 == listView4.getCount())

			&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading4) {
					if (KYUtils.isAvailable(MineCoupons.this)){
						loading4 = true;
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this, R.string.str_http_failed);
					}
				}
			}

		}

	}

	/**
	 * Shared pull-to-refresh handler: it blanks the inherited tab 1 footer text and reloads the
	 * selected tab.
	 */
	private class MyRefreshListener implements OnRefreshListener {
		@Override
		public void onRefresh() {
			showStatusFooterView("");
			refleshListData();
		}
	}

	/**
	 * Adapter over an appended list of coupons; the list is null until the first addListData, and
	 * getCount and getItem treat null as empty.
	 */
	public class CouponsAdapter extends BaseAdapter {
		private Context context;
		public List<KYCoupons> kyCoupons;

		public CouponsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Appends and never replaces; callers clear the list through pushDataToAdapterN when a
		 * refresh reply arrives.
		 */
		public void addListData(List<KYCoupons> kyCoupons) {
			if (this.kyCoupons == null)
				this.kyCoupons = new ArrayList<KYCoupons>();
			this.kyCoupons.addAll(kyCoupons);
		}

		@Override
		public int getCount() {
			return kyCoupons != null ? kyCoupons.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() && kyCoupons != null ? kyCoupons
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Renders one coupon row. Click listeners are bound again on every call, so a recycled
		 * row's buttons always act on the coupon at the current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh holder is built first but replaced by the recycled row's tagged holder when
			// convertView exists.
			ViewHolder holder = new ViewHolder();
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.coupons_item, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final KYCoupons coupons = kyCoupons.get(position);
			if (coupons == null) {
				return convertView;
			}
			KYUtils.loadImageForTextView(context,
					R.drawable.coupons_white,
					holder.coupons_name);// 背景显示图片
			holder.coupons_disMoney.setText(coupons.getDisMoney() + "");
			holder.coupons_time.setText(getString(R.string.coupons_expiry)
					+ KYUtils.parseToMyDate2(coupons.getSTime()) + "-"
					+ KYUtils.parseToMyDate2(coupons.getETime()));
			// st 2 rows show the first bottom bar and a coloured center by type: red for "free"
			// and blue for "minCost". Example for minCost 50: the condition text is coupons_man +
			// "50" + coupons_man_price. Rows with st 3, 4 or 5 are grey with the second bottom
			// bar.
			if (coupons.getSt() == 2) {
				holder.layout_bottom.setVisibility(View.VISIBLE);
				holder.layout_bottom2.setVisibility(View.GONE);
				holder.coupons_st.setText(context.getText(R.string.coupons_state)+context.getString(R.string.coupons_tab2));
				if (coupons.getTp().equals("free")) {
					holder.coupons_conditions
							.setText(context.getString(R.string.coupons_free));
					holder.coupons_name.setTextColor(context.getResources()
							.getColor(R.color.coupons_red));
					holder.coupons_name.setText(context
							.getString(R.string.coupons_zjq));
					holder.layout_center.setBackgroundColor(context
							.getResources().getColor(R.color.coupons_red));
				} else if (coupons.getTp().equals("minCost")) {// 满多少
					holder.coupons_conditions
							.setText(context
									.getString(R.string.coupons_man)
									+ coupons.getMinCost()
									+ context
											.getString(R.string.coupons_man_price));
					holder.coupons_name.setTextColor(context.getResources()
							.getColor(R.color.coupons_blue));
					holder.coupons_name.setText(context
							.getString(R.string.coupons_mjq));
					holder.layout_center.setBackgroundColor(context
							.getResources().getColor(R.color.coupons_blue));
				}

			} else if (coupons.getSt() == 3 || coupons.getSt() == 4 || coupons.getSt()==5) {
				holder.layout_center.setBackgroundColor(context.getResources()
						.getColor(R.color.coupons_gray));
				if (coupons.getTp().equals("free")) {
					holder.coupons_conditions
							.setText(context.getString(R.string.coupons_free));
					holder.coupons_name.setTextColor(context.getResources()
							.getColor(R.color.coupons_gray));
					holder.coupons_name.setText(context
							.getString(R.string.coupons_zjq));
				} else if (coupons.getTp().equals("minCost")) {// 满多少
					holder.coupons_conditions
							.setText(context
									.getString(R.string.coupons_man)
									+ coupons.getMinCost()
									+ context
											.getString(R.string.coupons_man_price));
					holder.coupons_name.setTextColor(context.getResources()
							.getColor(R.color.coupons_gray));
					holder.coupons_name.setText(context
							.getString(R.string.coupons_mjq));
				}
				holder.layout_bottom.setVisibility(View.GONE);
				holder.layout_bottom2.setVisibility(View.VISIBLE);
				holder.coupons_st.setText(context.getString(R.string.coupons_state)+context.getString(R.string.coupons_tab3));
				
			}
			// Stores the row's position, adapter and coupon before sending tag 291 with the
			// coupon's cid, so that bindData can mark that exact coupon when the reply arrives.
			holder.coupons_stop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					pos = position;
					posAdapter = CouponsAdapter.this;
					posCoupon = coupons;
					new NetWorkTask().execute(MineCoupons.this,
							291, pref.getUserUid(),
							pref.getShopId(), coupons.getCid(), kyHandler);

				}
			});

			holder.coupons_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// 分享

				}
			});

			// Sends tag 293 for this coupon's cid, and records only its position.
			holder.layout_bottom2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					pos = position;
					new NetWorkTask().execute(MineCoupons.this,
							293, pref.getUserUid(),
							pref.getShopId(), coupons.getCid(), kyHandler);

				}
			});
			return convertView;
		}

		/**
		 * Looks up the row's child views once per inflated row; getView then keeps them in the
		 * tag.
		 */
		private void findView(View view, ViewHolder holder) {
			holder.coupons_name = (TextView) view
					.findViewById(R.id.coupons_name);
			holder.coupons_disMoney = (TextView) view
					.findViewById(R.id.coupons_disMoney);
			holder.coupons_conditions = (TextView) view
					.findViewById(R.id.coupons_conditions);
			holder.coupons_st = (TextView) view.findViewById(R.id.coupons_st);
			holder.coupons_time = (TextView) view
					.findViewById(R.id.coupons_time);
			holder.coupons_stop = (TextView) view
					.findViewById(R.id.coupons_stop);
			holder.coupons_share = (TextView) view
					.findViewById(R.id.coupons_share);
			holder.layout_center = (RelativeLayout) view
					.findViewById(R.id.layout_center);
			holder.layout_bottom = (LinearLayout) view
					.findViewById(R.id.layout_bottom);
			holder.layout_bottom2 = (LinearLayout) view
					.findViewById(R.id.layout_bottom2);

		}

		private class ViewHolder {
			private TextView coupons_name;
			private TextView coupons_disMoney;
			private TextView coupons_conditions;
			private TextView coupons_st;
			private TextView coupons_time;
			private TextView coupons_stop;
			private TextView coupons_share;
			private RelativeLayout layout_center;
			private LinearLayout layout_bottom;
			private LinearLayout layout_bottom2;
		}
	}

	/**
	 * Shared by all instances and assigned in onCreate.
	 */
	public static Handler handler = null;

	/**
	 * Clears tab 1's rows and its refresh flag; bindData calls it only when a refresh reply with
	 * rows has arrived, just before the new page is appended.
	 */
	public void pushDataToAdapter1() {
		refresh1 = false;
		if (adapter1 != null && adapter1.kyCoupons != null
				&& adapter1.kyCoupons.size() > 0) {
			adapter1.kyCoupons.clear();
		}
	}

	public void pushDataToAdapter2() {
		refresh2 = false;
		if (adapter2 != null && adapter2.kyCoupons != null
				&& adapter2.kyCoupons.size() > 0) {
			adapter2.kyCoupons.clear();
		}
	}

	public void pushDataToAdapter3() {
		refresh3 = false;
		if (adapter3 != null && adapter3.kyCoupons != null
				&& adapter3.kyCoupons.size() > 0) {
			adapter3.kyCoupons.clear();
		}
	}
	public void pushDataToAdapter4() {
		refresh4 = false;
		if (adapter4 != null && adapter4.kyCoupons != null
				&& adapter4.kyCoupons.size() > 0) {
			adapter4.kyCoupons.clear();
		}
	}
	/**
	 * Each tag branch for 284 to 287 works the same way. A non-empty list stores the last coupon's
	 * ETime as the next cursor, clears old rows if a refresh is pending, appends, and re-enables
	 * paging with a "more" footer. An empty or non-list reply sets loading so paging stops and
	 * shows "no more content". Every branch ends the pull-to-refresh animation.
	 */
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);

		if (tag == 284) {
			if (object != null && object instanceof List) {
				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					// Example: a page whose last coupon has ETime T makes the next scroll request
					// for tab 1 send time T.
					time1 = kyCoupons.get(listsize - 1).getETime();
					// The clear happens only after the new page has arrived, so a failed refresh
					// leaves the old rows visible.
					if (refresh1) {
						pushDataToAdapter1();
					}
					if (adapter1 != null) {
						adapter1.addListData(kyCoupons);
						adapter1.notifyDataSetChanged();
					}
					if (listsize == 0) {
						loading1 = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						loading1 = false;
						showStatusFooterView(getString(R.string.str_more),
								btnMoreOnClickListener1);
					}
				} else {
					loading1 = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				loading1 = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView1 != null) {
				listView1.onRefreshComplete();
			}
		} else if (tag == 285) {
			if (object != null && object instanceof List) {
				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					time2 = kyCoupons.get(listsize - 1).getETime();
					if (refresh2) {
						pushDataToAdapter2();
					}
					if (adapter2 != null) {
						adapter2.addListData(kyCoupons);
						adapter2.notifyDataSetChanged();
					}
					if (listsize == 0) {
						loading2 = true;
						showStatusFooterView2(getString(R.string.str_not_more_content));
					} else {
						loading2 = false;
						showStatusFooterView2(getString(R.string.str_more),
								btnMoreOnClickListener2);
					}
				} else {
					loading2 = true;
					showStatusFooterView2(getString(R.string.str_not_more_content));
				}
			} else {
				loading2 = true;
				showStatusFooterView2(getString(R.string.str_not_more_content));
			}
			if (listView2 != null) {
				listView2.onRefreshComplete();
			}
		}
		// The tag values differ, so only one of these branches runs for a given reply even though
		// the chains are separate if statements.
		if (tag == 286) {
			if (object != null && object instanceof List) {
				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					time3 = kyCoupons.get(listsize-1).getETime();
					if (refresh3) {
						pushDataToAdapter3();
					}
					if (adapter3 != null) {
						adapter3.addListData(kyCoupons);
						adapter3.notifyDataSetChanged();
					}
					if (listsize == 0) {
						loading3 = true;
						showStatusFooterView3(getString(R.string.str_not_more_content));
					} else {
						loading3 = false;
						showStatusFooterView3(getString(R.string.str_more),
								btnMoreOnClickListener3);
					}
				} else {
					loading3 = true;
					showStatusFooterView3(getString(R.string.str_not_more_content));
				}
			} else {
				loading3 = true;
				showStatusFooterView3(getString(R.string.str_not_more_content));
			}
			if (listView3 != null) {
				listView3.onRefreshComplete();
			}
		}
		if (tag == 287) {
			if (object != null && object instanceof List) {
				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					time4 = kyCoupons.get(listsize-1).getETime();
					if (refresh4) {
						pushDataToAdapter4();
					}
					if (adapter4 != null) {
						adapter4.addListData(kyCoupons);
						adapter4.notifyDataSetChanged();
					}
					if (listsize == 0) {
						loading4 = true;
						showStatusFooterView4(getString(R.string.str_not_more_content));
					} else {
						loading4 = false;
						showStatusFooterView4(getString(R.string.str_more),
								btnMoreOnClickListener4);
					}
				} else {
					loading4 = true;
					showStatusFooterView4(getString(R.string.str_not_more_content));
				}
			} else {
				loading4 = true;
				showStatusFooterView4(getString(R.string.str_not_more_content));
			}
			if (listView4 != null) {
				listView4.onRefreshComplete();
			}
			
		}else if (tag == 291) {
			// A true reply marks the clicked row with st 4 and redraws it. The row is the coupon
			// recorded at click time in its own adapter, and only tabs 1 and 2 are updated.
			if (object instanceof Boolean) {
				if ((Boolean) object) {
					if (posCoupon != null && posAdapter != null
							&& (posAdapter == adapter1 || posAdapter == adapter2)) {
						posCoupon.setSt(4);
						posAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

}
