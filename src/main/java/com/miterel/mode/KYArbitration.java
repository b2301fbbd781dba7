/*
 * Models an arbitration case and parses its detail response. analysisFromJsonKYArbitration creates
 * a new object and passes the explains and reviewers arrays, as text, to two private helpers that
 * re-parse them into lists. It then fills the positive and negative vote holders in place and
 * copies the scalar fields last. A null input yields null, and so does any exception anywhere in
 * that sequence.
 */
package com.miterel.mode;

import com.miterel.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYArbitration implements Serializable{

	private static final long serialVersionUID = 1871672434591208970L;
	private int id;
	private int submitter;
	/**
	 * rt starts empty rather than null, and parsing overwrites it through optString, which also
	 * gives an empty string when the key is missing.
	 */
	private String rt = "";
	private int status;
	private long creTime;
	private long endTime;
	private int period;
	/**
	 * Both vote holders start non-null. Parsing fills these default objects in place and leaves
	 * them at their defaults when the matching key is absent.
	 */
	private PosVote posVotes = new PosVote();
	private NegVote negVotes = new NegVote();
	private List<KYExplain> explains = new ArrayList<KYExplain>();
	private List<KYReviewer> reviewers = new ArrayList<KYReviewer>();
	private int isVoted;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubmitter() {
		return submitter;
	}

	public void setSubmitter(int submitter) {
		this.submitter = submitter;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreTime() {
		return creTime;
	}

	public void setCreTime(long creTime) {
		this.creTime = creTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public PosVote getPosVotes() {
		return posVotes;
	}

	public void setPosVotes(PosVote posVotes) {
		this.posVotes = posVotes;
	}

	public NegVote getNegVotes() {
		return negVotes;
	}

	public void setNegVotes(NegVote negVotes) {
		this.negVotes = negVotes;
	}

	public List<KYExplain> getExplains() {
		return explains;
	}

	public void setExplains(List<KYExplain> explains) {
		this.explains = explains;
	}

	public List<KYReviewer> getReviewers() {
		return reviewers;
	}

	public void setReviewers(List<KYReviewer> reviewers) {
		this.reviewers = reviewers;
	}

	public int getIsVoted() {
		return isVoted;
	}

	public void setIsVoted(int isVoted) {
		this.isVoted = isVoted;
	}

	/** 解析仲裁详情返回数据 */
	public KYArbitration  analysisFromJsonKYArbitration(JSONObject responseData) {
		KYArbitration kyArbitration = null;
		try {
			if(responseData != null) {
				kyArbitration = new KYArbitration();
				kyArbitration.getExplains();
				// The array is read as text and re-parsed by the helper, which returns null for
				// "[]", for text StringUtils.isEmpty treats as empty, or for malformed JSON.
				// getExplains can therefore return null after parsing instead of the default empty
				// list.
				String explains = responseData.optString("explains");
				List<KYExplain> kyExplains = analysisListKYExplain(explains);
				kyArbitration.setExplains(kyExplains);
				
				kyArbitration.getReviewers();
				// Reviewers take the same path, so getReviewers can likewise return null.
				String reviewers = responseData.optString("reviewers");
				List<KYReviewer> kyReviewers = analysisListKYReviewer(reviewers);
				kyArbitration.setReviewers(kyReviewers);
				
				// PosVote
				JSONObject posVotesJson = responseData.optJSONObject("posVotes");
				PosVote posVote = kyArbitration.getPosVotes();
				// With posVotes {"cnt":5,"voters":3}, the default PosVote becomes cnt 5 and voters
				// 3; a key missing inside it reads as 0.
				if(posVotesJson != null) {
					int cnt = posVotesJson.optInt("cnt");
					int voters = posVotesJson.optInt("voters");
					posVote.setCnt(cnt);
					posVote.setVoters(voters);
					kyArbitration.setPosVotes(posVote);
				}
				
				// NegVote
				JSONObject negVotesJson = responseData.optJSONObject("negVotes");
				NegVote negVote = kyArbitration.getNegVotes();
				if(negVotesJson != null) {
					int cnt = negVotesJson.optInt("cnt");
					int voters = negVotesJson.optInt("voters");
					negVote.setCnt(cnt);
					negVote.setVoters(voters);
					kyArbitration.setNegVotes(negVote);
				}
				
				// 仲裁id 
				int id = responseData.optInt("id");
				int submitter = responseData.optInt("submitter");
				int status = responseData.optInt("status");
				long creTime = responseData.optLong("creTime");
				long endTime = responseData.optLong("endTime");
				int period = responseData.optInt("period");
				String rt = responseData.optString("rt");
				int isVoted = responseData.optInt("isVoted");
				kyArbitration.setId(id);
				kyArbitration.setSubmitter(submitter);
				kyArbitration.setStatus(status);
				kyArbitration.setCreTime(creTime);
				kyArbitration.setEndTime(endTime);
				kyArbitration.setPeriod(period);
				kyArbitration.setRt(rt);
				kyArbitration.setIsVoted(isVoted);
			}
		} catch (Exception e) {
			e.printStackTrace();
			kyArbitration = null;
		}
		return kyArbitration;
	}
	/** 解析仲裁节点数据 */
	private List<KYExplain> analysisListKYExplain(String content){
		List<KYExplain> list = null;
		// For text such as [{...},5], the non-object 5 is skipped, giving a one-element list; a
		// JSONException from bad text also ends in null.
		if(!"[]".equals(content) &&!StringUtils.isEmpty(content)){
			JSONArray responseData;
			try {
				responseData = new JSONArray(content);
				KYExplain kyExplain = null;
				list = new ArrayList<KYExplain>();
				if(responseData != null){
					int arraySize = responseData.length();
					for(int j = 0 ;j < arraySize ; j ++){
						JSONObject kyExplainsJson = responseData.optJSONObject(j);
						if(kyExplainsJson != null){
							kyExplain = new KYExplain().analysisKYExplain(kyExplainsJson);
							list.add(kyExplain);
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}
	/** 解析仲裁仲裁人数据 */
	private List<KYReviewer> analysisListKYReviewer(String content){
		List<KYReviewer> list = null;
		// Follows the explain helper's rules, and whatever analysisFromJsonKYReviewer returns,
		// null included, is added to the list.
		if(!"[]".equals(content) && !StringUtils.isEmpty(content)) {
			JSONArray responseData;
			try {
				responseData = new JSONArray(content);
				KYReviewer kyReviewer = null;
				list = new ArrayList<KYReviewer>();
				if(responseData != null){
					int arraySize = responseData.length();
					for(int j = 0 ;j < arraySize ; j ++){
						JSONObject kyReviewersJson = responseData.optJSONObject(j);
						if(kyReviewersJson != null){
							kyReviewer = new KYReviewer().analysisFromJsonKYReviewer(kyReviewersJson);
							list.add(kyReviewer);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}
}
