/*
 * Holds the Writer that receives the output and a mode char that starts at 'i'; both are protected
 * so subclasses can reach them.
 */
package com.miterel.json;

import java.io.Writer;

/**
 * JSON 文本写出器的基类：writer 收文本，mode 记当前状态
 * （'i' 初始，'d' 写完）。
 */
public class JSONWriter {

	protected char mode;

	protected Writer writer;

	public JSONWriter(Writer writer) {
		this.mode = 'i';
		this.writer = writer;
	}
}
