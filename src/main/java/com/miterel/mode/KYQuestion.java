/*
 * Holds one common-question entry: question, answer and an open flag, all set together by the only
 * constructor.
 */
package com.miterel.mode;

import java.io.Serializable;

//常见问题
public class KYQuestion implements Serializable {

	private static final long serialVersionUID = 3604210894617719057L;
	private String question;
	private String answer;
	private boolean open;

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public boolean isOpen() {
		return open;
	}
	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * Because this is the only constructor, the class has no no-argument constructor, and every
	 * entry must be given all three values up front.
	 */
	public KYQuestion(String question, String answer, boolean open) {
		this.question = question;
		this.answer = answer;
		this.open = open;
	}
}
