/*
 * Feeds a ListView on the post detail screen with three kinds of rows, all inflated from one
 * layout and switched by visibility. Row 0 shows the post (KYGet) with its author and HTML body.
 * Row 1 is a tab bar that chooses between all comments and comments aimed at the viewer. Each
 * later row shows one comment from whichever list the tab selects. Callers fill data through
 * initListData and the add methods, tapping a tab flips isAllComment and notifies
 * GetDetail.handler, and the poster id and name cached when row 0 binds are reused to label reply
 * threads.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.List;

public class GetDetailAdapter extends BaseAdapter {
	private Context context;
	private KYGet kyGet; // get信息
	/**
	 * Public; while isAllComment is true it backs the comment rows, with list index equal to row
	 * position minus 2.
	 */
	public List<KYGetComment> commentList = new ArrayList<KYGetComment>(); // 全部回复列表
	/**
	 * Backs the comment rows while isAllComment is false, with the same position minus 2 indexing.
	 */
	public List<KYGetComment> commentListAtMe = new ArrayList<KYGetComment>(); // @我列表
	/**
	 * Set by setGetSkillInfo when row 0 binds. getReplyContent compares reply senders against this
	 * id and prints posterName for them, so both keep their initial values until row 0 has been
	 * bound.
	 */
	private int posterId = 0;
	private String posterName = "";
	private int myUid;
	private boolean isAllComment;
	private int leftRight, topBottom;
	/**
	 * Red dot drawn after the viewer-tab label while the post reports unread items.
	 */
	private Drawable img_point_red;
	/**
	 * Chooses which header widgets getView shows. Values 2 and 6 hide the dislike count and its
	 * divider, and 2 also shows layout_top while 6 shows fb_time. Value 7 hides the sex badge, and
	 * any other value shows everything.
	 */
	private int isFromDynamic;  //判断是从哪个动态列表跳入详情页

	public GetDetailAdapter(Context context, int myUid, KYPreferences kyPreferences, boolean isAllComment) {
		this.context = context;
		this.myUid = myUid;
		this.isAllComment = isAllComment;
		leftRight = context.getResources().getDimensionPixelSize(R.dimen.DetailVotingPhoto_comment_padding_leftRight);
		topBottom = context.getResources().getDimensionPixelSize(R.dimen.DetailVotingPhoto_comment_padding_topBottom);
		
		// Bounds must be set here because setCompoundDrawables draws with the drawable's own
		// bounds, unlike the WithIntrinsicBounds variant.
		img_point_red = context.getResources().getDrawable(R.drawable.point_red);
		img_point_red.setBounds(0, 0, img_point_red.getMinimumWidth(), img_point_red.getMinimumHeight());
	}

	public void setIsFromDynamic(int isFromDynamic) {
		this.isFromDynamic = isFromDynamic;
	}
	
	/**
	 * Appends rather than replaces, so passing the same comments twice lists them twice. It also
	 * stores the post, which getCount needs before any row appears.
	 */
	public void initListData(KYGet kyGet, List<KYGetComment> listTemp, boolean isAllComment) {
		this.kyGet = kyGet;
		commentList.addAll(listTemp);
		this.isAllComment = isAllComment;
	}

	/**
	 * A null list is ignored and duplicates are kept; callers refresh the list view themselves.
	 */
	public void addCommentListData(List<KYGetComment> listTemp) {
		if (listTemp != null)
			commentList.addAll(listTemp);
	}
	
	public void addCommentAtMeListData(List<KYGetComment> listTemp) {
		if (listTemp != null)
			commentListAtMe.addAll(listTemp);
	}

	/**
	 * Rows are the header, the tab bar, then the comments. Example: 3 comments in all-comment mode
	 * give 5 rows, and positions 2 to 4 map to indexes 0 to 2. With no comments in all-comment
	 * mode only the header shows, while viewer mode always has at least the header and the tab
	 * bar. Without a post the list is empty.
	 */
	public int getCount() {
		if (kyGet != null) {
			if (isAllComment) {
				if (commentList.size() == 0)
					return 1;
				return commentList.size() + 2;
			} else {
				return commentListAtMe.size() + 2;
			}
		}
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so findView only runs on fresh
		// inflation.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_get, null);
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the shared sections first, because a recycled view may previously have been any
		// of the three row types.
		holder.layout_poster.setVisibility(View.GONE);
		holder.view1.setVisibility(View.GONE);
		holder.layout_comment.setVisibility(View.GONE);
		holder.view2.setVisibility(View.GONE);
		if (kyGet != null) {
			if (position == 0) {  // title
				holder.layout_poster.setVisibility(View.VISIBLE);
				holder.view1.setVisibility(View.VISIBLE);
				holder.layout_item.setVisibility(View.GONE);
				holder.layout_comment.setVisibility(View.GONE);
				
				// 设置每个get的信息
				setGetSkillInfo(holder);

				// 设置事件监听
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping your own avatar does nothing; any other author opens
						// UserHomepage with the author's uid.
						if (myUid != kyGet.getPid()) {
							Intent intent = new Intent(context, UserHomepage.class);
							intent.putExtra("uid", kyGet.getPid());
							context.startActivity(intent);
						}
					}
				});
			} else {  // all_comment my_comment
				// Picks the list for the current mode, and the two backgrounds mark which tab is
				// active.
				List<KYGetComment> comments = null;
				if (isAllComment) {
					comments = commentList;
					holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
					holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
				} else {
					comments = commentListAtMe;
					holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
					holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
				}
				if (comments != null) {
					if (position == 1) {  //全部回复 我的回复
						holder.layout_poster.setVisibility(View.GONE);
						holder.layout_item.setVisibility(View.VISIBLE);
						holder.layout_comment.setVisibility(View.GONE);
						
						// The label count comes from the post's aboutMeCnt, not from the size of
						// commentListAtMe.
						holder.tv_myComment.setText(context.getString(R.string.DetailVotingPhoto_item2)+"(" + kyGet.getAboutMeCnt() + ")");
						if (kyGet.getUnreadCnt()==0) {
							holder.tv_myComment.setCompoundDrawables(null, null, null, null);
						}else {
							holder.tv_myComment.setCompoundDrawables(null, null, img_point_red, null);
						}
						
						setPadding(holder);
					} else {  //评论
						holder.layout_poster.setVisibility(View.GONE);
						holder.layout_item.setVisibility(View.GONE);
						holder.layout_comment.setVisibility(View.VISIBLE);
						// Subtracting 2 skips the header and the tab rows.
						KYGetComment comment = comments.get(position - 2);
						if (comment != null) {
							setCommentInfo(holder, comment);
						}
					}
					// Listeners are rebound every time a row is shown, so each closure captures
					// this row's holder and index rather than a recycled one's.
					addListener(holder, position - 2, comments);
				}
			}
			// Applied to every row type after its content is bound, because these widgets live in
			// the shared layout. The badge is set visible first, so mode 7 is the only one that
			// ends up hiding it.
			holder.layout_sex.setVisibility(View.VISIBLE);
			if (isFromDynamic == 2 || isFromDynamic == 6) {
				holder.view_line1.setVisibility(View.GONE);
				holder.tv_dislike.setVisibility(View.GONE);
				if (isFromDynamic == 2) {
					holder.layout_top.setVisibility(View.VISIBLE);
				} else if (isFromDynamic == 6) {
					holder.fb_time.setVisibility(View.VISIBLE);
					holder.fb_time.setText(context.getString(R.string.nav_text15)+kyGet.getTime());
				}
			} else if (isFromDynamic == 7) {
				holder.layout_top.setVisibility(View.VISIBLE);
				holder.layout_sex.setVisibility(View.GONE);
			} else {
				//其它场景显示所有信息
				holder.layout_top.setVisibility(View.VISIBLE);
				holder.view_line1.setVisibility(View.VISIBLE);
				holder.tv_dislike.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	private void setPadding(ViewHolder holder) {
		holder.tv_allComment.setPadding(leftRight, topBottom, leftRight, topBottom);
		holder.tv_myComment.setPadding(leftRight, topBottom, leftRight, topBottom);
	}
	
	/** 设置事件监听 */
	private void addListener(final ViewHolder holder, final int pos, final List<KYGetComment> comments) {
		// Flips the mode and restyles the tabs at once, so the tab reacts before the list is
		// refreshed. arg1 is 1 here for all comments and 2 below for the viewer's comments.
		holder.tv_allComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAllComment = true;
				holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
				holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
				setPadding(holder);
				
				// If the handler is null, the mode still changes but nothing is notified.
				if (GetDetail.handler != null) {
					Message message = GetDetail.handler.obtainMessage();
					message.what = GetDetail.WHAT_CHANGE_COMMENT_LIST;
					message.arg1 = 1;
					GetDetail.handler.sendMessage(message);
				}
			}
		});
		holder.tv_myComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAllComment = false;
				holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
				holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
				setPadding(holder);
				
				if (GetDetail.handler != null) {
					Message message = GetDetail.handler.obtainMessage();
					message.what = GetDetail.WHAT_CHANGE_COMMENT_LIST;
					message.arg1 = 2;
					GetDetail.handler.sendMessage(message);
				}
			}
		});
		
		holder.iv_comment_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pos indexes the list captured when the row was bound. The viewer's own avatar
				// opens nothing.
				if (comments.get(pos) != null) {
					if (myUid != comments.get(pos).getUid()) {
						Intent intent = new Intent(context, UserHomepage.class);
						intent.putExtra("uid", comments.get(pos).getUid());
						context.startActivity(intent);
					}
				}
			}
		});
	}

	/** 设置title信息 */
	private void setGetSkillInfo(ViewHolder holder) {
		// Cached for getReplyContent, which labels reply threads on the comment rows.
		this.posterId = kyGet.getPid();
		this.posterName = kyGet.getPu().getNickname();
		
		holder.tv_name.setText(posterName);
		holder.tv_age.setText(kyGet.getPu().getAge() + "");
		try {
			// Compares against the localized female string; any other value gets the male styling.
			if (kyGet.getPu().getSex().equals(context.getString(R.string.female))) {
				holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
				holder.iv_sex.setImageResource(R.drawable.ic_female_press);
			} else {
				holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
				holder.iv_sex.setImageResource(R.drawable.ic_male_press);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		KYUtils.loadImage(context.getApplicationContext(), kyGet.getPu().getHeadImg(), holder.iv_head);
		
		String title = kyGet.getTitle().trim();
		// Strips img tags whose src starts with content: and that are followed by <br>, then wraps
		// the body in a page that stretches images to full width. The text is #666 without a title
		// and #999 with one.
		String content = kyGet.getDesc().replaceAll("<img[^>]+src=\"content:[^>]+><br>", "");
		if (TextUtils.isEmpty(title)) {
			holder.tv_title.setVisibility(View.GONE);
			content = "<html><style>img{width:100%}</style><div style='font-size:16px; line-height:140%; color:#666;'/>" + content + "</html>";
		} else {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(title);
			content = "<html><style>img{width:100%}</style><div style='font-size:16px; line-height:140%; color:#999;'/>" + content + "</html>";
		}
		holder.webview.setBackgroundColor(Color.parseColor("#FFFFFF"));
		holder.webview.getSettings().setSupportZoom(true);
		holder.webview.getSettings().setBuiltInZoomControls(true);
		holder.webview.getSettings().setDefaultTextEncodingName("utf-8");
		// Uses an empty base URL and utf-8 so the WebView decodes the inline HTML string as UTF-8.
		holder.webview.loadDataWithBaseURL("", content, "text/html", "utf-8", "");

		holder.tv_time.setText(kyGet.getTime());
		// Counts are filled only when the viewer is the poster. This method never hides
		// layout_button.
		if (posterId == myUid) {
			holder.layout_button.setVisibility(View.VISIBLE);
			holder.tv_like.setText(kyGet.getLikeSum() + "");
			holder.tv_dislike.setText(kyGet.getDislikeSum() + "");
			holder.tv_comment.setText(kyGet.getCommentSum() + "");
			holder.tv_share.setText(kyGet.getShareSum() + "");
		}
	}

	/** 设置评论信息 */
	private void setCommentInfo(ViewHolder holder, KYGetComment comment) {
		// A comment without user info leaves the row's comment widgets as they were last bound.
		KYUserInfo commentUserInfo = comment.getCp();
		if (commentUserInfo != null) {
			holder.tv_comment_name.setText(commentUserInfo.getNickname());
			holder.tv_comment_age.setText(commentUserInfo.getAge() + "");

			if (commentUserInfo.getSex().equals(context.getString(R.string.female))) {
				holder.layout_comment_sex.setBackgroundResource(R.drawable.bg_female);
				holder.iv_comment_sex.setImageResource(R.drawable.ic_female_press);
			} else {
				holder.layout_comment_sex.setBackgroundResource(R.drawable.bg_male);
				holder.iv_comment_sex.setImageResource(R.drawable.ic_male_press);
			}

			KYUtils.loadImage(context.getApplicationContext(), commentUserInfo.getHeadImg(), holder.iv_comment_head, R.drawable.anony_default);
			
			// Without level data the badge is hidden; otherwise KYUtils.setAuthOfList styles it
			// from the auth value.
			if (commentUserInfo.getLevels() != null) {
				int level = commentUserInfo.getLevels().getAuth();
				holder.tv_comment_level.setVisibility(View.VISIBLE);
				KYUtils.setAuthOfList(level, holder.tv_comment_level);
			} else {
				holder.tv_comment_level.setVisibility(View.GONE);
			}
			
			//replyList
			List<KYReply> replyList = comment.getReplyList();
			if (replyList != null && replyList.size() != 0) {
				// The thread is built as HTML and parsed, and an empty result hides the reply
				// view.
				Spannable reply = (Spannable) Html.fromHtml(getReplyContent(replyList, comment));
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
			// @
			KYReplyAt replyAt = comment.getReplyAt();
			// A target uid of 0 counts as having no @ target.
			if (replyAt != null && replyAt.getUid() != 0) {
				isHaveAt = true;
				holder.tv_to.setVisibility(View.VISIBLE);
				holder.tv_to.setText(replyAt.getNick() + "：" + replyAt.getCmt());
			} else {
				holder.tv_to.setVisibility(View.GONE);
			}

			if (isHaveAt) {
				// Prefixes the reply string and a red @nick before the text, and parses the whole
				// string as HTML, so markup inside the comment text is interpreted too.
				Spanned spanned = Html.fromHtml(context.getString(R.string.reply) + KYUtils.changeTextColorToRed("@" + replyAt.getNick()) + "：" + comment.getContent());
				holder.tv_comment_description.setText(spanned);
			} else {
				holder.tv_comment_description.setText(comment.getContent());
			}
		}
	}
	
	/**
	 * Builds one HTML line per reply in the form sender, tip5 string, receiver, tip6 string,
	 * message, with both names colored black. Only the post's poster and the comment's author are
	 * named, and any other sender gets empty names.
	 */
	private String getReplyContent(List<KYReply> replyList, KYGetComment comment) {
		String commentName = comment.getCp().getNickname();
		StringBuffer reply = new StringBuffer();
		for (int i = 0; i < replyList.size(); i++) {
			KYReply kyReply = replyList.get(i);
			String fromNick = "";
			String toNick = ""; 
			// Replies from the poster are always addressed to the commenter.
			if(kyReply.getFromUid() == posterId) {
				fromNick = posterName;
				toNick = commentName;
			}else if (kyReply.getFromUid() == comment.getUid()) {
				fromNick = commentName;
				boolean isReplyFromA = false;
				for (int j = 0; j < i; j++) {
					KYReply kreply = replyList.get(j);
					if(kreply.getFromUid() == posterId) {
						isReplyFromA = true;
						break;
					}
				}
				if(isReplyFromA) {
					toNick = posterName;
				}else{
					toNick = commentName;
				}
			}
			// A string concatenation is never null, so every reply is appended. Lines after the
			// first are joined with <br>, which Html.fromHtml turns into line breaks.
			String content = KYUtils.changeTextColor(fromNick,"\"#000000\"") + context.getString(R.string.DemandDetail_tip5) + KYUtils.changeTextColor(toNick,"\"#000000\"") + context.getString(R.string.DemandDetail_tip6) + kyReply.getMsg();
			if (content != null) {
				if (i == 0) {
					reply.append(content);
				} else {
					reply.append("<br>" + content);
				}
			}
		}
		return reply.toString();
	}

	/** 初始化组建参数 */
	private class ViewHolder {
		private RelativeLayout layout_poster;
		private RelativeLayout layout_comment;
		private LinearLayout layout_item;
		private View view1;
		private View view2;
		// builder title
		private ImageView iv_head;
		private ImageView iv_sex;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_title;
		private TextView tv_time;
		private LinearLayout layout_sex;  //年龄控件背景

		private TextView tv_like;
		private TextView tv_dislike;
		private TextView tv_comment;
		private TextView tv_share;
		private View view_line1;
		private WebView webview;
		private LinearLayout layout_button;
		
		// view tab
		private TextView tv_allComment;
		private TextView tv_myComment;

		// comment
		private ImageView iv_comment_head;
		private ImageView iv_comment_sex;
		private TextView tv_comment_name;
		private TextView tv_comment_btn;
		private TextView tv_comment_age;
		private TextView tv_comment_description;
		private TextView tv_comment_reply;
		private TextView tv_comment_level;
		private TextView tv_to;
		private LinearLayout layout_comment_sex;
		private TextView fb_time;
		private LinearLayout layout_top;
	}

	/**
	 * Each lookup runs once per inflated row. tv_comment is bound to the tv_disccuss id.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.layout_poster = (RelativeLayout) view.findViewById(R.id.layout_poster);
		holder.layout_comment = (RelativeLayout) view.findViewById(R.id.layout_comment);
		holder.layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
		
		holder.view1 = view.findViewById(R.id.view1);
		holder.view2 = view.findViewById(R.id.view2);
		
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
		holder.tv_dislike = (TextView) view.findViewById(R.id.tv_dislike);
		holder.tv_comment = (TextView) view.findViewById(R.id.tv_disccuss);
		holder.tv_share = (TextView) view.findViewById(R.id.tv_share);
		holder.view_line1 = view.findViewById(R.id.view_line1);
		holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
		holder.layout_button = (LinearLayout) view.findViewById(R.id.layout_button);

		holder.tv_allComment = (TextView) view.findViewById(R.id.tv_allComment);
		holder.tv_myComment = (TextView) view.findViewById(R.id.tv_myComment);

		holder.iv_comment_head = (ImageView) view.findViewById(R.id.iv_comment_head);
		holder.iv_comment_sex = (ImageView) view.findViewById(R.id.iv_comment_sex);
		holder.tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
		holder.tv_comment_level = (TextView) view.findViewById(R.id.tv_comment_level);
		holder.tv_comment_btn = (TextView) view.findViewById(R.id.tv_comment_btn);
		holder.tv_comment_age = (TextView) view.findViewById(R.id.tv_comment_age);
		holder.tv_comment_description = (TextView) view.findViewById(R.id.tv_comment_description);
		holder.tv_to = (TextView) view.findViewById(R.id.tv_to);
		holder.tv_comment_reply = (TextView) view.findViewById(R.id.tv_comment_reply);
		holder.layout_comment_sex = (LinearLayout) view.findViewById(R.id.layout_comment_sex);
		
		holder.webview = (WebView) view.findViewById(R.id.webview);
		holder.fb_time = (TextView)view.findViewById(R.id.fb_time);
		holder.layout_top = (LinearLayout)view.findViewById(R.id.layout_top);
	}
}
