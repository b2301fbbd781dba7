/*
 * Holds one static, mutable list of head image URL strings.
 */
package com.miterel.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享数据
 * 
 */
public class SharedData {

	public static List<String> HeadImgUrlList = new ArrayList<String>();

}
