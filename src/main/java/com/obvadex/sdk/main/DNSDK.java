/*
 * Static entry points that write the extended user id and OAID into the shared DnGlobal instance
 * and read back the SDK version as a string. getRewardVideoVerify is an instance method, reached
 * through getInstance().
 */
package com.obvadex.sdk.main;

import com.obvadex.b.global.DnGlobal;

public class DNSDK {

    private DNSDK() {

    }
    public static DNSDK getInstance() {

        return SingletonHolder.sInstance;
    }
    private static class SingletonHolder {
        private static final DNSDK sInstance = new DNSDK();
    }

    public static void setExtendUserId(String userId) {
        DnGlobal.getInstance().extendUserId = userId;
    }

    public static void setGlobalOAID(String oaid) {
        DnGlobal.getInstance().oaid = oaid;
    }


    /**
     * 获取sdk版本号
     *
     * @return SDK版本号
     */
    public static String getSDKVersion() {
        // Concatenating with an empty string turns the value into a String; a null value yields
        // the text "null" rather than a null return.
        return DnGlobal.sdkVersion + "";
    }

    /**
     * 获取激励视频校验返回码
     *
     * @return 返回验证信息reqid
     */
    public String getRewardVideoVerify(){
        return DnGlobal.getInstance().rewardVerifyReqid+"";
    }
}
