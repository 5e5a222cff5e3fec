/*
 * Subclasses put their own fields into an ApiRequest through fillParams; applyCommonParams adds
 * the device id and language code to any such request.
 */
package com.elmetia.request;

import android.content.Context;

import com.elmetia.http.ApiRequest;
import com.lanvotec.util.SysUtils;

import java.util.Locale;

/**
 * Fills the fields that every request to the server shares.
 */
public abstract class BaseRequest {

	protected abstract void fillParams(Context context, ApiRequest apiRequest);

	/**
	 * Adds the device and language fields; a field the request already has is replaced only when
	 * overwrite is true.
	 */
	protected void applyCommonParams(Context context, ApiRequest apiRequest, boolean overwrite) {
		// With overwrite false, a device_id already present, for example one set in fillParams, is
		// kept.
		if (overwrite || !apiRequest.getParams().containsKey("device_id")) {
			apiRequest.addParam("device_id", SysUtils.generateDeviceId(context));
		}
		if (overwrite || !apiRequest.getParams().containsKey("language")) {
			apiRequest.addParam("language", Locale.getDefault().getLanguage());
		}
	}
}
