/*
 * Represents one Weibo post with created_at, id and text copied as strings from JSON. The String
 * overload parses the text and hands off to the JSONObject overload; both return null, one for
 * malformed text and the other for a null object.
 */
package com.miterel.share.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条微博
 */
public class Status {
	public String created_at;
	public String id;
	public String text;

	public static Status parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Status parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Status status = new Status();
		status.created_at = jsonObject.optString("created_at");
		status.id = jsonObject.optString("id");
		status.text = jsonObject.optString("text");
		return status;
	}
}
