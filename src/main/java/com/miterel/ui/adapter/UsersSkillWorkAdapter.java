/*
 * Binds a list of KYGet posts to rows inflated from item_skillwork, showing author, text, counts,
 * icons and either one image, a video thumbnail or a nested grid of images. addListData appends
 * batches while skipping any sid already seen, and stores a flag that later decides the top badge
 * on the owner's own posts. getView reuses rows through ViewHolder, hides buttons by post type,
 * delegates content to initView, then sets review and top badges when isMine is true. Taps open
 * user homepages or detail screens, or post a message carrying the sid to UsersSkillWork.handler.
 * Grid and cell widths are computed once in the constructor from the screen width.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYGet;
import com.miterel.ui.dynamic.UsersDynamic;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.ui.skill.UsersSkillWork;
import com.miterel.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersSkillWorkAdapter extends BaseAdapter {
	/**
	 * kyGets holds the display order while kygetMap indexes the same items by sid; addListData
	 * writes to both so the map can reject duplicates.
	 */
	public ArrayList<KYGet> kyGets = new ArrayList<KYGet>();
	@SuppressLint("UseSparseArrays")
	public Map<Integer, KYGet> kygetMap = new HashMap<Integer, KYGet>();

	private Context context;
	private KYPreferences pref;
	private int myUid;
	
	private int gridWidth1 =0;
	private int gridWidth2=0;
	private int imageWidth =0;
	/**
	 * Overwritten by every addListData call; values 1 and 2 hide both top badges, 3 shows the
	 * top_can badge, and any other value changes neither badge.
	 */
	private int allowSetSkillBTop;
	private boolean isMine=false;

	public UsersSkillWorkAdapter(Context context, KYPreferences pref, boolean isMine) {
		this.isMine=isMine;
		this.context = context;
		myUid=pref.getUserUid();
		this.pref=pref;
		// Worked example: screen width 1080, margin 40, spacing 10 gives gridWidth1 = 1040,
		// imageWidth = (1040 - 20) / 3 = 340, and gridWidth2 = 1040 - 340 - 10 = 690, exactly two
		// cells plus one gap.
		int columnSpace=context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_horizontalSpacing);
		gridWidth1=pref.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
		imageWidth = (gridWidth1-columnSpace*2)/3;
		gridWidth2=gridWidth1-imageWidth-columnSpace;
	}
	/**
	 * 去除重复数据
	 * @param add
	 * @param allowSetSkillBTop
	 */
	public void addListData(ArrayList<KYGet> add,int allowSetSkillBTop) {
		// Stored before the loop, so it updates even when the batch is empty; the method does not
		// call notifyDataSetChanged itself.
		this.allowSetSkillBTop=allowSetSkillBTop;
		for (int i = 0; i < add.size(); i++) {
			KYGet getTmp = add.get(i);
			// The first item seen for a sid wins, so repeats within this batch or from earlier
			// batches are dropped without replacing the stored item.
			if (!kygetMap.containsKey(getTmp.getSid())) {
				kygetMap.put(getTmp.getSid(), getTmp);
				kyGets.add(getTmp);
			}
		}
	}

	public int getCount() {
		return kyGets != null ? kyGets.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for a position past the end instead of throwing.
		return (position < getCount() && kyGets != null ? kyGets
				.get(position) : null);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A fresh holder is only used for a newly inflated row; a recycled row replaces it with
		// the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		KYGet kyGet = kyGets.get(pos);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_skillwork, null);
			findView(convertView, holder);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Types 3 and 4 hide the whole button row; types 1, 2 and 6 keep the row but hide dislike;
		// every other type shows dislike.
		if(kyGet.getTp()==3||kyGet.getTp()==4){
			holder.layout_button.setVisibility(View.GONE);
			
		}else{
			holder.layout_button.setVisibility(View.VISIBLE);
			if(kyGet.getTp()==1||kyGet.getTp()==2||kyGet.getTp()==6){
				holder.tv_dislike.setVisibility(View.GONE);
			}else if(kyGet.getTp()==2){
				holder.tv_dislike.setVisibility(View.GONE);
			}else{
				holder.tv_dislike.setVisibility(View.VISIBLE);
			}
			
		}
		initView(holder, pos, kyGet);
		// Set after initView runs, so this listener replaces the one initView attaches. It
		// finishes the hosting activity when UsersDynamic.isFromUserinfo is set, otherwise opens
		// UserHomepage with the pid, or PersonalHomepage when the pid equals myUid.
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KYGet kyget=kyGets.get(pos);
				if (UsersDynamic.isFromUserinfo) {
					((Activity) context).finish();
				} else {
					if(myUid!=kyget.getPid()){
						Intent intent = new Intent(context, UserHomepage.class);
						intent.putExtra("uid",kyget.getPid());
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context, PersonalHomepage.class);
						context.startActivity(intent);
					}
				}
			}
		});
		
		// Review state 3 and 1 show their badge image and hide both top badges; any other state
		// hides the review badge and decides top badges from getTop and allowSetSkillBTop.
		if(isMine){
			if(kyGet.getState()==3){//审核不通过
				holder.tv_top_middle.setVisibility(View.GONE);
				holder.tv_top_can.setVisibility(View.GONE);
				holder.iv_state.setVisibility(View.VISIBLE);
				holder.iv_state.setImageResource(R.drawable.ic_sign_get_nopass);
			}else if(kyGet.getState()==1){//审核中
				holder.tv_top_middle.setVisibility(View.GONE);
				holder.tv_top_can.setVisibility(View.GONE);
				holder.iv_state.setVisibility(View.VISIBLE);
				holder.iv_state.setImageResource(R.drawable.ic_sign_get_shz);
			}else{//已通过
				holder.iv_state.setVisibility(View.GONE);
				if(kyGet.getTop()){
					holder.tv_top_middle.setVisibility(View.VISIBLE);
					holder.tv_top_can.setVisibility(View.GONE);
					// Catching OutOfMemoryError leaves the badge visible but without a new bitmap
					// rather than crashing the list.
					try {
						holder.tv_top_middle.setImageBitmap(ImageUtil.readDrawableBitmap(context, R.drawable.top_middle));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}else{//自己的要下面的逻辑控制
					if(allowSetSkillBTop==1||allowSetSkillBTop==2){
						holder.tv_top_middle.setVisibility(View.GONE);
						holder.tv_top_can.setVisibility(View.GONE);
					}else if(allowSetSkillBTop==3){
						holder.tv_top_middle.setVisibility(View.GONE);
						holder.tv_top_can.setVisibility(View.VISIBLE);
						try {
							holder.tv_top_can.setImageBitmap(ImageUtil.readDrawableBitmap(context, R.drawable.top_can));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Attached whether or not the badge is visible; a tap sends what = 1 with the sid in
			// arg1, and nothing happens while the static handler is null.
			holder.tv_top_can.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KYGet kyGet=kyGets.get(pos);
					int sid=kyGet.getSid();
					if(UsersSkillWork.handler!=null){
						Message message = UsersSkillWork.handler.obtainMessage();
						message.arg1 = sid;
						message.what=1;
						UsersSkillWork.handler.sendMessage(message);
					}
				}
			});
	
		}
		return convertView;
	}

	/**
	 * Caches each row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_msg;
		private TextView tv_time;
		private TextView tv_like;
		private TextView tv_dislike;
		private TextView tv_comment;
		private TextView tv_share;
		private LinearLayout layout_button;
		private ImageView iv_image;
		private ImageView iv_video;
		private ImageView iv_state;
		private RelativeLayout layout_video;
		private KYRoundImageView iv_head;
		private KYGridView gridView;
		
		private ImageView tv_top_can;
		private ImageView tv_top_middle;
	}

	/**
	 * Holds the single image view of one nested grid cell.
	 */
	private class ViewHolder2 {
		private ImageView imageView;
	}

	private void initView(ViewHolder holder, final int pos, final KYGet kyGet) {
		// Counts are wrapped in parentheses, so a like sum of 5 shows as "(5)".
		holder.tv_msg.setText(kyGet.getDesc());
		holder.tv_name.setText(kyGet.getPu().getNickname());
		holder.tv_time.setText(kyGet.getTime());
		holder.tv_like.setText("(" + kyGet.getLikeSum() + ")");
		holder.tv_dislike.setText("("+kyGet.getDislikeSum()+")");
		holder.tv_comment.setText("(" + kyGet.getCommentSum() + ")");
		holder.tv_share.setText("(" + kyGet.getShareSum() + ")");

		try {
			// Only the like icon depends on item state; the other three icons are always the same
			// drawables.
			if (kyGet.getLikeMark() == KYGet.LIKEMARK_LIKE) {
				holder.tv_like.setCompoundDrawables(getDrawable(R.drawable.ic_get_like_clicked), null, null,
						null);
			} else {
				holder.tv_like.setCompoundDrawables(getDrawable(R.drawable.ic_get_like), null, null,
						null);
			}
			holder.tv_comment.setCompoundDrawables(getDrawable(R.drawable.ic_get_discuss), null, null,
					null);
			holder.tv_share.setCompoundDrawables(getDrawable(R.drawable.ic_get_share), null, null,
					null);
			holder.tv_dislike.setCompoundDrawables(getDrawable(R.drawable.ic_get_dislike), null, null,
					null);
	
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		// The application context is passed to the loader instead of the activity context.
		KYUtils.loadImage(context.getApplicationContext(),kyGet.getPu().getHeadImg(), holder.iv_head);
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KYGet kyget=kyGets.get(pos);
					if(pref.getUserUid()!=kyget.getPid()){
						Intent intent = new Intent(context, UserHomepage.class);
						intent.putExtra("uid",kyget.getPid());
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context, PersonalHomepage.class);
						context.startActivity(intent);
					}
			}
		});

		// A null image list is treated as zero images, which hides all three media views.
		int size = 0;
		if(kyGet.getImages()!=null){
			size = kyGet.getImages().size();
		}
		
		if (size > 0) {
			
			if (size == 1) {
				// With one image, type 4 with usrChTp 1 shows it as a video thumbnail; every other
				// single image goes to iv_image.
				if(kyGet.getTp()==4&&kyGet.getUsrChTp()==1){
					holder.layout_video.setVisibility(View.VISIBLE);
					holder.iv_image.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
					KYUtils.loadImage(context.getApplicationContext(),kyGet.getImages().get(0), holder.iv_video);
				}else{
					holder.iv_image.setVisibility(View.VISIBLE);
					holder.layout_video.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
					KYUtils.loadImage(context.getApplicationContext(),kyGet.getImages().get(0), holder.iv_image);
				}
			} else {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.iv_image.setVisibility(View.GONE);
				holder.layout_video.setVisibility(View.GONE);
				holder.gridView.setAdapter(new MyAdapter_GridView(context, kyGet.getImages()));
				// Four images use two columns at gridWidth2, giving a 2 by 2 block of imageWidth
				// cells; any other count of two or more uses three columns at gridWidth1.
				if(size==4){
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				      LinearLayout.LayoutParams.FILL_PARENT);
		             lp.width = gridWidth2;	
		             holder.gridView.setLayoutParams(lp);
					holder.gridView.setNumColumns(2);
				}else{
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				      LinearLayout.LayoutParams.FILL_PARENT);
		             lp.width = gridWidth1;	
		             holder.gridView.setLayoutParams(lp);
					holder.gridView.setNumColumns(3);
				}
				// The tapped position is ignored; the action depends only on the post, and only
				// when getAntoLogin is true. Type 3 opens SkillDetailActivity with skid and
				// author, type 4 opens the author's homepage, and other types open GetDetail for
				// result code 101 with the description stripped of tags, newlines, &nbsp; and
				// tabs.
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						int sid = 0;
						if(kyGet!=null){
							sid = kyGet.getSid();
						}
						
						if (pref.getAntoLogin()) {
						
							if(kyGet.getTp()==3){
								((Activity) context).startActivity(new Intent(context,
										SkillDetailActivity.class).putExtra("skid", kyGet.getSkid()).putExtra("kyUserInfo", kyGet.getPu()));
								
							}else if(kyGet.getTp()==4){
								if(pref.getUserUid()!=kyGet.getPid()){
									Intent intent = new Intent(context, UserHomepage.class);
									intent.putExtra("uid",kyGet.getPid());
									((Activity) context).startActivity(intent);
								}else{
									Intent intent = new Intent(context, PersonalHomepage.class);
									((Activity) context).startActivity(intent);
								}
							}else{
								((Activity) context).startActivityForResult(
										new Intent(context, GetDetail.class)
										.putExtra("src", "app")
										.putExtra("sid", sid)
										.putExtra("content", kyGet.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replace("\n","").replace("&nbsp;", "").replace("\t", "")).putExtra("isFromDynamic", true),
										101);
							}
						}
					}

				});
			}

		} else {
			holder.iv_image.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.layout_video.setVisibility(View.GONE);
		}
	}

	/**
	 * setCompoundDrawables draws using the drawable's bounds, so bounds are set to its minimum
	 * size first; without this the icon would have empty bounds.
	 */
	private Drawable getDrawable(int drawable){
		Drawable likeIcon = context.getResources().getDrawable(
				drawable);
		likeIcon.setBounds(0, 0,
				likeIcon.getMinimumWidth(),
				likeIcon.getMinimumHeight());
		return likeIcon;
	}
	
	/**
	 * Must run on a freshly inflated row before its holder is stored as the tag.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.iv_head = (KYRoundImageView) view.findViewById(R.id.iv_head);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
		holder.tv_dislike = (TextView) view.findViewById(R.id.tv_dislike);
		holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		holder.tv_share = (TextView) view.findViewById(R.id.tv_share);
		holder.layout_button = (LinearLayout) view
				.findViewById(R.id.layout_button);
		holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
		holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
		holder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
		holder.layout_video = (RelativeLayout) view.findViewById(R.id.layout_video);
		holder.gridView = (KYGridView) view.findViewById(R.id.gridView);
		holder.tv_top_can = (ImageView) view.findViewById(R.id.tv_top_can);
		holder.tv_top_middle = (ImageView) view.findViewById(R.id.tv_top_middle);
	}

	/**
	 * gridView适配器
	 */
	class MyAdapter_GridView extends BaseAdapter {
		private List<String> images = new ArrayList<String>();
		protected LayoutInflater mInflater;

		public MyAdapter_GridView(Context context, List<String> images) {
			this.images = images;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Shows at most nine images even when the post has more.
			return images.size()<=9?images.size():9;
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_gridview, null);
				viewHolder = new ViewHolder2();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				// Each cell is sized square at imageWidth when inflated; recycled cells keep that
				// size.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			      LinearLayout.LayoutParams.FILL_PARENT);
	            lp.width = imageWidth;
	            lp.height = imageWidth;
	             viewHolder.imageView.setLayoutParams(lp);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}

			// Loads the image for this position into the cell, recycled or new.
			KYUtils.loadImage(context.getApplicationContext(),images.get(position), viewHolder.imageView);
			return convertView;
		}

	}
}
