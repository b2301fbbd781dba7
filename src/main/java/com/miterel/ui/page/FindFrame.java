/*
 * Builds a discovery screen fragment that, once its activity exists, starts a background request
 * for home-page modules and fills a horizontal strip of top items and a two-column grid from the
 * result. The request runs in the inner AsyncTask. Its onPostExecute replaces the banners list and
 * calls initLayout only when exactly two modules came back. A tap on any top cell or grid image
 * sends the item to HomeFrame.handler as message what 102. Page visibility is reported to
 * MobclickAgent from onResume, onPause and setUserVisibleHint so that start and end calls stay
 * paired.
 */
package com.miterel.ui.page;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.http.KYAPIDataMode;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFrame extends Fragment {
	
	protected static final int DIALOG_PROGRESS_ID = 1000;
	private LinearLayout layout_top;
	private KYGridView gridView;
	private MyAdapter adapter;
	private KYPreferences pref;
	private LayoutInflater layoutInflater;
	
	protected Dialog progressDialog;
	/**
	 * Modules returned by the request; it starts empty and is replaced as a whole in
	 * onPostExecute, never appended to.
	 */
	private List<KYHpModule> banners = new ArrayList<KYHpModule>();
	/**
	 * Name reported to MobclickAgent; because it uses getClass(), a subclass would report under
	 * its own simple name.
	 */
	private String pageName = getClass().getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Prefers an inflater built from the activity for the item views inflated later, and falls
		// back to the one passed in when the fragment is not attached.
		if (getActivity() != null){
			layoutInflater = LayoutInflater.from(getActivity());
		}else {
			layoutInflater = inflater;
		}
		return inflater.inflate(R.layout.activity_find_main, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pref must be set before the request, since requestData_getClientModule reads uid and
		// location from it, and getTopItemView and MyAdapter later read the screen width from it.
		pref = KYPreferences.getInstance(getActivity());
		
		// getView() returns the view from onCreateView, which has already run by now, so the
		// lookups in findView can succeed here.
		findView();
		
		requestData_getClientModule();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A page counts as shown only when it is both resumed and marked user-visible; a page
		// whose hint is false reports nothing here.
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(true, false);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(false, false);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before resume the hint change is not reported here, because onResume reports it later;
		// this keeps onPageStart from firing twice for one showing.
		if (isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}
	
	/**
	 * Only the first flag picks between onPageStart and onPageEnd; the second only records which
	 * caller fired.
	 */
	public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
		if (pageName != null) {
			if (isVisibleToUser) {
				MobclickAgent.onPageStart(pageName);
			} else {
				MobclickAgent.onPageEnd(pageName);
			}
		}
	}
	
	private void findView() {
		layout_top = (LinearLayout) getView().findViewById(R.id.layout_top);
		gridView = (KYGridView) getView().findViewById(R.id.gridView);
	}
	
	/**
	 * Walks every module. One whose _id is 2 rebuilds layout_top from its items, and any other
	 * module puts a new MyAdapter on the grid, so with two such modules the later one's adapter is
	 * the one left showing.
	 */
	private void initLayout() {
		int size = banners.size();
		
		for (int i = 0; i < size; i++) {
			if(banners.get(i).get_id() == 2) { //顶部排序
				final KYHpModule kyHpModule = banners.get(i);
				if(kyHpModule.getItems() != null) {
					if(layout_top != null) {
						// Clearing first keeps a repeated build from stacking a second copy of the
						// cells in the strip.
						layout_top.removeAllViews();
					}
					
					int size2 = kyHpModule.getItems().size();
					for (int j = 0; j < size2; j++) {
						View view = getTopItemView(kyHpModule.getItems().get(j));
						layout_top.addView(view);
					}
					
				}
			}else { //底部排序
				final KYHpModule kyHpModule = banners.get(i);
				adapter = new MyAdapter(getActivity(), kyHpModule.getItems());
				gridView.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Inflates one top-strip cell with its icon and title; it returns null when the item or the
	 * inflater is missing.
	 */
	private View getTopItemView(KYHpModuleItem kyModuleItem) {
		LinearLayout layout = null;
		
		if (kyModuleItem != null && layoutInflater != null) {
			final KYHpModuleItem banner = kyModuleItem;
			layout = (LinearLayout) layoutInflater.inflate(R.layout.item_find_top, null);
			
			ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
			TextView tv_text = (TextView) layout.findViewById(R.id.tv_text);
			
			KYUtils.loadImage(getActivity().getApplicationContext(), kyModuleItem.getImg(), iv_icon);
			tv_text.setText(kyModuleItem.getTitle());
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Four cells share the screen width minus the find_top_margin dimension. With a 1080
			// px screen and a 40 px margin, each cell is (1080 - 40) / 4 = 260 px wide, and
			// integer division drops any remainder.
			lp.width = (pref.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.find_top_margin))/4;
			layout.setLayoutParams(lp);
			
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The handler is a static field on HomeFrame and is checked for null, so a tap
					// before it is set does nothing.
					if (HomeFrame.handler != null) {
						Message message = HomeFrame.handler.obtainMessage();
						message.obj = banner;
						message.what = 102;
						HomeFrame.handler.sendMessage(message);
					}
				}
			});
		}
		return layout;
	}
	
	/**
	 * Grid adapter over one module's item list. getItem returns null and getItemId returns 0, so
	 * positions map to items only through the items list.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<KYHpModuleItem> items;
		
		public MyAdapter(Context context, List<KYHpModuleItem> items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on each call, and it is swapped for the tagged one when a
			// recycled view comes in.
			ViewHolder holder = new ViewHolder();
			final KYHpModuleItem item = items.get(position);
			
			// Only a newly inflated view has its ImageView looked up and tagged; a recycled view
			// reuses the holder stored in its tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_find_bottom, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Two columns share the screen width minus find_bottom_margin, and the height is width
			// * 5 / 11. With 1080 px and a 30 px margin, the width is (1080 - 30) / 2 = 525 px and
			// the height is 525 * 5 / 11 = 238 px after integer division.
			lp.width = (int) ((pref.getScreenWidth() - getResources().getDimension(R.dimen.find_bottom_margin))/2);
			lp.height =  lp.width * 5/ 11;
			holder.iv_image.setLayoutParams(lp);
			
			// The listener is set on every bind, so a recycled view posts the item at its current
			// position and not the one it was first built for.
			holder.iv_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Message message = HomeFrame.handler.obtainMessage();
					message.obj = item;
					message.what = 102;
					HomeFrame.handler.sendMessage(message);
				}
			});
			
			KYUtils.loadImage(context, item.getImg(), holder.iv_image);
			
			return convertView;
		}
		
		private void findView(View view, ViewHolder holder) {
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
		}
		
		private class ViewHolder {
			ImageView iv_image;
		}
	}
	
	
	
	/**
	 * doInBackground reads these arguments by index: context, tag 186, uid, the string discover,
	 * latitude, longitude and a false cache flag. Changing their order or types breaks the casts
	 * there.
	 */
	private void requestData_getClientModule() {
		new FindFrameNetWorkTask().execute(getActivity(), 186,pref.getUserUid(),"discover",pref.getLatitude(),pref.getLongitude(),false);
	}
	
	
	/**
	 * Generic request task chosen by mTag; only tag 186 fetches anything, and any other tag yields
	 * null.
	 */
	@SuppressWarnings("unchecked")
	class FindFrameNetWorkTask extends AsyncTask<Object, Integer, Object> {

		private Context mContext;
		private int mTag;
		/**
		 * Each task instance creates its own empty map, and on the background thread it records
		 * itself under its context.
		 */
		private HashMap<Context, ArrayList<FindFrameNetWorkTask>> tastStack = new HashMap<Context, ArrayList<FindFrameNetWorkTask>>();
		private FindFrameNetWorkTask nWorkTask = this;

		public FindFrameNetWorkTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			// A first argument that is not a Context leaves mContext null; the task is still
			// registered under a null key before the early return.
			if(params[0] instanceof Context)
				mContext = (Context)params[0];
			
			if(tastStack != null) {
				if (tastStack.containsKey(mContext)) {
					ArrayList<FindFrameNetWorkTask> taskList = tastStack.get(mContext);
					if(taskList != null) {
						taskList.add(nWorkTask);
						tastStack.remove(mContext);
						tastStack.put(mContext, taskList);
					}
				} else {
					ArrayList<FindFrameNetWorkTask> taskList = new ArrayList<FindFrameNetWorkTask>();
					taskList.add(nWorkTask);
					tastStack.put(mContext, taskList);
				}
			}
			if (mContext == null) {
				return null;
			}
			
			KYAPIDataMode mode = new KYAPIDataMode(mContext);
			// mTag is written on the background thread and read in onPostExecute; AsyncTask's
			// ordering of those two steps makes the value visible there.
			mTag = (Integer)params[1];
			switch (mTag) {
			
			case 186:
				Integer uid =(Integer)params[2];
				String ui =(String)params[3];
				String lat =(String)params[4];
				String lon =(String)params[5];
				Boolean isCache =(Boolean) params[6];
				return mode.getHpModule(uid,ui,lat,lon,isCache);
		
			default:
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			
			// Checks the tag, the result type and that the fragment is still attached, since the
			// request can finish after the activity is gone.
			if (mTag == 186 && object != null && object instanceof List && getActivity() != null) {
				banners = (ArrayList<KYHpModule>)object;
				// Views are built only when exactly two modules arrive. With any other count the
				// views stay as they were, while banners already holds the new list.
				if(banners.size() == 2){
					initLayout();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (KYLogUtil.DEBUG)
				KYLogUtil.e("当前连接的线程已取消，tag = " + mTag);
		}


		/**
		 * Cancels this task with interrupt if it has not been cancelled yet; the debug branch logs
		 * the caller's file, method and line taken from stack frame 1.
		 */
		public void cancelTask() {
			if (KYLogUtil.DEBUG) {
        		StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
        		String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->" + tmpStaTraEle[1].getLineNumber() + ":";
        		String output = String.format("[%s] %s", flag, "调用取消线程了");
        		KYLogUtil.v(output);
        	}
			if(nWorkTask != null && !nWorkTask.isCancelled())
				nWorkTask.cancel(true);
		}

		/**
		 * Cancels every not-yet-cancelled task recorded under the given context in this instance's
		 * map, then drops that entry; a context with no entry is ignored.
		 */
		public void cancelCurrentAllTask(Context context) {
			if (KYLogUtil.DEBUG) {
        		StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
        		String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->" + tmpStaTraEle[1].getLineNumber() + ":";
        		String output = String.format("[%s] %s", flag, "调用取消线程了");
        		KYLogUtil.v(output);
        	}
			if(tastStack != null && context != null && tastStack.containsKey(context)) {
				ArrayList<FindFrameNetWorkTask> taskList = tastStack.get(context);
				for(FindFrameNetWorkTask task : taskList) {
					if(task.isCancelled() == false && task != null)
					{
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
