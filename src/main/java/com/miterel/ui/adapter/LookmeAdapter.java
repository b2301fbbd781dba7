/*
 * Backs the "who viewed me" list with a list of LookmeDetails that starts empty and only grows
 * through addListData, so each new page is appended after the earlier ones. getView recycles row
 * views through a ViewHolder kept in the view's tag. It binds the viewer's avatar and nickname
 * when the row carries a user, and always binds the formatted view time.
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
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.LookmeDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁看过我：每行是看过我的人（头像、昵称）和查看时间。
 */
public class LookmeAdapter extends BaseAdapter {

	public List<LookmeDetails> lookmeDetails;

	private Context context;

	public LookmeAdapter(Context context) {
		this.context = context;
		lookmeDetails = new ArrayList<LookmeDetails>();
	}

	/**
	 * Appends a page after the rows already shown.
	 */
	public void addListData(List<LookmeDetails> lookmeDetails) {
		// Callers must call notifyDataSetChanged afterwards, because nothing here does and the
		// list will not redraw on its own.
		this.lookmeDetails.addAll(lookmeDetails);
	}

	@Override
	public int getCount() {
		return lookmeDetails != null ? lookmeDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position gives null instead of throwing; getView does not go through
		// this guard.
		return position < getCount() ? lookmeDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lookedme, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// Storing the holder in the tag lets recycled rows skip the three findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LookmeDetails details = lookmeDetails.get(position);
		KYUserInfo user = details.getUser();
		if (user != null) {
			KYUtils.loadImage(context, user.getHeadImg(), holder.iv_head);
			holder.tv_name.setText(user.getNickname());
		}
		holder.tv_time.setText(KYUtils.parseToMyTime(details.getTime(), true));
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_head;
		private TextView tv_name;
		private TextView tv_time;
	}
}
