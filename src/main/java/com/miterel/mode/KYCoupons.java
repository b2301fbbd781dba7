/*
 * Models a shop coupon as a serializable bean: shop identity, spending threshold, discount amount
 * or rate, validity and close timestamps, issue and usage counts, status, and linked activity.
 * Data enters through analysisFromJsonKYCoupons, which reads one JSON object key by key into a
 * fresh instance and never changes the object it is called on. Any instance can therefore act as
 * the parser, such as the shared one from getInstance. The status and activity-type constants are
 * declared beside the fields, but parsing copies values without checking them against these
 * constants.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 优惠券
 * 
 */
public class KYCoupons implements Serializable
{

    /**
     * Fixed serialization id; keep it unchanged, or coupons serialized earlier will fail to
     * deserialize.
     */
    private static final long serialVersionUID = -2017639660695601467L;

    // 优惠券类型
    private String tp;

    // 优惠券id
    private int cid;

    // 商铺id
    private int shopId;

    // 商铺名称
    private String shopName;

    // 商铺logo
    private String logo;

    // 最低消费
    private int minCost;

    // 优惠金额
    private int disMoney;

    // 开始时间 时间戳
    private long sTime;

    // 结束时间 时间戳
    private long eTime;

    // 优惠券状态 详见ST1···
    private int st;

    // 发行数量
    private int num;

    // 发放数量
    private int sent;

    // 领取率
    private int getRate;

    // 消费数
    private int used;

    // 使用率
    private int useRate;

    // 关闭时间 时间戳
    private long closeTime;

    // 是否删除
    private boolean del = false;

    // 活动id
    private int actId;

    // 活动类型
    private String actTp;

    // 折扣率
    private double disRate;

    // 活动类型说明
    private String tpName;

    // 优惠券补充说明文字
    private String condStr;

    // 技能type
    private String skill;

    /**
     * String codes named after the actTp field; parsing copies actTp from JSON as given without
     * comparing it to these.
     */
    public static final String actTp1 = "RC";

    public static final String actTp2 = "RP";

    /**
     * Status values 1 through 5 referred to by the st field; a coupon parsed without an st key
     * gets 0, which matches none of them.
     */
    public static final int ST1 = 1;

    public static final int ST2 = 2;

    public static final int ST3 = 3;

    public static final int ST4 = 4;

    public static final int ST5 = 5;

    /**
     * Shared instance behind getInstance; stays null until the first call creates it.
     */
    static KYCoupons kyCoupons;

    public String getActTp()
    {
        return actTp;
    }

    public void setActTp(String actTp)
    {
        this.actTp = actTp;
    }

    public int getActId()
    {
        return actId;
    }

    public void setActId(int actId)
    {
        this.actId = actId;
    }

    public double getDisRate()
    {
        return disRate;
    }

    public void setDisRate(double disRate)
    {
        this.disRate = disRate;
    }

    public String getTpName()
    {
        return tpName;
    }

    public void setTpName(String tpName)
    {
        this.tpName = tpName;
    }

    public String getCondStr()
    {
        return condStr;
    }

    public void setCondStr(String condStr)
    {
        this.condStr = condStr;
    }

    public String getSkill()
    {
        return skill;
    }

    public void setSkill(String skill)
    {
        this.skill = skill;
    }

    public long getCloseTime()
    {
        return closeTime;
    }

    public void setCloseTime(long closeTime)
    {
        this.closeTime = closeTime;
    }

    public boolean getDel()
    {
        return del;
    }

    public void setDel(boolean del)
    {
        this.del = del;
    }

