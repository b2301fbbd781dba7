/*
 * Holds a context and a popup field that the shown code never fills, plus one static Weibo SSO
 * handler shared by all instances.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class ShareDialog
{				
	public static SsoHandler mSsoHandler;
	
	public PopupWindow dialog;
	private Context context;
	
	public ShareDialog(Context context)
	{
		this.context = context;
	}
	
}
