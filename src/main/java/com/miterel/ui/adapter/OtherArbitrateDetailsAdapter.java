/*
 * Feeds a chat-style arbitration detail list that shows either explanations or reviewer comments,
 * chosen once by the isExplain flag. Both data lists are static, so every instance reads and
 * appends to the same two lists. getView shows items in reverse list order. It places each item in
 * the left or right half of a KYListItemLayout according to its side value. Reviewer rows also
 * show a split timestamp, a nickname and an avatar, and tapping the avatar opens UserHomepage for
 * that reviewer.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYReviewer;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.List;

public class OtherArbitrateDetailsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Static, so these lists are shared by all instances and outlive any single adapter.
	 */
	public static List<KYExplain> kyExplains;
	public static List<KYReviewer> kyReviewers;
	/**
	 * Fixed at construction; decides which list getCount, getItem and getView use.
	 */
	private boolean isExplain;

	public OtherArbitrateDetailsAdapter(Context mContext,boolean isExplain) {
		this.mContext = mContext;
		this.isExplain=isExplain;
	}

	/**
	 * Creates the shared list on first use, then appends without checking for duplicates.
	 */
	public void addListKYExplainData(List<KYExplain> kyExplain) {
		if (this.kyExplains == null) {
			this.kyExplains = new ArrayList<KYExplain>();
		}
		this.kyExplains.addAll(kyExplain);
	}
	
	public void addListKYReviewerData(List<KYReviewer> kyReviewer) {
		if (this.kyReviewers == null) {
			this.kyReviewers = new ArrayList<KYReviewer>();
		}
		this.kyReviewers.addAll(kyReviewer);
	}
	
	/**
	 * Stores the caller's list object itself, so later add calls append into the caller's list.
	 */
	public void setKYExplainData(ArrayList<KYExplain> kyExplain){
		this.kyExplains=kyExplain;
	}
	
	public void setKYReviewerData(ArrayList<KYReviewer> kyReviewer){
		this.kyReviewers=kyReviewer;
	}

	@Override
	public int getCount() {
		if (isExplain) {
			return kyExplains != null ? kyExplains.size() : 0;
		} else {
			return kyReviewers != null ? kyReviewers.size() : 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		if (isExplain) {
			return pos < getCount() && kyExplains != null ? kyExplains.get(pos) : null;
		} else {
			return pos < getCount() && kyReviewers != null ? kyReviewers.get(pos) : null;
		}	
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KYListItemLayout kyListItemLayout = null;
		if ( convertView == null) {
			kyListItemLayout = new KYListItemLayout(mContext,KYUtils.OTHER_ARBITRATE_DETAILS);
		} else {
			kyListItemLayout = (KYListItemLayout) convertView;
		}
		if (isExplain) {
			if (kyExplains != null) {
				// Items are read back to front. With three explanations, position 0 shows index 2
				// and position 2 shows index 0.
				KYExplain kyExplain = kyExplains.get( (kyExplains.size() - 1 - position));
				if (kyExplain != null) {
					int side = kyExplain.getSide();
					
					String comment = kyExplain.getComment();
					String time = kyExplain.getTime();
						// Only sides 0 and 1 are handled. The opposite half is hidden each time
						// because views are reused; a row with any other side value keeps the
						// visibility and text of the item it last showed.
						if (side == 0) {
							kyListItemLayout.layout_left.setVisibility(View.VISIBLE);
							kyListItemLayout.tv_time_left.setVisibility(View.VISIBLE);
							kyListItemLayout.layout_right.setVisibility(View.GONE);
							kyListItemLayout.tv_time_right.setVisibility(View.GONE);
							kyListItemLayout.tv_content_left.setText(comment);
							kyListItemLayout.tv_time_left.setText(time);
						} else if (side == 1) {
							kyListItemLayout.layout_right.setVisibility(View.VISIBLE);
							kyListItemLayout.tv_time_right.setVisibility(View.VISIBLE);
							kyListItemLayout.layout_left.setVisibility(View.GONE);
							kyListItemLayout.tv_time_left.setVisibility(View.GONE);
							kyListItemLayout.tv_content_right.setText(comment);
							kyListItemLayout.tv_time_right.setText(time);
						}
				}
				
			}
		} else {
			if (kyReviewers != null) {
				KYReviewer kyReviewer = kyReviewers.get( (kyReviewers.size() - 1 - position));
				if (kyReviewer != null) {
					int side = kyReviewer.getSide();
					String comment = kyReviewer.getComment();
					String Review_time=kyReviewer.getTime();
					// The time is cut into its first ten characters and everything from index 11
					// on, dropping the character at index 10. substring throws if the time has
					// fewer than 11 characters.
					String review_year=Review_time.substring(0, 10);
					String review_date=Review_time.substring(11);
					KYUserInfo reviewer=kyReviewer.getReviewer();
					// Empty defaults keep the text and image calls supplied when the reviewer
					// object is absent.
					String headImg ="";
					String review_nick="";
					if(reviewer!=null){
						headImg=reviewer.getHeadImg();
						review_nick=reviewer.getNickname();
					}  
					if (side == 0) {
						kyListItemLayout.layout_left.setVisibility(View.VISIBLE);
						kyListItemLayout.leftHeadRelativeLayout.setVisibility(View.VISIBLE);
						kyListItemLayout.layout_right.setVisibility(View.GONE);
						kyListItemLayout.rightHeadRelativeLayout.setVisibility(View.GONE);
						kyListItemLayout.tv_content_left.setText(comment);
						kyListItemLayout.review_year_left.setText(review_year);
						kyListItemLayout.review_date_left.setText(review_date);
						kyListItemLayout.review_nick_left.setText(review_nick);
						KYUtils.loadImage(mContext.getApplicationContext(), headImg, kyListItemLayout.arb_iv_head_left);
						// The listener needs the reviewer's uid, so it is attached only when a
						// reviewer is present.
						if(reviewer!=null){
							final int uid=reviewer.getUid();
							kyListItemLayout.leftHeadRelativeLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mContext.startActivity(new Intent(mContext, UserHomepage.class).putExtra("uid", uid));
								}
							});
						}
					} else if (side == 1) {
						kyListItemLayout.layout_right.setVisibility(View.VISIBLE);
						kyListItemLayout.rightHeadRelativeLayout.setVisibility(View.VISIBLE);
						kyListItemLayout.layout_left.setVisibility(View.GONE);
						kyListItemLayout.leftHeadRelativeLayout.setVisibility(View.GONE);
						kyListItemLayout.tv_content_right.setText(comment);
						kyListItemLayout.review_year_right.setText(review_year);
						kyListItemLayout.review_date_right.setText(review_date);
						kyListItemLayout.review_nick_right.setText(review_nick);
						KYUtils.loadImage(mContext.getApplicationContext(), headImg, kyListItemLayout.arb_iv_head_right);
						if(reviewer!=null){
							final int uid=reviewer.getUid();
							kyListItemLayout.rightHeadRelativeLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mContext.startActivity(new Intent(mContext, UserHomepage.class).putExtra("uid", uid));
								}
							});
						}
					}
				}
				
			}	
		}
	
		return kyListItemLayout;
	}


}
