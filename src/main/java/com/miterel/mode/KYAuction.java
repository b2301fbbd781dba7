/*
 * Holds one auction record as a serializable bean with no logic of its own. Scalar fields cover
 * prices, bidding, timing and lifecycle state, and nested objects hold the publisher, the latest
 * bid log, the evaluation, two credit changes and the levels. Callers fill every value through
 * setters and read it back through getters. The int constants at the top are the values callers
 * compare the state field against, but nothing in the class enforces them.
 */
package com.miterel.mode;

import java.io.Serializable;

public class KYAuction implements Serializable {

    /**
     * Keep this value when changing fields, because a different serialVersionUID makes previously
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4769570642084600412L;

    /**
     * The class never reads TYPE1 or TYPE2 itself; they exist only for callers to compare against.
     */
    public static final int TYPE1 = 1;// 限时
    public static final int TYPE2 = 2;// 非限时

    /**
     * The state codes fall in three bands: 1–2, 11–15 and 21–26. No transition rule is enforced,
     * so setState accepts any int, including codes outside these bands.
     */
    public static final int IN_AUDIT = 1;// 审核中
    public static final int ONGOING = 2;// 进行中
    public static final int AUCTION_END = 11;// 进入执行(竞拍结束)
    public static final int PAID = 12;
    public static final int WAITEXECUTE = 13;// 等待执行期（待执行）
    public static final int EXECUTING = 14;// 正在执行中
    public static final int EXECUTE_END = 15;// 已结束
    public static final int REFUSED = 21;// 拒绝
    public static final int CLOSED_BY_PUBLISHER = 22;// 发布者主动关闭
    public static final int LOST_NO_PAY = 23;// 竞拍成功，未支付保证金(竞拍失败)
    public static final int LOST_NO_BID = 24;
    public static final int MONEY_BACKED = 25;
    public static final int EVALUATED = 26;// 双方已评价

    private int sid;
    private int pid;
    private String title;
    private String desc;
    private String remark;
    private int startPrice;
    /**
     * Like startPrice and priceNow, this is a plain int, and no check keeps it non-negative or
     * related to the other prices.
     */
    private int margin;// 保证金
    private long auctionET;// 竞拍结束时间
    private long execTime;// 执行时间
    private int execTimeAll;
    private double backRatio;
    private int execType;// 执行方式
    private String site;// 服务所在站点（市）id
    /**
     * The value stays 0 until setDistance is called, so a reader cannot tell an unset distance
     * from a real zero.
     */
    private int distance = 0;// 距离我的距离 单位 米
    private int bidderNow;// 当前竞标竞标人id
    private String bidderName;// 当前竞标人昵称
    private int priceNow;// 当前竟拍价格
    private int bidderSum;// 多少人参加竟拍
    private int discussSum;// 讨论条数
    /**
     * This field holds one of the state constants above. It defaults to 0, which matches none of
     * them.
     */
    private int state;// 竞拍状态
    private long ct;// 创建时间
    private long execET;// 执行结束时间
    /**
     * bidLog and the other nested objects below start as fresh instances, so their getters return
     * non-null unless a setter is given null.
     */
    private KYBidLog bidLog = new KYBidLog();
    /**
     * nickname, sex and headImg default to empty strings, while title, desc, remark, site and
     * bidderName default to null. Check the field before calling string methods on it.
     */
    private String nickname = "";
    private String sex = "";
    private int age = 0;
    private String headImg = "";
    private KYLevel levels = new KYLevel();
    private KYUserInfo bp = new KYUserInfo();// 发布者
    private KYEvaluation evaluate = new KYEvaluation();
    /**
     * creditsIncA and creditsIncB are two separate instances, so updating one never changes the
     * other.
     */
    private KYCreditsInc creditsIncA = new KYCreditsInc();
    private KYCreditsInc creditsIncB = new KYCreditsInc();

    public KYUserInfo getBp() {
        return bp;
    }

    public KYEvaluation getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(KYEvaluation evaluate) {
        this.evaluate = evaluate;
    }

    public KYCreditsInc getCreditsIncA() {
        return creditsIncA;
    }

    public void setCreditsIncA(KYCreditsInc creditsIncA) {
        this.creditsIncA = creditsIncA;
    }

    public KYCreditsInc getCreditsIncB() {
        return creditsIncB;
    }

    public void setCreditsIncB(KYCreditsInc creditsIncB) {
        this.creditsIncB = creditsIncB;
    }

    public void setBp(KYUserInfo bp) {
        this.bp = bp;
    }

    /**
     * hasMe defaults to false and timeLeft defaults to 0. Both are ordinary serialized fields even
     * though they are declared after the accessors.
     */
    private boolean hasMe;
    private long timeLeft;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(int startPrice) {
        this.startPrice = startPrice;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public long getAuctionET() {
        return auctionET;
    }

    public void setAuctionET(long auctionET) {
        this.auctionET = auctionET;
    }

    public long getExecTime() {
        return execTime;
    }

    public void setExecTime(long execTime) {
        this.execTime = execTime;
    }

    public int getExecTimeAll() {
        return execTimeAll;
    }

    public void setExecTimeAll(int execTimeAll) {
        this.execTimeAll = execTimeAll;
    }

    public double getBackRatio() {
        return backRatio;
    }

    public void setBackRatio(double backRatio) {
        this.backRatio = backRatio;
    }

    public int getExecType() {
        return execType;
    }

    public void setExecType(int execType) {
        this.execType = execType;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getBidderNow() {
        return bidderNow;
    }

    public void setBidderNow(int bidderNow) {
        this.bidderNow = bidderNow;
    }

    public String getBidderName() {
        return bidderName;
    }

    public void setBidderName(String bidderName) {
        this.bidderName = bidderName;
    }

    public int getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(int priceNow) {
        this.priceNow = priceNow;
    }

    public int getBidderSum() {
        return bidderSum;
    }

    public void setBidderSum(int bidderSum) {
        this.bidderSum = bidderSum;
    }

    public int getDiscussSum() {
        return discussSum;
    }

    public void setDiscussSum(int discussSum) {
        this.discussSum = discussSum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public long getExecET() {
        return execET;
    }

    public void setExecET(long execET) {
        this.execET = execET;
    }

    public KYBidLog getBidLog() {
        return bidLog;
    }

    public void setBidLog(KYBidLog bidLog) {
        this.bidLog = bidLog;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public KYLevel getLevels() {
        return levels;
    }

    public void setLevels(KYLevel levels) {
        this.levels = levels;
    }

    /**
     * Uses the JavaBeans is-prefix for a boolean, so the property name seen by bean tools is
     * hasMe.
     */
    public boolean isHasMe() {
        return hasMe;
    }

    public void setHasMe(boolean hasMe) {
        this.hasMe = hasMe;
    }

    /**
     * Returns whatever was last stored. The value is not recomputed from auctionET and does not
     * count down over time, so callers must set it again to refresh it.
     */
    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

}
