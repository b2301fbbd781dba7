/*
 * Shows one user's skill-related posts as a paged list, fetched by NetWorkTask request 246 with tp
 * 6 and the passed skid, and fills the list in bindData. Paging state (pageNumber, isCanLoadMore,
 * isRefresh, lastItemCount) is shared by the scroll listener, refreshList and bindData. A refresh
 * resets the page and sets isRefresh so that the next non-empty result first empties the adapter.
 * A message on the static handler opens a pin confirmation, whose confirm button sends request 248
 * and reloads the list on success.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.UsersSkillWorkAdapter;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class UsersSkillWork extends KYMenuActivity{

	private LinearLayout layout_emptyTip;
	private PullToRefreshListView listView;
	private Button btn_post;
	/**
	 * Request codes for the child screens; onActivityResult uses them to decide whether to reload
	 * or patch a row.
	 */
	private final int requestCode_getDetail=100;
	private final int requestCode_post=101;
	private final int requestCode_skillDetail=102;
	/**
	 * Cleared when a page request starts and set again by bindData only when a full page came
	 * back, so one scroll cannot fire two page requests.
	 */
	private boolean isCanLoadMore=true;
	private int pageNumber;
	/**
	 * Written by onScroll as first visible plus visible count, so it equals listView.getCount()
	 * only when the last row, footer included, is on screen.
	 */
	private int lastItemCount;
	private boolean isRefresh=false;
	private int pageSize=10;
	private int selUid=0;
	private boolean isMine=false;
	/**
	 * Sent with every list request and passed to PostMyDynamic.
	 */
	private final int tp=6;
	/**
	 * Index into the adapter's kyGets for the tapped row, read back in onActivityResult to update
	 * its counts.
	 */
	private int clickPosition=0;
	int skid,allowSetSkillBTop;
	private UsersSkillWorkAdapter getOfUsersAdapter;
	private ImageView iv_emptyTip;
	private RelativeLayout relative_top;
	private Button but_sure,but_cancle;
	/**
	 * Id of the item to pin, set from arg1 of handler message 1 and sent by the confirm button.
	 */
	int sid = 0 ;
	/**
	 * Starts as a Handler with no handleMessage override; assignViews replaces it with one tied to
	 * this instance.
	 */
	public static Handler handler =new Handler() ;
	public static boolean isFromUserinfo=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		assignViews();
	}

	@Override
	protected void next() {
		
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_my_getlist, null);
	}

	private void assignViews() {
		layout_emptyTip=(LinearLayout)findViewById(R.id.layout_emptyTip);
		listView=(PullToRefreshListView)findViewById(R.id.listView);
		btn_post=(Button)findViewById(R.id.btn_post);
		btn_post.setText(getString(R.string.homepage_btn_postSkill));
		iv_emptyTip=(ImageView)findViewById(R.id.iv_emptyTip);
		but_sure = (Button) findViewById(R.id.but_sure);
		but_cancle = (Button) findViewById(R.id.but_cancle);
		relative_top = (RelativeLayout) findViewById(R.id.relative_top);
		try {
			iv_emptyTip.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(),R.drawable.ic_empty_newget));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// selUid defaults to 0 when the extra is absent, so it matches the current user only if
		// that uid is also 0.
		selUid=getIntent().getIntExtra("selUid", 0);
		skid=getIntent().getIntExtra("skid", 0);
		allowSetSkillBTop=getIntent().getIntExtra("allowSetSkillBTop", 0);
		// isMine sets the title and the adapter mode, and is sent with each list request; for
		// other users the bottom layout is hidden.
		if (selUid==pref.getUserUid()) {
			isMine=true;
			setTopTitle(R.string.usersSkill_title1);
		}else {
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			isMine=false;
			setTopTitle(R.string.usersSkill_title2);
		}
		isFromUserinfo = getIntent().getBooleanExtra("isFromUserinfo", false);
		getOfUsersAdapter=new UsersSkillWorkAdapter(this, pref,isMine);
		listView.setAdapter(getOfUsersAdapter);
		// The footer counts in getCount, which is why lastItemCount is compared against the total
		// including it.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		// First page: state 0 and skip 0; the reply arrives in bindData with tag 246.
		requestMyGetData(0, 0);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());
		btn_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UsersSkillWork.this,PostMyDynamic.class).putExtra("tp", tp).putExtra("skid", skid), requestCode_post);
			}
		});
		// Message 1 asks to confirm pinning the item with id arg1
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					sid = msg.arg1;
					relative_top.setVisibility(View.VISIBLE);
				}
				
			}
		};
		but_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result of request 248 comes back through kyHandler to bindData.
				new NetWorkTask().execute(UsersSkillWork.this,
						248,
						pref.getUserUid(),
						sid,
						kyHandler);
			}
		});
		but_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				relative_top.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Resetting pageNumber makes bindData treat the reply as the first page, so an empty reply
	 * shows the empty tip; isRefresh stays set until pushDataToAdapter clears it.
	 */
	private void refreshList(){
		pageNumber=0;
		isRefresh=true;
		showStatusFooterView("");
		requestMyGetData(0, 0);
	}
	
	/**
	 * Loads the next page only when no refresh is pending, the last row (footer included) is on
	 * screen, scrolling has stopped, the previous page was full and no page is pending. The skip
	 * is pageNumber * pageSize, so the third page (pageNumber 2) skips 20 items.
	 */
	private void addMore_MyGet(int scrollState){
		if (!isRefresh) {
			if (listView != null && lastItemCount == listView.getCount()) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isCanLoadMore) {
						pageNumber++;
						int number=pageNumber * pageSize;
						isCanLoadMore=false;
						showLoadingFooterView();
						requestMyGetData(0, number);
					} 
				}
			}
		}
	}
	
	class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter position minus one is stored as the index into kyGets.
			clickPosition=position-1;
			Object object=parent.getItemAtPosition(position);
			if (object != null) {
				KYGet kyGet=(KYGet)object;
				// tp 3 opens SkillDetailActivity. For tp 4, usrChTp 1 plays the video; otherwise
				// it opens the poster's UserHomepage, or PersonalHomepage when the poster is the
				// current user. Any other tp opens GetDetail.
				if (kyGet.getTp()==3) {
					startActivityForResult(new Intent(UsersSkillWork.this, SkillDetailActivity.class).putExtra("skid", kyGet.getSkid()).putExtra("kyUserInfo", kyGet.getPu()), requestCode_skillDetail);
				}else if (kyGet.getTp()==4) {
					if (kyGet.getUsrChTp()==1) {
						startActivity(new Intent(UsersSkillWork.this,VideoPlayer.class).putExtra("video", kyGet.getVideo()).putExtra("nick", kyGet.getPu().getNickname()));
					} else {
						if (pref.getUserUid() != kyGet.getPid()) {
							Intent intent = new Intent(UsersSkillWork.this, UserHomepage.class);
							intent.putExtra("uid", kyGet.getPid());
							startActivity(intent);
						}else {
							Intent intent = new Intent(UsersSkillWork.this, PersonalHomepage.class);
							startActivity(intent);
						}
					}
				}else{
					startActivityForResult(new Intent(UsersSkillWork.this, GetDetail.class).putExtra("sid", kyGet.getSid()).putExtra("src", "app").putExtra("content", kyGet.getDesc()), requestCode_getDetail);
				}
			}
		}
		
	}
	
	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener{

		@Override
		public void onRefresh() {
			refreshList();
		}
	}
	
	class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				// Image loads pause while flinging and resume at idle. addMore_MyGet runs after
				// the switch, so the idle event that resumes loading can also fetch the next page.
				Glide.with(UsersSkillWork.this).pauseRequests();
				break;
			case SCROLL_STATE_IDLE:
				Glide.with(UsersSkillWork.this).resumeRequests();
				break;
			default:
				break;
			}
			addMore_MyGet(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount=firstVisibleItem + visibleItemCount;
		}
		
	}

	/**
	 * Arguments follow the order request 246 expects: current uid, viewed uid, isMine, state, a
	 * false flag, skip, pageSize, tp and skid, then the handler that routes the reply to bindData.
	 */
	private void requestMyGetData(int state,int skip){
		new NetWorkTask().execute(this,
				246,
				pref.getUserUid(),
				selUid,
				isMine,
				state,
				false,
				skip,
				pageSize,
				tp,
				skid,
				kyHandler);
	}
	
	/**
	 * Called only on a refresh that returned rows, so the old rows are dropped just before the new
	 * first page is added, not while the reload is pending.
	 */
	public void pushDataToAdapter(){
		isRefresh=false;
		if (getOfUsersAdapter != null) {
			if (getOfUsersAdapter.kygetMap != null) {
				try {
					Iterator<?> itr=getOfUsersAdapter.kygetMap.entrySet().iterator();
					while(itr.hasNext()){
						Map.Entry e=(Map.Entry)itr.next();
						KYGet get=(KYGet)e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both kygetMap and kyGets are emptied so that addListData starts from an empty
				// adapter.
				getOfUsersAdapter.kygetMap.clear();		
			}
			if (getOfUsersAdapter.kyGets != null && getOfUsersAdapter.kyGets.size()>0) {
				getOfUsersAdapter.kyGets.clear();
			}
		}
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Reply to the list request. It sets the footer state, the paging flag and whether the
		// list or the empty tip is shown.
		if (tag==246) {
			if (object != null && object instanceof ArrayList) {
				ArrayList<KYGet> list=(ArrayList<KYGet>)object;
				int listsize = list.size();
				if (listsize>0) {
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (getOfUsersAdapter != null) {
						getOfUsersAdapter.addListData(list,allowSetSkillBTop);
						getOfUsersAdapter.notifyDataSetChanged();
					}
					// With pageSize 10, a reply of 7 items ends paging with the no-more text, and
					// a reply of 10 items lets the next idle scroll request skip 10 more.
					if(listsize<pageSize){
						isCanLoadMore=false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					}else {
						isCanLoadMore=true;
						showStatusFooterView(getString(R.string.str_more),btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else {
					isCanLoadMore=false;
					showStatusFooterView(getString(R.string.str_not_more_content));
					if (pageNumber==0) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
				
			}else {
				isCanLoadMore=false;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if (pageNumber==0) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}
			// The pull-to-refresh header is closed for every outcome of request 246.
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
		else if(tag == 248){
			// After a successful pin, the dialog closes and allowSetSkillBTop becomes 2. The list
			// then reloads, and the next addListData call receives the new value.
			if(object instanceof Boolean){
				if ((Boolean) object) {
					relative_top.setVisibility(View.GONE);
					allowSetSkillBTop=2;
					refreshList();
				}
			}
		}
	}
	
	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener=new KYMenuActivity.BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return from posting reloads the list whatever the result code.
		if (requestCode==requestCode_post) {
			UsersSkillWork.this.setResult(RESULT_OK);
			refreshList();
		}else if (requestCode==requestCode_getDetail) {
			if (resultCode==RESULT_OK) {
				UsersSkillWork.this.setResult(RESULT_OK);
				refreshList();
			}else if(data!=null){
				Bundle bundle=new Bundle();
				bundle=data.getExtras();
				int like = bundle.getInt("like");
				int comment = bundle.getInt("comment");
				int share = bundle.getInt("share");
				try {
					if(like >getOfUsersAdapter.kyGets.get(clickPosition).getLikeSum()){
						getOfUsersAdapter.kyGets.get(clickPosition).setLikeMark(1);
					}
					getOfUsersAdapter.kyGets.get(clickPosition).setLikeSum(like);
					getOfUsersAdapter.kyGets.get(clickPosition).setCommentSum(comment);
					getOfUsersAdapter.kyGets.get(clickPosition).setShareSum(share);
					getOfUsersAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode==requestCode_skillDetail) {
			// A skill detail screen that reports a change makes this screen report RESULT_OK too,
			// and reload.
			if (resultCode==RESULT_OK) {
				UsersSkillWork.this.setResult(RESULT_OK);
				refreshList();
			}
		}
	}

	@Override
	protected void back() {
		// Leaving by the back control always reports RESULT_OK to the caller.
		UsersSkillWork.this.setResult(RESULT_OK);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press sets RESULT_OK before the default handling, so leaving with the back key
		// also reports a change.
		UsersSkillWork.this.setResult(RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}
}
