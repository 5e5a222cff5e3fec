/*
 * Turns a failed request's code and server message into text for the user. Code 150105 is always
 * formatted as a ban, either permanent or until a time. For any other code a non-empty server
 * message wins; without one, a generic text is picked by the sign of the code, and the code is
 * appended.
 */
package com.elmetia.core;

import android.content.Context;
import android.text.TextUtils;

import com.elmetia.net.Response;
import com.elmetia.res.R;
import com.lanvotec.config.resources.ResourceIds;
import com.lanvotec.util.DateUtil;

import java.util.Date;

/**
 * The text to show for a failed request: the server's message, else a network error text.
 */
public class ErrorMessageHelper {

	public static String getMessage(Response response) {
		return getMessage(response.getErrorCode(), response.getErrorMessage());
	}

	public static String getMessage(int errorCode, String message) {
		Context context = AppContext.getContext();
		// The ban's end time in seconds is multiplied by 1000 for Date's milliseconds, so "60"
		// becomes 60000.
		if (errorCode == 150105) {
			// a ban: the message is its end time in seconds, empty or "0" when it never ends
			return TextUtils.isEmpty(message) || "0".equals(message) ? context.getString(R.string.error_code_150105_permanent)
					: context.getString(R.string.error_code_150105_until,
							DateUtil.transferEndTime(context, new Date(Long.parseLong(message) * 1000)));
		}
		if (!TextUtils.isEmpty(message)) {
			return message;
		}
		// Negative codes pick connectionFailed and all others networkError; code 404 with no
		// message gives networkError's text followed by " (404)".
		return context.getString(errorCode < 0 ? ResourceIds.StringIds.connectionFailed
				: ResourceIds.StringIds.networkError) + " (" + errorCode + ")";
	}
}
