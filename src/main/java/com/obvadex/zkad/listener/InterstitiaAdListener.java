/*
 * Callbacks for an interstitial ad's error, show, exposure, click and close.
 */
package com.obvadex.zkad.listener;

public interface InterstitiaAdListener {
    void onAdError(int code, String msg);

    void onAdShow();

    void onAdExposed();

    void onAdClicked();

    void onAdClosed();
}
