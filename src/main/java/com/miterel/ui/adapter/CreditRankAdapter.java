/*
 * Drives a ranking list in which row 0 is a podium showing the first three users and each later
 * row shows one user from index 3 onward. Users accumulate in a static list shared by every
 * instance, so data added through one adapter is seen by all and outlives any one adapter.
 * getCount and getView both apply a shift of two between row positions and list indexes, which
 * folds three users into the first row. Tapping a user opens UserHomepage with that user's uid,
 * casting the stored context to Activity.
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

public class CreditRankAdapter extends BaseAdapter {

	/**
	 * Static, so creating a new adapter does not reset it; addListData only ever appends.
	 */
	public static List<KYUserInfo> creditUserInfos;
	private Context context;
	public static int wealth=0;
	public static int profit=1;
	public static int recharge=2;
	public static int credit=3;

	public CreditRankAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends without any duplicate check, so adding the same page twice repeats those users.
	 */
	public void addListData(List<KYUserInfo> kyUserInfo) {
		if (creditUserInfos == null)
			creditUserInfos = new ArrayList<KYUserInfo>();
		creditUserInfos.addAll(kyUserInfo);
		Log.d("Ranking", creditUserInfos.size() + "信誉排名总数：");
	}

	@Override
	public int getCount() {
		// Three users share row 0, so there are two fewer rows than users: 10 users give 8 rows.
		return creditUserInfos != null && !creditUserInfos.isEmpty() ? creditUserInfos.size() -2 : 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < getCount()) {
			if (creditUserInfos != null)
				return creditUserInfos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		KYListItemLayout kyListItemView = null;

		// Rows are KYListItemLayout views built in RANKING mode, and a recycled view is reused by
		// casting it, so the list must only hand back views of that type.
		if (convertView == null) {
			kyListItemView = new KYListItemLayout(context,KYUtils.RANKING);
		} else {
			kyListItemView = (KYListItemLayout) convertView;
		}

		if (creditUserInfos != null) {
			kyListItemView.layoutId.setVisibility(View.VISIBLE);
			kyListItemView.layoutId1.setVisibility(View.VISIBLE);
			kyListItemView.layoutId2.setVisibility(View.VISIBLE);
			kyListItemView.layoutId3.setVisibility(View.VISIBLE);
			// Row 0 hides the single-user block and fills the three podium slots from indexes 0, 1
			// and 2, with fixed rank labels "01", "02" and "03".
			if (position == 0) {

				kyListItemView.layout_top.setVisibility(View.VISIBLE);
				kyListItemView.layout_bottom.setVisibility(View.GONE);
				KYUserInfo kyuserInfo = creditUserInfos.get(position);
				if (kyuserInfo != null) {
					String headImg = kyuserInfo.getHeadImg();
					String nickName = kyuserInfo.getNickname();
					final int uid = kyuserInfo.getUid();
					KYUtils.setRep(kyuserInfo, kyListItemView.iv_rep1,
							kyListItemView.iv_rep2, kyListItemView.iv_rep3,
							kyListItemView.iv_rep4, kyListItemView.iv_rep5,
							context);
					KYUtils.loadImage(context.getApplicationContext(), headImg,
							kyListItemView.iv_head1);
					kyListItemView.tv_nick1.setText(nickName);
					kyListItemView.rank_text1.setText("0" + 1);
					kyListItemView.linear_layout1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									context.startActivity(new Intent(
											(Activity) context,
											UserHomepage.class).putExtra("uid",
											uid));
								}
							});
				}
				KYUserInfo kyuserInfo2 = creditUserInfos.get(position + 1);
				if (kyuserInfo2 != null) {
					String headImg = kyuserInfo2.getHeadImg();
					String nickName = kyuserInfo2.getNickname();
					final int uid = kyuserInfo2.getUid();
					KYUtils.setRep(kyuserInfo2, kyListItemView.iv_rep1,
							kyListItemView.iv_rep2, kyListItemView.iv_rep3,
							kyListItemView.iv_rep4, kyListItemView.iv_rep5,
							context);
					KYUtils.loadImage(context.getApplicationContext(), headImg,
							kyListItemView.iv_head2);
					kyListItemView.tv_nick2.setText(nickName);
					kyListItemView.rank_text2.setText("0" + 2);
					kyListItemView.linear_layout2
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									context.startActivity(new Intent(
											(Activity) context,
											UserHomepage.class).putExtra("uid",
											uid));
								}
							});
				}
				KYUserInfo kyuserInfo3 = creditUserInfos.get(position + 2);
				if (kyuserInfo3 != null) {
					String headImg = kyuserInfo3.getHeadImg();
					String nickName = kyuserInfo3.getNickname();
					final int uid = kyuserInfo3.getUid();

					KYUtils.setRep(kyuserInfo3, kyListItemView.iv_rep1,
							kyListItemView.iv_rep2, kyListItemView.iv_rep3,
							kyListItemView.iv_rep4, kyListItemView.iv_rep5,
							context);
					KYUtils.loadImage(context.getApplicationContext(), headImg,
							kyListItemView.iv_head3);
					kyListItemView.tv_nick3.setText(nickName);
					kyListItemView.rank_text3.setText("0" + 3);
					kyListItemView.linear_layout3
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									context.startActivity(new Intent(
											(Activity) context,
											UserHomepage.class).putExtra("uid",
											uid));
								}
							});
				}

			} else {

				kyListItemView.layout_top.setVisibility(View.GONE);
				kyListItemView.layout_bottom.setVisibility(View.VISIBLE);

				// Later rows map position p to list index p + 2, so row 1 shows the fourth user.
				KYUserInfo kyuserInfo = creditUserInfos.get(position+2);
				if (kyuserInfo != null) {
					String headImg = kyuserInfo.getHeadImg();
					String nickName = kyuserInfo.getNickname();
					final int uid = kyuserInfo.getUid();
					KYUtils.setRep(kyuserInfo, kyListItemView.iv_rep1,
							kyListItemView.iv_rep2, kyListItemView.iv_rep3,
							kyListItemView.iv_rep4, kyListItemView.iv_rep5,
							context);
					int age = kyuserInfo.getAge();
					String sex = kyuserInfo.getSex();
					double reputation = 0;

					KYUtils.loadImage(context.getApplicationContext(), headImg,
							kyListItemView.iv_head);
					kyListItemView.tv_nick.setText(nickName);
					kyListItemView.tv_ranknum.setText(KYUtils
							.getShowNumber((int) reputation));
					// The rank is position + 3, zero-padded while it has one digit: position 6
					// shows "09" and position 7 shows "10".
					if (position < 7) {
						kyListItemView.rank_text.setText("0" + (position+3));
					} else
						kyListItemView.rank_text.setText(""
								+ (position+3));
					kyListItemView.tv_age.setText("" + age);
					// Any sex string other than the localized male label gets the female
					// background and icon.
					if (!sex.equals(context.getString(R.string.male))) {
						kyListItemView.linear_headbackgroud
								.setBackgroundResource(R.drawable.bg_female);
						kyListItemView.iv_gender
								.setImageResource(R.drawable.sign_female);
					} else {
						kyListItemView.linear_headbackgroud
								.setBackgroundResource(R.drawable.bg_male);
						kyListItemView.iv_gender
								.setImageResource(R.drawable.sign_male);
					}
					double distance = kyuserInfo.getDist();
					// The distance is formatted to one decimal place with the default locale, so
					// 3.46 becomes "3.5km".
					kyListItemView.tv_distance_time
							.setText(String.format("%.1f", distance) + "km");
					// The whole bottom block is the tap target here, whereas row 0 has a separate
					// target for each podium slot.
					kyListItemView.layout_bottom
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									context.startActivity(new Intent(
											(Activity) context,
											UserHomepage.class).putExtra("uid",
											uid));
								}
							});
				}

			}
		}
		return kyListItemView;
	}


}
