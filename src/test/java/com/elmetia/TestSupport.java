/*
 * Test plumbing: starts the in-process community server and points the app at its URL. It also
 * turns callback-based requests into blocking calls, by running Robolectric's main looper until an
 * answer arrives or ten seconds pass.
 */
package com.elmetia;

import static org.junit.Assert.fail;

import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;

import community.server.CommunityServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * For tests that talk to the community server stand-in: it runs in process on a free port, and
 * the app's base URL setting points at it.
 */
public class TestSupport {

	public static CommunityServer startServer() throws Exception {
		CommunityServer server = CommunityServer.start(0, "stubs/community/data.json");
		// Port 0 lets the server take any free port, so the URL is known only here; it must be set
		// before the app reads its base URL setting.
		System.setProperty("elmetia.base_url", server.baseUrl());
		return server;
	}

	/**
	 * Runs the main looper until the condition holds (requests finish off the main thread and call
	 * back on it); fails after ten seconds.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Callbacks posted to the main looper run only when the test idles it; the short sleep
			// gives background request threads time to work.
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	/**
	 * Makes a request and waits for its answer.
	 */
	public static Response call(Consumer<ResponseCallback> request) throws Exception {
		// A one-element array is used because a lambda can only write through an effectively final
		// reference.
		final Response[] got = new Response[1];
		request.accept(response -> got[0] = response);
		await(() -> got[0] != null);
		return got[0];
	}
}
