/*
 * Feeds a list view with News entries, one row each, showing each entry's creation time and
 * content in a recycled KYListItemLayout of the ADVERNEWS kind.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.News;

import java.util.List;

public class AdverAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * The constructor stores the caller's list by reference without copying it, so later changes
	 * to that list show up on the next redraw.
	 */
	public List<News> adverList;
	
	public AdverAdapter(Context c,List<News> list){
		mContext = c;
		adverList = list;
	}
	@Override
	public int getCount() {
		return adverList != null ? adverList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && adverList != null ? adverList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KYListItemLayout itemLayout;
		// Both texts start empty, so a null entry clears any text a recycled row still carries
		// from an earlier position.
		String adver_time = "";
		String adver_content = "";
		if (convertView == null) {
			itemLayout = new KYListItemLayout(mContext, KYUtils.ADVERNEWS);
		} else {
			itemLayout = (KYListItemLayout) convertView;
		}
		if (adverList != null) {
			News adverNews = adverList.get(position);
			
			if (adverNews != null) {
				adver_time = adverNews.getCreTime();
				adver_content = adverNews.getContext();
			}
			itemLayout.adver_time.setText(adver_time);
			itemLayout.adver_content.setText(adver_content);
		}
		return itemLayout;
	}

}
