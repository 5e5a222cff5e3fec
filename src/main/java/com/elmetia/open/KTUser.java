/*
 * A plain holder of a user's public fields, filled through setters one at a time. Nothing is
 * checked, so any field that is not set keeps its default (null, 0 or 0L).
 */
package com.elmetia.open;

/**
 * A user as the game sees it.
 */
public class KTUser {
	private String userId;
	private String nickname;
	private String headerUrl;
	private String city;
	private int gender;
	private String score;
	private long rank;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

}
