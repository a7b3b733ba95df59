package com.torberio.fontsdk.callback;

/**
 * Result of a font list request, delivered on the main thread.
 */
public interface IHttpCallBack<T> {
    void onSuccess(T data);

    void onErr(String msg);
}
