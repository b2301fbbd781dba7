/*
 * Runs as a dialog-style activity for a list item whose index arrives in the "position" extra (-1
 * if absent). Delete returns result code 2 and cancel returns 3, each echoing the position. A
 * touch reaching the activity closes it without setting a result.
 */
package com.miterel.define.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.miterel.R;
import com.miterel.ui.chat.BaseActivity;

/**
 * 自定义带删除和取消按钮的Dailog
 */
public class KYDialog extends BaseActivity{
	private int position;
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kydialog);
		position=getIntent().getIntExtra("position", -1);
		// Overriding dispatchMessage means every message, whatever its what, finishes the most
		// recently created instance.
		handler=new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				finish();
			}
			
		};
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//空白区域
		finish();
		return true;
	}
	
	/**
	 * 删除按钮
	 */
	public void delete(View view){
		setResult(2,new Intent().putExtra("position",position));
		finish();
	}
	
	/**
	 * 取消按钮
	 */
	public void cancel(View view) {
		setResult(3, new Intent().putExtra("position",position));
		finish();
	}

}
