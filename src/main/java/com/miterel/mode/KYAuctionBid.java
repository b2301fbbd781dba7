/*
 * Adds per-bid data to KYBidder's bidder fields: a long at, anonymity and winner flags, the
 * current price, a margin and a nested KYAuction. Because it is Serializable through KYBidder and
 * bp is not transient, KYAuction must be serializable for a bid to serialize.
 */
package com.miterel.mode;

//拍卖出价
public class KYAuctionBid extends KYBidder {

	private static final long serialVersionUID = 2358728696626565719L;
	/**
	 * Here at is a long, while KYDemandBid keeps its at as a String.
	 */
	private long at;
	private boolean anony;
	private boolean isWinner;
	private int priceNow;
	private int margin;
	private KYAuction bp;

	public long getAt() {
		return at;
	}
	public void setAt(long at) {
		this.at = at;
	}
	public boolean isAnony() {
		return anony;
	}
	public void setAnony(boolean anony) {
		this.anony = anony;
	}
	/**
	 * The winner accessors are getIsWinner and setIsWinner, while anonymity uses isAnony; callers
	 * and any reflective mapping must use these exact names.
	 */
	public boolean getIsWinner() {
		return isWinner;
	}
	public void setIsWinner(boolean isWinner) {
		this.isWinner = isWinner;
	}
	public int getPriceNow() {
		return priceNow;
	}
	public void setPriceNow(int priceNow) {
		this.priceNow = priceNow;
	}
	public int getMargin() {
		return margin;
	}
	public void setMargin(int margin) {
		this.margin = margin;
	}
	public KYAuction getBp() {
		return bp;
	}
	public void setBp(KYAuction bp) {
		this.bp = bp;
	}
}
