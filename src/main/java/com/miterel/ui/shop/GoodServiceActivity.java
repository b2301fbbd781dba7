/*
 * Lists service reviews in a pull-to-refresh list that pages through results with a time cursor.
 * requestDataList sends the user ID, the page size and the current cursor. bindData receives each
 * page, moves the cursor to the last item's time, appends new rows through MyAdapter and sets the
 * footer to "more" or "no more". Pulling down resets the cursor to 0 and sets isRefresh, so the
 * next non-empty page replaces the old rows instead of adding to them. Scrolling to the end while
 * the list is idle fetches the next page, and tapping a row opens that review's skill details.
 */
package com.miterel.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.miterel.mode.KYShopService;
import com.miterel.mode.MerchantsJudge;
import com.miterel.ui.shop.invite.CreateShopInviteActivity;
import com.miterel.ui.shop.service.MerchantsSkillDetails;
import com.miterel.util.NetWorkTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好服务评价
 * */
public class GoodServiceActivity extends KYMenuActivity {
	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * Position just past the last visible row, updated on every scroll and compared with the
	 * list's count to tell when the end is reached.
	 */
	private int lastItemCount;
	/**
	 * Prevents duplicate page requests: it is cleared before a request is sent and set again only
	 * when a full page comes back.
	 */
	private boolean isCanLoadMore = true;
	private boolean isRefresh = false;

