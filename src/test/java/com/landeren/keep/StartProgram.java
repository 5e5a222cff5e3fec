/*
 * Asserts nothing. run pumps the main looper until its condition holds or 3 seconds pass. It first
 * waits for a game id, then, given a condition that never holds, lets the pane load for the full 3
 * seconds before the alive pages are logged.
 */
package com.landeren.keep;

import com.elmetia.entity.BaseInfo;
import com.elmetia.open.ElmeTia;
import com.elmetia.page.PageStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program: MainActivity under Robolectric, the host here, with the log printed; once
 * base info has come, the game opens the community pane. Run by the README's start command, not
 * by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).setup();
		// requests run off the main thread; their answers arrive on the main looper
		run(() -> BaseInfo.gameId != 0);
		ElmeTia.show();
		run(() -> false);
		PageStack.logAlivePages();
	}

	private static void run(java.util.function.BooleanSupplier done) {
		// If no game id arrives, run still returns after 3 seconds and the pane is shown anyway.
		// Thread.yield lets request threads progress between idles.
		for (long end = System.currentTimeMillis() + 3000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
	}
}
