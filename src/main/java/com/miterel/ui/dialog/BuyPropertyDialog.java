/*
 * Shows a full-screen popup listing four items with the user's balance, and reports the user's
 * choice to the caller's Handler as Messages. showBuyDialog builds the popup. findView then binds
 * and sizes the widgets, initView fills them for chat or buy mode, and setListener routes every
 * clickable view to MyClickListener. The selected slot (position) and its pid are instance state
 * that the click handler reads. The popup and the balance view are static, so the static
 * cancelDialog Handler can animate the balance and close whichever popup was shown last.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.RiseNumberTextView;
import com.miterel.define.widget.RiseNumberTextView.EndListener;
import com.miterel.mode.KYProps;

import java.util.List;

public class BuyPropertyDialog {

	/**
	 * Values for the constructor's who argument: initView shows the chat footer and the flow
	 * button for WHO_CHAT, shows the buy footer for WHO_BUY, and changes neither for any other
	 * value.
	 */
	public static final int WHO_CHAT = 100; // 聊天

	public static final int WHO_BUY = 101; // 购买

	/**
	 * Codes put in Message.what for the caller's handler. Send and give clicks both use WHAT_SEND
	 * and differ only by the needBack flag in the bundle.
	 */
	public static final int WHAT_SEND = 1; // 赠送

	public static final int WHAT_GIVE = 2; // 给予

	public static final int WHAT_BUY = 3; // 购买

	public static final int WHAT_CHANGE = 4; // 兑换流量

	/**
	 * Shared by every instance. It is set to null after each dismissal, which is why cancelDialog
	 * and changeValue check for null before dismissing.
	 */
	public static PopupWindow dialog;

	private Handler handler;

	private List<KYProps> kyProps;

	private int kybSum = 0;

	private int choosePid = 0; // 物品ID

	/**
	 * 1-based slot of the selected item, with 0 meaning nothing is selected. Send and give refuse
	 * with a toast while it is 0, and the value carries over between showBuyDialog calls on the
	 * same instance.
	 */
	private int position = 0; // 物品下标

	/**
	 * Static so that changeValue, called from the static handler, can reach it. It points to the
	 * balance view of the most recently shown popup.
	 */
	private static RiseNumberTextView tv_kybSum;

	private TextView tv_title;

	private Button btn_buy;

	private Button btn_changeFlow; // 兑换流量

	private LinearLayout layout1;

	private LinearLayout layout2;

	private LinearLayout layout3;

	private LinearLayout layout4;

	private ImageView iv_img1;

	private ImageView iv_img2;

	private ImageView iv_img3;

	private ImageView iv_img4;

	private TextView tv_num1;

	private TextView tv_num2;

	private TextView tv_num3;

	private TextView tv_num4;

	private TextView tv_item1;

	private TextView tv_item2;

	private TextView tv_item3;

	private TextView tv_item4;

	private TextView tv_price1;

	private TextView tv_price2;

	private TextView tv_price3;

	private TextView tv_price4;

	private View view1;

	private View view2;

	private EditText et_num2;

	private LinearLayout layout_send;

	private LinearLayout layout_give;

	private LinearLayout layout_bottom_chat;

	private LinearLayout layout_bottom_buy;

	private KYPreferences pref;

	/**
	 * Message.what code for cancelDialog: the message carries "total" and "remain" ints in its
	 * data bundle.
	 */
	public static final int NEEDBACK = 1;

	private int who = 0; // 哪里调用此dialog

	private Context context;

	public BuyPropertyDialog(Context context, KYPreferences pref,
			Handler handler, int who) {
		this.context = context;
		this.pref = pref;
		this.handler = handler;
		this.who = who;
	}

	/**
	 * 跳转购买弹窗
	 * 
	 * @param v
	 * @param kybSum
	 * @param kyProps
	 */
	public void showBuyDialog(View v, int kybSum, List<KYProps> kyProps) {
		this.kybSum = kybSum;
		this.kyProps = kyProps;

		// The popup covers the full screen size taken from preferences; taps on view1 or view2
		// inside it close it.
		dialog = new PopupWindow(v, pref.getScreenWidth(),
				pref.getScreenHeight());
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_buy_property, null);
		// findView must run first, because initView and setListener dereference the fields it
		// assigns.
		findView(view);
		initView();
		setListener();
		dialog.setContentView(view);
		// A focusable popup lets the quantity EditText take keyboard input.
		dialog.setFocusable(true);
		dialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 初始化物品控件
	 * 
	 * @param iv_img
	 * @param tv_item
	 * @param tv_price
	 * @param tv_num
	 * @param props
	 */
	private void initItem(ImageView iv_img, TextView tv_item,
			TextView tv_price, TextView tv_num, KYProps props) {
		// Fills one slot: the item name with a suffix string, the price between two strings, and a
		// count badge. The image is loaded with R.drawable.ic_flow1 passed as the default.
		if (kyProps != null) {
			tv_item.setText(new StringBuilder().append(props.getpName())
					.append(context.getString(R.string.Dialog_BuyProperty_text2))
					.toString());
			tv_price.setText(new StringBuilder()
					.append(context
							.getString(R.string.Dialog_BuyProperty_item3))
					.append(props.getPrice())
					.append(context
							.getString(R.string.Dialog_BuyProperty_item2))
					.toString());
			// The owned count is hidden when zero, so only items the user already has show a
			// badge.
			if (props.getHave() == 0) {
				tv_num.setVisibility(View.GONE);
			} else {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText(new StringBuilder().append(props.getHave())
						.toString());
			}
			KYUtils.loadImage(context.getApplicationContext(), props.getImg(),
					iv_img, R.drawable.ic_flow1);
		}
	}

	/**
	 * 初始化控件值
	 */
	@SuppressWarnings("static-access")
	private void initView() {
		// The starting balance is shown as a plain number; changeValue later animates this same
		// view.
		tv_kybSum.setText(new StringBuilder().append(kybSum).toString());
		if (who == WHO_CHAT) {
			tv_title.setText(context
					.getString(R.string.Dialog_BuyProperty_title1));
			layout_bottom_chat.setVisibility(View.VISIBLE);
			layout_bottom_buy.setVisibility(View.GONE);
			btn_changeFlow.setVisibility(View.VISIBLE);
		} else if (who == WHO_BUY) {
			tv_title.setText(context
					.getString(R.string.Dialog_BuyProperty_title2));
			layout_bottom_chat.setVisibility(View.GONE);
			layout_bottom_buy.setVisibility(View.VISIBLE);
			btn_changeFlow.setVisibility(View.GONE);
		}

		// The slots are filled only when the list has exactly four items. In that case the first
		// slot is preselected (position 1 and its pid), so send or give works without a tap. With
		// any other size the slots keep their layout defaults and position keeps its earlier
		// value.
		if ((kyProps.size() == 4)) {

			KYProps kyProps4 = kyProps.get(3);
			KYProps kyProps3 = kyProps.get(2);
			KYProps kyProps2 = kyProps.get(1);
			KYProps kyProps1 = kyProps.get(0);

			initItem(iv_img1, tv_item1, tv_price1, tv_num1, kyProps1);
			initItem(iv_img2, tv_item2, tv_price2, tv_num2, kyProps2);
			initItem(iv_img3, tv_item3, tv_price3, tv_num3, kyProps3);
			initItem(iv_img4, tv_item4, tv_price4, tv_num4, kyProps4);
			position = 1;
			choosePid = kyProps.get(0).getPid();
		}
	}

	/**
	 * 找ID
	 * 
	 * @param view
	 */
	private void findView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_kybSum = (RiseNumberTextView) view.findViewById(R.id.tv_kybSum); // 可用积分
		layout_bottom_chat = (LinearLayout) view
				.findViewById(R.id.layout_bottom_chat);// 底部-聊天
		layout_bottom_buy = (LinearLayout) view
				.findViewById(R.id.layout_bottom_buy);// 底部-购买
		et_num2 = (EditText) view.findViewById(R.id.et_num2);
		layout_send = (LinearLayout) view.findViewById(R.id.layout_send); // 赠送
		layout_give = (LinearLayout) view.findViewById(R.id.layout_give); // 给予
		btn_changeFlow = (Button) view.findViewById(R.id.btn_changeFlow);// 兑换流量
		btn_buy = (Button) view.findViewById(R.id.btn_buy);
		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		layout3 = (LinearLayout) view.findViewById(R.id.layout3);
		layout4 = (LinearLayout) view.findViewById(R.id.layout4);
		iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
		iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
		iv_img3 = (ImageView) view.findViewById(R.id.iv_img3);
		iv_img4 = (ImageView) view.findViewById(R.id.iv_img4);

		tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
		tv_num2 = (TextView) view.findViewById(R.id.tv_num2);
		tv_num3 = (TextView) view.findViewById(R.id.tv_num3);
		tv_num4 = (TextView) view.findViewById(R.id.tv_num4);
		tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
		tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
		tv_item3 = (TextView) view.findViewById(R.id.tv_item3);
		tv_item4 = (TextView) view.findViewById(R.id.tv_item4);
		tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
		tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
		tv_price3 = (TextView) view.findViewById(R.id.tv_price3);
		tv_price4 = (TextView) view.findViewById(R.id.tv_price4);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);

		// One params object is shared by all four slots: each is a quarter of the screen wide with
		// a 146:200 width-to-height ratio. For example, a width of 1080 gives 270 wide, and 270 *
		// 200 / 146 = 369 high after integer division.
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = pref.getScreenWidth() / 4;
		params.height = params.width * 200 / 146;
		layout1.setLayoutParams(params);
		layout2.setLayoutParams(params);
		layout3.setLayoutParams(params);
		layout4.setLayoutParams(params);

	}

	/**
	 * 设置事件
	 */
	private void setListener() {
		// Each view gets its own listener instance. As an inner class, each one reads the same
		// dialog fields.
		layout_send.setOnClickListener(new MyClickListener());
		layout_give.setOnClickListener(new MyClickListener());
		btn_changeFlow.setOnClickListener(new MyClickListener());
		btn_buy.setOnClickListener(new MyClickListener());
		layout1.setOnClickListener(new MyClickListener());
		layout2.setOnClickListener(new MyClickListener());
		layout3.setOnClickListener(new MyClickListener());
		layout4.setOnClickListener(new MyClickListener());

		view1.setOnClickListener(new MyClickListener());
		view2.setOnClickListener(new MyClickListener());
	}

	/**
	 * 获取数量
	 * 
	 * @param editText
	 * @return
	 */
	private int getValue(EditText editText) {
		// Returns the parsed quantity when it is non-zero. Empty input or a zero value shows the
		// matching toast and returns 0, which callers treat as "send nothing".
		String numStr = editText.getText().toString().trim();
		if (numStr.length() == 0) {
			KYUtils.showToast(context, context
					.getString(R.string.Dialog_BuyProperty_tip1));
		} else {
			int num = Integer.parseInt(numStr);
			if (num == 0) {
				KYUtils.showToast(context, context
						.getString(R.string.Dialog_BuyProperty_tip2));
			} else {
				return num;
			}
		}
		return 0;
	}

	/**
	 * Dispatches on view identity. It reads position, choosePid and kyProps, and only slot taps
	 * write to them.
	 */
	class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Send and give need a selection. Both post WHAT_SEND with position, pid and a fixed
			// num of 1, and needBack is true for send and false for give. This branch leaves the
			// popup open; cancelDialog can close it.
			if (v == layout_send || v == layout_give) {
				if (position == 0) {
					KYUtils.showToast(context, context
							.getString(R.string.Dialog_BuyProperty_tip3));
				} else {
					Bundle bundle = new Bundle();
					if (v == layout_send) {
						// 是否需要赠送
						bundle.putBoolean("needBack", true);
					} else if (v == layout_give) {
						bundle.putBoolean("needBack", false);
					}
					bundle.putInt("position", position);
					bundle.putInt("pid", choosePid);
					bundle.putInt("num", 1);
					Message message = handler.obtainMessage();
					message.setData(bundle);
					message.what = BuyPropertyDialog.WHAT_SEND;
					handler.sendMessage(message);
				}
			} else if (v == btn_changeFlow) {
				// 兑换流量
				handler.sendEmptyMessage(WHAT_CHANGE);
				dialog.dismiss();
				dialog = null;
			} else if (v == btn_buy) {
				// 购买礼物
				if (getValue(et_num2) != 0) {
					Message msg = handler.obtainMessage();
					msg.arg1 = choosePid;
					msg.arg2 = getValue(et_num2);
					msg.what = WHAT_BUY;
					handler.sendMessage(msg);
				}
				dialog.dismiss();
				dialog = null;
			} else if (v == layout1 && kyProps.size() > 0) {
				// 选中第一个流量
				position = 1;
				choosePid = kyProps.get(0).getPid();
				initBg(layout1);
				layout1.setBackgroundResource(R.drawable.bg_check_buyflow);
			} else if (v == layout2 && kyProps.size() > 1) {
				// 选中第二个流量
				position = 2;
				choosePid = kyProps.get(1).getPid();
				initBg(layout2);
				layout2.setBackgroundResource(R.drawable.bg_check_buyflow);
			} else if (v == layout3 && kyProps.size() > 2) {
				position = 3;
				choosePid = kyProps.get(2).getPid();
				initBg(layout3);
				layout3.setBackgroundResource(R.drawable.bg_check_buyflow);

			} else if (v == layout4 && kyProps.size() > 3) {
				// 选中第四个流量
				position = 4;
				choosePid = kyProps.get(3).getPid();
				initBg(layout4);
				layout4.setBackgroundResource(R.drawable.bg_check_buyflow);
			} else if (v == view1 || v == view2) {
				// view1 and view2 work as close areas around the content.
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * 重置4个layout布局为正常图片
	 * 
	 * @param layout
	 */
	private void initBg(LinearLayout layout) {
		// Puts the normal background on all four slots, then highlights the one passed in, so
		// exactly one slot looks selected.
		layout1.setBackgroundResource(R.drawable.bg_num_flow);
		layout2.setBackgroundResource(R.drawable.bg_num_flow);
		layout3.setBackgroundResource(R.drawable.bg_num_flow);
		layout4.setBackgroundResource(R.drawable.bg_num_flow);
		layout.setBackgroundResource(R.drawable.bg_check_buyflow);
	}

	/**
	 * Static handler: NEEDBACK reads total and remain (defaulting to 0) and starts the balance
	 * animation, which closes the popup when it ends. what == 2 closes the popup at once if one is
	 * showing. The no-argument Handler binds to the Looper of the thread that initializes this
	 * class.
	 */
	public static Handler cancelDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NEEDBACK) {
				Bundle bundle = msg.getData();
				int total = bundle.getInt("total", 0);
				int remain = bundle.getInt("remain", 0);
				changeValue(total, remain);
			} else if (msg.what == 2) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	};

	/**
	 * 加载kyb动画
	 * 
	 * @param startData
	 * @param endData
	 */
	private static void changeValue(int startData, int endData) {
		// Counts from startData to endData - 1 over 1000 ms; for example, total 500 and remain 300
		// animate from 500 down to 299.
		tv_kybSum.withFromNumber(startData);
		tv_kybSum.withNumber(endData - 1);
		tv_kybSum.setDuration(1 * 1000);
		tv_kybSum.start();

		// The popup is closed only after the count finishes, so the user sees the new balance
		// first.
		tv_kybSum.setOnEnd(new EndListener() {
			@Override
			public void onEndFinish() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
