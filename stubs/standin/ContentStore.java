package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * The stand-in server's content, shared by the content modules (Live, Ugc, Aps, Appb, Appc, Appd,
 * Feed): the school's channels (apps) with their team and followers, and the posts of every type
 * with their photos, likes, comments and votes. Each post keeps its channel (appid), type (atype),
 * school, author and status; the lists and details the app reads are built from them here.
 */
public class ContentStore {

	/** The names of the types; a school-wide app (board, activity, second-hand, vote) has its type as appid and name. */
	private static final Map<Integer, String> TYPE_NAMES = new TreeMap<Integer, String>();
	static {
		TYPE_NAMES.put(50, "校园地点");
		TYPE_NAMES.put(53, "校园公告");
		TYPE_NAMES.put(54, "文学社");
		TYPE_NAMES.put(55, "缘聊");
		TYPE_NAMES.put(56, "校园活动");
		TYPE_NAMES.put(57, "二手闲置");
		TYPE_NAMES.put(58, "外语角");
		TYPE_NAMES.put(61, "问卷投票");
	}

	/**
	 * Article status: 1 published, 3 awaiting review, 4 reviewing, 5 refused, 6 held, 7 deleted,
	 * 8 guest-book message (see the app's DraftArticleListAdapter).
	 */
	static final int PUBLISHED = 1, DELETED = 7;

	/** A team member of a channel: status 1 member, 2 applied, 4 refused, 5 removed; power 1 creator, 2 admin, 3 plain. */
	static class Member {
		int uid, status, power;
	}

	/** A channel (app) of a school, of one type. */
	static class App {
		int appid, atype, schid, uid, eyear, stime, sontype;
		String aname = "", brief = "", deco = "", iconurl = "", cover = "", bgimg = "", addr = "";
		double lat, lng;
		final Map<Integer, Member> team = new LinkedHashMap<Integer, Member>();
		final Set<Integer> followers = new LinkedHashSet<Integer>();

		Member member(int uid) {
			Member m = team.get(uid);
			return m != null && m.status == 1 ? m : null;
		}
	}

	/** A comment, or a reply to someone (tuid > 0). */
	static class Comment {
		int amid, fschid, fuid, tuid, stime;
		String fnick = "", tnick = "", text = "";
	}

	/** One post of any type; the fields a type does not use stay empty. */
	static class Post {
		int objid, atype, appid, schid, uid, stime, status, sid, catid, modid, genre, plcappid, subtype, subappid, eyear;
		String nick = "", title = "", content = "", seehow = "", plcname = "", cover = "", memo = "";
		/** Type fields: activity sdate, edate, maxnum; second-hand price, howold, brand; vote sdate, edate, somu, maxnum. */
		JSONObject extra = new JSONObject();
		final List<JSONObject> photos = new ArrayList<JSONObject>();
		/** Who likes it (uid to nick), oldest first. */
		final Map<Integer, String> likes = new LinkedHashMap<Integer, String>();
		final List<Comment> comments = new ArrayList<Comment>();
		/** A vote's questions (copid, askwhat, somu, choc1..choc4) and each voter's answers. */
		final List<JSONObject> questions = new ArrayList<JSONObject>();
		final Map<Integer, JSONArray> answers = new LinkedHashMap<Integer, JSONArray>();
	}

	private final StandInServer server;
	final Map<Integer, App> apps = new LinkedHashMap<Integer, App>();
	final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	private int nextAppId = 1001, nextObjId = 1, nextCommentId = 1, nextImageId = 1, nextQuestionId = 1;

	ContentStore(StandInServer server) {
		this.server = server;
	}

	static String typeName(int atype) {
		String name = TYPE_NAMES.get(atype);
		return name == null ? "" : name;
	}

	App app(int appid) {
		return apps.get(appid);
	}

	Post post(int objid) {
		return posts.get(objid);
	}

	// ------------------------------------------------------------------------ channels

