/*
 * Shows coupon lists for the stored user uid and shop id in four tabbed, pull-to-refresh lists,
 * each paged from the server by a time cursor, and lets a coupon be opened, stopped, deleted or
 * shared. Each request goes out through NetWorkTask with a tag, and bindData routes the reply by
 * that tag: list tags append rows and update the tab's cursor, flags and footer, while the stop
 * and delete tags patch or reload the current tab. Per-tab state lives in numbered field sets
 * (loadingN, refreshN, timeN, isEmptyN, adapterN), and the shared whichTab decides which set
 * requestListData and refleshListData use. Tab 1 loads in onCreate, tabs 2 to 4 on their first
 * selection, and every tab loads further pages when scrolled to the bottom. Row buttons write pos
 * and the share fields, which the stop reply and the share panel read later.
 */
package com.miterel.ui.shop.coupons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYCoupons;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.page.MineFrame;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Its body is the layout returned by getCenterView; it handles taps on the tabs, the invite button
 * and the share panel itself, and gets network results through bindData.
 */
public class MineCoupons extends KYMenuActivity implements IBindData,
		OnClickListener {

	/**
	 * One set per tab, numbered 1 to 4 in the same order as layout1 to layout4, so tab N's title,
	 * adapter and list belong together.
	 */
	private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
	private CouponsAdapter adapter1, adapter2, adapter3, adapter4;
	private PullToRefreshListView listView1, listView2, listView3, listView4;
	private LinearLayout moreButtonLayout4, moreLoadingLayout4;
	private LinearLayout moreButtonLayout3, moreLoadingLayout3;
	private LinearLayout moreButtonLayout2, moreLoadingLayout2;
	private TextView moreText4;
	private TextView moreText3;
	private TextView moreText2;

	/**
	 * loadingN stops tab N's scroll listener from starting another page request; it is set when a
	 * request starts or a refresh runs, and bindData clears it only when a full page arrives.
	 */
	private boolean loading1 = false, loading2 = false, loading3 = false,
			loading4 = false;
	/**
	 * refreshN marks that the next non-empty reply for tab N replaces the rows instead of
	 * extending them; pushDataToAdapterN clears it.
	 */
	private boolean refresh1 = false, refresh2 = false, refresh3 = false,
			refresh4 = false;
	/**
	 * Index just past the last visible row of tab N, updated on every scroll callback and compared
	 * with the list count to detect the bottom.
	 */
	private int lastItemCount1, lastItemCount2, lastItemCount3, lastItemCount4;
	/**
	 * Tabs 2 to 4 fetch their first page on their first selection, then clear their flag so later
	 * taps only switch visibility.
	 */
	private boolean isFirstClick1 = true, isFirstClick2 = true,
			isFirstClick3 = true, isFirstClick4 = true;
	private RelativeLayout layout1, layout2, layout3, layout4;
	private LinearLayout layout_emptyTip;
	private Button btn_invite;

	/**
	 * Status value sent with each list request; requestListData and refleshListData set it from
	 * whichTab just before sending, to 1, 2, 3, or 5 for tab 4.
	 */
	private int st = 1;
	/**
	 * Paging cursors: the end time of the last coupon received for each tab, sent with the next
	 * request. 0 asks for the first page and also tells bindData that an empty reply means the tab
	 * has no coupons at all.
	 */
	private long time1 = 0, time2 = 0, time3 = 0, time4 = 0;
	/**
	 * Footers for tabs 2 to 4; tab 1 uses progressView.
	 */
	private View progressView2, progressView3, progressView4;
	/**
	 * Selected tab, 1 to 4; decides which per-tab fields requests, refreshes and the stop reply
	 * use.
	 */
	private int whichTab = 1;
	/**
	 * Set once a tab's first page comes back empty and cleared when rows arrive; tab switches read it
	 * to show the empty tip.
	 */
	private boolean isEmpty1 = false, isEmpty2 = false, isEmpty3 = false,
			isEmpty4 = false;
	/**
	 * Request codes for the detail and invite screens; onActivityResult reloads the current tab
	 * when either returns RESULT_OK.
	 */
	private final int requestCode_detail = 100, requestData_setUp = 101;
	private ImageView iv_emptyTip;
	/**
	 * Row index of the coupon whose stop or delete button was tapped last; bindData uses it to
	 * patch that row after a successful stop on tab 1.
	 */
	private int pos;

	private LinearLayout layout_share;
	private TextView tv_share1, tv_share2, tv_share3;
	private View view_share_empty;
	/**
	 * Filled by a row's share button and read when a share panel entry is tapped, so they describe
	 * the coupon whose share button was tapped last.
	 */
	private String shareTitle, shareUrl, shareDesc, shareImage;


	/**
	 * Builds the view references, starts the first request for tab 1, then gives each of the four
	 * lists its footer, adapter, item click, refresh and scroll listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.coupons_mine);
		hideNextBtn();
		findView();
		pref.setCacheDemand(false);
		// whichTab still holds its initial 1 here, so this fetches the first page of tab 1 with
		// cursor 0.
		requestListData();
		// Footers are added before setAdapter, which ListView requires on Android versions before
		// 4.4.
		listView1.addFooterView(progressView);
		if (adapter1 == null) {
			adapter1 = new CouponsAdapter(getApplicationContext());
			listView1.setAdapter(adapter1);
		}
		listView1.setFooterDividersEnabled(false);
		// One listener type serves all four lists, since it reads the coupon from whichever list
		// was tapped.
		listView1.setOnItemClickListener(new MyItemClickListener());
		listView1.setOnRefreshListener(this, new MyRefreshListener());
		listView1.setOnScrollListener(new MyScrollListener1());

		listView2.addFooterView(progressView2);
		if (adapter2 == null) {
			adapter2 = new CouponsAdapter(getApplicationContext());
			listView2.setAdapter(adapter2);
		}
		listView2.setFooterDividersEnabled(false);
		listView2.setOnItemClickListener(new MyItemClickListener());
		listView2.setOnRefreshListener(this, new MyRefreshListener());
		listView2.setOnScrollListener(new MyScrollListener2());

		listView3.addFooterView(progressView3);
		if (adapter3 == null) {
			adapter3 = new CouponsAdapter(getApplicationContext());
			listView3.setAdapter(adapter3);
		}
		listView3.setFooterDividersEnabled(false);
		listView3.setOnItemClickListener(new MyItemClickListener());
		listView3.setOnRefreshListener(this, new MyRefreshListener());
		listView3.setOnScrollListener(new MyScrollListener3());

		listView4.addFooterView(progressView4);
		if (adapter4 == null) {
			adapter4 = new CouponsAdapter(getApplicationContext());
			listView4.setAdapter(adapter4);
		}
		listView4.setFooterDividersEnabled(false);
		listView4.setOnItemClickListener(new MyItemClickListener());
		listView4.setOnRefreshListener(this, new MyRefreshListener());
		listView4.setOnScrollListener(new MyScrollListener4());

		handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};
	}

	/**
	 * Dispatches taps by comparing view identity. A tab tap highlights its title, hides the other
	 * lists, and shows either its own list or the shared empty tip depending on isEmptyN.
	 */
	@Override
	public void onClick(View v) {
		if (v == layout1) {
			whichTab = 1;
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab4.setTextColor(getResources().getColor(R.color.gray3));
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			listView4.setVisibility(View.GONE);
			// The empty tip is one view shared by all tabs, so each switch must set it again from
			// the new tab's flag.
			if (isEmpty1) {
				listView1.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			} else {
				layout_emptyTip.setVisibility(View.GONE);
				listView1.setVisibility(View.VISIBLE);
			}

		} else if (v == layout2) {
			whichTab = 2;
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab4.setTextColor(getResources().getColor(R.color.gray3));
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
			// whichTab is set above before this call, so the request goes out for tab 2 with its
			// own cursor.
			if (isFirstClick2) {
				requestListData();
				isFirstClick2 = false;
			}
		} else if (v == layout3) {
			whichTab = 3;
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab4.setTextColor(getResources().getColor(R.color.gray3));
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
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab4.setTextColor(getResources().getColor(R.color.color_main));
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
			// Launched for a result so that a confirmed setup reloads the current tab in
			// onActivityResult.
			startActivityForResult(new Intent(getApplicationContext(),
					SetUpCounons.class), requestData_setUp);
		}

		// 分享
		else if (v == tv_share1) {
			// Each share entry hides the panel first, then hands the fields set by the row's share
			// button to the target screen; of the two WeChat entries only this one adds the friend
			// extra.
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class)
					.putExtra("url", shareUrl).putExtra("message", shareTitle)
					.putExtra("desc", shareDesc).putExtra("friend", true)
					.putExtra("share_img", shareImage));
		} else if (v == tv_share2) {
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class)
					.putExtra("url", shareUrl).putExtra("message", shareTitle)
					.putExtra("desc", shareDesc).putExtra("share_img", shareImage));
		} else if (v == tv_share3) {
			layout_share.setVisibility(View.GONE);
			// The Sina share gets the title and link joined into one string, without the
			// description or image.
			startActivity(new Intent(this, ShareToSinaActivity.class)
					.putExtra("shareContent", shareTitle + shareUrl));
		} else if (v == view_share_empty) {
			// Tapping the blank area of the panel just closes it.
			layout_share.setVisibility(View.GONE);
		}

	}

	/**
	 * Pull-to-refresh handler shared by all four lists; it reloads the selected tab, which is the
	 * one being pulled because the other lists are hidden.
	 */
	private class MyRefreshListener implements
			PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			showStatusFooterView("");
			refleshListData();
		}
	}

	/**
	 * Tab 1 scroll listener: calls KYUtils.glidePauseRequests while flinging and
	 * glideResumeRequests when scrolling stops, and requests the next page when the list comes to
	 * rest with its last item visible.
	 */
	private class MyScrollListener1 implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}

			if (listView1 == null)
				return;
			// getCount includes the footer view, so the sum reaches it only when the footer is on
			// screen. Example: with getCount returning 21, first visible 12 plus 9 visible rows
			// gives 21 and triggers a load, while first visible 11 gives 20 and does not.
			if (lastItemCount1 == listView1.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// This flag is the only guard against repeated requests. It is true while a page
				// is on its way, during a refresh and after the last page.
				if (!loading1) {
					// Without a connection only a toast is shown and loading1 stays false, so the
					// next idle stop at the bottom tries again.
					if (KYUtils.isAvailable(MineCoupons.this)) {
						loading1 = true;
						showLoadingFooterView();
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this,
								R.string.str_http_failed);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Recorded on every scroll so onScrollStateChanged can compare it once the list
			// becomes idle.
			lastItemCount1 = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * Same logic as tab 1 with tab 2's fields and footer helpers; requestListData targets tab 2
	 * because whichTab is 2 whenever this list is visible.
	 */
	private class MyScrollListener2 implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}

			if (listView2 == null)
				return;
			if (lastItemCount2 == listView2.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading2) {
					if (KYUtils.isAvailable(MineCoupons.this)) {
						loading2 = true;
						showLoadingFooterView2();
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this,
								R.string.str_http_failed);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount2 = firstVisibleItem + visibleItemCount;
		}
	}

	private class MyScrollListener3 implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}

			if (listView3 == null)
				return;

			// Unlike tabs 1 and 2, no loading footer is shown before the request; the footer keeps
			// the text bindData set last until the reply lands.
			if (lastItemCount3 == listView3.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading3) {
					if (KYUtils.isAvailable(MineCoupons.this)) {
						loading3 = true;
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this,
								R.string.str_http_failed);
					}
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
	 * Same paging logic for tab 4, whose requests carry status 5.
	 */
	private class MyScrollListener4 implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(MineCoupons.this);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}

			if (listView4 == null)
				return;

			if (lastItemCount4 == listView4.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading4) {
					if (KYUtils.isAvailable(MineCoupons.this)) {
						loading4 = true;
						requestListData();
					} else {
						KYUtils.showToast(MineCoupons.this,
								R.string.str_http_failed);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount4 = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * Opens the detail screen for the tapped coupon by shop id and cid, for a result so that a
	 * change made there reloads the list.
	 */
	private class MyItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			KYCoupons kyCoupons = (KYCoupons) parent
					.getItemAtPosition(position);
			// getItemAtPosition returns null for footer rows, so taps on the footer do nothing
			// here.
			if (null != kyCoupons) {
				startActivityForResult(
						new Intent(MineCoupons.this, CouponsDetails.class)
								.putExtra("shopId", kyCoupons.getShopId())
								.putExtra("cid", kyCoupons.getCid()),
						requestCode_detail);
			}
		}
	}

	/**
	 * Scratch values filled by requestListData and refleshListData just before each send; tag also
	 * picks the branch of bindData that handles the reply.
	 */
	int tag = 0;
	long time = 0;
	/**
	 * Page size compared with each reply's length: fewer than 20 rows means the last page has been
	 * reached.
	 */
	int pageNum = 20;

	/**
	 * Maps whichTab to a status, the tab's saved cursor and a tag, then sends uid, shop id, status
	 * and cursor. Example: on tab 3 with time3 set by an earlier page, it sends status 3 with that
	 * cursor under tag 286, and bindData appends the reply to adapter3.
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
			st = 5;
			time = time4;
			tag = 287;

		}
		new NetWorkTask().execute(MineCoupons.this, tag,
				pref.getUserUid(), pref.getShopId(), st, time, kyHandler);

	}

	/**
	 * Stop and delete both go through a confirm dialog; the request is sent only after the user
	 * presses OK.
	 */
	private void requstData_StopOrDelete(final int whichType, final int cid) {
		showTipDialog(whichType, cid);
	}

	/**
	 * Sends the stop request for one coupon under tag 291; bindData handles the Boolean reply.
	 */
	private void requstData_stop(final int cid) {
		new NetWorkTask().execute(MineCoupons.this,
				291,
				pref.getUserUid(), pref.getShopId(), cid, kyHandler);
	}

	/**
	 * Sends the delete request under tag 293; on success bindData reloads the current tab.
	 */
	private void requstData_del(final int cid) {

		new NetWorkTask().execute(MineCoupons.this,
				293,
				pref.getUserUid(), pref.getShopId(), cid, kyHandler);

	}

	/**
	 * whichType 1 picks the stop message and 2 the delete message, and the OK handler branches on
	 * the same value to send the matching request.
	 */
	public void showTipDialog(final int whichType, final int cid) {
		int tipId = 0;
		if (whichType == 1) {
			tipId = R.string.coupons_tip1;
		} else if (whichType == 2) {
			tipId = R.string.coupons_tip2;
		}
		new AlertDialog.Builder(MineCoupons.this).setTitle(R.string.tip)
				.setMessage(tipId)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (whichType == 1) {
							requstData_stop(cid);
						} else if (whichType == 2) {
							requstData_del(cid);
						}
					}
				}).setNegativeButton(R.string.cancel, null).create()
				.show();
	}

	/**
	 * Reloads the selected tab from its first page: resets its cursor to 0, marks refreshN so the
	 * reply replaces the rows, and sets loadingN so scrolling cannot start a page request before
	 * the reply arrives.
	 */
	private void refleshListData() {
		// The shared time goes out with the request, and the per-tab cursor is not copied into it
		// here, so it is zeroed directly.
		time = 0;

		if (whichTab == 1) {
			time1 = 0;
			refresh1 = true;
			loading1 = true;
			st = 1;
			tag = 284;

		} else if (whichTab == 2) {
			time2 = 0;
			refresh2 = true;
			loading2 = true;
			st = 2;
			tag = 285;

		} else if (whichTab == 3) {
			time3 = 0;
			refresh3 = true;
			loading3 = true;
			st = 3;
			tag = 286;

		} else if (whichTab == 4) {
			time4 = 0;
			refresh4 = true;
			loading4 = true;
			st = 5;
			tag = 287;

		}

		new NetWorkTask().execute(MineCoupons.this, tag,
				pref.getUserUid(), pref.getShopId(), st, time, kyHandler);

	}

	@Override
	protected View getCenterView() {
		// Supplies the layout inflated as the screen body.
		return inflater.inflate(R.layout.coupons_list, null);
	}

	/**
	 * Looks up all views, inflates the three extra list footers, routes clicks to this activity
	 * and puts icons above the three share entries.
	 */
	private void findView() {
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4);
		// Each list needs its own footer instance because a view can have only one parent.
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		progressView3 = inflater.inflate(R.layout.list_progress, null);
		progressView4 = inflater.inflate(R.layout.list_progress, null);
		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
		listView2 = (PullToRefreshListView) findViewById(R.id.listView2);
		listView3 = (PullToRefreshListView) findViewById(R.id.listView3);
		listView4 = (PullToRefreshListView) findViewById(R.id.listView4);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		btn_invite = (Button) findViewById(R.id.btn_invite);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		btn_invite.setOnClickListener(this);

		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		view_share_empty = findViewById(R.id.view_share_empty);
		// setCompoundDrawables uses the drawable's bounds as given, so each icon is sized to its
		// minimum width and height first.
		Drawable img_share1 = getResources().getDrawable(
				R.drawable.ic_share_weixin_q);
		img_share1.setBounds(0, 0, img_share1.getMinimumWidth(),
				img_share1.getMinimumHeight());
		tv_share1.setCompoundDrawables(null, img_share1, null, null);

		Drawable img_share2 = getResources().getDrawable(
				R.drawable.ic_share_weixin_f);
		img_share2.setBounds(0, 0, img_share2.getMinimumWidth(),
				img_share2.getMinimumHeight());
		tv_share2.setCompoundDrawables(null, img_share2, null, null);

		Drawable img_share3 = getResources().getDrawable(
				R.drawable.ic_share_weibo);
		img_share3.setBounds(0, 0, img_share3.getMinimumWidth(),
				img_share3.getMinimumHeight());
		tv_share3.setCompoundDrawables(null, img_share3, null, null);

		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
		view_share_empty.setOnClickListener(this);
	}

	/**
	 * Footer helpers for tab 4: showLoadingFooterView4 shows the spinner row,
	 * showStatusFooterView4 a text row with an optional click handler.
	 */
	protected void showLoadingFooterView4() {
		getMoreButtonLayoutInstance4(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance4().setVisibility(View.VISIBLE);
	}

	protected void showStatusFooterView4(String text,
			BtnMoreOnClickListener4 listener) {
		// The text is set before the rows are swapped, so the row appears with the new message.
		getMoreTextInstance4().setText(text);
		getMoreButtonLayoutInstance4(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance4().setVisibility(View.GONE);
	}

	protected void showStatusFooterView4(String text) {
		showStatusFooterView4(text, null);
	}

	/**
	 * Finds the button row inside progressView4 once, then on every call installs a fresh click
	 * wrapper around the given listener; a null listener leaves the row clickable but inert.
	 */
	protected LinearLayout getMoreButtonLayoutInstance4(
			final BtnMoreOnClickListener4 listener) {
		if (null == moreButtonLayout4) {
			moreButtonLayout4 = (LinearLayout) progressView4
					.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout4;
	}

	/**
	 * The empty click listener makes the loading row take taps itself, so taps on the spinner are
	 * absorbed by that row.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance4() {
		if (null == moreLoadingLayout4) {
			moreLoadingLayout4 = (LinearLayout) progressView4
					.findViewById(R.id.more_loading_layout);
			moreLoadingLayout4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		return moreLoadingLayout4;
	}

	/**
	 * Cached after the first lookup, like the two layouts.
	 */
	private TextView getMoreTextInstance4() {
		if (null == moreText4) {
			moreText4 = (TextView) progressView4.findViewById(R.id.more_text);
		}
		return moreText4;
	}

	/**
	 * Callback type accepted by showStatusFooterView4 for the more row.
	 */
	public static interface BtnMoreOnClickListener4 {
		public void onClick(View v);
	}

	BtnMoreOnClickListener4 btnMoreOnClickListener4 = new BtnMoreOnClickListener4() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Tab 3 copies of the tab 4 footer helpers, working on progressView3.
	 */
	protected void showLoadingFooterView3() {
		getMoreButtonLayoutInstance3(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance3().setVisibility(View.VISIBLE);
	}

	protected void showStatusFooterView3(String text,
			BtnMoreOnClickListener3 listener) {
		getMoreTextInstance3().setText(text);
		getMoreButtonLayoutInstance3(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance3().setVisibility(View.GONE);
	}

	protected void showStatusFooterView3(String text) {
		showStatusFooterView3(text, null);
	}

	protected LinearLayout getMoreButtonLayoutInstance3(
			final BtnMoreOnClickListener3 listener) {
		if (null == moreButtonLayout3) {
			moreButtonLayout3 = (LinearLayout) progressView3
					.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout3;
	}

	protected LinearLayout getMoreLoadingLayoutInstance3() {
		if (null == moreLoadingLayout3) {
			moreLoadingLayout3 = (LinearLayout) progressView3
					.findViewById(R.id.more_loading_layout);
			moreLoadingLayout3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		return moreLoadingLayout3;
	}

	private TextView getMoreTextInstance3() {
		if (null == moreText3) {
			moreText3 = (TextView) progressView3.findViewById(R.id.more_text);
		}
		return moreText3;
	}

	public static interface BtnMoreOnClickListener3 {
		public void onClick(View v);
	}

	BtnMoreOnClickListener3 btnMoreOnClickListener3 = new BtnMoreOnClickListener3() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Tab 2 copies of the same footer helpers, working on progressView2.
	 */
	protected void showLoadingFooterView2() {
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}

	protected void showStatusFooterView2(String text,
			BtnMoreOnClickListener2 listener) {
		getMoreTextInstance2().setText(text);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}

	protected void showStatusFooterView2(String text) {
		showStatusFooterView2(text, null);
	}

	protected LinearLayout getMoreButtonLayoutInstance2(
			final BtnMoreOnClickListener2 listener) {
		if (null == moreButtonLayout2) {
			moreButtonLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onClick(v);
				}
			}
		});
		return moreButtonLayout2;
	}

	protected LinearLayout getMoreLoadingLayoutInstance2() {
		if (null == moreLoadingLayout2) {
			moreLoadingLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_loading_layout);
			moreLoadingLayout2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		return moreLoadingLayout2;
	}

	private TextView getMoreTextInstance2() {
		if (null == moreText2) {
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}

	public static interface BtnMoreOnClickListener2 {
		public void onClick(View v);
	}

	BtnMoreOnClickListener2 btnMoreOnClickListener2 = new BtnMoreOnClickListener2() {
		@Override
		public void onClick(View v) {

		}
	};

	BtnMoreOnClickListener btnMoreOnClickListener1 = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Opens the notification setup screen; its button is hidden in onCreate by hideNextBtn.
	 */
	@Override
	protected void next() {
		startActivity(new Intent(this, CouponsSetUpNotification.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the detail or invite screen reloads; other returns keep the current
		// rows and cursor.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_detail || requestCode == requestData_setUp) {
				refleshListData();
			}
		}

	}

	/** 下拉刷新清空列表数据 */
	public void pushDataToAdapter1() {
		// refresh1 is reset first so the rows appended after this clear, and any later pages,
		// extend the list rather than clear it again.
		refresh1 = false;
		if (adapter1 != null && adapter1.kyCoupons != null
				&& adapter1.kyCoupons.size() > 0) {
			adapter1.kyCoupons.clear();
		}
	}

	/**
	 * Same reset-then-clear as tab 1, for adapter2.
	 */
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

	public static Handler handler;

	/**
	 * Receives each reply by tag: 284 to 287 are the list pages of tabs 1 to 4, 291 a stop result
	 * and 293 a delete result. A list reply saves the cursor, clears the rows if a refresh is
	 * pending, appends the rows and sets footer and loading flag by page size; an empty or
	 * non-list reply ends paging and, while the cursor is still 0, shows the empty tip.
	 */
	@Override
	public void bindData(int tag, final Object object) {
		super.bindData(tag, object);

		if (tag == 284) {
			// A null or non-list reply is handled like an empty page in the else branch below.
			if (object != null && object instanceof List) {

				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					// The last row's end time becomes the cursor sent with the next page request.
					time1 = kyCoupons.get(listsize - 1).getETime();

					// Clearing happens only here, once new rows are in hand, so a refresh keeps
					// the old rows on screen until its reply arrives.
					if (refresh1) {
						pushDataToAdapter1();
					}
					// Rows arrived for a tab marked empty, for example after a refresh; the list
					// is swapped back in only if that tab is on screen, otherwise the next tab
					// switch reads the cleared flag.
					if (isEmpty1) {
						isEmpty1 = false;
						if (whichTab == 1) {
							layout_emptyTip.setVisibility(View.GONE);
							listView1.setVisibility(View.VISIBLE);
						}
					}
					if (adapter1 != null) {
						adapter1.addListData(kyCoupons);
						adapter1.notifyDataSetChanged();
					}

					// Example: 20 rows equals pageNum, so loading1 goes false and the more footer
					// shows; 7 rows means the last page, so loading1 stays true and the scroll
					// listener stops asking.
					if (listsize < pageNum) {// 没有更多数据
						loading1 = true;
						showStatusFooterView(""
								+ (getString(R.string.str_not_more_content)));
					} else {
						loading1 = false;
						showStatusFooterView(""
								+ (getString(R.string.str_more)),
								btnMoreOnClickListener1);
					}

				} else {// 没有数据
					loading1 = true;
					showStatusFooterView(""
							+ (getString(R.string.str_not_more_content)));
					// A zero cursor means no page has arrived since the last reset, so the tab has
					// no coupons; an empty later page only ends paging.
					if (time1 == 0) {
						isEmpty1 = true;
						listView1.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}

				}
			} else {// 没有数据
				loading1 = true;
				showStatusFooterView(""
						+ (getString(R.string.str_not_more_content)));
				if (time1 == 0) {
					isEmpty1 = true;
					listView1.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			// Ends the pull-to-refresh state after every tab 1 reply, whether or not it came from
			// a refresh.
			if (null != listView1) {
				listView1.onRefreshComplete();
			}

		} else if (tag == 285) {
			// Tab 2 follows the same steps with its own fields and footer helpers.
			if (object != null && object instanceof List) {

				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					time2 = kyCoupons.get(listsize - 1).getETime();

					if (refresh2) {
						pushDataToAdapter2();
					}
					if (isEmpty2) {
						isEmpty2 = false;
						if (whichTab == 2) {
							layout_emptyTip.setVisibility(View.GONE);
							listView2.setVisibility(View.VISIBLE);
						}
					}
					if (adapter2 != null) {
						adapter2.addListData(kyCoupons);
						adapter2.notifyDataSetChanged();
					}

					if (listsize < pageNum) {// 没有更多数据
						loading2 = true;
						showStatusFooterView2(""
								+ (getString(R.string.str_not_more_content)));
					} else {
						loading2 = false;
						showStatusFooterView2(""
								+ (getString(R.string.str_more)),
								btnMoreOnClickListener2);
					}

				} else {// 没有数据
					loading2 = true;
					showStatusFooterView2(""
							+ (getString(R.string.str_not_more_content)));
					if (time2 == 0) {
						isEmpty2 = true;
						listView2.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {// 没有数据
				loading2 = true;
				showStatusFooterView2(""
						+ (getString(R.string.str_not_more_content)));
				if (time2 == 0) {
					isEmpty2 = true;
					listView2.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			if (null != listView2) {
				listView2.onRefreshComplete();
			}
		}

		// Tab 3 follows the same steps with its own fields and footer helpers.
		if (tag == 286) {
			if (object != null && object instanceof List) {

				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					time3 = kyCoupons.get(listsize - 1).getETime();

					if (refresh3) {
						pushDataToAdapter3();
					}
					if (isEmpty3) {
						isEmpty3 = false;
						if (whichTab == 3) {
							layout_emptyTip.setVisibility(View.GONE);
							listView3.setVisibility(View.VISIBLE);
						}
					}
					if (adapter3 != null) {
						adapter3.addListData(kyCoupons);
						adapter3.notifyDataSetChanged();
					}

					if (listsize < pageNum) {// 没有更多数据
						loading3 = true;
						showStatusFooterView3(""
								+ (getString(R.string.str_not_more_content)));
					} else {
						loading3 = false;
						showStatusFooterView3(""
								+ (getString(R.string.str_more)),
								btnMoreOnClickListener3);
					}

				} else {// 没有数据
					loading3 = true;
					showStatusFooterView3(""
							+ (getString(R.string.str_not_more_content)));
					if (time3 == 0) {
						isEmpty3 = true;
						listView3.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {// 没有数据
				loading3 = true;
				showStatusFooterView3(""
						+ (getString(R.string.str_not_more_content)));
				if (time3 == 0) {
					isEmpty3 = true;
					listView3.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			if (null != listView3) {
				listView3.onRefreshComplete();
			}

		}

		// Tab 4 follows the same steps with its own fields and footer helpers.
		if (tag == 287) {

			if (object != null && object instanceof List) {

				List<KYCoupons> kyCoupons = (List<KYCoupons>) object;
				int listsize = kyCoupons.size();
				if (listsize > 0) {
					time4 = kyCoupons.get(listsize - 1).getETime();

					if (refresh4) {
						pushDataToAdapter4();
					}
					if (isEmpty4) {
						isEmpty4 = false;
						if (whichTab == 4) {
							layout_emptyTip.setVisibility(View.GONE);
							listView4.setVisibility(View.VISIBLE);
						}
					}
					if (adapter4 != null) {
						adapter4.addListData(kyCoupons);
						adapter4.notifyDataSetChanged();
					}

					if (listsize < pageNum) {// 没有更多数据
						loading4 = true;
						showStatusFooterView4(""
								+ (getString(R.string.str_not_more_content)));
					} else {
						loading4 = false;
						showStatusFooterView4(""
								+ (getString(R.string.str_more)),
								btnMoreOnClickListener4);
					}

				} else {// 没有数据
					loading4 = true;
					showStatusFooterView4(""
							+ (getString(R.string.str_not_more_content)));
					if (time4 == 0) {
						isEmpty4 = true;
						listView4.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {// 没有数据
				loading4 = true;
				showStatusFooterView4(""
						+ (getString(R.string.str_not_more_content)));
				if (time4 == 0) {
					isEmpty4 = true;
					listView4.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			if (null != listView4) {
				listView4.onRefreshComplete();
			}

		} else if (tag == 291) {

			if (object instanceof Boolean) {

				// Only a true Boolean shows the toast and updates the list.
				if ((Boolean) object) {
					KYUtils.showToast(this, R.string.coupons_tip3);
					if (whichTab == 1) {
						// On tab 1 the stopped row is patched in place to status 4, which getView
						// draws grey with the delete row; on tab 2 the whole tab reloads instead.
						adapter1.kyCoupons.get(pos).setSt(4);
						adapter1.notifyDataSetChanged();
					} else if (whichTab == 2) {
						refleshListData();
					}

				}
			}

		} else if (tag == 293) {

			if (object instanceof Boolean) {

				if ((Boolean) object) {
					// A successful delete reloads the selected tab from its first page, which
					// drops the deleted row.
					KYUtils.showToast(this, R.string.coupons_tip4);
					refleshListData();
				}
			}

		}
	}

	/**
	 * Row adapter used by all four tabs, one instance each. Its list stays null until the first
	 * page arrives, and bindData and pushDataToAdapterN read and clear it directly.
	 */
	public class CouponsAdapter extends BaseAdapter {

		private Context context;
		public List<KYCoupons> kyCoupons;

		public CouponsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Appends, so successive pages extend the list; clearing for a refresh is done by
		 * pushDataToAdapterN.
		 */
		public void addListData(List<KYCoupons> coupons) {
			if (kyCoupons == null) {
				kyCoupons = new ArrayList<KYCoupons>();
			}
			kyCoupons.addAll(coupons);
		}

		@Override
		public int getCount() {
			return kyCoupons != null ? kyCoupons.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end give null instead of throwing.
			return position < getCount() && kyCoupons != null ? kyCoupons
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one coupon: status 2 shows a colored card with the stop and share row; statuses 3,
		 * 4 and 5 show a grey card with the delete row and a status label. The type string, free
		 * or minCost, decides the condition text, the name and its color.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows replace this holder with the one stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.coupons_item, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final KYCoupons coupons = kyCoupons.get(position);
			if (coupons != null) {

				KYUtils.loadImageForTextView(context, R.drawable.coupons_white, holder.coupons_name);

				// Joining with an empty string passes text to setText whatever type getDisMoney
				// returns.
				holder.coupons_disMoney.setText(coupons.getDisMoney() + "");
				// Validity line: the expiry label, then start and end times each formatted by
				// KYUtils.parseToMyDate2, joined by a dash.
				holder.coupons_time
						.setText(""
								+ getString(R.string.coupons_expiry)
								+ KYUtils.parseToMyDate2(coupons.getSTime())
								+ "-" + KYUtils.parseToMyDate2(coupons.getETime()));

				if (coupons.getSt() == 2) {
					holder.layout_bottom.setVisibility(View.VISIBLE);
					holder.layout_bottom2.setVisibility(View.GONE);
					holder.coupons_st
							.setText(context.getText(R.string.coupons_state)
									+ context.getString(R.string.coupons_tab2));
					// free gets red and a fixed condition text; minCost gets blue with the minimum
					// spend placed inside the condition text.
					if (coupons.getTp().equals("free")) {
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_free));
						holder.coupons_name.setTextColor(context.getResources().getColor(
								R.color.coupons_red));
						holder.coupons_name.setText(context
								.getString(R.string.coupons_zjq));
						holder.layout_center.setBackgroundColor(context.getResources().getColor(R.color.coupons_red));
					} else if (coupons.getTp().equals(
							"minCost")) {
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_man)
										+ coupons.getMinCost()
										+ context
												.getString(R.string.coupons_man_price));
						holder.coupons_name.setTextColor(context.getResources().getColor(
								R.color.coupons_blue));
						holder.coupons_name.setText(context
								.getString(R.string.coupons_mjq));
						holder.layout_center.setBackgroundColor(context.getResources().getColor(R.color.coupons_blue));
					}

				} else if (coupons.getSt() == 3
						|| coupons.getSt() == 4
						|| coupons.getSt() == 5) {
					// Statuses 3, 4 and 5 share the grey card; only the status label set below
					// differs.
					holder.layout_center.setBackgroundColor(context.getResources().getColor(R.color.coupons_gray));

					if (coupons.getTp().equals("free")) {
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_free));
						holder.coupons_name.setTextColor(context.getResources().getColor(
								R.color.coupons_gray));
						holder.coupons_name.setText(context
								.getString(R.string.coupons_zjq));
					} else if (coupons.getTp().equals(
							"minCost")) {
						holder.coupons_conditions
								.setText(context
										.getString(R.string.coupons_man)
										+ coupons.getMinCost()
										+ context
												.getString(R.string.coupons_man_price));
						holder.coupons_name.setTextColor(context.getResources().getColor(
								R.color.coupons_gray));
						holder.coupons_name.setText(context.getString(R.string.coupons_mjq));
					}
					// Swaps the stop and share row for the delete row.
					holder.layout_bottom.setVisibility(View.GONE);
					holder.layout_bottom2.setVisibility(View.VISIBLE);
					if (coupons.getSt() == 3) {
						holder.coupons_st.setText(context
								.getString(R.string.coupons_state)
								+ context.getString(R.string.coupons_tab3));
					} else if (coupons.getSt() == 4) {
						holder.coupons_st.setText(context
								.getString(R.string.coupons_state)
								+ context.getString(R.string.coupons_tab4));
					} else if (coupons.getSt() == 5) {
						holder.coupons_st.setText(context
								.getString(R.string.coupons_state)
								+ context.getString(R.string.coupons_tab5));
					}
				}

				// Listeners are set again on every bind because rows are recycled; the final
				// position and coupon captured here make each tap act on the coupon now bound to
				// the row.
				holder.coupons_stop.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {// 作废
								// pos is recorded before the dialog so the stop reply can find the
								// row.
								pos = position;
								requstData_StopOrDelete(1, coupons.getCid());
							}
						});

				// Shows the share panel and fills the share fields from this coupon and the shop
				// name and logo held in MineFrame.
				holder.coupons_share.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								layout_share.setVisibility(View.VISIBLE);

								if (coupons.getTp().equals(
										"free")) {
									// Title for a free coupon: the shop name in corner brackets,
									// then text, the discount and closing text.
									shareTitle = "【"
											+ MineFrame.shopName
											+ "】"
											+ getString(R.string.coupons_shareText1)
											+ coupons.getDisMoney()
											+ getString(R.string.coupons_shareText5);
								} else if (coupons
										.getTp()
										.equals("minCost")) {
									shareTitle = "【"
											+ MineFrame.shopName
											+ "】"
											+ getString(R.string.coupons_shareText1)
											+ coupons.getDisMoney()
											+ getString(R.string.coupons_shareText2)
											+ coupons.getMinCost()
											+ getString(R.string.coupons_shareText3);
								}

								// Example: cid 42 gives KYUtils.ShareUrlPrefix followed by
								// /coupon?cid=42.
								shareUrl =
										KYUtils.ShareUrlPrefix + "/coupon?cid="
												+ coupons.getCid();
								shareDesc = getString(R.string.coupons_shareText4);
								shareImage = MineFrame.shopLogo;
							}
						});

				// The whole delete row is the tap target; it records pos and opens the delete
				// confirm dialog.
				holder.layout_bottom2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {// 删除
								pos = position;
								requstData_StopOrDelete(2, coupons.getCid());
							}
						});
			}
			return convertView;
		}

		/**
		 * Holds one row's views so a recycled row skips findViewById; kept in the row view's tag.
		 */
		private class ViewHolder {
			private TextView coupons_name;
			private TextView coupons_disMoney;
			private TextView coupons_conditions;
			private TextView coupons_st;
			private TextView coupons_time;
			private TextView coupons_stop;
			private TextView coupons_share;
			private RelativeLayout layout_center;
			private LinearLayout layout_bottom, layout_bottom2;
		}

		/**
		 * Fills the holder once, when a row is first inflated.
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
			holder.layout_center = (RelativeLayout) view.findViewById(R.id.layout_center);
			holder.layout_bottom = (LinearLayout) view
					.findViewById(R.id.layout_bottom);
			holder.layout_bottom2 = (LinearLayout) view
					.findViewById(R.id.layout_bottom2);
		}
	}
}
