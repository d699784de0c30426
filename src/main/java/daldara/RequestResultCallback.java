/*
 * Receives a request's outcome: result text, network exception or error code.
 */
package daldara;

/**
 * 请求结果回调
 */
public interface RequestResultCallback
{

    void onSuccess(String result);
    void onNetFail(Exception e);
    void onError(String error);
}
