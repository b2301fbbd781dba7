/*
 * Holds one date arrangement: time, total time, place, a to-do list, earlier dates, an amount, a
 * shop id and a bonus, built from a JSON object. analysisFromJsonKYEvt, called on a throwaway
 * instance, fills a new KYEvt and delegates "oldEvt" elements to KYOldEvt and the "bonus" object
 * to KYBonus.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 约会
 */
public class KYEvt implements Serializable {

	private static final long serialVersionUID = 1803386929175430040L;

	private long time; // 约会时间
	private int timeAll; // 总时间
	private String place; // 地点
	private List<String> todo = new ArrayList<String>(); // 约会事宜
    private List<KYOldEvt> oldEvt; // 历史约会
	private double amount;
	private int shopId;
	private KYBonus bonus;
	
    public KYBonus getBonus() {
		return bonus;
	}

	public void setBonus(KYBonus bonus) {
		this.bonus = bonus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTimeAll() {
		return timeAll;
	}

	public void setTimeAll(int timeAll) {
		this.timeAll = timeAll;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public List<String> getTodo() {
		return todo;
	}

	public void setTodo(List<String> todo) {
		this.todo = todo;
	}

	public List<KYOldEvt> getOldEvt() {
		return oldEvt;
	}

	public void setOldEvt(List<KYOldEvt> oldEvt) {
		this.oldEvt = oldEvt;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	/**
	 * The whole body sits in one try, so any exception thrown while parsing, including from
	 * getString or the nested parsers, is printed and the method returns null instead of a
	 * half-filled object; null input also gives null.
	 */
	public KYEvt analysisFromJsonKYEvt(JSONObject responseData) {
		try {
			if (responseData != null) {
				KYEvt evt = new KYEvt();
				
				JSONArray todoJson = responseData.optJSONArray("todo");
				
				if (todoJson != null) {
					ArrayList<String> todos = new ArrayList<String>();
					for (int i = 0; i < todoJson.length(); i++) {
						String todo = todoJson.getString(i);
						todos.add(todo);
					}
					evt.setTodo(todos);
				}
				
				ArrayList<KYOldEvt> kyOldEvts = new ArrayList<KYOldEvt>();
				JSONArray oldEvtJson = responseData.optJSONArray("oldEvt");
				if (oldEvtJson != null) {
					for (int i = 0; i < oldEvtJson.length(); i++) {
						// Entries that are not JSON objects are skipped, so the list can be
						// shorter than the array.
						JSONObject jsonObject = oldEvtJson.optJSONObject(i);
						if (jsonObject != null) {
							kyOldEvts.add(new KYOldEvt()
									.analysisKYOldEvt(jsonObject));
						}
					}
					evt.setOldEvt(kyOldEvts);
				}
				evt.setTime(responseData.optLong("time"));
				evt.setTimeAll(responseData.optInt("timeAll"));
				// The explicit default makes a missing amount 0.0.
				evt.setAmount(responseData.optDouble("amount", 0));
				evt.setPlace(responseData.optString("place"));
				evt.setShopId(responseData.optInt("shopId"));
				evt.setBonus(new KYBonus().analysisFromJsonKYBonus(responseData.optJSONObject("bonus")));
				return evt;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
