/*
 * A singleton holding a single MsgBoxResult. Each setResult replaces the previous one, and setting
 * null empties it.
 */
package com.elmetia.manager;

import com.elmetia.response.parse.MsgBoxResult;

/**
 * The latest message-box answer not yet shown; the message box clears it when it shows.
 */
public class MsgBoxCache {
	private static final MsgBoxCache instance = new MsgBoxCache();
	private MsgBoxResult result;

	public static MsgBoxCache getInstance() {
		return instance;
	}

	public void setResult(MsgBoxResult result) {
		this.result = result;
	}
}
