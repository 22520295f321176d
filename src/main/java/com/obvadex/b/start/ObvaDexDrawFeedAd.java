/*
 * Wraps one engine ad as a draw feed ad. The constructor builds the template view right away and
 * boxes it in an ObvaDexAdView. Exposure and click events from that template go to whichever
 * ExpressAdInteractionListener is set when they fire. Because the listener is read at event time,
 * setting it after construction still works, and destroy simply stops the forwarding. render does
 * no drawing; it reports success with the stored view and size.
 */
package com.obvadex.b.start;

import android.app.Activity;
import android.view.View;

import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.listener.InfoTemplateAdListener;
import com.obvadex.zkad.managers.ZKAdManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One draw feed ad: the engine's template view for one ad, wrapped in an ObvaDexAdView.
 */
public class ObvaDexDrawFeedAd implements ObvaDexExpressDrawFeedAd {
    public ZKAdBean adBean;
    public ObvaDexAdView adView;
    public float width;
    public float height;
    public ExpressAdInteractionListener listener;

    public ObvaDexDrawFeedAd(Activity activity, ZKAdBean adBean, float width, float height) {
        this.adBean = adBean;
        this.width = width;
        this.height = height;
        // The engine's load, error and close callbacks are left empty; only exposure and click
        // reach the listener.
        View view = ZKAdManager.getInstance().buildTemplate(activity, adBean, new InfoTemplateAdListener() {
            @Override
            public void onAdError(int code, String msg) {
            }

            @Override
            public void onAdLoad(List<View> templateViews) {
            }

            @Override
            public void onAdExposed() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(View templateView) {
            }
        });
        adView = new ObvaDexAdView(activity, view);
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSlideIntervalTime(int intervalTime) {
    }

    @Override
    public int getInteractionType() {
        // Passes the engine's action code through unchanged, for example 2 for an ad that
        // ObvaDexNativeData treats as an app.
        return adBean.getAction();
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public void render() {
        if (listener != null) {
            // Synchronous: with no listener set yet, the render result is lost, and calling render
            // again is the only way to deliver it.
            listener.onRenderSuccess(adView, width, height);
        }
    }

    @Override
    public View getExpressAdView() {
        return adView;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
    }

    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public int adFrom() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 3;
    }
}
