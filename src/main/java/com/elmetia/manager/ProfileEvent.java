package com.elmetia.manager;

/**
 * An event about the user's session or profile.
 */
public class ProfileEvent {
	public boolean loggedIn;
	public int type;
	/** What changed, e.g. {"avatar": Bitmap} for a new avatar. */
	public Object data;
	/** The SNS plugin to sign in with. */
	public String pluginName;
}
