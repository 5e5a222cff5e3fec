package community.server;

import community.server.CommunityServer.ApiError;
import community.server.CommunityServer.Request;
import community.server.Store.User;

import org.json.JSONObject;

/** Accounts: register and sign in by nickname or SNS, profiles, profile changes, passwords, e-mail. */
class AccountHandler implements CommunityServer.Handler {
	private final Store store;

	AccountHandler(Store store) {
		this.store = store;
	}

	@Override
	public JSONObject handle(String path, Request r) throws Exception {
		switch (path) {
		case "user/account/register_by_nickname": {
			String name = r.need("username");
			String hash = r.need("password");
			store.checkNickname(name, null);
			User u = store.newUser(name);
			u.passwordHash = hash;
			return store.signedIn(u);
		}
		case "user/account/login_by_nickname": {
			User u = store.byName(r.need("username"));
			if (u == null || !r.need("password").equals(u.passwordHash)) {
				throw new ApiError(150202, "wrong username or password", "");
			}
			return store.signedIn(store.notBanned(u));
		}
		case "user/account/login_by_sns":
		case "user/account/login_register_by_sns":
			return store.signedIn(store.notBanned(bySns(r.need("snstype"), r.need("sns_user_id"), true)));
		case "user/account/register_by_sns": {
			String type = r.need("snstype"), snsId = r.need("sns_user_id"), name = r.need("nickname");
			if (bySns(type, snsId, false) != null) {
				throw new ApiError(40902, "SNS account already registered", snsId);
			}
			store.checkNickname(name, null);
			User u = store.newUser(name);
			u.sns.put(type, snsId);
			return store.signedIn(u);
		}
		case "user/account/profile": {
			User viewer = store.optAuth(r);
			User u = r.str("user_id").isEmpty() && viewer != null ? viewer : store.user(r.need("user_id"));
			return store.userJson(u, u == viewer);
		}
		case "user/account/modifyprofile": {
			User u = store.auth(r);
			if (!r.str("nickname").isEmpty()) {
				store.checkNickname(r.str("nickname"), u);
			}
			checkPassword(u, r.str("password"));
			u.nickname = r.str("nickname").isEmpty() ? u.nickname : r.str("nickname");
			u.gender = r.num("gender", u.gender);
			u.city = r.params.containsKey("city") ? r.str("city") : u.city;
			u.email = r.params.containsKey("email") ? r.str("email") : u.email;
			if (r.files.containsKey("headdata")) {
				u.headUrl = store.saveImage(r.files.get("headdata"), r.fileTypes.get("headdata"));
			}
			return store.signedIn(u);
		}
		case "user/account/resetpwd": {
			User u = store.auth(r);
			if (!r.need("password").equals(u.passwordHash)) {
				throw new ApiError(150214, "wrong password", "");
			}
			u.passwordHash = r.need("newpassword");
			return store.signedIn(u);
		}
		case "user/account/forgetpwd": {
			String email = r.need("email");
			for (User u : store.users.values()) {
				if (email.equalsIgnoreCase(u.email)) {
					// No mail leaves this machine: the reset mail is kept in the outbox and printed.
					store.outbox.add(email + ": password reset for " + u.nickname);
					System.out.println("mail to " + store.outbox.get(store.outbox.size() - 1));
					return Store.obj("email", email);
				}
			}
			throw new ApiError(40401, "no account with this e-mail", email);
		}
		default: {
			User u = store.auth(r);
			u.email = r.need("email");
			return store.signedIn(u);
		}
		}
	}

	/** Sets the first password of an account without one; otherwise the hash must match (150214). */
	private static void checkPassword(User u, String hash) {
		if (hash.isEmpty()) {
			return;
		}
		if (u.passwordHash == null) {
			u.passwordHash = hash;
		} else if (!hash.equals(u.passwordHash)) {
			throw new ApiError(150214, "wrong password", "");
		}
	}

	/** The account bound to the SNS user; 40402 if none and required. */
	private User bySns(String type, String snsId, boolean required) {
		for (User u : store.users.values()) {
			if (snsId.equals(u.sns.get(type))) {
				return u;
			}
		}
		if (required) {
			throw new ApiError(40402, "SNS account not registered", snsId);
		}
		return null;
	}
}
