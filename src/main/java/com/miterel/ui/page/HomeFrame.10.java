package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.BasicListView;
import com.miterel.mode.KYUserInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	private int currentItem;
	private List<String> skills;
	private String sex;
	
	/** 轮播图数据集合 */
	private ArrayList<View> recommendViews;
	/** 是否继续轮播 */
	private boolean running;
	/** 轮播图切换的消息 */
	private Handler changeImageHandler;

	/**
	 * Holds the views of one list row; the row layout carries both the tab header (linear3) and
	 * the person card (linear4).
	 */
	private class ViewHolderPerson {
		/**邻居*/
		private RelativeLayout linear4;
		/**新人*/
		private LinearLayout linear3;
		/** 名字 */
		private TextView neightbor_name;
		/** 切换标签 */
		private TextView tv_demand, tv_dynamic, tv_neighbor, tv_newperson;
		/** 性别 */
		private ImageView neightbor_gender;
		/** 等级 */
		private TextView neightbor_level;
		/** 年龄 */
		private TextView neightbor_age;
		/** 距离 */
		private TextView neightbor_distance_time;
		/** 最后在线时间 */
		private TextView tv_lastVisitTime;
		/** 成单数 */
		private TextView tv_dealCnt;
		/** 头像 */
		private ImageView neightbor_head;
		/** 等级标签 */
		private TextView neightbor_tv_levelpass;
		/** 性别布局 */
		private LinearLayout neightbor_layout_gender;

		private TextView tv_skill, tv_noSkill;
		private LinearLayout layout_skill;

	

		/**
		 * 初始化界面控件
		 * 
		 * @param viewHolder
		 * @param view
		 * @param isNearby
		 */
		private void findView(ViewHolderPerson viewHolder, View view, boolean isNearby) {
			viewHolder.neightbor_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHolder.neightbor_gender = (ImageView) view.findViewById(R.id.iv_gender);
			viewHolder.neightbor_level = (TextView) view.findViewById(R.id.tv_level);
			viewHolder.neightbor_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.neightbor_age = (TextView) view.findViewById(R.id.tv_age);
			viewHolder.neightbor_distance_time = (TextView) view.findViewById(R.id.tv_distance_time);
			viewHolder.tv_lastVisitTime = (TextView) view.findViewById(R.id.tv_lastVisitTime);
			viewHolder.tv_dealCnt = (TextView) view.findViewById(R.id.tv_dealCnt);
			viewHolder.neightbor_layout_gender = (LinearLayout) view.findViewById(R.id.layout_gender);
			viewHolder.neightbor_tv_levelpass = (TextView) view.findViewById(R.id.tv_levelpass);
			viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			viewHolder.tv_noSkill = (TextView) view.findViewById(R.id.tv_noSkill);
			viewHolder.layout_skill = (LinearLayout) view.findViewById(R.id.layout_skill);
			viewHolder.linear3 = (LinearLayout) view.findViewById(R.id.linear3);
			viewHolder.linear4 = (RelativeLayout) view.findViewById(R.id.linear4);
			viewHolder.tv_demand = (TextView) view.findViewById(R.id.textview_demand);
			viewHolder.tv_dynamic = (TextView) view.findViewById(R.id.textview_dynamic);
			viewHolder.tv_neighbor = (TextView) view.findViewById(R.id.textview_neighbor);
			viewHolder.tv_newperson = (TextView) view.findViewById(R.id.textview_newperson);
			// The demand and dynamic tabs are always drawn as unselected; a click on them is
			// passed to the fragment.
			viewHolder.tv_demand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDemand();
				}
			});
			viewHolder.tv_dynamic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDynamic();
				}
			});

			viewHolder.tv_demand.setTextColor(getResources().getColor(R.color.gray9));
			viewHolder.tv_demand.setBackgroundResource(R.color.transparent);
			viewHolder.tv_dynamic.setTextColor(getResources().getColor(R.color.gray9));
			viewHolder.tv_dynamic.setBackgroundResource(R.color.transparent);
			// Only the tab that is not selected gets a click listener, so tapping the tab already
			// shown does nothing.
			if (isNearby) {
				viewHolder.tv_neighbor.setTextColor(getResources().getColor(R.color.color_main));
				viewHolder.tv_neighbor.setBackgroundResource(R.drawable.bg_home_line_red);
				viewHolder.tv_newperson.setTextColor(getResources().getColor(R.color.gray9));
				viewHolder.tv_newperson.setBackgroundResource(R.color.transparent);
				viewHolder.tv_newperson.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNewPerson();
					}
				});
			} else {
				viewHolder.tv_newperson.setTextColor(getResources().getColor(R.color.color_main));
				viewHolder.tv_newperson.setBackgroundResource(R.drawable.bg_home_line_red);
				viewHolder.tv_neighbor.setTextColor(getResources().getColor(R.color.gray9));
				viewHolder.tv_neighbor.setBackgroundResource(R.color.transparent);
				viewHolder.tv_neighbor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNeighbor();
					}
				});
			}
		}
	
	}

	/**
	 * List of people shown under a tab header. Row 0 is always the header, and data rows follow
	 * from row 1.
	 */
	public class NewPersonAdapterNew extends BaseAdapter {

		private Context context;
		public List<KYUserInfo> kyUserInfos;
		public Map<Integer,KYUserInfo> kyUserInfosMap;
		KYUserInfo neightborUserinfo;
		public BasicListView mListView;

		@SuppressLint("UseSparseArrays")
		public NewPersonAdapterNew(Context context, KYUserInfo personerInfo) {
			this.context = context;

			kyUserInfosMap = new HashMap<Integer,KYUserInfo>();
			kyUserInfos = new ArrayList<KYUserInfo>();
		}

		/**
		 * Skips any user whose uid is already listed, so a page that overlaps earlier data adds no
		 * duplicate rows. The first copy stays and later copies are ignored, and first-seen order
		 * is kept.
		 */
		public void addListData(List<KYUserInfo> list) {
			for (int i = 0; i < list.size(); i++) {

				KYUserInfo info = list.get(i);

				if (!kyUserInfosMap.containsKey(info.getUid())) {

					kyUserInfosMap.put(info.getUid(), info);

					kyUserInfos.add(info);

				}

			}
		}

		public void setListView(BasicListView mListView) {
			this.mListView = mListView;
		}

		@Override
		public int getCount() {
			if (kyUserInfos != null) {

				// 集合长度+顶部切换栏
				return kyUserInfos.size() + 1;
			}
			return 1;
		}

		@Override
		public Object getItem(int position) {

			if (position < getCount() && kyUserInfos != null) {
				return kyUserInfos.get(position);

			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderPerson viewHolderPerson = null;
			if (convertView == null) {
				// A new view gets a holder stored as its tag, and a recycled view reuses that
				// holder.
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_page_neighbor, null);

				viewHolderPerson = new ViewHolderPerson();
				// 初始化view
				viewHolderPerson.findView(viewHolderPerson, convertView, false);
				convertView.setTag(viewHolderPerson);
			} else {
				viewHolderPerson = (ViewHolderPerson) convertView.getTag();
			}

			if (kyUserInfos != null) {

				// Both branches set the visibility of the header and the card, so a recycled view
				// never keeps the state of its last position.
				if (position == 0) {
					viewHolderPerson.linear3.setVisibility(View.VISIBLE);
					viewHolderPerson.linear4.setVisibility(View.GONE);
					return convertView;
				} else {
					viewHolderPerson.linear3.setVisibility(View.GONE);
					viewHolderPerson.linear4.setVisibility(View.VISIBLE);

					// Data row n shows user n - 1 because row 0 is the header.
					neightborUserinfo = kyUserInfos.get(position - 1);
					new SoftReference<KYUserInfo>(neightborUserinfo);
					if (neightborUserinfo != null) {
						List<String> skills = neightborUserinfo.getSkills();
						String headImg = neightborUserinfo.getHeadImg();
						String sex = neightborUserinfo.getSex();
						int age = neightborUserinfo.getAge();
						String nickName = neightborUserinfo.getNickname();

						// With no level data auth stays at 1, which keeps the auth label hidden.
						int auth = 1;
						if (neightborUserinfo.getLevels() != null) {
							auth = neightborUserinfo.getLevels().getAuth();
							viewHolderPerson.neightbor_level.setVisibility(View.VISIBLE);
							KYUtils.setAuthOfList(auth, viewHolderPerson.neightbor_level);
						} else {
							viewHolderPerson.neightbor_level.setVisibility(View.GONE);
						}
						viewHolderPerson.neightbor_name.setText(nickName);

						KYUtils.loadImage(getActivity(), headImg, viewHolderPerson.neightbor_head);
						viewHolderPerson.neightbor_distance_time.setVisibility(View.VISIBLE);

						// Only users with auth 3 or above get the auth label.
						if (auth >= 3) {
							viewHolderPerson.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
							viewHolderPerson.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
						} else {
							viewHolderPerson.neightbor_tv_levelpass.setVisibility(View.GONE);
						}

						// Any value other than the male string, including an empty one, is shown
						// as female.
						if (!sex.equals(context.getString(R.string.male))) {
							viewHolderPerson.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
							KYUtils.loadImage(getActivity().getApplicationContext(), Integer.valueOf(R.drawable.sign_female), viewHolderPerson.neightbor_gender);
						} else {
							viewHolderPerson.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
							KYUtils.loadImage(getActivity().getApplicationContext(), Integer.valueOf(R.drawable.sign_male), viewHolderPerson.neightbor_gender);

						}

						viewHolderPerson.neightbor_age.setText(String.valueOf(age));

						double distance=neightborUserinfo.getDist();
						// Distances below 0.1 are raised so a very near user shows "0.1km" and not
						// "0.0km". For example 2.46 shows as "2.5km".
						if(distance<0.1){
							distance=0.1;
						}
						viewHolderPerson.neightbor_distance_time.setText(new StringBuilder(String.format("%.1f", distance)).append("km").toString());
						// A last visit time of 0 means none, so the line is hidden.
						if (neightborUserinfo.getLastVisitTime() == 0) {
							viewHolderPerson.tv_lastVisitTime.setVisibility(View.GONE);
						} else {
							viewHolderPerson.tv_lastVisitTime.setVisibility(View.VISIBLE);
							viewHolderPerson.tv_lastVisitTime.setText(KYUtils.parseToCurrentOnlineTime(neightborUserinfo.getLastVisitTime()));
						}
						
						// An empty or null deal count hides the field.
						if(TextUtils.isEmpty(neightborUserinfo.getDealCnt())){
							viewHolderPerson.tv_dealCnt.setVisibility(View.GONE);
						}else {
							viewHolderPerson.tv_dealCnt.setVisibility(View.VISIBLE);
							viewHolderPerson.tv_dealCnt.setText(neightborUserinfo.getDealCnt());
						}
						if (skills.size() > 0) {
							viewHolderPerson.layout_skill.setVisibility(View.VISIBLE);
							viewHolderPerson.tv_noSkill.setVisibility(View.GONE);

							StringBuffer skillBuffer = new StringBuffer();
							for (int i = 0; i < skills.size(); i++) {
								// Each skill is followed by two spaces, so ["a", "b"] becomes "a
								// b  ".
								skillBuffer.append(new StringBuilder(String.valueOf(skills.get(i))).append("  ").toString());

							}
							viewHolderPerson.tv_skill.setText(skillBuffer.toString());
						} else {
							viewHolderPerson.tv_noSkill.setVisibility(View.VISIBLE);
							viewHolderPerson.layout_skill.setVisibility(View.GONE);
						}
					}

				}
			}

			return convertView;

		}

	}

	/**
	 * One step of the banner rotation. It moves to the next image and asks the handler to show it.
	 */
	private class ScrollTask implements Runnable {
		
		@Override
		public void run() {

			// Once running is false, calls to run do nothing.
			if (running) {
				if (recommendViews != null) {
					if (recommendViews.size() > 0) {
						// Wraps back to the first image. With 3 images, index 2 goes to 0.
						currentItem = (currentItem + 1) % recommendViews.size();

					}
				}

				// The message is sent even when the image list is null or empty, and currentItem
				// is then left as it was.
				changeImageHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片

			}
		}
	}

}
