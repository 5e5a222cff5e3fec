/*
 * A singleton dispatcher whose events are kept, not called out: postEvent stores one per
 * registered MessageListener, and dispatch reaches nothing, because onDispatch is empty.
 */
package com.elmetia.manager;

/**
 * Keeps message events for its listeners; a listener takes its event when it shows again.
 */
public class MessageManager extends EventDispatcher {
	private static final MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	public interface MessageListener {
	}

	/**
	 * This takes any object, but register keeps only MessageListener instances.
	 */
	public void addListener(Object listener) {
		register(listener);
	}

	public void removeListener(MessageListener listener) {
		unregister(listener);
	}

	@Override
	protected Class getListenerClass() {
		return MessageListener.class;
	}

	/**
	 * Message listeners have nothing to be called on: they take events sent with postEvent through
	 * takePendingEvent.
	 */
	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
	}
}
