/*
 * Collects installed packages that lack the system flag and writes each one's package name, label,
 * version code and name, and update and first-install times into a single text string. The
 * package-manager field is set only by getAllApps, so that method must run before getShareApps on
 * the same instance. toString keeps this order: it calls getAllApps first, then getShareApps. The
 * context is static, so constructing any instance replaces the context that every instance reads.
 */
package com.info.phoneinfo.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class App {
    static String TAG = "APP";
    /**
     * Shared by all instances; the latest constructor call wins.
     */
    public static Context context = null;
    /**
     * Null until getAllApps runs on this instance.
     */
    PackageManager pManager;

    public App(Context Context) {
        context = Context;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("App: ");
        List<PackageInfo> packageInfos = getAllApps(context);
        // Safe to call here only because getAllApps above has already set pManager.
        getShareApps(context);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            pManager.getApplicationIcon(packageInfo.applicationInfo);
            String label=pManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            String name=packageInfo.applicationInfo.packageName;
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            // Both times are appended as raw millisecond counts with no date formatting.
            long updateTime=packageInfo.lastUpdateTime;
            long firstInstallTime=packageInfo.firstInstallTime;
            // Packages are separated only by the leading space of this text, so the output is one
            // long line.
            sb.append(" name: " + name);
            sb.append(", label: "+label);
            sb.append(", versionCode: " + versionCode);
            sb.append(", versionName: " + versionName);
            sb.append(", updateTime: " + updateTime);
            sb.append(", firstInstallTime: " + firstInstallTime);
        }
        return sb.toString();
    }

    /**
     * 获取手机上全部非系统应用
     */
    public List<PackageInfo> getAllApps(Context context) {

        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        // Sets the field that getShareApps and toString rely on.
        pManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            // FLAG_SYSTEM is bit 1, so the mask below gives 0 for a user-installed package, which
            // is kept, and 1 for a system package, which is skipped.
            PackageInfo pak = paklist.get(i);
            // 判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // customs applications
                apps.add(pak);
            }
        }
        return apps;
    }

    // 获取带启动入口的应用，按包名索引；需先调用 getAllApps 初始化 pManager
    public HashMap<String,ResolveInfo> getShareApps(Context context){
        HashMap<String,ResolveInfo> Apps=new HashMap<String,ResolveInfo>();
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities that declare both MAIN and LAUNCHER match, so packages with no launcher
        // entry do not appear in the map.
        List<ResolveInfo> lists=pManager.queryIntentActivities(intent, 0);
        for (int n = 0; n < lists.size(); n++) {
            String pkName=lists.get(n).activityInfo.packageName;
            // Keyed by package name, so if a package has several launcher activities, only the
            // last one returned is kept.
            Apps.put(pkName, lists.get(n));
        }
        return Apps;
    }
}
