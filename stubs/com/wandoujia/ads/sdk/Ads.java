package com.wandoujia.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wandoujia.ads.sdk.loader.Fetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Wandoujia ad SDK (not available here; no ad server is reached). It records what
 * was initialised, preloaded and shown, and calls the listener back as an ad SDK does: a preload
 * becomes ready on the main looper, a show of a ready ad presents it.
 */
public class Ads {
	public enum ShowMode {
		FULL_SCREEN
	}

	public static String appKey;
	/** Every ad shown, as "format:id", in order. */
	public static final List<String> shown = new ArrayList<String>();
	private static final Map<String, AdListener> loaded = new HashMap<String, AdListener>();

	public static void init(Context context, String appKeyId, String secretKey) {
		appKey = appKeyId;
	}

	public static void preLoad(Context context, Fetcher.AdFormat format, String id) {
		preLoad(context, format, null, id, null);
	}

	public static void preLoad(Context context, final Fetcher.AdFormat format, String tag, final String id,
			final AdListener listener) {
		// No ad is fetched: every preload becomes ready on a later main-looper turn, so
		// onLoadFailure is never called here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (loaded) {
					loaded.put(format + ":" + id, listener);
				}
				if (listener != null) {
					listener.onAdReady();
				}
			}
		});
	}

	public static boolean isLoaded(Fetcher.AdFormat format, String id) {
		synchronized (loaded) {
			return loaded.containsKey(format + ":" + id);
		}
	}

	public static void showAppWall(Context context, String id) {
		present(Fetcher.AdFormat.appwall, id);
	}

	public static void showAppWidget(Context context, String id, Object parent, ShowMode mode) {
		present(Fetcher.AdFormat.interstitial, id);
	}

	private static void present(Fetcher.AdFormat format, String id) {
		AdListener listener;
		synchronized (loaded) {
			if (!loaded.containsKey(format + ":" + id)) {
				return;
			}
			listener = loaded.get(format + ":" + id);
		}
		// Nothing is displayed and onAdDismiss never follows, unlike the SDK, which shows the ad
		// and reports its dismissal.
		shown.add(format + ":" + id);
		if (listener != null) {
			listener.onAdPresent();
		}
	}
}
