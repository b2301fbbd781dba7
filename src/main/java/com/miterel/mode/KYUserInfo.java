/*
 * Holds one user's profile, account balances, social counters and attached collections as a
 * mutable bean that can be serialized and cloned. Getters and setters store and return the given
 * references as they are, so lists and nested objects handed out are shared with the caller rather
 * than copied. String fields with an initializer start as empty strings and the others start null;
 * numeric fields start at zero unless an initializer says otherwise. clone builds a partly
 * independent copy in which a few nested values are rebuilt while the remaining references stay
 * shared with the source.
 */
package com.miterel.mode;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KYUserInfo implements Serializable, Cloneable {

	/**
	 * Stream identifier that Java serialization compares on read; data written under a different
	 * value fails to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 591575527726162442L;

	private int fansNum;//粉丝数
	private double socre;//礼品券
	private String busType;//行业
	private KYShopInfo shopInfo;//商圈信息
	
	/**
	 * Kept as an int rather than a boolean, so callers compare it against numbers; it and the two
	 * invitation counters start at 0.
	 */
	private int bTutor = 0;//是否家教导师
	private int iTutorSentCnt = 0;//发出的家教邀请数
	private int iTutorRecCnt = 0;//收到的家教邀请数
	/**
	 * Deal and buy counts are held as strings while sellCnt is an int, so these two start null and
	 * are passed through without any numeric parsing.
	 */
	private String dealCnt;
	private int sellCnt;
	private String buyCnt;
	private boolean canRecvPic;//能否接收任务图片

	private String headImgL = "";//用户的头像大图
	private double recharge;
	/**
	 * Stays 0 until setLastVisitTime stores a value; nothing in the class updates it on its own.
	 */
	private long lastVisitTime;//上次访问该users的时间(用户聊天列表)

	private double wealth;
	private double cash;
	private int KYB;
	private int props;
	private boolean allowWithdral = false;
	private int bMI;
	private String lifeWorth = "";
	private double profit;


	private String pf;// 来源
	/**
	 * Created eagerly so getThdAcct returns a non-null object on a fresh instance; clone leaves
	 * this reference shared between the copy and the original.
	 */
	private ThdAcct thdAcct = new ThdAcct();// 第三方账号信息
	private String openid;// 微信的openid

	private int skillSum;// 供需技能发布总数
	private String lastSkill;// 最近供给的技能
	private String lastDemand;// 最近需求的服务

	private int skid;

	private String usersResume;// 我的简历：按分类显示简历

	/**
	 * Mutable list returned directly by getBlockMe; clone gives the copy a new empty list instead
	 * of copying these Integer entries.
	 */
	private ArrayList<Integer> blockMe = new ArrayList<>();// 拉黑我的

	private boolean recommended = false;// 是否推荐到交易列表
	private boolean inBlackList = false;// 是否在黑名单(从后台返回)
	private boolean needBindConfirm;// 是否需要绑定确认(从后台返回)

	/**
	 * These three lists start empty and are handed out by reference, and clone keeps them shared,
	 * so adding to the copy's list also changes the original's list.
	 */
	private List<KYTip> tips = new ArrayList<>();// 贴士记录
	private List<KYSellingSkill> sellingSkills = new ArrayList<>();// 在售技能
	private List<KYProps> propsList = new ArrayList<>();// 商城（即道具）

	/**
	 * Has no initializer, so getEvals returns null until setEvals is called.
	 */
	private KYEvals evals;// 当前评论状态

	private int isAttentTa;//是否关注了ta用户

	/**
	 * Both bitmaps are plain references that clone copies as they are, so the copy and the
	 * original point at the same Bitmap objects.
	 */
	private Bitmap bitmap;// 临时的个人头像bitmap，用于显示本地的Image;不是网络上传过来所转的
	private Bitmap kyimageBitmap;
	private double dist = 0;// 距离

	/**
	 * Held as a primitive long although its accessors take and return Long.
	 */
	private long time = 0L;// 约单时间

	private String pageviews = "";// 浏览量

	private String numInfo = "";// 拍拍号
	private String constla = "";// 星座
	
	private String phone = "";
	private String nickname = "";
	private String sex = "";// 性别
	private String birthday = "";// 生日
	private int height;// 身高
	private int weight;// 体重
	private String interest = "";// 兴趣爱好
	private String vocation = "";// 职业
	private String company = "";// 所属学校或公司
	private String school = "";
	private String usualPlace = "";// 常去地点
	private String income = "";// 收入
	private String leisure = "";// 闲时
	private int age;// 年龄
	private long regTime;// 用户注册时间
	private String email = "";
	private String loginPwd = "";
	private String loginPwdSha1;//用户登录的sha1密码
	private String payPwd = "";
	private String headImg = "";
	/**
	 * Stays 0 on a new instance until setUid runs.
	 */
	private int uid;

	private int phoneVisible;//手机号是否对其它人可见

	private String isOnlie = "";

	/**
	 * price and signature are created eagerly and clone dereferences both, so a null stored
	 * through setPrice or setSignature makes clone throw NullPointerException.
	 */
	private KYPrice price = new KYPrice();
	private KYSignature signature = new KYSignature();
	/**
	 * Collection fields start as empty lists; clone copies only skills element by element and
	 * gives attentions, news and images new empty lists.
	 */
	private List<String> skills = new ArrayList<>();
	private List<String> attentions = new ArrayList<>();
	private List<KYNews> news = new ArrayList<>();
	private KYLevel levels = new KYLevel();
	private List<KYImage> images = new ArrayList<>();
	/**
	 * Unlike most nested objects here, loc has no initializer and starts null.
	 */
	private KYLocation loc;

	//认证信息
	private KYIdcard idcard = new KYIdcard();//身份证信息

	private double withdrawal;//可提现
	private double donate;//捐赠

	private int cnfTag;

	private double pii;//个人收入（包括老吧和绑定支付宝后老吧带进来的个人收入及其它）
	private int mTag;

	/**
	 * These nested status objects are created eagerly so their getters are non-null on a new
	 * instance; clone keeps the references shared with the source.
	 */
	private KYAuditing lm = new KYAuditing();//信用等级
	private LevelSet power = new LevelSet();

	private KYAuthSt authSt = new KYAuthSt();

	private Video video = new Video();

	private String job = "";

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public double getSocre() {
		return socre;
	}

	public void setSocre(double socre) {
		this.socre = socre;
	}

	public int getITutorSentCnt() {
		return iTutorSentCnt;
	}

	public void setITutorSentCnt(int iTutorSentCnt) {
		this.iTutorSentCnt = iTutorSentCnt;
	}

	public int getITutorRecCnt() {
		return iTutorRecCnt;
	}

	public void setITutorRecCnt(int iTutorRecCnt) {
		this.iTutorRecCnt = iTutorRecCnt;
	}

	public int getBTutor() {
		return bTutor;
	}

	public void setBTutor(int bTutor) {
		this.bTutor = bTutor;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public KYShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(KYShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public String getDealCnt() {
		return dealCnt;
	}

	public void setDealCnt(String dealCnt) {
		this.dealCnt = dealCnt;
	}

	public String getHeadImgL() {
		return headImgL;
	}

	public void setHeadImgL(String headImgL) {
		this.headImgL = headImgL;
	}

	public int getSellCnt() {
		return sellCnt;
	}

	public void setSellCnt(int sellCnt) {
		this.sellCnt = sellCnt;
	}

	public String getBuyCnt() {
		return buyCnt;
	}

	public void setBuyCnt(String buyCnt) {
		this.buyCnt = buyCnt;
	}

	public boolean getCanRecvPic() {
		return canRecvPic;
	}

	public void setCanRecvPic(boolean canRecvPic) {
		this.canRecvPic = canRecvPic;
	}

	private boolean haveInvited = false;//是否邀请过
	public boolean getHaveInvited() {
		return haveInvited;
	}

	public void setHaveInvited(boolean haveInvited) {
		this.haveInvited = haveInvited;
	}

	/**
	 * Starts as an empty string, so getHxName is non-null until setHxName is given null.
	 */
	private String hxName = "";
	public String getHxName() {
		return hxName;
	}

	public String getLoginPwdSha1() {
		return loginPwdSha1;
	}

	public void setLoginPwdSha1(String loginPwdSha1) {
		this.loginPwdSha1 = loginPwdSha1;
	}

	public void setHxName(String hxName) {
		this.hxName=hxName;
	}

	public void setLastVisitTime(long lastVisitTime){
		this.lastVisitTime=lastVisitTime;
	}

	public long getLastVisitTime(){
		return lastVisitTime;
	}

	public String getPf() {
		return pf;
	}

	public ThdAcct getThdAcct() {
		return thdAcct;
	}

	public void setThdAcct(ThdAcct thdAcct) {
		this.thdAcct = thdAcct;
	}

	public boolean getNeedBindConfirm() {
		return needBindConfirm;
	}

	public void setNeedBindConfirm(boolean needBindConfirm) {
		this.needBindConfirm = needBindConfirm;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getSkillSum() {
		return skillSum;
	}

	public void setSkillSum(int skillSum) {
		this.skillSum = skillSum;
	}

	public String getLastSkill() {
		return lastSkill;
	}

	public void setLastSkill(String lastSkill) {
		this.lastSkill = lastSkill;
	}

	public String getLastDemand() {
		return lastDemand;
	}

	public void setLastDemand(String lastDemand) {
		this.lastDemand = lastDemand;
	}

	public String getUsersResume() {
		return usersResume;
	}

	public void setUsersResume(String usersResume) {
		this.usersResume = usersResume;
	}

	/**
	 * Returns the live list, not a copy, so changes a caller makes to it show up through this
	 * object.
	 */
	public ArrayList<Integer> getBlockMe() {
		return blockMe;
	}

	public void setBlockMe(ArrayList<Integer> blockMe) {
		this.blockMe = blockMe;
	}

	public boolean getRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public boolean getInBlackList() {
		return inBlackList;
	}

	public void setInBlackList(boolean inBlackList) {
		this.inBlackList = inBlackList;
	}

	public List<KYTip> getTips() {
		return tips;
	}

	public void setTips(List<KYTip> tips) {
		this.tips = tips;
	}

	public List<KYSellingSkill> getSellingSkills() {
		return sellingSkills;
	}

	public void setSellingSkills(List<KYSellingSkill> sellingSkills) {
		this.sellingSkills = sellingSkills;
	}

	public List<KYProps> getPropsList() {
		return propsList;
	}

	public void setPropsList(List<KYProps> propsList) {
		this.propsList = propsList;
	}

	public KYEvals getEvals() {
		return evals;
	}

	public void setEvals(KYEvals evals) {
		this.evals = evals;
	}

	public int getIsAttentTa() {
		return isAttentTa;
	}

	public void setIsAttentTa(int isAttentTa) {
		this.isAttentTa = isAttentTa;
	}

	/**
	 * Object.clone first copies every field value, so primitives and strings end up independent
	 * and all object references are shared; the steps below then replace some of those references.
	 */
	@Override
	public Object clone() {

		// Stays null only if super.clone throws, which cannot happen while the class implements
		// Cloneable.
		KYUserInfo o = null;
		try {
			o = (KYUserInfo) super.clone();
			// A fresh KYPrice receives only unit, type and modCnt from the source, so the copy's
			// price can change without touching the original's.
			o.price = new KYPrice();
			o.price.setUnit(this.price.getUnit());
			o.price.setType(this.price.getType());
			o.price.setModCnt(this.price.getModCnt());

			// signature is rebuilt the same way from content and creTime alone.
			o.signature = new KYSignature();
			o.signature.setContent(this.signature.getContent());
			o.signature.setCreTime(this.signature.getCreTime());

			// Replacing these five lists detaches them from the source, but only skills is
			// refilled below; for example, a source with 3 skills and 2 images yields a clone with
			// 3 skills and 0 images, and blockMe, attentions and news also come out empty.
			o.skills = new ArrayList<String>();
			o.blockMe = new ArrayList<Integer>();
			o.attentions = new ArrayList<String>();
			o.news = new ArrayList<KYNews>();
			o.images = new ArrayList<KYImage>();
			// Each skill string is copied with new String, so a null element in skills, or a null
			// skills list, throws NullPointerException here.
			for (int i = 0; i < this.skills.size(); i++) {
				o.skills.add(new String(this.skills.get(i)));
			}

		} catch (CloneNotSupportedException e) {
			// The exception is only printed, after which the method returns null.
			e.printStackTrace();
		}
		return o;
	}

	public String getConstla() {
		return constla;
	}

	public void setConstla(String constla) {
		this.constla = constla;
	}

	public String getIsOnlie() {
		return isOnlie;
	}

	public void setIsOnlie(String isOnlie) {
		this.isOnlie = isOnlie;
	}

	public List<KYImage> getImages() {
		return images;
	}

	public void setImages(List<KYImage> images) {
		this.images = images;
	}

	public KYLevel getLevels() {
		return levels;
	}

	public void setLevels(KYLevel levels) {
		this.levels = levels;
	}

	public KYLocation getLoc() {
		return loc;
	}

	public void setLoc(KYLocation loc) {
		this.loc = loc;
	}

	public List<KYNews> getNews() {
		return news;
	}

	public void setNews(List<KYNews> news) {
		this.news = news;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNumInfo() {
		return numInfo;
	}

	public void setNumInfo(String numInfo) {
		this.numInfo = numInfo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPageviews() {
		return pageviews;
	}

	public void setPageviews(String pageviews) {
		this.pageviews = pageviews;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		this.vocation = vocation;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getUsualPlace() {
		return usualPlace;
	}

	public void setUsualPlace(String usualPlace) {
		this.usualPlace = usualPlace;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getLeisure() {
		return leisure;
	}

	public void setLeisure(String leisure) {
		this.leisure = leisure;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Long getTime() {
		return time;
	}

	/**
	 * A null argument is unboxed into the long field and throws NullPointerException.
	 */
	public void setTime(Long time) {
		this.time = time;
	}

	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public KYPrice getPrice() {
		return price;
	}

	public void setPrice(KYPrice price) {
		this.price = price;
	}

	public KYSignature getSignature() {
		return signature;
	}

	public void setSignature(KYSignature signature) {
		this.signature = signature;
	}

	public List<String> getSkills() {
		return skills;
	}

	public void setSkills(List<String> skills) {
		this.skills = skills;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public List<String> getAttentions() {
		return attentions;
	}

	public void setAttentions(List<String> attentions) {
		this.attentions = attentions;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public double getRecharge() {
		return recharge;
	}

	public void setRecharge(double recharge) {
		this.recharge = recharge;
	}

	public double getWealth() {
		return wealth;
	}

	public void setWealth(double wealth) {
		this.wealth = wealth;
	}

	public double getCash() {
		return cash;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public int getKYB() {
		return KYB;
	}

	/**
	 * The parameter differs from the field only in case, which is why the assignment needs no
	 * this.
	 */
	public void setKYB(int kYB) {
		KYB = kYB;
	}

	public int getProps() {
		return props;
	}

	public void setProps(int props) {
		this.props = props;
	}

	public boolean getAllowWithdral() {
		return allowWithdral;
	}

	public void setAllowWithdral(boolean allowWithdral) {
		this.allowWithdral = allowWithdral;
	}

	public int getbMI() {
		return bMI;
	}

	public void setbMI(int bMI) {
		this.bMI = bMI;
	}

	public String getLifeWorth() {
		return lifeWorth;
	}

	public void setLifeWorth(String lifeWorth) {
		this.lifeWorth = lifeWorth;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}

	public Bitmap getKyimageBitmap() {
		return kyimageBitmap;
	}

	public void setKyimageBitmap(Bitmap kyimageBitmap) {
		this.kyimageBitmap = kyimageBitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public double getDist() {
		return dist;
	}

	public void setDist(double dist) {
		this.dist = dist;
	}

	public double getWithdrawal() {
		return withdrawal;
	}

	public void setWithdrawal(double withdrawal) {
		this.withdrawal = withdrawal;
	}

	public double getDonate() {
		return donate;
	}

	public void setDonate(double donate) {
		this.donate = donate;
	}

	public int getCnfTag() {
		return cnfTag;
	}

	public void setCnfTag(int cnfTag) {
		this.cnfTag = cnfTag;
	}

	public KYIdcard getIdcard() {
		return idcard;
	}

	public void setIdcard(KYIdcard idcard) {
		this.idcard = idcard;
	}

	public double getPii() {
		return pii;
	}

	public void setPii(double pii) {
		this.pii = pii;
	}

	public int getmTag() {
		return mTag;
	}

	public void setmTag(int mTag) {
		this.mTag = mTag;
	}

	public KYAuditing getLm() {
		return lm;
	}

	public void setLm(KYAuditing lm) {
		this.lm = lm;
	}

	public LevelSet getPower() {
		return power;
	}

	public void setPower(LevelSet power) {
		this.power = power;
	}

	public KYAuthSt getAuthSt() {
		return authSt;
	}

	public void setAuthSt(KYAuthSt authSt) {
		this.authSt = authSt;
	}

	public int getPhoneVisible() {
		return phoneVisible;
	}

	public void setPhoneVisible(int phoneVisible) {
		this.phoneVisible = phoneVisible;
	}

	public int getSkid() {
		return skid;
	}

	/**
	 * As with every setter in this class, no range or null check is applied; the value is stored
	 * as given.
	 */
	public void setSkid(int skid) {
		this.skid = skid;
	}
}
