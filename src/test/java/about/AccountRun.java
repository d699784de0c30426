package about;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import droid.tatayaya.com.AppRun;

/** The SMS codes the SMS stand-in prints, as the account job tests read them. */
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
}
