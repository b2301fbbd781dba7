/*
 * Adapter that shows a list of users, building each row as a KYListItemLayout filled with avatar,
 * nickname, gender badge, age, distance, free time and skills. Rows come from a static list that
 * addListData only appends to, and the hosting screen clears it directly before it reloads.
 * Because the list is static, all adapter instances share the same rows.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.R;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlackPersonAdapter extends BaseAdapter {
	private Context	context;
	/**
	 * Null until the first addListData call; getCount and getItem treat null as an empty list.
	 */
	public static List<KYUserInfo>	kyUserInfos;

	public BlackPersonAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 更新列表数据
	 * 
	 * @param blackperonUserInfos
	 */
	public void addListData(List<KYUserInfo> blackperonUserInfos) {
		if (kyUserInfos == null) {
			kyUserInfos = new ArrayList<KYUserInfo>();
		}
		// Appends without clearing, so successive pages accumulate, and callers clear the list
		// themselves to start over.
		kyUserInfos.addAll(blackperonUserInfos);
	}

	@Override
	public int getCount() {
		if (kyUserInfos != null) {
			return kyUserInfos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < getCount() &&kyUserInfos != null) {
			return kyUserInfos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		KYListItemLayout itemLayout = null;

		if (convertView == null) {
			itemLayout = new KYListItemLayout(context, KYUtils.NEIGHTBORUSERINFO);
		} else {
			itemLayout = (KYListItemLayout) convertView;
		}

		if (kyUserInfos!= null) {
			KYUserInfo neightborUserinfo = kyUserInfos.get(position);
			if (neightborUserinfo != null) {
				List<String> skills = neightborUserinfo.getSkills();
				String headImg = neightborUserinfo.getHeadImg();
				String sex = neightborUserinfo.getSex();
				int age = neightborUserinfo.getAge();
				String spaceTime = neightborUserinfo.getLeisure();
				String nickname = neightborUserinfo.getNickname();
				int distanceInt = (int) neightborUserinfo.getDist();
				// The int cast truncates, and values under 100 are raised to 100 before the
				// division by 1000 below: 40 shows as 0.1km and 2380 as 2.4km.
				if(distanceInt<100){distanceInt=100;}
				double distance = distanceInt;

				if (!TextUtils.isEmpty(headImg)) {
					itemLayout.neightbor_head
							.setImageResource(R.drawable.ic_default);
					ImageLoader.getInstance().displayImage(headImg,
							itemLayout.neightbor_head);
				}
				// 设置昵称
				itemLayout.neightbor_name.setText(nickname);
				// 设置年龄和性别
				if (!sex.equals(context.getString(R.string.male))) {
					itemLayout.neightbor_layout_gender
							.setBackgroundResource(R.drawable.bg_female);
					itemLayout.neightbor_gender
							.setImageResource(R.drawable.sign_female);
				} else {
					itemLayout.neightbor_layout_gender
							.setBackgroundResource(R.drawable.bg_male);
					itemLayout.neightbor_gender
							.setImageResource(R.drawable.sign_male);
				}
				itemLayout.neightbor_age.setText(String.valueOf(age));

				itemLayout.neightbor_distance_time
						.setText(String.format("%.1f", distance / 1000) + "km");

				// 設置空闲时间
				itemLayout.neightbor_spaceTime.setText(spaceTime);

				// 設置技能
				if (skills != null) {
					// List.toString gives "[a, b]", and the substring drops the brackets, leaving
					// "a, b".
					itemLayout.neightbor_skill.setText(skills.toString()
							.substring(1, skills.toString().length() - 1));
				}
			}
		}
		return itemLayout;
	}
}
