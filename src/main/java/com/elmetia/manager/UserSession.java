package com.elmetia.manager;

/**
 * Told how a login or registration ended.
 */
public interface UserSession {
	/**
	 * @param errorCode the server's (or the SNS plugin's) error code when not successful
	 * @param description the error message, if any
	 */
	void onResult(boolean successful, int errorCode, String description);
}
