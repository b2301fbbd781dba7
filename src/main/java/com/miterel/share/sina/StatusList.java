/*
 * Parses a Weibo timeline response into total_number and a list of Status objects, returning null
 * when the text is not a JSON object.
 */
package com.miterel.share.sina;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 微博列表
 */
public class StatusList {
	public ArrayList<Status> statusList;
	public int total_number;

	public static StatusList parse(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			StatusList statuses = new StatusList();
			statuses.total_number = jsonObject.optInt("total_number");
			statuses.statusList = new ArrayList<Status>();
			JSONArray jsonArray = jsonObject.optJSONArray("statuses");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Status.parse returns null for a non-object element, and that null is added
					// as it is, so the list keeps the array's length and positions.
					statuses.statusList.add(Status.parse(jsonArray.optJSONObject(i)));
				}
			}
			return statuses;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
