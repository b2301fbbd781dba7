/*
 * Shows one shop service taken from the "shopService" intent extra and fills the screen from it.
 * It then asks the network (request 274) for a fresh copy, and redraws when bindData receives it.
 * The works thumbnails and member rows are rebuilt from scratch on every initView call. Three
 * click handlers and a popup start the edit, add-member, remove-member and delete actions. Add,
 * remove and delete set RESULT_OK and finish so the caller can reload, while a returned edit
 * reloads the detail in place.
 */
package com.miterel.ui.shop.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.List;

/**
 * 技能详细
 * 
 */
public class MyShopServiceDetailActivity extends KYMenuActivity {

	private TextView tv_skill;
	private TextView tv_reputation;
	private TextView tv_remark;
	private TextView tv_price;
	private TextView tv_sellCnt;
	private TextView tv_score;
	private TextView tv_desc;

	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	private ImageView iv_star5;

	private LinearLayout layout_works_content;
	private LinearLayout layout_members;
	/**
	 * Holds the member popup; its public dialog field is non-null only while the popup is shown,
	 * which onKeyDown relies on.
	 */
	private ChooseManageServiceDialog chooseManageServiceDialog;

	private KYShopService shopService;

	/**
	 * Request codes keep results apart in onActivityResult: add and delete finish this screen,
	 * while edit reloads it.
	 */
	private final int requestCode_add = 101;
	private final int requestCode_delete = 102;
	private final int requestCode_edit = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		// Without the extra, no view is filled and no request is sent, but the popup helper below
		// is still created.
		shopService = (KYShopService) getIntent().getSerializableExtra("shopService");
		if (shopService != null) {
			initView();
			requestData_Detail();
		}
		chooseManageServiceDialog = new ChooseManageServiceDialog(this, pref);
	}

	private void initView() {
		setTopTitle(shopService.getSkill());
		tv_skill.setText(shopService.getSkill());
		// The reputation label is shown only for a positive iRP; zero or negative hides it.
		if(shopService.getiRP() >0){
			tv_reputation.setVisibility(View.VISIBLE);
		}else{
			tv_reputation.setVisibility(View.GONE);
		}
		// Price text is the unit string followed by the label getPriceType gives for the type
		// code.
		tv_price.setText(shopService.getPrice().getUnit()
				+ KYUtils.getPriceType(this, shopService.getPrice().getType()));
		tv_sellCnt.setText(getString(R.string.MyShopServiceDetailActivity_item1)
				+ shopService.getSellCnt() +getString(R.string.single));
		tv_desc.setText(getString(R.string.MyShopServiceDetailActivity_item3)
				+ shopService.getIntro());
		if (!TextUtils.isEmpty(shopService.getRemark())) {
			tv_remark.setVisibility(View.VISIBLE);
			tv_remark.setText(getString(R.string.MyShopServiceDetailActivity_item11)
				+ shopService.getRemark());
		} else {
			tv_remark.setVisibility(View.GONE);
		}
		// setRep2 draws the service score across the five star images.
		KYUtils.setRep2(shopService.getScore(), iv_star1, iv_star2, iv_star3, iv_star4, iv_star5,
				this);
		// Both helpers clear their container first, so the second initView after request 274
		// returns does not duplicate rows.
		initWorks();
		initMembers();
	}

	private void initMembers() {
		final List<KYUserInfo> users = shopService.getUsers();
		// An empty member list hides the whole member section instead of showing an empty
		// container.
		if (users.size() == 0) {
			findViewById(R.id.layout_member).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_member).setVisibility(View.VISIBLE);
			layout_members.removeAllViews();
			int size = users.size();
			for (int i = 0; i < size; i++) {
				final KYUserInfo userInfo = users.get(i);
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_member_myshop_service_detail, null);
				KYUtils.loadImage(this, userInfo.getHeadImg(),
						((KYRoundImageView) view.findViewById(R.id.iv_memberHead)));
				((TextView) view.findViewById(R.id.tv_memberSkill)).setText(userInfo.getNickname()
						+ "." + userInfo.getJob());
				((TextView) view.findViewById(R.id.tv_memberBuyCnt)).setText(getString(R.string.MyShopServiceDetailActivity_item1)
						+ userInfo.getSellCnt() +getString(R.string.single));
				// A member with no levels gets neither judge text nor stars; a rep of exactly 0.0
				// counts as not yet rated and leaves the stars as inflated.
				if (userInfo.getLevels() != null) {
					if (userInfo.getLevels().getRep() == 0.0) {
						// 未评价
						((TextView) view.findViewById(R.id.tv_memberJudge))
								.setText(getString(R.string.MyShopServiceDetailActivity_item10));
					} else {
						((TextView) view.findViewById(R.id.tv_memberJudge))
								.setText(getString(R.string.MyShopServiceDetailActivity_item6));
						KYUtils.setRep2(userInfo.getLevels().getRep(),
								(ImageView) view.findViewById(R.id.iv_member_star1),
								(ImageView) view.findViewById(R.id.iv_member_star2),
								(ImageView) view.findViewById(R.id.iv_member_star3),
								(ImageView) view.findViewById(R.id.iv_member_star4),
								(ImageView) view.findViewById(R.id.iv_member_star5),
								MyShopServiceDetailActivity.this);
					}
				}
				// Tapping a member row opens that user's homepage by uid.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyShopServiceDetailActivity.this,
								UserHomepage.class).putExtra("uid", userInfo.getUid()));
					}
				});
				layout_members.addView(view);
			}
		}
	}

	private void initWorks() {
		int worksCount = shopService.getWorks().size();
		layout_works_content.removeAllViews();
		ImageView[] ivArray = new ImageView[worksCount];
		for (int i = 0; i < worksCount; i++) {
			ivArray[i] = getImageView();
			// Works are laid out in reverse. With 3 works, view 0 shows index 2 and view 2 shows
			// index 0. The viewer, with "other", shows the last work on page 0 and index p - 1 on
			// page p, so view i opens page 0 for i = 0 and page worksCount - i after it.
			String imgUrl = shopService.getWorks().get(worksCount - i - 1).getS();
			KYUtils.loadImage(MyShopServiceDetailActivity.this, imgUrl, ivArray[i]);
			// With 3 works, view 1 shows index 1 and opens page 2, which the viewer maps to index
			// 2 - 1 = 1, the same image.
			final int position = i == 0 ? 0 : worksCount - i;
			ivArray[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The full works list goes to the viewer in its stored order; only the
					// thumbnail row is reversed.
					startActivity(new Intent(MyShopServiceDetailActivity.this,
							ViewBigPicture.class).putExtra("listImage",
							(Serializable) shopService.getWorks()).putExtra("position",
							position).putExtra("other", true));
				}
			});
			layout_works_content.addView(ivArray[i]);
		}
	}

	/**
	 * Builds one square thumbnail sized so four fit across the screen after margin3 is taken off.
	 * For example, a 1080 px screen with a 40 px margin gives (1080 - 40) / 4 = 260 px per side,
	 * plus the spacing on the right.
	 */
	private ImageView getImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The placeholder stays until loadImage replaces it.
		imageView.setImageResource(R.drawable.ic_default);
		LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int space_works = getResources()
				.getDimensionPixelOffset(R.dimen.sellMySkill_space_works);
		lp_img.width = (int) ((pref.getScreenWidth() - getResources().getDimension(
				R.dimen.sellMySkill_margin3)) / 4f);
		lp_img.height = lp_img.width;
		lp_img.setMargins(0, 0, space_works, 0);
		imageView.setLayoutParams(lp_img);
		return imageView;
	}

	private void findView() {
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_reputation = (TextView) findViewById(R.id.tv_reputation);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_sellCnt = (TextView) findViewById(R.id.tv_sellCnt);
		tv_score = ((TextView) findViewById(R.id.tv_score));
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		layout_works_content = (LinearLayout) findViewById(R.id.layout_works_content);
		layout_members = (LinearLayout) findViewById(R.id.layout_members);
	}

	public void clickBtn1(View view) {
		// The popup is anchored on the clicked view and shown at the bottom of the screen.
		chooseManageServiceDialog.showChooseDialog(view);
	}

	public void clickBtn2(View view) {
		// The current service is handed to the edit screen; its result comes back under
		// requestCode_edit.
		startActivityForResult(new Intent(this, AddServiceActivity.class).putExtra("shopService",
				shopService), requestCode_edit);
	}

	public void clickBtn3(View view) {
		showIsDeleteDialog();
	}

	/**
	 * A full-screen bottom popup offering add-member and remove-member. The two plain views act as
	 * closing areas.
	 */
	private class ChooseManageServiceDialog implements View.OnClickListener {
		private Context context;
		private KYPreferences pref;
		public PopupWindow dialog;

		private Button btn_add;
		private Button btn_delete;

		private View view1;
		private View view2;

		private ChooseManageServiceDialog(Context context, KYPreferences pref) {
			this.context = context;
			this.pref = pref;
		}

		private void showChooseDialog(View v) {
			// A new PopupWindow is made on each show, sized to the screen dimensions stored in
			// pref.
			dialog = new PopupWindow(v, pref.getScreenWidth(), pref.getScreenHeight());
			View view = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_choose_manage_service, null);
			findView(view);
			setListener();
			dialog.setContentView(view);
			dialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}

		private void findView(View view) {
			btn_add = (Button) view.findViewById(R.id.btn_add);
			btn_delete = (Button) view.findViewById(R.id.btn_delete);
			view1 = view.findViewById(R.id.view1);
			view2 = view.findViewById(R.id.view2);
		}

		private void setListener() {
			btn_add.setOnClickListener(this);
			btn_delete.setOnClickListener(this);
			view1.setOnClickListener(this);
			view2.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Each choice launches its activity and then closes the popup.
			if (v == btn_add) {
				startActivityForResult(new Intent(MyShopServiceDetailActivity.this,
						AddMemberForServiceActivity.class).putExtra("shopService", shopService),
						requestCode_add);
				closeDialog();
			} else if (v == btn_delete) {
				startActivityForResult(new Intent(MyShopServiceDetailActivity.this,
						DeleteMemberForServiceActivity.class).putExtra("shopService", shopService),
						requestCode_delete);
				closeDialog();
			} else if (v == view1 || v == view2) {
				closeDialog();
			}
		}

		private void closeDialog() {
			if (dialog != null) {
				dialog.dismiss();
				// Nulling the field is what tells onKeyDown that no popup is open.
				dialog = null;
			}
		}
	}

	private void showIsDeleteDialog() {
		// Only the positive button sends the delete request; cancel just closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.tip)
				.setMessage(R.string.MyShopServiceDetailActivity_tip2)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestData_delete();
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_add:
			case requestCode_delete:
				// Passing RESULT_OK up lets ShopServiceListActivity reload its list when this
				// screen closes.
				setResult(RESULT_OK);
				finish();
				break;
			case requestCode_edit:
				// An edit result with null data neither reloads nor sets a result.
				if (data != null) {
					requestData_Detail();
					setResult(RESULT_OK);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the open popup or, if none is open, finishes the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The popup is dismissed directly here, mirroring closeDialog.
		if (chooseManageServiceDialog != null && chooseManageServiceDialog.dialog != null) {
			chooseManageServiceDialog.dialog.dismiss();
			chooseManageServiceDialog.dialog = null;
		} else {
			finish();
		}
		// The back key is consumed in both branches.
		return true;
	}

	private void requestData_delete() {
		// The delete request sends the user uid, shop id and service sskid; its answer arrives in
		// bindData under tag 271.
		showProgressDialog();
		new NetWorkTask().execute(this, 271, pref.getUserUid(),
				pref.getShopId(), shopService.getSskid(), kyHandler);
	}

	private void requestData_Detail() {
		// The detail refresh uses the same ids but shows no progress dialog.
		new NetWorkTask().execute(this, 274, pref.getUserUid(),
				pref.getShopId(), shopService.getSskid(), kyHandler);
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
		return inflater.inflate(R.layout.activity_myshop_service_detail, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		switch (tag) {
		case 271:
			// Only a Boolean true counts as a successful delete; anything else leaves the screen
			// open.
			if (object != null && object instanceof Boolean && (Boolean) object) {
				KYUtils.showToast(this, R.string.MyShopServiceDetailActivity_tip1);
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 274:
			if (object != null && object instanceof KYShopService) {
				// The fetched object replaces the one from the intent, so later edits and member
				// actions pass the refreshed copy.
				shopService = (KYShopService) object;
				if (shopService != null) {
					initView();
				}
			}
			break;
		default:
			break;
		}
		// This message is sent after every tag and outcome, including unmatched tags.
		kyHandler.sendEmptyMessage(5);
	}
}
