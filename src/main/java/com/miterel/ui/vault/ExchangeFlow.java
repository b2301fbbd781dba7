/*
 * Lets the user exchange props from the shared static list for mobile data sent to a phone number.
 * onCreate builds the rows immediately and preselects counts greedily: it walks the list from its
 * last entry, taking units of nUnit until the running total reaches 200. Plus and minus buttons
 * adjust each inputNum within 0 to have, and flowSum is recomputed from inputNum times value and
 * shown with an "M" suffix. Confirming needs a nonzero flowSum and an 11-character phone number,
 * then sends request 200 with the phone, the nonzero pids and counts, and a fixed 1.
 */
package com.miterel.ui.vault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * 兑换流量
 */
public class ExchangeFlow extends KYMenuActivity implements View.OnClickListener {

	/**
	 * Shared static list read directly in onCreate, so it must be filled before this screen starts.
	 * onDestroy clears it once the screen is finished; a screen recreated (e.g. on rotation) reads
	 * it again.
	 */
	public static List<KYProps> list = new ArrayList<KYProps>();

	private TextView tv_myGift;
	private LinearLayout layout_items;
	private TextView tv_changeFlow;
	private Button btn_ok;
	private EditText et_phone;

	/**
	 * Recomputed by updataSum after every change; setOK refuses to submit while it is 0.
	 */
	private int flowSum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ExchangeFlow_title);
		hideNextBtn();

		findView();
		initView();
		addListener();
	}

	private void findView() {
		tv_myGift = (TextView) findViewById(R.id.tv_myGift);
		layout_items = (LinearLayout) findViewById(R.id.layout_items);
		tv_changeFlow = (TextView) findViewById(R.id.tv_changeFlow);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	private void initView() {
		// Prefills the stored phone number; the user can edit it before confirming.
		et_phone.setText(pref.getPhone());
		layout_items.removeAllViews();
		int giftSum = 0;
		// temps mirrors the list in reverse: temps[j] holds list[size-1-j]'s nUnit, its held
		// count, and a taken count of 0.
		List<TempClass> temps = new ArrayList<TempClass>();
		for (int i = 0; i < list.size(); i++) {
			temps.add(new TempClass(list.get(list.size() - i - 1).getnUnit(),
					list.get(list.size() - i - 1).getHave(), 0));
		}
		// 从最后一项起依次选取，直到凑满 200
		int sum = 0;
		// Example: reversed entries (nUnit 100, have 1) and (nUnit 50, have 3). The first adds 100
		// and runs out. The second adds 50 twice to reach 200. The outer loop then stops with use
		// values 1 and 2.
		for (int i = 0; i < temps.size(); i++) {
			if (temps.get(i).getNum() > 0) {
				// The inner loop ends when the entry runs out or the sum is exactly 200.
				do {
					if (temps.get(i).getNum() > 0) {
						sum += temps.get(i).getVal();
						temps.get(i).setNum(temps.get(i).getNum() - 1);
						temps.get(i).setUse(temps.get(i).getUse() + 1);
					} else {
						break;
					}
				} while (sum != 200);
			}
			if (sum == 200) {
				break;
			}
		}

		for (int i = 0; i < list.size(); i++) {
			// Maps back by reversing the index again, so list[i] receives the taken count of its
			// own temps entry.
			list.get(i).setInputNum(temps.get(list.size() - i - 1).getUse());
			View view = new View(this);
			view = getView_GiftList(i, list.get(i));
			layout_items.addView(view);
			// giftSum counts everything held, not only what was preselected.
			giftSum += list.get(i).getHave();
		}
		tv_myGift.setText(getGiftStr(giftSum));
		updataSum();
	}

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
					// Preselected rows start in color_main (set in initItem) and turn black once
					// the user adjusts them.
					et_num.setTextColor(getResources().getColor(R.color.black));
					addNum(i, et_num);
				}
			});
			iv_minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					et_num.setTextColor(getResources().getColor(R.color.black));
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
			if (props.getInputNum() > 0) {
				et_num.setTextColor(getResources().getColor(R.color.color_main));
			}
			KYUtils.loadImage(ExchangeFlow.this, props.getImg(), iv_img, R.drawable.ic_flow1);
		}
	}

	private String getGiftStr(int sum) {
		return getString(R.string.ExchangeFlow_text5) + "（" + sum
				+ getString(R.string.ExchangeFlow_text6) + "）";
	}

	private String getNumStr(int num) {
		return getString(R.string.ExchangeFlow_text7) + num
				+ getString(R.string.ExchangeFlow_text6);
	}

	/** 更新总额 */
	private void updataSum() {
		flowSum = 0;
		for (int i = 0; i < list.size(); i++) {
			flowSum = flowSum
					+ list.get(i).getInputNum()
					* list.get(i).getValue();
		}
		// Uses getValue, while the preselection in initView summed getnUnit; for example, inputNum
		// 2 with value 100 shows "200M".
		tv_changeFlow.setText(flowSum + "M");
	}

	/** 减 */
	private void minusNum(int index, EditText editText) {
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
		if (choose < list.get(index).getHave()) {
			choose = choose + 1;
			list.get(index).setInputNum(choose);
			editText.setText(choose + "");
		}
		updataSum();
	}

	private void addListener() {
		btn_ok.setOnClickListener(this);
	}

	private void setOK() {
		if (flowSum == 0) {
			KYUtils.showToast(ExchangeFlow.this, getString(R.string.ExchangeFlow_tip1));
		} else {
			String phone = et_phone.getText().toString().trim();
			// Only the trimmed length is checked; it must be exactly 11 characters.
			if(phone.length() == 11) {
				List<Integer> pidList = new ArrayList<Integer>();
				List<Integer> numList = new ArrayList<Integer>();
				for (int i = 0; i < list.size(); i++) {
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
				// The last argument, toWhere, is always 1 here.
				requestData_exchangeFlow(phone, pids, nums, 1);
			} else {
				KYUtils.showToast(ExchangeFlow.this, getString(R.string.ExchangeFlow_tip2));
			}
		}
	}

	private void requestData_exchangeFlow(String phone, Integer[] pids,
			Integer[] nums, int toWhere) {
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		// The result returns to bindData under tag 200.
		task.execute(this, 200, pref.getUserUid(),
				phone, pids, nums, toWhere, kyHandler);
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
		// Opens TheBillForKYB; onCreate hides the next button.
		startActivity(new Intent(ExchangeFlow.this, TheBillForKYB.class));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_exchange_flow, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// A false or non-Boolean result leaves the screen open without a toast.
		if (tag == 200) {
			if (object != null && object instanceof Boolean) {
				Boolean isSuccess = (Boolean) object;
				if (isSuccess) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * Working record for the greedy preselection: val is the unit size, num is how many remain,
	 * and use is how many were taken.
	 */
	class TempClass {
		private int val;
		private int num;
		private int use;

		public TempClass() {
			super();
		}

		public TempClass(int val, int num, int use) {
			super();
			this.val = val;
			this.num = num;
			this.use = use;
		}

		public int getVal() {
			return val;
		}

		public void setVal(int val) {
			this.val = val;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getUse() {
			return use;
		}

		public void setUse(int use) {
			this.use = use;
		}
	}

	@Override
	protected void onDestroy() {
		// On recreation rather than finish, the list is kept and onCreate reruns initView, which
		// recomputes the preselection and discards the user's adjustments.
		if (isFinishing()) {
			list.clear();
		}
		super.onDestroy();
	}
}
