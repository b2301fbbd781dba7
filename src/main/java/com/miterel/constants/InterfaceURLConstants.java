package com.miterel.constants;

/**
 * 接口地址类
 */
public class InterfaceURLConstants {
	/**
	 * 登录接口
	 */
	public static final String URL_LOGINKUAIYUE="loginKuaiyue";
	/**
	 * 注册接口
	 */
	public static final String URL_REGISTERKUAIYUE="registerKuaiyue";
}
