/*
 * Holds one notification message and fills it from a JSON object whose keys mostly differ from the
 * field names, for example msgH1 into title1 and msgLinkText into more. analysisNotification
 * ignores the receiver and returns a new instance. Unlike most parsers here it has no try block,
 * and it returns null only for a null argument.
 */
package com.miterel.mode;

import org.json.JSONObject;

public class KYNotification {
	/*通知消息的信息ID*/
    private int mid;
    /*通知消息的时间*/
    private long time;
    /*通知消息的类型*/
    private int type;
    /*通知消息标题1*/
    private String title1;
    /*通知消息标题2*/
    private String title2;
    /*通知消息的详情*/
    private String detail;
    /*是否关联订单*/
    private boolean isLink;
    /*关联订单ID*/
    private String target = "";
	/*是否已读*/
	private boolean isReaded;
    /*通知的附加信息*/
    private String more;
    
    /*关联订单类型*/
    private int msgTargetType;
    
    /*关联订单标题：订单文字标题*/
    private String msgTargetTitle;
    
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getTitle2() {
		return title2;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public boolean isLink() {
		return isLink;
	}
	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}
	/**
	 * Returns an empty string, not null, on an instance built without parsing, because target
	 * starts out empty.
	 */
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getMore() {
		return more;
	}
	public void setMore(String more) {
		this.more = more;
	}
	public boolean isReaded() {
		return isReaded;
	}
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
	/**
	 * 获取关联订单类型
	 * @return
	 */
	public int getMsgTargetType() {
		return msgTargetType;
	}
	/**
	 * 设置关联订单类型
	 * @param msgTargetType
	 */
	public void setMsgTargetType(int msgTargetType) {
		this.msgTargetType = msgTargetType;
	}
	/**
	 * 获取 关联订单标题：订单文字标题
	 * @return
	 */
	public String getMsgTargetTitle() {
		return msgTargetTitle;
	}
	/**
	 * 设置 关联订单标题：订单文字标题
	 * @param msgTargetTitle
	 */
	public void setMsgTargetTitle(String msgTargetTitle) {
		this.msgTargetTitle = msgTargetTitle;
	}
	/**
	 * 解析通知消息的对象
	 * 
	 * @param jsonObject
	 * @return
	 */
	public KYNotification analysisNotification( JSONObject jsonObject ){
		if(jsonObject!=null){
			KYNotification notification= new KYNotification();
			
			int mid=jsonObject.optInt("mid");
			notification.setMid(mid);
			
			// The timestamp comes from msgTime via optLong, so a missing key gives 0.
			long time=jsonObject.optLong("msgTime");
			notification.setTime(time);
			
			int type=jsonObject.optInt("msgType");
			notification.setType(type);
			
			String title1=jsonObject.optString("msgH1");
			notification.setTitle1(title1);
			
			String title2=jsonObject.optString("msgH2");
			notification.setTitle2(title2);
			
			String detail=jsonObject.optString("msgDetail");
			notification.setDetail(detail);
			
			// optBoolean gives false when msgLink is missing or cannot be read as a boolean, so
			// such messages count as unlinked.
			boolean isLink=jsonObject.optBoolean("msgLink");
			notification.setLink(isLink);
			
			String target=jsonObject.optString("msgTarget");
			notification.setTarget(target);
			
			// The read state is taken from msgReaded, and a missing key leaves the message marked
			// unread.
			boolean isReaded=jsonObject.optBoolean("msgReaded");
			notification.setReaded(isReaded);
			
			// The extra text stored in more is read from msgLinkText.
			String more=jsonObject.optString("msgLinkText");
			notification.setMore(more);
			
			// msgTargetType and msgTargetTitle use the same key names as their fields; missing
			// ones become 0 and an empty string.
			int msgTargetType=jsonObject.optInt("msgTargetType");
			notification.setMsgTargetType(msgTargetType);
			
			String msgTargetTitle=jsonObject.optString("msgTargetTitle");
			notification.setMsgTargetTitle(msgTargetTitle);
			
			return notification;
		}
		// Only a null argument reaches this line.
		return null;
	}
}
