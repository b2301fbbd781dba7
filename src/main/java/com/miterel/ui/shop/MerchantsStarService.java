/*
 * Shows a paged list of people fetched through NetWorkTask request 308, and opens a person's
 * homepage when a row is tapped. onCreate wires up the pull-to-refresh list, its footer and three
 * listeners, then asks for the first page at offset 0. Each reply comes back through bindData,
 * which appends the page to the inner adapter and sets both the footer and the isLoading gate. The
 * scroll listener requests offset pageNo * pageSize once the last row is visible. Pull-to-refresh
 * resets pageNo and marks the next reply to replace the rows instead of appending. pageNo,
 * isLoading and isreflesh are shared by these callbacks and must change together.
 */
package com.miterel.ui.shop;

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
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class MerchantsStarService extends KYMenuActivity{
	
	/**
	 * Holds only the most recent page received; the adapter keeps the accumulated rows.
	 */
	private List<KYUserInfo> userInfos;
	private ShopGetNearbyStarAdapter shopGetNearbyStarAdapter;
	private PullToRefreshListView listView;
	/**
	 * Index just past the last visible row, updated by onScroll and compared with the list's count
	 * to detect that the end is on screen.
	 */
	private int lastItemCount;
	/**
	 * Blocks scroll-triggered loads while true. It is set before a scroll load or refresh and
	 * cleared only after a full page. After a short, empty or unusable reply it stays true until
	 * the next pull-to-refresh.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh so that the next page reply clears the adapter's rows before
	 * appending; pushDataToAdapter clears it again.
	 */
	boolean isreflesh = false;
	/**
	 * Number of pages received since the last refresh, so pageNo * pageSize is the offset of the
	 * next page; it is incremented in bindData, not when the request is sent.
	 */
	private int pageNo;
	private int pageSize=10;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle(R.string.starService);
		hideNextBtn();
		// 获取listView
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView);
		// 如果适配器为空则 new 一个
		if (null == shopGetNearbyStarAdapter) {
			shopGetNearbyStarAdapter = new ShopGetNearbyStarAdapter(this);
			listView.setAdapter(shopGetNearbyStarAdapter);
		}
		listView.setFooterDividersEnabled(true);
		// 加载第一页数据
		showLoadingFooterView();
		// The first page starts at offset 0, and pageNo stays 0 until its reply arrives.
		requestUrl(0);
		// 设置Item监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int arg2,
					long arg3) {
				// Rows without a user, such as the footer, give null here and the tap is ignored.
				KYUserInfo userInfo = (KYUserInfo) parent.getItemAtPosition(arg2);
				if (null != userInfo) {
					startActivity(new Intent(MerchantsStarService.this,
							UserHomepage.class).putExtra("uid", userInfo.getUid()));

				}
			}
		});

		// 设置下拉监听
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts paging. isLoading blocks scroll loads until the reply,
				// isreflesh makes bindData drop the old rows, and pageNo returns to 0 so that the
				// reply makes it 1.
				isLoading = true;
				isreflesh = true;
				pageNo = 0;
				requestUrl(0);

			}
		});
		// 设置滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // The view is not
					// scrolling
					KYUtils.glideResumeRequests(MerchantsStarService.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // User is fling the
					// list
					KYUtils.glidePauseRequests(MerchantsStarService.this);
					break;
				}

				// Loads the next page only when the scroll comes to rest with the last row visible
				// and no load pending. Example: after two full pages pageNo is 2, so the request
				// asks for offset 20.
				if (null != listView
						&& lastItemCount == listView.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !isLoading) {
					isLoading = true;
					showLoadingFooterView();
					int num = pageNo * pageSize;
					requestUrl(num);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// With 10 rows visible from index 15, lastItemCount is 25; it matches the list's
				// count only when the final row, footer included, is on screen.
				lastItemCount = firstVisibleItem + visibleItemCount;
				
			}
		});		
	}


	void requestUrl(int num) {
		// Sends request 308 with the user's uid, the stored longitude and latitude, a fixed city
		// string, the row offset num and pageSize; the result is handled in bindData under tag
		// 308.
		new NetWorkTask().execute(this, 308,pref.getUserUid(),pref.getLongitude(),pref.getLatitude(),"北京",num,pageSize,kyHandler);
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
		return inflater.inflate(R.layout.activity_nearby_star, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		
		// Handles two tags: 308 for a page of users, and 294 for a Boolean result that only shows
		// a toast when true. Other tags are ignored.
		if (tag == 308) {
		
			if (object != null && object instanceof List<?>) {
				userInfos = (List<KYUserInfo>) object;
				if (null != userInfos) {

					int listsize = userInfos.size();
					// Counts the page even when it is empty, which keeps pageNo * pageSize equal
					// to the next offset.
					pageNo = pageNo + 1;
					// On the first reply after a pull-to-refresh, the old rows are cleared before
					// this page is appended, so the list shows only the fresh page.
					if (isreflesh) {
						pushDataToAdapter();
					}
					if (shopGetNearbyStarAdapter != null) {

						shopGetNearbyStarAdapter.addListData(userInfos);
						shopGetNearbyStarAdapter.notifyDataSetChanged();
					}
					// A page shorter than pageSize means the end was reached. With pageSize 10, a
					// reply of 4 users keeps isLoading true and shows the no-more footer, so
					// scrolling stops loading until the next refresh.
					if (listsize < pageSize) {
						isLoading = true;

						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;

						showStatusFooterView(
								getString(R.string.str_more_content),
								all_btnMoreOnClickListener);
					}
				} else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}

			} else {
				// Anything that is not a List, including null, ends paging the same way as a short
				// page.
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));

			}

			// Runs after every page reply, whether it succeeded or not, so the pull-to-refresh
			// header is released each time.
			if (listView != null) {
				listView.onRefreshComplete(); // 刷新or获取完毕，让listview回到初始点
			}
		
		}else if (tag == 294) {
			/**
			 * 领取优惠券成功的回调
			 */
			if (object!=null && object instanceof Boolean) {
				final boolean result = (Boolean) object;
				// A false or non-Boolean result is ignored without any message.
				if (result) {
					KYUtils.showToast(getApplicationContext(), getString(R.string.coupons_receive_success));
				}
			}
		}
		
	
	
	}
	
	/**
	 * Empties the adapter's row list in place and clears isreflesh. It must run before addListData
	 * for a refresh to replace rows instead of appending; a null or empty list is left as is.
	 */
	public void pushDataToAdapter() {
		
		isreflesh = false;
		if (null != shopGetNearbyStarAdapter.userInfos&&shopGetNearbyStarAdapter.userInfos.size()>0){
			
			shopGetNearbyStarAdapter.userInfos.clear();
		}
		
		
	}

	/**
	 * Adapter over an accumulated list that stays null until the first addListData; getCount and
	 * getItem treat null as empty.
	 */
	public class ShopGetNearbyStarAdapter extends BaseAdapter {
		public List<KYUserInfo> userInfos;
		private Context context;
		/**
		 * Sex of the row bound last; it is read only inside getView.
		 */
		String sex;
		
		public ShopGetNearbyStarAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Appends a page, creating the list on first use; the caller must call
		 * notifyDataSetChanged afterwards.
		 */
		public void addListData(List<KYUserInfo> kyUserInfo) {
			if (userInfos == null) {
				userInfos = new ArrayList<KYUserInfo>();
			}

			userInfos.addAll(kyUserInfo);

		}

		@Override
		public int getCount() {
			return userInfos != null ? userInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			return position < getCount() && userInfos != null ? userInfos
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row brings its holder back through its tag, so the holder made here is
			// used only for freshly inflated rows.
			ViewHolder holder = new ViewHolder();
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_star_service_list, null);
				findView(convertView,holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			KYUserInfo userInfo = userInfos.get(position);
			
			if (userInfo != null) {
				
				KYUtils.loadImage(getApplicationContext(), userInfo.getHeadImg(), holder.merchants_logo);
				
				holder.skiller_job.setText(userInfo.getBusType());
				
				holder.tv_name.setText(userInfo.getNickname());
				holder.tv_job.setText(userInfo.getJob());
				// Distances below 0.1 km are shown as 0.1, and the value is printed with one
				// decimal, so 0.04 shows 0.1km and 3.26 shows 3.3km.
				double distance = userInfo.getDist();
				if(userInfo.getDist()<0.1){
					distance = 0.1;
				}
					holder.tv_distance.setText(String.format("%.1f", distance)+"km");
				
				 sex = userInfo.getSex();
				
				// Any sex value other than the localized male string gets the female background
				// and sign.
				if (!sex.equals(context.getString(R.string.male))) {
					
					KYUtils.loadImageForLayout(MerchantsStarService.this, R.drawable.bg_female, holder.layout_sex);
					KYUtils.loadImage(MerchantsStarService.this, R.drawable.sign_female, holder.iv_sex);
					
					
				} else {
					
					KYUtils.loadImageForLayout(MerchantsStarService.this, R.drawable.bg_male, holder.layout_sex);
					KYUtils.loadImage(MerchantsStarService.this, R.drawable.sign_male, holder.iv_sex);
					
				}
				
				holder.tv_age.setText(String.valueOf(userInfo.getAge()));
				holder.tv_invitenum.setText(getString(R.string.ShopAndServiceActivity_item7)+userInfo.getSellCnt()+getString(R.string.single));
				holder.judge.setText(getString(R.string.skillComments_item1));
				KYUtils.setRep2(userInfo.getSocre(), holder.iv_judge1, holder.iv_judge2, holder.iv_judge3, holder.iv_judge4, holder.iv_judge5, getApplicationContext());
				
				holder.fansnum.setText(getString(R.string.ShopMainActivity_item4)+userInfo.getFansNum()+getString(R.string.peoper));
				KYUtils.loadImage(MerchantsStarService.this, R.drawable.merchants_location, holder.iv_distance);
				
			}
			return convertView;
		}

		private void findView(View view, ViewHolder holder) {
			holder.skiller_job=(TextView)view.findViewById(R.id.skiller_job);
			holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
			holder.tv_job=(TextView)view.findViewById(R.id.tv_job);
			holder.tv_distance=(TextView)view.findViewById(R.id.tv_distance);
			holder.fansnum=(TextView)view.findViewById(R.id.fansnum);
			holder.tv_age=(TextView)view.findViewById(R.id.tv_age);
			holder.tv_invitenum=(TextView)view.findViewById(R.id.tv_invitenum);
			holder.judge=(TextView)view.findViewById(R.id.judge);
			
			holder.merchants_logo=(ImageView)view.findViewById(R.id.merchants_logo);
			holder.iv_distance=(ImageView)view.findViewById(R.id.iv_distance);
			holder.iv_sex=(ImageView)view.findViewById(R.id.iv_sex);
			
			holder.iv_judge1=(ImageView)view.findViewById(R.id.iv_judge1);
			holder.iv_judge2=(ImageView)view.findViewById(R.id.iv_judge2);
			holder.iv_judge3=(ImageView)view.findViewById(R.id.iv_judge3);
			holder.iv_judge4=(ImageView)view.findViewById(R.id.iv_judge4);
			holder.iv_judge5=(ImageView)view.findViewById(R.id.iv_judge5);
			holder.layout_sex=(LinearLayout)view.findViewById(R.id.layout_sex);
		}

		private class ViewHolder {
			private ImageView merchants_logo,iv_distance,iv_sex,iv_judge1,iv_judge2,iv_judge3,iv_judge4,iv_judge5;
			private TextView skiller_job,fansnum,tv_name,tv_job,tv_distance,tv_age,tv_invitenum,judge;
			private LinearLayout layout_sex;
		}

	}
	
    /**
     * Passed along with the more-content footer. Its onClick is empty, so tapping the footer does
     * nothing and further pages come only from scrolling to the end.
     */
    KYMenuActivity.BtnMoreOnClickListener all_btnMoreOnClickListener=new KYMenuActivity.BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			
		}
	};
}
