/*
 * Shows a paged, pull-to-refresh list of dynamic posts, either the user's own (no "selUid" extra)
 * or another user's, fetched through NetWorkTask under tag 143 with query type 8. onCreate sends
 * the first request, and bindData receives each response, appends it to GetOfUsersAdapter and
 * decides whether another page may load. Scrolling to the bottom while idle asks for the next page
 * by skip count. A refresh resets pageNumber and sets isRefresh, so the next non-empty response
 * clears the adapter first. Taps open a skill, video, homepage or detail screen depending on the
 * item's tp.
 */
package com.miterel.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.GetOfUsersAdapter;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 用户动态列表
 */
public class UsersDynamic extends KYMenuActivity {

	/**
	 * Static and shared by all instances; onCreate replaces it with a new Handler whose
	 * handleMessage only calls super.
	 */
	public static Handler handler = new Handler();
	private PullToRefreshListView listView;
	private GetOfUsersAdapter getOfUsersAdapter;
	private Button btn_post;
	private LinearLayout layout_emptyTip; // 空列表的提示
	private ImageView iv_emptyTip;// 为空的提示
	/**
	 * Set on every scroll to firstVisibleItem + visibleItemCount; addMore_MyGet compares it with
	 * the list's count to tell that the last row is visible.
	 */
	private int lastItemCount;
	/**
	 * Zero-based page index; the skip sent to the server is pageNumber * pageSize, and bindData
	 * shows the empty tip only while it is 0.
	 */
	private int pageNumber;
	private final int requestCode_getDetail = 100;
	private final int requestCode_post = 101;
	private final int requestCode_skillDetail = 102;
	/**
	 * Gate for paging: set false while a page request is pending or after a short or empty page,
	 * and true again by bindData after a full page.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * True from refreshList until pushDataToAdapter runs on the next non-empty response; while
	 * true, addMore_MyGet requests no further page.
	 */
	private boolean isRefresh = false;
	private int pageSize = 10;
	private int selUid = 0;//用户的uid
    private boolean isMine = false;//是否是个人动态 false:其他用户动态 true:自己的动态
    public static boolean isFromUserinfo = false;//是否从用户信息界面 过来
	private final int  tp = 8;//使用8查询用户动态
	/**
	 * Adapter index of the tapped row, one less than the list position; onActivityResult uses it
	 * to patch counts when GetDetail returns result 100.
	 */
	private int clickPosition = 0;//listview的点击位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_post.setText(getString(R.string.homepage_btn_postDyamic));
		
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		try {
			iv_emptyTip.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_empty_skill));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

        // A missing or 0 uid means the list shows the user's own dynamics and sets isMine for the
        // request.
        selUid = getIntent().getIntExtra("selUid", 0);

        if(selUid == 0){
            isMine = true;
            setTopTitle(R.string.usersDynamic_title1);
        } else {
            isMine = false;
            setTopTitle(R.string.usersDynamic_title2);
        }
        isFromUserinfo = getIntent().getBooleanExtra("isFromUserinfo", false);
		getOfUsersAdapter = new GetOfUsersAdapter(this, pref);

		listView.setAdapter(getOfUsersAdapter);
		listView.addFooterView(progressView);
        listView.setFooterDividersEnabled(true);
		// First page: state 0, skip 0.
		requestMyGetData(0, 0);

		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(this,new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());

		btn_post.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Any result from this request refreshes the list, whatever the result code.
				startActivityForResult(new Intent(UsersDynamic.this, PostMyDynamic.class).putExtra("tp", 2), requestCode_post);
			}
		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Holds position - 1, which onActivityResult later uses as the index into kyGets.
			clickPosition = position - 1;
			KYGet kyGet = (KYGet) parent.getItemAtPosition(position);
			if (kyGet != null) {
				boolean isFromDynamic = false;
				// Only items with tp 2 tell GetDetail they came from a dynamic.
				if (kyGet.getTp() == 2) {
					isFromDynamic = true;
				}
				// tp 3 opens skill detail; tp 4 plays the video when usrChTp is 1, else opens a
				// homepage; every other tp opens GetDetail.
				if (kyGet.getTp() == 3) {
					startActivityForResult(new Intent(UsersDynamic.this, SkillDetailActivity.class).putExtra("skid", kyGet.getSkid()).putExtra("kyUserInfo", kyGet.getPu()), requestCode_skillDetail);
				} else if (kyGet.getTp() == 4) {
					if(kyGet.getUsrChTp()==1){
						startActivity(new Intent(UsersDynamic.this, VideoPlayer.class).putExtra("video", kyGet.getVideo()).putExtra("nick", kyGet.getPu().getNickname()));
					}else{
						// The poster's own items open PersonalHomepage without a uid; other
						// posters open UserHomepage with their pid.
						if(pref.getUserUid() != kyGet.getPid()){
							Intent intent = new Intent(UsersDynamic.this,UserHomepage.class);
							intent.putExtra("uid", kyGet.getPid());
							startActivity(intent);
						}else{
							Intent intent = new Intent(UsersDynamic.this,PersonalHomepage.class);
							startActivity(intent);
						}
					}
				} else {
					startActivityForResult(new Intent(UsersDynamic.this, GetDetail.class).putExtra("sid", kyGet.getSid())
								.putExtra("src", "app").putExtra("content", kyGet.getDesc()).putExtra("isFromDynamic", isFromDynamic),requestCode_getDetail);
				}
			}
		}
	}
	/**
	 * 下拉刷新
	 */
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			refreshList();
		}
	}
	class MyScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading resumes when scrolling stops and pauses during a fling; after the
				// switch, every state change also tries to load more.
				switch (scrollState) {
	            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	            	KYUtils.glideResumeRequests(UsersDynamic.this);
	                break;	          
	            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	            	KYUtils.glidePauseRequests(UsersDynamic.this);
	                break;
				}
			// 添加更多
			addMore_MyGet(scrollState);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// 计算最后可见条目的数量
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}	
	
	
	/**
	 * 刷新
	 */
	private void refreshList() {
		// The adapter is not cleared here; the old rows stay visible until a non-empty response
		// arrives and bindData clears them.
		pageNumber = 0;
		isRefresh = true;
		showStatusFooterView("");
		requestMyGetData(0, 0);
	}
	// 动态加载更多数据
	private void addMore_MyGet(int scrollState) {
		// Loads only when no refresh is pending, the last row is visible and scrolling has
		// stopped.
		if (!isRefresh && listView != null&&lastItemCount == listView.getCount()&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(isCanLoadMore){
				pageNumber++;
				// For example, the second page (pageNumber 1) asks the server to skip 10 items.
				int number = pageNumber * pageSize;
				// Cleared before the request so that further idle events at the bottom do not send
				// duplicate requests; bindData sets it again.
				isCanLoadMore = false;
				showLoadingFooterView();
				requestMyGetData(0, number);
			}
		}
	}
	
	/**
	 * 请求服务器数据
	 * @param state 状态
	 * @param skip 跳过的条数
	 */
	private void requestMyGetData(int state, int skip) {
		// The arguments give, in order: tag 143, own uid, selUid, isMine, state, false, skip,
		// pageSize and tp; bindData handles the response under tag 143.
		new NetWorkTask().execute(UsersDynamic.this, 143, pref.getUserUid(),selUid,
				isMine,state, false, skip,pageSize, tp, kyHandler);
	}
	/**
	 * 清空适配器中的数据
	 */
	public void pushDataToAdapter(){
		// Clears the refresh flag, then empties both the adapter's map and its list so that the
		// new first page replaces the old rows.
		isRefresh = false;
		if(getOfUsersAdapter != null){
			if(getOfUsersAdapter.kygetMap != null){
				try{
					Iterator<?> itr = getOfUsersAdapter.kygetMap.entrySet().iterator(); 
					while(itr.hasNext()){		
						Map.Entry e = (Map.Entry) itr.next();
						KYGet get  = (KYGet) e.getValue();
					}
			    }catch(Exception e){
				e.printStackTrace();
			    }
				getOfUsersAdapter.kygetMap.clear();
			}
			if(getOfUsersAdapter.kyGets != null){
				if(getOfUsersAdapter.kyGets.size() > 0 ){
					getOfUsersAdapter.kyGets.clear();
				}
			}
		}	
	}
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 143) {
			if (object != null && object instanceof ArrayList<?>) {
				ArrayList<KYGet> list = (ArrayList<KYGet>) object;
				int listsize = list.size();
				// A non-empty page replaces the rows when refreshing and is appended otherwise.
				if (listsize > 0) {
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (getOfUsersAdapter != null) {
						getOfUsersAdapter.addListData(list);
						getOfUsersAdapter.notifyDataSetChanged();
					}
					// A page shorter than pageSize is the last one; for example, 7 items against a
					// pageSize of 10 stops paging.
					if(listsize<pageSize){
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else{
						isCanLoadMore = true;
						 showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));					
					// An empty later page keeps the rows already shown; only an empty first page
					// swaps the list for the empty tip.
					if (pageNumber == 0) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// A null or non-list response is handled like an empty page.
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (pageNumber == 0) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			if(listView != null){
				// Ends the pull-to-refresh indicator after every tag-143 response, whatever its
				// content.
				listView.onRefreshComplete();
			}
		}
	}
	/**
	 * Passed to the "more" footer; its onClick does nothing.
	 */
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_post) {// 发布动态
			// Marks this screen's own result OK so that its caller can also refresh.
			setResult(RESULT_OK);
			refreshList();
		} else if (requestCode == requestCode_getDetail) {// glist详情
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				refreshList();
			} else if (resultCode == 100 && data != null) {
				Bundle bundle =new Bundle();
				bundle = data.getExtras();
				int like = bundle.getInt("like");
				int comment = bundle.getInt("comment");
				int share = bundle.getInt("share");
				try{
					// A like count higher than the stored one marks the row as liked before the
					// sum is overwritten.
					if (like > getOfUsersAdapter.kyGets.get(clickPosition).getLikeSum()) {
						getOfUsersAdapter.kyGets.get(clickPosition).setLikeMark(1);
					}
					getOfUsersAdapter.kyGets.get(clickPosition).setLikeSum(like);
					getOfUsersAdapter.kyGets.get(clickPosition).setCommentSum(comment);
					getOfUsersAdapter.kyGets.get(clickPosition).setShareSum(share);
					getOfUsersAdapter.notifyDataSetChanged();
				}catch(Exception e){
					// Errors such as clickPosition being out of range after the list changed are
					// caught and only logged.
					e.printStackTrace();
				}
			}
		} else if (requestCode == requestCode_skillDetail) {// 查看技能详情
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				refreshList();
			}
		}
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		// Supplies the list layout that the base activity shows as this screen's content.
		return inflater.inflate(R.layout.activity_my_getlist, null);
	}

}
