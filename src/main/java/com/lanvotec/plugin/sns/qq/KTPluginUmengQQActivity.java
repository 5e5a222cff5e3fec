/*
 * Invisible worker activity. onCreate reads the callback that KTPluginUmengQQ left in its static
 * field and the intent's action, then starts the matching Umeng SDK call on QZone. Every listener
 * ends through succeed or fail, which post the result to the main thread and finish the activity.
 * An unknown or missing action finishes at once without any callback. The callback is read only in
 * onCreate, so it must be set before this activity starts.
 */
package com.lanvotec.plugin.sns.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvotec.config.resources.ResourceIds;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.plugin.sns.KTSNSUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs one request of KTPluginUmengQQ through the Umeng social SDK, as its "action" extra says
 * (action.auth, action.share, action.getinfo, action.getfriends), reports the result to
 * KTPluginUmengQQ.sSSOCallback and finishes. A failure is code 11005 with the SDK's status.
 */
public class KTPluginUmengQQActivity extends Activity {
	private KTPluginExecutor.Callback callback;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = KTPluginUmengQQ.sSSOCallback;
		// The same value is both the account's snsId and its preferences key, so loadAccount must
		// be called with it to find the saved account.
		name = KTPluginUmengQQ.getAppName(this);
		UMSocialService controller = UMServiceFactory.getUMSocialService(KTPluginUmengQQ.DESCRIPTOR);
		String action = getIntent().getStringExtra("action");
		if ("action.auth".equals(action)) {
			controller.doOauthVerify(this, SHARE_MEDIA.QZONE, new UMAuthListener() {
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// A sign-in without a user id counts as a failure; fail gets 0 because this
					// listener receives no status code.
					if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
						fail(0);
						return;
					}
					KTSNSAccount account = new KTSNSAccount(name, value.getString("uid"),
							value.getString("access_token"));
					// The account is stored before the result is posted, so the caller can already
					// load it when its callback runs.
					KTSNSUtils.saveAccount(KTPluginUmengQQActivity.this, name, account);
					succeed(account);
				}
			});
		} else if ("action.getinfo".equals(action)) {
			controller.getPlatformInfo(this, SHARE_MEDIA.QZONE, new UMDataListener() {
				@Override
				public void onComplete(int status, Map<String, Object> info) {
					// Here and in the friends and share listeners, only status 200 counts as
					// success; any other status goes to the caller in the error detail.
					if (status != 200) {
						fail(status);
						return;
					}
					Object gender = info.get("gender");
					// The two recognised gender texts map to 1 and 2; anything else, including a
					// missing value, gives 0.
					succeed(new KTSNSUser(name, (String) info.get("uid"), (String) info.get("screen_name"),
							(String) info.get("profile_image_url"), (String) info.get("city"),
							"男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0));
				}
			});
		} else if ("action.getfriends".equals(action)) {
			controller.getFriends(this, new FetchFriendsListener() {
				@Override
				public void onComplete(int status, List<UMFriend> friends) {
					if (status != 200) {
						fail(status);
						return;
					}
					ArrayList<KTSNSUser> users = new ArrayList<KTSNSUser>();
					for (UMFriend friend : friends) {
						// The SDK's friend gives no city or gender, so null and 0 are passed.
						users.add(new KTSNSUser(name, friend.getFid(), friend.getName(), friend.getIcon(), null, 0));
					}
					succeed(users);
				}
			}, SHARE_MEDIA.QZONE);
		} else if ("action.share".equals(action)) {
			// Title, content, URL and image come from the intent's extras, which must be present
			// for this action. A successful share is reported with a null result.
			Bundle b = getIntent().getExtras();
			controller.postShare(this, SHARE_MEDIA.QZONE, b.getString("title"), b.getString("content"),
					b.getString("url"), b.getString("image"), new SnsPostListener() {
						@Override
						public void onComplete(SHARE_MEDIA platform, int status) {
							if (status == 200) {
								succeed(null);
							} else {
								fail(status);
							}
						}
					});
		} else {
			finish();
		}
	}

	private void succeed(Object result) {
		// With no callback the result is dropped, but the activity still finishes.
		if (callback != null) {
			KTPluginExecutor.dispatchExecutionSuccess(callback, result);
		}
		finish();
	}

	private void fail(int status) {
		if (callback != null) {
			// Every failure, a share included, carries code 11005 and the authFailed text; the SDK
			// status goes into the detail as "Umeng status N".
			KTPluginExecutor.dispatchExecutionFailure(callback, new KTPluginError(11005,
					getString(ResourceIds.StringIds.authFailed), "Umeng status " + status, null, this));
		}
		finish();
	}
}
