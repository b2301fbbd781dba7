/*
 * Shows the signed-in user's bargain entries in two tabs, each a pull-to-refresh list that is
 * filled page by page. Each tab sends its own request code (334 or 335) through NetWorkTask with
 * kyHandler, and bindData routes the result by that code: it appends rows to the tab's adapter,
 * advances the page counter, sets the footer text and the loading flag, and shows the empty tip
 * when needed. A pull-to-refresh or a tab switch resets the page to 0 and sets a refresh flag, so
 * the next result replaces the rows instead of adding to them. Scrolling to the bottom while idle
 * asks for the next page. Rows in the first tab either open a share panel or start a payment, and
 * a successful payment removes that row in onActivityResult.
 */
package com.miterel.ui.shop.bargain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserBargain;
import com.miterel.ui.MyWebView;
import com.miterel.ui.issue.PrepayActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.GetSkillSendWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state is kept twice, once per tab; each field suffixed 1 or 2 belongs to the matching
 * list and adapter.
 */
public class UserBargainList extends KYMenuActivity implements View.OnClickListener{
	
	private TextView tv_tab1;
	private TextView tv_tab2;
	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	private View progressView2;
	/**
	 * While true, a scroll to the bottom does not request another page; it stays true after a
	 * short or empty page, which stops further paging until a refresh.
	 */
	private boolean loading1 = false;
	private boolean loading2 = false;
	/**
	 * Tells bindData to clear the adapter before it appends the next non-empty result, so a
	 * refresh replaces the rows instead of adding to them.
	 */
	private boolean refresh1 = false;
	private boolean refresh2 = false;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private LinearLayout moreButtonLayout2;
	private LinearLayout moreLoadingLayout2;
	private TextView moreText2;
	private LinearLayout layout_emptyTip;//没有数据时空布局
	private ImageView iv_emptyTip;	//没有数据时显示的图片
	private UserBargainingAdapter adapter1;
	private UserBargainAdapter adapter2;
	/**
	 * Page size, used both as the request limit and in the offset size*pageNo; for example, pageNo
	 * 2 asks for rows from offset 40.
	 */
	private int size = 20;
	/**
	 * Counts the list results received since the last refresh: bindData increments it for each
	 * List result and the refresh methods reset it to 0.
	 */
	private int pageNo1 = 0;
	private int pageNo2 = 0;
	/**
	 * Set to one past the last visible position in onScroll; it equals getCount only when the end
	 * of the list, footer included, is on screen.
	 */
	private int lastItemCount1;
	private int lastItemCount2;
	private TextView tv_share_pyq;
	private TextView tv_share_haoyou;
	private View view_share_empty;
	private LinearLayout layout_share;
	private TextView share_cancle;
	/**
	 * Set by a row's invite button and placed into the share URL; it stays 0 until such a button
	 * is tapped.
	 */
	private int share_ushid = 0;
	private int request_pay = 1;//支付请求码
	private int pay_ushid = 0;//正在支付的ushid
	private int pos = 0;//记录支付项在列表中的位置，支付成功后移除
	public static Handler handler;
	private int[] st1 = new int[]{1,2};//用户讨价页正在拼人进度
	private int[] st2 = new int[]{2};//用户讨价页享受超值服务列表
	/**
	 * Lets a tab tap refresh only when the tab actually changes; tapping the active tab again
	 * sends no request.
	 */
	private boolean isTab1 = true;
	/**
	 * True for a first page or a refresh and false for scroll paging; bindData shows the empty tip
	 * only while it is true.
	 */
	private boolean isFirstPage1 = true;
	private boolean isFirstPage2 = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.BargainListActivity_item10);
		setNextBtnText("记录");
		findView();
		
		// The first page is requested before adapter1 is created; bindData checks adapter1 for
		// null, so a result that arrives earlier is not added to any adapter.
		requestData1(0);
		
		// The footer is added before setAdapter, which older ListView versions require.
		listView1.addFooterView(progressView);
		if (adapter1 == null) {
			adapter1 = new UserBargainingAdapter(this);
			listView1.setAdapter(adapter1);
		}
		listView1.setFooterDividersEnabled(false);
		listView1.setOnItemClickListener(new MyItemClickListener1());
		listView1.setOnRefreshListener(this, new MyRefreshListener1());
		listView1.setOnScrollListener(new MyScrollListener1());
		

		// The second tab repeats the same wiring with its own footer view, because one view can
		// belong to only one list.
		listView2.addFooterView(progressView2);
		if (adapter2 == null) {
			adapter2 = new UserBargainAdapter(this);
			listView2.setAdapter(adapter2);
		}
		listView2.setFooterDividersEnabled(false);
		listView2.setOnItemClickListener(new MyItemClickListener2());
		listView2.setOnRefreshListener(this, new MyRefreshListener2());
		listView2.setOnScrollListener(new MyScrollListener2());
	}
	
	private void requestData1(int pageNo){
		// 334 comes back as `what` in bindData. The offset is size*pageNo, so pageNo 1 asks for
		// rows 20 to 39.
		new NetWorkTask().execute(this, 334,pref.getUserUid(),st1,size*pageNo,size,1,kyHandler);
	}

	/**
	 * Setting loading1 first blocks a scroll-triggered request while the refresh is pending.
	 */
	private void refreshList1(){
		loading1 = true;
		refresh1 = true;
		pageNo1 = 0;
		requestData1(pageNo1);
	}

	private void requestData2(int pageNo){
		// 335 comes back as `what` in bindData, and it uses the same offset arithmetic as
		// requestData1.
		new NetWorkTask().execute(this, 335,pref.getUserUid(),st2,size*pageNo,size,2,kyHandler);
	}
	
	private void refreshList2(){
		loading2 = true;
		refresh2 = true;
		pageNo2 = 0;
		requestData2(pageNo2);
	}
	
	private void findView(){
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		progressView2 = inflater.inflate(R.layout.list_progress, null);
		listView1 = (PullToRefreshListView) findViewById(R.id.listView);
		listView2 = (PullToRefreshListView) findViewById(R.id.listView2);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);
		
		tv_share_pyq = (TextView) findViewById(R.id.tv_share_pyq);
		tv_share_haoyou = (TextView) findViewById(R.id.tv_share_haoyou);
		view_share_empty = findViewById(R.id.view_share_empty);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		share_cancle = (TextView) findViewById(R.id.share_cancle);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		tv_share_pyq.setOnClickListener(this);
		tv_share_haoyou.setOnClickListener(this);
		view_share_empty.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		share_cancle.setOnClickListener(this);
		
		// setCompoundDrawables draws a drawable only with the bounds it already has, so the bounds
		// are set to the drawable's minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_share_weixin_q);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_share_pyq.setCompoundDrawables(null, drawable, null, null);
		drawable = getResources().getDrawable(R.drawable.ic_share_weixin_f);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_share_haoyou.setCompoundDrawables(null, drawable, null, null);
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the other tab's list is hidden here; the chosen list becomes visible only when
		// bindData receives a non-empty page for it.
		if(v == layout1){
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			listView2.setVisibility(View.GONE);
			// Coming from the other tab starts a fresh first page.
			if(!isTab1){
				isFirstPage1 = true;
				refreshList1();
			}
			isTab1 = true;
		}else if(v == layout2){
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			listView1.setVisibility(View.GONE);
			if(isTab1){
				isFirstPage2 = true;
				refreshList2();
			}
			isTab1 = false;
		}else if(v == tv_share_haoyou || v == tv_share_pyq){
			Intent intent = new Intent();
			intent.putExtra("message", "我正在参与优享的优惠活动，快来帮我砍下价吧~")
				.putExtra("imgUrl", "http://cdn.example/group2/M03/39/B0/eccjGVeVwDOARij3AAAHVtXuJ0Y411.png")
				.putExtra("desc", "你也可以发起一个砍价活动，享受超值服务哟")
				.putExtra("url", KYUtils.ShareUrlPrefix+"/hjShopCutDetail?ushid="+share_ushid);
			if(v == tv_share_haoyou){
				intent.putExtra("friend", true);
			}
			intent.setClass(this, GetSkillSendWXActivity.class);
			startActivity(intent);
		}else if(v == view_share_empty || v==share_cancle){
			layout_share.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Listener type for the second tab's footer, matching the base activity's
	 * BtnMoreOnClickListener used by the first tab.
	 */
	public interface BtnMoreOnClickListener2{
		public void onClick(View view);
	}

	/**
	 * Does nothing, so tapping the "more" footer of tab two loads nothing; its paging comes only
	 * from scrolling.
	 */
	BtnMoreOnClickListener2 btnMoreOnClickListener2 = new BtnMoreOnClickListener2() {
		@Override
		public void onClick(View view) {}
	};

	/**
	 * These helpers work on progressView2 the way the base activity's footer methods work on the
	 * first list's footer: the button row and the loading row are shown one at a time.
	 */
	protected void showLoadingFooterView2(){
		getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
	}
	protected void showStatusFooterView2(String content,final BtnMoreOnClickListener2 listener){
		getMoreTextInstance2().setText(content);
		getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
	}
	protected void showStatusFooterView2(String content){
		showStatusFooterView2(content, null);
	}
	/**
	 * The view is looked up once and cached, but its click listener is replaced on every call;
	 * with a null listener the tap does nothing.
	 */
	protected LinearLayout getMoreButtonLayoutInstance2(final BtnMoreOnClickListener2 listener){
		if(moreButtonLayout2 == null){
			moreButtonLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_button_layout);
		}
		moreButtonLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.onClick(view);
				}
			}
		});
		return moreButtonLayout2;
	}
	/**
	 * The empty click listener makes the loading row take taps, so touching it has no effect.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance2(){
		if(moreLoadingLayout2 == null){
			moreLoadingLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_loading_layout);
			moreLoadingLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
				}
			});
		}
		return moreLoadingLayout2;
	}
	private TextView getMoreTextInstance2(){
		if(moreText2 == null){
			moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
		}
		return moreText2;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the payment request is handled. The paid row is removed at
		// the position recorded when the pay button was tapped. The catch covers an index that no
		// longer exists, for example after a refresh has changed the list. The success page then
		// opens with the paid ushid and the user's phone.
		if(resultCode == RESULT_OK){
			if(requestCode == request_pay){
				try {
					adapter1.kyUserBargains.remove(pos);
					adapter1.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(new Intent(this, MyWebView.class).putExtra("url", KYUtils.ShareUrlPrefix+"/hjShopBargSuccess?ushid="+pay_ushid+"&phone="+pref.getPhone()));
	    	}
		}
	}
	
	/**
	 * Clears refresh1 and empties the first adapter; bindData calls it just before adding a
	 * refreshed first page.
	 */
	public void pushDataToAdapter1(){
        refresh1 = false;
        if(adapter1 != null && adapter1.kyUserBargains != null && adapter1.kyUserBargains.size() > 0){
            adapter1.kyUserBargains.clear();
        }
    }
	public void pushDataToAdapter2(){
		refresh2 = false;
		if(adapter2 != null && adapter2.kyUserBargains != null && adapter2.kyUserBargains.size() > 0){
			adapter2.kyUserBargains.clear();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int what, Object data) {
		super.bindData(what, data);
		// Example of a first-tab result: a List of 20 rows, equal to size, leaves loading1 false
		// and shows the "more" text, so another page can be fetched. A List of 7 sets loading1
		// true and shows the no-more text.
		if(what == 334){
			if(data != null && data instanceof List<?>) {
				pageNo1++;
				List<KYUserBargain> userBargains = (List<KYUserBargain>) data;
				if (userBargains.size() > 0) {
					int listsize = userBargains.size();
					if(refresh1){
						pushDataToAdapter1();
					}
					if (adapter1 != null) {
						adapter1.setListData(userBargains);
						adapter1.notifyDataSetChanged();
					}

					if(listsize == size){
						loading1 = false;
						showStatusFooterView(getString(R.string.str_more_content),btnMoreOnClickListener1);
					} else {
						loading1 = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}
					listView1.setVisibility(View.VISIBLE);
					layout_emptyTip.setVisibility(View.GONE);
				} else {
					loading1 = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					if(isFirstPage1 && pageNo1==1){
						listView1.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				loading1 = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if(isFirstPage1 && pageNo1==0){
					listView1.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			// Runs on every path so the pull-to-refresh header always finishes.
			if(listView1 != null) {
				listView1.onRefreshComplete();
			}
		}else if(what == 335){
			// The second tab follows the same path. Any non-empty page leaves loading2 false, so
			// scrolling keeps requesting pages until an empty one arrives. Both tabs share
			// layout_emptyTip.
			if(data != null && data instanceof List<?>) {
				pageNo2++;
				List<KYUserBargain> userBargains = (List<KYUserBargain>) data;
				if (userBargains.size() > 0) {
					int listsize = userBargains.size();
					if (refresh2) {
						pushDataToAdapter2();
					}
					if (adapter2 != null) {
						adapter2.setListData(userBargains);
						adapter2.notifyDataSetChanged();
					}
					if (listsize > 0) {
						loading2 = false;
						showStatusFooterView2(getString(R.string.str_more_content), btnMoreOnClickListener2);
					} else {
						loading2 = true;
						showStatusFooterView2(getString(R.string.str_not_more_content));
					}
					listView2.setVisibility(View.VISIBLE);
					layout_emptyTip.setVisibility(View.GONE);
				} else {
					loading2 = true;
					showStatusFooterView2(getString(R.string.str_not_more_content));
					if (isFirstPage2 && pageNo2 == 1) {
						listView2.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			}else{
				loading2 = true;
				showStatusFooterView2(getString(R.string.str_not_more_content));
				if (isFirstPage2 && pageNo2 == 0) {
					listView2.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			if(listView2 != null) {
				listView2.onRefreshComplete();
			}
		}
	}
	
	@Override
	protected void back() {
		this.finish();
	}
	
	@Override
	protected View getCenterView() {
		// The base activity puts this layout in its content area; findView looks up the tabs,
		// lists and share panel inside it.
		return inflater.inflate(R.layout.wish_user, null);
	}

	@Override
	protected void next() {
		// The title bar's next button, labelled "记录", opens the bargain record screen.
		startActivity(new Intent(UserBargainList.this, BargainRecord.class));
	}
	
	/**
	 * Tapping a first-tab row does nothing; its actions are on the row's button.
	 */
	private class MyItemClickListener1 implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		}
	}
	
	
	private class MyItemClickListener2 implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The footer was added without data, so tapping it gives null and is ignored.
			KYUserBargain pb = (KYUserBargain) parent.getItemAtPosition(position);
			if(pb != null){
				startActivity(new Intent(UserBargainList.this, MyWebView.class).putExtra("url", KYUtils.ShareUrlPrefix+"/hjShopBargSuccess?ushid="+pb.getUshid()+"&phone="+pref.getPhone()));
			}
		}
	}
	
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener1 = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View view) {}
	};
	
	/**
	 * Clears the footer text and starts again from the first page.
	 */
	private class MyRefreshListener1 implements PullToRefreshListView.OnRefreshListener{
		
		@Override
		public void onRefresh() {
			showStatusFooterView("");
			isFirstPage1 = true;
			refreshList1();
		}
	}
	
	private class MyRefreshListener2 implements PullToRefreshListView.OnRefreshListener{
		@Override
		public void onRefresh() {
			showStatusFooterView2("");
			isFirstPage2 = true;
			refreshList2();
		}
	}
	
	/**
	 * Glide image loads pause during a fling and resume when scrolling stops.
	 */
	private class MyScrollListener1 implements AbsListView.OnScrollListener{
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(UserBargainList.this).resumeRequests();
			break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(UserBargainList.this).pauseRequests();
			break;
			default:
			break;
			}
			
			// Example: with getCount 22, the first visible item 14 and 8 visible, lastItemCount1
			// is 22, so an idle stop requests page pageNo1. Setting loading1 first prevents a
			// second request until bindData answers.
			if (listView1 != null && lastItemCount1 == listView1.getCount() && scrollState == SCROLL_STATE_IDLE && !loading1) {
				loading1 = true;
				showLoadingFooterView();
				isFirstPage1 = false;
				requestData1(pageNo1);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			lastItemCount1 = firstVisibleItem + visibleItemCount;
		}
	}
	
	private class MyScrollListener2 implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(UserBargainList.this).resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(UserBargainList.this).pauseRequests();
				break;
			default:
				break;
			}
			if (listView2 != null && lastItemCount2 == listView2.getCount() && scrollState == SCROLL_STATE_IDLE && !loading2) {
				// Unlike the first tab, this one checks the network first. When the network is
				// down it shows a toast and leaves loading2 false, so the next idle stop at the
				// bottom tries again.
				if(KYUtils.isAvailable(UserBargainList.this)){
					loading2 = true;
					showLoadingFooterView2();
					isFirstPage2 = false;
					requestData2(pageNo2);
				}else{
					KYUtils.showToast(UserBargainList.this, R.string.str_http_failed);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			lastItemCount2 = firstVisibleItem + visibleItemCount;
		}
	}
	
	/**
	 * Rows of the first tab. The list is public so the activity can clear it on refresh and remove
	 * a paid row. setListData always appends.
	 */
	public class UserBargainingAdapter extends BaseAdapter {

		public List<KYUserBargain> kyUserBargains = new ArrayList<KYUserBargain>();
		private Context context;
		
		public UserBargainingAdapter(Context ctx) {
			context = ctx;
		}

		public void setListData(List<KYUserBargain> list) {
			kyUserBargains.addAll(list);
		}
		
		@Override
		public int getCount() {
			return kyUserBargains != null ? kyUserBargains.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return kyUserBargains != null ? kyUserBargains.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row returns id 0, so the adapter has no stable ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New row views are inflated once and keep their child views in a ViewHolder tag;
			// recycled views reuse that holder.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.wishing_user_item, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(kyUserBargains != null){
				final KYUserBargain pBargain = kyUserBargains.get(position);
				if(pBargain != null){
					final int ushid = pBargain.getUshid();
					final KYShopService pService = pBargain.getService();
					// Example: needCnt 5 and curCnt 3 give 2 people still needed, so the row shows
					// the invite button. A value of 0 or less shows the pay button.
					int need_num = pBargain.getNeedCnt() - pBargain.getCurCnt();
					if(pService != null) {
						// The thumbnail is the first work's getS value and is loaded only when the
						// service has any works.
						if(pService.getWorks().size()>0) {
							KYUtils.loadImage(context, pService.getWorks().get(0).getS(), holder.headimg);
						}
						holder.tv_skill.setText(pService.getSkill());
						holder.tv_wish.setText(getString(R.string.BargainListActivity_item2)+pBargain.getDPrice()+context.getString(R.string.yuan));
						holder.tv_wish_type.setText(context.getString(R.string.wish_oldprice)+pService.getPrice().getUnit()+context.getString(R.string.yuan));
						// The original price is drawn struck through, next to the bargain price in
						// tv_wish.
						holder.tv_wish_type.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					if(need_num > 0) {
						holder.tv_wish_status.setText(Html.fromHtml(KYUtils.changeTextViewColor(getString(R.string.BargainListActivity_tip3), "#333333")+KYUtils.changeTextColorToRed(String.valueOf(need_num))+KYUtils.changeTextViewColor(getString(R.string.BargainListActivity_tip4), "#333333")));
						holder.bt_type.setText(getString(R.string.wish_invite_firend));
						// The listener is set again on every bind because row views are recycled;
						// it keeps this row's ushid for the share link.
						holder.bt_type.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								share_ushid = ushid;
								layout_share.setVisibility(View.VISIBLE);
							}
						});
					}else{
						holder.tv_wish_status.setText(Html.fromHtml(KYUtils.changeTextViewColor(getString(R.string.BargainListActivity_tip6), "#333333")));
						holder.bt_type.setText(getString(R.string.wish_pay));
						holder.bt_type.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The position and ushid are saved on the activity so
								// onActivityResult can remove this row and open its success page.
								// The price is sent as a double, and pay_type 2 goes with the
								// ushid.
								pos = position;
								pay_ushid = ushid;
								startActivityForResult(new Intent(context,PrepayActivity.class).putExtra("cost",(double)pBargain.getDPrice()).putExtra("pay_type", 2).putExtra("ushid", ushid), request_pay);
							}
						});
					}
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			private KYRoundImageView headimg;
			private TextView tv_skill;
			private TextView tv_wish;
			private TextView tv_wish_type;
			private TextView tv_wish_status;
			private TextView bt_type;
			private void findView(ViewHolder holder, View view) {
				holder.headimg = (KYRoundImageView) view.findViewById(R.id.headimg);
				holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
				holder.tv_wish = (TextView) view.findViewById(R.id.tv_wish);
				holder.tv_wish_type = (TextView) view.findViewById(R.id.tv_wish_type);
				holder.tv_wish_status = (TextView) view.findViewById(R.id.tv_wish_status);
				holder.bt_type = (TextView) view.findViewById(R.id.bt_type);
			}
		}
	}
	
	/**
	 * Rows of the second tab. They fill and clear the same way as the first adapter, but use a
	 * different row layout and fixed status texts.
	 */
	public class UserBargainAdapter extends BaseAdapter {

		public List<KYUserBargain> kyUserBargains = new ArrayList<KYUserBargain>();
		private Context context;
		
		public UserBargainAdapter(Context ctx) {
			context = ctx;
		}

		public void setListData(List<KYUserBargain> list) {
			kyUserBargains.addAll(list);
		}
		
		@Override
		public int getCount() {
			return kyUserBargains != null ? kyUserBargains.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return kyUserBargains != null ? kyUserBargains.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.wish_user_item, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(kyUserBargains != null){
				KYUserBargain pBargain = kyUserBargains.get(position);
				if(pBargain != null){
					final int ushid = pBargain.getUshid();
					KYShopService pService = pBargain.getService();
					if(pService != null) {
						if(pService.getWorks().size()>0) {
							KYUtils.loadImage(context, pService.getWorks().get(0).getS(), holder.headimg);
						}
						holder.tv_skill.setText(pService.getSkill());
						holder.tv_price.setText(getString(R.string.wish_huodong)+pBargain.getDPrice()+context.getString(R.string.yuan));
						holder.tv_oldprice.setText(getString(R.string.wish_oldprice)+pService.getPrice().getUnit()+context.getString(R.string.yuan));
						holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						// The button opens the same success page used after a payment, for this
						// row's ushid.
						holder.bt_type.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(UserBargainList.this, MyWebView.class).putExtra("url", KYUtils.ShareUrlPrefix+"/hjShopBargSuccess?ushid="+ushid+"&phone="+pref.getPhone()));
							}
						});
					}
					// Every row in this tab shows the same paid status and the same button label.
					holder.tv_wish.setText(getString(R.string.wish_pay_success));
					holder.bt_type.setText(getString(R.string.wish_use));
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			private KYRoundImageView headimg;
			private TextView tv_skill;
			private TextView tv_price;
			private TextView tv_oldprice;
			private TextView tv_wish;
			private TextView bt_type;
			private void findView(ViewHolder holder, View view) {
				holder.headimg = (KYRoundImageView) view.findViewById(R.id.headimg);
				holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.tv_oldprice = (TextView) view.findViewById(R.id.tv_oldprice);
				holder.tv_wish = (TextView) view.findViewById(R.id.tv_wish);
				holder.bt_type = (TextView) view.findViewById(R.id.bt_type);
			}
		}
	}
}
