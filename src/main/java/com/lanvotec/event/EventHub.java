/*
 * Routes messages by key to the observers subscribed to that key, keeping one shared Observable
 * per key in a static table. Both methods lock the class, so a dispatch and a subscribe never run
 * at the same time.
 */
package com.lanvotec.event;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public class EventHub {
	private static Hashtable<String, Observable>	observables	= new Hashtable<String, Observable>();

	public static final synchronized void dispatch(Message2 message) {
		if (message == null) {
			return;
		}
		String name = message.key;
		if (name == null) {
			return;
		}
		// A message whose key has no subscriber is dropped.
		Observable ob = observables.get(name);
		if (ob != null) {
			ob.notifyObservers(message);
		}
	}

	public static final synchronized void subscribe(Observer observer,
			String messageName) {
		if (messageName == null || observer == null) {
			return;
		}
		Observable ob = observables.get(messageName);
		if (ob == null) {
			// The override sets the changed flag before every notify, because java.util.Observable
			// skips notifying when that flag is clear.
			ob = new Observable() {

				@Override
				public boolean hasChanged() {
					return true;
				}

				@Override
				public void notifyObservers(Object arg) {
					setChanged();
					super.notifyObservers(arg);
				}
			};
		}
		ob.addObserver(observer);
		observables.put(messageName, ob);
	}
}
