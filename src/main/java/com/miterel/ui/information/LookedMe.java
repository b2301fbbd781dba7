/*
 * Shows a paged list of the users who viewed the current user's profile, fetched with NetWorkTask
 * request 91 using the user's uid and a time cursor. onCreate clears the stored viewer count,
 * starts the first fetch and wires up three things: item clicks open the user homepage,
 * pull-to-refresh reloads, and scrolling to the bottom pages. Replies come back through bindData,
 * which moves lasttime to the last item's time, appends the items to LookmeAdapter and sets
 * isLoading and the footer. A refresh sets isreflesh and resets lasttime to 0, so bindData clears
 * the adapter's list before appending the new first page.
 */
package com.miterel.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.LookmeDetails;
import com.miterel.ui.adapter.LookmeAdapter;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.util.List;

/**
 * 谁看过我
 *
 */
public class LookedMe extends KYMenuActivity implements IBindData {
	
	private PullToRefreshListView listView;
	/**
	 * Time cursor sent with request 91; 0 asks for the first page, later values are the time of
	 * the last item of the previous reply.
	 */
	private long lasttime = 0;
	private LookmeAdapter lookmeAdapter ;
	private List<LookmeDetails> lookmeDetails;
	private ImageView iv_emptyTip;
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount, so it equals listView.getCount()
	 * only when the bottom row is on screen.
	 */
	private int lastItemCount;//最后一个条目数
	/**
	 * True while a request is in flight or after a short page showed nothing more remains; while
	 * true, scroll paging starts no request.
	 */
	boolean isLoading = false;
	/**
	 * Set by pull-to-refresh so the next reply replaces the rows instead of being appended;
	 * cleared in pushDataToAdapter.
	 */
	boolean isreflesh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.LookedMe_title));
		hideNextBtn();
		// Resets the stored count of new profile views now that the list is being shown.
		pref.setLookmeNum(0);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		try {
			iv_emptyTip.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(),R.drawable.ic_empty_attention));
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Added before setAdapter, which ListView footers need on older Android versions.
		listView.addFooterView(progressView);
		if(lookmeAdapter == null){
			lookmeAdapter = new LookmeAdapter(this);
			listView.setAdapter(lookmeAdapter);
		}
		listView.setFooterDividersEnabled(true);
		showLoadingFooterView();
		// Marks the first load as in flight so reaching the bottom cannot send a second request
		// with the same cursor.
		isLoading = true;
		new NetWorkTask().execute(this, 91, pref.getUserUid(), lasttime, kyHandler);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LookmeDetails info = (LookmeDetails) parent.getItemAtPosition(position);
				// Stays 0 when the clicked row yields no item (such as the footer) or no user, and
				// the homepage is opened with that value.
				int uid = 0;
				if(info != null){
					KYUserInfo user = info.getUser();
					if(user != null){
						uid = user.getUid();
					}
				}
				startActivity(new Intent(LookedMe.this, UserHomepage.class).putExtra("uid",uid));
			}
		});
		listView.setOnRefreshListener(this,new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isreflesh = true;
				// Only the cursor is reset here; the old rows stay visible until the reply arrives
				// and bindData clears them.
				lasttime = 0;
				new NetWorkTask().execute(LookedMe.this, 91, pref.getUserUid(), lasttime, kyHandler);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
		            // Image loads are paused during a fling and resumed once the list is idle.
		            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			            Glide.with(LookedMe.this).pauseRequests();
			            break;
		            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			            Glide.with(LookedMe.this).resumeRequests();
			            break;
		            default:
			            break;
                }
                // Paging trigger: the list came to rest with its bottom row visible and isLoading
                // false, so the current lasttime fetches the page after the last shown item.
                if(listView != null && lastItemCount == listView.getCount()){
                	if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				        if(!isLoading){
				        	showLoadingFooterView();
				        	isLoading = true;
				        	new NetWorkTask().execute(LookedMe.this, 91, pref.getUserUid(), lasttime, kyHandler);
				        }
                	}
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                lastItemCount=firstVisibleItem+visibleItemCount;
            }
        });
	}
	
	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener(){
		@Override
		public void onClick(View v){
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests before the adapter's list is cleared and the references
		// dropped.
		NetWorkTask.cancelTask();
		if(lookmeAdapter != null && lookmeAdapter.lookmeDetails != null){
			lookmeAdapter.lookmeDetails.clear();
			lookmeAdapter = null;
		}
		if(listView != null){
			listView = null;
		}
	}
	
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
		return inflater.inflate(R.layout.activity_contact_user, null);
	}
	
	/**
	 * 接口回调
	 * 91：查询看过我数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 91){
			if(object != null && object instanceof List){
				lookmeDetails = (List<LookmeDetails>) object;
				if (lookmeDetails != null && lookmeDetails.size() > 0) {
					int listsize = lookmeDetails.size();
					// The next page request starts from the time of the last item in this reply.
					lasttime = lookmeDetails.get(listsize - 1).getTime();
					// On refresh the old rows are cleared first, so the new first page replaces
					// them.
					if(isreflesh){
						pushDataToAdapter();
					}
					if(lookmeAdapter != null){
						lookmeAdapter.addListData(lookmeDetails);
						lookmeAdapter.notifyDataSetChanged();
					}
					// A page under 20 items counts as the end: a reply of 12 sets isLoading true
					// and paging stops, while a reply of 20 leaves it open.
					if(listsize < 20){
						// 已显示全部内容
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more_content),btnMoreOnClickListener);
					}
				} else {
					// An empty or non-list reply also ends paging and shows the no-more-content
					// footer.
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			}else{
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// Ends the pull-to-refresh indicator on every tag-91 reply, including empty and
			// non-list replies.
			if(listView != null)
				listView.onRefreshComplete();
		}
	}
	
	/**
	 * 加载刷新
	 */
	public void pushDataToAdapter() {
		// Clears the flag first so later pages in the same session are appended, then empties the
		// adapter's backing list.
		isreflesh = false;
		if(lookmeAdapter != null && lookmeAdapter.lookmeDetails != null){
			lookmeAdapter.lookmeDetails.clear();
		}
	}
}
