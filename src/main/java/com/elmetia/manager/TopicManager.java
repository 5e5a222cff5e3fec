package com.elmetia.manager;

import com.elmetia.entity.Topic;

/**
 * The topic the user works on, and changes made here to topics that pages show.
 */
public class TopicManager {
	private static final TopicManager instance = new TopicManager();
	private Topic current;

	public static TopicManager getInstance() {
		return instance;
	}

	public void setCurrent(Topic topic) {
		current = topic;
	}

	/**
	 * The topic was changed here (a reply was posted): the pages showing topics redraw when they
	 * show again (EventManager event 3).
	 */
	public void updateTopic(Topic topic) {
		ProfileEvent event = new ProfileEvent();
		event.type = 3;
		event.data = topic;
		EventManager.getInstance().postEvent(event);
	}
}
