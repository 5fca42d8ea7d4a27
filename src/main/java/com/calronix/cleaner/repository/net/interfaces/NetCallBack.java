/*
 * Callback for one network request, generic over the success payload S and failure result F.
 */
package com.calronix.cleaner.repository.net.interfaces;

/**
 * 网络请求回调
 */

public interface NetCallBack<S, F> {
    public void onSuccess(S data);

    public void onFail(F result);

    public void onHttpError(int code, String error);

    public void onPreRequest();

    public void onAfterResponse();
}
