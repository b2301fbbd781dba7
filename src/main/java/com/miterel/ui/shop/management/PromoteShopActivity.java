/*
 * Builds three sections of promotion items from matching drawable arrays and string-array
 * resources, with a click handler on each item. A click goes on to clickItem only while the stored
 * shop info reports paid == 2; otherwise a dialog offers payment through PayShopActivity. After a
 * successful payment the screen sets RESULT_OK for its caller and fetches the shop info again
 * under tag 261, which bindData stores for later clicks. clickItem uses flags kept in pref to
 * choose between an introduction screen or guide page and the feature itself, and updates the flag
 * after the first visit.
 */
package com.miterel.ui.shop.management;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopInfo;
import com.miterel.ui.MyWebView;
import com.miterel.ui.discount.DisCountList;
import com.miterel.ui.makewish.WishManager;
import com.miterel.ui.shop.bargain.BargainListActivity;
import com.miterel.ui.shop.coupons.MineCoupons;
import com.miterel.ui.shop.group.MyShopGroupListActivity;
import com.miterel.ui.shop.open.PayShopActivity;
import com.miterel.util.NetWorkTask;

public class PromoteShopActivity extends KYMenuActivity {

	/**
	 * Drawable ids matched by index to title1 and desc1; the loop length comes from the title
	 * array, so this array must be at least as long.
	 */
	private int[] imgIds1 = new int[] { R.drawable.ic_promote_shop1, R.drawable.ic_promote_shop2, R.drawable.ic_promote_shop13,
			R.drawable.ic_promote_shop7, R.drawable.ic_promote_shop14 };
	private String[] title1;
	private String[] desc1;
	private int[] imgIds2 = new int[] { R.drawable.ic_promote_shop5, R.drawable.ic_promote_shop6, R.drawable.ic_promote_shop4 };
	private String[] title2;
	private String[] desc2;
	private int[] imgIds3 = new int[] { R.drawable.ic_promote_shop8, R.drawable.ic_promote_shop9, R.drawable.ic_promote_shop10, R.drawable.ic_promote_shop11,
			R.drawable.ic_promote_shop12 };
	private String[] title3;
	private String[] desc3;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private final int requestCode_pay = 100;
	/**
	 * Taken from the "kyShopInfo" extra and replaced by each KYShopInfo response; while null,
	 * every item click shows the payment dialog.
	 */
	private KYShopInfo kyShopInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PromoteShopActivity_title);
		findView();
		// Click listeners read this field when clicked, not when built, so a later update applies
		// without rebuilding the items.
		kyShopInfo = (KYShopInfo) getIntent().getSerializableExtra("kyShopInfo");
		// String arrays load before initView because its loops take their length from them.
		initData();
		initView();
	}

	private void initData() {
		title1 = getResources().getStringArray(R.array.PromoteShopPart1_title);
		desc1 = getResources().getStringArray(R.array.PromoteShopPart1_desc);
		title2 = getResources().getStringArray(R.array.PromoteShopPart2_title);
		desc2 = getResources().getStringArray(R.array.PromoteShopPart2_desc);
		title3 = getResources().getStringArray(R.array.PromoteShopPart3_title);
		desc3 = getResources().getStringArray(R.array.PromoteShopPart3_desc);
	}

	private void findView() {
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
	}

	private void initView() {
		// Each section is emptied first, so rebuilding does not duplicate items.
		layout1.removeAllViews();
		for (int i = 0; i < title1.length; i++) {
			layout1.addView(getItemLayout(imgIds1, title1, desc1, i, 1));
		}
		layout2.removeAllViews();
		for (int i = 0; i < title2.length; i++) {
			layout2.addView(getItemLayout(imgIds2, title2, desc2, i, 2));
		}
		layout3.removeAllViews();
		for (int i = 0; i < title3.length; i++) {
			layout3.addView(getItemLayout(imgIds3, title3, desc3, i, 3));
		}
	}

	/**
	 * pos and group are final so the click listener can capture them; pos indexes all three
	 * arrays.
	 */
	private RelativeLayout getItemLayout(int[] itemImgIds, String[] itemTitle, String[] itemDesc, final int pos, final int group) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(PromoteShopActivity.this).inflate(R.layout.item_promote_shop, null);
		ImageView iv_img = (ImageView) layout.findViewById(R.id.iv_img);
		KYUtils.loadImage(PromoteShopActivity.this, itemImgIds[pos], iv_img);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(itemTitle[pos]);
		TextView tv_desc = (TextView) layout.findViewById(R.id.tv_desc);
		tv_desc.setText(itemDesc[pos]);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The paid state is read at click time, so shop info refreshed after payment
				// unlocks the items.
				if (kyShopInfo != null && kyShopInfo.getPaid() == 2) {
					clickItem(pos, group);
				} else {
					showTipDialog();
				}
			}
		});
		return layout;
	}

	
	private void showTipDialog() {
		// The positive button starts payment; the negative one only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.PromoteShopActivity_item4).setPositiveButton(R.string.PromoteShopActivity_item5, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				update();
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}

	private void update() {// 补缴缴费
		if (kyShopInfo != null) {
			// isBusiness is true only when getTp equals "shop"; isUpdate is always true here.
			startActivityForResult(new Intent(this, PayShopActivity.class).putExtra("isBusiness", kyShopInfo.getTp().equals("shop")).putExtra("isUpdate", true), requestCode_pay);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_pay) {
				// The caller is told of the payment, and the shop info is fetched again so the
				// paid state is current.
				setResult(RESULT_OK);
				requestData_shopInfo();
			}
		}
	}

	/**
	 * group is the section number 1–3 passed by initView, and pos the item's index within it.
	 */
	private void clickItem(int pos, int group) {
		if (group == 1) {
			switch (pos) {
			case 0:
				// These pref flags have two meanings: for pintuan, coupons and discount lists true
				// means the intro is still due and is then cleared, while for wish, bargain,
				// xiadanfanxian and reputation true means the intro was already shown.
				if (pref.getIntroductionPintuan()) {
					startActivity(new Intent(PromoteShopActivity.this, PromoteIntroductionsActivity.class)
							.putExtra("which", PromoteIntroductionsActivity.which_group));
					pref.setIntroductionPintuan(false);
				} else {
					startActivity(new Intent(PromoteShopActivity.this, MyShopGroupListActivity.class));
				}
				break;
			case 1:
				if (pref.getWish()) {// 许愿引导
					startActivity(new Intent(PromoteShopActivity.this, WishManager.class));
				} else {
					startActivity(new Intent(PromoteShopActivity.this, PromoteIntroductionsActivity.class).putExtra("which",
							PromoteIntroductionsActivity.which_xuyuanjizan));
					pref.setWish(true);
				}
				break;
			case 2:
				if (!pref.getBargain()) {
					// E.g. the first bargain click opens the intro with which_bargain and sets the
					// flag; later clicks go straight to BargainListActivity.
					startActivity(new Intent(PromoteShopActivity.this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_bargain));
					pref.setBargain(true);
				} else {
					startActivity(new Intent(PromoteShopActivity.this, BargainListActivity.class));
				}
				break;
			case 3:
				if (pref.getXiadanfanxian()) {
					// Web pages open in MyWebView with the shop id as a query parameter on
					// KYUtils.ShareUrlPrefix.
					startActivity(new Intent(PromoteShopActivity.this,
							MyWebView.class).putExtra("url", KYUtils.ShareUrlPrefix+"/hjOrderCouponsList?shopId=" + pref.getShopId()));
				} else {
					startActivity(new Intent(PromoteShopActivity.this,
							MyWebView.class).putExtra("url", KYUtils.ShareUrlPrefix+"/orderCouponGuide?shopId=" + pref.getShopId()));
					pref.setXiadanfanxian(true);
				}
				break;
			case 4:
				if (!pref.getReputation()) {
					pref.setReputation(true);
					startActivity(new Intent(PromoteShopActivity.this,
							MyWebView.class).putExtra("url",  KYUtils.ShareUrlPrefix+"/reputationRule?shopId=" + pref.getShopId()));
				} else {
					startActivity(new Intent(PromoteShopActivity.this,
							MyWebView.class).putExtra("url",  KYUtils.ShareUrlPrefix+"/reputationManageList?shopId=" + pref.getShopId()));
				}
				break;
			default:
				break;
			}
		} else if (group == 2) {
			switch (pos) {
			case 0:
				if (pref.getIntroductionCoupons()) {
					startActivity(new Intent(PromoteShopActivity.this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_coupons));
					pref.setIntroductionCoupons(false);
				} else {
					startActivity(new Intent(PromoteShopActivity.this, MineCoupons.class));
				}
				break;
			case 1:
				if (pref.getIntroductionDisCountList()) {
					startActivity(new Intent(PromoteShopActivity.this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_zhekou));
					pref.setIntroductionDisCountList(false);
				} else {
					startActivity(new Intent(PromoteShopActivity.this, DisCountList.class));
				}
				break;
			case 2:
				// This item only shows a toast.
				KYUtils.showToast(PromoteShopActivity.this, R.string.PromoteIntroductionsActivity_tip);
				break;
			default:
				break;
			}
		} else if (group == 3) {
			// Every item in the third section only shows the same toast.
			KYUtils.showToast(PromoteShopActivity.this, R.string.PromoteShopActivity_item6);
		}
	}

	private void requestData_shopInfo() {
		// The response comes back to bindData under tag 261.
		new NetWorkTask().execute(PromoteShopActivity.this, 261, pref.getUserUid(), handler);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_promote_shop, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// The base class handles the response first, then tag 261 is checked here.
		super.bindData(tag, object);
		if (tag == 261) {
			// A null or other-typed response keeps the previous shop info.
			if (object != null && object instanceof KYShopInfo) {
				kyShopInfo = (KYShopInfo) object;
			}
		}
	}
}
