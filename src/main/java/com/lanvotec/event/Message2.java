/*
 * Message carrying only the key EventHub uses to route it.
 */
package com.lanvotec.event;

public class Message2 {
	public String key = null;

	public Message2(String key) {
		this.key = key;
	}
}
