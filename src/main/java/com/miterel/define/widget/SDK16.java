/*
 * Wraps View.postOnAnimation, which runs the runnable at the next animation frame and needs API
 * 16.
 */
package com.miterel.define.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 
 * 封装API 16的postOnAnimation
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {  
	  
	  public static void postOnAnimation(View view,Runnable runnable) {  
	        view.postOnAnimation(runnable);  
	    }  
	}
