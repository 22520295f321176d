/*
 * Runs the SDK's ad flows. init stores the application context and sets up PrefsHelper and
 * ZkGlobal with image, video and download directories. Each load method calls requestAds, which
 * checks the network, posts request parameters to ZkGlobal's base URL and parses the answer. On
 * success the load method builds the ad's views, wires clicks through bindClick to
 * DensityUtils.handleClick, and reports exposure and close events through EventReporter. Errors
 * from any step reach the caller's listener as a code and message, and reward video is shown
 * separately through ZKRewardVideoDialog.
 */
package com.obvadex.zkad.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.zkad.ad.splash.ZkSplashView;
import com.obvadex.zkad.ad.view.AdImageView;
import com.obvadex.zkad.ad.view.ZKRewardVideoDialog;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZKRewardBean;
import com.obvadex.zkad.bean.ZkAdInfo;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.core.util.AdInfoParser;
import com.obvadex.zkad.core.util.DeviceInfoUtils;
import com.obvadex.zkad.core.util.EventReporter;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.internal.util.DensityUtils;
import com.obvadex.zkad.listener.AdDismissListener;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.ErrorCode;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.IhttpCallBack;
import com.obvadex.zkad.listener.InfoTemplateAdListener;
import com.obvadex.zkad.listener.InterstitiaAdListener;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.nomixutils.DnResUtils;
import com.obvadex.zkad.support.prefs.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理器：初始化SDK，请求并展示开屏、banner、插屏、模版、信息流广告，展示激励视频
 */
public class ZKAdManager implements ZKNewAdManager {
    /**
     * Ad type codes passed with each request to say which kind of ad is wanted.
     */
    public static final int AD_TYPE_SPLASH = 1;
    public static final int AD_TYPE_BANNER = 2;
    public static final int AD_TYPE_INTERSTITIAL = 3;
    public static final int AD_TYPE_TEMPLATE = 4;
    public static final int AD_TYPE_FEED = 5;

    /**
     * Application context set by init; null until then.
     */
    public Context context;

    private ZKAdManager() {
    }

    private static class SingletonHolder {
        private static final ZKAdManager sInstance = new ZKAdManager();
    }

    public static ZKAdManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Ads of one request, or its error code and message, on the main thread.
     */
    public interface AdsCallBack {
        void onAds(List<ZKAdBean> ads);

        void onAdError(int code, String msg);
    }

