/*
 * Builds signed form POST requests to one API endpoint and reports results to a caller's Handler
 * as Message codes. startRequest checks its arguments, signs them with MD5 and posts through one
 * static AsyncHttpClient shared by all instances, and the supplied callback receives the response.
 * getBaseErrorCode and sendMessageBack help that callback read the "error" field and pass results
 * on.
 */
package httpapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import util.CalendarUtil;
import util.LogUtil;
import util.SecurityUtil;

public class XytHttpBase {

	protected Context mContext;

	protected Handler handler;


	/**
	 * 初始化数据
	 */
	public static final String APP_BASE_URL = System.getProperty("xyt.api.url", "http://api-host.example/api.php");
	public static final String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
	
	
	/**
	 * 异步请求类
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public XytHttpBase(Context ctx, Handler mHandler) {
		this.mContext = ctx;
		this.handler = mHandler;
	}
	
	/**
	 * 定制JSON - POST请求
	 * @param moduleName
	 * @param apiName
	 * @param mUserParams
	 * @param mCallBack
	 */
	protected void startRequest(String moduleName, String apiName, 
								String mUserParams, AsyncHttpResponseHandler mCallBack)
	{
		// Params are checked first, then module, then API, so a call missing all three reports
		// only SYS_MISS_PARAM (24); any failure returns before a request is made and never reaches
		// the callback.
		if(mUserParams == null || mUserParams.isEmpty())
		{
			LogUtil.ShowLog("缺少功能参数");
			sendMessageBack(RespCode.SYS_MISS_PARAM, null);
			return;
		}
		
		if(moduleName == null)
		{
			LogUtil.ShowLog("缺少模块");
			sendMessageBack(RespCode.SYS_MISS_MODULE, null);
			return;
		}
		
		if(apiName == null)
		{
			LogUtil.ShowLog("缺少API接口");
			sendMessageBack(RespCode.SYS_MISS_API, null);
			return;
		}
		
		String timeString = String.valueOf(CalendarUtil.getTimestamp());

		
		// 签名：接口名 + 参数 + 时间戳 + 密钥
		String tempString = apiName;
		// The order apiName, params, timestamp, key must match the server's check, e.g. "login" +
		// "{}" + "1700" + key is hashed as one string.
		tempString += mUserParams;
		tempString += timeString;
		tempString += APP_SECRET_KEY;
		
		String signature = SecurityUtil.EncryptToMD5(tempString);

		String mUrl = APP_BASE_URL + "?to=" + moduleName +"&do=" + apiName;
		
		LogUtil.ShowLog(mUrl);
		//params
		RequestParams mParams = new RequestParams();
		
		mParams.put("do", apiName);
		mParams.put("to", moduleName);
		mParams.put("signs", signature);
		mParams.put("times", timeString);
		mParams.put("params", mUserParams);

		// 发送请求, 表单格式
		client.post(mContext, mUrl, mParams, mCallBack);
	}
	
	/**
	 * 得到错误码
	 * 
	 * @param mJsonString
	 * @return
	 */
	protected String getBaseErrorCode(JSONObject mJsonString) {
		String mErrorCode = null;
		
		if (mJsonString == null)
		{
			mErrorCode = RespCode.ERROR_SYS_PARSE;
		} 
		else
		{
			// A missing "error" key gives an empty string rather than null; only the literal text
			// "null" becomes null.
			mErrorCode = mJsonString.optString("error");
			if (mErrorCode != null && mErrorCode.equals("null")) {
				mErrorCode = null;
			}
		}

		return mErrorCode;
	}


	/**
	 * 取消全部请求
	 */
	public void cancelRequest() {

		// The client is shared, so this cancels every request started with this Context, even from
		// other instances.
		client.cancelRequests(mContext, true);
	}

	
	// 数据反馈回控制层
	protected void sendMessageBack(int code, Object obj) {
		// With no Handler the result is dropped silently.
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = code;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

}
