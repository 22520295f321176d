package com.obvadex.zkad.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvadex.zkad.global.ZkGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZKAdManagerInitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initPicksUrlsByModeAndReadsPrefs() {
        ZKNewAdManager manager = ZKAdManager.getInstance();
        ZkGlobal global = ZkGlobal.getInstance();

        assertTrue(manager.init(context, true).createZKAdNative() instanceof ZKNative);
        assertEquals(ZkGlobal.BASEOFFLINEHTTPSURL, global.baseUrl);
        assertEquals(ZkGlobal.VIDEOCACHEOFFLINEHTTPSURL, global.videoCacheUrl);
        assertFalse(global.openZkLog);
        assertTrue(global.downLoadPath.startsWith(context.getFilesDir().getAbsolutePath()));
        assertTrue(global.path.startsWith(context.getCacheDir().getAbsolutePath()));
        assertTrue(global.videCachePath.startsWith(context.getCacheDir().getAbsolutePath()));

        context.getSharedPreferences("dn_zkad_prefs", Context.MODE_PRIVATE).edit()
                .putInt("openLog", 1).putString("appList", "YXBwcw==").commit();
        manager.init(context, false);
        assertEquals(ZkGlobal.BASEONLINEHTTPSURL, global.baseUrl);
        assertEquals(ZkGlobal.VIDEOCACHEONLINEHTTPSURL, global.videoCacheUrl);
        assertTrue(global.openZkLog);
        assertEquals("YXBwcw==", global.appsBase64);
    }
}
