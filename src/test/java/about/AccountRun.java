package about;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** What the account and profile job tests do on the screens: typing, toasts, results, SMS codes. */
public final class AccountRun {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static boolean capturing;

	private AccountRun() {
	}

	/** Copies System.out from now on, so that the SMS codes the SMS stand-in prints can be read. */
	public static synchronized void captureOutput() {
		if (!capturing) {
			capturing = true;
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					out.write(b);
					synchronized (printed) {
						printed.write(b);
					}
				}
			}, true));
		}
	}

	/** The SMS code printed for the phone after the screen asked for one. */
	public static String smsCode(String phone) {
		AppRun.waitFor(() -> lastCode(phone) != null);
		return lastCode(phone);
	}

	private static String lastCode(String phone) {
		String text;
		synchronized (printed) {
			text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** The text of the last toast (the app's toasts carry their own view). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		assertNotNull("no toast", t);
		return ((TextView) t.getView().findViewById(R.id.xyt_toast_txt)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the confirm button of the dialog shown last. */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(R.id.xyt_confirm_ok_txt).performClick();
		AppRun.idle();
	}

	/** Hands the result that {@code done} finished with back to {@code opener}, which started it. */
	public static void returnResult(Activity opener, Activity done) {
		shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
		AppRun.idle();
	}

	/**
	 * The device's SD card with the folder the image loader makes at the app's start, where the
	 * app keeps its caches (a granted storage permission, as at install).
	 */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "xiangyata/cache");
	}

	/** Pauses and resumes the screen, as when the screens opened over it have closed. */
	public static void backTo(Activity a) {
		Instrumentation instrumentation = ReflectionHelpers.getField(a, "mInstrumentation");
		instrumentation.callActivityOnPause(a);
		instrumentation.callActivityOnResume(a);
		AppRun.idle();
	}

	/** The login screen the app opens by itself for a user who is not logged in. */
	public static Activity loginScreen(MainActivity main) {
		for (int i = 0; i < 30 && shadowOf(main).peekNextStartedActivity() == null; i++) {
			AppRun.idleFor(100);
		}
		return AppRun.open(main);
	}
}
