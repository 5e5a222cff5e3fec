/*
 * Three flags, fixed at construction, that tell whether topics, the album and likes each have
 * something new.
 */
package com.elmetia.core;

/**
 * Which profile sections have something new: topics, album, likes.
 */
public class NewBadgeState {
	private final boolean newTopic, newAlbum, newLike;

	public NewBadgeState(boolean newTopic, boolean newAlbum, boolean newLike) {
		this.newTopic = newTopic;
		this.newAlbum = newAlbum;
		this.newLike = newLike;
	}

	public boolean hasNewTopic() {
		return newTopic;
	}

	public boolean hasNewAlbum() {
		return newAlbum;
	}

	public boolean hasNewLike() {
		return newLike;
	}
}
