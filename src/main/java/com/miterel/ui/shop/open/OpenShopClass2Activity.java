/*
 * Runs the class-picking flow of OpenShopClass1Activity with the skill_type_names array and its
 * own layout, still returning the pick as "class".
 */
package com.miterel.ui.shop.open;

import android.view.View;

import com.miterel.R;

/**
 * @describe 选择个人开店的服务分类（技能类别），返回 "class"
 * 
 */
public class OpenShopClass2Activity extends OpenShopClass1Activity {

	@Override
	protected int getClassArrayId() {
		return R.array.skill_type_names;
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_open_shop_class2, null);
	}

}
