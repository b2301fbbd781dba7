/*
 * Holds the server action names the app posts to and the static builders that turn call arguments
 * into JSON request bodies, each returned by JSONObject.toString(). No builder refers to any of
 * the constants, so the caller has to pair each action name with its body. Builders read version,
 * channel, location and the session values exp and mt from the KYPreferences passed in at call
 * time. Most nest exp and mt as an "mc" object and many also add "v" and "p":"android", while the
 * login, registration, SMS and password-reset bodies carry no mc. Most builders catch only
 * JSONException, so a null argument they dereference still throws to the caller, while those that
 * catch Exception print it and return the keys put so far. The shop, coupon and group-buy builders
 * near the end hand their body to putMc, which appends v, p and mc in one place.
 */
package com.miterel.http;

import com.miterel.base.KYPreferences;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.TextUtils;
import com.miterel.mode.WorkPicture;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYTipProof;
import com.miterel.mode.KYLocation;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;

/**
 * Holds the server action names the client sends and builds the JSON bodies for three login calls.
 * Each value is a bare, case-sensitive action name with no scheme, host or slash, so it cannot be
 * used as a URL on its own. Changing a value changes which server action is called. Renaming a
 * constant changes nothing on the wire.
 * Builds the JSON request bodies as strings. Every builder catches the JSON exception, prints it
 * and still returns whatever was put before the failure, so a caller can get a partial body
 * instead of an error. Authenticated calls nest the stored exp and mt values from preferences
 * under "mc".
 * Static builders that turn their arguments into JSON request bodies. Every body ends with an "mc"
 * object holding exp and mt read from pref at call time, so pref must not be null. On a
 * JSONException the stack trace is printed and the keys put so far are returned, which can leave
 * out "mc".
 * Static helpers that build JSON request bodies as strings for the app's network calls.
 * Static helpers that build JSON request bodies for the various server calls:
 * search, shop management, members, favourites and coupons. Each helper returns
 * the body as a string.
 * Static builders for JSON request bodies, each returned as a string. Most add an "mc" object
 * holding exp and mt from the preferences. A JSONException is only printed, and the method still
 * returns the keys added before the failing put. Since "mc" is put last, a failure usually leaves
 * it out of the body.
 * Builds the JSON request bodies for the HTTP calls. Each builder adds an "mc" object holding
 * pref.getExp() and pref.getMt(), always as the last key. A JSONException is only printed, and the
 * object built so far is still returned, so a failed build can come back without mc.
 * Static helpers that build JSON request parameter strings for a range of API
 * calls.
 */
public class KYRequestUtils {
	/**登录快约**/
	public static final String URL_LOGINKUAIYUE = "login";
	
	/**第三方登录*/
	public static final String URL_WXLOGINKUAIYUE2 = "thdLogin2" ;


	// 获取手机验证码
	public static final String URL_GETREGCODE = "getRegCode";
	// 用户注册
	public static final String URL_REGISTER = "register";
	// 验证用户
	public static final String URL_VALIDATEPHONE = "validatePhone";
	
	public static final String URL_SHOPCREATEHB = "shopCreateHB";
	
	
	/**
	 * 查找一级服务商
	 */
	public static final String URL_FIND_SHOP_HUB_DRIVERINFO = "findShopHUBDriverInfo";

	public static final String URL_SHOPGETSHARERESOURCE = "shopGetShareResource";
	
	
	/**
	 * VIP 商家新手包
	 */
	public static final String URL_SHOPGET_NEWBIES = "shopGetNewbies";

	
	public static final String URL_GENINVITBYSCANQRCODE = "genInvitByScanQRCode";

	/**
	 * Despite the _NEW suffix this value has no New ending. It is neither getClientModule
	 * (URL_GET_CLIENT_MODULE) nor getClientModuleNew (URL_GET_CLIENT_MODULE_NEW), but the
	 * shop-prefixed action.
	 */
	public static final String URL_SHOPGET_CLIENT_MODULE_NEW = "shopGetClientModule";
		
	// 获取用户基本信息
	public static final String URL_GETPROFILE = "getProfile";
	// 更新用户基本信息
	public static final String URL_UPDATEPROFILE = "updateProfile";
	//搜索同城
	public static final String URL_SEARCHUSERS = "searchUsers2";
	
	
	//根据条件查找特定角色
	public static final String URL_SEARCHSELTRADER = "searchSelTrader";
	
	public static final String URL_CLICK = "click";
	public static final String URL_BEGINRECMSG = "beginRecMsg";
	// 修改单位价格
	public static final String URL_NODIFYPRICEUNIT = "modifyPriceUnit";
	public static final String URL_CHANGEPWD = "changePwd";
	//重置密码
	public static final String URL_RESETPWD = "resetPwd";
	//检验重置密码
	public static final String URL_CHECKRESETPWD = "checkResetPwd";

	
	//绑定其它账号
	public static final String URL_BINDOTEHRACCT = "bindOtherAcct";
	
	
	//获取第三方APK 的URL 地址
	public static final String URL_GET_APKURLONWEIXIN = "getApkUrlOnWX";	
	// 更新位置信息
	public static final String URL_UPDATELOCATION = "updateLocation";
	public static final String URL_GETCHARGELIST = "getChargeList";
	// 订单支付
	public static final String URL_PREPAY = "prepay";
	// 版本更新
	public static final String URL_VERSIONUPDATE = "checkApkVer";
	//业务洽谈清单
	public static final String URL_BUSINESSWISHLIST = "businessWishList";
	//意见反馈
	public static final String URL_ADDFEEDBACK = "addFeedback";
	//邀约清单
	public static final String URL_INVITLIST = "getInvitList";
	public static final String URL_GETNEWMANINVITS = "getNewManInvits";
	//创建邀约
	public static final String URL_CREATEINVITE = "sendInvit";
	//更新创建邀约
	public static final String URL_UPDATEINVIT = "updateInvit";
	//接受创建邀约
	public static final String URL_ACCEPTINVIT = "acceptInvit";
	//拒绝创建邀约
	public static final String URL_REFUSEINVIT = "refuseInvit";
	//取消预约
	public static final String URL_CANCELINVIT = "cancelInvit";
	//支付
	public static final String URL_PAY_ACCEPTINVIT = "payAcceptInvit";
	//邀约详情信息
	public static final String URL_GETINVITINFO = "getInvitInfo";
	//确认邀约
	public static final String URL_CONFIRMINVITE = "confirmInvite";
	/**
	 * ensureInvit is a separate action from confirmInvite, defined just above. The two constants
	 * are easy to mix up, and only the string value decides which action is named.
	 */
	public static final String URL_ENSUREINVIT = "ensureInvit";
	//邀约名片
	public static final String URL_PREINVITE = "preInvit";
	//删除邀约
	public static final String URL_DELETEINVIT = "archiveInvite";
	
	/**
	 * upImg and delImg are separate actions from addImage and delImage further down, although both
	 * pairs deal with images, so choose by value rather than by the look of the constant name.
	 */
	public static final String URL_UPIMG="upImg";
	public static final String URL_DELETEIMG="delImg";
	
	/**
	 * upVideo and delVideo mirror the upImg/delImg pair above, with a Video suffix in place of
	 * Img.
	 */
	public static final String URL_UPVIDEO = "upVideo";
	public static final String URL_DELETEVIDEO = "delVideo";
	
	//礼物赠送信息
	public static final String URL_GETDONATE = "getDonate";
	//礼物赠送
	public static final String URL_SENDGIFT = "sendGift";
	//礼物领取
	public static final String URL_ENSUREGIFT = "ensureGift";
	/**
	 * The constant says GET, but the value starts with check. openMoneyGift on the next line is a
	 * different action.
	 */
	public static final String URL_GETMONEYGIFT = "checkMoneyGift";
	public static final String URL_OPEN_MONEYGIFT = "openMoneyGift";
	/**
	 * The constant name and its value differ. The value is searchNeighbors2 with a trailing 2, in
	 * the same way that URL_SEARCHUSERS sends searchUsers2.
	 */
	public static final String URL_SEARCHNEIGHTBORUSER = "searchNeighbors2";
	//提交申请审核
	public static final String URL_REQUESTAUTH = "requestAuth";
	//发送验证码
	public static final String URL_SENDSMS = "sendSms";
	
	//确认付款
	public static final String URL_ENSUREPAY="ensurePay";
	
	//获取各种竞拍标题名称之类
	public static final String URL_GET_AUCTION_TITLES="getATitleAndDescAll";
	
	//提交保证金
	public static final String URL_PAYAUCTIONMARGIN="payAuctionMargin";
	public static final String URL_PREPAREPAYAUCTION="preparePayAuction";
	//确认付款竟拍
	public static final String URL_ENSUREPAYAUCTION="ensurePayAuction";
	//获取指定竞拍列表
	public static final String URL_GETSELAUCTIONSIMPLE="getSelAuctionSimple";
	//确认付款
	public static final String URL_ENSURE_PAY="inviteeFinished";
	
	//退出登录
	public static final String URL_EXIT="exit";
	//更新分享任务状态的Tag
	public final static String TAG_UPDATE_SHAREMISSION = "updateShareMission";
	
	// 查找仲裁
	public static final String URL_ARBITRATE = "getArbs";
	//提交仲裁
	public static final String URL_SUBMITART = "submitArb";
	
	//竟拍出价
	public static final String URL_BID_AUCTION = "bidAuction";
	
	public static final String URL_PREPARE_BID_AUCTION = "prepareBidAuction";

	
	
	// 获取我的竞拍
	public static final String URL_BIDMYAUCTION = "getABids";
	//创建红包
	public static final String URL_TAG_SAVENEW_COUPON="saveNewCoupon";
	//创建服务商项目
	public static final String URL_SHOP_JOIN_MEMBER = "shopJoinMember";
	/**
	 * getCoupons, plural, is distinct from getCoupon (URL_TAG_GETCOUPON), getOneCoupon and
	 * getMyCoupon defined nearby.
	 */
	public static final String URL_TAG_GETCOUPONS="getCoupons";
	//服务商修改业务
	public static final String URL_SHOP_MODIFY_MEMBER = "shopModifyMember";
	//删除红包
	public static final String URL_TAG_DEL_COUPON="delCoupon";
	public static final String URL_ONECOUPON="getOneCoupon";
	
	//服务商添加业务
	public static final String URL_SHOP_SAVESERVICE = "shopSaveService";
	public static final String URL_GET_CASH_BOX = "getCashbox";
	public static final String URL_TAG_GETMYCOUPON="getMyCoupon";
	public static final String URL_SHOP_GET_RECENT_INVITE_LIST = "shopGetRecentInvitList";
	public static final String URL_SHOP_UNBIND_SERVICE="shopUnbindService";
	//邀约接受更新
	public static final String URL_ACCEPTUPDATE="acceptUpdate";
	//邀约拒绝更新
	public static final String URL_REFUSEUPDATE="refuseUpdate";
	//店铺红包管理
	public static final String URL_SHOPGETHBS="shopGetHBs";
	//红包抵用记录
	public static final String URL_USERGETHBLIST="userGetHBList";
	//查找服务商（按城市）
	public static final String URL_SHOP_GET_CITY_SHOP = "shopGetCityShop";
	//店铺星光汇入口
	public static final String URL_SHOPGETNEARBY_STAR="shopGetNearStars";
	public static final String URL_PERWISHLIST="perWishingList";
	/**
	 * shopCheckPhone is a different action from checkPhone (URL_CHECKPHONE); only the shop prefix
	 * tells them apart.
	 */
	public static final String URL_SHOP_CHECK_PHONE ="shopCheckPhone";
	public static final String URL_GET_SHAKE_CONTENT="getShakeContent";
	public static final String URL_TAG_SHOPGET_SERVICEEMPS = "shopGetServiceEmps";
	/**
	 * The constant spells Recommand, but the value sent is searchRecommendableUsers.
	 */
	public static final String URL_SEARCHRECOMMANDABLEUSER="searchRecommendableUsers";
	public static final String URL_VOTEARBITRATE="voteArb";
	/**
	 * The constant name does not match its value, shopFPConsumption.
	 */
	public static final String URL_YIYUANCONSUMPTION="shopFPConsumption";
	// 获取仲裁列表
	public static final String URL_GETATTENTARBITRATE_="getAttentArbs";
	//服务商项目解绑
	public static final String URL_SHOP_UNBIND_MEMBER ="shopUnbindMumber";
	/**
	 * This value is all lower case, unlike the camel-case values around it.
	 */
	public static final String URL_WISHINGDELETE="wishingdelete";
	public static final String URL_SHOPGETSERVICEINFO="shopGetServiceInfo";
	//获取仲裁详情
	public static final String URL_ARBITRATE_DETAILS = "getSelArb";
	/**
	 * This is one of several consumption actions here, alongside userHBConsumption,
	 * wishingConsumption, userGroupConsumption and shopFPConsumption, and each is its own action
	 * name.
	 */
	public static final String URL_USERRCCONSUMPTION="userRCConsumption";
	public static final String URL_ADDARBITRATE_REVIEW = "addArbReview";
	//服务商获取服务
	public static final String URL_SHOP_GET_SERVICE_LIST = "shopGetServiceList";
	public static final String URL_SHOP_SERVICE_CHANGE_MEMBER="shopServiceChangeMember";
	//添加仲裁点评
	public static final String URL_ADDARBITRATE_EXPLAIN = "addArbExplain";
	public static final String URL_GETARBITRATE_REVIEWERS = "getArbReviewers";
	public static final String URL_GETARBITRATE_EXPLAIN = "getArbExplains";
	//添加旁观者
	public static final String URL_ADDARBITRATE_ONLOOKER = "addArbOnLooker";
	public static final String URL_SHOPCHANGESTATUS = "shopChangeStatus";
	//获取预约清单
	public static final String URL_GETWISHINGS="shopGetWishings";
	public static final String URL_TAG_GETCOUPONINFO="getCouponInfo";
	public static final String URL_USERHBCONSUMPTION="userHBConsumption";
	//获取用户预约清单
	public static final String URL_USERGETWISHINGLIST="userGetWishingList";
	//预约支付
	public static final String URL_USERPREPAYWISHING="userPrepayWishing";
	public static final String URL_VOTE_ELECTION="voteElection";
	public static final String URL_WISHINGCONSUMPTION="wishingConsumption";
	//获取汇总信息
	public static final String URL_GET_NEWSSUMMARY="getNewsSummary";
	//关闭红包
	public static final String URL_TAG_CLOSE_COUPON = "closeCoupon";
	//获取选秀信息列表
	public static final String URL_GET_ELECTION_LIST="getElectionList";
	public static final String URL_SEARCH_ELECTION="searchElection";
	/**
	 * The constant says BARGAIN, but the value is userPrepayUHB.
	 */
	public static final String URL_USERPREPAYBARGAIN="userPrepayUHB";
	public static final String URL_GET_SMS_SETTING="getSmsSetting";
	//邀请
	public static final String URL_INVATEUSER= "invateUser";
	//验证用户邀请
	public static final String URL_CHECKCONFIRMINVITE= "checkConfirmInvite";
	public static final String URL_GET_ABIDDERS = "getABidders";
	//获取选秀评论
	public static final String URL_GET_ELECTION_WORK_COMMENT="getWorkComment";
	public static final String URL_REPORT_ELECTION_CMT="reportElectionCmt";
	//交易结束
	public static final String URL_CLOSEAUCTION = "closeAuction";
	/**
	 * Plural getAuctions is distinct from getSelAuction and getSelAuctionSimple.
	 */
	public static final String URL_GET_AUCTIONS="getAuctions";
	//发布选秀评论
	public static final String URL_POST_COMMENT_ELECTION= "postComment4Election";
	//获取指定竟拍
	public static final String URL_GET_SEL_AUCTION="getSelAuction";
	//添加选秀分享机制
	public static final String URL_SHARE_ELECTION="sharedElection";
	//Post新的竟拍
	public static final String URL_POST_AUCTION="postAuction";
	/**
	 * The constant says NEWPERSON, but the value is searchNewUsers.
	 */
	public static final String URL_NEWPERSON = "searchNewUsers";

	//开始进行竟拍
	public static final String URL_STARTEXECUTEAUCTION = "startExecuteAuction";
	//取竞拍评论
	public static final String URL_GET_ACOMMENTS="getAComments";
	//回复竞拍评论
	public static final String URL_REPLAY_COMMENT_AUCTION="replyAComment";
	/**
	 * evaluate and evaluateAuction on the next line are separate action names.
	 */
	public static final String URL_EVALUATE="evaluate";
	public static final String URL_EVALUATE_AUCTION="evaluateAuction";
	/**
	 * markLikeSkill is separate from markFavSkill (URL_MARK_FAV_SKILL).
	 */
	public static final String URL_MARKLIKE_SKILL="markLikeSkill";
	//结束竞拍
	public static final String URL_EDNEXECUTEAUCTION = "endExecuteAuction";
		//购买道具
	public static final String URL_BUY_PROPS="buyProps";
	/**
	 * reportSkill is separate from reportSkillCmt and reportSharingSkill.
	 */
	public static final String URL_REPORT_SKILL = "reportSkill";
	public static final String URL_GET_PUSHHIS = "getPushHis";

	//点赞
	public static final String URL_MARK_FAV_SKILL = "markFavSkill";
	public static final String URL_POST_COMMENT_4SKILL="postComment4Skill";			
	public static final String URL_ADDIMAGE= "addImage";
	//我的点赞
	public static final String URL_GET_MY_FAV_SKILL="getMyFavSkill";
	
