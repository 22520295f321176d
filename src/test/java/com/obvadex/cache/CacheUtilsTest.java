/*
 * Exercises the ad cache helpers against the Robolectric application context: copying the bundled
 * asset into a per-version folder, and accepting or discarding a cached file by the MD5 recorded
 * in a properties file.
 */
package com.obvadex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obvadex.core.CacheFileNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void copiesBundledAssetIntoVersionDir() throws Exception {
        File file = CacheUtils.copyAssetToCache(context);

        // The asset lands in a subfolder named 35 under the ad cache directory, keeping the asset
        // file name, and its bytes are copied unchanged.
        assertEquals(new File(CacheUtils.getAdCacheDir(context), "35/" + CacheFileNames.ASSET_FILE_NAME), file);
        assertEquals("obvadex-cache-v1\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void verifyCacheAcceptsNewerFileOnlyWithMatchingMd5() throws Exception {
        File cached = new File(CacheUtils.ensureCacheRoot(context), "36.bin");
        Files.write(cached.toPath(), "newer".getBytes("UTF-8"));

        // A version 36 file, above the 35 of the bundled asset, is accepted when the recorded MD5
        // matches its bytes.
        writeInfo(cached, CacheUtils.computeMd5(cached));
        assertNotNull(CacheUtils.verifyCache(context));

        // The same entry with a wrong MD5 is rejected, and the rejected file is deleted as well.
        writeInfo(cached, "00000000000000000000000000000000");
        assertNull(CacheUtils.verifyCache(context));
        assertFalse(cached.exists());
    }

    /**
     * Rewrites the cache info file from scratch on each call with the path, version 36 and the
     * given MD5, so the second call replaces the first entry.
     */
    private void writeInfo(File cached, String md5) throws Exception {
        Properties properties = new Properties();
        properties.setProperty(CacheFileNames.PATH_KEY, cached.getAbsolutePath());
        properties.setProperty(CacheFileNames.VERSION_KEY, "36");
        properties.setProperty(CacheFileNames.MD5_KEY, md5);
        FileOutputStream out = new FileOutputStream(new File(CacheUtils.ensureCacheRoot(context), CacheFileNames.CACHE_INFO_FILE));
        properties.store(out, null);
        out.close();
    }
}
