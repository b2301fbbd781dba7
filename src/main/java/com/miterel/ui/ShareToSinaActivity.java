/*
 * Posts a share text to Weibo, authorising first when no valid stored token exists, and then
 * finishes itself. onCreate reads the text and two flags from the launching Intent. With a valid
 * token it posts at once; otherwise it starts SSO authorisation, whose result comes back through
 * onActivityResult into AuthListener, which stores the token and posts. The post attaches a
 * drawable image for logo or demand shares and is plain text otherwise. mListener reports the
 * outcome and calls notifyShared on a created status, so the page recorded in
 * MainActivity.whichShare is told.
 */
package com.miterel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.share.sina.AccessTokenKeeper;
import com.miterel.share.sina.Status;
import com.miterel.share.sina.StatusList;
import com.miterel.share.sina.StatusesAPI;
import com.miterel.ui.activities.DetailElection;
import com.miterel.ui.activities.Detail_VotingPhoto;
import com.miterel.ui.activities.VotingActivityForModel;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.issue.TipShareDemandActivity;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.ui.skill.TipShareSkillActivity;
import com.miterel.util.ImageUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到新浪
 *
 */
public class ShareToSinaActivity extends Activity {

	private AuthInfo mAuthInfo;

	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private StatusesAPI mStatusesAPI; 
	private TextView mTokenText;

	String shareContent; //分享的内容
	boolean isLogo; //是否是LOGO分享
	boolean isFromDemand; //是需求的分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// shareContent is posted as-is; both flags default to false, and that combination gives a
		// text-only post.
		shareContent = getIntent().getStringExtra("shareContent");
		isLogo = getIntent().getBooleanExtra("isLogo", false);
		isFromDemand = getIntent().getBooleanExtra("isFromDemand", false);

