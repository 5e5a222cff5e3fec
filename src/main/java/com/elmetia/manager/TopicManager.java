/*
 * A singleton dispatcher for TopicListener objects, which get the event's data cast to
 * TopicListResult. It also holds the topic set through setCurrent, and updateTopic forwards
 * changes to EventManager rather than to its own listeners.
 */
package com.elmetia.manager;

import com.elmetia.entity.Topic;
import com.elmetia.response.parse.TopicListResult;

/**
 * The topic the user works on, and changes made here to topics that pages show; tells listeners
 * of loaded topic lists (the event's data is a TopicListResult).
 */
public class TopicManager extends EventDispatcher {
	private static final TopicManager instance = new TopicManager();
	private Topic current;

	public static TopicManager getInstance() {
		return instance;
	}

	public interface TopicListener {
		boolean onTopicLoaded(TopicListResult topics);
	}

	public void addListener(TopicListener listener) {
		register(listener);
	}

	@Override
	protected Class getListenerClass() {
		return TopicListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((TopicListener) listener).onTopicLoaded((TopicListResult) event.data);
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
		// postEvent rather than dispatch: each EventManager listener registered now keeps the
		// event until it takes it, and a listener registered later never sees it.
		EventManager.getInstance().postEvent(event);
	}
}
