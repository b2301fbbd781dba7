/*
 * Feeds a list of arbitration messages as chat-style rows, in one of two modes fixed at
 * construction: explanation entries or reviewer entries. Both data lists are static, so every
 * instance reads and writes the same two collections. The add methods append to those lists and
 * the set methods replace them. getCount and getView pick a list by the mode flag. getView shows
 * the newest entry in the top row by reading the list from its end, and puts each row on the left
 * or right by the entry's side value.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYReviewer;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyArbitrateDetailsAdapter extends BaseAdapter {
    private Context mContext;
    /***最终仲裁的申辩部分的集合**/
    public static List<KYExplain> kyExplains;
    /**是否是最终仲裁部分**/
    private boolean isExplain;
    /**
     * Static like the explanation list, so it outlives any single adapter and is shared by all of
     * them; while it is null the reviewer mode shows zero rows.
     */
    public static List<KYReviewer> kyReviewers;

    public MyArbitrateDetailsAdapter(Context context,boolean isExplain){
        this.mContext = context;
        this.isExplain = isExplain;
    }
    /**
     * Appends to the shared list and creates it on first use; entries are not checked for
     * duplicates, so adding the same batch twice shows each message twice.
     */
    public void addListKYExplainData(List<KYExplain> kyExplains){
        if(MyArbitrateDetailsAdapter.kyExplains == null){
            MyArbitrateDetailsAdapter.kyExplains = new ArrayList<KYExplain>();
        }
        MyArbitrateDetailsAdapter.kyExplains.addAll(kyExplains);
    }
    public void addListKYReviewerData(List<KYReviewer> kyReviewers){
        if(MyArbitrateDetailsAdapter.kyReviewers == null){
            MyArbitrateDetailsAdapter.kyReviewers = new ArrayList<KYReviewer>();
        }
        MyArbitrateDetailsAdapter.kyReviewers.addAll(kyReviewers);
    }
    /**
     * Stores the caller's list object itself, so later changes the caller makes to it appear in
     * the rows; passing null gives zero rows.
     */
    public void setKYExplainData(ArrayList<KYExplain> items){
        kyExplains = items;
    }
    public void setKYReviewerData(ArrayList<KYReviewer> items){
        kyReviewers = items;
    }
    @Override
    public int getCount() {
        int count = 0;
        // Only the list that matches the mode is counted; a null list gives 0.
        if(isExplain){
            if(kyExplains != null){
                count = kyExplains.size();
            }
        }else{
            if(kyReviewers != null){
                count = kyReviewers.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if(isExplain){
            // Returns null for any position at or past the count.
            if (position < getCount() && kyExplains != null)
                obj = kyExplains.get(position);
        }else{
            if (position < getCount() && kyReviewers != null)
                obj = kyReviewers.get(position);
        }
		return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KYListItemLayout itemLayout = null;
        // A recycled row is cast straight to KYListItemLayout, so every row this adapter hands out
        // must be that type.
        if(convertView == null){
            itemLayout =  new KYListItemLayout(mContext,KYUtils.OTHER_ARBITRATE_DETAILS);
        }else{
            itemLayout = (KYListItemLayout) convertView;
        }
        /***数据是最终仲裁的申辩部分**/
        if(isExplain){
            if(kyExplains != null){
                // Reads from the end: with 5 entries, position 0 binds index 4 and position 4
                // binds index 0, so the last entry added is the top row.
                KYExplain kyExplain = kyExplains.get(kyExplains.size()-1-position);
                if(kyExplain != null){
                    // Side 0 draws the bubble on the left and 1 on the right; each branch hides
                    // the other side's views because rows are recycled. Any other value leaves the
                    // row showing whatever the recycled view last held.
                    int farctionType = kyExplain.getSide();
                    String content = kyExplain.getComment();
                    String time = kyExplain.getTime();
                    /**0-左边**/
                    if (farctionType == 0) {
                        itemLayout.layout_left.setVisibility(View.VISIBLE);
                        itemLayout.tv_time_left.setVisibility(View.VISIBLE);
                        itemLayout.layout_right.setVisibility(View.GONE);
                        itemLayout.tv_time_right.setVisibility(View.GONE);
                        itemLayout.tv_content_left.setText(content);
                        itemLayout.tv_time_left.setText(time);
                        /**1-右边**/
                    } else if (farctionType == 1) {
                        itemLayout.layout_right.setVisibility(View.VISIBLE);
                        itemLayout.tv_time_right.setVisibility(View.VISIBLE);
                        itemLayout.layout_left.setVisibility(View.GONE);
                        itemLayout.tv_time_left.setVisibility(View.GONE);
                        itemLayout.tv_content_right.setText(content);
                        itemLayout.tv_time_right.setText(time);
                    }
                }
            }
            /****非最终仲裁的申辩部分****/
        }else{
            if(kyReviewers != null){
                KYReviewer kyReviewer = kyReviewers.get(kyReviewers.size()-1-position);
                if(kyReviewer != null){
                    int farctionType = kyReviewer.getSide();
                    String content = kyReviewer.getComment();
                    String time = kyReviewer.getTime();
                    // Splits the time around its eleventh character: for a 19-character value,
                    // characters 0–9 go to the year view, character 10 is dropped and 11–18 go to
                    // the date view; a string shorter than 10 characters throws.
                    String year = time.substring(0, 10);
                    String date = time.substring(11);
                    KYUserInfo userInfo = kyReviewer.getReviewer();
                    // Blank defaults leave the name and head image empty when the entry has no
                    // reviewer.
                    String uPhoto = "";
                    String uName = "";
                    if(userInfo != null){
                        uPhoto = userInfo.getHeadImg();
                        uName = userInfo.getNickname();
                    }
                    /**0-左边**/
                    if (farctionType == 0) {
                        // Reviewer rows switch the head-image containers where explanation rows
                        // switch the time labels.
                        itemLayout.layout_left.setVisibility(View.VISIBLE);
                        itemLayout.leftHeadRelativeLayout.setVisibility(View.VISIBLE);
                        itemLayout.layout_right.setVisibility(View.GONE);
                        itemLayout.rightHeadRelativeLayout.setVisibility(View.GONE);
                        itemLayout.tv_content_left.setText(content);
                        itemLayout.review_year_left.setText(year); // 年份
                        itemLayout.review_date_left.setText(date); // 日期
                        itemLayout.review_nick_left.setText(uName); // 名字
                        KYUtils.loadImage(mContext.getApplicationContext(), uPhoto, itemLayout.arb_iv_head_left);
                        /**1-右边**/
                    } else if (farctionType == 1) {
                        itemLayout.layout_right.setVisibility(View.VISIBLE);
                        itemLayout.rightHeadRelativeLayout.setVisibility(View.VISIBLE);
                        itemLayout.layout_left.setVisibility(View.GONE);
                        itemLayout.leftHeadRelativeLayout.setVisibility(View.GONE);
                        itemLayout.tv_content_right.setText(content);
                        itemLayout.review_year_right.setText(year);
                        itemLayout.review_date_right.setText(date);
                        itemLayout.review_nick_right.setText(uName);
                        KYUtils.loadImage(mContext.getApplicationContext(), uPhoto, itemLayout.arb_iv_head_right);
                    }
                }
            }
        }
        return itemLayout;
    }
}
