/*
 * A plain mutable holder passed to listeners. A new one has type 0, no data, no text and loggedIn
 * false.
 */
package com.elmetia.manager;

/**
 * An event about the user's session or profile.
 */
public class ProfileEvent {
	public boolean loggedIn;
	/** What happened (a manager's own codes) and what it happened to, e.g. {"avatar": Bitmap}. */
	public int type;
	public Object data;
	/** Text the event carries. */
	public String content;
	/** The SNS plugin to sign in with. */
	public String pluginName;
}
