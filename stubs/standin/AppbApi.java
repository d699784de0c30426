package standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's Appb module: literary channels (type 54), their articles and guest book
 * (see ContentStore).
 */
public class AppbApi extends StandInServer.Module {

	AppbApi(StandInServer server) {
		super(server);
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			switch (api) {
			case "createLiteAppNode":
				return createApp(server, p, 54, "AB");
			case "updateLiteAppInfo":
				return updateApp(server, p, 54, "AB");
			case "postLiteraryArticle":
				return postArticle(server, p, 54, "AB007", "AB010");
			case "getLiterContList":
				return LiveApi.contList(server, p, 54, "AB007");
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new channel of this type in the user's school, named uniquely there; its id. The codes
	 * are the module's (AB or AC): 005 no name, 006 no brief, 008 the name is taken.
	 */
	static int createApp(StandInServer server, JSONObject p, int atype, String codes) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		if (p.optString("aname").trim().isEmpty()) {
			throw new StandInServer.ApiError(codes + "005");
		}
		if (p.optString("brief").trim().isEmpty()) {
			throw new StandInServer.ApiError(codes + "006");
		}
		if (server.content.appNamed(p.optInt("schid"), atype, p.optString("aname")) != null) {
			throw new StandInServer.ApiError(codes + "008");
		}
		return server.content.addApp(u.uid, p).appid;
	}

	/**
	 * The creator's channel of this type (0: any), or an error: the module's 002 (AB or AC) no id,
	 * noApp no such channel, FC012 not its creator.
	 */
	static ContentStore.App ownApp(StandInServer server, JSONObject p, int atype, String codes, String noApp)
			throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		if (p.optInt("appid") <= 0) {
			throw new StandInServer.ApiError(codes + "002");
		}
		ContentStore.App app = server.content.app(p.optInt("appid"));
		if (app == null || (atype > 0 && app.atype != atype)) {
			throw new StandInServer.ApiError(noApp);
		}
		if (app.uid != u.uid) {
			throw new StandInServer.ApiError("FC012");
		}
		return app;
	}

	/** The creator changes a channel's brief and second type (its name stays); its id. 006: no brief. */
	static int updateApp(StandInServer server, JSONObject p, int atype, String codes) throws StandInServer.ApiError {
		ContentStore.App app = ownApp(server, p, atype, codes, codes.equals("AB") ? "AB007" : "AC011");
		if (p.optString("brief").trim().isEmpty()) {
			throw new StandInServer.ApiError(codes + "006");
		}
		app.brief = p.optString("brief");
		app.sontype = p.optInt("sontype");
		return app.appid;
	}

	/**
	 * An article (status 1 published, 3 for review) or guest-book message (8) in a channel of this
	 * type; its id. noApp: the channel is unknown; noNick: the author sent no nick.
	 */
	static int postArticle(StandInServer server, JSONObject p, int atype, String noApp, String noNick)
			throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.App app = server.content.app(p.optInt("appid"));
		if (app == null || app.atype != atype) {
			throw new StandInServer.ApiError(noApp);
		}
		if (p.optString("nick").isEmpty()) {
			throw new StandInServer.ApiError(noNick);
		}
		if (p.optInt("status") <= 0) {
			throw new StandInServer.ApiError("AB011");
		}
		ContentStore.requireText(p);
		return server.content.addPost(u, p, p.optInt("status")).objid;
	}
}
