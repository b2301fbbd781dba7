/*
 * Shows a paged, pull-to-refresh list of arbitration invitations for the current user, and opens a
 * detail or result screen when a row is tapped. Pages are requested through NetWorkTask with tag
 * 157 and arrive in bindData, which adds them to the adapter and uses the page size to decide
 * whether more can be loaded. The scroll listener asks for the next page when the list comes to
 * rest with its last row visible. The refresh listener and onActivityResult both restart from
 * offset 0. The rows live in a static list on ArbitrateMainAdapter, which is cleared on refresh,
 * on a returning result and on destroy.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.ArbitrateMainAdapter;
import com.miterel.ui.arbitrate.ArbitrateInstruction;
import com.miterel.ui.arbitrate.ArbitrateResult;
import com.miterel.ui.arbitrate.MyArbitrateDetailed;
import com.miterel.ui.arbitrate.OtherArbitrateDetailed;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ArbitrateMainActivity extends KYMenuActivity implements IBindData {

	private PullToRefreshListView listView;
	/**
	 * Index just past the last visible row, updated on every scroll callback and compared with the
	 * list count to detect that the end is shown.
	 */
	private int lastItemCount;
	private final int LIMIT = 20;
	/**
	 * Zero-based page index; the request offset is LIMIT times this value, so page 2 asks for rows
	 * starting at 40.
	 */
	private int pageNumber = 0;
	/**
	 * Blocks further page requests; set while a page is in flight, and left true once a short or
	 * empty page shows there is nothing more.
	 */
	private boolean isLoading = false;
	/**
	 * Set by pull-to-refresh so that the next non-empty page replaces the shown rows instead of
	 * being appended.
	 */
	private boolean isRefresh = false;
	private ArbitrateMainAdapter arbitrateAdapter;
	private int inviter_uid, invitee_uid, submitter, arbitrate_id, status;
	private double amount = 0;
	private String inviter_headimg, invitee_headimg, inviter_nick,
			invitee_nick;
	private List<KYInvitation> list;
	private KYUserInfo inviter, invitee;
	private KYArbitration kyArbitration;
	private KYEvt kyEvt;
	/**
	 * Used when the tapped arbitration has no vote counts; otherwise replaced by the value from
	 * KYUtils.caculatePositiveRate.
	 */
	private int positive_rank = 50;
	private String rt = "";
	private boolean isMine = false;
	/**
	 * Request code for opening another user's open arbitration; a RESULT_OK coming back reloads
	 * the list from the start.
	 */
	private int noIsMineArb = 1;
	private int positive_num, negative_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		setTopTitle(R.string.AdbitrateList_Title);
		changeNextImage(R.drawable.btn_arbitrate_instruction);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listView.addFooterView(progressView);
		if (arbitrateAdapter == null) {
			arbitrateAdapter = new ArbitrateMainAdapter(this);
			listView.setAdapter(arbitrateAdapter);
		}
		listView.setFooterDividersEnabled(false);
		requestArbitrateListData(0);
		addListener();
	}

	private void requestArbitrateListData(int skip) {
		// The skip argument is a row offset, not a page number; the reply reaches bindData under
		// the same tag 157.
		new NetWorkTask().execute(this,
				157,
				pref.getUserUid(), skip, LIMIT, kyHandler);
	}

	private void addListener() {
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
	}

	public void pushDataToAdapter(int which) {
		isRefresh = false;
		// The rows are held in a static field of the adapter class, so they are cleared through
		// the class rather than through this activity's adapter instance.
		if (ArbitrateMainAdapter.kyInvitations != null
				&& ArbitrateMainAdapter.kyInvitations.size() > 0) {
			ArbitrateMainAdapter.kyInvitations.clear();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 157) {
			if (object != null && object instanceof List) {
				list = (List<KYInvitation>) object;
				int listsize = list.size();
				if (listsize > 0) {

					// Clearing waits for a non-empty refresh result, so a refresh that returns
					// nothing keeps the old rows on screen.
					if (isRefresh) {
						pushDataToAdapter(1);
					}
					if (arbitrateAdapter != null) {
						arbitrateAdapter.addListData(list);
						arbitrateAdapter.notifyDataSetChanged();
					}
					// A page shorter than LIMIT is taken as the last one, for example 12 rows
					// against 20. A full page of 20 may have more behind it, so paging is
					// re-enabled and the more footer is shown.
					if (listsize < LIMIT) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more), moreButtonLayout);
					}
				} else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				// A null reply, or one that is not a List, ends paging the same way an empty page
				// does.
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null)
				listView.onRefreshComplete();
		}

	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static row list outlives this activity, so it is emptied here and a later instance
		// starts without stale rows.
		if (ArbitrateMainAdapter.kyInvitations != null
				&& ArbitrateMainAdapter.kyInvitations.size() > 0) {
			ArbitrateMainAdapter.kyInvitations.clear();
		}
		arbitrateAdapter = null;
	}

	@Override
	protected void next() {
		Intent aboutKySw = new Intent(ArbitrateMainActivity.this,
				ArbitrateInstruction.class);
		startActivity(aboutKySw);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_arbitrate_main, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (ArbitrateMainAdapter.kyInvitations != null
					&& ArbitrateMainAdapter.kyInvitations.size() > 0) {
				ArbitrateMainAdapter.kyInvitations.clear();
			}
			// A fresh adapter is swapped in only if one already exists; the offset is reset in
			// either case so the reload starts at row 0.
			if (arbitrateAdapter != null) {
				arbitrateAdapter = null;
				arbitrateAdapter = new ArbitrateMainAdapter(this);
				listView.setAdapter(arbitrateAdapter);
				showStatusFooterView("");
				showLoadingFooterView();
			}
			pageNumber = 0;
			requestArbitrateListData(0);
		}
	}

	private class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(ArbitrateMainActivity.this);
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(ArbitrateMainActivity.this);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
			// 第一，判断最后一个可见的item是否为最后一个item
			if (listView != null) {
				// The count includes header and footer views, so this holds once the footer is
				// visible and scrolling has stopped.
				if (lastItemCount == listView.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					if (!isLoading) {
						if (KYUtils.isAvailable(ArbitrateMainActivity.this)) {
							// The page index advances before the request so the offset points at
							// the next page; isLoading stays true until bindData handles the
							// reply.
							pageNumber++;
							isLoading = true;
							showLoadingFooterView();
							requestArbitrateListData(LIMIT * pageNumber);
						} else {
							KYUtils.showToast(ArbitrateMainActivity.this,
									R.string.str_http_failed);
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	private class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Paging state is reset and isLoading is set, so a scroll-triggered load cannot
			// overlap the refresh request.
			pageNumber = 0;
			isRefresh = true;
			isLoading = true;
			showStatusFooterView("");
			requestArbitrateListData(0);
		}
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			KYInvitation kyInvitation = (KYInvitation) parent
					.getItemAtPosition(position);

			if (kyInvitation != null) {
				inviter = kyInvitation.getInviter();
				invitee = kyInvitation.getInvitee();
				kyArbitration = kyInvitation.getArbitration();
				kyEvt = kyInvitation.getEvt();
				isMine = kyInvitation.getIsMine();

				// Each part is read only when present; when one is null, its fields keep the
				// values from an earlier tap or their initial defaults.
				if (kyEvt != null) {
					amount = kyEvt.getAmount();
				}

				if (inviter != null) {

					inviter_uid = inviter.getUid();
					inviter_headimg = inviter.getHeadImg();
					inviter_nick = inviter.getNickname();
				}

				if (invitee != null) {
					invitee_uid = invitee.getUid();
					invitee_headimg = invitee.getHeadImg();
					invitee_nick = invitee.getNickname();
				}

				if (kyArbitration != null) {

					submitter = kyArbitration.getSubmitter();
					rt = kyArbitration.getRt();
					arbitrate_id = kyArbitration.getId();
					status = kyArbitration.getStatus();

					// Both vote objects must be present; if either is missing, the counts and rank
					// are left unchanged.
					if (kyArbitration.getPosVotes() != null
							&& kyArbitration.getNegVotes() != null) {
						positive_num = kyArbitration.getPosVotes().getCnt();
						negative_num = kyArbitration.getNegVotes().getCnt();
						positive_rank = KYUtils.caculatePositiveRate(
								positive_num, negative_num);
					}
				}
				// Status 0 opens a detail screen and any other status opens ArbitrateResult. The
				// user's own cases pass only the id, while another user's open case passes every
				// collected field.
				if (isMine) {
					Intent intent;
					if (status == 0) {
						intent = new Intent(ArbitrateMainActivity.this,
								MyArbitrateDetailed.class);
						intent.putExtra("arbitrate_id", arbitrate_id);
					} else {
						intent = new Intent(ArbitrateMainActivity.this,
								ArbitrateResult.class);
						intent.putExtra("arbitrate_id", arbitrate_id);
					}
					startActivity(intent);
				} else {
					if (status == 0) {
						Intent intent = new Intent(ArbitrateMainActivity.this,
								OtherArbitrateDetailed.class);
						intent.putExtra("positive_num", positive_num);
						intent.putExtra("negative_num", negative_num);
						intent.putExtra("positive_rank", positive_rank);
						intent.putExtra("inviter_uid", inviter_uid);
						intent.putExtra("inviter_headimg", inviter_headimg);
						intent.putExtra("inviter_nick", inviter_nick);
						intent.putExtra("invitee_uid", invitee_uid);
						intent.putExtra("invitee_headimg", invitee_headimg);
						intent.putExtra("invitee_nick", invitee_nick);
						intent.putExtra("arbitrate_id", arbitrate_id);
						intent.putExtra("submitter", submitter);
						intent.putExtra("amount", amount);
						intent.putExtra("rt", rt);
						// Started for a result so that a RESULT_OK return reaches
						// onActivityResult, which rebuilds and reloads the list.
						startActivityForResult(intent, noIsMineArb);

					} else {
						Intent intent = new Intent(ArbitrateMainActivity.this,
								ArbitrateResult.class);
						// Unlike the own-case branch, this adds the isOther flag alongside the id.
						intent.putExtra("arbitrate_id", arbitrate_id)
								.putExtra("isOther", true);
						startActivity(intent);
					}
				}

			}
		}

	}

	KYMenuActivity.BtnMoreOnClickListener moreButtonLayout = new KYMenuActivity.BtnMoreOnClickListener(){

		@Override
		public void onClick(View v) {
		}
	};
}
