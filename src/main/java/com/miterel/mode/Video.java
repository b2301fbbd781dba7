package com.miterel.mode;

import java.io.Serializable;

/**
 * Serializable holder; changing fields or serialVersionUID stops previously serialized instances
 * from deserializing.
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 8789892644121333263L;
	private String I;
	private String V;
	private int st;
	public String getI() {
		return I;
	}
	public void setI(String i) {
		I = i;
	}
	public String getV() {
		return V;
	}
	public void setV(String v) {
		V = v;
	}
	public void setSt(int st) {
		this.st = st;
	}
	public int getSt() {
		return st;
	}

}