    public String getShopName()
    {
        return shopName;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public int getCid()
    {
        return cid;
    }

    public void setCid(int cid)
    {
        this.cid = cid;
    }

    public int getShopId()
    {
        return shopId;
    }

    public void setShopId(int shopId)
    {
        this.shopId = shopId;
    }

    public String getTp()
    {
        return tp;
    }

    public void setTp(String tp)
    {
        this.tp = tp;
    }

    public int getMinCost()
    {
        return minCost;
    }

    public void setMinCost(int minCost)
    {
        this.minCost = minCost;
    }

    public int getDisMoney()
    {
        return disMoney;
    }

    public void setDisMoney(int disMoney)
    {
        this.disMoney = disMoney;
    }

    public long getSTime()
    {
        return sTime;
    }

    public void setSTime(long sTime)
    {
        this.sTime = sTime;
    }

    public long getETime()
    {
        return eTime;
    }

    public void setETime(long eTime)
    {
        this.eTime = eTime;
    }

    public int getSt()
    {
        return st;
    }

    public void setSt(int st)
    {
        this.st = st;
    }

    public int getNum()
    {
        return num;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public int getSent()
    {
        return sent;
    }

    public void setSent(int sent)
    {
        this.sent = sent;
    }

    public int getGetRate()
    {
        return getRate;
    }

    public void setGetRate(int getRate)
    {
        this.getRate = getRate;
    }

    public int getUsed()
    {
        return used;
    }

    public void setUsed(int used)
    {
        this.used = used;
    }

    public int getUseRate()
    {
        return useRate;
    }

    public void setUseRate(int useRate)
    {
        this.useRate = useRate;
    }

    /**
     * 单例使用
     * 
     * @return
     */
    public static KYCoupons getInstance()
    {
        // Creates the shared coupon on first use; later calls return that same object, so state
        // set on it is seen by every caller of getInstance.
        if (kyCoupons == null)
        {
            kyCoupons = new KYCoupons();
        }
        return kyCoupons;
    }

    /**
     * 将json转化为mode
     * 
     * @param responseData
     * @return
     */
    public KYCoupons analysisFromJsonKYCoupons(JSONObject responseData)
    {
        // Stays null when responseData is null, so callers must check the result before using it.
        KYCoupons KYCoupons = null;
        if (responseData != null)
        {
            // A fresh object each time; the instance this method is called on is left unchanged.
            KYCoupons = new KYCoupons();
            
            // Missing numeric keys become 0 through optInt and optLong. For example, an object
            // holding only cid 7 and minCost 100 yields cid 7 and minCost 100, with shopId,
            // disMoney, sTime and eTime all 0.
            KYCoupons.setCid(responseData.optInt("cid"));
            KYCoupons.setShopId(responseData.optInt("shopId"));
            // optString does not throw on a missing key; it falls back to its default text, as do
            // the other text fields read below.
            KYCoupons.setTp(responseData.optString("tp"));
            KYCoupons.setMinCost(responseData.optInt("minCost"));
            KYCoupons.setDisMoney(responseData.optInt("disMoney"));
            // Start, end and close times are copied as raw long timestamps with no formatting,
            // unlike KYDemand.analysisDemand, which turns its times into text through KYUtils.
            KYCoupons.setSTime(responseData.optLong("sTime"));
            KYCoupons.setETime(responseData.optLong("eTime"));
            KYCoupons.setSt(responseData.optInt("st"));
            KYCoupons.setNum(responseData.optInt("num"));
            KYCoupons.setSent(responseData.optInt("sent"));
            KYCoupons.setGetRate(responseData.optInt("getRate"));
            KYCoupons.setUsed(responseData.optInt("used"));
            KYCoupons.setUseRate(responseData.optInt("useRate"));
            KYCoupons.setLogo(responseData.optString("logo"));
            KYCoupons.setShopName(responseData.optString("shopName"));
            KYCoupons.setCloseTime(responseData.optLong("closeTime"));
            // optBoolean gives false when del is absent, the same as the field's default.
            KYCoupons.setDel(responseData.optBoolean("del"));
            KYCoupons.setActId(responseData.optInt("actId"));
            KYCoupons.setActTp(responseData.optString("actTp"));
            // The explicit 0.0 default matters because org.json's one-argument optDouble returns
            // NaN for a missing key, which would carry into any arithmetic on the rate.
            KYCoupons.setDisRate(responseData.optDouble("disRate", 0.0));
            KYCoupons.setCondStr(responseData.optString("condStr"));
            KYCoupons.setSkill(responseData.optString("skill"));
            KYCoupons.setTpName(responseData.optString("tpName"));
        }

        return KYCoupons;

    }

}
