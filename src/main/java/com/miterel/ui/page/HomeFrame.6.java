package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYViewPager;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	private KYPreferences pref;


	private KYViewPager viewpage_recommend;
	private ArrayList<View> recommendViews;

	
	/**
	 * Must be filled before HeadViewTop is built, because its constructor reads this list to fill
	 * every section.
	 */
	private List<KYHpModule> kyHpModules = new ArrayList<KYHpModule>();
	private List<KYHpModuleItem> personItems1;
	private List<KYHpModuleItem> personItems2;
	private List<KYHpModuleItem> personItems3;
	private List<KYHpModuleItem> personItems4;
	/**
	 * Defaults to false, so the rankingEarns list and the numbered badges show first.
	 */
	private boolean personIsInvited;
	/**
	 * Defaults to false, so the newX list shows first.
	 */
	private boolean personIsBestSkill;



	@SuppressLint("NewApi")
	private class HeadViewTop extends LinearLayout {
		@SuppressWarnings("deprecation")
		public HeadViewTop(Context context) {
			super(context);
			inflate(context, R.layout.common_home_top, this);
			
			tv_personTab1 = (TextView) findViewById(R.id.tv_personTab1);
			tv_personTab2 = (TextView) findViewById(R.id.tv_personTab2);
			tv_personTab3 = (TextView) findViewById(R.id.tv_personTab3);
			tv_personTab4 = (TextView) findViewById(R.id.tv_personTab4);
			
			layout_person1 = (RelativeLayout) findViewById(R.id.layout_person1);
			layout_person2 = (RelativeLayout) findViewById(R.id.layout_person2);
			layout_person3 = (RelativeLayout) findViewById(R.id.layout_person3);
			layout_person4 = (RelativeLayout) findViewById(R.id.layout_person4);
			layout_person5 = (RelativeLayout) findViewById(R.id.layout_person5);
			layout_person6 = (RelativeLayout) findViewById(R.id.layout_person6);
			
			iv_person1 = (ImageView) findViewById(R.id.iv_person1);
			iv_person2 = (ImageView) findViewById(R.id.iv_person2);
			iv_person3 = (ImageView) findViewById(R.id.iv_person3);
			iv_person4 = (ImageView) findViewById(R.id.iv_person4);
			iv_person5 = (ImageView) findViewById(R.id.iv_person5);
			iv_person6 = (ImageView) findViewById(R.id.iv_person6);
			
			iv_person_num1 = (ImageView) findViewById(R.id.iv_person_num1);
			iv_person_num2 = (ImageView) findViewById(R.id.iv_person_num2);
			iv_person_num3 = (ImageView) findViewById(R.id.iv_person_num3);
			
			tv_person1 = (TextView) findViewById(R.id.tv_person1);
			tv_person2 = (TextView) findViewById(R.id.tv_person2);
			tv_person3 = (TextView) findViewById(R.id.tv_person3);
			tv_person4 = (TextView) findViewById(R.id.tv_person4);
			tv_person5 = (TextView) findViewById(R.id.tv_person5);
			tv_person6 = (TextView) findViewById(R.id.tv_person6);
			
			button_layout_preview = (LinearLayout) findViewById(R.id.button_layout_preview);
			button_layout_skill = (LinearLayout) findViewById(R.id.button_layout_skill);
			
			viewpage_preview = (KYViewPager) findViewById(R.id.viewpage_preview);
			viewpage_skill = (KYViewPager) findViewById(R.id.viewpage_skill);
			viewpage_recommend = (KYViewPager) findViewById(R.id.viewpage_recommend);
			button_layout = (LinearLayout) findViewById(R.id.button_recommend);	
			layout_banner = (RelativeLayout) findViewById(R.id.layout_banner);
			
			skill_or_merchants = (TextView) findViewById(R.id.skill_or_merchants);
			skill_leisure = (TextView) findViewById(R.id.skill_leisure);
			
			// Placeholders are loaded first so the cells are not empty when a module is missing or
			// has fewer than three items.
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person1);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person2);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person3);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person4);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person5);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_default, iv_person6);
			
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_home_num1, iv_person_num1);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_home_num2, iv_person_num2);
			KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.ic_home_num3, iv_person_num3);
			
			initTopView2(context);
		}
		
		private void initPerson(TextView tv_person, ImageView iv_person,RelativeLayout rl_person,final KYHpModuleItem item){
			tv_person.setText(item.getTitle());
			KYUtils.loadImage(getActivity(), item.getImg(), iv_person);
			rl_person.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickDynamicItem(item);
				}
			});
		}
		
		private void initBanner(final List<KYHpModuleItem> items) {
			int maxW = pref.getScreenWidth() ;
			// Banner height keeps a 960:300 ratio to the screen width, with integer division. For
			// example, 1080 wide gives 1080 * 300 / 960 = 337.
			int maxH = maxW * 300 / 960 ;
			LayoutParams llayout = getLiParams(maxW, maxH);
			layout_banner.setLayoutParams(llayout);
			if (null != button_layout) {
				button_layout.removeAllViews();
			}
			
			// The outer field is replaced on every call, so it only holds the current banner
			// pages.
			recommendViews = new ArrayList<View>();
			
			// A null or empty list gives a single placeholder banner whose click does nothing.
			if (null !=items&&items.size()>0) {
				int size = items.size();				
				for (int i = 0; i < size; i++) {
					LinearLayout linearLayout = getLinearLayout(R.layout.animationguideactivity_item);
					ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imageView);
					String url = items.get(i).getImg() ;
					KYUtils.loadImage(getActivity(), url, imageView);
					recommendViews.add(linearLayout);
					
					button_layout.addView(getButtonView(i));
					// A final copy of the index lets each click open the item at that position.
					final int position = i ;
					recommendViews.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clickDynamicItem(items.get(position));
						}
					});
				}
			} else {
				LinearLayout linearLayout = getLinearLayout(R.layout.animationguideactivity_item);
				ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imageView);
				KYUtils.loadImage(getActivity().getApplicationContext(), R.drawable.img_home_banner, imageView);
				recommendViews.add(linearLayout);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			// Keeps one page on each side in memory.
			viewpage_recommend.setOffscreenPageLimit(1);
			viewpage_recommend.setAdapter(new HomePagePagerAdapter(recommendViews, true));
			setOnClickPageView(viewpage_recommend, button_layout, null, 0, true);
		}

		private void initLeisure(List<KYHpModuleItem> items) {
			button_layout_preview.removeAllViews();
			ArrayList<View> pListViews = new ArrayList<View>();
			
			// One pager page per five items, rounded down. For example, 12 items give 2 pages and
			// the last 2 items get no page, while fewer than 5 items give an empty pager.
			int size = items != null? items.size() / 5: 0;
			// The page index passed to getGridChildView is 1-based, but the indicator index is
			// 0-based.
			for (int i = 1; i <= size; i++) {
				pListViews.add(getGridChildView(i, size, items));
				button_layout_preview.addView(getButtonView(i - 1));
			}
			viewpage_preview.setAdapter(new HomePagePagerAdapter(pListViews, false));
			setOnClickPageView(viewpage_preview, button_layout_preview, null, 0, false);
		}

		private void initProfessionSkill(List<KYHpModuleItem> items) {
			button_layout_skill.removeAllViews();
			ArrayList<View> pListViews = new ArrayList<View>();
			// Pages work as in initLeisure, and only this pager passes its title view and page
			// count on to setOnClickPageView.
			int size = items != null? items.size() / 5: 0;
			for (int i = 1; i <= size; i++) {
				pListViews.add(getGridChildView(i, size, items));
				button_layout_skill.addView(getButtonView(i - 1));
			}
			viewpage_skill.setAdapter(new HomePagePagerAdapter(pListViews, false));
			setOnClickPageView(viewpage_skill, button_layout_skill, skill_or_merchants, size, false);
		}
		
		private void addListener(){
			this.tv_personTab1.setOnClickListener(new MyListener());
			this.tv_personTab2.setOnClickListener(new MyListener());
			this.tv_personTab3.setOnClickListener(new MyListener());
			this.tv_personTab4.setOnClickListener(new MyListener());
		}
		
		private void initPersonTabItem1(){
			// The invite list hides the rank badges, while the ranking list shows badges 1 to 3.
			if(personIsInvited){
				iv_person_num1.setVisibility(View.GONE);
				iv_person_num2.setVisibility(View.GONE);
				iv_person_num3.setVisibility(View.GONE);
				
				tv_personTab1.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab2.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab1.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab2.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem1(personItems1);
				
			}else{
				iv_person_num1.setVisibility(View.VISIBLE);
				iv_person_num2.setVisibility(View.VISIBLE);
				iv_person_num3.setVisibility(View.VISIBLE);
				tv_personTab2.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab1.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab2.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab1.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem1(personItems2);
			}
		}
		
		private void initPersonTabItem2(){
			if(personIsBestSkill){
				tv_personTab3.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab4.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab3.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab4.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem2(personItems3);
			}else{
				tv_personTab4.setTextColor(getResources().getColor(R.color.color_main));
				tv_personTab3.setTextColor(getResources().getColor(R.color.gray9));
				tv_personTab4.setBackgroundResource(R.drawable.bg_home_line_red);
				tv_personTab3.setBackgroundResource(R.color.transparent);
				changePersonTabStateItem2(personItems4);
			}
		}
		
		private void changePersonTabStateItem1(List<KYHpModuleItem> items){
			// Only the first three items are shown. A null list or one with fewer than three items
			// leaves the previous names and images in place.
			if(items != null && items.size() >= 3){
				initPerson(tv_person1, iv_person1, layout_person1, items.get(0));
				initPerson(tv_person2, iv_person2, layout_person2, items.get(1));
				initPerson(tv_person3, iv_person3, layout_person3, items.get(2));
				
			}
		}
		
		private void changePersonTabStateItem2(List<KYHpModuleItem> items){
			// Same rule as changePersonTabStateItem1, applied to the second row of three cells.
			if(items != null && items.size() >= 3){
				initPerson( tv_person4, iv_person4, layout_person4, items.get(0));
				initPerson(tv_person5, iv_person5, layout_person5, items.get(1));
				initPerson(tv_person6, iv_person6, layout_person6, items.get(2));
			}
		}
		
		public void initTopView2(Context context) {
			// Without a usable screen width the cells keep the sizes from the layout file.
			if (pref != null && pref.getScreenWidth() != 0) {
				int sWidth = pref.getScreenWidth();
				
				//单独设置layout_person1 、 layout_person3 、 layout_person4 、layout_person6的宽和高 保证他们的宽等于高 
				int widthHead = (sWidth - getResources().getDimensionPixelOffset(R.dimen.homeFrame_personHeadImg_marginAll)) / 3;
				int marignHead = getResources().getDimensionPixelOffset(R.dimen.homeFrame_personHeadImg_margin);
				
				LayoutParams lp = getLiParams(widthHead, widthHead);
				layout_person1.setLayoutParams(lp);
				layout_person3.setLayoutParams(lp);
				layout_person4.setLayoutParams(lp);
				layout_person6.setLayoutParams(lp);
				
				//单独设置layout_person2、layout_person5的宽和高和边距 保证他们的宽等于高
				LayoutParams lp2 = getLiParams(widthHead,widthHead);
				lp2.setMargins(marignHead, 0, marignHead, 0);
				layout_person2.setLayoutParams(lp2);
				layout_person5.setLayoutParams(lp2);
			}
			
			// Modules are matched by uiDef, so getUiDef() must not be null. Unknown keys are
			// skipped, and a repeated key overwrites the earlier list and title.
			for (int i = 0; i < kyHpModules.size(); i++) {
				KYHpModule item = kyHpModules.get(i);
				// invitUser and rankingEarns both refresh the first tab pair, so whichever list
				// personIsInvited selects gets drawn once it has arrived, whatever the module
				// order.
				if(item.getUiDef().equals("invitUser")){
					personItems1 = item.getItems();
					tv_personTab1.setText(item.getTitle());
					initPersonTabItem1();
				
				}else if(item.getUiDef().equals("rankingEarns")){
					personItems2 = item.getItems();
					tv_personTab2.setText(item.getTitle());
					initPersonTabItem1();
					
				}else if(item.getUiDef().equals("bestJob")){
					personItems3 = item.getItems();
					tv_personTab3.setText(item.getTitle());
					initPersonTabItem2();
					
				}else if(item.getUiDef().equals("newX")){
					personItems4 = item.getItems();
					tv_personTab4.setText(item.getTitle());
					initPersonTabItem2();
					
				}else if (item.getUiDef().equals("leisure")) {
					initLeisure(item.getItems());
					skill_leisure.setText(item.getTitle());
				} else if (item.getUiDef().equals("profession")) {
					skill_or_merchants.setText(item.getTitle());
					initProfessionSkill(item.getItems());
				} else if (item.getUiDef().equals("banner")) {
					initBanner(item.getItems());
				} 
			}
			
			// Tab listeners are attached only after every module is applied.
			addListener();
		}
		
		
		/**
		 * Each tab has its own instance, and the tab is told apart by view identity. It stores the
		 * chosen tab before redrawing, because the redraw reads that flag.
		 */
		class MyListener implements View.OnClickListener{
			@Override
			public void onClick(View view) {
				if(view == tv_personTab1){
					personIsInvited = true;
					initPersonTabItem1();
				}else if(view == tv_personTab2){
					personIsInvited = false;
					initPersonTabItem1();
				}else if(view == tv_personTab3){
					personIsBestSkill = true;
					initPersonTabItem2();
					
				}else if(view == tv_personTab4){
					personIsBestSkill = false;
					initPersonTabItem2();
				}
			}
		}
		
		TextView tv_personTab1,tv_personTab2,tv_personTab3,tv_personTab4;
		
		RelativeLayout layout_person1,layout_person2,layout_person3,layout_person4,layout_person5,layout_person6;
		ImageView iv_person1,iv_person2,iv_person3,iv_person4,iv_person5,iv_person6;
		ImageView iv_person_num1,iv_person_num2,iv_person_num3;
		TextView tv_person1,tv_person2,tv_person3,tv_person4,tv_person5,tv_person6;
		
		KYViewPager viewpage_preview, viewpage_skill;
		LinearLayout button_layout_preview, button_layout_skill,button_layout;
		RelativeLayout layout_banner;
		
		TextView skill_or_merchants,skill_leisure;
	}
}
