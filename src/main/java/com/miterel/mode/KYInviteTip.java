/*
 * Holds the tip and remark text shown in an invitation's detail view. analysisKYInviteTip builds a
 * new instance from the "tip" and "ps" keys and returns null for null input. KYInvitation's detail
 * parser stores that result as its tips.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * @ClassName: KYInviteTip
 * @Description: 邀约详情的提示信息
 */
public class KYInviteTip implements Serializable {

	private static final long serialVersionUID = -4384366797690135386L;

	private String tip;//提示
	private String ps; // 备注
	
	
	
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getPs() {
		return ps;
	}
	public void setPs(String ps) {
		this.ps = ps;
	}
	
	
	
	public KYInviteTip analysisKYInviteTip(JSONObject content) {
		
		if(content != null)
		{
			try
			{
				KYInviteTip kyInviteTip = new KYInviteTip();
				// optString gives "" for a missing key, so a parsed tip never holds null text.
				String tip = content.optString("tip");
				kyInviteTip.setTip(tip);
				String ps = content.optString("ps");
				kyInviteTip.setPs(ps);
				return kyInviteTip;
			}catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}	
}
