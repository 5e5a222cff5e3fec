/*
 * Immutable record of one signed-in SNS account. The QQ activity builds it from the sign-in
 * result, and KTSNSUtils stores it as JSON. After loading, the access token may be null.
 */
package com.lanvotec.plugin.sns;

/**
 * An account signed in through an SNS plugin.
 */
public class KTSNSAccount {
	private final String snsId;
	private final String userId;
	private final String accessToken;

	/**
	 * @param snsId the plugin's name, e.g. "qq"
	 * @param userId the user's id on the SNS
	 */
	public KTSNSAccount(String snsId, String userId, String accessToken) {
		this.snsId = snsId;
		this.userId = userId;
		this.accessToken = accessToken;
	}

	public String getSnsId() {
		return snsId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
