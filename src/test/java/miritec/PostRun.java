package miritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import aaabc.ChannelJobsTest;

import calendarctrl.CalendarPickerView;

import config.XytApp;
import dalnetec.DeviceRun;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import httpapi.ControllerAps;
import node.UserInfoNode;

/**
 * What the posting job tests do from the app's start: a user in a school, the school's app grid
 * and its tiles, the pickers a post screen opens, pictures on the device, and the channels and
 * places a post is put in (made through the app's own controllers: making them is another area).
 */
final class PostRun {

	private PostRun() {
	}

	/** A new user in the school, after the app restarted there; whoever was on {@code before} logs off first. */
	static MainActivity inSchool(MainActivity before, String nick, int schid, String school) {
		if (before != null) {
			logOff(before);
		}
		AppRun.startAsNewUser(nick);
		AppRun.joinSchool(schid, school, 2014);
		return restart();
	}

	/** A new user with this phone in the school, after the app restarted there; whoever was on {@code before} logs off first. */
	static MainActivity signUp(MainActivity before, String phone, String nick, int schid, String school) {
		if (before != null) {
			logOff(before);
		}
		AppRun.register(phone, "secret1", nick);
		AppRun.startLoggedIn(phone, "secret1");
		AppRun.joinSchool(schid, school, 2014);
		return restart();
	}

	/** The user on {@code before} logs off, the user with this phone logs in, and the app restarts. */
	static MainActivity logInAgain(MainActivity before, String phone) {
		logOff(before);
		AppRun.startLoggedIn(phone, "secret1");
		return restart();
	}

