/*
 * Uploads one local image file to the fixed schpic bucket on a worker thread and reports the
 * outcome through a RequestResultCallback. run builds an expiring policy for the web file name and
 * signs it with the form key. It passes both to Uploader, then calls onSuccess with the web name
 * or onError with the code UP002.
 */
package daldara;

import util.LogUtil;

/**
 * 利用又拍云的API 提供异步上传图片
 * 
 * 目前只支持上传到默认的 schpic
 */
public class AsyncUpLoadImage extends BaseRequest {
	
	//请在此替换成你自己的API
    protected static final String IMG_UPYUN_BUCTET = "schpic";
	protected static final String IMG_UPYUN_FORM_KEY = "YOUR_UPYUN_FORM_API_KEY";

	private static final long serialVersionUID = 1L;
	// 单位为秒
    private static final long EXPIRATION = 50000;
    // 本地的文件名、网络的文件名
    private String mLocalFileName;
    private String mWebFileName;
	
	public AsyncUpLoadImage(String mLoc, String mWeb, RequestResultCallback requestCallback) {
		this.requestCallback = requestCallback;
		this.mLocalFileName=mLoc;
		this.mWebFileName=mWeb;
	}
	

	@Override
	public void run() {
		// With no callback nothing is uploaded at all, since the whole body sits inside this
		// check.
		if (requestCallback != null) {
			LogUtil.ShowLog("mLoc="+mLocalFileName+", mWeb="+ mWebFileName);
            String returnStr=null;
            try {
                // The expiry is absolute Unix seconds, for example a clock of 1,000,000 s gives
                // 1,050,000.
                String policy = UpYunUtils.makePolicy(mWebFileName, System.currentTimeMillis() / 1000 + EXPIRATION, IMG_UPYUN_BUCTET);
                String signature = UpYunUtils.signature(policy + "&" + IMG_UPYUN_FORM_KEY);
                returnStr= Uploader.upload(policy, signature, IMG_UPYUN_BUCTET, mLocalFileName);
            } catch (UpYunException e) {
                // A thrown UpYunException leaves returnStr null, so it is reported below as
                // onError("UP002").
                e.printStackTrace();
            }
            
            // 成功
            if(returnStr!=null){
            	   // 请求成功回调
               requestCallback.onSuccess(mWebFileName);
            }
            else{
            	requestCallback.onError("UP002");
            }
		}
	}


}
