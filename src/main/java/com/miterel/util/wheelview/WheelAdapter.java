package com.miterel.util.wheelview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {

	/** 条目数 */
	public int getItemsCount();

	/** 第 index 个条目的文字 */
	public String getItem(int index);

	/** 最长条目的字符数，用于计算宽度 */
	public int getMaximumLength();
}
