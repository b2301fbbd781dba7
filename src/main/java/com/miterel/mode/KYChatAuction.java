/*
 * Serializable bean carrying auction data for a chat screen: start code, margin, state, current
 * price, back ratio, role, the other user, an evaluation and two credit changes. It has no logic,
 * and callers fill every value through the setters.
 */
package com.miterel.mode;

import java.io.Serializable;

//聊天界面拍卖数据
public class KYChatAuction implements Serializable{

	private static final long serialVersionUID = -213184122609980348L;
    /**
     * evaluate and both credit objects start as fresh instances, so their getters return non-null
     * until a setter is given null.
     */
    private KYEvaluation evaluate = new KYEvaluation();// 竞拍方给发布者的评价
    private KYCreditsInc creditsIncA = new KYCreditsInc();// 发布方得到的
    private KYCreditsInc creditsIncB = new KYCreditsInc();// 竞拍方得到的
	/**
	 * The fields without a modifier are package-private, so code in this package can change them
	 * without going through the setters.
	 */
	int startStCode;
	int margin;
	int state; 
	int priceNow;
	/**
	 * opUser has no initializer and stays null until setOpUser is called, unlike role, which
	 * starts as "".
	 */
	KYUserInfo opUser;
    /**
     * backRatio defaults to 0.0 until it is set.
     */
    private double backRatio;
    String role = "";

    public int getPriceNow() {
        return priceNow;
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

    public void setPriceNow(int priceNow) {
        this.priceNow = priceNow;
    }

    public int getStartStCode() {
		return startStCode;
	}
	public void setStartStCode(int startStCode) {
		this.startStCode = startStCode;
	}
	public int getState() {
		return state;
	}

    public double getBackRatio() {
        return backRatio;
    }

    public void setBackRatio(double backRatio) {
        this.backRatio = backRatio;
    }

    public void setState(int state) {
		this.state = state;
	}
	public KYUserInfo getOpUser() {
		return opUser;
	}

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setOpUser(KYUserInfo opUser) {
		this.opUser = opUser;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
}
