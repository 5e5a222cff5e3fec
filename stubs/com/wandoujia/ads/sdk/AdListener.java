package com.wandoujia.ads.sdk;

/**
 * Stand-in for the Wandoujia ad SDK's listener (the SDK is not available here): the calls an ad
 * SDK makes back to the app.
 */
public interface AdListener {
	void onAdReady();

	void onAdPresent();

	void onAdDismiss();

	void onLoadFailure();
}
