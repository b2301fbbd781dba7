/*
 * Extends KYImage with an integer st and a long wid for a work picture being uploaded; both stay 0
 * until set.
 */
package com.miterel.mode;

//作品图片（上传用）
public class WorkPicture extends KYImage {

	private static final long serialVersionUID = 6939596180442651345L;
	private int st;
	private long wid;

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
