/*
 * Holds server version info: a numeric verCode, a display verName, apkUrl, release content and an
 * isForce flag. There is no parser here, so callers fill it through the setters.
 */
package com.miterel.mode;

import java.io.Serializable;

//服务器版本信息
public class ServerVersion implements Serializable {

	private static final long serialVersionUID = 2085918923296309552L;
	private int verCode;
	private String verName;
	private String apkUrl;
	private String content;
	private boolean isForce;

	public int getVerCode() {
		return verCode;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	public String getVerName() {
		return verName;
	}
	public void setVerName(String verName) {
		this.verName = verName;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The accessor pair is getIsForce and setIsForce, so callers must use those names rather than
	 * isForce().
	 */
	public boolean getIsForce() {
		return isForce;
	}
	public void setIsForce(boolean isForce) {
		this.isForce = isForce;
	}
}
