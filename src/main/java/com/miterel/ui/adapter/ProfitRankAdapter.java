/*
 * Backs a user ranking list held in a static list that every instance shares. Row 0 is a podium
 * showing the first three users together, and each later row shows one user. For that reason
 * getCount reports two fewer rows than there are users, and getView reads item position+2 for rows
 * after the first. Each row shows profit truncated to an int and formatted by
 * KYUtils.getShowNumber. Tapping a user opens UserHomepage with that user's uid.
 */
package com.miterel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.R;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.List;

public class ProfitRankAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Static: addListData appends to it and nothing here clears it, so it outlives each adapter.
	 */
	public static List<KYUserInfo> prifitUserInfos ;
	public static int wealth=0;
	public static int profit=1;
	public static int recharge=2;
	public static int credit=3;
	public ProfitRankAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Creates the shared list on first use, appends the new users, and logs the running total.
	 */
	public void addListData(List<KYUserInfo> profitUserInfo) {
		if (this.prifitUserInfos == null) {
			this.prifitUserInfos = new ArrayList<KYUserInfo>();
		}
		this.prifitUserInfos.addAll(profitUserInfo);
		Log.d("Ranking",this.prifitUserInfos.size()+"收入排名总数：");
	}
	@Override
	public int getCount() {
		// The three podium users share row 0, hence size-2. With 5 users the count is 3: row 0
		// shows users 0–2, row 1 shows user 3 and row 2 shows user 4.
		return prifitUserInfos != null && !prifitUserInfos.isEmpty() ? (prifitUserInfos.size()-2) : 0;
	}
	@Override
	public Object getItem(int pos) {
		// Indexes the list directly by position, unlike the position+2 mapping getView uses for
		// rows after the first.
		return pos < getCount() && prifitUserInfos != null ? prifitUserInfos.get(pos) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final KYListItemLayout iyy_ListItemLayout;
		if (convertView == null) {
			iyy_ListItemLayout = new KYListItemLayout(context,KYUtils.RANKING);
		}
		else {
			iyy_ListItemLayout = (KYListItemLayout) convertView;
		}
		if(prifitUserInfos!=null){
			// All four rank labels are made visible on every bind before the unused layout is
			// hidden.
			iyy_ListItemLayout.tv_ranknum.setVisibility(View.VISIBLE);
			iyy_ListItemLayout.tv_ranknum1.setVisibility(View.VISIBLE);
			iyy_ListItemLayout.tv_ranknum2.setVisibility(View.VISIBLE);
			iyy_ListItemLayout.tv_ranknum3.setVisibility(View.VISIBLE);
			// The podium row reads list indexes 0, 1 and 2, so it needs at least three users.
			if(position==0){
				iyy_ListItemLayout.layout_top.setVisibility(View.VISIBLE);
				iyy_ListItemLayout.layout_bottom.setVisibility(View.GONE);
				KYUserInfo userInfo = prifitUserInfos.get(position);
				if (userInfo != null){
					String headImg=userInfo.getHeadImg();
					String nick1 = userInfo.getNickname();
					final int uid=userInfo.getUid();
					double ranknum1=userInfo.getProfit();
					// The cast truncates any fraction, so a profit of 12.9 is formatted as 12.
					iyy_ListItemLayout.tv_ranknum1.setText(KYUtils.getShowNumber((int)ranknum1));
					KYUtils.loadImage(context.getApplicationContext(), headImg,iyy_ListItemLayout.iv_head1);
					iyy_ListItemLayout.tv_nick1.setText(nick1);
					iyy_ListItemLayout.rank_text1.setText("01");
					iyy_ListItemLayout.linear_layout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cast requires the adapter's context to be an Activity; any other
							// context throws ClassCastException.
							context.startActivity(new Intent((Activity)context,UserHomepage.class).putExtra("uid", uid));
						}
					});
				}
				KYUserInfo userInfo2 = prifitUserInfos.get(position+1);
				if (userInfo2 != null){
					String headImg2=userInfo2.getHeadImg();
					String nick2 = userInfo2.getNickname();
					final int uid2=userInfo2.getUid();
					double ranknum2=userInfo2.getProfit();
					iyy_ListItemLayout.tv_ranknum2.setText(KYUtils.getShowNumber((int)ranknum2));
					KYUtils.loadImage(context.getApplicationContext(), headImg2,iyy_ListItemLayout.iv_head2);
					iyy_ListItemLayout.tv_nick2.setText(nick2);
					iyy_ListItemLayout.rank_text2.setText("02");
					iyy_ListItemLayout.linear_layout2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								context.startActivity(new Intent((Activity)context,UserHomepage.class).putExtra("uid", uid2));
						}
					});
				}
				KYUserInfo userInfo3 = prifitUserInfos.get(position+2);
				if (userInfo3 != null){
					String headImg3=userInfo3.getHeadImg();
					String nick3 = userInfo3.getNickname();
					final int uid3=userInfo3.getUid();
					double ranknum3=userInfo3.getProfit();
					iyy_ListItemLayout.tv_ranknum3.setText(KYUtils.getShowNumber((int)ranknum3));
					KYUtils.loadImage(context.getApplicationContext(), headImg3,iyy_ListItemLayout.iv_head3);
					iyy_ListItemLayout.tv_nick3.setText(nick3);
					iyy_ListItemLayout.rank_text3.setText("03");
					iyy_ListItemLayout.linear_layout3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent((Activity)context,UserHomepage.class).putExtra("uid", uid3));
						}
					});
				}
			}else{
				iyy_ListItemLayout.layout_top.setVisibility(View.GONE);
				iyy_ListItemLayout.layout_bottom.setVisibility(View.VISIBLE);
				// Rows after the podium are shifted by two, so row 1 shows the fourth user.
				KYUserInfo userInfo = prifitUserInfos.get(position+2);
				if (userInfo != null){
					String headImg=userInfo.getHeadImg();
					String nick = userInfo.getNickname();
					final int uid=userInfo.getUid();
					double ranknum=userInfo.getProfit();
					
					int age = userInfo.getAge();
					String sex =userInfo.getSex();
			
					KYUtils.loadImage(context.getApplicationContext(), headImg,iyy_ListItemLayout.iv_head);
					iyy_ListItemLayout.tv_nick.setText(nick);
					iyy_ListItemLayout.tv_ranknum.setText(KYUtils.getShowNumber((int)ranknum));
					// The rank label is position+3, zero-padded to two digits: row 6 gives "09"
					// and row 7 gives "10".
					if(position<7){
						iyy_ListItemLayout.rank_text.setText("0"+(position+3));
					}else{
						iyy_ListItemLayout.rank_text.setText(""+(position+3));
					}
					
					iyy_ListItemLayout.tv_age.setText(age + "");
					// Any sex string not equal to the localized male resource gets the female
					// background and icon.
					if (!sex.equals(context.getString(R.string.male))) {
						iyy_ListItemLayout.linear_headbackgroud.setBackgroundResource(R.drawable.bg_female);
						iyy_ListItemLayout.iv_gender.setImageResource(R.drawable.sign_female);
					} else {
						iyy_ListItemLayout.linear_headbackgroud.setBackgroundResource(R.drawable.bg_male);
						iyy_ListItemLayout.iv_gender.setImageResource(R.drawable.sign_male);
					}
			
					double distance=userInfo.getDist();
					// The distance is shown with one decimal place in the default locale, so 3.46
					// becomes "3.5km".
					iyy_ListItemLayout.tv_distance_time.setText(String.format("%.1f", distance)+"km");
					iyy_ListItemLayout.layout_bottom.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						
								context.startActivity(new Intent((Activity)context,UserHomepage.class).putExtra("uid", uid));
							
						}
					});
							
				}	
			}
		}
	
		return iyy_ListItemLayout;
	}

}
