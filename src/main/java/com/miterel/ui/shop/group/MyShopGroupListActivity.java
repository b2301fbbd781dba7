/*
 * Lists the group offers of the current user's shop in a pull-to-refresh list and runs status
 * actions on them. requestData pages through the server with a time cursor (lastTime) and a page
 * size of 20. bindData appends each page to MyAdapter, updates the footer and the empty view, and
 * decides whether scrolling may load more. Each row's buttons either open ChooseUpTimeActivity or,
 * through st and a confirmation dialog, send a status request; a successful request reloads the
 * list from the first page. A RESULT_OK from the post, up-time or detail screen also reloads the
 * list through refreshList.
 */
package com.miterel.ui.shop.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class MyShopGroupListActivity extends KYMenuActivity {

	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * Index just past the last visible row, set on every scroll callback and compared with the
	 * list's item count to tell when the user has reached the bottom.
	 */
	private int lastItemCount;
	/**
	 * Cleared while a page request is pending and after a short page, so the scroll listener sends
	 * at most one page request at a time.
	 */
	private boolean isCanLoadMore=true;
	/**
	 * Set by refreshList and cleared in pushDataToAdapter. While it is true, reaching the bottom
	 * fetches nothing, and the next non-empty page replaces the current rows instead of being
	 * appended.
	 */
	private boolean isRefresh = false;
	private int pageSize = 20;
	/**
	 * Paging cursor: 0 asks for the first page; otherwise it holds getCt() of the last item
	 * received, so the next request continues after that item.
	 */
	private long lastTime=0;
	/**
	 * Derived from lastTime in requestData; it decides whether an empty result swaps the list for
	 * the empty-state view.
	 */
	private boolean isFirstPage=true;
	
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;
	
	/**
	 * A RESULT_OK from any of these three requests reloads the list from the first page.
	 */
	private final int requestCode_post=100,requestCode_up=101,requestCode_detail=102;
	/**
	 * Set by a row's second button just before showTipDialog, then read by the dialog text, by the
	 * status request and by the 281 result toast, so only one pending action is held at a time.
	 */
	private int st;//3:下架 4:删除
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PintuanListActivity_title);
		hideNextBtn();
		
		findView();
		
		if (adapter == null) {
			adapter = new MyAdapter(MyShopGroupListActivity.this, null);
			listView.setAdapter(adapter);
		}
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		
		// Initial load with lastTime still 0, which requests the first page.
		requestData();
	}

	private void findView(){
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		
		layout_emptyTip=(LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip=(ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);
	}
	
	private void groupUp(int groupId) {
		startActivityForResult(new Intent(this, ChooseUpTimeActivity.class)
				.putExtra("groupId", groupId), requestCode_up);
	}
	
	/**
	 * Resets the cursor so requestData fetches the first page. The old rows stay on screen until
	 * that page arrives with items; bindData then clears them through pushDataToAdapter.
	 */
	private void refreshList() {
		lastTime = 0;
		isRefresh = true;
		showStatusFooterView("");
		requestData();
	}
	
	/**
	 * 刷新
	 */
	public void pushDataToAdapter() {
		// Called from bindData only when a refreshed page has items, so the list is emptied right
		// before the new page is appended.
		isRefresh = false;
		if (adapter != null && adapter.list != null && adapter.list.size() > 0) {
			adapter.list.clear();
		}
	}
	
	/**
	 * 弹出提示
	 */
	public void showTipDialog(final int goupId) {
		// tipId stays 0 if st is neither 3 nor 4; the row buttons set st to 3 or 4 before each
		// call.
		int tipId = 0;
		if (st == 3) {
			tipId = R.string.PintuanListActivity_dialog_tip1;
		} else if (st == 4) {
			tipId = R.string.PintuanListActivity_dialog_tip2;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(tipId)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The request is sent only from the positive button. Cancelling
								// leaves st as it was set and sends nothing.
								requestData(goupId);
							}
						}).setNegativeButton(R.string.cancel, null).create()
				.show();
	}
	
	/**
	 * 发起列表数据请求
	 */
	private void requestData() {
		// A zero cursor marks the first page; bindData uses this to decide whether to show the
		// empty-state view.
		if(lastTime==0){
			isFirstPage=true;
		}else{
			isFirstPage=false;
		}
		// Tag 280 carries the uid, shop id, page size and cursor; the result comes back through
		// bindData under the same tag.
		new NetWorkTask().execute(this, 
				280,
				pref.getUserUid(),
				pref.getShopId(),
				pageSize,
				lastTime,
				true,
				kyHandler);
	}
	
	/**
	 * 发起活动更新请求
	 */
	private void requestData(int gid) {
		// Tag 281 sends the group id together with the current st; the two 0L values are passed as
		// given. bindData handles the Boolean result.
		new NetWorkTask().execute(this, 
				281,
				pref.getUserUid(),
				gid,
				st, 0L, 0L, 
				kyHandler);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK&&(requestCode==requestCode_post||requestCode==requestCode_up||requestCode==requestCode_detail)){
			refreshList();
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
		return inflater.inflate(R.layout.activity_my_shop_group_list, null);
	}

	public void post(View v){
		startActivityForResult(new Intent(this, StartGroupActivity.class), requestCode_post);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Page result, expected to be a list of KYShopGroup; it can also be empty or null.
		if(tag==280){
			if(object!=null&&object instanceof List){
				List<KYShopGroup> list=(List<KYShopGroup>) object;
				int listsize=list.size();
				if (listsize > 0) {
					// Cursor for the next page: if 20 items are returned, lastTime becomes the ct
					// of the 20th, and the next call continues from there.
					lastTime=list.get(list.size()-1).getCt();

					if (isRefresh)
						pushDataToAdapter();
					if (adapter != null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}
					// A page shorter than pageSize is taken as the last one. With pageSize 20, a
					// page of 7 items stops further loading, while exactly 20 allows another
					// request.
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
					// An empty later page only ends paging; the empty-state view replaces the list
					// only when the first page is empty.
					if (isFirstPage) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			}else{
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (isFirstPage) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			// Ends the pull-to-refresh animation whatever the outcome of the page request.
			if (listView != null)
				listView.onRefreshComplete();
		}else if(tag==281){
			// Only a true result shows a toast and reloads from the first page, so the changed row
			// shows its new state; false or a non-Boolean result changes nothing here.
			if (object != null && object instanceof Boolean) {
				boolean b = (Boolean) object;
				if (b) {
					if (st == 3) {
						KYUtils.showToast(this, R.string.PintuanListActivity_tip1);
					} else if (st == 4) {
						KYUtils.showToast(this, R.string.PintuanListActivity_tip2);
					}
					refreshList();
				}
			}
		}
		// Sent after handling every tag, including tags this method does not handle itself.
		kyHandler.sendEmptyMessage(5);
	}
	
	/**
	 * Holds all loaded pages in one list; bindData appends to it and pushDataToAdapter clears it.
	 */
	public class MyAdapter extends BaseAdapter {
		public List<KYShopGroup> list = new ArrayList<KYShopGroup>();
		private Context context;

		public MyAdapter(Context context, KYUserInfo personerInfo) {
			this.context = context;
		}

		/**
		 * Appends the items in the given order, so the server's order is kept across pages.
		 */
		public void addListData(List<KYShopGroup> kyUserInfos) {
			for (int i = 0; i < kyUserInfos.size(); i++) {
				list.add(kyUserInfos.get(i));
			}
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end instead of throwing.
			return position < getCount() && list != null ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are not stable across refreshes.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row and looks up its child views only for a new row; recycled rows
			// reuse the ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_group_list, null);
				holder = new ViewHolder();
				findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final KYShopGroup shopGroup = list.get(position);
			if (shopGroup != null) {
				KYShopService shopService=shopGroup.getShopService();
				if(shopService!=null){
					// Each branch of this service block sets the image and the three text fields,
					// so a recycled row does not keep the previous item's values.
					if(shopService.getWorks()!=null&&shopService.getWorks().size()>0)
						KYUtils.loadImage(context, shopService.getWorks().get(0).getS(), holder.iv_img);
					else
						holder.iv_img.setImageDrawable(null);
					holder.tv_skill.setText(shopService.getSkill());
					if(shopService.getPrice()!=null){
						// Built from the item1 text, then the unit, then the price-type label; the
						// same price type is reused for the group price below.
						holder.tv_priceOld.setText(new StringBuilder(getString(R.string.PintuanListActivity_item1))
								.append(shopService.getPrice().getUnit())
								.append(KYUtils.getPriceType(context, shopService.getPrice().getType()))
								.toString());
						
						// Example: needCnt 3 and gPrice 50 give "3", then the item3 text, two
						// spaces, "50" and the price-type label.
						holder.tv_numAndPrice.setText(new StringBuilder().append(shopGroup.getNeedCnt())
								.append(getString(R.string.PintuanListActivity_item3))
								.append("  ")
								.append(shopGroup.getgPrice())
								.append(KYUtils.getPriceType(context, shopService.getPrice().getType()))
								.toString());
					}else{
						holder.tv_priceOld.setText("");
						holder.tv_numAndPrice.setText("");
					}
				}else{
					holder.iv_img.setImageDrawable(null);
					holder.tv_skill.setText("");
					holder.tv_priceOld.setText("");
					holder.tv_numAndPrice.setText("");
				}
				holder.tv_groupCnt.setText(new StringBuilder(getString(R.string.PintuanListActivity_item4))
						.append(shopGroup.getSucCnt())
						.append(getString(R.string.PintuanListActivity_item5))
						.toString());
				
				holder.tv_sellCnt.setText(new StringBuilder(getString(R.string.PintuanListActivity_item6))
						.append(shopGroup.getSellCnt())
						.append(getString(R.string.PintuanListActivity_item7))
						.toString());
				
				// Status 1 shows both buttons and a fixed time text. Status 2 hides the first
				// button and shows the start-end date range. Status 3 also hides the first button
				// and greys out the dates.
				switch (shopGroup.getSt()) {
				case 1:
					holder.btn1.setVisibility(View.VISIBLE);
					holder.btn1.setText(getString(R.string.PintuanListActivity_btnUp));
					holder.btn2.setText(getString(R.string.PintuanListActivity_btnDelete));
					holder.tv_state.setText(getString(R.string.PintuanListActivity_item8));
					holder.tv_time.setText(getString(R.string.PintuanListActivity_item12));
					holder.tv_time.setTextColor(getResources().getColor(R.color.color_main));
					break;
				case 2:
					holder.btn1.setVisibility(View.GONE);
					holder.btn1.setText(getString(R.string.PintuanListActivity_btnTg));
					holder.btn2.setText(getString(R.string.PintuanListActivity_btnDown));
					
					holder.tv_state.setText(getString(R.string.PintuanListActivity_item9));
					holder.tv_time.setText(new StringBuilder(String.valueOf(KYUtils.parseToMyDate_Point(shopGroup.getStartDate())))
							.append(" - ")
							.append(KYUtils.parseToMyDate_Point(shopGroup.getEndDate()))
							.toString());
					holder.tv_time.setTextColor(getResources().getColor(R.color.color_main));
					break;
				case 3:
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setText(getString(R.string.PintuanListActivity_btnDelete));
					holder.tv_state.setText(getString(R.string.PintuanListActivity_item10));
					holder.tv_time.setText(new StringBuilder(String.valueOf(KYUtils.parseToMyDate_Point(shopGroup.getStartDate())))
							.append(" - ")
							.append(KYUtils.parseToMyDate_Point(shopGroup.getEndDate()))
							.toString());
					holder.tv_time.setTextColor(getResources().getColor(R.color.gray9));
					break;
				default:
					break;
				}
				
				// The listeners are replaced on every bind and capture this row's shopGroup, so a
				// recycled view acts on the item it currently shows.
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only status 1 reacts, opening the time chooser; the button is hidden for
						// statuses 2 and 3.
						switch (shopGroup.getSt()) {
						case 1:
							groupUp(shopGroup.getGroupId());
							break;
						default:
							break;
						}
					}
				});
				holder.btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Status 1 or 3 leads to st 4, and status 2 leads to st 3. st is stored on
						// the activity, so the dialog and the later request read it from there.
						switch (shopGroup.getSt()) {
						case 1:
						case 3:
							st=4;
							showTipDialog(shopGroup.getGroupId());
							break;
						case 2:
							st=3;
							showTipDialog(shopGroup.getGroupId());
							break;
						default:
							break;
						}
					}
				});
			}
			
			return convertView;
		}

		/*
		 * 获取UI
		 */
		private void findView(ViewHolder viewHolder, View view) {
			viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			viewHolder.tv_priceOld = (TextView) view.findViewById(R.id.tv_priceOld);
			viewHolder.tv_numAndPrice = (TextView) view.findViewById(R.id.tv_numAndPrice);
			viewHolder.tv_groupCnt = (TextView) view.findViewById(R.id.tv_groupCnt);
			viewHolder.tv_sellCnt = (TextView) view.findViewById(R.id.tv_sellCnt);
			viewHolder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			
			viewHolder.btn1 = (Button) view.findViewById(R.id.btn1);
			viewHolder.btn2 = (Button) view.findViewById(R.id.btn2);
		}
		
		private class ViewHolder {
			private ImageView iv_img;
			private TextView tv_skill;
			private TextView tv_priceOld;
			private TextView tv_numAndPrice;
			private TextView tv_groupCnt;
			private TextView tv_sellCnt;
			private TextView tv_state;
			private TextView tv_time;
			
			private Button btn1,btn2;
		}
	}
	
	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemAtPosition goes through the list's adapter and returns the KYShopGroup for
			// the tapped row. A RESULT_OK from the detail screen reloads the list.
			KYShopGroup shopGroup = (KYShopGroup) parent.getItemAtPosition(position);
			startActivityForResult(new Intent(MyShopGroupListActivity.this, GroupDetailActivity.class)
					.putExtra("shopGroup", shopGroup), 
					requestCode_detail);
		}
	}
	
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshList();
		}
	}
	
	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image loads pause during a fling and resume once scrolling stops, so rows flung past
			// do not start downloads.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(MyShopGroupListActivity.this).pauseRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(MyShopGroupListActivity.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			}

			// Loads the next page when scrolling stops with the last entry in view (counted the
			// same way as getCount, footer included), no refresh pending and more pages expected.
			if (!isRefresh && listView != null
					&& lastItemCount == listView.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& isCanLoadMore) {
				// Cleared before the request so further idle events cannot send duplicates;
				// bindData sets it again from the page size.
				isCanLoadMore = false;
				showLoadingFooterView();
				requestData();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
	
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener=new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
}
