/*
 * Holds a skill's ranking breakdown and parses it from JSON: plain integer scores, three
 * KYSkillRankScore parts, a KYSKRankingRet and three KYRank entries. analysisKYSkillRank creates a
 * new object, copies the integer fields, then passes each nested object to its own type's parser,
 * but only when the key holds a JSON object. Nested fields left unset stay null. Any exception
 * during parsing makes the whole result null, so callers must check both the return value and each
 * nested getter.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYSkillRank implements Serializable{
	private static final long serialVersionUID = 7946815101481966887L;
	/**
	 * The plain int scores default to 0 when their keys are absent or not numeric, because the
	 * parser reads them with optInt.
	 */
	private int skInfoScore;

	private KYSkillRankScore invFinScore;
	private KYSkillRankScore invEvaScore;
	private KYSkillRankScore invRepScore;

	private int shareScore;
	private int skwScore;
	private int favScore;
	private int skScore;
	/**
	 * Filled from the JSON key rankingRet, not skRankingRet.
	 */
	private KYSKRankingRet skRankingRet;
	private KYRank cityRank;
	private KYRank natRank;
	private KYRank indRank;

	public int getSkInfoScore() {
		return skInfoScore;
	}

	public void setSkInfoScore(int skInfoScore) {
		this.skInfoScore = skInfoScore;
	}

	public KYSkillRankScore getInvFinScore() {
		return invFinScore;
	}

	public void setInvFinScore(KYSkillRankScore invFinScore) {
		this.invFinScore = invFinScore;
	}

	public KYSkillRankScore getInvEvaScore() {
		return invEvaScore;
	}

	public void setInvEvaScore(KYSkillRankScore invEvaScore) {
		this.invEvaScore = invEvaScore;
	}

	public KYSkillRankScore getInvRepScore() {
		return invRepScore;
	}

	public void setInvRepScore(KYSkillRankScore invRepScore) {
		this.invRepScore = invRepScore;
	}

	public int getShareScore() {
		return shareScore;
	}

	public void setShareScore(int shareScore) {
		this.shareScore = shareScore;
	}

	public int getSkwScore() {
		return skwScore;
	}

	public void setSkwScore(int skwScore) {
		this.skwScore = skwScore;
	}

	public int getFavScore() {
		return favScore;
	}

	public void setFavScore(int favScore) {
		this.favScore = favScore;
	}

	public int getSkScore() {
		return skScore;
	}

	public void setSkScore(int skScore) {
		this.skScore = skScore;
	}

	public KYSKRankingRet getSkRankingRet() {
		return skRankingRet;
	}

	public void setSkRankingRet(KYSKRankingRet skRankingRet) {
		this.skRankingRet = skRankingRet;
	}

	public KYRank getCityRank() {
		return cityRank;
	}

	public void setCityRank(KYRank cityRank) {
		this.cityRank = cityRank;
	}

	public KYRank getNatRank() {
		return natRank;
	}

	public void setNatRank(KYRank natRank) {
		this.natRank = natRank;
	}

	public KYRank getIndRank() {
		return indRank;
	}

	public void setIndRank(KYRank indRank) {
		this.indRank = indRank;
	}

	/**
	 * Returns a new KYSkillRank and leaves the receiver untouched, so any instance, even an empty
	 * one, can act as the parser.
	 */
	public  KYSkillRank analysisKYSkillRank(JSONObject jsonObject) {
		try {
			if (jsonObject != null){
				KYSkillRank kySkillRank = new KYSkillRank();
				kySkillRank.setSkInfoScore(jsonObject.optInt("skInfoScore"));
				kySkillRank.setShareScore(jsonObject.optInt("shareScore"));
				kySkillRank.setSkwScore(jsonObject.optInt("skwScore"));
				kySkillRank.setFavScore(jsonObject.optInt("favScore"));

				JSONObject jsonInvFinScore = jsonObject.optJSONObject("invFinScore");
				if (jsonInvFinScore != null){
					// The nested parser returns null on its own failure, so invFinScore can be
					// null even when the key is present; the same holds for the other two score
					// parts.
					KYSkillRankScore kyskillRankScoreFin =  new KYSkillRankScore().analysisKYSkillRankScore(jsonInvFinScore);
					kySkillRank.setInvFinScore(kyskillRankScoreFin);
				}
				JSONObject jsonInvEvaScore = jsonObject.optJSONObject("invEvaScore");
				if (jsonInvEvaScore != null){

					KYSkillRankScore kyskillRankScoreEva =  new KYSkillRankScore().analysisKYSkillRankScore(jsonInvEvaScore);
					kySkillRank.setInvEvaScore(kyskillRankScoreEva);
				}
				JSONObject jsonInvRepScore = jsonObject.optJSONObject("invRepScore");
				if (jsonInvRepScore != null){

					KYSkillRankScore kyskillRankScoreRep =  new KYSkillRankScore().analysisKYSkillRankScore(jsonInvRepScore);
					kySkillRank.setInvRepScore(kyskillRankScoreRep);
				}
				kySkillRank.setSkScore(jsonObject.optInt("skScore"));

				JSONObject rankingRetObject = jsonObject.optJSONObject("rankingRet");
				if (rankingRetObject != null){
					KYSKRankingRet skrr = new KYSKRankingRet().analysisKYSKRankingRet(rankingRetObject);
					kySkillRank.setSkRankingRet(skrr);
				}
				// The three KYRank fields use the same parser, and each gets its own new KYRank,
				// so they never share an object.
				JSONObject jsonIndRank = jsonObject.optJSONObject("indRank");
				if (jsonIndRank != null){
					KYRank kyRank = new KYRank().analysisKYRank(jsonIndRank);
					kySkillRank.setIndRank(kyRank);
				}
				JSONObject jsonCityRank = jsonObject.optJSONObject("cityRank");
				if (jsonCityRank != null){
					KYRank kyRank = new KYRank().analysisKYRank(jsonCityRank);
					kySkillRank.setCityRank(kyRank);
				}
				JSONObject jsonNatRank = jsonObject.optJSONObject("natRank");
				if (jsonNatRank != null){
					KYRank kyRank = new KYRank().analysisKYRank(jsonNatRank);
					kySkillRank.setNatRank(kyRank);
				}

				return kySkillRank;

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
