/*
 * Tests splash ads placed into a container, whose first child is the splash root holding the ad
 * image first and the skip countdown label second. The load helper requests a splash, waits until
 * a view is attached or an event arrives, then runs 100 ms of looper time. The tests then advance
 * the looper clock to drive the countdown and compare the full ordered event list. The cases cover
 * the natural dismiss after the countdown, a skip, a missing image, a splash view built directly
 * with null as its third argument, and the download confirm dialog.
 */
package com.obvadex.zkad.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServerStub;

import com.obvadex.TestSupport;
import com.obvadex.zkad.ad.splash.ZkSplashView;
import com.obvadex.zkad.ad.view.AdImageView;
import com.obvadex.zkad.ad.view.ZKWebViewActivity;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZKSplashBean;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.managers.ZKAdManager;
import com.obvadex.zkad.nomixutils.DnResUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private AdServerStub server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.initEngine();
        activity = TestSupport.activity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private final SplashAdListener recorder = new SplashAdListener() {
        public void onAdError(int code, String msg) { events.add("error " + code); }
        public void onAdShow() { events.add("show"); }
        public void onAdExposed() { events.add("exposed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onSkip() { events.add("skip"); }
    };

    private void load(String position) throws Exception {
        ZKAdManager.getInstance().createZKAdNative().loadSplashAd(activity, new ZkAdRequest(position).setContainer(container), recorder);
        // Either an attached view or any event ends the wait, so error cases return here too.
        TestSupport.await(() -> container.getChildCount() > 0 || !events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ViewGroup splashRoot() {
        return (ViewGroup) container.getChildAt(0);
    }

    @Test
    public void splashShowsImageCountsDownAndReportsTrackers() throws Exception {
        load("splash1");
        AdImageView image = (AdImageView) splashRoot().getChildAt(0);
        // The image download and the impression hit are both awaited before the event list is
        // read.
        TestSupport.await(() -> image.getDrawable() != null && server.hits("/track/imp/splash1/") == 1);
        assertEquals("[show, exposed]", events.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView skip = (TextView) splashRoot().getChildAt(1);
        // After 200 ms the label already ends with 5.
        assertEquals("跳过  5", skip.getText().toString());

        image.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZKWebViewActivity.class.getName(), landing.getComponent().getClassName());
        // The landing intent carries the test server's landing URL in the obvaDexUrl extra.
        assertEquals(server.url("/landing.html"), landing.getStringExtra("obvaDexUrl"));
        TestSupport.await(() -> server.hits("/track/click/splash1/") == 1);

        // Six more seconds run the countdown out, adding dismissed after clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[show, exposed, clicked, dismissed]", events.toString());
    }

    @Test
    public void skipEndsTheSplashWithoutDismiss() throws Exception {
        load("splash2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView skip = (TextView) splashRoot().getChildAt(1);
        assertEquals("跳过  5", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One more second of looper time lowers the count at the end of the label from 5 to 4.
        assertEquals("跳过  4", skip.getText().toString());

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A skipped splash reports skip and no dismissed, even after six more seconds pass.
        assertEquals("[show, exposed, skip]", events.toString());
    }

    @Test
    public void splashWithoutImageIsAnError() throws Exception {
        load("noimage1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The real sleep gives any background tracker request time to reach the server before the
        // zero-hit check.
        Thread.sleep(300);
        assertEquals("[error 10005]", events.toString());
        assertEquals(0, server.hits("/track/imp/noimage1/"));
    }

    @Test
    public void splashThatCannotBeBuiltOnlyReportsTheError() {
        ZKAdBean ad = new ZKAdBean();
        ad.zkSplashBean = new ZKSplashBean();
        ad.zkSplashBean.image_url = server.url("/img/splash.png");
        new ZkSplashView(activity, ad, null, recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Built without a container or request, the view reports only error 10005, with no show or
        // exposed event.
        assertEquals("[error 10005]", events.toString());
    }

    @Test
    public void downloadConfirmClickEndsTheSplashOnce() throws Exception {
        load("apktip_splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        splashRoot().getChildAt(0).performClick();
        // Clicking tv_ad_no in the confirm dialog and then the skip label still yields a single
        // dismissed and no skip.
        ShadowDialog.getLatestDialog().findViewById(DnResUtils.getId("tv_ad_no", activity)).performClick();
        splashRoot().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[show, exposed, clicked, dismissed]", events.toString());
    }

    @Test
    public void skipAfterACancelledDownloadConfirmStillEndsTheSplash() throws Exception {
        load("apktip_cancel");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        splashRoot().getChildAt(0).performClick();
        // Cancelling the dialog leaves the skip label working, so the later click is reported as
        // skip.
        ShadowDialog.getLatestDialog().cancel();
        splashRoot().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[show, exposed, clicked, skip]", events.toString());
    }
}
