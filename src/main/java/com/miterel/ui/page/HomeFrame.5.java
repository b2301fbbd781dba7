package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.ui.skill.SkillDetailActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	
	protected Handler kyHandler;
	private KYPreferences pref;
	/**
	 * Index in kyGets of the item whose button, grid or row was last tapped.
	 */
	private int pos;


	@SuppressLint("UseSparseArrays")
	public class DynamicAdapter extends BaseAdapter {
		
		private int gridWidth1 = 0;
		private int gridWidth2 = 0;
		private int imageWidth = 0;
		private Context context;
		private KYPreferences pref;
		private ArrayList<KYGet> kyGets;
		private Map<Integer, KYGet> kygetMap;
		
		/**
		 * All widths are computed once from the screen width, so they do not follow later size
		 * changes.
		 */
		public DynamicAdapter(Context context, KYPreferences pref) {
			this.context = context;
			this.pref = pref;
			
			// The three-column grid is gridWidth1 wide: three cells plus two gaps. A two-column
			// grid is gridWidth2 wide: two cells plus one gap. For example, a screen of 1080,
			// margin 60 and spacing 15 give gridWidth1 1020, imageWidth (1020 - 30) / 3 = 330 and
			// gridWidth2 1020 - 330 - 15 = 675, which is 2 * 330 + 15.
			int horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_horizontalSpacing);
			gridWidth1 = pref.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
			imageWidth = (gridWidth1 - horizontalSpacing * 2) / 3;
			gridWidth2 = gridWidth1 - imageWidth - horizontalSpacing;
			
			kyGets = new ArrayList<KYGet>();
			kygetMap = new HashMap<Integer, KYGet>();
		}
		
		/**
		 * Entries are kept by sid, and the first entry with a given sid wins. Later duplicates,
		 * even across calls, are dropped, and order is kept. The argument must not be null.
		 */
		public void addListData(ArrayList<KYGet> kyGet) {
			for (int i = 0; i < kyGet.size(); i++) {
				KYGet getMark = kyGet.get(i);
				if(!kygetMap.containsKey(getMark.getSid())) {
					kygetMap.put(getMark.getSid(), getMark);
					if(kyGets != null) {
						kyGets.add(getMark);
					}
				}
			}
		}

		@Override
		public int getCount() {
			// Row 0 is a header row and rows 1..n show kyGets[0..n-1], so the count is always one
			// more than the list size, and 1 when there is no list.
			return kyGets != null ? kyGets.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return position < getCount() 
					&& kyGets != null ? kyGets.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public boolean isEnabled(int position) {
			// Rows never take list item clicks themselves; taps are handled by the listeners set
			// on linear4, the buttons, the grid and the head image.
			return false;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolderDynamic localDynamicAdapterViewHolder;

			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.activity_page_dynamic, null);
				localDynamicAdapterViewHolder = new ViewHolderDynamic();
				localDynamicAdapterViewHolder.findView(view, localDynamicAdapterViewHolder);
				localDynamicAdapterViewHolder.addListener(localDynamicAdapterViewHolder);
				view.setTag(localDynamicAdapterViewHolder);
			} else {
				localDynamicAdapterViewHolder = (ViewHolderDynamic) view.getTag();
			}

			// Views are recycled between the header and content rows, so both branches must set
			// the visibility of linear3 and linear4.
			if (position == 0) {
				localDynamicAdapterViewHolder.linear3.setVisibility(View.VISIBLE);
				localDynamicAdapterViewHolder.linear4.setVisibility(View.GONE);
			} else {
				
				localDynamicAdapterViewHolder.linear3.setVisibility(View.GONE);
				localDynamicAdapterViewHolder.linear4.setVisibility(View.VISIBLE);
				
				final KYGet get = kyGets.get(position - 1);
				if (get != null) {
				    localDynamicAdapterViewHolder.setKyGet(get);
				    //设置type即类型,为按钮栏赋值
					if (get.getTp() == 1 || get.getTp() == 2 || get.getTp() == 6) {
						localDynamicAdapterViewHolder.layout_button.setVisibility(View.VISIBLE);
						localDynamicAdapterViewHolder.tv_dislike.setVisibility(View.GONE);
						if(get.getLikeMark() == 1) {
							localDynamicAdapterViewHolder.tv_like.setCompoundDrawables(getDrawable(R.drawable.ic_get_like_clicked), null, null, null);
						} else {
							localDynamicAdapterViewHolder.tv_like.setCompoundDrawables(getDrawable(R.drawable.ic_get_like), null, null, null);
						}
						localDynamicAdapterViewHolder.tv_comment.setCompoundDrawables(getDrawable(R.drawable.ic_get_discuss), null, null, null);
						localDynamicAdapterViewHolder.tv_share.setCompoundDrawables(getDrawable(R.drawable.ic_get_share), null, null, null);
					} else {
						localDynamicAdapterViewHolder.layout_button.setVisibility(View.GONE);
					}
					
					if (get.getTp() == 6) {
						localDynamicAdapterViewHolder.tv_from_skill.setVisibility(View.VISIBLE);
						localDynamicAdapterViewHolder.tv_from_skill.setText(get.getLnkCom());
					} else {
						localDynamicAdapterViewHolder.tv_from_skill.setVisibility(View.GONE);
					}
					
					// The top badge needs both getTop() and tp 6.
					if(get.getTop() && get.getTp() == 6) {
						localDynamicAdapterViewHolder.tv_top.setVisibility(View.VISIBLE);
						KYUtils.loadImage(context.getApplicationContext(),  R.drawable.top_middle, localDynamicAdapterViewHolder.tv_top);
					} else {
						localDynamicAdapterViewHolder.tv_top.setVisibility(View.GONE);
					}
					
					//标记自己发布的动态
					if (pref.getUserUid() == get.getPid()) {
						localDynamicAdapterViewHolder.iv_sign_me.setVisibility(View.VISIBLE);
					} else {
						localDynamicAdapterViewHolder.iv_sign_me.setVisibility(View.GONE);
					}
					
					localDynamicAdapterViewHolder.tv_msg.setText(get.getDesc());
					localDynamicAdapterViewHolder.tv_name.setText(get.getPu().getNickname());
					localDynamicAdapterViewHolder.tv_time.setText(get.getTime());
					localDynamicAdapterViewHolder.tv_like.setText("(" + get.getLikeSum() + ")");
					localDynamicAdapterViewHolder.tv_dislike.setText("(" + get.getDislikeSum() + ")");
					localDynamicAdapterViewHolder.tv_comment.setText("(" + get.getCommentSum() + ")");
					localDynamicAdapterViewHolder.tv_share.setText("(" + get.getShareSum() + ")");
					
					// The listeners are set again on every bind because the view may be recycled
					// from another position. This replaces the holder's own listener on tv_like,
					// tv_comment, tv_share and linear4 for content rows.
					localDynamicAdapterViewHolder.tv_like.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Every handler first records the tapped item's index in kyGets, which
							// is position - 1 because of the header row, before it acts.
							pos = position - 1;
							new HomePageFrameNetWorkTask()
							.execute(getActivity(), Integer.valueOf(146),
									Integer.valueOf(pref.getUserUid()), Integer.valueOf(get.getSid()),
									Boolean.valueOf(true), kyHandler);
						}
					});
					
					localDynamicAdapterViewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position - 1;
							// The content extra strips tags, newlines, "&nbsp;" and tabs. For
							// example, "<b>hi</b>&nbsp;\n" becomes "hi". which_click is 2 here and
							// 3 for share, clickLinear4 sends none, and all three use request code
							// 101.
							startActivityForResult(new Intent(getActivity(), GetDetail.class)
									.putExtra("src", "app")
									.putExtra("sid", get.getSid())
									.putExtra("content", get.getDesc()
											.replaceAll("<[/]?[^>]+[/]?>", "")
											.replace("\n", "").replace("&nbsp;", "")
											.replace("\t", ""))
											.putExtra("isFromDynamic", true)
											.putExtra("which_click", 2), 101);
						}
					});
					
					localDynamicAdapterViewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position - 1;
							startActivityForResult(new Intent(getActivity(), GetDetail.class)
								.putExtra("src", "app")
								.putExtra("sid", get.getSid())
								.putExtra("content", get.getDesc().replaceAll("<[/]?[^>]+[/]?>", "")
										.replace("\n", "").replace("&nbsp;", "")
										.replace("\t", ""))
										.putExtra("isFromDynamic", true)
										.putExtra("which_click", 3), 101);
						}
					});
					
					localDynamicAdapterViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int itemPosition, long id) {
								pos = position - 1;
								clickLinear4(get);
						}
					});

					localDynamicAdapterViewHolder.linear4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							pos = position - 1;
							clickLinear4(get);
						}
					});
					
					//下载头像
					KYUtils.loadImage(getActivity(), get.getPu().getHeadImg(), localDynamicAdapterViewHolder.iv_head);

					// Each branch sets all three of iv_image, layout_video and gridView, so a
					// recycled row never keeps media left over from another item.
					int imageSize = get.getImages() != null ? get.getImages().size() : 0;
					if (imageSize == 1) {
						// A single image is shown as a video thumbnail only for tp 4 with usrChTp
						// 1, which matches the case that clickLinear4 opens in VideoPlayer.
						if (get.getTp() == 4 && get.getUsrChTp() == 1) {
							localDynamicAdapterViewHolder.layout_video.setVisibility(View.VISIBLE);
							localDynamicAdapterViewHolder.iv_image.setVisibility(View.GONE);
							localDynamicAdapterViewHolder.gridView.setVisibility(View.GONE);
							KYUtils.loadImage(getActivity(), get.getImages().get(0), localDynamicAdapterViewHolder.iv_video);
						} else {
							localDynamicAdapterViewHolder.iv_image.setVisibility(View.VISIBLE);
							localDynamicAdapterViewHolder.layout_video.setVisibility(View.GONE);
							localDynamicAdapterViewHolder.gridView.setVisibility(View.GONE);
							KYUtils.loadImage(getActivity(), get.getImages().get(0), localDynamicAdapterViewHolder.iv_image);
						}

					} else if (imageSize > 1) {
						localDynamicAdapterViewHolder.gridView.setVisibility(View.VISIBLE);
						localDynamicAdapterViewHolder.iv_image.setVisibility(View.GONE);
						localDynamicAdapterViewHolder.layout_video.setVisibility(View.GONE);
						localDynamicAdapterViewHolder.gridView.setAdapter(new MyAdapter_GridView(context, get.getImages()));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);

						// Four images go in a 2x2 grid of width gridWidth2, so each cell keeps the
						// same imageWidth as in the three-column case.
						if (imageSize == 4) {
							lp.width = gridWidth2;
							localDynamicAdapterViewHolder.gridView.setNumColumns(2);
						} else {
							lp.width = gridWidth1;
							localDynamicAdapterViewHolder.gridView.setNumColumns(3);
						}
						localDynamicAdapterViewHolder.gridView.setLayoutParams(lp);
					} else {
						localDynamicAdapterViewHolder.iv_image.setVisibility(View.GONE);
						localDynamicAdapterViewHolder.layout_video.setVisibility(View.GONE);
					    localDynamicAdapterViewHolder.gridView.setVisibility(View.GONE);
					}
				}
			}

			return view;
		}
		
		/**
		 * 点击进入详情、视频播放、用户主页或技能详情
		 * @param kyGet
		 */
		private void clickLinear4(KYGet kyGet) {
			int id = kyGet != null ? kyGet.getSid() : 0;
			if (kyGet != null) {
				if (kyGet.getTp() == 3) {
					startActivity(new Intent(getActivity(), SkillDetailActivity.class)
					.putExtra("skid", kyGet.getSkid()).putExtra("kyUserInfo", kyGet.getPu()));
				} else if (kyGet.getTp() == 4) {
					if (kyGet.getUsrChTp() == 1) {
						startActivity(new Intent(getActivity(), VideoPlayer.class)
						.putExtra("video", kyGet.getVideo()).putExtra("nick", kyGet.getPu().getNickname()));
					} else {
						if(pref.getUserUid() != kyGet.getPid()) {
							startActivity(new Intent(getActivity(), UserHomepage.class)
							.putExtra("uid", kyGet.getPid()));
						} else {
							startActivity(new Intent(getActivity(), PersonalHomepage.class));
						}
					}
				} else {
					startActivityForResult(new Intent(getActivity(), GetDetail.class)
					        .putExtra("src", "app").putExtra("sid", id)
					        .putExtra("content", kyGet.getDesc().replaceAll("<[/]?[^>]+[/]?>", "")
							.replace("\n", "").replace("&nbsp;", "").replace("\t", "")).
							putExtra("isFromDynamic", true), 101);
				}
			}
		}
		
		/**
		 * Bounds are set here because setCompoundDrawables draws only with explicit bounds. On
		 * failure this returns null, which leaves that side of the TextView without a drawable.
		 */
		private Drawable getDrawable(int res) {
			try {
				Drawable drawable_like = context.getResources().getDrawable(res);
				drawable_like.setBounds(0, 0,drawable_like.getMinimumWidth(), drawable_like.getMinimumHeight());
				return drawable_like;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		 class MyAdapter_GridView extends BaseAdapter {
			private List<String> images = new ArrayList<String>();
			protected LayoutInflater mInflater;
			
			public MyAdapter_GridView(Context context, List<String> images) {
				this.images = images;
				this.mInflater = LayoutInflater.from(context);
			}
			
			@Override
			public int getCount() {
				// At most nine images are shown, however many the list holds.
				return ((this.images.size() > 9) ? 9 : this.images.size());
			}

			@Override
			public Object getItem(int paramInt) {
				return this.images.get(paramInt);
			}

			@Override
			public long getItemId(int paramInt) {
				return paramInt;
			}

			@Override
			public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
				ViewHolder2 viewHolder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.image_gridview, null);
					viewHolder = new ViewHolder2();
					viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
					// Cells are sized only when inflated. Recycled cells keep the square
					// imageWidth size.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
					lp.width = imageWidth;
					lp.height = lp.width;
					viewHolder.imageView.setLayoutParams(lp);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder2) convertView.getTag();
				}
				if(!TextUtils.isEmpty(this.images.get(paramInt))) {
					 KYUtils.loadImage(getActivity(), this.images.get(paramInt), viewHolder.imageView);
				}
				return convertView;
			}
		}
		 
		 private class ViewHolder2 {
			private ImageView imageView;
		 }
		
		private class ViewHolderDynamic implements View.OnClickListener {
		    private KYRoundImageView iv_head;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_msg;
			private TextView tv_like;
			private TextView tv_dislike;
			private TextView tv_comment;
			private TextView tv_share;
			private LinearLayout layout_button;
			private RelativeLayout layout_video;
			private ImageView iv_sign_me;
			private ImageView iv_image;
			private ImageView iv_video;
			private ImageView iv_playVideo;
			private ImageView iv_state;
			private TextView tv_from_skill;
			private KYGridView gridView;
			private LinearLayout linear3;
		    private RelativeLayout linear4;
			private KYGet kyGet;
			private ImageView tv_top;
			
			private TextView tv_demand,tv_dynamic;
			
			private TextView tv_neighbor, tv_newperson;
			
			public void setKyGet(KYGet kyGet) {
				this.kyGet = kyGet;
			}
			/**
			 * This is always called on the holder it receives, so iv_sign_me, iv_playVideo and
			 * iv_state below are the same views that were just found.
			 */
			private void findView(View convertView, ViewHolderDynamic localDynamicAdapterViewHolder) {
				localDynamicAdapterViewHolder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
				localDynamicAdapterViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				localDynamicAdapterViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				localDynamicAdapterViewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
				localDynamicAdapterViewHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
				localDynamicAdapterViewHolder.tv_dislike = (TextView) convertView.findViewById(R.id.tv_dislike);
				localDynamicAdapterViewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				localDynamicAdapterViewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				localDynamicAdapterViewHolder.layout_button = (LinearLayout) convertView.findViewById(R.id.layout_button);
				localDynamicAdapterViewHolder.iv_sign_me = (ImageView) convertView.findViewById(R.id.iv_sign_me);
				localDynamicAdapterViewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				localDynamicAdapterViewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				localDynamicAdapterViewHolder.iv_playVideo = (ImageView) convertView.findViewById(R.id.iv_playVideo);
				localDynamicAdapterViewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				localDynamicAdapterViewHolder.layout_video = (RelativeLayout) convertView.findViewById(R.id.layout_video);
				localDynamicAdapterViewHolder.gridView = (KYGridView) convertView.findViewById(R.id.gridView);
				localDynamicAdapterViewHolder.tv_from_skill = (TextView) convertView.findViewById(R.id.tv_from_skill);
				localDynamicAdapterViewHolder.tv_top = (ImageView) convertView.findViewById(R.id.tv_top);
				localDynamicAdapterViewHolder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
				localDynamicAdapterViewHolder.linear4 = (RelativeLayout) convertView.findViewById(R.id.linear4);
				
				localDynamicAdapterViewHolder.tv_demand = (TextView) convertView.findViewById(R.id.textview_demand);
				localDynamicAdapterViewHolder.tv_dynamic = (TextView) convertView.findViewById(R.id.textview_dynamic);
				localDynamicAdapterViewHolder.tv_neighbor = (TextView) convertView.findViewById(R.id.textview_neighbor);
				localDynamicAdapterViewHolder.tv_newperson = (TextView) convertView.findViewById(R.id.textview_newperson);
				// The header tabs are styled once, at inflate time: the dynamic tab is highlighted
				// and the others are gray on transparent.
				localDynamicAdapterViewHolder.tv_demand.setTextColor(getResources().getColor(R.color.gray9));
				localDynamicAdapterViewHolder.tv_demand.setBackgroundColor(getResources().getColor(R.color.transparent));
				localDynamicAdapterViewHolder.tv_dynamic.setTextColor(getResources().getColor(R.color.color_main));
				localDynamicAdapterViewHolder.tv_dynamic.setBackgroundResource(R.drawable.bg_home_line_red);
				localDynamicAdapterViewHolder.tv_neighbor.setTextColor(getResources().getColor(R.color.gray9));
				localDynamicAdapterViewHolder.tv_neighbor.setBackgroundColor(getResources().getColor(R.color.transparent));
				localDynamicAdapterViewHolder.tv_newperson.setTextColor(getResources().getColor(R.color.gray9));
				localDynamicAdapterViewHolder.tv_newperson.setBackgroundColor(getResources().getColor(R.color.transparent));
				
				// These images are the same for every row, so they load once per inflated view,
				// not on each bind.
				KYUtils.loadImage(
						getActivity().getApplicationContext(), R.drawable.sign_get_me, iv_sign_me);
				KYUtils.loadImage(
						getActivity().getApplicationContext(), R.drawable.voideplay, iv_playVideo);
				KYUtils.loadImage(
						getActivity().getApplicationContext(), R.drawable.ic_sign_get_nopass, iv_state);
			}
			
			@Override
			public void onClick(View v) {
				// Only tv_neighbor, tv_newperson and iv_head are handled here. The other views
				// registered in addListener do nothing through this listener.
				if(v == tv_neighbor) {
					clickNeighbor();
				} else if(v == tv_newperson) {
					clickNewPerson();
				} else if (v == iv_head) {
					// Opening a homepage from the head image requires getAntoLogin(). kyGet is the
					// item last bound through setKyGet.
					if(pref.getAntoLogin()) {
						if(pref.getUserUid() != kyGet.getPid()) {
							  Intent _intent = new Intent(context, UserHomepage.class);
							  _intent.putExtra("uid", kyGet.getPid());
							  context.startActivity(_intent);
						} else {
							Intent _intent = new Intent(context, PersonalHomepage.class);
							context.startActivity(_intent);
						}
					}
				}
			}
			
			private void addListener(final ViewHolderDynamic localDynamicAdapterViewHolder) {
				localDynamicAdapterViewHolder.tv_neighbor.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_newperson.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_like.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_comment.setOnClickListener(this);
				localDynamicAdapterViewHolder.tv_share.setOnClickListener(this);
				localDynamicAdapterViewHolder.iv_head.setOnClickListener(this);
				localDynamicAdapterViewHolder.linear4.setOnClickListener(this);
				
				// A cell going to the scrap heap has its Glide request cleared, so a load still
				// running for an old image cannot land in the cell after it is reused.
				localDynamicAdapterViewHolder.gridView.setRecyclerListener(new AbsListView.RecyclerListener() {
					@Override
					public void onMovedToScrapHeap(View view) {
						ViewHolder2 viewHolder = (ViewHolder2) view.getTag();
						Glide.with(context).clear(viewHolder.imageView);
					}
				});
			}
		}
	
	}


}
