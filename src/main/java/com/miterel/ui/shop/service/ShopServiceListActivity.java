/*
 * Loads the shop's services with request 265 into a pull-to-refresh list. bindData hands the
 * result to the adapter and swaps in the empty-state view when no list or an empty list comes
 * back. Tapping a row opens the detail screen, and rows without members offer an add-member link.
 * An OK result from the add-service, add-member or detail screens re-requests the whole list.
 * Pulling to refresh and the "more" listener send the same request.
 */
package com.miterel.ui.shop.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家服务技能
 * 
 */
public class ShopServiceListActivity extends KYMenuActivity {

	/**
	 * The same list object is given to the adapter, and the item click indexes into it.
	 */
	private List<KYShopService> shopServices;

	private PullToRefreshListView listView;
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;
	private MyAdapter myAdapter;

	private final int requestCode_addservice = 100;
	private final int requestCode_serviceDetail = 101;
	private final int requestCode_add = 102;

	private int pageSize = 20;
	private long lastTime = 0;
	boolean isLoading = false;
	boolean isreflesh = false;
	private int lastItemCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString((R.string.merchantsskillservice)));
		hideNextBtn();
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		// The empty-state image is loaded from a drawable resource id through the same loader used
		// for URLs.
		KYUtils.loadImage(this, Integer.valueOf(R.drawable.img_empty_shop), iv_emptyTip);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		myAdapter = new MyAdapter(ShopServiceListActivity.this);
		listView.setAdapter(myAdapter);
		listView.setFooterDividersEnabled(true);
		requestData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one to index shopServices, so the row at
				// position 1 opens shopServices.get(0).
				startActivityForResult(new Intent(ShopServiceListActivity.this,
						MyShopServiceDetailActivity.class).putExtra("shopService",
						(Serializable) shopServices.get(position - 1)), requestCode_serviceDetail);

			}
		});
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh clears lastTime and re-requests; bindData ends the refresh indicator
				// when the answer arrives.
				isreflesh = true;
				lastTime = 0;
				requestData();
			}
		});
	}

	private void requestData() {
		// Request 265 carries the user uid, shop id and the "service_skiller" argument; the result
		// is delivered to bindData under tag 265.
		new NetWorkTask().execute(this, 265, pref.getUserUid(),
				pref.getShopId(), "service_skiller", kyHandler);
	}

	public void addService(View v) {
		startActivityForResult(new Intent(this, AddServiceActivity.class), requestCode_addservice);
	}

	public void pushDataToAdapter() {
		isreflesh = false;
	}

	class ViewHolder {
		private TextView tv_skill;
		private TextView tv_intro;
		private TextView tv_price;
		private TextView tv_sellCnt;
		private TextView tv_addMember;
		private ImageView iv_judge_star1;
		private ImageView iv_judge_star2;
		private ImageView iv_judge_star3;
		private ImageView iv_judge_star4;
		private ImageView iv_judge_star5;
		private LinearLayout layout_noMember;
		private LinearLayout layout_haveMember;
		private ImageView iv_image;
		private LinearLayout layout_members;

		/**
		 * Fills the given holder from a freshly inflated row, once per new row.
		 */
		private void findView(ViewHolder holder, View view) {
			holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			holder.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_sellCnt = (TextView) view.findViewById(R.id.tv_sellCnt);
			holder.tv_addMember = (TextView) view.findViewById(R.id.tv_addMember);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			holder.iv_judge_star1 = (ImageView) view.findViewById(R.id.iv_judge_star1);
			holder.iv_judge_star2 = (ImageView) view.findViewById(R.id.iv_judge_star2);
			holder.iv_judge_star3 = (ImageView) view.findViewById(R.id.iv_judge_star3);
			holder.iv_judge_star4 = (ImageView) view.findViewById(R.id.iv_judge_star4);
			holder.iv_judge_star5 = (ImageView) view.findViewById(R.id.iv_judge_star5);
			holder.layout_noMember = (LinearLayout) view.findViewById(R.id.layout_noMember);
			holder.layout_haveMember = (LinearLayout) view.findViewById(R.id.layout_haveMember);
			holder.layout_members = (LinearLayout) view.findViewById(R.id.layout_members);

		}

	}

	public class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * setListData replaces this reference rather than copying, so the adapter shares the
		 * activity's list. addListData appends, and treats null as an empty list.
		 */
		private List<KYShopService> shopGetServices = new ArrayList<KYShopService>();

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void setListData(List<KYShopService> listData) {
			shopGetServices = listData;
		}

		public void addListData(List<KYShopService> listData) {
			if (listData == null) {
				listData = new ArrayList<KYShopService>();
			}
			shopGetServices.addAll(listData);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return shopGetServices == null ? 0 : shopGetServices.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end return null instead of throwing.
			if (position < getCount() && shopGetServices != null) {
				return shopGetServices.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final KYShopService shopService = shopGetServices.get(position);
			ViewHolder holder;
			// New rows are inflated and tagged with their holder; recycled rows reuse the stored
			// holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_service_list,
						null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (shopService != null) {
				// The first work's image is the row thumbnail. With no works the image is cleared
				// so a recycled row does not keep a previous picture.
				if (shopService.getWorks() != null && shopService.getWorks().size() > 0) {
					KYUtils.loadImage(context, shopService.getWorks().get(0).getS(),
							holder.iv_image);
				} else {
					holder.iv_image.setImageDrawable(null);
				}
				holder.tv_skill.setText(shopService.getSkill());
				holder.tv_intro.setText(shopService.getIntro());
				holder.tv_price.setText(shopService.getPrice().getUnit()
						+ KYUtils.getPriceType(context, shopService.getPrice().getType()));
				holder.tv_sellCnt.setText(context.getString(R.string.merchantsskilldetail_item3)
						+ shopService.getSellCnt() +context.getString(R.string.single));
				KYUtils.setRep2(shopService.getScore(), holder.iv_judge_star1,
						holder.iv_judge_star2, holder.iv_judge_star3, holder.iv_judge_star4,
						holder.iv_judge_star5, context);

				final List<KYUserInfo> infos = shopService.getUsers();
				// A null or empty member list shows the add-member link; otherwise the avatar
				// strip is shown.
				if (infos == null || infos.size() <= 0) {
					holder.layout_noMember.setVisibility(View.VISIBLE);
					holder.layout_haveMember.setVisibility(View.GONE);
					holder.tv_addMember.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The add-member result returns under requestCode_add, which reloads
							// the list on OK.
							startActivityForResult(new Intent(ShopServiceListActivity.this,
									AddMemberForServiceActivity.class).putExtra("shopService",
									shopService), requestCode_add);
						}
					});
				} else {
					holder.layout_noMember.setVisibility(View.GONE);
					holder.layout_haveMember.setVisibility(View.VISIBLE);
					// Cleared first so a recycled row does not pile up avatars from earlier
					// services.
					holder.layout_members.removeAllViews();
					int size = infos.size();
					for (int i = 0; i < size; i++) {
						View view = LayoutInflater.from(context).inflate(
								R.layout.layout_shop_service_member, null);
						ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
						KYUtils.loadImage(context, infos.get(i).getHeadImg(), iv_head);
						holder.layout_members.addView(view);
					}
				}
			}
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three request codes reload the full list on RESULT_OK and ignore other results.
		switch (requestCode) {
		case requestCode_addservice:
			if (resultCode == RESULT_OK) {
				requestData();
			}
			break;
		case requestCode_add:
			if (resultCode == RESULT_OK) {
				requestData();
			}
			break;
		case requestCode_serviceDetail:
			if (resultCode == RESULT_OK) {
				requestData();
			}
			break;
		default:
			break;
		}
	}

	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
		@Override
		public void onClick(View view) {
			// Shows the loading footer, then sends the same unpaged request 265.
			showLoadingFooterView();
			requestData();
		}
	};

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_shop_service_list, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 265:
			// Null or non-list results, like an empty list, fall through to the empty-state view.
			if (object != null && object instanceof List) {
				shopServices = (List<KYShopService>) object;
				myAdapter.setListData(shopServices);
				myAdapter.notifyDataSetChanged();
				if (shopServices.size() == 0) {
					// 无数据，显示空空如也的界面
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					layout_emptyTip.setVisibility(View.GONE);
				}
			} else {
				// 无数据，显示空空如也的界面
				listView.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}
			// The refresh indicator is ended on every outcome of request 265.
			if (listView != null) {
				listView.onRefreshComplete();
			}
			break;
		}
	}
}
