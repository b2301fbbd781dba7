/*
 * Shows a paged list of nearby users in a pull-to-refresh list, filtered by search settings read
 * from preferences. onActivityCreated reads the filters, starts the first request, then attaches
 * the footer, adapter and listeners. Pull-to-refresh resets paging and requests page 0 again.
 * Scrolling to the bottom while idle requests the next page with skip = pageSize × page.
 * NearbyNetWorkTask runs the search off the main thread, and its onPostExecute appends results and
 * sets the footer text. It also sets neighborIsLoading, which gates further page loads, and reads
 * the shared neighborIsRefresh and isAdd flags.
 */
package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.http.KYAPIDataMode;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.NeighborUserAdapterNew;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.MyBDLoaction;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页邻居界面 Fragment
 */
@SuppressLint("HandlerLeak")
public class NearbyFrame extends Fragment{
	
	private PullToRefreshListView listView_neighbor;
	private KYPreferences pref;
	private KYApplication kyApplication;
	/**
	 * Serves both as the request limit and as the end-of-data threshold: a batch with fewer than
	 * 10 users means no more pages, and page n starts at skip 10 × n.
	 */
	private int pageSize = 10;//请求大小
	private String sex = "";//关键字-性别
	private String spaceTime = "";//关键字-空置时间
	private String onlineTime = "";//关键字-时长
	private int priceMin = 0;//关键字-悬赏-最小值
	private int priceMax = 0;//关键字-悬赏-最大值
	private int auth = 0;//关键字-活体认证
	private int reputationMin = 0;//关键字-声望-最小值
	private int reputationMax = 0;//关键字-声望-最大值
	private String person_gerder = "女";//当前用户性别
	/**
	 * Passed to addListData with the next batch only; onPostExecute sets it back to false after
	 * that batch, and getSearchValue or a refresh recompute it.
	 */
	private boolean isAdd = false;//是否添加到作为数据源的List

	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount; it equals the list's getCount once
	 * the last row is on screen.
	 */
	private int lastItemCount;
	/**
	 * Counts pages requested after the first; a refresh resets it to 0.
	 */
	private int neighborPageNumber;//下拉刷新页码
	private boolean neighborIsRefresh;//是否是刷新状态
	/**
	 * Blocks scroll-triggered loads while true; it is set when a request starts and stays true
	 * after a short batch, so nothing more loads until a refresh clears it.
	 */
	private boolean neighborIsLoading;//加载更多
	private View progressView;
	private List<String> skills = new ArrayList<String>();//空
	private List<KYUserInfo> selectUserInfos;
	/**
	 * uid and distance hold the last clicked user's values and keep them when the clicked item is
	 * null.
	 */
	private int uid = 0;//用户ID
	private double distance = 0.0;//距离值

	private TextView moreText;
	private LinearLayout moreButtonLayout;
	private LinearLayout moreLoadingLayout;
	private NeighborUserAdapterNew select_Adapter;
	private KYUserInfo kyUserInfo;//用户详细信息，含个人信息
	private KYUserInfo personerInfo;//用户详细信息，含个人信息

	
	/**
	 * A public no-argument constructor lets the framework re-create the fragment.
	 */
	public NearbyFrame(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_neighboruser_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Inflated without a parent so it can become the list footer; its child layouts are looked
		// up lazily by the getMore…Instance helpers.
		progressView = LayoutInflater.from(getActivity()).inflate(R.layout.list_progress, null);
		pref = KYPreferences.getInstance(getActivity());
		kyApplication = KYApplication.getInstance();
		listView_neighbor = (PullToRefreshListView)getView().findViewById(R.id.listView);

		// Clears the neighbor cache flag before the first request, as pull-to-refresh does.
		pref.setCacheNeighbor(false);//默认不加载缓存 
		// Must run before requestSearchUsers, which reads sex, onlineTime and spaceTime from the
		// fields set here.
		getSearchValue();//读取搜索条件
		// The task's onPostExecute is posted to the main thread, so it runs after this method has
		// finished and select_Adapter exists.
		requestSearchUsers(0, true);//邻居用户
		
		personerInfo=kyApplication.getCurrentKYUserInfo();//获取当前用户信息

		// The footer is added before setAdapter, as older ListView versions require.
		listView_neighbor.addFooterView(progressView);
		listView_neighbor.setFooterDividersEnabled(false);
		// Keeps an existing adapter and its rows if this method runs again on the same instance.
		if(null == select_Adapter) {
			select_Adapter = new NeighborUserAdapterNew(getActivity(), personerInfo);
			listView_neighbor.setAdapter(select_Adapter);
		}
		listView_neighbor.setOnItemClickListener(new MyItemClickListener_person());// 设置item点击监听 跳转到个人信息
		listView_neighbor.setOnRefreshListener(getActivity(), new MyRefreshListener_person());// 设置下拉刷新的监听
		listView_neighbor.setOnScrollListener(new MyScrollListener_person());

	}

