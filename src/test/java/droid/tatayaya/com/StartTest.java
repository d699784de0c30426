/*
 * Drives the splash screen and the main screen under Robolectric. The splash test checks the
 * splash's version, slogan and cover. It then idles the clock to see the main screen start after
 * two seconds, and checks that nothing starts once the splash has been left. The tab test taps
 * each tab in turn and checks that exactly one child of the tab frame is visible and that it holds
 * that tab's own header view.
 */
package droid.tatayaya.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Jobs: the start (splash, then the main screen) and moving between the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsVersionSloganAndCoverThenOpensMain() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		TextView ver = (TextView) splash.findViewById(R.id.splash_txt_ver);
		assertTrue(ver.getText().toString().contains("1.0"));
		TextView slogan = (TextView) splash.findViewById(R.id.splash_slogon);
		// (?s) lets the dot match line breaks, so the slogan may span lines; it must still hold a
		// date with digits for month and day, such as 3月12日.
		assertTrue(slogan.getText().toString().matches("(?s).*\\d+月\\d+日.*"));
		ImageView cover = (ImageView) splash.findViewById(R.id.splash_bg_img);
		List<Integer> covers = Arrays.asList(R.drawable.bg_splash1, R.drawable.bg_splash2,
				R.drawable.bg_splash3, R.drawable.bg_splash4);
		// The shadow tells which resource the cover's background was built from, and that must be
		// one of the four splash drawables.
		assertTrue(covers.contains(shadowOf(cover.getBackground()).getCreatedFromResId()));

		// Nothing has started after 1900 ms, but 100 ms more (2000 ms in all) starts the main
		// screen, so the delay lies between the two.
		AppRun.idleFor(1900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		AppRun.idleFor(100);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// left before its delay: nothing opens
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// Finishing and destroying the splash before its delay runs out must stop the pending
		// start, even 2500 ms later.
		left.get().finish();
		left.pause().stop().destroy();
		AppRun.idleFor(2500);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void tabsShowTheirOwnFragmentAndHeader() {
		MainActivity main = AppRun.start();
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.show_layout);
		int[] icons = { R.id.iv_menu_grade, R.id.iv_menu_room, R.id.iv_menu_contact, R.id.iv_menu_self,
				R.id.iv_menu_scho };
		int[] labels = { R.id.txt_menu_grade, R.id.txt_menu_room, R.id.txt_menu_contact, R.id.txt_menu_self,
				R.id.txt_menu_scho };
		int[] headers = { R.id.grade_top_name, R.id.room_main_more_img, R.id.contact_add_menu_btn,
				R.id.profile_setting_img, R.id.schoo_more_img };
		int[] names = { R.string.tab_grade_name, R.string.tab_room_name, R.string.tab_contact_name,
				R.string.tab_myself_name, R.string.tab_schoo_name };
		for (int i = 0; i < icons.length; i++) {
			// Even-numbered tabs are tapped on their icon and odd ones on their label (tabs 1 and
			// 3), so both touch targets get used.
			AppRun.click(main, i % 2 == 0 ? icons[i] : labels[i]);
			View shown = null;
			for (int c = 0; c < frame.getChildCount(); c++) {
				if (frame.getChildAt(c).getVisibility() == View.VISIBLE) {
					assertNull("one tab at a time", shown);
					shown = frame.getChildAt(c);
				}
			}
			assertNotNull(shown.findViewById(headers[i]));
			assertEquals(main.getString(names[i]), ((TextView) main.findViewById(labels[i])).getText().toString());
		}
		// Each of the five tabs, visited once, left one child in the frame.
		assertEquals(5, frame.getChildCount());
	}
}
