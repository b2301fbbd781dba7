/*
 * Shows the discovery screen as a vertical list of rows, one for every item of every returned
 * home-page module, inside layout_add. onActivityCreated loads preferences, finds the container
 * and starts the inner AsyncTask. That task's onPostExecute swaps in the new module list and
 * rebuilds the rows when the list is not empty. A 20 px transparent spacer follows each module's
 * rows, and tapping a row posts its item to HomeFrame.handler as message what 102. Page start and
 * end are reported to MobclickAgent from the resume, pause and visibility-hint callbacks.
 */
package com.miterel.ui.page;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.http.KYAPIDataMode;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFrameCopy extends Fragment {
	
	protected static final int DIALOG_PROGRESS_ID = 1000;
	private LinearLayout layout_add;
	private KYPreferences pref;
	private LayoutInflater layoutInflater;
	
	protected Dialog progressDialog;
	private List<KYHpModule> banners = new ArrayList<KYHpModule>();
	/**
	 * Name reported to MobclickAgent, taken from the runtime class so that a subclass reports
	 * under its own name.
	 */
	private String pageName = getClass().getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity-based inflater is kept for the rows built later in getAddView; the
		// passed-in inflater is used only when the fragment is detached.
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
		// pref is read by requestData_getClientModule for uid and location, so it has to be set
		// before that call.
		pref = KYPreferences.getInstance(getActivity());
		
		findView();
		
		requestData_getClientModule();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports a page start only when the page is resumed and also marked visible to the user.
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
		// A hint change before resume is left for onResume to report, so each showing gets one
		// start and one end.
		if (isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}
	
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
		layout_add = (LinearLayout) getView().findViewById(R.id.layout_add);
	}
	
	/**
	 * Rebuilds the whole list from banners on each call: each module adds one row per item and
	 * then one spacer.
	 */
	private void initAddLayout() {
		if(layout_add != null) {
			layout_add.removeAllViews();//清楚添加的子试图，然后重新添加
		}
		
		for (int i = 0; i < banners.size(); i++) {
			final KYHpModule kyHpModule = banners.get(i);
			
			// A module with an empty list adds no rows but still gets a spacer, because the spacer
			// is added outside this check.
			if(kyHpModule.getItems().size() > 0) {
				for (int j = 0; j < kyHpModule.getItems().size(); j++) {
					View view = getAddView(kyHpModule.getItems().get(j));
					layout_add.addView(view);
				}
			}
			
			// The spacer is built inside try, so a failure while making it is printed and the loop
			// moves on to the next module.
			try {
				View view = new View(getActivity());
				view.setBackgroundColor(getResources().getColor(R.color.transparent));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// The height is set in raw pixels rather than dp, so the gap looks smaller on
				// denser screens.
				lp.height = 20;
				view.setLayoutParams(lp);
				layout_add.addView(view);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Inflates one row with an arrow icon, a title and an optional image; it returns null when the
	 * item or the inflater is missing.
	 */
	private View getAddView(KYHpModuleItem kyModuleItem) {
		LinearLayout layout = null;
		if (kyModuleItem != null && layoutInflater != null) {
			final KYHpModuleItem banner = kyModuleItem;
			layout = (LinearLayout) layoutInflater.inflate(R.layout.item_my_more_add, null);
			
			ImageView more_next = (ImageView) layout.findViewById(R.id.more_next);
			TextView tv_text = (TextView) layout.findViewById(R.id.tv_text);
			ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);
			
			// The arrow is loaded from a drawable resource id passed as an Integer, through the
			// same loadImage helper used for image URLs.
			KYUtils.loadImage(getActivity(), Integer.valueOf(R.drawable.ic_search_more), more_next);
			tv_text.setText(kyModuleItem.getTitle());
			// A row with no image URL hides the image view with GONE, so the title takes up that
			// space instead of a blank slot.
			if(!TextUtils.isEmpty(kyModuleItem.getImg())) {
				iv_image.setVisibility(View.VISIBLE);
				KYUtils.loadImage(getActivity().getApplicationContext(), kyModuleItem.getImg(), iv_image);
			}else {
				iv_image.setVisibility(View.GONE);
			}
			
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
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
	
	
	private void requestData_getClientModule() {
		// Arguments are positional and are cast by index in doInBackground: context, tag 186, uid,
		// the string discover, latitude, longitude and a false cache flag.
		new FindFrameNetWorkTask().execute(getActivity(), 186,pref.getUserUid(),"discover",pref.getLatitude(),pref.getLongitude(),false);
	}
	
	
	@SuppressWarnings("unchecked")
	class FindFrameNetWorkTask extends AsyncTask<Object, Integer, Object> {

		private Context mContext;
		private int mTag;
		/**
		 * A new empty map is made for each task instance, and the task adds itself under its
		 * context while running in the background.
		 */
		private HashMap<Context, ArrayList<FindFrameNetWorkTask>> tastStack = new HashMap<Context, ArrayList<FindFrameNetWorkTask>>();
		private FindFrameNetWorkTask nWorkTask = this;

		public FindFrameNetWorkTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			// If the first argument is not a Context, mContext stays null, and the task is still
			// stored under a null key before returning null.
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
			
			// The fragment must still be attached, because the request can finish after the
			// activity has gone.
			if (mTag == 186 && object != null && object instanceof List && getActivity() != null) {
				banners = (ArrayList<KYHpModule>)object;
				// Any non-empty list rebuilds the rows, whereas FindFrame needs exactly two
				// modules.
				if(banners.size() > 0){
					initAddLayout();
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
		 * Cancels this task with interrupt unless it is already cancelled; in debug builds it logs
		 * the caller's file, method and line from stack frame 1.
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
		 * Cancels the tasks recorded under the given context in this instance's map and removes
		 * that entry; it does nothing for a null or unknown context.
		 */
		public void cancelCurrentAllTask(Context context) {
			if (KYLogUtil.DEBUG) {
        		StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
        		String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->" + tmpStaTraEle[1].getLineNumber() + ":";
        		String output = String.format("[%s] %s", flag, "调用取消线程了");
        		KYLogUtil.v(output);
        	}
			if(tastStack != null && context != null && tastStack.containsKey(context)) {
				if (KYLogUtil.DEBUG) {
		    		KYLogUtil.e("当前要取消掉得Activity：" + context);
		    	}
				ArrayList<FindFrameNetWorkTask> taskList = tastStack.get(context);
				int size = taskList.size();
				if (KYLogUtil.DEBUG) {
		    		KYLogUtil.e("当前要取消掉得Activity size：" + size);
		    	}
				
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
