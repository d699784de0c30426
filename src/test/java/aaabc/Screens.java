package aaabc;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** Moves through screens opened for a result, and reads lists, as the user does. */
final class Screens {

	private Screens() {
	}

	/**
	 * The device has an SD card the app may write to, with the folder its image loader makes at
	 * the app's start (the app keeps its caches there, e.g. the followed apps).
	 */
	static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "xiangyata/cache");
	}

	/** Builds and shows the screen that {@code from} started for a result last. */
	static Activity openForResult(Activity from) {
		AppRun.idle();
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), next);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
					next.intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, next.intent).setup().get();
			AppRun.idle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands the result the finished screen set back to the screen that opened it. */
	static void giveBack(Activity from, Activity screen) {
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		AppRun.idle();
	}

	/** Writes text in the comment input that {@code from} opened, sends it, and returns to {@code from}. */
	static Activity comment(Activity from, String text) {
		Activity input = openForResult(from);
		((EditText) input.findViewById(R.id.cmntinput_edt)).setText(text);
		AppRun.click(input, R.id.cmntinput_send_txt);
		giveBack(from, input);
		return input;
	}

	/** Picks option i in the list picker (CommonSelectActivity) that {@code from} opened, and returns to it. */
	static Activity choose(Activity from, int i) {
		Activity picker = openForResult(from);
		ListView options = (ListView) picker.findViewById(R.id.pop_options_lst);
		options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
		AppRun.idleFor(300);
		giveBack(from, picker);
		return picker;
	}

	/** Row i of a list (past its headers), as the list shows it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the last toast shown (the app's toasts carry their own view). */
	static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView(), R.id.xyt_toast_txt);
	}

	/** The "more" link at the end of a pull list. */
	static TextView moreLink(ListView list) {
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (TextView) footer.getChildAt(0);
	}

	/** The rows shown (without a list's headers and footers). */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits for a pull list to show n rows (the app asks 1 s after a refresh or "more"). */
	static void waitForRows(ListView list, int n) {
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> rows(list) == n);
	}

	/** Pulls a list down past its refresh height and lets go. */
	static void pullToRefresh(ListView list) {
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
		AppRun.idle();
	}

	/** Logs the user off through the settings screen (the profile tab's settings), as the user does. */
	static void logOff(MainActivity main) {
		AppRun.click(main, R.id.iv_menu_self);
		AppRun.click(main, R.id.profile_setting_img);
		Activity settings = AppRun.open(main);
		AppRun.click(settings, R.id.opts_logoff_lay);
		ShadowDialog.getLatestDialog().findViewById(R.id.xyt_confirm_ok_txt).performClick();
		AppRun.idleFor(300);
		// The app restarts from its launcher, and the screens still open close.
		while (shadowOf(settings).getNextStartedActivity() != null) {
			continue;
		}
	}

	/** The class name of the screen started last. */
	static String startedClass(Activity any) {
		return shadowOf(any).getNextStartedActivity().getComponent().getClassName();
	}

	/** Forgets the screens started so far (each main screen left open hears the app's broadcasts too). */
	static void forgetStarted(Activity any) {
		while (shadowOf(any).getNextStartedActivity() != null) {
			continue;
		}
		while (shadowOf(any).getNextStartedActivityForResult() != null) {
			continue;
		}
	}
}
