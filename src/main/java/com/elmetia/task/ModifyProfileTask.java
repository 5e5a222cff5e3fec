/*
 * Passes every answer through to the wrapped callback and frames it with hooks that a subclass can
 * override.
 */
package com.elmetia.task;

import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.page.BasePage;

/**
 * The callback of a request a page makes: the answer always goes on to the callback; onCancelled
 * runs before it when the page has closed meanwhile, onComplete after it. Made right before the
 * request is sent (onPreExecute runs then).
 */
public class ModifyProfileTask implements ResponseCallback {
	private final BasePage page;
	private final ResponseCallback callback;

	public ModifyProfileTask(BasePage page, ResponseCallback callback) {
		this.page = page;
		this.callback = callback;
		// Called from the constructor, so a subclass override runs before the subclass's own
		// fields are set.
		onPreExecute();
	}

	public void onPreExecute() {
	}

	public void onCancelled() {
	}

	public void onComplete() {
	}

	@Override
	public void onResponse(Response response) {
		// A closed page does not stop delivery; the callback must check for itself.
		if (page.isClosed()) {
			onCancelled();
		}
		callback.onResponse(response);
		onComplete();
	}
}
