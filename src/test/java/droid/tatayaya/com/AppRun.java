package droid.tatayaya.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.XytApp;
import contacts.ChooseYearActivity;
import httpapi.ControllerUser;
import node.UserInfoNode;
import standin.StandInServer;
import util.CalendarUtil;
import util.SecurityUtil;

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
		sdCard();
		// Frames wait for the clock instead of moving it, so looping animations end each idle().
		ShadowChoreographer.setPaused(true);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idleFor(2000);
		return (MainActivity) open(splash.get());
	}

	/**
	 * The device has an SD card the app may write to, with the folder its image loader makes at
	 * the app's start (the app keeps its caches there, e.g. the user's units).
	 */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "xiangyata/cache");
	}

	/** A phone number no test has used yet in this process. */
	public static synchronized String newPhone() {
		return String.valueOf(13900000000L + ++phones);
	}

	private static int phones;

	/** One controller call: sends its request with the app's context and a handler for the reply. */
	public interface Call {
		void send(Context ctx, Handler handler);
	}

	/** Sends one call through the app's own controller; returns the payload of its first reply, which must be the success code. */
	public static Object reply(int okCode, Call call) {
		server();
		final Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper(), m -> {
			if (reply[0] == null) {
				reply[0] = Message.obtain(m);
			}
			return true;
		});
		call.send(RuntimeEnvironment.getApplication(), handler);
		waitFor(() -> reply[0] != null);
		assertEquals("reply " + reply[0].obj, okCode, reply[0].what);
		return reply[0].obj;
	}

	/** Registers an account through the app's own controller, as the register screen does; the new user. */
	public static UserInfoNode register(String phone, String passwd, String nick) {
		return (UserInfoNode) reply(10002, (c, h) -> {
			ControllerUser users = new ControllerUser(c, h);
			users.doMobileRegister(users.getMobileRegisterParam(phone, 1, SecurityUtil.EncryptToMD5(passwd), nick,
					1, 1, "1.0", "test"), 10002);
		});
	}

	/** Starts the app and logs in on the login screen that it opens for a new user. */
	public static MainActivity startLoggedIn(String phone, String passwd) {
		MainActivity main = start();
		Activity login = loginScreen(main);
		((EditText) login.findViewById(R.id.login_account)).setText(phone);
		((EditText) login.findViewById(R.id.login_passwd)).setText(passwd);
		click(login, R.id.login_login_txt);
		waitFor(login::isFinishing);
		assertTrue(XytApp.getInstance().isOnline());
		return main;
	}

	/** The login screen the app opens by itself for a user who is not logged in. */
	public static Activity loginScreen(MainActivity main) {
		for (int i = 0; i < 30 && shadowOf(main).peekNextStartedActivity() == null; i++) {
			idleFor(100);
		}
		return open(main);
	}

	/** Registers a new account and logs in with it; returns the main screen. */
	public static MainActivity startAsNewUser(String nick) {
		String phone = newPhone();
		register(phone, "secret1", nick);
		return startLoggedIn(phone, "secret1");
	}

	/** Opens the settings from the profile tab. */
	public static Activity settings(MainActivity main) {
		click(main, R.id.iv_menu_self);
		click(main, R.id.profile_setting_img);
		return open(main);
	}

	/** Joins a school in the given year through the app's enrolment-year screen, as the logged-in user. */
	public static void joinSchool(int schid, String name, int year) {
		UserInfoNode school = new UserInfoNode();
		school.setSchooID(schid);
		school.setSchooName(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseYearActivity.class);
		intent.putExtra("xytparam", school);
		Activity screen = Robolectric.buildActivity(ChooseYearActivity.class, intent).setup().get();
		ListView years = (ListView) screen.findViewById(R.id.chooseyear_the_year);
		years.performItemClick(null, CalendarUtil.getYear() - year, 0);
		waitFor(screen::isFinishing);
		assertEquals(schid, XytApp.getInstance().getUserInfo().getSchooID());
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

	/** The screen started last (taken off the list of started screens). */
	public static Class<? extends Activity> started() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return activityClass(next);
	}

	/** Builds and shows the screen that {@code from} started for a result last. */
	public static Activity openForResult(Activity from) {
		idle();
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), next);
		Activity a = (Activity) Robolectric.buildActivity(activityClass(next.intent), next.intent).setup().get();
		idle();
		return a;
	}

	/** Hands the result that {@code done} finished with back to {@code opener}, which started it. */
	public static void returnResult(Activity opener, Activity done) {
		shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
		idle();
	}

	/** Picks option i on the list picker that {@code from} opened; the choice goes back to it. Returns the options shown. */
	public static List<String> choose(Activity from, int i) {
		Activity picker = openForResult(from);
		AdapterView<?> options = (AdapterView<?>) picker.findViewById(R.id.pop_options_lst);
		List<String> shown = rows(options);
		options.performItemClick(null, i, i);
		idleFor(300);
		assertTrue(picker.isFinishing());
		returnResult(from, picker);
		return shown;
	}

	/** The screen comes to the front again (the ones opened over it have closed): pause, then resume. */
	public static void backTo(Activity a) {
		Instrumentation instrumentation = ReflectionHelpers.getField(a, "mInstrumentation");
		instrumentation.callActivityOnPause(a);
		instrumentation.callActivityOnResume(a);
		idle();
	}

	/** Answers the confirm dialog on screen with OK; returns its question. */
	public static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		String question = text(dialog.findViewById(R.id.xyt_confirm_message_txt));
		dialog.findViewById(R.id.xyt_confirm_ok_txt).performClick();
		idle();
		return question;
	}

	/** The text of the last toast shown (the app's toasts carry their own view), or null. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView().findViewById(R.id.xyt_toast_txt));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	/** All the shown texts under the view, joined by "|". */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return text(v);
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String t = texts(g.getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	/** Row i of a list (past its headers), as the list shows it. */
	public static View row(AdapterView<?> list, int i) {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(headers + i, null, list);
	}

	/**
	 * What the rows of a list show (without its headers and footers): in each row the texts of the
	 * views {@code ids}, joined by ":", or with no ids all its shown texts (see {@link #texts}).
	 */
	public static List<String> rows(AdapterView<?> list, int... ids) {
		int n = list.getAdapter().getCount();
		if (list instanceof ListView) {
			n -= ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount();
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			View row = row(list, i);
			StringBuilder sb = new StringBuilder(ids.length == 0 ? texts(row) : "");
			for (int k = 0; k < ids.length; k++) {
				sb.append(k > 0 ? ":" : "").append(text(row, ids[k]));
			}
			shown.add(sb.toString());
		}
		return shown;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		idle();
	}

	/** Lets the app run for a few frames (drawing waits for them, and posted replies wait for drawing). */
	public static void idle() {
		idleFor(50);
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
