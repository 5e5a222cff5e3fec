package com.elmetia.manager;

import com.elmetia.response.parse.TopicListResult;

/**
 * Tells listeners of loaded topic lists (the event's data is a TopicListResult).
 */
public class TopicManager extends EventDispatcher {
	private static final TopicManager instance = new TopicManager();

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
}
