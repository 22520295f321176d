/*
 * Exposes one engine ad bean as feed data that the host renders itself. The getters map bean
 * fields to the public shape, returning fixed zeros or empty strings where the bean has no value.
 * bindView stores the listener, fires exposure at once and attaches a click handler to each given
 * view. Each exposure or click posts the bean's tracker list through EventReporter and calls the
 * listener if one is still set.
 */
package com.obvadex.b.start;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.core.util.EventReporter;
import com.obvadex.zkad.internal.util.DensityUtils;
import com.obvadex.zkad.listener.AdDismissListener;

import java.util.List;

/**
 * 信息流广告数据：宿主自己渲染，bindView后由本类上报曝光和点击
 */
public class ObvaDexNativeData implements ObvaDexAdNativeData {
    public ZKAdBean adBean;
    public NativeAdListener listener;

    public ObvaDexNativeData(ZKAdBean adBean) {
        this.adBean = adBean;
    }

    @Override
    public boolean isAPP() {
        // Only action 2 counts as an app; 1 and any other value give false.
        return adBean.getAction() == 2;
    }

    @Override
    public String getTitle() {
        return adBean.getTitle();
    }

    @Override
    public String getDese() {
        return adBean.getDesc();
    }

    @Override
    public String getImgUrl() {
        // An empty image list gives an empty string, otherwise the first URL; the list must be
        // non-null, as ZKAdBean initialises it.
        return adBean.getImage_urls().isEmpty() ? "" : adBean.getImage_urls().get(0);
    }

    @Override
    public String getLogoUrl() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return adBean.getIcon_url();
    }

    @Override
    public int getAdFrom() {
        return 0;
    }

    @Override
    public List<String> getImgList() {
        return adBean.getImage_urls();
    }

    @Override
    public int getAppScore() {
        return 0;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public int getAdPatternType() {
        // Three or more images give pattern 3 and fewer give 1, so two images still count as
        // pattern 1.
        return adBean.getImage_urls().size() >= 3 ? 3 : 1;
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        listener = null;
    }

    /**
     * Exposure is reported at once; each click view reports a click.
     */
    @Override
    public void bindView(Context context, ViewGroup container, FrameLayout customLogo, List<View> clickViews, NativeAdListener nativeAdListener) {
        // Binding again replaces the listener and reports exposure a second time.
        listener = nativeAdListener;
        onADExposed(container);
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onADClicked(v);
                }
            });
        }
    }

    @Override
    public void onADExposed(View view) {
        EventReporter.report("1", "FeedExposure", adBean.getImp_trackers());
        // The tracker is posted even after destroy; only the listener callback depends on a
        // listener being set.
        if (listener != null) {
            listener.onADExposed();
        }
    }

    @Override
    public void onADClicked(View view) {
        if (listener != null) {
            listener.onADClicked();
        }
        // The clicked view's context is cast to Activity, so click views must live in an Activity;
        // the dismiss callback does nothing.
        DensityUtils.getInstance().handleClick((Activity) view.getContext(), adBean, new AdDismissListener() {
            @Override
            public void onDismiss(boolean dismiss) {
            }
        });
        EventReporter.report("2", "FeedClick", adBean.getClick_trackers());
    }
}
