/*
 * Entry point for loading and showing ads. Feed, splash, banner, interstitial and info-template
 * loads are gated on API 16 and handed to the ZKAdManager singleton, while the reward video flow
 * is handled here. loadRewardAd posts a request, keeps the first returned ad in
 * ZKRewardVideoCachePool under this object's hashCode, and starts a background video download;
 * showRewardAd later reads that entry back under the same key. The public flags link the two: the
 * server callback sets hasRewardData, the download callback sets videoCached, and showRewardAd
 * sets showRequested. As a result showRewardAd only proceeds after onADLoad has fired on this same
 * instance.
 */
package com.obvadex.zkad.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZKRewardBean;
import com.obvadex.zkad.bean.ZkAdInfo;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.global.ZKRewardVideoCachePool;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.ErrorCode;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.IhttpCallBack;
import com.obvadex.zkad.listener.InfoTemplateAdListener;
import com.obvadex.zkad.listener.InterstitiaAdListener;
import com.obvadex.zkad.listener.RewardVideoAdListener;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.core.task.VideoDownloadTask;
import com.obvadex.zkad.core.util.AdInfoParser;
import com.obvadex.zkad.core.util.DeviceInfoUtils;
import com.obvadex.zkad.core.util.EventReporter;
import com.obvadex.zkad.core.util.ResponseFormatter;
import com.obvadex.zkad.core.util.SignUtils;

public class ZKNative implements ZKAdNative
{

    /**
     * Kept from the last loadRewardAd call so showRewardAd can report errors; it stays null until
     * a reward load has been requested.
     */
    public RewardVideoAdListener rewardListener;

    /**
     * Set to true by the download callback on completion; showRewardAd uses it to pass "0" when
     * the video is downloaded and "1" otherwise.
     */
    public boolean videoCached = false;

    /**
     * Set once the server returns a first ad carrying reward video info; showRewardAd answers with
     * CALLSHOWREWARDAFTERONLOAD while it is false.
     */
    public boolean hasRewardData = false;

    /**
     * Set by showRewardAd; if the download fails after that, the download error callback sends
     * onVideoCached instead of an error.
     */
    public boolean showRequested = false;

    public VideoDownloadTask downloadTask;

    /**
     * Activity from the last loadRewardAd call, reused when showing the video.
     */
    public Activity activity;

