package com.miterel.http;

import com.miterel.base.KYPreferences;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the server action names the client sends and builds the JSON bodies for three login calls.
 * Each value is a bare, case-sensitive action name with no scheme, host or slash, so it cannot be
 * used as a URL on its own. Changing a value changes which server action is called. Renaming a
 * constant changes nothing on the wire.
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
	 * This sends "shopGetClientModule" with no suffix. URL_GET_CLIENT_MODULE_NEW sends
	 * "getClientModuleNew". Despite the similar names, they are two different actions, so choose
	 * by value.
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
	public static final String URL_ENSUREINVIT = "ensureInvit";
	//邀约名片
	public static final String URL_PREINVITE = "preInvit";
	//删除邀约
	public static final String URL_DELETEINVIT = "archiveInvite";
	
	public static final String URL_UPIMG="upImg";
	public static final String URL_DELETEIMG="delImg";
	
	public static final String URL_UPVIDEO = "upVideo";
	public static final String URL_DELETEVIDEO = "delVideo";
	
	//礼物赠送信息
	public static final String URL_GETDONATE = "getDonate";
	//礼物赠送
	public static final String URL_SENDGIFT = "sendGift";
	//礼物领取
	public static final String URL_ENSUREGIFT = "ensureGift";
	public static final String URL_GETMONEYGIFT = "checkMoneyGift";
	public static final String URL_OPEN_MONEYGIFT = "openMoneyGift";
	/**
	 * The trailing "2" is part of the action name, as in "searchUsers2" and "thdLogin2". Dropping
	 * it would address a different action.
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
	public static final String URL_SHOP_CHECK_PHONE ="shopCheckPhone";
	public static final String URL_GET_SHAKE_CONTENT="getShakeContent";
	public static final String URL_TAG_SHOPGET_SERVICEEMPS = "shopGetServiceEmps";
	public static final String URL_SEARCHRECOMMANDABLEUSER="searchRecommendableUsers";
	public static final String URL_VOTEARBITRATE="voteArb";
	public static final String URL_YIYUANCONSUMPTION="shopFPConsumption";
	// 获取仲裁列表
	public static final String URL_GETATTENTARBITRATE_="getAttentArbs";
	//服务商项目解绑
	public static final String URL_SHOP_UNBIND_MEMBER ="shopUnbindMumber";
	public static final String URL_WISHINGDELETE="wishingdelete";
	public static final String URL_SHOPGETSERVICEINFO="shopGetServiceInfo";
	//获取仲裁详情
	public static final String URL_ARBITRATE_DETAILS = "getSelArb";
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
	public static final String URL_GET_AUCTIONS="getAuctions";
	//发布选秀评论
	public static final String URL_POST_COMMENT_ELECTION= "postComment4Election";
	//获取指定竟拍
	public static final String URL_GET_SEL_AUCTION="getSelAuction";
	//添加选秀分享机制
	public static final String URL_SHARE_ELECTION="sharedElection";
	//Post新的竟拍
	public static final String URL_POST_AUCTION="postAuction";
	public static final String URL_NEWPERSON = "searchNewUsers";

	//开始进行竟拍
	public static final String URL_STARTEXECUTEAUCTION = "startExecuteAuction";
	//取竞拍评论
	public static final String URL_GET_ACOMMENTS="getAComments";
	//回复竞拍评论
	public static final String URL_REPLAY_COMMENT_AUCTION="replyAComment";
	public static final String URL_EVALUATE="evaluate";
	public static final String URL_EVALUATE_AUCTION="evaluateAuction";
	public static final String URL_MARKLIKE_SKILL="markLikeSkill";
	//结束竞拍
	public static final String URL_EDNEXECUTEAUCTION = "endExecuteAuction";
		//购买道具
	public static final String URL_BUY_PROPS="buyProps";
	public static final String URL_REPORT_SKILL = "reportSkill";
	public static final String URL_GET_PUSHHIS = "getPushHis";

	//点赞
	public static final String URL_MARK_FAV_SKILL = "markFavSkill";
	public static final String URL_POST_COMMENT_4SKILL="postComment4Skill";			
	public static final String URL_ADDIMAGE= "addImage";
	//我的点赞
	public static final String URL_GET_MY_FAV_SKILL="getMyFavSkill";
	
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
	public static final String URL_CREATEWISHING="shopCreateWishing";
	//选秀排行榜接口
	public static final String URL_GET_ELECTION_FIN_RANK="getElectionFinRank";
	//分享状态更新
	public static final String URL_REPORT_SHARED="reportShared";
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
	public static final String URL_EDIT_BID_DEMAND = "updateDBid";
	public static final String URL_CLOSE_DEMAND = "closeDemand";
	public static final String URL_GET_DEMAND_BY_UID = "getDemandByUid";
	public static final String URL_GETDEMANDFORONE = "getdemandForOne";
	/**
	 * The wire value is "getFloatList", not anything the constant name suggests. Search by the
	 * string when tracing a request to the server.
	 */
	public static final String URL_DEMAND_INVITE = "getFloatList";
	
	public static final String URL_COMMENT_SKILL  = "commentSkill";
	public static final String URL_GET_MY_GROUP_ON_LIST  = "getMyGroupOnList";
	public static final String URL_GET_USER_GROUP_ON_INFO= "getUserGroupOnInfo";
	public static final String URL_USER_CANCEL_GROUP_ON = "userCancelGroupOn";

	public static final String URL_GET_CLIENT_MODULE  = "getClientModule";
	public static final String URL_GET_CLIENT_MODULE_NEW  = "getClientModuleNew";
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
	 * The wire value is "delSelSkill". Code that deletes a news feed item through this constant
	 * calls that action.
	 */
	public static final String URL_DEL_NEWS_FEED = "delSelSkill";
	public static final String URL_REPORT_SHARING_SKILL = "reportSharingSkill";
	public static final String URL_SEARCH_MATCH_SKILLS = "searchMatchSkills";
	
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
	public static final String URL_GET_AT_LZ_OF_SKILL="getPosterCmtOfSkill";
	public static final String URL_GET_AT_ME_OF_SKILL="getAtMeOfSkill";
	public static final String URL_GET_AT_ME_OF_ELECTION="getAtMeOfElection";
	
	public static final String URL_REQUEST_MONEYBACK="requestMoneyBack";
	public static final String URL_GET_SHOP_INFO="getShopInfo";
	public static final String URL_SAVE_SHOP_INFO="saveShopInfo";
	public static final String URL_GET_RECOMMEND_DEMAND="getRecommendDemand";
	public static final String URL_SHOPGETPROFILE = "shopGetProfile";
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
	public static final String URL_SHARE_SALE_SKILL = "reportSharingSaleSkill";
	
	/**
	 * Despite the TAG_ prefix, this holds an action name of the same form as the URL_ constants,
	 * as TAG_UPDATE_SHAREMISSION does.
	 */
	public static final String TAG_GET_MISSIONSTATUS="getMissionStatus";
	public static final String URL_DELETE_DEMAND="remDemand";
	public final static String URL_GETRANKLIST = "getRankList";
	//判断用户在线状态
	public static final String URL_SU = "su";
	//获取所有评论
	public static final String URL_GETALL_MYEVAS= "getAllMyEvas";

	public static final String URL_GET_SKILL_FAV = "getSkillFav";
	public static final String URL_GET_SKILL_COMMENTS = "getSkillComments";
	public static final String URL_GET_MATCH_SKILLS = "searchUserSkills";
	public static final String URL_MODELECTION  = "saveElection";

	public static final String URL_GETNEWS = "getNews";	
	public final static String URL_REPORT_SKILL_CMT = "reportSkillCmt";

	public static final String URL_GET_PERSONSLOOKEDME = "getPersonsLookedMe";
	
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
	public static final String URL_SUBMIT_LICENSE = "requestShopAuth";
	public static final String URL_WITHDRAWAL_PROPS = "withdrawalProps";
	public static final String URL_WITHDRAWBIND= "saveWithdrawalInfo";
	public static final String URL_FINISH_ZERO_DEMAND = "finishZeroDemand";
	
	public static final String URL_REPLY = "reply";
	public static final String URL_GETUSERTAGS = "getUserTags";
	public static final String URL_GET_CATALOG = "getCatalog";
	public static final String URL_GETBBSEVENT = "getBBSEvent";
	public static final String URL_CHECK_MY_FN = "chkMyFn";
	public static final String URL_REFLESH_MC = "refreshMC";
	public static final String URL_THEFIRST_OPEN = "addActAppRec";
	
	
	public static final String USERINFO = "userinfo";
	
	/**
	 * Builds the JSON body for phone and password login. pref must not be null: its getters are
	 * called without a check, and only JSONException is caught, so a null pref throws
	 * NullPointerException to the caller. Example result with two-decimal coordinates:
	 * {"versionName":…,"channelCode":…,"v":…,"p":"android","loginPwd":"…","phone":"138…","lat":31.23,"lon":121.47,"platform":"android"}.
	 */
	public static String getRequestLoginKuaiyueParams(String phone, String loginPwd,KYPreferences pref){
		JSONObject object = new JSONObject() ;
		try {
			// The version name, channel code and version number are read from pref on every call.
			// The body always reflects what pref holds at that moment, not at app start.
			object.put("versionName", pref.getLocalName());
			object.put("channelCode", pref.getChannelCode());
			object.put("v", pref.getLocalVersion());
			// "p" and "platform" carry the same literal. If one is changed without the other, the
			// request will send two conflicting platform values.
			object.put("p", "android");
			// With org.json, putting a null value removes the key. A null loginPwd or phone
			// therefore leaves that key out of the body entirely, rather than sending the string
			// "null".
			object.put("loginPwd", loginPwd);
			object.put("phone", phone);
			object.put("lat", pref.getLatitude());
			object.put("lon", pref.getLongitude());
			object.put("platform", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is returned as compact JSON text. The caller sends the string and does not get
		// the JSONObject.
		return object.toString();
	}
	
	/**
	 * Builds the body for third-party login, identified by authCode and the provider code pf. The
	 * client fields are the same as in password login. pref must not be null, for the same reason
	 * as there.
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
			// A null authCode or pf drops that key from the body, because org.json removes the
			// mapping when the value is null.
			object.put("authCode", authCode);
			object.put("pf", pf);
		} catch (JSONException e) {
			// As in the other builders, a JSONException is only printed. The partly filled object
			// is still serialised and returned.
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Builds the body for automatic third-party login using a stored openid, uid and provider code
	 * pf. The shared client fields come from pref, which must not be null.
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
			// A null openid removes the key, so the request then carries only uid and pf to
			// identify the account.
			object.put("openid", openid);
			// uid is a primitive int, so this key is always present. A uid of 0 is sent as 0, not
			// omitted.
			object.put("uid", uid);
			object.put("pf", pf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
