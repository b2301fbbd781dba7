/*
 * Pages through the users who marked a skill, identified by the "skid" extra, with two tabs that
 * set the ftp filter to 1 or 2. Each request is a NetWorkTask with tag 220 whose reply arrives in
 * bindData(). bindData() appends the page, advances the time cursor and decides from the page size
 * whether more can load. A pull-to-refresh, a tab tap or reaching the list end while idle starts a
 * request. A refresh resets the cursor to 0, and the next reply replaces the list instead of
 * extending it.
 */
package com.miterel.ui.skill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYSkillFav;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 对某技能感兴趣和不感兴趣的用户
 */
public class InterestJudgeSkill extends KYMenuActivity implements View.OnClickListener {
	private TextView tv_tab1, tv_tab2;
	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * Position just past the last visible row, compared with listView.getCount() to detect that
	 * the user has scrolled to the end.
	 */
	private int lastItemCount;
	private int skid = 0;

	private boolean isCanLoadMore = true;
	private boolean isRefresh = false;
	private int pageSize = 20;
	/**
	 * Paging cursor: 0 asks for the first page, and after each page it holds the time of that
	 * page's last item.
	 */
	private long time;
	/**
	 * Filter sent with every request: 1 for the first tab, 2 for the second.
	 */
	private int ftp = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.InterestJudgeSkill_title);
		hideNextBtn();
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);

		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);

		skid = getIntent().getIntExtra("skid", 0);
		// Without a skill id no request is made and the list stays empty.
		if (skid != 0) {
			requestData();
		}

		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KYSkillFav skillFav = (KYSkillFav) parent.getItemAtPosition(position);
				// Rows that are not data items, such as the footer, give null and are ignored.
				// Tapping one's own entry does not open a profile.
				if (skillFav == null)
					return;
				int uid = skillFav.getUid();
				if (pref.getUserUid() == uid)
					return;
				Intent intent = new Intent(InterestJudgeSkill.this, UserHomepage.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
		// 设置刷新监听器
		listView.setOnRefreshListener(InterestJudgeSkill.this,
				new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshList();
					}
				});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Glide.with(InterestJudgeSkill.this).resumeRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Image loading pauses during a fling and resumes when scrolling stops, to
					// reduce work while rows move fast.
					Glide.with(InterestJudgeSkill.this).pauseRequests();
					break;
				default:
					break;
				}

				// Loads the next page only when idle at the very end, more pages are expected, and
				// no refresh is pending. For example, with 20 rows plus a footer, lastItemCount
				// must reach 21.
				if (!isRefresh && listView != null)
					if (lastItemCount == listView.getCount()
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& isCanLoadMore) {
						showLoadingFooterView();
						requestData();
					}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void refreshList() {
		// Marks the next reply as a replacement; clearData() resets the flag once that reply
		// arrives.
		isRefresh = true;
		showStatusFooterView(getString(R.string.str_not_more_content));
		time = 0;
		requestData();
	}

	@Override
	public void onClick(View v) {
		if (v == tv_tab1) {
			ftp = 1;
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray6));
			refreshList();
		} else if (v == tv_tab2) {
			ftp = 2;
			tv_tab1.setTextColor(getResources().getColor(R.color.gray6));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			refreshList();
		}
	}

	/**
	 * 发送请求数据
	 */
	private void requestData() {
		// The arguments are passed in this order: user id, skill id, time cursor, ftp filter and
		// the handler that receives the reply.
		showProgressDialog();
		new NetWorkTask().execute(InterestJudgeSkill.this, 220,
				pref.getUserUid(), skid, time, ftp, kyHandler);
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
		return inflater.inflate(R.layout.activity_interest_judge_skill, null);
	}

	/**
	 * 清空已有数据
	 */
	public void clearData() {
		if (adapter != null && adapter.skillFavs != null) {
			adapter.skillFavs.clear();
		}
		// Resetting here means later replies append unless another refresh is started.
		isRefresh = false;
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 220) {
			boolean isRefreshSetAdapter = false;
			if (object != null && object instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<KYSkillFav> comments = (List<KYSkillFav>) object;
				// Only the reply to a refresh empties the adapter. The adapter is then set again
				// after the new page is added.
				if (this.isRefresh) {
					isRefreshSetAdapter = true;
					clearData();
				}
				if (comments.size() != 0) {
					// The last item's time becomes the cursor for the next page request.
					time = comments.get(comments.size() - 1).getTime();
					adapter.addListData(comments);
					adapter.notifyDataSetChanged();
				}
				if (isRefreshSetAdapter) {
					listView.setAdapter(adapter);
				}

				int listsize = comments.size();
				// A page shorter than 20 ends paging. For example, 20 items show the "more"
				// footer, while 7 or 0 items show the no-more text and block scroll loading.
				if (listsize < pageSize) {
					this.isCanLoadMore = false;
					showStatusFooterView(getString(R.string.str_not_more_content));
				} else {
					this.isCanLoadMore = true;
					showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
				}
			} else {
				if (this.isRefresh) {
					isRefreshSetAdapter = true;
					clearData();
				}

				if (isRefreshSetAdapter) {
					listView.setAdapter(adapter);
				}
				this.isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
		// Sent for every tag, not just 220, after the reply has been handled.
		kyHandler.sendEmptyMessage(5);
	}

	KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
		@Override
		public void onClick(View v) {
			// Applies the same end-of-list and can-load-more checks as scroll loading before
			// fetching the next page.
			if (listView != null && lastItemCount == listView.getCount() && isCanLoadMore) {
				showLoadingFooterView();
				requestData();
			}
		}
	};

	/**
	 * Backs the list with an append-only list of KYSkillFav entries that only clearData() empties.
	 */
	class MyAdapter extends BaseAdapter {
		private List<KYSkillFav> skillFavs = new ArrayList<>();
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void addListData(List<KYSkillFav> listTemp) {
			skillFavs.addAll(listTemp);
		}

		@Override
		public int getCount() {
			return skillFavs.size();
		}

		@Override
		public Object getItem(int position) {
			return skillFavs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell entries apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KYSkillFav skillFav = skillFavs.get(position);

			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_skill_fav, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			KYUserInfo user = skillFav.getUser();
			if (user != null) {
				KYUtils.loadImage(InterestJudgeSkill.this, user.getHeadImg(), holder.iv_head);
				holder.tv_name.setText(user.getNickname());
			} else {
				holder.iv_head.setImageDrawable(null);
				holder.tv_name.setText("");
			}

			// A comment is prefixed with one of two tip strings chosen by fav: 1 selects the first
			// and any other value the second. Without a comment, the message line is blank.
			if (!TextUtils.isEmpty(skillFav.getCmt())) {
				String tip = "";
				if (skillFav.getFav() == 1) {
					tip = getString(R.string.InterestJudgeSkill_tip1);
				} else {
					tip = getString(R.string.InterestJudgeSkill_tip2);
				}
				holder.tv_msg.setText(tip + skillFav.getCmt());
			} else {
				holder.tv_msg.setText("");
			}

			return convertView;
		}

		private void findView(View view, ViewHolder holder) {
			holder.iv_head = (KYRoundImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		}

		class ViewHolder {
			private KYRoundImageView iv_head;
			private TextView tv_name, tv_msg;
		}
	}
}
