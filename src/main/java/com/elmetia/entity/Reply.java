/*
 * Exposes only the reply's creator, as a UserModel.
 */
package com.elmetia.entity;

/**
 * A reply to a topic; only its creator is read here.
 */
public class Reply {
	private UserModel creator;

	public UserModel getCreator() {
		return creator;
	}
}
