package com.elmetia.manager;

/**
 * An event about the user's session or profile.
 */
public class ProfileEvent {
	public boolean loggedIn;
	public int type;
	public Object data;
}
