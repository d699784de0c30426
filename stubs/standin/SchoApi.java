package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's Scho module: schools, and the units (school and year) each user has
 * joined (see StandInServer). The schools are the ones the app ships in its college lists
 * (src/main/res/values/arrays.xml, items "name,id"; the setting xyt.server.schools names the file).
 */
public class SchoApi extends StandInServer.Module {

	/** A school. */
	static class School {
		int schid;
		String provid, name;
	}

	/** One school a user has joined, with the year and (later) the grade and room there. */
	static class Unit {
		int usid, uid, schid, year;
		boolean isDefault;
	}

	private final Map<Integer, School> schools = new LinkedHashMap<Integer, School>();
	private final List<Unit> units = new ArrayList<Unit>();
	private int nextUnitId = 1;

	SchoApi(StandInServer server) {
		super(server);
		File file = new File(System.getProperty("xyt.server.schools", "src/main/res/values/arrays.xml"));
		try {
			String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<item>([^,<]+),(\\d+)</item>").matcher(xml);
			while (m.find()) {
				School s = new School();
				s.name = m.group(1);
				s.schid = Integer.parseInt(m.group(2));
				s.provid = String.valueOf(s.schid / 100);
				schools.put(s.schid, s);
			}
		} catch (java.io.IOException e) {
			System.out.println("[stand-in] no school list at " + file + ": " + e);
		}
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			switch (api) {
			case "joinCollegeYear":
				return joinCollegeYear(p);
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject joinCollegeYear(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		School school = schools.get(p.optInt("schid"));
		if (school == null) {
			throw new StandInServer.ApiError("CH010");
		}
		if (p.optInt("year") <= 0) {
			throw new StandInServer.ApiError("CH011");
		}
		Unit unit = unit(u.uid, school.schid);
		if (unit == null) {
			if (unitsOf(u.uid).size() >= 5) {
				throw new StandInServer.ApiError("CH016");
			}
			unit = new Unit();
			unit.usid = nextUnitId++;
			unit.uid = u.uid;
			unit.schid = school.schid;
			units.add(unit);
		}
		unit.year = p.optInt("year");
		makeDefault(unit);
		return new JSONObject().put("unitList", unitList(u.uid));
	}

	private void makeDefault(Unit unit) {
		for (Unit other : unitsOf(unit.uid)) {
			other.isDefault = other == unit;
		}
	}

	Unit unit(int uid, int schid) {
		for (Unit unit : units) {
			if (unit.uid == uid && unit.schid == schid) {
				return unit;
			}
		}
		return null;
	}

	List<Unit> unitsOf(int uid) {
		List<Unit> mine = new ArrayList<Unit>();
		for (Unit unit : units) {
			if (unit.uid == uid) {
				mine.add(unit);
			}
		}
		return mine;
	}

	/** The app's unitList: every unit of the user, with its school. */
	JSONArray unitList(int uid) throws JSONException {
		JSONArray list = new JSONArray();
		for (Unit unit : unitsOf(uid)) {
			School school = schools.get(unit.schid);
			JSONObject o = new JSONObject();
			o.put("usid", unit.usid);
			o.put("schid", unit.schid);
			o.put("classid", 0);
			o.put("roomid", 0);
			o.put("eyear", unit.year);
			o.put("isdft", unit.isDefault ? 1 : 0);
			o.put("schostus", 1);
			o.put("gradstus", 0);
			o.put("roomstus", 0);
			o.put("gradeNum", 0);
			o.put("roomNum", 0);
			JSONObject s = new JSONObject();
			s.put("schid", school.schid);
			s.put("provid", school.provid);
			s.put("name", school.name);
			s.put("abbr", school.name);
			s.put("solgan", "");
			s.put("postbg", "");
			s.put("appbg", "");
			s.put("cover", "");
			o.put("schooNode", s);
			list.put(o);
		}
		return list;
	}
}
