/*
 * Holds an identity-card image address and its verification status, built from JSON by
 * analysisKYIdcard, which returns null for null input.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 身份证
 */
public class KYIdcard implements Serializable {

    /**
     * 序列化
     */
    private static final long serialVersionUID = -7624485055178847226L;

    private String url;
    private int status=3;// 1已验证，2验证中，3未验证

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public KYIdcard analysisKYIdcard(JSONObject content) {
		try {
			if (content != null) {
				KYIdcard idcard = new KYIdcard();
				
				String url = content.optString("url");
				// optInt gives 0 when status is missing, so a parsed card without it gets 0, not
				// the field default 3.
				int status = content.optInt("status");
				idcard.setStatus(status);
				idcard.setUrl(url);
				return idcard;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}
}
