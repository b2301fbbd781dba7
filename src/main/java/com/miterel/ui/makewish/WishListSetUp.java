/*
 * Lets a shop set up or delete a wish: the number of people needed, a validity period of at most
 * 7, and the shop services it covers. onCreate reads the starting values and the preselected
 * service ids from the Intent, then asks for the shop's services. bindData keeps the ones whose id
 * is in sskids and draws them. The current picks are held in list, selectMaps, mSelectMap and
 * sskids, which ServiceSelect round-trips and setValueSkill keeps in step. finish(View) and delete
 * send tagged requests, and bindData closes the screen with RESULT_OK when either reply is true.
 */
package com.miterel.ui.makewish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYShopService;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WishListSetUp extends KYMenuActivity {

	private LinearLayout layout_skill_have;// 已选技能显示在该layout中
	private LinearLayout layout_have_skill;// 已经有技能 隐藏添加技能的提示
	private LinearLayout layout_skill_no;// 没有技能 显示添加技能的提示
	/**
	 * 有效期和人数
	 */
	private EditText tv_time;
	private EditText et_people;

	private final int requestCode_skill = 100;

	private int needCnt;// 需要人数
	private int exTime;// 有效期

	/**
	 * Services currently drawn on screen; finish(View) refuses to submit while it is empty.
	 */
	List<KYShopService> list = new ArrayList<KYShopService>();
	/**
	 * Keyed by sskid; it is sent to ServiceSelect and replaced by the map that ServiceSelect
	 * returns.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, KYShopService> selectMaps = new HashMap<Integer, KYShopService>();
	/**
	 * 辅助服务选择器中的标识变量,用以区分各item中的勾选 key:服务技能id value:true
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	/**
	 * Picks the discount badge drawn on each row and is sent with request 314; it is -1 when the
	 * Intent has no "type" extra.
	 */
	private int type = 0;
	private int swid = 0;
	/**
	 * Service ids sent with request 314: they start as the Intent's list and setValueSkill
	 * rebuilds them from list.
	 */
	private List<Integer> sskids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.wish_list_setup);

		// Missing extras fall back to 0, so the two input fields then show "0".
		exTime = getIntent().getIntExtra("exTime", 0);
		needCnt = getIntent().getIntExtra("needCnt", 0);
		type = getIntent().getIntExtra("type", -1);
		swid = getIntent().getIntExtra("swid", 0);
		sskids = (List<Integer>) getIntent().getSerializableExtra("sskids");
		findView();

		// 获取店铺辅助服务列表
		new NetWorkTask().execute(this, 265,
				pref.getUserUid(), pref.getShopId(), "", kyHandler);
	}

	private void findView() {

		layout_skill_have = (LinearLayout) findViewById(R.id.layout_skill_have);
		layout_have_skill = (LinearLayout) findViewById(R.id.layout_have_skill);
		layout_skill_no = (LinearLayout) findViewById(R.id.layout_skill_no);
		tv_time = (EditText) findViewById(R.id.tv_time);
		et_people = (EditText) findViewById(R.id.et_people);
		tv_time.setText("" + exTime);
		et_people.setText("" + needCnt);

	}

	/**
	 * Both maps go along so the selector can show the current picks; its answer arrives in
	 * onActivityResult under requestCode_skill.
	 */
	public void chooseSkill(View view) {
		startActivityForResult(
				new Intent(this, ServiceSelect.class).putExtra("mSelectMap",
						mSelectMap).putExtra("selectMaps", selectMaps),
				requestCode_skill);
	}

	/**
	 * Checks run in order and the first failure shows a toast and returns: people must be at least
	 * 10 ("9" fails, "10" passes), the period at most 7 ("8" fails), and at least one service must
	 * be shown.
	 */
	public void finish(View view) {
		String needCnt = et_people.getText().toString().trim();
		String expTime = tv_time.getText().toString().trim();
		if (TextUtils.isEmpty(needCnt)) {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.wish_jizan_num));
			return;
		} else if (Integer.parseInt(needCnt) < 10) {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.wish_nolow_tenpeoper));
			return;
		} else if (TextUtils.isEmpty(expTime)) {
			KYUtils.showToast(getApplicationContext(),
					R.string.wish_time_limit);
			return;
		} else if (Integer.parseInt(expTime) > 7) {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.wish_gt_seren));
			return;
		} else if (list.size() == 0) {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.wish_haveskill));
			return;
		}

		// Only the first character of the period is sent; for a one-digit entry such as "7" that
		// is the whole value, 7.
		new NetWorkTask().execute(this, 314,
				pref.getUserUid(), pref.getShopId(), sskids, type,
				Integer.parseInt(needCnt),
				Integer.parseInt(expTime.substring(0, 1)), swid, kyHandler);
	}

	public void delete(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示").setMessage(
				getString(R.string.PintuanListActivity_dialog_tip2));
		// The negative button, labelled confirm, sends delete request 319; bindData closes the
		// screen once the reply is true.
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				new NetWorkTask().execute(WishListSetUp.this,
						319,
						WishListSetUp.this.pref.getUserUid(),
						WishListSetUp.this.pref.getShopId(), swid, kyHandler);
			}
		});
		// The positive button, labelled cancel, just closes the screen without any request.
		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		dialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_skill && data != null) {
				// The displayed list is rebuilt from the selector's answer rather than added to.
				list = new ArrayList<KYShopService>();
				selectMaps = (HashMap<Integer, KYShopService>) data
						.getSerializableExtra("shopService");// 店铺技能，键值对
				if (selectMaps != null) {
					// mSelectMap is emptied only when a map came back; setValueSkill then refills
					// it from list so the two maps agree.
					if (mSelectMap.size() > 0) {
						mSelectMap.clear();
					}

					Iterator itr = selectMaps.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						KYShopService entity = (KYShopService) e.getValue();
						list.add(entity);
					}
				}
				// If no map came back, list stays empty, rows are removed and finish(View) will
				// then reject until services are chosen again.
				setValueSkill(list);
			}
		}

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
		View view = inflater.inflate(R.layout.wishlist_setup, null);
		return view;
	}

	@Override
	public void bindData(int tag, Object object) {

		if (tag == 314) {
			if (object != null) {
				// Only a Boolean reply of true closes the screen with RESULT_OK, the same as 319.
				if (object instanceof Boolean && (Boolean) object) {
					setResult(RESULT_OK);
					finish();
				}
			}
		} else if (tag == 265) {
			if (object != null) {
				if (object instanceof List) {
					List<KYShopService> shopServices = (List<KYShopService>) object;
					if (shopServices != null) {
						for (int i = 0; i < shopServices.size(); i++) {
							KYShopService shopService = shopServices.get(i);
							if (shopService != null) {
								// Only services whose id was in the starting sskids are
								// preselected; with sskids [3, 8] and services 3 and 5, only 3 is
								// shown and marked.
								if (sskids.contains(shopService.getSskid())) {
									list.add(shopService);
									mSelectMap.put(shopService.getSskid(), true);
									selectMaps.put(shopService.getSskid(),
											shopService);
								}
							}

						}
					}
					setValueSkill(list);
				}
			}
		} else if (tag == 319) {
			if (object instanceof Boolean) {
				if ((Boolean) object) {
					setResult(RESULT_OK);
					finish();
				}
			}

		}
	}

	/**
	 * Redraws one row per service and syncs sskids, mSelectMap and selectMaps with the given list.
	 * The empty-skill hint is always hidden, even for an empty list.
	 */
	void setValueSkill(List<KYShopService> list) {
		layout_skill_have.removeAllViews();
		layout_have_skill.setVisibility(View.VISIBLE);
		layout_skill_no.setVisibility(View.GONE);
		if (list != null && list.size() > 0) {
			layout_skill_have.setVisibility(View.VISIBLE);
			
			// sskids is cleared and refilled here so its ids follow the order of list; on an empty
			// list it is left as it was.
			if (sskids.size()>0) {
				sskids.clear();
			}
			
			for (int i = 0; i < list.size(); i++) {

				final KYShopService shopService = list.get(i);

				final int sskid = shopService.getSskid();
				sskids.add(sskid);
				mSelectMap.put(sskid, true);
				selectMaps.put(sskid, shopService);

				RelativeLayout view = (RelativeLayout) inflater.inflate(
						R.layout.item_service_select, null);
				view.findViewById(R.id.view).setVisibility(View.VISIBLE);

				KYRoundImageView iv_head = (KYRoundImageView) view
						.findViewById(R.id.iv_head);
				TextView tv_skill = (TextView) view.findViewById(R.id.tv_skill);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				TextView tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				TextView tv_sellCnt = (TextView) view
						.findViewById(R.id.tv_sellCnt);
				ImageView iv_judge_star1 = (ImageView) view
						.findViewById(R.id.iv_judge_star1);
				ImageView iv_judge_star2 = (ImageView) view
						.findViewById(R.id.iv_judge_star2);
				ImageView iv_judge_star3 = (ImageView) view
						.findViewById(R.id.iv_judge_star3);
				ImageView iv_judge_star4 = (ImageView) view
						.findViewById(R.id.iv_judge_star4);
				ImageView iv_judge_star5 = (ImageView) view
						.findViewById(R.id.iv_judge_star5);
				if (shopService.getWorks() != null
						&& shopService.getWorks().size() > 0) {
					KYUtils.loadImage(this, shopService.getWorks().get(0)
							.getS(), iv_head);
				}
				ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
				iv_type.setVisibility(View.VISIBLE);

				// Type values 0, 1 and 5 each load their own badge; any other value leaves the
				// badge view visible but with no image loaded.
				if (type == 0) {
					KYUtils.loadImage(this, Integer.valueOf(R.drawable.wish_free_discount),
							iv_type);
				} else if (type == 1) {
					KYUtils.loadImage(this, Integer.valueOf(R.drawable.wish_one_discount),
							iv_type);
				} else if (type == 5) {
					KYUtils.loadImage(this, Integer.valueOf(R.drawable.wish_five_discount),
							iv_type);
				}
				tv_skill.setText(shopService.getSkill());
				// Shows the price unit followed by the label that KYUtils.getPriceType gives for
				// the price type.
				tv_price.setText(String.valueOf(shopService.getPrice().getUnit())
						+ KYUtils.getPriceType(
								WishListSetUp.this,
								shopService.getPrice().getType()));
				tv_content.setText(shopService.getIntro());
				tv_sellCnt.setText(getString(R.string.merchantsskilldetail_item3)
						+ shopService.getSellCnt()
						+ getString(R.string.single));
				// KYUtils.setRep2 sets the five star icons from the service score.
				KYUtils.setRep2(shopService.getScore(), iv_judge_star1,
						iv_judge_star2, iv_judge_star3, iv_judge_star4,
						iv_judge_star5, this);

				// Tapping any row reopens the selector with the current maps, as chooseSkill does.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(WishListSetUp.this,
								ServiceSelect.class).putExtra("mSelectMap",
								mSelectMap).putExtra("selectMaps", selectMaps),
								requestCode_skill);
					}
				});
				layout_skill_have.addView(view);
			}
		}
	}
}
