/*
 * Launches the app from the package's launch intent and runs its loading screen against a local
 * HTTP server that serves the XML config. Each test serves a body through serve, starts the app
 * through start, and pumps the main looper with run while the download completes. It then checks
 * through assertSleepStarted that the loader finished into Sleep, and reads what the shared
 * gmGlobal settings hold. The cases are a good config, no server, rejected ids, and pausing before
 * the config arrives.
 */
package com.cydeto.lie002wp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user does, from the manifest's MAIN/LAUNCHER activity, with the config file
 * served on this machine (stubs/hosts points config.example here). The README's start command runs
 * the first test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Set only by serve; tearDown stops it so port 8081 is free for the next test.
	 */
	private HttpServer server;

	@Before
	public void setUp() {
		// the settings singleton outlives a test in Robolectric's sandbox, as it outlives a screen
		if (gmGlobal.Instance() != null) {
			// Clearing both ids means any id seen later must come from this test's download.
			gmGlobal.Instance().strsoftid = "";
			gmGlobal.Instance().stroffersid = "";
		}
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	private void serve(byte[] body) throws IOException {
		// A backlog of 0 asks for the system default; binding throws an IOException if the port is
		// still held.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		server.createContext("/softdata2.xml", exchange -> {
			// The length is sent up front, so the body goes out with a fixed length rather than
			// chunked.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	/**
	 * Builds a minimal config holding only the two id entries, with each value placed unescaped in
	 * a data attribute.
	 */
	private static byte[] config(String softid, String offersid) {
		return ("<gmsoft><soft001_softid data=\"" + softid + "\"/><soft001_offersid data=\"" + offersid
				+ "\"/></gmsoft>").getBytes();
	}

	private static ActivityController<? extends Activity> start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// Takes the activity class from the manifest's launcher entry instead of naming it, so the
		// test follows whatever the manifest declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
	}

	/** Runs the main looper for up to the given time, or until the activity finishes. */
	private static void run(Activity activity, long millis) throws InterruptedException {
		// Real time has to pass, not just looper idling, because the sleep lets other threads
		// progress; the loop ends early once the activity is finishing.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end
				&& !activity.isFinishing();) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Asserts that the activity finished and started Sleep, and answers the Intent that did. */
	private static Intent assertSleepStarted(Activity activity) {
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Sleep.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void launch() throws Exception {
		serve(Files.readAllBytes(Paths.get("stubs/config/softdata2.xml")));
		Activity loading = start().get();
		assertTrue(loading instanceof actLoading);
		run(loading, 3000);
		// Starts Sleep from the very Intent the loader sent, as the system would.
		Robolectric.buildActivity(Sleep.class, assertSleepStarted(loading)).setup();
		// These ids are the values in the stub config file, and with them showOffers is expected
		// to be on.
		assertEquals("123456", gmGlobal.Instance().strsoftid);
		assertEquals("654321", gmGlobal.Instance().stroffersid);
		assertTrue(gmGlobal.Instance().showOffers);
	}

	@Test
	public void withoutAServerTheAppStillMovesOnWithOffersOff() throws Exception {
		Activity loading = start().get();
		// The longer wait gives the failed connection time to be handled.
		run(loading, 5000);
		assertSleepStarted(loading);
		assertFalse(gmGlobal.Instance().showOffers);
	}

	@Test
	public void aSmallSoftidEmptyIdsOrANonNumericSoftidLeaveOffersOff() throws Exception {
		// 100000 is expected to be stored as the softid but still be too small to turn offers on.
		serve(config("100000", "1"));
		Activity loading = start().get();
		run(loading, 3000);
		assertSleepStarted(loading);
		assertEquals("100000", gmGlobal.Instance().strsoftid);
		assertFalse(gmGlobal.Instance().showOffers);

		for (byte[] body : new byte[][] { config("", ""), config("abc", "1") }) {
			// The previous server must be stopped before serve can bind the same port again.
			server.stop(0);
			serve(body);
			loading = start().get();
			run(loading, 3000);
			assertSleepStarted(loading);
			assertFalse(gmGlobal.Instance().showOffers);
		}
	}

	@Test
	public void leavingBeforeTheConfigIsInStartsNoSleepUntilTheUserReturns() throws Exception {
		serve(Files.readAllBytes(Paths.get("stubs/config/softdata2.xml")));
		ActivityController<? extends Activity> controller = start();
		// Pausing right after setup puts the loader in the background before the download can
		// finish.
		controller.pause();
		run(controller.get(), 2000);
		assertEquals("123456", gmGlobal.Instance().strsoftid);
		// The config is read while paused, but no screen change may happen until resume.
		assertFalse(controller.get().isFinishing());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		controller.resume();
		run(controller.get(), 3000);
		assertSleepStarted(controller.get());
	}
}
