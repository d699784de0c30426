package droid.tatayaya.com;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as a user does: the stand-in server in this process (on a free loopback port,
 * that the app's settings point at), then the launcher, then the screens it opens.
 */
public final class AppRun {

	private static StandInServer server;

	private AppRun() {
	}

	/** The stand-in server, started once for the test process. */
	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = new StandInServer(0, new File("target/uploads"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("xyt.api.url", server.getApiUrl());
			System.setProperty("xyt.upload.url", server.getUploadUrl());
		}
		return server;
	}

	/** Starts the launcher and returns the screen it opens after the splash. */
	public static MainActivity start() {
		server();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idleFor(2000);
		return (MainActivity) open(splash.get());
	}

	/** Builds and shows the activity that {@code from} started last. */
	public static Activity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		Activity a = (Activity) Robolectric.buildActivity(activityClass(next), next).setup().get();
		idle();
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds (a reply from the server came), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		idle();
	}
}
