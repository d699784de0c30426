/*
 * Base for controllers that run requests off the UI thread and post their results to an Android
 * Handler. Subclasses fill baseRequestList, and cancelRequest aborts and empties it.
 * callMessageBack turns a result code and payload into a Message whose what is the code.
 */
package daldara;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 访问
 */
public class BaseControl {
	protected Context mContext;
	protected Handler handler;
	protected ArrayList<BaseRequest> baseRequestList = null;

	public BaseControl(Context ctx, Handler mHandler) {
		mContext = ctx;
		handler = mHandler;
	}

    /**
     * 取消未完成的网络请求
     */
	public void cancelRequest() {
		
		if(baseRequestList!=null && baseRequestList.size()>0){
			for (BaseRequest request : baseRequestList) {
				if (request.getRequest() != null) {
					try {
						request.getRequest().abort();
						baseRequestList.remove(request.getRequest());
					} catch (UnsupportedOperationException e) {
					}
				}
			}
		}
		if (baseRequestList != null) {
			baseRequestList.clear();
		}
	}

	/**
	 * 回调函数
	 */
	protected void callMessageBack(int iCode, Object obj) {
		// Without a handler the result is dropped.
		if (handler != null) {
			Message msg = Message.obtain();
			msg.obj = obj;
			msg.what = iCode;
			handler.sendMessage(msg);
		}
	}
}
