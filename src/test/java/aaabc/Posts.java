package aaabc;

import java.util.ArrayList;

import config.XytApp;
import droid.tatayaya.com.AppRun;
import httpapi.ControllerAps;
import httpapi.TimelineController;
import node.AttachNode;
import node.UserInfoNode;
import node.VoteChoiceNode;

/**
 * Puts content on the server as the logged-in user, through the app's own controllers' post
 * calls (the posting screens come later).
 */
public final class Posts {

	/** A flag string as the post screens make it: long (read in full), active, shown. */
	static final String SEEHOW = XytApp.getViewFlags("1", "1", "1", "0", "1", "0");

	private Posts() {
	}

	static UserInfoNode me() {
		return XytApp.getInstance().getUserInfo();
	}

	/** Photos with the upload paths a post screen plans for them. */
	static ArrayList<AttachNode> photos(int n) {
		ArrayList<AttachNode> list = new ArrayList<AttachNode>();
		for (int i = 0; i < n; i++) {
			AttachNode a = new AttachNode();
			a.setUrl("/att/test/" + me().getUid() + "_" + System.nanoTime() + ".jpg");
			list.add(a);
		}
		return list;
	}

	/** A notice on the school's board (53); its id. */
	static int board(String title, String text, int photos) {
		return board(title, text, photos, SEEHOW);
	}

