/*
 * Callbacks reporting a download's progress, pause, cancel, success by name, or failure with code
 * and URL.
 */
package com.obvadex.zkad.listener;

public interface DownloadListener {

    void onUpdate(int progress, String downloadUrl);

    void onSuccess(String name);

    void onFailed(int code, String msg, String url);

    void onPaused(int progress, String downloadUrl);

    void onCancel(String downloadUrl);
}
