/*
 * Callbacks for a splash ad: error, show, exposure, click, dismissal and skip.
 */
package com.obvadex.zkad.listener;

public interface SplashAdListener {
    void onAdError(int code, String msg);

    void onAdShow();

    void onAdExposed();

    void onAdClicked();

    void onAdDismissed();

    void onSkip();
}
