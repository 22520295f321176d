/*
 * Declares an ad request object's loading methods, one per ad type, each taking the request and a
 * listener for that type. Feed ads need only a Context, the rest an Activity. showRewardAd takes
 * no arguments, so whatever it shows must come from state the object kept from an earlier call.
 */
package com.obvadex.zkad.managers;

import android.app.Activity;
import android.content.Context;

import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.InfoTemplateAdListener;
import com.obvadex.zkad.listener.InterstitiaAdListener;
import com.obvadex.zkad.listener.RewardVideoAdListener;
import com.obvadex.zkad.listener.SplashAdListener;

/**
 * 广告请求对象：每种广告一个加载方法，激励视频加载后再调用showRewardAd展示
 */
public interface ZKAdNative {
    void loadFeedAd(Context context, ZkAdRequest adRequest, FeedAdListener listener);

    void loadSplashAd(Activity activity, ZkAdRequest adRequest, SplashAdListener listener);

    void loadBannerAd(Activity activity, ZkAdRequest adRequest, BannerAdListener listener);

    void loadInterstitiaAd(Activity activity, ZkAdRequest adRequest, InterstitiaAdListener listener);

    void loadRewardAd(Activity activity, ZkAdRequest adRequest, RewardVideoAdListener listener);

    void loadInfoTemplateAd(Activity activity, ZkAdRequest adRequest, InfoTemplateAdListener listener);

    void showRewardAd();
}
