package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYViewPager;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.ui.issue.TipShareDemandActivity;
import com.miterel.ui.personal.UserHomepage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {

	private int currentItem;
	private RelativeLayout layout_post,layout_postDemand;
	private ImageView iv_postDynamic,iv_postDemand;
	private LayoutInflater layoutInflater;
	private int pos;
	private DynamicAdapter adapter_dynamic;
	private LinearLayout moreLoadingLayout, moreButtonLayout;
	private TextView moreText;
	private View progressView;
	
	/**
	 * The resource id passed to the super constructor is never used, because getView inflates its
	 * own layout and recycles convertView.
	 */
	public class HomePageAdapter extends ArrayAdapter<KYHpModuleItem> {

		public HomePageAdapter(Context context, int textViewResourceId,
				List<KYHpModuleItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.viewpage_gridview_item, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_expression);
			TextView tv_skill = (TextView) convertView
					.findViewById(R.id.tv_skill);
			KYHpModuleItem item = getItem(position);
			KYUtils.loadImage(getActivity(), item.getImg(),imageView);
			tv_skill.setText(item.getTitle());
			return convertView;
		}
	}
	
	// region Home page main logic.
	protected void showStatusFooterView(String text, final BtnMoreOnClickListener listener){
		// progressView must be set before the first call, since the footer views are looked up
		// from it lazily.
		getMoreTextInstance().setText(text);
		getMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	protected void showStatusFooterView(String text){
		showStatusFooterView(text, null);
	}
	/**
	 * The click listener is replaced on every call, so the latest caller's listener wins. A null
	 * listener leaves the button clickable but doing nothing.
	 */
	protected LinearLayout getMoreButtonLayoutInstance(final BtnMoreOnClickListener listener){
		if(moreButtonLayout == null)
			moreButtonLayout = (LinearLayout) progressView.findViewById(R.id.more_button_layout);
		moreButtonLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onClick(v);
			}
		});
		return moreButtonLayout;
	}
	/**
	 * The empty listener makes the loading row clickable, so taps on it are swallowed instead of
	 * reaching the views behind.
	 */
	protected LinearLayout getMoreLoadingLayoutInstance(){
		if(moreLoadingLayout == null) {
			moreLoadingLayout = (LinearLayout) progressView.findViewById(R.id.more_loading_layout);
			moreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		}
		return moreLoadingLayout;
	}
	private TextView getMoreTextInstance(){
		if(moreText == null)
			moreText = (TextView) progressView.findViewById(R.id.more_text);
		return moreText;
	}
	/**
	 * Tracks paging for a pager: recolours the indicator dots, switches the skill/merchant caption
	 * and, for the banner only, records the page in currentItem. Every child of button_layout is
	 * cast to ImageView, so each must be one.
	 */
	void setOnClickPageView(final KYViewPager pager,final LinearLayout button_layout,
			final TextView skill_or_merchants,final int size,final boolean isbanner) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {
				if(pager==null || button_layout.getChildCount()<1)
					return;
				for(int i=0;i<button_layout.getChildCount();i++) {
					if(i==postion) {
						KYUtils.loadImage(getActivity(), R.drawable.indicator_foucs, (ImageView) button_layout.getChildAt(postion));
					}else {
						KYUtils.loadImage(getActivity(), R.drawable.indicator_nomal,(ImageView) button_layout.getChildAt(i));
					}
				}
				if(skill_or_merchants!=null) {
					// The alternate caption shows only on the first page of a three-page pager;
					// every other page or size gets the default caption.
					if(postion==0 && size==3) {
						skill_or_merchants.setText(getString(R.string.NewHomepage_search_item14));
					}else {
						skill_or_merchants.setText(getString(R.string.NewHomepage_search_item4));
					}
				}
				if(isbanner)
					currentItem = postion; 
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int position) {}
		});
	}
	
	// Builds one page indicator point; the first one is shown as selected
	View getButtonView(int index){
		View v = layoutInflater.inflate(R.layout.button,null);
		ImageView imageButton = (ImageView) v.findViewById(R.id.imageButton);
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams layouaParam = getLinearLayoutParams();
		layouaParam.width = isAdded() ? getResources().getDimensionPixelOffset(R.dimen.banner_point_size) : 16;
		layouaParam.height = isAdded() ? getResources().getDimensionPixelOffset(R.dimen.banner_point_size) : 16;
		layouaParam.setMargins(8, 0, 8, 0);
		imageButton.setLayoutParams(layouaParam);
		if(index == 0)
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.indicator_foucs, imageButton);
		else
			KYUtils.loadImage(getActivity().getApplicationContext(),R.drawable.indicator_nomal,imageButton);
		return v;
	}
	
	/**
	 * page is 1-based and size is the page count. With 12 items and size 3, pages take indexes
	 * 0-5, 5-10 and 10-12. size must match the item count, or subList throws.
	 */
	private View getGridChildView(int page,int size,final List<KYHpModuleItem> items) {
		View view = View.inflate(getActivity(), R.layout.viewpage_gridview, null);
		KYGridView gv = (KYGridView) view.findViewById(R.id.gridview);
		final List<KYHpModuleItem> list = new ArrayList<KYHpModuleItem>();
		// each page holds up to five items; the last page takes the rest
		if (page < size) {
			list.addAll(items.subList((page - 1) * 5, page * 5));
		} else {
			list.addAll(items.subList((page - 1) * 5, items.size()));
		}
		final HomePageAdapter expressionAdapter = new HomePageAdapter(
				getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KYHpModuleItem item = (KYHpModuleItem) expressionAdapter.getItem(position);
				clickDynamicItem(item);
			}
		});
		return view;
	}
	
	/**
	 * The MATCH_PARENT arguments are overwritten at once, so w and h are the real sizes, in
	 * pixels.
	 */
	private RelativeLayout.LayoutParams getReParams(int w, int h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.width = w;
		params.height = h;
		return params;
	}
	
	private LinearLayout.LayoutParams getLiParams(int w, int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = w;
		params.height = h;
		return params;
	}
	
	public interface BtnMoreOnClickListener{
		public void onClick(View v);
	}
	public interface BtnMoreOnClickListener2{
		public void onClick(View v);
	}
	public interface BtnMoreOnClickListener3{
		public void onClick(View v);
	}
	public interface BtnMoreOnClickListener4{
		public void onClick(View v);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 and 102 are the post-dynamic and post-demand screens; on success the prompt layout
		// is swapped for its icon and that list reloads.
		if(requestCode==100){
			if (resultCode==Activity.RESULT_OK){
				layout_post.setVisibility(View.GONE);
				iv_postDynamic.setVisibility(View.VISIBLE);
				refreshDynamicList();
			}
		}else if (requestCode==101){
			// The detail screen answers with its own result code 100, not RESULT_OK, and sends the
			// updated counts.
			if (resultCode==100){
				if (data==null) return;
				Bundle bundle_result=new Bundle();
				bundle_result=data.getExtras();
				int like=bundle_result.getInt("like");
				int comment=bundle_result.getInt("comment");
				int share=bundle_result.getInt("share");
				//如果点赞数增加，本地列表加上点赞符号
				try {
					// The like mark is set only when the count went up; a drop or no change leaves
					// the mark as it was.
					if (like>adapter_dynamic.kyGets.get(pos).getLikeSum()){
						adapter_dynamic.kyGets.get(pos).setLikeMark(1);
					}
					adapter_dynamic.kyGets.get(pos).setLikeSum(like);
					adapter_dynamic.kyGets.get(pos).setCommentSum(comment);
					adapter_dynamic.kyGets.get(pos).setShareSum(share);
					adapter_dynamic.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode==102){
			if(resultCode==Activity.RESULT_OK){
				layout_postDemand.setVisibility(View.GONE);
				iv_postDemand.setVisibility(View.VISIBLE);
				refreshDemandList();
			}
		}
	}
	
	/**
	 * Position 0 is a header row holding the tab bar, so getCount() is one more than the list and
	 * row N shows list item N-1.
	 */
	@SuppressLint("UseSparseArrays")
	public class DemandAdapter extends BaseAdapter {
		private Context context;
		public List<KYDemand> list;
		private int myUid;
		public Map<Integer, KYDemand> kyDemandsMap;
		public DemandAdapter(Context context) {
			this.context = context;
			list = new ArrayList<KYDemand>();
			kyDemandsMap = new HashMap<Integer, KYDemand>();
		}
		
		public void setMyUid(int uid) {
			myUid=uid;
		}
		
		/**
		 * De-duplicates by did: the first demand seen with an id is kept and later ones are
		 * dropped, even from the same batch. Order of first arrival is kept.
		 */
		public void addListData(final List<KYDemand> listTemp) {
			for (int i = 0; i < listTemp.size(); i++) {
				final KYDemand d = listTemp.get(i);
				if (!kyDemandsMap.containsKey(d.getDid())) {
					kyDemandsMap.put(d.getDid(), d);
					list.add(d);
				}
			}
		}
		@Override
		public int getCount() {
			return list!=null ? list.size()+1 : 1;
		}
		
		@Override
		public Object getItem(int position) {
			return (position<getCount() && list!=null) ? list.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This new holder is only used for a freshly inflated row; a recycled row replaces it
			// with its tag.
			ViewHolder holder=new ViewHolder();
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.activity_page_demand, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			
			// The header and item parts share one layout, and only one is visible, so recycled
			// views can serve either kind of row.
			if (position==0){
				holder.linear3.setVisibility(View.VISIBLE);
				holder.linear4.setVisibility(View.GONE);
			}else{
				holder.linear3.setVisibility(View.GONE);
				holder.linear4.setVisibility(View.VISIBLE);
				final KYDemand  kyDemand = list.get(position-1);
				if (kyDemand==null) return convertView;
				
				if(kyDemand.getPrepay()==kyDemand.getPP0()) {
					holder.iv_price.setVisibility(View.GONE);
					holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState1));
				}else if(kyDemand.getPrepay()==kyDemand.getPP1()) {
					holder.iv_price.setVisibility(View.VISIBLE);
					holder.iv_price.setImageResource(R.drawable.ic_post_price);
					holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState2));
				}else if(kyDemand.getPrepay()==kyDemand.getPP2()) {
					holder.iv_price.setImageResource(R.drawable.ic_post_price_gray);
					holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState3));
				}
				
				
				holder.tv_name.setText(kyDemand.getNickname());
				holder.tv_price.setText(KYUtils.numberFormat.format(kyDemand.getPrice()));
				holder.tv_peopleNum.setText(kyDemand.getPeopleNum()+context.getString(R.string.people));
				holder.tv_age.setText(kyDemand.getAge()+"");
				// A distance of exactly 0 hides the distance views. Otherwise one decimal is
				// shown, e.g. 3.26 becomes "3.3km", and the decimal mark follows the default
				// locale.
				double dist=kyDemand.getDist();
				if (dist==0){
					holder.tv_distance.setVisibility(View.GONE);
					holder.iv_distance.setVisibility(View.GONE);
				}else {
					holder.tv_distance.setVisibility(View.VISIBLE);
					holder.iv_distance.setVisibility(View.VISIBLE);
					holder.tv_distance.setText((String.format("%.1f", dist))+"km");
				}
				holder.tv_invited.setText(kyDemand.getInvited()+context.getString(R.string.homepage_demandList_bid));
				// Drops the first and last character of the skills' string form. A string shorter
				// than two characters makes substring throw.
				holder.tv_skill.setText(kyDemand.getSkills().toString().substring(1, kyDemand.getSkills().toString().length()-1));
				holder.tv_desc.setText(context.getString(R.string.homepage_demandList_desc)+kyDemand.getDescription());
				holder.tv_like.setText(kyDemand.getVisit()+context.getString(R.string.homepage_demandList_visit));
				
				// Any value other than the localized "female" string, including other languages,
				// is shown as male. A null sex throws here.
				if (kyDemand.getSex().equals(context.getString(R.string.female))){
					holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
					holder.iv_sex.setImageResource(R.drawable.ic_female_press);
					if(myUid == kyDemand.getPid())
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand3));
					else
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand2));
				}else{
					holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
					holder.iv_sex.setImageResource(R.drawable.ic_male_press);
					if(myUid == kyDemand.getPid())
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand3));
					else
						holder.tv_skill0.setText(context.getString(R.string.homepage_demandList_myDemand1));
				}
				
				KYUtils.loadImage(context.getApplicationContext(),kyDemand.getHeadImg(),
						holder.iv_head);
				if(kyDemand.getState()==1)
					holder.tv_state.setText(context.getString(R.string.demandState1));
				else if(kyDemand.getState()==2)
					holder.tv_state.setText(context.getString(R.string.demandState2));
				else if(kyDemand.getState()==3)
					holder.tv_state.setText(context.getString(R.string.demandState3));
				else if(kyDemand.getState()==8)
					holder.tv_state.setText(context.getString(R.string.demandState4));
				else if(kyDemand.getState()==9)
					holder.tv_state.setText(context.getString(R.string.demandState5));
				
				if(kyDemand.getLevels()!=null) {
					int level=kyDemand.getLevels().getAuth();
					holder.tv_level.setVisibility(View.VISIBLE);
					KYUtils.setAuthOfList(level, holder.tv_level);
					// Auth level 3 and above also shows the neighbour badge.
					if(level>=3) {
						holder.tv_levelpass.setVisibility(View.VISIBLE);
						holder.tv_levelpass.setText(context.getString(R.string.neighbor_auth));
					}else {
						holder.tv_levelpass.setVisibility(View.GONE);
					}
				}else {
					holder.tv_level.setVisibility(View.GONE);
				}
				
				// touching an item closes any expanded neighbouring items
				final int pos = position;
				holder.linear4.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// start keeps pos + j from going below 0. For pos 5, indexes 3 to 8 are
						// checked and 3 to 7 are closed.
						int start = 0;
						if (pos==0) start = 0;
						else if (pos==1) start = -1;
						else start = -2;
						boolean isHava = false;
						for (int j = start; j < 4; j++) {
							if (list.size() > ( pos + j) && list.get(pos+j).isOpenMore()) {
								isHava = true;
								break;
							}
						}
						if (isHava) {
							for (int j = start; j < 3; j++) {
								if (list.size() > (pos + j)) {
									list.get(pos+j).setOpenMore(false);
								}
								notifyDataSetChanged();
							}
							// Both paths return false, so the touch is not consumed and clicks
							// inside the row still work.
							return false;
						}
						return false;
					}
				});
				
				//用户头像点击
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping your own avatar does nothing; only other users open a homepage.
						if(myUid!=kyDemand.getPid()){
							Intent intent = new Intent(context,UserHomepage.class);
							intent.putExtra("uid", kyDemand.getPid());
							context.startActivity(intent);
						}
					}
				});
				
				//分享
				holder.bt_share_obtain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String skill=kyDemand.getSkills().toString().substring(1, kyDemand.getSkills().toString().length()-1);
						startActivity(new Intent(getActivity(), TipShareDemandActivity.class)
						.putExtra("did", kyDemand.getDid())
						.putExtra("rcmd", kyDemand.getRcmd())
						.putExtra("skill", skill)
						.putExtra("price", (int)kyDemand.getPrice())
						.putExtra("which", 2)
						.putExtra("num", kyDemand.getPeopleNum()));		
					}
				});
				
			}
			
			return convertView;
		}
		
		/**
		 * Runs once per inflated row, so the tab styling and tab listeners are set once and
		 * survive recycling. The demand tab is the highlighted one.
		 */
		private void findView(View view,ViewHolder holder) {
			holder.iv_head=(ImageView) view.findViewById(R.id.iv_head);
			holder.iv_sex=(ImageView) view.findViewById(R.id.iv_sex);
			holder.iv_price=(ImageView) view.findViewById(R.id.iv_price);
			holder.iv_distance=(ImageView) view.findViewById(R.id.iv_distance);
			holder.tv_level=(TextView) view.findViewById(R.id.tv_level);
			holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
			holder.tv_levelpass=(TextView) view.findViewById(R.id.tv_levelpass);
			holder.tv_price=(TextView) view.findViewById(R.id.tv_price);
			holder.tv_price_type=(TextView) view.findViewById(R.id.tv_price_type);
			holder.tv_peopleNum=(TextView) view.findViewById(R.id.tv_peopleNum);
			holder.tv_age=(TextView) view.findViewById(R.id.tv_age);
			holder.tv_distance=(TextView) view.findViewById(R.id.tv_distance);
			holder.tv_skill0=(TextView) view.findViewById(R.id.tv_skill0);
			holder.tv_skill=(TextView) view.findViewById(R.id.tv_skill);
			holder.tv_desc=(TextView) view.findViewById(R.id.tv_desc);
			holder.tv_state=(TextView) view.findViewById(R.id.tv_state);
			holder.layout_sex=(LinearLayout) view.findViewById(R.id.layout_sex);
			holder.tv_like=(TextView) view.findViewById(R.id.tv_visit);
			holder.tv_invited=(TextView) view.findViewById(R.id.tv_invited);
			
			holder.bt_share_obtain=(TextView) view.findViewById(R.id.bt_share_obtain);
			//操作分享功能
			holder.bt_share_obtain.setVisibility(View.VISIBLE);
			
			holder.linear3=(LinearLayout) view.findViewById(R.id.linear3);
			holder.linear4=(RelativeLayout ) view.findViewById(R.id.linear4);
			
			//导航栏
			holder.tv_demand=(TextView) view.findViewById(R.id.textview_demand);
			holder.tv_dynamic=(TextView) view.findViewById(R.id.textview_dynamic);
			holder.tv_neighbor=(TextView) view.findViewById(R.id.textview_neighbor);
			holder.tv_newperson=(TextView) view.findViewById(R.id.textview_newperson);
			holder.tv_demand.setTextColor(getResources().getColor(R.color.color_main));
			holder.tv_demand.setBackgroundResource(R.drawable.bg_home_line_red);
			holder.tv_dynamic.setTextColor(getResources().getColor(R.color.gray9));
			holder.tv_dynamic.setBackgroundColor(getResources().getColor(R.color.transparent));
			holder.tv_neighbor.setTextColor(getResources().getColor(R.color.gray9));
			holder.tv_neighbor.setBackgroundColor(getResources().getColor(R.color.transparent));
			holder.tv_newperson.setTextColor(getResources().getColor(R.color.gray9));
			holder.tv_newperson.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			//点击动态
			holder.tv_dynamic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickDynamic();
				}
			});
			//点击邻居
			holder.tv_neighbor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickNeighbor();
				}
			});
			//点击新人
			holder.tv_newperson.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickNewPerson();
				}
			});
		}
		
		private class ViewHolder{
			private ImageView iv_price,iv_head,iv_sex,iv_distance;
			private TextView tv_level,tv_name,tv_levelpass,tv_price,tv_price_type,tv_peopleNum,tv_age
			,tv_distance,tv_skill0,tv_skill,tv_desc,tv_state,tv_like,tv_invited,tv_demand,tv_dynamic
			,tv_neighbor,tv_newperson;
			private TextView bt_share_obtain;
			private LinearLayout linear3,layout_sex;
			private RelativeLayout linear4;
		}
		
	}
	// endregion
}
