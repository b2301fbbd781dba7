/*
 * Shows a paged list of comments for a skill or a user, chosen by the "skid" and "selUid" extras,
 * with an optional first row of tag chips. requestData sends request 172 with both ids and a time
 * cursor. bindData takes the reply, appends the comments, moves the cursor to the last comment's
 * time and uses the page size to decide whether more can be loaded. Another page is requested when
 * the list rests at its bottom or the footer button is tapped, and pull-to-refresh resets the
 * cursor and marks the next reply to replace the rows.
 */
package com.miterel.ui.skill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYCommentTag;
import com.miterel.mode.KYInvitComment;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkillCommentsActivity extends KYMenuActivity {

	private PullToRefreshListView listView;
	private MyAdapter adapter;
	/**
	 * Set by onScroll to the first visible position plus the visible count; it equals
	 * listView.getCount() only when the last row, footer included, is on screen.
	 */
	private int lastItemCount;
	/**
	 * Gate for load-more: requestData clears it and bindData sets it again only after a full page,
	 * so scrolling or the button cannot start a second page request while one is pending.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * Set by pull-to-refresh so the next valid reply first empties the list; clearData resets it,
	 * and while it is set the scroll path loads nothing more.
	 */
	private boolean isRefresh = false;
	/**
	 * A reply with fewer comments than this ends paging.
	 */
	private int pageSize = 20;
	private int skid;
	private int selUid;
	/**
	 * Paging cursor sent with each request: 0 for the first page, then the time of the last
	 * comment received.
	 */
	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.skillComments_title);
		hideNextBtn();

		listView = (PullToRefreshListView) findViewById(R.id.listView);

		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		skid = this.getIntent().getIntExtra("skid", 0);
		selUid = this.getIntent().getIntExtra("selUid", 0);
		// Loading starts only if at least one id was passed; both ids are sent on every request,
		// so one of them may be 0.
		if (skid != 0 || selUid != 0) {
			requestData();
		}

		listView.addFooterView(progressView);// 上拉加载更多监听
		listView.setFooterDividersEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

		listView.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The flag is set before the request, so old rows are removed only when
						// the new page arrives, not at the moment of the pull; the cursor goes
						// back to 0 so the reply starts again from the first page.
						isRefresh = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
						time = 0;
						requestData();
					}
				});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Image loads pause while the list flings and resume when it settles; a touch
					// scroll leaves them as they are.
					Glide.with(SkillCommentsActivity.this).resumeRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Glide.with(SkillCommentsActivity.this).pauseRequests();
					break;
				}
				// Load more only when the last row is on screen, the list has stopped scrolling,
				// no refresh or page is pending, and the previous page was full.
				if (!isRefresh && listView != null
						&& lastItemCount == listView.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isCanLoadMore) {
					showLoadingFooterView();
					requestData();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Clears isCanLoadMore before sending, so repeated scroll or button triggers do nothing until
	 * bindData handles the reply with tag 172.
	 */
	private void requestData() {
		isCanLoadMore = false;
		new NetWorkTask().execute(this, 172, pref.getUserUid(), skid, selUid,
				time, kyHandler);
	}

	/**
	 * Empties only the comments; the tag list stays and is replaced later only by a reply that
	 * carries tags.
	 */
	public void clearData() {
		if (adapter != null && adapter.comments != null) {
			adapter.comments.clear();
		}
		isRefresh = false;
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 172) {
			// The expected payload is Object[]{tags, comments}. A null or non-array result ends
			// paging. An array of any other length only reopens paging and completes the refresh.
			isCanLoadMore = true;
			if (object != null && object instanceof Object[]) {
				Object[] objects = (Object[]) object;
				if (objects.length == 2) {
					List<KYCommentTag> tags = (List<KYCommentTag>) objects[0];
					List<KYInvitComment> comments = (List<KYInvitComment>) objects[1];
					// Rows are cleared only inside a two-element reply, so a failed refresh keeps
					// the old rows on screen.
					if (isRefresh)
						clearData();
					// Only a non-empty tag list replaces the current one, so a page without tags
					// keeps the chips already shown.
					if (tags != null && tags.size() > 0) {
						adapter.setTagListData(tags);
					}
					if (comments.size() != 0) {
						// The last comment's time becomes the cursor, so the next request
						// continues after it; an empty page leaves the cursor and rows unchanged.
						time = comments.get(comments.size() - 1).getTime();
						adapter.addListData(comments);
						adapter.notifyDataSetChanged();
					}

					int listsize = comments.size();

					// For example, 20 comments reopen paging and show the "more" footer button,
					// while 7 comments end paging and show the no-more footer.
					if (listsize < pageSize) {
						isCanLoadMore = false;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isCanLoadMore = true;
						showStatusFooterView(getString(R.string.str_more),
								btnMoreOnClickListener);
					}
				}
			} else {
				isCanLoadMore = false;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
		// Message 5 goes to kyHandler after every tag, not only 172.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * Footer button path to the next page; it applies the same bottom and gate checks as the
	 * scroll path, but it tests neither isRefresh nor the scroll state.
	 */
	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {
			if (listView != null && lastItemCount == listView.getCount()
					&& isCanLoadMore) {
				showLoadingFooterView();
				requestData();
			}
		}
	};

	/**
	 * With tags, row 0 holds the chips and comment rows follow shifted by one; without tags, rows
	 * map straight onto comments.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<KYInvitComment> comments = new ArrayList<KYInvitComment>();
		private List<KYCommentTag> tags = new ArrayList<KYCommentTag>();

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void addListData(List<KYInvitComment> listTemp) {
			comments.addAll(listTemp);
		}

		public void setTagListData(List<KYCommentTag> listTemp) {
			tags = listTemp;
		}

		/**
		 * One extra row holds the tag block; for example, 5 comments and 3 tags give 6 rows.
		 */
		public int getCount() {
			if (tags == null || tags.size() == 0)
				return comments.size();
			else
				return comments.size() + 1;
		}

		public Object getItem(int position) {

			if (position > 0)
				return comments.get(position);
			else
				return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A fresh holder is built on each call but replaced by the stored one when a view is
		 * reused. Both branches set every visibility they touch, so a recycled row shows nothing
		 * left over from its earlier use.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_skill_comments, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// pos turns a list position into a comment index; with tags, position 3 shows comment
			// 2.
			int pos = 0;
			if (tags == null || tags.size() == 0) {
				pos = position;
			} else {
				pos = position - 1;
			}
			if (tags != null && tags.size() != 0 && position == 0) {
				holder.tv_tagTitle.setVisibility(View.VISIBLE);
				holder.layout_tag.setVisibility(View.VISIBLE);
				holder.layout_judge.setVisibility(View.GONE);
				// The chip rows are torn down and rebuilt each time row 0 is drawn.
				initTag(context, holder.layout_tag, tags);

			} else {
				holder.tv_tagTitle.setVisibility(View.GONE);
				holder.layout_tag.setVisibility(View.GONE);
				holder.layout_judge.setVisibility(View.VISIBLE);
				final KYInvitComment invitComment = comments
						.get(pos);
				KYUtils.loadImage(SkillCommentsActivity.this,
						invitComment.getHeadImg(), holder.iv_head,
						R.drawable.anony_default);
				holder.tv_name.setText(invitComment.getNickname());
				// A skill given as the literal text "null" is treated as absent.
				if (TextUtils.isEmpty(invitComment.getSkill())
						|| invitComment.getSkill().equals("null")) {
					holder.tv_skill.setVisibility(View.GONE);
				} else {
					holder.tv_skill.setVisibility(View.VISIBLE);
					holder.tv_skill
							.setText(getString(R.string.skillComments_item2)
									+ invitComment.getSkill());
				}
				holder.fb_time.setText(KYUtils.parseToMyTime(
						invitComment.getTime(), true));

				// Only timely values 1, 3 and 5 show a service label; any other value hides it.
				if (invitComment.getTimely() > 0) {
					holder.tv_service.setVisibility(View.VISIBLE);
					if (invitComment.getTimely() == 1) {
						holder.tv_service.setText(getString(R.string.service)
								+ getString(R.string.service1));
					} else if (invitComment.getTimely() == 3) {
						holder.tv_service.setText(getString(R.string.service)
								+ getString(R.string.service2));
					} else if (invitComment.getTimely() == 5) {
						holder.tv_service.setText(getString(R.string.service)
								+ getString(R.string.service3));
					} else
						holder.tv_service.setVisibility(View.GONE);
				} else
					holder.tv_service.setVisibility(View.GONE);

				if (invitComment.getImgs() != null
						&& invitComment.getImgs().size() > 0) {
					// At most three thumbnails show. Unused slots are made INVISIBLE rather than
					// GONE, so they still take their space and the shown images keep their places.
					int length = invitComment.getImgs().size();
					if (length >= 3)
						length = 3;
					holder.linear.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(length >= 2 ? View.VISIBLE : View.INVISIBLE);
					holder.img3.setVisibility(length >= 3 ? View.VISIBLE : View.INVISIBLE);
					if (length == 1) {
						KYUtils.loadImage(SkillCommentsActivity.this,
								invitComment.getImgs().get(0).getS(),
								holder.img1);
					} else if (length == 2) {
						KYUtils.loadImage(SkillCommentsActivity.this,
								invitComment.getImgs().get(0).getS(),
								holder.img1);
						KYUtils.loadImage(SkillCommentsActivity.this,
								invitComment.getImgs().get(1).getS(),
								holder.img2);
					} else if (length == 3) {
						KYUtils.loadImage(SkillCommentsActivity.this,
								invitComment.getImgs().get(0).getS(),
								holder.img1);
						KYUtils.loadImage(SkillCommentsActivity.this,
								invitComment.getImgs().get(1).getS(),
								holder.img2);
						KYUtils.loadImage(SkillCommentsActivity.this,
								invitComment.getImgs().get(2).getS(),
								holder.img3);
					}
				} else {
					holder.linear.setVisibility(View.GONE);
				}

				// Each thumbnail opens the full image list at its own index, 0, 1 or 2.
				holder.img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, ViewBigPicture.class)
								.putExtra("listImage",
										(Serializable) invitComment.getImgs())
								.putExtra("position", 0));
					}
				});

				holder.img2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, ViewBigPicture.class)
								.putExtra("listImage",
										(Serializable) invitComment.getImgs())
								.putExtra("position", 1));
					}
				});
				holder.img3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, ViewBigPicture.class)
								.putExtra("listImage",
										(Serializable) invitComment.getImgs())
								.putExtra("position", 2));
					}
				});
				if (TextUtils.isEmpty(invitComment.getMsg()))
					holder.tv_msg.setVisibility(View.GONE);
				else {
					holder.tv_msg.setVisibility(View.VISIBLE);
					holder.tv_msg.setText(invitComment.getMsg());
				}
				// All stars are reset to empty first. The switch then falls through from the score
				// down to case 1, filling that many stars; a score of 3 fills stars 3, 2 and 1,
				// and a score outside 1 to 5 leaves all five empty.
				int score = invitComment.getScore();
				try {
					holder.iv_judge_star1
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star2
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star3
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star4
							.setImageResource(R.drawable.ic_per_star_red_empty);
					holder.iv_judge_star5
							.setImageResource(R.drawable.ic_per_star_red_empty);
					switch (score) {
					case 5:
						holder.iv_judge_star5
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 4:
						holder.iv_judge_star4
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 3:
						holder.iv_judge_star3
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 2:
						holder.iv_judge_star2
								.setImageResource(R.drawable.ic_per_star_red_full);
					case 1:
						holder.iv_judge_star1
								.setImageResource(R.drawable.ic_per_star_red_full);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				// A score above 3 gets one text, exactly 3 gets another, and anything lower, 0
				// included, gets the third.
				if (score > 3)
					holder.tv_judge_result
							.setText(getString(R.string.skillDetail_tip7));
				else if (score == 3)
					holder.tv_judge_result
							.setText(getString(R.string.skillDetail_tip8));
				else
					holder.tv_judge_result
							.setText(getString(R.string.skillDetail_tip9));
				final int uid = invitComment.getInviterUid();
				holder.iv_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The viewer's own uid opens the personal homepage, uid 0 shows a toast,
						// and any other uid opens that user's homepage with the uid passed along.
						if (pref.getUserUid() == uid)
							context.startActivity(new Intent(context,
									PersonalHomepage.class));
						else if (uid == 0) {
							KYUtils.showToast(context,
									context.getString(R.string.DemandDetail_tip13));
						} else {
							context.startActivity(new Intent(context,
									UserHomepage.class).putExtra("uid", uid));
						}
					}
				});
			}

			return convertView;
		}

		/**
		 * 初始化tag
		 */
		private void initTag(Context context, LinearLayout layout,
				List<KYCommentTag> listTag) {
			layout.removeAllViews();

			int count = 0;
			int width = 0;
			int tagCount = 0;
			if (listTag != null && listTag.size() > 0) {
				tagCount = listTag.size();
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 8, 0);
			LinearLayout lin = new LinearLayout(context);
			lin.setPadding(0, 8, 0, 8);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			// A stored screen width of 0 falls back to 480 pixels; otherwise the row width is the
			// screen width minus the padding dimension and 60 more.
			if (pref.getScreenWidth() == 0)
				width = 480;
			else
				width = pref.getScreenWidth()
						- context.getResources().getDimensionPixelSize(
								R.dimen.padding_skill_per) - 60;
			int len;
			TextView[] tvArray = new TextView[tagCount];
			final int color_normal = context.getResources().getColor(
					R.color.white);
			String tagContent;
			for (int i = 0; i < tagCount; i++) {
				tvArray[i] = new TextView(context);
				tvArray[i].setTextColor(color_normal);
				tvArray[i].setTextSize(13);
				try {
					// Backgrounds cycle through six drawables by index, so tag 6 reuses the first
					// one.
					switch (i % 6) {
					case 0:
						tvArray[i].setBackgroundResource(R.drawable.bg_comment_tag1);
						break;
					case 1:
						tvArray[i].setBackgroundResource(R.drawable.bg_comment_tag2);
						break;
					case 2:
						tvArray[i].setBackgroundResource(R.drawable.bg_comment_tag3);
						break;
					case 3:
						tvArray[i].setBackgroundResource(R.drawable.bg_comment_tag4);
						break;
					case 4:
						tvArray[i].setBackgroundResource(R.drawable.bg_comment_tag5);
						break;
					case 5:
						tvArray[i].setBackgroundResource(R.drawable.bg_comment_tag6);
						break;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				tvArray[i].setId(i);
				tvArray[i].setSingleLine();
				tvArray[i].setPadding(20, 8, 20, 8);
				TextPaint paint = tvArray[i].getPaint();
				tagContent = listTag.get(i).getTag() + " "
						+ listTag.get(i).getCnt();
				tvArray[i].setText(tagContent);
				len = (int) paint.measureText(tagContent);
				// Each tag counts its measured text plus 40, which equals its 20-pixel left and
				// right padding; the 8-pixel margins are not counted.
				count = count + len + 40;

				lin.addView(tvArray[i], lp);
				// A tag that overflows a row it shares is taken back out, the row is committed, and
				// i is stepped back so the same tag starts the new row. For example, with width 620, a
				// running 600 plus a 50-wide tag gives 650, so that tag wraps.
				if (count >= width && lin.getChildCount() > 1) {
					lin.removeView(tvArray[i]);
					layout.addView(lin);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(8, 0, 8, 0);
					lin = new LinearLayout(context);
					lin.setPadding(0, 8, 0, 8);
					lin.setOrientation(LinearLayout.HORIZONTAL);
					count = 0;
					i = i - 1;
				}
			}

			// Adds the last row, also one holding a single tag wider than the row. With no tags this
			// adds one empty row.
			if (count <= width || lin.getChildCount() > 0) {
				layout.addView(lin);
			}
		}

		/**
		 * Caches the item layout's views on the row, so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			private TextView tv_tagTitle;
			private LinearLayout layout_tag;
			private RelativeLayout layout_judge;
			private ImageView iv_head;
			private ImageView iv_judge_star1;
			private ImageView iv_judge_star2;
			private ImageView iv_judge_star3;
			private ImageView iv_judge_star4;
			private ImageView iv_judge_star5;
			private TextView tv_name;
			private TextView tv_skill;
			private TextView fb_time;
			private TextView tv_msg;
			private TextView tv_judge_result;
			private TextView tv_service;
			private ImageView img1, img2, img3;
			private LinearLayout linear;
		}

		private void findView(View view, ViewHolder holder) {

			holder.tv_tagTitle = (TextView) view.findViewById(R.id.tv_tagTitle);
			holder.layout_tag = (LinearLayout) view
					.findViewById(R.id.layout_tag);
			
			holder.layout_judge = (RelativeLayout) view
					.findViewById(R.id.layout_judge);

			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.iv_judge_star1 = (ImageView) view
					.findViewById(R.id.iv_judge_star1);
			holder.iv_judge_star2 = (ImageView) view
					.findViewById(R.id.iv_judge_star2);
			holder.iv_judge_star3 = (ImageView) view
					.findViewById(R.id.iv_judge_star3);
			holder.iv_judge_star4 = (ImageView) view
					.findViewById(R.id.iv_judge_star4);
			holder.iv_judge_star5 = (ImageView) view
					.findViewById(R.id.iv_judge_star5);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			holder.fb_time = (TextView) view.findViewById(R.id.fb_time);
			holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
			holder.tv_judge_result = (TextView) view
					.findViewById(R.id.tv_judge_result);
			holder.tv_service = (TextView) view.findViewById(R.id.tv_service);
			holder.img1 = (ImageView) view.findViewById(R.id.img1);
			holder.img2 = (ImageView) view.findViewById(R.id.img2);
			holder.img3 = (ImageView) view.findViewById(R.id.img3);
			holder.linear = (LinearLayout) view.findViewById(R.id.linear);
		}
	}

	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_skill_comments,
				null);
	}

}
