/*
 * Holds the score, purchase and evaluation counts for one ranking part and parses them from JSON.
 * analysisKYSkillRankScore copies the integer fields with optInt and turns the evaluate and
 * evaluateRep arrays into fixed three-slot int arrays. A null input or an exception inside the
 * method gives null.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYSkillRankScore implements Serializable{
	private static final long serialVersionUID = -2915101784286610419L;
	private int score;

	private int buyCnt;
	private int buyAmount;

	private int evaCnt;
	private int goodEva;
	/**
	 * Always length 3 when set by the parser, or null when the JSON array is missing or empty;
	 * evaluateRep follows the same rule.
	 */
	private int[] evaluate;

	private int evaRepCnt;
	private int goodEvaRep;
	private int[]evaluateRep;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getBuyCnt() {
		return buyCnt;
	}

	public void setBuyCnt(int buyCnt) {
		this.buyCnt = buyCnt;
	}

	public int getBuyAmount() {
		return buyAmount;
	}

	public void setBuyAmount(int buyAmount) {
		this.buyAmount = buyAmount;
	}

	public int getEvaCnt() {
		return evaCnt;
	}

	public void setEvaCnt(int evaCnt) {
		this.evaCnt = evaCnt;
	}

	public int getGoodEva() {
		return goodEva;
	}

	public void setGoodEva(int goodEva) {
		this.goodEva = goodEva;
	}

	public int[] getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(int[] evaluate) {
		this.evaluate = evaluate;
	}

	public int getEvaRepCnt() {
		return evaRepCnt;
	}

	public void setEvaRepCnt(int evaRepCnt) {
		this.evaRepCnt = evaRepCnt;
	}

	public int getGoodEvaRep() {
		return goodEvaRep;
	}

	public void setGoodEvaRep(int goodEvaRep) {
		this.goodEvaRep = goodEvaRep;
	}

	public int[] getEvaluateRep() {
		return evaluateRep;
	}

	public void setEvaluateRep(int[] evaluateRep) {
		this.evaluateRep = evaluateRep;
	}

	public KYSkillRankScore analysisKYSkillRankScore(JSONObject jsonObject) {
		try {
			if (jsonObject != null){
				KYSkillRankScore kySkillRankScore = new KYSkillRankScore();
				kySkillRankScore.setScore(jsonObject.optInt("score"));
				kySkillRankScore.setBuyCnt(jsonObject.optInt("buyCnt"));
				kySkillRankScore.setBuyAmount(jsonObject.optInt("buyAmount"));
				kySkillRankScore.setEvaCnt(jsonObject.optInt("evaCnt"));
				kySkillRankScore.setGoodEva(jsonObject.optInt("goodEva"));
				kySkillRankScore.setEvaRepCnt(jsonObject.optInt("evaRepCnt"));
				kySkillRankScore.setGoodEvaRep(jsonObject.optInt("goodEvaRep"));
				JSONArray evaArray = jsonObject.optJSONArray("evaluate");
				if (evaArray != null && evaArray.length() != 0){
					// Fixed at three slots: at most the first three elements are copied, and
					// shorter arrays leave trailing zeros, e.g. [7,2] gives {7,2,0} and [7,2,1,9]
					// gives {7,2,1}.
					int evaluate[] = new int[3];
					for (int i = 0; i < (evaArray.length() > 3 ?  3 : evaArray.length()) ; i ++){


						try {
							// A JSONException from get is caught here and leaves that slot at 0; a
							// cast failure is a ClassCastException, which only the outer catch
							// handles, so the whole method then returns null.
							int num = (int) evaArray.get(i);
							evaluate[i] = num;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					kySkillRankScore.setEvaluate(evaluate);
				}
				JSONArray evaRepArray = jsonObject.optJSONArray("evaluateRep");
				if (evaRepArray != null && evaRepArray.length() != 0){
					int evaluate[] = new int[3];
					// Same three-slot copy as evaluate, applied to evaluateRep.
					for (int i = 0; i < (evaRepArray.length() > 3 ?  3 : evaRepArray.length()) ; i ++){


						try {
							int num = (int) evaRepArray.get(i);
							evaluate[i] = num;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					kySkillRankScore.setEvaluateRep(evaluate);

				}
				return kySkillRankScore;

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
