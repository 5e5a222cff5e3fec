/*
 * Checks the QQ plugin's integration check against a package with no meta-data, no activities and
 * no permissions granted. integrationError gives one error per missing kind, and authorize reports
 * the first of them instead of starting sign-in.
 */
package com.lanvotec.plugin.sns.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KTPluginUmengQQTest {

	@Test
	public void integrationErrorsListEachMissingItemAndAuthorizeReportsTheFirst() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageManager pm = activity.getPackageManager();
		PackageInfo bare = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		bare.applicationInfo.metaData = null;
		bare.activities = null;
		// Installing the package info again without meta-data and activities means the plugin
		// finds neither.
		shadowOf(pm).installPackage(bare);

		KTPluginUmengQQ qq = new KTPluginUmengQQ();
		qq.onCreate(activity);
		ArrayList<KTPluginError> errors = qq.integrationError(activity, null);
		// There are three errors, all with code 11002: the meta-data key, the two activities and
		// the seven permissions, each listed one per line after a colon.
		assertEquals(3, errors.size());
		for (KTPluginError error : errors) {
			assertEquals(11002, error.code);
		}
		assertTrue(errors.get(0).failureReason.endsWith(":\nQQ_APPID\n"));
		assertTrue(errors.get(1).failureReason.endsWith(":\ncom.lanvotec.plugin.sns.qq.KTPluginUmengQQActivity\n"
				+ "com.tencent.tauth.AuthActivity\n"));
		assertTrue(errors.get(2).failureReason.endsWith(":\nandroid.permission.ACCESS_NETWORK_STATE\n"
				+ "android.permission.ACCESS_WIFI_STATE\nandroid.permission.READ_PHONE_STATE\n"
				+ "android.permission.WRITE_EXTERNAL_STORAGE\nandroid.permission.INTERNET\n"
				+ "android.permission.ACCESS_FINE_LOCATION\nandroid.permission.ACCESS_COARSE_LOCATION\n"));

		final ArrayList<KTPluginError> reported = new ArrayList<KTPluginError>();
		// authorize returns false and reports through onExecutionFailure once the main looper
		// idles.
		assertTrue(!qq.authorize(activity, null, new KTPluginExecutor.Callback() {
			@Override
			public void onExecutionSuccess(Object result) {
			}

			@Override
			public void onExecutionFailure(KTPluginError error) {
				reported.add(error);
			}
		}));
		ShadowLooper.idleMainLooper();
		assertEquals(1, reported.size());
		// Only the first error, the missing key, is reported, and no sign-in activity is started.
		assertEquals(errors.get(0).failureReason, reported.get(0).failureReason);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
