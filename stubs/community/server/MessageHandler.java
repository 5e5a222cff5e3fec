package community.server;

import community.server.CommunityServer.Request;
import community.server.Store.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message box: the operator's messages from the data file, with read and deleted state kept
 * per box (the signed-in user's, or the device's without a user_token).
 */
class MessageHandler implements CommunityServer.Handler {
	private final Store store;

	MessageHandler(Store store) {
		this.store = store;
	}

	@Override
	public JSONObject handle(String path, Request r) throws Exception {
		User u = store.optAuth(r);
		String box = u != null ? "" + u.id : "device:" + r.str("device_id");
		Set<String> read = store.readIds.computeIfAbsent(box, k -> new HashSet<>());
		Set<String> deleted = store.deletedIds.computeIfAbsent(box, k -> new HashSet<>());
		List<JSONObject> visible = new ArrayList<>();
		JSONArray all = store.data.optJSONArray("messages");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject m = all.getJSONObject(i);
			if (!deleted.contains(m.optString("msg_id"))) {
				visible.add(new JSONObject(m.toString()).put("status", read.contains(m.optString("msg_id")) ? "1" : "0"));
			}
		}
		int unread = visible.size() - countRead(visible, read);
		long last = r.num("last_msg_id", 0);
		switch (path) {
		case "game/msgbox/latest": {
			JSONArray newer = new JSONArray();
			for (JSONObject m : visible) {
				if (m.optLong("msg_id") > last) {
					newer.put(m);
				}
			}
			return Store.obj("unread_count", unread, "messages", newer,
					"last_msg_id", visible.isEmpty() ? "0" : visible.get(0).optString("msg_id"));
		}
		case "game/msgbox/list": {
			JSONArray page = new JSONArray();
			String pageLast = "" + last;
			for (JSONObject m : visible) {
				if ((last == 0 || m.optLong("msg_id") < last) && page.length() < r.num("pagesize", 15)) {
					page.put(m);
					pageLast = m.optString("msg_id");
				}
			}
			return Store.obj("messages", page, "last_msg_id", pageLast);
		}
		case "game/msgbox/read":
			return Store.obj("read", mark(r, visible, read));
		case "game/msgbox/delete":
			return Store.obj("deleted", mark(r, visible, deleted));
		case "game/msgbox/empty": {
			for (JSONObject m : visible) {
				deleted.add(m.optString("msg_id"));
			}
			return Store.obj("deleted", visible.size());
		}
		default:
			return Store.obj("unread_count", unread, "friend_request_count", u == null ? 0 : store.pendingTo(u).size());
		}
	}

	private static int countRead(List<JSONObject> visible, Set<String> read) {
		int n = 0;
		for (JSONObject m : visible) {
			n += read.contains(m.optString("msg_id")) ? 1 : 0;
		}
		return n;
	}

	/** Adds the visible messages named by msg_ids (comma list) or msg_id to the set; returns how many. */
	private static int mark(Request r, List<JSONObject> visible, Set<String> set) {
		int n = 0;
		for (String id : (r.str("msg_ids") + "," + r.str("msg_id")).split(",")) {
			for (JSONObject m : visible) {
				if (m.optString("msg_id").equals(id.trim()) && set.add(id.trim())) {
					n++;
				}
			}
		}
		return n;
	}
}
