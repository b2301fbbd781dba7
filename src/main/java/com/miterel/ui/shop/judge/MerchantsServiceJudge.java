/*
 * Two-tab activity showing the service's reviews: the first tab lists MerchantsJudge evaluations
 * (request 269) and the second lists KYInvitComment comments with an optional tag-summary row on
 * top (request 172). Each NetWorkTask call posts its result through kyHandler into bindData, which
 * dispatches on the request tag. Paging works by cursor: the time of the last received item is
 * kept in time1 or time2 and sent with the next request, while pull-to-refresh sends 0 and sets a
 * refresh flag so the next result clears the adapter list first. The loading flags gate
 * scroll-triggered loads and stay true once a page comes back empty. The second tab fetches
 * nothing until it is first opened.
 */
package com.miterel.ui.shop.judge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYCommentTag;
import com.miterel.mode.KYInvitComment;
import com.miterel.mode.MerchantsJudge;
import com.miterel.mode.SaleSkill;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家提供的服务评价
 */
public class MerchantsServiceJudge extends KYMenuActivity implements View.OnClickListener {
	
	/**
	 * Both adapters are created once in onCreate, and bindData appends every received page to
	 * them.
	 */
	private JudgeAdapter adapter2;
	private EvaluationAdapter adapter1;

	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;

	private TextView tv_tab1;
	private TextView tv_tab2;

	private RelativeLayout layout1;
	private RelativeLayout layout2;

	private LinearLayout layout_emptyTip;

	public static Handler handler;

	/**
	 * Sent as part of every comments (172) request, between the two user-id arguments.
	 */
	private int skid;

	/**
	 * A true value blocks scroll-triggered loading for that tab: it is set while a request is in
	 * flight and stays set after a page reports no more content, until pull-to-refresh starts a
	 * new request.
	 */
	private boolean loading1 = false;
	private boolean loading2 = false;

	/**
	 * Set by pull-to-refresh so the next response for that tab clears the adapter's list before
	 * appending. This turns a refresh into a replacement rather than an append.
	 */
	private boolean refresh1 = false;
	private boolean refresh2 = false;

	/**
	 * Index just past the last visible row, recorded by onScroll and compared with the ListView
	 * count when scrolling stops, to detect that the list has reached its end.
	 */
	private int lastItemCount1;
	private int lastItemCount2;

	/**
	 * Footer view for the second list, mirroring the inherited progressView that the first list
	 * uses. Its three child views are looked up lazily by the getMore*Instance2 helpers.
	 */
	private View progressView2;
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	private TextView moreText2;

	/**
	 * Paging cursors holding the time of the last item received on each tab. A value of 0 asks for
	 * the first page, as both refresh and the initial loads do.
	 */
	private long time1 = 0;
	private long time2 = 0;

