package com.miterel.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.miterel.base.KYLogUtil;
import com.miterel.http.KYAPIDataMode;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYTipProof;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.WorkPicture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联网异步线程：params[0] 为发起页面，params[1] 为接口 tag，其余为接口参数。
 */
public class NetWorkTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Set by every constructor call and read only by cancelTask. It holds one task for the whole
	 * process, not one per page.
	 */
	private static NetWorkTask nWorkTask;
	private Context mContext;
	private IBindData mBindData;
	private int mTag;

	/**
	 * Maps each page to the tasks started for it. Entries are added in doInBackground and removed
	 * only by cancelCurrentAllTask.
	 */
	private static HashMap<Context, ArrayList<NetWorkTask>> tastStack = new HashMap<Context, ArrayList<NetWorkTask>>();

	/**
	 * Each construction overwrites the static nWorkTask, so cancelTask targets the most recently
	 * constructed task. That may be a task that was never executed, while an older one keeps
	 * running.
	 */
	public NetWorkTask() {
		nWorkTask = NetWorkTask.this;
	}

	/**
	 * Casts to List, ArrayList or other generic types only check the outer class at runtime. An
	 * element of the wrong type fails later, where the request code reads it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		// params[0] is both the callback target and the key the task is filed under. One object
		// usually fills both roles.
		if (params[0] instanceof IBindData) {
			mBindData = (IBindData) params[0];
		}
		if (params[0] instanceof Context) {
			mContext = (Context) params[0];
			new WeakReference<Context>(mContext);
		}
		// tastStack is assigned once at class load and never reassigned in this class, so this
		// test always passes.
		if (tastStack != null) {
			// The task is registered before the null-context check below. A task whose params[0]
			// is not a Context is filed under the null key. cancelCurrentAllTask rejects a null
			// context, so such tasks are never cancelled through it.
			if (tastStack.containsKey(mContext)) {
				ArrayList<NetWorkTask> taskList = tastStack.get(mContext);
				if (taskList != null) {
					taskList.add(this);
					// The remove and put leave the same list object under the same key. The add
					// above has already updated it in place.
					tastStack.remove(mContext);
					tastStack.put(mContext, taskList);
				}
			} else {
				ArrayList<NetWorkTask> taskList = new ArrayList<NetWorkTask>();
				taskList.add(this);
				tastStack.put(mContext, taskList);
			}
		}

		// With no Context there is nothing to build the request mode from, so no request is sent.
		// onPostExecute also sees a null mContext and skips the callback.
		if (mContext == null) {
			return null;
		}

		// A fresh request mode is built for every task, from the page context.
		KYAPIDataMode mode = new KYAPIDataMode(mContext);

		// Until this assignment mTag is 0, which is also the register tag. A cancel that lands
		// before this point logs tag 0 in onCancelled. A null params[1] fails here on unboxing,
		// and a non-Integer fails on the cast.
		mTag = (Integer) params[1];
		if (KYLogUtil.DEBUG) {
			KYLogUtil.e("当前联网tag ： " + mTag);
		}

		// Every case reads params by fixed position, starting at params[2]. A value of the wrong
		// type throws ClassCastException on this worker thread. Too few params throws
		// ArrayIndexOutOfBoundsException. The Handler is usually last, but not always; check each
		// case.
		switch (mTag) {
		case 0: {
			return mode.registerKuaiyue((String) params[2] /* phone */,
					(String) params[3] /* loginPwd */,
					(Integer) params[4] /* price */,
					(String) params[5] /* nickname */,
					(String) params[6] /* sex */,
					(String) params[7] /* birthday */,
					(ArrayList<String>) params[8] /* skills */,
					(String) params[9] /* leisure */,
					(String) params[10] /* address */,
					(String) params[11] /* regCode */,
					(String) params[12] /* phoneHwId */,
					(Handler) params[13]);
		}
		case 1: {
			// Login reads only name, password and Handler.
			return mode.loginKuaiyue((String) params[2] /* userName */,
					(String) params[3] /* password */,
					(Handler) params[4]);
		}
		case 2:
		// Tags 2 and 156 send the same nearby search. Only the tag delivered to bindData differs.
		case 156: {
			return mode.searchNeightborUser((Integer) params[2] /* uid */,
					(String) params[3] /* latitude */,
					(String) params[4] /* longitude */,
					(Integer) params[5] /* precision */,
					(Integer) params[6] /* skip */,
					(Integer) params[7] /* limit */,
					(Boolean) params[8] /* isAdd */,
					(Handler) params[9]);
		}
		case 3: {
			// Only the phone number and the Handler are read.
			return mode.sendSms((String) params[2] /* phone */,
					(Handler) params[3]);
		}
		case 4: {
			// validateNum and smsId must be Integers. regCode is a String and busType an Integer.
			return mode.validatePhone((String) params[2] /* phone */,
					(Integer) params[3] /* validateNum */,
					(Integer) params[4] /* smsId */,
					(String) params[5] /* regCode */,
					(Integer) params[6] /* busType */,
					(Handler) params[7]);
		}
		case 5: {
			// Location updates pass no Handler. Their outcome is only the value returned to
			// bindData.
			return mode.updateLocation((Integer) params[2] /* uid */,
					(String) params[3] /* lat */, (String) params[4] /* lon */,
					(String) params[5] /* province */, (String) params[6] /* city */,
					(String) params[7] /* district */);
		}
		case 6: {
			return mode.getProFile((Integer) params[2] /* selUid */,
					(Integer) params[3] /* uid */, (Handler) params[4]);
		}
		case 7: {
			return mode.updateProFile((String) params[2] /* nickname */,
					(String) params[3] /* birthday */, (String) params[4] /* leisure */,
					(Integer) params[5] /* height */, (Integer) params[6] /* weight */,
					(String) params[7] /* interest */, (String) params[8] /* vocation */,
					(String) params[9] /* company */, (String) params[10] /* school */,
					(String) params[11] /* income */, (String) params[12] /* usualPlace */,
					(Integer) params[13] /* uid */, (Handler) params[14]);
		}
		case 8: {
			// The 1 before the Handler is fixed here and is not read from params. Every tag-8
			// search sends it, and params[17] is the Handler.
			return mode.searchUser((Integer) params[2] /* uid */,
					(String) params[3] /* lat */,
					(String) params[4] /* lon */,
					(Integer) params[5] /* skip */,
					(Integer) params[6] /* limit */,
					(ArrayList<String>) params[7] /* skills */,
					(String) params[8] /* sex */,
					(Integer) params[9] /* priceMin */,
					(Integer) params[10] /* priceMax */,
					(Integer) params[11] /* lvf */,
					(Integer) params[12] /* reputationMin */,
					(Integer) params[13] /* reputationMax */,
					(Integer) params[14] /* auth */,
					(String) params[15] /* spaceTime */,
					(Boolean) params[16] /* firstPg */,
					1,
					(Handler) params[17]);
		}
		case 9: {
			return mode.searchRecommandableUser((Integer) params[2] /* uid */,
					(String) params[3] /* latitude */,
					(String) params[4] /* longitude */,
					(Integer) params[5] /* precision */,
					(Handler) params[6]);
		}
		case 11: { // 添加屏蔽人
			// params[2] carries the acting user's id in the block, unblock, follow and unfollow
			// calls.
			return mode.addBlockUser((Integer) params[2], (Integer) params[3] /* blockUid */,
					(Handler) params[4]);
		}
		case 12: { // 取消屏蔽人
			return mode.removeBlockUser((Integer) params[2],
					(Integer) params[3] /* blockUid */, (Handler) params[4]);
		}
		case 13: { // 添加关注
			return mode.addAttentUser((Integer) params[2], (Integer) params[3] /* attentUid */,
					(Handler) params[4]);
		}
		case 14: { // 取消关注
			return mode.removeAttentUser((Integer) params[2],
					(Integer) params[3] /* attentUid */, (Handler) params[4]);
		}
		case 17: {
			// params[2] is the raw image bytes. Building them happens before execute, not on this
			// thread.
			return mode.uploadHead((byte[]) params[2], (Handler) params[3]);
		}
		case 18: {
			return mode.arbitrateMiddle((Integer) params[2] /* uid */,
					(Integer) params[3] /* status */,
					(Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */,
					(Integer) params[6] /* isMine */,
					(Handler) params[7]);
		}
		case 19: {
			return mode.arbitrateEnd((Integer) params[2] /* uid */,
					(Integer) params[3] /* status */,
					(Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */,
					(Integer) params[6] /* isMine */,
					(Handler) params[7]);
		}
		case 20: {
			return mode.arbitrateMy((Integer) params[2] /* uid */,
					(Integer) params[3] /* status */,
					(Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */,
					(Integer) params[6] /* isMine */,
					(Handler) params[7]);
		}
		case 21: {
			return mode.submitArt((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(String) params[4] /* comment */, (Handler) params[5]);
		}
		case 22: { // 发送邀请单，params[11] 为来源：1 临时单 id，2 ucid，4 uGId
			return mode.creatInvite((Integer) params[2] /* inviteeId */,
					(Long) params[3] /* time */,
					(Integer) params[4] /* timeAll */,
					(String) params[5] /* place */,
					(String[]) params[6] /* todo */,
					(String) params[7] /* reason */,
					(Integer) params[8] /* skid */, (Integer) params[9] /* uid */,
					(Integer) params[11] /* src */,
					(Integer) params[11] == 1 ? (Integer) params[12]
					: 0 /* demandId */, (Integer) params[11] == 2 ? (String) params[12]
							: "" /* ucid */,
					(Integer) params[11] == 4 ? (Integer) params[12] : 0, /* uGId */
					(Handler) params[10]);
		}
		case 33: {
			return mode.uploadPicture((byte[]) params[2],
					(Boolean) params[3] /* isPhoto */,
					(Handler) params[4]);
		}
		case 34: {
			return mode.updateHeadImg((Integer) params[2] /* uid */,
					(WorkPicture) params[3] /* headImg */,
					(Handler) params[4]);
		}
		case 35: {
			return mode.addImage((Integer) params[2] /* uid */,
					(String) params[3] /* S */, (String) params[4] /* L */,
					(String) params[5] /* name */, (String) params[6] /* desc */,
					(String) params[7] /* creTime */, (Handler) params[8]);
		}
		case 36: {
			// money is a Double, while most other amounts in this class are Integers.
			return mode.ensureInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Integer) params[4] /* type */,
					(Double) params[5] /* money */, (Handler) params[6]);
		}
		case 37: {
			return mode.invitDetail((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Handler) params[4]);
		}
		case 38: {
			return mode.cancelInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(String) params[4] /* reason */, (Handler) params[5]);
		}
		case 39: {
			return mode.acceptInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Handler) params[4]);
		}
		case 40: {
			return mode.refuseInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Handler) params[4]);
		}
		case 41: {
			return mode.changeInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Long) params[4] /* newTime */,
					(Integer) params[5] /* newTimeAll */,
					(String) params[6] /* newPlace */,
					(String[]) params[7] /* newTodo */,
					(String) params[8] /* reason */,
					(Handler) params[9]);
		}
		case 42: {
			return mode.acceptUpdate((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Handler) params[4]);
		}
		case 43: {
			return mode.refuseUpdate((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(String) params[4] /* reason */, (Handler) params[5]);
		}
		case 44: {
			return mode.requestMoneyBack((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(String) params[4] /* reason */, (Handler) params[5]);
		}
		case 45: {
			return mode.responseMoneyBack((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Boolean) params[4] /* accept */,
					(String) params[5] /* reason */, (Handler) params[6]);
		}
		case 46: {
			return mode.finishInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Handler) params[4]);
		}
		case 47: {
			return mode.otherArbitrateExplain((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(Handler) params[4]);
		}
		case 48: {
			return mode.addArbitrateExplain((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(String) params[4] /* comment */, (Integer) params[5] /* side */,
					(Handler) params[6]);
		}
		case 49: {
			return mode.addArbitrateReviews((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(String) params[4] /* comment */, (Handler) params[5]);
		}
		case 51:
		// Tags 51 and 60 send the same vote request and differ only in the tag delivered.
		case 60: {
			return mode.voteArbitrate((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(Integer) params[4] /* side */,
					(Handler) params[5]);
		}
		case 53: {
			return mode.getArbitrateExplain((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(Handler) params[4]);
		}
		case 54: {
			return mode.getArbitrateReviews((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(Handler) params[4]);
		}
		case 55: {
			return mode.myArbitrateExpalin((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(Handler) params[4]);
		}
		case 56: { // 财富排行
			return mode.getRankWealth((Integer) params[2] /* uid */,
					(Integer) params[3] /* wealth */, (Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 57: {
			return mode.getRankProfit((Integer) params[2] /* uid */,
					(Integer) params[3] /* profit */, (Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 58: {
			return mode.getRankRecharge((Integer) params[2] /* uid */,
					(Integer) params[3] /* recharge */, (Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 59: {
			return mode.getRankCretid((Integer) params[2] /* uid */,
					(Integer) params[3] /* rep */, (Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 61: {
			return mode.selectUsers((Integer) params[2] /* uid */, (String) params[3] /* lat */,
					(String) params[4] /* lon */, (Integer) params[5] /* precision */,
					(Integer) params[6] /* skip */, (Integer) params[7] /* limit */,
					(String) params[8] /* sex */, (String) params[9] /* leisure */,
					(String) params[10] /* onlineTime */, (Boolean) params[11] /* isAdd */,
					(Handler) params[12]);
		}
		case 62: {
			return mode.requstEvaluate((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Integer) params[4] /* inviteeId */,
					(Integer) params[5] /* score */,
					(String) params[6] /* msg */,
					(Boolean) params[7] /* isAnony */,
					(List<String>) params[8] /* bq */,
					(List<KYImage>) params[9] /* work */,
					(Integer) params[10] /* timely */,
					(Boolean) params[11] /* role_B */,
					(Handler) params[12]);
		}
		case 63: {
			return mode.getDeleteImage((Integer) params[2] /* uid */,
					(String) params[3] /* imgUrl */, (Handler) params[4]);
		}
		case 64: { // 检测手机号是否存在
			return mode.checkPhone((String) params[2] /* phone */,
					(String) params[3] /* fo */, (Handler) params[4]);
		}
		case 66: {
			return mode.arbitrateResult((Integer) params[2] /* uid */,
					(Integer) params[3] /* id */,
					(Handler) params[4]);
		}
		case 67: {
			return mode.addTip((Integer) params[2] /* uid */,
					(Integer) params[3] /* wrongdoer */,
					(List<KYTipProof>) params[4] /* proof */,
					(Integer) params[5] /* type */,
					(Handler) params[6]);
		}
		case 68: { // 获取关注人
			return mode.getAttentusers((Integer) params[2] /* uid */,
					(Integer) params[3] /* skip */,
					(Integer) params[4] /* limit */, (String) params[5] /* url */,
					(Handler) params[6]);
		}
		case 71: {
			return mode.getChangePassword((Integer) params[2] /* uid */,
					(String) params[3] /* oldPwd */,
					(String) params[4] /* newPwd */,
					(Integer) params[5] /* type */,
					(Handler) params[6]);
		}
		case 72: { // 检查程序版本
			return mode.getVersionUpdate((Integer) params[2] /* uid */,
					(Integer) params[3] /* verCode */,
					(String) params[4] /* appname */, (Handler) params[5]);
		}
		case 73: {
			return mode.getRegCode((Integer) params[2] /* uid */,
					(Handler) params[3]);
		}
		case 74: {
			return mode.getNodifyPriceUnit((Integer) params[2] /* uid */,
					(Integer) params[3] /* unit */,
					(Integer) params[4] /* type */,
					(Handler) params[5]);
		}
		case 75: {
			return mode.getNews((Integer) params[2], (Handler) params[3]);
		}
		case 76: { // 提交反馈
			return mode.getAddFeedback((Integer) params[2] /* uid */,
					(String) params[3] /* nickname */,
					(String) params[4] /* opinion */,
					(String) params[5] /* chatLog */,
					(Handler) params[6]);
		}
		case 77: { // 检测重置密码
			return mode.checkResetPwd((String) params[2] /* phone */,
					(String) params[3] /* phoneHwId */, (Handler) params[4]);
		}
		case 78: { // 重置密码
			return mode.reSetPwd((String) params[2] /* phone */,
					(String) params[3] /* newPwd */,
					(Integer) params[4] /* verify */, (Handler) params[5]);
		}
		case 79: { // 打赏
			return mode.getDonate((Integer) params[2], (Handler) params[3]);
		}
		case 80: {
			return mode.getWithDraw((Integer) params[2] /* uid */, (Integer) params[3] /* amount */,
					(Integer) params[4] /* bindId */, (Integer) params[5] /* tp */,
					(String) params[6] /* payee */, (String) params[7] /* account */,
					(Integer) params[8] /* shopId */, (Handler) params[9]);
		}
		case 81: { // 充值列表
			return mode.getChargeList((Integer) params[2], (Long) params[3] /* eDate */,
					(Integer) params[4] /* limit */, (Integer) params[5] /* shopId */, (Handler) params[6]);
		}
		case 82: { // 提款列表
			return mode.getWithdrawList((Integer) params[2], (Long) params[3] /* eDate */,
					(Integer) params[4] /* limit */, (Integer) params[5] /* shopId */, (Handler) params[6]);
		}
		case 83: { // 认证请求
			return mode.requestAuth((Integer) params[2], (List<WorkPicture>) params[3],
					(String) params[4] /* to */, (Handler) params[5]);
		}
		case 84: {
			// First-open reporting passes no Handler and reads only params[2] to params[5].
			return mode.requestTheFirstOpen((String) params[2] /* deviceId */,
					(String) params[3] /* phone */, (String) params[4] /* lon */,
					(String) params[5] /* lat */);
		}
		case 85: { // 程序退出
			return mode.requestExit((Handler) params[2]);
		}
		case 86: {
			return mode.searchSelTrade((Integer) params[2] /* uid */,
					(String) params[3] /* lat */, (String) params[4] /* lon */,
					(Integer) params[5] /* tid */, (String) params[6] /* addr */,
					(Handler) params[7]);
		}
		case 88: {
			return mode.confirmInvite((Integer) params[2] /* uid */,
					(String) params[3] /* lat */, (String) params[4] /* lon */,
					(Integer) params[5] /* invitID */, (String) params[6] /* address */,
					(Integer) params[7] /* type */, (Handler) params[8]);
		}
		case 89: {
			return mode.requestNewsSummary((Integer) params[2], (Handler) params[3]);
		}
		case 90: {
			return mode.requestPushHis((Integer) params[2], (Handler) params[3]);
		}
		case 91: { // 谁看过我
			return mode.requestPersonsLookedMe((Integer) params[2] /* uid */,
					(Long) params[3] /* lastTime */,
					(Handler) params[4]);
		}
		case 92: {
			return mode.updateViewLog((Integer) params[2] /* uid */,
					(Integer) params[3] /* Bid */, (Long) params[4] /* timeAll */,
					(Long) params[5] /* time */, (Handler) params[6]);
		}
		case 93: {
			return mode.getMissionStatus((Integer) params[2], (Handler) params[3]);
		}
		case 94: {
			return mode.updateShareMission((Integer) params[2], (Handler) params[3]);
		}
		case 95: {
			// Only the uid is read.
			return mode.cnfTag((Integer) params[2] /* uid */);
		}
		case 96: { // 发布临时单
			return mode.postDemand((Integer) params[2] /* uid */,
					(ArrayList<String>) params[3] /* mySkills */,
					(String) params[4] /* descriptionStr */,
					(Long) params[5] /* startTime */,
					(Long) params[6] /* stopTime */,
					(Integer) params[7] /* periodOfValidityDay */,
					(String) params[8] /* placeStr */, (Double) params[9] /* money */,
					(Integer) params[10] /* prepay */,
					(Integer) params[11] /* peopleNum */,
					(Integer) params[12] /* dcid */,
					(Handler) params[13]);
		}
		// Three tags share one list request. The caller picks isMine, state and sortBy, and reads
		// the result by its own tag.
		case 97:
		case 227:
		case 228: { // 获取临时单列表
			return mode.getDemands((Integer) params[2] /* uid */,
					(Boolean) params[3] /* isMine */,
					(Integer) params[4] /* state */,
					(Integer) params[5] /* skip */,
					(Integer) params[6] /* limit */,
					(Double) params[7] /* lat */,
					(Double) params[8] /* lon */,
					(Boolean) params[9] /* firstPg */,
					(String) params[10] /* sortBy */,
					(Handler) params[11]);
		}
		case 98: { // 获取选定临时单详情
			return mode.getSelDemand((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */,
					(Integer) params[4] /* limit */, (Handler) params[5]);
		}
		case 99: { // 竞标临时单
			return mode.bidDemand((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */,
					(String) params[4] /* desc */,
					(Boolean) params[5] /* anony */, (Handler) params[6]);
		}
		case 100: { // 付保证金
			return mode.prepay((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */, (Handler) params[4]);
		}
		case 101: { // 获取我参与的临时单
			return mode.getMyBidList((Integer) params[2] /* uid */,
					(Integer) params[3] /* state */,
					(Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 102: { // 获取竞标者
			return mode.getDBidders((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */,
					(Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 103: { // 个人中心
			return mode.getPersonVault((Integer) params[2], (Handler) params[3]);
		}
		case 104: { // 个人中心 - 他人资料
			return mode.getPersonFile((Integer) params[2] /* selUid */, (Integer) params[3] /* uid */,
					(Handler) params[4]);
		}
		case 105: { // 关闭临时单
			return mode.closeDemand((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */, (Handler) params[4]);
		}
		// Tags 106 and 175 run the same lookup by hxName and uid.
		case 106:
		case 175: { // 个人中心 - IM数据库
			return mode.getPersonSQL((String) params[2] /* hxName */, (Integer) params[3] /* uid */,
					(Handler) params[4]);
		}
		case 107: { // 修改竞标消息
			return mode.editBidDemand((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */,
					(String) params[4] /* desc */, (Handler) params[5]);
		}
		case 108: {
			return mode.getApkUrlOnWX((Integer) params[2], (Handler) params[3]);
		}
		case 109: {
			return mode.getBBSEvent((Integer) params[2], (Handler) params[3]);
		}
		case 110: {
			// The result of getUninstall is discarded. With no break or return, control runs on
			// into case 111, so a tag-110 call also sends getReply with params[3] to params[6].
			// Those slots must therefore hold what getReply expects.
			mode.getUninstall((Integer) params[2] /* uid */);
		}
		// 110 继续执行 111 的请求
		case 111: {
			return mode.getReply((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */,
					(Integer) params[4] /* bidderId */,
					(String) params[5] /* reply */, (Handler) params[6]);
		}
		case 112: {
			return mode.getLevelSet((Integer) params[2] /* uid */,
					(Boolean) params[3] /* inviterLevel */,
					(Boolean) params[4] /* bidderLevel */, (Handler) params[5]);
		}
		case 113: {
			return mode.getCancleLevelSet((Integer) params[2] /* uid */,
					(Boolean) params[3] /* inviterLevel */,
					(Boolean) params[4] /* bidderLevel */, (Handler) params[5]);
		}
		case 114: {
			return mode.getShareContent((String) params[2] /* which */, (Handler) params[3]);
		}
		case 115: {
			// No Handler; only phoneHwId and step are read.
			return mode.getRegStep((String) params[2] /* phoneHwId */, (Integer) params[3] /* step */);
		}
		case 116: {
			// No Handler; only phoneHwId and why are read.
			return mode.getForgiveReg((String) params[2] /* phoneHwId */, (Integer) params[3] /* why */);
		}
		case 117: {
			return mode.getRecommendDemand((Integer) params[2] /* uid */,
					(Double) params[3] /* lat */, (Double) params[4] /* lon */,
					(Handler) params[5]);
		}
		case 118: {
			return mode.addTipUser((Integer) params[2] /* uid */,
					(Integer) params[3] /* wrongdoer */, (Integer) params[4] /* type */,
					(Handler) params[5]);
		}
		case 119: { // 邀请单列表
			// The Handler is at params[8]. The comment flag follows it at params[9], so it must be
			// passed after the Handler. status is a primitive int array, not Integer[].
			return mode.inviteList((Integer) params[2] /* uid */,
					(Integer) params[3] /* selUid */,
					(String) params[4] /* role */,
					(int[]) params[5] /* status */
					, (Integer) params[6] /* skip */,
					(Integer) params[7] /* limit */, (Handler) params[8],
					(Boolean) params[9] /* iscomment */);
		}
		case 120: {
			return mode.registerKuaiyue2((String) params[2] /* phone */,
					(String) params[3] /* loginPwd */, (String) params[4] /* regCode */,
					(String) params[5] /* lat */, (String) params[6] /* lon */,
					(String) params[7] /* phoneHwId */, (Handler) params[8]);
		}
		case 121: {
			return mode.updateProFile2((Integer) params[2] /* uid */,
					(String) params[3] /* nickname */,
					(String) params[4] /* sex */, (String) params[5] /* birthday */,
					(String) params[6] /* headimg */, (ArrayList<String>) params[7] /* skills */,
					(String) params[8] /* leisure */, (Integer) params[9] /* price */,
					(Integer) params[10] /* type */, (Handler) params[11]);
		}
		case 122: {
			return mode.requstFinishZeroDemand((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */, (Integer) params[4] /* bidderId */,
					(Handler) params[5]);
		}
		case 123: {
			return mode.getAuctions((Integer) params[2] /* uid */,
					(Boolean) params[3] /* isMine */, (Integer) params[4] /* state */,
					(Boolean) params[5] /* firstPg */, (Integer) params[6] /* skip */,
					(Integer) params[7] /* limit */, (Double) params[8] /* lat */,
					(Double) params[9] /* lon */, (Handler) params[10]);
		}
		case 124: { // 发布竞价
			return mode.postAuction((Integer) params[2] /* uid */, (String) params[3] /* title */,
					(String) params[4] /* desc */, (String) params[5] /* remark */,
					(Long) params[6] /* execTime */, (Integer) params[7] /* execTimeAll */,
					(Integer) params[8] /* sp */, (Integer) params[9] /* execType */,
					(String) params[10] /* site */, (Double) params[11] /* backRatio */,
					(Integer) params[12] /* reservedMin */, (Handler) params[13]);
		}
		case 125: { // 竞价详情
			return mode.getSelAuction((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Integer) params[4] /* limit */, (Handler) params[5]);
		}
		case 126: { // 竞价
			return mode.bidAuction((Integer) params[2] /* uid */, (Integer) params[3] /* sid */,
					(Boolean) params[4] /* anony */, (String) params[5] /* desc */,
					(Integer) params[6] /* oPrice */, (Integer) params[7] /* diff */, (Handler) params[8]);
		}
		case 127: { // 获取我参与的竞价
			return mode.getBidMyAuctions((Integer) params[2] /* uid */,
					(Integer) params[3] /* state */, (Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 128: { // 关闭竞价
			return mode.getCloseAuction((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 129: { // 获取我的竞价
			return mode.getMyAuctions((Integer) params[2] /* uid */, (Integer) params[3] /* state */,
					(Integer) params[4] /* skip */, (Integer) params[5] /* limit */,
					(Double) params[6] /* lat */, (Double) params[7] /* lon */,
					(Handler) params[8]);
		}
		case 130: { // 开始竞价前
			return mode.prepareBidAuction((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 131: { // 支付保证金
			return mode.payAuctionMargin((Integer) params[2] /* uid */, (Integer) params[3] /* sid */,
					(Handler) params[4]);
		}
		case 132: { // 付款之前获取详细信息
			return mode.getPreparePayAuction((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 133: { // 确认付款
			return mode.getEnsurePayAuction((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 134: { // 评论
			return mode.commentAuction((Integer) params[2] /* uid */, (Integer) params[3] /* sid */,
					(String) params[4] /* content */, (Handler) params[5]);
		}
		case 135: { // 评论回复
			// commentId is a Long, while sid is an Integer.
			return mode.replyCommentAuction((Integer) params[2] /* uid */,
					(Long) params[3] /* commentId */, (String) params[4] /* content */, (Handler) params[5]);
		}
		case 136: {
			return mode.getABidders((Integer) params[2] /* uid */, (Integer) params[3] /* sid */,
					(Integer) params[4] /* skip */, (Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 137: {
			return mode.getAComments((Integer) params[2] /* uid */, (Integer) params[3] /* sid */,
					(Integer) params[4] /* skip */, (Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 138: { // 执行中
			return mode.getStartExecuteAuction((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 139: { // 已执行结束
			return mode.getEndExecuteAuction((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 140: {
			return mode.getSelAuctionSimple((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 141: { // 评价
			return mode.getEvaluateAuction((Integer) params[2] /* uid */, (Integer) params[3] /* sid */,
					(Integer) params[4] /* to */, (Integer) params[5] /* score */, (String) params[6] /* msg */,
					(Handler) params[7]);
		}
		case 142: {
			return mode.getAuctionTitles((Integer) params[2], (Handler) params[3]);
		}
		case 143: {
			return mode.getSkills((Integer) params[2] /* uid */,
					(Integer) params[3] /* selUid */, (Boolean) params[4] /* isMine */,
					(Integer) params[5] /* state */, (Boolean) params[6] /* firstPg */,
					(Integer) params[7] /* skip */, (Integer) params[8] /* limit */,
					(Integer) params[9] /* tp */, (Handler) params[10]);
		}
		case 144: {
			return mode.getSelSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (String) params[4] /* src */,
					(Handler) params[5]);
		}
		case 145: {
			return mode.commentSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */,
					(String) params[4] /* content */,
					(Handler) params[5]);
		}
		case 146: {
			return mode.markLikeSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Boolean) params[4] /* isLike */,
					(Handler) params[5]);
		}
		case 147: {
			return mode.reportSharingSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (String) params[4] /* shareTo */,
					(Handler) params[5]);
		}
		case 148: { // 回复技能评论
			return mode.replySklComment((Integer) params[2] /* uid */,
					(Long) params[3] /* commentId */,
					(String) params[4] /* msg */,
					(Handler) params[5]);
		}
		case 149: { // 评论列表
			return mode.getSkillComments((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Integer) params[4] /* skip */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 150: {
			// needEdit and needSmall are Integers, not Booleans. position comes first and the
			// bytes come fourth.
			return mode.uploadPicture2((String) params[2] /* position */,
					(Integer) params[3] /* needEdit */,
					(Integer) params[4] /* needSmall */, (byte[]) params[5],
					(Handler) params[6]);
		}
		case 151: { // 发布技能，tp 为 6 或 7 时附带 skid
			// tp 6 and 7 are the only types that also carry a skid, read from params[8]. Every
			// other tp sends the shorter request and never reads params[8]. In both forms the
			// Handler stays at params[7], before skid.
			if ((Integer) params[5] != 6 && (Integer) params[5] != 7) {
				return mode.getPostSkill((Integer) params[2] /* uid */,
						(String) params[3] /* details */, (String) params[4] /* title */,
						(Integer) params[5] /* tp */, (List<String>) params[6] /* smallImages */,
						(Handler) params[7]);
			}
			return mode.getPostSkill2((Integer) params[2] /* uid */,
					(String) params[3] /* details */, (String) params[4] /* title */,
					(Integer) params[5] /* tp */, (List<String>) params[6] /* smallImages */,
					(Integer) params[8] /* skid */, (Handler) params[7]);
		}
		case 153: { // 购买新的权限
			return mode.getBuyNewPower((Integer) params[2] /* uid */,
					(String) params[3] /* power */, (Integer) params[4] /* timeAll */,
					(Integer) params[5] /* unit */,
					(Handler) params[6]);
		}
		case 154: { // 删除任务
			return mode.deleteInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */,
					(Handler) params[4]);
		}
		case 155: {
			return mode.threeLogin((String) params[2] /* authCode */,
					(String) params[3] /* phone */, (String) params[4] /* loginPwd */,
					(String) params[5] /* pf */, (Handler) params[6]);
		}
		case 157: {
			return mode.arbitrateList((Integer) params[2] /* uid */,
					(Integer) params[3] /* skip */,
					(Integer) params[4] /* limit */, (Handler) params[5]);
		}
		case 158: {
			return mode.threeAutoLogin((String) params[2] /* openid */,
					(String) params[3] /* pf */, (Integer) params[4] /* uid */,
					(Handler) params[5]);
		}
		case 159: {
			return mode.getElectionList((Integer) params[2] /* uid */,
					(Integer) params[3] /* tp */, (Integer) params[4] /* stage */,
					(Integer) params[5] /* signOrderType */, (Integer) params[6] /* skip */,
					(Integer) params[7] /* limit */, (Handler) params[8]);
		}
		case 160: {
			return mode.getElectionWork((Integer) params[2] /* uid */,
					(Long) params[3] /* wid */, (Handler) params[4]);
		}
		case 161: {
			return mode.getElectionWorkComment((Integer) params[2] /* uid */,
					(Long) params[3] /* wid */, (Long) params[4] /* eTime */,
					(Integer) params[5] /* limit */, (Handler) params[6]);
		}
		case 162: {
			// wid and the reply target are Longs. The at value is an Integer.
			return mode.postComment4Election((Integer) params[2] /* uid */,
					(Long) params[3] /* wid */, (Integer) params[4] /* at */,
					(Long) params[5] /* to */, (String) params[6] /* content */,
					(Handler) params[7]);
		}
		case 163: {
			return mode.voteElection((Integer) params[2] /* uid */,
					(Long) params[3] /* wid */, (Integer) params[4] /* eid */,
					(Handler) params[5]);
		}
		case 164: {
			return mode.getElectionTime((Integer) params[2] /* uid */,
					(Integer) params[3] /* tp */, (Handler) params[4]);
		}
		case 165: {
			return mode.searchOther((Integer) params[2] /* uid */,
					(String) params[3] /* lat */, (String) params[4] /* lon */,
					(Integer) params[5] /* skip */, (Integer) params[6] /* limit */,
					(String) params[7] /* skill */, (Boolean) params[8] /* firstPg */,
					(Boolean) params[9] /* isSearch */, (String) params[10] /* sex */,
					(Integer) params[11] /* lvf */, (String) params[12] /* spaceTime */,
					(Integer) params[13] /* priceMin */, (Integer) params[14] /* priceMax */,
					(Integer) params[15] /* auth */, (Integer) params[16] /* reputationMin */,
					(Integer) params[17] /* reputationMax */, (Handler) params[18]);
		}
		case 166: {
			return mode.bindOtherAcct((String) params[2] /* phone */,
					(String) params[3] /* loginPwd */,
					(String) params[4] /* openid */,
					(String) params[5] /* pf */,
					(Boolean) params[6] /* bind */,
					(Integer) params[7] /* uid */,
					(Integer) params[8] /* smsId */,
					(Integer) params[9] /* validateNum */,
					(String) params[10] /* loginPwdSha1 */,
					(String) params[11] /* unionid */,
					(Handler) params[12]);
		}
		case 167: { // 技能售卖
			return mode.saveSaleSkill((Integer) params[2] /* uid */,
					(String) params[3] /* descStr */,
					(String) params[4] /* skillStr */,
					(Integer) params[5] /* price */,
					(Integer) params[6] /* priceTypeInt */,
					(Integer) params[7] /* skid */,
					(List<KYImage>) params[8] /* works */,
					(Integer) params[9] /* execType */,
					(String) params[10] /* remarksStr */,
					(Integer) params[11] /* sid */,
					(Integer) params[12] /* duration */,
					(Integer) params[13] /* invUid */,
					(Handler) params[14]);
		}
		case 168: { // 技能详情
			return mode.getSaleSkillDetail((Integer) params[2],
					(Integer) params[3] /* skid */, (Handler) params[4]);
		}
		case 169: {
			return mode.delSaleSkillDetail((Integer) params[2],
					(Integer) params[3] /* skid */, (Handler) params[4]);
		}
		case 170: {
			return mode.registerKuaiyue3((String) params[2] /* phone */,
					(String) params[3] /* loginPwd */,
					(String) params[4] /* nickname */,
					(String) params[5] /* sex */,
					(String) params[6] /* birthday */,
					(WorkPicture) params[7] /* workPicture */,
					(String) params[8] /* deviceId */,
					(String) params[9] /* regCode */,
					(Integer) params[10] /* validateNum */,
					(Handler) params[11]);
		}
		case 171: {
			return mode.getDeleteSkillWork((Integer) params[2] /* uid */,
					(Integer) params[3] /* skid */, (String) params[4] /* imgUrl */,
					(Handler) params[5]);
		}
		case 172: { // 获取评价
			return mode.getSaleComment((Integer) params[2],
					(Integer) params[3] /* skid */, (Integer) params[4] /* selUid */,
					(Long) params[5] /* time */, (Handler) params[6]);
		}
		case 173: { // 个人中心 - 手机号是否可见
			return mode.updateProFile_phone((Integer) params[2], (Integer) params[3] /* phoneVisible */,
					(Handler) params[4]);
		}
		case 174: {
			return mode.reportSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Integer) params[4] /* type */,
					(Handler) params[5]);
		}
		case 176: {
			// No Handler. bindPhone in params[7] is the last value read.
			return mode.refleshMc((String) params[2] /* phone */,
					(String) params[3] /* loginPwdSha1 */,
					(String) params[4] /* openid */,
					(String) params[5] /* pf */,
					(Integer) params[6] /* uid */,
					(Boolean) params[7] /* bindPhone */);
		}
		case 177: {
			return mode.getJoinElection((Integer) params[2] /* uid */,
					(Integer) params[3] /* tp */, (List<WorkPicture>) params[4] /* works */,
					(String) params[5] /* des */, (Handler) params[6]);
		}
		case 178: {
			return mode.shareElection((Integer) params[2] /* uid */,
					(Long) params[3] /* wid */, (Integer) params[4] /* eid */,
					(Handler) params[5]);
		}
		case 179: {
			return mode.getElectionWorks((Integer) params[2] /* uid */,
					(Integer) params[3] /* pid */, (Integer) params[4] /* stage */,
					(Handler) params[5]);
		}
		case 180: {
			return mode.getElectionWorks2((Integer) params[2] /* uid */,
					(Integer) params[3] /* pid */, (Integer) params[4] /* stage */,
					(Handler) params[5]);
		}
		case 181: {
			return mode.getModElection((Integer) params[2] /* uid */,
					(String) params[3] /* dec */, (List<WorkPicture>) params[4] /* works */,
					(Handler) params[5]);
		}
		case 182: {
			return mode.getAtMeOfElection((Integer) params[2] /* uid */,
					(Long) params[3] /* wid */, (Boolean) params[4] /* isHis */,
					(Long) params[5] /* eTime */, (Integer) params[6] /* limit */,
					(Handler) params[7]);
		}
		case 183: {
			return mode.reportElectionCmt((Integer) params[2] /* uid */,
					(Long) params[3] /* to */, (Integer) params[4] /* type */,
					(Handler) params[5]);
		}
		case 184: {
			return mode.getElectionFinRank((Integer) params[2] /* uid */,
					(Integer) params[3] /* tp */, (Handler) params[4]);
		}
		case 185: {
			return mode.getDeleteFileImage((String[]) params[2], (Handler) params[3]);
		}
		case 186: {
			// isCache is the last argument and no Handler is passed.
			return mode.getHpModule((Integer) params[2] /* uid */,
					(String) params[3] /* ui */, (String) params[4] /* lat */,
					(String) params[5] /* lon */, (Boolean) params[6] /* isCache */);
		}
		case 187: {
			return mode.getAtMeOfSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Boolean) params[4] /* isHis */,
					(Long) params[5] /* eTime */, (Integer) params[6] /* limit */,
					(Handler) params[7]);
		}
		case 188: {
			return mode.getMatchSkills((Integer) params[2] /* uid */,
					(String) params[3] /* lat */, (String) params[4] /* lon */,
					(Integer) params[5] /* skip */, (Integer) params[6] /* limit */,
					(String) params[7] /* tag */, (String) params[8] /* sex */,
					(String) params[9] /* spaceTime */, (Integer) params[10] /* lvf */,
					(Integer) params[11] /* priceMin */, (Integer) params[12] /* priceMax */,
					(Integer) params[13] /* auth */, (Integer) params[14] /* reputationMin */,
					(Integer) params[15] /* reputationMax */, (Handler) params[16]);
		}
		case 190: { // 邀请全部 - 创建邀请单，src 与 did 可选
			int src = 0;
			int demandId = 0;
			// src and did are optional. Eleven params, indices 0 to 10, send src 0 and demand id
			// 0. A longer array must hold both params[11] and params[12] as Integers. Twelve
			// params would fail at params[12].
			if (params.length > 11) {
				src = (Integer) params[11];
				demandId = (Integer) params[12];
			}
			return mode.creatInviteThem((List<Integer>) params[2] /* inviteeId */,
					(Long) params[3] /* time */, (Integer) params[4] /* timeAll */, (String) params[5] /* place */,
					(String[]) params[6] /* todo */, (String) params[7] /* reason */, (Integer) params[8] /* skid */,
					(Integer) params[9] /* uid */, src, demandId, (Handler) params[10]);
		}
		case 191: {
			// invitIds is a list, so one call confirms several invitations at once.
			return mode.ensureInvitThem((Integer) params[2] /* uid */,
					(List<Integer>) params[3] /* invitIds */, (Integer) params[4] /* type */,
					(Double) params[5] /* money */, (Handler) params[6]);
		}
		case 192: { // 上传视频
			// Video bytes are taken whole from params[2]. The full array is held in memory for the
			// whole request.
			return mode.uploadVideo((byte[]) params[2],
					(Handler) params[3]);
		}
		case 193: {
			return mode.getAUserSaleSkills((Integer) params[2] /* uid */,
					(Integer) params[3] /* selUid */,
					(Handler) params[4]);
		}
		case 194: {
			// The multi-bidder form of tag 122 takes a List<Integer> of bidder ids.
			return mode.requstFinishZeroDemands((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */, (List<Integer>) params[4] /* bidderId */,
					(Handler) params[5]);
		}
		case 195: { // 获取用户已有道具
			return mode.getMyProps((Integer) params[2], (Handler) params[3]);
		}
		case 196: { // 兑换道具
			return mode.exchangeKYB((Integer) params[2], (Integer) params[3] /* pid */,
					(Handler) params[4]);
		}
		case 197: {
			return mode.getKYBExPlanList((Integer) params[2], (Handler) params[3]);
		}
		case 198: {
			return mode.getSalePropsList((Integer) params[2], (Handler) params[3]);
		}
		case 199: {
			return mode.getBuyProps((Integer) params[2] /* uid */,
					(Integer) params[3] /* pid */, (Integer) params[4] /* num */,
					(Handler) params[5]);
		}
		case 200: {
			// pids and nums are boxed Integer arrays. A primitive int[] fails the cast. The two
			// arrays are passed side by side, one count per prop id.
			return mode.getExchangePropsTo((Integer) params[2] /* uid */,
					(String) params[3] /* phone */,
					(Integer[]) params[4] /* pids */, (Integer[]) params[5] /* nums */,
					(Integer) params[6] /* toWhere */, (Handler) params[7]);
		}
		case 201: {
			return mode.getWithdrawalProps((Integer) params[2] /* uid */,
					(Integer[]) params[3] /* pids */, (Integer[]) params[4] /* nums */,
					(Handler) params[5]);
		}
		case 202: { // KYB 账单
			return mode.getKYBBill((Integer) params[2] /* uid */,
					(Long) params[3] /* lastTime */, (Handler) params[4]);
		}
		case 203: { // 道具账单
			return mode.getPropsBill((Integer) params[2] /* uid */,
					(Long) params[3] /* lastTime */, (Handler) params[4]);
		}
		case 204: {
			return mode.getPropsConf((Integer) params[2], (Handler) params[3]);
		}
		case 205: {
			// Gift sending passes no Handler, and the argument order starts with pid, not uid.
			return mode.getSendGify((Integer) params[2] /* pid */,
					(Integer) params[3] /* uid */, (Integer) params[4] /* to */, (Long) params[5] /* time */,
					(Integer) params[6] /* num */, (Boolean) params[7] /* needBack */);
		}
		case 206: {
			// No Handler; all three trailing values are Strings.
			return mode.getEnsureGify((Integer) params[2] /* uid */,
					(Integer) params[3] /* opUid */, (String) params[4] /* myRole */, (String) params[5] /* value */,
					(String) params[6] /* type */);
		}
		case 207: {
			return mode.delSelSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Handler) params[4]);
		}
		case 208: {
			// In skill comments the target is a Long in params[5], and the at value follows in
			// params[6].
			return mode.postComment4Skill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (String) params[4] /* content */,
					(Long) params[5] /* to */, (Integer) params[6] /* at */,
					(Handler) params[7]);
		}
		case 209: { // 删除视频
			return mode.getDeleteVideo((String) params[2] /* imgUrl */,
					(Integer) params[3] /* uid */, (Handler) params[4]);
		}
		case 210: {
			return mode.reportSkillComment((Integer) params[2] /* uid */,
					(Long) params[3] /* commentId */, (Integer) params[4] /* type */, (Handler) params[5]);
		}
		case 211: {
			return mode.getAtLzOfSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Boolean) params[4] /* isHis */,
					(Long) params[5] /* eTime */, (Integer) params[6] /* limit */,
					(Handler) params[7]);
		}
		case 212: {
			return mode.getAtCfOfSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* sid */, (Boolean) params[4] /* isHis */,
					(Long) params[5] /* eTime */, (Integer) params[6] /* limit */,
					(Handler) params[7]);
		}
		case 213: { // 用户发布过的临时单
			return mode.getDemandByUid((Integer) params[2] /* uid */,
					(Integer) params[3] /* selUid */, (Integer) params[4] /* limit */,
					(Integer) params[5] /* skip */, (Handler) params[6]);
		}
		case 214: { // 系统消息
			return mode.getSystemMsg((Integer) params[2] /* uid */,
					(Long) params[3] /* msgTime */, (Integer) params[4] /* limit */,
					(Handler) params[5]);
		}
		case 215: { // 删除系统消息
			return mode.delSystemMsg((Integer) params[2] /* uid */,
					(Integer) params[3] /* mid */, (Integer) params[4] /* delTp */,
					(Handler) params[5]);
		}
		case 218: {
			return mode.ensure_pay((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */, (Handler) params[4]);
		}
		case 219: { // 收藏或取消收藏
			return mode.markFavSkill((Integer) params[2] /* uid */,
					(Integer) params[3] /* skid */, (Integer) params[4] /* fav */,
					(String) params[5] /* cmt */, (Handler) params[6]);
		}
		case 220: {
			return mode.getSkillFav((Integer) params[2] /* uid */,
					(Integer) params[3] /* skid */, (Long) params[4] /* time */,
					(Integer) params[5] /* ftp */, (Handler) params[6]);
		}
		case 221: { // 我收藏的技能
			return mode.getMyFavSkill((Integer) params[2] /* uid */,
					(Long) params[3] /* time */, (Handler) params[4]);
		}
		case 222: {
			return mode.getSu((Integer) params[2] /* uid */, (String) params[3] /* q */,
					(Handler) params[4]);
		}
		case 224: {
			return mode.getSearchMatchSkills((Integer) params[2] /* uid */,
					(String) params[3] /* lat */, (String) params[4] /* lon */,
					(Integer) params[5] /* skip */, (Integer) params[6] /* limit */,
					(String) params[7] /* keyWord */, (Handler) params[8]);
		}
		case 225: {
			return mode.getSkillInfo((Integer) params[2] /* uid */,
					(String) params[3] /* keyWord */, (Handler) params[4]);
		}
		case 226: {
			// The trailing true is fixed here. No Handler is passed, so the result reaches the
			// page only through bindData.
			return mode.demandAndInvite((Integer) params[2] /* uid */,
					(String) params[3] /* lat */, (String) params[4] /* lon */, true);
		}
		case 229: {
			return mode.getCatalog((Integer) params[2] /* uid */,
					(Integer) params[3] /* pid */, (Handler) params[4]);
		}
		case 230: {
			// role is a String between uid and selUid, and no Handler is passed.
			return mode.getUserTags((Integer) params[2] /* uid */,
					(String) params[3] /* role */, (Integer) params[4] /* selUid */);
		}
		case 231: {
			return mode.preInvit((Integer) params[2], (Handler) params[3]);
		}
		case 232: {
			// amount is a Double, as in the invitation payments.
			return mode.getOneCoupon((Integer) params[2] /* uid */,
					(Integer) params[3] /* skid */, (Double) params[4] /* amount */,
					(Handler) params[5]);
		}
		case 233: {
			return mode.getWithDrawBind((Integer) params[2] /* uid */,
					(String) params[3] /* payee */, (String) params[4] /* account */,
					(Integer) params[5] /* tp */, (Integer) params[6] /* bindId */,
					(String) params[7] /* bank */, (KYImage) params[8] /* kyImage */,
					(Integer) params[9] /* shopId */, (Handler) params[10]);
		}
		case 234: {
			return mode.getWithdrawalInfo((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Handler) params[4]);
		}
		// Generic file upload. The bytes are sent as given, like the head and video uploads, with
		// nothing else read from params.
		case 235: {
			return mode.uploadFile((byte[]) params[2], (Handler) params[3]);
		}
		// Tags 236 to 240 pass no Handler and read only the values shown.
		case 236: {
			return mode.openMoneyGift((Integer) params[2] /* uid */, (String) params[3] /* fo */);
		}
		case 237: {
			return mode.finishedSharing((Integer) params[2] /* uid */,
					(String) params[3] /* what */, (Integer) params[4] /* id */);
		}
		case 238: {
			return mode.click((Integer) params[2] /* uid */, (String) params[3] /* act */);
		}
		case 239: {
			return mode.getMoneyGift((Integer) params[2] /* uid */, (String) params[3] /* fo */);
		}
		case 240: {
			return mode.getBeginRecMsg((Integer) params[2] /* uid */);
		}
		case 241: {
			return mode.getShakeContent((Integer) params[2], (Handler) params[3]);
		}
		case 242: {
			return mode.deleteDemand((Integer) params[2] /* uid */,
					(Integer) params[3] /* did */, (Handler) params[4]);
		}
		case 243: {
			return mode.getSmsSetting((Integer) params[2], (Handler) params[3]);
		}
		case 244: {
			return mode.setSmsSetting((Integer) params[2] /* uid */,
					(Integer) params[3] /* bQuiet */, (Integer) params[4] /* sTime */,
					(Integer) params[5] /* eTime */, (Handler) params[6]);
		}
		case 245: { // 敏感词初始化
			// Only the uid is read; there is no Handler.
			return mode.getResourceMinganci((Integer) params[2]); // uid
		}
		case 246: {
			return mode.getSkills2((Integer) params[2] /* uid */,
					(Integer) params[3] /* selUid */, (Boolean) params[4] /* isMine */,
					(Integer) params[5] /* state */, (Boolean) params[6] /* firstPg */,
					(Integer) params[7] /* skip */, (Integer) params[8] /* limit */,
					(Integer) params[9] /* tp */, (Integer) params[10] /* skid */,
					(Handler) params[11]);
		}
		case 247: {
			return mode.shareSaleSkillDetail((Integer) params[2] /* uid */,
					(Integer) params[3] /* skid */, (Handler) params[4]);
		}
		case 248: { // 置顶
			return mode.getTop((Integer) params[2] /* uid */, (Integer) params[3] /* sid */,
					(Handler) params[4]);
		}
		case 249: { // 添加标签
			return mode.setMyPTag((Integer) params[2] /* uid */, (Integer) params[3] /* skid */,
					(String) params[4] /* pTag */, (Handler) params[5]);
		}
		case 250: {
			return mode.getSaleSkillRank((Integer) params[2] /* uid */,
					(Integer) params[3] /* skid */, (Handler) params[4]);
		}
		case 251: { // 分享回调
			return mode.reportShared((Integer) params[2] /* uid */, (Integer) params[3] /* tid */,
					(String) params[4] /* tp */, (String) params[5] /* pf */, (String) params[6] /* link */,
					(Handler) params[7]);
		}
		case 252: {
			// Like tag 186, the cache flag is the last argument and no Handler is passed.
			return mode.getHpModuleNew((Integer) params[2] /* uid */,
					(String) params[3] /* ui */, (String) params[4] /* lat */,
					(String) params[5] /* lon */, (Boolean) params[6] /* isCache */);
		}
		case 254: {
			return mode.saveShopInfo((Integer) params[2] /* uid */,
					(KYShopInfo) params[3] /* kyShopInfo */, (Handler) params[4]);
		}
		case 255: {
			return mode.submitLicense((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (String) params[4] /* licenseId */,
					(KYImage) params[5] /* kyImage */, (Handler) params[6]);
		}
		case 256: {
			return mode.shopCheckPhone((Integer) params[2] /* uid */,
					(String) params[3] /* phone */, (Integer) params[4] /* smsId */,
					(Integer) params[5] /* validNum */, (Handler) params[6]);
		}
		case 257: {
			return mode.checkPhone2((String) params[2] /* phone */,
					(String) params[3] /* fo */, (Handler) params[4]);
		}
		case 258: {
			return mode.shopJoinMember((Integer) params[2] /* uid */,
					(KYUserInfo) params[3] /* userInfo */, (Integer) params[4] /* shopId */,
					(String) params[5] /* job */, (Integer) params[6] /* smsId */,
					(Integer) params[7] /* validNum */, (String) params[8] /* loginPwd */,
					(Handler) params[9]);
		}
		case 259: {
			return mode.shopGetMemberList((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Handler) params[4]);
		}
		case 260: {
			return mode.shopUnbindMumber((Integer) params[2] /* uid */,
					(Integer) params[3] /* selUid */, (Integer) params[4] /* shopId */,
					(Handler) params[5]);
		}
		case 261: {
			return mode.getShopInfo((Integer) params[2], (Handler) params[3]);
		}
		case 262: {
			return mode.shopGetFavList((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* limit */,
					(Long) params[5] /* time */, (Handler) params[6]);
		}
		case 263: {
			return mode.shopModifyMember((Integer) params[2] /* uid */,
					(KYUserInfo) params[3] /* userInfo */, (String) params[4] /* job */,
					(Handler) params[5]);
		}
		case 264: {
			return mode.shopGetRecentInvitList((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* limit */,
					(Integer) params[5] /* skip */, (Handler) params[6]);
		}
		case 265: {
			return mode.ServiceManager((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (String) params[4] /* type */,
					(Handler) params[5]);
		}
		case 266: {
			return mode.PostServiceManager((Integer) params[2] /* uid */,
					(String) params[3] /* descStr */,
					(String) params[4] /* skillStr */,
					(Integer) params[5] /* price */,
					(Integer) params[6] /* priceTypeInt */,
					(Integer) params[7] /* sskid */,
					(List<KYImage>) params[8] /* works */,
					(List<Integer>) params[9] /* employees */,
					(String) params[10] /* remarksStr */,
					(Integer) params[11] /* shopId */,
					(Integer) params[12] /* duration */,
					(Handler) params[13]);
		}
		case 267: {
			return mode.shopGetServiceJudge((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Long) params[4] /* time */,
					(Integer) params[5] /* sskid */, (Handler) params[6]);
		}
		case 268: {
			return mode.shopReplyEvalute((Integer) params[2] /* uid */,
					(Integer) params[3] /* eid */, (String) params[4] /* cmt */,
					(Handler) params[5]);
		}
		case 269: {
			return mode.shopAllMyEvas((Integer) params[2] /* uid */,
					(Long) params[3] /* time */, (Handler) params[4]);
		}
		case 270: {
			return mode.shopGetProfile((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Handler) params[4]);
		}
		case 271: {
			return mode.shopUnbindService((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* sskid */,
					(Handler) params[5]);
		}
		case 272: {
			return mode.shopCollection((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* mark */,
					(Handler) params[5]);
		}
		case 273: {
			// employees must be an Integer[] here. The service-manager post at tag 266 takes a
			// List<Integer> instead.
			return mode.shopServiceChangeMember((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* sskid */,
					(Integer[]) params[5] /* employees */, (Integer) params[6] /* iChg */,
					(Handler) params[7]);
		}
		case 274: {
			return mode.shopGetServiceInfo((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* sskid */,
					(Handler) params[5]);
		}
		case 275: {
			return mode.getMyFavShops((Integer) params[2] /* uid */,
					(Long) params[3] /* lastTime */, (Handler) params[4]);
		}
		case 276: {
			return mode.getShopCashbox((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Handler) params[4]);
		}
		case 277: {
			return mode.getShopAcctChange((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* dir */,
					(Long) params[5] /* lastTime */, (Handler) params[6]);
		}
		case 278: {
			return mode.shopGetUnreadEvals((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Long) params[4] /* time */,
					(Handler) params[5]);
		}
		case 279: {
			return mode.shopCreateGroupOn((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* sskid */,
					(Integer) params[5] /* gPrice */, (Integer) params[6] /* needCnt */,
					(Integer) params[7] /* expiry */, (String) params[8] /* intro */,
					(List<KYImage>) params[9] /* works */, (Handler) params[10]);
		}
		case 280: {
			return mode.shopGetGroupOnList((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* limit */,
					(Long) params[5] /* time */, (Boolean) params[6] /* tag */,
					(Handler) params[7]);
		}
		case 281: {
			return mode.shopModGroupOnSt((Integer) params[2] /* uid */,
					(Integer) params[3] /* groupId */, (Integer) params[4] /* st */,
					(Long) params[5] /* startDate */, (Long) params[6] /* endDate */,
					(Handler) params[7]);
		}
		case 282: {
			return mode.shopGetGroupOnInfo((Integer) params[2] /* uid */,
					(Integer) params[3] /* groupId */, (Integer) params[4] /* shopId */,
					(Integer) params[5] /* sskid */, (Handler) params[6]);
		}
		case 283: {
			return mode.saveNewCoupons((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (String) params[4] /* tp */,
					(Integer) params[5] /* disMoney */, (Integer) params[6] /* minCost */,
					(Integer) params[7] /* num */, (Long) params[8] /* sTime */,
					(Long) params[9] /* eTime */, (Handler) params[10]);
		}
		// Four tags share one coupon request. The st value in params[4] decides what is listed;
		// the tag only routes the result.
		case 284:
		case 285:
		case 286:
		case 287: {
			return mode.getMyCoupons((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* st */,
					(Long) params[5] /* time */, (Handler) params[6]);
		}
		case 288: {
			return mode.userLaunchGroup((Integer) params[2] /* uid */,
					(Integer) params[3] /* groupId */, (Handler) params[4]);
		}
		case 289: {
			return mode.userPrepayGroupOn((Integer) params[2] /* uid */,
					(Integer) params[3] /* groupId */, (Handler) params[4]);
		}
		case 290: {
			return mode.getUserGroupOnInfo((Integer) params[2] /* uid */,
					(Integer) params[3] /* groupId */, (Handler) params[4]);
		}
		case 291: {
			return mode.closeCoupons((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* cid */,
					(Handler) params[5]);
		}
		case 292: {
			return mode.getMerchantsCoupons((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Long) params[4] /* eTime */,
					(Handler) params[5]);
		}
		case 293: {
			return mode.delCoupons((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* cid */,
					(Handler) params[5]);
		}
		case 294: {
			return mode.getCoupons((Integer) params[2] /* uid */,
					(Integer) params[3] /* cid */, (Handler) params[4]);
		}
		// Four tags share one group-buy list request, with pp in params[3] and st in params[4].
		case 295:
		case 296:
		case 297:
		case 298: {
			return mode.getMyGroupOnList((Integer) params[2] /* uid */,
					(Integer) params[3] /* pp */, (Integer) params[4] /* st */,
					(Handler) params[5]);
		}
		case 299: {
			return mode.userCancelGroupOn((Integer) params[2] /* uid */,
					(Integer) params[3] /* uGId */, (Handler) params[4]);
		}
		case 300: {
			return mode.setServiceDiscount((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* sskid */,
					(Integer) params[5] /* dPrice */, (Integer) params[6] /* tLimit */,
					(Handler) params[7]);
		}
		case 301: {
			return mode.serviceDisCountList((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* pageSize */,
					(Long) params[5] /* time */, (Handler) params[6]);
		}
		case 302: {
			return mode.switchServiceDiscountSt((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* discountId */,
					(Integer) params[5] /* sskid */, (Integer) params[6] /* dst */,
					(Handler) params[7]);
		}
		case 303: {
			return mode.getCouponInfo((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* cid */,
					(Handler) params[5]);
		}
		case 304: {
			return mode.shopGetGroupOnAll((Integer) params[2] /* uid */,
					(Integer) params[3] /* limit */, (Long) params[4] /* time */,
					(Handler) params[5]);
		}
		// Three values and no Handler. city is a String.
		case 305: {
			return mode.getShopGetClientModule((Integer) params[2] /* uid */,
					(String) params[3] /* ui */, (String) params[4] /* city */);
		}
		case 306: {
			return mode.shopGetNewbies((Integer) params[2] /* uid */,
					(Integer) params[3] /* limit */, (Integer) params[4] /* skip */,
					(Handler) params[5]);
		}
		case 307: {
			return mode.getShopNearbyCoupons((Integer) params[2] /* uid */,
					(String) params[3] /* lon */, (String) params[4] /* lat */,
					(String) params[5] /* dist */, (Integer) params[6] /* skip */,
					(Integer) params[7] /* limit */, (Handler) params[8]);
		}
		case 308: {
			return mode.getShopGetNearbyStar((Integer) params[2] /* uid */,
					(String) params[3] /* lon */, (String) params[4] /* lat */,
					(String) params[5] /* dist */, (Integer) params[6] /* skip */,
					(Integer) params[7] /* limit */, (Handler) params[8]);
		}
		case 309: {
			return mode.shopGoodEvaServices((Integer) params[2] /* uid */,
					(Integer) params[3] /* limit */, (Long) params[4] /* time */,
					(Integer) params[5] /* from */, (Handler) params[6]);
		}
		case 310: {
			return mode.shopGetCityShop((Integer) params[2] /* uid */,
					(Integer) params[3] /* limit */, (Integer) params[4] /* skip */,
					(String) params[5] /* busType */, (Handler) params[6]);
		}
		case 311: {
			return mode.shopGetCityEmps((Integer) params[2] /* uid */,
					(Integer) params[3] /* limit */, (Integer) params[4] /* skip */,
					(String) params[5] /* busType */, (Handler) params[6]);
		}
		// Only uid and sskid are sent, with no Handler.
		case 313: {
			return mode.shopGetServiceEmps((Integer) params[2] /* uid */,
					(Integer) params[3] /* sskid */);
		}
		case 314: {
			return mode.createWishing((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (List<Integer>) params[4] /* sskids */,
					(Integer) params[5] /* discount */, (Integer) params[6] /* needCnt */,
					(Integer) params[7] /* expTime */, (Integer) params[8] /* swid */,
					(Handler) params[9]);
		}
		case 315: {
			return mode.shopGetWishings((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Handler) params[4]);
		}
		case 316: {
			return mode.shopChangeStatus((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* st */,
					(Handler) params[5]);
		}
		case 317:
		case 329: { // params[4] 为 skip，params[5] 为 limit
			// userGetWishings takes limit before skip. The indices are crossed here so callers
			// keep skip at params[4] and limit at params[5].
			return mode.userGetWishings((Integer) params[2] /* uid */,
					(int[]) params[3] /* st */, (Integer) params[5] /* limit */,
					(Integer) params[4] /* skip */, (Handler) params[6]);
		}
		case 318: {
			return mode.shopGetShareResource((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* type */,
					(Integer) params[5] /* shid */, (Handler) params[6]);
		}
		case 319: {
			return mode.wishingDelete((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* swid */,
					(Handler) params[5]);
		}
		case 320: {
			return mode.businessWishList((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Handler) params[4]);
		}
		// Tags 321 and 322 send the same request. unionid is a String here, while uid stays an
		// Integer.
		case 321:
		case 322: {
			return mode.perWishList((Integer) params[2] /* uid */,
					(String) params[3] /* unionid */, (Integer) params[4] /* st */,
					(Handler) params[5]);
		}
		// Only the uid is sent.
		case 324: {
			return mode.getShopAnnualFeePlan((Integer) params[2] /* uid */);
		}
		case 325: {
			return mode.getDemandForOne((Integer) params[2], (Handler) params[3]);
		}
		case 326: {
			return mode.getWishingConsumption((String) params[2] /* cCode */,
					(Integer) params[3] /* uid */, (Integer) params[4] /* shopId */,
					(Handler) params[5]);
		}
		case 327: {
			return mode.getgenInvitByScanQRCode((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* employee */,
					(Integer) params[5] /* skid */, (String) params[6] /* sign */,
					(String) params[7] /* cCode */, (Handler) params[8]);
		}
		case 328: {
			return mode.getUserPrepayWishing((Integer) params[2] /* uid */,
					(Integer) params[3] /* uswid */, (Handler) params[4]);
		}
		case 330: {
			return mode.userGroupConsumption((String) params[2] /* cCode */,
					(Integer) params[3] /* uid */, (Integer) params[4] /* shopId */,
					(Handler) params[5]);
		}
		case 331: {
			return mode.shopGetHbs((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* limit */,
					(Integer) params[5] /* skip */, (Handler) params[6]);
		}
		case 332: {
			return mode.shopCreateHb((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* sskid */,
					(Integer) params[5] /* dPrice */, (Integer) params[6] /* needCnt */,
					(Integer) params[7] /* sCnt */, (Integer) params[8] /* expTime */,
					(String) params[9] /* intro */, (List<KYImage>) params[10] /* works */,
					(Handler) params[11]);
		}
		case 333: {
			return mode.shopRemHb((Integer) params[2] /* uid */,
					(Integer) params[3] /* shopId */, (Integer) params[4] /* shid */,
					(Integer) params[5] /* st */, (Handler) params[6]);
		}
		case 334:
		case 335: { // params[4] 为 skip，params[5] 为 limit
			// The same crossing as for wishings: limit is read from params[5] and skip from
			// params[4], then type from params[6] and the Handler from params[7].
			return mode.userGetHbList((Integer) params[2] /* uid */,
					(int[]) params[3] /* st */, (Integer) params[5] /* limit */,
					(Integer) params[4] /* skip */, (Integer) params[6] /* type */,
					(Handler) params[7]);
		}
		case 336: {
			return mode.getUserPrepayBargain((Integer) params[2] /* uid */,
					(Integer) params[3] /* ushid */, (Handler) params[4]);
		}
		case 337: {
			return mode.userHBConsumption((String) params[2] /* cCode */,
					(Integer) params[3] /* uid */, (Integer) params[4] /* shopId */,
					(Handler) params[5]);
		}
		case 338: {
			return mode.getShopRCConsumption((String) params[2] /* cCode */,
					(Integer) params[3] /* uid */, (Integer) params[4] /* shopId */,
					(Handler) params[5]);
		}
		case 340: {
			return mode.getCheckMyFnPost((Integer) params[2], (Handler) params[3]);
		}
		case 341: {
			return mode.getYiyuanConsumption((String) params[2] /* cCode */,
					(Integer) params[3] /* uid */, (Integer) params[4] /* shopId */,
					(Handler) params[5]);
		}
		case 342: {
			return mode.payAcceptInvit((Integer) params[2] /* uid */,
					(Integer) params[3] /* invitId */, (Handler) params[4]);
		}
		}
		// Tags with no case fall through to here and deliver null to bindData. Tags 10, 15, 16, 23
		// to 32 and the other gaps in the numbering behave this way.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The callback fires only when params[0] was both a Context and an IBindData. mBindData
		// and mContext come from that same object. A page that is only a Context still sends the
		// request but never receives the result.
		if (mContext instanceof IBindData) {
			if (mBindData != null) {
				// result is null for a tag with no case, and also when the request method itself
				// returns null. Cases that share one request, such as 97, 227 and 228, deliver
				// under the tag the caller passed. A page can therefore tell them apart by the tag
				// alone.
				mBindData.bindData(mTag, result);
			}
		}
	}

	@Override
	protected void onCancelled() {
		// Runs on the UI thread once cancel has taken effect. Only the tag is logged, and the page
		// is not notified.
		super.onCancelled();

		if (KYLogUtil.DEBUG) {
			KYLogUtil.e("当前连接的线程已取消，tag = " + mTag);
		}
	}

	/**
	 * 取消最近创建的线程。
	 */
	public static void cancelTask() {
		if (KYLogUtil.DEBUG) {
			// Index 0 of the trace is this method. Index 1 is its caller, so the log shows who
			// asked for the cancel.
			StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->"
					+ tmpStaTraEle[1].getLineNumber() + ":";
			String outPut = String.format("[%s] %s", flag, "调用取消线程了");
			KYLogUtil.v(outPut);
		}

		// Only that single task is cancelled. Others still running, on this page or another, are
		// left alone; cancelCurrentAllTask covers a whole page.
		if (nWorkTask != null && !nWorkTask.isCancelled()) {
			nWorkTask.cancel(true);
		}
	}

	/**
	 * 取消指定页面的所有线程。
	 * 
	 * @param context
	 *            指定页面的Activity
	 */
	public static void cancelCurrentAllTask(Context context) {
		if (KYLogUtil.DEBUG) {
			// As in cancelTask, index 1 is the caller of this method.
			StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->"
					+ tmpStaTraEle[1].getLineNumber() + ":";
			String outPut = String.format("[%s] %s", flag, "调用取消线程了");
			KYLogUtil.v(outPut);
		}

		// A page with no tasks, or a null context, does nothing here.
		if (tastStack != null && context != null && tastStack.containsKey(context)) {
			if (KYLogUtil.DEBUG) {
				KYLogUtil.e("当前要取消掉得Activity：" + context);
			}

			ArrayList<NetWorkTask> taskList = tastStack.get(context);

			// size is read only for the debug log. Cancelling goes over the list itself.
			int size = taskList.size();
			if (KYLogUtil.DEBUG) {
				KYLogUtil.e("当前要取消掉得Activity size：" + size);
			}

			// cancel(true) may interrupt the worker thread mid-request. The server may still have
			// received and acted on the call. A cancelled task gets onCancelled instead of
			// onPostExecute, so bindData is not called for it.
			for (NetWorkTask task : taskList) {
				if (!task.isCancelled()) {
					task.cancel(true);
				}
			}

			// Finished tasks stay in a page's list until this removal. This is the only place an
			// entry leaves the map, so a page that never calls this method keeps its tasks
			// referenced by the static map.
			tastStack.remove(context);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only delegates to AsyncTask. No code in this class publishes progress.
		super.onProgressUpdate(values);
	}

}
