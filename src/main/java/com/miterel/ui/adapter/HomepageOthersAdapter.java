/*
 * Shows other users' demands in rows of item_homepage_need. addListData keeps a map keyed by did
 * next to the list, so each demand appears once, in arrival order. getView stores the row's demand
 * in the shared kyDemand field and has setValue fill the views from it. It then attaches two
 * listeners: a touch listener that collapses expanded neighbouring rows, and an avatar click that
 * opens UserHomepage for the poster. myUid, set through setMyUid, chooses the "my demand" label
 * and keeps the avatar click from opening the viewer's own page.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYDemand;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class HomepageOthersAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Demands in display order; getView and both listeners index into this list.
	 */
	public List<KYDemand> list;
	/**
	 * Maps did to demand and is used only to reject duplicates in addListData.
	 */
	public Map<Integer, KYDemand> kyDemandsMap;
	private KYDemand kyDemand;
	/**
	 * The viewer's user id, compared with each demand's pid; it stays 0 until setMyUid is called.
	 */
	private int myUid;

	public HomepageOthersAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<KYDemand>();
		this.kyDemandsMap = new HashMap<Integer, KYDemand>();
	}

	public void setMyUid(int myUid) {
		this.myUid = myUid;
	}

	/**
	 * Keeps the first demand seen for each did and drops later ones, e.g. adding dids [4, 7] and
	 * then [7, 9] leaves the list as [4, 7, 9].
	 */
	public void addListData(List<KYDemand> listTemp) {
		for (int i = 0; i < listTemp.size(); i++) {
			KYDemand temp = listTemp.get(i);
			if (!kyDemandsMap.containsKey(temp.getDid())) {
				kyDemandsMap.put(temp.getDid(), temp);
				list.add(temp);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		if (position < getCount() && list != null) {
			return list.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty list the given convertView is returned unchanged, which is null when there
		// is no row to reuse.
		if (list.size() > 0) {
			kyDemand = list.get(position);

			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_need, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (kyDemand != null) {
				setValue(holder);

				// Both listeners capture this copy of the position and read list when the event
				// fires, so they see the list as it is at that moment.
				final int pos = position;
				holder.layout_parent.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Searches nearby rows for one whose extra content is open. start keeps
						// pos + start at 0 or above, e.g. pos 5 checks positions 3 to 8 and pos 1
						// checks 0 to 4.
						boolean isHava = false;
						int start = 0;
						if (pos == 0) {
							start = 0;
						} else if (pos == 1) {
							start = -1;
						} else {
							start = -2;
						}
						for (int i = start; i < 4; i++) {
							if (list.size() > pos + i && list.get(pos + i).isOpenMore()) {
								isHava = true;
								break;
							}
						}

						if (isHava) {
							// Closes positions pos + start up to pos + 2, e.g. 3 to 7 for pos 5,
							// and refreshes the list.
							for (int i = start; i < 3; i++) {
								if (list.size() > pos + i) {
									list.get(pos + i).setOpenMore(false);
								}
								notifyDataSetChanged();
							}
							// Returns false in both branches, so the touch is not consumed and the
							// row's normal touch and click handling still runs.
							return false;
						} else {
							return false;
						}
					}
				});

				holder.iv_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping your own avatar does nothing; any other avatar opens
						// UserHomepage with the poster's pid as "uid".
						if (myUid != list.get(pos).getPid()) {
							Intent intent = new Intent(context, UserHomepage.class);
							intent.putExtra("uid", list.get(pos).getPid());
							context.startActivity(intent);
						}
					}
				});
			}
		}
		return convertView;
	}

	private void setValue(ViewHolder holder) {
		// Prepay maps to the price icon the same way as in the own-demand adapter: PP0 hides it,
		// PP1 uses the colored icon and PP2 the gray one.
		if (kyDemand.getPrepay() == kyDemand.getPP0()) {
			holder.iv_price.setVisibility(View.GONE);
			holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState1));
		} else if (kyDemand.getPrepay() == kyDemand.getPP1()) {
			holder.iv_price.setVisibility(View.VISIBLE);
			holder.iv_price.setImageResource(R.drawable.ic_post_price);
			holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState2));
		} else if (kyDemand.getPrepay() == kyDemand.getPP2()) {
			holder.iv_price.setVisibility(View.VISIBLE);
			holder.iv_price.setImageResource(R.drawable.ic_post_price_gray);
			holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState3));
		}

		holder.tv_name.setText(kyDemand.getNickname());
		holder.tv_price.setText(KYUtils.numberFormat.format(kyDemand.getPrice()));
		holder.tv_peopleNum.setText(kyDemand.getPeopleNum() + context.getString(R.string.people));
		holder.tv_age.setText(kyDemand.getAge() + "");

		double distance = kyDemand.getDist();
		// A distance of exactly 0 hides both the distance text and its icon. Otherwise the text
		// has one decimal plus "km", e.g. 3.27 gives "3.3km".
		if (distance == 0) {
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_distance.setVisibility(View.GONE);
		} else {
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_distance.setVisibility(View.VISIBLE);
			holder.tv_distance.setText(String.format("%.1f", distance) + "km");
		}

		holder.tv_invited.setText(kyDemand.getInvited() + context.getString(R.string.homepage_demandList_bid));

		// Drops the first and last characters of the skills list's text, so a standard list
		// printed as "[a, b]" shows as "a, b".
		holder.tv_skill.setText(kyDemand.getSkills().toString().substring(1, kyDemand.getSkills().toString().length() - 1));
		holder.tv_desc.setText(context.getString(R.string.homepage_demandList_desc) + kyDemand.getDescription());
		holder.tv_like.setText(kyDemand.getVisit() + context.getString(R.string.homepage_demandList_visit));

		// Sex is compared with the localized female string, and any other value gets the male
		// styling. Your own demands always get myDemand3. Others get myDemand2 for female and
		// myDemand1 otherwise.
		if (kyDemand.getSex().equals(context.getString(R.string.female))) {
			holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
			holder.iv_sex.setImageResource(R.drawable.ic_female_press);

			if (myUid == kyDemand.getPid()) {
				holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand3));
			} else {
				holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand2));
			}
		} else {
			holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
			holder.iv_sex.setImageResource(R.drawable.ic_male_press);

			if (myUid == kyDemand.getPid()) {
				holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand3));
			} else {
				holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand1));
			}
		}

		// Passes the application context to the image loader instead of the activity context.
		KYUtils.loadImage(context.getApplicationContext(), kyDemand.getHeadImg(), holder.iv_head);

		// Codes 1, 2, 3, 8 and 9 map to demandState1 through demandState5, with no prepay override
		// here; any other code leaves tv_state unchanged.
		if (kyDemand.getState() == 1) {
			holder.tv_state.setText(context.getString(R.string.demandState1));
		} else if (kyDemand.getState() == 2) {
			holder.tv_state.setText(context.getString(R.string.demandState2));
		} else if (kyDemand.getState() == 3) {
			holder.tv_state.setText(context.getString(R.string.demandState3));
		} else if (kyDemand.getState() == 8) {
			holder.tv_state.setText(context.getString(R.string.demandState4));
		} else if (kyDemand.getState() == 9) {
			holder.tv_state.setText(context.getString(R.string.demandState5));
		}

		// tv_levelpass is hidden when levels are absent. An auth level of 3 or more adds
		// the neighbor_auth label.
		if (kyDemand.getLevels() != null) {
			int level = kyDemand.getLevels().getAuth();
			holder.tv_level.setVisibility(View.VISIBLE);
			KYUtils.setAuthOfList(level, holder.tv_level);

			if(level >= 3){
				holder.tv_levelpass.setVisibility(View.VISIBLE);
				holder.tv_levelpass.setText(context.getString(R.string.neighbor_auth));
			}else{
				holder.tv_levelpass.setVisibility(View.GONE);
			}
		} else {
			holder.tv_level.setVisibility(View.GONE);
			holder.tv_levelpass.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks up child views once per inflated row; tv_like is bound to the view with id tv_visit.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.layout_parent = (RelativeLayout) view.findViewById(R.id.layout_parent);
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		holder.iv_price = (ImageView) view.findViewById(R.id.iv_price);
		holder.iv_distance = (ImageView) view.findViewById(R.id.iv_distance);
		holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_levelpass = (TextView) view.findViewById(R.id.tv_levelpass);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_price_type = (TextView) view.findViewById(R.id.tv_price_type);
		holder.tv_peopleNum = (TextView) view.findViewById(R.id.tv_peopleNum);
		holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
		holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		holder.tv_skill0 = (TextView) view.findViewById(R.id.tv_skill0);
		holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
		holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
		holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
		holder.tv_like = (TextView) view.findViewById(R.id.tv_visit);
		holder.tv_invited = (TextView) view.findViewById(R.id.tv_invited);
	}

	/**
	 * Holds the child views of one row and is stored as that row's tag.
	 */
	private class ViewHolder {
		private RelativeLayout layout_parent;
		private ImageView iv_head, iv_sex, iv_price, iv_distance;
		private TextView tv_level, tv_levelpass, tv_name, tv_price, tv_price_type, tv_peopleNum, tv_age, tv_distance, tv_skill0, tv_skill, tv_desc, tv_state, tv_like, tv_invited;
		private LinearLayout layout_sex;
	}
}
