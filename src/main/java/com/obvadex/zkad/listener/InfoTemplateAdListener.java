/*
 * Callbacks for template ads: error, loaded views, exposure, click, and which view closed.
 */
package com.obvadex.zkad.listener;

import android.view.View;

import java.util.List;

public interface InfoTemplateAdListener {
    void onAdError(int code, String msg);

    void onAdLoad(List<View> templateViews);

    void onAdExposed();

    void onAdClicked();

    void onAdClosed(View templateView);
}
