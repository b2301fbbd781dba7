/*
 * Shows system notifications in a pull-to-refresh list paged by time: request 214 fetches a page
 * of pageSize items and request 215 deletes one. Refresh and scroll paging both call
 * requestGetSystemMsgData, guarded by getskillIsLoading and getskillIsRefresh. bindData appends
 * each page to NotificationMainAdapter, clearing it first on refresh, and updates the footer.
 * Tapping a linked item either hands an in-app target to HomeFrame's handler or opens a URL in
 * MyWebView; a long press asks to delete, and a successful delete reloads from the newest page.
 * The activity registers itself in KYUtils.notificationMain on create and resume and clears it on
 * pause, stop and destroy.
 */
package com.miterel.ui.information;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYNotification;
import com.miterel.ui.MyWebView;
import com.miterel.ui.adapter.NotificationMainAdapter;
import com.miterel.ui.page.HomeFrame;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 系统通知
 */
public class NotificationMain extends KYMenuActivity{
	public static Handler handler; 
	private PullToRefreshListView listView;
	private NotificationMainAdapter adapter;
	private KYNotification kyNotification;
	/**
	 * 最后一个条目数
	 */
	private int lastItemCount;
	/**
	 * 列表是否正在加载或已无更多内容，为true时不再加载更多
	 */
	private boolean getskillIsLoading;
	/**
	 * 列表是否刷新 true 刷新 false 为上拉加载更多，一次只能执行一个
	 */
	private boolean getskillIsRefresh;
	
