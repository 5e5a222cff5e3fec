/*
 * Adds the game id and the "android" os value to every request it fills. When the request needs a
 * token, the token is written back as a string. The shared common parameters are applied last.
 */
package com.elmetia.api;

import android.content.Context;

import com.elmetia.entity.BaseInfo;
import com.elmetia.http.ApiRequest;
import com.elmetia.request.BaseRequest;

public class GameRequestParams extends BaseRequest {

    private void appendExtras(ApiRequest request) {
    }

    @Override
    protected void fillParams(Context context, ApiRequest apiRequest) {

        apiRequest.addParam("gameid", String.valueOf(BaseInfo.gameId));
        apiRequest.addParam("os", "android");

        appendExtras(apiRequest);

        if (apiRequest.needsToken()) {
            apiRequest.setToken("" + apiRequest.getToken());
        }

        // Runs after the game-specific parameters, so the common parameters are added on top of
        // gameid and os.
        super.applyCommonParams(context, apiRequest, false);
    }

}
