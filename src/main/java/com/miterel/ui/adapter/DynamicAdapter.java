/*
 * Binds a list of KYGet feed entries to list rows, each showing avatar, name, time, text, counters
 * and pictures. addListData appends entries and drops any whose sid was seen before. getView
 * reuses a ViewHolder per row and rebinds every view, so each branch sets visibility both ways.
 * Like, comment and share taps, and avatar taps by logged-out users, are sent as messages to the
 * static DynamicMain.handler; other taps start activities directly. Picture grids use the inner
 * MyAdapter_GridView, sized from widths computed once in the constructor.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYGet;
import com.miterel.ui.from.menu.DynamicMain;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DynamicAdapter extends BaseAdapter {

	/**
	 * Backing list in display order. It is public, so a caller that edits it directly must keep
	 * kygetMap in step; addListData does not call notifyDataSetChanged either.
	 */
	public ArrayList<KYGet> kyGets;
	/**
	 * Holds every entry ever added, keyed by sid. In this class it is used only to reject
	 * duplicates in addListData, and it is never trimmed.
	 */
	public Map<Integer, KYGet> kygetMap;
	private Context context;
	private KYPreferences pref;
	/**
	 * Pixel widths: gridWidth1 for a three-column grid, gridWidth2 for the two-column grid used
	 * for four pictures, and imageWidth for one square cell.
	 */
	private int gridWidth1 = 0, gridWidth2 = 0, imageWidth = 0;

	public DynamicAdapter(Context context, KYPreferences pref) {
		this.context = context;
		this.pref = pref;

		// A cell leaves room for two horizontal gaps across three columns. For example, a 1000 px
		// grid with 10 px spacing gives imageWidth (1000 - 20) / 3 = 326 by integer division, and
		// gridWidth2 1000 - 326 - 10 = 664, which fits two 326 px cells and one gap.
		int spaceWidth = context.getResources().getDimensionPixelOffset(
				R.dimen.DynamicMain_gridView_horizontalSpacing);
		gridWidth1 = pref.getScreenWidth()
				- context.getResources().getDimensionPixelOffset(
						R.dimen.DynamicMain_gridView_margin);
		imageWidth = (gridWidth1 - spaceWidth * 2) / 3;
		gridWidth2 = gridWidth1 - imageWidth - spaceWidth;

		kyGets = new ArrayList<KYGet>();
		kygetMap = new HashMap<Integer, KYGet>();
	}

	/**
	 * Appends entries in the given order and skips any whose sid is already in kygetMap, including
	 * repeats within the same batch. With sid 5 already held, a batch with sids 5, 7, 7 adds a
	 * single entry, 7.
	 */
	public void addListData(ArrayList<KYGet> kyGets) {
		for (int i = 0; i < kyGets.size(); i++) {
			KYGet get = kyGets.get(i);
			if (!kygetMap.containsKey(get.getSid())) {
				kygetMap.put(get.getSid(), get);
				if (this.kyGets != null) {
					this.kyGets.add(get);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return kyGets != null ? kyGets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end of the list instead of throwing.
		return position < getCount() && kyGets != null ? kyGets.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// View lookups are done and cached only for a newly inflated row. A recycled row carries
		// its ViewHolder in its tag, so every field below must be rebound for the current entry.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dynamic, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final KYGet kyGet = kyGets.get(position);
		if (kyGet != null) {

			/* 确定是否显示赞、踩、评论、分享 */
			if (kyGet.getTp() == 1 || kyGet.getTp() == 2
					|| kyGet.getTp() == 6 || kyGet.getTp() == 7) {
				// For these four Tp values the like, comment and share buttons are shown with
				// fresh icons. The dislike counter stays hidden in this branch, though its text is
				// still set below.
				holder.layout_button.setVisibility(View.VISIBLE);
				holder.tv_dislike.setVisibility(View.GONE);

				// Icons come from getDrawable, which returns null on failure; a null leaves that
				// side without an icon. The like icon switches to the clicked version when
				// getLikeMark equals LIKEMARK_LIKE.
				try {
					if (kyGet.getLikeMark() == KYGet.LIKEMARK_LIKE) {
						holder.tv_like.setCompoundDrawables(
								getDrawable(R.drawable.ic_get_like_clicked),
								null, null, null);
					} else {
						holder.tv_like.setCompoundDrawables(
								getDrawable(R.drawable.ic_get_like), null, null,
								null);
					}
					holder.tv_comment.setCompoundDrawables(
							getDrawable(R.drawable.ic_get_discuss), null, null,
							null);
					holder.tv_share.setCompoundDrawables(
							getDrawable(R.drawable.ic_get_share), null, null,
							null);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				holder.layout_button.setVisibility(View.GONE);
			}

			if (kyGet.getTp() == 6) {
				holder.tv_from_skill.setVisibility(View.VISIBLE);
				holder.tv_from_skill.setText(kyGet.getLnkCom());
			} else {
				holder.tv_from_skill.setVisibility(View.GONE);
			}

			// The top marker needs both the top flag and Tp 6. If either is missing the marker is
			// hidden, which also clears one left on a recycled row.
			if (kyGet.getTop() && kyGet.getTp() == 6) {
				holder.tv_top.setVisibility(View.VISIBLE);
				holder.tv_top.setImageBitmap(ImageUtil.readDrawableBitmap(
						context, R.drawable.top_middle));
			} else {
				holder.tv_top.setVisibility(View.GONE);
			}

			/* 动态列表赞 */
			holder.tv_like.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Listeners are replaced on every bind so they capture this row's
							// kyGet and position. The three buttons send the same message, what 3
							// carrying dec, sid and pos, and differ only in which_click: 1 from
							// tv_like, 2 from tv_comment, 3 from tv_share. Nothing is sent while
							// DynamicMain.handler is null.
							Bundle bundle = new Bundle();
							bundle.putString("dec", kyGet.getDesc());
							bundle.putInt("sid", kyGet.getSid());
							bundle.putInt("pos", position);
							bundle.putInt("which_click", 1);
							if (DynamicMain.handler != null) {
								Message message = DynamicMain.handler
										.obtainMessage();
								message.what = 3;
								message.setData(bundle);
								DynamicMain.handler.sendMessage(message);
							}
						}
					});
			/* 动态列表评论 */
			holder.tv_comment.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("dec", kyGet.getDesc());
							bundle.putInt("sid", kyGet.getSid());
							bundle.putInt("pos", position);
							bundle.putInt("which_click", 2);
							if (DynamicMain.handler != null) {
								Message message = DynamicMain.handler
										.obtainMessage();
								message.what = 3;
								message.setData(bundle);
								DynamicMain.handler.sendMessage(message);
							}
						}
					});

			/* 动态列表分享 */
			holder.tv_share.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("dec", kyGet.getDesc());
							bundle.putInt("sid", kyGet.getSid());
							bundle.putInt("pos", position);
							bundle.putInt("which_click", 3);
							if (DynamicMain.handler != null) {
								Message message = DynamicMain.handler
										.obtainMessage();
								message.what = 3;
								message.setData(bundle);
								DynamicMain.handler.sendMessage(message);
							}
						}
					});

			/* 显示是否我发起的动态 */
			if (pref.getUserUid() == kyGet.getPid()) {
				holder.iv_sign_me.setVisibility(View.VISIBLE);
			} else {
				holder.iv_sign_me.setVisibility(View.GONE);
			}

			holder.tv_msg.setText(kyGet.getDesc());

			// Each entry must carry a user from getPu(), because it is read here and below without
			// a null check.
			holder.tv_name.setText(kyGet.getPu().getNickname());
			holder.tv_time.setText(kyGet.getTime());
			holder.tv_like.setText("(" + kyGet.getLikeSum() + ")");
			holder.tv_dislike.setText("(" + kyGet.getDislikeSum() + ")");
			holder.tv_comment.setText("(" + kyGet.getCommentSum() + ")");
			holder.tv_share.setText("(" + kyGet.getShareSum() + ")");

			/* 加载头像 */
			KYUtils.loadImage(context.getApplicationContext(), kyGet.getPu()
					.getHeadImg(), holder.iv_head);

			holder.iv_head.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// When getAntoLogin is true, the avatar opens PersonalHomepage for the
							// user's own entry, or UserHomepage with pid as uid for anyone else.
							// Otherwise it only sends message what 5, with the pid in arg1, to
							// DynamicMain.handler.
							if (pref.getAntoLogin()) {
								if (pref.getUserUid() != kyGet.getPid()) {
									Intent intent = new Intent(context,
											UserHomepage.class);
									intent.putExtra("uid", kyGet.getPid());
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											PersonalHomepage.class);
									context.startActivity(intent);
								}
							} else {
								if (DynamicMain.handler != null) {
									Message message = DynamicMain.handler
											.obtainMessage();
									message.what = 5;
									message.arg1 = kyGet.getPid();
									DynamicMain.handler.sendMessage(message);
								}
							}

						}
					});

			int num = 0;
			/* 加载图片 */
			if (kyGet.getImages() != null) {
				num = kyGet.getImages().size();
			}
            // Before the grid is rebound, the cells it still holds are reclaimed and their Glide
            // requests cleared, so a load started for the previous entry cannot land in this row.
            // setAdapter(null) then empties the grid for every case below.
            List<View> recycleViews = new ArrayList<View>();
            holder.gridView.reclaimViews(recycleViews);
            for (int i = 0; i < recycleViews.size(); i++) {
            	Glide.with(context.getApplicationContext()).clear(recycleViews.get(i));
			}

            holder.gridView.setAdapter(null);
            if(num > 0) {
				// One picture goes to the single image view, or to the video cover when Tp is 4
				// and getUsrChTp is 1. Two or more go to the grid. Each branch hides the other two
				// views because the row may be recycled.
				if (num == 1) {
					/* 短视频动态显示视频封面 */
					if (kyGet.getTp() == 4
							&& kyGet.getUsrChTp() == 1) {
						holder.layout_video.setVisibility(View.VISIBLE);
						holder.iv_image.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.GONE);
						KYUtils.loadImage(context.getApplicationContext(),
								kyGet.getImages().get(0), holder.iv_video);
					} else {
						holder.iv_image.setVisibility(View.VISIBLE);
						holder.layout_video.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.GONE);
						KYUtils.loadImage(context.getApplicationContext(),
								kyGet.getImages().get(0), holder.iv_image);
					}
				} else {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.iv_image.setVisibility(View.GONE);
					holder.layout_video.setVisibility(View.GONE);
					holder.gridView.setAdapter(new MyAdapter_GridView(context,
							kyGet.getImages()));

					// Four pictures use two columns at gridWidth2 to form a 2 by 2 block. Any
					// other count of two or more uses three columns at gridWidth1, and
					// MyAdapter_GridView caps the cells at nine.
					if (num == 4) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						lp.width = gridWidth2;
						holder.gridView.setLayoutParams(lp);
						holder.gridView.setNumColumns(2);
					} else {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						lp.width = gridWidth1;
						holder.gridView.setLayoutParams(lp);
						holder.gridView.setNumColumns(3);
					}

					// Clears Glide for each grid cell moved to the scrap heap. This relies on
					// every cell carrying a ViewHolder2 tag, which MyAdapter_GridView sets.
					holder.gridView
							.setRecyclerListener(new AbsListView.RecyclerListener() {
								@Override
								public void onMovedToScrapHeap(View view) {
									ViewHolder2 viewHolder = (ViewHolder2) view
											.getTag();
									Glide.with(context).clear(
											viewHolder.imageView);
								}
							});
					// A grid click acts on the whole entry, not on the tapped picture. The
					// logged-in branches cast context to Activity, so this adapter must be built
					// with an Activity context.
					holder.gridView
							.setOnItemClickListener(
									new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, final int position,
												long id) {
											int sid = 0;
											if (kyGet != null) {
												sid = kyGet.getSid();
											}
											if (pref.getAntoLogin()) {
												// Tp 3 opens the skill detail with skid and the user
												// object, and Tp 4 opens a homepage as the avatar
												// tap does. Every other Tp opens GetDetail for a
												// result with request code 101. Its content extra is
												// desc with tag-like text, newlines, &nbsp; and tabs
												// removed, so "<p>Hi&nbsp;there</p>\n" becomes
												// "Hithere".
												if (kyGet.getTp() == 3) {
													((Activity) context)
															.startActivity(new Intent(
																	context,
																	SkillDetailActivity.class)
																	.putExtra(
																			"skid",
																			kyGet.getSkid())
																	.putExtra(
																			"kyUserInfo",
																			kyGet.getPu()));
												} else if (kyGet.getTp() == 4) {
													if (pref.getUserUid() != kyGet
															.getPid()) {
														Intent intent = new Intent(
																context,
																UserHomepage.class);
														intent.putExtra("uid",
																kyGet.getPid());
														((Activity) context)
																.startActivity(intent);
													} else {
														Intent intent = new Intent(
																context,
																PersonalHomepage.class);
														((Activity) context)
																.startActivity(intent);
													}
												} else {
													((Activity) context)
															.startActivityForResult(
																	new Intent(
																			context,
																			GetDetail.class)
																			.putExtra(
																					"src",
																					"app")
																			.putExtra(
																					"sid",
																					sid)
																			.putExtra(
																					"content",
																					kyGet.getDesc()
																							.replaceAll(
																									"<[/]?[^>]+[/]?>",
																									"")
																							.replace(
																									"\n",
																									"")
																							.replace(
																									"&nbsp;",
																									"")
																							.replace(
																									"\t",
																									""))
																			.putExtra(
																					"isFromDynamic",
																					true),
																	101);
												}

											} else {
												// Logged-out users are sent to KYLogin with button 1
												// and islist K instead of to any detail screen.
												context.startActivity(new Intent(
														context,
														KYLogin.class).putExtra(
														"button", 1).putExtra(
														"islist", "K"));
											}
										}
									});
				}
			}else{
				// With no pictures, all three picture views are hidden.
				holder.iv_image.setVisibility(View.GONE);
				holder.layout_video.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Returns the drawable with its bounds set to its minimum size, which setCompoundDrawables
	 * needs before it can draw it. Returns null if loading throws or runs out of memory.
	 */
	private Drawable getDrawable(int id) {
		try {
			Drawable drawable = context.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			return drawable;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs once per row, at inflation. The IDs must exist in item_dynamic, or the matching fields
	 * stay null.
	 */
	private void findView(View convertView, ViewHolder holder) {

		holder.iv_head = (KYRoundImageView) convertView
				.findViewById(R.id.iv_head);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
		holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
		holder.tv_dislike = (TextView) convertView
				.findViewById(R.id.tv_dislike);
		holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
		holder.layout_button = (LinearLayout) convertView
				.findViewById(R.id.layout_button);
		holder.iv_sign_me = (ImageView) convertView
				.findViewById(R.id.iv_sign_me);

		holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
		holder.layout_video = (RelativeLayout) convertView
				.findViewById(R.id.layout_video);
		holder.gridView = (KYGridView) convertView
				.findViewById(R.id.gridView);
		holder.tv_from_skill = (TextView) convertView
				.findViewById(R.id.tv_from_skill);
		holder.tv_top = (ImageView) convertView.findViewById(R.id.tv_top);
	}

	/**
	 * Per-row cache of child views, stored in the row's tag.
	 */
	private class ViewHolder {
		private KYRoundImageView iv_head;
		private TextView tv_name, tv_time, tv_msg;
		private TextView tv_like, tv_dislike, tv_comment, tv_share;
		private LinearLayout layout_button;
		private ImageView iv_sign_me, iv_image;
		private ImageView iv_video;
		private RelativeLayout layout_video;
		private KYGridView gridView;
		private TextView tv_from_skill;
		private ImageView tv_top;
	}

	/**
	 * Cache for one grid cell; the recycler listener in getView reads it back from each cell's
	 * tag.
	 */
	private class ViewHolder2 {
		private ImageView imageView;
	}

	/**
	 * Adapter for one entry's picture grid. It shows at most nine cells, so extra URLs are not
	 * shown, and it gives each cell a square imageWidth size when the cell is inflated.
	 */
	class MyAdapter_GridView extends BaseAdapter {

		private List<String> images = new ArrayList<String>();
		protected LayoutInflater mInflater;

		public MyAdapter_GridView(Context context, List<String> images) {
			this.images = images;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Caps the grid at nine cells: 12 images give 9 cells, and 5 give 5.
			return images.size() <= 9 ? images.size() : 9;
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_gridview, null);
				viewHolder = new ViewHolder2();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				// The square size is set only at inflation; recycled cells keep it because
				// imageWidth does not change for the adapter.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.width = imageWidth;
				lp.height = lp.width;
				viewHolder.imageView.setLayoutParams(lp);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}

			KYUtils.loadImage(context.getApplicationContext(),
					images.get(position), viewHolder.imageView);
			return convertView;
		}

	}

}
