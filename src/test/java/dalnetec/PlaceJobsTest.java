/*
 * Robolectric tests that drive the app's place screens as a user would, through AppRun and
 * DeviceRun: each test signs a user into a school, opens the place welcome from the school tab,
 * and works the create, map, picker and post screens. The helpers chain: welcome feeds newPlace,
 * which feeds fill, which uses map; places and placeTimeline reopen the lists to check what the
 * server stored. Before each test three pictures are written where the picker looks and a location
 * and weather are set as system properties; afterwards those are cleared and the upload address is
 * reset to the server's.
 */
package dalnetec;

import static aaabc.TimelineJobsTest.inSchool;
import static dalnetec.DeviceRun.image;
import static droid.tatayaya.com.AppRun.row;
import static dalnetec.DeviceRun.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import aaabc.AppContListActivity;
import aaabc.ChannelJobsTest;
import about.LoginActivity;
import contacts.ChooseProvActivity;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import util.CalendarUtil;

/** Jobs: the place welcome (date, slogan, weather), a new place with its cover and map address, posts at a place. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest {

	@Before
	public void phone() {
		// The picker reads from external storage, so the card must be mounted and writable before
		// the pictures are written.
		AppRun.sdCard();
		// Three files make picker positions 0, 1 and 2 valid; each holds DeviceRun.PNG, the bytes
		// the upload checks compare against.
		DeviceRun.pictures("p0.png", "p1.png", "p2.png");
		// The map's address assertions rely on this value: map() waits for the tail "西湖区文三路1号" of
		// its last field.
		System.setProperty("xyt.location", "30.27,120.15,浙江省,杭州市,0571,330106,浙江省杭州市西湖区文三路1号");
		// The welcome assertions in the first test ("多云, 21℃" and the wea3 drawable) rely on this
		// value.
		System.setProperty("xyt.weather", "多云,21,东南,3");
	}

	@After
	public void noFix() {
		// Clearing here also undoes the clear that theMapKnowsNoAddressWithoutALocationFix makes
		// before its run.
		System.clearProperty("xyt.location");
		System.clearProperty("xyt.weather");
		System.setProperty("xyt.upload.url", AppRun.server().getUploadUrl());
	}

	/** The place welcome, opened from the school tab. */
	static Activity welcome(MainActivity main) {
		// The click only records a started intent; AppRun.open builds the activity that main
		// started last.
		AppRun.click(main, R.id.schoo_add_place_btn);
		return AppRun.open(main);
	}

	/** The map screen that {@code create} opened, once it shows the address at the phone's location. */
	static Activity map(Activity create) {
		AppRun.click(create, R.id.scho_placecreate_addr_lay);
		// The map is opened for a result, so it must later be handed back with returnResult for
		// create to see the address.
		Activity map = AppRun.openForResult(create);
		// The address appears only after the location lookup, so it is polled rather than asserted
		// at once.
		AppRun.waitFor(() -> "西湖区文三路1号".equals(AppRun.text(map, R.id.map_addr_name_txt)));
		return map;
	}

	/** A new place made from the place welcome: its name and brief, picture 0 as its cover, its address from the map. */
	static void newPlace(MainActivity main, String name, String brief) {
		Activity welcome = welcome(main);
		AppRun.click(welcome, R.id.place_wel_addnew);
		fill(AppRun.open(welcome), name, brief);
	}

	/** Fills in the new-place screen (picture 0 as the cover, the address from the map) and saves it. */
	static void fill(Activity create, String name, String brief) {
		AppRun.click(create, R.id.scho_placecreate_cover_img);
		// The picker opened by the cover click hands picture 0 back to create as the cover.
		DeviceRun.pick(create, 0);
		AppRun.type(create, R.id.scho_placecreate_title_edt, name);
		AppRun.type(create, R.id.scho_placecreate_brief_edt, brief);
		Activity map = map(create);
		AppRun.click(map, R.id.map_addr_list_save_txt);
		AppRun.returnResult(create, map);
		// Checks that the map's result reached create; saving without it gives the place_map_hint
		// toast instead.
		assertEquals("已选定位置：\n西湖区文三路1号", AppRun.text(create, R.id.scho_placecreate_addr_txt));
		AppRun.click(create, R.id.scho_placecreate_save);
		// Saving uploads the cover and calls the server off the main thread, so the test waits
		// until the screen finishes.
		AppRun.waitFor(create::isFinishing);
		assertEquals("创建成功", AppRun.toast());
	}

	/** The school's places: school tab, app grid, the places' timeline, its menu's "all". */
	static ListView places(MainActivity main, int expected) {
		Activity timeline = placeTimeline(main);
		AppRun.click(timeline, R.id.scho_aps_timeln_actionsbtn);
		// The action button opens a popup menu for a result; the click on its first item chooses
		// "all".
		Activity menu = AppRun.openForResult(timeline);
		((ViewGroup) menu.findViewById(R.id.popmenu_frame_lay)).getChildAt(0).findViewById(R.id.pop_menu_itemtxt)
				.performClick();
		// The menu's choice goes back to the timeline, which then starts the place list that open
		// builds.
		AppRun.returnResult(timeline, menu);
		ListView list = (ListView) AppRun.open(timeline).findViewById(R.id.place_applist_listview);
		// The list fills after the server replies; with another count than expected, waitFor fails
		// after 10 s.
		AppRun.waitFor(() -> rows(list) == expected);
		return list;
	}

	/** The places' timeline (the app grid's first tile), loaded. */
	static Activity placeTimeline(MainActivity main) {
		AppRun.click(main, R.id.schoo_more_img);
		Activity grid = AppRun.open(main);
		GridView tiles = (GridView) grid.findViewById(R.id.schoo_app_list_gv);
		// The click passes the tile view built for adapter position 0, the places' timeline tile.
		tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
		Activity timeline = AppRun.open(grid);
		AppRun.idleFor(1000);
		// After the extra second of idling, the load counts as done once the progress bar is no
		// longer visible.
		AppRun.waitFor(() -> timeline.findViewById(R.id.scho_aps_timeln_progressbar).getVisibility() != View.VISIBLE);
		return timeline;
	}

	@Test
	public void thePlaceWelcomeThenANewPlaceWithItsCoverAndMapAddress() throws IOException {
		// A nick made unique by newPhone and a school id used by no other test here keep this
		// test's places apart on the shared server, so places() can expect exact counts.
		MainActivity main = inSchool(null, "pl_new" + AppRun.newPhone(), 4201, "武汉大学");
		Activity welcome = welcome(main);
		AppRun.idle();
		// Expected texts come from CalendarUtil at run time, so the check holds on any day; e.g.
		// the pattern "yyyy年M月" gives year and month.
		assertEquals(CalendarUtil.getNowFormatDate("yyyy年M月"), AppRun.text(welcome, R.id.place_wel_yearmonth));
		assertEquals(CalendarUtil.getDay() + "日 " + CalendarUtil.getNowFormatDate("EEEE"),
				AppRun.text(welcome, R.id.place_wel_day));
		// The slogan is one of place_solgan, so only membership is checked.
		assertTrue(Arrays.asList(welcome.getResources().getStringArray(R.array.place_solgan))
				.contains(AppRun.text(welcome, R.id.place_wel_solgan)));
		assertEquals("多云, 21℃", AppRun.text(welcome, R.id.place_wel_weathertxt));
		assertEquals(R.drawable.wea3,
				shadowOf(welcome.findViewById(R.id.place_wel_weatherimg).getBackground()).getCreatedFromResId());

		newPlace(main, "图书馆", "安静的地方");
		ListView list = places(main, 1);
		assertEquals("图书馆", AppRun.text(row(list, 0).findViewById(R.id.applist_place_name_txt)));
		assertEquals("安静的地方", AppRun.text(row(list, 0).findViewById(R.id.applist_place_brief_txt)));
		// image() drops the loader's "_WxH" size suffix, leaving the address the row asked for.
		String cover = image(row(list, 0).findViewById(R.id.applist_place_cover_img));
		assertTrue(cover, cover.startsWith("http://images.example/app/") && cover.contains("/icn_"));
		assertArrayEquals(DeviceRun.PNG, Files.readAllBytes(
				DeviceRun.uploaded(cover.substring("http://images.example".length())).toPath()));
	}

	@Test
	public void postPhotosAndTextAtAPlacePickedFromThePlaceList() throws IOException {
		MainActivity main = inSchool(null, "pl_post" + AppRun.newPhone(), 4202, "华中科技大学");
		newPlace(main, "食堂", "二楼有面");
		newPlace(main, "操场", "跑道");

		Activity welcome = welcome(main);
		AppRun.click(welcome, R.id.place_wel_album);
		Activity post = AppRun.open(welcome);
		// Two pictures picked fill two photo slots, so slot 2 shows and slot 3 stays hidden.
		DeviceRun.pick(post, 1, 2);
		assertEquals(View.VISIBLE, post.findViewById(R.id.scho_photo2).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.scho_photo3).getVisibility());
		AppRun.click(post, R.id.scho_place_curr_lay);
		Activity select = AppRun.openForResult(post);
		ListView choices = (ListView) select.findViewById(R.id.scho_placeselect_lstv);
		// Both places are listed, and row 0 is "操场", the one made second.
		AppRun.waitFor(() -> rows(choices) == 2);
		assertEquals("操场", AppRun.text(row(choices, 0).findViewById(R.id.place_coverlist_name_txt)));
		// performItemClick takes a position that counts headers, so row 1 ("食堂") is at header
		// count plus one.
		choices.performItemClick(row(choices, 1), choices.getHeaderViewsCount() + 1, 1);
		AppRun.returnResult(post, select);
		assertEquals("所在地点：食堂", AppRun.text(post, R.id.scho_txt_place));
		AppRun.type(post, R.id.scho_place_body_cont_edt, "今天的面很好吃");
		AppRun.click(post, R.id.scho_place_do_post);
		AppRun.waitFor(post::isFinishing);
		assertEquals(post.getString(R.string.do_posted_ok), AppRun.toast());

		// The post made at a place shows in the places' timeline as its only row.
		ListView timeline = (ListView) placeTimeline(main).findViewById(R.id.scho_aps_timeln_listview);
		assertEquals(1, rows(timeline));
		assertPost(row(timeline, 0));

		ListView places = places(main, 2);
		places.performItemClick(row(places, 1), places.getHeaderViewsCount() + 1, 1);
		AppRun.idle();
		// The list's context is the places screen, which started the posts screen on the row
		// click.
		Activity posts = AppRun.open((Activity) places.getContext());
		assertEquals(AppContListActivity.class, posts.getClass());
		ListView list = (ListView) posts.findViewById(R.id.appcontlist_listview);
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> rows(list) == 1);
		assertPost(row(list, 0));
	}

	/** A row shows the post: its text, and its two photos, uploaded. */
	static void assertPost(View row) throws IOException {
		assertEquals("今天的面很好吃", AppRun.text(row.findViewById(R.id.timeline_item_brief)));
		GridView photos = (GridView) row.findViewById(R.id.timeline_item_photo_gv);
		assertEquals(2, photos.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// Each photo cell is built from the adapter; its image view holds the address the
			// loader was asked for.
			String shown = image(photos.getAdapter().getView(i, null, photos).findViewById(R.id.sole_image_only));
			assertTrue(shown, shown.startsWith("http://img.example/att/") && shown.endsWith("!iicn"));
			String path = shown.substring("http://img.example".length(), shown.length() - "!iicn".length());
			assertArrayEquals(DeviceRun.PNG, Files.readAllBytes(DeviceRun.uploaded(path).toPath()));
		}
	}

	@Test
	public void theWelcomeAsksForALoginThenForASchool() {
		// Started with no login, so adding a place is refused with a toast and the login screen is
		// started.
		Activity welcome = welcome(AppRun.start());
		AppRun.click(welcome, R.id.place_wel_addnew);
		assertEquals("请先登录", AppRun.toast());
		assertEquals(LoginActivity.class.getName(), startedClass(welcome));
		AppRun.idleFor(1000);

		// A registered and logged-in user who has not joined a school.
		AppRun.startAsNewUser("pl_noschool" + AppRun.newPhone());
		Activity again = welcome(AppRun.start());
		AppRun.click(again, R.id.place_wel_album);
		// Instead of a post screen, the album button shows a one-button dialog asking for a
		// school.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.ui_scho_need),
				AppRun.text(ask.findViewById(R.id.xyt_confmone_message_txt)));
		ask.findViewById(R.id.xyt_confmone_ok_txt).performClick();
		assertEquals(ChooseProvActivity.class.getName(), startedClass(again));
	}

	static String startedClass(Activity any) {
		AppRun.idle();
		// getNextStartedActivity takes the intent off the list, so each call returns the next one
		// started.
		return shadowOf(any).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aNewPlaceNeedsACoverANameABriefAMapAddressAndAFreeName() {
		MainActivity main = inSchool(null, "pl_rules" + AppRun.newPhone(), 4203, "华中师范大学");
		// The first place takes the name "体育馆", so the same name is refused later.
		newPlace(main, "体育馆", "打球");
		Activity welcome = welcome(main);
		AppRun.click(welcome, R.id.place_wel_addnew);
		Activity create = AppRun.open(welcome);
		// Saving checks the cover first, then the name and brief, then the map address; each step
		// fixes one and shows the next toast.
		AppRun.click(create, R.id.scho_placecreate_save);
		assertEquals(create.getString(R.string.place_vip_img), AppRun.toast());
		AppRun.click(create, R.id.scho_placecreate_cover_img);
		DeviceRun.pick(create, 0);
		AppRun.type(create, R.id.scho_placecreate_title_edt, "体育馆");
		AppRun.click(create, R.id.scho_placecreate_save);
		assertEquals(create.getString(R.string.place_field_need), AppRun.toast());
		AppRun.type(create, R.id.scho_placecreate_brief_edt, "游泳");
		AppRun.click(create, R.id.scho_placecreate_save);
		assertEquals(create.getString(R.string.place_map_hint), AppRun.toast());
		Activity map = map(create);
		AppRun.click(map, R.id.map_addr_list_save_txt);
		AppRun.returnResult(create, map);
		AppRun.click(create, R.id.scho_placecreate_save);
		// Only the server knows the name is taken, so its toast is awaited, not asserted at once.
		AppRun.waitFor(() -> "地标名字已经存在".equals(AppRun.toast()));
		// The screen stays open with its input, which the steps below reuse under a new name.
		assertTrue(!create.isFinishing());
		assertEquals(1, rows(places(main, 1)));

		// the cover upload fails: saving again uploads it, and the place is made once
		AppRun.type(create, R.id.scho_placecreate_title_edt, "游泳馆");
		// Uploads go to port 1 on loopback so the cover upload fails and err_upyun shows.
		System.setProperty("xyt.upload.url", "http://127.0.0.1:1");
		AppRun.click(create, R.id.scho_placecreate_save);
		AppRun.waitFor(() -> create.getString(R.string.err_upyun).equals(AppRun.toast()));
		// Restored before the retry so the second save can upload the cover.
		System.setProperty("xyt.upload.url", AppRun.server().getUploadUrl());
		AppRun.click(create, R.id.scho_placecreate_save);
		AppRun.waitFor(create::isFinishing);
		assertEquals("创建成功", AppRun.toast());
		assertEquals(2, rows(places(main, 2)));
	}

	@Test
	public void theMapKnowsNoAddressWithoutALocationFix() {
		// Cleared before the app starts, so no location fix is available to the map.
		System.clearProperty("xyt.location");
		MainActivity main = inSchool(null, "pl_nofix" + AppRun.newPhone(), 4204, "武汉理工大学");
		Activity welcome = welcome(main);
		AppRun.click(welcome, R.id.place_wel_addnew);
		Activity create = AppRun.open(welcome);
		AppRun.click(create, R.id.scho_placecreate_addr_lay);
		Activity map = AppRun.openForResult(create);
		AppRun.idleFor(1000);
		// Without a fix the address stays empty, and saving is refused with ui_pos_unselected
		// while the map stays open.
		assertEquals("", AppRun.text(map, R.id.map_addr_name_txt));
		AppRun.click(map, R.id.map_addr_list_save_txt);
		assertEquals(map.getString(R.string.ui_pos_unselected), AppRun.toast());
		assertTrue(!map.isFinishing());
	}

	/**
	 * A post needs a place (the place picker can make one) and text or photos; posted from a
	 * place's own list, it is filed under the place's type and shows in the places' timeline.
	 */
	@Test
	public void aPostAtAPlaceNeedsAPlaceAndTextOrPhotos() throws IOException {
		MainActivity main = inSchool(null, "pl_postrules" + AppRun.newPhone(), 4205, "中南财经政法大学");
		Activity welcome = welcome(main);
		AppRun.click(welcome, R.id.place_wel_album);
		Activity post = AppRun.open(welcome);
		// With no positions the picker is closed with nothing selected, so the post has no photos.
		DeviceRun.pick(post);
		AppRun.type(post, R.id.scho_place_body_cont_edt, "今天的面很好吃");
		AppRun.click(post, R.id.scho_place_do_post);
		// Posting without a place is refused with app_plc_sele.
		assertEquals(post.getString(R.string.app_plc_sele), AppRun.toast());
		AppRun.click(post, R.id.scho_place_curr_lay);
		Activity select = AppRun.openForResult(post);
		ListView choices = (ListView) select.findViewById(R.id.scho_placeselect_lstv);
		AppRun.idleFor(500);
		// The new school has no places yet, so the place picker lists none.
		assertEquals(0, rows(choices));
		AppRun.click(select, R.id.scho_placeselect_tocreate);
		Activity create = AppRun.openForResult(select);
		fill(create, "食堂", "二楼有面");
		// The created place goes back to the picker, which then lists it as its one row.
		AppRun.returnResult(select, create);
		AppRun.waitFor(() -> rows(choices) == 1);
		// Position equals the header count, which is row 0.
		choices.performItemClick(row(choices, 0), choices.getHeaderViewsCount(), 0);
		AppRun.returnResult(post, select);
		// A single space with no photos counts as nothing to post, so miss_everything shows and
		// the screen stays open.
		AppRun.type(post, R.id.scho_place_body_cont_edt, " ");
		AppRun.click(post, R.id.scho_place_do_post);
		assertEquals(post.getString(R.string.miss_everything), AppRun.toast());
		assertTrue(!post.isFinishing());

		ListView places = places(main, 1);
		places.performItemClick(row(places, 0), places.getHeaderViewsCount(), 0);
		AppRun.idle();
		Activity list = AppRun.open((Activity) places.getContext());
		// Item 0 of the place list's action menu leads to the details screen opened next.
		ChannelJobsTest.menu(list, R.id.appcontlist_actions_btn, 0);
		Activity about = AppRun.open(list);
		AppRun.waitFor(() -> about.findViewById(R.id.appdetails_progressbar).getVisibility() != View.VISIBLE);
		AppRun.click(about, R.id.appdetails_postone_txt);
		// Posting from the details screen starts PlaceContPostActivity; it is only checked as
		// started, not opened.
		assertEquals(PlaceContPostActivity.class.getName(), startedClass(about));
		AppRun.click(list, R.id.appcontlist_addone);
		AppRun.confirm();
		// The post screen opened from a place's own list after the confirm comes with that place
		// already set.
		Activity here = AppRun.open(list);
		assertEquals("所在地点：食堂", AppRun.text(here, R.id.scho_txt_place));
		DeviceRun.pick(here, 1, 2);
		AppRun.type(here, R.id.scho_place_body_cont_edt, "今天的面很好吃");
		AppRun.click(here, R.id.scho_place_do_post);
		AppRun.waitFor(here::isFinishing);
		// The post made from the place's list also shows in the places' timeline.
		ListView timeline = (ListView) placeTimeline(main).findViewById(R.id.scho_aps_timeln_listview);
		assertEquals(1, rows(timeline));
		assertPost(row(timeline, 0));
	}
}
