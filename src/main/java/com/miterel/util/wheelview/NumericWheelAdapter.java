/*
 * Produces the integers minValue to maxValue as wheel items, with a suffix fixed once in the
 * constructor.
 */
package com.miterel.util.wheelview;

import android.content.Context;

/**
 * 数字范围的滚轮，label 为 "1"、"2"、"3" 时分别加上 年、月、日，其他 label 原样作为后缀（如 cm、kg），
 * 空 label 时补足两位（时、分）
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String label;

	public NumericWheelAdapter(int minValue, int maxValue, String label, Context context) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		if ("1".equals(label)) {
			this.label = "年";
		} else if ("2".equals(label)) {
			this.label = "月";
		} else if ("3".equals(label)) {
			this.label = "日";
		} else {
			this.label = label == null ? "" : label;
		}
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// With no suffix, values are zero-padded to two digits, so 5 shows as "05"; with
			// suffix cm it shows as "5cm".
			if (label.length() == 0) {
				return String.format("%02d", value);
			}
			return value + label;
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Digits of the wider bound plus the suffix length, a minus sign counting too; 1900 to
		// 2100 with 年 gives 4 + 1 = 5.
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length())
				+ label.length();
	}
}
