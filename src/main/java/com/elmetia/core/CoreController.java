/*
 * Keeps one shared CoreController that holds the current user and fetches the server's base info.
 * requestBaseInfo builds GET parameters from AppContext's app key, the device id and the SDK
 * version code, and sends them as request 80100. A successful answer with data goes to
 * BaseInfo.parse before the caller's callback sees the response.
 */
package com.elmetia.core;

import android.content.Context;

import com.elmetia.api.ApiUrls;
import com.elmetia.entity.BaseInfo;
import com.elmetia.http.ApiRequest;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.open.KTUser;
import com.elmetia.response.parse.ResponseParser;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;

import java.util.LinkedHashMap;

/**
 * The SDK's core state: base info from the server, and the user the game sees.
 */
public class CoreController {
	private static final CoreController instance = new CoreController();
	private KTUser currentUser;

	public static CoreController getInstance() {
		return instance;
	}

	/**
	 * Asks the server for base info; its data goes to BaseInfo.parse, then to the callback if any.
	 */
	public static void requestBaseInfo(Context context, final ResponseCallback callback) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("app_key", AppContext.getAppKey());
		params.put("platform", "android");
		params.put("device_id", SysUtils.generateDeviceId(context));
		// Concatenation with "" turns the int code into text, so 134 is sent as "134".
		params.put("sdk_versioncode", SdkVersion.getVersionCode() + "");
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.baseInfo));
		request.setGetParams(params);
		// ApiRequest calls this back on the main looper, so BaseInfo is updated there before the
		// caller's callback runs.
		request.send(80100, new ResponseParser(), new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				if (response.isSuccess() && response.getData() != null) {
					BaseInfo.parse(response.getData().toString());
				} else {
					KTLog.e("CoreController", "base info failed: " + response.getErrorCode());
				}
				// The caller's callback also runs after a failure has been logged, so it has to
				// check isSuccess itself.
				if (callback != null) {
					callback.onResponse(response);
				}
			}
		});
	}

	public void setCurrentUser(KTUser user) {
		currentUser = user;
	}
}
