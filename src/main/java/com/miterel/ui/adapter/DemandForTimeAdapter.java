/*
 * Binds demand records to rows of the item_homepage_need layout for an Android list view. Records
 * are added in batches through addListData, which skips any whose demand id is already held and
 * keeps arrival order. getView recycles or inflates a row, puts the record in the shared kyDemand
 * field, and then calls setValue, which reads that field, so the two steps must stay in this
 * order. Every bound row gets a touch handler that collapses expanded records near it and an
 * avatar tap that opens the owner's homepage. The uid from setMyUid decides the own-demand label
 * and blocks opening one's own page.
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

/**
 * @ClassName DemandForTimeAdapter
 */
@SuppressLint("UseSparseArrays")
public class DemandForTimeAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Records in display order; positions from getView and from the listeners index into this
	 * list.
	 */
	public List<KYDemand> list;
	/**
	 * Records already added, keyed by getDid(); addListData checks it to skip repeats.
	 */
	public Map<Integer, KYDemand> kyDemandsMap;
	/**
	 * Record bound by the current getView call; setValue reads it instead of taking a parameter.
	 */
	private KYDemand kyDemand;
	/**
	 * Id of the current user, 0 until setMyUid runs, compared with each record's getPid().
	 */
	private int myUid;

	public DemandForTimeAdapter(Context context) {
		this.context = context;
		list = new ArrayList<KYDemand>();
		kyDemandsMap = new HashMap<Integer, KYDemand>();
	}

	public void setMyUid(int uid) {
		myUid = uid;
	}

	/**
	 * Adds only records whose did is new; a batch that repeats did 7, or holds an id already
	 * shown, adds it at most once.
	 */
	public void addListData(List<KYDemand> listTemp) {
		for (int i = 0; i < listTemp.size(); i++) {
			KYDemand kyDemand = listTemp.get(i);
			if (!kyDemandsMap.containsKey(kyDemand.getDid())) {
				kyDemandsMap.put(kyDemand.getDid(), kyDemand);
				list.add(kyDemand);
			}
		}
	}

	@Override
	public int getCount() {
		return (null != list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null for out-of-range positions rather than throwing.
		return (position < getCount() && null != list) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids move when rows are inserted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An empty list binds nothing and hands back convertView unchanged.
		if (list.size() > 0) {
			kyDemand = list.get(position);
			ViewHolder holder = new ViewHolder();
			// Recycled rows keep their holder as the tag, so findView only runs for newly inflated
			// rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_homepage_need, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (kyDemand != null) {
				setValue(holder);
				final int pos = position;
				// A touch on the row looks for open-more records in a window around pos and, if
				// any is found, clears the flag in part of that window and redraws.
				holder.layout_parent.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(final View v,
							final MotionEvent event) {
						
						boolean isHava=false;
						// Window start offset is -2, raised to 0 for pos 0 and to -1 for pos 1, so
						// no negative index is read.
						int start=-2;
						if (pos==0) {
							start=0;
						}else if (pos==1) {
							start=-1;
						}
						// Scans offsets start..3, for example indexes 8 to 13 when pos is 10,
						// skipping any index past the end.
						for (int i = start; i < 4; i++) {
							if (list.size()>pos+i&&list.get(pos+i).isOpenMore()) {
								isHava=true;
								break;
							}
						}
						if (isHava) {
							// Resets offsets start..2, for example indexes 8 to 12 when pos is 10.
							for (int i = start; i < 3; i++) {
								if (list.size()>pos+i) {
									list.get(pos+i).setOpenMore(false);
								}
								notifyDataSetChanged();
							}
							// The touch is not consumed either way, so normal row clicks and list
							// scrolling still happen.
							return false;
						}
						return false;
					}
				});

				holder.iv_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens UserHomepage with "uid" set to the record's pid, but not for the
						// current user's own demands.
						if (myUid != list.get(pos).getPid()) {
							Intent intent = new Intent(context,
									UserHomepage.class);
							intent.putExtra("uid", list.get(pos).getPid());
							context.startActivity(intent);
						}
					}
				});

			}
		}
		return convertView;
	}

	/**
	 * Copies every field of kyDemand into the holder, beginning with the prepay label, chosen by
	 * comparing getPrepay() against the record's own PP0, PP1 and PP2.
	 */
	@SuppressLint("DefaultLocale")
	private void setValue(ViewHolder holder) {
		// 预约项目金额
		if (kyDemand.getPrepay() == kyDemand.getPP0()) {
			// PP0 hides the price icon; PP1 shows it in colour.
			holder.iv_price.setVisibility(View.GONE);
			holder.tv_price_type.setText(context
					.getString(R.string.DemandPrepayState1));

		} else if (kyDemand.getPrepay() == kyDemand.getPP1()) {
			holder.iv_price.setVisibility(View.VISIBLE);
			holder.iv_price.setImageResource(R.drawable.ic_post_price);
			holder.tv_price_type.setText(context
					.getString(R.string.DemandPrepayState2));

		} else if (kyDemand.getPrepay() == kyDemand.getPP2()) {
			// 图标
			holder.iv_price.setImageResource(R.drawable.ic_post_price_gray);

			holder.tv_price_type.setText(context
					.getString(R.string.DemandPrepayState3));
		}

		holder.tv_name.setText(kyDemand.getNickname());
		holder.tv_price
				.setText(KYUtils.numberFormat.format(kyDemand.getPrice()));
		holder.tv_peopleNum.setText(kyDemand.getPeopleNum()
				+ context.getString(R.string.people));
		holder.tv_age.setText(kyDemand.getAge() + "");

		// Exactly 0 hides the distance pair; other values show one decimal, so 0.84 becomes
		// "0.8km".
		double dist = kyDemand.getDist();
		if (dist == 0) {
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_distance.setVisibility(View.GONE);
		} else {
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_distance.setVisibility(View.VISIBLE);
			holder.tv_distance.setText(String.format("%.1f", dist) + "km");
		}

		holder.tv_invited.setText(kyDemand.getInvited()
				+ context.getString(R.string.homepage_demandList_bid));
		// Strips the first and last characters of the skills' string form, so "[a, b]" displays as
		// "a, b".
		holder.tv_skill.setText(kyDemand
				.getSkills()
				.toString()
				.substring(1,
						kyDemand.getSkills().toString().length() - 1));

		holder.tv_desc.setText(context
				.getString(R.string.homepage_demandList_desc)
				+ kyDemand.getDescription());
		holder.tv_like.setText(kyDemand.getVisit()
				+ context.getString(R.string.homepage_demandList_visit));
		// Anything other than an exact match with the localized female string takes the male
		// style; the owner always sees myDemand3.
		if (kyDemand.getSex().equals(context.getString(R.string.female))) {
			holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
			holder.iv_sex.setImageResource(R.drawable.ic_female_press);
			if (myUid == kyDemand.getPid()) {
				holder.tv_skill0.setText(context
						.getString(R.string.homepage_demandList_myDemand3));
			} else {
				holder.tv_skill0.setText(context
						.getString(R.string.homepage_demandList_myDemand2));
			}

		} else {
			holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
			holder.iv_sex.setImageResource(R.drawable.ic_male_press);
			if (myUid == kyDemand.getPid()) {
				holder.tv_skill0.setText(context
						.getString(R.string.homepage_demandList_myDemand3));
			} else {
				holder.tv_skill0.setText(context
						.getString(R.string.homepage_demandList_myDemand1));
			}
		}
		KYUtils.loadImage(context.getApplicationContext(),
				kyDemand.getHeadImg(), holder.iv_head);
		// 悬赏中，投标中，开始，结束，取消
		if (kyDemand.getState() == 1) {
			// States 1, 2, 3, 8 and 9 map in order to demandState1 to demandState5; other values
			// leave the previous text in tv_state.
			holder.tv_state.setText(context
					.getString(R.string.demandState1));
		} else if (kyDemand.getState() == 2) {
			holder.tv_state.setText(context
					.getString(R.string.demandState2));
		} else if (kyDemand.getState() == 3) {
			holder.tv_state.setText(context
					.getString(R.string.demandState3));
		} else if (kyDemand.getState() == 8) {
			holder.tv_state.setText(context
					.getString(R.string.demandState4));
		} else if (kyDemand.getState() == 9) {
			holder.tv_state.setText(context
					.getString(R.string.demandState5));
		}

		// set level
		if (kyDemand.getLevels() != null) {
			// The auth value sets the level badge, and 3 or more also reveals the neighbor_auth
			// pass text; a record with no levels hides both.
			int auth = kyDemand.getLevels().getAuth();
			holder.tv_level.setVisibility(View.VISIBLE);
			KYUtils.setAuthOfList(auth, holder.tv_level);
			if (auth >= 3) {
				holder.tv_levelpass.setVisibility(View.VISIBLE);
				holder.tv_levelpass.setText(context
						.getString(R.string.neighbor_auth));
			} else {
				holder.tv_levelpass.setVisibility(View.GONE);
			}

		} else {
			holder.tv_level.setVisibility(View.GONE);
			holder.tv_levelpass.setVisibility(View.GONE);
		}
	}

	/**
	 * Resolves all row views by id once per inflated row.
	 */
	private void findView(View v, ViewHolder holder) {
		holder.layout_parent = (RelativeLayout) v
				.findViewById(R.id.layout_parent);
		holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
		holder.iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
		holder.iv_price = (ImageView) v.findViewById(R.id.iv_price);
		holder.iv_distance = (ImageView) v.findViewById(R.id.iv_distance);
		holder.tv_level = (TextView) v.findViewById(R.id.tv_level);
		holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
		holder.tv_levelpass = (TextView) v.findViewById(R.id.tv_levelpass);
		holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
		holder.tv_price_type = (TextView) v.findViewById(R.id.tv_price_type);
		holder.tv_peopleNum = (TextView) v.findViewById(R.id.tv_peopleNum);
		holder.tv_age = (TextView) v.findViewById(R.id.tv_age);
		holder.tv_distance = (TextView) v.findViewById(R.id.tv_distance);
		holder.tv_skill0 = (TextView) v.findViewById(R.id.tv_skill0);
		holder.tv_skill = (TextView) v.findViewById(R.id.tv_skill);
		holder.tv_desc = (TextView) v.findViewById(R.id.tv_desc);
		holder.tv_state = (TextView) v.findViewById(R.id.tv_state);
		holder.layout_sex = (LinearLayout) v.findViewById(R.id.layout_sex);
		holder.tv_like = (TextView) v.findViewById(R.id.tv_visit);
		holder.tv_invited = (TextView) v.findViewById(R.id.tv_invited);
	}

	/**
	 * Child views of one row, cached as its tag.
	 */
	private class ViewHolder {
		private RelativeLayout layout_parent;
		private ImageView iv_distance;
		private TextView tv_price_type, tv_name, tv_price, tv_level,
				tv_peopleNum, tv_age, tv_invited, tv_distance, tv_skill0,
				tv_skill, tv_desc, tv_like, tv_levelpass, tv_state;
		private LinearLayout layout_sex;
		private ImageView iv_sex;
		private ImageView iv_price, iv_head;
	}

}
