package com.wandoujia.ads.sdk.loader;

/**
 * Stand-in for the Wandoujia ad SDK's fetcher: only the ad formats that the app names.
 */
public class Fetcher {
	public enum AdFormat {
		appwall, interstitial
	}
}
