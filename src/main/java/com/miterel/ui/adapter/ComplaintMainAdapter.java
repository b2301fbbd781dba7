/*
 * Backs a list of complaint posts. addListData appends KYGet items but drops any whose sid has
 * been seen before, and getView binds each item into a recycled row through a ViewHolder. The
 * ordered list and the sid map are shared state that must stay in step, because only the map
 * decides whether an item is new. Flag icons and status badges are shown or hidden per row from
 * integer fields of the item, and tapping the poster's head image opens that user's homepage. The
 * isMyList flag and the stored user uid from the preferences decide which ownership badges appear.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYGet;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Integer-keyed HashMap would otherwise draw the lint suggestion to use SparseArray; the
 * suppression keeps the map.
 */
@SuppressLint("UseSparseArrays")
public class ComplaintMainAdapter extends BaseAdapter {

	private Context context;
	private KYPreferences pref;
	/**
	 * When true, the adapter is showing the current user's own list, so the per-row "mine" badge
	 * is never shown.
	 */
	private boolean isMyList;
	/**
	 * kyGets holds display order and kygetMap indexes the same items by sid; clearing only kyGets
	 * leaves old sids in the map, so addListData would then skip those items.
	 */
	public ArrayList<KYGet> kyGets;
	public Map<Integer, KYGet> kygetMap;

	public ComplaintMainAdapter(Context context, KYPreferences pref,
			boolean isMyList) {
		this.context = context;
		this.pref = pref;
		this.isMyList = isMyList;
		kyGets=new ArrayList<KYGet>();
		kygetMap=new HashMap<Integer, KYGet>();
	}

	/**
	 * Keeps first-arrival order and ignores repeats from earlier batches and within the same
	 * batch: with sids 5 and 7 present, a batch of [7, 9, 9] appends one 9. It does not notify the
	 * list, so the caller must call notifyDataSetChanged to refresh rows.
	 */
	public void addListData(ArrayList<KYGet> kyGets) {
		for (int i = 0; i < kyGets.size(); i++) {
			KYGet kyGet = kyGets.get(i);
			if (!kygetMap.containsKey(kyGet.getSid())) {
				kygetMap.put(kyGet.getSid(), kyGet);
				this.kyGets.add(kyGet);
			}
		}
	}

