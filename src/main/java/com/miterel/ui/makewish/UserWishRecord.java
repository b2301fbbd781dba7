/*
 * Lists the user's wishes in states 3 and 6 (tag 317) in a pull-to-refresh list, paged 20 at a
 * time. A status footer sits under the list, and an empty-state image replaces the list when the
 * first page is empty. The next page is requested when scrolling stops with the last row in view;
 * loading1 blocks further requests until an answer brings a full page. A pull resets the page
 * counter and sets refresh1, so bindData clears the adapter before adding the new first page.
 * Glide image loading is paused during flings and resumed when scrolling stops.
 */
package com.miterel.ui.makewish;

import android.content.Context;
import android.graphics.Paint;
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

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserWish;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's finished wishes (records), paged as BargainRecord pages bargains: tag 317 with the
 * wish states 3 (failed) and 6 (finished).
 */
public class UserWishRecord extends KYMenuActivity
{
	private UserWishAdapter adapter;		// listview的adapter 
	private ImageView iv_emptyTip;
	private LinearLayout layout_emptyTip;
	private PullToRefreshListView listView;
	/**
	 * Index just past the last visible row, updated on every scroll and compared with the row
	 * count to detect the bottom.
	 */
	private int lastItemCount1;
	/**
	 * True while a request is pending or after the last page has arrived; it blocks
	 * scroll-triggered requests.
	 */
	private boolean loading1 = false;
	private boolean refresh1 =false;					// 用来标记是否刷新，多次刷新只针对第一次，因为第一次刷新要初始化数据adapter.List
	
	/**
	 * Page size. The offset sent is page * size, so page 2 starts at item 40.
	 */
	private int size = 20;			// 每页请求ｓｉｚｅ
	private int pageNo1 = 0;		// 下一次请求的页码
	private int[] st = {3, 6};		// 请求的心愿状态：3 失败，6 完成
	/**
	 * True only while the first page loads; only then does an empty answer replace the list with
	 * the empty-state image.
	 */
	private boolean isFirstPage = true;