	/**
	 * Makes the first switch to the comments tab fire the initial request exactly once; later
	 * switches only toggle visibility.
	 */
	private boolean isFirstClick2 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.merchantsskillservice2);
		findView();
		// time1 is still 0 here, so this asks for the first evaluations page. bindData null-checks
		// adapter1 before appending to it.
		requestData1(time1);

		// ------------评价--------------
		listView1.addFooterView(progressView);
		// The first list uses the inherited progressView footer and the inherited
		// showStatusFooterView/showLoadingFooterView helpers, while the second list uses the local
		// "2" copies below.
		if (adapter1 == null) {
			adapter1 = new EvaluationAdapter(MerchantsServiceJudge.this);
			listView1.setAdapter(adapter1);
		}
		listView1.setFooterDividersEnabled(false);
		listView1.setOnItemClickListener(new MyItemClickListener1());
		listView1.setOnRefreshListener(MerchantsServiceJudge.this,
				new MyRefreshListener1());
		listView1.setOnScrollListener(new MyScrollListener1());

		// -----------点评--------------------
		listView2.addFooterView(progressView2);
		if (adapter2 == null) {
			adapter2 = new JudgeAdapter(MerchantsServiceJudge.this);
			listView2.setAdapter(adapter2);
		}
		listView2.setFooterDividersEnabled(false);
		listView2.setOnItemClickListener(new MyItemClickListener2());
		listView2.setOnRefreshListener(MerchantsServiceJudge.this,
				new MyRefreshListener2());
		listView2.setOnScrollListener(new MyScrollListener2());
	}

	/**
	 * Sets loading1 first so a scroll-to-end during the refresh cannot start a second request.
	 * Cursor 0 refetches from the start.
	 */
	private void refreshList1() {
		loading1 = true;
		refresh1 = true;
		requestData1(0);
	}

	/**
	 * Only the user id and the cursor are sent; the response arrives in bindData under tag 269.
	 */
	private void requestData1(long timeTemp) {
		new NetWorkTask().execute(this, 269,
				pref.getUserUid(), timeTemp, kyHandler);
	}

	/**
	 * Resets the footer to an empty status before the refresh request so it shows no stale text.
	 */
	private class MyRefreshListener1 implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			showStatusFooterView("");
			refreshList1();
		}
	}

	private class MyScrollListener1 implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(MerchantsServiceJudge.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 开始滚动..
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速滚动
				Glide.with(MerchantsServiceJudge.this).pauseRequests();
				break;
			default:
				break;
			}
			// ListView.getCount includes the footer views, so the condition holds when the footer
			// is fully reached. Example: first visible 8 and 5 visible gives 13; with 12 rows plus
			// the footer the count is 13 and, once idle, the next page is requested with the
			// current time1.
			if (listView1 != null
					&& lastItemCount1 == listView1.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading1) {
					loading1 = true;
					showLoadingFooterView();
					requestData1(time1);
				}
			}
		}

		/**
		 * This runs on every scroll frame and keeps lastItemCount1 current for the idle check
		 * above.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount1 = firstVisibleItem + visibleItemCount;
		}

	}

	/**
	 * Does nothing; taps on evaluation rows are handled by the per-row listener set in
	 * EvaluationAdapter.getView.
	 */
	private class MyItemClickListener1 implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	private void refreshList2() {
		loading2 = true;
		refresh2 = true;
		requestData2(0);
	}

	/**
	 * The response arrives in bindData under tag 172 as a two-element array of tags and comments.
	 */
	private void requestData2(long timeTemp) {
		new NetWorkTask().execute(this, 172, pref.getUserUid(), skid,
				pref.getUserUid(), timeTemp, kyHandler);
	}

	private void findView() {
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		// Inflated with no parent, as a standalone view to be added as listView2's footer in
		// onCreate.
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		listView1 = (PullToRefreshListView) findViewById(R.id.listView);
		listView2 = (PullToRefreshListView) findViewById(R.id.listView2);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Tab switching only swaps text colours and list visibility and hides the empty tip; the
		// lists keep their data and scroll state.
		if (v == layout1) {
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			listView1.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			layout_emptyTip.setVisibility(View.GONE);
		} else if (v == layout2) {
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.VISIBLE);
			layout_emptyTip.setVisibility(View.GONE);
			// Lazy first load of the comments tab with cursor 0.
			if (isFirstClick2) {
				isFirstClick2 = false;
				requestData2(0);
			}
		}
	}

	/**
	 * Callback for taps on the second list's "more" footer, wired through
	 * getMoreButtonLayoutInstance2.
	 */
	public interface BtnMoreOnClickListener2 {
		public void onClick(View v);
	}

	private class MyRefreshListener2 implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			showStatusFooterView2("");
			refreshList2();
		}
	}

	private class MyScrollListener2 implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(MerchantsServiceJudge.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 开始滚动..
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速滚动
				Glide.with(MerchantsServiceJudge.this).pauseRequests();
				break;
			default:
				break;
			}
			// Same end-of-list detection as the first tab. Here, though, connectivity is checked
			// first, and without a connection only a toast is shown and loading2 stays false, so
			// the next idle scroll tries again.
			if (listView2 != null
					&& lastItemCount2 == listView2.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!loading2) {
					if (KYUtils.isAvailable(MerchantsServiceJudge.this)) {
						loading2 = true;
						showLoadingFooterView2();
						requestData2(time2);
					} else {
						KYUtils.showToast(MerchantsServiceJudge.this,
								R.string.str_http_failed);
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount2 = firstVisibleItem + visibleItemCount;
		}

	}

	/**
	 * FooterView 显示loading状态
	 */
	protected void showLoadingFooterView2() {
		// Hides the "more" row and shows the spinner row in the shared footer. The getters create
		// the child references on first use.
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}

	/**
	 * FooterView 显示状态信息
	 */
	protected void showStatusFooterView2(String status,
			BtnMoreOnClickListener2 listener) {
		// Status mode shows the text row and hides the spinner. The listener passed here replaces
		// any one set before, and null means taps do nothing.
		getMoreTextInstance2().setText(status);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}

	protected void showStatusFooterView2(String status) {
		showStatusFooterView2(status, null);
	}

	/**
	 * The child lookup is cached, but a new click listener is installed on every call. Every
	 * show-status call therefore rebinds the button, and showLoadingFooterView2 passes null, which
	 * makes it inert while loading.
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(
			final BtnMoreOnClickListener2 listener) {
		if (moreButtonLayout2 == null) {
			moreButtonLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_button_layout);
		}
		// The wrapper ignores taps when listener is null, so callers may pass null safely.
		moreButtonLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v);
			}
		});
		return moreButtonLayout2;
	}

	protected LinearLayout getMoreLoadingLayoutInstance2() {
		if (moreLoadingLayout2 == null) {
			moreLoadingLayout2 = (LinearLayout) progressView2
					.findViewById(R.id.more_loading_layout);
			// An empty listener makes the loading row clickable, so taps on it are consumed there
			// instead of reaching the list.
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

	@Override
	public void bindData(int tag, Object data) {
		super.bindData(tag, data);
		// Evaluations page. The cursor is taken from the last item before any clearing, and a
		// refresh clears the old list only inside the non-empty branch, so an empty refresh
		// response leaves the earlier rows shown.
		if (tag == 269) {
			if (data != null && data instanceof List<?>) {
				List<MerchantsJudge> listShopJudge = (List<MerchantsJudge>) data;
				if (listShopJudge != null && listShopJudge.size() > 0) {
					int listsize = listShopJudge.size();
					// Items are expected in time order, so the last one's time is the cursor for
					// the following page. For example, if the last item has time 1700, the next
					// scroll load sends 1700.
					time1 = listShopJudge.get(listsize - 1).getTime();
					if (refresh1) {
						pushDataToAdapter1();
					}
					if (adapter1 != null) {
						adapter1.addListData(listShopJudge);
						adapter1.notifyDataSetChanged();
					}
					// A non-empty page re-enables scroll loading and shows "more content"; empty
					// or non-list data sets loading1 so that no further scroll loads happen until
					// a refresh.
					if (listsize > 0) {
						loading1 = false;
						showStatusFooterView(
								getString(R.string.str_more_content),
								btnMoreOnClickListener1);
					} else {
						loading1 = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				} else {
					loading1 = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				loading1 = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Always ends the pull-to-refresh header, whatever the outcome, so the list never
			// stays in the refreshing state.
			if (listView1 != null) {
				listView1.onRefreshComplete();
			}

		} else if (tag == 172) {
			// Comments page, expected as an Object array of {tag list, comment list}. An array of
			// any other length changes nothing except ending the refresh below.
			if (data != null && data instanceof Object[]) {
				Object[] os = (Object[]) data;
				if (os.length == 2) {
					List<KYCommentTag> taglist = (List<KYCommentTag>) os[0];
					List<KYInvitComment> commentlist = (List<KYInvitComment>) os[1];
					// For a refresh, the old comments are cleared before the new page is appended,
					// even when the new page is empty.
					if (refresh2) {
						pushDataToAdapter2();
						adapter2.notifyDataSetChanged();
					}
					// Tags are replaced only when the response carries some, so an empty tag list
					// keeps the tags from the earlier page and the tag row stays.
					if (taglist != null && taglist.size() > 0) {
						adapter2.setTagListData(taglist);
					}
					// The cursor moves to the last comment's time. For example, a page whose last
					// comment has time 900 makes the next scroll request send 900.
					if (commentlist.size() != 0) {
						int listsize = commentlist.size();
						time2 = commentlist.get(listsize - 1).getTime();
						adapter2.addListData(commentlist);
						adapter2.notifyDataSetChanged();
					}
					// Same rule as the first tab: any comments keep paging enabled, and none sets
					// loading2 so that scroll loads stop.
					int listsize = commentlist.size();
					if (listsize > 0) {
						loading2 = false;
						showStatusFooterView2(getString(R.string.str_more_content),btnMoreOnClickListener2);
					} else {
						loading2 = true;
						showStatusFooterView2(getString(R.string.str_not_more_content));
					}

				}
			} else {
				// Non-array data is treated as the end of the list.
				loading2 = true;
				showStatusFooterView2(getString(R.string.str_not_more_content));
			}

			if (listView2 != null) {
				listView2.onRefreshComplete();
			}
		}
	}

	/**
	 * Called only from bindData while a refresh is pending. It clears the refresh flag and empties
	 * the adapter's backing list in place, and the caller then appends and notifies.
	 */
	public void pushDataToAdapter1() {
		refresh1 = false;
		if (adapter1 != null && adapter1.merchantsJudges != null
				&& adapter1.merchantsJudges.size() > 0) {
			adapter1.merchantsJudges.clear();
		}
	}

	/**
	 * Same as pushDataToAdapter1 for the comments adapter. Tags are not cleared here.
	 */
	public void pushDataToAdapter2() {
		refresh2 = false;
		if (adapter2 != null && adapter2.comments != null
				&& adapter2.comments.size() > 0) {
			adapter2.comments.clear();
		}
	}

	/**
	 * Passed to the inherited footer for tab 1; its click does nothing, so more pages come only
	 * from scrolling to the end.
	 */
	BtnMoreOnClickListener btnMoreOnClickListener1 = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Footer "more" callback for tab 2; also a no-op, so paging is scroll-driven.
	 */
	BtnMoreOnClickListener2 btnMoreOnClickListener2 = new BtnMoreOnClickListener2() {

		@Override
		public void onClick(View v) {
			
		}
	};

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected View getCenterView() {
		// Supplies the body layout through the inherited inflater; findView looks up tv_tab1,
		// listView2 and the other ids in it.
		return inflater.inflate(R.layout.activity_merchants_judge, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void next() {
	}

	/**
	 * 商家评价adapter
	 */
	public class EvaluationAdapter extends BaseAdapter {
		/**
		 * Public because pushDataToAdapter1 clears it directly; it is only appended to by
		 * addListData.
		 */
		public List<MerchantsJudge> merchantsJudges = new ArrayList<MerchantsJudge>();
		private Context context;

		public EvaluationAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Appends rather than replaces; replacing is done by clearing first through
		 * pushDataToAdapter1.
		 */
		public void addListData(List<MerchantsJudge> listTemp) {
			if (merchantsJudges == null) {
				merchantsJudges = new ArrayList<MerchantsJudge>();
			}
			merchantsJudges.addAll(listTemp);
		}

		@Override
		public int getCount() {
			// No header row here, so the positions map one-to-one onto merchantsJudges.
			return merchantsJudges != null ? merchantsJudges.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() && merchantsJudges != null ? merchantsJudges
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the tag-stored EvaluationHolder for view recycling, so each field below has to be
		 * set on every bind or it keeps the value from the row that used the view before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EvaluationHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.evaluation_common, null);
				viewHolder = new EvaluationHolder();
				viewHolder.findView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (EvaluationHolder) convertView.getTag();
			}

			if (merchantsJudges != null) {
				final MerchantsJudge merchantsJudge = merchantsJudges
						.get(position);

				if (merchantsJudge != null) {
					KYUtils.loadImage(context, merchantsJudge.getHeadImg(), viewHolder.iv_head);// 用户头像
					viewHolder.judge.setText(merchantsJudge.getNick());// 用户昵称

					KYUtils.setRep2(merchantsJudge.getScore(),
							viewHolder.iv_judge1, viewHolder.iv_judge2,
							viewHolder.iv_judge3, viewHolder.iv_judge4,
							viewHolder.iv_judge5, context);// 星号

					// Only 1, 3 and 5 map to a label (service1/2/3 after the service prefix);
					// other values set no text.
					int timely = merchantsJudge.getTimely();// 服务或态度
					if (timely == 1) {
						viewHolder.service_timely.setText(getString(R.string.service) + getString(R.string.service1));
					} else if (timely == 3) {
						viewHolder.service_timely.setText(getString(R.string.service) + getString(R.string.service2));
					} else if (timely == 5) {
						viewHolder.service_timely.setText(getString(R.string.service) + getString(R.string.service3));
					}

					// 隐藏总体评价 
					if (!merchantsJudge.getMsg().equals("")) {
						viewHolder.service_comment.setVisibility(View.VISIBLE);
						viewHolder.service_comment.setText(merchantsJudge.getMsg());
					} else {
						viewHolder.service_comment.setVisibility(View.GONE);
					}
					// 评论图片
					if (merchantsJudge.getImgs() != null
							&& merchantsJudge.getImgs().size() > 0) {
						// At most three thumbnails are shown. Example: 5 images gives length 3 and
						// loads images 0 to 2; 2 images loads two and makes img3 INVISIBLE, which
						// keeps the row's spacing, while no images hides the whole strip with
						// GONE.
						int length = merchantsJudge.getImgs().size();
						if (length >= 3) {
							length = 3;
						}
						viewHolder.linear3.setVisibility(View.VISIBLE);
						viewHolder.img2.setVisibility(length >= 2 ? View.VISIBLE : View.INVISIBLE);
						viewHolder.img3.setVisibility(length >= 3 ? View.VISIBLE : View.INVISIBLE);
						if (length == 1) {
							KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
						} else if (length == 2) {
							KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
							KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), viewHolder.img2);
						} else if (length == 3) {
							KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
							KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), viewHolder.img2);
							KYUtils.loadImage(context, merchantsJudge.getImgs().get(2).getS(), viewHolder.img3);
						}
					} else {
						viewHolder.linear3.setVisibility(View.GONE);
					}

					// The skill block is filled only when present. Price shows the unit number
					// followed by the label from KYUtils.getPriceType, and the nick line joins
					// nickname and job with a tab.
					SaleSkill saleSkill = merchantsJudge.getSaleSkill();

					if (saleSkill != null) {
						KYUtils.loadImage(context, saleSkill.getHeadImg(),
								viewHolder.servicer_head);// 技能头像
						viewHolder.servicer_skill.setText(getString(R.string.merchantsskilldetail_item6)
								+ saleSkill.getSkill());
						if (saleSkill.getPrice() != null) {
							viewHolder.servicer_price.setText(String.valueOf(saleSkill
									.getPrice().getUnit())
									+ KYUtils.getPriceType(context, saleSkill
											.getPrice().getType()));
						}
						viewHolder.servicer_nick.setText(getString(R.string.merchantsskilldetail_item7)
								+ saleSkill.getNickname() + " \t"
								+ saleSkill.getJob());
					}

					// The second argument to parseToMyTime is always true in this file's calls.
					viewHolder.time.setText(KYUtils.parseToMyTime(merchantsJudge.getTime(), true));// 时间

					// 单项条目的点击事件
					viewHolder.linear6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Passing the MerchantsJudge through putExtra means it must be
							// Serializable or Parcelable for this overload to compile.
							startActivity(new Intent(MerchantsServiceJudge.this,  EvaluationDetails.class)
							.putExtra("merchantsJudge", merchantsJudge));
						}
					});

				}
			}
			return convertView;
		}
	}

	/**
	 * Cached child views of one evaluation_common row, filled once when the row is inflated.
	 */
	private class EvaluationHolder {

		private KYRoundImageView iv_head;
		private TextView judge;
		private ImageView iv_judge1;
		private ImageView iv_judge2;
		private ImageView iv_judge3;// star
		private ImageView iv_judge4;
		private ImageView iv_judge5;
		private TextView service_timely;// 服务或态度
		private TextView service_comment;// 总体评价，可以为空
		private LinearLayout linear3;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView servicer_head;
		private TextView servicer_skill;
		private TextView servicer_price;
		private TextView servicer_nick;
		private ImageView reply;// 回复
		private TextView time;
		private RelativeLayout linear6;


		private void findView(EvaluationHolder viewHolder, View view) {
			viewHolder.iv_head = (KYRoundImageView) view.findViewById(R.id.iv_head);
			viewHolder.judge = (TextView) view.findViewById(R.id.judge);
			viewHolder.iv_judge1 = (ImageView) view.findViewById(R.id.iv_judge1);
			viewHolder.iv_judge2 = (ImageView) view.findViewById(R.id.iv_judge2);
			viewHolder.iv_judge3 = (ImageView) view.findViewById(R.id.iv_judge3);
			viewHolder.iv_judge4 = (ImageView) view.findViewById(R.id.iv_judge4);
			viewHolder.iv_judge5 = (ImageView) view.findViewById(R.id.iv_judge5);
			viewHolder.service_timely = (TextView) view.findViewById(R.id.service_timely);
			viewHolder.service_comment = (TextView) view.findViewById(R.id.service_comment);
			viewHolder.linear3 = (LinearLayout) view.findViewById(R.id.linear3);
			viewHolder.img1 = (ImageView) view.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) view.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) view.findViewById(R.id.img3);
			viewHolder.servicer_head = (ImageView) view.findViewById(R.id.servicer_head);
			viewHolder.servicer_skill = (TextView) view.findViewById(R.id.servicer_skill);
			viewHolder.servicer_price = (TextView) view.findViewById(R.id.servicer_price);
			viewHolder.servicer_nick = (TextView) view.findViewById(R.id.servicer_nick);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.linear6 = (RelativeLayout) view.findViewById(R.id.linear6);
			viewHolder.reply = (ImageView) view.findViewById(R.id.reply);
			// The reply icon is static, so it is loaded once when the row is created rather than
			// on every bind.
			KYUtils.loadImage(getApplicationContext(), Integer.valueOf(R.drawable.evaluation_reply), viewHolder.reply);
		}
	}
	/**
	 * Row layout: when tags exist, position 0 is the tag summary and positions 1 and up are
	 * comments shifted by one; otherwise every position is a comment.
	 */
	class JudgeAdapter extends BaseAdapter {// 点评
		private List<KYInvitComment> comments = new ArrayList<KYInvitComment>();
		private List<KYCommentTag> tags = new ArrayList<KYCommentTag>();

		private Context context;

		public JudgeAdapter(Context context) {
			this.context = context;

		}

		public void addListData(List<KYInvitComment> listTemp) {
			comments.addAll(listTemp);
		}

		/**
		 * Keeps the caller's list reference rather than copying it.
		 */
		public void setTagListData(List<KYCommentTag> listTemp) {
			tags = listTemp;
		}

		@Override
		public int getCount() {
			// Example: 4 comments with a non-empty tag list gives 5 rows; with no tags it gives 4.
			return tags != null && tags.size() != 0 ? comments.size() + 1
					: comments.size();
		}

		@Override
		public Object getItem(int position) {
			return position > 0 ? comments.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is created on each call but replaced by the stored one when the view
			// is recycled.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_skill_comments, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 有标签时第一行为标签
			int pos = tags != null && tags.size() != 0 ? position - 1
					: position;
			// pos removes the tag-row offset: with tags, position 3 shows comments.get(2). Each
			// row view contains both the tag block and the comment block, and only one of them is
			// made visible.
			if (tags != null && tags.size() != 0 && position == 0) {
				holder.tv_tagTitle.setVisibility(View.VISIBLE);
				holder.layout_tag.setVisibility(View.VISIBLE);
				holder.layout_judge.setVisibility(View.GONE);
				initTag(context, holder.layout_tag, tags);
			} else {
				holder.tv_tagTitle.setVisibility(View.GONE);
				holder.layout_tag.setVisibility(View.GONE);
				holder.layout_judge.setVisibility(View.VISIBLE);
				// final so the click listeners below capture this comment for their row.
				final KYInvitComment comment = comments.get(pos);
				KYUtils.loadImage(context, comment.getHeadImg(), holder.iv_head,
						Integer.valueOf(R.drawable.anony_default));
				holder.tv_name.setText(comment.getNickname());
				// The literal string "null" is treated like an empty skill and hides the label.
				if (!TextUtils.isEmpty(comment.getSkill())
						&& !comment.getSkill().equals("null")) {
					holder.tv_skill.setVisibility(View.VISIBLE);
					holder.tv_skill.setText(getString(R.string.skillComments_item2)
							+ comment.getSkill());
				} else {
					holder.tv_skill.setVisibility(View.GONE);
				}
				holder.fb_time.setText(KYUtils.parseToMyTime(comment
						.getTime(), true));
				// Unlike tab 1, any value other than 1, 3 or 5, including 0 or less, hides the
				// service line.
				if (comment.getTimely() > 0) {
					holder.tv_service.setVisibility(View.VISIBLE);
					if (comment.getTimely() == 1) {
						holder.tv_service.setText(getString(R.string.service) + getString(R.string.service1));
					} else if (comment.getTimely() == 3) {
						holder.tv_service.setText(getString(R.string.service) + getString(R.string.service2));
					} else if (comment.getTimely() == 5) {
						holder.tv_service.setText(getString(R.string.service) + getString(R.string.service3));
					} else {
						holder.tv_service.setVisibility(View.GONE);
					}

				} else {
					holder.tv_service.setVisibility(View.GONE);
				}
				if (comment.getImgs() != null
						&& comment.getImgs().size() > 0) {
					int length = comment.getImgs().size();
					if (length >= 3) {
						length = 3;
					}
					holder.linear.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(length >= 2 ? View.VISIBLE : View.INVISIBLE);
					holder.img3.setVisibility(length >= 3 ? View.VISIBLE : View.INVISIBLE);
					if (length == 1) {
						KYUtils.loadImage(context, comment.getImgs()
								.get(0).getS(), holder.img1);
					} else if (length == 2) {
						KYUtils.loadImage(context, comment.getImgs()
								.get(0).getS(), holder.img1);
						KYUtils.loadImage(context, comment.getImgs()
								.get(1).getS(), holder.img2);
					} else if (length == 3) {
						KYUtils.loadImage(context, comment.getImgs()
								.get(0).getS(), holder.img1);
						KYUtils.loadImage(context, comment.getImgs()
								.get(1).getS(), holder.img2);
						KYUtils.loadImage(context, comment.getImgs()
								.get(2).getS(), holder.img3);
					}
				} else {
					holder.linear.setVisibility(View.GONE);
				}

				// Each thumbnail opens ViewBigPicture with the full image list and its own index,
				// 0 to 2, so the viewer can page through all of the images.
				holder.img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(context,
								ViewBigPicture.class).putExtra("listImage",
								(Serializable) comment.getImgs())
								.putExtra("position", 0));

					}
				});

				holder.img2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(context,
								ViewBigPicture.class).putExtra("listImage",
								(Serializable) comment.getImgs())
								.putExtra("position", 1));

					}
				});

				holder.img3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(context,
								ViewBigPicture.class).putExtra("listImage",
								(Serializable) comment.getImgs())
								.putExtra("position", 2));

					}
				});

				if (TextUtils.isEmpty(comment.getMsg())) {
					holder.tv_msg.setVisibility(View.GONE);
				} else {
					holder.tv_msg.setVisibility(View.VISIBLE);
					holder.tv_msg.setText(comment.getMsg());
				}
				// The stars are reset to empty first because the view may be recycled. The switch
				// then falls through from the score down to 1: for example, 3 fills stars 3, 2 and
				// 1, and a score outside 1 to 5 leaves all five empty.
				int score = comment.getScore();
				try {

					holder.iv_judge_star1
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star2
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star3
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star4
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star5
							.setImageResource(R.drawable.ic_per_star_red_empty);
					switch (score) {
					case 5:
						holder.iv_judge_star5
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 4:
						holder.iv_judge_star4
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 3:
						holder.iv_judge_star3
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 2:
						holder.iv_judge_star2
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 1:
						holder.iv_judge_star1
								.setImageResource(R.drawable.ic_per_star_red_full);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				// Three verdict texts: above 3 gives tip7, exactly 3 gives tip8, and everything
				// below, including 0, gives tip9.
				if (score > 3) {
					holder.tv_judge_result
							.setText(getString(R.string.skillDetail_tip7));
				} else if (score == 3) {
					holder.tv_judge_result
							.setText(getString(R.string.skillDetail_tip8));
				} else {
					holder.tv_judge_result
							.setText(getString(R.string.skillDetail_tip9));
				}

				// Tapping the avatar opens the user's own homepage when the uid matches the
				// signed-in user, shows a toast when the uid is 0, and otherwise opens
				// UserHomepage for that uid.
				final int uid = comment.getInviterUid();
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pref.getUserUid() == uid) {
							context.startActivity(new Intent(context,
									PersonalHomepage.class));
						} else {
							if (uid == 0) {
								KYUtils.showToast(context,
										context.getString(R.string.DemandDetail_tip13));
							} else {
								Intent intent = new Intent(context,
										UserHomepage.class);
								intent.putExtra("uid", uid);
								context.startActivity(intent);
							}
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Lays tags out as chips into horizontal rows inside layout, wrapping to a new row when
		 * the estimated width is used up. It rebuilds from scratch each time because the tag row
		 * is rebound on scroll.
		 */
		private void initTag(Context context, LinearLayout layout,
				List<KYCommentTag> listTag) {
			layout.removeAllViews();
			int tagCount = 0;
			if (listTag != null && listTag.size() > 0) {
				tagCount = listTag.size();
			}
			// One LayoutParams is shared by every chip in a row, and a new one is made for each
			// new row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 8, 0);
			LinearLayout lin = new LinearLayout(context);
			lin.setPadding(0, 8, 0, 8);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			// The available width defaults to 480 px when no screen width is stored; otherwise it
			// is the screen width minus the padding_skill_per dimension and 60.
			int width = 480;
			if (pref.getScreenWidth() != 0) {
				width = pref.getScreenWidth()
						- context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.padding_skill_per) - 60;
			}
			TextView[] tvArray = new TextView[tagCount];
			int count = 0;
			int color_normal = context.getResources().getColor(R.color.white);
			for (int i = 0; i < tagCount; i++) {
				tvArray[i] = new TextView(context);
				tvArray[i].setTextColor(color_normal);
				tvArray[i].setTextSize(13);
				try {
					// Backgrounds cycle through six drawables, so tag 6 looks like tag 0.
					switch (i % 6) {
					case 0:
						tvArray[i]
								.setBackgroundResource(R.drawable.bg_comment_tag1);
						break;
					case 1:
						tvArray[i]
								.setBackgroundResource(R.drawable.bg_comment_tag2);
						break;
					case 2:
						tvArray[i]
								.setBackgroundResource(R.drawable.bg_comment_tag3);
						break;
					case 3:
						tvArray[i]
								.setBackgroundResource(R.drawable.bg_comment_tag4);
						break;
					case 4:
						tvArray[i]
								.setBackgroundResource(R.drawable.bg_comment_tag5);
						break;
					case 5:
						tvArray[i]
								.setBackgroundResource(R.drawable.bg_comment_tag6);
						break;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				tvArray[i].setId(i);
				tvArray[i].setSingleLine();
				tvArray[i].setPadding(20, 8, 20, 8);
				TextPaint paint = tvArray[i].getPaint();
				String tagContent = listTag.get(i).getTag() + " "
						+ listTag.get(i).getCnt();
				tvArray[i].setText(tagContent);
				// Each chip is estimated as text width plus 40, matching its 20 px left and right
				// padding; the 8 px margins are not counted. Adding a float to the int count
				// truncates the result.
				float len = paint.measureText(tagContent);
				count += len + 40;
				lin.addView(tvArray[i], lp);

				// 超出宽度时换行，当前标签放到下一行
				if (count >= width && lin.getChildCount() > 1) {
					// Wrap example with width 600 and text widths 200: the counts run 240, 480,
					// then 720 ≥ 600 with three children. The third chip is removed, the row is
					// committed, and i-- retries that chip on a fresh row, where the count becomes
					// 240. A row with one child never wraps, so an oversized chip sits alone.
					lin.removeView(tvArray[i]);
					layout.addView(lin);
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(8, 0, 8, 0);
					lin = new LinearLayout(context);
					lin.setPadding(0, 8, 0, 8);
					lin.setOrientation(LinearLayout.HORIZONTAL);
					count = 0;
					i--;
				}
			}
			// count is reset to 0 on every wrap and stays below width after any tag that fits; a row
			// holding one oversized tag alone exceeds it. The last row is added here either way;
			// with no tags, one empty row is added.
			if (count <= width || lin.getChildCount() > 0) {
				layout.addView(lin);
			}
		}

		/**
		 * Looks up every child of item_skill_comments once per inflated view; both the tag block
		 * and the comment block are cached.
		 */
		private void findView(View view, ViewHolder holder) {
			holder.tv_tagTitle = (TextView) view.findViewById(R.id.tv_tagTitle);
			holder.layout_tag = (LinearLayout) view
					.findViewById(R.id.layout_tag);
			holder.layout_judge = (RelativeLayout) view
					.findViewById(R.id.layout_judge);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.iv_judge_star1 = (ImageView) view
					.findViewById(R.id.iv_judge_star1);
			holder.iv_judge_star2 = (ImageView) view
					.findViewById(R.id.iv_judge_star2);
			holder.iv_judge_star3 = (ImageView) view
					.findViewById(R.id.iv_judge_star3);
			holder.iv_judge_star4 = (ImageView) view
					.findViewById(R.id.iv_judge_star4);
			holder.iv_judge_star5 = (ImageView) view
					.findViewById(R.id.iv_judge_star5);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			holder.fb_time = (TextView) view.findViewById(R.id.fb_time);
			holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
			holder.tv_judge_result = (TextView) view
					.findViewById(R.id.tv_judge_result);
			holder.tv_service = (TextView) view.findViewById(R.id.tv_service);
			holder.img1 = (ImageView) view.findViewById(R.id.img1);
			holder.img2 = (ImageView) view.findViewById(R.id.img2);
			holder.img3 = (ImageView) view.findViewById(R.id.img3);
			holder.linear = (LinearLayout) view.findViewById(R.id.linear);
		}

		/**
		 * Holder for both halves of a comment row; getView toggles which half is visible.
		 */
		class ViewHolder {
			private TextView tv_tagTitle;
			private LinearLayout layout_tag;
			private RelativeLayout layout_judge;
			private ImageView iv_head;
			private ImageView iv_judge_star1;
			private ImageView iv_judge_star2;
			private ImageView iv_judge_star3;
			private ImageView iv_judge_star4;
			private ImageView iv_judge_star5;
			private TextView tv_name;
			private TextView tv_skill;
			private TextView fb_time;
			private TextView tv_msg;
			private LinearLayout linear;
			private ImageView img1;
			private ImageView img2;
			private ImageView img3;
			private TextView tv_judge_result;
			private TextView tv_service;
		}
	}

	/**
	 * Does nothing; taps in the comments list are handled by the avatar and image listeners bound
	 * in JudgeAdapter.getView.
	 */
	private class MyItemClickListener2 implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}
}
