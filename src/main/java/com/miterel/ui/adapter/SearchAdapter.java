/*
 * Binds a fixed-order list of search options in which row 3 is a section header and every other
 * row shows a title, content and a more icon. Rows are inflated once, with their children cached
 * in a ViewHolder kept in the row tag. The levels value decides which background the rows after
 * the header get.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.mode.KYItemInformation;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private int levels;
	private Context context;
	private List<KYItemInformation> itemInformations;

	public SearchAdapter(Context context, List<KYItemInformation> itemInformations, int levels) {
		this.context = context;
		this.itemInformations = itemInformations;
        this.levels = levels;
	}

	@Override
	public int getCount() {
		return itemInformations != null ? itemInformations.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && itemInformations != null ? itemInformations
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_searchuser, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The header index is fixed at 3, so the list passed in must put its header item there;
		// only that item's title is shown.
		if (position == 3) {// 是小标题
			holder.tv_tip.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);
			holder.tv_tip.setText(itemInformations.get(position).getTitle());
		} else {
			holder.tv_tip.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
			holder.tv_title.setText(itemInformations.get(position).getTitle());
			holder.tv_content.setText(itemInformations.get(position)
					.getContent());
			// Here position >= 3 means rows 4 onward, because row 3 took the header branch. For
			// example, with levels 2, row 5 gets bg_item_all_press while rows 0–2 keep the
			// selector.
			if (position >= 3 && levels < 3) {// 认证等级不足时使用按下样式
				holder.layout.setBackgroundResource(R.drawable.bg_item_all_press);
            } else {
                holder.layout.setBackgroundResource(R.drawable.bg_item_all_selector);
            }
        }
		// Setting a background resource can replace the padding with the drawable's own, so the
		// 10-pixel padding is reapplied after either branch, header included.
		holder.layout.setPadding(10, 10, 10, 10);
		holder.iv_more.setImageResource(R.drawable.ic_search_more);
		return convertView;
	}

	/**
	 * Runs once per inflated row; iv_more is bound to the view with id iv_sign.
	 */
	private void findView(ViewHolder holder, View convertView) {
		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
		holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_sign);
	}
	
	class ViewHolder {
		private LinearLayout layout;
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_tip;
		private ImageView iv_more;
	}

}
