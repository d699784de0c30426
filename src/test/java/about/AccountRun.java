package about;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import droid.tatayaya.com.AppRun;

/** What the SMS and feedback stand-ins print, as the account job tests read it. */
final class AccountRun {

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

	/** Waits until the stand-ins have printed the text. */
	public static void waitForPrinted(String text) {
		AppRun.waitFor(() -> printed().contains(text));
	}

	private static String printed() {
		synchronized (printed) {
			return new String(printed.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private static String lastCode(String phone) {
		String text = printed();
		Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}
}
