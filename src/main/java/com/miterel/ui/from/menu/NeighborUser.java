/*
 * Shows nearby users in a pull-to-refresh list, with a banner of recommended users above it that
 * changes pages on its own. onCreate builds the views, asks for recommended users (tag 9) and for
 * the first page of search results (tag 8); bindData takes each result by tag, rebuilding the
 * banner or filling the list adapter. Paging state is shared by the scroll listener, the refresh
 * listener, onActivityResult and bindData: select_pageNo, select_isLoading, select_isreflesh and
 * isAdd. currentItem is shared by the pager listener, the background ScrollTask and the three
 * action buttons. ScrollTask runs only between onStart and onStop.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.NeighborUserAdapter;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.invite.CreateInviteActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.AnimateFirstDisplayListener;
import com.miterel.util.ImageUtil;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 附近的人
 */
@SuppressLint("HandlerLeak")
public class NeighborUser extends KYMenuActivity{
	/** 查询好友 */ 
	public static final int WHAT_SEARCHUSER = 101;
	/**FILTER*/
	public static final int WHAT_FILTER = 102;
	/**有新消息*/
	public static final int HAVENEWS = 103;
	/**没有新消息*/
	public static final int HAVENONEWS = 104;
	/**
	 * Request code used by next() when opening the advanced search; onActivityResult acts only
	 * when this code comes back together with RESULT_OK.
	 */
	public static final int request_Search = 111;
	/**更换背景图*/
    public static final int WHAT_CHANGE_HEAD = 105;
    /**更新定位*/
    public static final int WHAT_UPDATE_LOCATION = 108;
    /**
     * Index of the banner page now shown, written by onPageSelected and ScrollTask; the chat,
     * invite and attention buttons use it to pick the matching recommended user.
     */
    private int currentItem = 0;
	/**每页数量*/
	private int pageSize = 10;
	public final int all_Int = 0;//全部附近的人
	/**
	 * Type value that pushDataToAdapter handles; bindData passes it to clear the list before a
	 * refreshed first page is added.
	 */
	public final int select_Int = 1;//满足条件的人
	
