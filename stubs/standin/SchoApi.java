package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's Scho module: schools, the grades (classes) and rooms that users create
 * in them, who is a member of which and with what status and rights, and the units (school,
 * year, grade and room) each user has joined (see StandInServer). The schools are the ones the
 * app ships in its college lists (src/main/res/values/arrays.xml, items "name,id").
 *
 * Join modes (a grade's or room's howin): 1 open, 2 approval, 3 password, 4 closed. A member's
 * status: 1 in, 2 waiting for approval, 3 password needed, 4 refused, 5 removed. Rights (upower):
 * 1 creator, 2 admin, 0 plain member.
 */
public class SchoApi extends StandInServer.Module {

	/** A school. */
	static class School {
		int schid;
		String provid, name;
	}

	/** One school a user has joined, with the year and the grade and room there (0: none). */
	static class Unit {
		int usid, uid, schid, year, classid, roomid;
		boolean isDefault;
	}

	/** A grade (class) of one school and year. */
	static class Grade {
		int classid, schid, year, auid, howin = 1, stime, ntime;
		String name, abbr, brief = "", bgimg = "", passwd = "";
	}

	/** A room of one grade. */
	static class Room {
		int roomid, classid, schid, auid, gender, howin = 1, stime;
		String name, dorm = "", brief = "", bgimg = "", passwd = "";
	}

	/** A user's membership of a grade (roomid 0) or of a room. */
	static class Member {
		int id, uid, schid, classid, roomid, status, power, stime;
	}

	private final Map<Integer, School> schools = new LinkedHashMap<Integer, School>();
	private final List<Unit> units = new ArrayList<Unit>();
	private final Map<Integer, Grade> grades = new LinkedHashMap<Integer, Grade>();
	private final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	private final List<Member> gradeMembers = new ArrayList<Member>();
	private final List<Member> roomMembers = new ArrayList<Member>();
	private int nextUnitId = 1, nextGradeId = 1, nextRoomId = 1, nextMemberId = 1;

