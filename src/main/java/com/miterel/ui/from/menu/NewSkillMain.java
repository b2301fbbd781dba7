/*
 * Shows a paged, pull-to-refresh list of KYGet items. Each page is requested through NetWorkTask,
 * arrives in bindData and is appended to GetSkillAdapter. Item taps, the two buttons and messages
 * posted to the static handler open the detail, posting or user-list screens. When pref reports no
 * auto-login they open KYLogin instead, with a "button" extra whose value matches one of the
 * handler's message cases. The paging fields are shared by the scroll listener, the refresh
 * listener and bindData. clickPosition and which_click record which item a detail visit or
 * like/dislike targets, so later results can patch that item's counts in place.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.GetSkillAdapter;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.get.PostGetSkill;
import com.miterel.ui.get.UsersGetSkillList;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class NewSkillMain extends KYMenuActivity{
	/**
	 * These two request codes let onActivityResult tell a result from the posting screen apart
	 * from a result from the detail screen.
	 */
	private static final int requestCode_postGetskill = 107;
	private static final int requestCode_getDetail = 108;
	/**
	 * These message codes are used by the handler's switch, and the same values are sent to
	 * KYLogin as the "button" extra.
	 */
	private static final int newskill = 1;
	private static final int post = 2;
	private static final int myskillpost = 3;
	private final int tv_like_comment_share = 4;
	private final int tv_login = 5;
	private final int tv_headimg = 6;
	private final int headimg_login = 7;
	private final int tp = 1;
	
	private Button btn_mine,btn_post_getskill;
	private GetSkillAdapter getskill_Adapter;
	private PullToRefreshListView listView_getskill;
	/**
	 * getskillPageNumber is the number of pages requested after the first one; each next request
	 * skips getskillPageNumber * pageSize items.
	 */
	private int getskillPageNumber;
	/**
	 * While true, this blocks scroll paging: a request is in flight, or the last page came back
	 * short.
	 */
	private boolean getskillIsLoading;
	/**
	 * Tells bindData to empty the adapter before adding rows, so a refresh replaces the list
	 * instead of appending to it.
	 */
	private boolean getskillIsRefresh;
	private int pageSize = 10;
	/**
	 * Set to first visible row plus the number of visible rows on every onScroll; it equals
	 * getCount() once the bottom row is on screen.
	 */
	private int lastItemCount;
	/**
	 * Index into the adapter's kyGets list, not a list-row position; the item click subtracts one
	 * from the row position.
	 */
	private int clickPosition = 0;
	String dec = "";
	int sid;
	KYGet get;
	int pid = 0;
	int which_click = 0;
	/**
	 * Static and reassigned in each onCreate, so messages reach the most recently created
	 * instance.
	 */
	public static Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.newSkillMain_title); 
		findView();
		pref.setCacheGetskill(false);
		//获取技能
		refreshGetSkillList();
		btn_mine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(pref.getAntoLogin()){
					startActivity(new Intent(NewSkillMain.this, UsersGetSkillList.class));
				}else {
					startActivity(new Intent(NewSkillMain.this, KYLogin.class).putExtra("button", myskillpost).putExtra("islist","K"));
				}
			}
		});
		
		btn_post_getskill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(pref.getAntoLogin()){
					clickPostGetSkill();
				}else {
					startActivity(new Intent(NewSkillMain.this, KYLogin.class).putExtra("button", post).putExtra("islist","K"));
				}
			}
		});
		
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		listView_getskill.addFooterView(progressView);
		if(getskill_Adapter == null) {
			getskill_Adapter = new GetSkillAdapter(NewSkillMain.this,pref);
			listView_getskill.setAdapter(getskill_Adapter);
		}
		listView_getskill.setFooterDividersEnabled(false);
		listView_getskill.setOnItemClickListener(new MyItemClickListener_getskill());
		listView_getskill.setOnRefreshListener(NewSkillMain.this,new MyRefreshListener_getskill());
		listView_getskill.setOnScrollListener(new MyScrollListener_getskill());
		// Message handling: codes 1, 2, 3, 5 and 7 run an action once it can proceed, code 4
		// carries a tap on an item's like, comment or share controls, and code 6 carries a tap on
		// an avatar.
		handler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case newskill:
					// The description is stripped of tag-like markup, newlines, "&nbsp;" and tabs
					// before it is passed as "content"; for example "<p>Hi&nbsp;there</p>\n"
					// becomes "Hithere".
					startActivityForResult(new Intent(NewSkillMain.this, GetDetail.class)
					.putExtra("src", "app").putExtra("sid", sid).putExtra("content", get.getDesc().replaceAll("<[/]?[^>]+[/]?>", "")
					.replace("\n", "").replace("&nbsp;","").replace("\t", "")),requestCode_getDetail);
					break;
				case post:
					clickPostGetSkill();
					break;
				case myskillpost:
					startActivity(new Intent(NewSkillMain.this, UsersGetSkillList.class));
					break;
				case tv_like_comment_share:
					// The bundle fields are saved into instance fields, so the tv_login case and
					// bindData can use the same sid, text, position and which_click later.
					Bundle bundle = msg.getData();
					dec = bundle.getString("dec", "");
					sid = bundle.getInt("sid", 0);
					clickPosition = bundle.getInt("pos", 0);
					which_click = bundle.getInt("which_click", 0);
					Log.d("ChatService", "like: " + clickPosition);
					if (pref.getAntoLogin()) {
						// which_click 1 sends request 146 with true and 4 sends it with false;
						// bindData reads which_click again to decide whether to bump the like or
						// the dislike count. Any other value opens the detail screen and forwards
						// which_click.
						if (which_click == 1) {
							new NetWorkTask().execute(NewSkillMain.this,
									Integer.valueOf(146),
									Integer.valueOf(pref.getUserUid()),
									Integer.valueOf(sid), true, kyHandler);
						} else if (which_click == 4) {
							new NetWorkTask().execute(NewSkillMain.this,
									Integer.valueOf(146),
									Integer.valueOf(pref.getUserUid()),
									Integer.valueOf(sid), false, kyHandler);
						} else {
							startActivityForResult(new Intent(NewSkillMain.this, GetDetail.class)
							.putExtra("src", "app").putExtra("sid", sid).putExtra("content", dec.replaceAll("<[/]?[^>]+[/]?>", "")
							.replace("\n", "").replace("&nbsp;","").replace("\t", ""))
							.putExtra("which_click", which_click),requestCode_getDetail);
						}
					}else {
						// Not logged in: KYLogin receives the tv_login code, and that case reopens
						// the detail screen using the fields saved above.
						startActivity(new Intent(NewSkillMain.this, KYLogin.class).putExtra("button", tv_login).putExtra("islist","K"));
					}
					break;
				case tv_login:
					startActivityForResult(new Intent(NewSkillMain.this, GetDetail.class)
					.putExtra("src", "app").putExtra("sid", sid).putExtra("content", dec.replaceAll("<[/]?[^>]+[/]?>", "")
					.replace("\n", "").replace("&nbsp;","").replace("\t", ""))
					.putExtra("which_click", which_click),requestCode_getDetail);
					break;
				case tv_headimg:
					// The tapped user's id comes in arg1 and is kept so the headimg_login case can
					// compare it with the current user.
					pid = msg.arg1;
					startActivity(new Intent(NewSkillMain.this, KYLogin.class).putExtra("button", headimg_login).putExtra("islist","K"));
					break;
				case headimg_login:
					// Another user's id opens UserHomepage with that uid; the current user's own
					// id opens PersonalHomepage.
					if (pref.getUserUid() != pid) {
						Intent intent = new Intent(NewSkillMain.this,UserHomepage.class);
						intent.putExtra("uid", pid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(NewSkillMain.this,PersonalHomepage.class);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	protected void onResume() {
		// Records an analytics event on every resume, not only on first creation.
		MobclickAgent.onEvent(this, "NewSkillMain");
		super.onResume();
	}

	
	private class MyItemClickListener_getskill implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The row position is reduced by one so it indexes kyGets, which onActivityResult and
			// bindData use to update this item.
			clickPosition = position - 1;
			get = (KYGet) parent.getItemAtPosition(position);
			if (get == null) {
				return;
			}
			// get is non-null at this point, so sid always takes get.getSid().
			sid = (get != null) ? get.getSid() : 0;
			if(pref.getAntoLogin()){
				startActivityForResult(new Intent(NewSkillMain.this, GetDetail.class)
				.putExtra("src", "app").putExtra("sid", sid).putExtra("content", get.getDesc().replaceAll("<[/]?[^>]+[/]?>", "")
				.replace("\n", "").replace("&nbsp;","").replace("\t", "")),requestCode_getDetail);
			}else {
				startActivity(new Intent(NewSkillMain.this, KYLogin.class).putExtra("button", newskill).putExtra("islist","K"));
			}
		}
	}
	
	private class MyRefreshListener_getskill implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			pref.setCacheGetskill(false);
			// Restarts the location lookup, and clears the footer text with an empty status,
			// before reloading from the first page.
			MyBDLoaction.startBDLocation(getApplicationContext(),pref); 
			showStatusFooterView("");
			refreshGetSkillList();
		}
	}
	
	private void refreshGetSkillList() {
		// Starting from page 0 with loading set to true stops the scroll listener from requesting
		// a second page until bindData has handled this one.
		getskillPageNumber = 0;
		getskillIsLoading = true;
		getskillIsRefresh = true;
		requestGetSkillData(0,0,true);
	}
	
	private void requestGetSkillData(int state,int skip,boolean firstPg){
		// The request is tagged 143, which is how bindData recognises its result. skip is the item
		// offset and pageSize is the page length. Results are delivered through kyHandler.
		new NetWorkTask().execute(NewSkillMain.this,Integer.valueOf(143),
				Integer.valueOf(pref.getUserUid()),Integer.valueOf(0),
				false,Integer.valueOf(state),firstPg,Integer.valueOf(skip),Integer.valueOf(pageSize),Integer.valueOf(1),kyHandler);
	}
	
	private class MyScrollListener_getskill implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
                // Glide image loading is paused while the list flings and resumed when it settles,
                // so images are not fetched for rows that only flash past.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
                	KYUtils.glideResumeRequests(NewSkillMain.this);
                    break;  
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                	KYUtils.glidePauseRequests(NewSkillMain.this);
                    break;  
            
                default:  
                    break;  
            }
			if (listView_getskill != null) {
				// Paging starts only when the list is idle with its last row (the footer) visible.
				// For example, the first trigger sets the page to 1 and requests skip 10, and the
				// next one requests skip 20.
				if (lastItemCount == listView_getskill.getCount()&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(!getskillIsLoading){
						getskillPageNumber++;
						int number = getskillPageNumber * pageSize;
						if (KYUtils.isAvailable(NewSkillMain.this)) {
							showLoadingFooterView();
							getskillIsLoading = true;
							requestGetSkillData(0,number,false);
						}else{
							// With no network, only a toast is shown and getskillIsLoading stays
							// false, so the next idle scroll at the bottom tries again.
							KYUtils.showToast(NewSkillMain.this, R.string.str_http_failed);
						}
					}
				}
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
	
	private void clickPostGetSkill(){
		startActivityForResult(new Intent(NewSkillMain.this, PostGetSkill.class), requestCode_postGetskill);
	}
	
	private void findView() {
		btn_mine = (Button) findViewById(R.id.btn_mine);
		btn_post_getskill = (Button) findViewById(R.id.btn_postSkill);
		listView_getskill = (PullToRefreshListView) findViewById(R.id.listView);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_postGetskill && resultCode == RESULT_OK) { //发布需求
		}else if (requestCode == requestCode_getDetail && resultCode == 100) { //需求详情
			if (data != null) {
				Bundle bundle = new Bundle();
				bundle = data.getExtras();
				int like = bundle.getInt("like");
				int comment = bundle.getInt("comment");
				int share = bundle.getInt("share");
				int dislike = bundle.getInt("dislike");
				try {
					if (like > getskill_Adapter.kyGets.get(clickPosition).getLikeSum()) {
						getskill_Adapter.kyGets.get(clickPosition).setLikeMark(KYGet.LIKEMARK_LIKE);
						getskill_Adapter.kyGets.get(clickPosition).setLikeSum(like);
					}
					if (dislike > getskill_Adapter.kyGets.get(clickPosition).getDislikeSum()) {
						getskill_Adapter.kyGets.get(clickPosition).setLikeMark(KYGet.LIKEMARK_DISLIKE);
						getskill_Adapter.kyGets.get(clickPosition).setDislikeSum(dislike);
					}
					getskill_Adapter.kyGets.get(clickPosition).setCommentSum(comment);
					getskill_Adapter.kyGets.get(clickPosition).setShareSum(share);
					getskill_Adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called before a refreshed first page is added: it clears the refresh flag so later pages
	 * append, then empties the adapter's kygetMap and kyGets.
	 */
	public void pushDataToAdapter() {
		getskillIsRefresh = false;
		if (getskill_Adapter != null) {
			if (getskill_Adapter.kygetMap != null) {
			    try {
			        Iterator itr = getskill_Adapter.kygetMap.entrySet().iterator();
			        while(itr.hasNext()) {
			            Map.Entry e = (Map.Entry) itr.next();
			            KYGet get = (KYGet) e.getValue();
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
			getskill_Adapter.kygetMap.clear();
			}
			if (getskill_Adapter.kyGets != null && getskill_Adapter.kyGets.size() > 0) {
				getskill_Adapter.kyGets.clear();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// A page with pageSize items (10) re-enables paging and shows the "more" footer. A shorter
		// page, such as 7 items, an empty page or a non-list result sets loading to true and shows
		// "no more content", which blocks paging until the next refresh. onRefreshComplete runs in
		// every case.
		if (tag == 143) {
			if (object != null && object instanceof ArrayList) {
				ArrayList<KYGet> kygets = (ArrayList<KYGet>) object;
				int listsize = kygets.size();
				if (listsize > 0) {
					if (getskillIsRefresh) {
						pushDataToAdapter();
					}
					if (getskill_Adapter != null) {
						getskill_Adapter.addListData(kygets);
						getskill_Adapter.notifyDataSetChanged();
					}
					if (listsize < pageSize) {
						getskillIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						getskillIsLoading = false;
						showStatusFooterView(getString(R.string.str_more),getskill_btnMoreOnClickListener);
					}
				} else {
					getskillIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				getskillIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView_getskill != null) {
				listView_getskill.onRefreshComplete();
			}
		} else if (tag == 146) {
			if (object != null && object instanceof Boolean) {
				if ((Boolean) object) {
					if (which_click == 1) {
						getskill_Adapter.kyGets.get(clickPosition)
								.setLikeMark(KYGet.LIKEMARK_LIKE);
						getskill_Adapter.kyGets.get(clickPosition)
								.setLikeSum(getskill_Adapter.kyGets
										.get(clickPosition).getLikeSum() + 1);
						getskill_Adapter.notifyDataSetChanged();
					} else if (which_click == 4) {
						getskill_Adapter.kyGets.get(clickPosition)
								.setLikeMark(KYGet.LIKEMARK_DISLIKE);
						getskill_Adapter.kyGets.get(clickPosition)
								.setDislikeSum(getskill_Adapter.kyGets
										.get(clickPosition).getDislikeSum() + 1);
						getskill_Adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	BtnMoreOnClickListener getskill_btnMoreOnClickListener = new BtnMoreOnClickListener() {
		public void onClick(View v) {
		}
	};

	@Override
	protected View getCenterView() {
		// findView looks up btn_mine, btn_postSkill and listView by id in the view built from this
		// layout.
		return inflater.inflate(R.layout.activity_newskill_main, null);
	}

	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void next() {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears Glide's memory cache and empties the adapter's item list when the screen is
		// destroyed.
		Glide.get(this).clearMemory();
		if (getskill_Adapter != null && getskill_Adapter.kyGets != null && getskill_Adapter.kyGets.size() > 0) {
			getskill_Adapter.kyGets.clear();
		}
	}
}
