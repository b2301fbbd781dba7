/*
 * Derives an age and two labels from birth-date fields; the labels are looked up by computed index
 * in string-array resources. The current year, month and day are read once, when the class is
 * initialized, and stay fixed for the life of the process. Months are 1-based throughout.
 */
package com.miterel.util;

import android.content.Context;

import com.miterel.R;

import java.util.Calendar;

public class UserBirthdayUtil {

	static Calendar c = Calendar.getInstance();
	static int yearNow = c.get(Calendar.YEAR);
	static int monthNow = c.get(Calendar.MONTH) + 1;
	static int dayNow = c.get(Calendar.DAY_OF_MONTH);
	private static String[] attributeArray;
	private static String[] constellationArray;

	/**
	 * Returns -1 for a birth date after the stored current date. Otherwise it returns full years,
	 * subtracting one when this year's birthday is still ahead: with today at month 6 day 10 of
	 * year Y, a birth on month 6 day 11 of year Y-30 gives 29.
	 */
	public static int getAge(int year, int month, int day) {
		int age;
		if ((year > yearNow)
				|| (year == yearNow && month > monthNow)
				|| (year == yearNow && month == monthNow && day > dayNow)) {
			age = -1;
		} else {
			age = (month < monthNow || (month == monthNow && day <= dayNow)) ? (yearNow - year)
					: (yearNow - year - 1);
		}
		return age;
	}
	
	/** 
	 * 根据年份获取该年的生肖 
	 */  
	public static String getAttribute(Context context,int year) {  
		attributeArray = context.getResources().getStringArray(
				R.array.attribute);
	    // Indexes by year modulo 12, for example 2000 % 12 = 8, so the resource array needs at
	    // least twelve entries.
	    int num = year % 12;
	    return attributeArray[num];  
	} 
	
	/** 
	 * 根据生日获取星座 
	 */  
	public static String getConstellation(Context context,int month,int day) {  
		constellationArray = context.getResources().getStringArray(
				R.array.constellation);
		String constellation = null;
		// Each month is split at one cutoff day, and its earlier part takes the index that the
		// previous month's later part uses; for example, month 3 day 21 gives index 0 and month 1
		// day 19 gives index 9. A month outside 1 to 12 leaves the result null.
		if (month == 1) {
			if (day <= 19)
				constellation = constellationArray[9];
			else if (day >= 20)
				constellation = constellationArray[10];
		} else if (month == 2) {
			if (day <= 18)
				constellation = constellationArray[10];
			else if (day >= 19)
				constellation = constellationArray[11];
		} else if (month == 3) {
			if (day <= 20)
				constellation = constellationArray[11];
			else if (day >= 21)
				constellation = constellationArray[0];
		} else if (month == 4) {
			if (day <= 19)
				constellation = constellationArray[0];
			else if (day >= 20)
				constellation = constellationArray[1];
		} else if (month == 5) {
			if (day <= 20)
				constellation = constellationArray[1];
			else if (day >= 21)
				constellation = constellationArray[2];
		} else if (month == 6) {
			if (day <= 21)
				constellation = constellationArray[2];
			else if (day >= 22)
				constellation = constellationArray[3];
		} else if (month == 7) {
			if (day <= 22)
				constellation = constellationArray[3];
			else if (day >= 23)
				constellation = constellationArray[4];
		} else if (month == 8) {
			if (day <= 22)
				constellation = constellationArray[4];
			else if (day >= 23)
				constellation = constellationArray[5];
		} else if (month == 9) {
			if (day <= 22)
				constellation = constellationArray[5];
			else if (day >= 23)
				constellation = constellationArray[6];
		} else if (month == 10) {
			if (day <= 23)
				constellation = constellationArray[6];
			else if (day >= 24)
				constellation = constellationArray[7];
		} else if (month == 11) {
			if (day <= 22)
				constellation = constellationArray[7];
			else if (day >= 23)
				constellation = constellationArray[8];
		} else if (month == 12) {
			if (day <= 21)
				constellation = constellationArray[8];
			else if (day >= 22)
				constellation = constellationArray[9];
		}

		return constellation;
	}  
  

}
