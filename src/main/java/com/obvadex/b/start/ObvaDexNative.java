/*
 * Implements the public ad interface on top of the engine's ZKAdNative. Each load method turns the
 * ObvaDexAD into a ZkAdRequest through request and adapts the engine listener to the host's. Most
 * callbacks map one to one, but some are renamed, merged or dropped. init must be called before
 * any splash, banner, interstitial, template or feed load, because those share zkAdNative. Reward,
 * full screen video and draw feed loads get their own engine objects from ZKAdManager. The preload
 * and show pairs share state through rewardNative, rewardCached and fullScreenNative, so a show
 * call plays whatever the latest preload stored.
 */
package com.obvadex.b.start;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obvadex.b.global.DnGlobal;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.sdk.main.ObvaDexAdNative;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.ErrorCode;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.InfoTemplateAdListener;
import com.obvadex.zkad.listener.InterstitiaAdListener;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.managers.ZKAdManager;
import com.obvadex.zkad.managers.ZKAdNative;

import java.util.ArrayList;
import java.util.List;

/**
 * ObvaDexAdNative over the engine: each public call becomes a ZkAdRequest, each engine listener is
 * adapted to the public one.
 */
public class ObvaDexNative implements ObvaDexAdNative {
    /**
     * Created once in init and shared by the splash, banner, interstitial, template and feed
     * loads.
     */
    public ZKAdNative zkAdNative;
    public String appId;
    public String appKey;
    public boolean isAndroidId;
    // 预加载的激励视频，及其是否已缓存
    public ZKAdNative rewardNative;
    /**
     * True only once the latest preload's video is cached; reset to false whenever a new preload
     * starts.
     */
    public boolean rewardCached = false;
    // 预加载的全屏视频
    public ZKAdNative fullScreenNative;

    @Override
    public void init(Context mContext, String appId, String appKey, boolean isAndroidId) {
        // Initialises the manager with false and keeps the native it creates; calling init again
        // replaces zkAdNative.
        zkAdNative = ZKAdManager.getInstance().init(mContext, false).createZKAdNative();
        this.appId = appId;
        this.appKey = appKey;
        this.isAndroidId = isAndroidId;
    }

    /**
     * The engine request for one ad; DNSDK's oaid goes along with it.
     */
    private ZkAdRequest request(ObvaDexAD ad) {
        // Side effect on every request: the engine's global oaId is overwritten with DNSDK's
        // current value, so a change made after a load only applies to the next one.
        ZkGlobal.getInstance().oaId = DnGlobal.getInstance().oaid;
        // Sizes are truncated to int, so 320.7 by 480.0 becomes 320 by 480; a count of 0 or below
        // becomes 1, while 3 stays 3.
        return new ZkAdRequest(ad.getPositionid()).setContainer(ad.getView())
                .setSize((int) ad.getExpressViewWidth(), (int) ad.getExpressViewHeight())
                .setAdCount(ad.getCount() > 0 ? ad.getCount() : 1);
    }

