/*
 * Shows the user's received coupons in a paged pull-to-refresh list and opens CouponsDetails, with
 * the coupon's shopId and cid, when a row is tapped. Each page is fetched by a NetWorkTask with
 * tag 284, and its result comes back through bindData, which appends the rows to the adapter. A
 * pull-to-refresh first sets isreflesh, so that bindData clears the old rows before appending.
 * Scrolling to the last row while idle asks for the next page. The isLoading flag and the eTime
 * cursor are shared between the listeners and bindData to decide when another request may go out
 * and what it sends.
 */
package com.miterel.ui.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYCoupons;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class MineReceiveCoupons extends KYMenuActivity{
	
	
	private PullToRefreshListView listView;
	private MineReceiveCouponsAdapter mineReceiveCouponsAdapter;
	private List<KYCoupons> kyCoupons;
	/**
	 * True while a request is pending, or after a short page has shown there is nothing more;
	 * while it is true the scroll listener sends no request.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh so the next bindData empties the adapter before adding rows; cleared
	 * again in pushDataToAdapter.
	 */
	boolean isreflesh = false;
	/**
	 * Sent with every request: 0 on the first load and on refresh, otherwise the ETime of the last
	 * row of the previous full page.
	 */
	private long eTime = 0;
	/**
	 * A page with fewer rows than this is treated as the end of the data.
	 */
	private int pageSize = 10;
    /**
     * firstVisibleItem + visibleItemCount from the latest onScroll; it equals listView.getCount()
     * only when the final row is on screen.
     */
    private int  lastItemCount;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		super.hideNextBtn();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		listView.addFooterView(super.progressView);
		if (mineReceiveCouponsAdapter == null) {
			mineReceiveCouponsAdapter = new MineReceiveCouponsAdapter(this);
			listView.setAdapter(mineReceiveCouponsAdapter);
		}
		listView.setFooterDividersEnabled(true);// 显示footerview的分割线
		showLoadingFooterView();
		this.requestUrl();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the footer gives a null item here, which the check skips.
				KYCoupons oj = (KYCoupons) parent.getItemAtPosition(position);
				if(oj != null){
					startActivity(new Intent(MineReceiveCoupons.this,CouponsDetails.class).putExtra("shopId", oj.getShopId()).putExtra("cid", oj.getCid()));
				}
			}
		});
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// isLoading blocks scroll-triggered loads during the refresh, isreflesh makes
				// bindData drop old rows, and eTime 0 restarts from the first page.
				isLoading = true;
				isreflesh = true;
				eTime = 0;
				requestUrl();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(MineReceiveCoupons.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(MineReceiveCoupons.this);
					break;
				}
				// Loads the next page only when the list has come to rest at its last row, the
				// previous page was full, and no request is pending.
				if (listView != null && lastItemCount == listView.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && ! isLoading) {
					// The flag is raised before the request so that repeated idle events cannot
					// send the same page twice.
					isLoading = true;
					showLoadingFooterView();
					requestUrl();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount ;
			}
		});
	}
	
	/**
	 * The result is delivered to bindData under the same tag 284 that is packed here, along with
	 * the user uid and the current eTime. The task goes through NBSAsyncTaskInstrumentation when
	 * it is an AsyncTask and through plain execute otherwise.
	 */
	void requestUrl() {
		NetWorkTask task = new NetWorkTask();
		Object[] os = {this, 284, pref.getUserUid(), 0, 1, eTime, kyHandler};
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		return inflater.inflate(R.layout.coupons_mine_receive, null);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 284){
			if(object !=null && object instanceof List){
				// The field holds only the latest page; the adapter keeps the accumulated rows
				// through addAll.
				kyCoupons = (List<KYCoupons>) object;
				
				if(kyCoupons != null ){
					int listsize = kyCoupons.size();
					 // On a refresh, the rows are cleared before the new page is appended, so the
					 // list shows only fresh data.
					 if(isreflesh == true){
						 pushDataToAdapter();
					 }
					 if(mineReceiveCouponsAdapter != null){
					      mineReceiveCouponsAdapter.addListData(kyCoupons);
						  mineReceiveCouponsAdapter.notifyDataSetChanged();
					  }
					// Example: 7 rows < 10 keeps isLoading true and shows the no-more footer. With
					// 10 rows, eTime becomes row 9's ETime and isLoading is cleared so the next
					// scroll loads more.
					if(listsize < pageSize){
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						eTime = kyCoupons.get(listsize - 1).getETime();
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more_content),all_btnMoreOnClickListener);
					}
				}
				else {
					// A null list or a result that is not a List is treated like an empty last
					// page.
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			}else{
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Runs for every tag-284 result, so the refresh header is always reset, whatever came
			// back.
			if(listView != null){
				listView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Only reports the click to NBSEventTrace; paging is driven by the scroll listener.
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	};
	
	/**
	 * Resets isreflesh first so that later pages append instead of clearing again.
	 */
	public void pushDataToAdapter(){
		isreflesh = false;
		if(mineReceiveCouponsAdapter.kyCoupons != null && mineReceiveCouponsAdapter.kyCoupons.size() > 0){
			mineReceiveCouponsAdapter.kyCoupons.clear();
		}
	}
	/**
	 * Accumulates every page received since the last refresh; kyCoupons stays null until the first
	 * addListData, and getCount returns 0 until then.
	 */
	public class MineReceiveCouponsAdapter extends BaseAdapter{

		private Context context;
		public List<KYCoupons> kyCoupons;
		
		public MineReceiveCouponsAdapter(Context context){
			this.context= context;
		}
		
		public void addListData(List<KYCoupons> listCoupons) {
			if(kyCoupons == null){
				kyCoupons = new ArrayList<KYCoupons>();
			}
			kyCoupons.addAll(listCoupons);
		}
		
		@Override
		public int getCount() {
			return kyCoupons !=null ? kyCoupons.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end rather than throwing.
			return position <getCount() && kyCoupons != null ? kyCoupons.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call but is replaced by the tagged one when
			// convertView is recycled.
			ViewHolder mViewHolder = new ViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.coupons_user_item, null);
				findView(convertView,mViewHolder);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// kyCoupons here is the adapter's accumulated list, not the activity's field of the
			// same name.
			KYCoupons kyCoupons2 = kyCoupons.get(position);
			if(kyCoupons2 != null){
				KYUtils.loadImage(context, kyCoupons2.getLogo(), mViewHolder.iv_head);
				// st 2 gets type-specific colours, while st 3, 4 and 5 get the gray style. Any
				// other st, or a tp other than free or minCost, leaves a recycled row's previous
				// styling and texts in place.
				if(kyCoupons2.getSt() == 2){
					if(kyCoupons2.getTp().equals("free")){
						mViewHolder.bg_relative.setBackgroundResource(R.drawable.coupons_red);
						mViewHolder.coupons_dismoney.setTextColor(context.getResources().getColor(R.color.coupons_blue));
						KYUtils.loadImageForTextView(context, R.drawable.coupons_blue_conditions, mViewHolder.coupons_type);
						mViewHolder.coupons_type.setText(context.getString(R.string.coupons_zjq));
						mViewHolder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					}else if(kyCoupons2.getTp().equals("minCost")){
						KYUtils.loadImageForLayout(context, R.drawable.coupons_red, mViewHolder.bg_relative);
						mViewHolder.coupons_dismoney.setTextColor(context.getResources().getColor(R.color.coupons_red));
						KYUtils.loadImageForTextView(context, R.drawable.coupons_red_conditions, mViewHolder.coupons_type);
						mViewHolder.coupons_type.setText(context.getString(R.string.coupons_mjq));
						mViewHolder.coupons_conditions.setText(context.getString(R.string.coupons_order)+kyCoupons2.getMinCost()+context.getString(R.string.coupons_user));
					}
				
				}else if(kyCoupons2.getSt() == 3 ||kyCoupons2.getSt() == 4 ||kyCoupons2.getSt() == 5){
					KYUtils.loadImageForLayout(context, R.drawable.coupons_gray, mViewHolder.bg_relative);
					mViewHolder.coupons_dismoney.setTextColor(context.getResources().getColor(R.color.coupons_gray));
					KYUtils.loadImageForTextView(context, R.drawable.coupons_gray_conditions, mViewHolder.coupons_type);
					if(kyCoupons2.getTp().equals("free")){
						mViewHolder.coupons_type.setText(context.getString(R.string.coupons_zjq));
						mViewHolder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					}else if(kyCoupons2.getTp().equals("minCost")){
						mViewHolder.coupons_type.setText(context.getString(R.string.coupons_mjq));
						mViewHolder.coupons_conditions.setText(context.getString(R.string.coupons_order)+kyCoupons2.getMinCost()+context.getString(R.string.coupons_user));
					}
				}
				// Padding is reapplied after the background is set, because a background
				// drawable's own padding can replace the view's padding.
				int padding1 = getResources().getDimensionPixelSize(R.dimen.padding_MineReceiveCoupons1);
				int padding2 = getResources().getDimensionPixelSize(R.dimen.padding_MineReceiveCoupons2);
				mViewHolder.bg_relative.setPadding(padding1, padding2, padding1, padding1);
				
			    mViewHolder.coupons_dismoney.setText(kyCoupons2.getDisMoney()+"");
				mViewHolder.coupons_shop.setText(kyCoupons2.getShopName());
				// Shows the validity range as start and end formatted by parseToMyDate2, joined by
				// a hyphen.
				mViewHolder.effective_time.setText(KYUtils.parseToMyDate2(kyCoupons2.getSTime())+"-"+KYUtils.parseToMyDate2(kyCoupons2.getETime()));
			}
			return convertView;
		}
		private void findView(View convertView, ViewHolder mViewHolder){
			mViewHolder.coupons_dismoney = (TextView) convertView.findViewById(R.id.coupons_dismoney);
			mViewHolder.coupons_type = (TextView) convertView.findViewById(R.id.coupons_type);
			mViewHolder.coupons_conditions = (TextView) convertView.findViewById(R.id.coupons_conditions);
			mViewHolder.coupons_shop = (TextView) convertView.findViewById(R.id.coupons_shop);
			mViewHolder.effective_time = (TextView) convertView.findViewById(R.id.effective_time);
			mViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			mViewHolder.bg_relative = (RelativeLayout) convertView.findViewById(R.id.bg_relative);
		}
		private class ViewHolder{
			private TextView coupons_dismoney;
			private TextView coupons_type;
			private TextView coupons_conditions;
			private TextView coupons_shop;
			private TextView effective_time;
			private ImageView iv_head;
			private RelativeLayout bg_relative;
		}
	}
}
