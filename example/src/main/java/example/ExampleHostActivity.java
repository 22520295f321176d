/*
 * Drives the ad SDK end to end from one screen. onCreate initialises ObvaDexNative and can repoint
 * the engine's base URL. It then loads a splash into a FrameLayout that is also the content view.
 * A reward video is requested and played only after the splash is dismissed or skipped. Every
 * callback from both ads goes through log, which appends to the public events list and prints it,
 * so a test can read the order in which callbacks arrived.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexNative;
import com.obvadex.sdk.main.ObvaDexAdNative;
import com.obvadex.zkad.global.ZkGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * A host app's screen: inits the SDK, shows a splash in its own layout, then plays a reward video.
 */
public class ExampleHostActivity extends Activity {
    /**
     * Callback names in arrival order, such as "splash onShow" followed by "splash onADDismissed";
     * readable from outside the activity.
     */
    public final List<String> events = new ArrayList<>();
    public ObvaDexNative adNative = new ObvaDexNative();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout splashLayout = new FrameLayout(this);
        setContentView(splashLayout);
        // init must run first, because it creates the engine native that onCreateAdSplash and the
        // other load calls use.
        adNative.init(this, "example-app-id", "example-app-key", false);
        // 测试时指向广告服务替身
        if (getIntent().hasExtra("adServerUrl")) {
            // Set after init and before the splash load, so the very first request already goes to
            // the new base URL.
            ZkGlobal.getInstance().baseUrl = getIntent().getStringExtra("adServerUrl");
        }
        ObvaDexAD splash = new ObvaDexAD.Builder().setPositionid("example-splash").setView(splashLayout).build();
        adNative.onCreateAdSplash(this, splash, new ObvaDexAdNative.SplashListener() {
            @Override public void onNoAD(String msg) { log("splash onNoAD " + msg); }
            @Override public void onADDismissed() {
                log("splash onADDismissed");
                // Because the reward is chained here, a splash that fails with onNoAD never leads
                // to a reward video.
                playReward();
            }
            @Override public void onPresent() { log("splash onPresent"); }
            @Override public void onClicked() { log("splash onClicked"); }
            @Override public void onShow() { log("splash onShow"); }
            @Override public void extendExtra(String mediaExtra) { log("splash extendExtra " + mediaExtra); }
        });
    }

    public void playReward() {
        ObvaDexAD reward = new ObvaDexAD.Builder().setPositionid("example-reward").build();
        adNative.onCreateRewardAd(this, reward, new ObvaDexAdNative.RewardVideoAdListener() {
            @Override public void onAdShow() { log("reward onAdShow"); }
            @Override public void onAdVideoBarClick() { log("reward onAdVideoBarClick"); }
            @Override public void onAdClose() { log("reward onAdClose"); }
            @Override public void onVideoComplete() { log("reward onVideoComplete"); }
            @Override public void onRewardVerify(boolean rewardVerify) { log("reward onRewardVerify " + rewardVerify); }
            @Override public void onSkippedVideo() { log("reward onSkippedVideo"); }
            @Override public void onError(int code, String message) { log("reward onError " + code + " " + message); }
        });
    }

    public void log(String event) {
        events.add(event);
        System.out.println("ExampleHostActivity: " + event);
    }
}
