/*
 * Callback that WheelView.setCurrentItem fires after the current item changes, with the old and
 * new indices.
 */
package com.miterel.util.wheelview;

/**
 * 滚轮当前条目改变的监听
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
