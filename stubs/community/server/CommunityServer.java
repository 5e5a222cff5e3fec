package community.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stand-in for the game's community server (the real one is a game's server and is not available
 * here): a small in-memory server on the JDK's com.sun.net.httpserver. It keeps what clients send
 * (accounts, avatars, topics, replies, likes, images, friendships, requests, message-box state) and
 * answers from that; operator data (base info, games, messages, policy texts, bans, friend limit)
 * comes from the data file given at start (example: stubs/community/data.json). Nothing is saved.
 *
 * Start: main(port, dataFile) prints the base URL and then one line per request ("POST /path -> code");
 * in-process: start(port, dataFile) (port 0 = a free port), baseUrl(), stop().
 *
 * Wire format. Base URL http://127.0.0.1:PORT/; a request goes to base URL + the ApiUrls path.
 * Fields come as GET query, POST application/x-www-form-urlencoded or multipart/form-data (parts
 * with a filename or a non-text content type are files: headdata, images0, images1, ...), UTF-8.
 * A field that is absent, empty or the text "null" counts as absent. The base fields
 * (app_key, game_id, device_id, ...) are accepted and ignored, except device_id: the distinct
 * device ids seen are the install count, and without user_token it names the message box.
 * Every answer is HTTP 200 with {"code": int (0 = success), "msg": error message ("" on success),
 * "detail": error detail (may be ""), "data": object (absent on errors)}.
 * Images: GET images/N answers the bytes with their content type (404 if unknown); JSON carries
 * the full URL http://127.0.0.1:PORT/images/N. Times are epoch seconds. Ids are numbers; user ids,
 * request ids and message ids are sent as strings. pageindex is 1-based (below 1 reads as 1),
 * pagesize defaults to 20; cursor is an offset (default 0) with count items (default 20), and
 * answers give the next cursor.
 *
 * Error codes: 10101 not logged in (no user_token); 150101 unknown user_token; 150105 user banned
 * (operator's "banned" list, at login and with user_token; msg "" and detail "0" when permanent,
 * else msg and detail = end time);
 * 150202 wrong username or password; 150204 invalid nickname (empty, over 30 chars, spaces or
 * control chars); 150214 wrong password (resetpwd, modifyprofile); 150301 not your friend request;
 * 40001 missing parameter (detail = its name); 40400 unknown path; 40401 not found (user, topic,
 * request, e-mail, friend); 40402 SNS account not registered; 40901 nickname taken; 40902 already
 * exists (SNS account registered; friend request to self, a friend or an already requested user);
 * 40903 friend limit reached; 50000 server fault.
 *
 * Objects in data:
 *   USER (the account; email, password, sns_list and friendRequestCount only for the owner):
 *     {user_id, nickname, gender (0 unset, 1 male, 2 female), head_url, city, email,
 *     password (1 = has a password, 0 = none), topic_count, reply_count, topic_follow_count (topics
 *     liked), image_count, be_liked_count, last_like_date, friends: {limit (friends), count (most
 *     friends: the client reads the two this way round), friendRequestCount (pending to the user)} (strings), sns_list: {snstype: sns_user_id}}
 *   SIGNED_IN = USER of the caller + user_token (a new token on each answer; tokens stay valid).
 *   PROFILE: {user_id, nick_name, head_url, flag (relation to the caller, as friendships/show,
 *     "0" without user_token), authorized_games: [{game_id}]}
 *   TOPIC: {topic_id, category, content, url (first image or ""), images: [url], create_time,
 *     modify_time (last reply), reply_count, like_count, liked (by the caller), creator: USER}
 *   REPLY: {reply_id, topic_id, content, url, images: [url], create_time, creator: USER}
 *   GAME (from the data file): {id, name, description, icon_url, download_url}
 *   MESSAGE (from the data file): {msg_id, type, create_time, title, content, download_url,
 *     icon_url, alert_level, status ("0" unread, "1" read)}
 *   REQUEST: {request_id, create_at, user: PROFILE of the sender}
 *
 * Paths (fields -> data); [t] = needs user_token, (t) = user_token optional.
 *   game/general/baseinfo -> the data file's base_info as is (what BaseInfo.parse reads: enabled,
 *     s_s, app_info {game_id, game_groupid, app_name, app_icon_url, app_download_url},
 *     store_config {display_storetrigger_in {mainpage, discussion, userpage, profile}: "on"/"off"},
 *     topic_config {category_list [{id, name}]}, thirdparty_keys {analytics_elmetia, analytics_game})
 *   game/statistics/users -> {installations}
 *   game/store/content -> {games: [GAME]} (more games, promotion strip)
 *   user/account/privacypolicy, user/account/terms -> {content} (text)
 *   user/account/register_by_nickname: username, password (hash) -> SIGNED_IN
 *   user/account/login_by_nickname: username, password (hash) -> SIGNED_IN
 *   user/account/login_by_sns, user/account/login_register_by_sns: snstype, sns_user_id -> SIGNED_IN
 *     (40402 if no account is bound to it)
 *   user/account/register_by_sns: snstype, sns_user_id, nickname -> SIGNED_IN
 *   user/account/profile (t): user_id (absent = the caller) -> USER
 *   user/account/modifyprofile [t] multipart: nickname, gender, city, email, password (hash: sets
 *     the first password, else must match), headdata (avatar file) -> SIGNED_IN
 *   user/account/resetpwd [t]: password (old hash, must match), newpassword (hash) -> SIGNED_IN
 *   user/account/forgetpwd: email -> {email} (the reset mail is kept and printed, not sent)
 *   user/account/bind_email [t]: email -> SIGNED_IN
 *   game/mainpage/content_v_1_3_4 (t) -> {topics: [TOPIC] hot (replies + likes, then newest; 10),
 *     photos: [TOPIC] with images (newest; 20), games: [GAME], new_topics: [TOPIC] (newest; 10)}
 *   game/topic/list (t): category (0/absent = all), user_id (absent = all users), pageindex,
 *     pagesize -> {topics: [TOPIC] newest first, total}
 *   user/topicfollow/list (t): user_id, pageindex, pagesize -> {topics: [TOPIC] the user liked, total}
 *   game/topic/create [t] multipart: content, category, images0.. -> TOPIC
 *   game/topic/like [t]: topic_id, action (1 like (default), 0 unlike) -> {topic_id, like_count, liked}
 *   topic/reply/list (t): topic_id, pageindex, pagesize, sorttype (0 oldest first, 1 newest first)
 *     -> {topic: TOPIC, replies: [REPLY], total}
 *   topic/reply/create [t] multipart: topic_id, content, images0.. -> REPLY
 *   game/msgbox/latest (t): last_msg_id -> {unread_count, last_msg_id (newest), messages: [MESSAGE]
 *     newer than last_msg_id, newest first}
 *   game/msgbox/list (t): last_msg_id (0 = from the newest), pagesize (default 15) -> {messages:
 *     [MESSAGE] older than last_msg_id, newest first, last_msg_id (the page's last, to go on from)}
 *   game/msgbox/read (t): msg_ids (comma list) or msg_id -> {read}
 *   game/msgbox/delete (t): msg_ids or msg_id -> {deleted}
 *   game/msgbox/empty (t) -> {deleted}
 *   query/state/messages (t) -> {unread_count, friend_request_count}
 *   friendlist/friends/list_by [t] -> {count, users: [PROFILE]} (the caller's friends)
 *   friendlist/user/recommend, friendlist/friends/add_list [t]: count -> {count, users: [PROFILE]}
 *     (newest accounts without a relation to the caller)
 *   friendlist/user/search [t]: keyword (in nickname, any case), cursor, count -> {count (all
 *     matches), users: [PROFILE], cursor}
 *   friendlist/friendships/request [t]: target_user_id (an id or a comma list) -> {request_ids,
 *     friend_ids (targets who had asked the caller first become friends at once)}
 *   friendlist/friendship_requests/list [t]: cursor, count -> {count (pending to the caller),
 *     requests: [REQUEST], cursor}
 *   friendlist/friendship_requests/check [t] -> {count}
 *   friendlist/friendships/accept [t]: request_id -> {user: PROFILE of the new friend, count (friends),
 *     request_count (pending left)}
 *   friendlist/friendships/deny [t]: request_id -> {count (pending left)}
 *   friendlist/friendships/denyall [t] -> {denied, count: 0}
 *   friendlist/friendships/show: source_user_id, target_user_id -> {status: 0 none, 1 friends,
 *     2 source asked target, 3 target asked source}
 *   friendlist/friendships/remove [t]: target_user_id -> {count (friends)}
 *   friendlist/friends/invite_to_play [t]: ids (comma list) -> {invited} (kept, no message is sent)
 */
public class CommunityServer {
	/** A failed request: its code, msg and detail go into the answer. */
	static class ApiError extends RuntimeException {
		final int code;
		final String detail;

		ApiError(int code, String msg, String detail) {
			super(msg);
			this.code = code;
			this.detail = detail;
		}
	}

	/** The query, form and multipart fields of one request; file parts go to files. */
	static class Request {
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> fileTypes = new HashMap<>();

		/** The text field, "" when absent or the text "null". */
		String str(String name) {
			String v = params.get(name);
			return v == null || "null".equals(v) ? "" : v;
		}

		String need(String name) {
			String v = str(name);
			if (v.isEmpty()) {
				throw new ApiError(40001, "missing parameter " + name, name);
			}
			return v;
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(str(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** Serves one path group. */
	interface Handler {
		JSONObject handle(String path, Request r) throws Exception;
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> handlers = new HashMap<>();

	private CommunityServer(int port, String dataFile) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		store = new Store(data, baseUrl());
		route(new GameHandler(store), "game/general/baseinfo", "game/statistics/users", "game/store/content",
				"user/account/privacypolicy", "user/account/terms");
		route(new AccountHandler(store), "user/account/register_by_nickname", "user/account/login_by_nickname",
				"user/account/login_by_sns", "user/account/login_register_by_sns", "user/account/register_by_sns",
				"user/account/profile", "user/account/modifyprofile", "user/account/resetpwd",
				"user/account/forgetpwd", "user/account/bind_email");
		route(new TopicHandler(store), "game/mainpage/content_v_1_3_4", "game/topic/list", "game/topic/create",
				"game/topic/like", "topic/reply/list", "topic/reply/create", "user/topicfollow/list");
		route(new MessageHandler(store), "game/msgbox/latest", "game/msgbox/list", "game/msgbox/read",
				"game/msgbox/delete", "game/msgbox/empty", "query/state/messages");
		route(new FriendHandler(store), "friendlist/friends/list_by", "friendlist/friends/add_list",
				"friendlist/user/recommend", "friendlist/user/search", "friendlist/friendships/request",
				"friendlist/friendship_requests/list", "friendlist/friendship_requests/check",
				"friendlist/friendships/accept", "friendlist/friendships/deny", "friendlist/friendships/denyall",
				"friendlist/friendships/show", "friendlist/friendships/remove", "friendlist/friends/invite_to_play");
		http.createContext("/", this::serve);
		http.start();
	}

	private void route(Handler handler, String... paths) {
		for (String path : paths) {
			handlers.put(path, handler);
		}
	}

	/** Starts a server on the port (0 = a free one) with the operator data of the file. */
	public static CommunityServer start(int port, String dataFile) throws Exception {
		return new CommunityServer(port, dataFile);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		CommunityServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Community server stand-in at " + server.baseUrl());
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		if (path.startsWith("images/")) {
			serveImage(ex, path);
			return;
		}
		JSONObject answer;
		try {
			Request r = parse(ex);
			Handler handler = handlers.get(path);
			if (handler == null) {
				throw new ApiError(40400, "unknown path", path);
			}
			if (!r.str("device_id").isEmpty()) {
				store.devices.add(r.str("device_id"));
			}
			answer = Store.obj("code", 0, "msg", "", "detail", "", "data", handler.handle(path, r));
		} catch (ApiError e) {
			answer = Store.obj("code", e.code, "msg", e.getMessage(), "detail", e.detail);
		} catch (Exception e) {
			e.printStackTrace();
			answer = Store.obj("code", 50000, "msg", "server error", "detail", String.valueOf(e));
		}
		System.out.println(ex.getRequestMethod() + " /" + path + " -> " + answer.optInt("code"));
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void serveImage(HttpExchange ex, String path) throws IOException {
		Matcher m = Pattern.compile("images/(\\d+)").matcher(path);
		int n = m.lookingAt() ? Integer.parseInt(m.group(1)) : -1;
		boolean found = n >= 0 && n < store.images.size();
		System.out.println("GET /" + path + " -> " + (found ? 200 : 404));
		if (found) {
			send(ex, 200, store.imageTypes.get(n), store.images.get(n));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request r = new Request();
		parseForm(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
			parseMultipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), r);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	private static void parseForm(String form, Request r) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Parts with a filename, or a content type other than text, are files; the others are text fields. */
	private static void parseMultipart(byte[] body, byte[] delimiter, Request r) {
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = NAME.matcher(head);
			Matcher type = TYPE.matcher(head);
			String contentType = type.find() ? type.group(1).trim() : null;
			if (name.find()) {
				if (head.contains("filename=") || (contentType != null && !contentType.startsWith("text/"))) {
					r.files.put(name.group(1), content);
					r.fileTypes.put(name.group(1), contentType);
				} else {
					r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
