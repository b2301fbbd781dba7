/*
 * Shows the signed-in user's favorite skills as a paged, pull-to-refresh list of person rows, and
 * opens the skill detail screen when a row is tapped. requestData sends request 221 with the user
 * id and the lastTime cursor, and bindData's case 221 appends each page, moves the cursor and sets
 * the footer. isLoading, isreflesh and isFirstPage are shared the same way: a pull resets the
 * cursor so the next non-empty reply replaces the list, and reaching the list end or tapping more
 * fetches a further page only when no request is pending and the last page was full. Rows are
 * KYListItemLayout views built in code rather than inflated.
 */
package com.miterel.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYSkillFav;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Description: 我的关注-技能
 */
public class MyFavoriteSkill extends KYMenuActivity {
	private PullToRefreshListView listView;

	/**
	 * Twenty rows is a full page; fewer means the last page.
	 */
	private int pageSize = 20;// 分页条数
	/**
	 * Paging cursor: 0 for the first page, then the time of the last row received.
	 */
	private long lastTime = 0; // 上一页最后一条数据的时间
	private MyAdapter myAdapter;
	private int lastItemCount;
	/**
	 * True while a request is pending and also after a short or empty page, which ends paging
	 * until a refresh.
	 */
	boolean isLoading = false; // 没有是否正在加载-分页
	/**
	 * Makes the next non-empty reply clear the old rows before appending.
	 */
	boolean isreflesh = false; // 是否为下拉刷新
	/**
	 * When true, an empty or missing reply swaps the list for the empty tip; paged requests clear
	 * it so that existing rows stay visible.
	 */
	private boolean isFirstPage = true;
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		setTopTitle(R.string.MyFavoriteSkill_title);
		hideNextBtn();

		listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout) this.findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) this.findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

		listView.addFooterView(progressView);// 很关键：处理“加载中”
		if (myAdapter == null) {
			myAdapter = new MyAdapter(this);
			listView.setAdapter(myAdapter);
		}		
		
		listView.setFooterDividersEnabled(true);

		// 加载数据
		showLoadingFooterView();
		requestData();
		
		// 数据列表的item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KYSkillFav kySkillFav = (KYSkillFav) parent.getItemAtPosition(position);
				int skid = 0;
				if (kySkillFav != null) {
					// skid stays 0 when the position holds no item, such as the footer, and the
					// detail screen still opens with that 0.
					skid = kySkillFav.getSkid();
				}
				startActivity(new Intent(MyFavoriteSkill.this, SkillDetailActivity.class).putExtra("skid", skid).putExtra("isFromMyFavList", true));
			}
		});

		// 下拉刷新事件监听
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				isreflesh = true;
				lastTime = 0;
				// Marking the first page again lets an empty refresh reply show the empty tip.
				isFirstPage = true;
				requestData();
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					KYUtils.glideResumeRequests(MyFavoriteSkill.this);
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					KYUtils.glidePauseRequests(MyFavoriteSkill.this);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
				// Example: lastItemCount 21 from first visible 15 and 6 visible, against a count
				// of 21 (20 rows plus the footer), means the end is on screen once scrolling
				// stops.
				if (listView != null && lastItemCount == listView.getCount()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (!isLoading) {
						isFirstPage = false;

						showLoadingFooterView();
						requestData();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void requestData() {
		// Raised before sending so that repeated scroll or button events cannot start a second
		// request.
		isLoading = true;
		// The number 221 is the tag bindData matches; lastTime picks the page.
		new NetWorkTask().execute(MyFavoriteSkill.this, 221, pref.getUserUid(), lastTime, kyHandler);
	}

	/**
	 * 清空列表数据，用于下拉刷新
	 */
	public void pushDataToAdapter() {
		// Used by bindData only for a non-empty refresh reply, so the list is emptied right before
		// the new first page is added.
		isreflesh = false;

		if (myAdapter.kyFavSkills != null && myAdapter.kyFavSkills.size() > 0)
			myAdapter.kyFavSkills.clear();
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
		View view = inflater.inflate(R.layout.activity_contact_user, null);
		return view;

	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 221:
			// A null or non-list result takes the same path as an empty page.
			if (object != null && object instanceof List) {
				List<KYSkillFav> favSkills = (List<KYSkillFav>) object;
				int listsize = favSkills.size();

				if (listsize > 0) {

					if (isreflesh)
						pushDataToAdapter();

					if (myAdapter != null && favSkills.size() != 0) {
						// The last row's time becomes the cursor for the next request.
						lastTime = favSkills.get(favSkills.size() - 1).getTime();
						myAdapter.addListData(favSkills);
						myAdapter.notifyDataSetChanged();
					}		
					
					// Example: 20 rows re-enable paging and show the more button; 12 rows set
					// isLoading so that no further page is requested.
					if (listsize < pageSize) {
						isLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						showStatusFooterView(getString(R.string.str_more), all_btnMoreOnClickListener);
					}
					layout_emptyTip.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
					
					if (isFirstPage) {
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
				}
			} else {
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
				
				if (isFirstPage) {
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}

			if (listView != null) {
				// Stops the pull indicator after every reply under this tag.
				listView.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * 
	 * <p>
	 * Description:适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<KYSkillFav> kyFavSkills;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * New rows go after the existing ones; the backing list is created on first use.
		 */
		public void addListData(List<KYSkillFav> favkills) {
			if (kyFavSkills == null)
				kyFavSkills = new ArrayList<KYSkillFav>();
			kyFavSkills.addAll(favkills);
		}

		public int getCount() {
			return kyFavSkills != null ? kyFavSkills.size() : 0;
		}

		public Object getItem(int position) {
			// Gives null rather than throwing for positions at or past the end.
			return position < getCount() && kyFavSkills != null ? kyFavSkills.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KYListItemLayout itemLayout;
			if (convertView == null) {
				// A new item layout is built in code when no view is recycled; a recycled view is
				// cast back, so every row view here is a KYListItemLayout.
				itemLayout = new KYListItemLayout(context, KYUtils.NEIGHTBORUSERINFO);
			} else
				itemLayout = (KYListItemLayout) convertView;

			if (kyFavSkills != null) {
				KYSkillFav skillFav = kyFavSkills.get(position);
				if (skillFav != null) {
					String skill = skillFav.getSkill();
					if (skill != null) {
						itemLayout.neightbor_skill.setText(skill);
					}

					KYUserInfo userInfo = skillFav.getUser();
					if (userInfo != null) {
						String headImg = userInfo.getHeadImg();
						KYUtils.loadImage(MyFavoriteSkill.this, headImg, itemLayout.neightbor_head);

						itemLayout.neightbor_name.setText(userInfo.getNickname());
						try {
							// Any sex value other than the male string picks the female background
							// and sign; the OutOfMemoryError that decoding the sign bitmap can
							// raise is caught and printed, so the rest of the row is still filled.
							if (!userInfo.getSex().equals(context.getString(R.string.male))) {
								itemLayout.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
								itemLayout.neightbor_gender.setImageBitmap(ImageUtil.readDrawableBitmap(context, R.drawable.sign_female));
							} else {
								itemLayout.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
								itemLayout.neightbor_gender.setImageBitmap(ImageUtil.readDrawableBitmap(context, R.drawable.sign_male));
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}

						itemLayout.neightbor_age.setText(String.valueOf(userInfo.getAge()));
						double dist = userInfo.getDist();
						// Example: a distance of 0.04 is raised to 0.1 and shown as "0.1km", while
						// 2.36 is shown as "2.4km".
						if (dist < 0.1) { // 距离小于0.1公里时显示0.1公里
							dist = 0.1;
						}
						itemLayout.neightbor_distance_time.setText(String.format("%.1f", dist) + "km");
						// Auth 0 is used when the user has no levels object.
						KYUtils.setAuthOfList(userInfo.getLevels() != null ? userInfo.getLevels().getAuth() : 0, itemLayout.neightbor_level);
					}
				}
			}

			return itemLayout;
		}
	}

	/**
	 * 加载更多按钮的监听事件
	 */
	BtnMoreOnClickListener all_btnMoreOnClickListener = new BtnMoreOnClickListener() {
		public void onClick(View v) {
			// Returns at once while loading or after the last page; otherwise it requests the page
			// after lastTime.
			if (isLoading)
				return;
			isFirstPage = false;

			showLoadingFooterView();
			requestData();
		}
	};

}
