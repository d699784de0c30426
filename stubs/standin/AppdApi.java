package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's Appd module: second-hand items (type 57) and votes (61), with the
 * answers each user gives and the results counted from them (see ContentStore).
 */
public class AppdApi extends StandInServer.Module {

	AppdApi(StandInServer server) {
		super(server);
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			switch (api) {
			case "postSecondArticle":
				return postSecond(p);
			case "postVoteArticle":
				return postVote(p);
			case "postUserVoted":
				return vote(p);
			case "getVoteArticleDetail":
				return LiveApi.detail(server.content, server.users.auth(p, "uid"), p, 61);
			case "getVoteResultData":
				return results(p);
			case "getMemoVoteList":
				return memos(p);
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private int postSecond(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		if (!p.has("price")) {
			throw new StandInServer.ApiError("AD001");
		}
		if (p.optInt("appid") != 57 || p.optInt("schid") <= 0) {
			throw new StandInServer.ApiError("AD002");
		}
		ContentStore.requireText(p);
		ContentStore.Post post = server.content.addPost(u, p, ContentStore.PUBLISHED);
		post.extra.put("price", p.get("price")).put("howold", p.optInt("howold")).put("brand", p.optString("brand"));
		return post.objid;
	}

	/** A vote: its text is the brief, its questions the itemsList. */
	private int postVote(JSONObject p) throws StandInServer.ApiError, JSONException {
		UserApi.User u = server.users.auth(p, "uid");
		if (p.optString("title").trim().isEmpty()) {
			throw new StandInServer.ApiError("AD005");
		}
		if (p.optString("brief").trim().isEmpty()) {
			throw new StandInServer.ApiError("AD006");
		}
		JSONArray items = p.optJSONArray("itemsList");
		if (items == null || items.length() == 0) {
			throw new StandInServer.ApiError("AD007");
		}
		for (int i = 0; i < items.length(); i++) {
			int somu = items.getJSONObject(i).optInt("somu");
			if (somu < 1 || somu > 3) {
				throw new StandInServer.ApiError("AD003");
			}
		}
		ContentStore.Post post = server.content.addPost(u, p, ContentStore.PUBLISHED);
		post.extra.put("brief", p.optString("brief")).put("sdate", p.optLong("sdate")).put("edate", p.optLong("edate"))
				.put("somu", p.optInt("somu")).put("maxnum", p.optInt("maxnum"));
		server.content.addQuestions(post, items);
		return post.objid;
	}

	/** The user's answers, one per question of the vote (a later answer replaces the earlier); 1. */
	private int vote(JSONObject p) throws StandInServer.ApiError {
		UserApi.User u = server.users.auth(p, "uid");
		ContentStore.Post post = server.content.post(p.optInt("objid"));
		if (post == null || post.atype != 61) {
			throw new StandInServer.ApiError("AD009");
		}
		JSONArray items = p.optJSONArray("itemsList");
		if (items == null || items.length() == 0) {
			throw new StandInServer.ApiError("AD010");
		}
		if (items.length() != post.questions.size()) {
			throw new StandInServer.ApiError("AD011");
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject answer = items.optJSONObject(i);
			if (answer == null || answer.optInt("copid") != post.questions.get(i).optInt("copid")) {
				throw new StandInServer.ApiError("AD011");
			}
		}
		post.answers.put(u.uid, items);
		return 1;
	}

	/** The vote a call names (objid, or votid for its fill-in answers), or AD009. */
	private ContentStore.Post vote(int objid) throws StandInServer.ApiError {
		ContentStore.Post post = server.content.post(objid);
		if (post == null || post.atype != 61 || post.status == ContentStore.DELETED) {
			throw new StandInServer.ApiError("AD009");
		}
		return post;
	}

	/** Each question of the vote with the number of voters who chose each of its options (anum..dnum). */
	private JSONArray results(JSONObject p) throws StandInServer.ApiError, JSONException {
		server.users.auth(p, "uid");
		ContentStore.Post post = vote(p.optInt("objid"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < post.questions.size(); i++) {
			JSONObject q = new JSONObject(post.questions.get(i).toString());
			int[] counts = new int[4];
			for (JSONArray answers : post.answers.values()) {
				JSONObject answer = answers.optJSONObject(i);
				for (int c = 0; c < 4; c++) {
					counts[c] += "1".equals(answer.optString("choc" + (c + 1))) ? 1 : 0;
				}
			}
			list.put(q.put("anum", counts[0]).put("bnum", counts[1]).put("cnum", counts[2]).put("dnum", counts[3])
					.put("memo", ""));
		}
		return list;
	}

	/** One page (pageid, length) of the written answers to one question (copid) of the vote (votid), newest first. */
	private JSONArray memos(JSONObject p) throws StandInServer.ApiError, JSONException {
		server.users.auth(p, "uid");
		ContentStore.Post post = vote(p.optInt("votid"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Map.Entry<Integer, JSONArray> voter : post.answers.entrySet()) {
			for (int i = 0; i < voter.getValue().length(); i++) {
				JSONObject answer = voter.getValue().getJSONObject(i);
				if (answer.optInt("copid") == p.optInt("copid") && !answer.optString("memo").isEmpty()) {
					all.add(0, new JSONObject().put("copid", answer.optInt("copid")).put("votid", post.objid)
							.put("uid", voter.getKey()).put("memo", answer.optString("memo")));
				}
			}
		}
		int length = p.optInt("length", 50);
		int from = Math.max(0, p.optInt("pageid")) * length;
		JSONArray page = new JSONArray();
		for (int i = from; i < all.size() && i < from + length; i++) {
			page.put(all.get(i));
		}
		return page;
	}
}
