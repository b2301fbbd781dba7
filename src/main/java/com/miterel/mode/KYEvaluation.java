/*
 * A Serializable score and message pair with accessors only. Nothing here parses it or limits the
 * score's range.
 */
package com.miterel.mode;

import java.io.Serializable;

//评价
public class KYEvaluation implements Serializable {

	private static final long serialVersionUID = 6704115266222097961L;
	private int score;
	private String msg;

	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
