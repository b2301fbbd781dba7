/*
 * Shows a list of selling skills, one row per skill, with the owner's avatar, name, auth badge,
 * gender, age and distance, then the skill name, price, description and up to three work
 * thumbnails. addListData appends skills to sellingSkills and uses sellingSkillMap, keyed by skid,
 * to drop skills already held, so the list sets the row order and the map only guards against
 * duplicates. getView inflates item_model_list_new only when no recycled view is given, caches its
 * child views in a ViewHolder filled by findView, and then binds the skill at that position.
 * findView also sizes the three thumbnails once per inflated row from the screen width in pref.
 * Tapping the avatar opens UserHomepage with the owner's uid.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.miterel.define.widget.BasicListView;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelListNewAdapter extends BaseAdapter {

	public static final int SORT_1 = 101;
	public static final int SORT_2 = 102;
	public static final int SORT_3 = 103;
	public static final int SORT_4 = 104;
	public static final int SORT_5 = 105;

	/**
	 * Used for inflating rows, reading strings and dimensions, loading images and starting the
	 * homepage activity.
	 */
	private Context context;
	private  KYSellingSkill sellingSkill;
	/**
	 * Read only in findView, for the screen width that sizes the thumbnails.
	 */
	private KYPreferences pref;

	/**
	 * Rows in display order; getCount, getItem and getView all index into this list.
	 */
	public List<KYSellingSkill> sellingSkills;
	/**
	 * Keyed by skid; it holds the same skills as sellingSkills and serves only the duplicate check
	 * in addListData.
	 */
	public Map<Integer, KYSellingSkill> sellingSkillMap;
	public BasicListView mListView;

	@SuppressLint("UseSparseArrays")
	public ModelListNewAdapter(Context mContext, KYPreferences pref) {
		super();
		this.context = mContext;
		sellingSkillMap = new HashMap<Integer, KYSellingSkill>();
		sellingSkills =  new ArrayList<KYSellingSkill>();
		this.pref = pref;
	}

	/**
	 * Appends in input order and skips any skill whose skid is already held, including a repeat
	 * within the same call, where the first one wins; the list must not be null, and the view
	 * refreshes only after notifyDataSetChanged, which this method does not call.
	 */
	public void addListData( List<KYSellingSkill> selSkill ) {

		for (int i = 0; i < selSkill.size(); i++) {
			KYSellingSkill tasks = selSkill.get(i);
			if (!sellingSkillMap.containsKey(tasks.getSkid())) {
				sellingSkillMap.put(tasks.getSkid(), tasks);
				sellingSkills.add(tasks);
			}
		}
	}

	@Override
	public int getCount() {
		if (sellingSkills != null)
			return sellingSkills.size();

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing.
		if (position < getCount()) {
			if (sellingSkills != null)
				return sellingSkills.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it moves with the row if rows are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Inflate and look up child views only for a new row; a recycled row reuses the ViewHolder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_model_list_new, null);
			viewHolder = new ViewHolder();
			findView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (sellingSkills != null) {
			final KYSellingSkill sellSkill = sellingSkills.get(position);

			if (sellSkill != null) {

				if (sellSkill.getPu() != null) {
					
					final KYUserInfo userInfo = sellSkill.getPu();
					String headImg,sex,nickname;
					double distance;
					// level starts at 1 so that a user with no levels stays below the threshold of
					// 3 and the auth-pass badge is hidden.
					int uid,age,level=1;
					
					headImg = userInfo.getHeadImg();
					sex = userInfo.getSex();
					age = userInfo.getAge();
					nickname = userInfo.getNickname();
					distance = userInfo.getDist();
					uid =  userInfo.getUid();
					
					if (userInfo.getLevels() != null) {
						level = userInfo.getLevels().getAuth();
						viewHolder.tv_level.setVisibility(View.VISIBLE);
						KYUtils.setAuthOfList(level, viewHolder.tv_level);
					} else {
						viewHolder.tv_level.setVisibility(View.GONE);
					}

					viewHolder.tv_name.setText(nickname);

					KYUtils.loadImage(context.getApplicationContext(),
							headImg, viewHolder.iv_head);

					viewHolder.tv_distance_time.setVisibility(View.VISIBLE);
					if (level >= 3) {
						viewHolder.tv_levelpass.setVisibility(View.VISIBLE);
						viewHolder.tv_levelpass
								.setText(context.getString(R.string.neighbor_auth));
					} else {
						viewHolder.tv_levelpass.setVisibility(View.GONE);
					}
					// Any sex value other than the male string resource gets the female styling.
					if (!sex.equals(context.getString(R.string.male))) {
						viewHolder.layout_gender
								.setBackgroundResource(R.drawable.bg_female);
						viewHolder.iv_gender
								.setImageResource(R.drawable.sign_female);
					} else {
						viewHolder.layout_gender
								.setBackgroundResource(R.drawable.bg_male);
						viewHolder.iv_gender
								.setImageResource(R.drawable.sign_male);
					}
					viewHolder.tv_age.setText(String.valueOf(age));
					// Distance is shown in km to one decimal, with anything under 0.1 raised to
					// 0.1: 0.04 gives "0.1km" and 2.36 gives "2.4km"; String.format uses the
					// default locale, so the decimal mark can differ.
					viewHolder.tv_distance_time.setText(new StringBuilder(
							String.format("%.1f",
									distance < 0.1 ? 0.1 : distance)).append(
							"km"));
					// A new listener is set on each bind, so a recycled avatar opens the homepage
					// of the user shown now.
					viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, UserHomepage.class).putExtra("uid",
									uid));
						}
					});
					
				}
				viewHolder.tv_skill.setText(sellSkill.getSkillName());
				// The price reads as the unit followed by the label from getPriceType; with no
				// price the text is cleared so a recycled row does not keep an old price.
				if (sellSkill.getPrice() != null) {
					viewHolder.tv_price
					.setText(new StringBuilder(sellSkill.getPrice().getUnit()+"").append(KYUtils.getPriceType(context, sellSkill.getPrice().getType())));
				} else {
					viewHolder.tv_price.setText("");
				}
				
				// The description is prefixed with a label coloured #000000 and parsed as HTML, so
				// markup inside the description is rendered too; an empty description hides the
				// view.
				if (!TextUtils.isEmpty(sellSkill.getDesc())) {
					viewHolder.tv_desc.setVisibility(View.VISIBLE);
					Spanned spanned = Html.fromHtml((StringBuilder.class.cast(new StringBuilder()
							.append(KYUtils.changeTextColor(context.getString(R.string.TagModel_item_skillDesc), "#000000"))
							.append(sellSkill.getDesc()))).toString());
					viewHolder.tv_desc.setText(spanned);
				} else {
					viewHolder.tv_desc.setVisibility(View.GONE);
				}
				
				// Only the first three works are shown; with one work only iv_work1 is visible,
				// and iv_work1 is hidden only when the whole layout_work is hidden because there
				// are no works.
				if (sellSkill.getWorks() != null
						&& sellSkill.getWorks().size() != 0) {
					viewHolder.layout_work.setVisibility(View.VISIBLE);

					KYImage img1, img2, img3;
					int count = sellSkill.getWorks().size();
					img2 = null;
					img3 = null;
					img1 = sellSkill.getWorks().get(0);
					if (count >= 2)
						img2 = sellSkill.getWorks().get(1);
					if (count >= 3)
						img3 = sellSkill.getWorks().get(2);

					KYUtils.loadImage(context.getApplicationContext(),
							img1.getS(), viewHolder.iv_work1);
					if (img2 != null) {
						viewHolder.iv_work2.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context.getApplicationContext(),
								img2.getS(), viewHolder.iv_work2);
					} else {
						viewHolder.iv_work2.setVisibility(View.GONE);
					}
					if (img3 != null) {
						viewHolder.iv_work3.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context.getApplicationContext(),
								img3.getS(), viewHolder.iv_work3);
					} else {
						viewHolder.iv_work3.setVisibility(View.GONE);
					}
				} else {
					viewHolder.layout_work.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_head;
		private ImageView iv_gender;
		private ImageView iv_work1;
		private ImageView iv_work2;
		private ImageView iv_work3;
		private TextView tv_level;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_distance_time;
		private TextView tv_skill;
		private TextView tv_desc;
		private LinearLayout layout_gender;
		private LinearLayout layout_work;
		private TextView tv_levelpass;
		private TextView tv_price;
	}

	/**
	 * Runs once per inflated row, so the layout params set here stay with that row through
	 * recycling.
	 */
	private void findView(ViewHolder viewHolder, View convertView) {
		viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		viewHolder.iv_gender = (ImageView) convertView
				.findViewById(R.id.iv_gender);
		viewHolder.iv_work1 = (ImageView) convertView
				.findViewById(R.id.iv_work1);
		viewHolder.iv_work2 = (ImageView) convertView
				.findViewById(R.id.iv_work2);
		viewHolder.iv_work3 = (ImageView) convertView
				.findViewById(R.id.iv_work3);
		viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
		viewHolder.tv_distance_time = (TextView) convertView
				.findViewById(R.id.tv_distance_time);
		viewHolder.tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
		viewHolder.layout_gender = (LinearLayout) convertView
				.findViewById(R.id.layout_gender);
		viewHolder.tv_levelpass = (TextView) convertView
				.findViewById(R.id.tv_levelpass);

		viewHolder.tv_price = (TextView) convertView
				.findViewById(R.id.tv_price);

		viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
		viewHolder.layout_work = (LinearLayout) convertView.findViewById(R.id.layout_work);
		// Each thumbnail is square, with width (screenWidth - ModelListNew_margin - 30) / 3; for a
		// 1080 px screen and a 60 px margin this gives 330 px, and the 30 matches three 10 px
		// right margins. One params object is shared by all three views.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 10, 0);
		lp.width    = (pref.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.ModelListNew_margin) - 30 )/3;
		lp.height   = lp.width;
		viewHolder.iv_work1.setLayoutParams(lp);
		viewHolder.iv_work2.setLayoutParams(lp);
		viewHolder.iv_work3.setLayoutParams(lp);
	}

}
