/*
 * Starts asynchronous image uploads and turns each callback into a Handler message carrying an
 * upload status code from RespCode. Each request is submitted to the shared thread pool and
 * recorded so that cancelRequest can reach it.
 */
package daldara;

import android.content.Context;
import android.os.Handler;

import httpapi.RespCode;

import java.util.ArrayList;

/**
 * 又拍云接口的实现
 */
public class UpyunControl extends BaseControl{


	public UpyunControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
		// The base class leaves the list null, so it must exist before uploadImage adds to it.
		baseRequestList = new ArrayList<BaseRequest>();
	}

	/**
	 * 异步请求文件的上传操作
	 * 
	 * 返回结果：
	 * (1) 成功：请求码=205100，请求信息里面带有网络端的文件名称
	 * (2) 网络失败：请求码=205101，请求信息为异常信息
	 * (3) 失败：请求码=205102，请求信息为错误码
	 * @param mLocFileName
	 * @param mWebFileName
	 */
	public void uploadImage(String mLocFileName,String mWebFileName) {
		AsyncUpLoadImage req = new AsyncUpLoadImage(mLocFileName, mWebFileName,new RequestResultCallback() {

			@Override
			public void onSuccess(String result) {
				callMessageBack(RespCode.UPLOAD_UPYUN_SUCCESS, result);
			}

			@Override
			public void onNetFail(Exception e) {
				callMessageBack(RespCode.UPLOAD_UPYUN_FAIL, e.getMessage());
			}

			@Override
			public void onError(String error) {
				// 失败
				callMessageBack(RespCode.UPLOAD_UPYUN_ERROR, error);
			}
		});
		
		//添加到线程池
		DefaultThreadPool.getInstance().execute(req);
		baseRequestList.add(req);
	}
}
