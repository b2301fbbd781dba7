/*
 * A bottom popup where a user types a description for a KYDemand, shown above a summary of that
 * demand (poster, skills, price, prepay state, time, place). The constructor copies the display
 * values out of the demand. showInputDescriptionDialog then inflates the layout, binds views,
 * fills them and wires listeners, in that order. On OK, empty input shows a toast and keeps the
 * popup open. Otherwise the filtered text and the anonymity flag go to DemandDetail.handler under
 * a bid or edit-bid code chosen by isEdit, and the popup closes.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYDemand;
import com.miterel.ui.issue.DemandDetail;

/**
 * Bottom popup for entering a description for a KYDemand. On OK, the filtered text and the
 * anonymity choice go to DemandDetail.handler.
 */
public class InputDescriptionDialog implements OnClickListener {

	private Context context;
	private PopupWindow dialog;
	private KYDemand kyDemand;
	/**
	 * Starts empty so setValue can always read its length. Call setDesc before showing to prefill
	 * the editor.
	 */
	private String desc = "";
	private boolean isEdit;// 是否是完善细节
	private TextView tv_level,tv_nameAndskills, tv_price, tv_price_type,
			tv_time, tv_vd, tv_finishTime, tv_place, tv_name, tv_age,
			tv_distance;
	private EditText et_description;
	private Button btn_ok, btn_cancel;
	private View view_other;
	private ImageView iv_head;
	private ImageView iv_sex;
	private ImageView iv_price,image_anony;
	/**
	 * Anonymity flag sent with OK. showInputDescriptionDialog resets it to false, and clicks on
	 * linear_image or image_anony toggle it.
	 */
	private boolean anony;

	private LinearLayout layout_sex, layout_time, layout_vd, layout_finishTime,linear_image;

	private String time, finishTime, nickname, skills, price, place, headImg,
			age, sex, distance;
	private boolean isFixedTime;
	private int vd;

	public InputDescriptionDialog() {
	}

