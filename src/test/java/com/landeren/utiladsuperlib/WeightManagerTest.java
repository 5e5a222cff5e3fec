/*
 * Tests the weighted ad and wall managers. Each parses a JSON list of name and weight pairs,
 * builds the ad class for each known name, totals the weights in mSumWeight and, on show, picks a
 * loaded ad by weight. The managers are singletons, and Ads keeps static shown and loaded records.
 * setUp therefore clears all of them before each test, so configs and counts never leak between
 * tests.
 */
package com.landeren.utiladsuperlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elmetia.TestSupport;
import com.landeren.utiladsuperlib.manager.WeightAdManger;
import com.landeren.utiladsuperlib.manager.WeightWallManger;
import com.landeren.utiladwandoujialib.UtilAdWanDouJia;
import com.landeren.utiladwandoujialib.UtilWallWanDouJia;
import com.wandoujia.ads.sdk.Ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeightManagerTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing the singleton makes the next getInstance build from this test's JSON.
		reset(WeightAdManger.class);
		reset(WeightWallManger.class);
		Ads.shown.clear();
		// nothing loaded yet in a new process
		Field loaded = Ads.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		((Map<?, ?>) loaded.get(null)).clear();
	}

	private static void reset(Class<?> manager) throws Exception {
		Field field = manager.getDeclaredField("mSingleInstance");
		field.setAccessible(true);
		// A null receiver sets the static field.
		field.set(null, null);
	}

	private static int sumWeight(Object manager) throws Exception {
		Field field = manager.getClass().getDeclaredField("mSumWeight");
		field.setAccessible(true);
		return field.getInt(manager);
	}

	@Test
	public void adManagerBuildsWanDouJiaAndShowsItsInterstitial() throws Exception {
		WeightAdManger manager = WeightAdManger.getInstance(activity, "[{\"name\":\"WanDouJia\",\"weight\":3}]");
		AdSuper ad = manager.getAdInstance(UtilAdWanDouJia.class.getName());
		assertTrue(ad instanceof UtilAdWanDouJia);
		// Idling lets the interstitial's load finish on the main looper, so show finds it loaded
		// and getLoadStates is true.
		ShadowLooper.idleMainLooper();
		manager.show();
		assertEquals("interstitial:YOUR_FULL_AD_ID", Ads.shown.get(0));
		assertTrue(ad.getLoadStates());
		ad.showBanner();
		ad.hideBanner();
		ad.onPause();
		ad.onResume();
		manager.destroy();
		// destroy drops the singleton, so the next getInstance builds a new manager.
		assertNotSame(manager, WeightAdManger.getInstance(activity, "[]"));
	}

	@Test
	public void wallManagerShowsWanDouJiaWallOnceLoaded() throws Exception {
		OnExchangeListener listener = new OnExchangeListener() {
		};
		WeightWallManger manager = WeightWallManger.getInstance(activity, "[{\"name\":\"WanDouJia\",\"weight\":2}]",
				listener);
		assertTrue(manager.getAdInstance(UtilWallWanDouJia.class.getName()) instanceof UtilWallWanDouJia);
		// asked twice before the wall has loaded: one wait, one wall once it loads
		manager.show();
		manager.show();
		TestSupport.await(() -> !Ads.shown.isEmpty());
		// After the wall appears, waiting 1100 ms and idling again leaves room for anything shown
		// late. The count staying at 1 shows that the two early requests gave a single wall.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper();
		assertEquals(1, Ads.shown.size());
		// The wall is loaded now, so a third show adds it at once as the second entry.
		manager.show();
		assertEquals("appwall:YOUR_WALL_AD_ID", Ads.shown.get(1));
	}

	@Test
	public void unknownNamesZeroWeightsAndBadJsonAddNoWeight() throws Exception {
		WeightAdManger ads = WeightAdManger.getInstance(activity,
				"[{\"name\":\"Nobody\",\"weight\":5},{\"name\":\"DianLe\",\"weight\":4},{\"name\":\"WanDouJia\",\"weight\":0}]");
		// No entry counts: Nobody has no ad class, DianLe adds nothing, and WanDouJia's weight is
		// 0. The sum stays 0, and show and showBanner then show nothing.
		assertEquals(0, sumWeight(ads));
		ads.show();
		ads.showBanner();
		assertTrue(Ads.shown.isEmpty());
		// No ad was built under that class name, so the lookup gives null.
		assertNull(ads.getAdInstance("com.landeren.utiladfeiwolib.FeiwoInterstitial"));

		// Text that is not JSON gives no entries and a sum of 0; a null listener is accepted.
		WeightWallManger walls = WeightWallManger.getInstance(activity, "not json", null);
		assertEquals(0, sumWeight(walls));
	}

	@Test
	public void weightedPickAddsKnownWeightsAndAlwaysLandsOnALoadedAd() throws Exception {
		WeightAdManger manager = WeightAdManger.getInstance(activity,
				"[{\"name\":\"FeiWo\",\"weight\":7},{\"name\":\"WanDouJia\",\"weight\":2},{\"name\":\"WanDouJia\",\"weight\":3}]");
		// FeiWo's 7 is not counted, while the two WanDouJia entries add 2 + 3 = 5. A repeated name
		// therefore adds its weights together.
		assertEquals(5, sumWeight(manager));
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 20; i++) {
			manager.show();
		}
		// All 20 shows displayed an ad, so every weighted pick landed on the loaded WanDouJia ad.
		assertEquals(20, Ads.shown.size());
	}
}
