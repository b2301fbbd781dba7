/*
 * Shows a paged, pull-to-refresh list of shop group-buy offers and lets the user open one or start
 * a group for it. Requests go out through NetWorkTask with a numeric tag, and replies come back to
 * bindData under that tag: 304 fills the list and 288 opens payment. The paging state (the
 * lastTime cursor, isCanLoadMore and isRefresh) is shared by the scroll listener, refreshList and
 * bindData. The scroll listener only asks for the next page while no refresh is pending and more
 * rows may exist. MyAdapter holds the rows and binds each one through a recycled ViewHolder.
 */
package com.miterel.ui.shop.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends KYMenuActivity{
	private PullToRefreshListView listView;
	/**
	 * Position just past the last visible row, updated on every scroll event and compared with the
	 * row count to detect reaching the end.
	 */
	private	int	lastItemCount;		//索引
	/**
	 * Cleared as soon as a scroll-triggered page request starts, and set again by bindData only
	 * when a full page arrives, so the list asks for the next page only once until an answer comes
	 * back.
	 */
	private	boolean	isCanLoadMore = true;	//是否加载更多
	/**
	 * True from refreshList until a non-empty page arrives; it makes bindData clear the old rows
	 * first and keeps the scroll listener from loading more.
	 */
	private	boolean	isRefresh = false;		//是否刷新
	private	int	pageSize = 10;
	/**
	 * Paging cursor: the ct value of the last row received, sent with the next request; 0 asks for
	 * the first page.
	 */
	private	long	lastTime = 0;
	
	private	int	st;	//服务状态
	private	KYShopGroup shopGroup;
	
	private	final	int requestCode_post		=		100;	//发表商家团购
	private	final	int requestCode_up		=		101;	//报名商家团购
	private	final	int requestCode_detail		=		102;	//查看商家团购详情
	
	private	MyAdapter	adapter;
	
	//“更多”按钮点击，不做处理
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ShopGroupListActivity_title);
		hideNextBtn();
		
		findView();
		if(adapter == null){
			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);
		}
		
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnRefreshListener(this,new MyRefreshListener());
		
		// Initial load with lastTime still 0, so the first page is requested.
		requestDataList();
	}
	
	private void findView() {
		listView = (PullToRefreshListView)findViewById(R.id.listView);
	}
	
	private void refreshList(){
		// Resetting the cursor restarts paging at the first page; the rows already shown stay
		// until a reply arrives and pushDataToAdapter clears them.
		lastTime = 0;
		isRefresh = true;
		
		showStatusFooterView("");
		requestDataList();
	}
	/**
	 * Called from bindData just before new rows are appended, so a refresh replaces the list
	 * instead of extending it.
	 */
	public void pushDataToAdapter(){
		isRefresh = false;
		if(adapter != null && adapter.list != null && adapter.list.size() > 0)
			adapter.list.clear();
	}
	private void requestDataList() {
		// The reply comes back through bindData with tag 304, holding at most pageSize rows after
		// the lastTime cursor.
		new NetWorkTask().execute(this,	304,
										pref.getUserUid(),		//requester
										pageSize,
										lastTime,
										kyHandler);
	}
	
	private void requestData_userLaunchGroup(KYShopGroup shopGroup){
		// Kept so the reply to tag 288, which carries a KYUserGroup, can be linked back to the
		// offer the user tapped.
		this.shopGroup = shopGroup;
		
		showProgressDialog();
		new NetWorkTask().execute(this,	288,
										pref.getUserUid(),		//requester
										shopGroup.getGroupId(),
										kyHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			// A successful return from posting, joining or viewing an offer reloads the list from
			// the first page.
			if(requestCode == requestCode_post || requestCode == requestCode_up || requestCode == requestCode_detail){
				refreshList();
			}
		}
	}
	
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void next() {
		startActivity(new Intent(this,MyGroupListActivity.class));
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_shop_group_list, null);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		
		if(tag == 304){		//列表
			if (object != null && object instanceof	List<?>)	{
				List<KYShopGroup> list = (List<KYShopGroup>)object;
				int	listsize = list.size();
				
				if (listsize > 0) {
					// Advance the cursor to the last row's ct before the rows are appended, so the
					// next request continues after this page.
					lastTime = list.get(list.size() - 1).getCt();
					
					if (isRefresh) {
						pushDataToAdapter();
					}

					if (adapter != null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}
					
					// A short page is taken as the end of the list: 7 rows against pageSize 10
					// sets isCanLoadMore false and shows the no-more footer, while exactly 10 rows
					// keeps loading enabled.
					if (listsize < pageSize){
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
					}
					
					listView.setVisibility(View.VISIBLE);
				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			
			// Runs for every 304 reply, including empty or non-list ones, so the pull-to-refresh
			// header closes either way.
			if(listView != null)
				listView.onRefreshComplete();
			
		} else if(tag == 281) {		//报名
			
			if (object != null && object instanceof	Boolean) {
				boolean b = (Boolean) object;
				
				if (b) {
					// The toast text depends on st; any other st value shows no toast but still
					// reloads the list.
					if(st == 3){
						KYUtils.showToast(this, R.string.PintuanListActivity_tip1);
					} else if(st == 4){
						KYUtils.showToast(this, R.string.PintuanListActivity_tip2);
					}
					
					refreshList();
				}
			}
		} else if(tag == 288){		//发起团购
			
			if (object != null && object instanceof	KYUserGroup) {
				KYUserGroup userGroup = (KYUserGroup)object;
				if (userGroup != null) {
					// The offer saved by requestData_userLaunchGroup is attached to the reply
					// before it is handed to PayGroupActivity.
					userGroup.setShopGroup(shopGroup);
					startActivity(new Intent(this,PayGroupActivity.class).putExtra("userGroup", userGroup));
				}
			}
		}
		
		kyHandler.sendEmptyMessage(5);
	}
	
	public class MyAdapter extends BaseAdapter {
		/**
		 * Public so pushDataToAdapter can clear it; rows are appended in the order they are
		 * received.
		 */
		public List<KYShopGroup> list = new ArrayList<KYShopGroup>();// 数据源
		private	Context	context;
		
		public MyAdapter(Context context) {
			this.context = context;
		}
		public void addListData(List<KYShopGroup> kyUserInfos) {
			for (int i = 0; i < kyUserInfos.size(); i++) {
				list.add(kyUserInfos.get(i));
			}
		}

		public int getCount() {
			return (list != null ? list.size() : 0);
		}

		public Object getItem(int position) {
			return (position < getCount()) && list != null ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
            // Rows are recycled, so a holder is built once per inflated view, and each field below
            // has to be set or reset on every bind so no data from an earlier row shows through.
            if (convertView == null) {
            	convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list, null);
            	holder = new ViewHolder();
            	findView(holder, convertView);
				convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
			final KYShopGroup shopGroup = list.get(position);	//团购活动
			if (shopGroup != null) {
				KYShopService shopService = shopGroup.getShopService();
				if (shopService != null) {
					// The first work's image is the row picture; without works the image is
					// cleared rather than left over from a recycled row.
					if (shopService.getWorks() != null && !shopService.getWorks().isEmpty()) {
						KYUtils.loadImage(context, shopService.getWorks().get(0).getL(), holder.iv_img);
					} else {
						holder.iv_img.setImageDrawable(null);
					}
					holder.tv_skill.setText(shopService.getSkill());
					holder.tv_desc.setText(shopService.getIntro());
					holder.tv_priceOld.setText(getString(R.string.ShopGroupListActivity_item2) + shopService.getPrice().getUnit() + getString(R.string.yuan));
					// Strikes through the original price so it reads as the price before the group
					// discount.
					holder.tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
				} else {
					holder.iv_img.setImageDrawable(null);
					holder.tv_skill.setText("");
					holder.tv_desc.setText("");
					holder.tv_priceOld.setText("");
				}
				holder.tv_time.setText(getString(R.string.ShopGroupListActivity_item1) + shopGroup.getRt() + getString(R.string.day2));
				holder.tv_time.setBackgroundResource(R.drawable.bg_group_time);
				
				// Without a location the distance label and icon are hidden; otherwise dist is
				// shown with one decimal, for example 2.36 becomes "2.4km".
				if(shopGroup.getLocation() == null){
					holder.tv_dis.setVisibility(View.GONE);
					holder.iv_dis.setVisibility(View.GONE);
				} else {
					holder.tv_dis.setVisibility(View.VISIBLE);
					holder.iv_dis.setVisibility(View.VISIBLE);
					holder.tv_dis.setText(String.format("%.1f", shopGroup.getDist()) + "km");
					KYUtils.loadImage(GroupListActivity.this, R.drawable.merchants_location, holder.iv_dis);
				}
				
				holder.tv_needCnt.setBackgroundResource(R.drawable.btn_group_left);
				holder.tv_startGroup.setBackgroundResource(R.drawable.btn_group_right);
				holder.tv_needCnt.setText(shopGroup.getNeedCnt() + getString(R.string.ShopGroupListActivity_item3));
				holder.tv_gPrice.setText("¥"+shopGroup.getgPrice() + getString(R.string.yuan));
				// A new listener on each bind captures this row's offer, so a recycled view never
				// starts a group for the row it showed before.
				holder.tv_startGroup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						requestData_userLaunchGroup(shopGroup);
					}
				});
				
				if (shopGroup.getShopInfo() != null) {
					KYUtils.loadImage(GroupListActivity.this, shopGroup.getShopInfo().getLogo().getS(), holder.iv_logo);
					holder.tv_shopName.setText(shopGroup.getShopInfo().getShopName());
				}
			}
			
			return convertView;
		}
		
		private	void	findView(ViewHolder viewHolder, View view){
			viewHolder.iv_img				=   (ImageView)view.findViewById(R.id.iv_img);
			viewHolder.iv_distance			=   (ImageView)view.findViewById(R.id.iv_distance);
			viewHolder.tv_time				=   (TextView)view.findViewById(R.id.tv_time);
			viewHolder.tv_skill				=   (TextView)view.findViewById(R.id.tv_skill);
			viewHolder.tv_desc				=   (TextView)view.findViewById(R.id.tv_desc);
			viewHolder.tv_gPrice			=   (TextView)view.findViewById(R.id.tv_gPrice);
			viewHolder.tv_priceOld			=   (TextView)view.findViewById(R.id.tv_priceOld);
			viewHolder.tv_startGroup		=   (TextView)view.findViewById(R.id.tv_startGroup);
			viewHolder.tv_needCnt			=   (TextView)view.findViewById(R.id.tv_needCnt);
			viewHolder.tv_distance			=   (TextView)view.findViewById(R.id.tv_distance);
			viewHolder.iv_logo				=   (ImageView)view.findViewById(R.id.iv_logo);
			viewHolder.iv_dis				=   (ImageView)view.findViewById(R.id.iv_dis);
			viewHolder.tv_shopName			=   (TextView)view.findViewById(R.id.tv_shopName);
			viewHolder.tv_dis				=   (TextView)view.findViewById(R.id.tv_dis);
			
			// These distance views stay hidden; distance is shown through iv_dis and tv_dis
			// instead.
			viewHolder.iv_distance.setVisibility(View.GONE);
			viewHolder.tv_distance.setVisibility(View.GONE);
		}
		
		private	class	ViewHolder{
			private ImageView	iv_img;
			private ImageView	iv_distance;
			private ImageView	iv_logo;
			private ImageView	iv_dis;
            private TextView	tv_time;
            private TextView	tv_skill;
            private TextView	tv_desc;
            private TextView	tv_gPrice;
            private TextView	tv_priceOld;
            private TextView	tv_startGroup;
            private TextView	tv_needCnt;
            private TextView	tv_distance;
            private TextView	tv_shopName;
            private TextView	tv_dis;
		}
	}
	
	/*****************接口监听器*******************/
	class MyItemClickListener implements OnItemClickListener {
		
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The tapped offer is passed to the detail screen, started for result so that a
			// RESULT_OK return refreshes the list.
			KYShopGroup shopGroup = (KYShopGroup)adapterView.getItemAtPosition(position);
			startActivityForResult(new Intent(GroupListActivity.this,GroupDetailActivity.class).putExtra("shopGroup", shopGroup), requestCode_detail);
		}
	}
	
	//下拉刷新
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			refreshList();
		}
	}
	
	//滑动加载
	class MyScrollListener implements  OnScrollListener{
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image loading pauses during a fling and resumes when the list settles, keeping fast
			// scrolling smooth.
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Glide.with图片加载流畅
				Glide.with(GroupListActivity.this).resumeRequests();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				// Glide.with不要太耗资源
				Glide.with(GroupListActivity.this).pauseRequests();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
			
			// Load the next page only when the list is idle, the last visible position equals the
			// item count (footer included), and no refresh is pending; for example first 5 plus
			// visible 8 gives 13, which against a count of 13 triggers it.
			if (!isRefresh && listView != null && lastItemCount == listView.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (isCanLoadMore) {
					// Cleared before sending so that further idle events cannot send a second
					// request before bindData answers.
					isCanLoadMore = false;
					showLoadingFooterView();
					requestDataList();
				}
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
}
