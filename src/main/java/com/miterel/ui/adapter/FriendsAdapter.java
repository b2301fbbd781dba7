/*
 * Binds a list of KYUserInfo records to KYListItemLayout rows showing avatar, name, gender badge,
 * age, distance, auth level and skills. addListData appends records without removing duplicates.
 * getView uses the recycled row view itself as its holder, so no tag lookup is needed.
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
import com.miterel.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

	public List<KYUserInfo> kyUserInfos;

	private Context context;

	public FriendsAdapter(Context context) {
		this.context = context;
		kyUserInfos = new ArrayList<KYUserInfo>();
	}

	/**
	 * Appends the batch as it is: duplicates are kept and notifyDataSetChanged is not called.
	 */
	public void addListData(List<KYUserInfo> kyUserInfos) {
		this.kyUserInfos.addAll(kyUserInfos);
	}

	@Override
	public int getCount() {
		return kyUserInfos != null ? kyUserInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && kyUserInfos != null ? kyUserInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final KYListItemLayout itemLayout;
		if (convertView == null) {
			itemLayout = new KYListItemLayout(context,
					KYUtils.NEIGHTBORUSERINFO);
		} else {
			// A recycled convertView is cast straight back, so it must be a KYListItemLayout made
			// by this adapter.
			itemLayout = (KYListItemLayout) convertView;
		}

		if (kyUserInfos != null) {
			KYUserInfo neightborUserinfo = kyUserInfos.get(position);
			if (neightborUserinfo != null) {
				/* 加载头像 */
				KYUtils.loadImage(context.getApplicationContext(),
						neightborUserinfo.getHeadImg(),
						itemLayout.neightbor_head);
				/* 加载名字 */
				itemLayout.neightbor_name.setText(neightborUserinfo
						.getNickname());
				/* 加载性别 */
				try {
					// Any sex value other than the localized male string gets the female
					// background and sign.
					if (!neightborUserinfo.getSex().equals(
							context.getString(R.string.male))) {
						itemLayout.neightbor_layout_gender
								.setBackgroundResource(R.drawable.bg_female);
						itemLayout.neightbor_gender.setImageBitmap(ImageUtil
								.readDrawableBitmap(context,
										R.drawable.sign_female));
					}else{
						itemLayout.neightbor_layout_gender
						.setBackgroundResource(R.drawable.bg_male);
				itemLayout.neightbor_gender.setImageBitmap(ImageUtil
						.readDrawableBitmap(context,
								R.drawable.sign_male));
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				itemLayout.neightbor_age.setText(String.valueOf(neightborUserinfo.getAge()));
				double distance = neightborUserinfo.getDist();
				// Shows one decimal place plus km, so a distance of 1.26 appears as 1.3km.
				itemLayout.neightbor_distance_time
						.setText(String.format("%.1f", distance) + "km");
				// Auth falls back to 0 when the user has no levels.
				int auth=0;
				if(neightborUserinfo.getLevels()!=null){
					auth = neightborUserinfo.getLevels().getAuth();
				}
				KYUtils.setAuthOfList(auth, itemLayout.neightbor_level);

				List<String> skills = neightborUserinfo.getSkills();
				if (skills != null) {
					// Strips the brackets from the list's toString, so skills a and b show as "a,
					// b", and an empty list gives an empty string.
					itemLayout.neightbor_skill.setText(skills.toString()
							.substring(1, skills.toString().length() - 1));
				}
			}
		}

		return itemLayout;
	}
}
