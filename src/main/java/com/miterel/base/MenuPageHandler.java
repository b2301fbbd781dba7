/*
 * Dispatches messages posted to this Handler onto its MenuPage: each msg.what code picks one
 * action, such as searching, opening messages, finishing the page, turning the message button red,
 * starting a NetWorkTask or opening ActivityFuzhi.
 */
package com.miterel.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.miterel.R;
import com.miterel.ui.ActivityFuzhi;
import com.miterel.util.NetWorkTask;

class MenuPageHandler extends Handler {
	
	final MenuPage menuPage;

	MenuPageHandler(MenuPage menupage) {
		menuPage = menupage;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// The base handler runs first, and any code that no branch matches is ignored.
		if(msg.what == 1004){
			menuPage.search();
		}else if(msg.what == 1005){
			menuPage.message();
		}else if(msg.what == MenuPage.cancle){
			menuPage.finish();
		}else if(msg.what == MenuPage.message_num){
			menuPage.btn_my_message.setImageResource(R.drawable.ic_tag_message_red);
		}else if(msg.what == 1008){
			new NetWorkTask().execute(menuPage, 119, menuPage.pref.getUserUid(), 0, null, menuPage.status, 0, 10, null, true);
		}else if(msg.what == 1009){
			Intent intent = new Intent(menuPage.getApplicationContext(), ActivityFuzhi.class);
			menuPage.startActivity(intent);
		}
	}
}
