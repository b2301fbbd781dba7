/*
 * Holds a start time, an end time and two reason strings. analysisKYApply builds a new KYApply
 * from a JSON object, using 0 for missing times and an empty string for missing reasons, and
 * returns null for null input.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYApply implements Serializable {

	private static final long serialVersionUID = 3013384906607785388L;
	private long time;
	private long endTime;
	private String reasonA;
	private String reasonB;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReasonA() {
		return reasonA;
	}

	public void setReasonA(String reasonA) {
		this.reasonA = reasonA;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getReasonB() {
		return reasonB;
	}

	public void setReasonB(String reasonB) {
		this.reasonB = reasonB;
	}

	public KYApply analysisKYApply(JSONObject content) {
		KYApply apply = null;
		if (content != null) {
			// If a NumberFormatException escapes the reads, the partly filled object is discarded
			// and null is returned, the same result as for null input.
			try {
				apply = new KYApply();
				long time = content.optLong("time");
				apply.setTime(time);
				
				long endTime = content.optLong("endTime");
				apply.setEndTime(endTime);
				
				String reasonA = content.optString("reasonA");
				apply.setReasonA(reasonA);
				
				String reasonB = content.optString("reasonB");
				apply.setReasonB(reasonB);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				apply = null;
			}
		}
		return apply;
	}
}
