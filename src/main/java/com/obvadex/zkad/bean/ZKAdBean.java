/*
 * Plain holder for one server ad, read by the feed, draw feed and reward code through its getters.
 * The list fields start empty, so callers can check their size without null checks. The splash and
 * reward sub-beans stay null until they are set.
 */
package com.obvadex.zkad.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的一条广告
 */
public class ZKAdBean {
    public String positionId;
    public int adType;
    public String id;
    /**
     * ObvaDexNativeData.isAPP tests for 2, and ObvaDexDrawFeedAd returns the value unchanged as
     * the interaction type.
     */
    public int action;//1:打开落地页 2:下载apk
    public int download_tip;//1:下载前确认
    public String title;
    public String desc;
    public String icon_url;
    /**
     * ObvaDexNativeData returns the first entry as the image URL and uses a count of 3 or more to
     * choose pattern 3.
     */
    public List<String> image_urls = new ArrayList<>();
    public String click_url;
    public String package_name;
    public String app_name;
    public String download_url;
    /**
     * Posted through EventReporter on feed and reward video exposure; click_trackers are posted on
     * feed clicks.
     */
    public ArrayList<String> imp_trackers = new ArrayList<>();
    public ArrayList<String> click_trackers = new ArrayList<>();
    public ArrayList<String> download_end_trackers = new ArrayList<>();
    public ArrayList<String> close_trackers = new ArrayList<>();
    public ZKSplashBean zkSplashBean;
    /**
     * Holds the video info whose id and URL ZKRewardVideoDialog uses to pick its playback source.
     */
    public ZKRewardBean zkRewardBean;

    public String getPositionId() {
        return positionId;
    }

    public String getId() {
        return id;
    }

    public int getAction() {
        return action;
    }

    public int getDownload_tip() {
        return download_tip;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public List<String> getImp_trackers() {
        return imp_trackers;
    }

    public List<String> getClick_trackers() {
        return click_trackers;
    }

    public ArrayList<String> getDownload_end_trackers() {
        return download_end_trackers;
    }

    public ArrayList<String> getClose_trackers() {
        return close_trackers;
    }

    public ZKSplashBean getZkSplashBean() {
        return zkSplashBean;
    }

    public ZKRewardBean getZkRewardBean() {
        return zkRewardBean;
    }
}
