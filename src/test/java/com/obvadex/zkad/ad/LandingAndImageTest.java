/*
 * Covers the landing page activity and the image view's download cache. The landing test starts
 * ZKWebViewActivity with the target URL in the obvaDexUrl extra, then drives its JavaScript
 * bridge, web client and buttons directly. The bridge reports installed apps after the test
 * server's page loads, and reports none once a page from another host starts. The image test
 * checks that a cached image is stored under its signed URL in the engine's path and served from
 * there on a second load.
 */
package com.obvadex.zkad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.webkit.WebViewClient;

import adserver.AdServerStub;

import com.obvadex.TestSupport;
import com.obvadex.zkad.ad.view.AdImageView;
import com.obvadex.zkad.ad.view.ZKWebViewActivity;
import com.obvadex.zkad.core.util.SignUtils;
import com.obvadex.zkad.global.ZkGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LandingAndImageTest {
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.initEngine();
    }

    private ZKWebViewActivity landing(String url) {
        // The URL travels in the obvaDexUrl extra, which the activity loads into its WebView
        // during setup.
        Intent intent = new Intent().putExtra("obvaDexUrl", url);
        return Robolectric.buildActivity(ZKWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void landingPageLoadsUrlAndBridgesToInstalledApps() {
        ZKWebViewActivity activity = landing(server.url("/landing.html"));
        assertEquals(server.url("/landing.html"), shadowOf(activity.webView).getLastLoadedUrl());

        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a main launcher filter makes the package count as installed with a
        // launchable activity.
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        ZKWebViewActivity.JsBridge bridge = activity.new JsBridge();
        assertTrue(bridge.CheckInstall("com.example.game"));
        assertFalse(bridge.CheckInstall("com.example.absent"));

        bridge.AwallOpen("com.example.game");
        // AwallOpen starts the launcher activity registered above for that package.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageFinished(activity.webView, server.url("/landing.html"));
        // Once the page finishes loading, network images are no longer blocked.
        assertFalse(activity.webSettings.getBlockNetworkImage());
        // A page start on another host turns the bridge off: the installed package now reads as
        // absent and opening it starts nothing.
        client.onPageStarted(activity.webView, "https://elsewhere.example/page.html", null);
        assertFalse(bridge.CheckInstall("com.example.game"));
        bridge.AwallOpen("com.example.game");
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
        // A second instance is built because the first is already finishing after the back button.
        ZKWebViewActivity second = landing(server.url("/landing.html"));
        second.closeButton.performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void imageIsDownloadedOnceAndCachedOnlyWhenAsked() throws Exception {
        Activity activity = TestSupport.activity();
        String url = server.url("/img/cached.png");
        AdImageView first = new AdImageView(activity);
        first.setImageURL(url, true);
        TestSupport.await(() -> first.getDrawable() != null);
        // With caching on, the file is named by SignUtils.sign of the URL inside ZkGlobal's path.
        assertTrue(new File(ZkGlobal.getInstance().path, SignUtils.sign(url)).exists());

        AdImageView second = new AdImageView(activity);
        second.setImageURL(url, true);
        TestSupport.await(() -> second.getDrawable() != null);
        // The second view with the same URL loads without another request, so the server still
        // counts one hit.
        assertEquals(1, server.hits("/img/cached.png"));

        String plain = server.url("/img/plain.png");
        AdImageView third = new AdImageView(activity);
        third.setImageURL(plain, false);
        TestSupport.await(() -> third.getDrawable() != null);
        // With caching off, no file is written for that URL.
        assertFalse(new File(ZkGlobal.getInstance().path, SignUtils.sign(plain)).exists());
    }
}
