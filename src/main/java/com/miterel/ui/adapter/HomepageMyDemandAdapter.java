/*
 * Fills rows of a list of the user's own demands from KYDemand items, with a check icon for
 * selecting rows. Callers append demands and their check flags together through addListData, which
 * keeps the two lists paired by index. getView inflates or reuses a row and stores its demand in
 * the shared kyDemand field. setValue then reads that field to fill the texts, icons and layouts.
 * Last, the static MyIssuanceList.isCloseState flag decides whether the row shows its check icon
 * or its bid count.
 */
package com.miterel.ui.adapter;

import android.app.Activity;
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
import com.miterel.mode.KYDemand;
import com.miterel.ui.issue.MyIssuanceList;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomepageMyDemandAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Demands shown, one per row; position i here pairs with position i in list_check.
	 */
	public List<KYDemand> list = new ArrayList<KYDemand>();
	/**
	 * Demand of the row being built; getView writes it and setValue reads it, so it is meaningful
	 * only during one getView call.
	 */
	private KYDemand kyDemand = new KYDemand();
	/**
	 * Selection flag per row, read only while MyIssuanceList.isCloseState is true.
	 */
	public List<Boolean> list_check = new ArrayList<Boolean>();

	public HomepageMyDemandAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends both lists in one call so positions stay paired; pass lists of equal length, e.g. 3
	 * demands with 3 flags.
	 */
	public void addListData(List<KYDemand> listTemp, List<Boolean> listCheckTemp) {
		list.addAll(listTemp);
		list_check.addAll(listCheckTemp);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Must be assigned before setValue runs, because setValue reads kyDemand rather than the
		// position.
		kyDemand = list.get(position);

		ViewHolder holder = new ViewHolder();
		// A recycled row already carries its ViewHolder as its tag, so child lookups run only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_demandlist, null);
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setValue(holder, position);

		if (MyIssuanceList.isCloseState) {
			holder.iv_check.setVisibility(View.VISIBLE);
			holder.tv_visit.setVisibility(View.GONE);
			holder.tv_invited.setVisibility(View.GONE);

			// With an empty flag list the icon image is not set, so the row keeps whatever image
			// it last had.
			if (list_check.size() > 0) {
				if (list_check.get(position)) {
					holder.iv_check.setImageResource(R.drawable.ic_checked_yes);
				} else {
					holder.iv_check.setImageResource(R.drawable.ic_checked_no);
				}
			}
		} else {
			holder.iv_check.setVisibility(View.GONE);
			holder.tv_visit.setVisibility(View.GONE);
			holder.tv_invited.setVisibility(View.VISIBLE);
			// Outside close state the image is reset to unchecked, so a reused row carries no
			// checked image into a later close state.
			holder.iv_check.setImageResource(R.drawable.ic_checked_no);
		}

		return convertView;
	}

	private void setValue(ViewHolder holder , int position) {
		if (kyDemand != null) {

			// The news badge starts hidden and is shown only when the stored map contains this
			// demand's did.
			holder.image_news.setVisibility(View.GONE);
			try {
				// Reads a serialized HashMap<Integer, String> kept as Base64 text under
				// "dynamicdemand"; flag 0 is Base64.DEFAULT.
				SharedPreferences preferences = context.getSharedPreferences("base64", Activity.MODE_PRIVATE);
				String base64Product = preferences.getString("dynamicdemand", "");

				byte[] base64 = Base64.decode(base64Product.getBytes(), 0);
				ByteArrayInputStream bais = new ByteArrayInputStream(base64);
				ObjectInputStream ois = new ObjectInputStream(bais);
				HashMap<Integer, String> chatTradyAndBlack = (HashMap<Integer, String>) ois.readObject();

				if (chatTradyAndBlack.containsKey(kyDemand.getDid())) {
					holder.image_news.setVisibility(View.VISIBLE);
				}
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// For states 1 and 2, a prepay equal to PP2 replaces the state text with demandState6.
			// States 3, 8 and 9 map directly, and any other state leaves tv_state as it was.
			if (kyDemand.getState() == 1) {
				if (kyDemand.getPrepay() == kyDemand.getPP2()) {
					holder.tv_state.setText(context.getString(R.string.demandState6));
				} else {
					holder.tv_state.setText(context.getString(R.string.demandState1));
				}
			} else if (kyDemand.getState() == 2) {
				if (kyDemand.getPrepay() == kyDemand.getPP2()) {
					holder.tv_state.setText(context.getString(R.string.demandState6));
				} else {
					holder.tv_state.setText(context.getString(R.string.demandState2));
				}
			} else if (kyDemand.getState() == 3) {
				holder.tv_state.setText(context.getString(R.string.demandState3));
			} else if (kyDemand.getState() == 8) {
				holder.tv_state.setText(context.getString(R.string.demandState4));
			} else if (kyDemand.getState() == 9) {
				holder.tv_state.setText(context.getString(R.string.demandState5));
			}

			// Fixed-time demands show one time. Others show valid days and a finish time, e.g.
			// validDay 7 gives "7" followed by the day2 string.
			if (kyDemand.isFixedTime()) {
				holder.layout_time.setVisibility(View.VISIBLE);
				holder.layout_vd.setVisibility(View.GONE);
				holder.layout_finishTime.setVisibility(View.GONE);
				holder.tv_time.setText(kyDemand.getTime());
			} else {
				holder.layout_time.setVisibility(View.GONE);
				holder.layout_vd.setVisibility(View.VISIBLE);
				holder.layout_finishTime.setVisibility(View.VISIBLE);
				holder.tv_vd.setText(kyDemand.getValidDay() + context.getString(R.string.day2));
				holder.tv_finishTime.setText(kyDemand.getFinishTime());
			}
			// PP0 hides the price icon, PP1 shows the colored icon and PP2 the gray one; a prepay
			// matching none of them leaves the icon unchanged.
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
			holder.tv_peopleNum.setText(kyDemand.getPeopleNum() + context.getString(R.string.people));
			holder.tv_price.setText(KYUtils.numberFormat.format(kyDemand.getAmount()) + context.getString(R.string.yuan));
			holder.tv_invited.setText(kyDemand.getInvited() + context.getString(R.string.homepage_demandList_bid));

			List<String> skills = kyDemand.getSkills();
			// Joins skills with "、" and no trailing separator, e.g. [a, b, c] gives "a、b、c". An
			// empty list gives empty text, and null leaves tv_skill unchanged.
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

			holder.tv_time_bottom.setText(context.getString(R.string.MyIssuance_item8) + kyDemand.getPostTime());
			holder.tv_place.setText(kyDemand.getPlace());
			holder.tv_visit.setText(kyDemand.getVisit() + context.getString(R.string.homepage_demandList_visit));
		}
	}

	/**
	 * Resolves each child view of item_my_demandlist once, when the row is inflated.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
		holder.iv_price = (ImageView) view.findViewById(R.id.iv_price);
		holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_price_type = (TextView) view.findViewById(R.id.tv_price_type);
		holder.tv_peopleNum = (TextView) view.findViewById(R.id.tv_peopleNum);
		holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_vd = (TextView) view.findViewById(R.id.tv_vd);
		holder.tv_finishTime = (TextView) view.findViewById(R.id.tv_finishTime);
		holder.tv_place = (TextView) view.findViewById(R.id.tv_place);
		holder.tv_time_bottom = (TextView) view.findViewById(R.id.tv_time_bottom);
		holder.tv_visit = (TextView) view.findViewById(R.id.tv_visit);
		holder.tv_invited = (TextView) view.findViewById(R.id.tv_invited);

		holder.layout_time = (LinearLayout) view.findViewById(R.id.layout_time);
		holder.layout_vd = (LinearLayout) view.findViewById(R.id.layout_vd);
		holder.layout_finishTime = (LinearLayout) view.findViewById(R.id.layout_finishTime);
		holder.image_news = (ImageView) view.findViewById(R.id.image_news);
	}

	/**
	 * Holds the child views of one row and is stored as that row's tag.
	 */
	private class ViewHolder {
		private ImageView iv_check, iv_price, image_news;
		private TextView tv_state, tv_price, tv_price_type, tv_peopleNum, tv_skill, tv_time, tv_vd, tv_finishTime, tv_place, tv_time_bottom, tv_visit, tv_invited;
		private LinearLayout layout_time, layout_vd, layout_finishTime;
	}
}
