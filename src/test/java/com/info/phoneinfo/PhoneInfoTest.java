/*
 * Checks three phone-info pieces under Robolectric: Audio's per-stream volume report, App's
 * listing of user packages and launcher activities, and ConfigFormatter's text and JSON output.
 * Each test sets up state through Robolectric shadows or plain objects, calls the code, and
 * compares exact strings. Any change to key names or formatting in those classes therefore breaks
 * these tests.
 */
package com.info.phoneinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;

import com.info.phoneinfo.common.Config;
import com.info.phoneinfo.common.ConfigList;
import com.info.phoneinfo.device.App;
import com.info.phoneinfo.device.Audio;
import com.info.phoneinfo.util.Jsonutil;
import com.info.phoneinfo.views.ConfigFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {
    /**
     * The Robolectric application, through which the audio and package manager shadows are
     * reached.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void audioReportsEachStreamAsCurrentOverMax() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to 5 so the expected value is 5 over that stream's maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ConfigList list = new Audio(context).stoString();

        assertEquals("voice", list.getName());
        Config config = (Config) list.getItems().get(0);
        assertEquals("Audio", config.getName());
        JSONObject streams = new JSONObject(config.getValue());
        // Five stream entries are expected, and the keys must keep their spaces and comma exactly
        // as Audio writes them.
        assertEquals(5, streams.length());
        assertEquals("5/" + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), streams.getString(" music "));
        assertTrue(streams.has(",system "));
    }

    @Test
    public void appListsUserPackagesAndLauncherActivities() {
        // The two packages differ only in FLAG_SYSTEM, so the text must list the user package and
        // leave out the system one.
        shadowOf(context.getPackageManager()).installPackage(packageInfo("com.example.user", 0));
        shadowOf(context.getPackageManager()).installPackage(packageInfo("com.example.system", ApplicationInfo.FLAG_SYSTEM));
        Intent launcher = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.example.user";
        resolveInfo.activityInfo.name = "com.example.user.Main";
        // This launcher entry lets getShareApps map the user package to its Main activity.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);

        App app = new App(context);
        String text = app.toString();
        assertTrue(text, text.contains("name: com.example.user, label: "));
        assertFalse(text, text.contains("com.example.system"));
        HashMap<String, ResolveInfo> shareApps = app.getShareApps(context);
        assertEquals("com.example.user.Main", shareApps.get("com.example.user").activityInfo.name);
    }

    /**
     * Builds an installable package with a version name and the given application flags.
     */
    private static PackageInfo packageInfo(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void formatterWritesTextAndNamedListsIntoItems() throws Exception {
        ConfigList root = new ConfigList("root");
        root.getItems().add(new Config("a", "1"));
        // The root holds a plain item, one whose name starts with a star, one with a null value,
        // and a child list.
        root.getItems().add(new Config("*hidden", "x"));
        root.getItems().add(new Config("n", null));
        ConfigList child = new ConfigList("child");
        child.getItems().add(new Config("b", "2"));
        root.getItems().add(child);
        StringBuilder builder = new StringBuilder();
        JSONObject items = new JSONObject();

        new ConfigFormatter().process(root, builder, 0, items);

        // Expected text: the root name with no newline, then a:1, then n: with an empty value,
        // with the star item left out. Two newlines follow, then the child name, a newline and
        // b:2.
        assertEquals("roota:1n:\n\nchild\nb:2", builder.toString());
        // The JSON keeps the star item but has no n key, since its value is null.
        assertEquals("{\"a\":\"1\",\"*hidden\":\"x\"}", items.getJSONObject("root").toString());
        assertEquals("2", items.getJSONObject("child").getString("b"));
        // Jsonutil.jsons is expected to store the value with a newline added.
        assertEquals("v\n", Jsonutil.jsons("k", "v").getString("k"));
    }
}
