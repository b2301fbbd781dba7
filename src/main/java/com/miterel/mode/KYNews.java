/*
 * Holds a notice as two strings, an id and a status text, and builds it from JSON. An instance can
 * be made empty or with both values at once. clone returns a shallow copy that shares the two
 * String references; neither object can alter them through the other, because String is immutable.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 类描述:通知信息模型
 */
public class KYNews implements Serializable, Cloneable {   
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 40982717033677417L;

	/*通知ID*/
    private String id;

    /*通知信息*/
    private String status;
    
    public KYNews( String id, String status ){
        this.id = id;
        this.status = status;
    }
    
    /**
     * 创建新的实例 KYNews.java.
     */
    public KYNews(){}

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        KYNews o = null;
        try {
            // On CloneNotSupportedException the trace is printed and null is returned.
            o = (KYNews) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

	/**
	 * 获取通知ID
	 * 
	 * @return  通知ID
	 */
	public String getId() {
	    return id;
	}


	/**
	 * 设置通知ID
	 * 
	 * @param id  通知ID
	 */
	public void setId(String id) {
	    this.id = id;
	}


	/**
	 * 获取通知信息
	 * 
	 * @return  通知信息
	 */
	public String getStatus() {
	    return status;
	}


	/**
	 * 设置通知信息
	 * 
	 * @param status  通知信息
	 */
	public void setStatus(String status) {
	    this.status = status;
	}  
	
    /**
     * 对象化解析通知信息
     * 
     * @param content  通知信息
     * @return 返回解析通知信息
     */
    public KYNews analysisKYNews( JSONObject content )
    {
        if( content != null )
        {
            try
            {
                // Built with the empty constructor and filled by setters, so a missing key leaves
                // the empty string from optString rather than null.
                KYNews news = new KYNews();
                
                //解析通知ID
                String id = content.optString("id");
                news.setId(id);
                
                //解析通知信息
                String status = content.optString("status");
                news.setStatus(status);
                
                return news;
            }
            catch( NumberFormatException e ) {
                e.printStackTrace();
            }
        }
        // A null content or a caught exception both end here with null.
        return null;
    }
}
