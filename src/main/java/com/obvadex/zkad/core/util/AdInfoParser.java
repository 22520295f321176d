/*
 * Turns the ad server's JSON answer into a ZkAdInfo. parse reads the envelope and hands each
 * element of "data" to parseAd. parseAd copies the flat fields, the tracker lists through fill,
 * and the optional splash and video objects into a ZKAdBean.
 */
package com.obvadex.zkad.core.util;

import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZKRewardBean;
import com.obvadex.zkad.bean.ZKSplashBean;
import com.obvadex.zkad.bean.ZkAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 解析广告请求的返回：{result, message, data:[广告]}；无法解析时返回null
 */
public class AdInfoParser {

    public static ZkAdInfo parse(String response) {
        try {
            // Any failure, such as text that is not JSON, is caught below and returns null. A
            // missing result or message reads as 0 or an empty string.
            JSONObject root = new JSONObject(response);
            ZkAdInfo info = new ZkAdInfo();
            info.result = root.optInt("result");
            info.message = root.optString("message");
            JSONArray data = root.optJSONArray("data");
            // A missing "data" array leaves the list empty. An element that is not a JSON object
            // throws, and then the whole answer is discarded, not just that ad.
            for (int i = 0; data != null && i < data.length(); i++) {
                info.data.add(parseAd(data.getJSONObject(i)));
            }
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Missing fields fall back to 0 or an empty string through optInt and optString, so an absent
     * key never throws here.
     */
    public static ZKAdBean parseAd(JSONObject item) {
        ZKAdBean bean = new ZKAdBean();
        bean.positionId = item.optString("position");
        bean.adType = item.optInt("ad_type");
        bean.id = item.optString("id");
        bean.action = item.optInt("action");
        bean.download_tip = item.optInt("download_tip");
        bean.title = item.optString("title");
        bean.desc = item.optString("desc");
        bean.icon_url = item.optString("icon_url");
        bean.click_url = item.optString("click_url");
        bean.package_name = item.optString("package_name");
        bean.app_name = item.optString("app_name");
        bean.download_url = item.optString("download_url");
        fill(item.optJSONArray("image_urls"), bean.image_urls);
        fill(item.optJSONArray("imp_trackers"), bean.imp_trackers);
        fill(item.optJSONArray("click_trackers"), bean.click_trackers);
        fill(item.optJSONArray("download_end_trackers"), bean.download_end_trackers);
        fill(item.optJSONArray("close_trackers"), bean.close_trackers);
        // Only an ad with a "splash" object gets a ZKSplashBean, and only one with a "video"
        // object gets a ZKRewardBean. Otherwise these fields are not set here.
        JSONObject splash = item.optJSONObject("splash");
        if (splash != null) {
            bean.zkSplashBean = new ZKSplashBean();
            bean.zkSplashBean.image_url = splash.optString("image_url");
        }
        JSONObject video = item.optJSONObject("video");
        if (video != null) {
            bean.zkRewardBean = new ZKRewardBean();
            bean.zkRewardBean.videoInfo = new ZKRewardBean.VideoInfo();
            bean.zkRewardBean.videoInfo.id = video.optString("id");
            bean.zkRewardBean.videoInfo.url = video.optString("url");
            bean.zkRewardBean.videoInfo.duration = video.optInt("duration");
        }
        return bean;
    }

    /**
     * Appends each element in order as text and keeps the entries already in list. A null array
     * adds nothing.
     */
    private static void fill(JSONArray array, List<String> list) {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }
}
