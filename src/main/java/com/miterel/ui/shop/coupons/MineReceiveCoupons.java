/*
 * Lists the current user's received coupons in a pull-to-refresh list, fetched page by page with
 * request tag 284 and the time cursor eTime. onCreate sets up the list, footer and listeners and
 * sends the first request through requestUrl. Each result comes back in bindData, which appends
 * the page to the adapter, moves eTime to the last item's time and switches between the list and
 * the empty tip. Pull-to-refresh resets the cursor and sets isreflesh, so the next non-empty
 * result replaces the old rows. Scrolling to the bottom while idle asks for the next page unless
 * isLoading blocks it, and the inner adapter draws each coupon by its status and type.
 */
package com.miterel.ui.shop.coupons;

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

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYCoupons;
import com.miterel.ui.shop.MerchantsDetails;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class MineReceiveCoupons extends KYMenuActivity{
	private LinearLayout layout_emptyTip;
	private PullToRefreshListView listView;
	private int pageSize = 10;
	/**
	 * Paging cursor sent with each request: 0 asks for the first page, and after a full page it
	 * becomes the ETime of that page's last coupon.
	 */
	private long eTime = 0;
	/**
	 * Blocks scroll-triggered requests while one is in flight, and stays true after a short or
	 * empty page so scrolling stops asking for more until a refresh.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh and cleared by pushDataToAdapter, so only the first non-empty result
	 * after a refresh wipes the old rows.
	 */
	boolean isreflesh = false;
	private List<KYCoupons> kyCoupons;
	private MineReceiveCouponsAdapter mineReceiveCouponsAdapter;
	private ImageView iv_emptyTip;
	/**
	 * Decides whether an empty result may hide the list: only a first-page result swaps in the
	 * empty tip.
	 */
	private boolean isFirstPage = true;
	/**
	 * Position just past the last visible row, kept by onScroll and compared with the list count
	 * to detect the bottom.
	 */
	private int lastItemCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.coupons_mine));
		hideNextBtn();
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout)findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView)findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(MineReceiveCoupons.this,R.drawable.img_empty_shop,iv_emptyTip);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listView.addFooterView(progressView);
		if(mineReceiveCouponsAdapter == null){
			mineReceiveCouponsAdapter = new MineReceiveCouponsAdapter(MineReceiveCoupons.this);
			listView.setAdapter(mineReceiveCouponsAdapter);
		}
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		// First load runs with eTime 0 and isFirstPage true.
		requestUrl();
		
		listView.setOnRefreshListener(MineReceiveCoupons.this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marking a load in flight stops a scroll to the bottom from sending a second
				// request during the refresh.
				isLoading = true;
				isreflesh = true;
				eTime = 0;
				isFirstPage = true;
				requestUrl();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(MineReceiveCoupons.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(MineReceiveCoupons.this);
					break;
				default:
					break;
				}
				if (listView != null){
					// Equal counts mean the last row, which is the footer, is on screen; together
					// with the idle state this triggers the next page.
					if (lastItemCount == listView.getCount()) {
						if (scrollState == SCROLL_STATE_IDLE){
							if (!isLoading) {
								isLoading = true;
								showLoadingFooterView();
								// A scroll load is never the first page, so an empty answer keeps
								// the rows already shown.
								isFirstPage = false;
								requestUrl();
							}
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Looks the item up by list position, and the checks skip rows with no coupon or
				// no shop id before opening the merchant page.
				KYCoupons model = (KYCoupons) arg0.getItemAtPosition(arg2);
				if(model != null && model.getShopId() != 0){
					startActivity(new Intent(MineReceiveCoupons.this,MerchantsDetails.class).putExtra("shopId", model.getShopId()));
				}
			}
		});
	}
	
	void requestUrl(){
		// Sends request 284 with the user id and the current eTime cursor; the response is
		// delivered to bindData with the same tag.
		new NetWorkTask().execute(MineReceiveCoupons.this,284,pref.getUserUid(),0,1,eTime,kyHandler);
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
	
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 284){
			if(object != null && object instanceof List){
				// Unchecked cast: the response for tag 284 is taken to be a list of KYCoupons.
				kyCoupons = (List<KYCoupons>)object;
				int listsize = kyCoupons.size();
				if(listsize > 0){
					// The clear runs only when the refreshed page has items, so an empty refresh
					// leaves the old rows in place.
					if(isreflesh){
						pushDataToAdapter();
					}
					if(mineReceiveCouponsAdapter != null){
						mineReceiveCouponsAdapter.addListData(kyCoupons);
						mineReceiveCouponsAdapter.notifyDataSetChanged();
					}
					
					// A page shorter than pageSize is the last one. With pageSize 10, 7 items show
					// "no more" and leave isLoading true; 10 items move eTime to the tenth
					// coupon's ETime and allow the next scroll load.
					if(listsize < pageSize){
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						eTime = kyCoupons.get(listsize - 1).getETime();
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more_content),all_btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else{
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					// An empty later page keeps the list visible and only changes the footer text.
					if(isFirstPage){
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
					
				}
			}else{
				// A null or non-list result is handled like an empty page.
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if(isFirstPage){
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			
			if(listView != null){
				// Runs after every branch, so the pull-to-refresh header always closes, even on
				// failure.
				listView.onRefreshComplete();
			}
		}
	}
	//刷新时清空adapter中的旧数据
	public void pushDataToAdapter() {
		// Reset first, so later pages after this refresh are appended and do not clear again.
		isreflesh = false;
		if (mineReceiveCouponsAdapter.kyCoupons != null && mineReceiveCouponsAdapter.kyCoupons.size() > 0) {
			mineReceiveCouponsAdapter.kyCoupons.clear();
		}
	}
	/**
	 * 个人优惠适配
	 */
	public class MineReceiveCouponsAdapter extends BaseAdapter{
		/**
		 * The adapter's own accumulating list, separate from the activity's field of the same
		 * name; each addListData call adds a page to the end of it.
		 */
		public List<KYCoupons> kyCoupons;
		private Context context;
		
		public MineReceiveCouponsAdapter(Context context) {
			this.context=context;
		}
		
		public void addListData(List<KYCoupons> kyCoupons){
			if(this.kyCoupons == null){
				// Created on the first page, so getCount reports 0 until data arrives.
				this.kyCoupons = new ArrayList<KYCoupons>();
			}
			this.kyCoupons.addAll(kyCoupons);
		}
		
		@Override
		public int getCount() {
			return kyCoupons != null ? kyCoupons.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0 < getCount() && kyCoupons != null ? kyCoupons.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is only kept for new views; recycled rows swap it for the holder
			// stored in their tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.coupons_user_item, null);
				findView(convertView,holder);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			KYCoupons model = kyCoupons.get(position);
			if(model != null){
				KYUtils.loadImage(context,model.getLogo(),holder.iv_head);
				// Recycled rows may still show the state stamp or rate tag from an earlier coupon,
				// so both are hidden first and only the branches below turn them on.
				holder.iv_state.setVisibility(View.GONE);
				holder.tv_disrate.setVisibility(View.GONE);
				// Status 2 is the valid style; the background, amount colour and type badge are
				// chosen by the type string.
				if(model.getSt() == 2){
					//状态为有效时的显示
					if(model.getTp().equals("free")){//如果为全场免单优惠券
						KYUtils.loadImageForLayout(context, R.drawable.coupons_red, holder.bg_relative);
						holder.coupons_dismoney.setTextColor(context.getResources().getColor(R.color.coupons_red));
						KYUtils.loadImageForTextView(context, R.drawable.coupons_red_conditions, holder.coupons_type);
						//是否活动优惠券
						if(!model.getActTp().equals("")){
							holder.coupons_type.setText(model.getTpName());
						}else{
							holder.coupons_type.setText(context.getString(R.string.coupons_zjq));
						}
						holder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					}else if(model.getTp().equals("minCost")){//最小消费金额优惠券
						KYUtils.loadImageForLayout(context, R.drawable.coupons_blue, holder.bg_relative);
						holder.coupons_dismoney.setTextColor(context.getResources().getColor(R.color.coupons_blue));
						KYUtils.loadImageForTextView(context, R.drawable.coupons_blue_conditions, holder.coupons_type);
						holder.coupons_type.setText(context.getString(R.string.coupons_mjq));
						holder.coupons_conditions.setText(new StringBuilder()
						.append(context.getString(R.string.coupons_order)).append(model.getMinCost())
						.append(context.getString(R.string.coupons_user)).toString());
					}else if(model.getTp().equals("disRate")){//优惠级别优惠券
						// The rate tag shows only for a positive rate; a zero rate is shown as
						// text in the amount field further down.
						if(model.getDisRate() > 0){
							holder.tv_disrate.setVisibility(View.VISIBLE);
						}
						holder.tv_disrate.setTextColor(getResources().getColor(R.color.coupons_orange));
						KYUtils.loadImageForLayout(context, R.drawable.coupons_orange, holder.bg_relative);
						holder.coupons_dismoney.setTextColor(context.getResources().getColor(R.color.coupons_orange));
						KYUtils.loadImageForTextView(context, R.drawable.coupons_orange_conditions, holder.coupons_type);
						holder.coupons_type.setText(model.getTpName());
						holder.coupons_conditions.setText(model.getSkill());
					}
				}else if(model.getSt() == 3 || model.getSt() == 5){
					//状态为已使用或已过期时的显示
					KYUtils.loadImageForLayout(context, R.drawable.coupons_gray, holder.bg_relative);
					holder.coupons_dismoney.setTextColor(context.getResources().getColor(R.color.coupons_gray));
					KYUtils.loadImageForTextView(context, R.drawable.coupons_gray_conditions, holder.coupons_type);
					if(model.getTp().equals("free")){//如果为全场免单优惠券
						//是否活动优惠券
						if(!model.getActTp().equals("")){
							holder.coupons_type.setText(model.getTpName());
						}else{
							holder.coupons_type.setText(context.getString(R.string.coupons_zjq));
						}
						holder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					}else if(model.getTp().equals("minCost")){//最小消费金额优惠券
						holder.coupons_type.setText(context.getString(R.string.coupons_mjq));
						holder.coupons_conditions.setText(new StringBuilder()
						.append(context.getString(R.string.coupons_order)).append(model.getMinCost())
						.append(context.getString(R.string.coupons_user)).toString());
					}else if(model.getTp().equals("disRate")){//优惠级别优惠券
						if(model.getDisRate() > 0){
							holder.tv_disrate.setVisibility(View.VISIBLE);
						}
						holder.tv_disrate.setTextColor(getResources().getColor(R.color.coupons_gray));
						holder.coupons_type.setText(model.getTpName());
						holder.coupons_conditions.setText(model.getSkill());
					}
					
					holder.iv_state.setVisibility(View.VISIBLE);
					if(model.getSt() == 3){
						KYUtils.loadImage(getApplicationContext(), R.drawable.coupons_used, holder.iv_state);
					}else if(model.getSt() == 5){
						KYUtils.loadImage(getApplicationContext(), R.drawable.coupons_expired, holder.iv_state);
					}
				}
				// Padding is set again on every bind, after the background image is loaded onto
				// the layout.
				int padding1=getResources().getDimensionPixelSize(R.dimen.padding_MineReceiveCoupons1);
				int padding2=getResources().getDimensionPixelSize(R.dimen.padding_MineReceiveCoupons2);
				holder.bg_relative.setPadding(padding1, padding2, padding1, padding1);
				// The big figure depends on type: disRate coupons show the formatted rate, or a
				// fixed string when the rate is 0; all others show disMoney.
				if(model.getTp().equals("disRate")){
					if(model.getDisRate() == 0){
						holder.coupons_dismoney.setText(getString(R.string.coupons_rp_free));
					}else{
						holder.coupons_dismoney.setText(new StringBuilder()
						.append(KYUtils.numberFormat.format(model.getDisRate())).toString());
					}
				}else{
					holder.coupons_dismoney.setText(new StringBuilder().append(model.getDisMoney()).toString());
				}
				
				holder.coupons_shop.setText(model.getShopName());
				// Expiry line: a prefix string followed by ETime formatted as a date.
				holder.effective_time.setText(new StringBuilder().append(getString(R.string.coupons_expiry))
				.append(KYUtils.parseToMyDate_Text(model.getETime())).toString());
			}
			return convertView;
		}
		private class ViewHolder {
			private ImageView iv_head,iv_state;
			private TextView coupons_dismoney,coupons_type,tv_disrate,coupons_conditions,coupons_shop,effective_time;
			private RelativeLayout bg_relative;
		}
		private void findView(View v, ViewHolder holder) {
			holder.coupons_dismoney = (TextView) v.findViewById(R.id.coupons_dismoney);
			holder.coupons_type = (TextView) v.findViewById(R.id.coupons_type);
			holder.tv_disrate = (TextView) v.findViewById(R.id.tv_disrate);
			holder.coupons_conditions = (TextView) v.findViewById(R.id.coupons_conditions);
			holder.coupons_shop = (TextView) v.findViewById(R.id.coupons_shop);
			holder.effective_time = (TextView) v.findViewById(R.id.effective_time);
			holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
			holder.bg_relative = (RelativeLayout) v.findViewById(R.id.bg_relative);
			holder.iv_state = (ImageView) v.findViewById(R.id.iv_state);
		}
	}
	
	/**
	 * Passed to the "more content" footer, but its onClick does nothing, so more pages load only
	 * by scrolling.
	 */
	KYMenuActivity.BtnMoreOnClickListener all_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
}
