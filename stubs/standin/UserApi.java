package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's User module: accounts, log in, passwords and profiles (see StandInServer).
 */
public class UserApi extends StandInServer.Module {

	/** One account. */
	static class User {
		int uid;
		String phone, passwd, nick, token;
		String sign = "", cover = "", provid = "";
		int editTime;
	}

	private final Map<Integer, User> byUid = new LinkedHashMap<Integer, User>();
	private int nextUid = 10001;

	UserApi(StandInServer server) {
		super(server);
	}

	User get(int uid) {
		return byUid.get(uid);
	}

	/**
	 * The user named by params[uidKey] whose token the params carry; US033 for an unknown user,
	 * US008 without a token, SA007 for a stale one.
	 */
	User auth(JSONObject p, String uidKey) throws StandInServer.ApiError {
		User u = byUid.get(p.optInt(uidKey));
		if (u == null) {
			throw new StandInServer.ApiError("US033");
		}
		String token = p.optString("token");
		if (token.isEmpty()) {
			throw new StandInServer.ApiError("US008");
		}
		if (!token.equals(u.token)) {
			throw new StandInServer.ApiError("SA007");
		}
		return u;
	}

	private User byPhone(String phone) {
		for (User u : byUid.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			switch (api) {
			case "mobileLogin":
				return login(p);
			case "mobileRegister":
				return register(p);
			case "modileResetPasswd":
				return resetPasswd(p);
			case "userChangePasswd":
				return changePasswd(p);
			case "updateProfile":
				return updateProfile(p);
			case "getUserBasicInfo":
				return basic(auth(p, "uid"), true);
			case "visitUserHomePage":
				return visit(p);
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject login(JSONObject p) throws StandInServer.ApiError, JSONException {
		String phone = p.optString("acc");
		if (phone.isEmpty()) {
			throw new StandInServer.ApiError("US001");
		}
		if (p.optString("passwd").isEmpty()) {
			throw new StandInServer.ApiError("US029");
		}
		User u = byPhone(phone);
		if (u == null) {
			throw new StandInServer.ApiError("US030");
		}
		if (!u.passwd.equalsIgnoreCase(p.optString("passwd"))) {
			throw new StandInServer.ApiError("US005");
		}
		u.token = UUID.randomUUID().toString().replace("-", "");
		JSONObject result = basic(u, true);
		result.put("unitList", server.unitList(u.uid));
		result.put("followAppList", server.followAppList(u.uid));
		return result;
	}

	private JSONObject register(JSONObject p) throws StandInServer.ApiError, JSONException {
		String phone = p.optString("acc");
		String nick = p.optString("nick");
		if (phone.isEmpty()) {
			throw new StandInServer.ApiError("US001");
		}
		if (p.optInt("type") <= 0) {
			throw new StandInServer.ApiError("US002");
		}
		if (p.optString("passwd").isEmpty()) {
			throw new StandInServer.ApiError("US029");
		}
		if (byPhone(phone) != null) {
			throw new StandInServer.ApiError("US003");
		}
		for (User other : byUid.values()) {
			if (other.nick.equals(nick)) {
				throw new StandInServer.ApiError("US004");
			}
		}
		User u = new User();
		u.uid = nextUid++;
		u.phone = phone;
		u.passwd = p.optString("passwd");
		u.nick = nick;
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.editTime = now();
		byUid.put(u.uid, u);
		return basic(u, true);
	}

	private JSONObject resetPasswd(JSONObject p) throws StandInServer.ApiError, JSONException {
		if (p.optString("acc").isEmpty()) {
			throw new StandInServer.ApiError("US001");
		}
		if (p.optString("newpass").isEmpty()) {
			throw new StandInServer.ApiError("US029");
		}
		User u = byPhone(p.optString("acc"));
		if (u == null) {
			throw new StandInServer.ApiError("US030");
		}
		u.passwd = p.optString("newpass");
		u.token = null;
		return new JSONObject().put("uid", u.uid);
	}

	private Integer changePasswd(JSONObject p) throws StandInServer.ApiError {
		User u = auth(p, "uid");
		if (p.optString("oldpass").isEmpty()) {
			throw new StandInServer.ApiError("US032");
		}
		if (!u.passwd.equalsIgnoreCase(p.optString("oldpass"))) {
			throw new StandInServer.ApiError("US034");
		}
		if (p.optString("newpass").isEmpty()) {
			throw new StandInServer.ApiError("US029");
		}
		u.passwd = p.optString("newpass");
		return 1;
	}

	/** Fields sent as 0 or "" stay as they were. */
	private JSONObject updateProfile(JSONObject p) throws StandInServer.ApiError, JSONException {
		User u = auth(p, "uid");
		u.sign = p.optString("signs").isEmpty() ? u.sign : p.optString("signs");
		u.cover = p.optString("cover").isEmpty() ? u.cover : p.optString("cover");
		u.provid = p.optString("provid").isEmpty() ? u.provid : p.optString("provid");
		u.editTime = now();
		return basic(u, true);
	}

	private JSONObject visit(JSONObject p) throws StandInServer.ApiError, JSONException {
		auth(p, "muid");
		User target = byUid.get(p.optInt("uid"));
		if (target == null) {
			throw new StandInServer.ApiError("US006");
		}
		JSONObject result = basic(target, false);
		result.put("followAppList", server.followAppList(target.uid));
		return result;
	}

	/** The app's UserBasic shape; the token only for the user's own calls. */
	static JSONObject basic(User u, boolean withToken) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("uid", u.uid);
		if (withToken) {
			o.put("token", u.token);
		}
		o.put("nick", u.nick);
		o.put("signs", u.sign);
		o.put("provid", u.provid.matches("\\d+") ? Integer.parseInt(u.provid) : 0);
		o.put("cover", u.cover);
		o.put("edtime", u.editTime);
		return o;
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
