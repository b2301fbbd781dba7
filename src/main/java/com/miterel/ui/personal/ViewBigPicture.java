/*
 * Shows a swipeable gallery of the images passed in the listImage intent extra. It opens at the
 * position extra, with a "current/total" counter in its own title bar. AwesomePagerAdapter maps
 * each page to a list entry and prefers the large URL, falling back to the small one; the other
 * extra chooses the page order. The adapter holds the same list object as listImage, so clearing
 * it in onDestroy also empties the activity's list.
 */
package com.miterel.ui.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.AlwaysMarqueeTextView;
import com.miterel.mode.KYImage;
import com.miterel.util.ImageUtil;
import com.miterel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 *
 */
public class ViewBigPicture extends KYMenuActivity {

	private ViewPager pager;
	private List<KYImage> listImage = new ArrayList<KYImage>();
	private List<String> list = new ArrayList<String>();
	private AwesomePagerAdapter adapter;
	private int position;
	private ImageView lastImageView;
	private ImageView iv_back;
	private AlwaysMarqueeTextView tv_title_new;
	boolean other ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent title bar is hidden, and iv_back and tv_title_new in this layout take its
		// place.
		layout_title.setVisibility(View.GONE);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title_new = (AlwaysMarqueeTextView) findViewById(R.id.tv_title_new);
		KYUtils.loadImage(ViewBigPicture.this, R.drawable.ic_back,iv_back);
		pager = (ViewPager) findViewById(R.id.bigpicture_viewpager);
		listImage = (List<KYImage>) getIntent().getSerializableExtra("listImage");
		list = (List<String>) getIntent().getSerializableExtra("list");
		position = getIntent().getIntExtra("position", 0);
		other = getIntent().getBooleanExtra("other", false);
		adapter = new AwesomePagerAdapter();
		// With no images, the adapter is never attached and the counter keeps its layout text.
		if (listImage!=null && listImage.size()>0) {
			tv_title_new.setText((position+1)+"/"+listImage.size());
			adapter.setData(listImage);
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Keeps one page alive on each side of the current one, so neighbouring images stay loaded
		// while swiping.
		pager.setOffscreenPageLimit(1);
		pager.setCurrentItem(position,false);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int postion) {
				if (listImage != null) {
					tv_title_new.setText((postion+1)+"/"+listImage.size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void next() {
	}
	
	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.big_picture, null);
		return view;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		    
		if(lastImageView!=null)					
			Glide.with(getApplicationContext()).clear(lastImageView);	
				
		if (adapter!=null && adapter.data!=null) {
			adapter.data.clear();
			adapter = null;
		}
	}

	/**
	 * 根据手机分辨率从Sdcard中获取图片
	 * 
	 */
	private Bitmap pathObtainBitmap(String path) {
		try {
			return ImageUtil.buildThumBitmap(path, pref);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	class AwesomePagerAdapter extends PagerAdapter {

		private List<KYImage> data;
		private String url;

		public void setData(List<KYImage> list) {
			this.data = list;
		}

		@Override
		public int getCount() {
			return (data != null && data.size() > 0) ? data.size() : 0;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			ImageView imageView = (ImageView) inflater.inflate(R.layout.activity_bigpic, null);
			RelativeLayout.LayoutParams lp;
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			// Each page is screen-wide and two thirds as tall, so a width of 1080 gives 720.
			// Integer division truncates, so a width of 1000 gives 666.
			lp.height =  lp.width * 2/3;
			imageView.setLayoutParams(lp);
			if (data != null && data.size() > 0) {
				// With other set, page 0 shows the last entry and page k shows entry k-1, so for
				// three images pages 0, 1 and 2 show entries 2, 0 and 1. Otherwise the order is
				// reversed: page p shows entry size-1-p, so page 0 shows entry 2.
				if (other) {
					if (position == 0) {
						url = data.get(data.size()-1).getL();
						if (StringUtils.isEmpty(url)) {
							url = data.get(data.size()-1).getS();
						}
					} else {
						url = data.get(position-1).getL();
						if (StringUtils.isEmpty(url)) {
							url = data.get(position-1).getS();
						}
					}
				} else {
					url = data.get(data.size()-1-position).getL();
					if (StringUtils.isEmpty(url)) {
						url = data.get(data.size()-1-position).getS();
						//本地加载先
						if (StringUtils.isEmpty(url) && list!=null&&list.size()>0) {
							KYUtils.loadImage(ViewBigPicture.this, "file://"+list.get(list.size()-1-position), imageView);
						}
					}
				}
				KYUtils.loadImage(ViewBigPicture.this, url, imageView);
			}
			((ViewPager) collection).addView(imageView);
			// Only the most recently built page is remembered, and onDestroy clears it from Glide;
			// earlier pages are cleared in destroyItem.
			lastImageView = imageView;
			return lastImageView;
		}

		@Override
		public void destroyItem(View collection, int position,Object view) {
			// Clearing the Glide request first stops a pending load from landing on a view the
			// pager has dropped.
			Glide.with(getApplicationContext()).clear((ImageView)view);
			((ViewPager) collection).removeView((View)view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
			// reusing existing views.
			return POSITION_NONE;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
