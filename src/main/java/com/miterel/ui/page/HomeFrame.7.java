package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.http.KYAPIDataMode;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.ui.search.SearchSkillNewActivity;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 首页fragment */
@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {

/**
 * 自定义headView
 */
	private class HeadViewTopest extends LinearLayout{
		ImageView iv_bg;
		TextView tv_city,
		tv_searchBottomInfo,tv_topSearch;
		RelativeLayout layout_search_new;
		ImageView iv_search,img_logo,iv_demand,iv_saleSkill;
		public HeadViewTopest(Context context) {
			super(context);
			inflate(context, R.layout.common_home_topest, this);

			iv_bg = (ImageView) findViewById(R.id.iv_bg);
			tv_city = (TextView) findViewById(R.id.tv_city);
			tv_searchBottomInfo = (TextView) findViewById(R.id.tv_searchBottomInfo);
			tv_topSearch = (TextView) findViewById(R.id.tv_topSearch);
			layout_search_new = (RelativeLayout) findViewById(R.id.layout_search_new);
			iv_search = (ImageView) findViewById(R.id.iv_search);
			img_logo = (ImageView) findViewById(R.id.img_logo);
			
			iv_demand = (ImageView) findViewById(R.id.iv_demand);
			iv_saleSkill = (ImageView) findViewById(R.id.iv_saleSkill);
			
			//default images ...
			KYUtils.loadImage(getActivity().getApplicationContext(),R.drawable.ic_home_logo, img_logo);
			//layout the page
			initTopView1(context);
		}

		public void initTopView1(Context context){
			
			// When the stored screen width is 0, the search image keeps the size from the layout.
			if(null != pref && pref.getScreenWidth() != 0){
				int width = pref.getScreenWidth();
				int  widthSearch = width - getResources().getDimensionPixelOffset(R.dimen.homeFrame_searchBg_margin);
				// Keeps the search background at a 999:134 aspect ratio with integer division;
				// with a 1080 px screen and a 30 px margin, the width is 1050 and the height is
				// 1050*134/999 = 140.
				int heightSearch = widthSearch*134/999;
				RelativeLayout.LayoutParams relativeParams = getReParams(widthSearch,heightSearch);
				iv_search.setLayoutParams(relativeParams);
			}
			
			if(null != pref && ! TextUtils.isEmpty(pref.getCity())){
				tv_city.setVisibility(View.VISIBLE);
				//截去"市"字
				String cityStr = pref.getCity();
				// A trailing "市" is removed once, so "上海市" shows as "上海"; names without it are
				// shown unchanged.
				if(cityStr.endsWith("市")){
					cityStr =  cityStr.substring(0, cityStr.length()-1);
				}
				tv_city.setText(cityStr);
			}else{
				tv_city.setVisibility(View.GONE);
			}	
			// The first pass sets the search texts; the second pass below loads images and wires
			// the navigation icons.
			for (int i = 0; i < kyHpModules.size(); i++) {
				KYHpModule module = kyHpModules.get(i);
				//底部黑色搜索栏
				if(module.getUiDef().equals("searchStr")){
					if(module.getItems()!=null && module.getItems().size()>0){
						KYHpModuleItem mi = module.getItems().get(0);
						tv_searchBottomInfo.setText(mi.gettTitle());
					}
				}
				
				if (module.getUiDef().equals("holder")) {
					//初始化：默认keyword
					searchTexts = module.getSearchTexts();
					// A "holder" module must supply at least two search texts. The second goes to
					// the fragment's own top search field, not to this header.
					if(! TextUtils.isEmpty(searchTexts[0])){
						tv_topSearch.setHint(searchTexts[0]);
						tv_topSearch.setHintTextColor(getResources().getColor(R.color.EditText_hintColor));
					}

					if (! TextUtils.isEmpty(searchTexts[1])) {
						tv_search_top.setHint(searchTexts[1]);
						tv_search_top.setHintTextColor(getResources().getColor(R.color.EditText_hintColor));
					}
				}
			}
			// The hint is passed on only when there are exactly three search texts; any other
			// length sends an empty string. The array is read at click time, so a later "holder"
			// module takes effect.
			layout_search_new.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 新版搜索
					startActivity(new Intent(getActivity(),SearchSkillNewActivity.class).putExtra("hint",
							searchTexts!=null && searchTexts.length == 3 ? searchTexts[2] : ""));
				}
			});


			for (int i = 0; i < kyHpModules.size(); i++) {
				KYHpModule module = kyHpModules.get(i);

				//顶部最大图片
				if (module.getUiDef().equals("main")) {
					List<KYHpModuleItem> items = module.getItems();
					// Fewer than two items falls back to the bundled drawables. Otherwise only
					// items titled "searchBg" or "mainBg" load, and a missing title leaves that
					// image unloaded.
					if(items != null && items.size() >= 2){
						//取出搜索背景与顶部最大图
						for (int j = 0; j < items.size(); j++) {
							// Every item here must have a non-null title, or equals throws.
							if( items.get(j).gettTitle().equals("searchBg")){
								KYUtils.loadImage(getActivity().getApplicationContext(),items.get(j).getImg(), iv_search);
							}else if( items.get(j).gettTitle().equals("mainBg")){
								KYUtils.loadImage(context,items.get(j).getImg(), iv_bg);
							}
						}
					}else{
						KYUtils.loadImage(getActivity().getApplicationContext(),R.drawable.bg_home_search, iv_search);
						KYUtils.loadImage(context,R.drawable.bg_home_sale, iv_bg);
					}
				}else if (module.getUiDef().equals("navigate")) {
					final List<KYHpModuleItem> items = module.getItems();
					// With fewer than two items, the icons keep the layout images and get no click
					// listeners.
					if(items != null && items.size() >= 2){
						//取出需求大厅与出售技能的图标
						//顺序不定，逐个遍历
						int demandIndex = 0,skillIndex = 1;
						for (int j = 0; j <items.size(); j++) {
							if( items.get(j).gettTitle().equals("出售技能")){
								skillIndex = j;
							}
							if(items.get(j).gettTitle().equals("需求大厅")){
								demandIndex = j;
							}
						}
						// Final copies are needed because the click listeners below capture these
						// indices.
						final int deIndex = demandIndex;
						final int skIndex = skillIndex;
						KYUtils.loadImage(getActivity(),items.get(deIndex).getImg(), iv_demand);
						KYUtils.loadImage(getActivity(),items.get(skIndex).getImg(), iv_saleSkill);
						KYUtils.LogError("===>>> items.get(deIndex).getImg() = "+items.get(deIndex).getImg());
						KYUtils.LogError("===>>> items.get(skIndex).getImg() = "+items.get(skIndex).getImg());

						//图标添加点击事件
						iv_demand.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(getActivity(), "IndexDeList");
								clickDynamicItem(items.get(deIndex));
							}
						});
						iv_saleSkill.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(getActivity(), "IndexSaleSkill");
								clickDynamicItem(items.get(skIndex));
							}
						});
						
					}

				}
			
			}
		}
	}
	private TextView tv_search_top;
	private KYPreferences pref;
	protected Handler kyHandler;
	private List<KYHpModule> kyHpModules = new ArrayList<KYHpModule>();
	
	/**
	 * Runs a home-page request chosen by an integer tag and returns its raw result.
	 */
	class HomePageFrameNetWorkTask extends AsyncTask<Object, Integer, Object> {
		private Context mContext;
		private int mTag;
		private HashMap<Context, ArrayList<HomePageFrameNetWorkTask>> tastStack 
			= new HashMap<Context,ArrayList<HomePageFrameNetWorkTask>>();
		private HomePageFrameNetWorkTask nWorkTask;
		
		public HomePageFrameNetWorkTask() {
			nWorkTask = this;	
		}
	
		@Override
		protected Object doInBackground(Object... params) {
			// params[0] must be a Context and params[1] an Integer tag. Otherwise the task is
			// recorded under a null key and returns null.
			if(params[0] instanceof Context ){
				mContext = (Context) params[0];
			}
			//按Context记录已启动的任务
			if(tastStack != null){
				if(tastStack.containsKey(mContext)){
					ArrayList<HomePageFrameNetWorkTask> taskList = tastStack.get(mContext);
					if(taskList != null){
						taskList.add(nWorkTask);
						tastStack.remove(mContext);
						tastStack.put(mContext, taskList);
					}
				}else{
					ArrayList<HomePageFrameNetWorkTask> taskList = new ArrayList<HomePageFrameNetWorkTask>();
					taskList.add(nWorkTask);
					tastStack.put(mContext, taskList);
				}
			}
			if (null == mContext) {
				return null;
			}
			Object result = null;
			KYAPIDataMode mode = new KYAPIDataMode(mContext);
			// A missing or non-Integer tag throws here. Each case reads its arguments at fixed
			// positions from index 2.
			mTag = (Integer) params[1];
			switch (mTag) {
				case 252:
					Integer uid = (Integer) params[2];
					String appid = (String) params[3];
					String lat = (String) params[4];
					String lon = (String) params[5];
					Boolean isRead = (Boolean) params[6];
					
					result = mode.getHpModuleNew(uid,appid,lat,lon,isRead);
					break;
					
			
				// Both tags share one argument layout; the only difference is the mode value
				// passed below.
				case 8:
				case 253:
					uid = (Integer) params[2];
					lat = (String) params[3];
					lon = (String) params[4];
					Integer skip = (Integer) params[5];
					Integer limit = (Integer) params[6];
					ArrayList<String> skillFlags = (ArrayList<String>) params[7];
					String sex = (String) params[8];
					Integer price_min = (Integer) params[9];
					Integer price_max = (Integer) params[10];
					Integer recentActive = (Integer) params[11];
					Integer reputation_min = (Integer) params[12];
					Integer reputation_max = (Integer) params[13];
					Integer authed = (Integer) params[14];
					String spaceTime = (String) params[15];
					Boolean refreshTag = (Boolean) params[16];
					Handler handler = (Handler)params[17];
					
					// Tag 8 passes 1 and tag 253 passes 2.
					result = mode.searchUser(uid, lat, lon, skip, limit, skillFlags, sex, price_min, 
							price_max, recentActive, reputation_min, reputation_max, authed, spaceTime, refreshTag, mTag == 8 ? 1 : 2, 
							handler);
						
					break;
					
			// Here params[2] is the profile being viewed and params[3] the current user.
			case 6:
					Integer selUid = (Integer) params[2];
					uid = (Integer) params[3];
					handler = (Handler) params[4];

					result = mode.getProFile(selUid, uid, handler);
					break;
				case 143:
					uid = (Integer) params[2];
					Integer optUid = (Integer) params[3];
					Boolean refreshTag1 = (Boolean) params[4];
					Integer sid = (Integer) params[5];
					Boolean isLazyRead = (Boolean) params[6];
					skip = (Integer) params[7];
					limit = (Integer) params[8];
					Integer ts1 = (Integer) params[9];
					Handler kyHandler = (Handler) params[10];
					result = mode.getSkills(uid, optUid, refreshTag1, sid, isLazyRead, skip, limit, ts1, kyHandler);
					break;
				case 97:
					uid = (Integer) params[2];
					Boolean isOwn = (Boolean) params[3];
					sid = (Integer) params[4];
					skip = (Integer) params[5];
					limit = (Integer) params[6];
					Double lat2 = (Double) params[7];
					Double lon2 = (Double) params[8];
					Boolean order = (Boolean) params[9];
					String status = (String) params[10];
					kyHandler = (Handler) params[11];
					result = mode.getDemands(uid, isOwn, sid, skip, limit, lat2, lon2, order, status, kyHandler);
				break;
				case 146: 
					uid = (Integer) params[2];
					sid = (Integer) params[3];
					Boolean isLikeSkill = (Boolean) params[4];
					kyHandler = (Handler) params[5];
					result = mode.markLikeSkill(uid, sid, isLikeSkill, kyHandler);
					break;
					
				case 72:
					uid = (Integer) params[2];
					Integer ver_code = (Integer)params[3];
					String app = (String)params[4];
					kyHandler = (Handler) params[5];
					result = mode.getVersionUpdate(uid,ver_code,app,kyHandler);
				
				default:
					break;
			}
		
			return result;
		}
	}
	
	//技能首页配置图标显示
	public class HomePageAdapter extends ArrayAdapter<KYHpModuleItem>{

		public HomePageAdapter(Context context, int textViewResourceId,
				List<KYHpModuleItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows skip inflation, but the image and title are rebound on every call, so
			// a reused row shows the current item.
			if(convertView == null){
				convertView = View.inflate(getContext(), R.layout.viewpage_gridview_item, null);
			}
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
			TextView tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);

			KYHpModuleItem item = getItem(position);
			KYUtils.loadImage(getActivity(),item.getImg(), imageView);
			
			tv_skill.setText(item.getTitle());
			return convertView;
		}

	}
	
	private String[] searchTexts;
	private String sex,spaceTime;
	private int priceMin,priceMax,auth,reputationMin,reputationMax;
	private List<String> skills;
	
}
