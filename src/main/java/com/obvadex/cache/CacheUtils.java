/*
 * Keeps a bundled asset file in an on-disk cache and decides whether a cached copy can be used.
 * readCacheInfo reads a properties descriptor (path, version, MD5) from the cache root.
 * verifyCache then accepts the cached file only when the descriptor is valid, its version is above
 * defaultVersion, the file exists and its digest matches. copyAssetToCache writes the bundled
 * asset into a directory named after defaultVersion. All digest work goes through the one static
 * md5Digest set up when the class loads.
 */
package com.obvadex.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.obvadex.buildinfo.BuildInfo;
import com.obvadex.core.CacheFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.UUID;

public class CacheUtils {

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Taken from BuildInfo.cacheVersion (35). It is the floor a recorded version must exceed, the
     * fallback for a missing version key, and the name of the directory the asset is copied into.
     */
    public static int defaultVersion = BuildInfo.cacheVersion;

    /**
     * Returns the descriptor or null. For example, recorded version 36 with an existing file whose
     * digest matches returns it. Version 35 returns null, because only strictly newer versions
     * count. A digest mismatch also deletes the file. Any error from computeMd5 is caught and
     * yields null.
     */
    public static CacheInfo verifyCache(Context context) {
        CacheInfo cacheInfo = readCacheInfo(context);
        if (cacheInfo.isInvalid()) {
            return null;
        }
        File cacheFile = new File(cacheInfo.path);
        if (cacheInfo.version > defaultVersion && cacheFile.exists()) {
            try {
                String md5 = computeMd5(cacheFile);
                if (!cacheInfo.md5.equals(md5)) {
                    cacheFile.delete();
                    return null;
                }
                return cacheInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Never returns null. A missing info file is created empty, so path and md5 become "" and
     * version becomes defaultVersion, and the result then reports invalid.
     */
    public static CacheInfo readCacheInfo(Context context) {
        CacheInfo cacheInfo = new CacheInfo();

        File cacheRoot = ensureCacheRoot(context);
        File infoFile = new File(cacheRoot, CacheFileNames.CACHE_INFO_FILE);
        Properties properties = loadProperties(infoFile.getAbsolutePath());

        cacheInfo.path = properties.getProperty(CacheFileNames.PATH_KEY, "");
        try {
            // A non-numeric version throws here and is swallowed, so version keeps its int default
            // of 0, which isInvalid rejects.
            cacheInfo.version = Integer.valueOf(properties.getProperty(CacheFileNames.VERSION_KEY, "" + defaultVersion));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        cacheInfo.md5 = properties.getProperty(CacheFileNames.MD5_KEY, "");

        return cacheInfo;
    }

    public static File ensureCacheRoot(Context context) {
        File adCacheDir = getAdCacheDir(context);
        if (!adCacheDir.exists()) {
            adCacheDir.mkdirs();
        }
        return adCacheDir;
    }

    /**
     * The target is <cache dir>/<defaultVersion>/<asset name>. An existing file is kept only if
     * its length equals the stream's available() count, otherwise it is rewritten. Any failure
     * returns null.
     */
    public static File copyAssetToCache(Context context) {
        File targetCacheFile = null;
        InputStream assetFileStream = null;
        try {
            targetCacheFile = getVersionDir(context, defaultVersion);
            assetFileStream = context.getAssets().open(CacheFileNames.ASSET_DIR + "/" + CacheFileNames.ASSET_FILE_NAME);
            if (targetCacheFile.exists() && targetCacheFile.length() != assetFileStream.available()) {
                targetCacheFile.delete();
            }
            if (!targetCacheFile.exists()) {
                // copyStream closes both this stream and the asset stream, so neither needs
                // closing here.
                OutputStream targetFileOutputStream = new FileOutputStream(targetCacheFile);
                copyStream(assetFileStream, targetFileOutputStream);
            } else {
                assetFileStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            targetCacheFile = null;
            if (assetFileStream != null) {
                try {
                    assetFileStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return targetCacheFile;
    }

    /**
     * Copies in 1 KB chunks and closes both streams in finally, even when reading or writing
     * fails. Any error is then rethrown unchecked through sneakyThrow.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the absolute form of the candidate if a subdirectory can be created in it, else null.
     */
    public static File probeWritableDir(File candidate) {
        // A random UUID name keeps the probe from clashing with an existing entry, so a successful
        // mkdirs shows the directory really accepts new children.
        File probe = new File(candidate, UUID.randomUUID() + "");
        if (probe.exists()) {
            probe.delete();
        }
        File writableDir = null;
        if (probe.mkdirs()) {
            probe.delete();
            writableDir = candidate.getAbsoluteFile();
        }
        return writableDir;
    }

    /**
     * Uses external storage only when write permission is granted, a probe directory can be
     * created there and more than 30 MB is free. In every other case it uses the internal cache
     * dir.
     */
    public static File getStorageDir(Context context) {
        boolean havePermission = context.getPackageManager()
                .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;
        File outDir = null;
        if (havePermission) {
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            outDir = probeWritableDir(new File(sdCardPath));
            if (outDir != null && !hasEnoughSpace()) {
                outDir = null;
            }
        }
        if (outDir == null) {
            outDir = context.getCacheDir();
        }
        return outDir;
    }

    public static File getAdCacheDir(Context context) {
        File cacheDir;
        // These host apps keep the cache on external storage when possible
        if ("com.renren.mobile.android".equals(context.getPackageName()) || context.getPackageName().contains("com.obvadex.firsthot")) {
            // Unlike the branch below, this path is not created here. ensureCacheRoot creates it.
            File dir = getStorageDir(context);
            cacheDir = new File(dir, CacheFileNames.CACHE_DIR_NAME);
        } else {
            cacheDir = new File(context.getFilesDir().getAbsolutePath(), CacheFileNames.CACHE_DIR_NAME);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return cacheDir;
    }

    /**
     * Returns the asset file's path inside the version directory, not the directory itself,
     * creating the directory as a side effect. For version 35 this gives <cache dir>/35/<asset
     * name>.
     */
    public static File getVersionDir(Context context, int version) {
        File versionDir = new File(getAdCacheDir(context), version + "");
        if (!versionDir.exists()) {
            versionDir.mkdirs();
        }
        return new File(versionDir, CacheFileNames.ASSET_FILE_NAME);
    }

    public static Properties loadProperties(String file) {
        return loadProperties(new File(file));
    }

    /**
     * Creates a missing file and its parents, so a first run reads an empty descriptor instead of
     * failing. Any error leaves the returned Properties empty.
     */
    public static Properties loadProperties(File file) {
        Properties properties = new Properties();
        try {
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            fillProperties(properties, file);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static void fillProperties(Properties properties, File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            properties.load(fileInputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String computeMd5(String filePath) {
        return computeMd5(new File(filePath));
    }

    /**
     * Maps the whole file read-only and feeds it to the shared digest. digest() resets the digest
     * afterwards, so the next call starts fresh. The result is 32 lowercase hex characters.
     */
    public static String computeMd5(File file) {
        String md5 = null;
        try {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                MappedByteBuffer byteBuffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                md5Digest.update(byteBuffer);
                md5 = toHex(md5Digest.digest());
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return md5;
    }

    public static MessageDigest md5Digest;
    public static char[] HEX_DIGITS = new char[]
            {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * Writes two characters per byte, high nibble first. For byte 0xA5 (-91), (b & 0xF0) >> 4
     * gives 10 ('a') and b & 0x0F gives 5, so the output is "a5". Masking before the shift keeps a
     * negative byte from producing a negative index.
     */
    public static String toHex(byte[] bytes, int off, int length) {
        StringBuffer hex = new StringBuffer(2 * length);
        int end = off + length;
        for (int i = off; i < end; i++) {
            appendHexByte(bytes[i], hex);
        }
        return hex.toString();
    }

    public static void appendHexByte(byte b, StringBuffer out) {
        char char1 = HEX_DIGITS[(b & 0xF0) >> 4];
        char char2 = HEX_DIGITS[b & 0x0F];
        out.append(char1);
        out.append(char2);
    }

    public static boolean hasEnoughSpace() {
        // 30 * 1024 * 1024 is 31,457,280 bytes, and the comparison is strictly greater.
        return hasFreeSpaceAbove(30 * 1024 * 1024);
    }

    public static boolean hasFreeSpaceAbove(long size) {
        return getAvailableSpace() > size;
    }

    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Available bytes are available blocks times block size, multiplied as longs. The result is 0
     * when storage is not mounted or StatFs fails, which makes hasEnoughSpace false.
     */
    public static long getAvailableSpace() {
        if (isExternalStorageMounted()) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                return availCount * blockSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast throws the original throwable unchanged. The RuntimeException return
        // type only lets callers write "throw sneakyThrow(e)" so the compiler sees the branch end.
        throw (T) thrown;
    }

    /**
     * Holds the values parsed from the cache descriptor. isInvalid treats null and empty strings
     * alike through TextUtils.isEmpty, and it rejects versions of zero or below.
     */
    public static final class CacheInfo {
        public int version;
        public String path;
        public String md5;

        public boolean isInvalid() {
            return version <= 0 || TextUtils.isEmpty(md5) || TextUtils.isEmpty(path);
        }
    }
}
