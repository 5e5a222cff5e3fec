/*
 * Both methods build the text with ErrorMessageHelper and show it as a short toast. showError
 * passes no message, so the user always sees the generic text for the code, or the ban text.
 */
package com.elmetia.helper;

import android.app.Activity;

import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.net.Response;

/**
 * Tells the user that a request failed.
 */
public class ErrorHelper {
	public static void showError(Activity activity, int errorCode) {
		ToastHelper.show(activity, ErrorMessageHelper.getMessage(errorCode, null));
	}

	public static void handleError(Activity activity, Response response) {
		ToastHelper.show(activity, ErrorMessageHelper.getMessage(response));
	}
}
