/*
 * A background service that, once started, listens for connectivity broadcasts and runs a timer
 * every ten minutes. While auto-login is on and the stored uid is positive, both paths send login
 * request 176 through NetWorkTask with the saved credentials. Each timer tick also sends request
 * 75 and checks free external storage. The started flag keeps the receiver and timer from being
 * set up twice when the service is started again. onDestroy unregisters the receiver and cancels
 * the timer. NetWorkTask results return through bindData.
 */
package com.miterel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.DynamicNews;
import com.miterel.util.IBindData;
import com.miterel.util.ImageFileCache;
import com.miterel.util.NetWorkTask;

import java.util.Timer;
import java.util.TimerTask;

public class PullService extends Service implements IBindData{
	
	private KYPreferences pref;
	private Timer timer = new Timer(); //定时器  
	/**
	 * Counts only ticks that pass the login guard; the sixth such tick resets it to 0 and sends
	 * request 176, so a login goes out once per six guarded ticks.
	 */
	int t = 0;
	private boolean started = false;
	private int MB = 1024 * 1024;
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Assigned on every start, before the receiver and timer are created, so both see a
		// non-null pref.
		pref = KYPreferences.getInstance(this);
		if (!started) {
			started = true;
			IntentFilter mFilter= new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mReceiver,mFilter);
			startLocationTimer() ;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Acts only on a connectivity change that reports a connection while the static
        	// KYUtils.CHANGENETWORK flag is set; any other broadcast clears KYUtils.wifi.
        	if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && KYUtils.CHANGENETWORK
        			&& !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            	if(KYUtils.isWifiAvailable(PullService.this)){
            		// The static wifi flag stops repeated Wi-Fi broadcasts from each sending a
            		// login; a non-Wi-Fi connection sends one every time.
            		if(!KYUtils.wifi){
            			KYUtils.wifi = true;
		                if(pref.getAntoLogin() && pref.getUserUid() > 0){//如果当前自动登录状态，登录
		       				new NetWorkTask().execute(PullService.this, Integer.valueOf(176), pref.getUsername(),
		    	        			pref.getPassword(), pref.getOpenid(), pref.getPf(),
		    	        			pref.getUserUid(), pref.getBindPhone());
		                }
            		}
            	}else{
	                if(pref.getAntoLogin() && pref.getUserUid() > 0){//如果当前自动登录状态，登录
	       				new NetWorkTask()
	       				.execute(PullService.this, Integer.valueOf(176), pref.getUsername(),
	       	        			pref.getPassword(), pref.getOpenid(), 
	       	        			pref.getPf(), pref.getUserUid(), pref.getBindPhone());
	                }
            	}
           	} else {
            	// Resetting wifi here lets the next Wi-Fi connection send a login again.
            	KYUtils.wifi = false;
           	}
        	// Set after every broadcast, whatever branch ran.
        	KYUtils.CHANGENETWORK = true;
        }
    };

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if(timer!=null)
			timer.cancel();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void startLocationTimer() {  
		TimerTask timerTask = new TimerTask() {  
		    @Override  
		    public void run() { 
		    	//拉取消息
   				if(pref.getAntoLogin() && pref.getUserUid() > 0 && KYUtils.isAvailable(PullService.this)){
					new NetWorkTask().execute(PullService.this, Integer.valueOf(75), 
						pref.getUserUid(),null);
					
					// A threshold of 800 MB; freeSpaceOnSd rounds down, so 800.9 MB counts as 800
					// and passes.
					if (freeSpaceOnSd() <= 800) {
						new ImageFileCache();
						
					}
					t++;
					if(t == 6){
						t = 0;
						new NetWorkTask().execute(PullService.this, Integer.valueOf(176), pref.getUsername(),
		   	        			pref.getPassword(), pref.getOpenid(), pref.getPf(),
		   	        			pref.getUserUid(), pref.getBindPhone());
					}
   				}
		    }  
		};  
		// Delay 0 runs the first tick at once; the period is 600000 ms.
		timer.schedule(timerTask, 0, 10 * 60 * 1000);
	}
	
	private int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Doubles keep blocks times block size from overflowing int. For example, 200000 blocks of
        // 4096 bytes give 819200000 / 1048576 = 781.25, returned as 781.
        double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

	
	@Override
	public void bindData(int tag, Object object) {
		//拉取消息
		if(tag == 75){
			if(object != null && object instanceof DynamicNews){
				DynamicNews cn = (DynamicNews)object;
			}
		}
	}

}
