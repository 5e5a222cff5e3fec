/*
 * Runs the QQ sign-in plugin through KTSNS. Each call starts KTPluginUmengQQActivity, and
 * runStarted builds that activity from the started intent so the plugin finishes the work and
 * answers the shared callback. A single test walks through authorize, user info, friends and
 * logoutAll in order, because each step uses the account the step before stored.
 */
package com.lanvotec.plugin.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.lanvotec.config.ScreenConfig;
import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.qq.KTPluginUmengQQ;
import com.lanvotec.plugin.sns.qq.KTPluginUmengQQActivity;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KTSNSTest {
	/**
	 * Holds the last result or error. Success and failure write the same slot, so callers cast it
	 * to what they expect.
	 */
	private final Object[] result = new Object[1];
	private final KTPluginExecutor.Callback callback = new KTPluginExecutor.Callback() {
		@Override
		public void onExecutionSuccess(Object r) {
			result[0] = r;
		}

		@Override
		public void onExecutionFailure(KTPluginError error) {
			result[0] = error;
		}
	};

	/** Runs the plugin activity that the last call started and returns what the callback got. */
	private Object runStarted(Activity activity) {
		// Cleared first, so a call that never reaches the callback returns null rather than the
		// previous result.
		result[0] = null;
		// getNextStartedActivity takes the intent the last call started, so each started activity
		// is run once.
		Robolectric.buildActivity(KTPluginUmengQQActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup();
		// Idles so a callback posted to the main looper has run before the result is read.
		ShadowLooper.idleMainLooper();
		return result[0];
	}

	@Test
	public void qqSignInFromTheSettingKeepsTheAccountUntilLogoutAll() {
		Application app = RuntimeEnvironment.getApplication();
		ScreenConfig.init(app); // as the SDK's start does
		// These are the seven permissions that the QQ plugin's integration check requires in
		// KTPluginUmengQQTest.
		shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With "China" and true the QQ plugin is the only match; "International" gives none.
		ArrayList<KTPlugin> plugins = KTSNS.pluginsWithActionSupported(activity, "authorize", "China", true);
		assertEquals(1, plugins.size());
		assertTrue(plugins.get(0) instanceof KTPluginUmengQQ);
		assertTrue(KTSNS.pluginsWithActionSupported(activity, "authorize", "International").isEmpty());

		KTSNS.authorize(activity, "qq", callback);
		KTSNSAccount account = (KTSNSAccount) runStarted(activity);
		assertEquals("qq", account.getSnsId());
		// KTSNS.account finds the same user id, so authorize stored the account.
		assertEquals(account.getUserId(), KTSNS.account(activity, "qq").getUserId());

		((KTPluginUmengQQ) plugins.get(0)).requestUserInfo(activity, null, callback);
		KTSNSUser user = (KTSNSUser) runStarted(activity);
		assertEquals(account.getUserId(), user.getUserId());
		assertEquals("qq", user.getSnsType());

		// Friends are set on the social service registered under the plugin's descriptor, which is
		// where requestFriends reads them.
		UMServiceFactory.getUMSocialService(KTPluginUmengQQ.DESCRIPTOR)
				.setFriends(Arrays.asList(new UMFriend("F1", "Ann", "")));
		KTSNS.requestFriends(activity, "qq", callback);
		// The success result is the friend list, with each friend's name becoming a nickname.
		ArrayList<KTSNSUser> friends = (ArrayList<KTSNSUser>) runStarted(activity);
		assertEquals("Ann", friends.get(0).getNickname());

		KTSNS.logoutAll(activity);
		// logoutAll drops the stored account, so requestFriends then fails with code 11005.
		assertNull(KTSNS.account(activity, "qq"));
		KTSNS.requestFriends(activity, "qq", callback);
		assertEquals(11005, ((KTPluginError) runStarted(activity)).code);
	}
}
