/*
 * Nothing changes after construction, as there are no setters. The two-argument constructor leaves
 * errorCode 0, both texts empty, and json and data null. The long constructor chains to it and
 * then fills every field.
 */
package com.elmetia.net;

import org.json.JSONObject;

/**
 * The outcome of one request: success, the server's error code and texts, the whole JSON answer
 * and the payload parsed for the request's code.
 */
public class Response {
	private final int requestId;
	private final boolean success;
	private int errorCode;
	private String errorMessage = "";
	private String errorDetail = "";
	private JSONObject json;
	private Object data;

	public Response(int requestId, boolean success) {
		this.requestId = requestId;
		this.success = success;
	}

	public Response(int requestId, boolean success, int errorCode, String errorMessage, String errorDetail,
			JSONObject json, Object data) {
		this(requestId, success);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
		this.json = json;
		this.data = data;
	}

	public int getRequestId() {
		return requestId;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * The payload's type depends on the request, and callers cast it, as ProfileManager casts it
	 * to UserModel.
	 */
	public Object getData() {
		return data;
	}
}
