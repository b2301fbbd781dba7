/*
 * Shows a paged list of complaint posts with pull-to-refresh, and lets a logged-in user post a
 * complaint, open their own complaints or open one post's details. Pages are requested through
 * NetWorkTask under tag 143 and come back through bindData. bindData replaces the rows after a
 * refresh, appends them after a "load more", and sets the footer text. Scrolling to the bottom
 * while idle asks for the next page. The refresh and loading flags decide whether results replace
 * or extend the list and whether another page may be requested.
 */
package com.miterel.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.ComplaintMainAdapter;
import com.miterel.ui.login.KYLogin;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/*
 * list-view：吐槽列表
 * */
public class ComplaintMain extends KYMenuActivity implements View.OnClickListener {
	private Button btn_post,btn_mine;
	private ImageView iv_banner;
	private PullToRefreshListView listView;
	private ComplaintMainAdapter adapter;
	// 分页
	private int getskillPageNumber;
    private final int newskill = 1;
    private final int post = 2;
    private final int tp = 5;
    /**
     * True while a page request is pending or after the last page arrived; while true, scrolling
     * to the bottom does not request another page.
     */
    private boolean getskillIsLoading;
	/**
	 * True means the next non-empty result replaces the current rows instead of being appended;
	 * pushDataToAdapter clears it.
	 */
	private boolean getskillIsRefresh;
	/**
	 * One past the last visible position, set in onScroll; it equals listView.getCount() only when
	 * the last row is on screen.
	 */
	private int lastItemCount;
	private int pageSize = 10;// 条数
	
	private KYGet get;
	private int sid;
	/**
	 * Public and static, and reassigned on each onCreate. Code holding it can ask this screen to
	 * open the post or "mine" screen.
	 */
	public static Handler handler;
	
