/*
 * Binds a list of user profiles into rows that show photo, name, auth level, a recommended mark,
 * gender, age, distance, last-online time and skills. addListData keeps a uid-keyed map beside the
 * list so each user appears once, in the order first added. getView recycles rows through a
 * ViewHolder stored in the tag and fills each row from the list entry at that position.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.BasicListView;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelAdapter  extends BaseAdapter{

	public static boolean isHavePerson = false;
	
	private Context context;

	private KYUserInfo personerInfo; 
	
	public BasicListView mListView;
	
	/**
	 * Index by uid, used to reject duplicates; this code never removes entries, so the map and the
	 * list grow together.
	 */
	public Map<Integer,KYUserInfo> kyUserInfosMap;
	
	/**
	 * Defines row order and holds the same users as the map's values.
	 */
	public List<KYUserInfo> kyUserInfos;
	
	public static final int SORT_1 = 101;
	public static final int SORT_2 = 102;
	public static final int SORT_3 = 103;
	public static final int SORT_4 = 104;
	public static final int SORT_5 = 105;

	@SuppressLint("UseSparseArrays") 
	public ModelAdapter(Context context) {
		super();
		this.context = context;
		kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
		kyUserInfos = new ArrayList<KYUserInfo>();
	}

	/**
	 * 添加数据
	 * @param kyUserInfos
	 */
	public void addListData(List<KYUserInfo> kyUserInfos){
		// The first occurrence wins. Adding users with uids 5, 7, 5 creates two new rows, and a
		// uid already added by an earlier call is skipped too. The method does not call
		// notifyDataSetChanged.
		for(int i = 0; i < kyUserInfos.size(); i++){
			KYUserInfo userInfo = kyUserInfos.get(i);
			if(!kyUserInfosMap.containsKey(userInfo.getUid())) {
				kyUserInfosMap.put(userInfo.getUid(), userInfo);
				this.kyUserInfos.add(userInfo);
			}
		}
	}
	@Override
	public int getCount() {
		return kyUserInfos != null ? kyUserInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && kyUserInfos != null ? kyUserInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its views are cached in the tag; a recycled row reuses its
		// holder.
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_user, null);
			viewHolder=new ViewHolder();
			findView(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(kyUserInfos != null ){
			KYUserInfo personerInfo = kyUserInfos.get(position);
			
			if(personerInfo != null){
					List<String> leisure;
					String headImg,sex,nickname,currentOnline;
					int level,age;
					double distance;
					boolean isrecommend;
					
					leisure = personerInfo.getSkills();
					headImg = personerInfo.getHeadImg();
					sex = personerInfo.getSex();
					age = personerInfo.getAge();
					personerInfo.getLeisure();
					nickname = personerInfo.getNickname();
					isrecommend = personerInfo.getRecommended();
					currentOnline = KYUtils.parseToCurrentOnlineTime(personerInfo.getLastVisitTime());
					// With no levels, the level tag is hidden and level defaults to 1, which stays
					// below the verified threshold further down.
					if(personerInfo.getLevels()!=null){
						level = personerInfo.getLevels().getAuth();
						viewHolder.neightbor_level.setVisibility(View.VISIBLE);
						KYUtils.setAuthOfList(level, viewHolder.neightbor_level);
					} else {
						viewHolder.neightbor_level.setVisibility(View.GONE);
						level=1;
					}
					
					viewHolder.neightbor_name.setText(nickname);
					KYUtils.loadImage(context.getApplicationContext(),headImg, viewHolder.neightbor_head);
					// Sets iv_sign in both directions so a recycled row does not keep the previous
					// user's mark.
					if(isrecommend) {
						viewHolder.iv_sign.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_sign.setVisibility(View.GONE);
					}
					
					// On every bind the distance text is shown and the personal label is hidden.
					viewHolder.neightbor_distance_time.setVisibility(View.VISIBLE);
					viewHolder.tv_personal.setVisibility(View.GONE);
					
					// auth level 3 and above counts as verified
					if(level>= 3){
						viewHolder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
						viewHolder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
					} else {
						viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
					}
					
					// Any value other than the localized male string gets the female styling.
					if(!sex.equals(context.getString(R.string.male))){
						viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
						viewHolder.neightbor_gender.setImageResource(R.drawable.sign_female);	
					} else { 
						viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
						viewHolder.neightbor_gender.setImageResource(R.drawable.sign_male);	
					}
								
					viewHolder.neightbor_age.setText(String.valueOf(age));
					
					distance = personerInfo.getDist();
					// Very near users show 0.1km instead of 0.0km. For example, 0.04 is raised to
					// 0.1, while 2.36 shows as 2.4km.
					if(distance < 0.1){
						distance = 0.1;
					}
					
					viewHolder.neightbor_distance_time.setText(String.format("%.1f",distance)+"km");
					viewHolder.neightbor_spaceTime.setText(currentOnline);
					// Strips the brackets from List.toString, so "[a, b]" becomes "a, b".
					if(leisure.size()>0){	
						viewHolder.neightbor_skill.setText(leisure.toString().substring(1,leisure.toString().length()-1));
					} else {
						viewHolder.neightbor_skill.setText("");
					}
			}
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView neightbor_head;
		private ImageView iv_sign;
		private ImageView neightbor_gender;
		private LinearLayout neightbor_layout_gender;
		private TextView neightbor_level;
		private TextView neightbor_name;
		private TextView neightbor_tv_levelpass;
		private TextView neightbor_distance_time;
		private TextView neightbor_spaceTime;
		private TextView neightbor_skill;
		private TextView neightbor_age;
		private TextView tv_personal;
	}
	
	/**
	 * Looks up the item_user layout's views once per inflated row; the holder's field names differ
	 * from the layout ids they are read from.
	 */
	private void findView(ViewHolder viewHolder,View convertView){
		viewHolder.neightbor_head=(ImageView)convertView.findViewById(R.id.iv_head);
		viewHolder.neightbor_gender=(ImageView)convertView.findViewById(R.id.iv_gender);
		viewHolder.iv_sign=(ImageView)convertView.findViewById(R.id.iv_sign);
		viewHolder.neightbor_level=(TextView)convertView.findViewById(R.id.tv_level);
		viewHolder.neightbor_name = (TextView)convertView.findViewById(R.id.tv_name);
		viewHolder.neightbor_age = (TextView)convertView.findViewById(R.id.tv_age);
		viewHolder.neightbor_distance_time = (TextView)convertView.findViewById(R.id.tv_distance_time);
		viewHolder.neightbor_spaceTime = (TextView)convertView.findViewById(R.id.tv_spaceTime);
		viewHolder.neightbor_skill = (TextView)convertView.findViewById(R.id.tv_skill);
		viewHolder.neightbor_layout_gender = (LinearLayout) convertView.findViewById(R.id.layout_gender);
		viewHolder.neightbor_tv_levelpass=(TextView)convertView.findViewById(R.id.tv_levelpass);
		viewHolder.tv_personal=(TextView)convertView.findViewById(R.id.tv_personal);
	}
}
