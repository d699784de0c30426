package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's Live module: the school timeline, each type's timeline, the full body of
 * a post, a place's post list, and the place, activity and board posts (see ContentStore).
 */
public class LiveApi extends StandInServer.Module {

	/** The type each type-timeline and detail call reads. */
	private static final Map<String, Integer> TIMELINES = new HashMap<String, Integer>();
	private static final Map<String, Integer> DETAILS = new HashMap<String, Integer>();
	static {
		TIMELINES.put("getPlaceTypeTimeline", 50);
		TIMELINES.put("getBoardTypeTimeline", 53);
		TIMELINES.put("getLiterTypeTimeline", 54);
		TIMELINES.put("getSocialTypeTimeline", 55);
		TIMELINES.put("getActivityTypeTimeline", 56);
		TIMELINES.put("getSecondTypeTimeline", 57);
		TIMELINES.put("getLanguageTypeTimeline", 58);
		TIMELINES.put("getVoteTypeTimeline", 61);
		DETAILS.put("getPlaceContDetail", 50);
		DETAILS.put("getBoardContDetail", 53);
		DETAILS.put("getLiteraryContDetail", 54);
		DETAILS.put("getSocialContDetail", 55);
		DETAILS.put("getActivityContDetail", 56);
		DETAILS.put("getSecondArticleDetail", 57);
		DETAILS.put("getLangArticleDetail", 58);
	}

	LiveApi(StandInServer server) {
		super(server);
	}

	private ContentStore store() {
		return server.content;
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			if (TIMELINES.containsKey(api)) {
				return typeTimeline(p, TIMELINES.get(api));
			}
			if (DETAILS.containsKey(api)) {
				return detail(store(), server.users.auth(p, "uid"), p, DETAILS.get(api));
			}
			switch (api) {
			case "getSchooTimelineList":
				return schoolTimeline(p);
			case "getPlaceContList":
				return contList(server, p, 50, "AA005");
			case "postPlaceArticle":
				return postPlace(p);
			case "postActivityArticle":
				return postActivity(p);
			case "postBoardArticle":
				return postBoard(p);
			case "checkTokenOnly":
				server.users.auth(p, "uid");
				return 1;
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The school the user has joined, or LV002. */
	private int school(UserApi.User u, JSONObject p) throws StandInServer.ApiError {
		int schid = p.optInt("schid");
		if (schid <= 0 || server.scho.unit(u.uid, schid) == null) {
			throw new StandInServer.ApiError("LV002");
		}
		return schid;
	}

	/** The school's published posts of every type, newest first; the school's cards ahead of the first page. */
	private JSONObject schoolTimeline(JSONObject p) throws StandInServer.ApiError, JSONException {
		final int schid = school(server.users.auth(p, "uid"), p);
		List<ContentStore.Post> list = store().page(p, post -> post.schid == schid
				&& post.status == ContentStore.PUBLISHED && post.atype != 51);
		JSONObject result = store().timeLine(list, "tid");
		JSONArray ranks = new JSONArray();
		if (p.optInt("pageid") == 0) {
			for (ContentStore.Post card : store().select(post -> post.schid == schid && post.atype == 51)) {
				ranks.put(store().item(card, "cntid").put("cardsub", card.extra.optInt("cardsub")));
			}
		}
		return result.put("rankList", ranks);
	}

	private JSONObject typeTimeline(JSONObject p, final int atype) throws StandInServer.ApiError, JSONException {
		final int schid = school(server.users.auth(p, "uid"), p);
		return store().timeLine(store().page(p, post -> post.schid == schid && post.atype == atype
				&& post.status == ContentStore.PUBLISHED), "tid");
	}

	/** The full body of a post of this type (also Appd/getVoteArticleDetail). */
	static JSONObject detail(ContentStore store, UserApi.User u, JSONObject p, int atype)
			throws StandInServer.ApiError, JSONException {
		if (p.optInt("appid") <= 0) {
			throw new StandInServer.ApiError("LV015");
		}
		ContentStore.Post post = store.post(p.optInt("objid"));
		if (post == null || post.atype != atype || post.status == ContentStore.DELETED) {
			throw new StandInServer.ApiError("LV016");
		}
		return store.detail(post, u.uid);
	}

	/**
	 * A channel's posts of one status (1 its articles, 8 its guest book), newest first, keyed
	 * pcid, and whether the user follows it (also Appb/getLiterContList, Appc/get*ContList).
	 */
	static JSONObject contList(StandInServer server, JSONObject p, int atype, String noApp)
			throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		final ContentStore.App app = server.content.app(p.optInt("appid"));
		if (app == null || app.atype != atype) {
			throw new StandInServer.ApiError(noApp);
		}
		final int status = p.optInt("status", ContentStore.PUBLISHED);
		JSONObject result = server.content.timeLine(server.content.page(p,
				post -> post.appid == app.appid && post.status == status), "pcid");
		return result.put("isFollowed", app.followers.contains(u.uid) ? 1 : 0);
	}

	private int postPlace(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.App place = store().app(p.optInt("appid"));
		if (place == null || place.atype != 50) {
			throw new StandInServer.ApiError("AA005");
		}
		ContentStore.requireText(p);
		return store().addPost(u, p, ContentStore.PUBLISHED).objid;
	}

	private int postActivity(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		if (p.optInt("schid") <= 0) {
			throw new StandInServer.ApiError("AA001");
		}
		if (p.optInt("appid") != 56) {
			throw new StandInServer.ApiError("AA006");
		}
		ContentStore.requireText(p);
		ContentStore.Post post = store().addPost(u, p, p.optInt("status", ContentStore.PUBLISHED));
		post.extra.put("sdate", p.optLong("sdate")).put("edate", p.optLong("edate")).put("maxnum", p.optInt("maxnum"));
		return post.objid;
	}

	private int postBoard(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		if (p.optInt("schid") <= 0) {
			throw new StandInServer.ApiError("AA001");
		}
		if (p.optInt("appid") != 53) {
			throw new StandInServer.ApiError("AA007");
		}
		ContentStore.requireText(p);
		return store().addPost(u, p, ContentStore.PUBLISHED).objid;
	}
}