	/** A new channel of the user's school; its creator is the first team member. */
	App addApp(int uid, JSONObject p) {
		App a = new App();
		a.appid = nextAppId++;
		a.atype = p.optInt("atype");
		a.schid = p.optInt("schid");
		a.uid = uid;
		a.eyear = p.optInt("eyear");
		a.stime = UserApi.now();
		a.aname = p.optString("aname");
		a.brief = p.optString("brief");
		a.sontype = p.optInt("sontype");
		a.deco = p.optString("deco");
		a.iconurl = p.optString("iconurl");
		a.cover = p.optString("cover");
		a.bgimg = p.optString("bgimg");
		Member creator = new Member();
		creator.uid = uid;
		creator.status = 1;
		creator.power = 1;
		a.team.put(uid, creator);
		apps.put(a.appid, a);
		return a;
	}

	/** A channel of this school and type with this name, if there is one. */
	App appNamed(int schid, int atype, String aname) {
		for (App a : apps.values()) {
			if (a.schid == schid && a.atype == atype && a.aname.equals(aname)) {
				return a;
			}
		}
		return null;
	}

	/** The channels of a school and type, newest first. */
	List<App> appsOf(int schid, int atype) {
		List<App> list = new ArrayList<App>();
		for (App a : apps.values()) {
			if (a.schid == schid && a.atype == atype) {
				list.add(0, a);
			}
		}
		return list;
	}

	/** The app's APP_ITEM (AppRichNode in lists, AppEasyNode in the followed list). */
	JSONObject appItem(App a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("appid", a.appid);
		o.put("aname", a.aname);
		o.put("atype", a.atype);
		o.put("deco", a.deco);
		o.put("iconurl", a.iconurl);
		o.put("schid", a.schid);
		o.put("hasub", 0);
		o.put("cover", a.cover);
		o.put("bgimg", a.bgimg);
		o.put("brief", a.brief);
		return o;
	}

	/** The channels the user follows, as the app's followAppList. */
	JSONArray followAppList(int uid) throws JSONException {
		JSONArray list = new JSONArray();
		for (App a : apps.values()) {
			if (a.followers.contains(uid)) {
				list.put(appItem(a));
			}
		}
		return list;
	}

	// ------------------------------------------------------------------------ posts

