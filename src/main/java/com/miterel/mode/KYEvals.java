/*
 * Holds a date evaluation summary: a count, up to three scores and a KYInvitComment, built from a
 * JSON object by analysisKYEval on a throwaway instance, which returns null for null input.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约会Eval
 */
public class KYEvals implements Serializable {

	private static final long serialVersionUID = 3382974697546335658L;
	private int evalCnt = 0;// 约会次数
	/**
	 * When set by the parser it always has length 3; it stays null when "evaluate" is missing or
	 * empty.
	 */
	private int evaluate[];//评分
	private KYInvitComment comment;//评论

	public int getEvalCnt() {
		return evalCnt;
	}

	public void setEvalCnt(int evalCnt) {
		this.evalCnt = evalCnt;
	}

	public int[] getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(int[] evaluate) {
		this.evaluate = evaluate;
	}

	public KYInvitComment getComment() {
		return comment;
	}

	public void setComment(KYInvitComment comment) {
		this.comment = comment;
	}

	public KYEvals analysisKYEval(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				KYEvals kyEval = new KYEvals();
				// 约会次数
				kyEval.setEvalCnt(jsonObject.optInt("evalCnt"));
				// 评分
				JSONArray evaArray = jsonObject.optJSONArray("evaluate");
				if (evaArray != null) {
					if (evaArray.length() != 0) {
						// Only the first three values are copied and slots with no value stay 0:
						// [4, 5] gives {4, 5, 0}, and [1, 2, 3, 4] gives {1, 2, 3}.
						int[] evaluate = new int[3];
						for (int i = 0; i < (evaArray.length() > 3 ? 3
								: evaArray.length()); i++) {
							try {
								int num = (Integer) evaArray.get(i);
								evaluate[i] = num;

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						kyEval.setEvaluate(evaluate);
					}
				}
				// 评论
				JSONObject jsonComment = jsonObject.optJSONObject("comments");
				KYInvitComment kyInvitComment = new KYInvitComment();
				kyInvitComment = kyInvitComment
						.analysisKYInvitComment(jsonComment);
				kyEval.setComment(kyInvitComment);
				return kyEval;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
