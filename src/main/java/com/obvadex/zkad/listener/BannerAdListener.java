/*
 * Callbacks for a banner ad: error, show with its view, exposure, click, close.
 */
package com.obvadex.zkad.listener;

import android.view.View;

public interface BannerAdListener {
    void onAdError(int code, String msg);

    void onAdShow(View bannerView);

    void onAdExposed();

    void onAdClicked();

    void onAdClosed();
}