	/**
	 * Items requested per page; a reply with fewer items is treated as the end of the list.
	 */
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.NotificationMain_title);
		hideNextBtn();
		// Publishes this activity through KYUtils while it is shown; the lifecycle methods below
		// clear it again.
		KYUtils.notificationMain = NotificationMain.this;
		pref.setAdverNum(0);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The footer is added before setAdapter, which ListView footers need on older Android
		// versions.
		listView.addFooterView(progressView);
		if(adapter == null){
			adapter = new NotificationMainAdapter(this, pref);
			listView.setAdapter(adapter);
		}
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnItemLongClickListener(new MyItemLongClickListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());
		refreshNotificationList();
	}
	
	/**
	 * 弹出删除确认框
	 * @param mid 系统消息的唯一标识
	 * @param delTp 删除方式
	 */
	public void showIsDeleteDialog(final int mid, final int delTp){
		new AlertDialog.Builder(NotificationMain.this)
		.setTitle(getString(R.string.tip))
		.setMessage(getString(R.string.NotificationMain_tip1))
		.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestDelSystemMsg(mid, delTp);
					}
				})
		.setNegativeButton(R.string.str_cancel, null).create().show();
	}
	
	/**
	 * 刷新通知列表
	 */
	private void refreshNotificationList(){
		// Loading blocks scroll paging until the reply arrives, and refresh makes bindData clear
		// the adapter first; time 0 asks for the newest messages.
		getskillIsLoading = true;
		getskillIsRefresh = true;
		requestGetSystemMsgData(0L);
	}
	
	/**
	 * @param msgTime 传0表示获取最新
	 * 获取系统消息数据
	 */
	private void requestGetSystemMsgData(long msgTime){
		// Sends the uid, time cursor and page size; the reply reaches bindData with tag 214.
		new NetWorkTask().execute(NotificationMain.this, 214, pref.getUserUid(), msgTime, pageSize, kyHandler);
	}
	
	/**
	 * @param mid 系统消息的唯一标识
	 * @param delTp 删除方式
	 * 删除指定的系统通知
	 */
	private void requestDelSystemMsg(int mid,int delTp){
		// Sends the uid, message id and delete mode; the reply reaches bindData with tag 215 as a
		// Boolean.
		new NetWorkTask().execute(NotificationMain.this, 215, pref.getUserUid(), mid, delTp, kyHandler);
	}
	
	/**
	 * 下拉刷新时清空数据
	 */
	public void pushDataToAdapter(){
		// Clears the refresh flag so later pages append, then empties both of the adapter's
		// collections, the map and the list.
		getskillIsRefresh = false;
		if(adapter != null){
			if(adapter.kyNotificationMap != null){
				try{
					Iterator<?> itr = adapter.kyNotificationMap.entrySet().iterator();
					while(itr.hasNext()){
						@SuppressWarnings("unchecked")
						Map.Entry<Integer, KYGet> e = (Map.Entry<Integer, KYGet>) itr.next();
						KYGet value = e.getValue();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				adapter.kyNotificationMap.clear();
			}
			if(adapter.kyNotifications != null && adapter.kyNotifications.size() > 0){
				adapter.kyNotifications.clear();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if(tag == 214){//获取系统消息
			if(object != null && object instanceof ArrayList){
				ArrayList<KYNotification> kyNotifications = (ArrayList<KYNotification>) object;
				int listsize = kyNotifications.size();
				// Clearing happens only for a non-empty reply, so an empty reply on refresh keeps
				// the current rows and leaves the refresh flag set.
				if(listsize > 0){
					if(getskillIsRefresh){
						pushDataToAdapter();
					}
					if(adapter != null){
						adapter.addListData(kyNotifications);
						adapter.notifyDataSetChanged();
					}
					// Example: with pageSize 10, a reply of 7 items stops paging, while a reply of
					// exactly 10 allows another page.
					if(listsize < pageSize){//已显示全部内容
						getskillIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						getskillIsLoading = false;
						showStatusFooterView(getString(R.string.str_more),BtnMoreOnClickListener);
					}
				}else{
					getskillIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			}else{
				getskillIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if(listView != null){
				listView.onRefreshComplete();
			}
		}else if(tag == 215){//删除系统消息
			if(object != null && object instanceof Boolean){
				boolean isSuccess = (Boolean) object;
				// Only a true reply reacts; the list reloads from the newest page so the deleted
				// row is gone.
				if(isSuccess){
					KYUtils.showToast(this, R.string.NotificationMain_tip2);
					refreshNotificationList();
				}
			}
		}
	}
	
	/**
	 * 列表条目点击事件
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			kyNotification = (KYNotification) adapterView.getItemAtPosition(position);
			if(kyNotification != null){
				String target = kyNotification.getTarget();
				int msgTargetType = kyNotification.getMsgTargetType();
				boolean isLink = kyNotification.isLink();
				if(isLink){
					if(msgTargetType == 1){//应用内跳转，“//”后为跳转参数
						// Example: a target "abc//def" splits into two parts and "def" is sent on;
						// a target with no "//" or with more than one returns or sends nothing.
						if(target == null || target.equals("") || !target.contains("//")){
							return;
						}else{
							String[] array = target.split("//");
							if(array != null && array.length == 2){
								// Navigation is delegated to HomeFrame through its static handler,
								// with the parameter under "result" and an empty "tTitle".
								Message message = HomeFrame.handler.obtainMessage();
								message.what = HomeFrame.WHAT_TARGET;
								Bundle bundle = new Bundle();
								bundle.putString("result", array[1]);
								bundle.putString("tTitle", "");
								message.obj = bundle;
								HomeFrame.handler.sendMessage(message);
							}
						}
					}else if(msgTargetType == 2){//网址，用内置浏览器打开
						// Type 2 opens the target URL in MyWebView with the item's target title;
						// other types do nothing.
						startActivity(new Intent(NotificationMain.this, MyWebView.class).putExtra("url", target).putExtra("title", kyNotification.getMsgTargetTitle()).putExtra("isList", 0));
					}
				}
			}
		}
	}
	
	/**
	 * 列表条目长点击事件
	 */
	private class MyItemLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView,View view, int position, long id) {
			KYNotification kyNotification = (KYNotification) adapterView.getItemAtPosition(position);
			// mid stays 0 when the row yields no item, and the dialog is still shown with delete
			// mode 0.
			int mid = 0;
			if(kyNotification != null){
				mid = kyNotification.getMid();
			}
			showIsDeleteDialog(mid, 0);
			return true;
		}
	}
	
	/**
	 * 列表滚动事件监听
	 */
	private class MyScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
		        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			        Glide.with(NotificationMain.this).pauseRequests();
			        break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			        Glide.with(NotificationMain.this).resumeRequests();
			        break;
		        default:
			        break;
            }
			// Paging trigger: the list came to rest with its bottom row visible.
			if(listView != null && lastItemCount == listView.getCount()){
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// Skips while loading or after the end was reached, and when 3 or fewer rows
					// are counted, which is too few to read a cursor below.
					if(getskillIsLoading || lastItemCount <= 3){
						return;
					}
					// The cursor is the time of adapter item lastItemCount - 3; for example, with
					// 13 rows counted, item 10's time becomes msgTime.
					long msgTime = adapter.kyNotifications.get(lastItemCount-3).getTime();
					//加载更多
					if(KYUtils.isAvailable(NotificationMain.this)){
						showLoadingFooterView();
						getskillIsLoading = true;
						requestGetSystemMsgData(msgTime);
					}else{
						KYUtils.showToast(NotificationMain.this, R.string.str_http_failed);
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			lastItemCount=firstVisibleItem+visibleItemCount;
		}
	}
	
	/**
	 * 下拉刷新
	 */
	private class MyRefreshListener implements PullToRefreshListView.OnRefreshListener{
		@Override
		public void onRefresh() {
			// Clears a cached flag and starts a location request, then blanks the footer until the
			// reply sets its text.
			pref.setCacheGetskill(false);
			MyBDLoaction.startBDLocation(getApplicationContext(),pref);
			showStatusFooterView("");
			refreshNotificationList();
		}
	}
	
	/**
	 * 查看更多
	 */
	private static final BtnMoreOnClickListener BtnMoreOnClickListener = null;

	@Override
	protected void back() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_notification_main, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the activity again on return, because onPause cleared the reference.
		KYUtils.notificationMain = NotificationMain.this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.notificationMain = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The reference is dropped whenever the activity leaves the foreground, not only on
		// destroy.
		KYUtils.notificationMain = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		KYUtils.notificationMain = null;
	}
}
