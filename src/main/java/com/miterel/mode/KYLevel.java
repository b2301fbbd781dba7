/*
 * Stores a user's five level values and builds them from a JSON object. analysisKYLevel ignores
 * the receiver and returns a fresh instance. clone gives a field-by-field copy, and since every
 * field is a primitive, the copy shares no state with the original.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 类描述:等级模型
 */
public class KYLevel implements Serializable, Cloneable {
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3155541387947080478L;

	/** 用户认证等级 */
	private int auth;
	
	/** 信誉等级 */
	private double rep;
	
	/** 魅力等级 */
	private int cha;
	
	/** 爱心等级 */
	private int love;	
	
	/** 亲友等级 */
	private int rel;

	/**
	 * 获取认证等级
	 * 
	 * @return  认证等级
	 */
	public int getAuth() {
	    return auth;
	}

	/**
	 * 设置认证等级
	 * 
	 * @param auth  认证等级
	 */
	public void setAuth(int auth) {
	    this.auth = auth;
	}

	/**
	 * 获取信誉等级
	 * 
	 * @return 信誉等级
	 */
	public double getRep() {
	    return rep;
	}

	/**
	 * 设置信誉等级
	 * 
	 * @param rep  信誉等级
	 */
	public void setRep(double rep) {
	    this.rep = rep;
	}

	/**
	 * 获取魅力等级
	 * 
	 * @return 魅力等级
	 */
	public int getCha() {
        return cha;
    }

    /**
	 * 设置魅力等级
	 * 
	 * @param cha  魅力等级
	 */
    public void setCha(int cha) {
        this.cha = cha;
    }

    /**
	 * 获取爱心等级
	 * 
	 * @return 爱心等级
	 */
    public int getLove() {
        return love;
    }

    /**
	 * 设置爱心等级
	 * 
	 * @param love  爱心等级
	 */
    public void setLove(int love) {
        this.love = love;
    }

    /**
	 * 获取亲友等级
	 * 
	 * @return 亲友等级
	 */
    public int getRel() {
        return rel;
    }

    /**
	 * 设置亲友等级
	 * 
	 * @param rel  亲友等级
	 */
    public void setRel(int rel) {
        this.rel = rel;
    }   

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        KYLevel o = null;

        try {
            // Object.clone copies all five primitive fields directly, so changes made to the copy
            // never reach the original.
            o = (KYLevel) super.clone();
        }
        catch (CloneNotSupportedException e) {
            // If cloning is refused, the stack trace is printed and null is returned, so callers
            // must check the result.
            e.printStackTrace();
        }

        return o;
    }
    
    /**
     * 解析等级信息
     * 
     * @param content  获得的等级信息
     * @return 返回解析后的等级信息
     */
    public KYLevel analysisKYLevel( JSONObject content )
    {
        if( content != null )
        {
            try
            {
                KYLevel level = new KYLevel();
                
                // optInt gives 0 for a missing or non-numeric auth, so an absent key reads as
                // level 0.
                int authTemp = content.optInt("auth");
                level.setAuth(authTemp);
                
                // rep passes an explicit default of 0. Without it, optDouble would give NaN for a
                // missing key, as happens in the KYOneBuy parser.
                double repTemp = content.optDouble("rep", 0);
                level.setRep(repTemp);
                
                int chaTemp = content.optInt("cha");
                level.setCha(chaTemp);
                
                int loveTemp = content.optInt("love");
                level.setLove(loveTemp);
                
                int relTemp = content.optInt("rel");
                level.setRel(relTemp);
                
                return level;
            }
            catch( NumberFormatException e ) {
                e.printStackTrace();
            }
        }
        // Reached only when content is null or the catch has run.
        return null;
    }
}
