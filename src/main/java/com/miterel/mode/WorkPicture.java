package com.miterel.mode;

import java.io.Serializable;

//作品图片（上传用）
public class WorkPicture implements Serializable {

	private static final long serialVersionUID = 6939596180442651345L;
	private String L;
	private String S;
	private int st;
	private long wid;

	public String getL() {
		return L;
	}
	public void setL(String L) {
		this.L = L;
	}
	public String getS() {
		return S;
	}
	public void setS(String S) {
		this.S = S;
	}
	public int getSt() {
		return st;
	}
	public void setSt(int st) {
		this.st = st;
	}
	public long getWid() {
		return wid;
	}
	public void setWid(long wid) {
		this.wid = wid;
	}
}
