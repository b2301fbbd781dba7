/*
 * Models one invitation as seen in its detail view, and parses that view from JSON.
 * analysisFromJsonKYInvatitonDetail builds a new KYInvitation: the "role" value picks which party
 * block ("invitee" or "inviter") is parsed, through analysisKYInvatitonDetailToInvite, into a
 * KYUserInfo. Nested blocks (evt, application, arbitration, tips) go to their own types' parsers,
 * while price, evaluations and credits are filled inline. Each optional block is attached only
 * when its key is present, so the matching getters return null otherwise. The src and status
 * constants give names to the integer values read from "src" and "status".
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: KYInvitation
 * @Description: 约看（招聘）类
 */
public class KYInvitation implements Serializable {

	private static final long serialVersionUID = -4856733788117878201L;

	/**
	 * 事件来源 1 约需求 2 不明确 3 拍卖师 4 约团约
	 */
	public static final int SRC1_DEMAND = 1;
	public static final int SRC2_UNDEFINED = 2;
	public static final int SRC3_AUCITON = 3;
	public static final int SRC4_GROUP = 4;
	public static final int SRC5_WISH = 5;// 要约
	
	/**
	 * These aliases share values with the numbered constants: SRC_NORMAL equals SRC2_UNDEFINED
	 * (2), SRC_DEMAND equals SRC1_DEMAND (1) and SRC_AUCTION equals SRC3_AUCITON (3). A src value
	 * therefore matches either name.
	 */
	public static final int SRC_NORMAL = 2;// 普通约(正常约看)
	public static final int SRC_DEMAND = 1;// 约需求
	public static final int SRC_AUCTION = 3;// 约拍卖师

	/**
	 * Each constant's name repeats its value; they are meant to be compared against getStatus().
	 */
	public static final int STATUS11 = 11;
	public static final int STATUS21 = 21;
	public static final int STATUS22 = 22;
	public static final int STATUS31 = 31;
	public static final int STATUS32 = 32;
	public static final int STATUS33 = 33;
	public static final int STATUS41 = 41;
	public static final int STATUS42 = 42;
	public static final int STATUS43 = 43;
	public static final int STATUS44 = 44;
	public static final int STATUS45 = 45;
	public static final int STATUS46 = 46;
	public static final int STATUS47 = 47;
	public static final int STATUS48 = 48;

	/**
	 * 
	 * @ClassName: KYEvt
	 * @Description: 约看事件
	 */
	private KYEvt evt;// 约看事件,如果是群约或者内部约,此项为null

	public KYEvt getEvt() {
		return evt;
	}

	public void setEvt(KYEvt evt) {
		this.evt = evt;
	}

	/**
	 * 如果Status 在11或 12，则不返回 invitee。
	 * 
	 * <p>
	 * 约看状态 11 约看结束 21 待确认 22 已拒绝 31 待付款支付 32 已付款，已过可结算日期 33 已付款，未过可结算日期
	 * 41-待付款支付，完成要约后，专属被约者
	 * </p>
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 
	 * @Fields role
	 *         用户在这个约中的角色(B-邀约者,A-被约者，C-候选拍卖师的角色,注意,不是C-候选库的角色)，(优先级高于inviteeName)
	 */
	private String role;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * @Fields inviteeName 如果role为C-候选拍卖师，则默认为候选拍卖师的昵称，可能存在不是C-候选拍卖师，但inviteeName有值。
	 */
	private String inviteeName;

	public String getInviteeName() {
		return inviteeName;
	}

	public void setInviteeName(String inviteeName) {
		this.inviteeName = inviteeName;
	}

	/**
	 * 
	 * @ClassName: KYApply
	 * @Description: 申请信息
	 */
	private KYApply application;// 申请信息,若Status>11,则不返回

	public KYApply getApplication() {
		return application;
	}

	public void setApplication(KYApply application) {
		this.application = application;
	}

	/**
	 * 
	 * @ClassName: KYArbitration
	 * @Description: 仲裁
	 */
	private KYArbitration arbitration;

	public KYArbitration getArbitration() {
		return arbitration;
	}

	public void setArbitration(KYArbitration arbitration) {
		this.arbitration = arbitration;
	}

	/**
	 * 邀约者的信息
	 */
	private KYUserInfo inviter;

	public KYUserInfo getInviter() {
		return inviter;
	}

	public void setInviter(KYUserInfo inviter) {
		this.inviter = inviter;
	}

	/**
	 * 被邀约的信息
	 */
	private KYUserInfo invitee;

	public KYUserInfo getInvitee() {
		return invitee;
	}

