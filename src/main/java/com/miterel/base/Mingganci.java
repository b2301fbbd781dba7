/*
 * Loads named regular expressions from a JSON array into a static map, reading a file under the
 * app files directory or else a bundled asset, then tests text against the "block", "warn" and
 * "toStar" patterns or masks their matches with "***". getInstance creates the one instance
 * lazily, and its constructor fills the map.
 */
package com.miterel.base;

import android.content.Context;
import android.text.TextUtils;

import com.miterel.util.StringUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mingganci {


	/**
	 * Each element's "key" and "value" become one entry, and a later duplicate key overwrites an
	 * earlier one. Bad JSON or an invalid regex is caught, so entries parsed before it stay loaded
	 * and later ones are skipped.
	 */
	private Mingganci(Context context) {
		String userinfofilePath = KYUtils.getAppFilesDir(context) + "/"
		+ "kyuserInfoFiles1.0" + "/";
		String mgcFilePath = userinfofilePath + "ci";// 敏感词文件存储路径
		String result2= FileHelper.ReadStringFromFile(mgcFilePath);
		if (TextUtils.isEmpty(result2)) {
			result2= KYUtils.getFromAssets(context, "minganciku.txt",false);
		}
		
		if (!StringUtils.isEmpty(result2)) {
			try {
				JSONArray jsonArray = new JSONArray(result2);

				if (jsonArray != null && jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject Contact = jsonArray.optJSONObject(i);
						if (Contact != null) {
							String key = Contact.optString("key");
							String value = Contact.optString("value");
							ptMap.put(key, Pattern.compile(value));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	static Mingganci mingganci = null;
	
	public static Mingganci getInstance(Context context) {
		if (mingganci == null) {
			mingganci = new Mingganci(context);
		}
		return mingganci;
	}

	/**
	 * Static, so the patterns outlive the constructor; lookups read only block, warn and toStar.
	 */
	static HashMap<String, Pattern> ptMap = new HashMap<String, Pattern>();

	/** 是否包含敏感词
	 * @param text
	 * @return */
	public boolean isHaveMinganci(String text) {
		// For "a,b!c" the whole-text match fails, so ct stays the stripped "abc"; text made only
		// of Han characters, letters and digits is used unchanged.
		Pattern pattern4who = Pattern
				.compile("[\u4e00-\u9FCCa-zA-Z0-9]+");
		Matcher matcher4who = pattern4who.matcher(text);
		// 去除标点等非文字字符后再匹配
		String ct = text.replaceAll(
				"[^\u4e00-\u9FCCa-zA-Z0-9]+", "");
		if (matcher4who.matches()) {
			ct = matcher4who.group();
		}
		if (ptMap!=null&&ptMap.size()>0) {
			if (isMatch(ptMap.get("block"), ct)) {
				return true;
			}
			else if (isMatch(ptMap.get("warn"), ct)) {
				return true;
			}
			else if (isMatch(ptMap.get("toStar"), ct)) {
				return true;
			}
		}
		return false;
	}

	/** 敏感词类型
	 * @param text
	 * @return */
	public String getMinganciType(String text) {
		Pattern pattern4who = Pattern
				.compile("[\u4e00-\u9FCCa-zA-Z0-9]+");
		Matcher matcher4who = pattern4who.matcher(text);
		// 去除标点等非文字字符后再匹配
		String ct = text.replaceAll(
				"[^\u4e00-\u9FCCa-zA-Z0-9]+", "");
		if (matcher4who.matches()) {
			ct = matcher4who.group();
		}
		// The order sets precedence: text matched by both block and warn yields "block", and an
		// empty map or no match yields "".
		if (ptMap!=null&&ptMap.size()>0) {
			if (isMatch(ptMap.get("block"), ct)) {
				return "block";
			}
			else if (isMatch(ptMap.get("warn"), ct)) {
				return "warn";
			}
			else if (isMatch(ptMap.get("toStar"), ct)) {
				return "toStar";
			}
		}
		return "";
	}

	private boolean isMatch(Pattern pt, String source) {
		if (pt == null) {
			return false;
		}
		Matcher m = pt.matcher(source);
		return m.find();
	}

	/**
	 * Works on the raw text, so unlike the checks above, a word split by punctuation is not
	 * masked.
	 */
	public String changeMinganci(String text) {
		if (ptMap!=null&&ptMap.size()>0) {
			text = changeMatch(ptMap.get("block"), text);
		text = changeMatch(ptMap.get("warn"), text);
		text = changeMatch(ptMap.get("toStar"), text);
		}
		return text;
	}

	private String changeMatch(Pattern pt, String source) {
		if (pt == null) {
			return source;
		}
		// The matcher scans the original string while each found text is replaced everywhere in
		// the copy, so "bad x bad" with pattern "bad" becomes "*** x ***".
		Matcher matcher = pt.matcher(source);
		while (matcher.find()) {
			String group = matcher.group();
			source = source.replace(group, "***");
		}
		return source;
	}

	

}