	/** The app started again, its school timeline loaded. */
	static MainActivity restart() {
		MainActivity main = AppRun.start();
		View bar = main.findViewById(R.id.schoo_progressbar);
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> bar.getVisibility() != View.VISIBLE);
		return main;
	}

	/** Logs the user off through the settings screen, as the user does. */
	static void logOff(MainActivity main) {
		AppRun.click(main, R.id.iv_menu_self);
		AppRun.click(main, R.id.profile_setting_img);
		Activity settings = AppRun.open(main);
		AppRun.click(settings, R.id.opts_logoff_lay);
		ShadowDialog.getLatestDialog().findViewById(R.id.xyt_confirm_ok_txt).performClick();
		AppRun.idleFor(300);
		while (shadowOf(settings).getNextStartedActivity() != null) {
			continue;
		}
	}

	/** The school's app grid, from the school tab. */
	static Activity appGrid(MainActivity main) {
		AppRun.click(main, R.id.schoo_more_img);
		return AppRun.open(main);
	}

	/** Tile i of the grid (0 places, 1 board, 2 activities, 3 votes, 4 social, 5 literary, 6 language, 7 second-hand): its timeline, loaded. */
	static Activity tile(Activity grid, int i) {
		GridView tiles = (GridView) grid.findViewById(R.id.schoo_app_list_gv);
		tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
		Activity timeline = AppRun.open(grid);
		loaded(timeline, timeline instanceof BoardTimelineActivity ? R.id.boardtimeline_progressbar
				: R.id.scho_aps_timeln_progressbar);
		return timeline;
	}

	/** Waits for a list screen's answer (asked 1 s after a refresh; its loading bar shows meanwhile). */
	static void loaded(Activity screen, int bar) {
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> screen.findViewById(bar).getVisibility() != View.VISIBLE);
	}

	static ListView typeList(Activity timeline) {
		return (ListView) timeline.findViewById(timeline instanceof BoardTimelineActivity
				? R.id.boardtimeline_listview : R.id.scho_aps_timeln_listview);
	}

	/** Picks option i in the list picker (CommonSelectActivity) that {@code from} opened, and returns to it. */
	static void choose(Activity from, int i) {
		Activity picker = AppRun.openForResult(from);
		ListView options = (ListView) picker.findViewById(R.id.pop_options_lst);
		options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
		AppRun.idleFor(300);
		AppRun.returnResult(from, picker);
	}

	/** Picks place i in the place picker that {@code from} opened, and returns to it. */
	static void pickPlace(Activity from, int i) {
		Activity picker = AppRun.openForResult(from);
		ListView places = (ListView) picker.findViewById(R.id.scho_placeselect_lstv);
		AppRun.waitFor(() -> DeviceRun.rows(places) > i);
		places.performItemClick(AppRun.row(places, i), places.getHeaderViewsCount() + i, i);
		AppRun.returnResult(from, picker);
	}

	/**
	 * Picks the day {@code days} from today in the date-time picker that {@code from} opened (at
	 * the hour and minute it shows: the current ones) and returns to it; the time it gives back (seconds).
	 */
	static long pickDay(Activity from, int days) {
		Activity picker = AppRun.openForResult(from);
		CalendarPickerView calendar = (CalendarPickerView) picker.findViewById(R.id.calendar_view);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
			Calendar month = (Calendar) calendar.getAdapter().getItem(i);
			if (month.get(Calendar.YEAR) == day.get(Calendar.YEAR) && month.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
				View cell = dayCell((ViewGroup) calendar.getAdapter().getView(i, null, calendar),
						String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				cell.performClick();
			}
		}
		day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(AppRun.text(picker, R.id.common_calendar_hourtxt)));
		day.set(Calendar.MINUTE, Integer.parseInt(AppRun.text(picker, R.id.common_calendar_minutestxt)));
		AppRun.click(picker, R.id.common_calendar_selected);
		AppRun.returnResult(from, picker);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis() / 1000;
	}

	private static View dayCell(ViewGroup month, String day) {
		for (int w = 1; w < month.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) month.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				View cell = week.getChildAt(d);
				if (cell instanceof TextView && day.equals(((TextView) cell).getText().toString())) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** Picks option i in the number picker that {@code from} opened, and returns to it. */
	static void pickNumber(Activity from, int i) {
		Activity picker = AppRun.openForResult(from);
		ViewGroup options = (ViewGroup) picker.findViewById(R.id.pop_numberselect_layout);
		options.getChildAt(i).performClick();
		AppRun.idleFor(300);
		AppRun.returnResult(from, picker);
	}

	/** Picks menu item i on a screen whose menu button is {@code button}. */
	static void menu(Activity screen, int button, int i) {
		AppRun.click(screen, button);
		Activity menu = AppRun.openForResult(screen);
		ViewGroup items = (ViewGroup) menu.findViewById(R.id.popmenu_frame_lay);
		items.getChildAt(i).findViewById(R.id.pop_menu_itemtxt).performClick();
		AppRun.returnResult(screen, menu);
	}

	/** Channel i of those of a type the grid's tile shows (from its timeline's menu "all ..."): its page, loaded. */
	static Activity channelPage(Activity grid, int tile, int i) {
		Activity timeline = tile(grid, tile);
		menu(timeline, R.id.scho_aps_timeln_actionsbtn, 0);
		Activity all = AppRun.open(timeline);
		loaded(all, R.id.appnodelist_progressbar);
		return ChannelJobsTest.channelPage(all, i);
	}

	/** The drafts a channel page lists, "title|" each. */
	static String drafts(Activity page) {
		AppRun.click(page, R.id.appdetails_drafts_lay);
		Activity drafts = AppRun.open(page);
		loaded(drafts, R.id.appdraft_progressbar);
		ListView list = (ListView) drafts.findViewById(R.id.appdraft_listview);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < DeviceRun.rows(list); i++) {
			all.append(AppRun.text(AppRun.row(list, i).findViewById(R.id.itemdraft_title))).append('|');
		}
		return all.toString();
	}

	/** Puts a picture where the photo picker looks. */
	static File pictureOnDevice(String name) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File png = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(DeviceRun.PNG);
		}
		return png;
	}

	/** Picks these pictures (their files) in the photo picker that {@code from} opened, and returns to it. */
	static Activity pickPictures(Activity from, File... pictures) {
		Activity picker = AppRun.openForResult(from);
		GridView grid = (GridView) picker.findViewById(R.id.camphoto_grid);
		for (File picture : pictures) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (picture.getAbsolutePath().equals(grid.getAdapter().getItem(i))) {
					grid.performItemClick(null, i, i);
				}
			}
		}
		AppRun.click(picker, R.id.camphoto_done_txt);
		AppRun.returnResult(from, picker);
		return picker;
	}

	static UserInfoNode me() {
		return XytApp.getInstance().getUserInfo();
	}

	/** A place (50) of the user's school, made by the user; its id. */
	static int place(String name) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(12002, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			a.doCreatePlaceApp(a.getAddNewPlaceParams(me.getUid(), me.getSchooID(), 50, 0, name, "路1号", "好地方",
					39.9, 116.3, "", "", "", "", System.currentTimeMillis() / 1000, me.getToken(), me.getDeviceID()),
					12002);
		});
	}

	/** A channel of the user's school made by the user: literary (54), social (55) or language (58); its id. */
	static int channel(int atype, String name) {
		final UserInfoNode me = me();
		int code = atype == 54 ? 16001 : atype == 55 ? 12009 : 12013;
		return (Integer) AppRun.reply(code, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			if (atype == 54) {
				a.doCreateLiteraryApp(a.getCreateLiteraryParams(0, me.getUid(), me.getSchooID(), 54, 0, name, "简介",
						"", "", "", "", "", me.getNick(), me.getToken(), me.getDeviceID()), code);
			} else if (atype == 55) {
				a.doCreateSocialApp(a.getCreateSocialParams(0, me.getUid(), me.getSchooID(), 55, 0, name, "简介",
						"", "", "", "", "", me.getNick(), me.getToken(), me.getDeviceID()), code);
			} else {
				a.doCreateLanguageApp(a.getCreateLanguageParams(0, me.getUid(), me.getSchooID(), 58, 0, name, "简介",
						"", "", "", "", 1, me.getNick(), me.getToken(), me.getDeviceID()), code);
			}
		});
	}
}
