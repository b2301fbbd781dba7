/*
 * A plain holder for the fields of one server reply. It is filled and read only through its
 * accessors and does no parsing itself.
 */
package com.miterel.http;

/**
 * 服务器返回结果：code（0为成功）、msg、R（json）和mc，由KYHttpAgent填入，KYAPIDataMode读取
 */
public class KYHttpJson {

	private int code;
	private String msg;
	/**
	 * The payload is kept as raw text, so each reader parses it on its own.
	 */
	private String json;
	private String mc;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}
}
