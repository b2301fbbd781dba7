/*
 * Lets the user pick services for a wish offer, enter a participant count and a time limit, and
 * submit them. chooseSkill and each drawn row open ServiceSelect with the current selection maps.
 * onActivityResult takes the returned map, rebuilds list, mSelectMap and sskids from it, and
 * redraws the rows. finish(View) checks the two inputs and sends request 314 with sskids and the
 * type from the launching intent. bindData closes the screen with RESULT_OK when that request
 * reports true.
 */
package com.miterel.ui.makewish;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class ServicePreferentialSelect extends KYMenuActivity {
	private EditText tv_time, et_people;
	private LinearLayout layout_skill_have, layout_have_skill, layout_skill_no;
	/**
	 * requestCode_skill tags launches of ServiceSelect; onActivityResult also accepts
	 * requestCode_setup, on which it closes this screen.
	 */
	private final int requestCode_skill = 100, requestCode_setup = 101;
	/**
	 * Services from the last picker result; null until the first result, which finish(View) treats
	 * the same as an empty choice.
	 */
	private List<KYShopService> list;

	/**
	 * Read from the intent extra "type", -1 when absent; it is sent with request 314 and picks the
	 * discount icon on each row, where 0, 1 and 5 load an icon and other values load none.
	 */
	private int type;
	// 最终的选择集合
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, KYShopService> selectMaps = new HashMap<Integer, KYShopService>();
	/**
	 * Holds the same ids as selectMaps, each mapped to true; both maps go to ServiceSelect so it
	 * can show the current choice already checked.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	/**
	 * Ids of the shown services in list order; cleared and refilled on each picker result and sent
	 * as the chosen services in request 314.
	 */
	private List<Integer> sskids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.wish_select_servicepreferential);
		findView();
		type = getIntent().getIntExtra("type", -1);
	}

	/**
	 * Find the Views in the layout
	 */
	private void findView() {
		layout_skill_have = (LinearLayout) findViewById(R.id.layout_skill_have);
		layout_have_skill = (LinearLayout) findViewById(R.id.layout_have_skill);
		layout_skill_no = (LinearLayout) findViewById(R.id.layout_skill_no);
		tv_time = (EditText) findViewById(R.id.tv_time);
		et_people = (EditText) findViewById(R.id.et_people);
	}

	// 选择技能
	public void chooseSkill(View view) {
		// Both maps are HashMaps and so Serializable, which lets putExtra carry them to
		// ServiceSelect as its starting selection.
		startActivityForResult(
				new Intent(this, ServiceSelect.class).putExtra("mSelectMap",
						mSelectMap).putExtra("selectMaps", selectMaps),
				requestCode_skill);
	}

	public void finish(View view) {
		// Without a chosen service no field is checked and only the have-skill toast is shown.
		if (list != null && list.size() > 0) {
			String needCnt = et_people.getText().toString().trim();
			String expTime = tv_time.getText().toString().trim();
			if (TextUtils.isEmpty(needCnt)) {
				KYUtils.showToast(getApplicationContext(),
						getString(R.string.wish_jizan_num));
			} else if (Integer.parseInt(needCnt) < 10) {
				// Counts under 10 are refused; for example 8 stops here while 10 passes on.
				KYUtils.showToast(getApplicationContext(),
						getString(R.string.wish_nolow_tenpeoper));
			} else if (TextUtils.isEmpty(expTime)) {
				KYUtils.showToast(getApplicationContext(),
						R.string.wish_time_limit);
			} else if (Integer.parseInt(expTime) > 7) {
				// A time limit above 7 is refused, so 7 passes and 8 shows this toast.
				KYUtils.showToast(getApplicationContext(),
						getString(R.string.wish_gt_seren));
			} else if (list.size() == 0) {
				KYUtils.showToast(getApplicationContext(),
						getString(R.string.wish_haveskill));
			} else {
				// Request 314 carries the user and shop ids, sskids, type, the count, the time
				// limit and a trailing 0. Only the first character of expTime is parsed, which for
				// a one-digit entry such as 5 is the whole value. The reply arrives in bindData.
				new NetWorkTask().execute(this, 314,
						pref.getUserUid(), pref.getShopId(), sskids, type,
						Integer.parseInt(needCnt),
						Integer.parseInt(expTime.substring(0, 1)), 0, kyHandler);
			}
		} else {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.wish_haveskill));
		}
	}

	@Override
	protected void back() {
		// Closes the screen without setting a result.
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			/** 选择器返回值 */
			if (requestCode == requestCode_skill && data != null) {
				// list is replaced even when the returned map is null, so a missing map leaves the
				// selection empty.
				list = new ArrayList<KYShopService>();
				selectMaps = (HashMap<Integer, KYShopService>) data
						.getSerializableExtra("shopService");
				if (selectMaps != null) {
					// mSelectMap is rebuilt from the returned map so it lists exactly the same ids
					// as selectMaps.
					if (mSelectMap.size() > 0) {
						mSelectMap.clear();
					}
					Iterator<?> itr = selectMaps.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry<?, ?> e = (Map.Entry<?, ?>) itr.next();
						KYShopService service = (KYShopService) e.getValue();
						int sskid = (Integer) e.getKey();
						mSelectMap.put(sskid, true);
						list.add(service);
					}
				}
				// sskids is cleared before the rows are rebuilt so ids from an earlier choice are
				// not sent again.
				if (sskids.size() > 0) {
					sskids.clear();
				}
				// Old rows are removed first, so each result redraws the whole list rather than
				// adding to it.
				layout_skill_have.removeAllViews();
				if (list != null && list.size() > 0) {
					layout_have_skill.setVisibility(View.VISIBLE);
					layout_skill_no.setVisibility(View.GONE);

					for (int i = 0; i < list.size(); i++) {
						final KYShopService shopService = list.get(i);
						final int sskid = shopService.getSskid();
						sskids.add(sskid);
						// 设置技能
						RelativeLayout view = (RelativeLayout) inflater
								.inflate(R.layout.item_service_select, null);
						view.findViewById(R.id.view).setVisibility(
								View.VISIBLE);
						ImageView iv_type = (ImageView) view
								.findViewById(R.id.iv_type);
						iv_type.setVisibility(View.VISIBLE);
						if (type == 0) {
							KYUtils.loadImage(this, R.drawable.wish_free_discount,
									iv_type);
						} else if (type == 1) {
							KYUtils.loadImage(this, R.drawable.wish_one_discount,
									iv_type);
						} else if (type == 5) {
							KYUtils.loadImage(this, R.drawable.wish_five_discount,
									iv_type);
						}
						KYRoundImageView iv_head = (KYRoundImageView) view
								.findViewById(R.id.iv_head);
						TextView tv_skill = (TextView) view
								.findViewById(R.id.tv_skill);
						TextView tv_price = (TextView) view
								.findViewById(R.id.tv_price);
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

						// The first work's image becomes the row picture; with no works the image
						// view keeps what the layout gives it.
						if (shopService.getWorks() != null
								&& shopService.getWorks().size() > 0) {
							KYUtils.loadImage(this, shopService.getWorks()
									.get(0).getS(), iv_head);

						}
						tv_skill.setText(shopService.getSkill());
						// Price text is the unit followed by the label KYUtils.getPriceType
						// returns for the price type.
						tv_price.setText(shopService.getPrice().getUnit()
								+ KYUtils.getPriceType(this, shopService
										.getPrice().getType()));
						tv_content.setText(shopService.getIntro());
						tv_sellCnt.setText(getString(R.string.merchantsskilldetail_item3)
								+ shopService.getSellCnt()
								+ getString(R.string.single));

						KYUtils.setRep2(
								shopService.getScore(),
								iv_judge_star1,
								iv_judge_star2,
								iv_judge_star3, iv_judge_star4, iv_judge_star5,
								this);
						// Tapping any row reopens the picker with the current maps so the choice
						// can be changed; its result comes back through this same method.
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								startActivityForResult(
										new Intent(
												ServicePreferentialSelect.this,
												ServiceSelect.class)
												.putExtra("mSelectMap",
														mSelectMap)
												.putExtra("selectMaps",
														selectMaps),
										requestCode_skill);

							}
						});
						layout_skill_have.addView(view);

					}
				}
			}
			/** 编辑技能返回值 */
			else if (requestCode == requestCode_setup) {
				// Passes RESULT_OK on to this screen's caller and closes it.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected View getCenterView() {

		return inflater.inflate(R.layout.activity_select_servicepreferential,
				null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// Tags other than 314 are ignored.
		switch (tag) {
		case 314:
			// Only a Boolean result of true closes the screen with RESULT_OK.
			if (null != object && object instanceof Boolean && (Boolean) object) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
	}
}
