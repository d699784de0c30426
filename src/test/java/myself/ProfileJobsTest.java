/*
 * Robolectric tests for the profile screens: editing my sign, avatar and cover, visiting another
 * user's home page, and the entries on the profile tab. Most tests start as a freshly registered
 * user and go from settings to the profile editor, where pickPicture chooses a device picture for
 * the avatar or cover row just clicked. Uploads are checked byte for byte against DeviceRun.PNG,
 * and displayed covers through the URI ImageLoader holds for the view. One test builds a second
 * account with userWithSign and opens its home page by broadcast, and another runs logged out.
 */
package myself;

import static dalnetec.DeviceRun.PNG;
import static dalnetec.DeviceRun.pictureOnDevice;
import static dalnetec.DeviceRun.uploaded;
import static droid.tatayaya.com.AppRun.rows;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.toast;
import static droid.tatayaya.com.AppRun.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import about.LoginActivity;
import config.XBroadCast;
import config.XytApp;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import httpapi.ControllerUser;
import node.AppEasyNode;
import node.UserEasyNode;
import node.UserInfoNode;
import util.AppUtil;
import util.CacheData;

/** Jobs: load and edit my profile (sign, avatar, cover), another user's home page, the profile tab's entries. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/** Picks the first picture in the picker that {@code from} opened and hands it back. */
	private static void pickPicture(Activity from) {
		// The picker is opened with AppRun.open, yet its result still goes through returnResult,
		// since the editor reads the chosen picture from it.
		Activity picker = AppRun.open(from);
		GridView grid = (GridView) picker.findViewById(R.id.camphoto_grid);
		// Grid position 0 is the first picture on the device; no view is passed, only the position
		// and id.
		grid.performItemClick(null, 0, 0);
		AppRun.click(picker, R.id.camphoto_done_txt);
		AppRun.returnResult(from, picker);
	}

	@Test
	public void editSignAvatarAndCoverThenTheProfileTabShowsThem() throws IOException {
		// A picture must already be on the device, or the picker's grid has nothing at position 0.
		pictureOnDevice("me.png");
		MainActivity main = AppRun.startAsNewUser("pro" + AppRun.newPhone());
		int uid = XytApp.getInstance().getUserInfo().getUid();
		Activity settings = AppRun.settings(main);
		AppRun.click(settings, R.id.opts_edit_pro_lay);
		Activity edit = AppRun.open(settings);
		// Rows are clicked only after the editor's latest dialog has closed.
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		AppRun.click(edit, R.id.profile_sign_lay);
		Activity input = AppRun.open(edit);
		type(input, R.id.commoninput_edt, "hello there");
		AppRun.click(input, R.id.commoninput_save_txt);
		AppRun.returnResult(edit, input);
		// The sign counts as saved once the do_did_ok toast appears; the row then shows the label
		// string, a newline and the sign.
		AppRun.waitFor(() -> edit.getString(R.string.do_did_ok).equals(toast()));
		assertEquals(edit.getString(R.string.opts_signs) + "\nhello there", text(edit, R.id.profile_sign_txt));

		AppRun.click(edit, R.id.profile_avatar_lay);
		pickPicture(edit);
		AppRun.waitFor(() -> edit.getString(R.string.do_img_ok).equals(toast()));
		// The bytes stored under the user's avatar path must equal the picture that was picked.
		assertArrayEquals(PNG, Files.readAllBytes(uploaded(AppUtil.getAvatarUrl(uid, false)).toPath()));

		// The avatar step already left a do_img_ok toast, so without this reset the wait below
		// would pass at once.
		ShadowToast.reset();
		AppRun.click(edit, R.id.profile_cover_lay);
		pickPicture(edit);
		AppRun.waitFor(() -> edit.getString(R.string.do_img_ok).equals(toast()));
		assertArrayEquals(PNG, Files.readAllBytes(uploaded(AppUtil.getProfileHalf(uid)).toPath()));

		// Back on the main screen the profile tab must show the new sign, and its cover URI must
		// start from the profile-half path with "!icov" after it.
		AppRun.backTo(main);
		AppRun.idleFor(200);
		assertEquals("hello there", text(main, R.id.profile_txt_sign));
		ImageView cover = (ImageView) main.findViewById(R.id.profile_me_cover);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(cover)
				.startsWith("http://images.example" + AppUtil.getProfileHalf(uid) + "!icov"));
	}

	/** Registers an account and signs it through the app's own controller; returns its uid. */
	private static int userWithSign(String nick, String sign) {
		UserInfoNode node = AppRun.register(AppRun.newPhone(), "secret1", nick);
		// The same number passed to reply is also passed to doUpdateProfile. The update sets the
		// sign and the cover path for the new account; the other fields are 0 or empty strings.
		AppRun.reply(10004, (c, h) -> {
			ControllerUser users = new ControllerUser(c, h);
			users.doUpdateProfile(users.getUpdateProfileParams(node.getUid(), node.getToken(), 0, sign, 0,
					AppUtil.getProfileHalf(node.getUid()), "", "", "", "test"), 10004);
		});
		return node.getUid();
	}

	@Test
	public void visitAnotherUsersHomePageAndKeepMyOwnFollowedApps() {
		String nick = "home" + AppRun.newPhone();
		int other = userWithSign(nick, "my sign");
		MainActivity main = AppRun.startAsNewUser("visitor" + AppRun.newPhone());
		// A channel I follow, kept where the app keeps it when I follow one.
		AppEasyNode mine = new AppEasyNode();
		mine.setAppId(7);
		mine.setAppType(53);
		mine.setName("my channel");
		// The followed-channel list is written to the cache before the visit, so the profile tab
		// can later be checked against it.
		CacheData.saveSerializedObject(new ArrayList<AppEasyNode>(Arrays.asList(mine)), "follow_app.data");

		UserEasyNode target = new UserEasyNode();
		target.setUid(other);
		target.setNickName(nick);
		// The home page opens through the "openUserHomePage" broadcast, and idle lets the
		// broadcast run before the new screen is taken.
		XBroadCast.sendBroad(main, "openUserHomePage", target);
		AppRun.idle();
		Activity home = AppRun.open(main);
		// The home page counts as loaded once its progress bar is gone.
		AppRun.waitFor(() -> home.findViewById(R.id.userprofile_progressbar).getVisibility() == View.GONE);
		assertEquals(nick, text(home, R.id.userhome_txt_nick));
		assertEquals("my sign", text(home, R.id.userhome_sign_txt));
		// The visited account follows nothing, so its empty-list text shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.userprofile_nofollow_txt).getVisibility());
		ImageView cover = (ImageView) home.findViewById(R.id.userhome_me_cover);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(cover)
				.startsWith("http://img.example" + AppUtil.getProfileHalf(other) + "!icov"));

		// After the visit, my profile tab still lists only my cached channel and hides its own
		// empty-list text.
		AppRun.click(main, R.id.iv_menu_self);
		AppRun.idleFor(200);
		assertEquals(Arrays.asList("my channel"),
				rows((ListView) main.findViewById(R.id.profile_followapps_lv), R.id.item_follow_appname));
		assertEquals(View.GONE, main.findViewById(R.id.profile_nofollow_txt).getVisibility());
	}

	@Test
	public void avatarPickerGivesAtMostOnePictureAndNothingOnCancel() throws IOException {
		File first = pictureOnDevice("a1.png");
		pictureOnDevice("a2.png");
		MainActivity main = AppRun.startAsNewUser("pick" + AppRun.newPhone());
		Activity settings = AppRun.settings(main);
		AppRun.click(settings, R.id.opts_edit_pro_lay);
		Activity edit = AppRun.open(settings);

		AppRun.click(edit, R.id.profile_avatar_lay);
		Activity picker = AppRun.open(edit);
		// Backing out of the picker must finish it as RESULT_CANCELED with no result intent.
		AppRun.click(picker, R.id.camphoto_back_btn);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());

		AppRun.click(edit, R.id.profile_avatar_lay);
		picker = AppRun.open(edit);
		GridView grid = (GridView) picker.findViewById(R.id.camphoto_grid);
		grid.performItemClick(null, 0, 0);
		// Two pictures are clicked, yet the "xytvalue" list holds only the first path, so the
		// avatar picker keeps a single picture.
		grid.performItemClick(null, 1, 1);
		AppRun.click(picker, R.id.camphoto_done_txt);
		assertEquals(Arrays.asList(first.getAbsolutePath()),
				shadowOf(picker).getResultIntent().getCharSequenceArrayListExtra("xytvalue"));
	}

	@Test
	public void profileTabOpensPhotosCollectionTrackAndQrCode() {
		MainActivity main = AppRun.startAsNewUser("tab" + AppRun.newPhone());
		AppRun.click(main, R.id.iv_menu_self);
		// entries and screens are matched by index, so the two arrays must stay the same length
		// and in the same order.
		int[] entries = { R.id.profile_photo_lay, R.id.profile_collect_lay, R.id.profile_track_lay,
				R.id.profile_my_qrcode_txt };
		Class<?>[] screens = { MyPhotoActivity.class, MyCollectActivity.class, UserTrackActivity.class,
				MyQRCodeActivity.class };
		for (int i = 0; i < entries.length; i++) {
			AppRun.click(main, entries[i]);
			assertEquals(screens[i], AppRun.open(main).getClass());
		}
	}

	@Test
	public void profileEntriesAskALoggedOutUserToLogIn() {
		MainActivity main = AppRun.start();
		// The login screen that opens at startup is closed, so the main screen stays logged out.
		AppRun.loginScreen(main).finish();
		AppRun.click(main, R.id.iv_menu_self);
		AppRun.idleFor(100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.profile_txt_tologin).getVisibility());
		// Every profile entry, whatever screen it opens when logged in, sends a logged-out user to
		// LoginActivity.
		for (int id : new int[] { R.id.profile_photo_lay, R.id.profile_collect_lay, R.id.profile_track_lay,
				R.id.profile_my_qrcode_txt }) {
			AppRun.click(main, id);
			assertEquals(LoginActivity.class, AppRun.open(main).getClass());
		}
	}
}
