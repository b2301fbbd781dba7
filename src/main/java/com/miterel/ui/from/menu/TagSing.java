/*
 * Shows the users who offer the skill named by the "tag" extra, and fetches them in pages under
 * request code 152 through NetWorkTask. Results come back in bindData. On a refresh it empties the
 * adapter first, then it appends the page and sets the footer to "more" or "no more content". The
 * flag modelIsLoading blocks scroll-driven paging while a request is pending or the data has run
 * out. Search filters come back from SearchActivity and start a filtered refresh. Item taps and
 * the post button open a profile or the sell-skill screen, or open login first when auto-login is
 * off.
 */
package com.miterel.ui.from.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYUtils;
import com.miterel.base.MenuPage;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.ModelAdapter;
import com.miterel.ui.information.ChatList;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 出售技能
 * 技能达人
 */
public class TagSing extends MenuPage{
	
	/**
	 * Public and static, so code outside this activity can set it; it is subtracted from every
	 * scroll-paging skip offset.
	 */
	public static int isrecommend_model = 0;
	
	private PullToRefreshListView listView_model;
	
	private ModelAdapter model_Adapter;
	
	/**
	 * Used both as the page size sent with each request and as the end-of-data test, since a page
	 * shorter than this is treated as the last one.
	 */
	private int pageSize = 10;
	
	/** 模特滚动到的最后下标 */
	private int lastItemCount;

	/** 模特假分页的页码 */
	private int modelPageNumber;
	
	private List<KYUserInfo> modelUserInfos;
	
	private boolean modelIsLoading;//是否正在加载内容中
	
	private boolean modelIsRefresh;//是否下拉刷新了
	
	/**
	 * Only results returning with this code are read as search filters in onActivityResult.
	 */
	private int requestCode_search = 100;
	
	private String sex = "";
	
	private String spaceTime = "";
	
	private String onlineTime = "";
	
	/**
	 * Search filters are replaced from SearchActivity's result; before any search they stay at 0
	 * or empty and are sent as they are.
	 */
	private int priceMin = 0;
	
	private int priceMax = 0;
	
	private int auth = 0;
	
	private int reputationMin = 0;
	
	private int reputationMax = 0;
	
	/**
	 * Static, and replaced each time onCreate runs, so it always points at the handler of the most
	 * recently created instance.
	 */
	public static Handler handler;
	
	/**
	 * Set by the last item tap and reused by the handler's message 1 to open that user's homepage.
	 */
	private KYUserInfo kyUserInfo;
	
	private Button btn_post;
	
	/**
	 * Passed to KYLogin as the "button" extra and matched against msg.what in the handler, so the
	 * action behind a login prompt can be continued.
	 */
	private final int sing = 1;
	
	private final int sellMySkill = 2;
	
	private int uid = 0;
	
	private double distance = 0;
	
	private String tag = "";
	
	private boolean isSearch = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showSearch();
		
		listView_model  = (PullToRefreshListView) findViewById(R.id.listView);
		
		btn_post = (Button) findViewById(R.id.btn_post);
		
		Intent intent = getIntent();
		if(intent != null){
			tag = getIntent().getStringExtra("tag");
			setTopTitle(tag);
			btn_post.setText(getString(R.string.ModelMain_btn_sellSkill1)+tag+getString(R.string.ModelMain_btn_sellSkill2));
		}else{
			setTopTitle("技能达人");
		}
		
		// The same call is repeated on pull-to-refresh before each full reload.
		pref.setCacheSing(false);
		
		// The first page is requested before the adapter and listeners below are set up; its rows
		// arrive later through bindData.
		refreshModelList();
		
		if(model_Adapter != null && model_Adapter.kyUserInfos != null && model_Adapter.kyUserInfos.size() > 0){
			model_Adapter.kyUserInfos.clear();
			model_Adapter = null;
		}
		
		if (model_Adapter == null) {
			
			model_Adapter = new ModelAdapter(this);
			
			listView_model.setAdapter(model_Adapter);
			
		} 
		
		// 加入FooterView
		listView_model.addFooterView(progressView);
		listView_model.setFooterDividersEnabled(false);
		// 绑定监听器
		listView_model.setOnItemClickListener(new MyItemClickListener_model());
		listView_model.setOnRefreshListener(this, new MyRefreshListener_model());
		listView_model.setOnScrollListener(new MyScrollListener_model());
		
