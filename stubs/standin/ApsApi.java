package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

import util.AppUtil;

/**
 * The stand-in server's Aps module: a school's channels of one type, a channel's page (its
 * profile and the user's place in it), and new social channels and places (see ContentStore).
 */
public class ApsApi extends StandInServer.Module {

	ApsApi(StandInServer server) {
		super(server);
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			switch (api) {
			case "getSchoAppListByType":
				return appList(p, p.optInt("atype"));
			case "getLiteAppNodeList":
				return appList(p, 54);
			case "getSocialAppNodeList":
				return appList(p, 55);
			case "getLangAppNodeList":
				return appList(p, 58);
			case "createSocialAppNode":
				return AppbApi.createApp(server, p, 55, "AC");
			case "updateSocialAppInfo":
				return AppbApi.updateApp(server, p, 55, "AC");
			case "createPlaceAppNode":
				return createPlace(p);
			case "getAppNodeDetails":
				return details(p);
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One page of the school's channels of a type: newest first, or by orderfield (1 time, 2
	 * number of articles), descending when isdesc is 1.
	 */
	private JSONObject appList(JSONObject p, int atype) throws StandInServer.ApiError, JSONException {
		server.users.auth(p, "uid");
		if (p.optInt("schid") <= 0) {
			throw new StandInServer.ApiError("AP001");
		}
		if (atype <= 0) {
			throw new StandInServer.ApiError("AP005");
		}
		List<ContentStore.App> apps = server.content.appsOf(p.optInt("schid"), atype);
		Comparator<ContentStore.App> order = null;
		if (p.optInt("orderfield") == 1) {
			order = Comparator.comparingInt(a -> a.appid);
		} else if (p.optInt("orderfield") == 2) {
			order = Comparator.comparingInt(a -> articles(a));
		}
		if (order != null) {
			apps.sort(p.optInt("isdesc") == 1 ? order.reversed() : order);
		}
		int length = p.optInt("length", 20);
		int from = Math.max(0, p.optInt("pageid")) * length;
		JSONArray list = new JSONArray();
		for (int i = from; i < apps.size() && i < from + length; i++) {
			list.put(server.content.appItem(apps.get(i)));
		}
		return new JSONObject().put("timeLine", list);
	}

	private int articles(ContentStore.App app) {
		int n = 0;
		for (ContentStore.Post post : server.content.posts.values()) {
			if (post.appid == app.appid && post.status == ContentStore.PUBLISHED) {
				n++;
			}
		}
		return n;
	}

	/**
	 * A place; its icon is the picture the app uploads for it, named by its id and the post's
	 * motime, and its cover (which the place list shows as it comes) is that picture's address.
	 */
	private int createPlace(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		if (p.optString("aname").trim().isEmpty()) {
			throw new StandInServer.ApiError("AP006");
		}
		if (server.content.appNamed(p.optInt("schid"), 50, p.optString("aname")) != null) {
			throw new StandInServer.ApiError("AP008");
		}
		ContentStore.App place = server.content.addApp(u.uid, p.put("atype", 50));
		place.lat = p.optDouble("lat");
		place.lng = p.optDouble("lng");
		place.addr = p.optString("addr");
		String md5 = StandInServer.md5(String.valueOf(place.appid));
		place.iconurl = "/app/" + md5.substring(30) + "/" + md5.substring(28, 30) + "/icn_" + place.appid + "_"
				+ p.optLong("motime") + ".jpg";
		place.cover = AppUtil.IMAGE_WEB_PATH + place.iconurl;
		return place.appid;
	}

	/**
	 * A channel's profile (appSelf, detailNode) and the user's relation to it: myTeam (1 member, 2
	 * applied, 0 none), myPower, isFollowed, and for its team the drafts and applicants waiting
	 * (draftNum, newGuy; 50 stands for 50 or more).
	 */
	private JSONObject details(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		if (p.optInt("appid") <= 0) {
			throw new StandInServer.ApiError("AP002");
		}
		ContentStore.App app = server.content.app(p.optInt("appid"));
		if (app == null) {
			throw new StandInServer.ApiError("AP009");
		}
		JSONObject self = new JSONObject();
		self.put("appid", app.appid).put("aname", app.aname).put("atype", app.atype).put("eyear", app.eyear)
				.put("uid", app.uid).put("stime", app.stime).put("status", 1).put("sid", 1).put("deco", app.deco)
				.put("iconurl", app.iconurl).put("schid", app.schid).put("slogon", "").put("sontype", app.sontype);
		JSONObject detail = new JSONObject().put("cover", app.cover).put("brief", app.brief).put("bgimg", app.bgimg);
		ContentStore.Member me = app.team.get(u.uid);
		int myTeam = me == null || me.status > 2 ? 0 : me.status;
		int drafts = 0, applicants = 0;
		if (myTeam == 1) {
			drafts = server.content.select(FeedApi.drafts(app)).size();
			for (ContentStore.Member m : app.team.values()) {
				applicants += m.status == 2 ? 1 : 0;
			}
		}
		return new JSONObject().put("appSelf", self).put("detailNode", detail).put("myTeam", myTeam)
				.put("myPower", myTeam == 1 ? me.power : 0).put("isFollowed", app.followers.contains(u.uid) ? 1 : 0)
				.put("draftNum", Math.min(50, drafts)).put("newGuy", Math.min(50, applicants));
	}
}
