/*
 * Feeds a ranking list whose first row packs the top three users into one header layout, while
 * every later row shows a single user. Users are appended through addListData into a static list,
 * so every instance shares the same data. getCount subtracts two so that three entries fill row 0,
 * and getView maps each later row n to entry n + 2. Tapping a user opens UserHomepage with that
 * user's uid.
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

public class RechargeRankAdapter extends BaseAdapter {

	public static int wealth = 0;
	public static int profit = 1;
	public static int recharge = 2;
	public static int credit = 3;

	private Context context;
	/**
	 * Static, so it outlives any adapter instance and is shared by all of them; nothing in this
	 * class clears it.
	 */
	public static List<KYUserInfo> rechargeUserInfos;

	public RechargeRankAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Creates the shared list on first use, then appends the batch in its given order; existing
	 * entries are not checked, so a repeated batch shows up twice.
	 */
	public void addListData(List<KYUserInfo> userInfos) {
		if (rechargeUserInfos == null) {
			rechargeUserInfos = new ArrayList<KYUserInfo>();
		}
		rechargeUserInfos.addAll(userInfos);
		Log.d("Ranking", rechargeUserInfos.size() + "充值排名总数：");
	}

	@Override
	public int getCount() {
		// Three entries share row 0, so rows = entries − 2: with 10 users there are 8 rows, row 0
		// holding users 0–2 and row 7 holding user 9.
		return rechargeUserInfos != null && !rechargeUserInfos.isEmpty() ? rechargeUserInfos.size() - 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && rechargeUserInfos != null ? rechargeUserInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled row is reused directly as a KYListItemLayout holding both the top-three and
		// single-user layouts, so each bind must set every field it relies on.
		KYListItemLayout holder = null;
		if (convertView == null) {
			holder = new KYListItemLayout(context, KYUtils.RANKING);
		} else {
			holder = (KYListItemLayout) convertView;
		}

		// All four count views are forced visible on each bind, since a recycled row may come from
		// either branch.
		if (rechargeUserInfos != null) {
			holder.tv_ranknum.setVisibility(View.VISIBLE);
			holder.tv_ranknum1.setVisibility(View.VISIBLE);
			holder.tv_ranknum2.setVisibility(View.VISIBLE);
			holder.tv_ranknum3.setVisibility(View.VISIBLE);
			if (position == 0) { // 显示排名前3的用户
				holder.layout_top.setVisibility(View.VISIBLE);
				holder.layout_bottom.setVisibility(View.GONE);
				// Row 0 reads entries 0, 1 and 2 directly, so the list must hold at least three
				// users here.
				KYUserInfo top1User = rechargeUserInfos.get(position);
				if (top1User != null) {
					String img_url1 = top1User.getHeadImg();
					String nickname1 = top1User.getNickname();
					final int uid1 = top1User.getUid();
					double ranknum1 = top1User.getRecharge();
					// The recharge total is truncated to int before getShowNumber formats it, so
					// 99.9 is formatted from 99.
					holder.tv_ranknum1.setText(KYUtils
							.getShowNumber((int) ranknum1));
					KYUtils.loadImage(context.getApplicationContext(),
							img_url1, holder.iv_head1);
					holder.tv_nick1.setText(nickname1);
					holder.rank_text1.setText("01");
					// The listener captures uid1 and casts the adapter's context to Activity, so
					// the adapter must be built with an Activity context.
					holder.linear_layout1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							context.startActivity(new Intent(
									(Activity) context, UserHomepage.class)
									.putExtra("uid", uid1));
						}
					});
				}

				KYUserInfo top2User = rechargeUserInfos.get(position + 1);
				if (top2User != null) {
					String img_url2 = top2User.getHeadImg();
					String nickname2 = top2User.getNickname();
					final int uid2 = top2User.getUid();
					double ranknum2 = top2User.getRecharge();
					holder.tv_ranknum2.setText(KYUtils
							.getShowNumber((int) ranknum2));
					KYUtils.loadImage(context.getApplicationContext(),
							img_url2, holder.iv_head2);
					holder.tv_nick2.setText(nickname2);
					holder.rank_text2.setText("02");
					holder.linear_layout2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							context.startActivity(new Intent(
									(Activity) context, UserHomepage.class)
									.putExtra("uid", uid2));
						}
					});
				}

				KYUserInfo top3User = rechargeUserInfos.get(position + 2);
				if (top3User != null) {
					String img_url3 = top3User.getHeadImg();
					String nickname3 = top3User.getNickname();
					final int uid3 = top3User.getUid();
					double ranknum3 = top3User.getRecharge();
					holder.tv_ranknum3.setText(KYUtils
							.getShowNumber((int) ranknum3));
					KYUtils.loadImage(context.getApplicationContext(),
							img_url3, holder.iv_head3);
					holder.tv_nick3.setText(nickname3);
					holder.rank_text3.setText("03");
					holder.linear_layout3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							context.startActivity(new Intent(
									(Activity) context, UserHomepage.class)
									.putExtra("uid", uid3));
						}
					});
				}
			} else { // 显示其他排名用户
				holder.layout_top.setVisibility(View.GONE);
				holder.layout_bottom.setVisibility(View.VISIBLE);
				// Row n shows entry n + 2 because entries 0–2 live in row 0: row 1 is the fourth
				// user, rank 4.
				KYUserInfo rankUser = rechargeUserInfos.get(position + 2);
				if (rankUser != null) {
					String img_url = rankUser.getHeadImg();
					String nickname = rankUser.getNickname();
					double ranknum = rankUser.getRecharge();
					final int uid = rankUser.getUid();
					int age = rankUser.getAge();
					String sex = rankUser.getSex();
					KYUtils.loadImage(context.getApplicationContext(), img_url,
							holder.iv_head);
					holder.tv_nick.setText(nickname);
					holder.tv_ranknum.setText(KYUtils
							.getShowNumber((int) ranknum));
					// Rank = position + 3: rows 1–6 give "04" to "09" with a leading zero, and row
					// 7 gives "10".
					if (position < 7) {
						holder.rank_text.setText("0" + (position + 3));
					} else {
						holder.rank_text.setText((position + 3) + "");
					}
					holder.tv_age.setText(age + "");
					// Any sex value other than the localized male string is styled as female.
					if (!sex.equals(context
							.getString(R.string.male))) {
						holder.linear_headbackgroud
								.setBackgroundResource(R.drawable.bg_female);
						holder.iv_gender.setImageResource(R.drawable.sign_female);
					} else {
						holder.linear_headbackgroud
								.setBackgroundResource(R.drawable.bg_male);
						holder.iv_gender.setImageResource(R.drawable.sign_male);
					}

					double dist = rankUser.getDist();
					// One decimal in the default locale, e.g. 1.26 becomes "1.3km".
					holder.tv_distance_time.setText(String.format("%.1f", dist)
							+ "km");

					holder.layout_bottom.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							context.startActivity(new Intent(
									(Activity) context, UserHomepage.class)
									.putExtra("uid", uid));
						}
					});
				}
			}
		}

		return holder;
	}

}
