/*
 * Serializable pair of ints, iRP and iRC, with a parser from JSON. The parser never changes the
 * object it is called on; it returns a new instance.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYBonus implements Serializable{

	private static final long serialVersionUID = -9172921429062004696L;
	private int iRP;
	private int iRC;
	
	public int getiRP() {
		return iRP;
	}
	public void setiRP(int iRP) {
		this.iRP = iRP;
	}
	public int getiRC() {
		return iRC;
	}
	public void setiRC(int iRC) {
		this.iRC = iRC;
	}
	/**
	 * 将json解析成KYBonus对象
	 * @param responseData
	 * @return KYBonus对象
	 */
	public KYBonus analysisFromJsonKYBonus(JSONObject responseData) {
		// A null argument returns null. Otherwise a missing key becomes 0 through optInt.
		if(responseData != null) {
			KYBonus kyBonus = null;
            try {
                kyBonus = new KYBonus();
                kyBonus.setiRP(responseData.optInt("iRP"));
                kyBonus.setiRC(responseData.optInt("iRC"));
                return kyBonus;
            } catch (Exception e) {
                e.printStackTrace();
            }

		}
		return null;
	}
}
