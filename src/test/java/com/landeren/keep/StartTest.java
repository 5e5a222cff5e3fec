/*
 * Checks the host's start-up against a local CommunityServer. Building MainActivity stores the app
 * key and context, sets the screen sizes, enables push and fetches base info, all of which the
 * first test reads back. The other tests call the tip dialog helper and start the WeChat callback
 * activity.
 */
package com.landeren.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.elmetia.TestSupport;
import com.elmetia.core.AppContext;
import com.elmetia.entity.BaseInfo;
import com.landeren.keep.wxapi.WXEntryActivity;
import com.landeren.popule.JavaDialogHelper;
import com.lanvotec.config.ScreenConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import community.server.CommunityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startKeepsKeysReadsImageSizeEnablesPushAndFetchesBaseInfo() throws Exception {
		CommunityServer server = TestSupport.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.await(() -> BaseInfo.gameId == 1001);
		// The server can stop once the game id is in, since the checks that follow read base info
		// already parsed.
		server.stop();
		// Trigger position 0 is shown and position 1 is not, as parsed from the server's store
		// config.
		assertTrue(BaseInfo.isStoreTriggerShown(0));
		assertFalse(BaseInfo.isStoreTriggerShown(1));
		assertEquals("Tips", BaseInfo.topicCategories.get(1).name);
		assertEquals("keep-server-secret", BaseInfo.serverSecret);
		assertEquals("YOUR_ELMETIA_APP_KEY", AppContext.getAppKey());
		assertEquals(activity, AppContext.getContext());
		assertEquals(1024, ScreenConfig.width);
		assertEquals(1024, ScreenConfig.height);
		assertTrue(PushAgent.getInstance(activity).isEnabled());
		// The registration id is filled only once push is enabled, so a non-empty id confirms that
		// enable ran during start.
		assertFalse(UmengRegistrar.getRegistrationId(activity).isEmpty());
		// a store config without trigger positions keeps them, and the sections after it still parse
		BaseInfo.parse("{\"store_config\":{},\"thirdparty_keys\":{\"analytics_elmetia\":\"k2\"}}");
		assertTrue(BaseInfo.isStoreTriggerShown(0));
		assertEquals("k2", BaseInfo.analyticsElmetiaKey);
	}

	@Test
	public void nativeTipDialogShowsTitleAndMessage() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// showTipDialog is found by its parameter types and made accessible. Invoking it with a
		// null receiver works only because it is static.
		Method show = JavaDialogHelper.class.getDeclaredMethod("showTipDialog", String.class, String.class,
				boolean.class);
		show.setAccessible(true);
		show.invoke(null, "Tip", "Level cleared", false);
		// The dialog is checked only after idling the main looper, so it may be shown through a
		// post to that looper.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Level cleared", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// AlertDialog exposes no title getter, so the title is read through its Robolectric
		// shadow.
		assertEquals("Tip", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getTitle());
	}

	@Test
	public void weChatCallbackActivityRunsAndFinishes() {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Setup runs the WeChat entry activity's start, which leaves it finishing.
		assertTrue(activity.isFinishing());
	}
}
