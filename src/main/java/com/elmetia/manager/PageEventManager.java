/*
 * A singleton dispatcher for PageEventListener objects. onDispatch hands each listener the event's
 * type and data unchanged, and addListener and removeListener only accept that interface. The
 * listeners' boolean results are ignored.
 */
package com.elmetia.manager;

/**
 * Tells pages what happened on other pages: the event's type and its data (4 a Reply, 5 a Topic
 * created).
 */
public class PageEventManager extends EventDispatcher {
	private static final PageEventManager instance = new PageEventManager();

	public static PageEventManager getInstance() {
		return instance;
	}

	public interface PageEventListener {
		boolean onEventReceived(int eventType, Object data);
	}

	public void addListener(PageEventListener listener) {
		register(listener);
	}

	public void removeListener(PageEventListener listener) {
		unregister(listener);
	}

	@Override
	protected Class getListenerClass() {
		return PageEventListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((PageEventListener) listener).onEventReceived(event.type, event.data);
	}
}
