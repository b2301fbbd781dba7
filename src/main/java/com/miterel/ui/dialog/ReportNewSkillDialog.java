/*
 * Shows a full-screen popup at the bottom of the window with four report choices and two areas
 * that only close it, and passes the chosen choice to the screen that opened it. The caller picks
 * the receiving screen once, through who, in the constructor. showReportNewSkillDialog inflates
 * the layout, binds the views and registers this object as their one click listener. onClick maps
 * each button to an item number from 1 to 4. submitReportData posts that number as arg1 to the
 * static handler of GetDetail or ComplaintDetail, then closes the popup.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.get.GetDetail;

/**
 * 技能界面：查看举报和提交举报的提示界面
 *
 */
public class ReportNewSkillDialog implements View.OnClickListener
{
	public static final int WHO_NEW_SKILL_GET = 1;// 技能
	public static final int WHO_COMPLAINT = 2;// 投诉
	
	/**
	 * A report is sent only when this is WHO_NEW_SKILL_GET or WHO_COMPLAINT; with any other value,
	 * such as the default 0, a choice only closes the popup.
	 */
	private int who = 0;// 判断是哪个界面调用的

	/**
	 * A new popup is stored here on each show, and closeDialog sets it back to null.
	 */
	public PopupWindow dialog;
	
	private Context context;
	private Button btn_item1, btn_item2, btn_item3, btn_item4;
	private View view1,view2;
	private KYPreferences pref;

	public ReportNewSkillDialog(Context context, KYPreferences pref, int who)
	{
		this.context = context;
		this.pref = pref;
		this.who = who;
	}

	/**
	 * 创建提交举报界面的popupwindow
	 * @param v
	 */
	public void showReportNewSkillDialog(View v)
	{
		// Uses the stored screen width and height, so the popup covers the whole window before its
		// content is attached.
		dialog = new PopupWindow(v,pref.getScreenWidth(),pref.getScreenHeight());
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_report_new_skill, null);
		//绑定控件
		findView(view);
		//设置监听事件
		setListener();
		dialog.setContentView(view);
		dialog.showAtLocation(v,Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 绑定控件
	 */
	private void findView(View view)
	{
		btn_item1 = (Button)view.findViewById(R.id.btn_item1);
		btn_item2 = (Button)view.findViewById(R.id.btn_item2);
		btn_item3 = (Button)view.findViewById(R.id.btn_item3);
		btn_item4 = (Button)view.findViewById(R.id.btn_item4);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
	}

	/**
	 * 设置监听事件
	 */
	private void setListener()
	{
		btn_item1.setOnClickListener(this);
		btn_item2.setOnClickListener(this);
		btn_item3.setOnClickListener(this);
		btn_item4.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
	}
	
	/**
	 * 发送举报数据
	 * @param itemId
	 */
	private void submitReportData(int itemId)
	{
		Message msg;
		// The message goes onto the handler's queue, so the receiving screen handles it later on
		// that handler's thread, not inside this call.
		if(who == WHO_NEW_SKILL_GET)
		{
			msg = GetDetail.handler.obtainMessage();
			msg.what = GetDetail.WHAT_REPORT;
			msg.arg1 = itemId;
			GetDetail.handler.sendMessage(msg);
		}
		else if(who == WHO_COMPLAINT)
		{
			msg = ComplaintDetail.handler.obtainMessage();
			msg.what = ComplaintDetail.WHAT_REPORT;
			msg.arg1 = itemId;
			ComplaintDetail.handler.sendMessage(msg);
		}
		// Runs for every who value, so the popup closes even when no message was sent.
		closeDialog();//关闭对话框
	}

	@Override
	public void onClick(View v)
	{
		// Identity comparison works because findView kept the exact instances that receive this
		// listener. For example, a tap on btn_item3 calls submitReportData(3), which posts arg1 =
		// 3.
		if(v == btn_item1)
		{
			submitReportData(1);
		}
		else if(v == btn_item2)
		{
			submitReportData(2);
		}
		else if(v == btn_item3)
		{
			submitReportData(3);
		}
		else if(v == btn_item4)
		{
			submitReportData(4);
		}
		else if(v == view1 || v == view2)
		{
			closeDialog();
		}
	}

	public void closeDialog()
	{
		// The null check and the reset make any later call do nothing, for example a tap on view1
		// after a choice has already closed the popup.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
}
