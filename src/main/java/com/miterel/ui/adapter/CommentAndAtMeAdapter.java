/*
 * Shows comments as list rows built from comment_at_me: author nick and avatar, the comment text,
 * and beneath it a block of replies rendered from HTML. When the comment targets a user, its text
 * is prefixed with a reply marker and a black @nick. addListData appends pages without removing
 * duplicates, and getView binds each row through a cached ViewHolder, calling getReplyContent to
 * turn the reply list into one HTML string.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYElectionWorkAt;
import com.miterel.mode.KYElectionWorkComment;
import com.miterel.mode.KYElectionWorkReply;

import java.util.ArrayList;
import java.util.List;

public class CommentAndAtMeAdapter extends BaseAdapter {

    private Context context;
    public List<KYElectionWorkComment> electionWorkComments = new ArrayList<KYElectionWorkComment>();

    public CommentAndAtMeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the whole batch in order, duplicates included, after recreating the list if the
     * field was set to null; the caller must refresh the view.
     */
    public void addListData(
            List<KYElectionWorkComment> electionWorkComments) {
        if (this.electionWorkComments == null) {
            this.electionWorkComments = new ArrayList<KYElectionWorkComment>();
        }
        this.electionWorkComments.addAll(electionWorkComments);
    }

    @Override
    public int getCount() {
        return electionWorkComments != null ? electionWorkComments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() && electionWorkComments != null ? electionWorkComments
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.comment_at_me, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (electionWorkComments != null) {
            KYElectionWorkComment electionWorkComment = electionWorkComments
                    .get(position);
            if (electionWorkComment != null) {
                holder.tv_comment_name.setText(electionWorkComment.getNick());
                KYUtils.loadImage(context.getApplicationContext(),
                        electionWorkComment.getHeadImg(), holder.iv_comment_head);
                // The reply view is hidden first and shown again only when the replies render to
                // non-empty text, so a recycled row does not keep an old reply block.
                holder.tv_comment_reply.setVisibility(View.GONE);
                KYElectionWorkAt electionWorkAt = electionWorkComment
                        .getElectionWorkAt();
                // A target with uid 0 counts as no target, and the plain content is shown instead.
                if (electionWorkAt != null && electionWorkAt.getUid() != 0) {
                    // The reply marker, the colored @nick and the content are joined into one
                    // string before parsing, so the whole line, content included, is read as HTML.
                    Spanned text = Html
                            .fromHtml(context
                                    .getString(R.string.reply)
                                    + KYUtils.changeTextColor(
                                    "@" + electionWorkAt.getNick(),
                                    "#000000") + "："
                                    + electionWorkComment.getContent());
                    holder.tv_comment_content.setText(text);
                } else {
                    holder.tv_comment_content.setText(electionWorkComment.getContent());
                }
                List<KYElectionWorkReply> replyList = electionWorkComment
                        .getReplies();
                if (replyList.size() >= 0) {
                    // getReplies must return a non-null list; an empty list yields an empty
                    // string, which leaves the reply view hidden.
                    String contentString = getReplyContent(replyList, electionWorkComment.getUid(), electionWorkComment.getNick());
                    Spannable spanContent = (Spannable) Html
                            .fromHtml(contentString);
                    if (spanContent.length() != 0) {
                        holder.tv_comment_reply.setVisibility(View.VISIBLE);
                        holder.tv_comment_reply.setText(spanContent);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Builds one HTML line per reply in the form "from, tip5, to, tip6, message", with both names
     * wrapped by changeTextColor, and joins the lines with <br>. The target is reset each pass to
     * the first reply's nick and replaced by the commenter's nick whenever the sender is not the
     * commenter. With commenter uid 7 and nick C, a first reply from 9 by A gives "A to C", and a
     * second reply from 7 by B gives "B to A".
     */
    private String getReplyContent(List<KYElectionWorkReply> replyList, int uid,
                                   String oneNickName) {
        StringBuffer stringBuffer = new StringBuffer();
        KYElectionWorkReply workReply = null;
        String to = "";// 回复对象：评论者本人回复时是第一个回复人，否则是评论者
        String fromNickname = "";// 回复人
        String msg = "";
        int from = 0;
        for (int i = 0; i < replyList.size(); i++) {
            workReply = replyList.get(i);
            to = replyList.get(0) != null ? replyList
                    .get(0).getNick() : "";
            if (workReply != null) {
                fromNickname = workReply.getNick();
                msg = workReply.getMsg();
                from = workReply.getFrom();
            }
            if (from != uid) {
                to = oneNickName;
            }
            String contentTemp = KYUtils.changeTextColor(fromNickname,
                    "\"#000000\"")
                    + context
                    .getString(R.string.DemandDetail_tip5)
                    + KYUtils.changeTextColor(to, "\"#000000\"")
                    + context
                    .getString(R.string.DemandDetail_tip6)
                    + msg;
            if (contentTemp != null) {
                // Only the first line lacks a leading <br>, so the result never starts with a
                // break.
                if (i == 0) {
                    stringBuffer.append(contentTemp);
                } else {
                    stringBuffer.append("<br>" + contentTemp);
                }
            }
        }
        return stringBuffer.toString();
    }

    class ViewHolder {
        private ImageView iv_comment_head;
        private TextView tv_comment_name, tv_comment_content,
                tv_comment_reply;
    }

    /**
     * Fills the holder once per inflated row; each ID must exist in comment_at_me.
     */
    private void findView(View convertView, ViewHolder holder) {
        holder.iv_comment_head = (ImageView) convertView
                .findViewById(R.id.iv_comment_head);
        holder.tv_comment_name = (TextView) convertView
                .findViewById(R.id.tv_comment_name);
        holder.tv_comment_content = (TextView) convertView
                .findViewById(R.id.tv_comment_content);
        holder.tv_comment_reply = (TextView) convertView
                .findViewById(R.id.tv_comment_reply);
    }
}