	public InputDescriptionDialog(Context context, KYDemand kyDemand) {
		this.context = context;
		this.kyDemand = kyDemand;
		time = kyDemand.getTime();
		vd = kyDemand.getValidDay();
		finishTime = kyDemand.getFinishTime();
		isFixedTime = kyDemand.isFixedTime();

		nickname = kyDemand.getNickname();
		// Drops the first and last character of the trimmed string form. For example, a bracketed
		// form "[cooking, driving]" becomes "cooking, driving".
		skills = kyDemand.getSkills().toString().trim().substring(1,kyDemand.getSkills().toString().trim().length() - 1);
		// Built as a resource prefix, the amount formatted by KYUtils.numberFormat, then the
		// currency-unit string.
		price = context.getResources().getString(R.string.DemandDetail_price)
				+ KYUtils.numberFormat.format(kyDemand.getPrice())
				+ context.getResources().getString(R.string.yuan);
		place = kyDemand.getPlace();
		headImg = kyDemand.getHeadImg();
		age = kyDemand.getAge() + "";
		sex = kyDemand.getSex();
		double dis = kyDemand.getDist();
		// One decimal place using the default locale, so a distance of 3.46 becomes "3.5km".
		distance = String.format("%.1f", dis) + "km";
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Takes explicit width and height, unlike the other dialogs. setFocusable(true) lets the
	 * EditText receive keyboard input inside the popup.
	 */
	public void showInputDescriptionDialog(View view, int height, int width,
			boolean isEdit) {
		anony = false;
		this.isEdit = isEdit;
		dialog = new PopupWindow(view, width, height);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = inflater.inflate(R.layout.dialog_input_description, null);
		findView(view2);
		setValue();
		setListener();
		dialog.setContentView(view2);
		dialog.setFocusable(true);
		dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void findView(View view) {
		view_other = view.findViewById(R.id.view);
		tv_level=(TextView)view.findViewById(R.id.tv_level);
		tv_nameAndskills = (TextView) view.findViewById(R.id.tv_nameAndskills);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_price_type = (TextView) view.findViewById(R.id.tv_price_type);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_vd = (TextView) view.findViewById(R.id.tv_vd);
		tv_finishTime = (TextView) view.findViewById(R.id.tv_finishTime);
		tv_place = (TextView) view.findViewById(R.id.tv_place);
		et_description = (EditText) view.findViewById(R.id.et_description);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		iv_price = (ImageView) view.findViewById(R.id.iv_price);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_age = (TextView) view.findViewById(R.id.tv_age);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);

		layout_time = (LinearLayout) view.findViewById(R.id.layout_time);
		layout_vd = (LinearLayout) view.findViewById(R.id.layout_vd);
		layout_finishTime = (LinearLayout) view
				.findViewById(R.id.layout_finishTime);
		image_anony=(ImageView)view.findViewById(R.id.image_anony);
		linear_image=(LinearLayout)view.findViewById(R.id.linear_image);
		// Tapping the row flips the flag and swaps the background between the selected and
		// unselected anonymous drawables. The image itself has the same toggle in onClick.
		linear_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(anony==false){
					anony=true;
					image_anony.setBackgroundResource(R.drawable.select_anonymoused);		
				}else{
					anony=false;
					image_anony.setBackgroundResource(R.drawable.select_anonymous);
				}

			}
		});	
	}

	private void setValue() {
		// A fixed-time demand shows only its time row. Otherwise the valid-days and finish-time
		// rows are shown instead. For example, vd = 3 displays as 3 followed by the day2 string.
		if (isFixedTime) {
			layout_time.setVisibility(View.VISIBLE);
			layout_vd.setVisibility(View.GONE);
			layout_finishTime.setVisibility(View.GONE);
			tv_time.setText(time);
		} else {
			layout_time.setVisibility(View.GONE);
			layout_vd.setVisibility(View.VISIBLE);
			layout_finishTime.setVisibility(View.VISIBLE);
			tv_vd.setText(vd + context.getString(R.string.day2));
			tv_finishTime.setText(finishTime);
		}
		// Each prepay state is compared against the demand's own PP0, PP1 and PP2 values. If none
		// matches, the price icon and label keep whatever the layout defines.
		if (kyDemand.getPrepay() == kyDemand.getPP0()) {
			iv_price.setVisibility(View.GONE);
			tv_price_type
					.setText(context.getString(R.string.DemandPrepayState1));
		} else if (kyDemand.getPrepay() == kyDemand.getPP1()) {
			iv_price.setVisibility(View.VISIBLE);
			iv_price.setImageResource(R.drawable.ic_post_price);
			tv_price_type
					.setText(context.getString(R.string.DemandPrepayState2));
		} else if (kyDemand.getPrepay() == kyDemand.getPP2()) {
			iv_price.setImageResource(R.drawable.ic_post_price_gray);
			tv_price_type
					.setText(context.getString(R.string.DemandPrepayState3));
		}
		
		// The auth badge appears only when level data exists; otherwise the view is hidden.
		if (kyDemand.getLevels()!=null) {
			int level = kyDemand.getLevels().getAuth();
			tv_level.setVisibility(View.VISIBLE);
			KYUtils.setAuthOfList(level, tv_level);
		} else {
			tv_level.setVisibility(View.GONE);
		}
		// Builds HTML text: nickname, a tip string, the skills in red via changeTextColorToRed,
		// then a second tip. The result is cast to Spannable for the TextView.
		Spannable sp = ((Spannable) Html.fromHtml(nickname
				+ context.getString(R.string.BidDemand_tip1)
				+ KYUtils.changeTextColorToRed(skills)
				+ context.getString(R.string.BidDemand_tip2)));
		tv_nameAndskills.setText(sp);
		tv_price.setText(price);
		tv_place.setText(place);
		tv_name.setText(nickname);
		tv_age.setText(age);
		tv_distance.setText(distance);
		et_description.setText(desc);
		// Places the cursor after any prefilled description, then focuses the editor.
		et_description.setSelection(desc.length());
		et_description.requestFocus();
		// Any sex value other than the female resource string gets the male styling.
		if (sex.equals(context.getString(R.string.female))) {
			layout_sex.setBackgroundResource(R.drawable.bg_female);
			iv_sex.setImageResource(R.drawable.ic_female_press);
		} else {
			layout_sex.setBackgroundResource(R.drawable.bg_male);
			iv_sex.setImageResource(R.drawable.ic_male_press);
		}
		KYUtils.loadImage(context.getApplicationContext(), headImg, iv_head);
	}

	private void setListener() {
		view_other.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		image_anony.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == view_other) {
			// clicks outside the content are ignored
		} else if (v == btn_ok) {// 确定
			// Input is trimmed first, so whitespace-only text counts as empty and triggers the
			// toast.
			String desc = et_description.getText().toString().trim();
			if (desc.length() == 0) {
				KYUtils.showToast(context,
						context.getString(R.string.inputDescDialog_tip1));
			} else {
				// The text is passed through KYUtils.changeMinganci before sending; the sent value
				// is the result, not the raw input.
				desc = KYUtils.changeMinganci(context, desc);
				Message message = DemandDetail.handler.obtainMessage();
				if (isEdit) {// isEdit判断是否是完善细节，是 为101, 否 为100
					message.what = DemandDetail.WHAT_EDIT_BID_DEMAND;
				} else {
					message.what = DemandDetail.WHAT_BID_DEMAND;
				}
				// The description is sent both as obj and under "desc" in the data Bundle. The
				// anonymity flag goes only in the Bundle.
				message.obj = desc;
				message.getData().putString("desc", desc);
				message.getData().putBoolean("anony", anony);
				DemandDetail.handler.sendMessage(message);
				dialog.dismiss();
			}
		} else if (v == btn_cancel) {// 取消
			dialog.dismiss();
		}else if (v==image_anony) {
			if(anony==false){
				anony=true;
				image_anony.setBackgroundResource(R.drawable.select_anonymoused);		
			}else{
				anony=false;
				image_anony.setBackgroundResource(R.drawable.select_anonymous);
			}
		}
	}
}