	public void setInvitee(KYUserInfo invitee) {
		this.invitee = invitee;
	}

	/**
	 * 取消原因
	 */
	private String cancel;

	public String getCancel() {
		return cancel;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	/**
	 * @Description: 价格
	 * @Fields price
	 */
	private InvitePrice price;

	public InvitePrice getPrice() {
		return price;
	}

	public void setPrice(InvitePrice price) {
		this.price = price;
	}

	/**
	 * 
	 * @ClassName: KYEvaluation
	 * @Description: 邀约者给暗点的评价
	 */
	private KYEvaluation evaluationA;

	public KYEvaluation getEvaluationA() {
		return evaluationA;
	}

	public void setEvaluationA(KYEvaluation evaluationA) {
		this.evaluationA = evaluationA;
	}

	/**
	 * 
	 * @ClassName: KYEvaluation
	 * @Description: 暗点给邀约者的评价
	 */
	private KYEvaluation evaluationB;

	public KYEvaluation getEvaluationB() {
		return evaluationB;
	}

	public void setEvaluationB(KYEvaluation evaluationB) {
		this.evaluationB = evaluationB;
	}

	/**
	 * 
	 * @ClassName: KYCreditsInc
	 * @Description: 邀约者获得积分信息
	 */
	private KYCreditsInc creditsIncA;

	public KYCreditsInc getCreditsIncA() {
		return creditsIncA;
	}

	public void setCreditsIncA(KYCreditsInc creditsIncA) {
		this.creditsIncA = creditsIncA;
	}

	/**
	 * 
	 * @ClassName: KYCreditsInc
	 * @Description: 暗点获得积分信息
	 */
	private KYCreditsInc creditsIncB;

	public KYCreditsInc getCreditsIncB() {
		return creditsIncB;
	}

	public void setCreditsIncB(KYCreditsInc creditsIncB) {
		this.creditsIncB = creditsIncB;
	}

	/**
	 * 创建时间
	 */
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 邀约id
	 */
	private int invitId;

	public int getInvitId() {
		return invitId;
	}

	public void setInvitId(int invitId) {
		this.invitId = invitId;
	}

	/**
	 * 是否有邀约者给暗点的评价
	 */
	private boolean isHaveEvaluationA;

	public boolean isHaveEvaluationA() {
		return isHaveEvaluationA;
	}

	public void setHaveEvaluationA(boolean isHaveEvaluationA) {
		this.isHaveEvaluationA = isHaveEvaluationA;
	}

	/**
	 * 是否有暗点给邀约者的评价
	 */
	private boolean isHaveEvaluationB;

	public boolean isHaveEvaluationB() {
		return isHaveEvaluationB;
	}

	public void setHaveEvaluationB(boolean isHaveEvaluationB) {
		this.isHaveEvaluationB = isHaveEvaluationB;
	}

	/**
	 * 
	 * @Description: 执行类型
	 * @Fields execType
	 */
	private int execType;

	public int getExecType() {
		return execType;
	}

	public void setExecType(int execType) {
		this.execType = execType;
	}
	
	/**
	 * 邀约的提示信息
	 */
	private KYInviteTip tips;
	
	public KYInviteTip getTips() {
		return tips;
	}

	public void setTips(KYInviteTip tips) {
		this.tips = tips;
	}	
	
	private int rcmd;

	public int getRcmd() {
		return rcmd;
	}

	public void setRcmd(int rcmd) {
		this.rcmd = rcmd;
	}

	/**
	 * Filled from the "bFin" key by the detail parser, where optBoolean gives false when the key
	 * is missing.
	 */
	private boolean bFin = false;
	public void setBFin(boolean bFin){
		this.bFin = bFin;
	}	
	
	public boolean getBFin(){
		return this.bFin;
	}	
	
	/**
	 * The detail parser never sets this flag, so parsed objects keep false until a caller sets it.
	 */
	private boolean isMine;//关注的约是否是我发起的
	public void setIsMine(boolean isMine){
		this.isMine = isMine;
	}	
	public boolean getIsMine(){
		return this.isMine;
	}
	
	
	/**
	 * Starts at 2 (SRC_NORMAL), but the detail parser overwrites it with optInt("src"), so a
	 * response without "src" ends up with 0 rather than 2.
	 */
	private int src = 2;//事件的来源
	public void setSrc(int src){
		this.src = src;
	}
	public int getSrc(){
		return this.src;
	}	

	/** 邀约详情解析用 */
	public KYInvitation analysisFromJsonKYInvatitonDetail(JSONObject responseData, KYPreferences pref) 
	{
		// Returns a new instance, or null when responseData is null or when any exception is
		// thrown while parsing. In that case the partly built object is discarded, not returned.
		try {
			if (responseData != null) 
			{
				KYInvitation kyInvitation = new KYInvitation();
				String role = responseData.optString("role");
				kyInvitation.setRole(role);
				// optString returns "" for a missing "role", so getRole() is non-null here and
				// equals() cannot fail. Role A parses "invitee", roles B and C parse "inviter",
				// and C also copies "inviteeName". Any other value leaves both parties null.
				if (kyInvitation.getRole().equals("A")) 
				{
					JSONObject inviteeJson = responseData.optJSONObject("invitee");
					if (inviteeJson != null) 
					{
						// Both party blocks go through the same user parser. That parser returns
						// null on its own failure, so setInvitee/setInviter can receive null here.
						KYUserInfo kyUserInfo = analysisKYInvatitonDetailToInvite(inviteeJson, pref);
						kyInvitation.setInvitee(kyUserInfo);	
					}
				}else if(kyInvitation.getRole().equals("B"))
				{
					JSONObject inviterJson = responseData.optJSONObject("inviter");
					if (inviterJson != null) 
					{
						KYUserInfo kyUserInfo = analysisKYInvatitonDetailToInvite(inviterJson, pref);
						kyInvitation.setInviter(kyUserInfo);
					}
				}else if(kyInvitation.getRole().equals("C"))
				{
					JSONObject inviterJson = responseData.optJSONObject("inviter");
					if (inviterJson != null) 
					{
						KYUserInfo kyUserInfo = analysisKYInvatitonDetailToInvite(inviterJson, pref);
						kyInvitation.setInviter(kyUserInfo);
					}
					
					String inviteeName = responseData.optString("inviteeName");
					kyInvitation.setInviteeName(inviteeName);
				}

				JSONObject evtJson = responseData.optJSONObject("evt");
				KYUtils.LogError("===>>> evtJson = "+evtJson);
				if (evtJson != null) {
					KYEvt kyEvt = new KYEvt().analysisFromJsonKYEvt(evtJson);
					kyInvitation.setEvt(kyEvt);
				}
				
				JSONObject priceJson = responseData.optJSONObject("price");
				// The InvitePrice is built on every call but attached only when "price" is
				// present. Without that key, getPrice() returns null and the empty object is
				// dropped.
				InvitePrice invitePrice = new InvitePrice();
				if(priceJson != null)
				{
					int unit = priceJson.optInt("unit");
					int type = priceJson.optInt("type");
					invitePrice.setType(type);
					invitePrice.setUnit(unit);
					kyInvitation.setPrice(invitePrice);
				}
				

				JSONObject applicationJson = responseData.optJSONObject("application");
				if (applicationJson != null) {
					// Parsing is delegated to a throwaway KYApply, and the object it returns is
					// what gets stored.
					KYApply kyApply = new KYApply().analysisKYApply(applicationJson);
					kyInvitation.setApplication(kyApply);
				}
				
				JSONObject arbitrationJson = responseData.optJSONObject("arbitration");
				if(arbitrationJson!=null)
				{
					KYArbitration kyArbitration = new KYArbitration().analysisFromJsonKYArbitration(arbitrationJson);	
					kyInvitation.setArbitration(kyArbitration);
				}

				JSONObject evaluationAJson = responseData.optJSONObject("evaluationA");
				KYEvaluation kyEvaluationA = new KYEvaluation();
				// The evaluation flag is set together with the object, so isHaveEvaluationA() is
				// true only when getEvaluationA() is non-null after parsing. The same pairing
				// holds for evaluationB below.
				if (evaluationAJson != null)
				{
					int score = evaluationAJson.optInt("score");
					String msg = evaluationAJson.optString("msg");
					kyEvaluationA.setScore(score);
					kyEvaluationA.setMsg(msg);
					kyInvitation.setEvaluationA(kyEvaluationA);
					kyInvitation.setHaveEvaluationA(true);
				}

				JSONObject evaluationBJson = responseData.optJSONObject("evaluationB");
				KYEvaluation kyEvaluationB = new KYEvaluation();
				if (evaluationBJson != null) 
				{
					int score = evaluationBJson.optInt("score");
					String msg = evaluationBJson.optString("msg");
					kyEvaluationB.setScore(score);
					kyEvaluationB.setMsg(msg);
					kyInvitation.setEvaluationB(kyEvaluationB);
					kyInvitation.setHaveEvaluationB(true);
				}

				JSONObject creditsIncAJson = responseData.optJSONObject("creditsIncA");
				KYCreditsInc creditsIncA = new KYCreditsInc();
				if (creditsIncAJson != null) 
				{
					int cha = creditsIncAJson.optInt("cha");
					// The explicit 0.0 default matters: the one-argument optDouble returns NaN for
					// a missing key, which would then spread into any sum built from donate.
					double donate = creditsIncAJson.optDouble("donate",0.0);
					creditsIncA.setCha(cha);
					creditsIncA.setDonate(donate);

					kyInvitation.setCreditsIncA(creditsIncA);
				}

				JSONObject creditsIncBJson = responseData.optJSONObject("creditsIncB");
				KYCreditsInc creditsIncB = new KYCreditsInc();
				if (creditsIncBJson != null) {
					int cha = creditsIncBJson.optInt("cha");
					double donate = creditsIncBJson.optDouble("donate",0.0);
					creditsIncB.setCha(cha);
					creditsIncB.setDonate(donate);

					kyInvitation.setCreditsIncB(creditsIncB);
				}

				// Missing scalar keys become 0 or "". The server key "creTime" is stored as
				// createTime.
				int invitId = responseData.optInt("invitId");
				int status = responseData.optInt("status");
				int src = responseData.optInt("src");
				String cancel = responseData.optString("cancel");
				long creTime = responseData.optLong("creTime");
				int execType = responseData.optInt("execType");

				kyInvitation.setInvitId(invitId);
				kyInvitation.setStatus(status);
				kyInvitation.setCancel(cancel);
				kyInvitation.setSrc(src);
				kyInvitation.setCreateTime(creTime);
				kyInvitation.setExecType(execType);
				
				JSONObject tipJson = responseData.optJSONObject("tips");
				// analysisKYInviteTip returns null for a null argument, so tips ends up null when
				// the response has no "tips" object.
				KYInviteTip kyInviteTip = new KYInviteTip().analysisKYInviteTip(tipJson);
				kyInvitation.setTips(kyInviteTip);
				
				boolean bFin = responseData.optBoolean("bFin");
				kyInvitation.setBFin(bFin);
				// demandId is declared at the end of the class. A missing key gives 0.
				int demandId = responseData.optInt("demandId");
				kyInvitation.setDemandId(demandId);
				

				return kyInvitation;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/** 邀约详情中的用户信息解析用 */
	private KYUserInfo analysisKYInvatitonDetailToInvite(JSONObject responseData, KYPreferences pref) {
		// Builds a KYUserInfo for one party. It reuses the level, image list, video and power
		// objects that a fresh KYUserInfo's getters return, so those must be non-null on a new
		// instance. Otherwise the NullPointerException is caught below and the whole user comes
		// back as null.
		try {
			if (responseData != null) 
			{
				KYUserInfo kyUserInfo = new KYUserInfo();
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if (levelsJson != null) 
				{
					// analysisKYLevel is called on the user's existing level object, and whatever
					// it returns replaces that object.
					KYLevel kyLevel = kyUserInfo.getLevels().analysisKYLevel(levelsJson);
					kyUserInfo.setLevels(kyLevel);
				}

				JSONArray imagesJson = responseData.optJSONArray("images");
				if (imagesJson != null) {
					if (!"[]".equals(imagesJson)) 
					{
						// Parsed images are appended to the list already held by the new user and
						// then set back, so any default entries in that list would stay in front.
						List<KYImage> kyImages = kyUserInfo.getImages();
						for (int i = 0; i < imagesJson.length(); i++)
						{
							JSONObject jsonObject = imagesJson.optJSONObject(i);
							kyImages.add(new KYImage().analysisKYImage(jsonObject));
							
						}
						
						kyUserInfo.setImages(kyImages);
					}
				}

				JSONObject videoObject = responseData.optJSONObject("video");
				if (videoObject != null) 
				{
					Video video = kyUserInfo.getVideo();
					// The video block uses the short keys "I" (id), "V" (url) and "st" (status),
					// copied onto the user's existing Video object.
					String videoId = videoObject.optString("I");
					video.setI(videoId);
					String videoUrl = videoObject.optString("V");
					video.setV(videoUrl);
					int status = videoObject.optInt("st");
					video.setSt(status);		
					kyUserInfo.setVideo(video);
				}

				JSONArray skillJson = responseData.optJSONArray("saleSkill");
				if (skillJson != null) 
				{
					if (!"[]".equals(skillJson)) 
					{
						// One KYSellingSkill serves only as the parser. Each list element is the
						// object that analysisKYSellingSkill returns for that JSON entry.
						KYSellingSkill kySellingSkill = new KYSellingSkill();
						List<KYSellingSkill> sellingSkills = new ArrayList<KYSellingSkill>();
						for (int i = 0; i < skillJson.length(); i++) 
						{
							JSONObject jsonObject = skillJson.optJSONObject(i);
							sellingSkills.add(kySellingSkill.analysisKYSellingSkill(jsonObject));
						}

						kyUserInfo.setSellingSkills(sellingSkills);
					}
				}
				
				JSONArray giftJson = responseData.optJSONArray("props");
				if (giftJson != null) 
				{
					if (!"[]".equals(giftJson)) 
					{
						// Same pattern as the skills: a single KYProps parses every "props" entry
						// into the list.
						KYProps kyProps = new KYProps();
						List<KYProps> propsList = new ArrayList<KYProps>();
						for (int i = 0; i < giftJson.length(); i++) 
						{
							JSONObject jsonObject = giftJson.optJSONObject(i);
							propsList.add(kyProps.analysisKYPropse(jsonObject));
						}

						kyUserInfo.setPropsList(propsList);
					}
				}

				JSONObject evalsJson = responseData.optJSONObject("evals");
				KYEvals evalsLevel = new KYEvals();
				// Unlike the other blocks, analysisKYEval is called even when "evals" is absent,
				// so it receives null, and its result is stored whatever it is.
				evalsLevel = evalsLevel.analysisKYEval(evalsJson);
				kyUserInfo.setEvals(evalsLevel);

				JSONObject jsonLoc = responseData.optJSONObject("loc");
				if (jsonLoc != null) {
					// Distance is derived from the "loc" object and the stored preferences. When
					// "loc" is missing, dist keeps the KYUserInfo default.
					double dist = KYUtils.getDistance(jsonLoc, pref);
					kyUserInfo.setDist(dist);
				}
				
				JSONObject powerJson = responseData.optJSONObject("power");
				if(powerJson != null)
				{
					LevelSet levelSet = kyUserInfo.getPower();
					// Missing level keys give 0 through optInt.
					levelSet.setInviterLevel(powerJson.optInt("inviterLevel"));
					levelSet.setBidderLevel(powerJson.optInt("bidderLevel"));
					kyUserInfo.setPower(levelSet);
				}

				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				int age = responseData.optInt("age");
				String lifeWorth = responseData.optString("lifeWorth");
				String interest = responseData.optString("interest");
				String vocation = responseData.optString("vocation");
				String company = responseData.optString("company");
				String school = responseData.optString("school");
				String usualPlace = responseData.optString("usualPlace");
				int height = responseData.optInt("height");// int 回来为0
				int weight = responseData.optInt("weight");// int 回来为0
				String income = responseData.optString("income");

				int isAttentTa = responseData.optInt("isAttentTa");
				boolean inBlackList = responseData.optBoolean("inBlackList");

				int skillSum = responseData.optInt("skillSum");
				String lastSkill = responseData.optString("lastSkill");
				// The server key "intro" maps to usersResume, and "hxName" below is read into a
				// local named id before being stored as hxName.
				String usersResume = responseData.optString("intro");

				String id = responseData.optString("hxName");
				
				String phone = responseData.optString("phone");

				kyUserInfo.setHeadImg(headImg);
				kyUserInfo.setLeisure(leisure);
				kyUserInfo.setSex(sex);
				kyUserInfo.setUid(uid);
				kyUserInfo.setNickname(nickname);
				kyUserInfo.setAge(age);
				kyUserInfo.setLifeWorth(lifeWorth);
				kyUserInfo.setInterest(interest);
				kyUserInfo.setVocation(vocation);
				kyUserInfo.setCompany(company);
				kyUserInfo.setSchool(school);
				kyUserInfo.setUsualPlace(usualPlace);
				kyUserInfo.setHeight(height);
				kyUserInfo.setWeight(weight);
				kyUserInfo.setIncome(income);
				kyUserInfo.setIsAttentTa(isAttentTa);
				kyUserInfo.setInBlackList(inBlackList);
				kyUserInfo.setSkillSum(skillSum);
				kyUserInfo.setLastSkill(lastSkill);

				kyUserInfo.setUsersResume(usersResume);
				kyUserInfo.setHxName(id);
				
				kyUserInfo.setPhone(phone);

				return kyUserInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	
	/**
	 * Filled from the "demandId" key by the detail parser.
	 */
	private int demandId;
	public int getDemandId(){
		return demandId;
	}
	public void setDemandId(int demandId){
		this.demandId = demandId;
	}	
	
}