	/** A notice on the school's board shown as the flags say (XytApp.getViewFlags); its id. */
	static int board(String title, String text, int photos, String seehow) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(13007, (c, h) -> {
			TimelineController t = new TimelineController(c, h);
			t.doPostBoardContent(t.getPostBoardArticleParams(me.getUid(), me.getSchooID(), 53, 53, 0, photos(photos),
					seehow, title, text, me.getNick(), 0, "", me.getToken(), me.getDeviceID()), 13007);
		});
	}

	/** An activity (56) from start to end (unix seconds) for at most max people; its id. */
	static int activity(String title, String text, long start, long end, int max) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(13006, (c, h) -> {
			TimelineController t = new TimelineController(c, h);
			t.doPostActivityContent(t.getPostActivityArticleParams(me.getUid(), me.getSchooID(), 56, 56, 0, 0, 0, 0,
					new ArrayList<AttachNode>(), SEEHOW, title, text, "", start, end, max, 0, 0, "", 1, 1,
					me.getNick(), me.getToken(), me.getDeviceID()), 13006);
		});
	}

	/** A second-hand item (57); its id. */
	static int second(String title, String text, float price, int howOld, int category) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(12011, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			a.doPostSecondArticle(a.getPostSecondArticleParams(me.getUid(), me.getSchooID(), 57, 57, 0, 0, category, 0,
					new ArrayList<AttachNode>(), SEEHOW, title, text, price, howOld, "", 1, 0, me.getNick(),
					me.getToken(), me.getDeviceID()), 12011);
		});
	}

	/** A vote (61) running from start to end with these questions; its id. */
	static int vote(String title, String text, long start, long end, ArrayList<VoteChoiceNode> questions) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(18001, (c, h) -> {
			TimelineController t = new TimelineController(c, h);
			t.doPostVoteArticle(t.getPostVoteParams(me.getUid(), me.getSchooID(), 61, 61, 0, 0, 0, 0,
					new ArrayList<AttachNode>(), questions, 1, SEEHOW, title, text, start, end, 0, 1, me.getNick(),
					me.getToken(), me.getDeviceID()), 18001);
		});
	}

	/** A question of a vote: select mode 1 single, 2 several, 3 fill in. */
	static VoteChoiceNode question(String ask, int mode, String... options) {
		VoteChoiceNode q = new VoteChoiceNode();
		q.setQuestion(ask);
		q.setSelectMode(mode);
		q.setChooa(options.length > 0 ? options[0] : "");
		q.setChoob(options.length > 1 ? options[1] : "");
		q.setChooc(options.length > 2 ? options[2] : "");
		q.setChood(options.length > 3 ? options[3] : "");
		return q;
	}

	/** A new channel of the user's school: literary (54), social (55) or language (58); its id. */
	public static int channel(int atype, String name, String brief) {
		final UserInfoNode me = me();
		int code = atype == 54 ? 16001 : atype == 55 ? 12009 : 12013;
		return (Integer) AppRun.reply(code, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			if (atype == 54) {
				a.doCreateLiteraryApp(a.getCreateLiteraryParams(0, me.getUid(), me.getSchooID(), 54, 0, name, brief,
						"", "", "", "", "", me.getNick(), me.getToken(), me.getDeviceID()), code);
			} else if (atype == 55) {
				a.doCreateSocialApp(a.getCreateSocialParams(0, me.getUid(), me.getSchooID(), 55, 0, name, brief,
						"", "", "", "", "", me.getNick(), me.getToken(), me.getDeviceID()), code);
			} else {
				a.doCreateLanguageApp(a.getCreateLanguageParams(0, me.getUid(), me.getSchooID(), 58, 0, name, brief,
						"", "", "", "", 1, me.getNick(), me.getToken(), me.getDeviceID()), code);
			}
		});
	}

	/** A place (50) of the user's school; its id. */
	public static int place(String name, String brief) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(12002, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			a.doCreatePlaceApp(a.getAddNewPlaceParams(me.getUid(), me.getSchooID(), 50, 0, name, "路1号", brief,
					39.9, 116.3, "", "", "", "", System.currentTimeMillis() / 1000, me.getToken(), me.getDeviceID()),
					12002);
		});
	}

	/**
	 * An article in a channel: literary (54), social (55), language (58) or place (50), published
	 * (status 1), for review (3) or in its guest book (8); its id.
	 */
	static int article(int atype, int appid, String title, String text, int status) {
		final UserInfoNode me = me();
		int sid = status == 8 ? 4 : 1;
		return (Integer) AppRun.reply(99, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			if (atype == 50) {
				TimelineController t = new TimelineController(c, h);
				t.doPostPlaceArticle(t.getPostPlaceArticleParams(me.getUid(), me.getSchooID(), appid, 50, 0,
						new ArrayList<AttachNode>(), SEEHOW, title, text, me.getNick(), me.getToken(),
						me.getDeviceID()), 99);
			} else if (atype == 55) {
				a.doPostSocialArticle(a.getPostSocialArticleParams(me.getUid(), me.getSchooID(), appid, 55, 0, 0, 0, 0,
						new ArrayList<AttachNode>(), SEEHOW, title, text, sid, 0, status, me.getNick(), me.getToken(),
						me.getDeviceID()), 99);
			} else {
				String params = a.getPostLiteArticleParams(me.getUid(), me.getSchooID(), appid, atype, 0, 0, 0, 0,
						new ArrayList<AttachNode>(), SEEHOW, title, text, 0, sid, 0, status, me.getNick(),
						me.getToken(), me.getDeviceID());
				if (atype == 54) {
					a.doPostLiteraryArticle(params, 99);
				} else {
					a.doPostLanguageArticle(params, 99);
				}
			}
		});
	}

	/** A comment by the user on a post of the school's board; its id. */
	static int comment(int objid, String text) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(14001, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			a.doPostTimelineComment(a.getPostCommentParams(me.getUid(), me.getSchooID(), 53, 53, objid, me.getUid(),
					me.getNick(), 0, null, text, me.getToken(), me.getDeviceID()), 14001);
		});
	}

	/** The user applies to join a channel's team; the team status the server answers. */
	static int join(int appid, int atype) {
		return join(me(), appid, atype);
	}

	/** The given user applies to join a channel's team; the team status the server answers. */
	static int join(UserInfoNode me, int appid, int atype) {
		return (Integer) AppRun.reply(31004, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			a.doJoinThisAppTeam(a.getFollowThisAppParams(me.getUid(), me.getSchooID(), appid, atype, me.getToken(),
					me.getDeviceID()), 31004);
		});
	}

	/** The user, as the channel's creator or admin, sets a member's status (1 approve, 4 refuse, 5 remove). */
	static int member(int appid, int atype, int uid, int status) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(31005, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			a.doUpdateTeamUserStatus(a.getUpdateTeamStatusParams(me.getUid(), me.getSchooID(), appid, atype, uid,
					status, me.getToken(), me.getDeviceID()), 31005);
		});
	}

	/** The user, as the channel's creator, makes a member an admin (2) or a plain member again (99). */
	static int admin(int appid, int atype, int uid, int power) {
		final UserInfoNode me = me();
		return (Integer) AppRun.reply(31006, (c, h) -> {
			ControllerAps a = new ControllerAps(c, h);
			a.doUpdateAdminPowerStatus(a.getUpdateTeamStatusParams(me.getUid(), me.getSchooID(), appid, atype, uid,
					power, me.getToken(), me.getDeviceID()), 31006);
		});
	}
}