	private PullToRefreshListView listView;
	/**
	 * Static field, replaced on each onCreate by a handler that swaps the menu icon for HAVENEWS
	 * and HAVENONEWS and ignores other message codes.
	 */
	public static Handler handler = new Handler();
	private LinearLayout imageButtonLayout;
	private ImageView iv_chat,iv_invit,iv_attention;
	private RelativeLayout layout_top; 
	private LinearLayout layout_tip;
	private TextView tv_tip;	
	private Button btn_change;
	private ViewPager pager;
	private Drawable drawableFoucs;
	private Drawable drawableNomal;
	/**
	 * Holds only the most recent page returned by a tag 8 request, not the whole list.
	 */
	private List<KYUserInfo> selectUserInfos;// 筛选的人们	
	private NeighborUserAdapter select_Adapter;
	/**
	 * One past the last visible row, updated by onScroll; when it equals listView.getCount() the
	 * list has reached its end.
	 */
	private int lastItemCount;
	private int all_pageNo = 0;
	/**
	 * Page counter for loading more; the skip sent is pageSize times this value, so page 2 asks
	 * the server to skip 20 users.
	 */
	private int select_pageNo = 0;
	private boolean all_isLoading = false;
	/**
	 * While true, scrolling to the end starts no new request; it is also left true when a page
	 * came back shorter than pageSize.
	 */
	private boolean select_isLoading = false;
	private KYUserInfo personerInfo;
	private KYApplication kyApplication;
	private boolean all_isreflesh = false;
	/**
	 * When true, the next tag 8 result empties the adapter before adding rows, so a refresh or new
	 * filter replaces the list instead of extending it.
	 */
	private boolean select_isreflesh = false;
	private int precision = 500000;
	/**
	 * Created anew in each onStart and shut down in onStop, so a stopped activity never leaves the
	 * banner timer running.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Passed to addListData with the next result, then reset to false so only one batch gets it;
	 * set true when the search sex is "all" or equals the user's own sex.
	 */
	private boolean isAdd = false;
	/**
	 * The user's own sex; it starts as the female string but getSearchValue replaces it from
	 * preferences before any comparison.
	 */
	private String person_gerder = "";
    private boolean complete;
    private List<KYUserInfo> recommendUserInfo;//附近的人推荐
    /**
     * Banner page views; ScrollTask wraps currentItem by this list's size.
     */
    private ArrayList<View> views;
	/**
	 * Order matters here: init must find the views before getLayout and the listeners use them,
	 * and getSearchValue must load the filters before requestSearchUsers reads onlineTime and sex.
	 * At this point recommendUserInfo is still null, so getLayout shows placeholder pages until
	 * the tag 9 result arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kyApplication = (KYApplication) getApplicationContext();
        setTopTitle(R.string.neighbor_title);
        changeBackImage(R.drawable.ic_menu_white);
        changeNextImage(R.drawable.btn_advanced_search);
        person_gerder = getString(R.string.female);
		init();
		getLayout();// 推荐的刘海
          // Requests recommended users near the stored location; bindData case 9 receives the list
          // and calls getLayout again to rebuild the banner.
          new NetWorkTask().execute(this, 9, pref.getUserUid(), pref.getLatitude(), pref.getLongitude(),7,kyHandler);

          personerInfo = kyApplication.getCurrentKYUserInfo();
          complete = KYUtils.getStatus(KYUtils.mTag, 3);
        // Added before setAdapter because older Android versions accept footers only before an
        // adapter is set.
        listView.addFooterView(progressView);
        listView.setFooterDividersEnabled(true);

        getSearchValue();
        // First page (skip 0), sent before the adapter exists; bindData checks select_Adapter for
        // null, and the adapter is created right after in the same main-thread pass.
        requestSearchUsers(0);

        if (select_Adapter == null){
            select_Adapter = new NeighborUserAdapter(this, personerInfo);
            listView.setAdapter(select_Adapter);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(parent, position);
            }

        });
        // Refresh restarts the location lookup, shows the banner again and asks for page 0 with
        // select_isreflesh set, so the result replaces the list; select_isLoading stays true until
        // bindData sees the reply.
        listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyBDLoaction.startBDLocation(getApplicationContext(), pref);

                layout_top.setVisibility(View.VISIBLE);
                select_pageNo = 0;
                select_isreflesh = true;
                select_isLoading = true;
                showStatusFooterView("");
                // Same isAdd rule as getSearchValue and onActivityResult: true for "all" or for
                // the user's own sex, otherwise false.
                if (sex.equals(getString(R.string.all))){
                    isAdd = true;
                } else if (person_gerder.equals(sex)){
                    isAdd = true;
                } else {
                    isAdd = false;
                }
                requestSearchUsers(0);
                    
                
            }
        });

        // Image loading is paused while flinging and resumed when idle, and the banner hides as
        // soon as the user drags the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        KYUtils.glideResumeRequests(NeighborUser.this);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        layout_top.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        KYUtils.glidePauseRequests(NeighborUser.this);
                        break;
                    default:
                        break;
                }

                if (listView != null) {
                    // Loads more only when the last visible row is the final row, scrolling has
                    // stopped and no request is pending; for example, with select_pageNo at 1 the
                    // increment gives 2 and skip 20.
                    if ((lastItemCount == listView.getCount())
                            && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
                        if (!select_isLoading) {
                            if (KYUtils.isAvailable(NeighborUser.this)){
                                select_pageNo++;
                                int number = select_pageNo;
                                showLoadingFooterView();
                                requestSearchUsers(pageSize *number); // 载入更多
                            } else {
                                KYUtils.showToast(NeighborUser.this, R.string.str_http_failed);
                            }
                            
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Counts header and footer rows, as getCount does, so the two values can be
                // compared directly.
                lastItemCount = firstVisibleItem + visibleItemCount;
            }
        });
        
        iv_chat.setOnClickListener(new MyClikeListener());
        iv_invit.setOnClickListener(new MyClikeListener());
        iv_attention.setOnClickListener(new MyClikeListener());
        
        // Calls super after the switch, so unknown message codes fall through to the default
        // Handler behaviour.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case HAVENEWS:
                        changeBackImage(R.drawable.ic_havenews);
                        break;
                    case HAVENONEWS:
                        changeBackImage(R.drawable.ic_menu_white);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
	}
	@Override
	public void onBackPressed() {
		// Empties the static displayedImages collection kept by AnimateFirstDisplayListener before
		// the activity closes.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	/**
	 * Tapping your own row opens PersonalHomepage; any other row opens UserHomepage with the user
	 * object, uid and distance, and is marked as coming from the nearby list.
	 */
	private void startActivity(AdapterView<?> parent, int position) {

        KYUserInfo kyUserInfo = null;
        int uid = 0;
        double distance = 0;
            // A row with no user, such as a header or footer, gives null and opens nothing.
            kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
            if (kyUserInfo != null) {
                uid = kyUserInfo.getUid();
                distance = kyUserInfo.getDist();
            } else {
                return;
            }
        if (uid == pref.getUserUid())
            startActivity(new Intent(this, PersonalHomepage.class));
        else
            startActivity(new Intent(this, UserHomepage.class).putExtra("user", kyUserInfo).putExtra("uid", uid)
                    .putExtra("distance", distance).putExtra("isneighbor", true));
    }
	
