package com.landeren.keep;

import com.elmetia.entity.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program: MainActivity under Robolectric, the host here, with the log printed. Run by
 * the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).setup();
		// the base info request runs off the main thread; its answer arrives on the main looper
		for (long end = System.currentTimeMillis() + 5000; BaseInfo.gameId == 0
				&& System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
	}
}
