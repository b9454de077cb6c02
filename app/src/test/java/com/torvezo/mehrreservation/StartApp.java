/*
 * Starts the app once from its launcher start and prints what Phone.snap returns for two screens:
 * the splash right after start, then whatever screen next brings up.
 */
package com.torvezo.mehrreservation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (see README): from the launcher intent, against the server at
 * -Dserver.url, saving a PNG of each screen shown in app/target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		phone.start();
		System.out.println("screen " + phone.snap("1-splash"));
		phone.next();
		// The second name comes from the class of the screen on top.
		System.out.println("screen " + phone.snap("2-" + phone.top().getClass().getSimpleName()));
	}
}