		if (isAuth()) {
			sendContentToWB();
		}else{
			KYUtils.LogError("===>>> mAccessToken = null");
			mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", KYUtils.sina_REDIRECT_URL,
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

			// The handler is kept in a field because onActivityResult needs the same instance to
			// deliver the SSO result.
			mSsoHandler = new SsoHandler(ShareToSinaActivity.this, mAuthInfo);
			mSsoHandler.authorize(new AuthListener());
		}
	}

	/**
	 * Loads the saved token and, as a side effect, rebuilds mStatusesAPI around it, so every post
	 * uses the token read most recently; returns true only for a non-null token whose session is
	 * still valid.
	 */
	private boolean isAuth(){
		mAccessToken = AccessTokenKeeper.readAccessToken(this); //读取上次授权过的登录用户Token
		mStatusesAPI = new StatusesAPI(this, "YOUR_SINA_APP_KEY", mAccessToken); //创建微博API接口类对象
		return (mAccessToken != null && mAccessToken.isSessionValid());
	}

	private void sendContentToWB(){ //发送到微博
		// isLogo is checked first, so with both flags true the logo image is uploaded; picture
		// posts go through upload, text through update, and all three report to mListener.
		if (isLogo) {
			//发送分享的微博带图片
			Bitmap mShareBitmap = ImageUtil.readDrawableBitmap(ShareToSinaActivity.this, R.drawable.logo);
			mStatusesAPI.upload(shareContent, mShareBitmap, null, null, mListener);
		}else{
			if (isFromDemand) {
				Bitmap mShareBitmap = ImageUtil.readDrawableBitmap(ShareToSinaActivity.this, R.drawable.img_share_demand);
				mStatusesAPI.upload(shareContent, mShareBitmap, null, null, mListener);
			}else{
				//发送分享的微博不带图片
				mStatusesAPI.update(shareContent, null, null, mListener);
			}

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// Without this forwarding the SSO flow never reaches AuthListener, and the activity is
			// never closed by it.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}


	/**
	 * 微博认证授权回调类
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			//从这里获取用户输入的 电话号码信息
			mAccessToken.getPhoneNum(); 
			// On success the token is written first, and isAuth then re-reads it so that
			// mStatusesAPI, built in onCreate around the old invalid token, is replaced before
			// posting.
			if (mAccessToken.isSessionValid()) { //判断Token
				AccessTokenKeeper.writeAccessToken(ShareToSinaActivity.this, mAccessToken);
				KYUtils.LogError("===>>> 授权成功！");

				if (isAuth()) {
					sendContentToWB();
				}

			} else {
				// A returned authorization code only changes the log text; the user still sees the
				// failure toast and the activity closes.
				String code = values.getString("code");
				String message = "===>>> 授权失败！";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained a code";
				}
				KYUtils.LogError(message);

				KYUtils.showToast(ShareToSinaActivity.this, getString(R.string.shareDialog_tip1));

				close();
			}
		}

		@Override
		public void onCancel() {
			KYUtils.LogError("===>>> 取消授权");
			KYUtils.showToast(ShareToSinaActivity.this, getString(R.string.shareDialog_tip2));
			
			close();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			KYUtils.LogError("===>>> 授权异常Auth exception : " + e.getMessage());
			KYUtils.showToast(ShareToSinaActivity.this, getString(R.string.shareDialog_tip1));

			close();
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response closes without a toast; otherwise the kind of response is
			// recognised by its leading JSON key. A status list is only logged, a single created
			// status counts as a posted share, and any other body just closes.
			if (!TextUtils.isEmpty(response)) {
				KYUtils.LogError("===>>> response: " + response);

				if (response.startsWith("{\"statuses\"")) { //获取到的微博信息流
					// 调用 StatusList#parse 解析字符串成微博列表对象
					StatusList statuses = StatusList.parse(response);
					if (statuses != null && statuses.total_number > 0) {
						KYUtils.LogError("===>>> 获取微博信息流成功, 条数: " + statuses.statusList.size());
					}

				} else if (response.startsWith("{\"created_at\"")) { //发送一遍微博信息
					// 调用 Status#parse 解析字符串成微博对象
					Status status = Status.parse(response);
					KYUtils.LogError("===>>> 发送一送微博成功, id = " + status.id);

					KYUtils.showToast(ShareToSinaActivity.this, getString(R.string.shareDialog_shareSuccess));
					
					notifyShared();
				}

			}
			close();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			KYUtils.LogError("===>>> e.getMessage(): " + e.getMessage());
			// The error message is tried as JSON; the two listed codes count as success, so a
			// repeated share still shows the success toast, although notifyShared is not called. A
			// message that is not JSON falls into the catch and counts as failure.
			boolean isSuccess = false;
			if (e.getMessage() != null) {
				try {
					JSONObject jsonObject = new JSONObject(e.getMessage());
					if (jsonObject.optInt("error_code") == 20019 || jsonObject.optInt("error_code") == 20017) { //不能发相同内容的微博或转发一条自已的信息
						isSuccess = true;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			if (isSuccess) {
				KYUtils.showToast(ShareToSinaActivity.this, getString(R.string.shareDialog_shareSuccess));
			}else {
				KYUtils.showToast(ShareToSinaActivity.this, getString(R.string.shareDialog_shareFailed));
			}

			close();
		}
	};

	/**
	 * 分享成功后通知发起分享的页面（MainActivity.whichShare 标识），微信分享也用它
	 */
	public static void notifyShared() {
		//判断是否有别的activity在分享并处理其它页面的分享主体
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_GetDetail && GetDetail.handler != null) { //如果是Get列表的分享
			GetDetail.handler.sendEmptyMessage(GetDetail.SHARESUCCESS);
		}
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_Detail_VotingPhoto && Detail_VotingPhoto.handler != null) { //如果是投票大赛活动的分享
			Detail_VotingPhoto.handler.sendEmptyMessage(Detail_VotingPhoto.WHAT_SHARE);
		}
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_DetailElection && DetailElection.handler != null) { //如果是换友勋章活动的分享
			DetailElection.handler.sendEmptyMessage(1);
		}
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_VotingActivityForModel && VotingActivityForModel.handler != null) { //如果是换友勋章详情页的分享
			VotingActivityForModel.handler.sendEmptyMessage(VotingActivityForModel.shareSuccess);
		}
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_TipShareSkillActivity && TipShareSkillActivity.handler != null) { //如果是预览技能的分享
			TipShareSkillActivity.handler.sendEmptyMessage(TipShareSkillActivity.WHAT_SHARE_SUCCESS);
		}
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_SkillDetailActivity && SkillDetailActivity.handler != null) { //如果是技能详情的分享
			SkillDetailActivity.handler.sendEmptyMessage(SkillDetailActivity.WHAT_SHARE_SUCCESS);
		}
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_TipShareDemandActivity && TipShareDemandActivity.handler != null) { //如果是需求预览页的分享
			TipShareDemandActivity.handler.sendEmptyMessage(TipShareDemandActivity.WHAT_SHARE_SUCCESS);
		}
		if (MainActivity.whichShare == MainActivity.WHICH_SHARE_MyWebView && MyWebView.handler != null) { //如果是h5页面的分享
			MyWebView.handler.sendEmptyMessage(1001);
		}

		// Resetting to 0 after dispatch keeps a later share from an unmarked page from notifying
		// any page.
		MainActivity.whichShare = 0;
	}

	/**
	 * Every listener path ends here, so the activity lasts for a single share attempt.
	 */
	private void close(){
		finish();
	}
}
