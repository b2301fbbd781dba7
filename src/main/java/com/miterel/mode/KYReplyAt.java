/*
 * Holds a reply notice with the replying user's id, nickname, a summary and a read flag, and
 * builds it from JSON. Fields start as 0, empty strings and false. analysisKYReplyAt returns a new
 * instance without touching the receiver.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 类描述:用户回应信息
 */
public class KYReplyAt implements Serializable {    
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1545063482975884544L;

	/** 用户ID */
    private int uid = 0;

    /** 用户昵称 */
    private String nick = "";
    
    /**  回复摘要 */
    private String cmt = "";

    /** 是否已读 */
    private boolean isRead = false;

    /**
     * 获取用户ID
     * 
     * @return 用户ID
     */
    public int getUid()
    {
        return uid;
    }

    /**
     * 设置用户ID
     * 
     * @param uid  用户ID
     */
    public void setUid(int uid)
    {
        this.uid = uid;
    }

    /**
     * 获取用户昵称
     * 
     * @return  用户昵称
     */
    public String getNick()
    {
        return nick;
    }

    /**
     * 设置用户昵称
     * 
     * @param nick  用户昵称
     */
    public void setNick(String nick)
    {
        this.nick = nick;
    }

    /**
     * 获取回复摘要
     * 
     * @return  回复摘要
     */
    public String getCmt()
    {
        return cmt;
    }

    /**
     * 设置回复摘要
     * 
     * @param cmt  回复摘要
     */
    public void setCmt(String cmt)
    {
        this.cmt = cmt;
    }

    /**
     * 是否已读
     * 
     * @return  true-已读，false-未读
     */
    public boolean isRead()
    {
        return isRead;
    }

    /**
     * 设置是否已读
     * 
     * @param isRead  true-已读，false-未读
     */
    public void setRead(boolean isRead)
    {
        this.isRead = isRead;
    }   

    /**
     * 解析用户回应信息
     * @param result
     * @return
     */
    public KYReplyAt analysisKYReplyAt( JSONObject result )
    {
        // A null argument skips parsing entirely.
        if (result != null)
        {
            try
            {
               // A fresh object is filled in the order uid, nick, cmt, read. Each value comes from
               // the JSON key of the same name, except read, which feeds isRead.
               KYReplyAt at = new  KYReplyAt();
               
               //解析用户ID
               int uid = result.optInt("uid");
               // optInt turns a missing uid into 0, the same as the field's starting value.
               at.setUid(uid);
               
               // 解析用户昵称
               String nick= result.optString("nick");
               at.setNick(nick);
               
               //解析回应摘要
               String cmt= result.optString("cmt");
               at.setCmt(cmt);
               
               //解析是否已读
               boolean isRead = result.optBoolean("read");
               // optBoolean gives false when read is missing, so such replies count as unread.
               at.setRead(isRead);
               
               return at;
            }
            catch( NumberFormatException e ) {
                e.printStackTrace();
            }
        }
        // A null result, or a caught NumberFormatException, ends with null.
        return null;
    }
}
