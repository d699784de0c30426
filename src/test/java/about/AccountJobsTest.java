/*
 * Robolectric tests of account screens run against the app's test server: sign-up, log-in,
 * password reset and change, settings, feedback and the agreement. Output is captured before each
 * test, so AccountRun can read SMS codes and printed feedback lines back from it. Accounts made
 * for setup come from AppRun.register with a fresh AppRun.newPhone number, so a phone taken in one
 * test cannot refuse another. Each screen is reached by tapping in the one before and taken with
 * AppRun.open, so the taps must happen in the order the app shows its screens.
 */
package about;

import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.texts;
import static droid.tatayaya.com.AppRun.toast;
import static droid.tatayaya.com.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brisaro.OptToSchoolActivity;
import config.XytApp;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import droid.tatayaya.com.SplashActivity;
import httpapi.ErrorMsg;

/** Jobs: register, log in, reset and change the password, the settings and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void readSmsCodes() {
		// Capture starts before any screen sends anything, so AccountRun.smsCode and
		// AccountRun.waitForPrinted can find what the app prints.
		AccountRun.captureOutput();
	}

	/** Opens the register screen from the login screen the app shows at its start. */
	private static Activity registerScreen() {
		// With no user signed in, the app started shows its login screen.
		Activity login = AppRun.loginScreen(AppRun.start());
		AppRun.click(login, R.id.login_open_toreg);
		return AppRun.open(login);
	}

	/** Asks for an SMS code for the phone on the register screen and moves to its second step. */
	private static String askCode(Activity reg, String phone) {
		type(reg, R.id.register_mobile, phone);
		AppRun.click(reg, R.id.register_sendcode_txt);
		// The code is read right after the tap; the wait that follows ends once the second step of
		// the form is shown.
		String code = AccountRun.smsCode(phone);
		AppRun.waitFor(() -> reg.findViewById(R.id.register_step_lay2).isShown());
		return code;
	}

	@Test
	public void registerWithSmsCodeSavesAndLogsInTheNewUser() {
		Activity reg = registerScreen();
		String phone = AppRun.newPhone();
		type(reg, R.id.register_mms_code, askCode(reg, phone));
		type(reg, R.id.register_nickname, "reg" + phone);
		type(reg, R.id.register_passwd, "pass01");
		AppRun.click(reg, R.id.register_do_reg);
		// The register screen finishes once the server accepts, and the new user is then online
		// under the nick typed.
		AppRun.waitFor(reg::isFinishing);

		assertTrue(XytApp.getInstance().isOnline());
		assertEquals("reg" + phone, XytApp.getInstance().getUserInfo().getNick());
		Activity opt = AppRun.open(reg);
		// After registering, the app offers to pick a school; skipping finishes that screen.
		assertEquals(OptToSchoolActivity.class, opt.getClass());
		AppRun.click(opt, R.id.optschoo_skip_txt);
		assertTrue(opt.isFinishing());
	}

	@Test
	public void registerRefusesMissingNickWrongCodeAndTakenPhone() {
		String taken = AppRun.newPhone();
		AppRun.register(taken, "pass01", "taken" + taken);
		Activity reg = registerScreen();
		// Asking for a code with no phone typed is refused at once with the do_log_mob toast.
		AppRun.click(reg, R.id.register_sendcode_txt);
		assertEquals(reg.getString(R.string.do_log_mob), toast());

		// A code can still be asked for a phone that is taken; the refusal comes only when the
		// form is sent.
		String code = askCode(reg, taken);
		type(reg, R.id.register_passwd, "pass01");
		AppRun.click(reg, R.id.register_do_reg);
		// A missing nick is refused before anything else is checked.
		assertEquals(reg.getString(R.string.do_reg_nicks), toast());

		type(reg, R.id.register_nickname, "again" + taken);
		// The wrong code is picked to differ from the real one: 111111 if the real code is 000000,
		// else 000000.
		type(reg, R.id.register_mms_code, code.equals("000000") ? "111111" : "000000");
		AppRun.click(reg, R.id.register_do_reg);
		assertEquals(reg.getString(R.string.do_err_mms), toast());

		type(reg, R.id.register_mms_code, code);
		AppRun.click(reg, R.id.register_do_reg);
		// With the right code the form reaches the server, which refuses the taken phone with
		// error US003; the screen stays and no one is online.
		AppRun.waitFor(() -> ErrorMsg.getErrorMessage("US003").equals(toast()));
		assertFalse(reg.isFinishing());
		assertFalse(XytApp.getInstance().isOnline());
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String phone = AppRun.newPhone();
		AppRun.register(phone, "pass01", "log" + phone);
		MainActivity main = AppRun.start();
		Activity login = AppRun.loginScreen(main);
		type(login, R.id.login_account, phone);
		type(login, R.id.login_passwd, "pass01");
		AppRun.click(login, R.id.login_login_txt);
		AppRun.waitFor(login::isFinishing);

		// A good log-in finishes the login screen with the do_login_dook toast; the profile tab
		// then shows the user's nick.
		assertEquals(login.getString(R.string.do_login_dook), toast());
		AppRun.click(main, R.id.iv_menu_self);
		AppRun.idleFor(100);
		assertEquals("log" + phone, text(main, R.id.profile_txt_nick));
	}

	@Test
	public void logInRefusesEmptyFieldsUnknownPhoneAndWrongPassword() {
		String phone = AppRun.newPhone();
		AppRun.register(phone, "pass01", "bad" + phone);
		Activity login = AppRun.loginScreen(AppRun.start());
		AppRun.click(login, R.id.login_login_txt);
		// Empty fields are refused one at a time: the phone first, then the password.
		assertEquals(login.getString(R.string.do_log_mob), toast());
		type(login, R.id.login_account, phone);
		AppRun.click(login, R.id.login_login_txt);
		assertEquals(login.getString(R.string.do_log_pwd), toast());

		type(login, R.id.login_passwd, "pass02");
		AppRun.click(login, R.id.login_login_txt);
		// Error US005 answers a wrong password; a fresh, never registered phone gets US030.
		AppRun.waitFor(() -> ErrorMsg.getErrorMessage("US005").equals(toast()));
		type(login, R.id.login_account, AppRun.newPhone());
		type(login, R.id.login_passwd, "pass01");
		AppRun.click(login, R.id.login_login_txt);
		AppRun.waitFor(() -> ErrorMsg.getErrorMessage("US030").equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(XytApp.getInstance().isOnline());
	}

	/** Opens the reset screen from the login screen; asks for an SMS code for the phone there and types it in. */
	private static Activity resetScreen(Activity login, String phone) {
		AppRun.click(login, R.id.login_txt_lostpwd);
		Activity reset = AppRun.open(login);
		type(reset, R.id.resetpwd_mobile, phone);
		AppRun.click(reset, R.id.resetpwd_sendcode_txt);
		// The code sent to the phone is typed into the reset form, so callers only fill in the new
		// password.
		type(reset, R.id.resetpwd_mms_code, AccountRun.smsCode(phone));
		return reset;
	}

	@Test
	public void resetForgottenPasswordThenLogInWithTheNewOne() {
		String phone = AppRun.newPhone();
		AppRun.register(phone, "pass01", "rst" + phone);
		Activity login = AppRun.loginScreen(AppRun.start());
		Activity reset = resetScreen(login, phone);
		type(reset, R.id.resetpwd_newpwd1, "pass02");
		type(reset, R.id.resetpwd_newpwd2, "pass02");
		AppRun.click(reset, R.id.resetpwd_do_reset);
		AppRun.waitFor(reset::isFinishing);
		assertEquals(reset.getString(R.string.do_reset_pwd_ok), toast());

		type(login, R.id.login_account, phone);
		type(login, R.id.login_passwd, "pass01");
		AppRun.click(login, R.id.login_login_txt);
		// After the reset the old password gets US005, and the new one logs the user in.
		AppRun.waitFor(() -> ErrorMsg.getErrorMessage("US005").equals(toast()));
		type(login, R.id.login_passwd, "pass02");
		AppRun.click(login, R.id.login_login_txt);
		AppRun.waitFor(login::isFinishing);
		assertTrue(XytApp.getInstance().isOnline());
	}

	@Test
	public void resetRefusesUnequalPasswordsAndWrongCode() {
		String phone = AppRun.newPhone();
		AppRun.register(phone, "pass01", "rsx" + phone);
		Activity reset = resetScreen(AppRun.loginScreen(AppRun.start()), phone);
		// The real code is read back from the field, so the wrong code typed below differs from
		// it.
		String code = text(reset, R.id.resetpwd_mms_code);
		type(reset, R.id.resetpwd_newpwd1, "pass02");
		type(reset, R.id.resetpwd_newpwd2, "pass03");
		AppRun.click(reset, R.id.resetpwd_do_reset);
		// Unequal new passwords are refused with txt_pwd_new4 while the code is still right.
		assertEquals(reset.getString(R.string.txt_pwd_new4), toast());

		type(reset, R.id.resetpwd_newpwd2, "pass02");
		type(reset, R.id.resetpwd_mms_code, code.equals("000000") ? "111111" : "000000");
		AppRun.click(reset, R.id.resetpwd_do_reset);
		assertEquals(reset.getString(R.string.do_err_mms), toast());
		assertFalse(reset.isFinishing());
	}

	/** Opens the password change from the profile editor; changes the old password for the new one. */
	private static Activity changePasswd(Activity profile, String old, String now) {
		AppRun.click(profile, R.id.profile_pwd_lay);
		Activity change = AppRun.open(profile);
		type(change, R.id.change_pwd_old, old);
		type(change, R.id.change_pwd_newpwd1, now);
		type(change, R.id.change_pwd_newpwd2, now);
		AppRun.click(change, R.id.change_pwd_doit);
		// The change screen is returned without waiting, so callers wait for it to finish or for a
		// toast.
		return change;
	}

	@Test
	public void changePasswordFromTheProfileEditor() {
		MainActivity main = AppRun.startAsNewUser("chg" + AppRun.newPhone());
		Activity settings = AppRun.settings(main);
		AppRun.click(settings, R.id.opts_edit_pro_lay);
		Activity profile = AppRun.open(settings);
		// The change starts from secret1, the password this test expects AppRun.startAsNewUser to
		// have registered.
		Activity change = changePasswd(profile, "secret1", "secret2");
		AppRun.waitFor(change::isFinishing);
		assertEquals(change.getString(R.string.txt_pwd_ook), toast());

		// The old password is no longer the account's.
		Activity again = changePasswd(profile, "secret1", "secret3");
		// The server refuses the second change with error US034, and the change screen stays open.
		AppRun.waitFor(() -> ErrorMsg.getErrorMessage("US034").equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void settingsShowTheVersionCheckForUpdatesAndLogOut() {
		MainActivity main = AppRun.startAsNewUser("set" + AppRun.newPhone());
		Activity settings = AppRun.settings(main);
		AppRun.click(settings, R.id.opts_about_lay);
		Activity about = AppRun.open(settings);
		// The about screen shows version "1.0" through the app_ver string.
		assertEquals(about.getString(R.string.app_ver, "1.0"), text(about, R.id.about_txt_ver));

		AppRun.click(settings, R.id.opts_checkver_lay);
		// Checking for updates starts no other screen.
		assertNull(shadowOf(settings).getNextStartedActivity());

		assertEquals(View.VISIBLE, settings.findViewById(R.id.opts_logoff_lay).getVisibility());
		AppRun.click(settings, R.id.opts_logoff_lay);
		AppRun.confirm();
		AppRun.idleFor(300);
		// Logging off leaves the app offline with an empty nick, finishes both the settings and
		// the main screen, and starts SplashActivity.
		assertFalse(XytApp.getInstance().isOnline());
		assertEquals("", XytApp.getInstance().getUserInfo().getNick());
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(SplashActivity.class, AppRun.started());
	}

	@Test
	public void feedbackFormFromSettingsChecksItsFieldsAndSendsThem() {
		MainActivity main = AppRun.startAsNewUser("fb" + AppRun.newPhone());
		Activity settings = AppRun.settings(main);
		AppRun.click(settings, R.id.opts_support_lay);
		Activity form = AppRun.open(settings);
		AppRun.click(form, R.id.feedback_do_post);
		// Sending an empty form is refused with the fb_much_say toast.
		assertEquals(form.getString(R.string.fb_much_say), toast());

		AppRun.click(form, R.id.feedback_mob_txt);
		Activity input = AppRun.open(form);
		assertEquals(form.getString(R.string.fb_how_mob), text(input, R.id.commoninput_title_txt));
		EditText field = (EditText) input.findViewById(R.id.commoninput_edt);
		// The phone input takes digits only, and of the 13 typed the form keeps 11, shown under
		// its label after a line break.
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		field.setText("1381234567890");
		AppRun.click(input, R.id.commoninput_save_txt);
		AppRun.returnResult(form, input);
		assertEquals(form.getString(R.string.fb_how_mob) + "\n13812345678", text(form, R.id.feedback_mob_txt));

		AppRun.click(form, R.id.feedback_gender_txt);
		// Choosing item 1 of the gender list shows that item under its label; it is printed as
		// gender=男.
		AppRun.choose(form, 1);
		assertEquals(form.getString(R.string.fb_about_gender) + "\n"
				+ form.getResources().getStringArray(R.array.opts_gender_list)[1], text(form, R.id.feedback_gender_txt));

		AppRun.type(form, R.id.feedback_edt, "希望能按年级筛选");
		AppRun.click(form, R.id.feedback_do_post);
		assertEquals(form.getString(R.string.do_did_ok), toast());
		assertTrue(form.isFinishing());
		// Once sent, the form finishes, and the feedback text, phone and gender appear in the
		// captured output.
		AccountRun.waitForPrinted("Feedback: 希望能按年级筛选");
		AccountRun.waitForPrinted("mobile=13812345678");
		AccountRun.waitForPrinted("gender=男");
	}

	@Test
	public void readTheAgreementFromTheRegisterScreen() {
		Activity reg = registerScreen();
		AppRun.click(reg, R.id.regist_txt_nda);
		Activity nda = AppRun.open(reg);
		assertEquals(NdaActivity.class, nda.getClass());
		// The agreement's text is found among the texts of the screen's whole view tree.
		assertTrue(texts(nda.getWindow().getDecorView()).contains(nda.getString(R.string.lbl_nda_text)));
		AppRun.click(nda, R.id.nda_back_btn);
		assertTrue(nda.isFinishing());
	}
}
