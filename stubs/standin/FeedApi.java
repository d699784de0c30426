package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Predicate;

/**
 * The stand-in server's Feed module: following a channel, its team (applying, approving,
 * refusing, removing, admins) and its drafts (see ContentStore).
 */
public class FeedApi extends StandInServer.Module {

	FeedApi(StandInServer server) {
		super(server);
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			switch (api) {
			case "followThisApp":
				return follow(p);
			case "joinAppTeam":
				return join(p);
			case "getAppTeamUserList":
				return team(p);
			case "updateAppMemberStatus":
				return memberStatus(p);
			case "setAppManager":
				return manager(p);
			case "getDraftArticleList":
				return draftList(p);
			case "updateDraftStatus":
				return draftStatus(p);
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private ContentStore.App app(JSONObject p) throws StandInServer.ApiError {
		ContentStore.App app = server.content.app(p.optInt("appid"));
		if (app == null) {
			throw new StandInServer.ApiError("FC002");
		}
		return app;
	}

	/** Follows the channel, or stops following it: 1 when followed now, 0 when not. */
	private int follow(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.App app = app(p);
		if (app.followers.remove(u.uid)) {
			return 0;
		}
		app.followers.add(u.uid);
		return 1;
	}

	/** Applies to the team: 2 (waiting for approval), or 1 for a member already. */
	private int join(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.App app = app(p);
		ContentStore.Member m = app.team.get(u.uid);
		if (m == null) {
			m = new ContentStore.Member();
			m.uid = u.uid;
			m.power = 3;
			app.team.put(u.uid, m);
		}
		if (m.status != 1) {
			m.status = 2;
		}
		return m.status;
	}

	/** The team as its members see it: members, applicants and those refused, with the number of members. */
	private JSONObject team(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.App app = app(p);
		if (app.member(u.uid) == null) {
			throw new StandInServer.ApiError("FC005");
		}
		JSONArray list = new JSONArray();
		int members = 0;
		for (ContentStore.Member m : app.team.values()) {
			if (m.status != 5) {
				UserApi.User who = server.users.get(m.uid);
				list.put(new JSONObject().put("uid", m.uid).put("nick", who.nick).put("upower", m.power)
						.put("status", m.status).put("memo", who.sign));
				members += m.status == 1 ? 1 : 0;
			}
		}
		return new JSONObject().put("userList", list).put("userNum", members);
	}

	/** The acting admin (creator or admin) of the channel, or FC009. */
	private ContentStore.Member admin(ContentStore.App app, UserApi.User u) throws StandInServer.ApiError {
		ContentStore.Member me = app.member(u.uid);
		if (me == null || (me.power != 1 && me.power != 2)) {
			throw new StandInServer.ApiError("FC009");
		}
		return me;
	}

	/** The member or applicant acted on (uid), who is neither the actor nor the creator. */
	private ContentStore.Member target(ContentStore.App app, UserApi.User actor, JSONObject p)
			throws StandInServer.ApiError {
		ContentStore.Member m = app.team.get(p.optInt("uid"));
		if (m == null) {
			throw new StandInServer.ApiError("FC010");
		}
		if (m.uid == actor.uid) {
			throw new StandInServer.ApiError("FC015");
		}
		if (m.power == 1) {
			throw new StandInServer.ApiError("FC009");
		}
		return m;
	}

	/** An admin approves (1), refuses (4) or removes (5) a member; the status set. */
	private int memberStatus(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "admuid");
		ContentStore.App app = app(p);
		admin(app, u);
		ContentStore.Member m = target(app, u, p);
		int status = p.optInt("status");
		if (status != 1 && status != 4 && status != 5) {
			throw new StandInServer.ApiError("FC011");
		}
		m.status = status;
		if (status != 1) {
			m.power = 3;
		}
		return status;
	}

	/** The creator makes a member an admin (status 2) or a plain member again (99); that value. */
	private int manager(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "admuid");
		ContentStore.App app = app(p);
		if (admin(app, u).power != 1) {
			throw new StandInServer.ApiError("FC012");
		}
		if (p.optInt("uid") == u.uid) {
			throw new StandInServer.ApiError("FC013");
		}
		ContentStore.Member m = target(app, u, p);
		if (m.status != 1) {
			throw new StandInServer.ApiError("FC010");
		}
		int power = p.optInt("status");
		if (power != 2 && power != 99) {
			throw new StandInServer.ApiError("FC011");
		}
		m.power = power == 2 ? 2 : 3;
		return power;
	}

	/** A channel's articles that are not out: awaiting review (3), reviewing (4), refused (5) or 6, newest first. */
	static Predicate<ContentStore.Post> drafts(final ContentStore.App app) {
		return post -> post.appid == app.appid && post.status >= 3 && post.status <= 6;
	}

	private JSONObject draftList(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		final ContentStore.App app = app(p);
		if (app.member(u.uid) == null) {
			throw new StandInServer.ApiError("FC005");
		}
		return server.content.timeLine(server.content.page(p, drafts(app)), "tid");
	}

	/** A team member publishes (1), holds (6), reviews (4), refuses (5) or deletes (7) a draft; the status set. */
	private int draftStatus(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.App app = app(p);
		if (app.member(u.uid) == null) {
			throw new StandInServer.ApiError("FC009");
		}
		ContentStore.Post post = server.content.post(p.optInt("objid"));
		int status = p.optInt("status");
		if (post == null || post.appid != app.appid) {
			throw new StandInServer.ApiError(status == ContentStore.DELETED ? "FC016" : "FC017");
		}
		if (status != 1 && (status < 4 || status > 7)) {
			throw new StandInServer.ApiError("FC011");
		}
		post.status = status;
		return status;
	}
}