	private final boolean isMine=false;
	/**
	 * The list position minus one, so that it indexes adapter.kyGets when onActivityResult updates
	 * the tapped row.
	 */
	private int clickPosition=0;
	private final int requestCode_makeComplaints=101;
	private final int requestCode_ComplaintDetail=102;
	private final int requestCode_myComplaints = 103;
	/**
	 * Sent to the login screen as the "button" extra and matched against msg.what in the handler
	 * below.
	 */
	private int post_btn=1,my_btn=2;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setTopTitle(R.string.complainMain_title);
	        findView();
	        refreshGetSkillList();
	        btn_post.setOnClickListener(this);
	        btn_mine.setOnClickListener(this);
	        pref.setCacheGetskill(false);
	        // The footer is added before setAdapter because older ListView versions reject footers
	        // added after an adapter is set.
	        listView.addFooterView(progressView);
			if (adapter == null) {
				adapter = new ComplaintMainAdapter(this, pref, isMine);
				listView.setAdapter(adapter);
			}
			listView.setFooterDividersEnabled(false);
			listView.setOnItemClickListener(new MyItemClickListener());
			listView.setOnRefreshListener(this, new MyRefreshListener());
			listView.setOnScrollListener(new MyScrollListener());
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Both targets start for a result, so a RESULT_OK on return triggers a list
					// refresh in onActivityResult.
					if (msg.what == post_btn) {
						startActivityForResult(new Intent(ComplaintMain.this, MakeComplaints.class),requestCode_makeComplaints);
					}else if(msg.what == my_btn){
						startActivityForResult(new Intent(ComplaintMain.this, MyComplaints.class),requestCode_myComplaints);
					}
				}
			};
	 }
	 @Override
	protected void onResume() {
		 MobclickAgent.onEvent(this, "ComplaintMain");
		super.onResume();
	}
	private void findView() {
		btn_post=(Button) findViewById(R.id.btn_post);
		btn_mine=(Button) findViewById(R.id.btn_mine);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		progressView = inflater.inflate(R.layout.list_progress, null);
		iv_banner=(ImageView) findViewById(R.id.iv_banner);
		KYUtils.loadImage(this, R.drawable.img_complain_banner, iv_banner);
	}
	
	@Override
	public void onClick(View v) {
		if(v==btn_post){
			// A user who is not logged in is sent to login with the button code instead of the
			// requested screen.
			if (pref.getAntoLogin()) {
				startActivityForResult(new Intent(this, MakeComplaints.class),requestCode_makeComplaints);
			}else{
				startActivity(new Intent(this, KYLogin.class).putExtra("button", post_btn).putExtra("islist", "R"));
			}
		}else if(v==btn_mine){
			if (pref.getAntoLogin()) {
				startActivityForResult(new Intent(this, MyComplaints.class),requestCode_myComplaints);
			}else{
				startActivity(new Intent(this, KYLogin.class).putExtra("button", my_btn).putExtra("islist", "R"));
			}
		}
		
	}
	

	// 刷新吐槽列表
	private void refreshGetSkillList() {
		// Resets to the first page and sets loading, so the scroll listener cannot start a second
		// request. It also sets refresh, so the reply replaces the current rows.
		getskillPageNumber = 0;
		getskillIsLoading = true;
		getskillIsRefresh = true;
		requestGetSkillData(0, 0, true);
	}

	// 请求吐槽列表数据
	private void requestGetSkillData(int state, int skip, boolean firstPg) {
		// Tag 143 matches the branch in bindData; skip is the row offset and pageSize is the
		// number of rows requested.
		new NetWorkTask().execute(this, 143, pref.getUserUid(),
				0, false, state, firstPg, skip, pageSize, tp, kyHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==requestCode_makeComplaints){
			if(resultCode==RESULT_OK){
				showStatusFooterView("");
				refreshGetSkillList();
			}
		}else if(requestCode==requestCode_ComplaintDetail){
			// A new comment only increments the tapped row's comment count locally, with no
			// refetch.
			if(resultCode==ComplaintDetail.resultCode_getDetail_comment){
				//评论
				adapter.kyGets.get(clickPosition).setCommentSum(adapter.kyGets.get(clickPosition).getCommentSum()+1);
				adapter.notifyDataSetChanged();
			}else if(resultCode==RESULT_OK){
				showStatusFooterView("");
				refreshGetSkillList();
			}
		}else if(requestCode==requestCode_myComplaints){
			if(resultCode==RESULT_OK){
				showStatusFooterView("");
				refreshGetSkillList();
			}
		}
	}

	// 清空adapter中的旧数据
	public void pushDataToAdapter() {
		// Clearing the flag first makes every later page in this refresh cycle append.
		getskillIsRefresh = false;
		if (adapter != null) {
			if (adapter.kygetMap != null) {
				try {
					Iterator<?> itr = adapter.kygetMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYGet value = (KYGet) e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.kygetMap.clear();
			}

			if (adapter.kyGets != null && adapter.kyGets.size() > 0) {
				adapter.kyGets.clear();
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// 处理解析结果
		if (tag == 143) {
			if (object != null&&object instanceof ArrayList) {
				ArrayList<KYGet> kygets = (ArrayList<KYGet>) object;
				int listsize = kygets.size();
				if (listsize > 0) {

					// Old rows are cleared only when a non-empty page arrives, so an empty refresh
					// result keeps the previous rows on screen.
					if (getskillIsRefresh) {
						pushDataToAdapter();
					}

					if (adapter != null) {
						adapter.addListData(kygets);
						adapter.notifyDataSetChanged();
					}

					// A short page marks the end: for example, 7 rows with pageSize 10 shows "no
					// more" and keeps loading true, so scrolling stops requesting pages.
					if (listsize < pageSize) {
						getskillIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						getskillIsLoading = false;
						showStatusFooterView(getString(R.string.str_more),
								getskill_btnMoreOnClickListener);
					}
				} else {
					getskillIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				// A null or non-list result is handled like an empty page, which also blocks
				// further loads until the next refresh.
				getskillIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}

			if (listView != null) {
				// Ends the pull-to-refresh indicator on every tag-143 result, whatever its
				// outcome.
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null && adapter.kyGets != null&&adapter.kyGets.size()>0) {
			adapter.kyGets.clear();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_complain_main, null);
	}
	

	@Override
	protected void next() {
		
	}

	@Override
	protected void back() {
		finish();
	}
	
	KYMenuActivity.BtnMoreOnClickListener getskill_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			clickPosition = position-1;
			get = (KYGet) parent.getItemAtPosition(position);
			// When no item is found, sid is set to 0; for a logged-in user the early return below
			// then skips opening the detail screen.
			sid = get != null ? get.getSid() : 0;
			if (pref.getAntoLogin()) {
				// 点击的是页脚等非数据项
				if (get == null) {
					return;
				}
				// HTML tags, newlines, &nbsp; and tabs are stripped from the description before it
				// is passed to the detail screen as plain text.
				startActivityForResult(new Intent(ComplaintMain.this, ComplaintDetail.class).putExtra("src", "app").putExtra("sid", sid).putExtra("content", get.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "").replace("&nbsp;", "").replace("\t", "")),requestCode_ComplaintDetail);
			} else {
				// Without login, the detail screen is not opened; login gets the newskill code
				// with "K".
				startActivity(new Intent(ComplaintMain.this, KYLogin.class).putExtra("button", newskill).putExtra("islist", "K"));
			}
		}
	}
	
	// 刷新监听事件
	private class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			showStatusFooterView("");

			refreshGetSkillList();// 刷新

		}
	}

	private class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(ComplaintMain.this);
				break;
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(ComplaintMain.this);
				break;
			}

			// Loads more only when the last row is visible, scrolling has stopped, and no request
			// is pending or the end has not been reached.
			if (listView != null
					&& lastItemCount == listView.getCount()
					&& scrollState == SCROLL_STATE_IDLE
					&& (getskillIsLoading == false)) {

				if (KYUtils.isAvailable(ComplaintMain.this)) {
					getskillPageNumber++;

					// Skip is the count of rows already requested; for example, the second
					// load-more gives page 2, so it skips 2 × 10 = 20 rows.
					int number = getskillPageNumber * pageSize;
					getskillIsLoading = true;
					showLoadingFooterView();

					// firstPg is false here; because the refresh flag was already cleared, the
					// result is appended.
					requestGetSkillData(0, number, false);

				} else {
					KYUtils.showToast(ComplaintMain.this, R.string.str_http_failed);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible 5 plus 6 visible gives 11, which matches a getCount() of
			// 11 when the list end is shown.
			lastItemCount = firstVisibleItem + visibleItemCount;
		}

	}

}