	@Override
	public void bindData(int tag, Object object)
	{
		switch (tag)
		{
		case 317:
			if (object != null && object instanceof List)
			{
				// Advanced for any list answer, including an empty one.
				pageNo1++;
				List<KYUserWish> userWishs = (List<KYUserWish>) object;
				if (userWishs.size() > 0)
				{
					int listsize = userWishs.size();
					// Clearing waits for the first non-empty answer after a pull, so an empty
					// refresh leaves the old rows in place.
					if (refresh1)			// 标记是否要刷新
					{
						pushDataToAdapter1();		// 刷新时需要清楚adapter的数据
					}
					if (adapter != null)
					{
						// setListData appends, so a refresh depends on the clear above to start
						// over.
						adapter.setListData(userWishs);
						adapter.notifyDataSetChanged();
					}

					// A page of exactly 20 offers more and re-enables scroll loading; any shorter
					// page ends paging.
					if (listsize == size)
					{
						loading1 = false;
						showStatusFooterView(getString(R.string.str_more_content), btnMoreOnClickListener1);
					}
					else
					{
						loading1 = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}

					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				else
				{
					loading1 = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					// An empty later page keeps the rows already shown.
					if (isFirstPage)
					{
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}

			}
			else
			{
				// A null or non-list answer is handled like an empty page.
				loading1 = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (isFirstPage)
				{
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			if (listView != null)
			{
				listView.onRefreshComplete();  //刷新完成
			}
			break;
		default:
			break;
		}
	}

    @Override
	protected void next()
	{
		
	}

	// 刷新时需要清楚adapter的数据
	public void pushDataToAdapter1()
	{
		// Resets the flag so only the first answer after a pull clears the list.
		refresh1 = false;
		// Clears the adapter's list in place, so later appends go into the same list the adapter
		// shows.
		if (adapter != null && adapter.userWishs != null && adapter.userWishs.size() > 0)
		{
			adapter.userWishs.clear();
		}
	}

	// 开始加载数据
	private void requestData(int page)
	{
		NetWorkTask nt = new NetWorkTask();
		// The offset is page * size items, so page 1 asks for items starting at 20.
		nt.execute(this, Integer.valueOf(317), Integer.valueOf(pref.getUserUid()),
				st, Integer.valueOf(size*page), Integer.valueOf(size), kyHandler);
	}

	private void refreshList1()
	{
		// Blocks scroll loading until the refreshed first page arrives.
		loading1 = true;
		refresh1 = true;
		pageNo1 = 0;
		requestData(pageNo1);
	}

	@Override
	protected void back()
	{
		this.finish();
	}
    KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener1 = new KYMenuActivity.BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	@Override
	protected View getCenterView()
	{
		View myView = inflater.inflate(R.layout.activity_nearby_star, null);
		return myView;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.UserWishRecord_title);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
        iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
        KYUtils.loadImage(this, Integer.valueOf(R.drawable.img_empty_shop), iv_emptyTip);
        // bindData checks adapter for null, so the answer is handled safely whenever it comes
        // back.
        requestData(0);

        // The footer is added before setAdapter, because older ListView versions accept footers
        // only at that point.
        listView.addFooterView(progressView);
        if (adapter == null)
        {
            adapter = new UserWishAdapter(this);
            listView.setAdapter(adapter);
        }
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(new MyItemClickListener1());	////  listview单击事件
        listView.setOnRefreshListener(this, new MyRefreshListener1());	//// 下啦刷新事件
        listView.setOnScrollListener(new MyScrollListener1());
    }
	
	private class MyRefreshListener1 implements PullToRefreshListView.OnRefreshListener
	{
		@Override
		public void onRefresh()
		{
			showStatusFooterView("");
			// Makes an empty answer to the refresh show the empty-state image.
			isFirstPage = true;
			refreshList1();
		}

	}

	private class MyItemClickListener1 implements AdapterView.OnItemClickListener
	{
		   @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    {

		    }
	}
	private class MyScrollListener1 implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				 // When scrolling stops, the image loads paused during a fling start again.
				 Glide.with(UserWishRecord.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// Glide requests are held during a fling so rows flying past do not start loads.
				Glide.with(UserWishRecord.this).pauseRequests();
				break;
			}

			// 加载更多功能的代码
			if (listView != null) {
				// Matches only when the last row is on screen and scrolling has stopped, so a
				// fling past the bottom loads once it settles.
				if (lastItemCount1 == listView.getCount() && scrollState == SCROLL_STATE_IDLE) {
					if (!loading1) {
						loading1 = true;
						showLoadingFooterView();
						// Marks this as a later page, so an empty answer keeps the rows already
						// shown.
						isFirstPage = false;
						requestData(pageNo1);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			lastItemCount1 = firstVisibleItem + visibleItemCount;
		}

	}
	class UserWishAdapter extends BaseAdapter
	{
		/**
		 * Appended to by setListData and cleared by pushDataToAdapter1.
		 */
		public List<KYUserWish> userWishs = new ArrayList<KYUserWish>();
		private Context context;
		public UserWishAdapter(Context context)
		{
			this.context = context;
		}
		public void setListData(List<KYUserWish> wishs)
		{
			userWishs.addAll(wishs);
		}

		@Override
		public int getCount()
		{
			return userWishs != null ? userWishs.size() : 0;
		}
		@Override
		public Object getItem(int position)
		{
			return userWishs != null ? userWishs.get(position) : null;
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null) {
				// Row views are inflated only when no recycled view is available; otherwise the
				// holder stored in the tag is reused.
				convertView = LayoutInflater.from(context).inflate(R.layout.wish_record_item,null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			KYUserWish userWish=userWishs.get(position);
			if (userWish!=null ) {
				KYShopService shopService =userWish.getService();
				if (shopService!= null) {
					// Only the first work's picture is shown as the row image.
					if (shopService.getWorks().size()>0) {
						KYUtils.loadImage(context,shopService.getWorks().get(0).getS(), holder.headimg);
					}
					holder.tv_skill.setText(shopService.getSkill());
					// 折扣以十分之一计，0折按1元
					if (userWish.getDiscount() == 0) {
						holder.tv_price.setText(getString(R.string.wish_huodong)+"1"+context.getString(R.string.yuan));
					} else {
						// The discount is counted in tenths. A discount of 8 on a price unit of 50
						// gives 8 * 50 / 10 = 40.0.
						holder.tv_price.setText(getString(R.string.wish_huodong)+(double) userWish.getDiscount()*shopService.getPrice().getUnit()/10D+context.getString(R.string.yuan));
					}
					holder.tv_oldprice.setText(context.getString(R.string.wish_oldprice)+shopService.getPrice().getUnit()+context.getString(R.string.yuan));
					// setFlags replaces all paint flags with strike-through only, marking the
					// original price.
					holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}
				// State 3 shows the failed text; any other state, here 6, shows the finished text.
				holder.tv_wish.setText(getString(userWish.getSt()==3 ? R.string.wish_fail : R.string.wish_finish));
			}
			return convertView;
		}
		class ViewHolder
		{
			private KYRoundImageView headimg;
			private TextView tv_skill;
			private TextView tv_price;
			private TextView tv_wish;
			private TextView tv_oldprice;				//服务的原价
			private void findView(ViewHolder holder,View convertView)
			{
				holder.headimg = (KYRoundImageView) convertView.findViewById(R.id.headimg);
				holder.tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tv_wish = (TextView) convertView.findViewById(R.id.tv_wish);
			}
		}
	}
}
