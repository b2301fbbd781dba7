/*
 * Describes one bargain activity, with its shop, service, prices, counts and status, and parses it
 * from JSON. The constructor is private, so outside code reaches the parser through getInstance();
 * each parse call returns a new object, never the shared one. The fields are package-private, so
 * classes in this package can read and write them directly without going through the setters.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYBarGainType implements Serializable{

	private static final long serialVersionUID = 602688259206306303L;
	int shid;//活动ID
	int shopId;//商店ID
	int uid;//用户ID
	KYShopService service = new KYShopService();//服务
	int sskid;//服务项目ID
	int dPrice;//折扣价格
	/**
	 * st holds one of ST1 to ST4 when filled from the server, and defaults to 0 otherwise.
	 */
	int st;//状态
	int finCnt;//完成数量
	int finConsumption;//完成优惠
	int joinCnt;//参加次数
	int needCnt;//成团人数
	int expTime;//有效时间
    String url = "";//活动的图片地址
    int sCnt;
    long rt;
    long ct;//创建时间
	public static final int  ST1  = 1;    //	砍价中
	public static final int  ST2  = 2;    //	砍价完成（未下单）
	public static final int  ST3  = 3;    //	无效
	public static final int  ST4  = 4;    //	已下单
	/**
	 * A single instance created when the class loads and returned by getInstance(). It is shared
	 * by every caller, so setting a field on it affects all of them. Being static, it is not part
	 * of any serialized object.
	 */
	private static KYBarGainType barGainType = new KYBarGainType();
	
	/**
	 * Only this class can create instances: the shared one above and the results of the parser.
	 */
	private KYBarGainType(){
		
	}

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFinConsumption() {
        return finConsumption;
    }

    public void setFinConsumption(int finConsumption) {
        this.finConsumption = finConsumption;
    }

    public long getRt() {
        return rt;
    }

    public void setRt(long rt) {
        this.rt = rt;
    }

    public int getsCnt() {
        return sCnt;
    }

    public void setsCnt(int sCnt) {
        this.sCnt = sCnt;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public int getSskid() {
		return sskid;
	}
	
	public void setSskid(int sskid) {
		this.sskid = sskid;
	}
	
	public int getDPrice() {
		return dPrice;
	}
	
	public void setDPrice(int dPrice) {
		this.dPrice = dPrice;
	}
	
	public int getShid() {
		return shid;
	}
	
	public void setShid(int shid) {
		this.shid = shid;
	}
	
	public int getSt() {
		return st;
	}
	
	public void setSt(int st) {
		this.st = st;
	}
	
	public int getFinCnt() {
		return finCnt;
	}
	
	public void setFinCnt(int finCnt) {
		this.finCnt = finCnt;
	}
	
	public int getJoinCnt() {
		return joinCnt;
	}
	
	public void setJoinCnt(int joinCnt) {
		this.joinCnt = joinCnt;
	}
	
	public KYShopService getService() {
		return service;
	}
	
	public void setService(KYShopService service) {
		this.service = service;
	}
	
	public int getShopId() {
		return shopId;
	}
	
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	
	public int getNeedCnt() {
		return needCnt;
	}
	
	public void setNeedCnt(int needCnt) {
		this.needCnt = needCnt;
	}
	
	public int getExpTime() {
		return expTime;
	}
	
	public void setExpTime(int expTime) {
		this.expTime = expTime;
	}
	
	public int getUid() {
		return uid;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Returns the same object on every call. Use it as a parser entry point rather than as a data
	 * record.
	 */
	public static KYBarGainType getInstance(){
		return barGainType;
	}
	
	
	
	
	/**
	 * A null argument returns null. Otherwise every key is read with an opt method, so missing
	 * numbers become 0 and a missing url becomes "".
	 */
	public KYBarGainType analysisFromJsonKYBarGain (JSONObject responseData) {
		KYBarGainType kkBarGain = null;
		if (responseData != null) {
			kkBarGain = new KYBarGainType();
			JSONObject shopServiceObj = responseData.optJSONObject("shopService");
			if (shopServiceObj != null) {
				// The service is parsed through KYShopService's own shared instance. If
				// "shopService" is absent or parses to null, the default KYShopService from the
				// field initializer is kept.
				KYShopService shopService = KYShopService.getInstance().analysisFromJsonKYShopService(shopServiceObj);
				if (shopService != null) {
					kkBarGain.setService(shopService);
				}
			}
            kkBarGain.setFinConsumption(responseData.optInt("finConsumption"));
            kkBarGain.setRt(responseData.optLong("rt"));
            kkBarGain.setCt(responseData.optLong("ct"));
			kkBarGain.setSt(responseData.optInt("st"));
			kkBarGain.setDPrice(responseData.optInt("dPrice"));
			kkBarGain.setExpTime(responseData.optInt("expTime"));
			kkBarGain.setNeedCnt(responseData.optInt("needCnt"));
			kkBarGain.setShid(responseData.optInt("shid"));
			kkBarGain.setUid(responseData.optInt("uid"));
			kkBarGain.setShopId(responseData.optInt("shopId"));
			kkBarGain.setFinCnt(responseData.optInt("finCnt"));
			kkBarGain.setJoinCnt(responseData.optInt("joinCnt"));
            kkBarGain.setsCnt(responseData.optInt("sCnt"));
            kkBarGain.setUrl(responseData.optString("url"));
		}
		return kkBarGain;
	}
}
