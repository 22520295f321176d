/*
 * Holds the splash image URL of one ad, which AdInfoParser fills from its "splash" object.
 */
package com.obvadex.zkad.bean;

/**
 * 开屏广告的素材
 */
public class ZKSplashBean {
    public String image_url;

    public String getImage_url() {
        return image_url;
    }
}
