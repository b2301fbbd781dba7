/*
 * Models one module of a page layout, identified by its ui and uiDef strings, with a title and a
 * more link. Depending on its type it also carries display items, posted demands or search texts,
 * and it is built from server JSON. analysisKYHpModule decides where the item array goes from the
 * uiDef string: the demands value sends it to KYDemand parsing, and every other value sends it to
 * KYHpModuleItem.analysisKYBanner. The UI_ and UIDEF_ constants list the strings expected in ui
 * and uiDef.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页模块
 */
public class KYHpModule {

    public static final String UI_HOMEPAGE = "index";   // 首页模块
    public static final String UI_DISCOVER = "discover";    // 发现模块
    public static final String UI_MINE = "profile"; // 个人中心模块
    public static final String UI_LOADING = "loading";  // 加载页模块(开机广告或彩蛋页)
    public static final String UI_SEARCH = "baidu"; // 百度搜索

    public static final String UIDEF_MAIN = "main";
    public static final String UIDEF_PROFESSION="profession";
    public static final String UIDEF_SKILLS = "skills";
    public static final String UIDEF_BEST_JOB = "bestJob";

    public static final String UIDEF_BANNER = "banner"; // Banner 日光轮播
    public static final String UIDEF_LEISURE = "leisure";   // 休闲类(时间碎片)
    public static final String UIDEF_NAVIGATE = "navigate";  // 导航按钮
    public static final String UIDEF_RANKING_EARNS = "rankingEarns"; // 赚钱排行榜

    public static final String UIDEF_12 = "dbColumn12";  // 二号横幅
    public static final String UIDEF_21 = "dbColumn21";  // 二号竖幅
    public static final String UIDEF_1N = "dbColumn1N";  // N号竖幅

    public static final String UIDEF_2 = "singleRow2"; // 二号横幅
    public static final String UIDEF_3 = "singleRow3";   // 三号横幅
    public static final String UIDEF_4 = "singleRow4"; // 四号横幅
    public static final String UIDEF_HOLDER = "holder";   // 占位符模块

    public static final String UIDEF_NEWX = "newX";
    public static final String UIDEF_SEARCH_STR = "searchStr";
    public static final String UIDEF_HOT_KEY = "hotKeyList";
    public static final String UIDEF_INVIT_USER = "invitUser";   // 推荐同行
    public static final String UIDEF_DEMNADS = "demands";    // 发布的需求


    public static final String UI_BANNER="indexTitle"; // Banner 日光轮播

    private int _id = 0;
    private int count = 0;
    private int pos = 0;
    private String ui = "";
    private String uiDef = "";
    private List<KYHpModuleItem> items = new ArrayList<>();
    private String title = "";
    private String more = "";
    private String moreUrl = "";
    /**
     * analysisKYHpModule does not fill this; it stays the empty default list unless setKyGets
     * replaces it.
     */
    private ArrayList<KYGet> kyGets = new ArrayList<>();
    private ArrayList<KYDemand> demands = new ArrayList<>();
    /**
     * Null until a text array is parsed, unlike the list fields, which start empty, so callers
     * must check it for null.
     */
    private String[] searchTexts=null;

    public String[] getSearchTexts() {
        return searchTexts;
    }

    public void setSearchTexts(String[] searchTexts) {
        this.searchTexts = searchTexts;
    }

    public ArrayList<KYDemand> getDemands() {
        return demands;
    }

    public void setDemands(ArrayList<KYDemand> demands) {
        this.demands = demands;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public List<KYHpModuleItem> getItems() {
        return items;
    }

    public void setItems(List<KYHpModuleItem> items) {
        this.items = items;
    }

    public String getUiDef() {
        return uiDef;
    }

    public void setUiDef(String uiDef) {
        this.uiDef = uiDef;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public ArrayList<KYGet> getKyGets() {
        return kyGets;
    }

    public void setKyGets(ArrayList<KYGet> kyGets) {
        this.kyGets = kyGets;
    }

    /**
     * Returns a new module, or null when content is null or when a NumberFormatException escapes
     * parsing, in which case the stack trace is printed. Missing scalar keys give 0 or an empty
     * string.
     */
    public KYHpModule analysisKYHpModule(JSONObject content, KYPreferences pref) {
		
		try {
			if (content != null) {
				KYHpModule KYHpModule = new KYHpModule();
				KYHpModule.set_id(content.optInt("_id"));
				KYHpModule.setCount(content.optInt("count"));
				KYHpModule.setPos(content.optInt("pos"));
				KYHpModule.setUi(content.optString("ui"));
				KYHpModule.setUiDef(content.optString("uiDef"));


                JSONArray jsonArray = content.optJSONArray("item");
				if (jsonArray != null) {
					// The uiDef string is compared exactly, so a missing uiDef reads as an empty
					// string and takes the items branch. Only the exact value demands fills
					// demands, and in that case items keeps its empty default.
					if (content.optString("uiDef").equals(UIDEF_DEMNADS)) {
                        ArrayList<KYDemand> demands=new ArrayList<>();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject object = jsonArray.optJSONObject(j);
                            // Each demand is parsed through KYDemand's shared instance, with pref
                            // passed along.
                            KYDemand demand=KYDemand.getInstance().analysisDemand(object,pref);
							demands.add(demand);
						}
                        KYHpModule.setDemands(demands);
					}else {
						List<KYHpModuleItem> items = new ArrayList<KYHpModuleItem>();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject object = jsonArray.optJSONObject(j);
                            // analysisKYBanner returns null for a null argument, so an entry that
                            // is not a JSON object adds a null element to items.
                            KYHpModuleItem item = new KYHpModuleItem().analysisKYBanner(object);
							items.add(item);
						}
						KYHpModule.setItems(items);
					}
				}
				
				// title, more and moreUrl are read in both branches, and also for modules with no
				// item array.
				KYHpModule.setTitle(content.optString("title"));
				KYHpModule.setMore(content.optString("more"));
				KYHpModule.setMoreUrl(content.optString("moreUrl"));
				JSONArray textArray=content.optJSONArray("text");
				if(textArray != null){
					String[] searchTexts=new String[textArray.length()];
					for(int j=0;j<textArray.length();j++){
						// Each entry is cast to String. A non-string entry throws
						// ClassCastException, which the NumberFormatException handler does not
						// catch, so it propagates to the caller. An empty text array yields a
						// zero-length array, not null.
						searchTexts[j]=(String)textArray.opt(j);
					}
					KYHpModule.setSearchTexts(searchTexts);
				}
				return KYHpModule;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

}
