/*
 * Binds a de-duplicated list of KYGet posts to list rows, showing the author's name and avatar, a
 * trimmed title, a cleaned description, four counters and icons that reflect the viewer's like
 * mark. addListData keeps kyGets and kygetMap in step, and getView reads kyGets by position. Taps
 * on the counters do not act locally: they post a message with what 4 to the static
 * NewSkillMain.handler, carrying the post's desc, sid, row position and a which_click code. A tap
 * on the avatar either opens a homepage activity or, when pref reports no auto login, posts what 6
 * with the author's pid.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYGet;
import com.miterel.ui.from.menu.NewSkillMain;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetSkillAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows in display order; getCount, getItem and getView read only this list. Items added to it
	 * directly are not recorded in kygetMap, so addListData will not filter against them.
	 */
	public ArrayList<KYGet> kyGets; 

	/**
	 * Maps sid to item, used only as the "already added" test in addListData.
	 */
	public Map<Integer, KYGet> kygetMap;

	/**
	 * Gives the current user's uid, used for the own-post marker and the avatar target, and the
	 * auto-login flag checked on avatar taps.
	 */
	private KYPreferences pref;

	public GetSkillAdapter(Context cxt, KYPreferences pref) {
		context = cxt;
		kyGets = new ArrayList<KYGet>();
		kygetMap = new HashMap<Integer, KYGet>();
		this.pref = pref;
	}

	/**
	 * Appends in order and skips any sid already seen, including repeats within the same batch.
	 * For example, with sid 5 present and a batch with sids [5, 7, 7], only the first 7 is
	 * appended and the count grows by one. The gets argument must not be null.
	 */
	public void addListData(ArrayList<KYGet> gets){
		for(int i = 0; i< gets.size();i++){
			KYGet get = gets.get(i);
			if(!kygetMap.containsKey(get.getSid())){
				kygetMap.put(get.getSid(), get);
				kyGets.add(get);
			}
		}
	}

	public int getCount() {
		return kyGets != null ? kyGets.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null instead of throwing when position is at or past the end of the list.
		return position < getCount() && kyGets != null ? kyGets.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final KYGet kyGet;
		// A new row is inflated and its children are looked up once, with the holder cached in the
		// tag. A recycled row reuses its holder, so every view state below must be set again for
		// the new item.
		if (convertView == null ) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_getlist, null);
			viewHolder = new ViewHolder();
			findView(convertView, viewHolder);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (kyGets != null) {
			kyGet = kyGets.get(position);
			if (kyGet != null) {

				if (kyGet.getPu() != null) {
					String iv_head = kyGet.getPu().getHeadImg();
					String tv_name = kyGet.getPu().getNickname();
					viewHolder.tv_name.setText(tv_name);
					KYUtils.loadImage(context.getApplicationContext(), iv_head, viewHolder.iv_head);
				} else {
					viewHolder.tv_name.setText("");
					viewHolder.iv_head.setImageDrawable(null);
				}
				
				// getTitle() and getDesc() must be non-null here, since both are used without a
				// check. &nbsp; is removed rather than turned into a space, so "<b>a</b>&nbsp;b\n"
				// becomes "ab".
				String tv_title = kyGet.getTitle().trim();
				// strip HTML tags, line breaks, &nbsp; and tabs from the description
				String tv_content = kyGet.getDesc()
						.replaceAll("<[/]?[^>]+[/]?>", "")
						.replace("\n", "")
						.replace("&nbsp;", "")
						.replace("\t", ""); 
				
				int nLike = kyGet.getLikeSum();
				int nDislike = kyGet.getDislikeSum();
				int nDiscuss = kyGet.getCommentSum();
				int nShare = kyGet.getShareSum();


				viewHolder.tv_like.setText(nLike+"");
				viewHolder.tv_dislike.setText(nDislike+"");
				viewHolder.tv_disccuss.setText(nDiscuss+"");
				viewHolder.tv_share.setText(nShare+"");


				// Each bind replaces the listeners left by the previous item. Each listener
				// captures this row's kyGet and position, and all four send what 4 with
				// which_click set to 1 for like, 4 for dislike, 2 for discuss and 3 for share.
				// Nothing is sent while the handler is null.
				viewHolder.tv_like.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						   
						Bundle bundle = new Bundle();
						bundle.putString("dec", kyGet.getDesc());
						bundle.putInt("sid", kyGet.getSid());
						bundle.putInt("pos", position);
						bundle.putInt("which_click", 1);
						if(NewSkillMain.handler != null){
							
							Message message = NewSkillMain.handler.obtainMessage();
							message.what = 4;
							message.setData(bundle);
							NewSkillMain.handler.sendMessage(message);
						}

					}
				});
				viewHolder.tv_dislike.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("dec", kyGet.getDesc());
						bundle.putInt("sid", kyGet.getSid());
						bundle.putInt("pos", position);
						bundle.putInt("which_click", 4);
						if(NewSkillMain.handler != null){

						Message message = NewSkillMain.handler.obtainMessage();
						message.what = 4;
						message.setData(bundle);
						NewSkillMain.handler.sendMessage(message);

						}

					}
				});

				viewHolder.tv_disccuss.setOnClickListener(new View.OnClickListener() {


					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("dec", kyGet.getDesc());
						bundle.putInt("sid", kyGet.getSid());
						bundle.putInt("pos", position);
						bundle.putInt("which_click", 2);
						if(NewSkillMain.handler != null){
							
							Message message = NewSkillMain.handler.obtainMessage();
							message.what = 4;
							message.setData(bundle);
							NewSkillMain.handler.sendMessage(message);
						}
							

					}
				});

				viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {

					
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("dec", kyGet.getDesc());
						bundle.putInt("sid", kyGet.getSid());
						bundle.putInt("pos", position);
						bundle.putInt("which_click", 3);
						if(NewSkillMain.handler != null){

						Message message = NewSkillMain.handler.obtainMessage();
						message.what = 4;
						message.setData(bundle);
						NewSkillMain.handler.sendMessage(message);
						}

					}
				});

				Drawable drawableLike_clicke = null;
				Drawable drawableLike = null;

				Drawable drawableDisLike_clicked = null;
				Drawable drawableDisLike = null;


				// getDrawable sets bounds on each icon, which setCompoundDrawables needs in order
				// to draw it. A failed load yields null, which leaves that side without an icon.
				drawableLike_clicke = getDrawable(R.drawable.ic_get_like_clicked);
				drawableLike = getDrawable(R.drawable.ic_get_like);

				drawableDisLike_clicked = getDrawable(R.drawable.ic_get_dislike_clicked);
				drawableDisLike = getDrawable(R.drawable.ic_get_dislike);

				// like mark: 1 liked, -1 disliked, 0 none
				if (kyGet.getLikeMark() == KYGet.LIKEMARK_LIKE) {
					// Liked: the like icon is shown in its clicked form and the dislike icon
					// plain. A like mark that matches none of the three constants leaves both
					// icons as the recycled row had them.
					try {
						
						viewHolder.tv_like.setCompoundDrawables(drawableLike_clicke,
								null, null, null);
						viewHolder.tv_dislike.setCompoundDrawables(drawableDisLike,
								null, null, null);

					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (kyGet.getLikeMark() == KYGet.LIKEMARK_DISLIKE) {
					// Disliked: only the dislike icon is shown in its clicked form.
					try {
						viewHolder.tv_like.setCompoundDrawables(drawableLike,
								null, null, null);
						viewHolder.tv_dislike.setCompoundDrawables(drawableDisLike_clicked,
								null, null, null);

					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (kyGet.getLikeMark() == KYGet.LIKEMARK_NONE) {
					// No mark: both icons are shown in their plain form.
					try {
						viewHolder.tv_like.setCompoundDrawables(drawableLike,
								null, null, null);
						viewHolder.tv_dislike.setCompoundDrawables(drawableDisLike,
								null, null, null);

					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				Drawable drawableDiscuss = null;
				Drawable drawableShare = null;

				// The discuss and share icons are the same for every row, and only the counts
				// differ.
				try {
					drawableDiscuss = getDrawable(R.drawable.ic_get_discuss);
					drawableShare = getDrawable(R.drawable.ic_get_share);
					
					viewHolder.tv_disccuss.setCompoundDrawables(drawableDiscuss, null, null, null);
					viewHolder.tv_share.setCompoundDrawables(drawableShare, null, null, null);

				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The title was trimmed, so a whitespace-only title counts as empty. In that case
				// the title is hidden and the content takes TextColor2; otherwise the content
				// takes TextColor3.
				if (TextUtils.isEmpty(tv_title)) {
					viewHolder.tv_title.setVisibility(View.GONE);
					viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.getSkill_TextColor2));
				} else {
					viewHolder.tv_title.setVisibility(View.VISIBLE);
					viewHolder.tv_title.setText(tv_title);
					viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.getSkill_TextColor3));
				}
				viewHolder.tv_content.setText(tv_content);

				// Marks the user's own posts by comparing the author pid with the stored uid. A
				// failure to load the marker bitmap is ignored silently, and the marker stays
				// visible with whatever image it already held.
				if (kyGet.getPid() == pref.getUserUid()) {
					viewHolder.iv_sign_me.setVisibility(View.VISIBLE);
					try {
						viewHolder.iv_sign_me.setImageBitmap(ImageUtil.readDrawableBitmap(context, R.drawable.sign_get_me));
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
					}
				} else {
					viewHolder.iv_sign_me.setVisibility(View.GONE);
				}
			}
			viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A logged-in user tapping another author's avatar opens UserHomepage with
					// that author's uid. Tapping their own avatar opens PersonalHomepage.
					// Otherwise the author's pid is sent to the handler in arg1 with what 6.
					if(pref.getAntoLogin())
					{
						if(pref.getUserUid()!=kyGet.getPid())
						{
							Intent it = new Intent(context, UserHomepage.class);
							it.putExtra("uid", kyGet.getPid());
							context.startActivity(it);

						}else
						{

							Intent it = new Intent(context, PersonalHomepage.class);
							context.startActivity(it);

						}
					}else
					{
						
						if(NewSkillMain.handler != null){

						Message message = NewSkillMain.handler.obtainMessage();
						message.what = 6;
						message.arg1 = kyGet.getPid();
						NewSkillMain.handler.sendMessage(message);
						}
					}
				}
			});

		}

		return convertView;
	}


	/**
	 * Loads a resource drawable sized to its minimum width and height. Any exception or
	 * OutOfMemoryError is caught and gives null rather than propagating.
	 */
	private Drawable getDrawable(int resid) {
		Drawable drawable = null;
		try {
			drawable = context.getResources().getDrawable(resid);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		} catch (OutOfMemoryError e1) {
			drawable = null;
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}

	/**
	 * Runs once per inflated row so that later binds avoid repeated findViewById lookups.
	 */
	private void findView(View view, ViewHolder viewHolder) {
		viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		viewHolder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		viewHolder.iv_sign_me = (ImageView) view.findViewById(R.id.iv_sign_me);
		viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);

		viewHolder.tv_like = (TextView) view.findViewById(R.id.tv_like);
		viewHolder.tv_dislike = (TextView) view.findViewById(R.id.tv_dislike);
		viewHolder.tv_disccuss = (TextView) view.findViewById(R.id.tv_disccuss);
		viewHolder.tv_share = (TextView) view.findViewById(R.id.tv_share);
		viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
	}

	/**
	 * Caches a row's child views and is stored in the row's tag.
	 */
	private class ViewHolder {
		private ImageView iv_head;
		private ImageView iv_sex;
		private ImageView iv_sign_me;
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_level;
		private TextView tv_age;
		private TextView tv_like;
		private TextView tv_dislike;
		private TextView tv_disccuss;
		private TextView tv_share;
		private TextView tv_name;
	}
 
}
