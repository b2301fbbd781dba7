/*
 * Defines distinct byte codes for Handler message what values. They cover refreshing or appending
 * data in the left, left-centre, centre, right-centre and right tabs, and refreshing icons. They
 * also cover showing or dismissing a progress dialog, toasts, error messages, registration success
 * and network failures. The codes run from 0x01 to 0x14 with no gaps or repeats. The icon codes
 * are declared out of numeric order: the centre code 0x12 comes after the right code 0x13.
 */
package com.miterel.constants;

/**
 * Every member is a static final byte, so each value is a compile-time constant usable directly as
 * a switch case label.
 */
public class HandlerWhatConstants {
	/**
	 * 左栏刷新消息
	 */
	public static final byte HANDLER_REFRESH_LEFTTAB = 0x01;
	
	/**
	 * 中左刷新消息
	 */
	public static final byte HANDLER_REFRESH_LCENTERTAB=0x02;
	
	/**
	 * 中间刷新消息
	 */
	public static final byte HANDLER_REFRESH_CENTERTAB=0x03;
	/**
	 * 中右刷新消息
	 */
	public static final byte HANDLER_REFRESH_RCENTERTAB=0x04;
	/**
	 * 右栏刷新消息
	 */
	public static final byte HANDLER_REFREASH_RIGHTTAB=0x05;
	
	/**
	 * 关闭进度条消息
	 */
	public static final byte HANDLER_DISMISS_PROGRESSDIALOG=0x06;
	
	/**
	 * 显示进度条消息
	 */
	public static final byte HANDLER_SHOW_PROGRESSDIALOG=0x07;
	/**
	 * 显示TOAST消息
	 */
	public static final byte HANDLER_SHOW_TOAST=0x08;	
	/**
	 * 显示错误提示消息
	 */
	public static final byte HANDLER_SHOW_ERRORMESSAGE=0x09;
	/**
	 * 注册成功消息
	 */
	public static final byte HANDLER_REGISTER_SUCCEED=0x0a;	
	/**
	 * 左栏加入消息
	 */
	public static final byte HANDLER_LEFTTAB_ADDDATA=0x0b;
	/**
	 * 左中加入消息
	 */
	public static final byte HANDLER_LCENTERTAB_ADDDATA=0x0c;
	/**
	 * 中右加入消息
	 */
	public static final byte HANDLER_RCENTERTAB_ADDDATA=0x0d;
	/**
	 * 右栏加入消息
	 */
	public static final byte HANDLER_RIGHTTAB_ADDDATA=0x0e;
	/**
	 * 网络异常消息
	 */
	public static final byte HANDLER_HTTP_FAILED=0x0f;
	/**
	 * ICON刷新消息
	 */
	public static final byte HANDLER_REFRESH_ICON=0x10;
	/**
	 * ICON左侧刷新消息
	 */
	public static final byte HANDLER_REFRESH_LEFTTAB_ICON=0x11;
	
	/**
	 * ICON右侧刷新消息
	 */
	public static final byte HANDLER_REFRESH_RIGHTTAB_ICON=0x13;
	
	/**
	 * icon中间刷新
	 */
	public static final byte HANDLER_REFRESH_CENTERTAB_ICON=0x12;
	/**
	 * 弹框网络异常
	 */
	public static final byte HANDLER_LOGO_HTTP_FAILED=0x14;
	
}
