package contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.R;

/** What the contacts tests do on the screens: tap list rows, read rows, come back to a screen. */
final class Screens {

	private Screens() {
	}

	/** The screen comes to the front again (the one it opened has finished): pause, then resume. */
	static void backTo(Activity a) {
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
		AppRun.idle();
	}

	/** Gives the result the screen {@code from} finished with to {@code to}, which asked for it. */
	static void returnResult(Activity from, Activity to) {
		Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
		assertNotNull(asked);
		shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		AppRun.idle();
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
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(list, i).contains(text)) {
				tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	/** The texts of the list's rows. */
	static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(rowText(list, i));
		}
		return texts;
	}

	static String rowText(AdapterView<?> list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** All the visible texts under the view, joined by "|". */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String t = texts(g.getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	/** The texts of the Contacts tab's rows, default unit first. */
	static String contacts(Activity main) {
		return texts(main.findViewById(R.id.contact_unit_default_lay)) + "||"
				+ texts(main.findViewById(R.id.contact_unit_others_lay));
	}

	/** Taps the Contacts tab row whose text holds the given text. */
	static void tapContact(Activity main, String text) {
		View row = find((ViewGroup) main.findViewById(R.id.contact_unit_default_lay), text);
		if (row == null) {
			row = find((ViewGroup) main.findViewById(R.id.contact_unit_others_lay), text);
		}
		assertNotNull("no row " + text + " in " + contacts(main), row);
		row.performClick();
		AppRun.idle();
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

	/** On the choice screen that {@code from} opened, taps the row at index; the choice goes back. Returns the choices shown. */
	static List<String> select(Activity from, int index) {
		Activity select = AppRun.open(from);
		AdapterView<?> options = (AdapterView<?>) select.findViewById(R.id.pop_options_lst);
		List<String> shown = rows(options);
		tapRow(options, index);
		AppRun.idleFor(300);
		assertTrue(select.isFinishing());
		returnResult(select, from);
		return shown;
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
		returnResult(pad, from);
		return ((TextView) pad.findViewById(R.id.passwdinput_title_txt)).getText().toString();
	}

	/** Answers the confirm dialog on screen with OK; returns its question. */
	static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String question = ((TextView) dialog.findViewById(R.id.xyt_confirm_message_txt)).getText().toString();
		dialog.findViewById(R.id.xyt_confirm_ok_txt).performClick();
		AppRun.idle();
		return question;
	}

	/** The text of the latest toast. */
	static String toast() {
		return texts(ShadowToast.getLatestToast().getView());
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
		backTo(main);
	}

	/** From the Contacts tab's add-grade row, joins the listed grade of that name; back on the tab. */
	static void joinGrade(Activity main, String name) {
		tapContact(main, "加入班级");
		Activity choose = AppRun.open(main);
		AdapterView<?> grades = (AdapterView<?>) choose.findViewById(R.id.cho_grades_lv);
		AppRun.waitFor(() -> rows(grades).contains(name));
		tapRow(grades, name);
		AppRun.waitFor(choose::isFinishing);
		backTo(main);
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
		backTo(main);
	}

	/** From the Contacts tab's add-room row, joins the listed room of that name; back on the tab. */
	static void joinRoom(Activity main, String name) {
		tapContact(main, "加入寝室");
		Activity choose = AppRun.open(main);
		AdapterView<?> rooms = (AdapterView<?>) choose.findViewById(R.id.cho_rooms_lv);
		AppRun.waitFor(() -> rows(rooms).toString().contains(name));
		tapRow(rooms, name);
		AppRun.waitFor(choose::isFinishing);
		backTo(main);
	}

	static void layout(View v) {
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
	}
}
