/*
 * Models a discounted group-buy offer tied to a shop, a user and a skill, with sale price,
 * purchase limit, sales count, duration and date range, plus a list of work images and a price
 * descriptor. analysisFromJsonKYDisCount reads one JSON object into a new instance: scalar keys
 * first, then the works array into KYImage entries, then the price object into the instance's
 * default KYPrice. getInstance lazily creates one shared object that can be used to call the
 * parser, which never changes the receiver. Null input gives a null result.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠团购
 */
public class KYDisCount implements Serializable
{

    /**
     * Fixed serialization id; changing it breaks reading objects serialized earlier.
     */
    private static final long serialVersionUID = -271957674717326528L;

    // 活动Id
    private int discountId;

    // 介绍
    private String intro;

    // 技能
    private String skill;

    // 商铺id
    private int shopId;

    // 技能师
    private int uid;

    // 技能id
    private int sskid;

    // 是否删除
    private boolean del = false;

    // 状态
    private int st;

    // 折扣金额
    private int dPrice;

    // 限购数量
    private long tLimit;

    // 已出售数量
    private int sellCnt;

    // 持续时间
    private int dst;

    // 开始时间
    private long dStartDate;

    // 结束时间
    private long dEndDate;

    /**
     * Starts as an empty list, so works is not null on a fresh object; parsing appends images to
     * this same list.
     */
    private List<KYImage> works = new ArrayList<KYImage>();

    /**
     * Default price object; parsing fills its type and unit in place rather than building a new
     * one.
     */
    private KYPrice price = new KYPrice();

    /**
     * Status values 1 to 3; parsing copies the st key as given, or 0 when it is absent, without
     * checking it against them.
     */
    public static final int ST1 = 1;

    public static final int ST2 = 2;

    public static final int ST3 = 3;

    public int getDiscountId()
    {
        return discountId;
    }

    public void setDiscountId(int discountId)
    {
        this.discountId = discountId;
    }

    public int getSellCnt()
    {
        return sellCnt;
    }

    public void setSellCnt(int sellCnt)
    {
        this.sellCnt = sellCnt;
    }

    public List<KYImage> getWorks()
    {
        return works;
    }

    public void setWorks(List<KYImage> works)
    {
        this.works = works;
    }

    public long getdEndDate()
    {
        return dEndDate;
    }

    public void setdEndDate(long dEndDate)
    {
        this.dEndDate = dEndDate;
    }

    public KYPrice getPrice()
    {
        return price;
    }

    public void setPrice(KYPrice price)
    {
        this.price = price;
    }

    public String getIntro()
    {
        return intro;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public String getSkill()
    {
        return skill;
    }

    public void setSkill(String skill)
    {
        this.skill = skill;
    }

    public int getShopId()
    {
        return shopId;
    }

    public void setShopId(int shopId)
    {
        this.shopId = shopId;
    }

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public int getSskid()
    {
        return sskid;
    }

    public void setSskid(int sskid)
    {
        this.sskid = sskid;
    }

    public boolean isDel()
    {
        return del;
    }

    public void setDel(boolean del)
    {
        this.del = del;
    }

    public int getSt()
    {
        return st;
    }

    public void setSt(int st)
    {
        this.st = st;
    }

    public int getdPrice()
    {
        return dPrice;
    }

    public void setdPrice(int dPrice)
    {
        this.dPrice = dPrice;
    }

    public long gettLimit()
    {
        return tLimit;
    }

    public void settLimit(long tLimit)
    {
        this.tLimit = tLimit;
    }

    public int getDst()
    {
        return dst;
    }

    public void setDst(int dst)
    {
        this.dst = dst;
    }

    public long getdStartDate()
    {
        return dStartDate;
    }

    public void setdStartDate(long dStartDate)
    {
        this.dStartDate = dStartDate;
    }

    /**
     * Shared instance for getInstance; null until the first call.
     */
    static KYDisCount kyDisCount;

    /**
     * 单例使用
     * 
     * @return
     */
    public static KYDisCount getInstance()
    {
        // The first call creates the shared object, and later calls return that same one.
        if (kyDisCount == null)
        {
            kyDisCount = new KYDisCount();
        }
        return kyDisCount;
    }

    /**
     * 将json转化为mode
     * 
     * @param responseData
     * @return
     */
    public KYDisCount analysisFromJsonKYDisCount(JSONObject responseData)
    {
        // This local variable shadows the static kyDisCount field, so assigning it here does not
        // touch the shared instance.
        KYDisCount kyDisCount = null;
        if (responseData != null)
        {
            kyDisCount = new KYDisCount();

            kyDisCount.setIntro(responseData.optString("intro"));
            kyDisCount.setSkill(responseData.optString("skill"));
            kyDisCount.setShopId(responseData.optInt("shopId"));
            kyDisCount.setUid(responseData.optInt("uid"));
            kyDisCount.setSskid(responseData.optInt("sskid"));
            kyDisCount.setDel(responseData.optBoolean("del"));
            kyDisCount.setSt(responseData.optInt("st"));
            // Numeric keys missing from the object become 0 through optInt and optLong, just as a
            // missing del becomes false.
            kyDisCount.setdPrice(responseData.optInt("dPrice"));
            kyDisCount.settLimit(responseData.optLong("tLimit"));
            kyDisCount.setDst(responseData.optInt("dst"));
            kyDisCount.setdStartDate(responseData.optLong("dStartDate"));
            kyDisCount.setdEndDate(responseData.optLong("dEndDate"));
            kyDisCount.setSellCnt(responseData.optInt("sellCnt"));
            kyDisCount.setDiscountId(responseData.optInt("discountId"));

            // 处理技能的作品集
            JSONArray works = responseData.optJSONArray("works");
            // An absent or empty works array leaves the default empty list in place.
            if (works != null && works.length() > 0)
            {
                List<KYImage> kyImages = kyDisCount.getWorks();

                for (int i = 0; i < works.length(); i++)
                {
                    JSONObject work = works.optJSONObject(i);
                    // Entries that are not JSON objects give null from optJSONObject and are
                    // skipped; for example, an array of one object and one number yields a single
                    // image.
                    if (work != null)
                    {
                        KYImage kyImage = new KYImage();

                        // Each image takes its L and S strings from the keys of the same names.
                        kyImage.setL(work.optString("L"));
                        kyImage.setS(work.optString("S"));

                        kyImages.add(kyImage);
                    }
                }

                // kyImages is already the instance's own list, so this call stores the same list
                // back.
                kyDisCount.setWorks(kyImages);
            }

            // 技能的价格
            JSONObject priceObject = responseData.optJSONObject("price");
            // Without a price object, the default KYPrice keeps its initial values.
            if (priceObject != null)
            {
                // Mutates the instance's own KYPrice; only the type and unit keys are read here.
                KYPrice kyPrice = kyDisCount.getPrice();
                kyPrice.setType(priceObject.optInt("type"));
                kyPrice.setUnit(priceObject.optInt("unit"));

                kyDisCount.setPrice(kyPrice);
            }

        }

        return kyDisCount;

    }

}
