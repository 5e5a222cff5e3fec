package com.elmetia.response.parse;

/**
 * The answer of a login as login listeners get it; HotPage reads nothing of it.
 */
public class LoginResponse {
}
