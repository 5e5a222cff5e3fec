/*
 * Plain error record holding a code, description, failure reason, recovery suggestion and any
 * context object; each constructor sets only its own fields, leaving the rest at 0 or null.
 */
package com.lanvotec.error;

/**
 * 错误
 * 
 */
public class KTError {
	/**
	 * 错误码
	 */
	public int		code;
	/**
	 * 错误
	 */
	public String	description;

	public String	failureReason;
	public String	recoverySuggestion;

	/**
	 * 上下文
	 */
	public Object	context;

	public KTError() {
	}

	public KTError(int code, String description) {
		this.code = code;
		this.description = description;

	}

	public KTError(String desc, String failure, String recovery) {
		this.description = desc;
		this.failureReason = failure;
		this.recoverySuggestion = recovery;
	}

	@Override
	public String toString() {
		// Prints description, reason and suggestion one per line, with null fields shown as
		// "null"; code and context are left out.
		StringBuffer sb = new StringBuffer();
		sb.append("[Description]:" + description + "\n");
		sb.append("[Reason]:" + failureReason + "\n");
		sb.append("[Recovery Suggestion]:" + recoverySuggestion + "\n");
		return sb.toString();
	}
}
