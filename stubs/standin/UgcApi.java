package standin;

import org.json.JSONObject;

/**
 * The stand-in server's Ugc module: comments (and replies) on a post, and likes (see ContentStore).
 */
public class UgcApi extends StandInServer.Module {

	UgcApi(StandInServer server) {
		super(server);
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		switch (api) {
		case "postUserTimelineComment":
			return comment(p);
		case "doLikeTimelineAppCont":
			return like(p);
		default:
			throw new StandInServer.ApiError("SA004");
		}
	}

	/** The post the call names, or UX001. */
	private ContentStore.Post post(JSONObject p) throws StandInServer.ApiError {
		ContentStore.Post post = server.content.post(p.optInt("objid"));
		if (post == null || post.status == ContentStore.DELETED) {
			throw new StandInServer.ApiError("UX001");
		}
		return post;
	}

	/** Adds the comment, or the reply to tuid; its id. */
	private int comment(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.Post post = post(p);
		if (p.optInt("fuid") != u.uid) {
			throw new StandInServer.ApiError("UX009");
		}
		if (p.optString("fnick").isEmpty()) {
			throw new StandInServer.ApiError("UX008");
		}
		if (p.optString("cmnt").trim().isEmpty()) {
			throw new StandInServer.ApiError("UX010");
		}
		return server.content.addComment(post, p, u).amid;
	}

	/** Likes the post, or takes the like back: 1 when it is now liked, 0 when not. */
	private int like(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.Post post = post(p);
		if (post.likes.remove(u.uid) != null) {
			return 0;
		}
		post.likes.put(u.uid, p.optString("nick", u.nick));
		return 1;
	}
}
