/*
 * Shows a paged, pull-to-refresh list of users for the current shop, with two tabs that each send
 * a different paged request through NetWorkTask. Requests start in requestData, and their results
 * come back through bindData, which appends them to MyAdapter and updates the footer and the
 * empty-state tip. Scrolling to the end of the list while idle calls addMore_MyGet, which requests
 * the next page. Tab switches and pull-to-refresh go through refreshList, which resets the paging
 * fields so the next non-empty response replaces the list instead of extending it.
 */
package com.miterel.ui.shop.management;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CustomerManagementActivity extends KYMenuActivity {

	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * Cleared whenever a response is missing, empty or shorter than pageSize; addMore_MyGet only
	 * loads further pages while it is true.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * Set by refreshList and cleared in pushDataToAdapter; while true, scroll loading is blocked
	 * and the next non-empty response replaces the list.
	 */
	private boolean isRefresh = false;
	private int pageSize = 10;
	/**
	 * Paging cursors: time is the last shown user's time, sent by the first tab; pageNumber times
	 * pageSize is the offset sent by the second tab; lastItemCount is the end of the visible
	 * range, kept by onScroll.
	 */
	private long time = 0;
	private int pageNumber,lastItemCount;
	private TextView tv_item1,tv_item2;
	private ImageView iv_emptyTip;
	private LinearLayout layout_emptyTip;
	private boolean isOnItem1=true;
	/**
	 * Decides whether an empty or missing response hides the list and shows the empty tip, or only
	 * changes the footer.
	 */
	private boolean isFirstPage=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.CustomerManagementActivity_title);
		hideNextBtn();
		findView();

		if (adapter == null) {
			adapter = new MyAdapter(CustomerManagementActivity.this, null);
			listView.setAdapter(adapter);
		}
		listView.setOnScrollListener(new MyScrollListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		// Zero cursor and offset make this load count as the first page.
		requestData(0, 0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KYUserInfo userInfo =(KYUserInfo) parent.getItemAtPosition(position);
				// getItemAtPosition returns null for positions the adapter has no user for, so
				// such taps do nothing.
				if (userInfo == null) {
					return;
				}
				startActivity(new Intent(CustomerManagementActivity.this,UserHomepage.class).putExtra("uid", userInfo.getUid()));
			}
		});

	}
	
	private void findView() {
		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

	}
	
	/**
	 * Switches to the first tab, highlights its label, and reloads from the first page.
	 */
	public void clickItem1(View view) {
		isOnItem1=true;
		tv_item1.setTextColor(getResources().getColor(R.color.color_main));
		tv_item2.setTextColor(getResources().getColor(R.color.gray3));
		refreshList();
	}

	public void clickItem2(View view) {
		isOnItem1=false;
		tv_item1.setTextColor(getResources().getColor(R.color.gray3));
		tv_item2.setTextColor(getResources().getColor(R.color.color_main));
		refreshList();
	}
	
	/**
	 * Resets both cursors and marks a refresh, so the response that follows is treated as a first
	 * page and clears the old rows.
	 */
	private void refreshList(){
		pageNumber = 0;
		time = 0;
		isRefresh = true;
		showStatusFooterView("");
		
		requestData(0, 0);
	}
	
	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Fires only when the list is idle, the last visible position equals the list's count, no
	 * refresh is pending, and more pages are expected.
	 */
	private void addMore_MyGet(int scrollState) {
		if (!isRefresh && listView != null && lastItemCount == listView.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMore) {
			// Assumes the adapter holds at least one user, because its time becomes the cursor for
			// the first tab.
			time = adapter.kyUserInfos.get(adapter.kyUserInfos.size() - 1).getTime();
			pageNumber++;
			// Example: on the first scroll load pageNumber goes 0 to 1, so number is 10; on the
			// next it is 20.
			int number = pageNumber * pageSize;

			showLoadingFooterView();

			requestData(time, number);
		}
	}
	
	/**
	 * 清空列表数据，并结束刷新状态
	 */
	public void pushDataToAdapter() {
		isRefresh = false;
		if (adapter != null && adapter.kyUserInfos != null && adapter.kyUserInfos.size() > 0) {
			adapter.kyUserInfos.clear();
		}
	}
	
	/**
	 * A zero time or zero offset marks the request as a first page. Each tab sends only its own
	 * cursor, with pageSize and the user and shop ids, and its result comes back to bindData with
	 * the same tag.
	 */
	private void requestData(long time2, int number2){
		// 获取网络数据
		if (time2 == 0 || number2 == 0) {
			isFirstPage = true;
		} else {
			isFirstPage = false;
		}
		if (isOnItem1) {
			new NetWorkTask().execute(this, 262, pref.getUserUid(), pref.getShopId(), pageSize, time2,
					kyHandler);
		}else{
			new NetWorkTask().execute(this, 264, pref.getUserUid(),pref.getShopId(), pageSize, number2,
					kyHandler);
		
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
		return inflater.inflate(R.layout.activity_customer_management, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		
		// Only the two list requests are handled here; other tags pass through to the superclass
		// alone.
		if (tag == 262 || tag == 264) {
			if (null == object || (!(object instanceof List<?>))) {
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
				if(isFirstPage){
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
				
			}else{
				ArrayList<KYUserInfo> list = (ArrayList<KYUserInfo>) object;
				int listsize = list.size();
				if (listsize > 0) {
					// On a refresh, the old rows are cleared only once new rows have arrived.
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (adapter != null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}
					// A short page ends paging. With pageSize 10, a response of 7 users disables
					// further loads and shows the no-more footer, while exactly 10 keeps loading
					// enabled.
					if (listsize < pageSize) {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
				} else {
					isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
					if(isFirstPage){
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			}
			// The refresh indicator is closed for empty, missing and non-empty responses alike.
			if (listView != null) {
				listView.onRefreshComplete();
			}
			
			
			
		}
		
		kyHandler.sendEmptyMessage(5);
		
	}
	
	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Glide image loads pause during a fling and resume once scrolling stops.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 你可以告诉流动的当用户拖动然后释放。（惯性滚动）。
				Glide.with(CustomerManagementActivity.this).pauseRequests();

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 指示触摸滚动分页状态已经完成的常数。
				Glide.with(CustomerManagementActivity.this).resumeRequests();
				break;
			}

			addMore_MyGet(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Used by addMore_MyGet to tell when the last row is on screen.
			lastItemCount = firstVisibleItem + visibleItemCount;

		}

	}

	class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshList();
		}
	}
	
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			KYUserInfo kyUserInfo = (KYUserInfo) parent.getItemAtPosition(position);
			int uid = 0;
			double distance = 0;
			if (null != kyUserInfo) {
				uid = kyUserInfo.getUid();
				distance = kyUserInfo.getDist();

			}

			if (uid == pref.getUserUid()) {
				startActivity(new Intent(CustomerManagementActivity.this, PersonalHomepage.class));
			} else {
				startActivity(new Intent(CustomerManagementActivity.this, UserHomepage.class).putExtra("user", kyUserInfo).putExtra("uid", uid).putExtra("distance", distance).putExtra("isneighbor", true));
			}
		}
	}
	
	/**
	 * Holds the users in kyUserInfos, which bindData appends to and pushDataToAdapter clears; each
	 * row is drawn from that list by position.
	 */
	public class MyAdapter extends BaseAdapter {

		private class ViewHolder {

			private ImageView neightbor_head, neightbor_gender;
			private TextView neightbor_level, neightbor_name, neightbor_age, neightbor_distance_time, neightbor_tv_levelpass;
			private LinearLayout neightbor_layout_gender;
			private LinearLayout layout_skill;
			private TextView tv_skill,tv_noSkill;

		}

		public List<KYUserInfo> kyUserInfos = new ArrayList<KYUserInfo>();

		private Context context;

		@SuppressLint("UseSparseArrays")
		public MyAdapter(Context context, KYUserInfo personerInfo) {
			this.context = context;
		}

		public void addListData(List<KYUserInfo> kyUserInfos) {
			for (int i = 0; i < kyUserInfos.size(); i++) {
				this.kyUserInfos.add(kyUserInfos.get(i));
			}
		}

		public int getCount() {
			return kyUserInfos != null ? kyUserInfos.size() : 0;
		}

		public Object getItem(int position) {
			// Returns null past the end, which the click listener relies on to ignore such taps.
			return position < getCount() && kyUserInfos != null ? kyUserInfos.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Recycled rows reuse the ViewHolder stored in the view's tag, so findView runs once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_user_new, null);
				viewHolder = new ViewHolder();
				findView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			if (kyUserInfos != null) {

				KYUserInfo kyUserInfo = kyUserInfos.get(position);
				new SoftReference<KYUserInfo>(kyUserInfo);
				if (null != kyUserInfo) {
					List<String> skills = kyUserInfo.getSkills();

					String headurl = kyUserInfo.getHeadImg();
					String neighbor_sex = kyUserInfo.getSex();
					int neighbor_age = kyUserInfo.getAge();
					String neighbor_name = kyUserInfo.getNickname();
					// The level defaults to 1 when the user has no levels, which also keeps the
					// verification label hidden.
					int neighbor_level = 1;
					if (kyUserInfo.getLevels() != null) {
						neighbor_level = kyUserInfo.getLevels().getAuth();
						viewHolder.neightbor_level.setVisibility(View.VISIBLE);
						KYUtils.setAuthOfList(neighbor_level, viewHolder.neightbor_level);
					} else {
						viewHolder.neightbor_level.setVisibility(View.GONE);
					}
					viewHolder.neightbor_name.setText(neighbor_name);
					KYUtils.loadImage(context.getApplicationContext(), headurl, viewHolder.neightbor_head);
					viewHolder.neightbor_distance_time.setVisibility(View.VISIBLE);
					// Levels of 3 and above show the verification text.
					if (neighbor_level >= 3) {
						viewHolder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
						viewHolder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
					} else {
						viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
					}

					try {
						// Only a sex equal to the male string gets male styling; any other value
						// gets female styling.
						if (neighbor_sex.equals(context.getString(R.string.male))) {
							viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
							viewHolder.neightbor_gender.setImageResource(R.drawable.sign_male);
						} else {
							viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
							viewHolder.neightbor_gender.setImageResource(R.drawable.sign_female);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					viewHolder.neightbor_age.setText(String.valueOf(neighbor_age));
					double dist = kyUserInfo.getDist();
					// Distances under 0.1 are raised to 0.1, so 0.04 shows as "0.1km" and 2.36
					// shows as "2.4km".
					if(dist < 0.1){
						dist = 0.1;
					}
					viewHolder.neightbor_distance_time.setText(String.format("%.1f", dist) +"km");
					
					// Skills are joined with two spaces, so ["a","b"] shows as "a  b  ".
					if(skills.size() > 0){
						viewHolder.layout_skill.setVisibility(View.VISIBLE);
						viewHolder.tv_noSkill.setVisibility(View.GONE);
						StringBuffer sb = new StringBuffer();
						for(int i = 0; i < skills.size(); i++){
							sb.append(skills.get(i) + "  ");
						}
						viewHolder.tv_skill.setText(sb.toString());
					}else{
						viewHolder.tv_noSkill.setVisibility(View.VISIBLE);
						viewHolder.layout_skill.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		private void findView(ViewHolder viewHolder, View view) {
			viewHolder.neightbor_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHolder.neightbor_gender = (ImageView) view.findViewById(R.id.iv_gender);
			viewHolder.neightbor_level = (TextView) view.findViewById(R.id.tv_level);
			viewHolder.neightbor_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.neightbor_age = (TextView) view.findViewById(R.id.tv_age);
			viewHolder.neightbor_distance_time = (TextView) view.findViewById(R.id.tv_distance_time);
			viewHolder.neightbor_layout_gender = (LinearLayout) view.findViewById(R.id.layout_gender);
			viewHolder.neightbor_tv_levelpass = (TextView) view.findViewById(R.id.tv_levelpass);
			viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			viewHolder.tv_noSkill = (TextView) view.findViewById(R.id.tv_noSkill);
			viewHolder.layout_skill = (LinearLayout) view.findViewById(R.id.layout_skill);
		}

	}
	

}
