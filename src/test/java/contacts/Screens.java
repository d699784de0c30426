package contacts;

import static droid.tatayaya.com.AppRun.rows;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** What the contacts tests do on the screens: tap list and Contacts tab rows, open details, create and join grades and rooms. */
public final class Screens {

	private Screens() {
	}

	/** A new user (the nick and a new phone number) in the school since the year, on the Contacts tab. */
	static MainActivity inSchool(String nick, int schid, String school, int year) {
		MainActivity main = AppRun.startAsNewUser(nick + AppRun.newPhone());
		AppRun.joinSchool(schid, school, year);
		AppRun.click(main, R.id.iv_menu_contact);
		return main;
	}

	/** Taps the row at position of the list (scrolled into view first). */
	static void tapRow(AdapterView<?> list, int position) {
		if (list instanceof ListView) {
			((ListView) list).setSelection(position);
			layout(list);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		AppRun.idle();
	}

	/** Taps the row whose text holds the given text. */
	static void tapRow(AdapterView<?> list, String text) {
		List<String> rows = rows(list);
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				tapRow(list, headers + i);
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows);
	}

	/** The texts of the Contacts tab's rows, default unit first. */
	static String contacts(Activity main) {
		return texts(main.findViewById(R.id.contact_unit_default_lay)) + "||"
				+ texts(main.findViewById(R.id.contact_unit_others_lay));
	}

	/** Taps the Contacts tab row whose text holds the given text. */
	public static void tapContact(Activity main, String text) {
		View row = find((ViewGroup) main.findViewById(R.id.contact_unit_default_lay), text);
		if (row == null) {
			row = find((ViewGroup) main.findViewById(R.id.contact_unit_others_lay), text);
		}
		assertNotNull("no row " + text + " in " + contacts(main), row);
		row.performClick();
		AppRun.idle();
	}

	/** Opens the detail screen of the Contacts tab's row; waits for the view {@code shown} (the server's answer came). */
	static Activity detail(Activity main, String row, int shown) {
		tapContact(main, row);
		Activity detail = AppRun.open(main);
		AppRun.waitFor(() -> detail.findViewById(shown).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static View find(ViewGroup lay, String text) {
		for (int i = 0; i < lay.getChildCount(); i++) {
			View row = lay.getChildAt(i);
			if (row.isClickable() && texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** On the password screen that {@code from} opened, keys in the digits and saves; they go back. Returns its title. */
	static String passwd(Activity from, String digits) {
		Activity pad = AppRun.open(from);
		int[] keys = { R.id.pwd_num0, R.id.pwd_num1, R.id.pwd_num2, R.id.pwd_num3, R.id.pwd_num4, R.id.pwd_num5,
				R.id.pwd_num6, R.id.pwd_num7, R.id.pwd_num8, R.id.pwd_num9 };
		for (char c : digits.toCharArray()) {
			AppRun.click(pad, keys[c - '0']);
		}
		AppRun.click(pad, R.id.passwdinput_save_txt);
		assertTrue(pad.isFinishing());
		AppRun.returnResult(from, pad);
		return text(pad, R.id.passwdinput_title_txt);
	}

	/** From the Contacts tab's add-grade row, creates a grade; back on the tab. */
	static void createGrade(Activity main, String name) {
		tapContact(main, "加入班级");
		Activity choose = AppRun.open(main);
		View panel = choose.findViewById(R.id.cho_grade_newgrade_lay);
		AdapterView<?> grades = (AdapterView<?>) choose.findViewById(R.id.cho_grades_lv);
		// with no grade there yet, the panel opens by itself
		AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE || grades.getAdapter().getCount() > 0);
		if (panel.getVisibility() != View.VISIBLE) {
			AppRun.click(choose, R.id.cho_grade_tocreate);
		}
		((EditText) choose.findViewById(R.id.cho_gradename_newed)).setText(name);
		AppRun.click(choose, R.id.cho_grade_create_realtxt);
		AppRun.waitFor(choose::isFinishing);
		AppRun.backTo(main);
	}

	/** From the Contacts tab's add-grade row, joins the listed grade of that name; back on the tab. */
	static void joinGrade(Activity main, String name) {
		tapContact(main, "加入班级");
		Activity choose = AppRun.open(main);
		AdapterView<?> grades = (AdapterView<?>) choose.findViewById(R.id.cho_grades_lv);
		AppRun.waitFor(() -> rows(grades).contains(name));
		tapRow(grades, name);
		AppRun.waitFor(choose::isFinishing);
		AppRun.backTo(main);
	}

	/** From the Contacts tab's add-room row, creates a room (male) in a grade with none yet; back on the tab. */
	static void createRoom(Activity main, String name) {
		tapContact(main, "加入寝室");
		Activity choose = AppRun.open(main);
		View panel = choose.findViewById(R.id.cho_room_new_room_lay);
		AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		((EditText) choose.findViewById(R.id.cho_room_name_input_edt)).setText(name);
		AppRun.click(choose, R.id.cho_room_sex_male);
		AppRun.click(choose, R.id.cho_room_create_name_btn);
		AppRun.waitFor(choose::isFinishing);
		AppRun.backTo(main);
	}

	/** From the Contacts tab's add-room row, joins the listed room of that name; back on the tab. */
	static void joinRoom(Activity main, String name) {
		tapContact(main, "加入寝室");
		Activity choose = AppRun.open(main);
		AdapterView<?> rooms = (AdapterView<?>) choose.findViewById(R.id.cho_rooms_lv);
		AppRun.waitFor(() -> rows(rooms).toString().contains(name));
		tapRow(rooms, name);
		AppRun.waitFor(choose::isFinishing);
		AppRun.backTo(main);
	}

	static void layout(View v) {
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
	}
}
