/*
 * Immutable description of one SNS user. The QQ activity builds it both for the signed-in user and
 * for each friend; for friends, city is always null and gender 0.
 */
package com.lanvotec.plugin.sns;

/**
 * A user as an SNS describes them: the signed-in user or one of their friends.
 */
public class KTSNSUser {
	private final String snsType;
	private final String userId;
	private final String nickname;
	private final String avatarUrl;
	private final String city;
	/**
	 * The QQ activity derives this from the SDK's gender text; any value other than the two it
	 * recognises gives 0.
	 */
	private final int gender;

	/**
	 * @param snsType the plugin's name, e.g. "qq"
	 * @param gender 1 male, 2 female, 0 not known
	 */
	public KTSNSUser(String snsType, String userId, String nickname, String avatarUrl, String city, int gender) {
		this.snsType = snsType;
		this.userId = userId;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.city = city;
		this.gender = gender;
	}

	public String getSnsType() {
		return snsType;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCity() {
		return city;
	}

	public int getGender() {
		return gender;
	}
}
