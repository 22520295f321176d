/*
 * Reacts to package-added broadcasts by comparing the installed package with the name stored under
 * "DnPackName" in PrefsHelper. On a match, it sends the encoded "installed" value to a fixed
 * reporting URL through AdReporter. Any exception is caught and printed so it does not escape
 * onReceive.
 */
package com.obvadex.zkad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.internal.core.AdReporter;
import com.obvadex.zkad.support.prefs.PrefsHelper;

public class ObvaDexReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String data = intent.getDataString();
            if (!TextUtils.isEmpty(data) && data.split(":").length > 0) {
                // Takes the text after the first colon, so "package:com.x.y" gives "com.x.y".
                String addedPackName = data.split(":")[1];
                ZkLogUtils.d(true, "ObvaDexReceiver install packname：" + addedPackName);
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    //接收安装广播
                    String packName = PrefsHelper.getInstance().getString("DnPackName");
                    ZkLogUtils.d(true, "ObvaDexReceiver: 保存的packName" + packName);
                    ZkLogUtils.d(true, "ObvaDexReceiver:" + addedPackName + "应用程序安装了!");
                    // Only the recorded package is reported, and an empty saved name matches
                    // nothing.
                    if (!TextUtils.isEmpty(packName) && packName.equals(addedPackName)) {
                        ZkLogUtils.d(true, "ObvaDexReceiver:" + addedPackName + "DnSdk下载的apk应用程序安装了!");
                        // Loads the stored value with "" as its default and encodes it before
                        // reporting.
                        String state = AdReporter.loadValue(context, "installed", "");
                        String installedAd = AdReporter.encode(state);
                        AdReporter.report("http://log.adservice.example/ad-behavior/v1/p2n4n7osvqsgttuw", installedAd);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
