/*
 * Binds a single post's detail page into a list. Row 0 shows the poster's name, avatar, title and
 * HTML body in a WebView. Row 1 is a strip of four comment tabs, and every later row is one
 * comment from whichever of the four lists whichCommentItem (1 to 4) selects. The owner must call
 * initListData before anything is shown, because getCount and getView do nothing until kyGet is
 * set. Tapping a tab changes the selector, restyles the tabs and posts WHAT_CHANGE_COMMENT_LIST to
 * ComplaintDetail.handler, leaving the reload to that handler. Reply lines use posterId and
 * posterName, which are only filled once row 0 has been bound.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYGetComment;
import com.miterel.mode.KYReply;
import com.miterel.mode.KYReplyAt;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.ImageFileCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every row inflates the same item_detail_complaint layout and getView picks the poster, tab or
 * comment section by position, so each branch must set every section's visibility itself.
 */
public class ComplaintDetailAdapter extends BaseAdapter {
	/**
	 * Code in this class only appends to these lists and never clears them; whichCommentItem 1
	 * reads commentList, 2 commentListAtLz, 3 commentListAtCf and 4 commentListAtMe.
	 */
	public List<KYGetComment> commentList = new ArrayList<KYGetComment>();
	public List<KYGetComment> commentListAtLz = new ArrayList<KYGetComment>();
	public List<KYGetComment> commentListAtCf = new ArrayList<KYGetComment>();
	public List<KYGetComment> commentListAtMe = new ArrayList<KYGetComment>();

	private Context context;
	/**
	 * Any value outside 1 to 4 makes getCount return 0 and leaves getView's switch without a list.
	 */
	private int myUid, whichCommentItem = 1;
	/**
	 * Both stay at 0 and the empty string until setGetSkillInfo runs for row 0, and
	 * getReplyContent matches reply senders against them.
	 */
	private int posterId = 0;
	private String posterName = "";
	private KYGet kyGet;
	private ImageFileCache fileCache = ImageFileCache.getinImageFileCache();
	private KYPreferences pref;
	private HashMap<String, Bitmap> map;

	/**
	 * Pixel sizes read from dimens once and reapplied to all four tabs by setPadding.
	 */
	private int leftRight, topBottom;

	private Drawable img_point_red;

	public ComplaintDetailAdapter(Context context, int myUid,
			KYPreferences pref, int whichCommentItem) {
		this.context = context;
		this.myUid = myUid;
		this.pref = pref;
		this.whichCommentItem = whichCommentItem;
		map = new HashMap<String, Bitmap>();

		leftRight = context.getResources().getDimensionPixelSize(
				R.dimen.DetailVotingPhoto_comment_padding_leftRight);
		topBottom = context.getResources().getDimensionPixelSize(
				R.dimen.DetailVotingPhoto_comment_padding_topBottom);

		img_point_red = context.getResources()
				.getDrawable(R.drawable.point_red);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the red dot is
		// sized here to its own minimum size.
		img_point_red.setBounds(0, 0, img_point_red.getMinimumWidth(),
				img_point_red.getMinimumHeight());
	}

	/**
	 * 初始化帖子详情数据
	 * 
	 * @param kyGet
	 */
	public void initListData(KYGet kyGet, List<KYGetComment> listTemp,
			int whichCommentItem) {
		this.kyGet = kyGet;
		// Appends instead of replacing, so calling this twice with the same page shows those
		// comments twice.
		this.commentList.addAll(listTemp);
		this.whichCommentItem = whichCommentItem;
	}

	/**
	 * 设置全部评论列表
	 * 
	 * @param listTemp
	 */
	public void addCommentListData(List<KYGetComment> listTemp) {
		// A null page is ignored and an empty one changes nothing.
		if (listTemp != null) {
			this.commentList.addAll(listTemp);
		}
	}

	/**
	 * 设置@我的评论列表
	 * 
	 * @param listTemp
	 */
	public void addCommentAtMeListData(List<KYGetComment> listTemp) {
		if (listTemp != null) {
			this.commentListAtMe.addAll(listTemp);
		}
	}

	/**
	 * 设置@楼主的评论列表
	 * 
	 * @param listTemp
	 */
	public void addCommentAtLzListData(List<KYGetComment> listTemp) {
		if (listTemp != null) {
			this.commentListAtLz.addAll(listTemp);
		}
	}

	/**
	 * 设置@楼层的评论列表
	 * 
	 * @param listTemp
	 */
	public void addCommentAtCfListData(List<KYGetComment> listTemp) {
		if (listTemp != null) {
			this.commentListAtCf.addAll(listTemp);
		}
	}

