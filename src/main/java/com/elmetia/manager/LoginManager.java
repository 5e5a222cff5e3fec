/*
 * A singleton dispatcher for LoginStateListener objects. The event's data must be the
 * LoginResponse, which onDispatch casts and passes on; the listeners' boolean results are ignored.
 */
package com.elmetia.manager;

import com.elmetia.response.parse.LoginResponse;

/**
 * Tells pages about a login, with its answer.
 */
public class LoginManager extends EventDispatcher {
	private static final LoginManager instance = new LoginManager();

	public interface LoginStateListener {
		boolean updateLoginState(LoginResponse resp);
	}

	public static LoginManager getInstance() {
		return instance;
	}

	@Override
	protected Class getListenerClass() {
		return LoginStateListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((LoginStateListener) listener).updateLoginState((LoginResponse) event.data);
	}
}
