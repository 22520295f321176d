/*
 * Holds the reward video of one ad. AdInfoParser creates it, with its VideoInfo, only when the
 * ad's JSON has a "video" object, and copies id, url and duration into it.
 */
package com.obvadex.zkad.bean;

/**
 * 激励视频广告的素材
 */
public class ZKRewardBean {
    public VideoInfo videoInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public static class VideoInfo {
        public String id;
        public String url;
        public int duration;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }
}
