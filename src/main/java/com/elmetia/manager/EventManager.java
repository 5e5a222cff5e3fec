/*
 * A singleton dispatcher whose listeners must implement EventListener. onDispatch passes the
 * event's type and data unchanged and ignores each listener's boolean result, so listeners tell
 * the kinds apart by the type number.
 */
package com.elmetia.manager;

/**
 * Events about the community's content for the pages that show it: the event's type says what
 * happened (2 a topic changed on the server, its id in data; 3 a shown topic changed here; 8 a
 * filter for the photos, in data).
 */
public class EventManager extends EventDispatcher {
	private static final EventManager instance = new EventManager();

	public interface EventListener {
		boolean onEvent(int eventId, Object data);
	}

	public static EventManager getInstance() {
		return instance;
	}

	@Override
	protected Class getListenerClass() {
		return EventListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((EventListener) listener).onEvent(event.type, event.data);
	}
}
