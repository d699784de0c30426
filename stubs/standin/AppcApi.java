package standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's Appc module: language-corner channels (type 58), the icons and backgrounds
 * of every channel, and the articles and guest books of social (55) and language channels (see
 * ContentStore).
 */
public class AppcApi extends StandInServer.Module {

	AppcApi(StandInServer server) {
		super(server);
	}

	@Override
	Object call(String api, JSONObject p) throws StandInServer.ApiError {
		try {
			switch (api) {
			case "createLanguageAppNode":
				return AppbApi.createApp(server, p, 58, "AC");
			case "updateLangAppInfo":
				return AppbApi.updateApp(server, p, 58, "AC");
			case "updateAppNodeImageOnly":
				return updateImages(p);
			case "postSocialArticle":
				return AppbApi.postArticle(server, p, 55, "AC011", "AC010");
			case "postLanguageArticle":
				return AppbApi.postArticle(server, p, 58, "AC011", "AC010");
			case "getSocialContList":
				return LiveApi.contList(server, p, 55, "AC011");
			case "getLanguageContList":
				return LiveApi.contList(server, p, 58, "AC011");
			default:
				throw new StandInServer.ApiError("SA004");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The creator sets a channel's icon and background (of any type) to the paths it uploaded them to; its id. */
	private int updateImages(JSONObject p) throws StandInServer.ApiError {
		ContentStore.App app = AppbApi.ownApp(server, p, p.optInt("atype"), "AC", "AC011");
		app.iconurl = p.optString("iconurl");
		app.bgimg = p.optString("bgimg");
		return app.appid;
	}
}
