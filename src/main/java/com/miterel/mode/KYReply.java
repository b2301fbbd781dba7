package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/** 回复信息模型 */
public class KYReply implements Serializable {    
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8756680994578427479L;

	/**
     *  回复单例对象
     */
    static KYReply kyReply;	
    
    /** 回复用户ID */
    private int fromUid = 0;
    
    /** 回复时间戳 */
    private long time = 0;
    
    /** 回复内容 */
    private String msg = "";
    
    /** 回复用户昵称 */
    private String nick = "";

    /** 是否已读取回复信息 */
    private boolean isRead = false;

    /**
     * 获取回复用户ID
     * 
     * @return  回复用户ID
     */
    public int getFromUid(){
        return fromUid;
    }

    /**
     * 设置回复用户ID
     * 
     * @param fromUid  回复用户ID
     */
    public void setFromUid(int fromUid){
        this.fromUid = fromUid;
    }

    /**
     * 获取回复时间戳
     * 
     * @return  回复时间戳
     */
    public long getTime(){
        return time;
    }

    /**
     * 设置回复时间戳
     * 
     * @param time  回复时间戳
     */
    public void setTime(long time){
        this.time = time;
    }

    /**
     * 获取回复内容
     * 
     * @return  回复内容
     */
    public String getMsg(){
        return msg;
    }

    /**
     * 设置回复内容
     * 
     * @param msg  回复内容
     */
    public void setMsg(String msg){
        this.msg = msg;
    }

    /**
     * 获取回复用户昵称
     * 
     * @return  回复用户昵称
     */
    public String getNick()
    {
        return nick;
    }

    /**
     * 设置回复用户昵称
     * 
     * @param nick  回复用户昵称
     */
    public void setNick(String nick)
    {
        this.nick = nick;
    }

    /**
     * 判读是否已读取回复信息
     * 
     * @return  true-已读，false-未读
     */
    public boolean isRead()
    {
        return isRead;
    }

    /**
     * 设置回复信息是否已读取
     * 
     * @param isRead  true-已读，false-未读
     */
    public void setRead(boolean isRead)
    {
        this.isRead = isRead;
    }
    
    /**
     * 获取回复单例
     * 
     * @return 返回回复单例对象
     */
    public static KYReply getInstance(){
        // Created on first call and reused after that; the check has no locking.
        if (kyReply == null) {
            kyReply = new KYReply();
        }
        return kyReply;
    }
    
    /**
     * 获取回复信息
     * 
     * @param result
     * @return 返回获取到回复信息
     */
    public KYReply analysisReply( JSONObject result )
    {
        // This local shadows the static singleton, so parsing never changes what getInstance
        // returns.
        KYReply kyReply = null;
        // A null argument gives null; otherwise a new object is always returned, since no opt call
        // throws on a missing key.
        if (result != null)
        {
            kyReply = new KYReply();
            
            //解析回复用户ID
            int fromUid = result.optInt("from");
            kyReply.setFromUid(fromUid);
            
            //解析回复时间戳
            long time = result.optLong("time");
            kyReply.setTime(time);
            
            //解析回复内容
            String msg = result.optString("msg");
            kyReply.setMsg(msg);
            
            //解析回复用户昵称
            String nick = result.optString("nick");
            kyReply.setNick(nick);
            
            //解析是否已读取回复信息
            boolean isRead = result.optBoolean("read");
            kyReply.setRead(isRead);
        }
        return kyReply;
    }
}
