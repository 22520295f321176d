/*
 * Groups the SDK's numeric ad error codes and their readable messages as constants, implicitly
 * public static final. Codes and messages are paired only by similar names; nothing links them,
 * and some entries have no counterpart.
 */
package com.obvadex.zkad.listener;

public interface ErrorCode {
    interface AdErrorCode {
        /**
         * Codes run consecutively from 10001 to 10014 with no repeats, so callers can match on the
         * number alone.
         */
        int SDKVERSIONERROR = 10001;//SDK Version error错误码
        int SERVERRETURNERROR = 10002;//请求服务器返回的数据为null
        int VIEWISNULL = 10003;//请求接口传入的View已经为null
        int ACTIVITYNULL = 10004;//该接口传入的Activity已经被销毁
        int SERVERDATANULL = 10005;//服务器返回的广告数据为空
        int NETWORKFAIL = 10006;//网络连接失败
        int DOWNREWARDVIDEOFAIL = 10007;//激励视频下载失败
        int REWARDVIDEONOTCACHESUCCESS = 10008;//激励视频没有缓存成功
        int SERVERDATAERROR = 10009;//服务器返回的数据异常
        int CALLSHOWREWARDAFTERONLOAD = 10010;//激励视频请求到数据之后，才能调用展现方法
        int REWARDVIDEOPLAYERROR = 10011;//激励视频播放过程中出现异常
        int VIDEOSOURCEERROR = 10012;//视频资源错误
        int PARMSERROR = 10013;//广告传入的参数宽高错误
        int VIEWISNOTVISIBLE = 10014;//广告展示的区域不可见

    }

    interface AdErrorMsg {
        String SDKVERSIONERRORINFO = "SDK verison less than 16,Please increase the sdk version number";
        String SERVERRETURNERRORINFO = "SDK Server return data is null";
        String VIEWISNULLINFO = "该接口传入的View为null";
        String ACTIVITYNULLINFO = "该接口传入的Activity已经被销毁！";
        /**
         * Named without the INFO suffix, exactly like AdErrorCode.SERVERDATANULL; only the
         * enclosing interface tells code and message apart.
         */
        String SERVERDATANULL = "暂时获取服务器返回的广告数据为空!";
        String SERVERDATAERRORINFO = "暂时无法获取服务器返回的数据，请稍后再试!";
        String SPLASHBEANINFO = "服务器返回的开屏数据为null!";
        String NETWORKFAILINFO = "网络连接失败！";
        String REWARDVIDEONOTUCCESSINFO = "激励视频暂时没有请求到数据或者还未缓存成功请稍后再试！";
        String CALLSHOWREWARDAFTERONLOAD = "调用激励视频showRewardAd方法应该在onload之后进行";
        String REWARDVIDEOPLAYERROR = "激励视频资源出现错误";
        String SPLASHERRORINFO = "开屏资源出现错误";
        String PARMSERRORINFO = "广告传入的参数宽错误";
        String VIEWISNOTVISIBLEINFO = "广告展示View的区域不可见";

        String DOWNLOADNETWORKFAIL = "网络没有连接上，所以下载失败";
        /**
         * 206 is the HTTP Partial Content status, returned when a server serves just the requested
         * byte range.
         */
        String DOWNLOADNRESPONECODE = "请求下载返回的响应码不是206，所以下载失败";
        String DOWNLOADNEXCEPTION = "下载过程中发生了未知异常，所以下载失败";

    }
}
