/*
 * Keeps the app's current user in a singleton created on the first getInstance call. The user is
 * loaded from shared preferences when the instance is built and written back as UserModel.toJson
 * text on each change. changeUser also runs login or logout hooks in other managers, then tells
 * registered LoginListener objects about the new state through the EventDispatcher base. logout
 * calls KTSNS.logoutAll before dropping the user.
 */
package com.elmetia.manager;

import android.content.Context;

import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.core.CoreController;
import com.elmetia.core.UserRelation;
import com.elmetia.entity.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends EventDispatcher {
	private UserModel currentUser = null;
	private static UserManager instance;
	/**
	 * Captured once when the singleton is built; later saves through setUser and changeUser use
	 * this context.
	 */
	private Context context = AppContext.getContext();

	private UserManager() {
		currentUser = loadUserInfo(context);
	}

	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * Returns null when nothing is stored, when an empty string was stored at logout, or when the
	 * stored text is not valid JSON.
	 */
	private UserModel loadUserInfo(Context context) {
		UserModel user = null;
		String modelStr = PreferenceUtil.getString(context, "rms_community_type_user",
				"rms_community_name_user_info", null);
		if (modelStr != null && modelStr.length() > 0) {
			JSONObject json;
			try {
				json = new JSONObject(modelStr);
				user = UserModel.fromJson(json);
			} catch (JSONException e) {
				KTLog.e("YpUserManage", "loadUserInfo failed", e);
			}
		}
		return user;
	}
	
	private void dispatchLoginState(boolean loggedIn) {
		ProfileEvent event = new ProfileEvent();
		event.loggedIn = loggedIn;
		this.dispatch(event);
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((LoginListener) listener).onLoginStateChanged(event.loggedIn);
	}

	@Override
	protected Class getListenerClass() {
		return LoginListener.class;
	}

	public interface LoginListener {
		boolean onLoginStateChanged(boolean loggedIn);
	}

	public void saveUserInfo(Context context, UserModel user) {
		if (user != null) {
			PreferenceUtil.putString(context, "rms_community_type_user",
					"rms_community_name_user_info", user.toJson().toString());
		} else {
			PreferenceUtil.putString(context, "rms_community_type_user",
					"rms_community_name_user_info", "");
		}
	}

	public void addListener(LoginListener listener) {
		this.register(listener);
	}

	/**
	 * Replaces and saves the user without clearing the old model, running login or logout hooks,
	 * or notifying listeners; changeUser does all three.
	 */
	public void setUser(UserModel user) {
		currentUser = user;
		saveUserInfo(context, currentUser);
	}

	public UserModel getUser() {
		return currentUser;
	}

	public void removeListener(LoginListener listener) {
		this.unregister(listener);
	}

	/**
	 * The old model, unless it is the new one too, is cleared in place, so anyone still holding it
	 * sees its fields reset. State is saved before listeners are told, and on logout all cleanup
	 * below runs before the event.
	 */
	public synchronized void changeUser(UserModel user) {
		// Passing the current object again skips clear(), so re-saving the same user keeps its
		// data.
		if (currentUser != null && currentUser != user) {
			currentUser.clear();
		}
		currentUser = user;
		saveUserInfo(context, currentUser);

		if (currentUser != null) { // on login
			AppConfig.getInstance().onLogin();
			UserRelation.getCurrentUserRelation().onLogin();
		} else {
			AppConfig.getInstance().onLogout();
			UserRelation.getCurrentUserRelation().onLogout();
			PushManager.getInstance().setEnabled(false);

			PreferenceUtil.putString(
					AppContext.getContext(),
					"rms_community_datacache_type",
					"rms_community_datacache_name_friendship_request_count", "0");
			SettingsStore.getInstance().update(null);

			AppConfig.getInstance().getUnreadState().setHasUnreadMessages(false);
			AppConfig.getInstance().getUnreadState().setHasUnreadReplies(false);
			AppConfig.getInstance().getUnreadState().setHasUnreadRequests(false);
			ConfigManager.getInstance().saveUnreadState(AppConfig.getInstance().getUnreadState());
		}
		// Fires last, after the save and all the hooks above, so listeners see the final state.
		this.dispatchLoginState(currentUser != null);
	}

	public String getUserToken() {
		// Never returns null: no user or a null token both give an empty string.
		return getUser() == null ? "" : getUser().userToken == null ? ""
				: getUser().userToken;
	}

	public void logout() {
		KTSNS.logoutAll(AppContext.getContext());
		changeUser(null);
		// Runs after changeUser(null) has already notified listeners.
		CoreController.getInstance().setCurrentUser(null);
	}
}
