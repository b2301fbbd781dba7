/*
 * Feeds a list view for a voting-photo detail screen: row 0 shows the work's large image, row 1 a
 * tab bar that switches between all comments and comments about the current user, and each later
 * row one comment from whichever list the isAllComment flag selects. Callers append data through
 * initListData and the add methods, and getView reads the two lists and the flag to pick and fill
 * each row. Tab, reply and avatar clicks either send messages to the static handler of
 * Detail_VotingPhoto or open UserHomepage with the commenter's uid. Reply threads are rendered
 * from HTML strings that getReplyContent assembles, and each line names who the reply is addressed
 * to.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYElectionWork;
import com.miterel.mode.KYElectionWorkAt;
import com.miterel.mode.KYElectionWorkComment;
import com.miterel.mode.KYElectionWorkReply;
import com.miterel.ui.activities.Detail_VotingPhoto;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.List;

public class VotingPhotoDetailAdapter extends BaseAdapter
{

    /**
     * Used to inflate rows, read resources and strings, and start UserHomepage from avatar clicks.
     */
    private Context               context;
    /**
     * Backing data for the all-comments tab; it is only appended to, by initListData and
     * addCommentListData, and never cleared in this class.
     */
    public List<KYElectionWorkComment> commentList    = new ArrayList<KYElectionWorkComment>();
    /**
     * Backing data for the about-me tab, appended to only by addCommentAtMeListData.
     */
    public List<KYElectionWorkComment> commentListAtMe = new ArrayList<KYElectionWorkComment>();
    /**
     * When null, getCount returns 0 and getView fills nothing, so the list stays empty until a
     * work is supplied.
     */
    public KYElectionWork         electionWork;
    /**
     * Chooses which list getCount and getView read; it is set by the constructor, initListData and
     * the two tab click handlers.
     */
    private boolean               isAllComment;
    private KYPreferences         pref;
    /**
     * Compared with each reply's sender uid in getReplyContent to pick out replies written by the
     * work owner.
     */
    private int                   electionUid;         //选举活动主的id
    /**
     * Used as the addressee name in getReplyContent when the commenter answers the owner.
     */
    private String                electionNick;        //选举活动主的昵称
    /**
     * Horizontal and vertical tab padding in pixels, read once from dimension resources and
     * reapplied by setPadding.
     */
    private int                   leftRight;
    private int                   topBottom;

    /**
     * Red dot drawn to the right of the about-me tab while the work has unread related comments.
     */
    private Drawable              img_point_red;

    public VotingPhotoDetailAdapter(Context context,
            KYElectionWork electionWork, KYPreferences pref, int electionUid,
            String electionNick, boolean isAllComment)
    {
        this.context = context;
        this.electionWork = electionWork;
        this.pref = pref;
        this.electionUid = electionUid;
        this.electionNick = electionNick;
        this.isAllComment = isAllComment;
        this.leftRight = context.getResources().getDimensionPixelSize(R.dimen.DetailVotingPhoto_comment_padding_leftRight);
        this.topBottom = context.getResources().getDimensionPixelSize(R.dimen.DetailVotingPhoto_comment_padding_topBottom);
        img_point_red = context.getResources().getDrawable(
                R.drawable.point_red);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set here;
        // without this the dot would have zero size.
        img_point_red.setBounds(0, 0,
                img_point_red.getMinimumWidth(),
                img_point_red.getMinimumHeight());// 设置图片大小
    }

    /**
     * 初始化数据
     * 
     * @param listTemp
     */
    public void initListData(KYElectionWork electionWork, List<KYElectionWorkComment> listTemp, boolean isAllComment)
    {
        // Replaces the work and the tab flag but appends to commentList rather than replacing it,
        // so entries from earlier calls stay; a null list leaves the comments unchanged.
        this.electionWork = electionWork;
        this.isAllComment = isAllComment;
        if (listTemp != null)
        {
            commentList.addAll(listTemp);
        }
    }

    /**
     * 获得评论列表数据
     * 
     * @param listTemp
     */
    public void addCommentListData(List<KYElectionWorkComment> listTemp)
    {
        if (listTemp != null)
        {
            commentList.addAll(listTemp);
        }
    }
    
    /**
     * 获取与我相关的评论列表数据
     * 
     * @param listTemp
     */
    public void addCommentAtMeListData(List<KYElectionWorkComment> listTemp)
    {
        if (listTemp != null)
        {
        	commentListAtMe.addAll(listTemp);
        }
    }
    
    @Override
    public int getCount()
    {
        if (electionWork == null)
        {
            return 0;
        }
        else
        {
        	// With all comments, an empty list gives 1 row (only the image, with no tab row),
        	// otherwise image, tab row and one row per comment, e.g. 3 comments give 5 rows. The
        	// about-me branch always keeps the tab row, so an empty list still gives 2.
        	if (isAllComment) {
            	return commentList.size() == 0 ? 1 : 2 + commentList.size();
            } else {
            	return 2 + commentListAtMe.size();
            }
        }
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are filled from the adapter's own fields in getView, so no item object or id is
        // exposed.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled through the ViewHolder stored as the view's tag; findView fills a
        // holder only when a new row is inflated.
        ViewHolder holder = new ViewHolder();
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_voting_photo, null);
            findView(convertView, holder);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if (electionWork != null)
        {

            // Row 0 shows only the work image; the other two sections are hidden explicitly
            // because a recycled row may have them visible.
            if (position == 0)
            {
                holder.iv_work.setVisibility(View.VISIBLE);
                holder.layout_item.setVisibility(View.GONE);
                holder.layout_comment.setVisibility(View.GONE);
                
                setElectionWorkInfo(holder);
                
            }
            else
            {
            	List<KYElectionWorkComment> comments;
            	
            	// Tab backgrounds are set on every non-image row so the highlighted tab matches
            	// isAllComment even on a recycled view.
            	if (isAllComment) {
            		comments = commentList;
            		holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
                	holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
            	} else {
            		comments = commentListAtMe;
            		holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
                	holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
            	}
            	
                if (comments != null)
                {
                    if (position == 1)
                    {
                        holder.iv_work.setVisibility(View.GONE);
                        holder.layout_item.setVisibility(View.VISIBLE);
                        holder.layout_comment.setVisibility(View.GONE);
                        
                        // The about-me label appends the count reported by the work, e.g.
                        // label(4), not the size of commentListAtMe.
                        holder.tv_myComment.setText(context.getString(R.string.DetailVotingPhoto_item2) + "(" + electionWork.getAboutMeCnt() + ")");
                        //有未读我相关的评论
                        if (electionWork.getUnreadCnt() != 0)
                        {
                        	holder.tv_myComment.setCompoundDrawables(null, null, img_point_red, null);
                        }
                        else
                        {
                        	holder.tv_myComment.setCompoundDrawables(null, null, null, null);
                        }
                        
                        // Reapplied after the backgrounds change above, since setting a background
                        // resource can replace a view's padding with the drawable's own.
                        setPadding(holder);
                    }
                    else
                    {
                        holder.iv_work.setVisibility(View.GONE);
                        holder.layout_item.setVisibility(View.GONE);
                        holder.layout_comment.setVisibility(View.VISIBLE);
                        // Rows 2 and on map to list index position - 2, e.g. row 2 shows the first
                        // comment.
                        KYElectionWorkComment comment = comments.get(position - 2);
                        if (comment != null)
                        {
                            setCommentInfo(comment, holder);
                        }
                    }
                    // Listeners are rebound on every non-image row so they capture this row's
                    // index and the list currently shown.
                    addListener(holder, position - 2, comments);
                }
            }
        }
        return convertView;
    }

    private void setPadding(ViewHolder holder)
    {
        holder.tv_allComment.setPadding(leftRight, topBottom, leftRight, topBottom);  
        holder.tv_myComment.setPadding(leftRight, topBottom, leftRight, topBottom);  
    }
    
    /**
     * 
     * @param holder
     * @param pos
     * @param comments 当前显示的评论列表
     */
    private void addListener(final ViewHolder holder, final int pos, final List<KYElectionWorkComment> comments)
    {
        
        // 所有留言监听器
        holder.tv_allComment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the adapter's flag at once, before any new data arrives, and sends
                // WHAT_CHANGE_COMMENT_LIST with arg1 1 for all comments; the about-me handler
                // below sends arg1 2.
                isAllComment = true;
                holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
                holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
                setPadding(holder);
                // The handler is a static field of Detail_VotingPhoto; when it is null the click
                // only changes the tab's look.
                if (Detail_VotingPhoto.handler != null)
                {
                    Message message = Detail_VotingPhoto.handler.obtainMessage();
                    message.what = Detail_VotingPhoto.WHAT_CHANGE_COMMENT_LIST;
                    message.arg1 = 1;
                    Detail_VotingPhoto.handler.sendMessage(message);
                }
            }
        });

        // 与我相关监听器
        holder.tv_myComment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isAllComment = false;
                holder.tv_allComment.setBackgroundResource(R.drawable.bg_ele_comment_line);
                holder.tv_myComment.setBackgroundResource(R.drawable.bg_ele_comment_point);
                setPadding(holder);
                if (Detail_VotingPhoto.handler != null)
                {
                    Message message = Detail_VotingPhoto.handler.obtainMessage();
                    message.what = Detail_VotingPhoto.WHAT_CHANGE_COMMENT_LIST;
                    message.arg1 = 2;
                    Detail_VotingPhoto.handler.sendMessage(message);
                }
            }
        });

        // 回复按钮的监听器
        holder.iv_reply.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The reply message carries only WHAT_REPLY, with no comment index or uid.
                if (Detail_VotingPhoto.handler != null) {
                    Message message = Detail_VotingPhoto.handler
                            .obtainMessage();
                    message.what = Detail_VotingPhoto.WHAT_REPLY;
                    Detail_VotingPhoto.handler.sendMessage(message);
                }

            }
        });

        // 头像监听器

        holder.iv_comment_head.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens the commenter's homepage with their uid under the extra key uid; a null
                // entry at this index does nothing.
                if (comments.get(pos) == null) {
                    return;
                }

                Intent intent = new Intent(context,
                        UserHomepage.class);
                intent.putExtra("uid", comments.get(pos).getUid());
                context.startActivity(intent);
            }
        });

    }

    /**
     * 设置作品图片
     * 
     * @param holder
     */
    private void setElectionWorkInfo(ViewHolder holder)
    {

        // getL supplies the image address; a null or empty one falls back to the bundled default
        // picture.
        String img = electionWork.getL();
        // 设置图片
        if (!TextUtils.isEmpty(img))
        {
            KYUtils.loadImage(context, img, holder.iv_work);
        }
        else
        {

            holder.iv_work.setImageResource(R.drawable.ic_default);
        }

    }

    /**
     * 设置评论信息
     * 
     * @param comment
     * @param holder
     */
    private void setCommentInfo(KYElectionWorkComment comment, ViewHolder holder)
    {

        holder.tv_comment_name.setText(comment.getNick());
        // The age is concatenated into a String so setText receives text and not an int that would
        // be taken as a resource id.
        holder.tv_comment_age.setText(comment.getAge() + "");

        // 性别
        if (comment.getSex().equals(context.getString(R.string.female)))
        {
            // Any sex value other than the female string gets the male style; getSex must not
            // return null, since equals is called on it.
            holder.layout_comment_sex
                    .setBackgroundResource(R.drawable.bg_female);
            holder.iv_comment_sex.setImageResource(R.drawable.ic_female_press);
        }
        else
        {
            holder.layout_comment_sex.setBackgroundResource(R.drawable.bg_male);
            holder.iv_comment_sex.setImageResource(R.drawable.ic_male_press);
        }

        // 获得留言人的头像
        KYUtils.loadImage(context.getApplicationContext()
                , comment.getHeadImg(), holder.iv_comment_head, R.drawable.anony_default);

        KYElectionWorkAt electionWorkAt = comment.getElectionWorkAt();
        // An at-target with a nonzero uid prefixes the content with the reply word and a red
        // @nick, parsed as HTML; with uid 0 or no target the plain content is shown.
        if (electionWorkAt != null && (electionWorkAt.getUid() != 0))
        {
            Spanned content = Html.fromHtml(context.getString(R.string.reply)
                    + KYUtils.changeTextColorToRed("@" + electionWorkAt.getNick()) + "："
                    + comment.getContent());
            
            holder.tv_comment_content.setText(content);
           
        }
        else
        {
            holder.tv_comment_content.setText(comment.getContent());
        }
        
        List<KYElectionWorkReply> replyList = comment.getReplies();
        // The reply block shows only when the list is non-empty and the built HTML yields some
        // text; otherwise it is hidden so a recycled row keeps no old replies.
        if (replyList != null && replyList.size() != 0) {
        	Spannable reply = (Spannable) Html.fromHtml(getReplyContent(replyList, comment.getUid(), comment.getNick()));
        	if (reply.length() != 0) {
        		holder.tv_comment_reply.setVisibility(View.VISIBLE);
                holder.tv_comment_reply.setText(reply);
        	} else{
        		holder.tv_comment_reply.setVisibility(View.GONE);
        	}
            
        } else {
        	holder.tv_comment_reply.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Builds one HTML line per reply, joined by br tags, of the form sender, a connector string,
     * addressee, a second string and the message, with both names colored black through
     * KYUtils.changeTextColor.
     */
    private String getReplyContent(List<KYElectionWorkReply> replyList, int commentUid, String commentName)
    {
        
        StringBuffer reply = new StringBuffer();
        for (int i = 0; i < replyList.size(); i++) {
        	KYElectionWorkReply kyReply = replyList.get(i);
        	
        	// A reply from the work owner is addressed to the commenter; one from the commenter
        	// goes to the owner's nick if any earlier reply came from the owner, else to the
        	// commenter's own name; any other sender gets an empty name. E.g. replies from owner
        	// then commenter address the commenter, then the owner.
        	String toNick = "";
        	if (kyReply.getFrom() == electionUid) {
        		toNick = commentName;
        	} else if (kyReply.getFrom() == commentUid) {
        		boolean isReplyFromA = false;
        		for (int j = 0; j < i; j++) {
        			KYElectionWorkReply kyElectionWorkReply = replyList.get(j);
        			if (kyElectionWorkReply.getFrom() == electionUid) {
        				isReplyFromA = true;
        				break;
        			}
        		}
        		
        		if (isReplyFromA) {
        			toNick = electionNick;
        		} else {
        			toNick = commentName;
        		}
        	}
        	
        	String content = KYUtils.changeTextColor(kyReply.getNick(), "\"#000000\"") 
        											   + context.getString(R.string.DemandDetail_tip5) 
        											   + KYUtils.changeTextColor(toNick, "\"#000000\"") 
        											   + context.getString(R.string.DemandDetail_tip6) 
        											   + kyReply.getMsg();
        	// content comes from string concatenation, so it is never null here; the first line
        	// goes in bare and each later one after a br.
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
    
    /**
	 * 初始化界面
	 * 
	 * @param container
	 * @param holder
	 */
	private void findView(View container, ViewHolder holder)
	{
	    // Looks up every view the holder needs once per inflated row; all ids come from the
	    // item_voting_photo layout.
	    holder.layout_comment = (RelativeLayout) container.findViewById(R.id.layout_comment);
	    holder.layout_item = (LinearLayout) container.findViewById(R.id.layout_item);
	    holder.iv_work = (ImageView) container.findViewById(R.id.iv_photo);

	    holder.tv_allComment = (TextView) container
	            .findViewById(R.id.tv_allComment);
	    holder.tv_myComment = (TextView) container
	            .findViewById(R.id.tv_myComment);
	    holder.iv_comment_head = (ImageView) container.findViewById(R.id.iv_comment_head);
	    holder.iv_comment_sex = (ImageView) container
	            .findViewById(R.id.iv_comment_sex);
	    holder.iv_reply = (ImageView) container.findViewById(R.id.iv_reply);
	    holder.tv_comment_name = (TextView) container
	            .findViewById(R.id.tv_comment_name);
	    holder.tv_comment_age = (TextView) container
	            .findViewById(R.id.tv_comment_age);
	    holder.tv_comment_content = (TextView) container
	            .findViewById(R.id.tv_comment_content);
	    holder.tv_comment_reply = (TextView) container.findViewById(R.id.tv_comment_reply);
	    holder.layout_comment_sex = (LinearLayout) container.findViewById(R.id.layout_comment_sex);
	}
    
    
	

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder
    {
        private LinearLayout layout_comment_sex;
        private RelativeLayout layout_comment;
        private LinearLayout layout_item;
        private ImageView     iv_work;
        private TextView      tv_myComment;
        private TextView      tv_allComment;
        private ImageView     iv_comment_head;
        private TextView      tv_comment_name;
        private ImageView     iv_comment_sex;
        private TextView      tv_comment_age;
        private TextView      tv_comment_content;
        private TextView 	  tv_comment_reply;
        private ImageView     iv_reply;

    }
}