	@Override
	public int getCount() {
		return kyGets != null ? kyGets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < getCount()) {
			if (kyGets != null)
				return kyGets.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The layout is inflated once per new row and its holder is kept in the view tag, so
		// recycled rows skip findViewById.
		ViewHolder viewHolder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_complain_main, null);
			viewHolder=new ViewHolder();
			findView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder) convertView.getTag();
		}

		if (kyGets != null) {
			KYGet kyGet = kyGets.get(position);

			if (kyGet != null) {
				viewHolder.tv_title.setText(kyGet.getTitle().trim());
				// A flag field equal to 1 shows its icon and any other value hides it. The hide
				// must be explicit because a recycled row keeps the previous item's visibility. An
				// OutOfMemoryError while loading these icons is caught and ignored, leaving the
				// remaining flags as they were.
				try {
					// 热点标志
					if (kyGet.getIsHot() == 1) {
						viewHolder.iv_hot.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context, R.drawable.ic_cp_sign_hot,
								viewHolder.iv_hot);
					} else {
						viewHolder.iv_hot.setVisibility(View.GONE);
					}
					// 精华标志
					if (kyGet.getIsEss() == 1) {
						viewHolder.iv_essence.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context,
								R.drawable.ic_cp_sign_essence,
								viewHolder.iv_essence);
					} else {
						viewHolder.iv_essence.setVisibility(View.GONE);
					}
					// new标志
					if (kyGet.getIsNew() == 1) {
						viewHolder.iv_new.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context, R.drawable.ic_cp_sign_new,
								viewHolder.iv_new);
					} else {
						viewHolder.iv_new.setVisibility(View.GONE);
					}
					// 图片标志
					if (kyGet.getHasImg() == 1) {
						viewHolder.iv_img.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context, R.drawable.ic_cp_sign_img,
								viewHolder.iv_img);
					} else {
						viewHolder.iv_img.setVisibility(View.GONE);
					}
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A hasRep of 1 and a hasRep of 2 pick two different reply icons; any other value
				// hides the view.
				if (kyGet.getHasRep() == 1) {
					viewHolder.iv_replayState.setVisibility(View.VISIBLE);
					KYUtils.loadImage(context, R.drawable.ic_cp_cs_back,
							viewHolder.iv_replayState);
				} else if (kyGet.getHasRep() == 2) {
					viewHolder.iv_replayState.setVisibility(View.VISIBLE);
					KYUtils.loadImage(context, R.drawable.ic_cp_lz_back,
							viewHolder.iv_replayState);
				} else {
					viewHolder.iv_replayState.setVisibility(View.GONE);
				}

				// The head image and name come from the poster object, and are cleared when it is absent.
				if (kyGet.getPu() != null) {
					KYUtils.loadImage(context.getApplicationContext(),
							kyGet.getPu().getHeadImg(), viewHolder.iv_head);
					viewHolder.tv_name.setText(kyGet.getPu().getNickname());
				} else {
					viewHolder.iv_head.setImageDrawable(null);
					viewHolder.tv_name.setText("");
				}

				viewHolder.tv_time.setText(kyGet.getTime());
				viewHolder.tv_comment.setText("" + kyGet.getCommentSum());

				// 是否我投诉的标志

				if (!isMyList && kyGet.getPid() == pref.getUserUid()) {
					viewHolder.iv_sign_me.setVisibility(View.VISIBLE);
					KYUtils.loadImage(context, R.drawable.sign_get_me,
							viewHolder.iv_sign_me);
				} else {
					viewHolder.iv_sign_me.setVisibility(View.GONE);
				}

				// Status badges appear only on the current user's own posts: state 3 and state 1
				// each have an icon, and every other state hides it.
				if (kyGet.getPid() == pref.getUserUid()) {
					// 不通过的状态标志
					if (kyGet.getState() == 3) {
						viewHolder.iv_state.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context,
								R.drawable.ic_sign_get_nopass,
								viewHolder.iv_state);
					} else if (kyGet.getState() == 1) {
						viewHolder.iv_state.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context,
								R.drawable.ic_sign_get_shz, viewHolder.iv_state);
					} else {
						viewHolder.iv_state.setVisibility(View.GONE);
					}

				} else {
					viewHolder.iv_state.setVisibility(View.GONE);
				}
				KYUtils.loadImage(context, R.drawable.ic_cp_time,
						viewHolder.iv_time);
				KYUtils.loadImage(context, R.drawable.ic_cp_comment,
						viewHolder.iv_comment);
			}
			// The listener captures the position and reads kyGets at click time, so it uses
			// whatever item sits at that index then; tapping one's own head does nothing.
			final int pos = position;
			viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KYGet kyGet = kyGets.get(pos);
					if (pref.getUserUid() != kyGet.getPid()) {
						Intent intent = new Intent(context, UserHomepage.class);
						intent.putExtra("uid", kyGet.getPid());
						context.startActivity(intent);
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * iv_state starts hidden here, and getView sets its visibility again on every bind.
	 */
	private void findView(View convertView, ViewHolder viewHolder) {
		viewHolder.iv_head = (KYRoundImageView) convertView
				.findViewById(R.id.iv_head);
		viewHolder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
		viewHolder.iv_essence = (ImageView) convertView
				.findViewById(R.id.iv_essence);
		viewHolder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
		viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		viewHolder.iv_replayState = (ImageView) convertView
				.findViewById(R.id.iv_replayState);
		viewHolder.iv_sign_me = (ImageView) convertView
				.findViewById(R.id.iv_sign_me);
		viewHolder.iv_state = (ImageView) convertView
				.findViewById(R.id.iv_state);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_comment = (TextView) convertView
				.findViewById(R.id.tv_comment);
		viewHolder.iv_state.setVisibility(View.GONE);
		viewHolder.iv_time = (ImageView) convertView
				.findViewById(R.id.iv_time);
		viewHolder.iv_comment = (ImageView) convertView
				.findViewById(R.id.iv_comment);
	}

	private class ViewHolder {
		private KYRoundImageView iv_head;
		private ImageView iv_hot;
		private ImageView iv_essence;
		private ImageView iv_new;
		private ImageView iv_img;
		private ImageView iv_replayState;
		private ImageView iv_sign_me;
		private ImageView iv_state;
		private ImageView iv_time;
		private ImageView iv_comment;
		private TextView tv_title;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_comment;
	}

}