		// Message 1 opens the homepage of the user stored by the last item tap; message 2 opens
		// the sell-skill screen for the current tag.
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == sing){
					startActivity(new Intent(TagSing.this, UserHomepage.class)
					.putExtra("user", kyUserInfo)
					.putExtra("uid", uid)
					.putExtra("distance", distance)
					.putExtra("isneighbor", true));
					
				}else if(msg.what == sellMySkill){
					startActivity(new Intent(TagSing.this,SaleSkillActivity.class)
					.putExtra("skill", tag));
				}
				
			}
		};
		
		btn_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				
				// Logged-in users go straight to selling; otherwise login is opened with button
				// code 2.
				if(pref.getAntoLogin()){
					
					startActivity(new Intent(TagSing.this,SaleSkillActivity.class)
					.putExtra("skill", tag));
					
				}else{
					
					startActivity(new Intent(TagSing.this, KYLogin.class)
					.putExtra("button", sellMySkill)
					.putExtra("islist", "J"));
				}
				
			}
		});
		
		
	}

	
	/**
	 * 刷新模特列表
	 */
	private void refreshModelList() {
		// Resetting the page number makes the next scroll load ask for skip 10 again. Setting
		// loading blocks scroll paging until bindData clears it, and setting refresh makes
		// bindData drop the old rows.
		modelPageNumber = 0;
		modelIsLoading = true;
		modelIsRefresh = true;
		requestModelData(0, true);
	}
	
	/**
	 * 请求加载模特数据
	 * @param skip
	 * @param firstPg
	 */
	private void requestModelData(int skip, boolean firstPg){
		// Online-time filter code: 1 or 2 when onlineTime matches the first or second search
		// option text, otherwise 3.
		int lvf = 3;
		
		if(onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1))){
			
			lvf = 1;
			
		}else if(onlineTime.equals(getString(R.string.searchActivity_onLineTime_item2))){
			
			lvf = 2;
		}
		NetWorkTask task = new NetWorkTask();
		// Arguments are positional. The 152 here must match the tag tested in bindData, and
		// kyHandler receives the result.
		Object[] params = {this,
				152,
				pref.getUserUid(),
				pref.getLatitude(),
				pref.getLongitude(),
				skip,
				pageSize,
				firstPg ? true : false,
				isSearch,
				tag,
				sex,
				lvf,
				spaceTime,
				priceMin,
				priceMax,
				auth,
				reputationMin,
				reputationMax,
				6,
				kyHandler};
		// An AsyncTask is started through the NBS instrumentation wrapper; any other task type is
		// executed directly.
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}
	
	
	/**
	 * 告诉列表Adapter刷新Item
	 */
	public void pushDataToAdapter(){
		// Clearing this flag first means later pages are appended instead of replacing the list.
		modelIsRefresh = false;
		if(model_Adapter != null){
			
			if(model_Adapter.kyUserInfosMap != null){
				try {
					
					Iterator<?> itr = model_Adapter.kyUserInfosMap.entrySet().iterator();
					
					while (itr.hasNext()) {
						
						@SuppressWarnings("rawtypes")
						Map.Entry e = (Map.Entry) itr.next();
						KYUserInfo kyUserInfo = (KYUserInfo) e.getValue();
						
					}
					
				} catch (Exception e) {
					if (KYLogUtil.DEBUG) {
						e.printStackTrace();
					}
				}
				
				// Both the adapter's map and its list are emptied, so the next addListData starts
				// from an empty list.
				model_Adapter.kyUserInfosMap.clear();
			}
			
			if (model_Adapter.kyUserInfos != null && model_Adapter.kyUserInfos.size() > 0) {
				
				model_Adapter.kyUserInfos.clear();
			}
		}
	}
	
	
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		
		
		// Only responses to the skill-list request (code 152) are handled here.
		if (tag == 152) {
			
			// A null or non-List result ends paging; during a refresh the old rows are cleared so
			// an empty search shows an empty list.
			if (object == null || !(object instanceof List)) {
				
				if (modelIsRefresh) {
					pushDataToAdapter();						
					model_Adapter.notifyDataSetChanged();
				}
				modelIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			} else {
				
				modelUserInfos = (List<KYUserInfo>)object;
				
				if (modelUserInfos != null) {
					
					int listsize = modelUserInfos.size();
					
					if (modelIsRefresh) {
						
						pushDataToAdapter();
					}
					
					if (model_Adapter != null) {
						
						model_Adapter.addListData(modelUserInfos);
						model_Adapter.notifyDataSetChanged();
						
					}
					
					// With pageSize 10, a page of 7 rows marks the end and keeps loading set to
					// true; a full page of 10 clears it and shows the "more" footer.
					if(listsize < pageSize){
						
						modelIsLoading = true;
						
						showStatusFooterView(getString(R.string.str_not_more_content));	
						
					}else{
						
						modelIsLoading = false;
						
						// 显示FooterView加载更多状态
						showStatusFooterView(getString
								(R.string.str_more), model_btnMoreOnClickListener);
					}
					
				} else {
					
					if (modelIsRefresh) {
						
						pushDataToAdapter();						
						model_Adapter.notifyDataSetChanged();
					}
					modelIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			}
			
			// Called for every 152 response, including empty ones, so the pull-to-refresh header
			// always closes.
			if (listView_model != null) {
				
				listView_model.onRefreshComplete();
			}
			
		}
		
	}
	
	
	@Override
	protected void back() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// isHavePerson is static on ModelAdapter, so it is reset here when this activity is
		// destroyed.
		ModelAdapter.isHavePerson = false;
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_model_main, null);
	}
	
	
	@Override
	protected void search() {
		// Only sex, online time and activity range are sent out; price, reputation and auth are
		// read back only from the result.
		Bundle bundle = new Bundle();
		
		bundle.putString("sex", sex);
		bundle.putString("onlineTime", onlineTime);
		bundle.putString("spaceTime", spaceTime);
		
		
		startActivityForResult(new Intent(this, SearchActivity.class).putExtra("value",bundle),
				requestCode_search);
	}
	
	@Override
	protected void message() {
		startActivity(new Intent(this, ChatList.class)
		.putExtra("advernum", noReadAdverNum)
		.putExtra("lookmenum", noReadLookmeNum));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled search or any other request code leaves the current filters and list
		// untouched.
		if (resultCode == Activity.RESULT_OK && requestCode == requestCode_search && data != null) {
			
			modelIsRefresh = true;
			// From now on, every request, pull-to-refresh included, carries the search flag and
			// these filters.
			isSearch = true;
			
			Bundle bundle = new Bundle();	
			
			bundle = data.getExtras();
			
			sex = bundle.getString("sex");
			spaceTime = bundle.getString("spaceTime");// 活动范围
			onlineTime = bundle.getString("onlineTime");// 最后在线时间
			
			priceMin = bundle.getInt("priceMin", 0);// 最小价格
			priceMax = bundle.getInt("priceMax", 0);//最大价格
			
			reputationMin = bundle.getInt("reputationMin", 0);// 最小信誉值
			reputationMax = bundle.getInt("reputationMax", 0);//最大信誉值
			
			auth = bundle.getInt("auth", 0);//认证状态
			
			// The footer text is blanked before the reload so old "no more content" text doesn't
			// stay during the request.
			showStatusFooterView("");
			
			refreshModelList();

		}
	}
	
	private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			
			
			// A pull-to-refresh also restarts location updates, then reloads from page 0.
			pref.setCacheSing(false);
			
			//开始定位
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			
			showStatusFooterView("");
			
			refreshModelList();
		}
	}
	

	
	private class MyItemClickListener_model implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
			
			// The footer row added with addFooterView has no data item, so tapping it gives null
			// and returns early.
			kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
			
			if(kyUserInfo!=null) {
				
				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();
			} else {
				return;
			}
			
			if(pref.getAntoLogin()){			
				
				startActivity(new Intent(TagSing.this,UserHomepage.class)
				.putExtra("user", kyUserInfo)
				.putExtra("uid",uid)
				.putExtra("distance", distance)
				.putExtra("isneighbor", true));		
				
			}
			else{
				
				startActivity(new Intent(TagSing.this, KYLogin.class)
				.putExtra("button", sing)
				.putExtra("islist", "J"));
			}
		}
	}
	

	/** 模特滚动事件监听器 */
	private class MyScrollListener_model implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Glide image loading is paused during a fling and resumed once scrolling stops.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //处于空闲状态
				//开启Glide加载
				KYUtils.glideResumeRequests(TagSing.this);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: //触摸并且滚动状态
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING://拖动着离开屏幕
				//暂停Glide任务
				KYUtils.glidePauseRequests(TagSing.this);
				break;
			}

			if (listView_model != null) {
				// 判断是否滚动到底部
				if (lastItemCount == listView_model.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !modelIsLoading) {
					// With page number 0 the skip is 10, and after that page loads it becomes 20;
					// isrecommend_model is then subtracted.
					final int Skip = (modelPageNumber + 1) * pageSize;
					// When offline the page number is not advanced, so the same page is tried
					// again at the next idle stop at the bottom.
					if(KYUtils.isAvailable(TagSing.this)){
						modelPageNumber ++;
						modelIsLoading = true;
						
						showLoadingFooterView();
						
						requestModelData(Skip - isrecommend_model, false);
						
					}else{
						
						KYUtils.showToast(TagSing.this, R.string.str_http_failed);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// One past the index of the last visible row, compared with getCount on the next idle
			// state.
			lastItemCount = firstVisibleItem + visibleItemCount;	
		}
	}
	
	/**
	 * 加载出更多显示事件监听器
	 */
	MenuPage.BtnMoreOnClickListener model_btnMoreOnClickListener = new MenuPage.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	};
	
}
