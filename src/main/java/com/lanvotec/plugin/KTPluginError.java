/*
 * A KTError that also carries a plugin error code and the Context it came from.
 */
package com.lanvotec.plugin;

import android.content.Context;

import com.lanvotec.error.KTError;

/**
 * An error a plugin reports: its code (e.g. 11001 client not installed, 11002 not set up, 11005
 * failed, 11009 no network) and the texts that explain it.
 */
public class KTPluginError extends KTError {

	public KTPluginError(int code, String description, String failureReason, String recoverySuggestion,
			Context context) {
		super(description, failureReason, recoverySuggestion);
		// code and context are inherited from KTError, whose constructor takes only the three
		// texts, so they are set after super.
		this.code = code;
		this.context = context;
	}
}