    @Override
    public void loadFeedAd( Context context, ZkAdRequest adRequest, FeedAdListener listener )
    {
        // Below API 16 (JELLY_BEAN) no load happens and the listener gets SDKVERSIONERROR
        // synchronously; the splash, banner, interstitial and info-template loads use the same
        // gate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
        ZKAdManager.getInstance().loadFeedAd(context,adRequest, listener);

        }else {
            ZkLogUtils.e("SDK verison less than 16,Please increase the sdk version number");
            listener.onAdError(ErrorCode.AdErrorCode.SDKVERSIONERROR, "SDK verison less than 16,Please increase the sdk version number");
        }
    }

    @Override
    public void loadSplashAd( Activity activity,ZkAdRequest adRequest, SplashAdListener listener )
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
        ZKAdManager.getInstance().loadSplashAd(activity,adRequest, listener);

        }else {
            ZkLogUtils.e("SDK verison less than 16,Please increase the sdk version number");
            listener.onAdError(ErrorCode.AdErrorCode.SDKVERSIONERROR, "SDK verison less than 16,Please increase the sdk version number");
        }
    }

    @Override
    public void loadBannerAd( Activity activity,ZkAdRequest adRequest, BannerAdListener listener )
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
        ZKAdManager.getInstance().loadBannerAd(activity,adRequest, listener);

        }else {
            ZkLogUtils.e("SDK verison less than 16,Please increase the sdk version number");
            listener.onAdError(ErrorCode.AdErrorCode.SDKVERSIONERROR, "SDK verison less than 16,Please increase the sdk version number");
        }
    }

    @Override
    public void loadInterstitiaAd( Activity activity, ZkAdRequest adRequest, InterstitiaAdListener listener )
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
        ZKAdManager.getInstance().loadInterstitiaAd(activity,adRequest, listener);

        }else {
            ZkLogUtils.e("SDK verison less than 16,Please increase the sdk version number");
            listener.onAdError(ErrorCode.AdErrorCode.SDKVERSIONERROR, "SDK verison less than 16,Please increase the sdk version number");
        }
    }

    @Override
    public void loadRewardAd( Activity activity,ZkAdRequest adRequest, RewardVideoAdListener listener )
    {
		
        // Stored before the version check, so showRewardAd has an activity and listener even if
        // this load fails.
        this.activity = activity;
        rewardListener = listener;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){

            // Reward video requests pass zero width and height to the request builder.
            int feed_height = 0;
            int feed_width = 0;

            String params = EventReporter.buildRequestParams(activity,adRequest,feed_width,feed_height,11, 2);

            ZkLogUtils.d(true,"激励视频："+params);

            // Without a network the listener gets NETWORKFAIL immediately and no request is sent.
            if(DeviceInfoUtils.isNetworkAvailable( activity)){

                EventReporter.post(ZkGlobal.getInstance().baseUrl, params, new IhttpCallBack()
                {
                    @Override
                    public void onSuccess(String result)
                    {

                        ZkLogUtils.d( true,"服务器返回的数据："+ResponseFormatter.format(result));
						
                        // Only the first ad in the returned data list is used; a null parse result
                        // or an empty list reports SERVERRETURNERROR.
                        ZkAdInfo adInfo = AdInfoParser.parse( result );

                        if( adInfo != null && adInfo.getData().size() > 0 ){
                            ZKRewardBean zkRewardBean;
                            ZKAdBean zkAdBean = adInfo.getData().get(0);

                            if( ( zkRewardBean = zkAdBean.getZkRewardBean() ) != null && zkRewardBean.getVideoInfo() != null ){
                                hasRewardData = true;

                                ZKRewardVideoCachePool.ZKRewardVideo videoCache = new ZKRewardVideoCachePool.ZKRewardVideo();
                                videoCache.dataBean = zkAdBean;
                                videoCache.rewardVideoAdListener = listener;
                                // The key is this instance's hashCode, the same key showRewardAd
                                // reads, so show must be called on the ZKNative object that did
                                // the load.
                                ZKRewardVideoCachePool.getInstance().put( ZKNative.this.hashCode(), videoCache );		
                                // The download cache key is SignUtils.sign applied to the video id
                                // joined to the position id, e.g. id "v1" and position "p9" sign
                                // the string "v1p9".
                                String cacheKey = SignUtils.sign(zkAdBean.getZkRewardBean().getVideoInfo().getId()+adRequest.getPositionId());
   
                                downloadTask = new VideoDownloadTask(zkAdBean.getZkRewardBean().getVideoInfo().getUrl(), cacheKey, new VideoDownloadTask.DownloadCallback()
                                {
                                    @Override
                                    public void onComplete()
                                    {
										// Only logs which thread the callback arrives on; the
										// listener is then called on that same thread with no
										// switch.
										if (Looper.getMainLooper() == Looper.myLooper()) {
                                            ZkLogUtils.d("下载回调在主线程!");
                                        } else {
                                            ZkLogUtils.d("下载回调在子线程!");
                                        }
                                        videoCached = true;
                                        listener.onVideoCached();
                                    }

                                    @Override
                                    public void onError( String errorMsg )
                                    {
                                        // A download failure before any show call is reported as
                                        // DOWNREWARDVIDEOFAIL; after showRewardAd has run,
                                        // onVideoCached is sent instead.
                                        if(!showRequested){
                                            listener.onAdError(ErrorCode.AdErrorCode.DOWNREWARDVIDEOFAIL, errorMsg);
                                        }else{
                                            listener.onVideoCached();
                                        }

                                    }
                                });
                                downloadTask.execute();
                                // onADLoad fires as soon as the download starts, not when it
                                // finishes, so showRewardAd may run while videoCached is still
                                // false.
                                listener.onADLoad();
                            }else{
                                listener.onAdError(ErrorCode.AdErrorCode.SERVERRETURNERROR, "SDK Server return data is null");
                            }
                        }else{
                            listener.onAdError(ErrorCode.AdErrorCode.SERVERRETURNERROR, "SDK Server return data is null");
                        }
                    }

                    @Override
                    public void onError( String result, int code )
                    {
                        // HTTP or transport failures pass the callback's code and message straight
                        // to the listener.
                        listener.onAdError( code, result );
                    }
                } );
            }else{
                listener.onAdError( ErrorCode.AdErrorCode.NETWORKFAIL, "网络连接失败！" );
            }
        }else {
            ZkLogUtils.e("SDK verison less than 16,Please increase the sdk version number");
            listener.onAdError(ErrorCode.AdErrorCode.SDKVERSIONERROR, "SDK verison less than 16,Please increase the sdk version number");
        }
    }

    @Override
    public void loadInfoTemplateAd( Activity activity, ZkAdRequest adRequest, final InfoTemplateAdListener listener )
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
        ZKAdManager.getInstance().loadInfoTemplateAd(activity,adRequest, listener);

        }else {
            ZkLogUtils.e("SDK verison less than 16,Please increase the sdk version number");
            listener.onAdError(ErrorCode.AdErrorCode.SDKVERSIONERROR, "SDK verison less than 16,Please increase the sdk version number");
        }
    }

    @Override
    public void showRewardAd(){
        // Set before any check, so it stays true even when this call reports an error, which
        // changes how a later download failure is reported.
        showRequested = true;

        if(hasRewardData){
            ZKRewardVideoCachePool.ZKRewardVideo videoCache = null;
            ZKRewardBean zkRewardBean = null;
            try {
                // Both an activity and a cache entry under this hashCode are required; a miss, an
                // entry without reward data, or any throw reports REWARDVIDEONOTCACHESUCCESS and
                // returns.
                if(activity != null&&ZKRewardVideoCachePool.getInstance().hasCache( hashCode() )){
                    videoCache = ZKRewardVideoCachePool.getInstance().get( hashCode());
                    if( videoCache.dataBean == null || videoCache.dataBean.getZkRewardBean()==null){
                        rewardListener.onAdError( ErrorCode.AdErrorCode.REWARDVIDEONOTCACHESUCCESS, "激励视频暂时没有请求到数据或者还未缓存成功请稍后再试！");
                        return;
                    }
                    zkRewardBean = videoCache.dataBean.getZkRewardBean();
                }else{
                    rewardListener.onAdError( ErrorCode.AdErrorCode.REWARDVIDEONOTCACHESUCCESS, "激励视频暂时没有请求到数据或者还未缓存成功请稍后再试！");
                    return;
                }
            }catch (Throwable e){
                e.printStackTrace();
                rewardListener.onAdError( ErrorCode.AdErrorCode.REWARDVIDEONOTCACHESUCCESS, "激励视频暂时没有请求到数据或者还未缓存成功请稍后再试！");
                return;
            }

            try {
                if(videoCached){
                    ZkLogUtils.d(true,"预加载已经完成！");
                    ZKAdManager.getInstance().showRewardVideo(activity, zkRewardBean, videoCache.dataBean.getPositionId(),"0", hashCode());
                }else if( !videoCached && showRequested ){
                    ZKAdManager.getInstance().showRewardVideo(activity, zkRewardBean, videoCache.dataBean.getPositionId(),"1", hashCode());
                }
            }catch (Throwable e){
                e.printStackTrace();
                rewardListener.onAdError( ErrorCode.AdErrorCode.REWARDVIDEONOTCACHESUCCESS, "激励视频暂时没有请求到数据或者还未缓存成功请稍后再试！");
            }
        }else{
            // Reached when no load on this instance has yet produced reward video data.
            rewardListener.onAdError( ErrorCode.AdErrorCode.CALLSHOWREWARDAFTERONLOAD, "调用激励视频showRewardAd方法应该在onload之后进行" );
        }

    }





}