	@Override
	public int getCount() {
		int cnt = 0;
		// Without post data the list is empty.
		if (kyGet != null) {
			if (whichCommentItem == 1) {
				cnt = 1;
				// On tab 1 with no comments only the poster row is shown, with no tab strip; tabs
				// 2 to 4 always show the poster row and the tab strip. For example, 3 comments on
				// tab 2 give 1 + 1 + 3 = 5 rows.
				if (commentList.size() != 0) {
					cnt = 1 + 1 + commentList.size();
				}
			} else if (whichCommentItem == 2) {
				cnt = 1 + 1 + commentListAtLz.size();
			} else if (whichCommentItem == 3) {
				cnt = 1 + 1 + commentListAtCf.size();
			} else if (whichCommentItem == 4) {
				cnt = 1 + 1 + commentListAtMe.size();
			}
		}
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		// Rows are reached only by position, so item and id lookups carry no data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This fresh holder is replaced by the view's tag whenever a recycled view comes in.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_detail_complaint, null);

			findView(convertView, holder);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Sections are hidden first so a recycled view does not keep the previous row's content;
		// layout_item is not reset here, so each branch below sets it explicitly.
		holder.layout_poster.setVisibility(View.GONE);
		holder.view1.setVisibility(View.GONE);
		holder.layout_comment.setVisibility(View.GONE);
		holder.view2.setVisibility(View.GONE);

		if (kyGet != null) {

			if (position == 0) {

				// 显示发帖人详情
				holder.layout_poster.setVisibility(View.VISIBLE);
				holder.view1.setVisibility(View.VISIBLE);
				holder.layout_item.setVisibility(View.GONE);
				holder.layout_comment.setVisibility(View.GONE);

				// 设置发帖人详情
				setGetSkillInfo(holder);

				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping your own avatar opens nothing.
						if (myUid != kyGet.getPid()) {
							Intent intent = new Intent(context,
									UserHomepage.class);
							intent.putExtra("uid", kyGet.getPid());
							context.startActivity(intent);
						}
					}
				});
			} else {
				// The count comes from the post's comment total, not from the size of the list
				// shown.
				holder.tv_allComment.setText("全部评论(" + kyGet.getCommentSum()
						+ ")");
				List<KYGetComment> comments = null;
				// Highlighting is redone on every bind so a recycled tab strip matches the current
				// selector; the default case leaves comments null and binds nothing more.
				switch (whichCommentItem) {
				case 1:
					comments = commentList;
					initCommentItem(holder);
					holder.tv_allComment
							.setBackgroundResource(R.drawable.bg_ele_comment_point);
					break;
				case 2:
					comments = commentListAtLz;
					initCommentItem(holder);
					holder.tv_lzComment
							.setBackgroundResource(R.drawable.bg_ele_comment_point);
					break;
				case 3:
					comments = commentListAtCf;
					initCommentItem(holder);
					holder.tv_cfComment
							.setBackgroundResource(R.drawable.bg_ele_comment_point);
					break;
				case 4:
					comments = commentListAtMe;
					initCommentItem(holder);
					holder.tv_myComment
							.setBackgroundResource(R.drawable.bg_ele_comment_point);
					break;
				default:
					break;
				}
				if (comments != null) {
					// Row 1 is the tab strip.
					if (position == 1) {
						holder.layout_poster.setVisibility(View.GONE);
						holder.layout_item.setVisibility(View.VISIBLE);
						holder.layout_comment.setVisibility(View.GONE);
						holder.tv_myComment
								.setText(context
										.getString(R.string.DetailVotingPhoto_item2)
										+ "(" + kyGet.getAboutMeCnt() + ")");
						// The dot is cleared explicitly in the other case, because a recycled view
						// would otherwise keep it.
						if (kyGet.getUnreadCnt() > 0) {
							// 包含未读评论
							holder.tv_myComment.setCompoundDrawables(null, null, img_point_red, null);
						} else {
							// 不包含未读评论
							holder.tv_myComment.setCompoundDrawables(null, null, null, null);
						}
						setPadding(holder);
					} else {
						holder.layout_poster.setVisibility(View.GONE);
						holder.layout_item.setVisibility(View.GONE);
						holder.layout_comment.setVisibility(View.VISIBLE);
						// 设置评论详情
						KYGetComment comment = comments.get(position - 2);
						if (comment != null) {
							setCommentInfo(holder, comment);
						}
					}
					// Listeners are rebound on every bind, so the avatar listener always refers to
					// this row's comment index and list.
					addListener(holder, position - 2, comments);
				}
			}
		}

		return convertView;
	}

	/**
	 * Called after each background change, because setting a background resource can replace a
	 * view's padding with the drawable's own padding.
	 */
	private void setPadding(ViewHolder holder) {
		holder.tv_allComment.setPadding(leftRight, topBottom, leftRight,
				topBottom);
		holder.tv_lzComment.setPadding(leftRight, topBottom, leftRight,
				topBottom);
		holder.tv_cfComment.setPadding(leftRight, topBottom, leftRight,
				topBottom);
		holder.tv_myComment.setPadding(leftRight, topBottom, leftRight,
				topBottom);
	}

	private void addListener(final ViewHolder holder, final int pos,
			final List<KYGetComment> comments) {
		holder.tv_allComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selector is updated before the message is sent, so the reload that follows
				// counts and binds rows from the new list; this listener does not refresh the rows
				// itself.
				whichCommentItem = 1;
				initCommentItem(holder);
				holder.tv_allComment
						.setBackgroundResource(R.drawable.bg_ele_comment_point);
				setPadding(holder);
				// With no handler only the tab styling changes; arg1 carries the same tab number
				// as whichCommentItem.
				if (ComplaintDetail.handler != null) {
					Message message = ComplaintDetail.handler.obtainMessage();
					message.what = ComplaintDetail.WHAT_CHANGE_COMMENT_LIST;
					message.arg1 = 1;
					ComplaintDetail.handler.sendMessage(message);
				}
			}
		});

		holder.tv_lzComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichCommentItem = 2;
				initCommentItem(holder);
				holder.tv_lzComment
						.setBackgroundResource(R.drawable.bg_ele_comment_point);
				setPadding(holder);
				if (ComplaintDetail.handler != null) {
					Message message = ComplaintDetail.handler.obtainMessage();
					message.what = ComplaintDetail.WHAT_CHANGE_COMMENT_LIST;
					message.arg1 = 2;
					ComplaintDetail.handler.sendMessage(message);
				}
			}
		});

		holder.tv_cfComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichCommentItem = 3;
				initCommentItem(holder);
				holder.tv_cfComment
						.setBackgroundResource(R.drawable.bg_ele_comment_point);
				setPadding(holder);
				if (ComplaintDetail.handler != null) {
					Message message = ComplaintDetail.handler.obtainMessage();
					message.what = ComplaintDetail.WHAT_CHANGE_COMMENT_LIST;
					message.arg1 = 3;
					ComplaintDetail.handler.sendMessage(message);
				}
			}
		});

		holder.tv_myComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichCommentItem = 4;
				initCommentItem(holder);
				holder.tv_myComment
						.setBackgroundResource(R.drawable.bg_ele_comment_point);
				setPadding(holder);
				if (ComplaintDetail.handler != null) {
					Message message = ComplaintDetail.handler.obtainMessage();
					message.what = ComplaintDetail.WHAT_CHANGE_COMMENT_LIST;
					message.arg1 = 4;
					ComplaintDetail.handler.sendMessage(message);
				}
			}
		});

		holder.iv_comment_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens for a null comment or for your own avatar.
				if (comments.get(pos) != null
						&& myUid != comments.get(pos).getUid()) {
					Intent intent = new Intent(context, UserHomepage.class);
					intent.putExtra("uid", comments.get(pos).getUid());
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置发帖人的详情
	 * 
	 * @param holder
	 */
	private void setGetSkillInfo(ViewHolder holder) {
		// These cached poster fields are what later reply lines are matched against.
		posterId = kyGet.getPid();
		posterName = kyGet.getPu().getNickname();
		holder.tv_name.setText(posterName);

		KYUtils.loadImage(context.getApplicationContext(), kyGet.getPu()
				.getHeadImg(), holder.iv_head);

		String title = kyGet.getTitle().trim();
		String content = kyGet.getDesc().replaceAll(
				"<img[^>]+src=\"content:[^>]+><br>", "");
		// An empty title hides the title view and uses darker body text (#666); with a title the
		// body uses #999. Both wrappers stretch images to full width.
		if (TextUtils.isEmpty(title)) {
			holder.tv_title.setVisibility(View.GONE);
			content = "<html><style>img{width:100%}</style><div style='font-size:16px; line-height:140%; color:#666;'/>"
					+ content + "</html>";
		} else {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(title);
			content = "<html><style>img{width:100%}</style><div style='font-size:16px; line-height:140%; color:#999;'/>"
					+ content + "</html>";
		}
		holder.webview.setBackgroundColor(Color.parseColor("#FFFFFF"));
		holder.webview.getSettings().setSupportZoom(true);
		holder.webview.getSettings().setBuiltInZoomControls(true);
		holder.webview.getSettings().setDefaultTextEncodingName("utf-8");
		// The body is loaded as UTF-8 HTML with empty base and history URLs.
		holder.webview.loadDataWithBaseURL("", content, "text/html", "utf-8", "");

		holder.tv_time.setText(kyGet.getTime());

	}

	/**
	 * 设置评论的详情
	 * 
	 * @param holder
	 * @param comment
	 */
	private void setCommentInfo(ViewHolder holder, KYGetComment comment) {
		KYUserInfo commentUserInfo = comment.getCp();
		// All comment fields are bound only when the author info is present.
		if (commentUserInfo != null) {
			holder.tv_comment_name.setText(commentUserInfo.getNickname());
			holder.tv_comment_age.setText(new StringBuilder(String
					.valueOf(commentUserInfo.getAge())).toString());
			// Any sex value other than the localized female string gets the male styling.
			if (commentUserInfo.getSex().equals(
					context.getString(R.string.female))) {
				holder.layout_comment_sex
						.setBackgroundResource(R.drawable.bg_female);
				holder.iv_comment_sex
						.setImageResource(R.drawable.ic_female_press);
			} else {
				holder.layout_comment_sex
						.setBackgroundResource(R.drawable.bg_male);
				holder.iv_comment_sex.setImageResource(R.drawable.ic_male_press);
			}

			KYUtils.loadImage(context.getApplicationContext(),
					commentUserInfo.getHeadImg(), holder.iv_comment_head,
					R.drawable.anony_default);

			// The level badge is shown only when the author has a levels object.
			if (commentUserInfo.getLevels() != null) {
				// 有权限等级
				int level = commentUserInfo.getLevels().getAuth();
				holder.tv_comment_level.setVisibility(View.VISIBLE);
				KYUtils.setAuthOfList(level, holder.tv_comment_level);
			} else {
				// 无权限等级
				holder.tv_comment_level.setVisibility(View.GONE);
			}

			List<KYReply> replyList = comment.getReplyList();
			if (replyList != null && replyList.size() != 0) {
				// The replies are joined as HTML and then parsed, and the row is hidden when the
				// parsed text is empty.
				Spannable reply = (Spannable) Html
						.fromHtml(getReplyContent(replyList, comment));
				if (reply.length() != 0) {
					holder.tv_comment_reply.setVisibility(View.VISIBLE);
					holder.tv_comment_reply.setText(reply);
				} else {
					holder.tv_comment_reply.setVisibility(View.GONE);
				}
			} else {
				holder.tv_comment_reply.setVisibility(View.GONE);
			}

			boolean isHaveAt = false;
			KYReplyAt replyAt = comment.getReplyAt();
			// A target uid of 0 counts as no reply target.
			if (replyAt != null && replyAt.getUid() != 0) {
				isHaveAt = true;
				holder.tv_to.setVisibility(View.VISIBLE);
				holder.tv_to.setText(new StringBuilder(String.valueOf(replyAt
						.getNick())).append("：").append(replyAt.getCmt())
						.toString());
			} else {
				holder.tv_to.setVisibility(View.GONE);
			}

			// A reply to someone is shown as the reply prefix, a red @nick, a colon and the
			// comment text; otherwise the plain comment text is shown.
			if (isHaveAt) {
				Spanned spanned = Html
						.fromHtml(new StringBuilder(String.valueOf(context
								.getString(R.string.reply))).append(
								KYUtils.changeTextColorToRed("@"
										+ replyAt.getNick())).append("：")
								.append(comment.getContent()).toString());
				holder.tv_comment_description.setText(spanned);
			} else {
				holder.tv_comment_description.setText(comment.getContent());
			}

		}

	}

	/**
	 * 获取回复内容
	 * 
	 * @param replyList
	 * @param comment
	 */
	private String getReplyContent(List<KYReply> replyList, KYGetComment comment) {
		// Requires the comment to have author info, which setCommentInfo has already checked. A
		// reply from the poster is shown as poster to commenter. A reply from the commenter goes
		// to the poster only if the poster replied earlier in the list, and otherwise back to the
		// commenter. Example: senders [commenter, poster, commenter] give commenter to commenter,
		// poster to commenter, then commenter to poster. Any other sender leaves both names empty.
		String commentName = comment.getCp().getNickname();
		String fromNick = "";
		String toNick = "";
		StringBuffer reply = new StringBuffer();
		for (int i = 0; i < replyList.size(); i++) {
			KYReply kyReply = replyList.get(i);

			fromNick = "";
			toNick = "";
			if (kyReply.getFromUid() == posterId) {
				fromNick = posterName;
				toNick = commentName;
			} else if (kyReply.getFromUid() == comment.getUid()) {
				fromNick = commentName;
				boolean isReplyFromA = false;
				for (int j = 0; j < i; j++) {
					KYReply kreply = replyList.get(j);
					if (kreply.getFromUid() == posterId) {
						isReplyFromA = true;
						break;
					}
				}
				if (isReplyFromA) {
					toNick = posterName;
				} else {
					toNick = commentName;
				}
			}

			// Each line reads: black from-name, tip5 text, black to-name, tip6 text, then the raw
			// message, and the whole string is parsed as HTML later.
			String content = new StringBuilder(String.valueOf(KYUtils.changeTextColor(
					fromNick, "\"#000000\"")))
					.append(context.getString(R.string.DemandDetail_tip5))
					.append(KYUtils.changeTextColor(toNick, "\"#000000\""))
					.append(context.getString(R.string.DemandDetail_tip6))
					.append(kyReply.getMsg()).toString();
			if (content != null) {
				// Lines are joined with <br>, with no separator before the first one.
				if (i == 0) {
					reply.append(content);
				} else {
					reply.append("<br>" + content);
				}
			}
		}

		return reply.toString();
	}

	/**
	 * 设置评论tab背景
	 * 
	 * @param holder
	 */
	private void initCommentItem(ViewHolder holder) {
		// Resets all four tabs to the plain background; each caller then gives the selected tab
		// the dot background.
		holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
		holder.tv_lzComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
		holder.tv_cfComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
		holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
	}
	/**
	 * 初始化
	 * @param view
	 */
	private void findView(View view, ViewHolder holder) {
		// Runs once per inflated view, and the filled holder is stored as the view's tag.
		holder.layout_poster = (RelativeLayout) view
				.findViewById(R.id.layout_poster);
		holder.layout_comment = (RelativeLayout) view
				.findViewById(R.id.layout_comment);
		holder.layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
		holder.view1 = view.findViewById(R.id.view1);
		holder.view2 = view.findViewById(R.id.view2);
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_allComment = (TextView) view.findViewById(R.id.tv_allComment);
		holder.tv_lzComment = (TextView) view.findViewById(R.id.tv_lzComment);
		holder.tv_cfComment = (TextView) view.findViewById(R.id.tv_cfComment);
		holder.tv_myComment = (TextView) view.findViewById(R.id.tv_myComment);
		holder.iv_comment_head = (ImageView) view
				.findViewById(R.id.iv_comment_head);
		holder.iv_comment_sex = (ImageView) view
				.findViewById(R.id.iv_comment_sex);
		holder.tv_comment_name = (TextView) view
				.findViewById(R.id.tv_comment_name);
		holder.tv_comment_level = (TextView) view
				.findViewById(R.id.tv_comment_level);
		holder.tv_comment_age = (TextView) view
				.findViewById(R.id.tv_comment_age);
		holder.tv_comment_description = (TextView) view
				.findViewById(R.id.tv_comment_description);
		holder.tv_to = (TextView) view.findViewById(R.id.tv_to);
		holder.tv_comment_reply = (TextView) view
				.findViewById(R.id.tv_comment_reply);
		holder.layout_comment_sex = (LinearLayout) view
				.findViewById(R.id.layout_comment_sex);
		holder.webview = (WebView) view.findViewById(R.id.webview);
	}

	/**
	 * Caches every sub-view of the shared row layout so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		private RelativeLayout layout_poster, layout_comment;
		private LinearLayout layout_item, layout_comment_sex;
		private View view1, view2;
		private TextView tv_name, tv_title, tv_time, tv_allComment,
				tv_lzComment, tv_cfComment, tv_myComment, tv_comment_name,
				tv_comment_level, tv_comment_age, tv_comment_description,
				tv_to, tv_comment_reply;
		private ImageView iv_head, iv_comment_head, iv_comment_sex;
		private WebView webview;
	}
}
