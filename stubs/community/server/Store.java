package community.server;

import community.server.CommunityServer.ApiError;
import community.server.CommunityServer.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's memory: operator data read from the data file at start, and what clients send
 * (accounts, tokens, topics, replies, likes, images, friendships, requests, message-box state).
 * Requests are served one at a time (one dispatcher thread), so nothing here is synchronized.
 */
class Store {
	static class User {
		int id;
		String nickname, passwordHash, email = "", headUrl = "", city = "";
		int gender;
		long lastLiked;
		final Map<String, String> sns = new LinkedHashMap<>();
		final Set<Integer> friends = new LinkedHashSet<>();
	}

	static class Topic {
		int id, category, creatorId;
		String content;
		List<String> images;
		long created, modified;
		final Set<Integer> likers = new LinkedHashSet<>();
		final List<Reply> replies = new ArrayList<>();
	}

	static class Reply {
		int id, topicId, creatorId;
		String content;
		List<String> images;
		long created;
	}

	static class FriendRequest {
		int id, from, to;
		long created;
	}

	final JSONObject data;
	final String baseUrl;
	int nextId = 10001;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final List<Topic> topics = new ArrayList<>();
	final Map<Integer, FriendRequest> requests = new LinkedHashMap<>();
	final List<byte[]> images = new ArrayList<>();
	final List<String> imageTypes = new ArrayList<>();
	final Set<String> devices = new HashSet<>();
	/** Per message box (user id, or "device:" + device id): ids read and ids deleted. */
	final Map<String, Set<String>> readIds = new HashMap<>(), deletedIds = new HashMap<>();
	final List<String> invites = new ArrayList<>(), outbox = new ArrayList<>();

	Store(JSONObject data, String baseUrl) {
		this.data = data;
		this.baseUrl = baseUrl;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONArray arr(Collection<?> items) {
		return new JSONArray(items);
	}

	int gameId() {
		return data.optJSONObject("base_info").optJSONObject("app_info").optInt("game_id");
	}

	/** The signed-in user of user_token: 10101 without one, 150101 for an unknown one, 150105 if banned. */
	User auth(Request r) {
		String token = r.str("user_token");
		if (token.isEmpty()) {
			throw new ApiError(10101, "not logged in", "");
		}
		Integer id = tokens.get(token);
		if (id == null) {
			throw new ApiError(150101, "invalid user token", "");
		}
		return notBanned(users.get(id));
	}

	/** The user, or 150105 if the operator's "banned" list bans it now. */
	User notBanned(User u) {
		JSONObject banned = data.optJSONObject("banned");
		if (banned != null && banned.has(u.nickname)) {
			long until = banned.optLong(u.nickname);
			if (until == 0 || until > now()) {
				// A permanent ban has an empty message and detail "0"; a ban until a time has
				// that time (epoch seconds) in both.
				throw new ApiError(150105, until == 0 ? "" : "" + until, "" + until);
			}
		}
		return u;
	}

	/** The signed-in user, or null when no user_token is sent. */
	User optAuth(Request r) {
		return r.str("user_token").isEmpty() ? null : auth(r);
	}

	User user(String id) {
		User u = null;
		try {
			u = users.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
		}
		if (u == null) {
			throw new ApiError(40401, "no such user", id);
		}
		return u;
	}

	User byName(String nickname) {
		for (User u : users.values()) {
			if (u.nickname.equalsIgnoreCase(nickname)) {
				return u;
			}
		}
		return null;
	}

	/** 150204 for a name that is empty, longer than 30 or holds spaces or control characters; 40901 if taken. */
	void checkNickname(String nickname, User self) {
		if (nickname.isEmpty() || nickname.length() > 30 || !nickname.matches("[^\\s\\p{Cntrl}]+")) {
			throw new ApiError(150204, "invalid nickname", nickname);
		}
		User other = byName(nickname);
		if (other != null && other != self) {
			throw new ApiError(40901, "nickname taken", nickname);
		}
	}

	User newUser(String nickname) {
		User u = new User();
		u.id = nextId++;
		u.nickname = nickname;
		users.put(u.id, u);
		return u;
	}

	String issueToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		return token;
	}

