/*
 * Holds a price and a list of KYShopService entries, built from a JSON object by
 * analysisFromJsonKYFanxianService on a throwaway instance.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KYFanxianService implements Serializable {
	private static final long serialVersionUID = -3894688464269681235L;

	private int price;

	private List<KYShopService> list = new ArrayList<KYShopService>();

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public List<KYShopService> getList() {
		return list;
	}

	public void setList(List<KYShopService> list) {
		this.list = list;
	}
	
	/**
	 * Only "price" is read; the returned service keeps an empty list, and null input returns null.
	 */
	public KYFanxianService analysisFromJsonKYFanxianService(JSONObject responseData,KYPreferences pref){
		if (responseData != null) {
			KYFanxianService service = new KYFanxianService();
			service.setPrice(responseData.optInt("price"));
			return service;
		}
		return null;
	}

}
