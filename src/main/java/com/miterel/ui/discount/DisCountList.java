/*
 * Lists the shop's discounts in a pull-to-refresh list, paging them from the server with request
 * tag 301 and deleting one with tag 302; both results come back through bindData. Paging is keyed
 * by lastTime, the start date of the last discount received: 0 asks for the first page, and each
 * non-empty page moves it forward. A pull-to-refresh, or a RESULT_OK return from a launched
 * screen, resets lastTime and sets isRefresh so the next page replaces the rows instead of
 * appending. Scrolling to the bottom while idle loads the next page when isCanLoadMore allows.
 */
package com.miterel.ui.discount;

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
import com.miterel.mode.KYDisCount;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class DisCountList extends KYMenuActivity{
	private ImageView iv_emptyTip;
	private LinearLayout layout_emptyTip;
	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * One past the last visible row, set in onScroll; equal to listView.getCount() once the list
	 * is scrolled to its end.
	 */
	private int lastItemCount;
	/**
	 * Cleared while a page is loading and when a page comes back shorter than pageSize, so no
	 * further page is requested.
	 */
	private boolean isCanLoadMore = true;//是否有更多的内容
	/**
	 * While true, scroll paging is blocked and the next non-empty page replaces the rows;
	 * pushDataToAdapter clears it.
	 */
	private boolean isRefresh = false;//是否是刷新列表
	private int pageSize=20;
	/**
	 * Paging cursor sent with each 301 request; 0 means the first page.
	 */
	private long lastTime=0;//上次的时间
	private boolean isFirstPage = true;//是否是第一页
	/**
	 * Adapter position of the row whose delete button was tapped last; read when the 302 result
	 * succeeds.
	 */
	private int pos;//操作的item
	private int dst;
	private final int requestCode_post = 100;//发布折扣
	private final int requestCode_up = 101;
	private final int requestCode_detail = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.discount_title);
		hideNextBtn();
		//findView
		findView();		
		
		//set adapter
		if (adapter == null) {
			adapter = new MyAdapter(this,null);
			listView.setAdapter(adapter);
		}
		//add footerview
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		
		// 添加事件
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		// lastTime is still 0 here, so this loads the first page.
		requestData();
	}
	
	private void findView() {
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView)findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(getApplicationContext(), R.drawable.img_empty_shop, iv_emptyTip);
	}

	/**
	 * 刷新列表
	 */
	private void refreshList(){
		// Resetting the cursor makes requestData treat this as the first page; the old rows stay
		// visible until a non-empty page arrives.
		lastTime = 0;
		isRefresh = true;
		showStatusFooterView("");
		requestData();
	}
	
	/**
	 * 刷新时重置数据
	 */
	public void pushDataToAdapter() {
		isRefresh = false;
		// Only empties the rows; bindData adds the refreshed page right after.
		if (adapter!=null&&adapter.list!=null&&adapter.list.size()>0) {
			adapter.list.clear();
		}
	}
	
	/**
	 * 弹出提示框
	 */
	public void showTipDialog(final int discountId,final int sskid,final int dst){
		// The delete request is sent only from the positive button; cancel just closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.PintuanListActivity_dialog_tip2)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteData(discountId,sskid,dst);
			}
		}).setNegativeButton(R.string.cancel, null)
		.create()
		.show();
	}
	/**
	 * 读取网络数据
	 */
	private void requestData() {
		// Recorded so bindData can tell an empty first page (show the empty tip) from an empty
		// later page (keep the rows).
		if(lastTime==0){
			isFirstPage = true;
		}else{
			isFirstPage = false;
		}
		// Sends uid, shop id, page size and cursor; the answer arrives in bindData under tag 301.
		new NetWorkTask().execute(this,301,pref.getUserUid(),pref.getShopId(),pageSize,lastTime,kyHandler);
	}
	
	/**
	 * 发布折扣
	 * @param view
	 */
	public void post(View view){
		startActivityForResult(new Intent(this, DisCountSetUp.class), requestCode_post);
	}
	
	/**
	 * 删除折扣
	 */
	private void deleteData(final int discountId,final int sskid,final int dst){
		new NetWorkTask().execute(this,302,pref.getUserUid(),pref.getShopId(),discountId,sskid,dst,kyHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any of the three request codes returning RESULT_OK reloads from the first page; other
		// results are ignored.
		if (resultCode == RESULT_OK && (requestCode == requestCode_post||requestCode == requestCode_up||requestCode == requestCode_detail) ) {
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
		return inflater.inflate(R.layout.discount_list, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 301) {
			if (object!=null&&object instanceof List<?>) {
				List<KYDisCount> list  =  (List<KYDisCount>) object;
				int listsize = list.size();
				if (listsize>0) {
					// The next request continues after this page's last item: a page whose last
					// discount starts at time T makes the next call send T.
					lastTime = list.get(list.size()-1).getdStartDate();
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (adapter!=null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}
					
					// A short page means the end: 12 items with pageSize 20 disables paging, while
					// exactly 20 keeps it on even if the next page turns out empty.
					if (listsize<pageSize) {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else{
					// An empty page ends paging; rows already shown stay, and only a first page
					// swaps the list for the empty tip.
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
					if (isFirstPage) {//第一页无数据
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
					
				}
				
			}else{
				// A null or non-list result is handled like an empty page.
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (isFirstPage) {//第一页无数据
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			
			if (listView != null) {
				// Runs for every 301 result so the pull-to-refresh indicator always stops.
				listView.onRefreshComplete();
			}
			
		}else if (tag == 302) {
			// Only a true result removes the row at pos.
			if (object!=null&&object instanceof Boolean&&(Boolean) object) {
				adapter.list.remove(pos);
				adapter.notifyDataSetChanged();
			}
		}
		// Posted after every result of either tag, successful or not.
		kyHandler.sendEmptyMessage(5);
	}
	/**
	 * Holds the rows in list: addListData appends a page, pushDataToAdapter clears it, and a
	 * successful delete removes one row. The constructor ignores its second argument.
	 */
	public class MyAdapter extends BaseAdapter {
		public List<KYDisCount> list = new ArrayList<KYDisCount>();
		private Context context;

		/**
		 * Appends in server order without checking for duplicates.
		 */
		public void addListData(List<KYDisCount> kyUserInfos) {
			for (int i = 0; i < kyUserInfos.size(); i++) {
				list.add(kyUserInfos.get(i));
			}
		}

		public MyAdapter(Context context, KYUserInfo personerInfo) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			return (position < getCount()) && list != null ? list
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated only when no recycled view is offered; recycled rows reuse
			// the ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.discount_list_item, null);
				holder=new ViewHolder();
				findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			final KYDisCount kyDisCount = list.get(position);
			if (kyDisCount !=null) {
				// The image is loaded only when the first work exists.
				if (kyDisCount.getWorks().size()>0&&kyDisCount.getWorks().get(0)!=null) {
					KYUtils.loadImage(getApplicationContext(),kyDisCount.getWorks().get(0).getL(), holder.iv_img);
				}
				holder.tv_skill.setText(kyDisCount.getSkill());
				holder.tv_priceOld.setText(getString(R.string.PintuanListActivity_item1)+kyDisCount.getPrice().getUnit()+KYUtils.getPriceType(context, kyDisCount.getPrice().getType()));
				holder.discount_price.setText(getString(R.string.discount_title_item14)+"  "+kyDisCount.getdPrice()+KYUtils.getPriceType(context, kyDisCount.getPrice().getType()));
				holder.tv_sellCnt.setText(getString(R.string.PintuanListActivity_item6)+kyDisCount.getSellCnt()+getString(R.string.PintuanListActivity_item7));
				holder.tv_time.setText(KYUtils.parseToMyDate2(kyDisCount.getdStartDate())+"-"+KYUtils.parseToMyDate2(kyDisCount.getdEndDate()));
				// dst 1 and 2 choose a status label; any other value leaves the text the row
				// already had.
				switch (kyDisCount.getDst()) {
				case 1:
					holder.discount_status.setText(getString(R.string.discount_title_item16));
					break;
				case 2:
					holder.discount_status.setText(getString(R.string.discount_title_item15));
					break;
				default:
					break;
				}
					holder.btn2.setText(getString(R.string.PintuanListActivity_btnDelete));
					// The listener captures this row's position and discount, so pos is set before
					// the dialog and the dialog carries the ids the delete needs.
					holder.btn2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos=position;
							showTipDialog(kyDisCount.getDiscountId(),kyDisCount.getSskid(),kyDisCount.getDst());
						}
					});
			}
			
			return convertView;
		}

		private void findView(ViewHolder viewHolder, View view) {
			viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			viewHolder.tv_priceOld = (TextView) view.findViewById(R.id.tv_priceOld);
			viewHolder.discount_price = (TextView) view.findViewById(R.id.discount_price);
			viewHolder.tv_sellCnt = (TextView) view.findViewById(R.id.tv_sellCnt);
			viewHolder.discount_status = (TextView) view.findViewById(R.id.discount_status);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.btn2 = (Button) view.findViewById(R.id.btn2);
		}
		private class ViewHolder{
			private ImageView iv_img;
			private TextView tv_skill,tv_priceOld,discount_price,tv_sellCnt,discount_status,tv_time;
			private Button btn2;
			
		}
	}
	class MyItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		}
	}
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View view) {

		}
	};
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshList();
		}
	}
	class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused while flinging and resumed once scrolling stops.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(DisCountList.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(DisCountList.this).pauseRequests();
				break;
			}

			// No paging while a refresh is pending.
			if (isRefresh || listView == null) {
				return;
			}

			if (lastItemCount == listView.getCount()
					&& scrollState == SCROLL_STATE_IDLE && isCanLoadMore) {
				// Cleared before requesting so repeated idle events cannot fire a second request
				// before the page arrives.
				isCanLoadMore = false;
				showLoadingFooterView();
				requestData();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With rows 15 to 20 visible, firstVisibleItem 15 and visibleItemCount 6 give 21.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
}
