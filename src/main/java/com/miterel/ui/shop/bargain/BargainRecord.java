/*
 * Shows the signed-in user's bargain records in a pull-to-refresh list, 20 at a time. requestData
 * sends a NetWorkTask request tagged 334 with the user uid, the status filter st, a row offset and
 * a page size. The reply arrives in bindData, which appends it to UserWishAdapter and sets the
 * footer and empty-tip state. Three fields drive paging: pageNo1 is the next page to ask for,
 * loading1 blocks new scroll-triggered loads, and refresh1 makes the next reply replace the rows
 * instead of extending them. Pull-to-refresh restarts at page 0, and scrolling to the bottom while
 * idle requests pageNo1.
 */
package com.miterel.ui.shop.bargain;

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
import com.miterel.mode.KYUserBargain;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class BargainRecord extends KYMenuActivity
{
	private UserWishAdapter adapter;		// listview的adapter 
	private ImageView iv_emptyTip;
	private LinearLayout layout_emptyTip;
	private PullToRefreshListView listView;
	/**
	 * Index just past the last visible row, updated on every scroll; it is compared with the list
	 * count to tell that the bottom is showing.
	 */
	private int lastItemCount1;
	/**
	 * True while a request is in flight, or once a short or empty page showed there is nothing
	 * more; in either case the scroll listener will not request another page.
	 */
	private boolean loading1 = false;
	private boolean refresh1 =false;					// 用来标记是否刷新，多次刷新只针对第一次，因为第一次刷新要初始化数据adapter.List
	
	private int size = 20;			// 每页请求ｓｉｚｅ
	private int pageNo1 = 0;		// 下一次请求的页码
	private int[] st = {3, 6};		// 请求的砍价状态：3 失败，6 成功
	/**
	 * True for the first page or a refresh; only then does an empty reply swap the list for the
	 * empty-tip layout, so a later empty page keeps the rows already shown.
	 */
	private boolean isFirstPage = true;

	@Override
	public void bindData(int tag, Object object)
	{
		switch (tag)
		{
		case 334:
			if (object != null && object instanceof List)
			{
				// Counts every list reply, even an empty one, so pageNo1 always names the page to
				// request next: after page 0 arrives it becomes 1.
				pageNo1++;
				List<KYUserBargain> userBargains = (List<KYUserBargain>) object;
				if (userBargains.size() > 0)
				{
					int listsize = userBargains.size();
					// refreshList1 sets this flag, so the old rows are cleared just before the
					// first page of a refresh is appended.
					if (refresh1)			// 标记是否要刷新
					{
						pushDataToAdapter1();		// 刷新时需要清楚adapter的数据
					}
					if (adapter != null)
					{
						adapter.setListData(userBargains);
						adapter.notifyDataSetChanged();
					}

					// A full page of 20 suggests more may exist, so loading is enabled again; a
					// reply of 20 rows followed by one of 7 rows leaves loading1 true and shows
					// the no-more footer.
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
					// An empty page ends paging, and the empty tip replaces the list only when
					// this was the first page.
					if (isFirstPage)
					{
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}

			}
			else
			{
				// A null or non-list reply is handled like an empty page.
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
				// Runs for every 334 reply, so the pull-to-refresh header is dismissed whatever
				// the outcome.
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
		// The flag is cleared first so that later pages of the same refresh append instead of
		// wiping the list again.
		refresh1 = false;
		if (adapter != null && adapter.userBargains != null && adapter.userBargains.size() > 0)
		{
			adapter.userBargains.clear();
		}
	}

	// 开始加载数据
	private void requestData(int page)
	{
		// The page number becomes a row offset: page 2 with size 20 asks for 20 rows starting at
		// offset 40.
		NetWorkTask nt = new NetWorkTask();
		nt.execute(this, Integer.valueOf(334), Integer.valueOf(pref.getUserUid()),
				st, Integer.valueOf(size*page), Integer.valueOf(size), Integer.valueOf(0), kyHandler);
	}

	private void refreshList1()
	{
		// Marks loading so that scrolling cannot start a second request while the refresh is
		// pending.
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
        setTopTitle(R.string.BargainListActivity_item11);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
        iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
        KYUtils.loadImage(this, Integer.valueOf(R.drawable.img_empty_shop), iv_emptyTip);
        // The request is asynchronous, so the adapter created below already exists when bindData
        // handles the reply.
        requestData(0);

        // The progress footer counts in listView.getCount(), which the bottom check in
        // MyScrollListener1 compares against.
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
			// Restores first-page handling, so an empty refresh result shows the empty tip.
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
				 // Image loads are paused during a fling and resumed once scrolling stops, so rows
				 // that only fly past do not start loads.
				 Glide.with(BargainRecord.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(BargainRecord.this).pauseRequests();
				break;
			}

			// 加载更多功能的代码
			if (listView != null) {
				// The bottom row is visible and scrolling has stopped; setting loading1 blocks
				// repeat requests until bindData handles the reply.
				if (lastItemCount1 == listView.getCount() && scrollState == SCROLL_STATE_IDLE) {
					if (!loading1) {
						loading1 = true;
						showLoadingFooterView();
						// A load-more page is not the first, so an empty reply keeps the current
						// rows visible.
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
		public List<KYUserBargain> userBargains = new ArrayList<KYUserBargain>();
		private Context context;
		public UserWishAdapter(Context context)
		{
			this.context = context;
		}
		/**
		 * Appends rather than replaces; before a refresh, pushDataToAdapter1 does the clearing.
		 */
		public void setListData(List<KYUserBargain> bargains)
		{
			userBargains.addAll(bargains);
		}

		@Override
		public int getCount()
		{
			return userBargains != null ? userBargains.size() : 0;
		}
		@Override
		public Object getItem(int position)
		{
			return userBargains != null ? userBargains.get(position) : null;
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
			// Rows are recycled: a new row inflates the layout and keeps its views in a ViewHolder
			// tag, and a reused row takes them back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.wish_user_item,null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			if (userBargains!= null ) {
				KYUserBargain userBargain=userBargains.get(position);
				if (userBargain!=null ) {
					KYShopService shopService =userBargain.getService();
					if (shopService!= null) {
						if (shopService.getWorks().size()>0) {
							// The service's first work image becomes the row thumbnail, when the
							// service has any works.
							KYUtils.loadImage(context,shopService.getWorks().get(0).getS(), holder.headimg);
						}
						holder.tv_skill.setText(shopService.getSkill());
						holder.tv_wish.setText(getString(R.string.BargainListActivity_item2)+userBargain.getDPrice()+context.getString(R.string.yuan));
						holder.tv_price.setText(getString(R.string.BargainListActivity_item2)+userBargain.getDPrice()+context.getString(R.string.yuan));
						holder.tv_oldprice.setText(context.getString(R.string.wish_oldprice)+shopService.getPrice().getUnit()+context.getString(R.string.yuan));
						holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					// Status 3 and 6 are the two states requested through st, and each gets its
					// own badge image.
					if (userBargain.getSt()==3) {//砍价失败
						KYUtils.loadImage(context, Integer.valueOf(R.drawable.bargain_fail),holder.img_discount);
					}else if (userBargain.getSt()==6) {//砍价成功
						KYUtils.loadImage(context, Integer.valueOf(R.drawable.bargain_success),holder.img_discount);
					}
					holder.tv_wish.setTextColor(context.getResources().getColor(R.color.color_main));
					// Replaces the price text set on tv_wish above, so the row ends up showing
					// bargain progress as current count over needed count, for example 3/5.
					holder.tv_wish.setText(getString(R.string.BargainListActivity_item12)+userBargain.getCurCnt()+"/"+userBargain.getNeedCnt());
				}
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
			private ImageView img_discount;
			private void findView(ViewHolder holder,View convertView)
			{
				holder.headimg = (KYRoundImageView) convertView.findViewById(R.id.headimg);
				holder.tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tv_wish = (TextView) convertView.findViewById(R.id.tv_wish);
				holder.img_discount = (ImageView) convertView.findViewById(R.id.img_discount);
				// The bt_type view in the row layout is hidden for these rows.
				convertView.findViewById(R.id.bt_type).setVisibility(View.GONE);
			}
		}
	}
}