	@Override
	public void onResume() {
		super.onResume();
	   // Only reports a page start when the fragment is also the visible page; onPause mirrors
	   // this with a page end.
	   if(getUserVisibleHint()) {
	        onVisibilityChangedToUser(true, false);
	    }
	}
	/**
	 * When this fragment is destroyed, this method will be called.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(null != select_Adapter) {
			if (select_Adapter.kyUserInfosMap != null) {
				// 迭代器遍历哈希表
				try{
					Set<?> set = select_Adapter.kyUserInfosMap.entrySet();
					Iterator<?> itr = set.iterator();
					while (itr.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<Integer, KYUserInfo> e = (Map.Entry<Integer, KYUserInfo>) itr.next();
						KYUserInfo kyUserInfo = e.getValue();
					}
				}catch(Exception e){
					if (KYLogUtil.DEBUG){
						e.printStackTrace();
					}
				}
				select_Adapter.kyUserInfosMap.clear();
			}
			if(null != select_Adapter.kyUserInfos && select_Adapter.kyUserInfos.size() > 0) {
				select_Adapter.kyUserInfos.clear();
			}
		}
		Glide.get(getActivity().getApplicationContext()).clearMemory();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(getUserVisibleHint()) {
	        onVisibilityChangedToUser(false, false);
	    }
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Forwards hint changes only while resumed; otherwise onResume and onPause do the
		// reporting, so each change is reported once.
		if(isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}
	
	/**
	 * Starts or ends an analytics page session named after the class; only the first flag is read.
	 */
	public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
		if (pageName != null) {
			if (isVisibleToUser) {
				MobclickAgent.onPageStart(pageName);
			}else {
				MobclickAgent.onPageEnd(pageName);
			}
		}
	}
	
	private String pageName=getClass().getSimpleName();
	
	
	/**
	 * 先获取偏好设置中的值
	 */
	private void getSearchValue() {
		person_gerder = pref.getSex();//当前用户性别
		sex=pref.getSearch_Sex();//搜索性别
	    spaceTime=pref.getSearch_SpaceTime();//空置时间
	    onlineTime=pref.getSearch_OnlineTime();//在线时长
		
		if(sex.equals(getString(R.string.all))){//根据搜索条件变量添加 用户到作为数据源的List
			isAdd = true;
		}else if(person_gerder.equals(sex)){//搜索性别与当前用户性别相同
			isAdd = true;
		}else{
			isAdd = false;
		}
	}
	
	protected void showLoadingFooterView() {
		// A null listener replaces any previous click action with one that does nothing while the
		// spinner shows.
		getMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}
	protected void showStatusFooterView(String text, BtnMoreOnClickListener listener){
		getMoreTextInstance().setText(text);
		getMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	protected void showStatusFooterView(String text){
		showStatusFooterView(text, null);
	}
    /**
     * Every call installs a fresh click wrapper, so the most recent caller's listener is the one
     * that runs.
     */
    protected LinearLayout getMoreButtonLayoutInstance(final BtnMoreOnClickListener listener) {
        if (moreButtonLayout == null) {
        	moreButtonLayout = (LinearLayout) progressView.findViewById(R.id.more_button_layout);
        }
        moreButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != listener) {
					listener.onClick(v);
				}
				
			}
		});
        return moreButtonLayout;
    }
    
    protected LinearLayout getMoreLoadingLayoutInstance() {
        if (moreLoadingLayout == null) {
        	moreLoadingLayout = (LinearLayout) progressView.findViewById(R.id.more_loading_layout);
        	// A do-nothing listener makes the loading row clickable, so taps on it are handled
        	// there.
        	moreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
        }
        return moreLoadingLayout;
    }
	
    private TextView getMoreTextInstance() {
        if (moreText == null) {
        	moreText = (TextView)progressView.findViewById(R.id.more_text);
        }
        return moreText;
    }
  /**
    * 请求数据
    * @param skip 跳过的条数
    * @param firstPg 是否是第一页
    */
    private void requestSearchUsers(int skip, boolean firstPg){
    	// Maps the online-time filter to a level. The first option gives 1, the second gives 2,
    	// and any other value, including an empty string, gives 3.
    	int lvf = 3;
    	if(onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime1))){
    		lvf = 1;
    	}else 
    	if(onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime2))){
    		lvf = 2;
    	}else{
    		lvf = 3;
    	}
    	
    	// Arguments are positional and must match the indices read in doInBackground: context, tag
    	// 8, uid, latitude, longitude, skip, limit, skills, sex, price range, lvf, reputation
    	// range, auth, spaceTime, firstPg and handler. Latitude and longitude are read from
    	// preferences at call time.
    	new NearbyNetWorkTask().execute(getActivity(),8,
    			pref.getUserUid(),pref.getLatitude(),pref.getLongitude(),skip,pageSize,
    			skills,sex,priceMin,priceMax,lvf,reputationMin,reputationMax,auth,spaceTime,
    			firstPg,null);
    }

    /**
     * 绑定数据到适配器
     */
	public void pushDataToAdapter() {//邻居用户
		neighborIsRefresh=false;//刷新数据结束
		if(null != select_Adapter) {

			if (select_Adapter.kyUserInfosMap != null) {
				// 迭代器遍历哈希表
				try{
					Set<?> ntfset = select_Adapter.kyUserInfosMap.entrySet();
					Iterator<?> itr = ntfset.iterator();
					while (itr.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<Integer, KYUserInfo> e = (Map.Entry<Integer, KYUserInfo>) itr.next();
						KYUserInfo kyUserInfo = e.getValue();
					}
				}catch(Exception e){
					if (KYLogUtil.DEBUG){
						e.printStackTrace();
					}
				}
				select_Adapter.kyUserInfosMap.clear();
			}
			if(null != select_Adapter.kyUserInfos && select_Adapter.kyUserInfos.size() > 0) {
				select_Adapter.kyUserInfos.clear();
			}
		}
	}
	/**
	 * item 点击监听事件 每个item点击事件
	 */
	private class MyItemClickListener_person implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			// The clicked row's user decides the target. Our own uid opens the personal homepage;
			// any other uid opens that user's homepage with the user, uid, distance and neighbor
			// flag as extras.
			kyUserInfo = (KYUserInfo)parent.getItemAtPosition(position);
			if(kyUserInfo != null){
				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();
			}
			if (uid == pref.getUserUid()) {//自己的界面
				startActivity(new Intent(getActivity(), PersonalHomepage.class));
			}else{//其他用户的主页
				startActivity(new Intent(getActivity(), UserHomepage.class).putExtra("user", kyUserInfo).putExtra("uid", uid).putExtra("distance", distance).putExtra("isneighbor", true));
			}
		}
	}

	/**
	 * List 下拉刷新监听
	 */
	private class MyRefreshListener_person implements PullToRefreshListView.OnRefreshListener {
		// 下拉刷新
		@Override
		public void onRefresh() {
			pref.setCacheNeighbor(false);//不加载缓存
			// Restarts location updates before the request below, which reads latitude and
			// longitude from preferences.
			MyBDLoaction.startBDLocation(getActivity(), pref);
			neighborPageNumber=0;
			// Marks a refresh so the next response replaces the rows instead of appending to them.
			// It also sets the loading flag so scroll loads stay blocked until that response
			// arrives.
			neighborIsRefresh=true;
			neighborIsLoading=true;
			
			showStatusFooterView("");
			// Recomputes isAdd from the current fields without rereading preferences.
			if(sex.equals(getString(R.string.all))){//根据搜索条件变量添加 用户到作为数据源的List
				isAdd = true;
			}else if(person_gerder.equals(sex)){
				isAdd = true;
			}else{
				isAdd = false;
			}
			requestSearchUsers(0,true);//重新加载邻居用户
		}
	}
	/**
	 * List 上拉加载 滑动监听事件
	 */
	private class MyScrollListener_person implements AbsListView.OnScrollListener {
		/**
		 * 滑动状态改变时被调用
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			// Pauses image loading during a fling and resumes it when scrolling stops.
			switch (scrollState) {
			// 当不滚动时
			case SCROLL_STATE_IDLE:
				Glide.with(NearbyFrame.this).resumeRequests();//恢复加载
				break;
			case SCROLL_STATE_FLING:
				Glide.with(NearbyFrame.this).pauseRequests();//暂停加载
				break;
			default:
				break;
			}
			
			// 判断是否滚动到底部
			if (listView_neighbor != null&& lastItemCount == listView_neighbor.getCount()&& scrollState == SCROLL_STATE_IDLE&& !neighborIsLoading) {
				// Without a network a toast is shown and the page counter is not advanced, so the
				// same page is tried on the next idle scroll.
				if(KYUtils.isAvailable(getActivity())){

					neighborIsLoading = true;
					neighborPageNumber++;
					int number=neighborPageNumber;//累计数
					showLoadingFooterView();
					requestSearchUsers(pageSize*number, false);
						
				}else {
					KYUtils.showToast(getActivity(), R.string.str_http_failed);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
	
	/**
	 * 加载更多监听
	 */
	public interface BtnMoreOnClickListener {
	     void onClick(View v);
	}
	
	BtnMoreOnClickListener select_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * 网络请求任务
	 */
	class NearbyNetWorkTask extends AsyncTask<Object, Integer, Object> {
		private Context mContext;
		private int mTag;
		/**
		 * Maps each context to a list of tasks; doInBackground records this task under its
		 * context, and cancelCurrentAllTask cancels and removes that list.
		 */
		private HashMap<Context, ArrayList<NearbyNetWorkTask>> tastStack = new HashMap<Context, ArrayList<NearbyNetWorkTask>>();
		private NearbyNetWorkTask nWorkTask;
		public NearbyNetWorkTask() {
			nWorkTask = this;
		}

		@Override
		protected Object doInBackground(Object... params) {
			if (params[0] instanceof Context){
				mContext = (Context) params[0];
			}

			if (tastStack != null) {
				if (tastStack.containsKey(mContext)) {
					ArrayList<NearbyNetWorkTask> taskList = tastStack.get(mContext);
					if (taskList != null) {
						taskList.add(this);
						tastStack.remove(mContext);
						tastStack.put(mContext, taskList);
					}
				} else {
					ArrayList<NearbyNetWorkTask> taskList = new ArrayList<NearbyNetWorkTask>();
					taskList.add(this);
					tastStack.put(mContext, taskList);
				}
			}
			
				// A missing context returns null, which onPostExecute handles like an empty
				// result: the footer shows the end text and loading stays blocked.
				if (mContext == null) {
					return null;
				}
				
				Object object = null;
				KYAPIDataMode mode = new KYAPIDataMode(mContext);
				// Any tag other than 8 leaves the result null.
				mTag = (Integer) params[1];
				
				switch (mTag) {
				case 8://搜索用户
					Integer uid =(Integer) params[2];
					String lat=(String) params[3];
					String lon=(String) params[4];
					Integer skip=(Integer) params[5];
					Integer limit=(Integer) params[6];
					@SuppressWarnings("unchecked")
					ArrayList<String> skills=(ArrayList<String>) params[7];
					
					String sex=(String) params[8];
					Integer priceMin=(Integer) params[9];
					Integer priceMax=(Integer) params[10];
					Integer lvf=(Integer) params[11];
					
					Integer reputationMin=(Integer) params[12];
					Integer reputationMax=(Integer) params[13];
					Integer auth=(Integer) params[14];
					String spaceTime=(String) params[15];
					Boolean firstPg=(Boolean) params[16];
					Handler kyHandle=(Handler) params[17];
					
					object = mode.searchUser(uid,lat,lon,skip,limit,skills,
							sex,priceMin,priceMax,lvf,reputationMin,reputationMax,auth,spaceTime,firstPg,1,kyHandle);
					break;
				default:
					break;
				}
				return object;

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object object) {
			// A list result is appended; a null or non-list result puts the footer in its end
			// state.
			if(object != null && object instanceof List){
				selectUserInfos = (List<KYUserInfo>)object;
				if (null != selectUserInfos){
					final int listsize=selectUserInfos.size();//当前列表数
					if(neighborIsRefresh){//下拉刷新  重新加载数据
						// On a refresh, the old rows are cleared before the new batch is added, so
						// the list is replaced.
						pushDataToAdapter();//每次都清空
					}
					if(select_Adapter != null && null != selectUserInfos) {
						// isAdd applies only to this batch and is reset right after.
						select_Adapter.addListData(selectUserInfos,isAdd);
						isAdd = false;
						select_Adapter.notifyDataSetChanged();
					}
					// Example: 7 users (< 10) leaves loading blocked with the "no more" footer; 10
					// users unblocks loading and shows the "more" footer.
					if(listsize < pageSize) {//不足每页临界值，没有更多数据
						neighborIsLoading = true;//是否正在加载更多
						// getString needs an attached fragment and throws otherwise, so literal
						// text is used when detached.
						if(isAdded()) {
							showStatusFooterView(getString(R.string.str_not_more_content));	
						}else {
							showStatusFooterView("木有了 !=.=! ", select_btnMoreOnClickListener);
						}
						
					} else {
						neighborIsLoading = false;
						if(isAdded()) {
							showStatusFooterView(getString(R.string.str_more), select_btnMoreOnClickListener);	
						}else {
							showStatusFooterView("加载更多", select_btnMoreOnClickListener);
						}
					}
				}else{
					
					if(neighborIsRefresh){//下拉刷新  重新加载数据
						pushDataToAdapter();
						select_Adapter.notifyDataSetChanged();
					}	
					neighborIsLoading = true;
					if(isAdded()) {
						showStatusFooterView(getString(R.string.str_not_more_content));	
					}else {
						showStatusFooterView("木有了 !=.=! ", select_btnMoreOnClickListener);
					}
				}
			}else{
				
				// Even with no data, a refresh still clears and redraws the list, so old rows do
				// not remain.
				if(neighborIsRefresh){//下拉刷新  重新加载数据
					pushDataToAdapter();
					select_Adapter.notifyDataSetChanged();
				}				
				neighborIsLoading = true;
				if(isAdded()) {
					showStatusFooterView(getString(R.string.str_not_more_content));	
				}else {
					showStatusFooterView("木有了 !=.=! ", select_btnMoreOnClickListener);
				}
			}
			// Runs after every branch to end the pull-to-refresh indicator.
			if (listView_neighbor != null) {
				listView_neighbor.onRefreshComplete();
			}
		}

		/**
		 * 当使用 AsyncTask 取消task时触发
		 */
		@Override
		protected void onCancelled() {
			// When a task is cancelled onPostExecute is not run, so the fragment's flags and
			// footer keep their values.
			super.onCancelled();
			if (KYLogUtil.DEBUG){
				KYLogUtil.e("当前连接的线程已取消，tag = " + mTag);
			}
		}

		/**
		 * 取消当前的线程
		 */
		public void cancelTask() {
			if (KYLogUtil.DEBUG) {
				StackTraceElement[] tmpStaTraEle = (new Throwable()).getStackTrace();
				String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->" + tmpStaTraEle[1].getLineNumber() + ":";
				String output = String.format("[%s] %s", flag, "调用取消线程了");
				KYLogUtil.v(output);
			}
			if (nWorkTask != null && !nWorkTask.isCancelled()) {
				nWorkTask.cancel(true);
			}
		}

		/**
		 * 取消该 Context 下记录的所有线程
		 */
		public void cancelCurrentAllTask(Context context) {
			if (KYLogUtil.DEBUG) {
				StackTraceElement[] tmpStaTraEle = (new Throwable()).getStackTrace();
				String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->" + tmpStaTraEle[1].getLineNumber() + ":";
				String output = String.format("[%s] %s", flag, "调用取消线程了");
				KYLogUtil.v(output);
			}
			if (tastStack != null && context != null && tastStack.containsKey(context)) {
				if (KYLogUtil.DEBUG) {
					KYLogUtil.e("当前要取消掉得Activity：" + context);
				}
				ArrayList<NearbyNetWorkTask> taskList = tastStack.get(context);
				int size = taskList.size();
				if (KYLogUtil.DEBUG) {
					KYLogUtil.e("当前要取消掉得Activity size：" + size);
				}
				for (NearbyNetWorkTask task : taskList) {
					if (!task.isCancelled()) {
						task.cancel(true);
					}
				}
				tastStack.remove(context);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
