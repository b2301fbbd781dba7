/*
 * Feeds a list with coupon rows. addListData appends to a list that is created on first use, and
 * getCount and getItem report zero and null while that list is absent. getView inflates a row or
 * reuses one and fills it from a KYCoupons. Text colors and labels depend on the coupon's state
 * (2, or 3 and 4) and its type string ("free" or "minCost"). The amount and the date range are set
 * for every non-null coupon.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCoupons;

import java.util.ArrayList;
import java.util.List;

public class MineReceiveCouponsAdapter extends BaseAdapter {

	/**
	 * Null until the first addListData call; it is public, so outside code can read or replace it
	 * directly.
	 */
	public List<KYCoupons> kyCoupons; // 优惠劵列表
	private Context context;

	public MineReceiveCouponsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate in the same list.
	 */
	public void addListData(List<KYCoupons> kyCoupons) {
		if (this.kyCoupons == null) {
			this.kyCoupons = new ArrayList<KYCoupons>();
		}
		this.kyCoupons.addAll(kyCoupons);
	}

	@Override
	public int getCount() {
		return kyCoupons != null ? kyCoupons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && kyCoupons != null ? kyCoupons
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coupons_user_item, null);
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); // reuse listItem and
														// its sub views
		}
		// Unlike getItem, this reads the list directly, so it relies on the list existing and on
		// position being within its size.
		KYCoupons coupons = kyCoupons.get(position);
		if (coupons != null) {
			holder.coupons_disMoney.setText("￥" + coupons.getDisMoney());
			// State 2 colors all three texts by type: red for "free" and blue for "minCost". Any
			// other type keeps whatever colors and labels a reused row already had.
			if (coupons.getSt() == 2) {// 优惠券状态为未使用 
				if (coupons.getTp().equals("free")) {
					holder.coupons_disMoney.setTextColor(context.getResources()
							.getColor(R.color.coupons_red));
					holder.coupons_name.setTextColor(context.getResources()
							.getColor(R.color.coupons_red));
					holder.coupons_conditions
							.setTextColor(context.getResources().getColor(
									R.color.coupons_red));
					holder.coupons_name.setText(context
							.getText(R.string.coupons_zjq));
					holder.coupons_conditions.setText(context
							.getText(R.string.coupons_free));
				} else if (coupons.getTp().equals("minCost")) {
					holder.coupons_disMoney.setTextColor(context.getResources()
							.getColor(R.color.coupons_blue));
					holder.coupons_name.setTextColor(context.getResources()
							.getColor(R.color.coupons_blue));
					holder.coupons_conditions
							.setTextColor(context.getResources().getColor(
									R.color.coupons_blue));
					holder.coupons_name.setText(context
							.getText(R.string.coupons_mjq));
					// The condition text wraps the minimum spend, so a minCost of 50 gives
					// "man50元使用".
					holder.coupons_conditions
							.setText("man" + coupons.getMinCost() + "元使用");
				}
			}else if(coupons.getSt() == 3 || coupons.getSt() == 4){ // 过期  or 已使用
					// States 3 and 4 share gray text and follow the same type-to-label rules as
					// state 2.
					holder.coupons_disMoney.setTextColor(context.getResources().getColor(R.color.coupons_gray));
					holder.coupons_name.setTextColor(context.getResources().getColor(R.color.coupons_gray));
					holder.coupons_conditions.setTextColor(context.getResources().getColor(R.color.coupons_gray));
					if ("free".equals(coupons.getTp())) {
						holder.coupons_name.setText(context.getText(R.string.coupons_zjq));
						holder.coupons_conditions.setText(context.getText(R.string.coupons_free));
					} else if ("minCost".equals(coupons.getTp())) {
						holder.coupons_name.setText(context.getText(R.string.coupons_mjq));
						holder.coupons_conditions.setText("man" + coupons.getMinCost() + "元使用");
					}
			}
			// 代金券金额
			holder.coupons_disMoney.setText(coupons.getDisMoney()+"");
			// Validity is shown as the start and end dates, each passed through
			// KYUtils.parseToMyDate and joined by a hyphen.
			holder.effective_time.setText(KYUtils.parseToMyDate(coupons
					.getSTime())
					+ "-" + KYUtils.parseToMyDate(coupons.getETime()));
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView coupons_conditions; // 优惠券使用条件
		private TextView coupons_name; // 优惠券名称
		private TextView coupons_disMoney; // 优惠券面额
		private TextView coupons_shop; // 适用商家
		private TextView effective_time; // 有效日期
		private ImageView iv_head;
	}

	/**
	 * Called only for newly inflated rows; it fills every holder field from the coupons_user_item
	 * layout ids.
	 */
	private void findView(View v, ViewHolder holder) {
		holder.coupons_conditions = (TextView) v
				.findViewById(R.id.coupons_conditions);
		holder.coupons_name = (TextView) v.findViewById(R.id.coupons_name);
		holder.coupons_disMoney = (TextView) v
				.findViewById(R.id.coupons_disMoney);
		holder.coupons_shop = (TextView) v.findViewById(R.id.coupons_shop);
		holder.effective_time = (TextView) v.findViewById(R.id.effective_time);
		holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
	}

}
