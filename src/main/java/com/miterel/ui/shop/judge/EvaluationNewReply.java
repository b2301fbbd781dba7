/*
 * Shows a shop's merchant reviews as a paged list with pull-to-refresh and load-on-scroll-to-end.
 * onCreate reads the shop id, attaches the adapter and footer, and requests the first page with
 * time 0. bindData handles tag 278, the same tag requestUrl sends: it stores the last item's time
 * as the cursor for the next page, clears old rows after a refresh, appends the batch and updates
 * the footer. isLoading stops duplicate scroll-triggered requests, and isreflesh marks that the
 * next non-empty batch replaces rather than extends the list.
 */
package com.miterel.ui.shop.judge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.miterel.mode.MerchantsJudge;
import com.miterel.mode.SaleSkill;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class EvaluationNewReply extends KYMenuActivity implements IBindData {

	/**
	 * Taken from the "shopId" intent extra, 0 when absent, and sent with every request.
	 */
	private int shopId;
	private PullToRefreshListView listView;
	private EvaluationAdapter evaluationAdapter;
	/**
	 * Index one past the last visible row, refreshed by onScroll; when it equals
	 * listView.getCount() the end of the list is on screen.
	 */
	private int lastItemCount;
	/**
	 * True while a page request is pending or after an empty reply, so scrolling to the end does
	 * not fire another request.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh so that the next non-empty result clears the old rows before
	 * appending.
	 */
	boolean isreflesh = false;

	/**
	 * Paging cursor: the time of the last item of the latest non-empty batch, sent with the next
	 * scroll request; 0 means the first page.
	 */
	private long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.merchantsskilldetail));
		shopId = getIntent().getIntExtra("shopId", 0);
		listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		listView.addFooterView(progressView);
		if (evaluationAdapter == null) {
			evaluationAdapter = new EvaluationAdapter(this);
			listView.setAdapter(evaluationAdapter);
		}
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		// The first load does not set isLoading, so a scroll to the end before the reply arrives
		// can still request with time 0.
		requestUrl(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			}

		});
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts from time 0; the old rows stay visible until bindData clears
				// them when the reply arrives.
				isreflesh = true;
				requestUrl(0);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Glide pauses image loads during a fling so rows that fly past don't start
					// downloads, and resumes once scrolling stops.
					Glide.with(getApplicationContext()).resumeRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Glide.with(getApplicationContext()).pauseRequests();
					break;
				}

				// Reached the end of the list: load the next page
				if (listView != null && lastItemCount == listView.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
					showLoadingFooterView();
					isLoading = true;
					requestUrl(time);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible row 5 with 6 rows visible gives 11; if the list holds 11
				// views, the next idle scroll state triggers a page load.
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});

	}

	void requestUrl(long time) {
		// Tag 278 selects the request and is matched in bindData; time is the cursor, and results
		// come back through kyHandler.
		new NetWorkTask().execute(this, 278, pref.getUserUid(), shopId, time, kyHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to back() so RESULT_OK is set before the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void back() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.evaluation_newreply, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		// 获取评论
		case 278:
			if (object != null && object instanceof List) {
				@SuppressWarnings("unchecked")
				List<MerchantsJudge> merchantsJudges = (List<MerchantsJudge>) object;
				if (merchantsJudges != null && merchantsJudges.size() > 0) {

					int listsize = merchantsJudges.size();
					// Example: if a batch ends with an item of time 1500, the next scroll load
					// sends 1500 as the cursor.
					time = merchantsJudges.get(listsize - 1).getTime();
					// Clearing happens only when a non-empty batch arrives; an empty refresh reply
					// leaves the old rows and isreflesh still set, so a later non-empty batch
					// clears them.
					if (isreflesh) {
						pushDataToAdapter();
					}
					if (evaluationAdapter != null) {
						evaluationAdapter.addListData(merchantsJudges);
						evaluationAdapter.notifyDataSetChanged();
					}
					if (listsize > 0) {
						this.isLoading = false;
						showStatusFooterView(getString(R.string.str_more_content), all_btnMoreOnClickListener);
					} else {
						this.isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				} else {
					// An empty or non-list reply blocks further scroll loads; only
					// pull-to-refresh, which ignores isLoading, can fetch again.
					this.isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}

			} else {
				this.isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Called for every outcome so the pull-to-refresh header is always reset.
			if (listView != null) {
				listView.onRefreshComplete();
			}
			break;
		}

	}

	public void pushDataToAdapter() {
		isreflesh = false;
		// Cleared in place, so the adapter keeps the same list object it counts and reads from.
		if (evaluationAdapter.merchantsJudges != null && evaluationAdapter.merchantsJudges.size() > 0) {
			evaluationAdapter.merchantsJudges.clear();
		}
	}

	KYMenuActivity.BtnMoreOnClickListener all_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		}

	};

	@Override
	protected void next() {

	}

	public class EvaluationAdapter extends BaseAdapter {
		/**
		 * Public so the activity can clear it directly on refresh.
		 */
		public List<MerchantsJudge> merchantsJudges = new ArrayList<MerchantsJudge>();
		private Context context;

		public EvaluationAdapter(Context context) {
			this.context = context;
		}

		public void addListData(List<MerchantsJudge> list) {
			if (merchantsJudges == null) {
				merchantsJudges = new ArrayList<MerchantsJudge>();
			}
			merchantsJudges.addAll(list);
		}

		@Override
		public int getCount() {

			return merchantsJudges != null ? merchantsJudges.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end yield null instead of throwing.
			return position < getCount() ? merchantsJudges != null ? merchantsJudges.get(position) : null : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EvaluationHolder viewHolder = null;
			// A new row is inflated and its views are looked up once; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_common, null);
				viewHolder = new EvaluationHolder();
				viewHolder.findView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (EvaluationHolder) convertView.getTag();
			}
			if (merchantsJudges != null) {
				final MerchantsJudge merchantsJudge = merchantsJudges.get(position);
				if (merchantsJudge != null) {
					KYUtils.loadImage(context, merchantsJudge.getHeadImg(), viewHolder.iv_head);
					viewHolder.judge.setText(merchantsJudge.getNick());
					// The timeliness text and linear3 are always hidden on this screen, whatever
					// the row held before.
					viewHolder.service_timely.setVisibility(View.GONE);
					viewHolder.linear3.setVisibility(View.GONE);
					// Show the latest reply of the dialog
					if (merchantsJudge.getDialog() != null && merchantsJudge.getDialog().size() > 0) {
						viewHolder.service_comment.setVisibility(View.VISIBLE);
						viewHolder.service_comment.setText(merchantsJudge.getDialog().get(merchantsJudge.getDialog().size() - 1).getMsg());
					}

					final SaleSkill saleSkill = merchantsJudge.getSaleSkill();
					if (saleSkill != null) {
						KYUtils.loadImage(context, saleSkill.getHeadImg(), viewHolder.servicer_head);
						viewHolder.servicer_skill.setText(getString(R.string.merchantsskilldetail_item6) + saleSkill.getSkill());
						if (saleSkill.getPrice() != null) {
							// Price text is the unit followed by the localized label that KYUtils
							// gives for the price type.
							viewHolder.servicer_price.setText(saleSkill.getPrice().getUnit() + KYUtils.getPriceType(context, saleSkill.getPrice().getType()));
						}

						// Skill, nickname and job are filled only when the review has a SaleSkill.
						viewHolder.servicer_nick.setText(getString(R.string.merchantsskilldetail_item7) + saleSkill.getNickname() + " \t" + saleSkill.getJob());
					}
					viewHolder.time.setText(KYUtils.parseToMyTime(merchantsJudge.getTime(), true));

					// A fresh listener is set on each bind so the tap opens EvaluationDetails with
					// this row's review, not the one the recycled view last showed.
					viewHolder.linear6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(EvaluationNewReply.this, EvaluationDetails.class).putExtra("merchantsJudge", merchantsJudge));

						}
					});
				}
			}
			return convertView;
		}
	}

	private class EvaluationHolder {
		// 头像图标
		private KYRoundImageView iv_head;
		// 用户昵称
		private TextView judge;
		private TextView service_timely;
		private TextView service_comment;

		private LinearLayout linear3;
		private ImageView servicer_head;
		// 技能
		private TextView servicer_skill;
		// 价格
		private TextView servicer_price;
		// 昵称
		private TextView servicer_nick;

		private TextView time;

		private RelativeLayout linear6;
		private ImageView reply;

		/**
		 * Fills the holder passed in; the reply icon is loaded once per inflated row, not on each
		 * bind.
		 */
		private void findView(EvaluationHolder viewHolder, View convertView) {
			viewHolder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.judge = (TextView) convertView.findViewById(R.id.judge);
			viewHolder.service_timely = (TextView) convertView.findViewById(R.id.service_timely);
			viewHolder.service_comment = (TextView) convertView.findViewById(R.id.service_comment);
			viewHolder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
			viewHolder.servicer_head = (ImageView) convertView.findViewById(R.id.servicer_head);
			viewHolder.servicer_skill = (TextView) convertView.findViewById(R.id.servicer_skill);
			viewHolder.servicer_price = (TextView) convertView.findViewById(R.id.servicer_price);
			viewHolder.servicer_nick = (TextView) convertView.findViewById(R.id.servicer_nick);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);

			viewHolder.linear6 = (RelativeLayout) convertView.findViewById(R.id.linear6);
			// getView passes the holder itself, so setting reply here is the same as setting
			// viewHolder.reply.
			reply = (ImageView) convertView.findViewById(R.id.reply);
			KYUtils.loadImage(getApplicationContext(), R.drawable.evaluation_reply, viewHolder.reply);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; this screen handles no results from other activities.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
