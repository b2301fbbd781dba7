/*
 * Receives WeChat callbacks through handleIntent, both on the first launch and on later intents,
 * which dispatches them to onReq and onResp. A login result passes its code to KYLogin's handler
 * only when which is 1. A share result shows a toast and, on success, notifies
 * ShareToSinaActivity. Every path ends by finishing the activity.
 */
package com.miterel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.login.KYLogin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页：微信登录的授权结果（code 交给 KYLogin）和微信分享的结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 1: 点了微信登录，授权结果交给 KYLogin；0: 手机号登录 */
	public static int which = 0;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, KYLogin.APP_ID, false);
		// An intent the API cannot handle would leave an empty screen, so the activity closes.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for any later reads.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == SendAuth.TYPE) { // 微信登录
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// When which is not 1 or the handler is null, the code is dropped without any
				// message.
				if (which == 1 && KYLogin.handler != null) {
					Message msg = KYLogin.handler.obtainMessage(KYLogin.wxlogin);
					Bundle bundle = new Bundle();
					// The cast holds because the response type was checked against SendAuth above.
					bundle.putString("code", ((SendAuth.Resp) resp).code);
					msg.setData(bundle);
					msg.sendToTarget();
				}
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				KYUtils.showToast(this, R.string.wxEntry_loginCancel);
			} else {
				KYUtils.showToast(this, R.string.wxEntry_loginDenied);
			}
		} else { // 微信分享
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				KYUtils.showToast(this, R.string.shareDialog_shareSuccess);
				ShareToSinaActivity.notifyShared();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				KYUtils.showToast(this, R.string.wxEntry_shareCancel);
			} else {
				KYUtils.showToast(this, R.string.shareDialog_shareFailed);
			}
		}
		finish();
	}
}
