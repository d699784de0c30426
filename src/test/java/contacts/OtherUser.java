package contacts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import droid.tatayaya.com.AppRun;
import util.SecurityUtil;

/**
 * Another user of the app, on another phone: registers, logs in and calls the server the way the
 * app's controllers do (a signed form POST), so a test can have someone else's grade or room ready.
 */
final class OtherUser {

	final String phone = AppRun.newPhone();
	final String nick;
	int uid;
	String token;

	private OtherUser(String nick) {
		this.nick = nick;
	}

	/** A new account, logged in. */
	static OtherUser register(String nick) {
		OtherUser u = new OtherUser(nick);
		String passwd = SecurityUtil.EncryptToMD5("secret1");
		u.call("User", "mobileRegister", "acc", u.phone, "type", 1, "passwd", passwd, "nick", nick, "store", 1,
				"ver", "1.0", "ptfm", 1, "hdsn", "other");
		JSONObject login = u.call("User", "mobileLogin", "acc", u.phone, "passwd", passwd, "ver", "1", "hdsn", "other")
				.optJSONObject("result");
		u.uid = login.optInt("uid");
		u.token = login.optString("token");
		return u;
	}

	/** A Scho call as this user (uid, token and hdsn added); returns the result, fails on an error. */
	Object scho(String api, Object... keysAndValues) {
		Object[] all = new Object[keysAndValues.length + 6];
		System.arraycopy(new Object[] { "uid", uid, "token", token, "hdsn", "other" }, 0, all, 0, 6);
		System.arraycopy(keysAndValues, 0, all, 6, keysAndValues.length);
		JSONObject reply = call("Scho", api, all);
		if (!reply.isNull("error")) {
			throw new AssertionError(api + ": " + reply.optString("error"));
		}
		return reply.opt("result");
	}

	/** Joins the school in the year and creates a grade there with the join mode (1 open, 2 approval); its id. */
	int gradeIn(int schid, int year, String name, int howin) {
		scho("joinCollegeYear", "schid", schid, "year", year);
		JSONObject units = (JSONObject) scho("createNewClass", "schid", schid, "year", year, "name", name, "abbr", "");
		int classid = unitOf(units, schid).optInt("classid");
		if (howin != 1) {
			scho("updateGradeHowIn", "schid", schid, "classid", classid, "year", year, "howin", howin, "passwd", "");
		}
		return classid;
	}

	/** Creates a room (gender 1 male, 2 female) in the grade the user is in; its id. */
	int roomIn(int schid, int year, int classid, int gender, String name) {
		JSONObject units = (JSONObject) scho("createRoom", "schid", schid, "classid", classid, "year", year,
				"gender", gender, "name", name);
		return unitOf(units, schid).optInt("roomid");
	}

	/** The unit of the school in a unitList answer. */
	static JSONObject unitOf(JSONObject answer, int schid) {
		JSONArray units = answer.optJSONArray("unitList");
		for (int i = 0; i < units.length(); i++) {
			if (units.optJSONObject(i).optInt("schid") == schid) {
				return units.optJSONObject(i);
			}
		}
		throw new AssertionError("not in school " + schid);
	}

	private JSONObject call(String module, String api, Object... keysAndValues) {
		try {
			JSONObject params = new JSONObject();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				params.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
			String p = params.toString();
			String times = String.valueOf(System.currentTimeMillis() / 1000);
			String signs = SecurityUtil.EncryptToMD5(api + p + times + "YOUR_APP_SECRET_KEY");
			String body = "do=" + enc(api) + "&to=" + enc(module) + "&signs=" + signs + "&times=" + times
					+ "&params=" + enc(p);
			HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().getApiUrl() + "?to=" + module
					+ "&do=" + api).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = c.getOutputStream()) {
				os.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