	/**
	 * Looks up the views and wires the banner; it must run before getLayout, which uses pager and
	 * imageButtonLayout.
	 */
	private void init(){
		layout_tip = (LinearLayout) findViewById(R.id.layout_tip);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		btn_change = (Button) findViewById(R.id.btn_change);
		
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setFastScrollEnabled(false);
        layout_top = (RelativeLayout)findViewById(R.id.layout_top);
        layout_top.setVisibility(View.VISIBLE);
        pager = (ViewPager) findViewById(R.id.viewpage);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Banner height is 15/28 of the screen width using integer division; for a width of 1080
        // this gives 16200 / 28 = 578 pixels.
        lp.height = pref.getScreenWidth()*15/28;
        lp.width = pref.getScreenWidth();
        layout_top.setLayoutParams(lp);
        
        
        btn_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
				//点击跳转至 个人中心页面
				startActivity(new Intent(NeighborUser.this, PersonalHomepage.class));
			}
		});
        // The null checks keep an existing reference if init is called again; on first use each
        // lookup happens once.
        if (null == imageButtonLayout){
        	imageButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        }
        if (drawableFoucs == null){
			drawableFoucs = getResources().getDrawable(R.drawable.indicator_foucs);
		}
		if (drawableNomal == null){
			drawableNomal = getResources().getDrawable(R.drawable.indicator_nomal);
		}
        // On each page change, stores the position in currentItem and shows the focus drawable on
        // the indicator child at that index and the normal drawable on all others.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int postion) {
            	currentItem = postion;
            	if (pager != null && imageButtonLayout.getChildCount() > 0){
	            	for (int i = 0, count = imageButtonLayout.getChildCount();i < count;i++){
	            		if (i == postion){
	            			((ImageView) imageButtonLayout.getChildAt(postion)).setImageDrawable(drawableFoucs);
	            		} else {
	            			((ImageView) imageButtonLayout.getChildAt(i)).setImageDrawable(drawableNomal);
	            		}
					}
            	}
            }
            
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        iv_invit = (ImageView) findViewById(R.id.iv_like);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
	}
	
	/**
	 * Created as a field, so it runs on the main thread; ScrollTask runs on the executor thread
	 * and sends it a message, so setCurrentItem is called only on the UI thread.
	 */
	private Handler changeImageHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
        	pager.setCurrentItem(currentItem);
        }
	};
	
	/**
	 * Builds one banner page per recommended user, each loading the head image and opening that
	 * user's homepage when clicked. A null list gives four default-image pages whose click only
	 * shows a toast. A non-null empty list leaves views as it was. A new adapter is set on every
	 * call.
	 */
	private void getLayout(){
		if (imageButtonLayout != null){
			imageButtonLayout.removeAllViews();
		}
		if (recommendUserInfo != null){
			final int size = recommendUserInfo.size();
					
			if (size > 0){
				views = new ArrayList<View>();
				for (int i = 0;i < size;i++){
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(
							R.layout.animationguideactivity_item, null);
					ImageView v = (ImageView) linearLayout.findViewById(R.id.imageView);
					String url = recommendUserInfo.get(i).getHeadImg();
					
					KYUtils.loadImage(this, url, v);

					views.add(linearLayout);
					// Copied into a final local so each click listener keeps its own index instead
					// of reading the loop variable.
					final int position = i;
					views.get(i).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
							KYUserInfo recommendUserinfo = recommendUserInfo.get(position);
							int uid = 0;
							if (recommendUserinfo != null){
								uid = recommendUserinfo.getUid();
							}
							startActivity(new Intent(NeighborUser.this, UserHomepage.class).putExtra("uid", uid));
						}
					});
				}
			}
		} else {
			views = new ArrayList<View>();
			for (int i = 0;i < 4;i++){
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(
						R.layout.animationguideactivity_item, null);
				ImageView v = (ImageView) linearLayout.findViewById(R.id.imageView);
				v.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_default));

					views.add(linearLayout);
					views.get(i).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
							KYUtils.showToast(NeighborUser.this, getString(R.string.neighborList_tip4));
						}
					});
			}
		}
		 // A fresh adapter on each rebuild lets the pager drop the old pages instead of reusing
		 // them.
		 AwesomePagerAdapter adapter = new AwesomePagerAdapter();
	     adapter.setData(views);
	     pager.setAdapter(adapter);
	}
	
    @Override
    protected void onStart() {

        // The initial delay is 0, so the first tick moves the banner forward at once and then
        // every ten seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每十秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, 10, TimeUnit.SECONDS);
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        // 当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

	/**
	 * Pager adapter over views built ahead of time: instantiateItem adds the stored view, and
	 * isViewFromObject compares by identity, so each page object is its view.
	 */
	private class AwesomePagerAdapter extends PagerAdapter{

        private ArrayList<View> data;

        public void setData(ArrayList<View> data){
     		this.data = data;
        }
        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager can hold this adapter before setData
            // is called.
            return (data != null)?data.size():0;
        }
 
        @Override
        public Object instantiateItem(View collection, int position) {
        	View view = null;
        	if (data != null){
        		view = data.get(position);
        		((ViewPager) collection).addView(view);
        	}
        	return view;
        }
 
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View)view);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
 
        @Override
        public Parcelable saveState() {
            return null;
        }
 
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
 
        @Override
        public void startUpdate(View arg0) {
        }
 
        @Override
        public void finishUpdate(View arg0) {
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data update and
            // recreate it.
            return POSITION_NONE;
        }
    }
    
    
	
	/**
	 * Clears the adapter's list and drops the adapter only when it still holds users, then resets
	 * the adapter's static isHavePerson flag so it does not carry over to the next screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (select_Adapter != null){
			if (select_Adapter.kyUserInfos != null && select_Adapter.kyUserInfos.size() > 0){
				select_Adapter.kyUserInfos.clear();
				select_Adapter = null;
				}
			}
		NeighborUserAdapter.isHavePerson = false;
	}
	

    /**
     * Empty hook called by dispatchTouchEvent after a long rightward swipe; subclasses or later
     * code can override it.
     */
    protected void onHorizontalTouchEvent() {
    }
    
    /**
     * Shared by the chat, invite and attention buttons. It checks the network first, then the
     * HEADIMGTAG values 16 and 24, which show a level toast. Only after that does it act on the
     * recommended user at currentItem. An index beyond the list shows a tip toast, and a null
     * entry is sent as uid 0.
     */
    class MyClikeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            if (KYUtils.isAvailable(NeighborUser.this)){
            	if ((KYUtils.HEADIMGTAG == 16)||(KYUtils.HEADIMGTAG == 24)){
            		KYUtils.showToast(getApplicationContext(), 
            				R.string.level_Insufficient);
            	} else {
                if (view == iv_chat) {
                	if (recommendUserInfo != null && currentItem < recommendUserInfo.size()){
                		KYUserInfo chatUserinfo = recommendUserInfo.get(currentItem);
                		int uid = 0;
                		if (chatUserinfo != null){
                			uid = chatUserinfo.getUid();
                		}
                		startActivity(new Intent(NeighborUser.this, ChatActivity.class)
        		    		.putExtra("uid", uid));
                	} else {
                		KYUtils.showToast(getApplicationContext(), 
                				getString(R.string.neighborList_tip3));
                	}
                    
                } else if (view == iv_invit) {
                	if (recommendUserInfo != null && currentItem < recommendUserInfo.size()){
                		Intent intent = new Intent(NeighborUser.this, CreateInviteActivity.class);
                		int uid = 0;
                		if (recommendUserInfo.get(currentItem) != null){
                			uid = recommendUserInfo.get(currentItem).getUid();
                		}
                		intent.putExtra("uid", uid);
                		startActivity(intent);
                	} else {
                		KYUtils.showToast(getApplicationContext(), 
                				getString(R.string.neighborList_tip1));
                	}
                } else if (view == iv_attention) {
                	if (recommendUserInfo != null && currentItem < recommendUserInfo.size()){
                		KYUserInfo attentionUserinfo = recommendUserInfo.get(currentItem);
                		int uid = 0;
                		if (attentionUserinfo != null){
                			uid = attentionUserinfo.getUid();
                		}
                		startActivity(new Intent(NeighborUser.this, UserHomepage.class).putExtra("uid", uid));
                	} else {
                		KYUtils.showToast(getApplicationContext(), 
                				getString(R.string.neighborList_tip2));
                	}
                }
            	}
        } else {
            KYUtils.showToast(NeighborUser.this, R.string.str_http_failed);
        }
   }

        }

    /**
     * X position at ACTION_DOWN, kept so the end of the gesture can measure the horizontal
     * distance.
     */
    protected float originX = 0;

    /**
     * A gesture ending more than half the screen width to the right of where it began is consumed
     * here and the children never see its end. For example, on a 1080-wide screen, going from 100
     * to 700 moves 600, which is more than 540. Leftward swipes give a negative distance and never
     * trigger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN :
                originX = ev.getX();
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_OUTSIDE :
                float endX = ev.getX();
                if ((endX - originX) > (KYUtils.SCREEN_WIDTH*0.5f))
                {
                    onHorizontalTouchEvent();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void back() {


    }

    /**
     * Passes the current sex, onlineTime and spaceTime in a bundle under "value"; the chosen
     * filters come back in onActivityResult.
     */
    @Override
    protected void next() {
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        bundle.putString("onlineTime", onlineTime);
        bundle.putString("spaceTime", spaceTime);
        Intent intent = new Intent(this, AdvancedSearchActivity.class);
        intent.putExtra("value", bundle);
        startActivityForResult(intent,request_Search);
    }
    /**
     * Search filters sent with every tag 8 request; the first three are loaded from preferences by
     * getSearchValue.
     */
    private String sex = "";
	private String spaceTime = "";
	private String onlineTime = "";
	
	/**
	 * These stay as an empty list and zeros until the advanced search returns values in
	 * onActivityResult.
	 */
	private List<String> skills = new ArrayList<String>();
	private int priceMin = 0;
	private int priceMax = 0;
	private int reputationMin = 0;
	private int reputationMax = 0;
	private int charmMin = 0;
	private int charmMax = 0;
	
	/**
	 * Loads the user's sex and the saved filters, then sets isAdd by the shared rule; it must run
	 * before the first requestSearchUsers.
	 */
	private void getSearchValue() {
		person_gerder = pref.getSex();
		sex = pref.getSearch_Sex();
		spaceTime = pref.getSearch_SpaceTime();
		onlineTime = pref.getSearch_OnlineTime();
    	if (sex.equals(getString(R.string.all))){
    		isAdd = true;
    	} else if (person_gerder.equals(sex)){
    		isAdd = true;
    	} else {
    		isAdd = false;
    	}
	}
    /**
     * Takes the new filters from the result, clears and drops the adapter if it held users,
     * recreates it if needed, and asks for page 0 as a refresh. Without a network connection it
     * shows a toast instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == request_Search && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle;
                bundle = new Bundle();
                bundle = data.getExtras();
                sex = bundle.getString("sex");
                spaceTime = bundle.getString("spaceTime");
                onlineTime = bundle.getString("onlineTime");
                // Unchecked cast of the serialized skills list; it is sent as is in later
                // requests.
                skills = (List<String>) bundle.getSerializable("skills");
                priceMin = bundle.getInt("priceMin", 0);
                priceMax = bundle.getInt("priceMax", 0);
                reputationMin = bundle.getInt("reputationMin", 0);
                reputationMax = bundle.getInt("reputationMax", 0);
                charmMin = bundle.getInt("charmMin", 0);
                charmMax = bundle.getInt("charmMax", 0);
                NeighborUserAdapter.isHavePerson = false;
                layout_top.setVisibility(View.VISIBLE);
                if (select_Adapter != null){
                	if (select_Adapter.kyUserInfos != null && select_Adapter.kyUserInfos.size() > 0){
        				select_Adapter.kyUserInfos.clear();
        				select_Adapter = null;
        				}
                }
                if (sex.equals(getString(R.string.all))){
                	isAdd = true;
                	} else if (person_gerder.equals(sex)){
                		isAdd = true;
                	}else {
                		isAdd = false;
                	}
                select_pageNo = 0;
                select_isreflesh = true;
                select_isLoading = true;
                showStatusFooterView("");
                if (select_Adapter == null){
                    select_Adapter = new NeighborUserAdapter(this, personerInfo);
                    listView.setAdapter(select_Adapter);
                    showStatusFooterView("");
                    showLoadingFooterView();
                }
                // Set before the new request so the neighbor cache flag is off when the filtered
                // search is sent.
                pref.setCacheNeighbor(false);
                if (KYUtils.isAvailable(NeighborUser.this)){
                    requestSearchUsers(0);
                } else {
                    KYUtils.showToast(this, R.string.str_http_failed);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the online-time choice to a level: the first option gives 1, the second 2, anything
     * else 3. The boolean argument is true only for the first page, when skip is 0.
     */
    private void requestSearchUsers(int skip) {
        int lvf = 3;
        if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime1)))
            lvf = 1;
        else if (onlineTime.equals(getString(R.string.dialogSearchUser_onlineTime2)))
            lvf = 2;
        // Tag 8 matches the case in bindData that fills the list.
        new NetWorkTask().execute(this, 8, pref.getUserUid(), pref.getLatitude(),
                pref.getLongitude(), skip, pageSize, skills, sex, priceMin, priceMax, lvf,
                reputationMin, reputationMax, 0, spaceTime, skip == 0, kyHandler);
    }

    @Override
    protected View getCenterView() {
    	View view = inflater.inflate(R.layout.activity_neighbor_user, null);
    	return view;
    }
    /**
     * Case 8 replaces the list if a refresh is pending, then appends the page. A page of 10
     * (pageSize) shows the "more" footer and allows loading more; 7 rows, a null value or a
     * non-list shows "no more content" and blocks loading more. onRefreshComplete runs in every
     * case 8 path. Case 9 rebuilds the banner, and tag 72 is ignored.
     */
    @Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 8:
			if (object != null && object instanceof List<?>) {
				int listsize = 0;
				this.selectUserInfos = (List<KYUserInfo>) object;
				if (selectUserInfos != null) {
					listsize = selectUserInfos.size();
					if (select_isreflesh){
						pushDataToAdapter(select_Int);
					}
					if (select_Adapter != null) {
						select_Adapter.addListData(selectUserInfos,isAdd);
						// Reset after one use, so later pages are added with isAdd false until the
						// next refresh or filter change.
						isAdd = false;
						select_Adapter.notifyDataSetChanged();
					}
					if (listsize < pageSize){
						select_isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
		                select_isLoading = false;
		                showStatusFooterView(getString(R.string.str_more),select_btnMoreOnClickListener);
					}
					
	            } else {
	                select_isLoading = true;
	                showStatusFooterView(getString(R.string.str_not_more_content));
	            }
			} else {
				select_isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null)
				listView.onRefreshComplete();
			break;
		case 72:
			break;
		case 9:
			if (object != null && object instanceof List<?>){
				recommendUserInfo = (List<KYUserInfo>)object;
				getLayout();
			}
			break;

		default:
			break;
		}
	}
	
    /** 更新列表 */
    public void pushDataToAdapter(int type) {
        
        // Only select_Int is handled; it clears select_isreflesh first, so only the first result
        // after a refresh empties the adapter's map and list.
        switch (type) {
        case select_Int:
            select_isreflesh = false;
            if (select_Adapter != null) {
            	if (select_Adapter.kyUserInfosMap != null){
                try {
                    Iterator<?> itr = select_Adapter.kyUserInfosMap.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, KYUserInfo> e = (Map.Entry<String, KYUserInfo>)itr.next();
                        KYUserInfo kyUserInfo = e.getValue();
                    }
                } catch (Exception e) {
                    if (KYLogUtil.DEBUG)
                        e.printStackTrace();
                }
                select_Adapter.kyUserInfosMap.clear();
            	}
                if (select_Adapter.kyUserInfos != null && select_Adapter.kyUserInfos.size() > 0){
                	select_Adapter.kyUserInfos.clear();
                }
            }
            break;
        }
    }


    /**
     * Runs on the executor thread and locks on pager while it moves currentItem forward and wraps
     * it, so with 4 pages index 3 becomes 0. The message is sent even when views is empty, and
     * then the pager just stays on its current item.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (pager) {
            	if (views != null && views.size() > 0){
            	currentItem = (currentItem + 1) % views.size();
        	}
        	changeImageHandler.obtainMessage().sendToTarget();
        }
    }
    }

    BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
        }
    };
    /**
     * Attached to the "more" footer by bindData; its click only reports the event to
     * NBSEventTrace, so further pages load when the list is scrolled to its end.
     */
    BtnMoreOnClickListener select_btnMoreOnClickListener = new BtnMoreOnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
        }
    };
}
