/*
 * Checks the reward video flow: loading an ad, caching its video through the download task,
 * showing it in a dialog player, and reporting reward and close, along with the preload helper
 * that fills the video cache directory. The media player shadow reports a 1000 ms length for every
 * source, so the looper clock can play a video through to its end. Events are recorded as short
 * strings in call order and compared as a whole list.
 */
package com.obvadex.zkad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import adserver.AdServerStub;

import com.obvadex.TestSupport;
import com.obvadex.zkad.core.task.VideoDownloadTask;
import com.obvadex.zkad.core.util.SignUtils;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.listener.RewardVideoAdListener;
import com.obvadex.zkad.managers.ZKAdManager;
import com.obvadex.zkad.managers.ZKAdNative;
import com.obvadex.zkad.nomixutils.PreLoadVideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private AdServerStub server;
    private Activity activity;
    private ZKAdNative adNative;
    private final List<String> events = new ArrayList<>();

    private final RewardVideoAdListener listener = new RewardVideoAdListener() {
        public void onAdError(int code, String msg) { events.add("error " + code); }
        public void onADLoad() { events.add("load"); }
        public void onVideoCached() { events.add("cached"); }
        public void onAdShow() { events.add("show"); }
        public void onAdVideoBarClick() { events.add("bar"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onRewardVerify(boolean rewardVerify) { events.add("reward " + rewardVerify); }
        public void onAdClose() { events.add("close"); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.initEngine();
        activity = TestSupport.activity();
        adNative = ZKAdManager.getInstance().createZKAdNative();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void loadCachesVideoThenShowPlaysItToTheReward() throws Exception {
        adNative.loadRewardAd(activity, new ZkAdRequest("reward1"), listener);
        // Showing before the video is cached fails at once with 10010, so that error comes first,
        // ahead of load and cached.
        adNative.showRewardAd();
        TestSupport.await(() -> events.contains("cached"));
        assertEquals("[error 10010, load, cached]", events.toString());
        // The cached file is keyed by SignUtils.sign of v-reward1 joined to the position, and
        // holds 65536 bytes.
        assertEquals(65536, VideoDownloadTask.getCacheFile(SignUtils.sign("v-reward1" + "reward1")).length());

        adNative.showRewardAd();
        Dialog player = ShadowDialog.getLatestDialog();
        View close = ZKAdManager.findView(player.getWindow().getDecorView(), "zk_rewardvideo_close_ll");
        // The close control starts hidden and only turns visible after 2 s of looper time.
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(player.isShowing());
        // Playing and closing add show, complete, reward true and close in that order, with no bar
        // click event.
        assertEquals("[error 10010, load, cached, show, complete, reward true, close]", events.toString());
        // The impression tracker for reward1 is expected to be hit exactly once.
        TestSupport.await(() -> server.hits("/track/imp/reward1/") == 1);
    }

    @Test
    public void failedVideoDownloadBeforeShowIsAnError() throws Exception {
        adNative.loadRewardAd(activity, new ZkAdRequest("badvideo1"), listener);
        TestSupport.await(() -> events.size() == 2);
        // For badvideo1 the load callback still arrives, and then the failed video download
        // reports 10007.
        assertEquals("[load, error 10007]", events.toString());
    }

    @Test
    public void preloadFetchesOnlyNewVideosInsideTheCacheDir() throws Exception {
        File dir = PreLoadVideoUtils.getDir();
        // pv2.mp4 already exists in the preload directory before the preload runs.
        assertTrue(new File(dir, "pv2.mp4").createNewFile());

        PreLoadVideoUtils.proLoadVideo(activity, PreLoadVideoUtils.getNewParams(activity, 0, 0, "pre1"));
        // The wait finishes once pv1.mp4 is fully written at 65536 bytes.
        TestSupport.await(() -> new File(dir, "pv1.mp4").length() == 65536);
        assertEquals(0, server.hits("/video/pv2.mp4"));
        // The existing pv2.mp4 is not requested again, and a name climbing out with ../ is never
        // requested.
        assertEquals(0, server.hits("/video/../escape.mp4"));
        // Nothing is written outside the video cache path for that name.
        assertFalse(new File(ZkGlobal.getInstance().videCachePath, "../escape.mp4").exists());
    }
}
