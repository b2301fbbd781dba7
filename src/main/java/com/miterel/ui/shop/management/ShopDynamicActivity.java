/*
 * Shows a paged, pull-to-refresh list of entries loaded with NetWorkTask request tag 143, passing
 * the user's uid, shop id and tp. onCreate wires up the list, footer and listeners and asks for
 * the first page. When the list stops scrolling at its end, the next page is requested at skip
 * pageNumber*pageSize. bindData takes each tag-143 result, appends it and decides whether more can
 * be loaded. Pull-to-refresh and returns from the post, detail and skill screens reset to page 0
 * and set isRefresh, so the next non-empty result first clears the adapter. Taps route by entry
 * type, and the detail screen's result codes patch counts on the tapped row in place.
 */
package com.miterel.ui.shop.management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.GetOfUsersAdapter;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ShopDynamicActivity extends KYMenuActivity {


	private PullToRefreshListView listView;
	private GetOfUsersAdapter getOfUsersAdapter;

	/**
	 * Set by refreshList and cleared in pushDataToAdapter; while true, addMore_MyGet requests
	 * nothing and bindData replaces rows instead of appending.
	 */
	private boolean isRefresh = false; // 刷新控制

	private int pageSize = 10; // 每页条数
	/**
	 * Zero-based page index; bindData treats pageNumber 0 as "nothing loaded yet" when it chooses
	 * to show the empty tip.
	 */
	private int pageNumber; // 分页index
	/**
	 * One past the last visible list position, updated in onScroll; it equals listView.getCount()
	 * only when the final row, footer included, is on screen.
	 */
	private int lastItemCount;

	private final int requestCode_getDetail = 100; // 去Get详情
	private final int requestCode_post = 101; // 去发布动态
	private final int requestCode_skillDetail = 102; // 去技能详情

	/**
	 * Cleared before each load-more request so one scroll can't send the same page twice; bindData
	 * sets it again only after a full page.
	 */
	private boolean isCanLoadMore = true; // 判断是否可以加载更多

	private boolean isMine = false;

	/**
	 * Sent both to the post screen and with every list request.
	 */
	private final int tp = 7;

	private LinearLayout layout_emptyTip;

	// Handler
	public static Handler handler = new Handler();
	private ImageView iv_emptyTip;

	private Button btn_post;

	/**
	 * Adapter index of the last tapped row, used by onActivityResult to update that row.
	 */
	private int clickPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.usersDynamic_title3);

		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		// ListView
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_post.setText(getString(R.string.homepage_btn_postDyamic));

		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

		getOfUsersAdapter = new GetOfUsersAdapter(this, pref);
		listView.setAdapter(getOfUsersAdapter);
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);

		// First page: state 0, skip 0.
		requestMyGetData(0, 0);

		listView.setOnItemClickListener(new MyItemClickListener());

		listView.setOnRefreshListener(this, new MyRefreshListener());

		listView.setOnScrollListener(new MyScrollListener());

		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(ShopDynamicActivity.this, PostMyDynamic.class).putExtra("tp", tp), requestCode_post);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			}
		};
	}

	/**
	 * Refresh List Data
	 */
	private void refreshList() {
		// Resetting pageNumber before the request makes bindData treat an empty reply as an empty
		// list rather than an empty extra page.
		pageNumber = 0;
		isRefresh = true;
		showStatusFooterView("");
		requestMyGetData(0, 0);
	}

	/**
	 * 加载更多
	 * 
	 * @param scrollState 滚动状态
	 */
	private void addMore_MyGet(int scrollState) {
		// Loads only when no refresh is pending, the last row is visible, the list is idle and the
		// previous page has finished.
		if (!isRefresh && listView != null && lastItemCount == listView.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMore) {
			isCanLoadMore = false;
			pageNumber++;
			// Example: after the first page pageNumber becomes 1, so skip is 1 * 10 = 10.
			int skip = pageNumber * pageSize;
			showLoadingFooterView();
			requestMyGetData(0, skip);
		}
	}

	/*
	 * FootView  加载更多模式Btn 点击事件
	 */
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	private void requestMyGetData(int state, int skip) {
		// RequestGetOfUsersData
		new NetWorkTask().execute(this, 143, pref.getUserUid(), pref.getShopId(), isMine, state, false, skip, pageSize, tp, kyHandler);
	}

	/**
	 * 放入数据到Adapter
	 */
	public void pushDataToAdapter() {
		isRefresh = false;
		if (getOfUsersAdapter != null) {
			if (getOfUsersAdapter.kygetMap != null) {
				try {
					Iterator<?> itr = getOfUsersAdapter.kygetMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYGet get = (KYGet) e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both the map and the list are emptied so the refreshed page replaces the old
				// rows rather than following them.
				getOfUsersAdapter.kygetMap.clear();
			}
			if (getOfUsersAdapter.kyGets != null && getOfUsersAdapter.kyGets.size() > 0) {
				getOfUsersAdapter.kyGets.clear();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 143) {
			if (object != null && object instanceof ArrayList<?>) {
				ArrayList<KYGet> list = (ArrayList<KYGet>) object;
				int listsize = list.size();
				if (listsize > 0) {
					// Old rows are cleared only when the refresh returned at least one item.
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (getOfUsersAdapter != null) {
						getOfUsersAdapter.addListData(list);
						getOfUsersAdapter.notifyDataSetChanged();
					}

					// A short page ends paging: 7 items < 10 stops it. Exactly 10 allows another
					// request, and if that reply is empty it ends in the branch below.
					if (listsize < pageSize) {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
					// The empty tip replaces the list only on the first page; an empty later page
					// leaves the loaded rows visible.
					if (pageNumber == 0) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (pageNumber == 0) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			// Ends the pull-to-refresh indicator whatever the reply was.
			if (listView != null)
				listView.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the post screen triggers a reload, whatever its result code.
		if (requestCode == requestCode_post) {
			setResult(RESULT_OK);
			refreshList();
		} else if (requestCode == requestCode_getDetail) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				refreshList();
			} else {
				// Without RESULT_OK the row is patched locally instead of refetched; for example,
				// a like sets likeMark to 1 and adds 1 to likeSum.
				if (resultCode == GetDetail.resultCode_getDetail_like) {
					getOfUsersAdapter.kyGets.get(clickPosition).setLikeMark(1);
					getOfUsersAdapter.kyGets.get(clickPosition).setLikeSum(getOfUsersAdapter.kyGets.get(clickPosition).getLikeSum() + 1);
				} else if (resultCode == GetDetail.resultCode_getDetail_dislike) {
					getOfUsersAdapter.kyGets.get(clickPosition).setLikeMark(-1);
					getOfUsersAdapter.kyGets.get(clickPosition).setDislikeSum(getOfUsersAdapter.kyGets.get(clickPosition).getDislikeSum() + 1);
				} else if (resultCode == GetDetail.resultCode_getDetail_comment) {
					getOfUsersAdapter.kyGets.get(clickPosition).setCommentSum(getOfUsersAdapter.kyGets.get(clickPosition).getCommentSum() + 1);
				} else if (resultCode == GetDetail.resultCode_getDetail_share) {
					getOfUsersAdapter.kyGets.get(clickPosition).setShareSum(getOfUsersAdapter.kyGets.get(clickPosition).getShareSum() + 1);
				}
				getOfUsersAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == requestCode_skillDetail) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				refreshList();
			}
		}
	}

	/**
	 * ListView点击事件监听器
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position counts one leading row before the adapter items, so position 1 maps to
			// kyGets index 0.
			clickPosition = position - 1;
			KYGet kyGet = (KYGet) parent.getItemAtPosition(position);

			if (kyGet != null) {
				// Only type 2 marks the detail screen as opened from a dynamic entry.
				boolean isFromDynamic = false;
				if (kyGet.getTp() == 2) {
					isFromDynamic = true;
				}

				// Type 3 opens the skill detail. Type 4 opens the video player when usrChTp is 1,
				// otherwise the poster's homepage, or the personal homepage when the poster is the
				// current user. Every other type opens GetDetail.
				if (kyGet.getTp() == 3) {
					startActivityForResult(new Intent(ShopDynamicActivity.this, SkillDetailActivity.class).putExtra("skid", kyGet.getSkid()).putExtra("kyUserInfo", kyGet.getPu()), requestCode_skillDetail);
				} else if (kyGet.getTp() == 4) {
					if (kyGet.getUsrChTp() == 1) {
						startActivity(new Intent(ShopDynamicActivity.this, VideoPlayer.class).putExtra("video", kyGet.getVideo()).putExtra("nick", kyGet.getPu().getNickname()));
					} else {
						if (pref.getUserUid() != kyGet.getPid()) {
							Intent intent = new Intent(ShopDynamicActivity.this, UserHomepage.class);
							intent.putExtra("uid", kyGet.getPid());
							startActivity(intent);
						} else {
							Intent intent = new Intent(ShopDynamicActivity.this, PersonalHomepage.class);
							startActivity(intent);
						}
					}
				} else {
					startActivityForResult(new Intent(ShopDynamicActivity.this, GetDetail.class).putExtra("sid", kyGet.getSid()).putExtra("src", "app").putExtra("content", kyGet.getDesc()).putExtra("isFromDynamic", isFromDynamic), requestCode_getDetail);
				}

			}

		}
	}

	/**
	 * 刷新监听器
	 */
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshList();
		}
	}

	/**
	 * 滚动监听器
	 */
	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Image loading is paused during a fling and resumed once the list comes to
					// rest.
					Glide.with(ShopDynamicActivity.this).resumeRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Glide.with(ShopDynamicActivity.this).pauseRequests();
					break;
			}
			// Called for every state change; addMore_MyGet itself checks for the idle state.
			addMore_MyGet(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}

	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View getlistView = inflater.inflate(R.layout.activity_my_getlist, null);
		return getlistView;
	}

}
