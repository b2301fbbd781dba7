/*
 * Backs a notification-center list whose rows are kept in insertion order in kyNotifications,
 * while kyNotificationMap indexes the same items by mid. addListData checks only the map to reject
 * duplicates, and getCount and getView read only the list, so both must be changed together.
 * getView binds each row through a cached ViewHolder. Rows flagged as links show a "more" area.
 * Clicking that area either posts part of the target to HomeFrame's handler (type 1) or opens
 * MyWebView on the target with the user's uid appended (type 2).
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYNotification;
import com.miterel.ui.MyWebView;
import com.miterel.ui.page.HomeFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知中心
 * 
 */

@SuppressLint("UseSparseArrays")
public class NotificationMainAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Display order of rows; getView indexes it directly by position.
	 */
	public ArrayList<KYNotification> kyNotifications;
	/**
	 * Used only to reject repeated mids. Items added to the list without going through this map
	 * will not block later copies of the same mid.
	 */
	public Map<Integer, KYNotification> kyNotificationMap;
	private KYPreferences pref;
	
	public NotificationMainAdapter(Context context, KYPreferences pref) {
		this.context = context;
		this.pref = pref;
		kyNotifications = new ArrayList<KYNotification>();
		kyNotificationMap = new HashMap<Integer, KYNotification>();
	}
	
	/**
	 * Appends in the given order and skips any notification whose mid is already known, including
	 * repeats within one batch. For mids 5, 7, 5, only the first 5 and the 7 are added. Nothing is
	 * ever removed, so passing a refreshed page again only adds mids not seen before.
	 */
	public void addListData(ArrayList<KYNotification> kyNotifications) {
		for(int i = 0; i < kyNotifications.size(); i++){
			KYNotification kyNotification = kyNotifications.get(i);
			if (!kyNotificationMap.containsKey(kyNotification.getMid())) {
				kyNotificationMap.put(kyNotification.getMid(), kyNotification);
				this.kyNotifications.add(kyNotification);
			}
		  }
	}

	@Override
	public int getCount() {
		return kyNotifications != null ? kyNotifications.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return pos < getCount() && kyNotifications != null ? kyNotifications
				.get(pos) : null;
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is created once per inflated row and stored as the view's tag, so recycled
		// views skip the findViewById lookups.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_notification_main, null);
			viewHolder = new ViewHolder();
			findView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (kyNotifications != null && kyNotifications.size() > 0) {
			KYNotification kyNotification = kyNotifications.get(position);
			if (kyNotification != null) {
				viewHolder.tv_time.setText(KYUtils.parseToMyTime(kyNotification.getTime(), true));
				String title1=kyNotification.getTitle1();
				viewHolder.tv_title.setText(title1);
				String title2=kyNotification.getTitle2();
				viewHolder.tv_content.setText(title2);
				String detail=kyNotification.getDetail();
				viewHolder.tv_detail.setText(detail);
				boolean link=kyNotification.isLink();
				// Visibility is set in both branches because a recycled row may still show the
				// more area from an earlier link notification.
				if(link){
				    viewHolder.layout_more.setVisibility(View.VISIBLE);
					String text=kyNotification.getMore();
					viewHolder.tv_more.setText(text);
				}else{
					viewHolder.layout_more.setVisibility(View.GONE);
				}
				
			}
			final String target=kyNotification.getTarget();
			final int msgTargetType=kyNotification.getMsgTargetType();
			final String  title= kyNotification.getMsgTargetTitle();
			// The listener is replaced on every bind so that a recycled row acts on its current
			// notification. The captured finals fix the target, type and title at bind time.
			viewHolder.layout_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (msgTargetType ==1 ){
						// A type 1 target must split on "//" into exactly two parts, and only the
						// second part is sent. For "page//42" the handler receives result "42".
						// For "a//b//c" the split gives three parts, and for "a//" String.split
						// drops the trailing empty string and gives one, so neither case sends
						// anything.
						if(target!=null && target.contains("//")){		
							String result[] = target.split("//");		
						if (result != null && result.length == 2) {			
						// The message is taken from HomeFrame.handler's pool and sent back to that
						// handler as WHAT_TARGET, with an empty tTitle.
						Message msg = HomeFrame.handler.obtainMessage();
						msg.what = HomeFrame.WHAT_TARGET;
						Bundle data = new Bundle();
						data.putString("result", result[1]);		
						data.putString("tTitle", "");
						msg.obj = data;
						HomeFrame.handler.sendMessage(msg);
					}	
					}
						}
					else if (msgTargetType ==2) {
						// Type 2 opens the raw target in MyWebView with "?uid=" and the stored
						// user uid appended, plus the title and isList 0. Any other type makes the
						// click do nothing.
						context.startActivity(new Intent(context,
								MyWebView.class).putExtra("url", target + "?uid=" + pref.getUserUid()).putExtra(
										"title", title).putExtra("isList", 0));
					}	
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_time;
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_detail;
		private TextView tv_more;
		private RelativeLayout layout_more;
	}

	/**
	 * Resolves each child view once; called only for freshly inflated rows.
	 */
	private void findView(View contentView, ViewHolder viewHolder) {
		viewHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
		viewHolder.tv_title = (TextView) contentView
				.findViewById(R.id.tv_title);
		viewHolder.tv_content = (TextView) contentView
				.findViewById(R.id.tv_content);
		viewHolder.tv_detail = (TextView) contentView
				.findViewById(R.id.tv_detail);
		viewHolder.tv_more = (TextView) contentView.findViewById(R.id.tv_more);
		viewHolder.layout_more = (RelativeLayout) contentView.findViewById(R.id.layout_more);
	}
}
