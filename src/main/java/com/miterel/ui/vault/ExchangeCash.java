/*
 * Converts props from the shared static list into cash. onCreate requests the exchange rate with
 * tag 204. When bindData receives a Double, it stores it as rate and builds one row per prop
 * through initView, preselecting each prop's full held count. Plus and minus buttons keep each
 * prop's inputNum within 0 to have and recompute the total. Confirming sends the pids and counts
 * of nonzero rows as request 201, and a true result finishes with RESULT_OK.
 */
package com.miterel.ui.vault;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYProps;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 橙币兑现
 */
public class ExchangeCash extends KYMenuActivity implements View.OnClickListener {

	/**
	 * Shared static list of props, filled by MyGift before it opens this screen. onDestroy
	 * clears it once the screen is finished; a screen recreated (e.g. on rotation) reads it again.
	 */
	public static List<KYProps> list = new ArrayList<KYProps>();

	private TextView tv_myGift;
	private LinearLayout layout_items;
	private TextView tv_sum;
	private Button btn_ok;

	/**
	 * Stays 0 until request 204 returns, so any total computed before then is 0.
	 */
	private double rate = 0;// 汇率
	/**
	 * Written only by updataSum; setOK reads it to decide whether anything is chosen.
	 */
	private double sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.CutOfCash_title);
		hideNextBtn();

		findView();
		addListener();
		// No rows are built until a Double rate arrives; if the result is not a Double, the item
		// list stays empty.
		requestData_getPropsConf();
	}

	private void findView() {
		tv_myGift = (TextView) findViewById(R.id.tv_myGift);
		layout_items = (LinearLayout) findViewById(R.id.layout_items);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	private void initView() {
		// Clearing first keeps a repeated call from stacking duplicate rows.
		layout_items.removeAllViews();
		int giftSum = 0;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				giftSum += list.get(i).getHave();
				// Preselects everything the user holds, overwriting any earlier choice.
				list.get(i).setInputNum(list.get(i).getHave());
				View view = new View(this);
				view = getView_GiftList(i, list.get(i));
				layout_items.addView(view);
			}
		}

		tv_myGift.setText(getGiftStr(giftSum));
		updataSum();
	}

	/**
	 * Inflates one row for the prop at index i; the captured index lets the plus and minus buttons
	 * update the matching list entry and its text field.
	 */
	private View getView_GiftList(final int i, KYProps props) {
		RelativeLayout view = null;
		if (props != null) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (RelativeLayout) mInflater.inflate(R.layout.item_exchange_flow, null);
			final EditText et_num = (EditText) view.findViewById(R.id.et_num);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
			ImageView iv_minus = (ImageView) view.findViewById(R.id.iv_minus);

			initItem(iv_img, tv_type, tv_num, et_num, props);

			iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addNum(i, et_num);
				}
			});
			iv_minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					minusNum(i, et_num);
				}
			});
		}
		return view;
	}

	private void initItem(ImageView iv_img, TextView tv_type, TextView tv_num,
			EditText et_num, KYProps props) {
		if (props != null) {
			tv_type.setText(props.getpName());
			tv_num.setText(getNumStr(props.getHave()));
			et_num.setText(props.getInputNum() + "");
			KYUtils.loadImage(ExchangeCash.this, props.getImg(), iv_img, R.drawable.ic_flow1);
		}
	}

	private String getGiftStr(int sum) {
		return getString(R.string.MyGift_text1) + "（" + sum
				+ getString(R.string.MyGift_text2) + "）";
	}

	private String getNumStr(int num) {
		return getString(R.string.ExchangeFlow_text7) + num
				+ getString(R.string.ExchangeFlow_text6);
	}

	private void addListener() {
		btn_ok.setOnClickListener(this);
	}

	/** 减 */
	private void minusNum(int index, EditText editText) {
		// Floors the count at 0; the total is refreshed even when nothing changed.
		int choose = list.get(index).getInputNum();
		if (choose > 0) {
			choose = choose - 1;
			list.get(index).setInputNum(choose);
			editText.setText(choose + "");
		}
		updataSum();
	}

	/** 加 */
	private void addNum(int index, EditText editText) {
		int choose = list.get(index).getInputNum();
		// Caps the count at the number held.
		if (choose < list.get(index).getHave()) {
			choose = choose + 1;
			list.get(index).setInputNum(choose);
			editText.setText(choose + "");
		}
		updataSum();
	}

	/** 更新总额 */
	private void updataSum() {
		// Example: props with inputNum 3 and value 10, plus inputNum 1 and value 5, give 35; with
		// rate 0.1 the shown total is 3.5 followed by the yuan string.
		sum = 0;
		for (int i = 0; i < list.size(); i++) {
			sum = sum
					+ list.get(i).getInputNum()
					* list.get(i).getValue();
		}
		sum=sum*rate;
		Spanned sp = Html.fromHtml(getString(R.string.CutOfCash_text1)
				+ KYUtils.changeTextColorToRed(KYUtils.numberFormat
						.format(sum) + getString(R.string.yuan)));
		tv_sum.setText(sp);
	}

	private void setOK() {
		// A zero total, from no selection or a rate still at 0, only shows a toast.
		if(sum!=0){
			List<Integer> pidList = new ArrayList<Integer>();
			List<Integer> numList = new ArrayList<Integer>();
			for (int i = 0; i < list.size(); i++) {
				// Only rows with a nonzero count are sent, and pids[i] pairs with nums[i].
				if (list.get(i).getInputNum() != 0) {
					pidList.add(list.get(i).getPid());
					numList.add(list.get(i).getInputNum());
				}
			}
			Integer[] pids = new Integer[pidList.size()];
			Integer[] nums = new Integer[numList.size()];
			for (int i = 0; i < pidList.size(); i++) {
				pids[i] = pidList.get(i);
				nums[i] = numList.get(i);
			}
			requestData_cash(pids, nums);
		} else {
			KYUtils.showToast(ExchangeCash.this, getString(R.string.CutOfCash_tip1));
		}
	}
	
	private void requestData_cash(Integer[] pids,Integer[] nums) {
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		// The result returns to bindData under tag 201.
		task.execute(this, 201, pref.getUserUid(), pids,
				nums, kyHandler);
	}

	/** 获得橙币和元的转换率 */
	private void requestData_getPropsConf() {
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		task.execute(this, 204, pref.getUserUid(),
				kyHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			setOK();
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
		return inflater.inflate(R.layout.activity_exchange_cash, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 201) {
			// A false or non-Boolean result leaves the screen open.
			if (object != null && object instanceof Boolean) {
				Boolean isSuccess = (Boolean) object;
				if (isSuccess) {
					KYUtils.showToast(ExchangeCash.this, getString(R.string.CutOfCash_tip4));
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 204) {
			// Rows are built only after a valid rate is stored, so the first total uses the real
			// rate.
			if (object != null && object instanceof Double) {
				rate = (Double) object;
				initView();
			}
			kyHandler.sendEmptyMessage(5);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the shared static list once the screen is finished; the next caller fills it again.
		if (isFinishing()) {
			list.clear();
		}
		super.onDestroy();
	}
}
