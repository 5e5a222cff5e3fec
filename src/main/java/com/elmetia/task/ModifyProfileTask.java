package com.elmetia.task;

import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.page.BasePage;

/**
 * A request a page makes: onPreExecute runs as it is made, the page's callback gets the answer and
 * onComplete follows; an answer that comes after the page has closed goes to onCancelled instead.
 */
public class ModifyProfileTask implements ResponseCallback {
	private final BasePage page;
	private final ResponseCallback callback;

	public ModifyProfileTask(BasePage page, ResponseCallback callback) {
		this.page = page;
		this.callback = callback;
		onPreExecute();
	}

	@Override
	public void onResponse(Response response) {
		if (page.isClosed()) {
			onCancelled();
			return;
		}
		callback.onResponse(response);
		onComplete();
	}

	public void onPreExecute() {
	}

	public void onComplete() {
	}

	public void onCancelled() {
	}
}
