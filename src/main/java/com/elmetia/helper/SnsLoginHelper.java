/*
 * Every path reports once to session.onResult with a success flag, an error code and a message.
 * The one exception is an SNS account without a community account, which hands the session to
 * SnsNicknamePage instead. Account login and registration go straight to the server with the
 * current BaseInfo.gameId. SNS login first authorizes with the plugin, then signs in with the
 * plugin's user id. saveLogin is the shared last step: on success it makes the answer's user
 * current, and then it reports the result.
 */
package com.elmetia.helper;

import android.app.Activity;

import com.elmetia.api.ForumApi;
import com.elmetia.core.RegionHelper;
import com.elmetia.core.Session;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.UserManager;
import com.elmetia.manager.UserSession;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.page.BasePage;
import com.elmetia.page.LoginPage;
import com.elmetia.page.SnsNicknamePage;
import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTPluginSnsBase;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUser;

import java.util.HashMap;

/**
 * Signs the user in: by account, by registering one, or through an SNS plugin, where a first
 * sign-in goes through SnsNicknamePage to register. A signed-in answer becomes the current user
 * (UserManager.changeUser tells the login listeners), then the session gets the result.
 */
public class SnsLoginHelper {

	/**
	 * The login page's account login; the page closes itself on the login event.
	 */
	public static void loginWithAccount(LoginPage page, Activity activity, String username, String password,
			UserSession session) {
		// Hands everything over, so both account entries share one server call and one result
		// path.
		loginInBackground(activity, username, password, session);
	}

	/**
	 * The account login without a page.
	 */
	public static void loginInBackground(final Activity activity, String username, String password,
			final UserSession session) {
		// BaseInfo.gameId is read at the moment of the call and made into text by concatenation,
		// so 12 is sent as "12".
		ForumApi.getInstance().loginWithAccount(username, password, BaseInfo.gameId + "", new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				// No SNS type or id is passed, so saveLogin leaves the user's SNS links and source
				// tag as the server sent them.
				saveLogin(activity, response, null, null, session);
			}
		});
	}

	/**
	 * Creates the account and signs it in.
	 */
	public static void register(final Activity activity, String username, String password, final UserSession session) {
		ForumApi.getInstance().registerAccount(BaseInfo.gameId + "", username, password, new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				saveLogin(activity, response, null, null, session);
			}
		});
	}

	/**
	 * Authorizes with the plugin, then signs in with its account; an SNS account without a community
	 * account (40402) gets the plugin's user info (params go to the plugin) and opens
	 * SnsNicknamePage over the page, which registers it and reports to the session.
	 */
	public static void loginWithSns(final LoginPage page, final Activity activity, final String snsType,
			final UserSession session, final HashMap params) {
		// Only a successful authorization goes on to the server; a failure reports the plugin's
		// error.
		KTSNS.authorize(activity, snsType, new KTPluginExecutor.Callback() {
			@Override
			public void onExecutionSuccess(Object result) {
				// The cast means the plugin must hand back a KTSNSAccount.
				final String snsUid = ((KTSNSAccount) result).getUserId();
				ForumApi.getInstance().loginOrRegisterWithSns(snsType, snsUid, BaseInfo.gameId + "", new ResponseCallback() {
					@Override
					public void onResponse(Response response) {
						// Only 40402 branches to registration; any other answer, success or
						// failure, goes to saveLogin with the SNS type and id.
						if (response.getErrorCode() == 40402) {
							requestUserInfo(page, activity, snsType, session, params);
						} else {
							saveLogin(activity, response, snsType, snsUid, session);
						}
					}
				});
			}

			@Override
			public void onExecutionFailure(KTPluginError error) {
				// The plugin's own code and description are reported, so the session may see
				// plugin codes as well as server codes.
				session.onResult(false, error.code, error.description);
			}
		});
	}

	private static void requestUserInfo(final BasePage page, Activity activity, String snsType,
			final UserSession session, HashMap params) {
		// The region decides which plugins are looked up: 0 gives "China", any other value
		// "International".
		String area = RegionHelper.getRegion() == 0 ? "China" : "International";
		for (KTPlugin plugin : KTSNS.pluginsWithActionSupported(activity, "requestUserInfo", area)) {
			// Plugins are matched by name against snsType. Each match is asked for user info, and
			// the cast requires it to extend KTPluginSnsBase.
			if (plugin.getName(activity).equals(snsType)) {
				((KTPluginSnsBase) plugin).requestUserInfo(activity, params, new KTPluginExecutor.Callback() {
					@Override
					public void onExecutionSuccess(Object result) {
						// On success the session goes on to SnsNicknamePage, which reports to it;
						// nothing is reported here.
						page.goNextPage(new SnsNicknamePage((KTSNSUser) result, session));
					}

					@Override
					public void onExecutionFailure(KTPluginError error) {
						session.onResult(false, error.code, error.description);
					}
				});
			}
		}
	}

	/**
	 * A signed-in answer becomes the current user, keeping the SNS link it signed in with (if any);
	 * then the session gets the result.
	 */
	public static void saveLogin(Activity activity, Response response, String snsType, String snsUid,
			UserSession session) {
		if (response.isSuccess()) {
			// The cast relies on the parser having built a UserModel for login and register
			// answers.
			UserModel user = (UserModel) response.getData();
			if (snsType != null) {
				// The SNS uid is recorded under its type, and the type becomes the source tag,
				// before the user becomes current, so the listeners told by changeUser see both.
				user.snsList.put(snsType, snsUid);
				user.setSourceTag(snsType);
			}
			UserManager.getInstance().changeUser(user);
		}
		// This runs for success and failure alike, after the user change, so a session told of
		// success can already read the new user.
		session.onResult(response.isSuccess(), response.getErrorCode(), response.getErrorMessage());
	}

	/**
	 * True when a user is signed in; else the login page opens over the page.
	 */
	public static boolean checkLogin(BasePage page) {
		if (Session.getInstance().isLoggedIn()) {
			return true;
		}
		// LoginPage(false) opens on top and false is returned, so callers can stop their action
		// until the user signs in.
		page.goNextPage(new LoginPage(false));
		return false;
	}
}
