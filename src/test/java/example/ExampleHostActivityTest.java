package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obvadex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Runs the README's example against the ad server stand-in and prints its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostActivityTest {

    @Test
    public void splashThenRewardVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity.class)
                .putExtra("adServerUrl", TestSupport.server().baseUrl());
        ExampleHostActivity activity = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
        // the splash counts down and the video plays on the main looper's clock
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.events.contains("reward onRewardVerify true");
        });
        System.out.println("callbacks: " + activity.events);
        assertTrue(activity.events.contains("splash onShow"));
    }
}
