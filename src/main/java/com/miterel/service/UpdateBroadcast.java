/*
 * A receiver that routes three custom broadcast actions to activities. Each case reuses the
 * incoming intent, retargets it with setClass and adds NEW_TASK before starting it from the
 * application context. The update action opens LoadingActivity only when there is no current user.
 * The chat action opens ChatList when getAppExit is true and no chat list activity is recorded;
 * otherwise it opens LoadingActivity with from_which_push 3. The passthrough action reads its tag,
 * sid, tp and did from preferences, not from the intent. For tags 3 to 5 it opens a detail screen,
 * or LoadingActivity with from_which_push 2 and the tag in the "intent" extra.
 */
package com.miterel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miterel.base.KYApplication;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.information.ChatList;
import com.miterel.ui.information.NotificationMain;
import com.miterel.ui.issue.DemandDetail;

public class UpdateBroadcast extends BroadcastReceiver {

	String action="com.miterel.update.broadcast";
	String action2="com.miterel.charmessage";
	private KYApplication kyApplication;
	private KYPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {
		kyApplication = (KYApplication) context.getApplicationContext();
		pref = KYPreferences.getInstance(context);
		if(intent.getAction().equals(action)){
			if(kyApplication.getCurrentKYUserInfo()== null) {
				intent.setClass(context, LoadingActivity.class);
				// NEW_TASK is needed because the start comes from a non-activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				kyApplication.getApplicationContext().startActivity(intent);
			}
		} else if(intent.getAction().equals(action2)){
			if(pref.getAppExit()){
				// When KYUtils.charlistActivity is non-null, nothing is started.
				if(KYUtils.charlistActivity == null){
					intent.setClass(context, ChatList.class).putExtra("notification", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					kyApplication.getApplicationContext().startActivity(intent);
				}
			}
			else{
				intent.setClass(context, LoadingActivity.class).putExtra("from_which_push", 3);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				kyApplication.getApplicationContext().startActivity(intent);
			}
		} else if(intent.getAction().equals("com.miterel.passthroughmsg")){
			// These values come from preferences, so they must be stored before the broadcast is
			// sent.
			int tag = pref.getTag();
			pref.getWid();
			int sid = pref.getsid();
			int tp = pref.getTp();
			// Tag 2 and any tag not listed start nothing.
			switch(tag){
			case 2:
				break;
			case 3:
				if(pref.getAppExit()){
					// tp 5 always opens ComplaintDetail; for example tp 5 and sid 12 open it with
					// sid 12 and src "app". Other tp values open GetDetail only when
					// KYUtils.getDetailActivity is null.
					if(pref.getTp()==5) {
						intent.setClass(context, ComplaintDetail.class).putExtra("sid", sid).putExtra("src", "app");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						kyApplication.getApplicationContext().startActivity(intent);
					} else if(KYUtils.getDetailActivity==null) {
						intent.setClass(context, GetDetail.class).putExtra("sid", sid).putExtra("src", "app");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						kyApplication.getApplicationContext().startActivity(intent);
					}
				} else {
					intent.setClass(context, LoadingActivity.class).putExtra("from_which_push", 2).putExtra("sid", sid).putExtra("tp", tp).putExtra("intent", 3);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					kyApplication.getApplicationContext().startActivity(intent);
				}
				break;
			case 4:
				if(pref.getAppExit()){
					// When notificationMain is non-null, nothing is started.
					if(KYUtils.notificationMain==null) {
						intent.setClass(context, NotificationMain.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						kyApplication.getApplicationContext().startActivity(intent);
					}
				} else {
					intent.setClass(context, LoadingActivity.class).putExtra("from_which_push", 2).putExtra("intent", 4);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					kyApplication.getApplicationContext().startActivity(intent);
				}
				break;
			case 5://跳到求租帖界面
				if(pref.getAppExit()){
					intent.setClass(context, DemandDetail.class).putExtra("did", pref.getDid());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					kyApplication.getApplicationContext().startActivity(intent);
				} else {
					// The did is read from preferences for both branches, so LoadingActivity
					// receives the same did as DemandDetail would.
					intent.setClass(context, LoadingActivity.class).putExtra("from_which_push", 2).putExtra("did", pref.getDid()).putExtra("intent", 5);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					kyApplication.getApplicationContext().startActivity(intent);
				}
				break;
			
			}
		}
		
	}

}
