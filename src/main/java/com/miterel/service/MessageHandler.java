/*
 * A Handler that turns version-check results into dialogs. UPDATE_VERSION carries a ServerVersion
 * in msg.obj, and getIsForce picks between the forced and the optional update dialog.
 * NO_UPDATE_VERSION carries a version string and shows the up-to-date dialog only when autoCheck
 * is 1. Both update dialogs start UpdateService with the APK URL, adding isSdChche only when the
 * SD card check passes. Declining the forced update finishes every held activity and ends the
 * process. The stored context supplies strings and is the owner of every dialog, so it must be
 * able to show dialogs.
 */
package com.miterel.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.ServerVersion;
import com.miterel.util.ActivityHolder;

public class MessageHandler extends Handler {
	/**
	 * Senders must put one of these two codes in msg.what; any other code falls through the switch
	 * and nothing is shown.
	 */
	private static final int UPDATE_VERSION = 1000;
    private static final int NO_UPDATE_VERSION = 1001;
    private Context context=null;
    private int autoCheck;

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates this object.
     */
    public MessageHandler(Context context, int autoCheck) {
    	this.context = context;
        this.autoCheck = autoCheck;
    }

    /**
     * Binds to the given looper; isfirst is stored as autoCheck and is read by the
     * NO_UPDATE_VERSION branch.
     */
    public MessageHandler(Looper L, Context c,int isfirst) {
        super(L);
        this.autoCheck = isfirst;
        context = c;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_VERSION:
            	ServerVersion serverVersion1 = (ServerVersion) msg.obj;
            	// msg.obj must be a ServerVersion here; the cast is repeated for the call, but it
            	// is the same object.
            	if(serverVersion1.getIsForce()){
            		showForceUpdateDialog((ServerVersion) msg.obj);
            	}else{
                    showUpdateDialog((ServerVersion) msg.obj);
            	}
                break;
            case NO_UPDATE_VERSION:
                String version = (String) msg.obj;
                // Only autoCheck == 1 shows the dialog; for example 0 or 2 drop the message
                // silently.
                if (autoCheck == 1)
                    showNoUpdateDialog(version);
                break;
        }
    }


    /**
     * The user has no way to keep the old version: one button downloads, the other closes the app.
     */
    public void showForceUpdateDialog(final  ServerVersion serverVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.versionUpdate_tip1)).setMessage(context.getString(R.string.versionUpdate_tip2) + serverVersion.getVerName() + context.getString(R.string.versionUpdate_tip3) + serverVersion.getContent())
                .setPositiveButton(context.getString(R.string.versionUpdate_tip4),
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             dialog.dismiss();
                             Intent updateIntent = new Intent(context, UpdateService.class);
                             // isSdChche is only added when checkSDCard returns true; otherwise
                             // the extra is absent and UpdateService sees its default.
                             if( KYUtils.checkSDCard() ){
                                updateIntent.putExtra("isSdChche",1);
                             }
                             updateIntent.putExtra("URL", serverVersion.getApkUrl());
                             context.startService(updateIntent);
                         }
                     })
                .setNegativeButton(context.getString(R.string.versionUpdate_tip5),
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                              // Activities are finished before System.exit so the held ones are
                              // closed before the process ends.
                              ActivityHolder.getInstance().finishAllActivity();
                         	
                         	System.exit(0);
                             android.os.Process.killProcess(android.os.Process.myPid());
                         }
                     });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void showNoUpdateDialog(String version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The version is prefixed with "V": for example "1.2" appears as the tip6 text followed by
        // "V1.2".
        builder.setTitle(context.getString(R.string.versionUpdate_tip1)).setMessage(context.getString(R.string.versionUpdate_tip6) + "V"+version)
                .setPositiveButton(context.getString(R.string.ok),
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             dialog.dismiss();
                         }
                     });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Same download path as the forced dialog, but the negative button (tip7) only dismisses, so
     * the app keeps running.
     */
    public void showUpdateDialog(final  ServerVersion serverVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.versionUpdate_tip1)).setMessage(context.getString(R.string.versionUpdate_tip2) +serverVersion.getVerName() + context.getString(R.string.versionUpdate_tip3) +serverVersion.getContent())
                .setPositiveButton(context.getString(R.string.versionUpdate_tip4),
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             dialog.dismiss();
                             Intent updateIntent = new Intent(context, UpdateService.class);
                             if( KYUtils.checkSDCard() ){
                                updateIntent.putExtra("isSdChche",1);
                             }
                             updateIntent.putExtra("URL", serverVersion.getApkUrl());
                             context.startService(updateIntent);
                         }
                     })
                .setNegativeButton(context.getString(R.string.versionUpdate_tip7),
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                         }
                     });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
