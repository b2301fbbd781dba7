/*
 * Shows a list of user profile rows in an Android list. addListData appends users in order and
 * skips any whose uid was already added, recording seen uids in a map beside the display list.
 * getCount and getItem read that list. getView reuses a recycled row or inflates a new one,
 * caching its child views in a ViewHolder filled once by findView. It then binds the user at that
 * position: avatar, level, first selling skill and its price, gender badge, age, distance, deal
 * count, last visit, name, verification mark, up to three work images or else a description, and
 * rating.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestModelNewAdapter extends BaseAdapter{
	
	
	
	/**
	 * Both collections start empty. The context is used to inflate rows and read strings and
	 * dimensions, and the preferences supply the screen width for sizing images.
	 */
	@SuppressLint("UseSparseArrays")
	public TestModelNewAdapter(Context context,
			KYPreferences pref){
		this.context = context;
		this.pref = pref;
		kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
		kyUserInfos = new ArrayList<KYUserInfo>();

		
	}
	
	/**
	 * 添加ListView适配器数据(按uid去重)
	 */
	public void addListData(List<KYUserInfo> kyUserInfos){
		// The first occurrence of a uid wins, whether the repeat is in this batch or an earlier
		// one. For example, a batch of uids [5, 7, 5] adds two rows and keeps their order.
		for(int i=0; i<kyUserInfos.size(); i++){
			KYUserInfo kyUserInfo = kyUserInfos.get(i);
			if(!kyUserInfosMap.containsKey(kyUserInfo.getUid())){
				kyUserInfosMap.put(kyUserInfo.getUid(), kyUserInfo);
				this.kyUserInfos.add(kyUserInfo);
			}
		}
	}
	
	
	public int getCount() {
		// The list is created in the constructor, but it is a public field and could be reassigned
		// to null, so the count falls back to 0.
		if(kyUserInfos != null){
			return kyUserInfos.size();
		}else{
			return 0;
		}
	}

	
	public Object getItem(int location) {
		// An index at or above the count returns null, while a negative index still reaches
		// List.get.
		if(location < getCount() && kyUserInfos != null){
			return kyUserInfos.get(location);
		}else{
			return null;
		}
	}

	
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a user when the list order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {				
		
		ViewHolder holder = null;
				
		// A reused row still holds the previous user's text and visibility, so every branch below
		// sets both its shown and its hidden state.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_test_model_new, null);	
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(kyUserInfos != null){
			
			// 达人
			KYUserInfo kyUserInfo = kyUserInfos.get(position);
			
			if(kyUserInfo != null){
				KYUtils.loadImage(context.getApplicationContext(), kyUserInfo.getHeadImg(), holder.neightbor_head);// 加载头像
				// 等级
				int auth = 0;
				if(kyUserInfo.getLevels() != null){
					auth = kyUserInfo.getLevels().getAuth();
				}
				if(auth > 0){// 0级(没有等级)不显示
					holder.neightbor_level.setVisibility(View.VISIBLE);
					// 设置等级
					KYUtils.setAuthOfList(auth, holder.neightbor_level);
				}else{
					holder.neightbor_level.setVisibility(View.GONE);
				}
				
				// 出售技能
				List<KYImage> works = null;
				String desc = null;
				List<KYSellingSkill> kySellingSkills = kyUserInfo.getSellingSkills();// 出售技能
				// Only the first selling skill is shown, even when the user has several.
				if(kySellingSkills != null && kySellingSkills.size() > 0){
					KYSellingSkill kySellingSkill = kySellingSkills.get(0);
					if(kySellingSkill != null){
						holder.neightbor_skill.setText(kySellingSkill.getSkillName());
						
						desc = kySellingSkill.getDesc();
						KYPrice kyPrice = kySellingSkill.getPrice();
						if(kyPrice != null){
							// The price text is "￥", then the unit, then the suffix KYUtils gives
							// for the price type; for a unit of 50 it starts with "￥50".
							holder.tv_price.setText("￥" +
									String.valueOf(kyPrice.getUnit())+
											KYUtils.getPriceType(context, kyPrice.getType()));
						}else{
							holder.tv_price.setText("");
						}
		
						// Image source priority: the skill's own works, then the user's images.
						// When the user has no skills at all, the user's images are used directly
						// below.
						if(kySellingSkill.getWorks() != null && kySellingSkill.getWorks().size() > 0){
							works = kySellingSkill.getWorks();
						} else if (kyUserInfo.getImages() != null && kyUserInfo.getImages().size() > 0) {
							works = kyUserInfo.getImages();
						}
						
					}else{
						holder.neightbor_skill.setText("");
					}
				}else{
					holder.neightbor_skill.setText("");
					holder.tv_price.setText("");
					if (kyUserInfo.getImages() != null && kyUserInfo.getImages().size() > 0) {
						works = kyUserInfo.getImages();
					}
				}
				
				
				// 性别
				if(!kyUserInfo.getSex().equals(context.getString(R.string.male))){//女
					holder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
					holder.iv_gender.setImageResource(R.drawable.sign_female);
				}else{//男
					holder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
					holder.iv_gender.setImageResource(R.drawable.sign_male);
				}
				
				
				// 年龄
				holder.neightbor_age.setText(String.valueOf(kyUserInfo.getAge()));
				
				

				// 离你多远
				double distance = kyUserInfo.getDist();
				// An exact zero hides the distance. Values below 0.1, negatives included, are
				// raised to 0.1, so 0.04 shows as "0.1km" and 2.36 shows as "2.4km". String.format
				// uses the default locale, so the decimal separator can be a comma.
				if(distance == (double)0){
					holder.neightbor_distance_time.setVisibility(View.GONE);
				} else {
					holder.neightbor_distance_time.setVisibility(View.VISIBLE);
					if(distance < 0.1){
						distance = 0.1;
					}
										
					holder.neightbor_distance_time.setText(new StringBuilder(
							String.format("%.1f", distance)).append("km").toString());
				}
				
				// 成交
				if (!TextUtils.isEmpty(kyUserInfo.getDealCnt())) {
					holder.tv_dealCnt.setVisibility(View.VISIBLE);
					holder.tv_dealCnt.setText(kyUserInfo.getDealCnt());
				} else {
					holder.tv_dealCnt.setVisibility(View.GONE);
				}
				
				// 在线(时间)
				long time = kyUserInfo.getLastVisitTime();
				holder.tv_lastVisitTime.setText(KYUtils.parseToCurrentOnlineTime(time));
				
				// 名字
				holder.neightbor_name.setText(kyUserInfo.getNickname());
				
				// 实名
				if(auth >= 3){
					holder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
					holder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
					holder.iv_per_auth.setVisibility(View.VISIBLE);
					
				}else{
					holder.neightbor_tv_levelpass.setVisibility(View.GONE);
					holder.iv_per_auth.setVisibility(View.GONE);
				}
				
				// 技能图片
				if(works != null && works.size() > 0){
					holder.layout_image.setVisibility(View.VISIBLE);
					holder.tv_detail.setVisibility(View.GONE);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					
					int margin2Test = context.getResources().getDimensionPixelOffset(R.dimen.ModelListNew_margin2Test);
					int space = 10;
					int widthUse = pref.getScreenWidth() - margin2Test - 30;// 可用的宽度
					
					layoutParams.width = widthUse*2/3+space;
					layoutParams.height = layoutParams.width*40/53;
					holder.iv_img1.setLayoutParams(layoutParams);
					
					// One params object is shared by all three small images, so they always get
					// the same size and right margin.
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					layoutParams2.width = widthUse/3;
					layoutParams2.height = layoutParams2.width*62/83;
					layoutParams2.setMargins(0, 0, space, 0);
					holder.iv_img2.setLayoutParams(layoutParams2);
					holder.iv_img3.setLayoutParams(layoutParams2);
					holder.iv_img4.setLayoutParams(layoutParams2);
					
					
					// One work fills the large image. Two or more use the small images, and any
					// past the third are not shown.
					if(works.size() == 1){// 1张
						
						holder.iv_img1.setVisibility(View.VISIBLE);
						holder.iv_img2.setVisibility(View.GONE);
						holder.iv_img3.setVisibility(View.GONE);
						holder.iv_img4.setVisibility(View.GONE);
						
						KYUtils.loadImage(context.getApplicationContext(), works.get(0).getS(), holder.iv_img1);
					}else if(works.size() == 2){// 2张
						
						holder.iv_img1.setVisibility(View.GONE);
						holder.iv_img2.setVisibility(View.VISIBLE);
						holder.iv_img3.setVisibility(View.VISIBLE);
						holder.iv_img4.setVisibility(View.GONE);
						
						KYUtils.loadImage(context.getApplicationContext(), works.get(0).getS(), holder.iv_img2);
						KYUtils.loadImage(context.getApplicationContext(), works.get(1).getS(), holder.iv_img3);
					}else if(works.size() >= 3){// 3张
						
						holder.iv_img1.setVisibility(View.GONE);
						holder.iv_img2.setVisibility(View.VISIBLE);
						holder.iv_img3.setVisibility(View.VISIBLE);
						holder.iv_img4.setVisibility(View.VISIBLE);
						
						KYUtils.loadImage(context.getApplicationContext(), works.get(0).getS(), holder.iv_img2);
						KYUtils.loadImage(context.getApplicationContext(), works.get(1).getS(), holder.iv_img3);
						KYUtils.loadImage(context.getApplicationContext(), works.get(2).getS(), holder.iv_img4);
					}
				}else{// 0张
					
					// Without images the strip is hidden and the first skill's description is
					// shown if it is non-empty. When images are present, the description stays
					// hidden.
					holder.layout_image.setVisibility(View.GONE);
				
					if (TextUtils.isEmpty(desc)) {
						holder.tv_detail.setVisibility(View.GONE);
					} else {
						holder.tv_detail.setVisibility(View.VISIBLE);
						holder.tv_detail.setText(desc);
					}
				}
					
				// 评分
				KYUtils.setRep(kyUserInfo, holder.iv_rep1, holder.iv_rep2, holder.iv_rep3, holder.iv_rep4, holder.iv_rep5, context);
				
				// The numeric rating needs level data; otherwise it is cleared so a recycled row
				// does not keep an old value.
				if(kyUserInfo.getLevels() != null){
					double rep = kyUserInfo.getLevels().getRep();
					holder.tv_rep.setText(KYUtils.numberFormat.format(rep));	
				}else{
					holder.tv_rep.setText("");
				}
			}
		}
		
		return convertView;
	}
	
	private Context context;
	private KYPreferences pref;
	/**
	 * Display order follows this list, and getView indexes it by position.
	 */
	public List<KYUserInfo> kyUserInfos;
	/**
	 * Keyed by uid; addListData uses it only to find users already added.
	 */
	public Map<Integer, KYUserInfo> kyUserInfosMap;
	public BasicListView mListView;
	
	/**
	 * 优化listview
	 */
	private static class ViewHolder{
		private ImageView neightbor_head;
		private ImageView iv_gender;
		
		// 评分星星
		private ImageView iv_rep1;
		private ImageView iv_rep2;
		private ImageView iv_rep3;
		private ImageView iv_rep4;
		private ImageView iv_rep5;
		
		// 图片技能
		private ImageView iv_img1;// 大图
		/**
		 * These three small images are used when a user has two or more works.
		 */
		private ImageView iv_img2;
		private ImageView iv_img3;
		private ImageView iv_img4;

		/**
		 * Shown together with the verification text only at auth level 3 and above.
		 */
		private ImageView iv_per_auth;

		private TextView neightbor_level;
		private TextView neightbor_name;
		private TextView neightbor_age;
		private TextView neightbor_distance_time;
		private TextView tv_lastVisitTime;// 上次访问时间
		private TextView neightbor_skill;
		private LinearLayout neightbor_layout_gender;
		private LinearLayout layout_image;// 图片
		private TextView neightbor_tv_levelpass;
		private TextView tv_price;
		private TextView tv_dealCnt;
		private TextView tv_rep;// 评分提示
		private TextView tv_detail;// 技能描述
	}
	
	
	/**
	 * listView找到子视图View
	 * @param holder 优化后的视图
	 * @param convertView 列表项视图
	 */
	private void findView(ViewHolder holder, View convertView) {
		
		// This runs once per inflated row. Each id must exist in item_test_model_new, or the
		// matching holder field is null when getView binds it.
		holder.neightbor_head = (ImageView) convertView.findViewById(R.id.iv_head);
		holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
		holder.iv_rep1 = (ImageView) convertView.findViewById(R.id.iv_judge_star1);
		holder.iv_rep2 = (ImageView) convertView.findViewById(R.id.iv_judge_star2);
		holder.iv_rep3 = (ImageView) convertView.findViewById(R.id.iv_judge_star3);
		holder.iv_rep4 = (ImageView) convertView.findViewById(R.id.iv_judge_star4);
		holder.iv_rep5 = (ImageView) convertView.findViewById(R.id.iv_judge_star5);
		
		// 图片技能
		holder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
		holder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
		holder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
		holder.iv_img4 = (ImageView) convertView.findViewById(R.id.iv_img4);
		
		holder.iv_per_auth = (ImageView) convertView.findViewById(R.id.iv_per_auth);
		
		holder.neightbor_level = (TextView)convertView.findViewById(R.id.tv_level);
		holder.neightbor_name = (TextView)convertView.findViewById(R.id.tv_name);
		holder.neightbor_age = (TextView)convertView.findViewById(R.id.tv_age);
		holder.neightbor_distance_time = (TextView)convertView.findViewById(R.id.tv_distance_time);
		holder.tv_lastVisitTime = (TextView)convertView.findViewById(R.id.tv_lastVisitTime);
		holder.neightbor_skill = (TextView)convertView.findViewById(R.id.tv_skill);
		holder.neightbor_layout_gender = (LinearLayout)convertView.findViewById(R.id.layout_gender);
		holder.layout_image = (LinearLayout)convertView.findViewById(R.id.layout_image);
		holder.neightbor_tv_levelpass = (TextView)convertView.findViewById(R.id.tv_levelpass);
		holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
		holder.tv_dealCnt = (TextView)convertView.findViewById(R.id.tv_dealCnt);
		holder.tv_rep = (TextView)convertView.findViewById(R.id.tv_rep);
		holder.tv_detail = (TextView)convertView.findViewById(R.id.tv_detail);
	}

}
