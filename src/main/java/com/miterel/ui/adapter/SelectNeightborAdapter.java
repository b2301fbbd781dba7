/*
 * Backs a list of nearby users. addListData appends to a static list shared by every instance of
 * the adapter. getView fills each row with the avatar, gender styling, age, distance, hourly
 * price, free time and skills. Distance comes from the coordinates held in KYPreferences and each
 * user's location, and avatar loading is queued on DownloadImage. calculateYear is a standalone
 * helper that turns a birth date into an age against today's date.
 */
package com.miterel.ui.adapter;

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
import com.miterel.mode.KYUserInfo;
import com.miterel.util.DownloadImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectNeightborAdapter extends BaseAdapter {

	/**附近的人数据源*/
	public static List<KYUserInfo> selectUserinfos; 
	private Context context;
	private DownloadImage downloadImage;
	public BasicListView mListView;
	/**
	 * Consecutive sort codes 0x65 to 0x69, that is 101 to 105, one per ordering named beside it.
	 */
	public final static int SORT_1 = 0x65; // 距离
	public final static int SORT_2 = 0x66; // 酬劳
	public final static int SORT_3 = 0x67; // 价格
	public final static int SORT_4 = 0x68; // 空闲时间
	public final static int SORT_5 = 0x69; // 本地推荐
	private KYPreferences pref;
	
	public SelectNeightborAdapter(Context context,DownloadImage downloadImage,KYPreferences pref){
		this.context = context;
		this.downloadImage = downloadImage;
		this.pref=pref;
	}
	
	/**
	 * 添加数据源
	 * @param kyUserInfos
	 */
	public void addListData(List<KYUserInfo> kyUserInfos) {
		// The list is static, so data appended through any adapter instance ends up in the same
		// list and stays there across instances.
		if (selectUserinfos == null) {
			selectUserinfos = new ArrayList<KYUserInfo>();
		}
		selectUserinfos.addAll(kyUserInfos);
	}
	
	/**
	 * 设置listView控件
	 * @param listView
	 */
	public void setListView(BasicListView listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		return selectUserinfos != null ? selectUserinfos.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return position< getCount()  && selectUserinfos != null ? selectUserinfos
				.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The pattern "0.00" always prints two decimals, so 12.5 becomes "12.50" and 3 becomes
		// "3.00".
		DecimalFormat df = new DecimalFormat("0.00"); // 格式化小数,不足的补0
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_neighbor_user, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.tv_distance_time = (TextView) convertView.findViewById(R.id.tv_distance_time);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_spaceTime = (TextView) convertView.findViewById(R.id.tv_spaceTime);
			viewHolder.tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
			viewHolder.layout_gender = (LinearLayout) convertView.findViewById(R.id.layout_gender);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the list's existence is checked, so position must still be within its size.
		if(selectUserinfos!= null ){
			KYUserInfo neightborUserinfo = selectUserinfos.get(position);
			String headImg ;
			String sex;
			int age ;
			String spaceTime;
			String nickname ;
			// Price stays 0 when the user has no price object; otherwise the price's unit value is
			// shown.
			int price = 0;
			if (neightborUserinfo.getPrice() != null)
				price = neightborUserinfo.getPrice().getUnit();
			List<String> skills = neightborUserinfo.getSkills();

			headImg = neightborUserinfo.getHeadImg();
			sex = neightborUserinfo.getSex();
			age = neightborUserinfo.getAge();
			spaceTime = neightborUserinfo.getLeisure();
			nickname = neightborUserinfo.getNickname();
			double distance = 0;
			if (neightborUserinfo.getLoc() != null){
				String lat = neightborUserinfo.getLoc().getLat();
				String lon = neightborUserinfo.getLoc().getLon();
				// Parsing can throw, for example on a null or non-numeric coordinate string; the
				// stack trace is printed and distance stays 0.
				try{
					distance = KYUtils.getDistance(Double.valueOf(pref.getLatitude()), Double.valueOf(pref.getLongitude()),
						Double.valueOf(lat), Double.valueOf(lon));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A user with no location gets a fixed distance of 10, which is shown as "10.00".
				distance = 10;
			}
			
			
			if (!TextUtils.isEmpty(headImg)) {
				// The default image is set first so that a reused row does not keep the previous
				// user's avatar while the new download runs.
				viewHolder.iv_head.setImageResource(R.drawable.ic_default);
				downloadImage.addTask(headImg, viewHolder.iv_head);
				downloadImage.doTask();
			} else {
				viewHolder.iv_head.setImageResource(R.drawable.ic_default);
			}
			viewHolder.tv_name.setText(nickname);
			// Any sex string other than the localized male string, including an empty one, gets
			// the female background and icon.
			if (!sex.equals(context.getString( R.string.male))) {
				viewHolder.layout_gender.setBackgroundResource(R.drawable.bg_female);
				viewHolder.iv_gender.setImageResource(R.drawable.sign_female);
			} else {
				viewHolder.layout_gender.setBackgroundResource(R.drawable.bg_male);
				viewHolder.iv_gender.setImageResource(R.drawable.sign_male);
			}
			viewHolder.tv_age.setText(String.valueOf(age));
			// The label joins the localized prefix, the two-decimal distance and the meter unit
			// string.
			viewHolder.tv_distance_time.setText(context.getString( R.string.distance) + df.format(distance) + context.getString( R.string.meter));
			viewHolder.tv_price.setText(String.valueOf(price) + context.getString(R.string.register_everyHour));
			viewHolder.tv_spaceTime.setText(spaceTime);
			// List.toString gives "[a, b]", and cutting off the first and last characters leaves
			// "a, b".
			viewHolder.tv_skill.setText(skills.toString().substring(1,skills.toString().length()-1));
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views in the view tag, so a recycled row is filled without calling
	 * findViewById again.
	 */
	private class ViewHolder {
		private ImageView iv_head; // 用户头像
		private LinearLayout layout_gender; // 性别
		private ImageView iv_gender; // 性别图标
		private TextView tv_level; // 等级
		private TextView tv_name; // 姓名
		private TextView tv_numInfo; // 编号信息
		private TextView tv_age; // 年龄
		private TextView tv_distance_time; // 距离时间
		private TextView tv_price; // 价格
		private TextView tv_spaceTime; // 空闲时间
		private TextView tv_skill; // 技能
	}
	/**
	 * @param m_nYear
	 *            ：年份
	 * @param m_nMonth
	 *            ：月份
	 * @param m_nDay
	 *            ：日期
	 * @return 年龄
	 */
	public int calculateYear(int m_nYear, int m_nMonth, int m_nDay) {
		int m_nInputYear = 0;
		int m_nInputMonth = 0;
		int m_nInputDay = 0;
		int m_nCurrentYear = 0;
		int m_nCurrentMonth = 0;
		int m_nCurrentDay = 0;
		int m_nAge = 0;
		
		// Today's date is fetched as yyyy-MM-dd and split into year, month and day strings.
		String[] split = KYUtils.getNowDateFormat("yyyy-MM-dd").split("-");
		
		// 显示当前年月日
		m_nCurrentYear = Integer.parseInt(split[0]);
		// A leading zero is stripped before parsing, so "07" becomes 7; the same is done for the
		// day below.
		if (split[1].length() == 2 && split[1].startsWith("0")) {
			m_nCurrentMonth = Integer.parseInt(split[1].substring(1));
		} else {
			m_nCurrentMonth = Integer.parseInt(split[1]);
		}
		if (split[2].length() == 2 && split[2].startsWith("0")) {
			m_nCurrentDay = Integer.parseInt(split[2].substring(1));
		} else {
			m_nCurrentDay = Integer.parseInt(split[2]);
		}
		
		// 输入的年月日
		m_nInputYear = m_nYear;
		m_nInputMonth = m_nMonth;
		m_nInputDay = m_nDay;

		m_nAge = 0;
		// Age is the year difference, minus one if the birthday has not come yet this year. A
		// birth year later than the current year leaves 0. For example, today being the 10th of
		// month 3 with a birth on the 11th of month 3 24 years earlier gives equal months with day
		// 10 < 11, so 24 − 1 = 23.
		if (m_nCurrentYear >= m_nInputYear) {
			if (m_nCurrentMonth > m_nInputMonth) {
				m_nAge = (m_nCurrentYear - m_nInputYear) ;
			} else if (m_nCurrentMonth == m_nInputMonth) {
				if (m_nCurrentDay >= m_nInputDay) {
					m_nAge = (m_nCurrentYear - m_nInputYear);
				} else {
					m_nAge = (m_nCurrentYear - m_nInputYear) - 1;
				}
			} else{
		        m_nAge = (m_nCurrentYear - m_nInputYear) - 1;
			}
		}
		return m_nAge;
	}

}
