/*
 * Screen that lists the user's blacklist page by page, with pull-to-refresh, load-more by
 * scrolling or by a footer button, a tap to open a user's homepage and a long press to ask about
 * removing a user. Requests go out through NetWorkTask with tag 10 for a page and tag 12 for a
 * removal, and bindData handles the replies by tag against the static list in BlackPersonAdapter.
 * The offset sent is pageNo*pageSize, and isLoading blocks further page requests while one is
 * pending or once a short page shows no rows remain.
 */
package com.miterel.ui.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.BlackPersonAdapter;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class BlackPerson extends KYMenuActivity{
	private PullToRefreshListView	listView;
	private int pageSize=10;
	/**
	 * Count of pages received; bindData increments it on each non-null tag-10 list, so after two
	 * pages the next request asks for offset 20.
	 */
	private int	pageNo			= 0;
	/**
	 * Set in onScroll to the index just past the last visible row.
	 */
	private int	lastItemCount;
	private BlackPersonAdapter blackPerson_Adapter;
	private List<KYUserInfo> blackperonUserInfos;
	/**
	 * True while a page request is pending or after a short page; the scroll listener loads only
	 * when it is false.
	 */
	boolean isLoading	= false;
	/**
	 * Set by pull-to-refresh so that the next tag-10 list replaces the rows instead of appending
	 * to them.
	 */
	boolean isreflesh=false;
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;
	private int result=1;//打开用户主页的请求码
	/**
	 * Set by a long press, then removed from the list when the tag-12 reply reports success.
	 */
	KYUserInfo removeUserInfo=null;
	int removeBlockUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.blackperson);
		hideNextBtn();
		
		layout_emptyTip=(LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip=(ImageView) findViewById(R.id.iv_emptyTip);
		iv_emptyTip.setImageResource(R.drawable.ic_empty_blacklist);
		
		listView=(PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(progressView);
		if(blackPerson_Adapter==null){
			blackPerson_Adapter=new BlackPersonAdapter(this);
			listView.setAdapter(blackPerson_Adapter);
		}
		//在进入该界面时，先清空一次数据
		if(blackPerson_Adapter.kyUserInfos!=null&&blackPerson_Adapter.kyUserInfos.size()>0){
			blackPerson_Adapter.kyUserInfos.clear();
		}
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		new NetWorkTask().execute(this,10,pref.getUserUid(),pageNo*pageSize,pageSize, kyHandler);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				KYUserInfo kyUserInfo=(KYUserInfo) parent.getItemAtPosition(position);
				int uid=0;
				if(kyUserInfo!=null){
					uid=kyUserInfo.getUid();
				}
				// Opens with request code result so onActivityResult can reload when the homepage
				// returns RESULT_OK; uid stays 0 if no item is at that position.
				startActivityForResult(new Intent(BlackPerson.this, UserHomepage.class)
				.putExtra("user", kyUserInfo).putExtra("uid", uid)
				.putExtra("fromAttention", true), result);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				removeUserInfo=(KYUserInfo) parent.getItemAtPosition(position);
				int uid=0;
				String nick="";
				if(removeUserInfo!=null){
					uid=removeUserInfo.getUid();
					nick=removeUserInfo.getNickname();
				}
				showIsDeleteDialog(uid,nick);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		
		listView.setOnRefreshListener(this,new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isreflesh=true;
				pageNo=0;
				new NetWorkTask().execute(BlackPerson.this,10,pref.getUserUid(),pageNo*pageSize,pageSize, kyHandler);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				default:
					// lastItemCount equals getCount only when the final row, footer included, is
					// on screen, so the next page loads only at the bottom, when idle and not
					// already loading.
					if (listView != null && lastItemCount == listView.getCount()
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !isLoading) {
						// 显示下一页
						isLoading=true;
						showLoadingFooterView();
						new NetWorkTask().execute(BlackPerson.this,
										10, pref.getUserUid(), pageNo
												* pageSize, pageSize, kyHandler);
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		
	}
	
	boolean	first;
	
	/**
	 * 处理网络请求结果：10 为黑名单列表，12 为移出黑名单
	 */
	@Override
	public void bindData(int tag, Object object) {
		
		if(tag==10){
			if(object!=null&&object instanceof List<?>){
				// Incremented before the checks below, so pageNo==1 here means this reply was the
				// first page.
				pageNo++;
				blackperonUserInfos=(List<KYUserInfo>)object;
				if(blackperonUserInfos!=null){
					if(!first){
						KYUtils.showToast(getApplicationContext(), R.string.delete_balck);
						first=true;
					}
					int listsize=blackperonUserInfos.size();
					// The clear runs before addListData, so a refresh leaves only the new page.
					if(isreflesh){
						pushDataToAdapter();
					}
					if(blackPerson_Adapter!=null){
						blackPerson_Adapter.addListData(blackperonUserInfos);
						blackPerson_Adapter.notifyDataSetChanged();
					}
					// A page shorter than pageSize, such as 7 of 10, means no more rows, so
					// isLoading stays true and scrolling stops requesting.
					if(listsize<pageSize){
						isLoading=true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						isLoading=false;
						showStatusFooterView(getString(R.string.str_more_content), all_btnMoreOnClickListener);
					}
					// Only an empty first page shows the empty tip; an empty later page keeps the
					// list visible.
					if(pageNo==1&&listsize==0){
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}else{
						layout_emptyTip.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}else{
					isLoading=true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					if(pageNo==1){
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			}else{
				isLoading=true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				// pageNo is not incremented on this path, so 0 means no page has arrived yet.
				if(pageNo==0){
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			if (listView != null) {
				// Ends the pull-to-refresh state for every tag-10 reply, whether it held a list or
				// not.
				listView.onRefreshComplete();
			}
		}else if(tag==12){
			if(object instanceof Boolean && ((Boolean) object) ){
				KYUtils.showToast(getApplicationContext(), getString(R.string.blackList_tip1));
				// List.remove(Object) matches the entry by equals.
				blackPerson_Adapter.kyUserInfos.remove(removeUserInfo);
				blackPerson_Adapter.notifyDataSetChanged();
			}else{
				KYUtils.showToast(getApplicationContext(), getString(R.string.blackList_tip2));
			}
		}
	}
	public void pushDataToAdapter(){
		// Reset first, so only the one list that follows a refresh clears the rows.
		isreflesh=false;
		if(blackPerson_Adapter.kyUserInfos!=null&&blackPerson_Adapter.kyUserInfos.size()>0){
			blackPerson_Adapter.kyUserInfos.clear();
		}
	}
	KYMenuActivity.BtnMoreOnClickListener all_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Same page request as the scroll listener sends, started from the footer's more
			// button.
			isLoading=true;
			showLoadingFooterView();
			new NetWorkTask().execute(BlackPerson.this, 10, pref
					.getUserUid(), pageNo * pageSize, pageSize, kyHandler);
		}
	};
	protected void onStart() {
		super.onStart();
		
	}
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetWorkTask.cancelTask();
		// Emptied here because the static list outlives this activity.
		if(BlackPersonAdapter.kyUserInfos != null && BlackPersonAdapter.kyUserInfos.size() > 0){
			BlackPersonAdapter.kyUserInfos.clear();
		}
		if(listView != null){
			listView = null;
		}
		if(blackPerson_Adapter != null){
			blackPerson_Adapter = null;
		}
		
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_contact_user, null);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result is the request code used to open UserHomepage; any other code or result leaves
		// the list as it is.
		if (resultCode == RESULT_OK && requestCode == result) {
			if(blackPerson_Adapter.kyUserInfos!=null&&blackPerson_Adapter.kyUserInfos.size()>0){
				blackPerson_Adapter.kyUserInfos.clear();
			}
			if(blackPerson_Adapter!=null){
				blackPerson_Adapter=null;
				// The new adapter still shares the static list cleared above, so the reload from
				// offset 0 starts from empty rows.
				blackPerson_Adapter=new BlackPersonAdapter(BlackPerson.this);
				listView.setAdapter(blackPerson_Adapter);
			}
			pageNo=0;
			new NetWorkTask().execute(BlackPerson.this,10,pref.getUserUid(),pageNo*pageSize,pageSize, kyHandler);
		}
	}
	public void showIsDeleteDialog(final int uid,String nickname) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.tip))
				.setMessage(
						getString(R.string.Information_tip11) + nickname
								+ getString(R.string.Information_tip12))
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Sends tag 12 with the current user's uid and the uid to remove.
								removeBlockUid=uid;
								new NetWorkTask().execute(BlackPerson.this,12,
										pref.getUserUid(),uid, kyHandler);
							}
						}).setNegativeButton(R.string.str_cancel, null).create()
				.show();
	}
	

}
