/*
 * Stand-in for the WeChat SDK: there is no WeChat here and no real sign-in. Every request sent is
 * recorded (getSentRequests); each request is answered as by a user who cancelled it: as WeChat
 * does, sendReq then opens the app's callback screen (<package>.wxapi.WXEntryActivity), whose
 * handleIntent hands the handler an answer with ERR_USER_CANCEL to the oldest request not yet
 * answered, or returns false when none is waiting.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WXAPIFactory {

	private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();
	private static final LinkedList<BaseReq> waiting = new LinkedList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	public static synchronized List<BaseReq> getSentRequests() {
		return new ArrayList<BaseReq>(sentRequests);
	}

	private static class StandInApi implements IWXAPI {

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			synchronized (WXAPIFactory.class) {
				sentRequests.add(req);
				waiting.add(req);
			}
			String pkg = context.getPackageName();
			context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseReq req;
			synchronized (WXAPIFactory.class) {
				req = waiting.poll();
			}
			if (req == null) {
				return false;
			}
			BaseResp resp;
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp authResp = new SendAuth.Resp();
				authResp.state = ((SendAuth.Req) req).state;
				resp = authResp;
			} else {
				final int type = req.getType();
				resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
			}
			resp.transaction = req.transaction;
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			handler.onResp(resp);
			return true;
		}
	}
}
