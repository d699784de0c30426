/*
 * Creates literary, language and social channels through the school tab's app grid, then edits
 * them as their creator. It checks the list row, the channel page and the uploaded image files.
 * allOfType walks from the grid through the type's timeline and its menu to the channel list. fill
 * types the fields and picks device pictures by index. uploadedImage cuts a shown image address
 * down to its upload path and compares the stored file with the picture bytes. Each test signs in
 * a new user at its own school, so every list starts empty.
 */
package miritec;

import static aaabc.TimelineJobsTest.inSchool;
import static dalnetec.DeviceRun.image;
import static droid.tatayaya.com.AppRun.row;
import static dalnetec.DeviceRun.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;

import dalnetec.DeviceRun;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** Jobs: create a literary, language or social channel with its brief, icon and background; its creator changes them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMakingJobsTest {

	/** The app grid's tiles of the literary, language and social channels. */
	static final int LITERARY = 5, LANGUAGE = 6, SOCIAL = 4;

	/** Four pictures (0 to 3) on the phone. */
	@Before
	public void phone() {
		// Sets up device storage, then puts four picture files on it; fill and pick refer to them
		// by index 0 to 3.
		AppRun.sdCard();
		DeviceRun.pictures("p0.png", "p1.png", "p2.png", "p3.png");
	}

	/** All channels of the tile's type: school tab, app grid, the type's timeline, its menu's "all". */
	static Activity allOfType(MainActivity main, int tile) {
		AppRun.click(main, R.id.schoo_more_img);
		Activity grid = AppRun.open(main);
		GridView tiles = (GridView) grid.findViewById(R.id.schoo_app_list_gv);
		// performItemClick needs a view, a position and an id, so the adapter builds a fresh view
		// for the tile and its index serves as both position and id.
		tiles.performItemClick(tiles.getAdapter().getView(tile, null, tiles), tile, tile);
		Activity timeline = AppRun.open(grid);
		AppRun.idleFor(1000);
		// The menu button is pressed only after the timeline's progress bar is gone, so the
		// timeline has loaded first.
		AppRun.waitFor(() -> timeline.findViewById(R.id.scho_aps_timeln_progressbar).getVisibility() != View.VISIBLE);
		AppRun.click(timeline, R.id.scho_aps_timeln_actionsbtn);
		// The menu is a screen started for a result, and its first item is "all". Its result has
		// to be handed back to the timeline before the timeline starts the list screen.
		Activity menu = AppRun.openForResult(timeline);
		((ViewGroup) menu.findViewById(R.id.popmenu_frame_lay)).getChildAt(0).findViewById(R.id.pop_menu_itemtxt)
				.performClick();
		AppRun.returnResult(timeline, menu);
		Activity all = AppRun.open(timeline);
		loaded(all);
		return all;
	}

	static void loaded(Activity all) {
		// The idle comes first so the load has started. Without it, the wait could pass at once
		// because the bar had not yet been shown.
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> all.findViewById(R.id.appnodelist_progressbar).getVisibility() != View.VISIBLE);
	}

	static ListView list(Activity all) {
		return (ListView) all.findViewById(R.id.appnodelist_listview);
	}

	/** The views of a create screen: name, brief, icon layout, icon, background, post, title. */
	static int[] views(int tile) {
		// Any tile other than 5 or 6 gets the social ids, so the default case also covers an
		// unexpected tile.
		switch (tile) {
		case LITERARY:
			return new int[] { R.id.lite_create_title_edt, R.id.lite_create_body_edt, R.id.lite_create_icon_lay,
					R.id.lite_create_icon_img, R.id.lite_create_bgimg_img, R.id.lite_create_do_post,
					R.id.lite_create_title_txt };
		case LANGUAGE:
			return new int[] { R.id.language_create_title_edt, R.id.language_create_body_edt,
					R.id.language_create_icon_lay, R.id.language_create_icon_img, R.id.language_create_bgimg_img,
					R.id.language_create_do_post, R.id.language_create_title };
		default:
			return new int[] { R.id.social_create_title_edt, R.id.social_create_body_edt, R.id.social_create_icon_lay,
					R.id.social_create_icon_img, R.id.social_create_bgimg_img, R.id.social_create_do_post,
					R.id.social_create_title };
		}
	}

	/** Picks language i (of xyt_class_language) on a language channel's create screen. */
	static void kind(Activity create, int i) {
		AppRun.click(create, R.id.language_create_kind_lay);
		Activity kinds = AppRun.openForResult(create);
		ListView options = (ListView) kinds.findViewById(R.id.pop_options_lst);
		// A fresh row view for option i is clicked, and the short idle lets the choice reach the
		// result before it is returned.
		options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
		AppRun.idleFor(300);
		AppRun.returnResult(create, kinds);
	}

	/** Fills in a create (or edit) screen: the brief, picture icon as the icon, picture back as the background (-1: none), then posts it. */
	static void fill(Activity screen, int tile, String name, String brief, int icon, int back) {
		int[] v = views(tile);
		// A null name leaves the name field untouched; edit screens need this, because there the
		// name field is disabled.
		if (name != null) {
			AppRun.type(screen, v[0], name);
		}
		AppRun.type(screen, v[1], brief);
		// A negative index skips that picker, so -1 and -1 change only text. The icon picker opens
		// from the icon layout (v[2]) and the background picker from the background image (v[4]).
		if (icon >= 0) {
			AppRun.click(screen, v[2]);
			DeviceRun.pick(screen, icon);
		}
		if (back >= 0) {
			AppRun.click(screen, v[4]);
			DeviceRun.pick(screen, back);
		}
		// Pressing post does not wait for the result; callers then wait for the screen to finish
		// or read the toast.
		AppRun.click(screen, v[5]);
	}

	/** The upload path an image address shows (host and size suffix taken off); the file holds the picture. */
	static String uploadedImage(String shown, String host, String suffix) throws IOException {
		assertTrue(shown, shown.startsWith(host) && shown.endsWith(suffix));
		// For example, host + "/u/icn_1" + suffix gives "/u/icn_1". The file uploaded under that
		// path must hold exactly the DeviceRun.PNG bytes.
		String path = shown.substring(host.length(), shown.length() - suffix.length());
		assertArrayEquals(path, DeviceRun.PNG, Files.readAllBytes(DeviceRun.uploaded(path).toPath()));
		return path;
	}

	/** The icon path row i of a channel list shows. */
	static String icon(ListView list, int i) throws IOException {
		// Row icons and page backgrounds use different hosts and size suffixes, so each caller
		// passes its own pair.
		return uploadedImage(image(row(list, i).findViewById(R.id.item_placelist_icon_img)), "http://images.example",
				"!ifed");
	}

	/** Channel i's page, loaded. */
	static Activity page(Activity all, int i) {
		ListView list = list(all);
		// The click position counts the list's header views, so row i is at header count + i,
		// while the id stays i.
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, i);
		Activity page = AppRun.open(all);
		// The page is returned only once its progress bar is gone, so its title and background are
		// filled in.
		AppRun.waitFor(() -> page.findViewById(R.id.appdetails_progressbar).getVisibility() != View.VISIBLE);
		return page;
	}

	/** The background path a channel page shows. */
	static String background(Activity page) throws IOException {
		return uploadedImage(image(page.findViewById(R.id.appdetails_user_bgimg)), "http://img.example", "!isig");
	}

	@Test
	public void createALiteraryALanguageAndASocialChannel() throws IOException {
		MainActivity main = inSchool(null, "mk_new" + AppRun.newPhone(), 4101, "郑州大学");
		String[][] made = { { "5", "晨曦诗社", "每周读诗" }, { "6", "法语角", "每周三说法语" }, { "4", "骑行社", "周末骑行" } };
		for (String[] channel : made) {
			// Each row's first cell is the tile number, so the loop makes literary, language and
			// social in that order.
			int tile = Integer.parseInt(channel[0]);
			Activity all = allOfType(main, tile);
			// The school is new, so the type starts with no channels.
			assertEquals(0, rows(list(all)));
			AppRun.click(all, R.id.appnodelist_addone);
			Activity create = AppRun.open(all);
			if (tile == LANGUAGE) {
				// A language channel must have a category; option 1 is picked and must show as
				// entry 1 of xyt_class_language.
				kind(create, 1);
				assertEquals(create.getResources().getStringArray(R.array.xyt_class_language)[1],
						AppRun.text(create, R.id.language_kind_value));
			}
			fill(create, tile, channel[1], channel[2], 0, 1);
			AppRun.waitFor(create::isFinishing);

			// The list is opened again so it reloads and shows the new channel.
			all = allOfType(main, tile);
			assertEquals(1, rows(list(all)));
			assertEquals(channel[1], AppRun.text(row(list(all), 0).findViewById(R.id.place_coverlist_name_txt)));
			assertEquals(channel[2], AppRun.text(row(list(all), 0).findViewById(R.id.place_coverlist_brief_txt)));
			// Icons are uploaded under names holding /icn_, and backgrounds under /bg_.
			assertTrue(icon(list(all), 0).contains("/icn_"));
			Activity page = page(all, 0);
			assertEquals(channel[1], AppRun.text(page, R.id.appdetails_title_txt));
			assertTrue(background(page).contains("/bg_"));
		}
	}

	@Test
	public void theCreatorChangesBriefIconAndBackground() throws IOException, InterruptedException {
		MainActivity main = inSchool(null, "mk_edit" + AppRun.newPhone(), 4102, "河南大学");
		for (int tile : new int[] { LITERARY, LANGUAGE, SOCIAL }) {
			Activity all = allOfType(main, tile);
			AppRun.click(all, R.id.appnodelist_addone);
			Activity create = AppRun.open(all);
			if (tile == LANGUAGE) {
				kind(create, 2);
			}
			fill(create, tile, "社" + tile, "旧简介", 0, 1);
			AppRun.waitFor(create::isFinishing);
			all = allOfType(main, tile);
			String oldIcon = icon(list(all), 0);
			Activity page = page(all, 0);
			String oldBack = background(page);
			// the image names carry the wall clock's second
			Thread.sleep(1000);

			AppRun.click(page, R.id.appdetails_edit_profile);
			Activity edit = AppRun.open(page);
			int[] v = views(tile);
			assertEquals("社" + tile, AppRun.text(edit, v[0]));
			// The name cannot be changed here, which is why the later fill passes null as the
			// name.
			assertFalse(edit.findViewById(v[0]).isEnabled());
			assertEquals("旧简介", AppRun.text(edit, v[1]));
			if (tile == LANGUAGE) {
				assertEquals(edit.getResources().getStringArray(R.array.xyt_class_language)[2],
						AppRun.text(edit, R.id.language_kind_value));
			}
			// Pictures 2 and 3 replace the icon and background. Every picture uploads the same
			// bytes, so only a changed path shows a new upload.
			fill(edit, tile, null, "新简介", 2, 3);
			AppRun.waitFor(edit::isFinishing);

			all = allOfType(main, tile);
			assertEquals("新简介", AppRun.text(row(list(all), 0).findViewById(R.id.place_coverlist_brief_txt)));
			String newIcon = icon(list(all), 0);
			String newBack = background(page(all, 0));
			// Paths that differ from the old ones prove new files were uploaded, since the bytes
			// alone cannot tell them apart.
			assertTrue(newIcon, !newIcon.equals(oldIcon) && newIcon.contains("/icn_"));
			assertTrue(newBack, !newBack.equals(oldBack) && newBack.contains("/bg_"));
		}
	}

	@Test
	public void aNewChannelNeedsANameABriefAFreeNameAndForLanguageACategory() {
		MainActivity main = inSchool(null, "mk_rules" + AppRun.newPhone(), 4103, "河南师范大学");
		Activity all = allOfType(main, LITERARY);
		AppRun.click(all, R.id.appnodelist_addone);
		Activity create = AppRun.open(all);
		// A name made only of a space counts as missing, so the name message comes before the
		// brief is checked.
		fill(create, LITERARY, " ", "读书", -1, -1);
		assertEquals(create.getString(R.string.lite_name), AppRun.toast());
		// With a name but an empty brief the brief message follows; the screen stays open and is
		// filled again.
		fill(create, LITERARY, "读书会", "", -1, -1);
		assertEquals(create.getString(R.string.lite_brief), AppRun.toast());
		fill(create, LITERARY, "读书会", "一起读书", -1, -1);
		AppRun.waitFor(create::isFinishing);

		AppRun.click(all, R.id.appnodelist_addone);
		Activity again = AppRun.open(all);
		fill(again, LITERARY, "读书会", "再读书", -1, -1);
		// The duplicate-name message comes only after the post is sent, so the test waits for it
		// rather than reading it at once.
		AppRun.waitFor(() -> "文学社名字已经存在".equals(AppRun.toast()));
		assertFalse(again.isFinishing());

		Activity languages = allOfType(main, LANGUAGE);
		AppRun.click(languages, R.id.appnodelist_addone);
		Activity lang = AppRun.open(languages);
		// No category was picked, so the language post is refused with lang_select.
		fill(lang, LANGUAGE, "英语角", "说英语", -1, -1);
		assertEquals(lang.getString(R.string.lang_select), AppRun.toast());
		assertFalse(lang.isFinishing());

		// Only the first post made a channel: one row, with its brief.
		all = allOfType(main, LITERARY);
		assertEquals(1, rows(list(all)));
		assertEquals("一起读书", AppRun.text(row(list(all), 0).findViewById(R.id.place_coverlist_brief_txt)));
		// languages was loaded before the refused post and has not been reloaded; it still shows
		// no rows.
		assertEquals(0, rows(list(languages)));
	}

	@Test
	public void changingOnlyTheBriefKeepsTheIconAndBackground() throws IOException {
		MainActivity main = inSchool(null, "mk_brief" + AppRun.newPhone(), 4104, "河南农业大学");
		Activity all = allOfType(main, SOCIAL);
		AppRun.click(all, R.id.appnodelist_addone);
		Activity create = AppRun.open(all);
		fill(create, SOCIAL, "登山社", "爬山", 0, 1);
		AppRun.waitFor(create::isFinishing);
		all = allOfType(main, SOCIAL);
		String icon = icon(list(all), 0);
		Activity page = page(all, 0);
		String back = background(page);

		AppRun.click(page, R.id.appdetails_edit_profile);
		Activity edit = AppRun.open(page);
		// Only the brief is typed, and -1 skips both pickers.
		fill(edit, SOCIAL, null, "周末爬山", -1, -1);
		AppRun.waitFor(edit::isFinishing);
		all = allOfType(main, SOCIAL);
		assertEquals("周末爬山", AppRun.text(row(list(all), 0).findViewById(R.id.place_coverlist_brief_txt)));
		assertEquals(icon, icon(list(all), 0));
		assertEquals(back, background(page(all, 0)));
	}
}
