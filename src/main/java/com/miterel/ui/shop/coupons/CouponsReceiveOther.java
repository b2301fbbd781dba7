/*
 * Shows a paged, pull-to-refresh list of coupons for the shop id passed in the intent, and lets
 * the user claim one. requestUrl sends action 292 with the user uid, shopId and the eTime cursor.
 * bindData receives the result, appends it to the adapter, and moves the cursor to the last item's
 * ETime whenever a full page arrives. The isLoading flag blocks scroll-triggered loads while a
 * request is pending or no pages remain. isreflesh makes the next result replace the list rather
 * than extend it. Tapping a row's claim text sends action 294, and a true result reloads from the
 * first page.
 */
package com.miterel.ui.shop.coupons;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**优惠卷领取更多优惠活动
 * 
 *
 */
public class CouponsReceiveOther  extends KYMenuActivity{
	private PullToRefreshListView listView;
	/**
	 * True while a page request is pending or after the last page has arrived; the scroll listener
	 * only requests more when it is false.
	 */
	boolean isLoading = false;
	/**
	 * When true, the next action 292 result clears the adapter's list before appending, so a
	 * refresh replaces the rows instead of duplicating them.
	 */
	boolean isreflesh = false;
	/**
	 * Paging cursor sent with each request: 0 asks for the first page, and afterwards it holds the
	 * ETime of the last coupon received.
	 */
	private long eTime = 0;
	/**
	 * A page holding fewer than this many coupons is taken as the last one.
	 */
	private int pageSize = 10;
	private CouponsReceiveAdapter couponsReceiveAdapter;
	private List<KYCoupons> kyCoupons;
	/**
	 * Index just past the last visible row, updated by onScroll; it equals listView.getCount()
	 * when the bottom of the list is on screen.
	 */
	private int lastItemCount;
	/**
	 * Stays 0 when the intent carries no "shopId" extra.
	 */
	private int shopId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.coupons_merchants);
		hideNextBtn();
		shopId = getIntent().getIntExtra("shopId", 0);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addFooterView(progressView);
		if(couponsReceiveAdapter==null){
			couponsReceiveAdapter = new CouponsReceiveAdapter(CouponsReceiveOther.this);
			listView.setAdapter(couponsReceiveAdapter);
		}
		listView.setFooterDividersEnabled(true);
		// The first page is requested here with eTime still 0.
		showLoadingFooterView();
		requestUrl();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			}
		});
		
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh restarts paging: the cursor returns to 0 and isreflesh makes
				// the result replace the current rows.
				isLoading = true;
				isreflesh = true;
				eTime =0;
				requestUrl();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Image loading is paused during a fling and resumed once scrolling stops, to
					// keep scrolling smooth.
					KYUtils.glideResumeRequests(CouponsReceiveOther.this);
					break;
					
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(CouponsReceiveOther.this);
					break;
				}
				// getCount() includes the footer view. For example, with 10 rows plus the footer,
				// first visible 6 and 5 visible gives 11, which matches and triggers the next page
				// once scrolling is idle.
				if (listView != null && lastItemCount == listView.getCount()) {// 判断是否滚到最后一行
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {// 判断滚动停止
						if (!isLoading) {
							isLoading = true;
							showLoadingFooterView();
							requestUrl();
						}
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
   /**
    * 获取列表优惠券信息
    */
	void requestUrl(){
		// The reply comes back through kyHandler to bindData with action id 292.
		new NetWorkTask().execute(this, 292,pref.getUserUid(),shopId,eTime,kyHandler);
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
		return inflater.inflate(R.layout.activity_contact_user, null);
	}
	
	@Override
	public  void bindData(int actionId, Object result) {
		if(actionId == 292){
			if(result!=null &&result instanceof List){
				kyCoupons = (List<KYCoupons>) result;
				if(kyCoupons!=null){
					int listsize = kyCoupons.size();
					// Clearing happens before addListData, so a refresh ends with only the new
					// page in the list.
					if(isreflesh) {
						pushDataToAdapter(); 
					}
					if(couponsReceiveAdapter != null){
						couponsReceiveAdapter.addListData(kyCoupons);
						couponsReceiveAdapter.notifyDataSetChanged();
					}
			       // For example, 7 coupons with pageSize 10 marks the end: isLoading stays true,
			       // so scrolling stops requesting. With 10 coupons, the cursor advances and
			       // loading is re-enabled.
			       if(listsize<pageSize){
				    	 isLoading = true;
						 showStatusFooterView(getString(R.string.str_not_more_content));
					 }else{
						 eTime = kyCoupons.get(listsize-1).getETime();
						 isLoading = false;
						 showStatusFooterView(getString(R.string.str_more_content),all_btnMoreOnClickListener);
					 }
				}else {
					 isLoading = true;
					 showStatusFooterView(getString(R.string.str_not_more_content));
				    }
			}else {
				 isLoading = true;
				 showStatusFooterView(getString(R.string.str_not_more_content));
				}
			// Runs for every action 292 outcome, including null or non-list results, so the
			// refresh indicator always stops.
			if(listView!=null){
				listView.onRefreshComplete();
			}
		}else if (actionId == 294) {
			//红包领取
			if(result instanceof Boolean ){
				Boolean flag = (Boolean) result;
				if(flag){
					KYUtils.showToast(getApplicationContext(), getString(R.string.coupons_receive_success));
					// After a successful claim the whole list is reloaded from the first page so
					// each coupon shows its new state.
					isLoading = true;
					isreflesh = true;
					eTime =0;
					requestUrl();
				}
			}
		}
	}
	
	/**
	 * Clears the adapter's list for a refresh and resets isreflesh, so only one result per refresh
	 * is treated as a replacement.
	 */
	public void pushDataToAdapter(){
		   isreflesh = false;
		   if(couponsReceiveAdapter.kyCoupons!=null && couponsReceiveAdapter.kyCoupons.size()>0){
			   couponsReceiveAdapter.kyCoupons.clear();
		   }
	   }
	
	   /**
	    * Passed with the "more content" footer status; its click does nothing.
	    */
	   BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
			@Override
			public void onClick(View v) {
		}
	};
	
	
	/**
	 * Holds every page received so far in one growing list and renders each coupon with a claim
	 * button.
	 */
	public class CouponsReceiveAdapter extends BaseAdapter {
		private Context context;
		public List<KYCoupons> kyCoupons;
		
		public CouponsReceiveAdapter(Context context) {
			this.context = context;
		}
		/**
		 * Creates the list on first use and then appends, so successive pages accumulate in
		 * arrival order.
		 */
		public  void addListData(List<KYCoupons> kyCoupons){
			if(this.kyCoupons==null){
				this.kyCoupons = new ArrayList<KYCoupons>();
			}
			this.kyCoupons.addAll(kyCoupons);
		}
		
		@Override
		public int getCount() {
			return kyCoupons!=null?kyCoupons.size():0;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end instead of throwing.
			return  position < getCount() && kyCoupons != null ? kyCoupons.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {
			// This fresh holder is only kept when a new row is inflated; for a recycled row it is
			// replaced by the holder stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.coupons_receive_merchants, null);
				findView(convertView,holder);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			final KYCoupons  coupons = kyCoupons.get(position);
			if(coupons!=null){
				KYUtils.loadImageForLayout(context,R.drawable.coupons_receive_white,holder.layout1);
				// With st 2, the colours and condition text depend on tp ("free" or "minCost").
				// With st 3, 4 or 5, the row is drawn in grey with the received label.
				if(coupons.getSt()==2){
					if(coupons.getTp().equals("free")){
						KYUtils.loadImageForLayout(context,R.drawable.coupons_receive_blue,holder.layout2);
						KYUtils.loadImage(context, R.drawable.coupons_price_blue,holder.coupons_price);
						holder.coupons_into.setText("店铺优惠券全店使用");
						holder.coupons_type.setTextColor(context.getResources().getColor(R.color.coupons_blue));
						holder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					}else if(coupons.getTp().equals("minCost")){
						KYUtils.loadImageForLayout(context,  R.drawable.coupons_receive_red,holder.layout2);
						KYUtils.loadImage(context, R.drawable.coupons_price_red,holder.coupons_price);
						holder.coupons_into.setText("店铺优惠券全店使用");
						holder.coupons_type.setTextColor(context.getResources().getColor(R.color.coupons_red));
						// For example, with minCost 100 the text is the coupons_order string, then
						// 100, then the coupons_user string.
						holder.coupons_conditions.setText(context.getString(R.string.coupons_order)+coupons.getMinCost()+context.getString(R.string.coupons_user));
					}
					holder.coupons_receive.setText(context.getString(R.string.coupons_receive));
				}else if(coupons.getSt()==3 ||coupons.getSt()==4 ||coupons.getSt()==5 ){
					KYUtils.loadImageForLayout(context,R.drawable.coupons_receive_gray,holder.layout2);
					KYUtils.loadImage(context, R.drawable.coupons_price_gary,holder.coupons_price);
					holder.coupons_into.setText("店铺优惠券全店使用");
					holder.coupons_type.setTextColor(context.getResources().getColor(R.color.coupons_gray));
					if(coupons.getTp().equals("free")){
						holder.coupons_conditions.setText(context.getString(R.string.coupons_free));
					}else if(coupons.getTp().equals("minCost")){
						holder.coupons_conditions.setText(context.getString(R.string.coupons_order)+coupons.getMinCost()+context.getString(R.string.coupons_user));
					}
					holder.coupons_receive.setText(context.getString(R.string.coupons_received));
				}
				holder.coupons_dismoney.setText(context.getString(R.string.kyprice)+coupons.getDisMoney());
				// The ETime shown here is also the value used as the paging cursor.
				holder.effective_time.setText(getString(R.string.StartPintuanActivity_item13)+KYUtils.parseToMyDate2(coupons.getETime()));
                holder.coupons_receive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends action 294 with the user uid and this coupon's cid; the result
						// reaches bindData.
						new NetWorkTask().execute(CouponsReceiveOther.this,294,pref.getUserUid(),coupons.getCid(),kyHandler);
					}
				});
			}
			return convertView;
		}

		private void findView(View view, ViewHolder holder) {
			holder.coupons_into = (TextView)view.findViewById(R.id.coupons_into);
			holder.coupons_conditions = (TextView)view.findViewById(R.id.coupons_conditions);
			holder.coupons_type = (TextView) view.findViewById(R.id.coupons_type);
			holder.effective_time = (TextView)view.findViewById(R.id.effective_time);
			holder.coupons_dismoney = (TextView)view.findViewById(R.id.coupons_dismoney);
			holder.coupons_receive = (TextView)view.findViewById(R.id.coupons_receive);
			holder.coupons_price = (ImageView)view.findViewById(R.id.coupons_price);
			holder.layout1 = (RelativeLayout)view.findViewById(R.id.layout1);
			holder.layout2 = (RelativeLayout)view.findViewById(R.id.layout2);
		}

		private class ViewHolder {
			private TextView coupons_into,coupons_conditions,coupons_type,effective_time,coupons_dismoney,coupons_receive;
			private ImageView coupons_price;
			private RelativeLayout layout1,layout2;
		}
		
	}

}