	/**
	 * The constant says SET_MY_TAG, but the value is setMyPTag, with a P.
	 */
	public static final String URL_SET_MY_TAG="setMyPTag";
	public static final String URL_DELETEIMAGE= "delImage";
	public static final String URL_GET_SALE_PROPS_LIST = "getSalePropsList";
	//获取议价列表
	public static final String URL_MY_BIDLIST = "getDBids";
	//更新浏览记录
	public static final String URL_GET_UPDATEVIEWLOG = "updateViewLog";
	public static final String URL_ADDTIP = "addTip";
	public static final String URL_ADDBLOCKUSER = "addBlockUser";
	public static final String URL_REMOVEBLOCKUSER = "removeBlockUser";
	public static final String URL_USERGROPUCONSUMPTION = "userGroupConsumption";
	//获取关注的ShopList
	public static final String URL_SHOP_GET_FAV_LIST  = "shopGetFavList";
	public static final String URL_SHOP_GET_CITY_EMPS    = "shopGetCityEmps";

	public static final String URL_GET_DEMANDS =  "getDemands";
	public static final String URL_EXCHANGE_KYB =  "exchangeKYB";

	public static final String URL_ADDATTENTUSER= "addAttentUser";
	//发布技能
	public static final String URL_POST_SKILL = "postSkill";
	public static final String URL_REMOVEATTENTUSER = "removeAttentUser";
	public static final String URL_POST_NEWSFEED =  "postNewsfeed"; 
	
	//报名选秀
	public final static String URL_JOINELECTION ="joinElection";

	//生成分享的内容
	public static final String URL_GET_SHARE_CONTENT = "getResource";

	// 好评最多服务商清单
	public static final String URL_SHOP_GOOD_EVA_SERVICES = "shopGoodEvaServices";
	/**
	 * The constant leaves out the shop prefix that its value, shopCreateWishing, carries.
	 */
	public static final String URL_CREATEWISHING="shopCreateWishing";
	//选秀排行榜接口
	public static final String URL_GET_ELECTION_FIN_RANK="getElectionFinRank";
	//分享状态更新
	public static final String URL_REPORT_SHARED="reportShared";
	/**
	 * checkPhone has no shop prefix, unlike shopCheckPhone (URL_SHOP_CHECK_PHONE).
	 */
	public static final String URL_CHECKPHONE="checkPhone";
	public static final String URL_GET_KYB_BILL ="getKYBBill";
	//用户评论服务商清单
	public static final String URL_SHOP_GET_EVALUATES="shopGetEvaluates";
	public static final String URL_SHOP_GET_UNREADEVALS="shopGetUnreadEvals";
	public static final String URL_SHOP_REPLY_EVALUATE="shopReplyEvaluate";
	public static final String URL_GET_KYB_EXPLAN_LIST=  "getKYBExPlanList";
	//发布选秀时间获取
	public static final String URL_GET_ELECTION_TIME=  "getElectionTime";
	

	//快源商城道具购买接口
	public static final String URL_BUY_NEW_POWER = "buyNewPower";
	public static final String URL_GET_MY_PROPS = "getMyProps";
	//获取服务商收支明细
	public static final String URL_GET_SHOP_ACCT_CHANGE = "getShopAcctChange";
	//获取道具信息
	public static final String URL_GET_PROPS_CONF = "getPropsConf";	
	public static final String URL_POST_DEMAND =  "postDemand"; 
	public static final String URL_BID_DEMAND = "bidDemand";
	/**
	 * The constant says EDIT_BID_DEMAND, but the value is updateDBid.
	 */
	public static final String URL_EDIT_BID_DEMAND = "updateDBid";
	public static final String URL_CLOSE_DEMAND = "closeDemand";
	public static final String URL_GET_DEMAND_BY_UID = "getDemandByUid";
	/**
	 * The value getdemandForOne has a lower-case d after get, unlike most values in this table.
	 */
	public static final String URL_GETDEMANDFORONE = "getdemandForOne";
	/**
	 * The constant says DEMAND_INVITE, but the value is getFloatList.
	 */
	public static final String URL_DEMAND_INVITE = "getFloatList";
	
	/**
	 * commentSkill differs from postComment4Skill and replySklComment.
	 */
	public static final String URL_COMMENT_SKILL  = "commentSkill";
	public static final String URL_GET_MY_GROUP_ON_LIST  = "getMyGroupOnList";
	public static final String URL_GET_USER_GROUP_ON_INFO= "getUserGroupOnInfo";
	public static final String URL_USER_CANCEL_GROUP_ON = "userCancelGroupOn";

	public static final String URL_GET_CLIENT_MODULE  = "getClientModule";
	/**
	 * This is the New variant, getClientModuleNew, beside plain getClientModule on the line above.
	 */
	public static final String URL_GET_CLIENT_MODULE_NEW  = "getClientModuleNew";
	/**
	 * The value chkCudBShop has a B that the constant name CUD_SHOP lacks.
	 */
	public static final String URL_CHK_CUD_SHOP="chkCudBShop";	
	public static final String URL_GET_ELECTION_WORKS= "getElectionWorks";
	public static final String URL_GET_SELDEMAND= "getSelDemand";
	public static final String URL_GET_DBIDDERS="getDBidders";
	
	//兑换接口
	public static final String URL_EXCHANGE_PROPS_TO= "exchangePropsTo";
	
	//导购详细信息加载
	public static final String URL_GET_SKILL_INFO= "getSkillInfo";
	public static final String URL_GET_SKILLS= "getSkills";
	public static final String URL_GET_SEL_SKILL = "getSelSkill";
	/**
	 * The constant says DEL_NEWS_FEED, but the value is delSelSkill.
	 */
	public static final String URL_DEL_NEWS_FEED = "delSelSkill";
	public static final String URL_REPORT_SHARING_SKILL = "reportSharingSkill";
	/**
	 * searchMatchSkills differs from searchUserSkills, which is what URL_GET_MATCH_SKILLS sends.
	 */
	public static final String URL_SEARCH_MATCH_SKILLS = "searchMatchSkills";
	
	/**
	 * The value is requestSkillBTop, which the constant name shortens to SKILLBTP.
	 */
	public static final String URL_GET_SKILLBTP = "requestSkillBTop";
	
	public static final String URL_GET_ELECTION_WORK="getElectionWork";
	public static final String URL_GET_SALE_COMMENT = "getSaleComment";
	//回复别人评论服务商的评论
	public static final String URL_REPLY_SKILL_COMMENT = "replySklComment";
	public static final String URL_GET_MY_FAV_SHOPS= "getMyFavShops";
	public static final String URL_GET_PROPS_BILL  = "getPropsBill";
	public static final String URL_USER_PREPAY_GROUP_ON = "userPrepayGroupOn";
	//获取提现列表
	public static final String URL_GETWITHDRAWLIST ="getWithdrawList";
	public static final String URL_WITHDRAW ="withdraw";
	public static final String URL_COMMENT_AUCTION="commentAuction";
	public static final String URL_SHOP_GET_MEMBER_LIST="shopGetMemberList";
	//获取我回复的评论
	public static final String URL_GET_AT_CF_OF_SKILL = "getCSReplyOfSkill";
	/**
	 * The constant says AT_LZ, but the value is getPosterCmtOfSkill.
	 */
	public static final String URL_GET_AT_LZ_OF_SKILL="getPosterCmtOfSkill";
	public static final String URL_GET_AT_ME_OF_SKILL="getAtMeOfSkill";
	public static final String URL_GET_AT_ME_OF_ELECTION="getAtMeOfElection";
	
	public static final String URL_REQUEST_MONEYBACK="requestMoneyBack";
	public static final String URL_GET_SHOP_INFO="getShopInfo";
	public static final String URL_SAVE_SHOP_INFO="saveShopInfo";
	public static final String URL_GET_RECOMMEND_DEMAND="getRecommendDemand";
	public static final String URL_SHOPGETPROFILE = "shopGetProfile";
	/**
	 * The constant spells MARKTAV, but the value is shopMarkFavShop.
	 */
	public static final String URL_SHOPMARKTAVSHOP="shopMarkFavShop";
	
	//获取排行榜信息
	public static final String URL_GET_SALE_SKILL_RANK="getSaleSkillRank";
	public static final String URL_GET_SALE_SKILL="getSaleSkill";
	public static final String URL_SAVE_SALE_SKILL="saveSaleSkill";
	public static final String URL_DEL_SALE_SKILL="delSaleSkill";
	public static final String URL_GET_AUSER_SALE_SKILLS="getAUserSaleSkills";
	
	//抢红包
	public static final String URL_TAG_GETCOUPON  = "getCoupon";
	
	public static final String URL_SHOPREMHB = "shopRemHB";
	/**
	 * The constant says SHARE_SALE_SKILL, but the value is reportSharingSaleSkill.
	 */
	public static final String URL_SHARE_SALE_SKILL = "reportSharingSaleSkill";
	
	public static final String TAG_GET_MISSIONSTATUS="getMissionStatus";
	/**
	 * The constant says DELETE, but the value is remDemand, which is separate from closeDemand.
	 */
	public static final String URL_DELETE_DEMAND="remDemand";
	public final static String URL_GETRANKLIST = "getRankList";
	//判断用户在线状态
	public static final String URL_SU = "su";
	//获取所有评论
	public static final String URL_GETALL_MYEVAS= "getAllMyEvas";

	public static final String URL_GET_SKILL_FAV = "getSkillFav";
	public static final String URL_GET_SKILL_COMMENTS = "getSkillComments";
	/**
	 * The constant says GET_MATCH_SKILLS but sends searchUserSkills, not searchMatchSkills
	 * (URL_SEARCH_MATCH_SKILLS).
	 */
	public static final String URL_GET_MATCH_SKILLS = "searchUserSkills";
	/**
	 * The constant says MODELECTION, but the value is saveElection.
	 */
	public static final String URL_MODELECTION  = "saveElection";

	public static final String URL_GETNEWS = "getNews";	
	public final static String URL_REPORT_SKILL_CMT = "reportSkillCmt";

	public static final String URL_GET_PERSONSLOOKEDME = "getPersonsLookedMe";
	
	/**
	 * The constant starts with GET, but the value switchServiceDiscountSt does not. The two
	 * discount constants further down, serviceDiscountList and setServiceDiscount, follow the same
	 * pattern.
	 */
	public static final String URL_GET_SWITCH_SERVICE_DISCOUNT_ST = "switchServiceDiscountSt";
	public static final String URL_GET_SYSTEM_MSG = "getSystemMsg";
	public static final String URL_DEL_SYSTEM_MSG ="delSystemMsg";
	
	public static final String URL_FINISHED_SHARING = "finishedSharing";
	
	public static final String URL_GET_WITHDRAWALINFO="getWithdrawalInfo";
	
	public static final String URL_SHOP_CREATE_GROUP_ON = "shopCreateGroupOn";
	public static final String URL_SHOP_GET_GROUP_ON_ALL = "shopGetGroupOnAll";
	public static final String URL_SHOP_GET_GROUP_ON_INFO = "shopGetGroupOnInfo";
	public static final String URL_SHOP_GET_GROUP_ON_LIST = "shopGetGroupOnList";
	public static final String URL_SHOP_MO_GROUP_ON_ST = "shopModGroupOnSt";
	public static final String URL_USER_LAUNCH_GROUP = "userLaunchGroup";
	
	public static final String URL_GET_SHOP_ANNUAL_FEE_PLAN = "getShopAnnualFeePlan";
	public static final String URL_GET_SERVICE_DISCOUNT_LIST = "serviceDiscountList";
	public static final String URL_GET_SET_SERVICE_DISCOUNT = "setServiceDiscount";
	public static final String URL_RESPONSE_MONEYBACK  ="responseMoneyBack";
	/**
	 * The constant says SUBMIT_LICENSE, but the value is requestShopAuth.
	 */
	public static final String URL_SUBMIT_LICENSE = "requestShopAuth";
	public static final String URL_WITHDRAWAL_PROPS = "withdrawalProps";
	/**
	 * The constant says WITHDRAWBIND, but the value is saveWithdrawalInfo.
	 */
	public static final String URL_WITHDRAWBIND= "saveWithdrawalInfo";
	public static final String URL_FINISH_ZERO_DEMAND = "finishZeroDemand";
	
	public static final String URL_REPLY = "reply";
	public static final String URL_GETUSERTAGS = "getUserTags";
	public static final String URL_GET_CATALOG = "getCatalog";
	public static final String URL_GETBBSEVENT = "getBBSEvent";
	public static final String URL_CHECK_MY_FN = "chkMyFn";
	/**
	 * The constant spells REFLESH, but the value is refreshMC.
	 */
	public static final String URL_REFLESH_MC = "refreshMC";
	/**
	 * The constant says THEFIRST_OPEN, but the value is addActAppRec.
	 */
	public static final String URL_THEFIRST_OPEN = "addActAppRec";
	
	
	/**
	 * This is the only constant here without a URL_ or TAG_ prefix, and its value is all lower
	 * case.
	 */
	public static final String USERINFO = "userinfo";
	
