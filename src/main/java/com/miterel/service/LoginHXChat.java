/*
 * A started service that logs into the EaseMob chat SDK with an id and password taken from its
 * start intent. The login runnable runs on a Handler created in onCreate. On success it loads
 * local conversations into memory, records the login flag in preferences, cancels pending retries
 * and stops the service. On error it clears the flag and posts the same runnable again ten seconds
 * later, so it keeps retrying until success or destruction. onDestroy removes pending callbacks
 * and nulls the handler, which ends the retry loop.
 */
package com.miterel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.miterel.base.KYPreferences;

public class LoginHXChat extends Service{

	private Handler handler;
    private KYPreferences pref;
    private String id = "";
    private String pwd = "";
    
    Runnable runnable = new Runnable(){
   	 public void run()
   	 {
   		// Skips the SDK call when either credential is empty, so a retry posted with cleared
   		// fields does nothing.
   		if (id.equals("") || pwd.equals("")) return;
	     try {
			EMChatManager.getInstance().login(id, pwd, new EMCallBack() {//回调
								@Override
								public void onSuccess() {
									EMChatManager.getInstance().loadAllConversations();// 加载本地会话、聊天记录到内存
									pref.setHaveLoginHX(true);
									// Removing callbacks here drops any retry already queued by an
									// earlier error, so no second login starts after success.
									if(handler!=null)
								   		 handler.removeCallbacks(runnable);
								   	 Log.d("ChatService", "login success");
								   	 LoginHXChat.this.stopService(new Intent(LoginHXChat.this.getApplicationContext(), LoginHXChat.class));
								}
	
								@Override
								public void onProgress(int progress, String status) {
									pref.setHaveLoginHX(false);
								    Log.d("ChatService", "progress:");
								}
	
								@Override
								public void onError(int code, String message) {
									pref.setHaveLoginHX(false);
									// handler is null after onDestroy, so an error arriving late
									// does not restart the retry loop.
									if(handler!=null)
								   		 handler.postDelayed(runnable, 10 * 1000);
									Log.d("ChatService", message);
								}
							});

	     } catch (Exception e) {
	    	 Log.d("ChatService", e.toString());
	     }
   	 }
    };

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		pref = KYPreferences.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 try{
			 id = intent.getStringExtra("id");
			 pwd = intent.getStringExtra("pwd");
		      } catch (Exception e) {
		    	  e.printStackTrace();
		    }
		 // Empty credentials mean there is nothing to retry, so the service stops at once instead
		 // of staying alive idle.
		 if(id.equals("") || pwd.equals(""))
			 this.stopService(new Intent(this.getApplicationContext(), LoginHXChat.class));
		 else
			 handler.post(runnable);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if(handler!=null){
			handler.removeCallbacks(runnable);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
