package community.server;

import community.server.CommunityServer.Request;

import org.json.JSONObject;

/** Operator data from the data file: base info, the games, the policy texts; and the install count. */
class GameHandler implements CommunityServer.Handler {
	private final Store store;

	GameHandler(Store store) {
		this.store = store;
	}

	@Override
	public JSONObject handle(String path, Request r) {
		switch (path) {
		case "game/general/baseinfo":
			return store.data.optJSONObject("base_info");
		case "game/statistics/users":
			return Store.obj("installations", store.devices.size());
		case "game/store/content":
			return Store.obj("games", store.data.optJSONArray("games"));
		case "user/account/privacypolicy":
			return Store.obj("content", store.data.optString("privacy_policy"));
		default:
			return Store.obj("content", store.data.optString("terms"));
		}
	}
}
