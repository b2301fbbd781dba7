/*
 * Adapts an array for WheelView through each element's toString; an index outside the array gives
 * null, which WheelView skips when drawing.
 */
package com.miterel.util.wheelview;

/**
 * 数组数据的滚轮
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// An empty array gives 0; WheelView raises this to at least 2 when measuring.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
