package community.server;

import community.server.CommunityServer.ApiError;
import community.server.CommunityServer.Request;
import community.server.Store.FriendRequest;
import community.server.Store.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Friends: lists, recommendations, search, requests and their answers, relations, invitations. */
class FriendHandler implements CommunityServer.Handler {
	private final Store store;

	FriendHandler(Store store) {
		this.store = store;
	}

	@Override
	public JSONObject handle(String path, Request r) throws Exception {
		if (path.equals("friendlist/friendships/show")) {
			User a = store.user(r.need("source_user_id")), b = store.user(r.need("target_user_id"));
			return Store.obj("status", store.relation(a, b));
		}
		User me = store.auth(r);
		switch (path) {
		case "friendlist/friends/list_by": {
			List<User> friends = new ArrayList<>();
			for (int id : me.friends) {
				friends.add(store.users.get(id));
			}
			return Store.obj("count", friends.size(), "users", store.profiles(friends, me));
		}
		case "friendlist/friends/add_list":
		case "friendlist/user/recommend": {
			// Newest accounts first that have no relation yet with the user.
			List<User> list = new ArrayList<>();
			for (User u : store.users.values()) {
				if (u != me && store.relation(me, u) == 0) {
					list.add(0, u);
				}
			}
			list = list.subList(0, Math.min(list.size(), Math.max(1, r.num("count", 20))));
			return Store.obj("count", list.size(), "users", store.profiles(list, me));
		}
		case "friendlist/user/search": {
			String keyword = r.need("keyword").toLowerCase();
			List<User> found = new ArrayList<>();
			for (User u : store.users.values()) {
				if (u != me && u.nickname.toLowerCase().contains(keyword)) {
					found.add(u);
				}
			}
			List<User> page = window(found, r);
			return Store.obj("count", found.size(), "users", store.profiles(page, me),
					"cursor", r.num("cursor", 0) + page.size());
		}
		case "friendlist/friendships/request":
			return request(me, r.need("target_user_id").split(","));
		case "friendlist/friendship_requests/list": {
			List<FriendRequest> pending = store.pendingTo(me);
			List<FriendRequest> page = window(pending, r);
			JSONArray list = new JSONArray();
			for (FriendRequest q : page) {
				list.put(Store.obj("request_id", "" + q.id, "create_at", "" + q.created,
						"user", store.profileJson(store.users.get(q.from), me)));
			}
			return Store.obj("count", pending.size(), "requests", list, "cursor", r.num("cursor", 0) + page.size());
		}
		case "friendlist/friendship_requests/check":
			return Store.obj("count", store.pendingTo(me).size());
		case "friendlist/friendships/accept": {
			FriendRequest q = myRequest(me, r.need("request_id"));
			if (me.friends.size() >= store.data.optInt("friend_limit", 100)) {
				throw new ApiError(40903, "friend limit reached", "");
			}
			User from = store.users.get(q.from);
			befriend(me, from);
			return Store.obj("user", store.profileJson(from, me), "count", me.friends.size(),
					"request_count", store.pendingTo(me).size());
		}
		case "friendlist/friendships/deny":
			store.requests.remove(myRequest(me, r.need("request_id")).id);
			return Store.obj("count", store.pendingTo(me).size());
		case "friendlist/friendships/denyall": {
			List<FriendRequest> pending = store.pendingTo(me);
			for (FriendRequest q : pending) {
				store.requests.remove(q.id);
			}
			return Store.obj("denied", pending.size(), "count", 0);
		}
		case "friendlist/friendships/remove": {
			User other = store.user(r.need("target_user_id"));
			if (!me.friends.remove(other.id)) {
				throw new ApiError(40401, "not a friend", "" + other.id);
			}
			other.friends.remove(me.id);
			return Store.obj("count", me.friends.size());
		}
		default: {
			// invite_to_play: the invitations are kept (no SNS message leaves this machine).
			int n = 0;
			for (String id : r.need("ids").split(",")) {
				store.invites.add(me.id + " invites " + id.trim());
				n++;
			}
			return Store.obj("invited", n);
		}
		}
	}

	/** One request per target; a target who had asked the user first becomes a friend at once. */
	private JSONObject request(User me, String[] ids) {
		List<User> targets = new ArrayList<>();
		for (String id : ids) {
			targets.add(store.user(id.trim()));
		}
		if (targets.size() == 1 && (targets.get(0) == me || store.relation(me, targets.get(0)) == 1
				|| store.relation(me, targets.get(0)) == 2)) {
			throw new ApiError(40902, targets.get(0) == me ? "cannot befriend yourself" : "already friends or requested", ids[0]);
		}
		JSONArray requestIds = new JSONArray(), friendIds = new JSONArray();
		for (User u : targets) {
			int relation = store.relation(me, u);
			if (relation == 3) {
				befriend(me, u);
				friendIds.put("" + u.id);
			} else if (relation == 0 && u != me) {
				FriendRequest q = new FriendRequest();
				q.id = store.nextId++;
				q.from = me.id;
				q.to = u.id;
				q.created = Store.now();
				store.requests.put(q.id, q);
				requestIds.put("" + q.id);
			}
		}
		return Store.obj("request_ids", requestIds, "friend_ids", friendIds);
	}

	private void befriend(User a, User b) {
		a.friends.add(b.id);
		b.friends.add(a.id);
		FriendRequest q = store.pending(a.id, b.id);
		store.requests.remove(q == null ? -1 : q.id);
		q = store.pending(b.id, a.id);
		store.requests.remove(q == null ? -1 : q.id);
	}

	/** A request to the user: 40401 if there is none with that id, 150301 if it was sent to someone else. */
	private FriendRequest myRequest(User me, String id) {
		FriendRequest q = null;
		try {
			q = store.requests.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
		}
		if (q == null) {
			throw new ApiError(40401, "no such request", id);
		}
		if (q.to != me.id) {
			throw new ApiError(150301, "not your request", id);
		}
		return q;
	}

	/** The part of the list from offset cursor (default 0), count items (default 20). */
	private static <T> List<T> window(List<T> list, Request r) {
		int from = Math.min(list.size(), Math.max(0, r.num("cursor", 0)));
		return list.subList(from, Math.min(list.size(), from + Math.max(1, r.num("count", 20))));
	}
}
