/*
 * Lists the user's gifts and works out their total count, flow value and cash value, then offers
 * flow or cash exchange. Loading runs in two steps. Tag 195 returns the KYProps list, and only
 * then is tag 204 asked for the conversion rate. Only the rate reply calls initView, which
 * rebuilds the rows and totals. The exchange buttons copy the list into the static list field of
 * ExchangeFlow or ExchangeCash before opening it. A RESULT_OK from either screen is passed on to
 * this screen's caller and reloads everything.
 */
package com.miterel.ui.vault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
 * 我的礼品
 */
public class MyGift extends KYMenuActivity implements View.OnClickListener {

	private TextView tv_myGift, tv_flowSum, tv_cashSum;
	private Button btn1, btn2;
	private LinearLayout layout_items;

	/**
	 * Replaced by the tag-195 reply. initView and both exchange paths read from whichever list is
	 * current.
	 */
	private List<KYProps> list = new ArrayList<KYProps>();

	/**
	 * All three totals are zeroed and rebuilt on every initView, so a reload never adds onto old
	 * values.
	 */
	private int giftSum = 0;
	private int flowSum = 0;
	private double cashSum = 0;
	/**
	 * Stays 0 until the tag-204 reply arrives.
	 */
	private double rate = 0;//转换比例

	/**
	 * The flow and cash codes are the only request codes that onActivityResult reacts to.
	 */
	private final int requestCode_flow = 100;
	private final int requestCode_cash = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.MyGift_title);
		setNextBtnText(R.string.MyGift_btnNext);
		hideNextBtn();

		findView();
		requestData();
		addListener();
	}

	private void requestData() {
		// Uses showDialog with DIALOG_PROGRESS_ID, while the rate request uses showProgressDialog.
		// Both are followed by message 5 in bindData.
		showDialog(DIALOG_PROGRESS_ID);
		new NetWorkTask().execute(this, 195, pref.getUserUid(),
				kyHandler);
	}
	
	private void requestData_getPropsConf() {
		showProgressDialog();
		new NetWorkTask().execute(this, 204, pref.getUserUid(),
				kyHandler);
	}

	private void findView() {
		tv_myGift = (TextView) findViewById(R.id.tv_myGift);
		layout_items = (LinearLayout) findViewById(R.id.layout_items);
		tv_flowSum = (TextView) findViewById(R.id.tv_flowSum);// 折算总流量
		tv_cashSum = (TextView) findViewById(R.id.tv_cashSum);// 折算总现金
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		// Shows a count of 0 until initView runs with real data.
		tv_myGift.setText(getString(R.string.MyGift_text1)
				+ "（" + giftSum + getString(R.string.MyGift_text2) + "）");
	}

	/**
	 * myGift的初始化item
	 * 
	 * @param kyProps
	 */
	private View getView_GiftList(KYProps kyProps) {
		// Stays null, and is returned as null, when the entry is null.
		RelativeLayout layout = null;
		if (kyProps != null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) inflater
					.inflate(R.layout.item_my_gift, null);
			ImageView iv_img = (ImageView) layout.findViewById(R.id.iv_img);
			TextView tv_type = (TextView) layout.findViewById(R.id.tv_type);
			TextView tv_sum = (TextView) layout.findViewById(R.id.tv_sum);
			TextView tv_changed = (TextView) layout.findViewById(R.id.tv_changed);
			TextView tv_num = (TextView) layout.findViewById(R.id.tv_num);

			initItem(iv_img, tv_type, tv_sum, tv_changed, tv_num, kyProps);
		}
		return layout;

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		giftSum = 0;
		flowSum = 0;
		cashSum = 0;

		layout_items.removeAllViews();
		View view;
		for (int i = 0; i < list.size(); i++) {
			view = new View(MyGift.this);
			view = getView_GiftList(list.get(i));
			layout_items.addView(view);

			// Worked example: an entry with have 3 and value 10 adds 3 to giftSum, 30 to flowSum
			// and 30 to the raw cashSum.
			giftSum += list.get(i).getHave();
			flowSum += list.get(i).getHave() * list.get(i).getValue();

			// Sets inputNum to the whole holding, so the totals, and the entries handed to the
			// exchange screens, assume every gift is converted.
			list.get(i).setInputNum(list.get(i).getHave());
			cashSum += list.get(i).getValue() * list.get(i).getInputNum();
		}
		
		// The rate is applied once to the summed value. With a raw 30 and a rate of 0.5, the
		// screen shows 15.
		cashSum *= rate;
		// Formatted with KYUtils.numberFormat, then wrapped as red HTML for display.
		Spanned mCashSum = Html.fromHtml(KYUtils.changeTextColorToRed(KYUtils.numberFormat.format(cashSum)));
		
		tv_myGift.setText(getString(R.string.MyGift_text1)
				+ "（" + giftSum + getString(R.string.MyGift_text2) + "）");
		tv_flowSum.setText(flowSum + "");
		tv_cashSum.setText(mCashSum);
	}

	/**
	 * 初始化view的item
	 * 
	 * @param iv_img
	 * @param tv_type
	 * @param tv_sum
	 * @param tv_changed
	 * @param tv_num
	 * @param kyProps
	 */
	private void initItem(ImageView iv_img, TextView tv_type, TextView tv_sum,
			TextView tv_changed, TextView tv_num, KYProps kyProps) {

		if (kyProps != null) {
			tv_type.setText(kyProps.getpName());
			tv_sum.setText(getSumStr(kyProps.getSum()));
			tv_changed.setText(getChangedStr(kyProps.getChandedNum()));
			tv_num.setText(getNumStr(kyProps.getHave()));
			
			// Loads the item image through KYUtils.loadImage, passing ic_flow1 as its drawable
			// argument.
			KYUtils.loadImage(this, kyProps.getImg(), iv_img, Integer.valueOf(R.drawable.ic_flow1));
		}

	}

	/**
	 * 获得sumStr对应的字符串
	 * 
	 * @param sum
	 * @return
	 */
	private String getSumStr(int sum) {
		// Each text helper wraps a number between resource strings, with MyGift_text2 after the
		// number.
		return getString(R.string.MyGift_text3) + sum
				+ getString(R.string.MyGift_text2);
	}

	/**
	 * 获得changedStr对应的字符串
	 * 
	 * @param changed
	 * @return
	 */
	private String getChangedStr(int changed) {
		return getString(R.string.MyGift_text4) + changed
				+ getString(R.string.MyGift_text2);
	}

	/**
	 * 获得numStr对应的字符串
	 * 
	 * @param num
	 * @return
	 */
	private String getNumStr(int num) {
		return num + getString(R.string.MyGift_text2);
	}

	private void addListener() {
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// Reached through the next button, which onCreate hides.
		startActivity(new Intent(this, TheBillForGift.class));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_mygift, null);
	}

	@Override
	public void onClick(View v) {
		if (v == btn1) {
			// 转换为流量值
			if (flowSum >= 200) {
				if (ExchangeFlow.list == null) {
					ExchangeFlow.list = new ArrayList<KYProps>();
				}
				// Clearing and refilling the static list puts in the same KYProps objects, not
				// copies, replacing whatever an earlier visit left there.
				ExchangeFlow.list.clear();
				for (int i = 0; i < list.size(); i++) {
					ExchangeFlow.list.add(list.get(i));
				}

				startActivityForResult(new Intent(this, ExchangeFlow.class),
						requestCode_flow);
			} else {
				KYUtils.showToast(this,
						getString(R.string.MyGift_tip3));
			}
		} else if (v == btn2) {
			// Cash exchange only needs at least one gift held. Otherwise the MyGift_tip4 toast is
			// shown.
			if (giftSum > 0) {
				if (ExchangeCash.list == null) {
					ExchangeCash.list = new ArrayList<KYProps>();
				}
				ExchangeCash.list.clear();
				for (int i = 0; i < list.size(); i++) {
					ExchangeCash.list.add(list.get(i));
				}

				startActivityForResult(new Intent(this, ExchangeCash.class),
						requestCode_cash);
			} else {
				KYUtils.showToast(this,
						getString(R.string.MyGift_tip4));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel leaves the data as it is. A success marks this screen's own result OK, so the
		// caller sees the change too.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_cash
					|| requestCode == requestCode_flow) {
				setResult(RESULT_OK);
				requestData();
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {

		if (tag == 195) {
			// The instanceof check covers only the List type, not its element type, so the cast
			// relies on tag 195 always returning KYProps.
			if (object != null && object instanceof List<?>) {
				list = (List<KYProps>) object;

				if (list != null) {
					// The rate request is chained here, so initView never runs before the list is
					// known.
					requestData_getPropsConf();//获取转换比例
				}
			}
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 204) {
			// If the reply is not a Double, the rows and totals are not rebuilt.
			if (object != null && object instanceof Double) {
				rate = (Double)object;
				initView();
			}
			kyHandler.sendEmptyMessage(5);
		}

	}
}
