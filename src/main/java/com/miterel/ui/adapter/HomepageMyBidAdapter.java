/*
 * Shows the user's bids as rows, each described mainly by the demand attached to the bid: a state
 * label, a winning badge, an unread marker, the prepay type, counts, joined skills, sex styling,
 * the avatar and an auth-level badge. getView first stores the row's bid and its demand in the
 * fields kyBid and kyDemand, and both setValue overloads read those fields instead of taking
 * parameters. Binding therefore depends on that order within a single getView call. The unread
 * marker comes from a serialized map kept in SharedPreferences.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYBid;
import com.miterel.mode.KYDemand;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomepageMyBidAdapter extends BaseAdapter {
	/**
	 * Rows in display order, filled only by appending. It is public, so callers can also change it
	 * directly.
	 */
	public List<KYBid> list = new ArrayList<KYBid>();
	private Context context;
	/**
	 * Scratch fields that each getView overwrites for the row it is binding. They are not
	 * meaningful outside that call.
	 */
	private KYBid kyBid = new KYBid();
	private KYDemand kyDemand = new KYDemand();
	
	public HomepageMyBidAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * 添加数据
	 * 
	 * @param listTemp
	 */
	public void addListData(List<KYBid> listTemp) {
		// Appends in order with no duplicate check; a null argument throws.
		list.addAll(listTemp);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Unlike getCount, this throws for an out-of-range position instead of returning null.
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		kyBid = list.get(position);
		kyDemand = kyBid.getDemand();
		
		ViewHolder viewHolder = new ViewHolder();
		// A recycled row takes its cached holder from the tag, so the holder created above is used
		// only when a new row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_bidlist, null);
			
			findView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setValue(viewHolder, position);
		return convertView;
	}
	
	private void setValue(ViewHolder holder, int position) {
		if (kyBid != null) {
			if (kyDemand != null) {
				// The winning badge is hidden first because recycled rows may still show it. It is
				// shown again only for state 9 with a winning bid: state 9 and isWinner true shows
				// demandState5 plus the badge, while state 3 and a winning bid leaves the badge
				// hidden. A state outside the listed codes leaves the previous row's label text
				// unchanged.
				holder.iv_zhongbiao.setVisibility(View.GONE);
				//需求设置一，1为进行中，2为项目中，3为完成，8为放弃，9为终止
				if (kyDemand.getState() == 1) { // 进行中
					holder.tv_state.setText(context.getString(R.string.demandState1));
				}
				else if (kyDemand.getState() == 2) { //2为项目中
					holder.tv_state.setText(context.getString(R.string.demandState2));
				}
				else if ( kyDemand.getState() == 3) { //3为完成
					holder.tv_state.setText(context.getString(R.string.demandState3));
				}
				else if (kyDemand.getState() == 8) { // 8为放弃
					holder.tv_state.setText(context.getString(R.string.demandState4));
				}
				else if (kyDemand.getState() == 9) { // 9为终止
					holder.tv_state.setText(context.getString(R.string.demandState5));
					if (kyBid.isWinner()) //是否中标
					{ 
						holder.iv_zhongbiao.setVisibility(View.VISIBLE);
					}
				}
				setValue(holder);
			}
		}
	}
	
	private void setValue(ViewHolder holder) {
		if (kyDemand != null) {
			
			// Hidden by default. The "dynamicdemand" entry is Base64-decoded and read back as a
			// HashMap keyed by demand id, and the marker shows when this demand's did is a key.
			// Any read or decode failure is caught and printed, so the marker stays hidden. The
			// map is read again for every row bound.
			holder.image_news.setVisibility(View.GONE);
			try {
				SharedPreferences sp = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
				String tmp = sp.getString("dynamicdemand", ""); 
	
				byte[] mobileBytes = Base64.decode(tmp.getBytes(), 0);
				ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
	
				HashMap<Integer, String> chatTradyAndBlack = (HashMap<Integer, String>) ois.readObject();
				
				if(chatTradyAndBlack.containsKey(kyDemand.getDid()))
				{
					holder.image_news.setVisibility(View.VISIBLE);
				}
				ois.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The prepay value is compared against the demand's own PP0, PP1 and PP2 values. PP0
			// hides the price icon, PP1 shows the coloured icon, and PP2 switches the icon to the
			// gray version.
			if(kyDemand.getPrepay()==kyDemand.getPP0())
			{
				holder.iv_price.setVisibility(View.GONE);
				holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState1));
			}
			else if(kyDemand.getPrepay()==kyDemand.getPP1())
			{
				holder.iv_price.setVisibility(View.VISIBLE);
				holder.iv_price.setImageResource(R.drawable.ic_post_price);
				holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState2));
			}
			else if(kyDemand.getPrepay()==kyDemand.getPP2())
			{
				holder.iv_price.setImageResource(R.drawable.ic_post_price_gray);
				holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState3));
			}
			
			holder.tv_peopleNum.setText(kyDemand.getPeopleNum() +context.getString(R.string.people));
			holder.tv_time_bottom.setText(context.getString(R.string.MyBidList_item4) + kyBid.getTime());
			holder.tv_name.setText(kyDemand.getNickname());
			holder.tv_age.setText(kyDemand.getAge()+"");
			
			double dist = kyDemand.getDist();
			// Formats to one decimal place using the default locale, so 2.36 shows as "2.4km".
			holder.tv_distance.setText(String.format("%.1f", dist) + "km");
			holder.tv_price.setText(KYUtils.numberFormat.format(kyDemand.getPrice()));
			holder.tv_invited.setText(kyDemand.getInvited()+context.getString(R.string.homepage_demandList_bid));
			holder.tv_desc.setText(context.getString(R.string.homepage_demandList_desc)+ kyDemand.getDescription());
			holder.tv_visit.setText(kyDemand.getVisit()+context.getString(R.string.homepage_demandList_visit));
			
			List<String> skills = kyDemand.getSkills();
			// Joins the skills with "、" between items and none after the last one, so
			// ["a","b","c"] becomes "a、b、c". A null list leaves the text the recycled row had.
			if (skills != null) {
				StringBuffer stringBuffer = new StringBuffer();
				int size = skills.size();
				for (int i = 0; i < size; i++) {
					if (i != size - 1) {
						stringBuffer.append(skills.get(i) + "、");
					} else {
						stringBuffer.append(skills.get(i));
					}
				}
				holder.tv_skill.setText(stringBuffer);
			}
			
			// Compared against the localized female string; any other value, including other
			// spellings, gets the male styling.
			if (kyDemand.getSex().equals(context.getString(R.string.female))) {
				holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
				holder.iv_sex.setImageResource(R.drawable.ic_female_press);
				holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand2));
			} else {
				holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
				holder.iv_sex.setImageResource(R.drawable.ic_male_press);
				holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand1));
			}
			
			KYUtils.loadImage(context.getApplicationContext(), kyDemand.getHeadImg(), holder.iv_head);
			
			if ( kyDemand.getLevels() != null){
				int level = kyDemand.getLevels().getAuth();
				// Auth levels 1 to 5 map to badges V1 to V5, and any other value hides the badge.
				// The pass text depends only on level >= 3, so a level of 7 shows the pass text
				// with no V badge.
				holder.tv_level.setVisibility(View.VISIBLE);
				switch(level)
				{
				case 1:
					holder.tv_level.setText("V1");
					holder.tv_level.setBackgroundResource(R.drawable.v1);
					break;
				case 2:
					holder.tv_level.setText("V2");
					holder.tv_level.setBackgroundResource(R.drawable.v2);
					break;
				case 3:
					holder.tv_level.setText("V3");
					holder.tv_level.setBackgroundResource(R.drawable.v3);
					break;
				case 4:
					holder.tv_level.setText("V4");
					holder.tv_level.setBackgroundResource(R.drawable.v4);
					break;
				case 5:
					holder.tv_level.setText("V5");
					holder.tv_level.setBackgroundResource(R.drawable.v5);
					break;
				default:
					holder.tv_level.setVisibility(View.GONE);
					break;
				}
				
				if (level >= 3) {
					holder.tv_levelpass.setVisibility(View.VISIBLE);
					holder.tv_levelpass.setText(context.getString(R.string.neighbor_auth));
				} else {
					holder.tv_levelpass.setVisibility(View.GONE);
				}
			} else {
				holder.tv_level.setVisibility(View.GONE);
				holder.tv_levelpass.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Runs only when a row is first inflated, and caches its child views into the holder.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		holder.iv_price = (ImageView) view.findViewById(R.id.iv_price);
		holder.iv_zhongbiao = (ImageView) view.findViewById(R.id.iv_zhongbiao);
		
		holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_price_type = (TextView) view.findViewById(R.id.tv_price_type);
		holder.tv_peopleNum = (TextView) view.findViewById(R.id.tv_peopleNum);
		holder.tv_skill0 = (TextView) view.findViewById(R.id.tv_skill0);
		holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
		holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_levelpass = (TextView) view.findViewById(R.id.tv_levelpass);
		holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
		holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
		holder.tv_time_bottom = (TextView) view.findViewById(R.id.tv_time_bottom);
		holder.tv_visit = (TextView) view.findViewById(R.id.tv_visit);
		holder.tv_invited = (TextView) view.findViewById(R.id.tv_invited);
		
		holder.image_news = (ImageView) view.findViewById(R.id.image_news);
		
	}

	/**
	 * Holds a row's child views and is stored in the row's tag.
	 */
	private class ViewHolder {
		private ImageView iv_head;
		private ImageView iv_sex;
		private ImageView iv_price;
		private ImageView iv_zhongbiao;
		private TextView tv_price;
		private TextView tv_price_type;
		private TextView tv_skill0;
		private TextView tv_skill;
		private TextView tv_desc;
		private TextView tv_state;
		private TextView tv_peopleNum;
		private TextView tv_level;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_distance;
		private LinearLayout layout_sex;
		private TextView tv_time_bottom;
		private TextView tv_visit;
		private TextView tv_invited;
		
		private ImageView image_news;
		
		private TextView tv_levelpass;
	}
}