	/**
	 * Builds the password-login body from phone and loginPwd, adding version name, channel code,
	 * version and the last stored latitude and longitude from pref. Both p and platform are set to
	 * android. loginPwd is sent exactly as passed, and no mc is added, so the body does not depend
	 * on a stored session.
	 */
	public static String getRequestLoginKuaiyueParams(String phone, String loginPwd,KYPreferences pref){
		JSONObject object = new JSONObject() ;
		try {
			object.put("versionName", pref.getLocalName());
			object.put("channelCode", pref.getChannelCode());
			object.put("v", pref.getLocalVersion());
			object.put("p", "android");
			object.put("loginPwd", loginPwd);
			object.put("phone", phone);
			object.put("lat", pref.getLatitude());
			object.put("lon", pref.getLongitude());
			object.put("platform", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Builds the third-party login body, which carries authCode and pf on top of the device fields
	 * used by password login: version name, channel code, v, p, platform and pref's location. No
	 * mc is added, and no phone or password key appears in the result.
	 */
	public static String getRequestThreeLoginKuaiyueParams(String authCode, String phone, String loginPwd, String pf,KYPreferences pref){
		JSONObject object = new JSONObject() ;
		try {
			object.put("versionName", pref.getLocalName());
			object.put("channelCode", pref.getChannelCode());
			object.put("v", pref.getLocalVersion());
			object.put("p", "android");
			object.put("lat", pref.getLatitude());
			object.put("lon", pref.getLongitude());
			object.put("platform", "android");
			object.put("authCode", authCode);
			object.put("pf", pf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Builds the repeat third-party login body, identified by openid, pf and the numeric uid, with
	 * the same version, channel and location fields. It differs from the authCode login above by
	 * sending openid and uid instead of an authorisation code, and it has no mc.
	 */
	public static String getRequestThreeAutoLoginKuaiyueParams(String openid,String pf, int uid,KYPreferences pref){
		JSONObject object = new JSONObject() ;
		try {
			object.put("versionName", pref.getLocalName());
			object.put("channelCode", pref.getChannelCode());
			object.put("v", pref.getLocalVersion());
			object.put("p", "android");
			object.put("lat", pref.getLatitude());
			object.put("lon", pref.getLongitude());
			object.put("platform", "android");
			object.put("openid", openid);
			object.put("uid", uid);
			object.put("pf", pf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * 获取注册参数
	 * 
	 */
	public static String getRequestRegisterKuaiyueParams(String phone,String loginPwd,int price,String nickName,String sex,String birthday,ArrayList<String> skills,String leisure,String headImg,String regCode, String phoneHwId,KYPreferences pref){	
		// Registration body: profile fields go into a nested userInfo object, while regCode,
		// phoneHwId, version name and channel code sit at the top level. The skills list is copied
		// into a JSON array before the try block, so a null list throws NullPointerException to
		// the caller instead of being caught.
		JSONObject json = new JSONObject();
		JSONObject userinfo = new JSONObject();
		JSONArray skillsArray = new JSONArray();
		for(int i=0;i<skills.size();i++){
			skillsArray.put(skills.get(i));
		}
		JSONObject priceObject = new JSONObject();
		try {
			// price is always sent as {"unit": price, "type": 1}, with the type fixed at 1; for
			// example, price 50 becomes {"unit":50,"type":1} inside userInfo.
			priceObject.put("unit", price);
			priceObject.put("type", 1);
			userinfo.put("price", priceObject);
			userinfo.put("phone",phone);
			userinfo.put("loginPwd", loginPwd);
			userinfo.put("nickname", nickName);
			userinfo.put("sex", sex);
			userinfo.put("birthday", birthday);
			userinfo.put("skills", skillsArray);
			userinfo.put("leisure", leisure);
			userinfo.put("headImg", headImg);
			json.put("userInfo", userinfo);
			json.put("regCode", regCode);
			json.put("phoneHwId",phoneHwId);
			json.put("versionName", pref.getLocalName());
			json.put("channelCode", pref.getChannelCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	/**
	 * 获取注册参数
	 * 
	 */
	public static String getRequestRegisterKuaiyueParams3(String phone,String loginPwd,String nickName,String sex,String birthday,WorkPicture workPicture,String phoneHwId,String regCode,int validateNum,KYPreferences pref){	
		// This registration variant adds validateNum inside userInfo, sends the head image as an
		// {L, S} object and adds v and p. regCode must not be null, because the equals call on it
		// would throw NullPointerException, which the JSONException handler does not catch.
		JSONObject json = new JSONObject();
		JSONObject userinfo = new JSONObject();
		try {
			userinfo.put("phone",phone);
			userinfo.put("loginPwd", loginPwd);
			userinfo.put("nickname", nickName);
			userinfo.put("sex", sex);
			userinfo.put("birthday", birthday);
			userinfo.put("validateNum", validateNum);
			JSONObject headimgJon = new JSONObject();
			// With no picture the headImg key is left out of userInfo altogether, rather than sent
			// as an empty object.
			if(workPicture!=null){
				String headImg = workPicture.getL();
				String st= workPicture.getS();
				headimgJon.put("L", headImg);
				headimgJon.put("S", st);
				userinfo.put("headImg", headimgJon);
			}
			
			json.put("p", "android");
			json.put("v", pref.getLocalVersion());
			json.put("userInfo", userinfo);
			json.put("versionName", pref.getLocalName());
			json.put("channelCode", pref.getChannelCode());
			json.put("phoneHwId",phoneHwId);
			// An empty regCode leaves the key out, so the body carries no regCode at all rather
			// than an empty string.
			if(!regCode.equals("")){
				json.put("regCode", regCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 获取注册参数
	 * 
	 */
	public static String getRequestRegisterKuaiyueParams2(String phone,String loginPwd,String regCode,String lat,String lon,String phoneHwId,KYPreferences pref){	
		// Minimal registration body: phone, loginPwd and the caller's lat/lon strings go into
		// userInfo, while regCode, phoneHwId, version name and channel code sit at the top level.
		// Unlike the other two registration builders, it sends no nickname, sex, birthday or v/p
		// keys.
		JSONObject json = new JSONObject();
		JSONObject userinfo = new JSONObject();
		try {
			userinfo.put("phone",phone);
			userinfo.put("loginPwd", loginPwd);
			userinfo.put("lat", lat);
			userinfo.put("lon", lon);
			json.put("userInfo", userinfo);
			json.put("regCode", regCode);
			json.put("phoneHwId", phoneHwId);
			json.put("versionName", pref.getLocalName());
			json.put("channelCode", pref.getChannelCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Body for binding a third-party account. Optional fields appear only when they carry a value,
	 * and loginPwd, loginPwdSha1 and unionid must not be null, because equals is called on each
	 * and a NullPointerException is not caught. Example: uid 0, isBind false and all three strings
	 * empty give just phone, v, p, channelCode, openid and pf.
	 */
	public static String getRequestOtherAcctParams(String phone,String loginPwd,String openid,String pf,boolean isBind,int uid,int smsId,int validateNum,String loginPwdSha1,String unionid,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			// uid 0 or negative is left out, which lets the same builder serve a caller that has
			// no account id yet.
			if(uid>0){
				json.put("uid", uid);
			}
			// smsId and validateNum travel together and only in the bind case; when isBind is
			// false, neither key appears, whatever values were passed.
			if(isBind){
				json.put("smsId", smsId);
				json.put("validateNum", validateNum);
			}
			if(!loginPwd.equals("")){
				json.put("loginPwd", loginPwd);		
			}
			if(!loginPwdSha1.equals("")){
				json.put("loginPwdSha1", loginPwdSha1);		
			}
			
			if(!unionid.equals("")){
				json.put("unionid", unionid);
			}
			json.put("phone", phone);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			json.put("channelCode", pref.getChannelCode());
			json.put("openid", openid);
			json.put("pf", pf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Paging body for the neighbour search: skip and limit select the page, while precision and
	 * the map latitude and longitude, sent as strings, describe the area. It carries no v, p or
	 * mc.
	 */
	public static String getSearchNeightborUserParams(int uid,String mapLatitude,String mapLongitude,int precision,int skip ,int limit,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", mapLatitude);
			json.put("lon", mapLongitude);
			json.put("precision", precision);
			json.put("skip", skip);
			json.put("limit", limit);
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Requests an SMS code for phone. Only the version and platform travel with it, and there is
	 * no session mc.
	 */
	public static String getSendSmsParams(String phone,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	/**
	 * Checks an SMS code. validNum goes out under the key validateNum, together with smsId,
	 * busType, regCode, v, p and channelCode, and no mc is sent, so it works before login.
	 */
	public static String getValidatePhoneParams(String phone,int validNum,int smsId,String regCode,int busType,KYPreferences pref) {
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("validateNum", validNum);
			json.put("smsId", smsId);
			json.put("busType", busType);
			json.put("regCode", regCode);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			json.put("channelCode", pref.getChannelCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Logged-in counterpart of getValidatePhoneParams: uid and mc are sent, and the code goes
	 * under validNum rather than validateNum, with no busType, regCode or channel code. Keep the
	 * two key spellings apart when editing either method.
	 */
	public static String getShopCheckPhoneParams(int uid,String phone,int smsId,int validNum,KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("phone", phone);
			json.put("smsId", smsId);
			json.put("validNum", validNum);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Pre-login phone check: phone and the caller-chosen fo tag, with v and p.
	 * getCheckPhone2Params below builds the same keys and adds mc for a logged-in session.
	 */
	public static String getCheckPhoneParams(String phone,String fo,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("fo", fo);
			json.put("p", "android");
			json.put("v", pref.getLocalVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Same keys as getCheckPhoneParams plus the mc object, so exp and mt should already be stored
	 * in pref when this is called.
	 */
	public static String getCheckPhone2Params(String phone,String fo,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("fo", fo);
			json.put("p", "android");
			json.put("v", pref.getLocalVersion());
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
 		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	/**
	 * Reports the user's position. The short parameters pv, ct and dt are written out as province,
	 * city and district, lat and lon go as strings exactly as passed, and no v or p is included.
	 */
	public static String getUpdateLocationParams(int uid,String lat,String lon,String pv,String ct,String dt,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("province", pv);
			json.put("city", ct);
			json.put("district",dt);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	
	/**
	 * Profile fetch in which uid is the caller and selUid is the profile being viewed. The
	 * parameter order is (selUid, uid) while the body writes uid first, so swapping the two
	 * arguments asks for a different profile without any error.
	 */
	public static String getGetProFileParams(int selUid,int uid,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("selUid", selUid);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	
	/**
	 * Profile lookup by chat user name: hxName names the other user, fo is fixed to the text chat,
	 * and no selUid or v/p is sent.
	 */
	public static String getChatGetProFileParams(String hxName,int uid,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("fo", "chat");
			json.put("uid", uid);
			json.put("hxName", hxName);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Sends only uid, v, p and mc, so the uid and the stored session in pref are all it carries.
	 */
	public static String getGetPersonVaultParams(int uid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}
	
	/**
	 * The cashbox body always includes shopId, even 0. Compare getWithdrawalInfoParams below,
	 * which drops a shopId of 0 or less.
	 */
	public static String getShopCashboxParams(int uid, int shopId,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId",shopId);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	
	/**
	 * shopId is sent only when positive, so passing 0 gives a body with uid, v, p and mc and no
	 * shopId key.
	 */
	public static String getWithdrawalInfoParams(int uid,int shopId,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if(shopId > 0){
				json.put("shopId",shopId);
			}
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	/**
	 * Profile update shaped as {uid, set:{...}, mc}. Birthday goes under birthday and location
	 * under usualPlace, and height and weight are always sent, so 0 goes out as 0. With org.json,
	 * a null String value removes its key instead of writing JSON null, so null fields simply drop
	 * out of set.
	 */
	public static String getUpdateProFileParams(String nickname, String bir, String leisure, 
			int height, int weight, String interest, String vocation, String company, String school, String income, String location, int uid, KYPreferences pref) {
		
		JSONObject json = new JSONObject();
		JSONObject objJsonObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {

			// nickname and birthday are skipped when they are empty or equal to the four-letter
			// text null; a literal "null" string is therefore never written into set.
			if(!TextUtils.isEmpty(nickname)  && !"null".equals(nickname)){
				objJsonObject.put("nickname", nickname);
			}
			if(!TextUtils.isEmpty(bir)  && !"null".equals(bir)){
				objJsonObject.put("birthday", bir);
			}
			
			objJsonObject.put("leisure", leisure);
			objJsonObject.put("height", height);
			objJsonObject.put("weight", weight);
			objJsonObject.put("interest", interest);
			objJsonObject.put("vocation", vocation);
			objJsonObject.put("company", company);
			objJsonObject.put("school", school);
			objJsonObject.put("income", income);
			objJsonObject.put("usualPlace", location);

			json.put("uid", uid);
			json.put("set", objJsonObject);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	//修改手机隐私
	public static String getUpdateProPhoneFileParams(int uid, int phoneVisible, KYPreferences pref) {
		
		// set holds only phoneVisible, so this request carries no other profile field.
		JSONObject json = new JSONObject();
		JSONObject objJsonObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			objJsonObject.put("phoneVisible", phoneVisible);
			json.put("uid", uid);
			json.put("set", objJsonObject);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Partial profile update: each field goes into set only when it has a value, so a blank field
	 * is omitted rather than sent empty. Example: only sex "F" with unit 100 and type 2 gives set
	 * {sex:"F", price:{unit:100,type:2}}. headImg here is a plain string, unlike
	 * getUpdateHeadParams, which sends an {L, S} object.
	 */
	public static String getUpdateProFileParams2(int uid, String nickname,String sex ,String bir, String headimg, ArrayList<String> skills, 
			String leisure,int unit,int type, KYPreferences pref) {

		JSONObject json = new JSONObject();
		JSONObject objJsonObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {

			if(!TextUtils.isEmpty(nickname)  && !"null".equals(nickname)){
				objJsonObject.put("nickname", nickname);
			}
			if(!TextUtils.isEmpty(bir)  && !"null".equals(bir)){
				objJsonObject.put("birthday", bir);
			}
			if(!TextUtils.isEmpty(sex)){
				objJsonObject.put("sex", sex);
			}
			if(!TextUtils.isEmpty(headimg)){
				objJsonObject.put("headImg", headimg);
			}
			// skills is copied into a fresh array only when the list is non-null and non-empty, so
			// an empty list sends no skills key at all.
			if(skills!=null&&skills.size()>0){
				
				JSONArray jsonArray = new JSONArray();
				for(int i=0;i<skills.size();i++){
					jsonArray.put(skills.get(i));
				}
				objJsonObject.put("skills", jsonArray);
			}
			if(!TextUtils.isEmpty(leisure)){			
			objJsonObject.put("leisure", leisure);
			}
			// type travels only inside price, so it is not sent whenever unit is 0 or negative,
			// whatever type value was passed.
			if(unit>0){
				JSONObject priceObject = new JSONObject();
				priceObject.put("unit", unit);
				priceObject.put("type", type);
				objJsonObject.put("price", priceObject);
			}

			json.put("uid", uid);
			json.put("set", objJsonObject);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Body for renewing the session. A phone login sends identify as phone with loginPwdSha1,
	 * while a third-party login sends openid, pf and uid instead, and both then add pref's
	 * latitude and longitude. It catches every Exception, so a null pref is printed and the login
	 * keys are returned without lat and lon.
	 */
	public static String refleshMcParams(String identify,String loginPwdSha1, String openid,String pf,int uid,boolean ifPhoneRegist,KYPreferences pref){	
		JSONObject json = new JSONObject();
		try {
			if(ifPhoneRegist){//手机号码登陆
				json.put("phone", identify);
				json.put("loginPwdSha1", loginPwdSha1);
			}else{//第三方登陆
				json.put("openid", openid);
				json.put("pf", pf);
				json.put("uid", uid);
			}
			json.put("lat", pref.getLatitude());
			json.put("lon", pref.getLongitude());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	/**
	 * Deletes a feed post, with newsfeedId sent under the key sid. Because every Exception is
	 * caught, a null pref is printed and the body comes back with uid and sid but no mc.
	 */
	public static String getDelNewsfeedParams(int uid, int newsfeedId,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", newsfeedId);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Posts a feed entry: each non-null picture becomes {L, S} in imgs, null entries are skipped,
	 * and tagPos is sent as detail. Every Exception is caught, so a null list is printed and the
	 * body comes back as {} rather than throwing.
	 */
	public static String getPostNewsfeedParams(int uid,int tableId,List<WorkPicture> workPictures,String tagPos,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for(int i=0;i<workPictures.size();i++){
				// A new object is created on each pass but added only for non-null entries, so a
				// skipped picture leaves no gap in the array.
				JSONObject jsonObject = new JSONObject();
				if(workPictures.get(i)!=null){
					String wpicL = workPictures.get(i).getL();
					String wpicS = workPictures.get(i).getS();
					jsonObject.put("L", wpicL);
					jsonObject.put("S", wpicS);
					jsonArray.put(jsonObject);
				}	
			}
			json.put("uid", uid);
			json.put("imgs", jsonArray);
			json.put("detail", tagPos);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Gift body with renamed fields: ts goes out as time, itemId as num and sendMsg as the boolean
	 * needBack, while pid and to are sent as passed. Any Exception, including a null preferences,
	 * is printed and the partial body is returned.
	 */
	public static String getSendGiftParams(int pid, int uid, int to, long ts, int itemId, boolean sendMsg, KYPreferences preferences){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("pid", pid);
			json.put("uid", uid);
			json.put("to", to);
			json.put("time", ts);
			json.put("num", itemId);
			json.put("needBack", sendMsg);
			mcJson.put("exp", preferences.getExp());
			mcJson.put("mt", preferences.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Keys do not follow the parameter names: tUid is sent as opUid, ts as myRole, and key and id
	 * form the nested msg object as value and type. msg.type is added only when
	 * StringUtils.isEmpty reports id as non-empty, and every Exception is caught.
	 */
	public static String getEnsureGiftParams(int uid, int tUid, String ts, String key, String id, KYPreferences preferences){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONObject msgJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("opUid", tUid);
			json.put("myRole", ts);
			msgJson.put("value", key);
			if(!StringUtils.isEmpty(id)){
				msgJson.put("type", id);
			}
			json.put("msg", msgJson);
			mcJson.put("exp", preferences.getExp());
			mcJson.put("mt", preferences.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	
	/**
	 * Election entry body: non-null pictures become {L, S} items under works, tableId goes out as
	 * tp and tagPos as dec. A null list is caught along with every other Exception, which leaves
	 * {} as the body.
	 */
	public static String getJsonElectionParams(int uid,int tableId,List<WorkPicture> workPictures,String tagPos,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for(int i=0;i<workPictures.size();i++){
				JSONObject jsonObject = new JSONObject();
				if(workPictures.get(i)!=null){
					String wpicL = workPictures.get(i).getL();
					String wpicS = workPictures.get(i).getS();
					jsonObject.put("L", wpicL);
					jsonObject.put("S", wpicS);
					jsonArray.put(jsonObject);
				}	
			}
			json.put("uid", uid);
			json.put("tp", tableId);
			json.put("works", jsonArray);
			json.put("dec", tagPos);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * Edits an election entry without a tp key. Each non-null picture becomes {L, S}, plus _id
	 * when its wid is positive. Example: wid 12 gives {L, S, _id:12}, and wid 0 gives just {L, S}.
	 * Every Exception is caught, so a null list yields {}.
	 */
	public static String getModElectionParams(int uid,String desc, List<WorkPicture> pictures, KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for(int i=0;i<pictures.size();i++){
				JSONObject jsonObject = new JSONObject();
				if(pictures.get(i)!=null){
					String wpicL = pictures.get(i).getL();
					String wpicS = pictures.get(i).getS();
					long wid = pictures.get(i).getWid();
					if(wid>0){
						jsonObject.put("L", wpicL);
						jsonObject.put("S", wpicS);
						jsonObject.put("_id", wid);
					}else{
						jsonObject.put("L", wpicL);
						jsonObject.put("S", wpicS);
					}
					
					jsonArray.put(jsonObject);
				}	
			}
			json.put("uid", uid);
			json.put("works", jsonArray);
			json.put("dec", desc);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Nearby-user search with optional filters in selector and a fixed projection in fields, which
	 * flags ten profile fields with 1. A filter that is null or equal to the 全部 choice is left
	 * out, so selector can be an empty {}.
	 */
	public static String getSelectUsersParams(int uid,String mapLatitude,String mapLongitude,int precision,int skip,int limit,String sex,String praise,String onLineTime,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject selector = new JSONObject();
		JSONObject fields = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", mapLatitude);
			json.put("lon", mapLongitude);
			json.put("precision", precision);
			json.put("skip", skip);
			json.put("limit", limit);
			if(sex != null && !sex.equals("全部")){
				selector.put("sex", sex);
			}
			if(praise != null && !praise.equals("全部")){
				selector.put("leisure", praise);
			}
			// Online-time labels map to a min value: 当前在线 gives 0, 半小时 gives 0.5 and 一天 gives 24.
			// Any other label that is not 全部 still adds activeCond, but as an empty object.
			if(onLineTime != null && !onLineTime.equals("全部")){
				JSONObject onlineObject = new JSONObject();
				if(onLineTime.equals("当前在线")){
					onlineObject.put("min", 0);
				}else if(onLineTime.equals("半小时")){
					onlineObject.put("min", 0.5);
				}else if(onLineTime.equals("一天")){
					onlineObject.put("min", 24);
				}
				selector.put("activeCond", onlineObject);
			}
			json.put("selector", selector);
			
			fields.put("headImg", 1);
			fields.put("nickname", 1);
			fields.put("age", 1);
			fields.put("sex", 1);
			fields.put("loc", 1);
			fields.put("price", 1);
			fields.put("leisure", 1);
			fields.put("skills", 1);
			fields.put("uid", 1);
			fields.put("levels", 1);
			json.put("fields", fields);
			
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Recommendation body with limit fixed at 4, whatever the caller needs. The coordinates are
	 * sent as strings, together with uid and mc.
	 */
	public static String getSearchRecommandableUserParams(int uid,String mapLatitude,String mapLongitude,int precision,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", mapLatitude);
			json.put("lon", mapLongitude);
			json.put("limit", 4);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 加入黑名单请求实体
	 * @param uid
	 * @param blockUid
	 * @return
	 */
	public static String getAddBlackListParams(int uid, int blockUid, KYPreferences pref) {
		// Same three keys, uid, blockUid and mc, as getRemoveBlockUserParams, so only the action
		// name sent with the body tells adding apart from removing.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("blockUid", blockUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 移出黑名单请求实体
	 * @param uid
	 * @param blockUid
	 * @return
	 */
	public static String getRemoveBlockUserParams(int uid, int blockUid, KYPreferences pref) {
		// Identical body to the add-block builder above; the two differ only in which action name
		// the caller pairs with it.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("blockUid", blockUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	

	/**
	 * 加关注请求实体
	 * @param uid
	 * @param attentUid
	 * @return
	 */
	public static String getAddAttentUserParams(int uid, int attentUid, KYPreferences pref) {
		// Same keys as getRemoveAttentUserParams, namely uid, attentUid and mc; the action name
		// decides between following and unfollowing.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("attentUid", attentUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 取消关注请求实体
	 * @param uid
	 * @param attentUid
	 * @return
	 */
	public static String getRemoveAttentUserParams(int uid, int attentUid, KYPreferences pref){
		// Identical body to the follow builder above, carrying uid, attentUid and mc.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("attentUid", attentUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
		
	}
	
	/**
	 * 邀请好友请求实体
	 * @param uid
	 * @return
	 */
	public static String getInvateUserParams(String uid, KYPreferences pref) {
		// uid is a String parameter here, so it is written as a JSON string rather than a number,
		// unlike the int uid in the other builders.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcJsonObject);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 修改头像请求实体
	 * @param uid
	 * @param workPicture
	 * @return
	 */
	public static String getUpdateHeadParams(int uid, WorkPicture workPicture, KYPreferences pref){
		// headImg goes inside set as an {L, S} object; with a null picture, set is sent as an
		// empty object and no image key appears.
		JSONObject jsonObject = new JSONObject();
		JSONObject setObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			JSONObject picObjject = new JSONObject();
			if (workPicture != null) {
				String l = workPicture.getL();
				String s = workPicture.getS();
				picObjject.put("L", l);
				picObjject.put("S", s);
				setObject.put("headImg", picObjject);
			}
			jsonObject.put("uid", uid);
			jsonObject.put("set", setObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 添加图片请求实体
	 * @param uid
	 * @param S
	 * @param L
	 * @return
	 */
	public static String getAddImageParams(int uid,String S, String L,String name,String desc, String creTime,KYPreferences pref){
		// The image metadata is nested under image. creTime is a String, so it is sent as text,
		// not as a number.
		JSONObject jsonObject = new JSONObject();
		JSONObject addImageObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			addImageObject.put("S", S);  
			addImageObject.put("L", L);
			addImageObject.put("name", name);
			addImageObject.put("desc", desc);
			addImageObject.put("creTime", creTime);
			jsonObject.put("uid", uid);
			jsonObject.put("image", addImageObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
	/**
	 * 删除照片请求实体
	 * @param uid
	 * @param imgUrl
	 * @return
	 */
	public static String getDeleteImageParams(int uid, String imgUrl, KYPreferences pref){
		// Sends uid and imgUrl as given. It catches every Exception, so a null pref is printed and
		// the body is returned without mc.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("imgUrl", imgUrl);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 删除视频请求实体
	 * @param imgUrl
	 * @param uid
	 * @return
	 */
	public static String getDeleteVideoParams(String imgUrl, int uid, KYPreferences pref){
		// The parameter is named imgUrl but is sent under videoUrl, and the argument order (url,
		// uid) is the reverse of getDeleteImageParams. Every Exception is caught.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("videoUrl", imgUrl);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 删除作品视频请求实体
	 * @param uid
	 * @param imgUrl
	 * @return
	 */
	public static String getDeleteSkillWorkParams(int uid, int skid,
			String imgUrl, KYPreferences pref) {
		// skid is left out when it is exactly 0, so that case gives a body with only uid, imgUrl
		// and mc. Every Exception is caught, including one from a null pref.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			if (skid != 0) {
				jsonObject.put("skid", skid);
			}
			jsonObject.put("imgUrl", imgUrl);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 仲裁已反已正中队请求实体
	 * @param uid
	 * @param status
	 * @param skip
	 * @param limit
	 * @param isMine
	 * @return
	 */
	public static String getArbitrateMiddleParams(int uid, int status, int skip, int limit, int isMine, KYPreferences pref){
		// Sends status, skip, limit and isMine as given, with userFields projecting nickname, age
		// and headImg. getArbitrateMiddleParams, getArbitrateEndParams and getArbitrateMyParams
		// build identical bodies from identical arguments.
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("status", status);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			jsonObject.put("isMine", isMine);
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁已结束中队请求实体
	 * @param uid
	 * @param status
	 * @param skip
	 * @param limit
	 * @param isMine
	 * @return
	 */
	public static String getArbitrateEndParams(int uid, int status, int skip, int limit, int isMine, KYPreferences pref){
		// Identical body to getArbitrateMiddleParams: status, paging, isMine and the same
		// three-field userFields projection.
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("status", status);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			jsonObject.put("isMine", isMine);
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁我的中队请求实体
	 * @param uid
	 * @param status
	 * @param skip
	 * @param limit
	 * @param isMine
	 * @return
	 */
	public static String getArbitrateMyParams(int uid, int status, int skip, int limit, int isMine, KYPreferences pref){
		// Identical body to getArbitrateMiddleParams and getArbitrateEndParams.
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("status", status);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			jsonObject.put("isMine", isMine);
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁列表请求实体
	 * @param uid
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getArbitrateListParams(int uid, int skip, int limit, KYPreferences pref){
		// The same projection and paging as the three arbitration list builders above, but without
		// status or isMine.
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 提交仲裁请求实体
	 * @param uid
	 * @param invitId
	 * @param comment
	 * @return
	 */
	public static String getSummitArtParams(int uid, int invitId, String comment, KYPreferences pref){
		// Sends invitId and comment with uid and mc; no v or p.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("invitId", invitId);
			jsonObject.put("comment", comment);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 无双方仲裁信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getOtherArbitrateParams(int uid, int id, KYPreferences pref){
		// Sends only uid, id and mc. getMyArbitrateParams, getArbitrateParams,
		// getArbitrateReviewerParams and getArbitrateExplainParams build the same body.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 无来自自己仲裁信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getMyArbitrateParams(int uid, int id, KYPreferences pref){
		// Identical {uid, id, mc} body to getOtherArbitrateParams.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取仲裁信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getArbitrateParams(int uid, int id, KYPreferences pref) {
		// Identical {uid, id, mc} body to the two builders above.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁投票请求实体
	 * @param uid
	 * @param id
	 * @param side
	 * @return
	 */
	public static String getVoteArbitrateParams(int uid, int id, int side, KYPreferences pref) {
		// side is sent as the int given, with no range check.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			jsonObject.put("side", side);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取发起者信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getArbitrateReviewerParams(int uid, int id, KYPreferences pref) {
		// Identical {uid, id, mc} body to getArbitrateParams.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁呼叫者注释实体
	 * @param uid
	 * @param id
	 * @param comment
	 * @return
	 */
	public static String addArbitrateReviewerParams(int uid, int id, String comment, KYPreferences pref) {
		// Sends {uid, id, comment, mc}. addArbitrateExplainParams below adds side to these same
		// keys.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			jsonObject.put("comment", comment);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * 仲裁注释实体
	 * @param uid
	 * @param id
	 * @param comment
	 * @param side
	 * @return
	 */
	public static String addArbitrateExplainParams(int uid, int id, String comment, int side, KYPreferences pref) {
		// Same keys as addArbitrateReviewerParams plus side, sent as the int given.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			jsonObject.put("comment", comment);
			jsonObject.put("side", side);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取仲裁注释实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getArbitrateExplainParams(int uid, int id, KYPreferences pref) {
		// Identical {uid, id, mc} body to getArbitrateParams.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 云币榜请求实体
	 * @param uid
	 * @param wealth
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankWealthParams(int uid, int wealth, int skip, int limit, KYPreferences pref) {
		// sort holds a single key, wealth, whose value is the caller's number, and fields projects
		// six profile fields. The profit, recharge and credit rank builders differ only in the
		// sort key, and the credit one also asks for levels.
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			sortObject.put("wealth", wealth);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * 收益榜请求实体
	 * @param uid
	 * @param profit
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankProfitParams(int uid, int profit, int skip, int limit, KYPreferences pref) {
		// Only the sort key, profit, differs from getRankWealthParams.
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			sortObject.put("profit", profit);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * 充值榜请求实体
	 * @param uid
	 * @param recharge
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankRechargeParams(int uid, int recharge, int skip, int limit, KYPreferences pref) {
		// Only the sort key, recharge, differs from getRankWealthParams.
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			sortObject.put("recharge", recharge);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 信用榜请求实体
	 * @param uid
	 * @param rep
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankCretidParams(int uid, int rep, int skip, int limit, KYPreferences pref) {
		// The sort key is rep, and fields adds levels as a seventh projected field.
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			sortObject.put("rep", rep);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			fieldObject.put("levels", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 提交预约请求实体
	 * @param uid
	 * @return
	 */
	public static String getPreInvitParams(int uid, KYPreferences pref) {
		// Sends uid, v, p and mc only.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("v", pref.getLocalVersion());
			jsonObject.put("p", "android");
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 预约单个技能券请求实体
	 * @param uid
	 * @param skid
	 * @return
	 */
	public static String getOneCouponParams(int uid, int skid, double amount, KYPreferences pref) {
		// amount is dropped when exactly 0. A NaN or infinite amount makes put throw
		// JSONException, which is printed and leaves mc out of the returned body.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("v", pref.getLocalVersion());
			jsonObject.put("p", "android");
			jsonObject.put("skid", skid);
			if (amount != 0) {
				jsonObject.put("amount", amount);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 发布约单请求实体
	 * @param inviteeId
	 * @param time
	 * @param timeAll
	 * @param place
	 * @param todo
	 * @param reason
	 * @param skid
	 * @param uid
	 * @return
	 */
	public static String getCreatInviteParams(int inviteeId, long time, int timeAll,
			String place, String[] todo, String reason, int skid, int uid,  int src, int demandId, 
			String ucid, int uGId, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("invitee", inviteeId);
			jsonObject.put("time", time);
			jsonObject.put("timeAll", timeAll);
			jsonObject.put("place", place);
			if (todo != null) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < todo.length; i++) {
					jsonArray.put(todo[i]);
				}
				jsonObject.put("todo", jsonArray);
			}
			if (skid != 0) {
				jsonObject.put("skid", skid);
			}
			jsonObject.put("uid", uid);
			if (src == 1) {
				jsonObject.put("src", src);
				jsonObject.put("demandId", demandId);
			} else if (src == 2) {
				jsonObject.put("ucid", ucid);
			} else if (src == 4) {
				jsonObject.put("src", src);
				jsonObject.put("uGId", uGId);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	
	/**
	 * 指约多人 发布约单请求实体
	 * @param inviteeIds
	 * @param time
	 * @param timeAll
	 * @param place
	 * @param todo
	 * @param reason
	 * @param skid
	 * @param uid
	 * @return
	 */
	public static String getCreatInviteThemParams(List<Integer> inviteeIds, long time, int timeAll,
			String place, String[] todo, String reason, int skid, int uid,  int src, int demandId, KYPreferences pref) {
		// Multi-invitee version: inviteeIds becomes the invitee array, and only src 1 adds src and
		// demandId, with no ucid or uGId branch. A null inviteeIds list throws
		// NullPointerException to the caller.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		JSONArray inviteeArray = new JSONArray();
		try {
			for (int i = 0; i < inviteeIds.size(); i++) {
				inviteeArray.put(inviteeIds.get(i));
			}
			jsonObject.put("invitee", inviteeArray);
			jsonObject.put("time", time);
			jsonObject.put("timeAll", timeAll);
			jsonObject.put("place", place);
			if (todo != null) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < todo.length; i++) {
					jsonArray.put(todo[i]);
				}
				jsonObject.put("todo", jsonArray);
			}
			if (skid != 0) {
				jsonObject.put("skid", skid);
			}
			jsonObject.put("uid", uid);
			if (src == 1) {
				jsonObject.put("src", src);
				jsonObject.put("demandId", demandId);
			} 
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 确认约单请求实体
	 * @param uid
	 * @param invitId
	 * @param type
	 * @param money
	 * @return
	 */
	public static String getEnsureInvitParams(int uid, int invitId, int type, double money, KYPreferences pref){ 
		// type and amount travel together: type 0 drops both, otherwise money goes as amount, so
		// type 2 with money 9.5 gives type:2, amount:9.5. A NaN money throws after type is put, so
		// that body has type but no amount or mc.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("invitId", invitId);
			if (type != 0) {
				jsonObject.put("type", type);
				jsonObject.put("amount", money);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 确认多人约单请求实体
	 * @param uid
	 * @param invitIds
	 * @param type
	 * @param money
	 * @return
	 */
	public static String getEnsureInvitThemParams(int uid, List<Integer> invitIds, int type, double money, KYPreferences pref){ 
		// Same as getEnsureInvitParams except that invitId is an array built from invitIds; a null
		// list throws NullPointerException to the caller.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < invitIds.size(); i++) {
				jsonArray.put(invitIds.get(i));
			}
			jsonObject.put("invitId", jsonArray);
			if (type != 0) {
				jsonObject.put("type", type);
				jsonObject.put("amount", money);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取约单信息请求
	 * @param uid
	 * @param invitId
	 * @return
	 */
	public static String getInvitParams(int uid, int invitId, KYPreferences pref){
		// Sends uid, invitId, v, p and mc.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("invitId", invitId);
			jsonObject.put("v", pref.getLocalVersion());
			jsonObject.put("p", "android");
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * reason is sent as given; with org.json a null reason removes the key rather than writing
	 * JSON null.
	 */
	public static String getCancelInvitParams(int uid, int invitId, String reason, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("reason", reason);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The new values go under keys that start with new. newTodo becomes an array only when
	 * non-null; otherwise the key is absent, rather than sent as an empty list.
	 */
	public static String getChangeInvitParams(int uid, int invitId, long newTime, int newTimeAll, String newPlace,
			String[] newTodo, String newReason, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("newTime", newTime);
			json.put("newTimeAll", newTimeAll);
			json.put("newPlace", newPlace);

			if (newTodo != null) {
				JSONArray todoArray = new JSONArray();
				for (int i = 0; i < newTodo.length; i++) {
					todoArray.put(newTodo[i]);
				}
				json.put("newTodo", todoArray);
			}
			json.put("newReason", newReason);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * accept is written as a JSON boolean, and reason is sent with either answer, together with v
	 * and p.
	 */
	public static String getResponseMoneyBackParams(int uid, int invitId, boolean accept, String reason,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("accept", accept);
			json.put("reason", reason);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Rating body: score, msg and anony (from isAnony) are always sent, and timely only when
	 * role_B is true. Non-null work images become {L, S} in imgs. work itself must not be null,
	 * because the size() call on it would throw NullPointerException, which is not caught.
	 */
	public static String getEvaluateParams(int uid, int invitId, int inviteeId, int score, String msg, boolean isAnony,
			List<String> bq, List<KYImage> work, int timely, boolean role_B, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("score", score);
			json.put("msg", msg);
			json.put("anony", isAnony);
			if (role_B) {
				json.put("timely", timely);
			}

			JSONArray jsonArray = new JSONArray();
			JSONObject work_json;
			for (int i = 0; i < work.size(); i++) {
				work_json = new JSONObject();
				if (work.get(i) != null) {
					String l = work.get(i).getL();
					String s = work.get(i).getS();
					work_json.put("L", l);
					work_json.put("S", s);
					jsonArray.put(work_json);
				}
			}

			json.put("imgs", jsonArray);

			JSONArray workArray = new JSONArray();
			// The null check sits in the loop condition, so a null bq still produces tag:[] rather
			// than omitting the key.
			for (int i = 0; bq != null && i < bq.size(); i++) {
				workArray.put(bq.get(i));
			}
			json.put("tag", workArray);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Paged invitation list. selUid is omitted when it is 0, role and status when null, and
	 * iscomment adds fo:"float". pref's shop id is added as myShopId when positive, so the same
	 * arguments give a different body once pref holds a shop.
	 */
	public static String getInviteList(int uid, int selUid, String role, int[] status, int skip, int limit,
			boolean iscomment, KYPreferences pref) {

		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");

			json.put("uid", uid);

			if (selUid != 0) {
				json.put("selUid", selUid);
			}

			if (role != null) {
				json.put("role", role);
			}

			if (status != null) {
				JSONArray statusArray = new JSONArray();
				for (int i = 0; i < status.length; i++) {
					statusArray.put(status[i]);
				}
				json.put("status", statusArray);
			}
			if (iscomment) {
				json.put("fo", "float");
			}

			// 给店助传myShopId
			if (pref.getShopId() > 0) {
				json.put("myShopId", pref.getShopId());
			}

			json.put("skip", skip);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*** 举报接口，可附带证据 ***/
	public static String getAddTip(int uid, int wrongdoer, List<KYTipProof> kyTipProofs, int type,
			KYPreferences pref) {
		// Report body: each non-null proof becomes {time, type, content}. A null list leaves out
		// proof entirely, while an empty list sends proof:[].
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wrongdoer", wrongdoer);

			if (kyTipProofs != null) {
				JSONArray statusArray = new JSONArray();
				for (int i = 0; i < kyTipProofs.size(); i++) {
					KYTipProof kyTipProof = kyTipProofs.get(i);
					if (kyTipProof != null) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("time", kyTipProof.getTime());
						jsonObject.put("type", kyTipProof.getType());
						jsonObject.put("content", kyTipProof.getContent());
						statusArray.put(jsonObject);
					}
				}
				json.put("proof", statusArray);
			}
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Report without proof: uid, wrongdoer, type and mc.
	 */
	public static String getAddTipUser(int uid, int wrongdoer, int type, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wrongdoer", wrongdoer);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*** 我的关注列表 ***/
	public static String getAttentusersParams(int uid, int skip, int limit, KYPreferences pref) {
		// fields projects nine profile fields, each flagged 1, and skip and limit page the list.
		JSONObject json = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("skip", skip);
			json.put("limit", limit);

			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("price", 1);
			fieldObject.put("leisure", 1);
			fieldObject.put("skills", 1);
			fieldObject.put("uid", 1);

			json.put("fields", fieldObject);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 修改密码
	public static String getChangePasswordParams(int uid, String old_pwd, String new_pwd, int type,
			KYPreferences pref) {
		// old_pwd and new_pwd go out as oldPwd and newPwd exactly as passed, together with type;
		// this method does no hashing.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("oldPwd", old_pwd);
			json.put("newPwd", new_pwd);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 注册码
	public static String getRegCodeParams(int uid, KYPreferences pref) {
		// Sends only uid and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 修改价格单位
	public static String getNodifyPriceUnitParams(int uid, int unit, int tp, KYPreferences pref) {
		// tp is sent under the key type, next to unit.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("unit", unit);
			json.put("type", tp);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 版本更新检查
	public static String getVersionUpdateParams(int uid, int verCode, String name, KYPreferences pref) {
		// uid is added only when positive, while verCode, name and platform are always sent. mc is
		// always built from pref, even when no session is stored.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			if (uid > 0)
				json.put("uid", uid);
			json.put("verCode", verCode);
			json.put("name", name);
			json.put("platform", "android");

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 消息
	public static String getNewsParams(int uid, KYPreferences pref) {
		// Sends only uid and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 提交反馈
	public static String getAddFeedbackParams(int uid, String nickname, String opinion, String chatLog,
			KYPreferences pref) {
		// nickname, opinion and chatLog are sent as passed; with org.json a null value drops its
		// key.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("nickname", nickname);
			json.put("opinion", opinion);
			json.put("chatLog", chatLog);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*************************
	 * 找回密码前的校验
	 * 
	 * @param phone
	 * @param phoneHwId
	 ******************************/
	public static String getcheckResetPwdParams(String phone, String phoneHwId) {
		// Takes no pref, so it sends no version, platform or mc: only phone and phoneHwId.
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("phoneHwId", phoneHwId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*** **************************我要提现************************* ***/
	public static String getWithDrawParams(int uid, int amount, int bindid, int tp, String payee, String account, int shopId, KYPreferences pref) {
		// bindid goes out as bindId, shopId only when positive, and payee and account as given,
		// with v, p and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("amount", amount);
			json.put("bindId", bindid);
			json.put("payee", payee);
			json.put("account", account);

			if(shopId > 0) {
				json.put("shopId", shopId);
			}
			
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/*** **************绑定账号信息************************* ***/
	public static String getWithDrawBindParams(int uid, String payee, String account, int tp, int bindid,String bank, KYImage alipayImg, int shopId, KYPreferences pref) {
		// account is always sent, payee and bank only when non-empty, and bindId and shopId only
		// when positive. A non-null alipayImg becomes idImg {S, L}; without it no image key is
		// sent.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONObject images = null;
		try {
			json.put("uid", uid);
			json.put("account", account);//账号
			if(!TextUtils.isEmpty(payee)){
				json.put("payee", payee);//账号持有者姓名
			}
			if(bindid > 0){
				json.put("bindId", bindid);//绑定卡id
			}
			if(!TextUtils.isEmpty(bank)){
				json.put("bank", bank);//银行开户行
			}
			if(shopId > 0){
				json.put("shopId", shopId);//shop店id
			}
			if (alipayImg != null) {
				images = new JSONObject();
				images.put("S", alipayImg.getS());
				images.put("L", alipayImg.getL());
				json.put("idImg", images);
			}

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**************充值记录*************/
	public static String getChargeListParams(int uid,long eDate,int limit, int shopId, KYPreferences pref) {
		// shopId is added only when positive and eDate only when non-zero, while limit is always
		// sent.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if(shopId>0){
				json.put("shopId", shopId);
			}
			if(eDate != 0){
				json.put("eDate", eDate);
			}
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
		
	}

	
	/*************************
	 * 找回密码
	 * 
	 * @param phone
	 * @param new_pwd
	 * @param verify
	 *            验证码
	 ******************************/
	public static String getreSetPwdParams(String phone, String new_pwd, int verify) {
		// verify goes out as validateNum. No pref is taken, so the body has no v, p or mc.
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("newPwd", new_pwd);
			json.put("validateNum", verify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getDonateParams(int uid, KYPreferences pref) {
		// Sends only uid and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/********************* 搜索接口 ******************/
	/*
	 * selector 中可含 skillCond, priceCond, repCond, authCond, sex, leisure
	 */
	public static String getSearchUserParams(int uid, String lat, String lon, int skip, int limit,
			ArrayList<String> skill, String genderCond, int price_min, int price_max, int lvf, int rep_min, int rep_max,
			int authCond, String spaceTime, boolean isFirstPage, KYPreferences pref) {

		// Filtered user search. skillCond is added only when the skill list has entries, and
		// firstPg only when true. sex and leisure are added unless empty or equal to 全部, and
		// authCond only when positive.
		JSONObject json = new JSONObject();
		JSONObject selectorObject = new JSONObject();
		JSONObject mcJson = new JSONObject();

		JSONArray stArrays = new JSONArray();
		if (skill != null) {
			for (int i = 0; i < skill.size(); i++) {
				stArrays.put(skill.get(i));
			}
		}

		JSONObject price_Json = new JSONObject();
		JSONObject rep_Json = new JSONObject();
		try {

			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);

			json.put("skip", skip);
			json.put("limit", limit);
			if (isFirstPage) {
				json.put("firstPg", isFirstPage);
			}
			if (stArrays != null && stArrays.length() > 0) {
				selectorObject.put("skillCond", stArrays);
			}

			// Price and reputation ranges follow one rule: a positive min with max 0 sends just
			// min, a max above min sends both, and anything else sends no condition. Examples:
			// 50..0 gives {min:50}, 0..200 gives {min:0,max:200}, and 200..100 gives nothing.
			if (price_min > 0 && price_max == 0) {
				price_Json.put("min", price_min);
				selectorObject.put("priceCond", price_Json);
			} else if (price_max > price_min) {
				price_Json.put("min", price_min);
				price_Json.put("max", price_max);
				selectorObject.put("priceCond", price_Json);
			}

			if (rep_min > 0 && rep_max == 0) {
				rep_Json.put("min", rep_min);
				selectorObject.put("repCond", rep_Json);
			} else if (rep_max > rep_min) {
				rep_Json.put("min", rep_min);
				rep_Json.put("max", rep_max);
				selectorObject.put("repCond", rep_Json);
			}

			if (authCond > 0) {
				selectorObject.put("authCond", authCond);
			}
			if (!StringUtils.isEmpty(genderCond) && !genderCond.equals("全部")) {
				selectorObject.put("sex", genderCond);
			}

			if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("全部")) {
				selectorObject.put("leisure", spaceTime);
			}
			json.put("selector", selectorObject);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}

	/* 频道页面数据 */
	public static String getSearchModelParams(int uid, String lat, String lon, int skip, int limit, boolean isFirstPage,
			boolean isSearch, String type, String genderCond, int lvf, String spaceTime, int price_min, int price_max,
			int authCond, int repMin, int repMax, KYPreferences pref) {

		// Channel-page body: selector always carries tag=type. Filters are added only when
		// isSearch is true: sex and leisure unless empty or 全部, lvf always, and price, auth and
		// reputation by the same min/max rule as getSearchUserParams. With isSearch false,
		// selector is just {tag}.
		JSONObject json = new JSONObject();
		JSONObject selectorObject = new JSONObject();
		JSONObject mcJson = new JSONObject();

		JSONObject price = new JSONObject();
		JSONObject rep = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("skip", skip);
			json.put("limit", limit);

			if (isFirstPage) {
				json.put("firstPg", isFirstPage);
			}

			selectorObject.put("tag", type);

			if (isSearch) {
				// 搜索的条件
				if (!StringUtils.isEmpty(genderCond) && !genderCond.equals("全部")) {
					selectorObject.put("sex", genderCond);
				}
				selectorObject.put("lvf", lvf);
				if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("全部")) {
					selectorObject.put("leisure", spaceTime);
				}

				if (price_min > 0 && price_max == 0) {
					price.put("min", price_min);
					selectorObject.put("priceCond", price);
				} else if (price_max > price_min) {
					price.put("min", price_min);
					price.put("max", price_max);
					selectorObject.put("priceCond", price);
				}

				if (authCond > 0) {
					selectorObject.put("authCond", authCond);
				}

				if (repMin > 0 && repMax == 0) {
					rep.put("min", repMin);
					selectorObject.put("repCond", rep);
				} else if (repMax > repMin) {
					rep.put("min", repMin);
					rep.put("max", repMax);
					selectorObject.put("repCond", rep);
				}
			}

			json.put("selector", selectorObject);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/************* 心愿模块搜索 ************/
	public static String getMatchSkillsParams(int uid, String lat, String lon, int skip, int limit, String keyword,
			String sex, String spaceTime, int lvf, int price_min, int price_max, int authCond, int rep_min, int rep_max,
			KYPreferences pref) {
		// Wish search with its filters at the top level rather than in a selector: keyWord, sex,
		// leisure, auth (from authCond), a rep band from 1 to 3, and minPrice and maxPrice.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("keyWord", keyword);

			if (!StringUtils.isEmpty(sex) && !sex.equals("全部")) {
				json.put("sex", sex);
			}

			if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("全部")) {
				json.put("leisure", spaceTime);
			}

			if (authCond > 0) {
				json.put("auth", authCond);
			}

			// 信誉区间映射为档位 1~3
			int fen = 0;
			// Only three exact ranges map to a band: 0..3 gives 1, 3..4 gives 2 and 4..5 gives 3.
			// Any other pair, such as 0..5, sends no rep key.
			if (rep_min == 0 && rep_max == 3) {
				fen = 1;
			} else if (rep_min == 3 && rep_max == 4) {
				fen = 2;
			} else if (rep_min == 4 && rep_max == 5) {
				fen = 3;
			}
			if (fen > 0) {
				json.put("rep", fen);
			}

			// Same open-ended rule as the other searches: 30..0 sends only minPrice 30, while
			// 30..80 sends minPrice 30 and maxPrice 80.
			if (price_min > 0 && price_max == 0) {
				json.put("minPrice", price_min);
			} else if (price_max > price_min) {
				json.put("minPrice", price_min);
				json.put("maxPrice", price_max);
			}

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Keyword search with paging, v, p and mc, and no filter keys.
	 */
	public static String getSearchMatchSkillsParams(int uid, String lat, String lon, int skip, int limit, String keyword,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("keyWord", keyword);

			json.put("v", pref.getLocalVersion());
			json.put("p", "android");

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends uid, keyWord and mc.
	 */
	public static String getSkillInfoParams(int uid, String keyword, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("keyWord", keyword);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

    /**
     * Single-skill search: skill is wrapped in a one-item array and always sent as skillCond.
     * Filters are added only when isSearch is true and follow the same rules as
     * getSearchModelParams.
     */
    public static String getSearchOtherParams(int uid, String lat, String lon, int skip, int limit, String skill,
            boolean firstPg, boolean isSearch, String sex, int lvf, String spaceTime, int priceMin, int priceMax,
            int auth, int reputationMin, int reputationMax, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject selectorObj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        JSONArray skillArray = new JSONArray();
        JSONObject priceObj = new JSONObject();
        JSONObject repObj = new JSONObject();
        skillArray.put(skill);
        try {
            obj.put("uid", uid);
            obj.put("lat", lat);
            obj.put("lon", lon);
            obj.put("skip", skip);
            obj.put("limit", limit);
            if (firstPg)
                obj.put("firstPg", firstPg);
            selectorObj.put("skillCond", skillArray);
            if (isSearch) {
                // "\u5168\u90e8" means no filter on that field
                if (!StringUtils.isEmpty(sex) && !sex.equals("\u5168\u90e8"))
                    selectorObj.put("sex", sex);
                if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("\u5168\u90e8"))
                    selectorObj.put("leisure", spaceTime);
                // a zero maximum means the range is open upwards
                if (priceMin > 0 && priceMax == 0) {
                    priceObj.put("min", priceMin);
                    selectorObj.put("priceCond", priceObj);
                } else if (priceMax > priceMin) {
                    priceObj.put("min", priceMin);
                    priceObj.put("max", priceMax);
                    selectorObj.put("priceCond", priceObj);
                }
                if (auth > 0)
                    selectorObj.put("authCond", auth);
                if (reputationMin > 0 && reputationMax == 0) {
                    repObj.put("min", reputationMin);
                    selectorObj.put("repCond", repObj);
                } else if (reputationMax > reputationMin) {
                    repObj.put("min", reputationMin);
                    repObj.put("max", reputationMax);
                    selectorObj.put("repCond", repObj);
                }
            }
            obj.put("selector", selectorObj);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Verification request: non-null pictures become {L, S} in imgs, and to is sent as given,
     * together with v, p and mc. A null list throws NullPointerException to the caller.
     */
    public static String getRequestAuthParams(int uid, List<WorkPicture> list, String to, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject imgObj = new JSONObject();
                if (list.get(i) != null) {
                    String L = list.get(i).getL();
                    String S = list.get(i).getS();
                    imgObj.put("L", L);
                    imgObj.put("S", S);
                    array.put(imgObj);
                }
            }
            obj.put("uid", uid);
            obj.put("imgs", array);
            obj.put("to", to);
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * First-launch report with no session. deviceId goes out as phoneHwId, and the version key
     * carries pref's channel code, not the app version.
     */
    public static String getRequestTheFirstOpen(String deviceId, String phone, String lon, String lat, KYPreferences pref){
        JSONObject obj = new JSONObject();
        try {
            obj.put("phoneHwId", deviceId);
            obj.put("phone", phone);
            obj.put("lon", lon);
            obj.put("lat", lat);
            obj.put("version", pref.getChannelCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends only uid and mc; mcObj is built inside the try block.
     */
    public static String getRequestNewsSummary(int uid, KYPreferences pref){
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            JSONObject mcObj = new JSONObject();
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends uid, lastTime and mc.
     */
    public static String getPersonsLookedMe(int uid, long lastTime, KYPreferences pref){
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("lastTime", lastTime);
            JSONObject mcObj = new JSONObject();
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The body is only the mc object, with no uid.
     */
    public static String getRequestExit(KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * fields projects headImg and nickname, and tid and addr are sent as given.
     */
    public static String getSearchSelTradeParams(int uid, String lat, String lon, int tid, String addr, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject fieldObj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("lat", lat);
            obj.put("lon", lon);
            obj.put("tid", tid);
            obj.put("addr", addr);
            fieldObj.put("headImg", 1);
            fieldObj.put("nickname", 1);
            obj.put("fields", fieldObj);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * lat and lon are sent as strings, address as addr, and type as given, with mc.
     */
    public static String getconfirmInviteParams(int uid, String lat, String lon, int invitId, String address, int type,
            KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("lat", lat);
            obj.put("lon", lon);
            obj.put("invitId", invitId);
            obj.put("addr", address);
            obj.put("type", type);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * uid is omitted when 0, and lat and lon are each omitted when null or empty. The city always
     * comes from pref, as ct. pref is the first parameter here, unlike in most builders.
     */
    public static String getClientModuleParams(KYPreferences pref, int uid, String ui, String lat, String lon){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            if (uid != 0)
                obj.put("uid", uid);
            obj.put("ui", ui);
            if (lat != null && lat.length() != 0)
                obj.put("lat", lat);
            if (lon != null && lon.length() != 0)
                obj.put("lon", lon);
            obj.put("ct", pref.getCity());

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Unlike getClientModuleParams, the city is passed in and sent under city, and no location is
     * sent.
     */
    public static String getShopGetClientModuleParams(int uid, String ui, String city, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            if (uid != 0)
                obj.put("uid", uid);
            obj.put("ui", ui);
            obj.put("city", city);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Partial shop save: each field is sent only when set, meaning non-zero ids, non-empty strings
     * and non-null location, logo and background. shopName goes out as name, inviteCode as code
     * and classStr as busType. kyShopInfo must not be null; the resulting NullPointerException is
     * not caught.
     */
    public static String getSaveShopInfoParams(KYPreferences pref,int uid,KYShopInfo kyShopInfo){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);

            if(kyShopInfo.getShopId() != 0)
                obj.put("shopId", kyShopInfo.getShopId());
            if(!TextUtils.isEmpty(kyShopInfo.getShopName()))
                obj.put("name", kyShopInfo.getShopName());
            if(kyShopInfo.getInviteCode() != 0)
                obj.put("code", kyShopInfo.getInviteCode());
            if(!TextUtils.isEmpty(kyShopInfo.getClassStr())) {
                obj.put("busType", kyShopInfo.getClassStr());
            }
            if(!TextUtils.isEmpty(kyShopInfo.getAddr()))
                obj.put("addr", kyShopInfo.getAddr());
            if(!TextUtils.isEmpty(kyShopInfo.getContact()))
                obj.put("contact", kyShopInfo.getContact());
            if(!TextUtils.isEmpty(kyShopInfo.getPhone()))
                obj.put("phone", kyShopInfo.getPhone());
            if(!TextUtils.isEmpty(kyShopInfo.getTp()))
                obj.put("tp", kyShopInfo.getTp());
            if(!TextUtils.isEmpty(kyShopInfo.getSlogan()))
                obj.put("slogan", kyShopInfo.getSlogan());
            if(!TextUtils.isEmpty(kyShopInfo.getIntro()))
                obj.put("intro", kyShopInfo.getIntro());
            if(!TextUtils.isEmpty(kyShopInfo.getPhone()))
                obj.put("phone", kyShopInfo.getPhone());
            if(!TextUtils.isEmpty(kyShopInfo.getLocAddr()))
                obj.put("locAddr", kyShopInfo.getLocAddr());

            // loc is sent as a nested {lat, lon} object, unlike the flat lat and lon used by most
            // builders.
            if(kyShopInfo.getLocation() != null) {
                KYLocation location = kyShopInfo.getLocation();
                JSONObject locObj = new JSONObject();
                locObj.put("lat", location.getLat());
                locObj.put("lon",location.getLon());
                obj.put("loc",locObj);
            }
            if(kyShopInfo.getLogo() != null) {
                KYImage logo = kyShopInfo.getLogo();
                JSONObject logoObj = new JSONObject();
                logoObj.put("L",logo.getL());
                logoObj.put("S",logo.getS());
                obj.put("logo",logoObj);
            }
            if(kyShopInfo.getBgImg() != null) {
                KYImage logo = kyShopInfo.getBgImg();
                JSONObject logoObj = new JSONObject();
                logoObj.put("L",logo.getL());
                logoObj.put("S",logo.getS());
                obj.put("bgImg",logoObj);
            }

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * licenseImg {L, S} is added only when image is non-null, while licenseId is always sent.
     */
    public static String getSubmitLicenseParams(KYPreferences pref,int uid,int shopId,String licenseId,KYImage image){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("licenseId", licenseId);
            if(image != null){
                JSONObject mObj = new JSONObject();
                mObj.put("L",image.getL());
                mObj.put("S",image.getS());
                obj.put("licenseImg",mObj);
            }

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * smsId and validNum are always sent, and loginPwd only when non-empty. A given user has its
     * profile fields copied, with memberUid only for a non-zero uid; a null user sends none of
     * them.
     */
    public static String getShopJoinMemberParams(KYPreferences pref,int uid,KYUserInfo user,int shopId,String job,int smsId,String loginPwd,int validNum){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("job", job);
            obj.put("smsId", smsId);
            obj.put("validNum", validNum);
            if(!TextUtils.isEmpty(loginPwd))
                obj.put("loginPwd", loginPwd);
            if(user != null) {
                if (user.getUid() != 0)
                    obj.put("memberUid", user.getUid());
                obj.put("nickname", user.getNickname());
                obj.put("headImg", user.getHeadImg());
                obj.put("sex", user.getSex());
                obj.put("birthday", user.getBirthday());
                obj.put("phone", user.getPhone());
            }
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The user's uid goes out as selUid. With a null user, only uid, job, v, p and mc are sent.
     */
    public static String shopModifyMemberParams(KYPreferences pref,int uid,KYUserInfo user,String job){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("job", job);
            if(user != null) {
                obj.put("selUid", user.getUid());
                obj.put("nickname", user.getNickname());
                obj.put("headImg", user.getHeadImg());
                obj.put("birthday", user.getBirthday());
            }
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends uid and shopId with v, p and mc.
     */
    public static String getShopGetMemberListParams(KYPreferences pref,int uid,int shopId){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * uidArray becomes the employees array, and iChg is sent as given. A null array throws
     * NullPointerException to the caller.
     */
    public static String shopServiceChangeMemberParams(KYPreferences pref,int uid,int shopId,int sskid,Integer[] uidArray,int iChg){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("sskid", sskid);
            JSONArray array = new JSONArray();
            for(int i=0;i<uidArray.length;i++)
                array.put(uidArray[i]);
            obj.put("employees",array);
            obj.put("iChg", iChg);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends selUid and shopId with uid, v, p and mc.
     */
    public static String getShopUnbindMumberParams(KYPreferences pref,int uid,int selUid,int shopId){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("selUid", selUid);
            obj.put("shopId", shopId);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends shopId, limit and time as given, with v, p and mc.
     */
    public static String getShopGetFavListParams(KYPreferences pref,int uid,int shopId,int limit,long time){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("limit", limit);
            obj.put("time", time);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends shopId, limit and skip with v, p and mc.
     */
    public static String shopGetRecentInvitListParams(KYPreferences pref,int uid,int shopId,int limit,int skip){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("limit", limit);
            obj.put("skip", skip);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * lastTime is sent under the key time.
     */
    public static String getMyFavShopsParams(KYPreferences pref,int uid,long lastTime){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("time", lastTime);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * dir is sent as given, and lastTime under the key time.
     */
    public static String getShopAcctChangeParams(KYPreferences pref,int uid,int shopId,int dir,long lastTime){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("dir", dir);
            obj.put("time", lastTime);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * limit is fixed at 10, sskid is added only when positive, and time is sent as given.
     */
    public static String shopGetServiceJudgeParams(int uid, int shopId, long time,int sskid, KYPreferences pref){
        JSONObject mObj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            mObj.put("v",pref.getLocalVersion());
            mObj.put("p","android");
            mObj.put("limit",10);
            mObj.put("uid",uid);
            mObj.put("shopId",shopId);
            if(sskid > 0)
                mObj.put("sskid", sskid);
            mObj.put("time",time);

            mcObj.put("exp",pref.getExp());
            mcObj.put("mt",pref.getMt());
            mObj.put("mc",mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObj.toString();
    }

    /**
     * limit is fixed at 10; uid and time are sent with v, p and mc.
     */
    public static String shopAllMyEvasParams(int uid, long time, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("limit", 10);
            obj.put("uid", uid);
            obj.put("time", time);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * limit is fixed at 10, with time and shopId.
     */
    public static String shopGetUnreadEvalsParams(int uid, int shopId, long time, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("limit", 10);
            obj.put("uid", uid);
            obj.put("time", time);
            obj.put("shopId",shopId);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * minCost is sent only when tp equals minCost exactly. tp must not be null, because equals is
     * called on it and the NullPointerException is not caught. Example: tp "minCost" with minCost
     * 100 adds minCost:100, and any other tp leaves it out.
     */
    public static String saveNewCouponsParams(int uid,int shopId,String tp,int disMoney,int minCost,int num,long sTime,long eTime,KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("tp", tp);
            if(tp.equals("minCost"))
                obj.put("minCost", minCost);
            obj.put("disMoney", disMoney);
            obj.put("num", num);
            obj.put("sTime", sTime);
            obj.put("eTime", eTime);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends shopId and cid with uid, v, p and mc.
     */
    public static String closeCouponsParams(int uid,int shopId,int cid,KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("cid", cid);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends cid with uid, v, p and mc, and no shopId.
     */
    public static String getCouponParams(int uid, int cid, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("cid", cid);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

	/**
	 * dPrice and tLimit are sent for the given sskid and shopId.
	 */
	public static String setServiceDiscountParams(int uid, int shopId, int sskid, int dPrice, int tLimit, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("shopId", shopId);
			paramsContent.put("sskid", sskid);
			paramsContent.put("dPrice", dPrice);
			paramsContent.put("tLimit", tLimit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends uGId with uid, v, p and mc.
	 */
	public static String getUserCancelGroupOnParams(int uid, int uGId, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("uGId", uGId);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	/**
	 * Sends shopId and time with uid, v, p and mc.
	 */
	public static String serviceDisCountListParams(int uid, int shopId, int pageSize, long time, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("shopId", shopId);
			paramsContent.put("time", time);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}


	/**
	 * Sends discountId, sskid and dst as given.
	 */
	public static String switchServiceDiscountStParams(int uid, int shopId, int discountId, int sskid, int dst, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("shopId", shopId);
			paramsContent.put("discountId", discountId);
			paramsContent.put("sskid", sskid);
			paramsContent.put("dst", dst);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends eid and cmt as given.
	 */
	public static String shopReplyEvaluteParams(int uid, int eid, String cmt, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("eid", eid);
			paramsContent.put("cmt", cmt);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Sends uid, v, p and mc only.
	 */
	public static String getShopInfoParams(KYPreferences pref, int uid){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * The location comes entirely from pref: lon and lat at the top level, plus an addr object
	 * holding the province as p, the city as ct and the district as dist. The inner p is the
	 * province, not the platform key at the top level.
	 */
	public static String chkCudBShopParams(KYPreferences pref, int uid){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("lon", pref.getLongitude());
			paramsContent.put("lat", pref.getLatitude());
			JSONObject addrJsonObject = new JSONObject();
			addrJsonObject.put("p", pref.getProvince());
			addrJsonObject.put("ct", pref.getCity());
			addrJsonObject.put("dist", pref.getDistrict());
			paramsContent.put("addr", addrJsonObject);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * uid is omitted when 0, and q is sent as given.
	 */
	public static String getSuParams(KYPreferences pref, int uid, String q){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			if(uid != 0)
				paramsContent.put("uid", uid);
			paramsContent.put("q", q);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * log is an array with a single entry. timeAll is a boxed Long, so a null value drops the
	 * timeAll key from the entry under org.json instead of throwing.
	 */
	public static String getupdateViewLogParams(int uid, int Bid, Long timeAll, long time, KYPreferences pref){		
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONObject logJson = new JSONObject();
		JSONArray logArry = new JSONArray();
		try {
			paramsContent.put("uid", uid);
			logJson.put("time", time);
			logJson.put("Bid", Bid);
			logJson.put("timeAll", timeAll);
			logArry.put(logJson);
			paramsContent.put("log", logArry);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends only uid and mc.
	 */
	public static String getMissionStatusParams(int uid, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * selUid is set to the same uid, so both keys carry the caller's id. The projection goes under
	 * the key fileds, exactly as spelled here.
	 */
	public static String getCnfTagParams(int uid, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONObject filedsJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("selUid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
			filedsJsonObject.put("cnfTag", 1);
			paramsContent.put("fileds", filedsJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	 /**
	  * Demand post. periodOfValidityDay 0 sends the explicit window as ast and aet, while any
	  * other value sends vd and no times, so vd 3 gives vd:3. money goes as bid, prepay as pp,
	  * peopleNum as num and placeStr as site. mySkills is read before the try block, so a null
	  * list throws.
	  */
	 public static String getPostDemandParams(int uid, ArrayList<String> mySkills, String descriptionStr,
			long startTime, long stopTime, int periodOfValidityDay, String placeStr, double money, int prepay, int peopleNum, int dcid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONArray  skills = new JSONArray();

		int skillsSize = mySkills.size();
		for(int i = 0; i < skillsSize; i++) {
			skills.put(mySkills.get(i));
		}

		try {
			paramsContent.put("uid", uid);
			if (periodOfValidityDay == 0) {
				paramsContent.put("ast", startTime);
				paramsContent.put("aet", stopTime);
			}
			else {
				paramsContent.put("vd", periodOfValidityDay);
			}
			paramsContent.put("site", placeStr);
			paramsContent.put("skills",skills);
			// A NaN or infinite money makes put throw JSONException, so the keys after it,
			// including mc, are left out.
			paramsContent.put("bid", money);
			paramsContent.put("pp", prepay);
			paramsContent.put("desc", descriptionStr);
			paramsContent.put("num", peopleNum);
			if(dcid > 0){
				paramsContent.put("cid", dcid);
			}
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	 /**
	  * firstPg is sent only when true, and sortBy only when non-empty; a null sortBy throws
	  * NullPointerException to the caller. isMine, skip and limit are always sent.
	  */
	 public static String getDemandsParams(int uid, boolean isMine, int state, int skip, int limit, double lat, double lon, boolean firstPg, String sortBy, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("isMine", isMine);
			if(firstPg)
				paramsContent.put("firstPg", firstPg);
			if(!sortBy.equals(""))
				paramsContent.put("sortBy", sortBy);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			// One non-zero coordinate is enough to send both, so only 0.0, 0.0 leaves out the
			// location.
			if(lat != 0.0 || lon != 0.0) {
				paramsContent.put("lat", lat);
				paramsContent.put("lon", lon);
			}
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Sends selUid, limit and skip with uid and mc.
	 */
	public static String getDemandByUidParams(int uid, int selUid, int limit, int skip, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("selUid", selUid);
			paramsContent.put("limit", limit);
			paramsContent.put("skip", skip);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends did and limit with uid and mc.
	 */
	public static String getSelDemandParams(int uid, int did, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * anony is added only when true, so false is sent as an absent key. Compare
	 * getBidAuctionParams, which always sends it.
	 */
	public static String getBidDemandParams(int uid, int did, String desc, boolean anony, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("desc", desc);
			if(anony)
				paramsContent.put("anony", anony);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * desc is wrapped in a set object rather than sent at the top level.
	 */
	public static String getEditBidDemandParams(int uid, int did, String desc, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			JSONObject setJsonObject = new JSONObject();
			setJsonObject.put("desc", desc);
			paramsContent.put("set", setJsonObject);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends only uid, did and mc.
	 */
	public static String getPrepayParams(int uid, int did, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends did with skip and limit for paging.
	 */
	public static String getDBiddersParams(int uid, int did, int skip, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends only uid, did and mc.
	 */
	public static String getCloseDemandParams(int uid, int did, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * state is sent under the key isClose, as the int given.
	 */
	public static String getMyBidListParams(int uid, int state, int skip, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("isClose", state);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends only uid and mc.
	 */
	public static String getApkUrlOnWXParams(int uid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * bidderId goes out as bidder and reply as msg.
	 */
	public static String getReplyParams(int uid, int did, int bidderId, String reply, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("bidder", bidderId);
			paramsContent.put("msg", reply);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends only uid and mc.
	 */
	public static String getBBSEventParams(int uid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * The version key carries pref's local version name, and platform is android.
	 */
	public static String getUninstallParams(int uid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("version", pref.getLocalName());
			paramsContent.put("platform", "android");
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Each true flag sets its level to 3 inside set; both false sends an empty set.
	 */
	public static String getLevelSetParams(int uid, boolean  inviterLevel, boolean  bidderLevel, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject setJsonObject = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			if (bidderLevel){
				setJsonObject.put("bidderLevel", 3);
			}
			if (inviterLevel){
				setJsonObject.put("inviterLevel", 3);
			}
			 paramsContent.put("uid", uid);
			 paramsContent.put("set", setJsonObject);
			 mcJsonObject.put("exp", pref.getExp());
			 mcJsonObject.put("mt", pref.getMt());
			 paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Same shape as getLevelSetParams but writes 0, so the pair sets a level to 3 or back to 0.
	 */
	public static String getCancleLevelSetParams(int uid, boolean  inviterLevel, boolean  bidderLevel, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject setJsonObject = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			if (bidderLevel){
				setJsonObject.put("bidderLevel", 0);
			}
			if (inviterLevel){
				setJsonObject.put("inviterLevel", 0);
			}
			 paramsContent.put("uid", uid);
			 paramsContent.put("set", setJsonObject);
			 mcJsonObject.put("exp", pref.getExp());
			 mcJsonObject.put("mt", pref.getMt());
			 paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Maps register to the key value shareBeforeReg and passes any other value through unchanged.
	 * which must not be null, because equals on it throws outside the caught exception type. No
	 * uid or mc is sent.
	 */
	public static String getShareContentParams(String which) {
		JSONObject paramsContent = new JSONObject();
		try {
			if (which.equals("register")){
				paramsContent.put("key", "shareBeforeReg");
			} else {
				paramsContent.put("key", which);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Sends only phoneHwId and step, with no session data.
	 */
	public static String getRegStepParams(String phoneHwId, int step) {
		JSONObject paramsContent = new JSONObject();
		try {
			paramsContent.put("phoneHwId", phoneHwId);
			paramsContent.put("step", step);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Sends only phoneHwId and why, with no session data.
	 */
	public static String getForgiveRegParams(String phoneHwId, int why) {
		JSONObject paramsContent = new JSONObject();
		try {
			paramsContent.put("phoneHwId", phoneHwId);
			paramsContent.put("why", why);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * lat and lon are doubles here, so a NaN throws JSONException and leaves mc out.
	 */
	public static String getRecommendDemandParams(int uid, double lat, double lon ,KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {		
			paramsContent.put("uid", uid);
			paramsContent.put("lat", lat);
			paramsContent.put("lon", lon);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * A single bidderId goes out under person as a number. getFinishZeroDemandsParams below uses
	 * the same key for an array.
	 */
	public static String getFinishZeroDemandParams(int uid, int did, int bidderId, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {		
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("person", bidderId);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}	
	
		

	/**
	 * Same person key as getFinishZeroDemandParams, but holding an array; a null list throws
	 * NullPointerException.
	 */
	public static String getFinishZeroDemandsParams(int uid, int did, List<Integer> bidderIds, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONArray persons = new JSONArray();
		try {		
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			for (int i = 0; i < bidderIds.size(); i++) {
				persons.put(bidderIds.get(i));
			}
			paramsContent.put("person",	persons);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
		

	/**
	 * firstPg is sent only when true, lat and lon only when not both 0.0, and isBg is always
	 * false.
	 */
	public static String getAuctionsParams(int uid, boolean isMine, int state, boolean firstPg, int skip, int limit, double lat, double lon, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("isMine", isMine);
			if(firstPg)
				paramsContent.put("firstPg", firstPg);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			if(lat != 0.0 || lon != 0.0) {
				paramsContent.put("lat", lat);
				paramsContent.put("lon", lon);
			}
			paramsContent.put("isBg", false);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * isMine is always true and no firstPg is sent. lat and lon follow the same both-zero rule as
	 * getAuctionsParams.
	 */
	public static String getMyAuctionsParams(int uid, int state, int skip, int limit, double lat, double lon, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("isMine", true);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			if(lat != 0.0 || lon != 0.0) {
				paramsContent.put("lat", lat);
				paramsContent.put("lon", lon);
			}
			paramsContent.put("isBg", false);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * Sends only uid, skip, limit and mc.
	 */
	public static String getBidMyAuctionsParams(int uid, int state, int skip, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * sp is sent as sPrice and reservedMin only when non-zero. backRatio is a double, so a NaN
	 * throws and the keys after it, including mc, are lost.
	 */
	public static String getPostAuctionParams(int uid, String title, String desc, String remark,
			long execTime, int execTimeAll, int sp, int execType, String site,
			double backRatio, int reservedMin, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("title", title);
			paramsContent.put("desc", desc);
			paramsContent.put("remark", remark);
			paramsContent.put("execTime", execTime);
			paramsContent.put("execTimeAll", execTimeAll);
			paramsContent.put("sPrice", sp);
			paramsContent.put("execType", execType);
			paramsContent.put("site", site);
			paramsContent.put("backRatio", backRatio);
			if (reservedMin != 0)
				paramsContent.put("reservedMin", reservedMin);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Sends sid and limit with uid and mc.
	 */
	public static String getSelAuctionParams(int uid, int sid, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("sid", sid);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	/**
	 * anony is always sent, even when false, while desc is added only when non-empty.
	 */
	public static String getBidAuctionParams(int uid, int sid, boolean anony, String desc, int oPrice, int diff, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("anony", anony);
			if (!TextUtils.isEmpty(desc))
				json.put("desc", desc);
			json.put("oPrice", oPrice);
			json.put("diff", diff);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends only uid, sid and mc.
	 */
	public static String getPrepareBidAuctionParams(int uid, int sid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends content as given, with uid, sid and mc.
	 */
	public static String getCommentAuctionParams(int uid, int sid, String content, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("content", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * commentId goes out as _id and content as msg. A null Long is dropped by org.json rather than
	 * throwing.
	 */
	public static String getReplyCommentAuctionParams(int uid, Long commentId, String content, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("_id", commentId);
			json.put("msg", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends sid with skip and limit for paging.
	 */
	public static String getABiddersParams(int uid, int sid, int skip, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("skip", skip);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends only uid, sid and mc.
	 */
	public static String getExecuteAuctionParams(int uid, int sid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Same keys as getExecuteAuctionParams: uid, sid and mc.
	 */
	public static String getSelAuctionSimpleParams(int uid, int sid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends to, score and msg as given, with sid.
	 */
	public static String evaluateAuctionParams(int uid, int sid, int to, int score, String msg, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("to", to);
			json.put("score", score);
			json.put("msg", msg);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends only uid and mc.
	 */
	public static String getAuctionTitlesParams(int uid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * selUid is sent only when positive, and goes under shopId when tp is 7, otherwise under
	 * selUid. Example: tp 7 with selUid 55 gives shopId:55. firstPg is always sent and isBg is
	 * always false.
	 */
	public static String getSkillsParams(int uid, int selUid, boolean isMine, int state, boolean firstPg, int skip, int limit, int tp, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if (selUid > 0) {
				if (tp == 7) {
					json.put("shopId", selUid);
				} else {
					json.put("selUid", selUid);
				}
			}
			json.put("isMine", isMine);
			json.put("firstPg", firstPg);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("isBg", false);
			json.put("tp", tp);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * selUid is sent whenever it is non-zero, negatives included, and always under selUid whatever
	 * tp is. skid is always sent.
	 */
	public static String getSkillsParams2(int uid, int selUid, boolean isMine, int state, boolean firstPg, int skip, int limit, int tp, int skid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if (selUid != 0) {
				json.put("selUid", selUid);
			}
			json.put("isMine", isMine);
			json.put("skid", skid);
			json.put("firstPg", firstPg);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("isBg", false);
			json.put("tp", tp);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * skid is sent under the key sid.
	 */
	public static String getTopParams(int uid, int skid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", skid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 选择技能的参数拼装
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param src
	 * 来源
	 * @param pref
	 * @return json
	 */
	public static String getSelSkillParams(int uid, int sid, String src, KYPreferences pref) {
		// pf is the fixed value Android, with a capital A. The body has no v or p.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("src", src);
			json.put("pf", "Android");

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 技能评论
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param content
	 * 评论内容
	 * @param pref
	 * @return json
	 */
	public static String getCommentSkillParams(int uid, int sid, String content, KYPreferences pref) {
		// Sends content as given, with uid, sid and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("content", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * content is sent as cmt, and to and at are added only when non-zero.
	 */
	public static String getPostComment4SkillParams(int uid, int sid, String content, long to, int at, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("cmt", content);
			if (to != 0) {
				json.put("to", to);
			}
			if (at != 0) {
				json.put("at", at);
			}
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 点赞or 取消点赞
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param isLike
	 * true点赞,false取消点赞
	 * @param pref
	 * @return json
	 */
	public static String getMarkLikeSkillParams(int uid, int sid, boolean isLike, KYPreferences pref) {
		// like is written as a JSON boolean.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("like", isLike);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 举报技能
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param type
	 * 举报类型
	 * @param pref
	 * @return json
	 */
	public static String getReportSkillParams(int uid, int sid, int type, KYPreferences pref) {
		// type is sent as the int given.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * commentId goes out under id.
	 */
	public static String getReportSkillCmtParams(int uid, long commentId, int type, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("id", commentId);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 分享 技能
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param shareTo
	 * 分享的地方
	 * @param pref
	 * @return json
	 */
	public static String getReportSharingSkillParams(int uid, int sid, String shareTo, KYPreferences pref) {
		// shareTo is sent as given.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("shareTo", shareTo);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 回复 技能 下的评论
	 * @param uid
	 * 用户id
	 * @param commentId
	 * 评论的id
	 * @param msg
	 * 回复的内容
	 * @param pref
	 * @return json
	 */
	public static String getReplySklCommentParams(int uid, Long commentId, String msg, KYPreferences pref) {
		// commentId goes out as _id; a null Long drops the key under org.json.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("_id", commentId);
			json.put("msg", msg);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends sid with skip and limit.
	 */
	public static String getSkillCommentsParams(int uid, int sid, int skip, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("skip", skip);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 技能评论@我的人
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param isHis
	 * @param eTime
	 * @param limit
	 * @param pref
	 * @return json
	 */
	public static String getAtMeOfSkillParams(int uid, int sid, boolean isHis, long eTime, int limit, KYPreferences pref) {
		// isHis goes out as his, and eTime and limit are sent as given.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("his", isHis);
			json.put("eTime", eTime);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * thumbs is added only when smallImages is non-null, and an empty list sends thumbs:[].
	 */
	public static String getPostSkillParams(int uid, String detail, String title, int tp, List<String> smallImages, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray imgJson = new JSONArray();
		try {
			json.put("uid", uid);
			json.put("detail", detail);
			json.put("title", title);
			json.put("tp", tp);
			if (smallImages != null) {
				for (int i = 0; i < smallImages.size(); i++) {
					imgJson.put(smallImages.get(i));
				}
				json.put("thumbs", imgJson);
			}
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	/**
	 * tp 6 sends skidOrShopId as skid; any other tp sends it as shopId.
	 */
	public static String getPostSkillParams2(int uid, String detail, String title, int tp, List<String> smallImages, int skidOrShopId, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray imgJson = new JSONArray();
		try {
			json.put("uid", uid);
			json.put("detail", detail);
			json.put("title", title);
			json.put("tp", tp);
			if (tp == 6) {
				json.put("skid", skidOrShopId);
			} else {
				json.put("shopId", skidOrShopId);
			}
			if (smallImages != null) {
				for (int i = 0; i < smallImages.size(); i++) {
					imgJson.put(smallImages.get(i));
				}
				json.put("thumbs", imgJson);
			}
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 购买
	 * @param uid
	 * 用户id
	 * @param power
	 * 购买方式
	 * @param timeAll
	 * 购买数量
	 * @param unit
	 * 月、年
	 * @param pref
	 * @return json
	 */
	public static String getBuyNewPowerParams(int uid, String power, int timeAll, int unit, KYPreferences pref) {
		// power, timeAll and unit are sent as given.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("power", power);
			json.put("timeAll", timeAll);
			json.put("unit", unit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * @param uid
	 * 用户ID (不大于0时不入参)
	 * @param tp
	 * 选举类型1:品牌选举2:体验选举3:服务选举
	 * @param stage
	 * 阶段报名中1:竞赛中2:已结束3
	 * @param signOrderType
	 * 排序1:最多报名2:最多参与
	 * @param skip
	 * 偏移量
	 * @param limit
	 * 获取数量
	 * @return json
	 */
	public static String getElectionListParams(int uid, int tp, int stage, int signOrderType, int skip, int limit, KYPreferences pref) {
		// signOrderType goes out under order; tp, stage, skip and limit are sent as given.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			if (uid > 0)
				json.put("uid", uid);
			json.put("tp", tp);
			json.put("stage", stage);
			json.put("order", signOrderType);
			json.put("skip", skip);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * @param uid
	 * 用户id
	 * @param wid
	 * 作品id
	 * @return json
	 */
	public static String getElectionWorkParams(int uid, long wid, KYPreferences pref) {
		// Sends uid, wid and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wid", wid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Sends pid and stage with uid and mc.
	 */
	public static String getElectionWorksParams(int uid, int pid, int stage, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pid", pid);
			json.put("stage", stage);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * wid is added only when non-zero, while eTime and limit are always sent.
	 */
	public static String getElectionWorkCommentParams(int uid, long wid, long eTime, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if (wid != 0)
				json.put("wid", wid);
			json.put("eTime", eTime);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Same as getElectionWorkCommentParams plus his, taken from isHis.
	 */
	public static String getElectionWorkCommentAtMeParams(int uid, long wid, boolean isHis, long eTime, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if (wid != 0)
				json.put("wid", wid);
			json.put("his", isHis);
			json.put("eTime", eTime);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 发表评论
	 * @param uid
	 * 用户id
	 * @param wid
	 * 作品id
	 * @param at
	 * 被@的用户
	 * @param to
	 * 回复评论的id
	 * @param content
	 * 内容或语音id
	 * @param pref
	 * @return json
	 */
	public static String postComment4ElectionParams(int uid, long wid, int at, long to, String content, KYPreferences pref) {
		// content is sent as cmt, and at and to are omitted when 0.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wid", wid);
			if (at != 0)
				json.put("at", at);
			if (to != 0)
				json.put("to", to);
			json.put("cmt", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The to argument is sent under id.
	 */
	public static String getReportElectionCmtParams(int uid, long to, int type, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("id", to);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 投票
	 * @param uid
	 * 用户id
	 * @param wid
	 * 作品id
	 * @param eid
	 * 选举id
	 * @return json
	 */
	public static String getVoteElectionParams(int uid, long wid, int eid, KYPreferences pref) {
		// Each of uid, wid and eid is added only when positive, so the body can be just mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			if (uid > 0)
				json.put("uid", uid);
			if (wid > 0)
				json.put("wid", wid);
			if (eid > 0)
				json.put("eid", eid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * @param uid
	 * 用户id
	 * @param tp
	 * 1普通,2露脸挑战，3按钮时间
	 * @return json
	 */
	public static String getElectionTimeParams(int uid, int tp, KYPreferences pref) {
		// Sends uid, tp and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("tp", tp);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 获取选举终局排行
	 * @param uid
	 * 用户ID
	 * @param tp
	 * 1品牌，2体验，3技能
	 * @return json
	 */
	public static String getElectionFinRankParams(int uid, int tp, KYPreferences pref) {
		// Same keys as getElectionTimeParams: uid, tp and mc.
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("tp", tp);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * invUid is sent only when positive, skid and sid only when non-zero, and works only when
	 * non-empty. Works entries are not null-checked, so a null entry throws NullPointerException
	 * to the caller. execType and remark are always sent.
	 */
	public static String getSaveSaleSkillParams(int uid, String descStr, String skillStr, int price, int priceTypeInt, int skid, List<KYImage> works, int execType,
			String remarksStr, int sid, int duration, int invUid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject priceJson = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			if (invUid > 0) {
				json.put("invUid", invUid);
			}
			json.put("uid", uid);
			json.put("intro", descStr);// 简介
			json.put("skill", skillStr);// 技能名称

			priceJson.put("unit", price);// 金额
			priceJson.put("type", priceTypeInt);// 价格类型
			json.put("price", priceJson);

			// duration is sent only for price type 13 with a non-zero duration: type 13 with
			// duration 60 adds duration:60, and type 1 never does.
			if (priceTypeInt == 13) {
				if (duration != 0) {
					json.put("duration", duration);
				}
			}
			if (skid != 0) {
				json.put("skid", skid);
			}
			if (sid != 0) {
				json.put("sid", sid);
			}
			if (works != null && works.size() > 0) {
				JSONArray workArray = new JSONArray();
				for (int i = 0; i < works.size(); i++) {
					KYImage kyImage = works.get(i);
					JSONObject addImageJson = new JSONObject();
					addImageJson.put("S", kyImage.getS());
					addImageJson.put("L", kyImage.getL());
					workArray.put(addImageJson);
				}
				json.put("works", workArray);
			}
			json.put("execType", execType);
			json.put("remark", remarksStr);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

    /**
     * 发布或修改服务参数
     * 
     * @param uid
     * @param descStr
     * @param skillStr
     * @param price
     * @param priceTypeInt
     * @param sskid
     * @param works
     * @param employees
     * @param remarksStr
     * @return
     */
    public static String getPostServiceManagerParams(int uid, String descStr, String skillStr, int price,
            int priceTypeInt, int sskid, List<KYImage> works, List<Integer> employees, String remarksStr, int shopId,
            int duration, KYPreferences pref) {
        // Unlike getSaveSaleSkillParams, duration is always sent. sskid is added when non-zero,
        // and works and employees when non-empty; a null works entry throws.
        JSONObject json = new JSONObject();
        JSONObject priceJson = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("intro", descStr);
            json.put("skill", skillStr);
            json.put("shopId", shopId);

            priceJson.put("unit", price);
            priceJson.put("type", priceTypeInt);
            json.put("price", priceJson);
            json.put("duration", duration);

            if (sskid != 0) {
                json.put("sskid", sskid);
            }
            if (works != null && works.size() > 0) { // 作品列表
                JSONArray workArray = new JSONArray();
                for (int i = 0; i < works.size(); i++) {
                    KYImage kyImage = works.get(i);
                    JSONObject addImageJson = new JSONObject();
                    addImageJson.put("S", kyImage.getS());
                    addImageJson.put("L", kyImage.getL());
                    workArray.put(addImageJson);
                }
                json.put("works", workArray);
            }
            if (employees != null && employees.size() > 0) {
                JSONArray employeesArray = new JSONArray();
                for (int i = 0; i < employees.size(); i++) {
                    employeesArray.put(employees.get(i));
                }
                json.put("employees", employeesArray);
            }
            json.put("remark", remarksStr);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取服务或服务人员列表参数
     * 
     * @param uid
     * @param shopId
     * @param type
     * @return
     */
    public static String getServiceManagerParams(int uid, int shopId, String type, KYPreferences pref) {
        // type picks from: service_skiller gives 2, iDiscount gives 1, and any other value gives
        // no from key. Exception is also caught, so a null type is printed and the body returned
        // with just uid and shopId.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("shopId", shopId);
            if (type.equals("service_skiller")) {
                json.put("from", 2);
            } else if (type.equals("iDiscount")) {
                json.put("from", 1);
            }
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取销售信息详情参数
     * 
     * @param uid
     * @param skid
     * @return
     */
    public static String getSaleSkillDetailParams(int uid, int skid, KYPreferences pref) {
        // Sends skid with uid, v, p and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 举报分享参数
     * 
     * @param uid
     * @param tid
     * @param tp
     * @param pf
     * @param link
     * @return
     */
    public static String getReportSharedParams(int uid, int tid, String tp, String pf, String link, KYPreferences pref) {
        // link is sent as url only when non-empty, while tp and pf are strings sent as given.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("tid", tid);
            json.put("tp", tp);
            json.put("pf", pf);
            if (!TextUtils.isEmpty(link)) {
                json.put("url", link);
            }
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 设置展示语参数
     * 
     * @param uid
     * @param skid
     * @param pTag
     * @return
     */
    public static String getSetMyPTagParams(int uid, int skid, String pTag, KYPreferences pref) {
        // Sends skid and pTag with v, p and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("pTag", pTag);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 收藏销售信息参数
     * 
     * @param uid
     * @param skid
     * @param fav
     * @param cmt
     * @return
     */
    public static String getMarkFavSkillParams(int uid, int skid, int fav, String cmt, KYPreferences pref) {
        // fav is an int sent as given, and cmt is added only when non-empty.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("fav", fav);
            if (!TextUtils.isEmpty(cmt)) {
                json.put("cmt", cmt);
            }
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 删除我的收藏参数
     * 
     * @param uid
     * @param skid
     * @param time
     * @param ftp
     * @return
     */
    public static String getSkillFavParams(int uid, int skid, long time, int ftp, KYPreferences pref) {
        // Sends skid, time and ftp as given.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("time", time);
            json.put("ftp", ftp);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取收藏库列表参数
     * 
     * @param uid
     * @param time
     * @return
     */
    public static String getMyFavSkillParams(int uid, long time, KYPreferences pref) {
        // The location comes from pref rather than from the arguments.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("time", time);
            json.put("lat", pref.getLatitude());
            json.put("lon", pref.getLongitude());
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获得评论列表参数
     * 
     * @param uid
     * @param skid
     * @param selUid
     * @param time
     * @return
     */
    public static String getSaleCommentParams(int uid, int skid, int selUid, long time, KYPreferences pref) {
        // skid, selUid and time are each added only when non-zero, while v and p are always sent.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");

            if (skid != 0) {
                json.put("skid", skid);
            }
            if (selUid != 0) {
                json.put("selUid", selUid);
            }
            if (time != 0) {
                json.put("time", time);
            }
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 他的所有销售信息
     * 
     * @param uid
     * @param selUid
     * @return
     */
    public static String getAUserSaleSkillParams(int uid, int selUid, KYPreferences pref) {
        // Sends only uid, selUid and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("selUid", selUid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取目录
     * 
     * @param uid
     * @return
     */
    public static String getCatalogParams(int uid, int pid, KYPreferences pref) {
        // pid 0 is sent as the four-letter string null, a JSON string and not JSON null; other
        // values go as numbers.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            if(pid==0){
            	json.put("pid", "null");
            }else{
            	json.put("pid", pid);
            }
            
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 兑换爱旺比
     * 
     * @param uid
     * @param pid
     * @return
     */
    public static String getExchangeKYBParams(int uid, int pid, KYPreferences pref) {
        // Sends only uid, pid and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("pid", pid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 购买道具
     * 
     * @param uid
     * @param pid
     * @param num
     * @return
     */
    public static String getBuyPropsParams(int uid, int pid, int num, KYPreferences pref) {
        // Sends pid and num as given.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("pid", pid);
            json.put("num", num);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 赠送道具
     * 
     * @param uid
     * @param phone
     * @param pids
     * @param nums
     * @return
     */
    public static String getExchangePropsToParams(int uid, String phone, Integer[] pids, Integer[] nums, int toWhere,
            KYPreferences pref) {
        // pids and nums are paired by index into props. If the lengths differ, props is sent
        // empty, without an error. phone is nested inside ext.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        JSONArray propsArray = new JSONArray();
        JSONObject extJson = new JSONObject();
        try {
            json.put("uid", uid);
            if (pids.length == nums.length) {
                for (int i = 0; i < pids.length; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pid", pids[i]);
                    jsonObject.put("num", nums[i]);
                    propsArray.put(jsonObject);
                }
            }
            json.put("props", propsArray);
            extJson.put("phone", phone);
            json.put("ext", extJson);
            json.put("toWhere", toWhere);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 提现道具
     * 
     * @param uid
     * @param pids
     * @param nums
     * @return
     */
    public static String getWithdrawalPropsParams(int uid, Integer[] pids, Integer[] nums, KYPreferences pref) {
        // Same index pairing as getExchangePropsToParams; mismatched lengths send props:[].
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        JSONArray propsArray = new JSONArray();
        try {
            json.put("uid", uid);
            if (pids.length == nums.length) {
                for (int i = 0; i < pids.length; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pid", pids[i]);
                    jsonObject.put("num", nums[i]);
                    propsArray.put(jsonObject);
                }
            }
            json.put("props", propsArray);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取爱旺比流水
     * 
     * @param uid
     * @param lastTime
     * @return
     */
    public static String getKYBBillParams(int uid, long lastTime, KYPreferences pref) {
        // Sends uid, lastTime and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("lastTime", lastTime);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取道具配置
     * 
     * @param uid
     * @return
     */
    public static String getPropsConfParams(int uid, KYPreferences pref) {
        // Sends only uid and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取系统消息
     * 
     * @param uid
     * @param msgTime
     * @param limit
     * @return
     */
    public static String getSystemMsgParams(int uid, long msgTime, int limit, KYPreferences pref) {
        // Sends msgTime and limit with uid and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("msgTime", msgTime);
            json.put("limit", limit);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 删除系统消息
     * 
     * @param uid
     * @param mid
     * @param delTp
     * @param pref
     * @return
     */
    public static String getDelSystemMsgParams(int uid, int mid, int delTp, KYPreferences pref) {
        // Sends mid and delTp as given.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("mid", mid);
            json.put("delTp", delTp);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取需求和邀请
     * 
     * @param uid
     * @param lat
     * @param lon
     * @param isFirstPage
     * @param pref
     * @return
     */
    public static String getDemandAndInviteParams(int uid, String lat, String lon, boolean isFirstPage,
            KYPreferences pref) {
        // isFirstPage adds page:"index", and pref's shop id is added as myShopId when positive.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("lat", lat);
            json.put("lon", lon);
            if (isFirstPage) // 是否第一页
            {
                json.put("page", "index");
            }
            if (pref.getShopId() > 0) {
                json.put("myShopId", pref.getShopId()); // 我的店铺
            }
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 确认支付
     * 
     * @param uid
     * @param invitId
     * @param pref
     * @return
     */
    public static String getEnsurePayParams(int uid, int invitId, KYPreferences pref) {
        // Sends only uid, invitId and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("invitId", invitId);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 个人标签
     * 
     * @param uid
     * @param role
     * @param selUid
     * @return
     */
    public static String getUserTagsParams(int uid, String role, int selUid, KYPreferences pref) {
        // Sends selUid and role as given.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("selUid", selUid);
            json.put("role", role);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 群组消息接收参数
     * 
     * @param uid
     * @return
     */
    public static String getBeginRecMsgParams(int uid, KYPreferences pref) {
        // uid goes out under recUid; there is no uid key.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("recUid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 发起拆分参数
     * 
     * @param uid
     * @param fo
     * @return
     */
    public static String getMoneyGiftParams(int uid, String fo, KYPreferences pref) {
        // Sends uid, fo and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("fo", fo);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 开拆参数
     * 
     * @param uid
     * @param fo
     * @return
     */
    public static String getOpenMoneyGiftParams(int uid, String fo, KYPreferences pref) {
        // Same keys as getMoneyGiftParams: uid, fo and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("fo", fo);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 完成分享参数
     * 
     * @param uid
     * @param what
     * @param id
     * @return
     */
    public static String getFinishedSharingParams(int uid, String what, int id, KYPreferences pref) {
        // Sends what and id as given.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("what", what);
            json.put("id", id);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 点击操作参数
     * 
     * @param uid
     * @param act
     * @return
     */
    public static String getClickParams(int uid, String act, KYPreferences pref) {
        // Sends act as given.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("act", act);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 摇一摇文案参数
     * 
     * @param uid
     * @return
     */
    public static String getShakeContentParams(int uid, KYPreferences pref) {
        // Sends only uid and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 设置推送参数
     * 
     * @param uid
     * @param bQuiet
     * @param sTime
     * @param eTime
     * @return
     */
    public static String getSetSmsSettingParams(int uid, int bQuiet, int sTime, int eTime, KYPreferences pref) {
        // The sTime and eTime keys are added only when bQuiet is 1; any other value sends bQuiet
        // alone inside set.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        JSONObject setJson = new JSONObject();
        try {
            setJson.put("bQuiet", bQuiet);
            if (bQuiet == 1) {
                setJson.put("sTime", sTime);
                setJson.put("eTime", eTime);
            }
            json.put("set", setJson);
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取敏感词资源参数
     * 
     * @param uid
     * @return
     */
    public static String getResourceMinganciParams(int uid, KYPreferences pref) {
        // key is fixed to keywordFile2, whatever the caller needs.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("key", "keywordFile2");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 店铺红包参数
     * 
     * @param uid
     * @param shopId
     * @param shid
     * @param st
     * @param pref
     * @return
     */
    public static String shopRemHbParams(int uid, int shopId, int shid, int st, KYPreferences pref) {
        // Sends shid and st with shopId, v and p.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("shopId", shopId);
            json.put("shid", shid);
            json.put("st", st);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 创造红包
     * 
     * @param uid
     * @param shopId
     * @param sskid
     * @param dPrice
     * @param needCnt
     * @param sCnt
     * @param expTime
     * @param intro
     * @param works
     * @param pref
     * @return
     */
    public static String shopCreateHbParams(int uid, int shopId, int sskid, int dPrice, int needCnt, int sCnt,
            int expTime, String intro, List<KYImage> works, KYPreferences pref) {
        // intro goes out as introdution, spelled as here. Null works entries are skipped, but a
        // null list throws.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("shopId", shopId);
            json.put("sskid", sskid);
            json.put("dPrice", dPrice);
            json.put("needCnt", needCnt);
            json.put("sCnt", sCnt);
            json.put("expTime", expTime);
            json.put("introdution", intro);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < works.size(); i++) {
                JSONObject imgJson = new JSONObject();
                if (works.get(i) != null) {
                    String l = works.get(i).getL();
                    String s = works.get(i).getS();
                    imgJson.put("L", l);
                    imgJson.put("S", s);
                    jsonArray.put(imgJson);
                }
            }
            json.put("images", jsonArray);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取店铺红包列表
     * 
     * @param uid
     * @param shopId
     * @param limit
     * @param skip
     * @param pref
     * @return
     */
    public static String shopGetHbsParams(int uid, int shopId, int limit, int skip, KYPreferences pref) {
        // Sends shopId, limit and skip with v, p and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("shopId", shopId);
            json.put("limit", limit);
            json.put("skip", skip);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取用户预支付砍价信息
     * 
     * @param uid
     * @param ushid
     * @param pref
     * @return
     */
    public static String getUserPrepayBargainParams(int uid, int ushid, KYPreferences pref) {
        // Sends ushid with uid, v, p and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("ushid", ushid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 查询店铺HUB信息参数
     * 
     * @param uid
     * @param cCode
     * @param shopId
     * @param pref
     * @return
     */
    public static String findShopHUBDriverInfoParams(int uid, String cCode, Integer shopId, KYPreferences pref) {
        // shopId is a boxed Integer, so a null value drops the key under org.json.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("cCode", cCode);
            json.put("shopId", shopId);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 检查我的Fn参数
     * 
     * @param uid
     * @param pref
     * @return
     */
    public static String getCheckMyFnParams(int uid, KYPreferences pref) {
        // Sends only uid, v, p and mc.
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

	/**
	 * 商家资料
	 */
	public static String shopGetProfileParams(int uid, int shopId, KYPreferences pref) {
		// Only uid and shopId are put here, and putMc adds v, p and mc. putMc runs even after a
		// put here failed, so such a body can carry mc while missing a later key.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 收藏/取消收藏商家
	 */
	public static String shopCollectionParams(int uid, int shopId, int mark, KYPreferences pref) {
		// Sends mark as the int given; putMc adds the shared keys.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("mark", mark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 同城商家/服务人员
	 */
	public static String shopGetCityShopParams(int uid, int limit, int skip, String sSkIds, KYPreferences pref) {
		// sSkIds is a String, so it is sent as text rather than as an array.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("limit", limit);
			json.put("skip", skip);
			json.put("sSkIds", sSkIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * VIP 商家新手包
	 */
	public static String shopGetNewbiesParams(int uid, int limit, int skip, KYPreferences pref) {
		// Sends limit and skip; putMc adds v, p and mc.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("limit", limit);
			json.put("skip", skip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家分享资源
	 */
	public static String shopGetShareResourceParams(int uid, int shopId, int type, int shid, KYPreferences pref) {
		// Sends type and shid with shopId.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("type", type);
			json.put("shid", shid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家服务详情
	 */
	public static String shopGetServiceInfoParams(int uid, int shopId, int sskid, KYPreferences pref) {
		// Sends sskid with shopId.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("sskid", sskid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 服务的员工
	 */
	public static String shopGetServiceEmpsParams(int uid, int sskId, KYPreferences pref) {
		// This body spells the key sskId, with a capital I, unlike the sskid used by several other
		// builders.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sskId", sskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 解绑服务
	 */
	public static String shopUnbindServiceParams(int uid, int shopId, int sskId, KYPreferences pref) {
		// Sends shopId and sskId, with a capital I.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("sskId", sskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家营业状态
	 */
	public static String shopChangeStatusParams(int uid, int shopId, int st, KYPreferences pref) {
		// Sends st as the int given.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("st", st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 好评服务
	 */
	public static String shopGoodEvaServicesParams(int uid, int limit, long lastTime, int bLatest, KYPreferences pref) {
		// Sends limit, lastTime and bLatest as given.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("limit", limit);
			json.put("lastTime", lastTime);
			json.put("bLatest", bLatest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家年费方案
	 */
	public static String getShopAnnualFeePlanParams(int uid, KYPreferences pref) {
		// Sends only uid before putMc adds v, p and mc.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 附近的优惠券/明星
	 */
	public static String getShopNearbyCouponsParams(int uid, String lon, String lat, String maxDist, int skip, int limit, KYPreferences pref) {
		// lon, lat and maxDist are strings and are sent as text.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lon", lon);
			json.put("lat", lat);
			json.put("maxDist", maxDist);
			json.put("skip", skip);
			json.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家的优惠券
	 */
	public static String geterchantsCouponsParams(int uid, int shopId, long lastTime, KYPreferences pref) {
		// Sends shopId and lastTime.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("lastTime", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 我的优惠券
	 */
	public static String getMyCouponsParams(int uid, int shopId, int st, long pullTime, KYPreferences pref) {
		// Sends shopId, st and pullTime as given.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("st", st);
			json.put("pullTime", pullTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 优惠券详情
	 */
	public static String getCouponIndoParams(int uid, int shopId, int cid, KYPreferences pref) {
		// Sends shopId and cid.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("cid", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家团购列表
	 */
	public static String shopGetGroupOnListParams(int uid, int shopId, int limit, long lastTime, boolean bMine, KYPreferences pref) {
		// bMine is written as a JSON boolean.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("limit", limit);
			json.put("lastTime", lastTime);
			json.put("bMine", bMine);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 全部团购
	 */
	public static String shopGetGroupOnAllParams(int uid, int limit, long lastTime, KYPreferences pref) {
		// Sends limit and lastTime with no shopId.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("limit", limit);
			json.put("lastTime", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 团购详情
	 */
	public static String shopGetGroupOnInfoParams(int uid, int groupId, int shopId, int sskId, KYPreferences pref) {
		// Sends groupId, shopId and sskId, with a capital I.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("groupId", groupId);
			json.put("shopId", shopId);
			json.put("sskId", sskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 修改团购状态
	 */
	public static String shopModGroupOnStParams(int uid, int groupId, int status, long makeLive, long expiry, KYPreferences pref) {
		// Sends status, makeLive and expiry as given.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("groupId", groupId);
			json.put("status", status);
			json.put("makeLive", makeLive);
			json.put("expiry", expiry);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 发起拼团
	 */
	public static String userLaunchGroupParams(int uid, int groupId, KYPreferences pref) {
		// Sends only uid and groupId before putMc.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("groupId", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 团购预支付/团购详情
	 */
	public static String userPrepayGroupOnParams(int uid, int ugid, KYPreferences pref) {
		// Sends ugid, in lower case, unlike uGId in getUserCancelGroupOnParams.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("ugid", ugid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 我的团购
	 */
	public static String getMyGroupOnListParams(int uid, int pp, int st, KYPreferences pref) {
		// Sends pp and st as given.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pp", pp);
			json.put("st", st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家心愿单
	 */
	public static String shopGetWishingsParams(int uid, int shopId, KYPreferences pref) {
		// Sends uid and shopId.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 创建心愿单
	 */
	public static String createWishingParams(int uid, int shopId, List<Integer> sskids, int discount, int needCnt, int expTime, int swid, KYPreferences pref) {
		// sskids is unboxed in the for-each loop, so a null list or a null element throws
		// NullPointerException to the caller.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			JSONArray sskidsArray = new JSONArray();
			for (int i : sskids) {
				sskidsArray.put(i);
			}
			json.put("sskids", sskidsArray);
			json.put("discount", discount);
			json.put("needCnt", needCnt);
			json.put("expTime", expTime);
			json.put("swid", swid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 删除心愿单
	 */
	public static String wishingDeleteParams(int uid, int shopId, int swid, KYPreferences pref) {
		// Sends shopId and swid.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("swid", swid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 商家心愿记录
	 */
	public static String businessWishListParams(int uid, int shopId, KYPreferences pref) {
		// Sends uid and shopId.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 个人心愿记录
	 */
	public static String perWishListParams(int uid, String unionid, int st, KYPreferences pref) {
		// unionid is sent as given; a null value drops the key under org.json.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("unionid", unionid);
			json.put("st", st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 我的心愿单/砍价列表
	 */
	public static String userGetWishingsParams(int uid, int[] st, int limit, int skip, KYPreferences pref) {
		// st is iterated directly, so a null array throws NullPointerException to the caller.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			JSONArray stArray = new JSONArray();
			for (int i : st) {
				stArray.put(i);
			}
			json.put("st", stArray);
			json.put("limit", limit);
			json.put("skip", skip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 心愿单预支付
	 */
	public static String getUserPrepayWishingParams(int uid, int uswid, KYPreferences pref) {
		// Sends uswid with uid.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("uswid", uswid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 消费码验证
	 */
	public static String getWishingConsumptionParams(String cCode, int uid, int shopId, KYPreferences pref) {
		// cCode is sent as given, together with uid and shopId.
		JSONObject json = new JSONObject();
		try {
			json.put("cCode", cCode);
			json.put("uid", uid);
			json.put("shopId", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 扫码生成邀约
	 */
	public static String getgenInvitByScanQRCodeParams(int uid, int shopId, int employee, int skid, String sign, String cCode, KYPreferences pref) {
		// Sends employee, skid, sign and cCode as given.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("employee", employee);
			json.put("skid", skid);
			json.put("sign", sign);
			json.put("cCode", cCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 新人邀约
	 */
	public static String getNewManInivtsParams(int uid, KYPreferences pref) {
		// Sends only uid before putMc.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 一元需求
	 */
	public static String getDemandForOneParams(int uid, KYPreferences pref) {
		// Sends only uid before putMc.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 创建团购
	 */
	public static String shopCreateGroupOnParams(int uid, int shopId, int sskId, int gPrice, int needCnt, int expiry,
			String groupDesc, List<KYImage> images, KYPreferences pref) {
		// A null images list gives an empty imgs array, because the null check sits in the loop
		// condition. A null element inside the list throws NullPointerException to the caller.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId", shopId);
			json.put("sskId", sskId);
			json.put("gPrice", gPrice);
			json.put("needCnt", needCnt);
			json.put("expiry", expiry);
			json.put("groupDesc", groupDesc);
			JSONArray imgs = new JSONArray();
			for (int i = 0; images != null && i < images.size(); i++) {
				JSONObject img = new JSONObject();
				img.put("L", images.get(i).getL());
				img.put("S", images.get(i).getS());
				imgs.put(img);
			}
			json.put("imgs", imgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putMc(json, pref);
	}

	/**
	 * 加上版本、平台和 mc（exp、mt），返回请求体
	 */
	private static String putMc(JSONObject json, KYPreferences pref) {
		// Adds v, p and mc to a body the caller built, then serializes it. put replaces existing
		// keys, so any v, p or mc the caller set is overwritten. The caller's puts and these puts
		// are caught separately, so mc can be present even when the caller's own part failed.
		JSONObject mcJson = new JSONObject();
		try {
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
