package com.obvadex.zkad.listener;

/**
 * Result of an ad request; both methods run on the main thread.
 */
public interface IhttpCallBack {
    void onSuccess(String result);

    void onError(String result, int code);
}
