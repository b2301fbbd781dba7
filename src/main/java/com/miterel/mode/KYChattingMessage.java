/*
 * Serializable bean for one chat-list entry. It holds a message's type, time, content and unread
 * count; the other user's id, nickname, chat-service name and avatar; a shop id and reply
 * statistics; and the Easemob EMMessage itself. Several groups of constants describe values
 * callers use, but no field here is tied to them in code.
 */
package com.miterel.mode;

import com.easemob.chat.EMMessage;

import java.io.Serializable;

public class KYChattingMessage implements Serializable {

	private static final long serialVersionUID = -8206329099219829455L;
	
	//text表示纯文本 image表示图片 express表示表情
	public static final byte TYPE_TEXT = 1;
	/**
	 * Both type-constant sets share values 1, 3 and 4 for text, image and sound, but differ at 2:
	 * expression here, location in the int set below. A messageType of 2 therefore depends on
	 * which set the caller uses.
	 */
	public static final byte TYPE_EXPRESSION = 2;
	public static final byte TYPE_IMAGE = 3;
	public static final byte TYPE_SOUND = 4;

    /**
     * No field in this class stores the WHO_, STATE_ or gift constants; callers keep those values
     * elsewhere.
     */
    public static final int WHO_TO = 0;
    public static final int WHO_FROM = 1;

	public static final int STATE_WAITTING = 0;
	public static final int STATE_READED = 1;

    /**
     * This set also defines 5 and 6, which have no counterpart in the byte set above.
     */
    public static final int TYPETEXT = 1;// 文本
    public static final int TYPELOC = 2;// 位置
    public static final int TYPEIMAGE = 3;// 图片
    public static final int TYPESOUND = 4;// 声音
    public static final int TYPEVIDEO = 5;// 视频
    public static final int TYPEFILE = 6;// 文件

    public static final int STATE_GIFTABLE = 1;// 可送礼物
    public static final int STATE_GIFTUNABLE = 0;// 不可以送礼物

    private int messageType;// 消息类型
	private long messageTime;// 消息时间
	private String messageContent;// 消息内容
	/**
	 * Defaults to 0, meaning no unread messages until a caller sets a count.
	 */
	private int messageNum;// 未读消息条数
	private int uid;//当前消息用户的ID--》服务器端提供
	/**
	 * nickname and headImg default to "", while hxName and messageContent default to null.
	 */
	private String nickname = "";//当前消息用户的别名：=》服务器端提供
	private String hxName;//当前消息用户在环信后台的ID
	private boolean isChat;// 是否是聊天界面中对应的联系人
	private String headImg = "";
	private EMMessage message;//消息
    /**
     * A shopId of 0 is the default and means no shop id has been set.
     */
    private int shopId = 0;// 店铺id
    private int auth;// 当前用户是否是陪聊，1是，0不是 (判断内容1)
    private double rep;// 当前用户的回复率，0-1 (判断内容2)


    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public EMMessage getMessage() {
        return message;
    }
	public void setMessage(EMMessage message) {
		this.message = message;
	}
	/**
	 * The getter uses a get prefix rather than is, so bean tools see this property as isChat.
	 */
	public boolean getIsChat() {
		return isChat;
	}

	public void setIsChat(boolean isChat) {
		this.isChat = isChat;
	}

    public double getRep() {
        return rep;
    }

    public void setRep(double rep) {
        this.rep = rep;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHxName() {
		return hxName;
	}

	public void setHxName(String hxName) {
		this.hxName = hxName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}



	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
}
