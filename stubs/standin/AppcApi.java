package standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's Appc module: language-corner channels (type 58), and the articles and
 * guest books of social (55) and language channels (see ContentStore).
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
}
