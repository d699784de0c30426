package daldara;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import util.SecurityUtil;

/**
 * 又拍云表单API的工具: policy and signature of a form upload.
 */
public class UpYunUtils {

	/**
	 * Base64 (no line breaks) of the JSON {"bucket","save-key","expiration"}. expiration is in
	 * Unix seconds.
	 */
	public static String makePolicy(String saveKey, long expiration, String bucket)
			throws UpYunException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("bucket", bucket);
			obj.put("save-key", saveKey);
			obj.put("expiration", expiration);
		} catch (JSONException e) {
			throw new UpYunException(-1, "policy: " + e.getMessage());
		}
		return Base64.encodeToString(obj.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * MD5 hex of the text to sign (the policy joined to the form key with "&").
	 */
	public static String signature(String source) {
		return SecurityUtil.EncryptToMD5(source);
	}
}
