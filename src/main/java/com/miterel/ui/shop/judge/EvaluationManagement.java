/*
 * Shows a shop's reviews as a paged list with pull-to-refresh and load-more, and lets the shop
 * open each review's details or its new replies. Every fetch goes through requestUrl with tag 267
 * and a time cursor. The answer arrives in bindData, which moves the cursor to the last item's
 * time, appends to the adapter (clearing first on refresh), and sets isLoading from the page size
 * so that scrolling to the bottom loads the next page only when one may exist. When other is
 * false, a banner shows the unread reply count and the reviews can be replied to. Detail screens
 * send back an updated dialog, which onActivityResult writes into the list item saved in pos.
 */
package com.miterel.ui.shop.judge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.miterel.mode.KYReply;
import com.miterel.mode.MerchantsJudge;
import com.miterel.mode.SaleSkill;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价管理
 * 
 */
public class EvaluationManagement extends KYMenuActivity implements
		IBindData {

	private PullToRefreshListView listView;
	private EvaluationAdapter evaluationAdapter;
	/**
	 * Stays true while a page is loading and after a short or empty page, so the scroll listener
	 * asks for no further pages until a refresh brings back a full one.
	 */
	boolean isLoading = false;// 标示，是不是在加载数据，当滑到底部的时候防止重新加载
	/**
	 * Set by pull-to-refresh so that bindData clears the old rows before adding the fresh first
	 * page.
	 */
	boolean isreflesh = false;// 是不是刷新
	/**
	 * Index just past the last visible row, written by onScroll and compared with the list's row
	 * count to detect the bottom.
	 */
	private int lastItemCount;// 上一次滑动的数据总数
	/**
	 * Paging cursor: the time of the last review received, sent with the next load-more request; 0
	 * asks for the first page.
	 */
	private long time = 0;// 获取数据的条件
	private List<MerchantsJudge> merchantsJudges;// 从服务器返回的评价列表
	private int shopId;
	private int sskid;
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;
	/**
	 * When true, reviews are shown read-only: no unread banner, no reply area, and the skill name
	 * is shown together with the time.
	 */
	boolean other;
	private TextView unread;
	private ImageView headImg;
	private RelativeLayout top_relative;
	/**
	 * Request codes that onActivityResult uses to tell the new-reply screen from the detail
	 * screen.
	 */
	private int request_code = 100,request_reply=101;
	/**
	 * Adapter index of the review opened for editing, read back in onActivityResult.
	 */
	private int pos;
	/**
	 * Decides whether an empty answer swaps the list for the empty-state tip; on later pages, an
	 * empty answer only changes the footer text.
	 */
	private boolean isFirstPage = true; // 是否为第一页，默认为第一页
	KYMenuActivity.BtnMoreOnClickListener all_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.evaluation_manage, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	/**
	 * Reads shopId and sskid (default 0) and other (default false) from the intent, binds the
	 * views, shows the loading footer, starts the first request, then installs the click, refresh
	 * and scroll listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.merchantsskilldetail));
		shopId = getIntent().getIntExtra("shopId", 0);
		sskid = getIntent().getIntExtra("sskid", 0);
		other = getIntent().getBooleanExtra("other", false);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(EvaluationManagement.this, Integer.valueOf(R.drawable.img_empty_shop),iv_emptyTip);
		top_relative = (RelativeLayout) findViewById(R.id.top_relative);
		unread = (TextView) findViewById(R.id.unread);
		headImg = (ImageView) findViewById(R.id.headImg);
		listView.addFooterView(progressView);
		if (evaluationAdapter == null) {
			evaluationAdapter = new EvaluationAdapter(this);
			listView.setAdapter(evaluationAdapter);
		}
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		requestUrl(0);
		top_relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EvaluationManagement.this,
						EvaluationNewReply.class).putExtra("shopId",shopId), request_reply);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MerchantsJudge merchantsJudge = (MerchantsJudge) parent.getItemAtPosition(position);
				if (other) {
					startActivity(new Intent(EvaluationManagement.this,
							EvaluationDetails.class).putExtra("other", other).putExtra("merchantsJudge", merchantsJudge));
				}else {
					// Stored as one less than the clicked row position, because onActivityResult
					// indexes the adapter's list directly with it.
					pos = position - 1;
					startActivityForResult(new Intent(EvaluationManagement.this,
							EvaluationDetails.class).putExtra("merchantsJudge", merchantsJudge), request_code);
				}
				
			}
		});
		listView.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Clears the list on the next response and starts again from cursor 0; the
						// old rows stay on screen until that response arrives.
						isreflesh = true;
						isFirstPage = true;
						requestUrl(0);
					}
				});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Glide is paused during a fling and resumed when scrolling stops, so images only
				// load for rows the user settles on.
				switch (scrollState) {
				// 当屏幕停止滚动时
				case SCROLL_STATE_IDLE:
					Glide.with(getApplicationContext()).resumeRequests();
					break;
				// 由于用户的操作，屏幕产生惯性滑动时
				case SCROLL_STATE_FLING:
					Glide.with(getApplicationContext()).pauseRequests();
					break;
				default:
					break;
				}
				if (listView == null) {
					return;
				}
				// 判断滚动到底部
				if (lastItemCount == listView.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					if (!isLoading) {
						isLoading = true;
						showLoadingFooterView();
						isFirstPage = false;
						requestUrl(time);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled screen leaves the banner and the list
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == request_reply) {
				top_relative.setVisibility(View.GONE);
			}else	if (requestCode == request_code) {
				if (data != null) {
					// The detail screen returns the review's full reply list under "dialog"; it
					// replaces the item's list in place, so the row shows the new replies without
					// a refetch.
					List<KYReply> dialog = (List<KYReply>) data.getSerializableExtra("dialog");
					// pos indexes the whole list shown by the adapter, not only the last loaded page
					evaluationAdapter.merchantsJudges.get(pos).getDialog().clear();
					evaluationAdapter.merchantsJudges.get(pos).getDialog().addAll(dialog);
					evaluationAdapter.notifyDataSetChanged();
				}
				
			}
		}
	}
	/**
	 * Sends request 267 with the user id, shopId, the cursor, sskid and the activity's handler;
	 * the result comes back through bindData under the same tag.
	 */
	void requestUrl(long time) {
		new NetWorkTask().execute(this, 267,
				pref.getUserUid(), shopId, time, sskid, kyHandler);
	}
	int unreadNum = 0;
	String headImage = "";
	/**
	 * Handles only tag 267. The expected payload is an Object[] of exactly three entries: unread
	 * count, banner head image URL, and the page of reviews. Any other shape, a null object or an
	 * empty page ends paging and, on the first page, shows the empty tip. Every path ends with
	 * onRefreshComplete, so the pull-to-refresh header is dismissed even when the answer is empty.
	 */
	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 267:
			if (object != null) {
				if (object instanceof Object[]) {
					Object[] objects = (Object[]) object;
					int count = objects.length;
					if (count == 3) {
						unreadNum = (Integer) objects[0];
						headImage = (String) objects[1];
						if (!other) {
							// The banner is only made visible here, never hidden, so it stays up
							// until the new-reply screen returns RESULT_OK.
							if (unreadNum > 0) {
								KYUtils.loadImage(getApplicationContext(), headImage, headImg);
								unread.setText(unreadNum + getString(R.string.newReplyNum));
								top_relative.setVisibility(View.VISIBLE);
							}
						}
						merchantsJudges = (List<MerchantsJudge>) objects[2];
						if (merchantsJudges.size() > 0) {
							int listsize = merchantsJudges.size();
							// The last item's time becomes the cursor for the next load-more
							// request.
							time = merchantsJudges.get(listsize - 1).getTime();
							// On a refresh, the old rows are cleared just before the new page is
							// appended, so the list never holds both at once.
							if (isreflesh) {
								pushDataToAdapter();
							}
							if (evaluationAdapter != null) {
								evaluationAdapter.addListData(merchantsJudges);
								evaluationAdapter.notifyDataSetChanged();
							}

							// A page of exactly 10 is taken to mean more may follow; with 7 items,
							// isLoading stays true and the footer says there is no more content.
							if (listsize == 10) {
								isLoading = false;
								showStatusFooterView(getString(R.string.str_more_content), all_btnMoreOnClickListener);
							} else {
								isLoading = true;
								showStatusFooterView(getString(R.string.str_not_more_content));
							}
							layout_emptyTip.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} else {
							isLoading = true;
							showStatusFooterView(getString(R.string.str_not_more_content));
							if (isFirstPage) {
								listView.setVisibility(View.GONE);
								layout_emptyTip.setVisibility(View.VISIBLE);
							}
						}
					}else {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
						if (isFirstPage) {
							listView.setVisibility(View.GONE);
							layout_emptyTip.setVisibility(View.VISIBLE);
						}
					}
				}else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					if (isFirstPage) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
				
			} else {
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (isFirstPage) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the adapter's list and clears the refresh flag; bindData calls it only for a refresh
	 * response, before appending the new page.
	 */
	public void pushDataToAdapter() {
		isreflesh = false;
		if (evaluationAdapter.merchantsJudges != null && evaluationAdapter.merchantsJudges.size() > 0) {
			evaluationAdapter.merchantsJudges.clear();
		}
	}

	/**
	 * Backs the list with one growing list of reviews that pages are appended to. The activity
	 * reads and edits this list directly, by the index in pos.
	 */
	public class EvaluationAdapter extends BaseAdapter {
		private Context context;
		public List<MerchantsJudge> merchantsJudges = new ArrayList<MerchantsJudge>();

		public EvaluationAdapter(Context context) {

			this.context = context;
		}

		/**
		 * Appends a page to the end of the list; no duplicate check is made, so clearing on
		 * refresh is what keeps the list from repeating.
		 */
		public void addListData(List<MerchantsJudge> lists) {

			if (merchantsJudges == null) {
				merchantsJudges = new ArrayList<MerchantsJudge>();
			}
			merchantsJudges.addAll(lists);
		}

		@Override
		public int getCount() {
			return merchantsJudges != null ? merchantsJudges.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions at or beyond the item count instead of throwing.
			return position < getCount() && merchantsJudges != null ? merchantsJudges
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder cached in the recycled row's tag, then fills the reviewer, score
		 * stars, timeliness, comment, up to three photos and skill details for this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			EvaluationHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.evaluation_common, null);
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
					int score = merchantsJudge.getScore();
					KYUtils.setRep2(score, 
							viewHolder.iv_judge1, viewHolder.iv_judge2, viewHolder.iv_judge3, viewHolder.iv_judge4,viewHolder.iv_judge5,context);//设置评分
					int timely = merchantsJudge.getTimely();
					// Only timely values 1, 3 and 5 set text; any other value leaves whatever text
					// the recycled row held.
					if (timely == 1) {
						viewHolder.service_timely.setText(getString(R.string.service)+ getString(R.string.service1));
					} else if (timely == 3) {
						viewHolder.service_timely.setText( getString(R.string.service)+ getString(R.string.service2));
					} else if (timely == 5) {
						viewHolder.service_timely.setText( getString(R.string.service)+ getString(R.string.service3));
					}
					// An empty message hides the comment view, so rows without text take no space.
					if (!merchantsJudge.getMsg().equals("")) {
						viewHolder.service_comment.setVisibility(View.VISIBLE);
						viewHolder.service_comment.setText(merchantsJudge.getMsg());
					} else {
						viewHolder.service_comment.setVisibility(View.GONE);
					}
					if (merchantsJudge.getImgs() != null && merchantsJudge.getImgs().size() > 0) {
						int i = merchantsJudge.getImgs().size();
						// At most three photos are shown. With two photos, img1 and img2 are
						// loaded and img3 becomes INVISIBLE, which keeps its space in the row.
						if (i >= 3) {
							i = 3;
						}
						viewHolder.linear3.setVisibility(View.VISIBLE);
						viewHolder.img2.setVisibility(i >= 2 ? View.VISIBLE : View.INVISIBLE);
						viewHolder.img3.setVisibility(i >= 3 ? View.VISIBLE : View.INVISIBLE);
							if (i == 1) {
								KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
							}
							else if (i == 2) {
								KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
								KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), viewHolder.img2);
							}
							else if (i == 3) {
								KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.img1);
								KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), viewHolder.img2);
								KYUtils.loadImage(context, merchantsJudge.getImgs().get(2).getS(), viewHolder.img3);
							}
					}else {
						viewHolder.linear3.setVisibility(View.GONE);
					}
					
					SaleSkill saleSkill = merchantsJudge.getSaleSkill();
					if (saleSkill != null) {
						// In read-only mode the servicer block is hidden, and the skill name and
						// the time share the single time line.
						if (other) {
							viewHolder.linear4.setVisibility(View.GONE);
							viewHolder.time.setText(getString(R.string.merchantsskilldetail_item6)+saleSkill.getSkill()+"\t\t"+KYUtils.parseToMyTime(merchantsJudge.getTime(),true));
						    viewHolder.reply.setVisibility(View.GONE);
						}else {
							KYUtils.loadImage(context, saleSkill.getHeadImg(), viewHolder.servicer_head);
							viewHolder.servicer_skill.setText(getString(R.string.merchantsskilldetail_item6)+saleSkill.getSkill());
							// The price line is only filled when a price exists; otherwise a
							// recycled row keeps its earlier price text.
							if (saleSkill.getPrice()!= null) {
								viewHolder.servicer_price.setText(saleSkill.getPrice().getUnit()+KYUtils.getPriceType(context, saleSkill.getPrice().getType()));
							}
							
							viewHolder.time.setText(KYUtils.parseToMyTime(merchantsJudge.getTime(),true));
							viewHolder.servicer_nick.setText(getString(R.string.merchantsskilldetail_item7)+saleSkill.getNickname()+" \t"+saleSkill.getJob());
						
						}
					}
					viewHolder.linear6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Here position is already the adapter index, so it is stored without
							// the one-row shift used in the list's item click.
							pos = position;
							
							startActivityForResult(new Intent(EvaluationManagement.this,
									EvaluationDetails.class).putExtra("other", other).putExtra("merchantsJudge", merchantsJudge), 2);
						}
					});
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so that getView looks them up once per inflated row.
	 */
	private class EvaluationHolder {
		private KYRoundImageView iv_head;
		private TextView judge;
		private ImageView iv_judge1, iv_judge2, iv_judge3, iv_judge4, iv_judge5;
		private TextView service_timely;// 服务准时
		private TextView service_comment;
		private LinearLayout linear3;
		private ImageView img1, img2, img3;
		private ImageView servicer_head;
		private TextView servicer_skill;
		private TextView servicer_price;
		private TextView servicer_nick;
		private TextView time;
		private RelativeLayout linear4;
		private RelativeLayout linear6;
		private ImageView reply;
		private void findView(EvaluationHolder viewHolder, View convertView) {
			viewHolder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.judge = (TextView) convertView.findViewById(R.id.judge);
			viewHolder.iv_judge1 = (ImageView) convertView.findViewById(R.id.iv_judge1);
			viewHolder.iv_judge2 = (ImageView) convertView.findViewById(R.id.iv_judge2);
			viewHolder.iv_judge3 = (ImageView) convertView.findViewById(R.id.iv_judge3);
			viewHolder.iv_judge4 = (ImageView) convertView.findViewById(R.id.iv_judge4);
			viewHolder.iv_judge5 = (ImageView) convertView.findViewById(R.id.iv_judge5);
			viewHolder.service_timely = (TextView) convertView.findViewById(R.id.service_timely);
			viewHolder.service_comment = (TextView) convertView.findViewById(R.id.service_comment);
			viewHolder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			viewHolder.servicer_head = (ImageView) convertView.findViewById(R.id.servicer_head);
			viewHolder.servicer_skill = (TextView) convertView.findViewById(R.id.servicer_skill);
			viewHolder.servicer_price = (TextView) convertView.findViewById(R.id.servicer_price);
			viewHolder.servicer_nick = (TextView) convertView.findViewById(R.id.servicer_nick);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.linear4 = (RelativeLayout) convertView.findViewById(R.id.linear4);
			viewHolder.linear6 = (RelativeLayout) convertView.findViewById(R.id.linear6);
			reply = (ImageView) convertView.findViewById(R.id.reply);
			// The reply area is visible only when other is false; this is decided once per
			// inflated row, since other does not change after onCreate.
			if (!other) {
				linear6.setVisibility(View.VISIBLE);
				KYUtils.loadImage(getApplicationContext(), Integer.valueOf(R.drawable.evaluation_reply), reply);
			}else {
				linear6.setVisibility(View.GONE);
			}
		}
	}
}
