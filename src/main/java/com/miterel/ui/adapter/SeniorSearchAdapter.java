/*
 * Binds user records to list rows built in code as KYListItemLayout views, filling in name,
 * avatar, gender styling, age, distance, leisure text and skills. The list is created lazily by
 * the first addListData call, so getCount reports 0 until then. A recycled row reuses convertView
 * directly and writes into its public child views.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.R;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SeniorSearchAdapter extends BaseAdapter {
	public List<KYUserInfo> searchInfos;
	private Context context;

	public SeniorSearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Creates the list on the first call, then appends to it. No change notification is sent.
	 */
	public void addListData(List<KYUserInfo> data) {
		if (this.searchInfos == null) {
			searchInfos = new ArrayList<KYUserInfo>();
		}
		searchInfos.addAll(data);
	}

	@Override
	public int getCount() {
		return searchInfos != null ? searchInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position < getCount() && searchInfos != null ? searchInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are built in code with the NEIGHTBORUSERINFO constant rather than inflated. No
			// tag is needed because the layout exposes its child views as fields.
			convertView = new KYListItemLayout(context, KYUtils.NEIGHTBORUSERINFO);
		}

		if (searchInfos != null) {
			final KYUserInfo neightborUserinfo = searchInfos.get(position);
			if (neightborUserinfo != null) {
				List<String> list = neightborUserinfo.getSkills();
				String headPortraitURL = neightborUserinfo.getHeadImg();
				String sex = neightborUserinfo.getSex();
				int age = neightborUserinfo.getAge();
				String spaceTime = neightborUserinfo.getLeisure();
				String nickName = neightborUserinfo.getNickname();

				// 设置性别
				boolean sex_boolean = sex.equals(context.getString(R.string.male)) ? true
						: false;
				((KYListItemLayout) convertView).neightbor_name
						.setText(nickName);

				KYUtils.loadImage(context.getApplicationContext(), headPortraitURL, ((KYListItemLayout) convertView).neightbor_head);
				if (!sex_boolean) {
					((KYListItemLayout) convertView).neightbor_layout_gender
							.setBackgroundResource(R.drawable.bg_female);
					((KYListItemLayout) convertView).neightbor_gender
							.setImageResource(R.drawable.sign_female);
				} else {
					((KYListItemLayout) convertView).neightbor_layout_gender
							.setBackgroundResource(R.drawable.bg_male);
					((KYListItemLayout) convertView).neightbor_gender
							.setImageResource(R.drawable.sign_male);
				}

				((KYListItemLayout) convertView).neightbor_age.setText(String
						.valueOf(age));
				double dist = neightborUserinfo.getDist();
				// Distances below 0.1, including 0 and negative values, are raised to 0.1, so the
				// row always shows at least "0.1km"; for example, 0.04 shows as "0.1km".
				if (dist < 0.1) {
					dist = 0.1;
				}
				((KYListItemLayout) convertView).neightbor_distance_time
						.setText(String.format("%.1f", dist) + "km");
				((KYListItemLayout) convertView).neightbor_spaceTime
						.setText(spaceTime);
				// Skills are joined by stripping the brackets from List.toString, so [a, b]
				// becomes "a, b". A null list leaves the view's existing text untouched.
				if (list != null) {
					((KYListItemLayout) convertView).neightbor_skill
							.setText((list.toString().substring(1,
									list.toString().length() - 1)));

				}
			}
		}
		return convertView;
	}

}
