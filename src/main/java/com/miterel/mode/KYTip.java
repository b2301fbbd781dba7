/*
 * Holds one tip record with rid, time and proof; clone copies it, and analysisKYTip builds a new
 * one from JSON, returning null for null input.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYTip implements Serializable, Cloneable {
	private static final long serialVersionUID = 1789835550520563003L;
	private int rid;
	private long time;
	private String proof;

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getProof() {
		return proof;
	}

	public void setProof(String proof) {
		this.proof = proof;
	}
	@Override
	public Object clone() {
		KYTip o = null;
		try {
			o = (KYTip) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public KYTip analysisKYTip(JSONObject content) {
		try {
			if (content != null){
				KYTip kyTip = new KYTip();
				int rid = content.optInt("rid");
				kyTip.setRid(rid);
				// time is read as a long with optLong, so a missing or non-numeric key gives 0.
				long time = content.optLong("time");
				kyTip.setTime(time);
				String proof = content.optString("proof");
				kyTip.setProof(proof);
				return kyTip;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

}
