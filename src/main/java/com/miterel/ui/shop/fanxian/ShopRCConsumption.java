/*
 * Plugs into WishConsumption through four overrides: the title, the type label, the request tag
 * and readCode. readCode turns the lookup result into the displayed code, service, amount text and
 * users.
 */
package com.miterel.ui.shop.fanxian;

import com.miterel.R;
import com.miterel.mode.KYWishSM;
import com.miterel.ui.makewish.WishConsumption;

/**
 * Shop: redeems a cashback consume code (codes starting with "5"). It works as WishConsumption
 * does, but the code is looked up with tag 338 and the cashback order is signed with urcid.
 */
public class ShopRCConsumption extends WishConsumption {

	@Override
	protected int getTitleId() {
		return R.string.ShopRCConsumption_title;
	}

	@Override
	protected int getTypeId() {
		return R.string.PromoteIntroductionsActivity_title5;
	}

	@Override
	protected int getRequestTag() {
		return 338;
	}

	@Override
	protected boolean readCode(Object object) {
		// Any other result, including null, returns false and sets nothing.
		if (object != null && object instanceof KYWishSM) {
			// The code shown is uid and urcid joined as text, so uid 12 and urcid 345 give
			// "12345". The amount line is the item9 text, then rDiscount, then the yuan label.
			KYWishSM wishSM = (KYWishSM) object;
			// 返现金额
			setCode(String.valueOf(wishSM.getUid()) + wishSM.getUrcid(), wishSM.getService(),
					getString(R.string.PayFanxianMoneyActivity_item9) + wishSM.getRDiscount() + getString(R.string.yuan),
					wishSM.getUserInfos());
			return true;
		}
		return false;
	}
}
