package com.elmetia.response.parse;

/**
 * A push as push listeners get it; HotPage reads nothing of it.
 */
public class PushResponse {
}