	String saveImage(byte[] bytes, String type) {
		if (type == null || !type.startsWith("image/")) {
			type = (bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) ? "image/jpeg"
					: (bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') ? "image/png"
					: "application/octet-stream";
		}
		images.add(bytes);
		imageTypes.add(type);
		return baseUrl + "images/" + (images.size() - 1);
	}

	/** Uploaded images0, images1, ... in order. */
	List<String> saveImages(Request r) {
		List<String> urls = new ArrayList<>();
		for (int i = 0; r.files.containsKey("images" + i); i++) {
			urls.add(saveImage(r.files.get("images" + i), r.fileTypes.get("images" + i)));
		}
		return urls;
	}

	Topic topic(String id) {
		for (Topic t : topics) {
			if (String.valueOf(t.id).equals(id)) {
				return t;
			}
		}
		throw new ApiError(40401, "no such topic", id);
	}

	List<FriendRequest> pendingTo(User u) {
		List<FriendRequest> list = new ArrayList<>();
		for (FriendRequest q : requests.values()) {
			if (q.to == u.id) {
				list.add(q);
			}
		}
		return list;
	}

	FriendRequest pending(int from, int to) {
		for (FriendRequest q : requests.values()) {
			if (q.from == from && q.to == to) {
				return q;
			}
		}
		return null;
	}

	/** 0 none, 1 friends, 2 a request from a to b is pending, 3 a request from b to a is pending. */
	int relation(User a, User b) {
		return a.friends.contains(b.id) ? 1 : pending(a.id, b.id) != null ? 2 : pending(b.id, a.id) != null ? 3 : 0;
	}

	/** The account: email, password flag, SNS links and friend-request count only for its owner. */
	JSONObject userJson(User u, boolean self) {
		int topicCount = 0, replyCount = 0, imageCount = 0, liked = 0, beLiked = 0;
		for (Topic t : topics) {
			if (t.creatorId == u.id) {
				topicCount++;
				imageCount += t.images.size();
				beLiked += t.likers.size();
			}
			if (t.likers.contains(u.id)) {
				liked++;
			}
			for (Reply p : t.replies) {
				if (p.creatorId == u.id) {
					replyCount++;
					imageCount += p.images.size();
				}
			}
		}
		JSONObject friends = obj("limit", "" + u.friends.size(), "count", "" + data.optInt("friend_limit", 100),
				"friendRequestCount", self ? "" + pendingTo(u).size() : "");
		return obj("user_id", "" + u.id, "nickname", u.nickname, "gender", u.gender, "head_url", u.headUrl,
				"city", u.city, "email", self ? u.email : "", "password", self && u.passwordHash != null ? 1 : 0,
				"topic_count", topicCount, "reply_count", replyCount, "topic_follow_count", liked,
				"image_count", imageCount, "be_liked_count", beLiked, "last_like_date", u.lastLiked,
				"friends", friends, "sns_list", self ? new JSONObject(u.sns) : new JSONObject());
	}

	/** The account with a fresh user_token, as sign-in answers carry it. */
	JSONObject signedIn(User u) throws JSONException {
		return userJson(u, true).put("user_token", issueToken(u));
	}

	/** A user in lists: flag is the relation to the viewer (as relation(), "0" without one). */
	JSONObject profileJson(User u, User viewer) {
		return obj("user_id", "" + u.id, "nick_name", u.nickname, "head_url", u.headUrl,
				"flag", "" + (viewer == null ? 0 : relation(viewer, u)),
				"authorized_games", new JSONArray().put(obj("game_id", gameId())));
	}

	JSONArray profiles(Collection<User> list, User viewer) {
		JSONArray a = new JSONArray();
		for (User u : list) {
			a.put(profileJson(u, viewer));
		}
		return a;
	}

	JSONObject topicJson(Topic t, User viewer) {
		return obj("topic_id", t.id, "category", t.category, "content", t.content,
				"url", t.images.isEmpty() ? "" : t.images.get(0), "images", arr(t.images),
				"create_time", t.created, "modify_time", t.modified, "reply_count", t.replies.size(),
				"like_count", t.likers.size(), "liked", viewer != null && t.likers.contains(viewer.id),
				"creator", userJson(users.get(t.creatorId), false));
	}

	JSONArray topicsJson(List<Topic> list, User viewer) {
		JSONArray a = new JSONArray();
		for (Topic t : list) {
			a.put(topicJson(t, viewer));
		}
		return a;
	}

	JSONObject replyJson(Reply p) {
		return obj("reply_id", p.id, "topic_id", p.topicId, "content", p.content,
				"url", p.images.isEmpty() ? "" : p.images.get(0), "images", arr(p.images),
				"create_time", p.created, "creator", userJson(users.get(p.creatorId), false));
	}

	/** The page of a list that pageindex (1-based; below 1 reads as 1) and pagesize (default 20) pick. */
	static <T> List<T> page(List<T> list, Request r) {
		int size = Math.max(1, r.num("pagesize", 20));
		int from = Math.min(list.size(), (Math.max(1, r.num("pageindex", 1)) - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}
}
