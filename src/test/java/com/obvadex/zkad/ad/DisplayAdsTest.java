/*
 * Loads banner, interstitial, info template and feed ads through ZKAdNative against the shared
 * test server, recording each listener callback as a short string in events and each shown view in
 * views. Each display test follows the same path: wait for the impression tracker hit, click the
 * ad and check both the landing activity and the click tracker, press its close view, then compare
 * the ordered event list. A trailing request in each test checks the error code of a failing case.
 * Views are located by resource id name through ZKAdManager.findView.
 */
package com.obvadex.zkad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import adserver.AdServerStub;

import com.obvadex.TestSupport;
import com.obvadex.zkad.ad.view.ZKWebViewActivity;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.InfoTemplateAdListener;
import com.obvadex.zkad.listener.InterstitiaAdListener;
import com.obvadex.zkad.managers.ZKAdManager;
import com.obvadex.zkad.managers.ZKAdNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayAdsTest {
    private AdServerStub server;
    private Activity activity;
    private FrameLayout container;
    private ZKAdNative adNative;
    private final List<String> events = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // initEngine inits the engine and points it at the test server before any ad is requested.
        server = TestSupport.initEngine();
        activity = TestSupport.activity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        adNative = ZKAdManager.getInstance().createZKAdNative();
    }

    private View find(View root, String id) {
        return ZKAdManager.findView(root, id);
    }

    /** A click opens the landing page and reaches the click tracker. */
    private void assertClickThrough(View view, String position) throws Exception {
        view.performClick();
        // The click must start ZKWebViewActivity; getNextStartedActivity also removes that intent
        // from the queue, so a later check only sees newer starts.
        assertEquals(ZKWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one hit on the click tracker for this position is expected, and the wait polls
        // until the hit is counted.
        TestSupport.await(() -> server.hits("/track/click/" + position + "/") == 1);
    }

    private final BannerAdListener bannerListener = new BannerAdListener() {
        public void onAdError(int code, String msg) { events.add("error " + code); }
        public void onAdShow(View bannerView) { events.add("show"); views.add(bannerView); }
        public void onAdExposed() { events.add("exposed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    @Test
    public void bannerShowsInContainerAndCloses() throws Exception {
        adNative.loadBannerAd(activity, new ZkAdRequest("banner1").setContainer(container), bannerListener);
        // By the time the impression is tracked, the show callback has already stored the banner
        // view in views.
        TestSupport.await(() -> server.hits("/track/imp/banner1/") == 1);
        View banner = views.get(0);
        // The view given to the listener is the one placed in the request's container.
        assertEquals(banner, container.getChildAt(0));
        assertClickThrough(find(banner, "zk_ad_banner_bg_iv"), "banner1");
        find(banner, "zk_ad_banner_close_iv").performClick();
        // The close control removes the banner from its container.
        assertEquals(0, container.getChildCount());
        assertEquals("[show, exposed, clicked, closed]", events.toString());

        // This request sets no container, and its error is read right away without waiting, so it
        // must be reported synchronously, with code 10003.
        adNative.loadBannerAd(activity, new ZkAdRequest("banner2"), bannerListener);
        assertEquals("error 10003", events.get(4));
    }

    @Test
    public void interstitialShowsDialogAndCloses() throws Exception {
        InterstitiaAdListener listener = new InterstitiaAdListener() {
            public void onAdError(int code, String msg) { events.add("error " + code); }
            public void onAdShow() { events.add("show"); }
            public void onAdExposed() { events.add("exposed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        };
        adNative.loadInterstitiaAd(activity, new ZkAdRequest("inter1"), listener);
        TestSupport.await(() -> server.hits("/track/imp/inter1/") == 1);
        // The latest dialog is the interstitial, whose decor view holds the ad image and close
        // views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertClickThrough(find(dialog.getWindow().getDecorView(), "zk_interstitial_adbg_iv"), "inter1");
        find(dialog.getWindow().getDecorView(), "zk_interstitial_close_iv").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[show, exposed, clicked, closed]", events.toString());

        activity.finish();
        // After the activity is finished, a new interstitial load ends in error 10004; it arrives
        // asynchronously, hence the wait.
        adNative.loadInterstitiaAd(activity, new ZkAdRequest("inter2"), listener);
        TestSupport.await(() -> events.size() == 5);
        assertEquals("error 10004", events.get(4));
    }

    @Test
    public void templatesComeBackAsViewsChosenByImages() throws Exception {
        InfoTemplateAdListener listener = new InfoTemplateAdListener() {
            public void onAdError(int code, String msg) { events.add("error " + code); }
            public void onAdLoad(List<View> templateViews) { events.add("load " + templateViews.size()); views.addAll(templateViews); }
            public void onAdExposed() { events.add("exposed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed(View templateView) { events.add("closed"); }
        };
        // Two templates are requested, and the load event records how many came back.
        adNative.loadInfoTemplateAd(activity, new ZkAdRequest("tmpl1").setAdCount(2), listener);
        TestSupport.await(() -> !events.isEmpty());
        // The second template carries the big image view id, so the layout is picked per ad rather
        // than once per request.
        assertNotNull(find(views.get(1), "dn_temp_big_iv"));
        View template = views.get(0);
        container.addView(template);
        // The impression is awaited only after the template is attached, with index 0 at the end
        // of the tracker path.
        TestSupport.await(() -> server.hits("/track/imp/tmpl1/0") == 1);
        assertClickThrough(template, "tmpl1");
        find(template, "dn_temp_big_close_iv").performClick();
        // The close control removes the template from the container it was added to.
        assertEquals(0, container.getChildCount());
        assertEquals("[load 2, exposed, clicked, closed]", events.toString());

        adNative.loadInfoTemplateAd(activity, new ZkAdRequest("group1"), listener);
        TestSupport.await(() -> views.size() == 3);
        // The group1 ad comes back as a template holding the group layout's last image view.
        assertNotNull(find(views.get(2), "dn_temp_group_lastiv"));
        adNative.loadInfoTemplateAd(activity, new ZkAdRequest("empty2"), listener);
        TestSupport.await(() -> events.size() == 6);
        // empty2 yields error 10005, the sixth event after the four above and the group load.
        assertEquals("error 10005", events.get(5));
    }

    @Test
    public void feedHandsBackAsManyAdsAsAsked() throws Exception {
        FeedAdListener listener = new FeedAdListener() {
            public void onAdError(int code, String msg) { events.add("error " + code); }
            public void onAdLoad(List<ZKAdBean> ads) { events.add("load " + ads.size() + " " + ads.get(1).getTitle()); }
        };
        adNative.loadFeedAd(activity, new ZkAdRequest("feed1").setAdCount(2), listener);
        adNative.loadFeedAd(activity, new ZkAdRequest("fail2"), listener);
        // Both loads run at once and may finish in either order, so the check uses contains rather
        // than positions: feed1 returns two beans, the second with the server's title, and fail2
        // gives error 10009.
        TestSupport.await(() -> events.size() == 2);
        assertTrue(events.toString(), events.contains("load 2 标题1") && events.contains("error 10009"));
    }
}
