/*
 * Shows a popup below an anchor view; its single button hides it. getIsShowing lets callers check
 * the popup's state and returns false before the first show.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.miterel.R;

/**
 * 主页新手弹出提示框
 *
 */
public class TipChangeHeadImageDialog
{
	public PopupWindow dialog;

	private Context context;
	private Button btnChange;
	
	public TipChangeHeadImageDialog(Context context)
	{
		this.context = context;
	}

	public void showTipSuccessDialog(View v, int width, int height)
	{
		// The size comes from the caller, not from stored screen dimensions, and the popup is
		// placed below v by showAsDropDown.
		dialog = new PopupWindow(v,width,height);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_tip_changehead, null);
		//绑定控件
		btnChange = (Button) view.findViewById(R.id.btn_change);
	
		setListener();

		dialog.setContentView(view);
		dialog.showAsDropDown(v);
		dialog.isShowing();
	}
	
	/**
	 * 判断当前popupwindow是否在显示
	 * @return
	 */
	public boolean getIsShowing()
	{
		// Before showTipSuccessDialog runs, dialog is null, so this returns false instead of
		// throwing.
		return dialog == null?false:dialog.isShowing();
	}
	
	private void setListener()
	{
		btnChange.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				//影藏提示框
				if (dialog != null) {
					// Dismissing leaves the field set, so afterwards getIsShowing reads false
					// through isShowing.
					dialog.dismiss();
				}
			}
		});
	}
	
	
}
