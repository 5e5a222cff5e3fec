package com.elmetia.core;

import android.content.Context;
import android.text.TextUtils;

import com.elmetia.net.Response;
import com.lanvotec.config.resources.ResourceIds;

/**
 * The text to show for a failed request: the server's message, else a network error text.
 */
public class ErrorMessageHelper {

	public static String getMessage(Response response) {
		return getMessage(response.getErrorCode(), response.getErrorMessage());
	}

	public static String getMessage(int errorCode, String message) {
		if (!TextUtils.isEmpty(message)) {
			return message;
		}
		Context context = AppContext.getContext();
		return context.getString(errorCode < 0 ? ResourceIds.StringIds.connectionFailed
				: ResourceIds.StringIds.networkError) + " (" + errorCode + ")";
	}
}
