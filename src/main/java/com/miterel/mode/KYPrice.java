/*
 * Holds a price amount, the kind of that amount and a modification count, and reads the amount and
 * kind from JSON. clone gives a full copy, since every field is a primitive.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 价格信息模型
 */
public class KYPrice implements Serializable, Cloneable {     
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7497156479420806739L;

	/** 默认的价格 */
    public static final int TYPE_1 = 1;
    
    public static final int TYPE_2 = 2;
    
    public static final int TYPE_3 = 11;
    
    public static final int TYPE_4 = 12;
    
    public static final int TYPE_5 = 13;
    
    public static final int TYPE_6 = 21;
    
    public static final int TYPE_7 = 22;
    
	/** 价格 */
	private int unit;
	
	/** 价格的类型 */
	private int type = TYPE_1;//unit的来源
	
	/** 修改价格的次数 */
	private int modCnt;
	
    /**
     * The no-argument form keeps type at TYPE_1 until a setter or the parser changes it.
     */
    public KYPrice(){}
    
	public KYPrice(int unit, int type)
	{
	    this.unit = unit;
        this.type = type;
	}	
	
    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        KYPrice o = null;
        try {
            o = (KYPrice) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

	/**
	 * 获取价格
	 * 
	 * @return  价格
	 */
	public int getUnit() {
	    return unit;
	}

	/**
	 * 设置价格
	 * 
	 * @param unit  价格
	 */
	public void setUnit(int unit) {
	    this.unit = unit;
	}

	/**
	 * 获取价格类型
	 * 
	 * @return  价格类型
	 */
	public int getType() {
	    return type;
	}

	/**
	 * 设置价格类型
	 * 
	 * @param type  价格类型
	 */
	public void setType(int type) {
	    this.type = type;
	}
	
	public int getModCnt() {
		return modCnt;
	}

	public void setModCnt(int modCnt) {
		this.modCnt = modCnt;
	}
    
	/**
	 * 解析价格信息
	 * @param jsonObject
	 * @return
	 */
	public KYPrice analysisKYPrice(JSONObject jsonObject){
		if(jsonObject!=null){
			try{
			KYPrice price=new KYPrice();
			//获取价格
			int unit = jsonObject.optInt("unit");
			//获取价格类型
			int type= jsonObject.optInt("type");
			// optInt gives 0 for a missing type, so a parsed price without that key gets type 0,
			// not the TYPE_1 default.
			price.setType(type);
			price.setUnit(unit);
			// modCnt is not read from the JSON, so a parsed price always starts with 0.
			return price;
			}catch( NumberFormatException e ) {
				e.printStackTrace();
			}
		}
			// Reached for a null argument or after the catch.
			return null;
	}
	
}
