/*
 * Binds a list of user records to the rows of a search-result list, one inflated row layout per
 * user. addListData appends to the list the constructor creates, and getView reads that list by
 * position. Neither method notifies observers, so the caller must call notifyDataSetChanged after
 * appending. Each row caches its child views in a ViewHolder stored as the row's tag. Because rows
 * are recycled, getView sets or hides every view it touches rather than leaving earlier values in
 * place. Image cell sizes come from the screen width held in the preferences object.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	/**
	 * Public and mutable. The constructor makes it non-null, but getCount and getView still check
	 * it for null.
	 */
	public List<KYUserInfo> kyUserInfos;
	private Context context;
	private KYPreferences pref;

	@SuppressLint("UseSparseArrays")
	public SearchResultAdapter(Context context, KYPreferences pref) {
		this.context = context;
		this.pref = pref;
		kyUserInfos = new ArrayList<KYUserInfo>();
	}

	/**
	 * Appends without clearing, so repeated calls accumulate rows. A null argument makes
	 * ArrayList.addAll throw.
	 */
	public void addListData(List<KYUserInfo> data) {
		kyUserInfos.addAll(data);
	}

	@Override
	public int getCount() {
		return kyUserInfos != null ? kyUserInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end instead of throwing. A negative position
		// still reaches get and throws.
		return position < getCount() && kyUserInfos != null ? kyUserInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not a field of the user record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// On first use of a row, inflate the layout with no parent and cache the child lookups in
		// a ViewHolder tag. A recycled row skips findViewById by reading that tag back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_result, null);
			viewHolder = new ViewHolder();
			this.findView(viewHolder, convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (kyUserInfos != null) {
			final KYUserInfo kyUserInfo = kyUserInfos.get(position);
			if (kyUserInfo != null) {
				// 设置头像
				KYUtils.loadImage(context.getApplicationContext(), kyUserInfo.getHeadImg(), viewHolder.neightbor_head);

				// 设置等级
				int level = 1;
				// Without a levels object, level stays 1, which keeps the certification badge
				// further down hidden.
				if (kyUserInfo.getLevels() != null) {
					level = kyUserInfo.getLevels().getAuth();
					viewHolder.neightbor_level.setVisibility(View.VISIBLE);
					KYUtils.setAuthOfList(level, viewHolder.neightbor_level);
				} else {
					viewHolder.neightbor_level.setVisibility(View.GONE);
				}

				// 设置技能、价格和展示图片
				List<KYImage> images = null;
				List<KYSellingSkill> kySellingSkills = kyUserInfo
						.getSellingSkills();
				// Skill and price are cleared first so that a recycled row drops the previous
				// user's text when this user has no skill or no price.
				viewHolder.neightbor_skill.setText("");
				viewHolder.tv_price.setText("");
				// Only the first selling skill is shown. Its works supply the images; if it has no
				// works, the user's own images are used, and a user with no skills uses their own
				// images directly. For example, a first skill with zero works and a user with two
				// images shows those two.
				if (kySellingSkills != null && kySellingSkills.size() > 0) {
					KYSellingSkill kySellingSkill = kySellingSkills.get(0);
					if (kySellingSkill != null) {
						viewHolder.neightbor_skill.setText(kySellingSkill
								.getSkillName());
						KYPrice kyPrice = kySellingSkill.getPrice();
						if (kyPrice != null) {
							Log.d("3333333", String.valueOf(kyPrice.getUnit())
									+ " :"
									+ kySellingSkill.getSkillName());
							// The price text is the unit value followed by the label that
							// KYUtils.getPriceType returns for the price type.
							viewHolder.tv_price.setText(String.valueOf(String
									.valueOf(kyPrice.getUnit()))
									+ KYUtils.getPriceType(context,
											kyPrice.getType()));
						}

						if (kySellingSkill.getWorks() != null
								&& kySellingSkill.getWorks().size() > 0) {
							images = kySellingSkill.getWorks();
						} else if (kyUserInfo.getImages() != null
								&& kyUserInfo.getImages().size() > 0) {
							images = kyUserInfo.getImages();
						}
					} else {
						viewHolder.neightbor_skill.setText("");
					}
				} else if (kyUserInfo.getImages() != null
						&& kyUserInfo.getImages().size() > 0) {
					images = kyUserInfo.getImages();
				}

				// 设置性别
				boolean sex = kyUserInfo.getSex().equals(
						context.getString(R.string.male)) ? true : false;

				// Any sex value other than the male string selects the female background and sign.
				if (!sex) {
					KYUtils.loadImageForLayout(context,
							Integer.valueOf(R.drawable.bg_female),
							viewHolder.neightbor_layout_gender);
					KYUtils.loadImage(context,
							Integer.valueOf(R.drawable.sign_female), viewHolder.neightbor_gender);
				} else {
					KYUtils.loadImageForLayout(context,
							Integer.valueOf(R.drawable.bg_male),
							viewHolder.neightbor_layout_gender);
					KYUtils.loadImage(context,
							Integer.valueOf(R.drawable.sign_male), viewHolder.neightbor_gender);
				}
				viewHolder.neightbor_age.setText(String.valueOf(kyUserInfo.getAge()));

				double dist = kyUserInfo.getDist();
				// A distance of exactly 0 hides the distance view. Any other value is formatted
				// with one decimal in the default locale, so 3.26 shows as "3.3km".
				if (dist == 0) {
					viewHolder.neightbor_distance_time.setVisibility(View.GONE);
				} else {
					viewHolder.neightbor_distance_time
							.setVisibility(View.VISIBLE);
					viewHolder.neightbor_distance_time.setText(String
							.format("%.1f", dist) + "km");
				}
				// The deal count is a string, and a null or empty value hides its view.
				if (!TextUtils.isEmpty(kyUserInfo.getDealCnt())) {
					viewHolder.tv_dealCnt.setVisibility(View.VISIBLE);
					viewHolder.tv_dealCnt
							.setText(kyUserInfo.getDealCnt());
				} else {
					viewHolder.tv_dealCnt.setVisibility(View.GONE);
				}
				viewHolder.tv_lastVisitTime
						.setText(KYUtils.parseToCurrentOnlineTime(kyUserInfo
								.getLastVisitTime()));

				// 设置昵称
				viewHolder.neightbor_name.setText(kyUserInfo.getNickname());

				// In this list the personal text view is always hidden.
				viewHolder.tv_personal.setVisibility(View.GONE);

				// The certification badge shows only for an auth level of 3 or more.
				if (level >= 3) {
					viewHolder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
					// 设置等级认证
					viewHolder.neightbor_tv_levelpass.setText(context
							.getString(R.string.neighbor_auth));
				} else {
					viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
				}

				if (images != null && images.size() > 0) {
					viewHolder.layout_image.setVisibility(View.VISIBLE);
					// All three image views share this one LayoutParams object. Width is the
					// screen width minus the dimension offset and a further 20 px, split into
					// three; height is three quarters of the width. For example, a screen of 1080
					// px with an offset of 40 gives (1080-40-20)/3 = 340 wide and 255 high.
					android.widget.LinearLayout.LayoutParams params =
							new android.widget.LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					int offset = context.getResources()
							.getDimensionPixelOffset(
									R.dimen.ModelListNew_margin2);
					params.width = (pref.getScreenWidth() - offset - 20) / 3;
					params.height = params.width * 3 / 4;
					params.setMargins(0, 0, 10, 0);
					viewHolder.iv_img1.setLayoutParams(params);
					viewHolder.iv_img2.setLayoutParams(params);
					viewHolder.iv_img3.setLayoutParams(params);
					int imageSize = images.size();

					// As many image views are shown as there are images, up to three, and images
					// beyond the third are ignored. Unused views are set GONE so a recycled row
					// shows no old pictures. Each view loads from its KYImage's getS value.
					if (imageSize == 1) {
						viewHolder.iv_img1.setVisibility(View.VISIBLE);
						viewHolder.iv_img2.setVisibility(View.GONE);
						viewHolder.iv_img3.setVisibility(View.GONE);
						KYUtils.loadImage(context.getApplicationContext(), images
								.get(0).getS(), viewHolder.iv_img1);
					} else if (imageSize == 2) {
						viewHolder.iv_img1.setVisibility(View.VISIBLE);
						viewHolder.iv_img2.setVisibility(View.VISIBLE);
						viewHolder.iv_img3.setVisibility(View.GONE);
						KYUtils.loadImage(context.getApplicationContext(), images
								.get(0).getS(), viewHolder.iv_img1);
						KYUtils.loadImage(context.getApplicationContext(), images
								.get(1).getS(), viewHolder.iv_img2);
					} else if (imageSize >= 3) {
						viewHolder.iv_img1.setVisibility(View.VISIBLE);
						viewHolder.iv_img2.setVisibility(View.VISIBLE);
						viewHolder.iv_img3.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context.getApplicationContext(), images
								.get(0).getS(), viewHolder.iv_img1);
						KYUtils.loadImage(context.getApplicationContext(), images
								.get(1).getS(), viewHolder.iv_img2);
						KYUtils.loadImage(context.getApplicationContext(), images
								.get(2).getS(), viewHolder.iv_img3);
					}
				} else {
					// With no images, the whole image strip is hidden.
					viewHolder.layout_image.setVisibility(View.GONE);
				}

				// 设置评价
				KYUtils.setRep(kyUserInfo, viewHolder.iv_rep1,
						viewHolder.iv_rep2, viewHolder.iv_rep3,
						viewHolder.iv_rep4, viewHolder.iv_rep5, context);
			}
		}
		return convertView;
	}

	/**
	 * Looks up each child view by id once per inflated row. The casts depend on item_search_result
	 * declaring these ids with these view types.
	 */
	private void findView(ViewHolder viewHolder, View convertView) {
		viewHolder.neightbor_head = (ImageView) convertView
				.findViewById(R.id.iv_head);
		viewHolder.neightbor_gender = (ImageView) convertView
				.findViewById(R.id.iv_gender);
		viewHolder.iv_rep1 = (ImageView) convertView
				.findViewById(R.id.iv_judge_star1);
		viewHolder.iv_rep2 = (ImageView) convertView
				.findViewById(R.id.iv_judge_star2);
		viewHolder.iv_rep3 = (ImageView) convertView
				.findViewById(R.id.iv_judge_star3);
		viewHolder.iv_rep4 = (ImageView) convertView
				.findViewById(R.id.iv_judge_star4);
		viewHolder.iv_rep5 = (ImageView) convertView
				.findViewById(R.id.iv_judge_star5);
		viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
		viewHolder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
		viewHolder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);

		viewHolder.neightbor_level = (TextView) convertView
				.findViewById(R.id.tv_level);
		viewHolder.neightbor_name = (TextView) convertView
				.findViewById(R.id.tv_name);
		viewHolder.neightbor_age = (TextView) convertView
				.findViewById(R.id.tv_age);
		viewHolder.neightbor_distance_time = (TextView) convertView
				.findViewById(R.id.tv_distance_time);
		viewHolder.tv_lastVisitTime = (TextView) convertView
				.findViewById(R.id.tv_lastVisitTime);

		viewHolder.neightbor_skill = (TextView) convertView
				.findViewById(R.id.tv_skill);
		viewHolder.neightbor_layout_gender = (LinearLayout) convertView
				.findViewById(R.id.layout_gender);
		viewHolder.layout_image = (LinearLayout) convertView
				.findViewById(R.id.layout_image);
		viewHolder.neightbor_tv_levelpass = (TextView) convertView
				.findViewById(R.id.tv_levelpass);
		viewHolder.tv_personal = (TextView) convertView
				.findViewById(R.id.tv_personal);
		viewHolder.tv_price = (TextView) convertView
				.findViewById(R.id.tv_price);
		viewHolder.tv_dealCnt= (TextView) convertView
				.findViewById(R.id.tv_dealCnt);
	}

	/**
	 * Holds the looked-up views of one row. It is stored as the row's tag so recycled rows reuse
	 * it.
	 */
	private static class ViewHolder {
		private ImageView neightbor_head;
		private ImageView neightbor_gender;
		private ImageView iv_rep1;
		private ImageView iv_rep2;
		private ImageView iv_rep3;
		private ImageView iv_rep4;
		private ImageView iv_rep5;
		private ImageView iv_img1;
		private ImageView iv_img2;
		private ImageView iv_img3;

		private TextView neightbor_level;
		private TextView neightbor_name;
		private TextView neightbor_age;
		private TextView neightbor_distance_time;
		private TextView tv_lastVisitTime;

		private TextView neightbor_skill;
		private LinearLayout neightbor_layout_gender;
		private LinearLayout layout_image;

		private TextView tv_dealCnt;
		private TextView neightbor_tv_levelpass;
		private TextView tv_personal;
		private TextView tv_price;
	}

}
