/*
 * Adapts WishConsumption to group-buy codes by overriding its title, type label and request tag,
 * and by turning the looked-up GroupUserConsumption into the code, service, price line and user
 * list that setCode receives.
 */
package com.miterel.ui.shop.group;

import com.miterel.R;
import com.miterel.mode.GroupUserConsumption;
import com.miterel.ui.makewish.WishConsumption;

/**
 * Shop: redeems a group-buy consume code (codes starting with "4"). It works as WishConsumption
 * does, but the code is looked up with tag 330 and signed with the buyer's uid and uGId.
 */
public class GroupConsumption extends WishConsumption {

	@Override
	protected int getTitleId() {
		return R.string.ShopGroup_xiaofei;
	}

	@Override
	protected int getTypeId() {
		return R.string.PromoteIntroductionsActivity_title1;
	}

	@Override
	protected int getRequestTag() {
		return 330;
	}

	@Override
	protected boolean readCode(Object object) {
		// Any other result, null included, returns false and sets nothing; a match builds the
		// price line as the label text, then gPrice, then the yuan text, so a gPrice of 99 shows
		// as label, "99", yuan.
		if (object != null && object instanceof GroupUserConsumption) {
			GroupUserConsumption consumption = (GroupUserConsumption) object;
			// 拼团价
			setCode(consumption.getConcumption_uid() + consumption.getUGId(), consumption.getShopService(),
					getString(R.string.PintuanDetailActivity_item2) + consumption.getShopGroup().getgPrice() + getString(R.string.yuan),
					consumption.getUserInfos());
			return true;
		}
		return false;
	}
}
