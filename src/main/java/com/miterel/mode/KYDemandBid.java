/*
 * A KYBidder with demand-bid data: a String at, an anonymity flag, a winner flag and a choose
 * flag.
 */
package com.miterel.mode;

//需求竞标者
public class KYDemandBid extends KYBidder {

	private static final long serialVersionUID = 1387010195568088798L;
	private String at;
	private boolean anony;
	private boolean isWinner;
	private boolean choose;

	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
	/**
	 * The accessor names here (getAnony, isWinner, setWinner) differ from KYAuctionBid's, so each
	 * subclass is read with its own names.
	 */
	public boolean getAnony() {
		return anony;
	}
	public void setAnony(boolean anony) {
		this.anony = anony;
	}
	public boolean isWinner() {
		return isWinner;
	}
	public void setWinner(boolean isWinner) {
		this.isWinner = isWinner;
	}
	public boolean isChoose() {
		return choose;
	}
	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
