package aaabc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** Moves through the screens of the timeline and channel tests as the user does: comments, pull lists, logging off. */
public final class Screens {

	private Screens() {
	}

	/** A reply from the comment input that comes back to the screen made anew, which has lost its reply target. */
	static void replyToScreenMadeAnew(Activity screen, int requestCode) {
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onActivityResult",
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().putExtra("xytvalue", "再说")));
		AppRun.idle();
	}

	/** Writes text in the comment input that {@code from} opened, sends it, and returns to {@code from}. */
	static Activity comment(Activity from, String text) {
		Activity input = AppRun.openForResult(from);
		((EditText) input.findViewById(R.id.cmntinput_edt)).setText(text);
		AppRun.click(input, R.id.cmntinput_send_txt);
		AppRun.returnResult(from, input);
		return input;
	}

	/** The comments under row 0 of a list (in its comment list {@code commentList}), joined by "|". */
	static String comments(ListView list, int commentList) {
		ListView comments = (ListView) AppRun.row(list, 0).findViewById(commentList);
		return comments.getVisibility() != View.VISIBLE ? ""
				: String.join("|", AppRun.rows(comments, R.id.item_tline_comments_txt));
	}

	/** The "more" link at the end of a pull list. */
	static TextView moreLink(ListView list) {
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (TextView) footer.getChildAt(0);
	}

	/** Waits for a list screen's answer: the app asks 1 s after a refresh, and its loading bar shows meanwhile. */
	public static void loaded(Activity screen, int bar) {
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> screen.findViewById(bar).getVisibility() != View.VISIBLE);
	}

	/** Waits for a pull list to show n rows (the app asks 1 s after a refresh or "more"). */
	static void waitForRows(ListView list, int n) {
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> AppRun.rows(list).size() == n);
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
		Activity settings = AppRun.settings(main);
		AppRun.click(settings, R.id.opts_logoff_lay);
		AppRun.confirm();
		AppRun.idleFor(300);
		// The app restarts from its launcher, and the screens still open close.
		forgetStarted(settings);
	}

	/** Forgets the screens started so far (each main screen left open hears the app's broadcasts too). */
	public static void forgetStarted(Activity any) {
		while (shadowOf(any).getNextStartedActivity() != null) {
			continue;
		}
		while (shadowOf(any).getNextStartedActivityForResult() != null) {
			continue;
		}
	}
}