	SchoApi(StandInServer server) {
		super(server);
		File file = new File("src/main/res/values/arrays.xml");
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
			case "awaySchool":
				return awaySchool(p);
			case "setDefaultCollege":
				return setDefaultCollege(p);
			case "getSchooDetail":
				return schoolDetail(p);
			case "getSchoClassList":
				return gradeList(p, false);
			case "findGradeName":
				return gradeList(p, true);
			case "createNewClass":
				return createGrade(p);
			case "joinClass":
				return joinGrade(p);
			case "awayClass":
				return leaveGrade(p);
			case "getGradeDetails":
				return gradeDetails(p);
			case "joinGradeAgain":
				return joinAgain(p, false);
			case "joinGradeWithPasswd":
				return joinWithPasswd(p, false);
			case "updateGradeHowIn":
				return updateHowIn(p, false);
			case "updateGradeDetailInfo":
				return editGrade(p);
			case "getGradeUserList":
				return memberList(p, false);
			case "setGradeAdminPower":
				return setPower(p, false);
			case "setGradeUserStatus":
				return setStatus(p, false);
			case "getClassRoomList":
				return roomList(p);
			case "createRoom":
				return createRoom(p);
			case "joinRoom":
				return joinRoom(p);
			case "awayRoom":
				return leaveRoom(p);
			case "getRoomDetails":
				return roomDetails(p);
			case "joinRoomAgain":
				return joinAgain(p, true);
			case "joinRoomWithPasswd":
				return joinWithPasswd(p, true);
			case "updateRoomHowInAdmin":
				return updateHowIn(p, true);
			case "editRoomDetails":
				return editRoom(p);
			case "getRoomUserList":
				return memberList(p, true);
			case "setRoomUserPower":
				return setPower(p, true);
			case "updateRoomUserStatus":
				return setStatus(p, true);
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ----- schools -----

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
		} else if (unit.year != p.optInt("year")) {
			// the grades of the old year are not the new year's
			quitGrade(unit);
		}
		unit.year = p.optInt("year");
		makeDefault(unit);
		return unitListResult(u.uid);
	}

	private JSONObject awaySchool(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Unit unit = myUnit(u, p);
		quitGrade(unit);
		units.remove(unit);
		List<Unit> left = unitsOf(u.uid);
		if (unit.isDefault && !left.isEmpty()) {
			makeDefault(left.get(0));
		}
		return unitListResult(u.uid);
	}

	private JSONObject setDefaultCollege(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		makeDefault(myUnit(u, p));
		return unitListResult(u.uid);
	}

	private JSONObject schoolDetail(JSONObject p) throws StandInServer.ApiError, JSONException {
		server.users.auth(p, "uid");
		School s = schools.get(p.optInt("schid"));
		if (s == null) {
			throw new StandInServer.ApiError("CH010");
		}
		JSONObject o = schoolNode(s);
		o.put("brief", "");
		return o;
	}

	// ----- grades -----

	/** A page of the grades of one school and year (optionally whose name holds a text), after finid. */
	private JSONArray gradeList(JSONObject p, boolean byName) throws StandInServer.ApiError, JSONException {
		// these two calls carry only the uid
		if (server.users.get(p.optInt("uid")) == null) {
			throw new StandInServer.ApiError("CH004");
		}
		if (!schools.containsKey(p.optInt("schid"))) {
			throw new StandInServer.ApiError("CH010");
		}
		if (p.optInt("year") <= 0) {
			throw new StandInServer.ApiError("CH011");
		}
		String name = p.optString("name").trim();
		if (byName && name.isEmpty()) {
			throw new StandInServer.ApiError("CH008");
		}
		int size = p.optInt("msize") > 0 ? p.optInt("msize") : 20;
		JSONArray list = new JSONArray();
		for (Grade g : grades.values()) {
			if (list.length() < size && g.schid == p.optInt("schid") && g.year == p.optInt("year")
					&& g.classid > p.optInt("finid")
					&& (!byName || g.name.contains(name) || g.abbr.contains(name))) {
				list.put(gradeObj(g));
			}
		}
		return list;
	}

	private JSONObject createGrade(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Unit unit = schoolUnit(u, p);
		String name = p.optString("name").trim();
		if (name.isEmpty()) {
			throw new StandInServer.ApiError("CH008");
		}
		int year = p.optInt("year");
		for (Grade other : grades.values()) {
			if (other.schid == unit.schid && other.year == year && other.name.equals(name)) {
				throw new StandInServer.ApiError("CH037");
			}
		}
		Grade g = new Grade();
		g.classid = nextGradeId++;
		g.schid = unit.schid;
		g.year = year;
		g.auid = u.uid;
		g.name = name;
		g.abbr = p.optString("abbr").trim();
		g.stime = g.ntime = UserApi.now();
		grades.put(g.classid, g);
		quitGrade(unit);
		addMember(gradeMembers, u.uid, g.schid, g.classid, 0, 1, 1);
		unit.classid = g.classid;
		makeDefault(unit);
		return unitListResult(u.uid);
	}

	private JSONObject joinGrade(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Unit unit = schoolUnit(u, p);
		Grade g = grade(p);
		if (g.schid != unit.schid) {
			throw new StandInServer.ApiError("CH035");
		}
		if (unit.classid != g.classid) {
			quitGrade(unit);
			if (member(gradeMembers, g.classid, u.uid) == null) {
				addMember(gradeMembers, u.uid, g.schid, g.classid, 0, g.howin, 0);
			}
			unit.classid = g.classid;
		}
		makeDefault(unit);
		return unitListResult(u.uid);
	}

	private JSONObject leaveGrade(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Unit unit = schoolUnit(u, p);
		Grade g = grade(p);
		Member me = member(gradeMembers, g.classid, u.uid);
		if (me == null || unit.classid != g.classid) {
			throw new StandInServer.ApiError("CH027");
		}
		if (me.power == 1) {
			throw new StandInServer.ApiError("CH038");
		}
		quitGrade(unit);
		return unitListResult(u.uid);
	}

	private JSONObject gradeDetails(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Grade g = grade(p);
		Member me = member(gradeMembers, g.classid, u.uid);
		if (me == null) {
			// not a member (any more): no status, no rights
			me = new Member();
			me.uid = u.uid;
			me.schid = g.schid;
			me.classid = g.classid;
		}
		JSONObject o = new JSONObject();
		o.put("gradeDetail", gradeObj(g));
		o.put("memberDetail", memberObj(me, false, false));
		return o;
	}

	private int editGrade(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Grade g = grade(p);
		manager(gradeMembers, g.classid, u.uid);
		String name = p.optString("name").trim();
		if (name.isEmpty()) {
			throw new StandInServer.ApiError("CH008");
		}
		for (Grade other : grades.values()) {
			if (other != g && other.schid == g.schid && other.year == g.year && other.name.equals(name)) {
				throw new StandInServer.ApiError("CH037");
			}
		}
		g.name = name;
		g.abbr = p.optString("abbr").trim();
		g.brief = p.optString("brief").trim();
		if (!p.optString("bgimg").isEmpty()) {
			g.bgimg = p.optString("bgimg");
		}
		g.ntime = UserApi.now();
		return g.classid;
	}

	// ----- rooms -----

	private JSONArray roomList(JSONObject p) throws StandInServer.ApiError, JSONException {
		server.users.auth(p, "uid");
		Grade g = grade(p);
		JSONArray list = new JSONArray();
		for (Room r : rooms.values()) {
			if (r.classid == g.classid) {
				list.put(roomObj(r));
			}
		}
		return list;
	}

	private JSONObject createRoom(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Unit unit = gradeUnit(u, grade(p));
		String name = p.optString("name").trim();
		if (name.isEmpty()) {
			throw new StandInServer.ApiError("CH012");
		}
		int gender = p.optInt("gender");
		if (gender != 1 && gender != 2) {
			throw new StandInServer.ApiError("CH032");
		}
		for (Room other : rooms.values()) {
			if (other.classid == unit.classid && other.name.equals(name)) {
				throw new StandInServer.ApiError("CH033");
			}
		}
		Room r = new Room();
		r.roomid = nextRoomId++;
		r.classid = unit.classid;
		r.schid = unit.schid;
		r.auid = u.uid;
		r.gender = gender;
		r.name = name;
		r.stime = UserApi.now();
		rooms.put(r.roomid, r);
		quitRoom(unit);
		addMember(roomMembers, u.uid, r.schid, r.classid, r.roomid, 1, 1);
		unit.roomid = r.roomid;
		makeDefault(unit);
		return unitListResult(u.uid);
	}

	private JSONObject joinRoom(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Room r = room(p);
		Unit unit = gradeUnit(u, grades.get(r.classid));
		if (unit.roomid != r.roomid) {
			quitRoom(unit);
			if (member(roomMembers, r.roomid, u.uid) == null) {
				addMember(roomMembers, u.uid, r.schid, r.classid, r.roomid, r.howin, 0);
			}
			unit.roomid = r.roomid;
		}
		makeDefault(unit);
		return unitListResult(u.uid);
	}

	private JSONObject leaveRoom(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Room r = room(p);
		Unit unit = unit(u.uid, r.schid);
		Member me = member(roomMembers, r.roomid, u.uid);
		if (me == null || unit == null || unit.roomid != r.roomid) {
			throw new StandInServer.ApiError("CH028");
		}
		if (me.power == 1) {
			throw new StandInServer.ApiError("CH038");
		}
		quitRoom(unit);
		return unitListResult(u.uid);
	}

	private JSONObject roomDetails(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Room r = room(p);
		JSONObject o = new JSONObject();
		o.put("roomDetail", roomObj(r));
		Member me = member(roomMembers, r.roomid, u.uid);
		if (me != null) {
			o.put("studentDetail", memberObj(me, true, false));
		}
		return o;
	}

	private int editRoom(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		Room r = room(p);
		manager(roomMembers, r.roomid, u.uid);
		String name = p.optString("name").trim();
		if (name.isEmpty()) {
			throw new StandInServer.ApiError("CH012");
		}
		for (Room other : rooms.values()) {
			if (other != r && other.classid == r.classid && other.name.equals(name)) {
				throw new StandInServer.ApiError("CH033");
			}
		}
		// the gender stays as created
		r.name = name;
		r.brief = p.optString("brief").trim();
		r.dorm = p.optString("dorm").trim();
		if (!p.optString("bgimg").isEmpty()) {
			r.bgimg = p.optString("bgimg");
		}
		return r.roomid;
	}

	// ----- join modes and members, the same for grades and rooms -----

	/** Applies again to a grade or room the user holds: the status its join mode now gives. */
	private JSONObject joinAgain(JSONObject p, boolean isRoom) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Member me = isRoom ? member(roomMembers, room(p).roomid, u.uid) : member(gradeMembers, grade(p).classid, u.uid);
		if (me == null) {
			throw new StandInServer.ApiError(isRoom ? "CH028" : "CH027");
		}
		if (me.status != 1 && me.status != 5) {
			me.status = isRoom ? room(p).howin : grade(p).howin;
		}
		return joinedObj(p, isRoom, me);
	}

	private JSONObject joinWithPasswd(JSONObject p, boolean isRoom) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		Member me = isRoom ? member(roomMembers, room(p).roomid, u.uid) : member(gradeMembers, grade(p).classid, u.uid);
		if (me == null) {
			throw new StandInServer.ApiError(isRoom ? "CH028" : "CH027");
		}
		if (p.optString("passwd").isEmpty()) {
			throw new StandInServer.ApiError("CH017");
		}
		int howin = isRoom ? room(p).howin : grade(p).howin;
		String passwd = isRoom ? room(p).passwd : grade(p).passwd;
		if (howin != 3 || !passwd.equalsIgnoreCase(p.optString("passwd"))) {
			throw new StandInServer.ApiError(isRoom ? "CH019" : "CH036");
		}
		if (me.status != 5) {
			me.status = 1;
		}
		return joinedObj(p, isRoom, me);
	}

	/** The grade or room, with howin carrying the member's status. */
	private JSONObject joinedObj(JSONObject p, boolean isRoom, Member me) throws StandInServer.ApiError, JSONException {
		JSONObject o = isRoom ? roomObj(room(p)) : gradeObj(grade(p));
		o.put("howin", me.status);
		return o;
	}

	/** The creator changes the join mode; a password mode keeps the password it comes with. */
	private JSONObject updateHowIn(JSONObject p, boolean isRoom) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		int auid = isRoom ? room(p).auid : grade(p).auid;
		if (auid != u.uid) {
			throw new StandInServer.ApiError("CH020");
		}
		int howin = p.optInt("howin");
		if (howin < 1 || howin > 4) {
			throw new StandInServer.ApiError("CH031");
		}
		String passwd = howin == 3 ? p.optString("passwd") : "";
		if (howin == 3 && passwd.isEmpty()) {
			throw new StandInServer.ApiError("CH017");
		}
		if (isRoom) {
			room(p).howin = howin;
			room(p).passwd = passwd;
			return roomObj(room(p));
		}
		grade(p).howin = howin;
		grade(p).passwd = passwd;
		return gradeObj(grade(p));
	}

	private JSONArray memberList(JSONObject p, boolean isRoom) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		int id = isRoom ? room(p).roomid : grade(p).classid;
		List<Member> all = isRoom ? roomMembers : gradeMembers;
		Member me = member(all, id, u.uid);
		if (me == null || me.status != 1) {
			throw new StandInServer.ApiError(isRoom ? "CH028" : "CH027");
		}
		JSONArray list = new JSONArray();
		for (Member m : all) {
			if ((isRoom ? m.roomid : m.classid) == id) {
				list.put(memberObj(m, isRoom, true));
			}
		}
		return list;
	}

	/** The creator grants (2) or takes back (99) admin rights. */
	private JSONObject setPower(JSONObject p, boolean isRoom) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "masteruid");
		int id = isRoom ? room(p).roomid : grade(p).classid;
		List<Member> all = isRoom ? roomMembers : gradeMembers;
		Member me = member(all, id, u.uid);
		if (me == null || me.power != 1) {
			throw new StandInServer.ApiError("CH020");
		}
		Member target = target(all, id, p);
		if (target.power == 1) {
			throw new StandInServer.ApiError("CH024");
		}
		int power = p.optInt("newpower");
		if (power != 2 && power != 99) {
			throw new StandInServer.ApiError("CH023");
		}
		target.power = power == 2 ? 2 : 0;
		return memberObj(target, isRoom, false);
	}

	/** The creator or an admin approves (1), refuses (4) or removes (5) a member. */
	private JSONObject setStatus(JSONObject p, boolean isRoom) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "admuid");
		int id = isRoom ? room(p).roomid : grade(p).classid;
		List<Member> all = isRoom ? roomMembers : gradeMembers;
		manager(all, id, u.uid);
		Member target = target(all, id, p);
		if (target.power == 1) {
			throw new StandInServer.ApiError("CH038");
		}
		int status = p.optInt("newstatus");
		if (status != 1 && status != 4 && status != 5) {
			throw new StandInServer.ApiError("CH031");
		}
		target.status = status;
		return memberObj(target, isRoom, false);
	}

	// ----- state helpers -----

	private Grade grade(JSONObject p) throws StandInServer.ApiError {
		Grade g = grades.get(p.optInt("classid"));
		if (g == null) {
			throw new StandInServer.ApiError("CH035");
		}
		return g;
	}

	private Room room(JSONObject p) throws StandInServer.ApiError {
		Room r = rooms.get(p.optInt("roomid"));
		if (r == null) {
			throw new StandInServer.ApiError("CH018");
		}
		return r;
	}

	/** The user's unit of the school the params name: CH034 if never joined. */
	private Unit myUnit(UserApi.User u, JSONObject p) throws StandInServer.ApiError {
		Unit unit = unit(u.uid, p.optInt("schid"));
		if (unit == null) {
			throw new StandInServer.ApiError("CH034");
		}
		return unit;
	}

	/** Like myUnit, for joining or creating in the school: CH026 if not in it. */
	private Unit schoolUnit(UserApi.User u, JSONObject p) throws StandInServer.ApiError {
		if (!schools.containsKey(p.optInt("schid"))) {
			throw new StandInServer.ApiError("CH010");
		}
		Unit unit = unit(u.uid, p.optInt("schid"));
		if (unit == null) {
			throw new StandInServer.ApiError("CH026");
		}
		return unit;
	}

	/** The unit whose grade is g, where the user is in (status 1): CH030 otherwise. */
	private Unit gradeUnit(UserApi.User u, Grade g) throws StandInServer.ApiError {
		Unit unit = unit(u.uid, g.schid);
		Member me = member(gradeMembers, g.classid, u.uid);
		if (unit == null || unit.classid != g.classid || me == null || me.status != 1) {
			throw new StandInServer.ApiError("CH030");
		}
		return unit;
	}

	/** The user's membership, which must be the creator's or an admin's: CH029 otherwise. */
	private Member manager(List<Member> all, int id, int uid) throws StandInServer.ApiError {
		Member me = member(all, id, uid);
		if (me == null || me.status != 1 || (me.power != 1 && me.power != 2)) {
			throw new StandInServer.ApiError("CH029");
		}
		return me;
	}

	private Member target(List<Member> all, int id, JSONObject p) throws StandInServer.ApiError {
		Member target = member(all, id, p.optInt("uid"));
		if (target == null) {
			throw new StandInServer.ApiError("CH022");
		}
		return target;
	}

	/** The member of the grade or room (rooms are found by roomid, grades by classid). */
	private Member member(List<Member> all, int id, int uid) {
		for (Member m : all) {
			if ((all == roomMembers ? m.roomid : m.classid) == id && m.uid == uid) {
				return m;
			}
		}
		return null;
	}

	private void addMember(List<Member> all, int uid, int schid, int classid, int roomid, int status, int power) {
		Member m = new Member();
		m.id = nextMemberId++;
		m.uid = uid;
		m.schid = schid;
		m.classid = classid;
		m.roomid = roomid;
		m.status = status;
		m.power = power;
		m.stime = UserApi.now();
		all.add(m);
	}

	/** Leaves the unit's grade and room; a creator stays on their members' list. */
	private void quitGrade(Unit unit) {
		quitRoom(unit);
		drop(gradeMembers, unit.classid, unit.uid);
		unit.classid = 0;
	}

	private void quitRoom(Unit unit) {
		drop(roomMembers, unit.roomid, unit.uid);
		unit.roomid = 0;
	}

	private void drop(List<Member> all, int id, int uid) {
		for (Iterator<Member> it = all.iterator(); it.hasNext(); ) {
			Member m = it.next();
			if ((all == roomMembers ? m.roomid : m.classid) == id && m.uid == uid && m.power != 1) {
				it.remove();
			}
		}
	}

	private int countIn(List<Member> all, int id) {
		int n = 0;
		for (Member m : all) {
			if ((all == roomMembers ? m.roomid : m.classid) == id && m.status == 1) {
				n++;
			}
		}
		return n;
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

	// ----- answers -----

	private JSONObject unitListResult(int uid) throws JSONException {
		return new JSONObject().put("unitList", unitList(uid));
	}

	/** The app's unitList: every unit of the user, with its school, grade and room. */
	JSONArray unitList(int uid) throws JSONException {
		JSONArray list = new JSONArray();
		for (Unit unit : unitsOf(uid)) {
			Member inGrade = member(gradeMembers, unit.classid, uid);
			Member inRoom = member(roomMembers, unit.roomid, uid);
			JSONObject o = new JSONObject();
			o.put("usid", unit.usid);
			o.put("schid", unit.schid);
			o.put("classid", unit.classid);
			o.put("roomid", unit.roomid);
			o.put("eyear", unit.year);
			o.put("isdft", unit.isDefault ? 1 : 0);
			o.put("schostus", 1);
			o.put("gradstus", inGrade == null ? 0 : inGrade.status);
			o.put("roomstus", inRoom == null ? 0 : inRoom.status);
			o.put("gradeNum", unit.classid > 0 ? countIn(gradeMembers, unit.classid) : 0);
			o.put("roomNum", unit.roomid > 0 ? countIn(roomMembers, unit.roomid) : 0);
			o.put("schooNode", schoolNode(schools.get(unit.schid)));
			if (unit.classid > 0) {
				o.put("gradeNode", gradeObj(grades.get(unit.classid)));
			}
			if (unit.roomid > 0) {
				o.put("roomNode", roomObj(rooms.get(unit.roomid)));
			}
			list.put(o);
		}
		return list;
	}

	private static JSONObject schoolNode(School school) throws JSONException {
		JSONObject s = new JSONObject();
		s.put("schid", school.schid);
		s.put("provid", school.provid);
		s.put("name", school.name);
		s.put("abbr", school.name);
		s.put("solgan", "");
		s.put("postbg", "");
		s.put("appbg", "");
		s.put("cover", "");
		return s;
	}

	private JSONObject gradeObj(Grade g) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("classid", g.classid);
		o.put("schid", g.schid);
		o.put("eyear", g.year);
		o.put("stime", g.stime);
		o.put("ntime", g.ntime);
		o.put("auid", g.auid);
		o.put("name", g.name);
		o.put("abbr", g.abbr);
		o.put("bgimg", g.bgimg);
		o.put("brief", g.brief);
		o.put("howin", g.howin);
		return o;
	}

	private static JSONObject roomObj(Room r) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("roomid", r.roomid);
		o.put("classid", r.classid);
		o.put("schid", r.schid);
		o.put("auid", r.auid);
		o.put("stime", r.stime);
		o.put("gender", r.gender);
		o.put("name", r.name);
		o.put("dorm", r.dorm);
		o.put("bgimg", r.bgimg);
		o.put("brief", r.brief);
		o.put("howin", r.howin);
		return o;
	}

	/** GradeMember (cmid) or RoomMember (memid); lists carry the nick. */
	private JSONObject memberObj(Member m, boolean isRoom, boolean withNick) throws JSONException {
		JSONObject o = new JSONObject();
		o.put(isRoom ? "memid" : "cmid", m.id);
		o.put("classid", m.classid);
		o.put("schid", m.schid);
		if (isRoom) {
			o.put("roomid", m.roomid);
		}
		o.put("uid", m.uid);
		o.put("stime", m.stime);
		o.put("status", m.status);
		o.put("upower", m.power);
		if (withNick) {
			UserApi.User user = server.users.get(m.uid);
			o.put("nick", user == null ? "" : user.nick);
		}
		return o;
	}
}
