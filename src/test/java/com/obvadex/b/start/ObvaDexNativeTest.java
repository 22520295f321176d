/*
 * Drives each ad format through the ObvaDexNative wrapper on a Robolectric activity and checks
 * which listener callbacks arrive. Every listener is a dynamic proxy that files each call's
 * arguments under the method name in one shared map. The await helper polls that map while
 * advancing the main looper clock, so both posted work and delayed timers get to run. Setup inits
 * the wrapper, then points the engine's base URL at the shared test server, whose hit counts and
 * request bodies later confirm tracking and request contents.
 */
package com.obvadex.b.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import adserver.AdServerStub;

import com.obvadex.TestSupport;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.buildinfo.BuildInfo;
import com.obvadex.sdk.main.DNSDK;
import com.obvadex.sdk.main.ObvaDexAdNative;
import com.obvadex.zkad.global.ZkGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ObvaDexNativeTest {
    private final ObvaDexNative adNative = new ObvaDexNative();
    /**
     * Keyed by method name, so a callback that fires twice keeps only its latest arguments; for a
     * method without parameters Java's Proxy passes null here.
     */
    private final Map<String, Object[]> calls = new HashMap<>(); // callback name -> its arguments
    private Activity activity;
    private FrameLayout container;
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.activity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The wrapper is inited before the base URL is set below, so later requests go to the test
        // server whatever init stored there.
        adNative.init(activity, "app", "key", false);
        server = TestSupport.server();
        ZkGlobal.getInstance().baseUrl = server.baseUrl();
        // Every media source reports a 1000 ms duration, so reward and full-screen videos can play
        // to completion under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A listener that records each callback. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Each invocation overwrites the entry for its method name and is not forwarded anywhere,
        // so the map is the only record of what was called.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            calls.put(m.getName(), args);
            return null;
        });
    }

    private ObvaDexAD ad(String position) {
        return new ObvaDexAD.Builder().setPositionid(position).setView(container)
                .setExpressViewWidth(300).setExpressViewHeight(200).build();
    }

    /** Waits for the callbacks while the main looper's clock runs. */
    private void await(String... names) throws InterruptedException {
        TestSupport.await(() -> {
            // Advancing the clock 100 ms on each poll lets countdowns and delayed posts fire;
            // together with the 10 ms sleep in TestSupport.await, a wait covers far more looper
            // time than wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return calls.keySet().containsAll(Arrays.asList(names));
        });
    }

    private Object first(String name) {
        // Takes element 0 of the List passed as the callback's first argument, for callbacks that
        // hand back a list of ads.
        return ((List<?>) calls.get(name)[0]).get(0);
    }

    @Test
    public void splash() throws Exception {
        adNative.onCreateAdSplash(activity, ad("api-splash"), listener(ObvaDexAdNative.SplashListener.class));
        await("onShow", "onPresent", "onADDismissed");
    }

    @Test
    public void banner() throws Exception {
        adNative.onCreateBanner(activity, ad("api-banner"), listener(ObvaDexAdNative.ObvaDexBannerADListener.class));
        await("showAd", "onRenderSuccess");
        // The view reported as rendered must be the same object the wrapper placed as the
        // container's first child.
        assertSame(container.getChildAt(0), calls.get("onRenderSuccess")[0]);
    }

    @Test
    public void interstitial() throws Exception {
        adNative.onCreateInterstitial(activity, ad("api-inter"), listener(ObvaDexAdNative.ObvadexInterstitialADListener.class));
        await("showAd", "onADExposure");
    }

    @Test
    public void template() throws Exception {
        adNative.onCreatTemplateAd(activity, ad("api-tmpl"), listener(ObvaDexAdNative.ObvaDexTemplateListener.class));
        await("onADLoaded");
        assertTrue(first("onADLoaded") instanceof ObvaDexAdView);
    }

    @Test
    public void informationBindsExposureAndClick() throws Exception {
        adNative.onCreateAdInformation(activity, ad("api-info"), listener(ObvaDexAdNative.ObvaDexNativesListener.class));
        await("Success");
        // The ad's title is expected to come back as the server sets it for item 0.
        ObvaDexAdNativeData data = (ObvaDexAdNativeData) first("Success");
        assertEquals("标题0", data.getTitle());
        View button = new View(activity);
        // The button goes into bindView's clickable list, so clicking it should produce both the
        // exposure and the click callback.
        data.bindView(activity, container, null, Collections.singletonList(button), listener(NativeAdListener.class));
        button.performClick();
        await("onADExposed", "onADClicked");
        // The click tracker path ends with the position and item index 0, and exactly one hit is
        // expected.
        TestSupport.await(() -> server.hits("/track/click/api-info/0") == 1);
    }

    @Test
    public void rewardPreloadThenShow() throws Exception {
        adNative.preLoadRewardAd(activity, ad("api-reward"), listener(ObvaDexAdNative.RewardVideoAdCacheListener.class));
        await("onADLoad", "onVideoCached");
        // Once the cached callback has arrived, isLoadReady must report true, which is the state
        // showRewardAd below relies on.
        assertTrue(adNative.isLoadReady());
        adNative.showRewardAd();
        await("onAdShow", "onVideoComplete", "onRewardVerify");
        assertEquals(true, calls.get("onRewardVerify")[0]);
        // The verify value recorded by DNSDK is expected to be the position followed by -0.
        assertEquals("api-reward-0", DNSDK.getInstance().getRewardVideoVerify());
    }

    @Test
    public void drawFeedRendersAndShows() throws Exception {
        adNative.loadDrawFeedAd(activity, ad("api-draw"), listener(ObvaDexAdNative.DrawFeedAdListener.class));
        await("onDrawFeedAdLoad");
        ObvaDexExpressDrawFeedAd draw = (ObvaDexExpressDrawFeedAd) first("onDrawFeedAdLoad");
        draw.setExpressInteractionListener(listener(ObvaDexExpressDrawFeedAd.ExpressAdInteractionListener.class));
        draw.render();
        // onRenderSuccess is read without any wait, so render must report success synchronously,
        // handing back the same view getExpressAdView returns.
        assertSame(draw.getExpressAdView(), calls.get("onRenderSuccess")[0]);
        container.addView(draw.getExpressAdView());
        // The show callback is only waited for after the express view is attached to the
        // container.
        await("onAdShow");
    }

    @Test
    public void fullScreenVideo() throws Exception {
        adNative.preLoadFullScreenVideoAd(activity, ad("api-full"), listener(ObvaDexAdNative.FullSreenVideoListener.class));
        await("onVideoLoad", "onVideoCached");
        adNative.showFullScreenVideo();
        await("onAdShow");
    }

    @Test
    public void dnsdkValues() throws Exception {
        DNSDK.setGlobalOAID("oaid-j19");
        adNative.onCreateAdInformation(activity, ad("api-oaid"), listener(ObvaDexAdNative.ObvaDexNativesListener.class));
        await("Success");
        // The OAID set globally must appear as a JSON field in at least one body posted to /ad.
        assertTrue(server.bodies("/ad").stream().anyMatch(b -> b.contains("\"oaid\":\"oaid-j19\"")));
        // The SDK version reported by DNSDK must equal the version name from BuildInfo.
        assertEquals(BuildInfo.versionName, DNSDK.getSDKVersion());
    }
}
