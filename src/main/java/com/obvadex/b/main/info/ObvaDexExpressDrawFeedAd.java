/*
 * Describes one template-rendered feed ad together with its three nested listener types, which
 * cover render results with clicks and shows, dismissal, and video playback events. Listeners are
 * registered through setExpressInteractionListener and setVideoAdListener. Render success hands
 * back the View with its width and height, while failure gives the View, a message and a code.
 */
package com.obvadex.b.main.info;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface ObvaDexExpressDrawFeedAd {

    interface ExpressAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * Being a subtype, it can be passed to setExpressInteractionListener; onAdDismiss is its only
     * added callback.
     */
    interface AdInteractionListener extends ObvaDexExpressDrawFeedAd.ExpressAdInteractionListener {
        void onAdDismiss();
    }

    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    void setExpressInteractionListener(ObvaDexExpressDrawFeedAd.ExpressAdInteractionListener listener);

    void setSlideIntervalTime(int intervalTime);

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void setVideoAdListener(ObvaDexExpressDrawFeedAd.ExpressVideoAdListener listener);

    void render();

    View getExpressAdView();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void showInteractionExpressAd(Activity activity);

    void destroy();

    int adFrom();

    int getImageMode();
}
