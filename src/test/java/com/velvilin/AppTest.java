/*
 * Gives test classes shared helpers for driving activities under Robolectric. open and next build
 * activities through setup, and await and frames run the main looper. online, offline and
 * serverDown change what the network looks like, and text, type and click act on views by id.
 * Before the tests of a subclass run, awaitBackend waits for a server on localhost port 80, and
 * posts reads the submissions that server records in a file named by a system property. After each
 * test, serverUp clears the proxy properties that serverDown set.
 */
package com.velvilin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app's screens under Robolectric against the stand-in back end that Maven starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void awaitBackend() throws InterruptedException {
		// Tries up to 300 times, 100 ms apart, which is about 30 seconds, and returns as soon as a
		// TCP connection to port 80 succeeds.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", 80)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		fail("the stand-in back end is not listening on port 80");
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the given one started last, and checks its class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity also takes the intent off the shadow's queue, so each started
		// screen can be collected only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static String startedScreen(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Lets the main looper run until the condition holds, while background work goes on. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds 20 ms apart, about 20 seconds plus the looper's own time, before the
		// test fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Lets a second of frames pass: scrolling views move only when drawn. */
	static void frames(Activity screen) {
		// Draws into an off-screen 320 by 480 bitmap, and 60 steps of 16 ms move the looper clock
		// on by 960 ms.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.getWindow().getDecorView().draw(canvas);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void offline() {
		network(NetworkInfo.State.DISCONNECTED);
	}

	static void online() {
		network(NetworkInfo.State.CONNECTED);
	}

	static void network(NetworkInfo.State state) {
		ConnectivityManager networks = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Changes every NetworkInfo that the connectivity service reports, so a check sees the new
		// state whichever network it asks about.
		for (NetworkInfo network : networks.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(state);
		}
	}

	/** Sends every connection to a closed port, as when the server can't be reached, until the test ends. */
	static void serverDown() {
		// Points the HTTP, HTTPS and SOCKS proxies at localhost port 1. The bypass lists are
		// emptied so that even localhost goes through that proxy and every connection fails.
		for (String proxy : new String[] { "http.proxy", "https.proxy", "socksProxy" }) {
			System.setProperty(proxy + "Host", "localhost");
			System.setProperty(proxy + "Port", "1");
		}
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("socksNonProxyHosts", "");
	}

	@After
	public void serverUp() {
		// Clears all eight properties, including the bypass lists that serverDown only emptied, so
		// later tests connect with the JVM defaults.
		for (String property : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
				"socksProxyHost", "socksProxyPort", "http.nonProxyHosts", "socksNonProxyHosts" }) {
			System.clearProperty(property);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** The bodies that the stand-in back end kept for a form, oldest first. */
	static List<String> posts(String form) throws IOException {
		List<String> bodies = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.submissions")))) {
			// Each record line is the form name, a tab, then the posted body. Because the prefix
			// includes the tab, a form name never matches a longer name that begins with it.
			if (line.startsWith(form + "\t")) {
				bodies.add(line.substring(form.length() + 1));
			}
		}
		return bodies;
	}
}
