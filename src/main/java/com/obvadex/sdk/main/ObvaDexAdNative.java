/*
 * Declares the SDK's public surface: init with app id and key, then one create or load method per
 * ad format, from interstitial, template, banner and splash to native feed, reward video, draw
 * feed and full-screen video. Each method takes an ObvaDexAD request and a listener interface
 * nested here for that format. Reward and full-screen video are split into a preload call and a
 * show call, and the show call takes no arguments, so it relies on state held by the
 * implementation. isLoadReady reports whether the reward video is cached.
 */
package com.obvadex.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.b.start.ObvaDexAdView;

import java.util.List;

public interface ObvaDexAdNative {
	/**
	 * 初始化广告 SDK
	 */
	void init(Context mContext, String appId, String appKey,boolean isAndroidId);

	/**
	 * 创建插屏广告
	 */
	void onCreateInterstitial(Activity context, ObvaDexAD mObvaDexAD,ObvadexInterstitialADListener adListener);
	void onCreatTemplateAd(Activity context, ObvaDexAD mObvaDexAD, ObvaDexTemplateListener listener);
	public void onCreateBanner(Activity context, ObvaDexAD mObvaDexAD,ObvaDexBannerADListener bannerListener) ;
	void onCreateAdSplash(Activity context, ObvaDexAD mObvaDexAD,final SplashListener splashListener);

	/*************** 信息流广告******************/
	void onCreateAdInformation(Context context, ObvaDexAD mObvaDexAD, final ObvaDexNativesListener mObvaDexNativesListener);

	//接口回调
	interface ObvaDexNativesListener {
		 /**
		  * Receives the native ads from one onCreateAdInformation request as a single list, each
		  * item to be attached with bindView.
		  */
		 void Success(List<ObvaDexAdNativeData> mNativeAdData);
		 void OnFailed(String msg);
	}

	// 开屏广告
	interface SplashListener {
		 void onNoAD(String msg);
		 void onADDismissed();
		 void onPresent();
		 void onClicked();
		 void onShow();
		void extendExtra(String mediaExtra);
	}
	//模版广告的回调
	interface ObvaDexTemplateListener {
		void onAdError(String msg);
		void onNoAD(String msg);
		void onADLoaded(List<ObvaDexAdView> adList);//模版广告的回调
		void onAdClose();
		void onADExposure();//广告曝光
		void onADClicked();//广告点击
	}
	interface ObvadexInterstitialADListener {
		void onAdError(String msg);
		void showAd();
		void onADExposure();//广告曝光
		void onADClosed();
		void onADClicked();//广告点击
	}

	/**
	 * Only this listener receives the rendered View through onRenderSuccess; otherwise it has the
	 * same callbacks as the interstitial listener.
	 */
	interface ObvaDexBannerADListener {
		void onAdError(String msg);
		void showAd();
		void onRenderSuccess(View view);
		void onADExposure();//广告曝光
		void onADClosed();
		void onADClicked();//广告点击
	}
	void onCreateRewardAd(Context context, ObvaDexAD mObvaDexAD, RewardVideoAdListener mRewardVideoadListener);
	//激励视频监听回调
	interface RewardVideoAdListener {
		/**
		 * Used with onCreateRewardAd; errors come as an int code plus a message, unlike the
		 * String-only onAdError of the interstitial, banner and template listeners.
		 */
		void onAdShow(); //广告展示回调
		void onAdVideoBarClick();//广告点击回调
		void onAdClose();//广告关闭
		void onVideoComplete(); //播放完成
		void onRewardVerify(boolean rewardVerify);//激励视频播放完毕的回调
		void onSkippedVideo();  //激励视频跳过回调
		void onError(int code, String message);
	}
	/**
	 * 预加载激励视频
	 */
	void preLoadRewardAd(Activity activity, ObvaDexAD mObvaDexAD, RewardVideoAdCacheListener mRewardVideoadListener);
	// 预加载激励视频回调
	interface RewardVideoAdCacheListener {
		/**
		 * Used with preLoadRewardAd; it adds onVideoCached and onADLoad to the reward callbacks
		 * and lacks onSkippedVideo.
		 */
		void onVideoCached();//缓存成功
		void onAdShow(); //广告展示回调
		void onADLoad();
		void onAdVideoBarClick();//广告点击回调
		void onAdClose();//广告关闭
		void onVideoComplete(); //播放完成
		void onRewardVerify(boolean rewardVerify);//激励视频播放完毕的回调
		void onError(int code, String message);
	}
	/**
	 * 展示激励视频
	 */
	void showRewardAd();
	/**
	 * 检测视频是否缓存完成
	 * true=缓存完成
	 */
	boolean isLoadReady();


	interface DrawFeedAdListener {
		void onError(int code, String message);
		//渲染成功的广告列表的信息流广告回调。
		void onDrawFeedAdLoad(List<ObvaDexExpressDrawFeedAd> ads,int source);
	}
	void loadDrawFeedAd(Activity activity, ObvaDexAD mObvaDexAD, DrawFeedAdListener mAdListener);


	/**
	 * 预加载全屏视频
	 */
	void preLoadFullScreenVideoAd(Activity activity, ObvaDexAD mObvaDexAD, FullSreenVideoListener mFullSreenVideoListener);
	//全屏视频回调
	interface FullSreenVideoListener {
		/**
		 * Used with preLoadFullScreenVideoAd, whose ad is shown through the argument-less
		 * showFullScreenVideo.
		 */
		void onError(int code, String message);
		//广告素材缓存到本地
		void onVideoCached();
		void onAdShow();
		void onVideoLoad();
		void onAdClick();
		void onAdClose();
		void onVideoComplete();
		void onSkippedVideo();
	}
	void showFullScreenVideo();

}