    @Override
    public ZKNewAdManager init(Context context, boolean debug) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        // PrefsHelper is set up here because later calls such as DensityUtils.startDownload write
        // through its stored context.
        PrefsHelper.getInstance().init(context);
        ZkGlobal global = ZkGlobal.getInstance();
        global.init(debug);
        // Images and videos go under the cache directory, which the system may clear when storage
        // is low; downloads go under the files directory.
        global.path = new File(context.getCacheDir(), "zkad_image").getAbsolutePath();
        global.videCachePath = new File(context.getCacheDir(), "zkad_video").getAbsolutePath();
        global.downLoadPath = new File(context.getFilesDir(), "zkad_download").getAbsolutePath();
        return this;
    }

    @Override
    public ZKAdNative createZKAdNative() {
        // Returns a new ZKNative on each call.
        return new ZKNative();
    }

    /**
     * Requests ads of one type; no network is 10006, an unreadable answer 10009, no ads 10005.
     */
    public void requestAds(Context context, ZkAdRequest adRequest, int adType, final AdsCallBack callBack) {
        // With no network nothing is sent and the error reaches the callback synchronously.
        if (!DeviceInfoUtils.isNetworkAvailable(context)) {
            callBack.onAdError(ErrorCode.AdErrorCode.NETWORKFAIL, ErrorCode.AdErrorMsg.NETWORKFAILINFO);
            return;
        }
        // Width and height come from the request itself.
        String params = EventReporter.buildRequestParams(context, adRequest, adRequest.getWidth(), adRequest.getHeight(), adType, 2);
        EventReporter.post(ZkGlobal.getInstance().baseUrl, params, new IhttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ZkAdInfo adInfo = AdInfoParser.parse(result);
                if (adInfo == null) {
                    callBack.onAdError(ErrorCode.AdErrorCode.SERVERDATAERROR, ErrorCode.AdErrorMsg.SERVERDATAERRORINFO);
                } else if (adInfo.getData().isEmpty()) {
                    callBack.onAdError(ErrorCode.AdErrorCode.SERVERDATANULL, ErrorCode.AdErrorMsg.SERVERDATANULL);
                } else {
                    callBack.onAds(adInfo.getData());
                }
            }

            @Override
            public void onError(String result, int code) {
                // Transport errors pass the callback's own code and text through unchanged.
                callBack.onAdError(code, result);
            }
        });
    }

    public void loadSplashAd(final Activity activity, final ZkAdRequest adRequest, final SplashAdListener listener) {
        // The container is checked before requesting, so no network call is made for a splash that
        // has nowhere to go.
        if (adRequest.getContainer() == null) {
            listener.onAdError(ErrorCode.AdErrorCode.VIEWISNULL, ErrorCode.AdErrorMsg.VIEWISNULLINFO);
            return;
        }
        requestAds(activity, adRequest, AD_TYPE_SPLASH, new AdsCallBack() {
            @Override
            public void onAds(List<ZKAdBean> ads) {
                // Only the first ad is used; ZkSplashView takes over display and the listener from
                // here.
                new ZkSplashView(activity, ads.get(0), adRequest.getContainer(), listener);
            }

            @Override
            public void onAdError(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
    }

    public void loadBannerAd(final Activity activity, final ZkAdRequest adRequest, final BannerAdListener listener) {
        final ViewGroup container = adRequest.getContainer();
        if (container == null) {
            listener.onAdError(ErrorCode.AdErrorCode.VIEWISNULL, ErrorCode.AdErrorMsg.VIEWISNULLINFO);
            return;
        }
        requestAds(activity, adRequest, AD_TYPE_BANNER, new AdsCallBack() {
            @Override
            public void onAds(List<ZKAdBean> ads) {
                final ZKAdBean adBean = ads.get(0);
                final View banner = View.inflate(activity, DnResUtils.getLayout("dn_ad_banner", activity), null);
                // The background image is the click target; it shows the first image, or the icon
                // when there are none.
                bindClick(activity, adBean, loadImage(banner, "zk_ad_banner_bg_iv", firstImage(adBean)), new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked();
                    }
                });
                findView(banner, "zk_ad_banner_close_iv").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close removes only this banner from the container before telling the
                        // listener and reporting the close trackers.
                        container.removeView(banner);
                        listener.onAdClosed();
                        EventReporter.report("3", "BannerClose", adBean.getClose_trackers());
                    }
                });
                // Earlier views in the container are removed, so a reload replaces the old banner.
                container.removeAllViews();
                container.addView(banner);
                // Show and exposure are both reported right after the view is added, before it is
                // drawn.
                listener.onAdShow(banner);
                listener.onAdExposed();
                EventReporter.report("1", "BannerExposure", adBean.getImp_trackers());
            }

            @Override
            public void onAdError(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
    }

    public void loadInterstitiaAd(final Activity activity, ZkAdRequest adRequest, final InterstitiaAdListener listener) {
        requestAds(activity, adRequest, AD_TYPE_INTERSTITIAL, new AdsCallBack() {
            @Override
            public void onAds(List<ZKAdBean> ads) {
                // The answer arrives later, so a finishing activity gets the ACTIVITYNULL error
                // instead of a dialog on a closing window.
                if (activity.isFinishing()) {
                    listener.onAdError(ErrorCode.AdErrorCode.ACTIVITYNULL, ErrorCode.AdErrorMsg.ACTIVITYNULLINFO);
                    return;
                }
                final ZKAdBean adBean = ads.get(0);
                // The dialog style, like the layout, is looked up by name.
                final Dialog dialog = new Dialog(activity, DnResUtils.getStyle("dnInterstitalDialog", activity));
                View content = View.inflate(activity, DnResUtils.getLayout("dn_interstital_ad_dg", activity), null);
                bindClick(activity, adBean, loadImage(content, "zk_interstitial_adbg_iv", firstImage(adBean)), new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked();
                    }
                });
                findView(content, "zk_interstitial_close_iv").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onAdClosed();
                        EventReporter.report("3", "InterstitialClose", adBean.getClose_trackers());
                    }
                });
                dialog.setContentView(content);
                dialog.show();
                // Show and exposure are reported right after dialog.show, with the impression
                // trackers.
                listener.onAdShow();
                listener.onAdExposed();
                EventReporter.report("1", "InterstitialExposure", adBean.getImp_trackers());
            }

            @Override
            public void onAdError(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
    }

    /**
     * One view per ad: three images give the group layout, one image the big layout when the ad
     * has a title, else the small one. Exposure is reported when a view is first attached.
     */
    public void loadInfoTemplateAd(final Activity activity, ZkAdRequest adRequest, final InfoTemplateAdListener listener) {
        requestAds(activity, adRequest, AD_TYPE_TEMPLATE, new AdsCallBack() {
            @Override
            public void onAds(List<ZKAdBean> ads) {
                // Views keep the server's order, one per ad.
                List<View> views = new ArrayList<>();
                for (ZKAdBean adBean : ads) {
                    views.add(buildTemplate(activity, adBean, listener));
                }
                listener.onAdLoad(views);
            }

            @Override
            public void onAdError(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
    }

    public View buildTemplate(Activity activity, final ZKAdBean adBean, final InfoTemplateAdListener listener) {
        List<String> images = adBean.getImage_urls();
        final View view;
        String close;
        // Three or more images pick the group layout, and only the first three are used.
        if (images.size() >= 3) {
            view = View.inflate(activity, DnResUtils.getLayout("dn_ad_group_infotemplate", activity), null);
            ((TextView) findView(view, "dn_temp_group_tv")).setText(adBean.getTitle());
            loadImage(view, "dn_temp_group_firstiv", images.get(0));
            loadImage(view, "dn_temp_group_centeriv", images.get(1));
            loadImage(view, "dn_temp_group_lastiv", images.get(2));
            close = "dn_temp_group_close_iv";
        } else if (!TextUtils.isEmpty(adBean.getTitle())) {
            view = View.inflate(activity, DnResUtils.getLayout("dn_ad_big_infotemplate", activity), null);
            ((TextView) findView(view, "dn_temp_big_tv")).setText(adBean.getTitle());
            loadImage(view, "dn_temp_big_iv", firstImage(adBean));
            close = "dn_temp_big_close_iv";
        } else {
            view = View.inflate(activity, DnResUtils.getLayout("dn_ad_small_infotemplate", activity), null);
            ((TextView) findView(view, "dn_temp_small_des_tv")).setText(adBean.getDesc());
            loadImage(view, "dn_temp_small_iv", firstImage(adBean));
            close = "dn_temp_smal_close_iv";
        }
        // The same padding from ZkGlobal is applied on all four sides.
        int padding = ZkGlobal.getInstance().tempPadding;
        view.setPadding(padding, padding, padding, padding);
        bindClick(activity, adBean, view, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        });
        findView(view, close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view removes itself only while it still has a parent, so a second close, or
                // a close on a view never added, does nothing here.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                listener.onAdClosed(view);
                EventReporter.report("3", "TemplateClose", adBean.getClose_trackers());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener drops itself on first attach, so exposure is reported once even if
                // the view is detached and attached again.
                view.removeOnAttachStateChangeListener(this);
                listener.onAdExposed();
                EventReporter.report("1", "TemplateExposure", adBean.getImp_trackers());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /**
     * Hands the ads' data to the host, no more than the request asked for.
     */
    public void loadFeedAd(Context context, final ZkAdRequest adRequest, final FeedAdListener listener) {
        requestAds(context, adRequest, AD_TYPE_FEED, new AdsCallBack() {
            @Override
            public void onAds(List<ZKAdBean> ads) {
                // A count below 1 is raised to 1 and the result is capped at the ads received:
                // asking for 5 with 3 returned gives 3, asking for 0 gives 1. The copy keeps the
                // host's list apart from the subList view.
                listener.onAdLoad(new ArrayList<>(ads.subList(0, Math.min(Math.max(adRequest.getAdCount(), 1), ads.size()))));
            }

            @Override
            public void onAdError(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
    }

    /**
     * Plays the reward video full screen: type "0" from the cache file, "1" from its URL.
     */
    public void showRewardVideo(Activity activity, ZKRewardBean rewardBean, String positionId, String type, int key) {
        // The dialog is shown at once; positionId, type and key are passed through unchanged.
        new ZKRewardVideoDialog(activity, rewardBean, positionId, type, key).show();
    }

    /**
     * A click reaches the listener, DensityUtils.handleClick and the click trackers.
     */
    public static void bindClick(final Activity activity, final ZKAdBean adBean, View view, final Runnable onClicked) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host hears the click before handleClick runs and before the click trackers
                // are reported.
                onClicked.run();
                // The confirm dialog's result is not used here.
                DensityUtils.getInstance().handleClick(activity, adBean, new AdDismissListener() {
                    @Override
                    public void onDismiss(boolean dismiss) {
                    }
                });
                EventReporter.report("2", "AdClick", adBean.getClick_trackers());
            }
        });
    }

    public static View findView(View root, String idName) {
        // The id is resolved by name in the app's package on every call.
        return root.findViewById(DnResUtils.getId(idName, root.getContext()));
    }

    public static View loadImage(View root, String idName, String url) {
        // The view must be an AdImageView; an empty URL leaves its image unchanged, and the view
        // is still returned so callers can bind clicks to it.
        AdImageView imageView = (AdImageView) findView(root, idName);
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURL(url, true);
        }
        return imageView;
    }

    public static String firstImage(ZKAdBean adBean) {
        // With no images the icon URL is used: an empty list gives the icon, [a, b] gives a.
        return adBean.getImage_urls().isEmpty() ? adBean.getIcon_url() : adBean.getImage_urls().get(0);
    }
}