    @Override
    public void onCreateAdSplash(Activity context, final ObvaDexAD mObvaDexAD, final SplashListener splashListener) {
        zkAdNative.loadSplashAd(context, request(mObvaDexAD), new SplashAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                // The engine's error code is dropped; the splash listener only gets the message.
                splashListener.onNoAD(msg);
            }

            @Override
            public void onAdShow() {
                splashListener.onShow();
                // extendExtra follows onShow on every show and carries the ObvaDexAD's own extend
                // extra, not anything from the engine.
                splashListener.extendExtra(mObvaDexAD.getExtendExtra());
            }

            @Override
            public void onAdExposed() {
                // The engine's onAdExposed maps to onPresent, while its onAdShow maps to onShow.
                splashListener.onPresent();
            }

            @Override
            public void onAdClicked() {
                splashListener.onClicked();
            }

            @Override
            public void onAdDismissed() {
                splashListener.onADDismissed();
            }

            @Override
            public void onSkip() {
                // A skip is reported as a normal dismissal, so the host runs its after-splash step
                // in either case.
                splashListener.onADDismissed();
            }
        });
    }

    @Override
    public void onCreateBanner(Activity context, ObvaDexAD mObvaDexAD, final ObvaDexBannerADListener bannerListener) {
        zkAdNative.loadBannerAd(context, request(mObvaDexAD), new BannerAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                bannerListener.onAdError(msg);
            }

            @Override
            public void onAdShow(View bannerView) {
                // showAd fires before onRenderSuccess, and the rendered banner view reaches the
                // host only through onRenderSuccess.
                bannerListener.showAd();
                bannerListener.onRenderSuccess(bannerView);
            }

            @Override
            public void onAdExposed() {
                bannerListener.onADExposure();
            }

            @Override
            public void onAdClicked() {
                bannerListener.onADClicked();
            }

            @Override
            public void onAdClosed() {
                bannerListener.onADClosed();
            }
        });
    }

    @Override
    public void onCreateInterstitial(Activity context, ObvaDexAD mObvaDexAD, final ObvadexInterstitialADListener adListener) {
        zkAdNative.loadInterstitiaAd(context, request(mObvaDexAD), new InterstitiaAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                adListener.onAdError(msg);
            }

            @Override
            public void onAdShow() {
                adListener.showAd();
            }

            @Override
            public void onAdExposed() {
                adListener.onADExposure();
            }

            @Override
            public void onAdClicked() {
                adListener.onADClicked();
            }

            @Override
            public void onAdClosed() {
                adListener.onADClosed();
            }
        });
    }

    @Override
    public void onCreatTemplateAd(final Activity context, ObvaDexAD mObvaDexAD, final ObvaDexTemplateListener listener) {
        zkAdNative.loadInfoTemplateAd(context, request(mObvaDexAD), new InfoTemplateAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                // Only SERVERDATANULL is reported as onNoAD; every other error code goes to
                // onAdError, and the code itself is dropped.
                if (code == ErrorCode.AdErrorCode.SERVERDATANULL) {
                    listener.onNoAD(msg);
                } else {
                    listener.onAdError(msg);
                }
            }

            @Override
            public void onAdLoad(List<View> templateViews) {
                List<ObvaDexAdView> adList = new ArrayList<>();
                for (View view : templateViews) {
                    // Each engine view is wrapped in its own ObvaDexAdView, so the host gets one
                    // view per ad in the engine's order.
                    adList.add(new ObvaDexAdView(context, view));
                }
                listener.onADLoaded(adList);
            }

            @Override
            public void onAdExposed() {
                listener.onADExposure();
            }

            @Override
            public void onAdClicked() {
                listener.onADClicked();
            }

            @Override
            public void onAdClosed(View templateView) {
                listener.onAdClose();
            }
        });
    }

    @Override
    public void onCreateAdInformation(Context context, ObvaDexAD mObvaDexAD, final ObvaDexNativesListener mObvaDexNativesListener) {
        zkAdNative.loadFeedAd(context, request(mObvaDexAD), new FeedAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                mObvaDexNativesListener.OnFailed(msg);
            }

            @Override
            public void onAdLoad(List<ZKAdBean> ads) {
                List<ObvaDexAdNativeData> list = new ArrayList<>();
                for (ZKAdBean adBean : ads) {
                    // Feed ads stay as data: each bean becomes an ObvaDexNativeData that the host
                    // renders and binds itself.
                    list.add(new ObvaDexNativeData(adBean));
                }
                mObvaDexNativesListener.Success(list);
            }
        });
    }

    /**
     * Loads and plays at once: showRewardAd right after onADLoad plays from the URL while the
     * video is still downloading.
     */
    @Override
    public void onCreateRewardAd(Context context, ObvaDexAD mObvaDexAD, final RewardVideoAdListener listener) {
        // A fresh engine native is made per call and held only by the listener below, so this load
        // leaves rewardNative and rewardCached untouched.
        final ZKAdNative reward = ZKAdManager.getInstance().createZKAdNative();
        // context must be an Activity, since it is cast here before the load.
        reward.loadRewardAd((Activity) context, request(mObvaDexAD), new com.obvadex.zkad.listener.RewardVideoAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                // Unlike most other loads here, reward errors keep their numeric code.
                listener.onError(code, msg);
            }

            @Override
            public void onADLoad() {
                reward.showRewardAd();
            }

            // Not forwarded: the host listener gets no cache event from this call, and playback
            // has already started from onADLoad.
            @Override
            public void onVideoCached() {
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                listener.onRewardVerify(rewardVerify);
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }
        });
    }

    @Override
    public void preLoadRewardAd(Activity activity, ObvaDexAD mObvaDexAD, final RewardVideoAdCacheListener listener) {
        final ZKAdNative reward = ZKAdManager.getInstance().createZKAdNative();
        // Stored before the load starts, so showRewardAd and the cache check below refer to this
        // newest preload.
        rewardNative = reward;
        rewardCached = false;
        reward.loadRewardAd(activity, request(mObvaDexAD), new com.obvadex.zkad.listener.RewardVideoAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onADLoad() {
                listener.onADLoad();
            }

            @Override
            public void onVideoCached() {
                // 只记录当前这次预加载
                if (reward == rewardNative) {
                    // Suppose preload A is followed by preload B. rewardNative is then B, so A's
                    // later cache event still reaches its listener but leaves rewardCached false;
                    // only B's cache event sets it to true.
                    rewardCached = true;
                }
                listener.onVideoCached();
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                listener.onRewardVerify(rewardVerify);
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }
        });
    }

    @Override
    public void showRewardAd() {
        // Plays whatever the latest preLoadRewardAd stored, cached or not; a preload must come
        // first, since rewardNative starts null.
        rewardNative.showRewardAd();
    }

    @Override
    public boolean isLoadReady() {
        // Reports caching, not loading: an ad that fired onADLoad but not yet onVideoCached
        // returns false.
        return rewardCached;
    }

    /**
     * Draw feed ads are template views; each gets its own listener, so exposure and clicks reach
     * the ad they belong to.
     */
    @Override
    public void loadDrawFeedAd(final Activity activity, final ObvaDexAD mObvaDexAD, final DrawFeedAdListener mAdListener) {
        // Uses the manager's template request directly instead of zkAdNative, then builds each
        // ObvaDexDrawFeedAd itself.
        ZKAdManager.getInstance().requestAds(activity, request(mObvaDexAD), ZKAdManager.AD_TYPE_TEMPLATE, new ZKAdManager.AdsCallBack() {
            @Override
            public void onAds(List<ZKAdBean> ads) {
                List<ObvaDexExpressDrawFeedAd> list = new ArrayList<>();
                for (ZKAdBean adBean : ads) {
                    // Every ad gets the same float width and height from the ObvaDexAD, not the
                    // truncated ints sent to the engine.
                    list.add(new ObvaDexDrawFeedAd(activity, adBean, mObvaDexAD.getExpressViewWidth(), mObvaDexAD.getExpressViewHeight()));
                }
                mAdListener.onDrawFeedAdLoad(list, 0);
            }

            @Override
            public void onAdError(int code, String msg) {
                mAdListener.onError(code, msg);
            }
        });
    }

    @Override
    public void preLoadFullScreenVideoAd(Activity activity, ObvaDexAD mObvaDexAD, final FullSreenVideoListener listener) {
        // Replaced on each call, so showFullScreenVideo plays the latest preload; it stays null
        // until the first one.
        fullScreenNative = ZKAdManager.getInstance().createZKAdNative();
        // Full screen video loads through the engine's reward path; onRewardVerify is dropped
        // below, and onAdVideoBarClick becomes onAdClick.
        fullScreenNative.loadRewardAd(activity, request(mObvaDexAD), new com.obvadex.zkad.listener.RewardVideoAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onADLoad() {
                // The engine's onADLoad is renamed onVideoLoad for the full screen listener.
                listener.onVideoLoad();
            }

            @Override
            public void onVideoCached() {
                listener.onVideoCached();
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdClick();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }
        });
    }

    @Override
    public void showFullScreenVideo() {
        fullScreenNative.showRewardAd();
    }
}
