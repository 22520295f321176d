/*
 * Collects device, network and app details from Android system services, reading them fresh on
 * each call. The one exception is the suuid, which is created once and stored in the SDK's
 * SharedPreferences. The private helpers fetch the ConnectivityManager, TelephonyManager,
 * WifiManager and display metrics that the public getters share. The IMEI, IMSI and app version
 * reads are wrapped so that a throw gives an empty string.
 */
package com.obvadex.zkad.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obvadex.zkad.support.prefs.PrefsHelper;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息，用于组装广告请求；读取失败时返回空串
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoUtils {
    // These are the codes that getConnectionType returns.
    public static final int NET_UNKNOWN = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    public static String getImei(Context context) {
        try {
            // A SecurityException, or any other throwable from the read, gives an empty string.
            return String.valueOf(telephony(context).getDeviceId());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return String.valueOf(telephony(context).getSubscriberId());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        // A missing Wi-Fi service, or a null MAC address, gives an empty string.
        WifiInfo info = wifiInfo(context);
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getIp(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null) {
            return "";
        }
        // The address is stored with its first octet in the low byte, so 0x0100A8C0 gives
        // 192.168.0.1. The & 0xFF after each shift keeps the sign of the top byte out of the
        // result.
        int ip = info.getIpAddress();
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * A random id made once and kept in the SDK's prefs.
     */
    public static String getSuuid(Context context) {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        // An absent or empty stored value means there is no id yet. A new random UUID is then
        // saved with apply, which writes asynchronously, and returned at once.
        String suuid = prefs.getString("suuid", "");
        if (suuid.length() == 0) {
            suuid = UUID.randomUUID().toString();
            prefs.edit().putString("suuid", suuid).apply();
        }
        return suuid;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure, such as the package not being found, gives an empty string.
            return info.versionName + "";
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns true only for a network that is connected now. A missing ConnectivityManager or
        // no active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * 0 unknown or none, 1 wifi, 2/3/4 the mobile generation.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NET_UNKNOWN;
        }
        // Any connected Wi-Fi returns 1 before the mobile subtype is examined.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Mobile subtypes: LTE and NR map to 4, and the five listed older ones map to 2. Every
        // other subtype, including an unknown one, maps to 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            default:
                return NET_3G;
        }
    }

    // Returns null when the service is missing or no network is active, and both callers treat
    // that as offline.
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        // The application context is used, so the Wi-Fi service is not tied to a shorter-lived
        // Activity context.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
