package community.server;

import community.server.CommunityServer.Request;
import community.server.Store.Reply;
import community.server.Store.Topic;
import community.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Topics, replies and likes, and the main page made from them. */
class TopicHandler implements CommunityServer.Handler {
	private final Store store;

	TopicHandler(Store store) {
		this.store = store;
	}

	@Override
	public JSONObject handle(String path, Request r) throws Exception {
		User viewer = path.endsWith("/create") || path.endsWith("/like") ? store.auth(r) : store.optAuth(r);
		switch (path) {
		case "game/mainpage/content_v_1_3_4": {
			List<Topic> newest = newest(null, -1), hot = new ArrayList<>(newest), photos = new ArrayList<>();
			hot.sort(Comparator.comparingInt((Topic t) -> t.replies.size() + t.likers.size()).reversed());
			for (Topic t : newest) {
				if (!t.images.isEmpty()) {
					photos.add(t);
				}
			}
			return Store.obj("topics", store.topicsJson(first(hot, 10), viewer),
					"photos", store.topicsJson(first(photos, 20), viewer),
					"games", store.data.optJSONArray("games"),
					"new_topics", store.topicsJson(first(newest, 10), viewer));
		}
		case "game/topic/list": {
			List<Topic> list = newest(r.str("user_id"), r.num("category", 0));
			return Store.obj("topics", store.topicsJson(Store.page(list, r), viewer), "total", list.size());
		}
		case "user/topicfollow/list": {
			User u = store.user(r.need("user_id"));
			List<Topic> list = new ArrayList<>();
			for (Topic t : newest(null, 0)) {
				if (t.likers.contains(u.id)) {
					list.add(t);
				}
			}
			return Store.obj("topics", store.topicsJson(Store.page(list, r), viewer), "total", list.size());
		}
		case "game/topic/create": {
			Topic t = new Topic();
			t.id = store.nextId++;
			t.category = r.num("category", 0);
			t.creatorId = viewer.id;
			t.content = r.need("content");
			t.images = store.saveImages(r);
			t.created = t.modified = Store.now();
			store.topics.add(t);
			return store.topicJson(t, viewer);
		}
		case "game/topic/like": {
			Topic t = store.topic(r.need("topic_id"));
			if (r.num("action", 1) == 0) {
				t.likers.remove(viewer.id);
			} else if (t.likers.add(viewer.id)) {
				store.users.get(t.creatorId).lastLiked = Store.now();
			}
			return Store.obj("topic_id", t.id, "like_count", t.likers.size(), "liked", t.likers.contains(viewer.id));
		}
		case "topic/reply/list": {
			Topic t = store.topic(r.need("topic_id"));
			List<Reply> list = new ArrayList<>(t.replies);
			if (r.num("sorttype", 0) == 1) {
				Collections.reverse(list);
			}
			JSONArray replies = new JSONArray();
			for (Reply p : Store.page(list, r)) {
				replies.put(store.replyJson(p));
			}
			return Store.obj("topic", store.topicJson(t, viewer), "replies", replies, "total", list.size());
		}
		default: {
			Topic t = store.topic(r.need("topic_id"));
			Reply p = new Reply();
			p.id = store.nextId++;
			p.topicId = t.id;
			p.creatorId = viewer.id;
			p.content = r.need("content");
			p.images = store.saveImages(r);
			p.created = t.modified = Store.now();
			t.replies.add(p);
			return store.replyJson(p);
		}
		}
	}

	/** Topics newest first, of one creator (userId non-empty) and one category (above 0). */
	private List<Topic> newest(String userId, int category) {
		List<Topic> list = new ArrayList<>();
		for (int i = store.topics.size() - 1; i >= 0; i--) {
			Topic t = store.topics.get(i);
			if ((userId == null || userId.isEmpty() || userId.equals("" + t.creatorId))
					&& (category <= 0 || t.category == category)) {
				list.add(t);
			}
		}
		return list;
	}

	private static List<Topic> first(List<Topic> list, int n) {
		return list.subList(0, Math.min(n, list.size()));
	}
}
