/*
 * Models one display entry inside a page module, such as a banner image with a jump target, and
 * builds it from server JSON. analysisKYBanner copies each key into the field of the same name
 * using the org.json opt accessors, so missing keys give 0, false or an empty string. score is
 * floored at 2.5. The TTYPE_ constants list the values expected in tType.
 */
package com.miterel.mode;

import org.json.JSONObject;

/**
 * 显示项
 */
public class KYHpModuleItem {

    /**
     * Values expected in tType, which analysisKYBanner copies unchanged; nothing here rejects
     * values outside 1 to 5.
     */
    public final static int TTYPE_APP = 1;  // App内连接
    public final static int TTYPE_WEBWIEW = 2;  // 应用内页
    public final static int TTYPE_PICTURE = 3;  // 图集
    public final static int TTYPE_VIDEO = 4;    // 视频(flash内页)
    public final static int TTYPE_SYSWEB = 5;   // 系统浏览器

    /**
     * The initialized text fields start empty and the numbers start at zero. fans, job, score,
     * uid, busType and shopId have no initializer, so job and busType stay null until set.
     */
    private int mType=0;    // 模块类型
    private String img="";  // 图片地址
    private int tType=0;    // 跳转类型
    private String tTitle="";
    private String target="";   // 跳转地址
    private String title="";    // 标题
    private String detail="";   // Banner的描述
    private int sort=0; // 排序号

    /**
     * modifyTime is read with optLong, so a missing key gives 0.
     */
    private long modifyTime=0;  // 变更时间
    private boolean anon=false; //是否匿名
    private int isList = 0;
    private String cnt = "";
    private int    fans;
    private String job;
    private double score;
    private int uid;

    private String busType;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * Declared after its accessors; filled from the shopId key, 0 when absent.
     */
    private int shopId;



    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int gettType() {
        return tType;
    }

    public void settType(int tType) {
        this.tType = tType;
    }

    public String gettTitle() {
        return tTitle;
    }

    public void settTitle(String tTitle) {
        this.tTitle = tTitle;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isAnon() {
        return anon;
    }

    public void setAnon(boolean anon) {
        this.anon = anon;
    }

    public int getIsList() {
        return isList;
    }

    public void setIsList(int isList) {
        this.isList = isList;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    /**
     * Returns a new item, or null when content is null or when a NumberFormatException escapes;
     * the receiver's fields are not read.
     */
    public KYHpModuleItem analysisKYBanner(JSONObject content) {
		try {
			if (content != null) {
				KYHpModuleItem item = new KYHpModuleItem();

                item.setmType(content.optInt("mType"));
                item.setImg(content.optString("img"));
                item.settType(content.optInt("tType"));
                item.settTitle(content.optString("tTitle"));
                item.setTarget(content.optString("target"));
                item.setTitle(content.optString("title"));
                item.setDetail(content.optString("detail"));
                item.setSort(content.optInt("sort"));

                item.setModifyTime(content.optLong("modifyTime"));
                item.setmType(content.optInt("mType"));
                item.setAnon(content.optBoolean("anon"));
                item.setIsList(content.optInt("isList"));
                item.setCnt(content.optString("cnt"));
                item.setFans(content.optInt("fans"));
                item.setJob(content.optString("job"));
                item.setUid(content.optInt("uid"));
                item.setShopId(content.optInt("shopId"));
                // scores at or below 2.5 are raised to 2.5
                if (content.optDouble("score")<=2.5) {
                    item.setScore(2.5);
                }else {
                    item.setScore(content.optDouble("score"));
                }
                item.setBusType(content.optString("busType"));
				return item;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}
}
