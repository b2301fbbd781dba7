/*
 * Holds one message-detail entry (source user id, content, push type, image, display time and
 * record id) and builds it from JSON through analysisNews.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 消息详情界面
 *
 */
public class News implements Serializable{

	private static final long serialVersionUID = -2537184218950080082L;


	/**
	 *用户id 
	 */
	private int source;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * PN的类型
	 */
	private int type;
	/**
	 * 通知描述
	 * 
	 */
	private String image;
	/**
	 * 美化后的时间
	 */
	private String creTime;
	/**
	 * 记录id
	 */
	private int did;
	
	
	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	/**
	 * getContext and setContext read and write the field named content; there is no getContent.
	 */
	public String getContext() {
		return content;
	}
	public void setContext(String content) {
		this.content = content;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCreTime() {
		return creTime;
	}
	public void setCreTime(String creTime) {
		this.creTime = creTime;
	}
	
	
	/**
	 * Returns null when contentJson is null; otherwise returns a new News with 0 for missing int
	 * keys and "" for missing strings. It never reads this object's own fields.
	 */
	public News analysisNews(JSONObject contentJson ) {
		
			try {
			
				if (contentJson!=null) {
					News news = new News();
					int source=contentJson.optInt("source");
					
					String content=contentJson.optString("content");
					int type=contentJson.optInt("type");
					String image=contentJson.optString("image");
					
					// creTime is kept as the string the server sends and is not parsed into a
					// date.
					String creTime=contentJson.optString("creTime");
					int did= contentJson.optInt("did");
					
					news.setSource(source);
					news.setContext(content);
					news.setType(type);
					news.setImage(image);
					news.setCreTime(creTime);
					news.setDid(did);
					
					return news;
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		
		return null;
		
	}
	
}
