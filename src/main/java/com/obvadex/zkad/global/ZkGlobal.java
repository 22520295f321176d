/*
 * Holds process-wide ad SDK settings in one shared instance: endpoint URLs, cache limits, splash
 * offsets, download prompt texts and the stored app list. Callers get the instance from
 * getInstance() and read or overwrite its public fields directly, with no locking. init(isdebug)
 * creates the main-thread Handler, picks the dev or production endpoints by debug flag and Android
 * version, and loads the log switch and app list from PrefsHelper.
 */
package com.obvadex.zkad.global;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.support.prefs.PrefsHelper;

/**
 * 广告联盟的全局管理类，主要维护一些全局的数据，包括Http请求路径、SDK版本号，
 * 以及debug/release模式下的http请求地址
 */
public class ZkGlobal {
    public static final String TAG = "ZkGlobal";
    public static String zkVersion = "5.80";
    public String oaId = "";
    /**
     * Null until init runs; bound to the main Looper, so posted work runs on the UI thread.
     */
    public Handler zkgLobalHandler;//主线程Handler
    public String appsBase64 = "";//从本地存储读取的appList
    public int zkSplashSkipRight = 30;
    public int zkSplashSkipTop = 30;
    public int videoCacheMaxNum = 20;//视频缓存最大数量
    public int videoCacheDeleteNum = 10;
    public int tempPadding = 10;
    public String path = "";
    public String downLoadPath = "";
    public String videCachePath = "";
    public boolean isFirst = true;
    public String netType4G = "当前是4G网络,是否下载";
    public String netType3G = "当前是3G网络,是否下载";
    public String netTypeWifi = "当前是wifi网络,是否下载";
    public String netTypeYD = "当前是移动网络,是否下载";
    public int deleteCacheTime = 86400;//缓存时间
    public boolean openZkLog = false;//SDK是否需要打印日志
    /**
     * Already the production https value before init; init overwrites this and videoCacheUrl
     * together, so both come from the same endpoint pair.
     */
    public String baseUrl = "https://g1.adserver.example/v3/ad/direct";//广告请求url
    public String videoCacheUrl = "https://g1.adserver.example/v2/ad/pre/video";//视频缓存url
    public static final String BASEONLINEHTTPSURL = "https://g1.adserver.example/v3/ad/direct";//上线https url
    public static final String BASEONLINEHTTPURL = "http://g1.adserver.example/v3/ad/direct";//上线http url
    public static final String VIDEOCACHEONLINEHTTPSURL = "https://g1.adserver.example/v2/ad/pre/video";//上线 video预缓存 https url
    public static final String VIDEOCACHEONLINEHTTPURL = "http://g1.adserver.example/v2/ad/pre/video";//上线video预缓存 http url

    public static final String BASEOFFLINEHTTPSURL = "https://ad-server-dev.adserver.example/v3/ad/direct";//线下https url
    public static final String BASEOFFLINEHTTPURL = "http://ad-server-dev.adserver.example/v3/ad/direct";//线下http url
    public static final String VIDEOCACHEOFFLINEHTTPSURL = "https://ad-server.dev.adserver.example/v2/ad/pre/video";//线下 video预缓存 https url
    public static final String VIDEOCACHEOFFLINEHTTPURL = "http://ad-server.dev.adserver.example/v2/ad/pre/video";//线下video预缓存 http url


    private ZkGlobal() {
    }

    /**
     * The JVM initializes this nested class, and so the instance, only on first access, and
     * thread-safely, so no lock is needed.
     */
    public static class SingletonHolder {
        public static final ZkGlobal sInstance = new ZkGlobal();
    }

    public static ZkGlobal getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 初始化操作
     */
    public void init(boolean isdebug) {
        zkgLobalHandler = new Handler(Looper.getMainLooper());
        if (isdebug) {
            // API levels up to KITKAT_WATCH get the plain http endpoints, later ones https; the
            // release branch splits the same way.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                baseUrl = BASEOFFLINEHTTPURL;
                videoCacheUrl = VIDEOCACHEOFFLINEHTTPURL;
            } else {
                baseUrl = BASEOFFLINEHTTPSURL;
                videoCacheUrl = VIDEOCACHEOFFLINEHTTPSURL;
            }
            ZkLogUtils.d("zk offline url");
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                baseUrl = BASEONLINEHTTPURL;
                videoCacheUrl = VIDEOCACHEONLINEHTTPURL;
            } else {
                baseUrl = BASEONLINEHTTPSURL;
                videoCacheUrl = VIDEOCACHEONLINEHTTPSURL;
            }
            ZkLogUtils.d("zk online url");

        }

        // Only a stored 1 enables logging; a missing key reads as 0 and any other value also
        // disables it.
        if (PrefsHelper.getInstance().getInt("openLog", 0) == 1) {
            openZkLog = true;
            ZkLogUtils.d("open ZkLog");
        } else {
            openZkLog = false;
            ZkLogUtils.d("close ZkLog");
        }

        // Replaces the empty default with the value stored under "appList" on each init call.
        appsBase64 = PrefsHelper.getInstance().getString("appList");
    }

}
