package daldara;

import org.apache.http.client.methods.HttpUriRequest;

import java.io.Serializable;

/**
 * 异步请求的基类: a job run on DefaultThreadPool that reports through requestCallback.
 */
public abstract class BaseRequest implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;

	protected transient RequestResultCallback requestCallback;

	/**
	 * The HTTP request to abort on cancel. Uploads go through HttpURLConnection and have none,
	 * so this is null.
	 */
	public HttpUriRequest getRequest() {
		return null;
	}
}