	/**
	 * A new post from a post call's params, by the user: the fields every type sends, and its
	 * photos (attchList). The caller checks the params and sets the type's own fields.
	 */
	Post addPost(UserApi.User u, JSONObject p, int status) {
		Post post = new Post();
		post.objid = nextObjId++;
		post.atype = p.optInt("atype");
		post.appid = p.optInt("appid");
		post.schid = p.optInt("schid");
		post.uid = u.uid;
		post.nick = p.optString("nick", u.nick);
		post.stime = UserApi.now();
		post.status = status;
		post.sid = p.optInt("sid", 1);
		post.catid = p.optInt("catid");
		post.modid = p.optInt("modid");
		post.genre = p.optInt("genre");
		post.plcappid = p.optInt("plcappid");
		post.plcname = p.optString("plcname");
		App place = apps.get(post.plcappid);
		if (post.plcname.isEmpty() && place != null && place.atype == 50) {
			// Some post calls send only the place's id: the place then gives its name.
			post.plcname = place.aname;
		}
		post.subtype = p.has("subtype") ? p.optInt("subtype") : p.optInt("subatype");
		post.subappid = p.has("subapid") ? p.optInt("subapid") : p.optInt("subappid");
		post.eyear = p.optInt("eyear");
		post.title = p.optString("title");
		post.content = p.optString("content");
		post.seehow = p.optString("seehow");
		post.cover = p.optString("cover");
		JSONArray att = p.optJSONArray("attchList");
		for (int i = 0; att != null && i < att.length(); i++) {
			JSONObject a = att.optJSONObject(i);
			if (a != null) {
				JSONObject photo = new JSONObject();
				try {
					photo.put("url", a.optString("url"));
					photo.put("imgid", nextImageId++);
					photo.put("moinfo", a.optString("moinfo"));
					photo.put("ftype", a.optInt("ftype"));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				post.photos.add(photo);
			}
		}
		posts.put(post.objid, post);
		return post;
	}

	/** A post needs a title, a text or a photo: SA008 otherwise. */
	static void requireText(JSONObject p) throws StandInServer.ApiError {
		if (p.optString("title").isEmpty() && p.optString("content").isEmpty() && p.optString("brief").isEmpty()
				&& p.optJSONArray("attchList") == null) {
			throw new StandInServer.ApiError("SA008");
		}
	}

	/** The question ids a vote is given, in order. */
	void addQuestions(Post post, JSONArray items) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null) {
				JSONObject q = new JSONObject();
				q.put("copid", nextQuestionId++);
				q.put("votid", post.objid);
				q.put("askwhat", item.optString("askwhat"));
				q.put("somu", item.optInt("somu"));
				for (int c = 1; c <= 4; c++) {
					q.put("choc" + c, item.optString("choc" + c));
				}
				post.questions.add(q);
			}
		}
	}

	Comment addComment(Post post, JSONObject p, UserApi.User u) {
		Comment c = new Comment();
		c.amid = nextCommentId++;
		c.fschid = p.optInt("schid");
		c.fuid = u.uid;
		c.fnick = p.optString("fnick", u.nick);
		c.tuid = p.optInt("tuid");
		UserApi.User to = server.users.get(c.tuid);
		c.tnick = c.tuid <= 0 ? "" : p.optString("tnick", to == null ? "" : to.nick);
		c.text = p.optString("cmnt");
		c.stime = UserApi.now();
		post.comments.add(c);
		return c;
	}

	/** The posts that pass the filter, newest first. */
	List<Post> select(Predicate<Post> filter) {
		List<Post> all = new ArrayList<Post>();
		for (Post post : posts.values()) {
			if (filter.test(post)) {
				all.add(0, post);
			}
		}
		return all;
	}

	/** One page (pageid from 0, length) of the posts that pass the filter, newest first. */
	List<Post> page(JSONObject p, Predicate<Post> filter) {
		List<Post> all = select(filter);
		int length = p.optInt("length", 20);
		int from = Math.max(0, p.optInt("pageid")) * length;
		return from >= all.size() ? new ArrayList<Post>() : all.subList(from, Math.min(all.size(), from + length));
	}

	/** result{timeLine:[...]} of these posts, each keyed by idKey. */
	JSONObject timeLine(List<Post> list, String idKey) throws JSONException {
		JSONArray items = new JSONArray();
		for (Post post : list) {
			items.put(item(post, idKey));
		}
		return new JSONObject().put("timeLine", items);
	}

	/** The name shown for the post's channel: the channel's own, or its type's for a school-wide app. */
	String appName(Post post) {
		App a = apps.get(post.appid);
		return a != null ? a.aname : typeName(post.atype);
	}

	/** The list entry (TL_ITEM) of a post. */
	JSONObject item(Post post, String idKey) throws JSONException {
		App app = apps.get(post.appid);
		JSONObject o = new JSONObject();
		o.put(idKey, post.objid);
		o.put("schid", post.schid);
		o.put("objid", post.objid);
		o.put("appid", post.appid);
		o.put("atype", post.atype);
		o.put("unitid", 0);
		o.put("sid", post.sid);
		o.put("stime", post.stime);
		o.put("uid", post.uid);
		o.put("nick", post.nick);
		o.put("eyear", post.eyear);
		o.put("modid", post.modid);
		o.put("plcappid", post.plcappid);
		o.put("plcname", post.plcname);
		o.put("status", post.status);
		o.put("subapid", post.subappid);
		o.put("subtype", post.subtype);
		o.put("subidx", 0);
		o.put("aname", appName(post));
		o.put("memo", post.memo);
		o.put("title", post.title);
		o.put("deco", app == null ? "" : app.deco);
		o.put("cover", post.cover);
		o.put("brief", brief(post));
		o.put("seehow", post.seehow);
		o.put("keya", keya(post));
		o.put("keyb", keyb(post));
		o.put("photoList", new JSONArray(post.photos));
		JSONArray likes = new JSONArray();
		for (Map.Entry<Integer, String> like : post.likes.entrySet()) {
			likes.put(new JSONObject().put("uid", like.getKey()).put("nick", like.getValue()));
		}
		o.put("likeList", likes);
		JSONArray comments = new JSONArray();
		for (Comment c : post.comments) {
			comments.put(new JSONObject().put("amid", c.amid).put("cmnt", c.text).put("stime", c.stime)
					.put("fschid", c.fschid).put("fuid", c.fuid).put("fnick", c.fnick)
					.put("tuid", c.tuid).put("tnick", c.tnick));
		}
		o.put("comntList", comments);
		o.put("dataNode", new JSONObject().put("cmntnum", post.comments.size())
				.put("likenum", post.likes.size()).put("viewnum", 0));
		return o;
	}

	/** A list shows the first 100 characters of the text (a vote's text is its brief). */
	static String brief(Post post) {
		String text = post.atype == 61 ? post.extra.optString("brief") : post.content;
		return text.length() > 100 ? text.substring(0, 100) : text;
	}

	/** keya: an activity's or vote's start, a second-hand item's price. */
	static String keya(Post post) {
		if (post.atype == 56 || post.atype == 61) {
			return post.extra.optString("sdate");
		}
		return post.atype == 57 ? post.extra.optString("price") : "";
	}

	/** keyb: an activity's or vote's end, a second-hand item's condition. */
	static String keyb(Post post) {
		if (post.atype == 56 || post.atype == 61) {
			return post.extra.optString("edate");
		}
		return post.atype == 57 ? post.extra.optString("howold") : "";
	}

	/** The full body of a post under its type's key (placeCont, liteCont ... voteCont), seen by the user. */
	JSONObject detail(Post post, int uid) throws JSONException {
		JSONObject o = new JSONObject();
		String key;
		switch (post.atype) {
		case 50:
			key = "placeCont";
			o.put("pcid", post.objid);
			break;
		case 53:
			key = "boardCont";
			o.put("butid", post.objid);
			break;
		case 54:
			key = "liteCont";
			o.put("aitid", post.objid);
			break;
		case 55:
			key = "socialCont";
			o.put("socid", post.objid);
			break;
		case 56:
			key = "activityCont";
			o.put("hdid", post.objid);
			o.put("sdate", post.extra.optLong("sdate"));
			o.put("edate", post.extra.optLong("edate"));
			o.put("mtyear", post.eyear);
			o.put("maxnum", post.extra.optInt("maxnum"));
			break;
		case 57:
			key = "secondCont";
			o.put("secid", post.objid);
			o.put("price", post.extra.opt("price"));
			o.put("howold", post.extra.optInt("howold"));
			o.put("brand", post.extra.optString("brand"));
			o.put("extra", "");
			o.put("acid", post.catid);
			break;
		case 58:
			key = "langCont";
			o.put("hdid", post.objid);
			break;
		default:
			key = "voteCont";
			o.put("votid", post.objid);
			o.put("brief", post.extra.optString("brief"));
			o.put("title", post.title);
			o.put("sdate", post.extra.optLong("sdate"));
			o.put("edate", post.extra.optLong("edate"));
			o.put("whosee", 0);
			o.put("maxnum", post.extra.optInt("maxnum"));
			o.put("votenum", post.answers.size());
			o.put("ido", post.answers.containsKey(uid) ? 1 : 0);
			o.put("voteItems", new JSONArray(post.questions));
			break;
		}
		o.put("content", post.content);
		return new JSONObject().put(key, o);
	}

	/**
	 * Operator's console (no app call makes these): puts a card (type 51) at the head of a
	 * school's timeline. modid picks its look (the app's card_viewmod_*); cardsub what a tap does
	 * (41 opens the link as a web page, 45 downloads it). Returns its id.
	 */
	public int addCard(int schid, int modid, int cardsub, String title, String brief, String link) {
		synchronized (server) {
			return putCard(schid, modid, cardsub, title, brief, link);
		}
	}

	private int putCard(int schid, int modid, int cardsub, String title, String brief, String link) {
		Post card = new Post();
		card.objid = nextObjId++;
		card.atype = 51;
		card.schid = schid;
		card.stime = UserApi.now();
		card.status = PUBLISHED;
		card.modid = modid;
		card.title = title;
		card.content = brief;
		try {
			card.extra.put("cardsub", cardsub);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		card.plcname = link;
		posts.put(card.objid, card);
		return card.objid;
	}
}
