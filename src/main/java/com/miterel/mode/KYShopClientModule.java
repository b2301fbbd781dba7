/*
 * Describes one page module parsed from JSON: its id, count, position, display type, title and a
 * list of entries whose element type depends on uiDef. analysisKYHpModule builds a new module,
 * copies the scalar fields, then reads the "item" array and routes it by uiDef: coupon entries
 * become KYCoupons, allGoodEvas and recentGoodEvas entries become MerchantsJudge, and every other
 * value becomes KYHpModuleItem. At most one of the three lists is replaced per parse, and the
 * other two keep their empty defaults. getInstance hands out a shared object, but the parser reads
 * none of its fields.
 */
package com.miterel.mode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KYShopClientModule {
	static KYShopClientModule kyShopClientModule;

	private int _id = 0;
	private int count = 0;
	private int pos = 0;
	private String ui = ""; // 模块的显示类型
	private String uiDef = ""; // 模块的显示类型的具体表现
	/**
	 * Filled for newShop and for any uiDef without its own branch.
	 */
	private List<KYHpModuleItem> items = new ArrayList<KYHpModuleItem>(); // 模块内显示的内容
	private List<KYCoupons> kyCoupons = new ArrayList<KYCoupons>(); // 优惠券类型
	private List<MerchantsJudge> merchantsJudges = new ArrayList<MerchantsJudge>(); // 商家评论
	private String title = ""; // 模块的标题

	public List<KYCoupons> getKyCoupons() {
		return kyCoupons;
	}

	public void setKyCoupons(List<KYCoupons> kyCoupons) {
		this.kyCoupons = kyCoupons;
	}

	public List<MerchantsJudge> getMerchantsJudges() {
		return merchantsJudges;
	}

	public void setMerchantsJudges(List<MerchantsJudge> merchantsJudges) {
		this.merchantsJudges = merchantsJudges;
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

	/**
	 * @return the uiDef
	 */
	public String getUiDef() {
		return uiDef;
	}

	/**
	 * @param uiDef
	 *            the uiDef to set
	 */
	public void setUiDef(String uiDef) {
		this.uiDef = uiDef;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only coupon, allGoodEvas, recentGoodEvas and newShop get dedicated branches in
	 * analysisKYHpModule, so banner, nav and stars fall to the generic item branch.
	 */
	public final static String UIDEF_BANNER = "banner"; // hp定义的uiDef标识
	public final static String UIDEF_NAV = "nav"; // hp定义的uiDef标识
	public final static String UIDEF_NEWSHOP = "newShop"; // hp定义的uiDef标识
	public final static String UIDEF_COUPON = "coupon";
	public final static String UIDEF_ALLGOODEVAS = "allGoodEvas";
	public final static String UIDEF_RECENTGOODEVAS = "recentGoodEvas";
	public final static String UIDEF_STARS = "stars";

	public static KYShopClientModule getInstance() {
		if (kyShopClientModule == null) {
			kyShopClientModule = new KYShopClientModule();
		}

		return kyShopClientModule;
	}

	// 解析hp的json包
	public KYShopClientModule analysisKYHpModule(JSONObject responseData) {
		// Stays null when responseData is null, so the caller gets null rather than an empty
		// module.
		KYShopClientModule kyHpModule = null;
		try {
			if (responseData != null) {

				// 解析模块数据
				kyHpModule = new KYShopClientModule();

				kyHpModule.set_id(responseData.optInt("_id"));

				kyHpModule.setCount(responseData.optInt("count"));

				kyHpModule.setPos(responseData.optInt("pos"));

				kyHpModule.setUi(responseData.optString("ui"));

				kyHpModule.setUiDef(responseData.optString("uiDef"));

				kyHpModule.setTitle(responseData.optString("title"));

				// 解析模块内容
				JSONArray jsonArray = responseData.optJSONArray("item");

				// A missing or non-array item key leaves all three lists empty while the scalar
				// fields are still set.
				if (jsonArray != null) {

					// uiDef is read again from the raw JSON rather than from the parsed module.
					// optString gives "" when the key is absent, which matches no constant and
					// lands in the last branch.
					if (responseData.optString("uiDef").equals(UIDEF_COUPON)) {

						List<KYCoupons> list = new ArrayList<KYCoupons>();

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.optJSONObject(i);
							KYCoupons kyCoupons = new KYCoupons();
							kyCoupons = kyCoupons
									.analysisFromJsonKYCoupons(jsonObject);

							list.add(kyCoupons);
						}

						kyHpModule.setKyCoupons(list);

					} else if (responseData.optString("uiDef").equals(
							UIDEF_ALLGOODEVAS)
							|| responseData.optString("uiDef").equals(
									UIDEF_RECENTGOODEVAS)) {

						List<MerchantsJudge> list = new ArrayList<MerchantsJudge>();

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.optJSONObject(i);
							MerchantsJudge merchantsJudge = new MerchantsJudge();
							merchantsJudge = merchantsJudge
									.analysisFromJsonMerchantsJudge(jsonObject);
							list.add(merchantsJudge);
						}

						kyHpModule.setMerchantsJudges(list);
					} else if (responseData.optString("uiDef").equals(
							UIDEF_NEWSHOP)) {
						List<KYHpModuleItem> list = new ArrayList<KYHpModuleItem>();

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.optJSONObject(i);

							// Null slots and entries whose title or img is missing or empty are
							// dropped, so the list can be shorter than the array. For example, 4
							// entries where one lacks img give 3 items.
							if (jsonObject != null) {
								if (!jsonObject.optString("title").equals("")
										&& !jsonObject.optString("img").equals(
												""))
								{
									KYHpModuleItem moodItem = new KYHpModuleItem();
									moodItem = moodItem
											.analysisKYBanner(jsonObject);

									list.add(moodItem);
								}
							}
						}

						kyHpModule.setItems(list);

					} else {

						List<KYHpModuleItem> list = new ArrayList<KYHpModuleItem>();

						for (int i = 0; i < jsonArray.length(); i++) {

							// Unlike the newShop branch, every slot is passed on unfiltered,
							// including the null that optJSONObject returns for a non-object
							// element.
							JSONObject jsonObject = jsonArray.optJSONObject(i);

							KYHpModuleItem moodItem = new KYHpModuleItem();
							moodItem = moodItem.analysisKYBanner(jsonObject);

							list.add(moodItem);
						}

						kyHpModule.setItems(list);

					}

				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// On this exception the partly built module is discarded and null is returned.
			kyHpModule = null;
		}

		return kyHpModule;
	}

}
