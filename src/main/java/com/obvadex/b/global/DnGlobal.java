package com.obvadex.b.global;

import com.obvadex.buildinfo.BuildInfo;

/**
 * Values the host sets through DNSDK, and what the SDK hands back to it.
 */
public class DnGlobal {
    public static String sdkVersion = BuildInfo.versionName;
    public String extendUserId = "";
    public String oaid = "";
    public String rewardVerifyReqid = "";

    private DnGlobal() {
    }

    private static class SingletonHolder {
        private static final DnGlobal sInstance = new DnGlobal();
    }

    public static DnGlobal getInstance() {
        return SingletonHolder.sInstance;
    }
}