	/**
	 * Paging cursor sent with each request; 0 asks for the first page, and after that it holds the
	 * time of the last item received.
	 */
	private long time = 0;
	private int pageSize = 10;// 默认每页返回的数据量
	// 更多按钮点击事件
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.GoodServiceActivity_title);
		hideNextBtn();

		findView();
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		// Added with no data, so a tap on the footer yields a null item, which MyItemClickListener
		// ignores.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnRefreshListener(this,new MyRefreshListener());
		requestDataList();
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
	}

	private class ViewHolder {
		private KYRoundImageView iv_judgeHead;// 头像

		private ImageView iv_judge_star1;// 评分(左起第一个五角星)
		private ImageView iv_judge_star2;// 评分
		private ImageView iv_judge_star3;// 评分
		private ImageView iv_judge_star4;// 评分
		private ImageView iv_judge_star5;// 评分

		private TextView tv_judge_name;// 姓名
		private TextView tv_judge_desc;// 评价内容

		private ImageView iv_image;// 专家技能图片
		private ImageView iv_invite;// 邀请
		private TextView tv_skill;// 技能
		private TextView tv_price;// 价格
		private TextView tv_goodJudge;// 服务好评

		private TextView tv_shopName;// 商家

		private LinearLayout layout_judge_imgs;// 评论参评的图片的父布局
		private ImageView iv_judge_img1;// 评论参评的图片
		private ImageView iv_judge_img2;// 评论参评的图片
		private ImageView iv_judge_img3;// 评论参评的图片

		/**
		 * Runs once for each inflated row. Besides caching the child views, it sets the invite
		 * image and sizes iv_image, and recycled rows keep both.
		 */
		private void findView(View v, ViewHolder holder) {
			holder.iv_image = (ImageView) v.findViewById(R.id.iv_image);

			holder.iv_judge_star1 = (ImageView) v.findViewById(R.id.iv_judge_star1);
			holder.iv_judge_star2 = (ImageView) v.findViewById(R.id.iv_judge_star2);
			holder.iv_judge_star3 = (ImageView) v.findViewById(R.id.iv_judge_star3);
			holder.iv_judge_star4 = (ImageView) v.findViewById(R.id.iv_judge_star4);
			holder.iv_judge_star5 = (ImageView) v.findViewById(R.id.iv_judge_star5);

			holder.iv_judge_img1 = (ImageView) v.findViewById(R.id.iv_judge_img1);
			holder.iv_judge_img2 = (ImageView) v.findViewById(R.id.iv_judge_img2);
			holder.iv_judge_img3 = (ImageView) v.findViewById(R.id.iv_judge_img3);

			holder.iv_invite = (ImageView) v.findViewById(R.id.iv_invite);

			holder.tv_skill = (TextView) v.findViewById(R.id.tv_skill);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.tv_goodJudge = (TextView) v.findViewById(R.id.tv_goodJudge);

			holder.tv_shopName = (TextView) v.findViewById(R.id.tv_shopName);

			holder.tv_judge_name = (TextView) v.findViewById(R.id.tv_judge_name);
			holder.tv_judge_desc = (TextView) v.findViewById(R.id.tv_judge_desc);
			holder.iv_judgeHead = (KYRoundImageView) v.findViewById(R.id.iv_judgeHead);

			holder.layout_judge_imgs = (LinearLayout) v.findViewById(R.id.layout_judge_imgs);

			KYUtils.loadImage(adapter.context, R.drawable.btn_shop_invite, holder.iv_invite);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			// Keeps the image at a 960:446 width-to-height ratio across the full screen width; on
			// a 1080-pixel screen the height is 1080 * 446 / 960 = 501 after integer division.
			lp.height = pref.getScreenWidth() * 446 / 960;
			holder.iv_image.setLayoutParams(lp);
		}
	}

	/**
	 * 下拉刷新监听
	 */
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshList();
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refreshList() {
		isRefresh = true;
		// The cursor goes back to 0 so the newest page is fetched; the existing rows are cleared
		// only when that page arrives, in bindData.
		time = 0;
		showStatusFooterView("");
		requestDataList();
	}

	/**
	 * Empties both the rows and the eid map, so refreshed items are not skipped as duplicates;
	 * isRefresh is turned off only here.
	 */
	public void pushDataToAdapter() {
		isRefresh = false;
		if (adapter != null && adapter.list != null) {
			if (adapter.list.size() > 0) {
				adapter.list.clear();
			}
			adapter.maps.clear();
		}
	}

	/**
	 * 请求数据，满足条件的商家
	 */
	private void requestDataList() {
		// The reply returns through bindData with tag 309; the arguments are the user ID, page
		// size, time cursor and a fixed value of 2.
		new NetWorkTask().execute(this, 309, pref.getUserUid(), pageSize, time,
		2, kyHandler);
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
		return inflater.inflate(R.layout.activity_good_service, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 309) {// 获取的是满足条件的商家
			// An instanceof check cannot see the element type, so the cast below relies on the
			// reply for tag 309 being a list of MerchantsJudge.
			if (object != null && object instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<MerchantsJudge> merchantsJudges = (List<MerchantsJudge>) object;

				if (merchantsJudges != null && merchantsJudges.size() > 0) {
					int listsize = merchantsJudges.size();
					// The cursor moves to the last item's time before anything else, so the next
					// load-more request continues after this page.
					time = merchantsJudges.get(listsize - 1).getTime();
					// Old rows are replaced only when the refresh returns at least one item; an
					// empty reply leaves them, and isRefresh, as they were.
					if (isRefresh) {// 下拉刷新，清楚以前的数据
						pushDataToAdapter();
					}
					if (adapter != null) {
						adapter.addListData(merchantsJudges);
						adapter.notifyDataSetChanged();
					}
					// A full page means more may follow: with pageSize 10, a page of 10 items
					// allows loading more, while a page of 7 ends it.
					if (listsize >= pageSize) {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more_content), btnMoreOnClickListener);
					} else {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				// Runs for every tag 309 reply, including empty or unexpected ones, so the
				// pull-down indicator always stops.
				listView.onRefreshComplete();// 通知UI，下拉刷新数据加载完成
			}
		}
		// Sent after every bindData call, whatever the tag.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * 监听ListView的滚动
	 * */
	class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当滚动停止的时候，触发恢复请求的操作
			case SCROLL_STATE_IDLE:
				// Glide image loads are paused while the list flings and resumed once it stops, so
				// rows that scroll past quickly do not start loading images.
				Glide.with(GoodServiceActivity.this).resumeRequests();
				break;
			// 当惯性滚动的时候，触发pause的操作
			case SCROLL_STATE_FLING:
				Glide.with(GoodServiceActivity.this).pauseRequests();
				break;
			default:
				break;
			}
			
			// Loading more needs all of these: no refresh in progress, the last visible position
			// equal to the list's count, an idle list and isCanLoadMore still set.
			if (!isRefresh && listView != null && lastItemCount == listView.getCount()) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (isCanLoadMore) {
						// Cleared before the request so further idle scroll events at the bottom
						// do not send the same page again.
						isCanLoadMore = false;
						showLoadingFooterView();
						requestDataList();
					}
				}
			}
		}
	}

	/**
	 * 监听ListView的条目单机事件
	 * */
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MerchantsJudge merchantsJudge = (MerchantsJudge) parent.getItemAtPosition(position);
			// Rows without an item, such as the footer, give null here and are ignored.
			if (merchantsJudge == null) {
				return;
			}
			// The details screen gets the skill ID and shop ID from the review's sale skill.
			startActivity(new Intent(GoodServiceActivity.this, MerchantsSkillDetails.class).putExtra("sskid",
					merchantsJudge.getSaleSkill().getSskid()).putExtra("shopId", merchantsJudge.getSaleSkill().getShopId()));
		}
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		/**
		 * Keyed by getEid; addListData uses it to drop any review whose eid is already shown.
		 */
		private Map<Integer, MerchantsJudge> maps;// 保持不重复添加
		public List<MerchantsJudge> list;

		@SuppressLint("UseSparseArrays")
		public MyAdapter(Context context) {
			this.context = context;
			maps = new HashMap<Integer, MerchantsJudge>();
			list = new ArrayList<MerchantsJudge>();
		}

		public void addListData(List<MerchantsJudge> merchantsJudges) {// 批量添加数据
			for (int i = 0; i < merchantsJudges.size(); i++) {
				MerchantsJudge merchantsJudge = merchantsJudges.get(i);
				// If page one has eids 5, 6, 7 and page two has 7, 8, only 8 is appended, because
				// 7 is already a key.
				if (!maps.containsKey(merchantsJudge.getEid())) {// HashMap存在相同的元素
					maps.put(merchantsJudge.getEid(), merchantsJudge);
					list.add(merchantsJudge);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view; otherwise the holder
				// stored in the tag is reused.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_good_service, null);
				viewHolder = new ViewHolder();
				viewHolder.findView(convertView, viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final MerchantsJudge merchantsJudge = list.get(position);
			final SoftReference<MerchantsJudge> merchantsJudgeRef = new SoftReference<MerchantsJudge>(merchantsJudge);
			if (merchantsJudge != null) {

				if (merchantsJudge.getShopService() != null) {
					final KYShopService shopService = merchantsJudge.getShopService();
					// The first work's large image is the row image; with no works the old image
					// is cleared, because the view may be recycled.
					if (shopService.getWorks().size() > 0) {
						KYUtils.loadImage(context, shopService.getWorks().get(0).getL(), viewHolder.iv_image);
					} else {
						viewHolder.iv_image.setImageDrawable(null);
					}
					viewHolder.tv_skill.setText(shopService.getSkill());

					if (shopService.getPrice() != null) {
						// Price is shown as "¥", then the unit value, then the localized yuan
						// string.
						viewHolder.tv_price
								.setText("¥" + shopService.getPrice().getUnit() + getString(R.string.yuan));
					} else {
						viewHolder.tv_price.setText("");
					}

					viewHolder.tv_goodJudge.setText(getString(R.string.ShopMainActivity_item7));

					// A new listener is set on every bind so that a recycled row opens this row's
					// service, passing the combined location and street address.
					viewHolder.iv_invite.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(GoodServiceActivity.this,
									CreateShopInviteActivity.class).putExtra("shopService",
									shopService).putExtra("addr", shopService.getLocAddr() + shopService.getAddr()));
						}
					});

				} else {
					viewHolder.iv_image.setImageDrawable(null);
					viewHolder.tv_skill.setText("");
					viewHolder.tv_price.setText("");
					// Clearing the listener keeps a recycled row from opening the service of the
					// review it showed before.
					viewHolder.iv_invite.setOnClickListener(null);
				}
				viewHolder.tv_shopName.setText(getString(R.string.ShopMainActivity_item12) + merchantsJudge.getShopName());
				viewHolder.tv_judge_name.setText(merchantsJudge.getNick());

				KYUtils.loadImage(context, merchantsJudge.getHeadImg(), viewHolder.iv_judgeHead);

				KYUtils.setRep2(merchantsJudge.getScore(), viewHolder.iv_judge_star1, viewHolder.iv_judge_star2,
						viewHolder.iv_judge_star3, viewHolder.iv_judge_star4, viewHolder.iv_judge_star5, context);

				// 评价留言
				if (!TextUtils.isEmpty(merchantsJudge.getMsg())) {
					viewHolder.tv_judge_desc.setVisibility(View.VISIBLE);
					viewHolder.tv_judge_desc.setText(merchantsJudge.getMsg());
				} else {
					viewHolder.tv_judge_desc.setVisibility(View.GONE);
				}
				// 评价图片
				if (merchantsJudge.getImgs() != null && merchantsJudge.getImgs().size() > 0) {
					int size = merchantsJudge.getImgs().size();

					// At most three images fit; with five images, size becomes 3 and only the
					// first three are shown.
					if (size >= 3) {
						size = 3;
					}

					viewHolder.layout_judge_imgs.setVisibility(View.VISIBLE);
					// All three slots are reset first because a recycled row may still show
					// earlier images. INVISIBLE rather than GONE keeps each unused slot's space in
					// the layout.
					viewHolder.iv_judge_img1.setVisibility(View.INVISIBLE);
					viewHolder.iv_judge_img2.setVisibility(View.INVISIBLE);
					viewHolder.iv_judge_img3.setVisibility(View.INVISIBLE);

					if (size == 1) {
						viewHolder.iv_judge_img1.setVisibility(View.VISIBLE);

						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.iv_judge_img1);

					} else if (size == 2) {
						viewHolder.iv_judge_img1.setVisibility(View.VISIBLE);
						viewHolder.iv_judge_img2.setVisibility(View.VISIBLE);

						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.iv_judge_img1);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), viewHolder.iv_judge_img2);

					} else if (size == 3) {
						viewHolder.iv_judge_img1.setVisibility(View.VISIBLE);
						viewHolder.iv_judge_img2.setVisibility(View.VISIBLE);
						viewHolder.iv_judge_img3.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), viewHolder.iv_judge_img1);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), viewHolder.iv_judge_img2);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(2).getS(), viewHolder.iv_judge_img3);

					}
				} else {
					// With no images the whole container is removed from the layout.
					viewHolder.layout_judge_imgs.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

}
