package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYViewPager;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.ServerVersion;
import com.miterel.service.MessageHandler;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.personal.UserHomepage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lint's HandlerLeak warning is silenced for this class because the Handler fields here are
 * non-static.
 */
@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	protected Handler kyHandler;
	private PullToRefreshListView listView_demand;
	private DemandAdapter adapter_demand;
	private PullToRefreshListView listView_dynamic;
	private DynamicAdapter adapter_dynamic;
	private PullToRefreshListView listView_neighbor;
	private NeighborUserAdapterNew adapter_neighbor;
	private PullToRefreshListView listView_newperson;
	private NewPersonAdapterNew adapter_newperson;

	private boolean demandIsLoading;
	private boolean demandIsRefresh;
	private boolean dynamicIsLoading;
	private boolean dynamicIsRefresh;
	private boolean neighborIsLoading;
	private boolean neighborIsRefresh;
	private boolean newpersonIsLoading;
	private boolean newpersonIsRefresh;
	
	private int pos;
	private View progressView;
	private View progressView2;
	private View progressView3;
	private KYPreferences pref;
	private MessageHandler messageHandler;

	private KYUserInfo personerInfo;
	private List<KYHpModule> kyHpModules = new ArrayList<KYHpModule>();

	BtnMoreOnClickListener dynamic_btnMoreOnClickListener;
	BtnMoreOnClickListener2 neighbor_btnMoreOnClickListener;
	BtnMoreOnClickListener3 newperson_btnMoreOnClickListener;
	BtnMoreOnClickListener4 demand_btnMoreOnClickListener;

	/**
	 * All result handling happens in onPostExecute, on the UI thread. mTag selects the branch, and
	 * a tag with no branch ignores its result.
	 */
	class HomePageFrameNetWorkTask extends AsyncTask<Object, Integer, Object> {
		private int mTag;
		private HashMap<Context, ArrayList<HomePageFrameNetWorkTask>> tastStack = new HashMap<Context, ArrayList<HomePageFrameNetWorkTask>>();
		private HomePageFrameNetWorkTask nWorkTask = this;

		@Override
		protected void onPostExecute(Object result) {	
			if(mTag == 72){//获取版本接口
                if(result != null && (result instanceof ServerVersion)) {
                	ServerVersion serverVersion = (ServerVersion)result;
                	// The version result is handed to messageHandler as message 1000. Any other or
                	// null result is ignored.
                	Message msg = messageHandler.obtainMessage(1000, serverVersion);
                	msg.sendToTarget();
                }
			}else if (mTag == 6) {
				if (result != null && (result instanceof KYUserInfo)) {
					KYUserInfo userInfo = (KYUserInfo) result;
					startActivity(new Intent(getActivity(),UserHomepage.class).putExtra("user", userInfo).putExtra("isFromSearch", true));
				} else {
					KYUtils.showToast(getActivity(),getString(R.string.navigationPage_tip1));
				}
				// Message 5 is sent whether or not the user lookup succeeded.
				kyHandler.sendEmptyMessage(5);
			}else if(mTag == 252){//首页模块的网络请求
				// Only the first module whose uiDef equals "demands" fills the demand adapter. The
				// return then ends onPostExecute, so later modules are never read.
				if(result != null && result instanceof List<?>){
					kyHpModules = (ArrayList<KYHpModule>) result;
					
					// Both header views are added before setAdapter. On older ListView versions,
					// headers and footers cannot be added once an adapter is set.
					listView_demand.addHeaderView(new HeadViewTopest(getActivity()));
					listView_demand.addHeaderView(new HeadViewTop(getActivity()));
					if(adapter_demand == null){
						adapter_demand = new DemandAdapter(getActivity());
						listView_demand.setAdapter(adapter_demand);
					}
					for(int i=0;i<kyHpModules.size();i++){
						if(kyHpModules.get(i).getUiDef().equals("demands")){
							adapter_demand.addListData(kyHpModules.get(i).getDemands());
							adapter_demand.notifyDataSetChanged();
							return;
						}
					}

				}
			}else if (mTag == 143) {
				// If the result is null or not a list, it is handled the same as an empty page.
				// The loading flag stays true and the footer shows no more content.
				if (result != null && result instanceof ArrayList<?>) {
					ArrayList<KYGet> kygets = (ArrayList<KYGet>) result;
					int listsize = kygets.size();
					if (listsize > 0) {
						// On a refresh, pushAdapterDynamic runs before the new items are added to
						// the list.
						if (dynamicIsRefresh) {
							pushAdapterDynamic();
						}
						if (adapter_dynamic != null) {
							adapter_dynamic.addListData(kygets);
							adapter_dynamic.notifyDataSetChanged();
						} else {
							listView_dynamic.addFooterView(progressView);
							listView_dynamic.setFooterDividersEnabled(false);
							listView_dynamic.addHeaderView(new HeadViewTopest(getActivity()));
							listView_dynamic.addHeaderView(new HeadViewTop(getActivity()));
							adapter_dynamic = new DynamicAdapter(
									getContext(), pref);
							listView_dynamic.setAdapter(adapter_dynamic);
							adapter_dynamic.addListData(kygets);
							listView_dynamic.setSelection(3);
							adapter_dynamic.notifyDataSetChanged();
						}
						// This flag is cleared only after a non-empty page arrives. An empty or
						// failed page leaves it true.
						dynamicIsLoading = false;
						// getString needs the fragment to be attached to an activity and throws
						// otherwise. When it is detached, the literal text is used instead.
						if(isAdded()){
							showStatusFooterView(getString(R.string.str_more),
									dynamic_btnMoreOnClickListener);
						}else{
							showStatusFooterView("加载更多",
									dynamic_btnMoreOnClickListener);					
						}
						

					} else {
						dynamicIsLoading = true;
						if(isAdded()){
							showStatusFooterView(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView("木有了 !=.=! ",
									dynamic_btnMoreOnClickListener);					
						}

					}
				} else {
					dynamicIsLoading = true;
					if(isAdded()){
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView("木有了 !=.=! ",
								dynamic_btnMoreOnClickListener);					
					}
				}
				// The pull-to-refresh state is always closed, whether the page succeeded, came
				// back empty, or failed.
				if (listView_dynamic != null)
					listView_dynamic.onRefreshComplete();
			
			}else if (mTag == 8) {
				// This mirrors the dynamic branch for the neighbor list, using progressView2 and
				// the second footer helper.
				if (result == null || !(result instanceof List<?>)) {
					neighborIsLoading = true;
					if(isAdded()){
						showStatusFooterView2(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView2("木有了 !=.=! ",
								neighbor_btnMoreOnClickListener);					
					}

				} else {
					List<KYUserInfo> selectUserInfos = (List<KYUserInfo>) result;
					if (selectUserInfos != null && selectUserInfos.size() > 0) {
						if (neighborIsRefresh) {
							pushAdapterNeighbor();
						}
						if (adapter_neighbor != null) {
							adapter_neighbor.addListData(selectUserInfos);
							adapter_neighbor.notifyDataSetChanged();
						} else {
							listView_neighbor.addFooterView(progressView2);
							listView_neighbor.setFooterDividersEnabled(false);
							listView_neighbor.addHeaderView(new HeadViewTopest(getActivity()));
							listView_neighbor.addHeaderView(new HeadViewTop(getActivity()));
							adapter_neighbor = new NeighborUserAdapterNew(getActivity(),personerInfo);
							listView_neighbor.setAdapter(adapter_neighbor);
							adapter_neighbor.addListData(selectUserInfos);
							listView_neighbor.setSelection(3);
							adapter_neighbor.notifyDataSetChanged();
						}
						neighborIsLoading = false;
						if(isAdded()){
							showStatusFooterView2(getString(R.string.str_more),
									neighbor_btnMoreOnClickListener);
						}else{
							showStatusFooterView2("加载更多",
									neighbor_btnMoreOnClickListener);
						}

					} else {
						neighborIsLoading = true;
						if(isAdded()){
							showStatusFooterView2(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView2("木有了 !=.=! ",
									neighbor_btnMoreOnClickListener);					
						}
					}
				}
				if (listView_neighbor != null)
					listView_neighbor.onRefreshComplete();
			
			}else if (mTag == 253) {
				// This mirrors the dynamic branch for the new-person list, using progressView3 and
				// the third footer helper.
				if (result == null || !(result instanceof List<?>)) {
					newpersonIsLoading = true;
					if(isAdded()){
						showStatusFooterView3(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView3("木有了 !=.=! ",
								newperson_btnMoreOnClickListener);					
					}

				} else {
					List<KYUserInfo> selectUserInfos = (List<KYUserInfo>) result;
					if (selectUserInfos != null && selectUserInfos.size() > 0) {
						if (newpersonIsRefresh) {
							pushAdapterNewPerson();
						}
						if (adapter_newperson != null) {
							adapter_newperson.addListData(selectUserInfos);
							adapter_newperson.notifyDataSetChanged();
						} else {
							listView_newperson.addFooterView(progressView3);
							listView_newperson.setFooterDividersEnabled(false);
							listView_newperson.addHeaderView(new HeadViewTopest(getActivity()));
							listView_newperson.addHeaderView(new HeadViewTop(getActivity()));
							adapter_newperson = new NewPersonAdapterNew(getActivity(),personerInfo);
							listView_newperson.setAdapter(adapter_newperson);
							adapter_newperson.addListData(selectUserInfos);
							listView_newperson.setSelection(3);
							adapter_newperson.notifyDataSetChanged();
						}
						newpersonIsLoading = false;
						if(isAdded()){
							showStatusFooterView3(getString(R.string.str_more),
									newperson_btnMoreOnClickListener);
						}else{
							showStatusFooterView3("加载更多",
									newperson_btnMoreOnClickListener);
						}

					} else {
						newpersonIsLoading = true;
						if(isAdded()){
							showStatusFooterView3(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView3("木有了 !=.=! ",
									newperson_btnMoreOnClickListener);					
						}
					}
				}
				if (listView_newperson != null)
					listView_newperson.onRefreshComplete();
			
			}else if (mTag == 146) {
				if (result != null && result instanceof Boolean) {
					if ((Boolean) result) {
						// pos names the liked item. Any exception thrown here is swallowed, such
						// as a missing adapter or a pos outside kyGets, and the list is left
						// unchanged.
						try {
							((KYGet)adapter_dynamic.kyGets.get(pos)).setLikeMark(1);
							((KYGet)adapter_dynamic.kyGets.get(pos)).setLikeSum(((KYGet)adapter_dynamic.kyGets.get(pos)).getLikeSum()+1);
							adapter_dynamic.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				}
			
			}else if (mTag == 97) {//需求列表
				if (result != null && result instanceof ArrayList<?>) {
					ArrayList<KYDemand> kygets = (ArrayList<KYDemand>) result;
					int listsize = kygets.size();
					if (listsize > 0) {
						if (demandIsRefresh) {
							pushAdapterDemand();
						}
						// adapter_demand is created only by the tag 252 branch. Until that branch
						// has run, a demand page is dropped, but the footer and loading flag are
						// still updated.
						if(adapter_demand != null){
							adapter_demand.addListData(kygets);
							adapter_demand.notifyDataSetChanged();
						}
						demandIsLoading = false;
						if(isAdded()){
							showStatusFooterView4(getString(R.string.str_more), demand_btnMoreOnClickListener);
						}else{
							showStatusFooterView4("加载更多",demand_btnMoreOnClickListener);					
						}
						

					} else {
						demandIsLoading = true;
						if(isAdded()){
							showStatusFooterView4(getString(R.string.str_not_more_content));
						}else{
							showStatusFooterView4("木有了 !=.=! ",demand_btnMoreOnClickListener);					
						}

					}
				} else {
					demandIsLoading = true;
					if(isAdded()){
						showStatusFooterView4(getString(R.string.str_not_more_content));
					}else{
						showStatusFooterView4("木有了 !=.=! ",demand_btnMoreOnClickListener);					
					}
				}
				if (listView_demand != null)
					listView_demand.onRefreshComplete();
			
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (KYLogUtil.DEBUG) {
				KYLogUtil.e(new StringBuilder().append("当前连接的线程已取消，tag = ").append(mTag).toString());
			}
		}

		public void cancelTask(){
			if (KYLogUtil.DEBUG) {
				// Element 1 of the stack trace is the method that called this one, so the log
				// shows where the cancel came from.
				StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
				StringBuilder tmpStrB = new StringBuilder();
				tmpStrB.append(tmpStaTraEle[1].getFileName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getMethodName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getLineNumber()).append(":");
				String output = String.format("[%s] %s", tmpStrB.toString(), "调用取消线程了");
				KYLogUtil.v(output);
			}
			
			// nWorkTask is this task. cancel(true) may interrupt the worker thread if it is
			// already running.
			if (nWorkTask != null && !nWorkTask.isCancelled()) {
				nWorkTask.cancel(true);
			}
		}
		
		/**
		 * 取消当前所有请求线程
		 */
		public void cancelCurrentAllTask(Context context) {
			if (KYLogUtil.DEBUG) {
				StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
				StringBuilder tmpStrB = new StringBuilder();
				tmpStrB.append(tmpStaTraEle[1].getFileName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getMethodName()).append("->");
				tmpStrB.append(tmpStaTraEle[1].getLineNumber()).append(":");
				String output = String.format("[%s] %s", tmpStrB.toString(), "调用取消线程了");
				KYLogUtil.v(output);
			}
			
			// A null context, or a context with no entry, does nothing. Otherwise, every task not
			// yet cancelled for that context is cancelled, and the entry is removed so it is not
			// cancelled twice.
			if (tastStack != null && context != null && tastStack.containsKey(context)) {
				if (KYLogUtil.DEBUG) {
					KYLogUtil.e("当前要取消掉得Activity："+context);
				}
				ArrayList<HomePageFrameNetWorkTask> taskList = tastStack.get(context); 
				int size = taskList.size();
				if (KYLogUtil.DEBUG) {
					KYLogUtil.e("当前要取消掉得Activity size："+size);
				}
				for (HomePageFrameNetWorkTask task : taskList) {
					if (task.isCancelled()) {
						continue;
					}
					task.cancel(true);
				}
				tastStack.remove(context);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	class HomePagePagerAdapter extends PagerAdapter {
		private boolean isBanner = false;
		private List<View> views;

		public HomePagePagerAdapter(List<View> views, boolean isBanner) {
			this.views = views;
			this.isBanner = isBanner;
		}

		@Override
		public int getCount() {
			// A null views list counts as zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// The page object is the View itself, which is why isViewFromObject can compare by
			// identity. If views is null, this returns null.
			View view = null;
			if (views != null) {
				view = views.get(position);
				((KYViewPager) collection).addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((KYViewPager) collection).removeView((View) view);
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
		 * rather than keep the old ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	/**
	 * 动态的点击监听
	 */
	private class MyItemClickListener_dynanic implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		
		}
	}
	/**
	 * 邻居的点击监听
	 */
	private class MyItemClickListener_neighbor implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions 0 and 1 do nothing. The item is read one position back, so a tap at
			// position 2 reads the item at position 1.
			if (position >= 2) {
				KYUserInfo kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position - 1);
				// If the item is null, uid stays 0 and distance stays 0.0, and those defaults are
				// still passed on.
				int uid = 0;
				double distance = 0.0;
				if(kyUserInfo!=null){
					uid = kyUserInfo.getUid();
					distance = kyUserInfo.getDist();
				}
				// 点击查看自己的主页信息
				if(uid == pref.getUserUid()){
					startActivity(new Intent(getActivity(),PersonalHomepage.class));
				}else{
					startActivity(new Intent(getActivity(),UserHomepage.class).putExtra("user", kyUserInfo).putExtra("uid", uid).putExtra("distance", distance).putExtra("isneighbor", true).putExtra("isFromNeighbor", true));
				}
			}
		}
	}
	
	/**
	 * 需求的点击监听
	 */
	private class MyItemClickListener_demnad implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// This uses the same offset as the neighbor list: positions below 2 are ignored, and
			// the item is read at position - 1.
			if (position >= 2) {
				KYDemand kyDemand = (KYDemand)parent.getItemAtPosition(position - 1);
				// Nothing opens when the row has no demand object.
				if (kyDemand != null) {
					Intent intent = new Intent(getActivity(), DemandDetail.class);
					intent.putExtra("kyDemand", kyDemand);
					intent.putExtra("did", kyDemand.getDid());
					intent.putExtra("dist", kyDemand.getDist());
					startActivity(intent);
				}
			}
		}
	}
	/**
	 * 进度对话框的取消监听事件接口
	 */
	public interface ICancelProgressDialogListener {
	    void OnCancelListener();
	}

}
