/*
 * Builds a full-screen splash ad inside a host container and drives it through a main-thread
 * Handler. The constructor builds the views, then starts display only if view building got as far
 * as the logo. Display loads the image and queues an exposure message and a once-per-second
 * countdown. Countdown ticks, the skip button and ad clicks all report to the SplashAdListener;
 * the flags clicked, downloadOnClick and dismissed, which they share, decide whether onAdDismissed
 * or onSkip fires, and dismissed stops the click path from reporting dismissal twice.
 */
package com.obvadex.zkad.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.zkad.ad.view.AdImageView;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZKSplashBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.AdDismissListener;
import com.obvadex.zkad.listener.ErrorCode;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.nomixutils.DnResUtils;
import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.internal.util.LogBuilderUtils;
import com.obvadex.zkad.internal.util.DensityUtils;
import com.obvadex.zkad.core.util.EventReporter;


/**
 * 启动页的view
 */
public class ZkSplashView extends RelativeLayout{

    //为了方便创建view所使用的context
    public Context context;

    /**
     * Host group; initView empties it and adds the splash layout to it, so it must be non-null or
     * initView reports an error.
     */
    public ViewGroup container;

    //运营返回的参数
    public ZKAdBean adBean;
    /**
     * Image source read from adBean in initView; showAd reports an error when it or its image URL
     * is missing.
     */
    public ZKSplashBean splashBean;

    //view组件
    public AdImageView adImageView;
    /**
     * Hidden until the first countdown tick, then shows "跳过" with the seconds left, and posts
     * message 101 when tapped.
     */
    public TextView skipView;
    /**
     * A 100 by 35 pixel logo pinned bottom-right, hidden until the first countdown tick.
     */
    public ImageView logoView;
    //开屏倒计时，初始为5s
    public int countdown = 5;

    /**
     * Copied from adBean; action 2 together with downloadTip 1 marks a click as a download click.
     */
    public int action;
    public int downloadTip;
    /**
     * Set by any ad click; decides whether the countdown end dismisses without checks or only
     * under the downloadOnClick and dismissed checks.
     */
    public boolean clicked = false;
    /**
     * Gets every lifecycle callback; most paths call it with no null check, so it is expected to
     * be non-null.
     */
    public SplashAdListener listener;
    /**
     * Recomputed on each click; while true, the countdown end never reports dismissal and leaves
     * that to the click handler's dismiss callback.
     */
    public boolean downloadOnClick = false;
    /**
     * Guards the click-callback and post-click countdown dismissals so together they fire
     * onAdDismissed at most once.
     */
    public boolean dismissed = false;

    /**
     * Runs on the main looper, so ticks, skips and exposure are handled on the UI thread in queue
     * order: 100 is a countdown tick, 101 a skip, 105 the exposure.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://开屏倒计时自动结束时要回调关闭广告
                    skipView.setClickable(true);
                    skipView.setText(LogBuilderUtils.newBuilder("跳过  ").append(countdown).toString());
                    skipView.setVisibility(VISIBLE);
                    logoView.setVisibility(VISIBLE);
                    // Decrement comes after display: from 5, ticks at 0.3 s, 1.3 s and on to 5.3 s
                    // show 5 down to 0, and the sixth tick takes it to -1 and ends the splash.
                    countdown--;
                    if (countdown < 0) {
                        if (!clicked) {
                            // With no click, dismissed is never set, so this dismissal needs no
                            // guard.
                            listener.onAdDismissed();
                        } else {//用户点击过广告时，只有未标记为点击下载且尚未关闭才回调关闭
                            if (!downloadOnClick && !dismissed) {
                                dismissed = true;
                                listener.onAdDismissed();
                            }
                        }
                        // Clears the queue so no further tick runs after the end.
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    if (listener != null) {
                        if (!downloadOnClick || !dismissed) {
                            listener.onSkip();
                        }
                        // Drops the pending countdown ticks, so a skip is never followed by
                        // onAdDismissed. No onSkip follows a download click that already dismissed
                        // the splash.
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
                case 105:
                    listener.onAdShow();
                    listener.onAdExposed();
                    // Event type "1" is exposure here; clicks use "2".
                    EventReporter.report("1", "SplashExposure",
                            adBean.getImp_trackers());
                    break;
            }
        }
    };

    public ZkSplashView(Activity activity, ZKAdBean adBean, ViewGroup viewGroup, SplashAdListener splashAdListener) {
        super(activity);
        try {
            this.context = activity;
            this.adBean = adBean;
            this.container = viewGroup;
            this.listener = splashAdListener;
            // initView reports its own failures instead of throwing, so the constructor must check
            // its result afterwards.
            initView();
            // initView has reported 10005 when it failed before the logo view was made
            if (logoView != null) {
                showAd();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            splashAdListener.onAdError(ErrorCode.AdErrorCode.SERVERDATANULL, "开屏资源出现错误");
        }
    }

    /**
     * Copies the ad fields, builds a transparent full-screen RelativeLayout holding the image,
     * skip button and logo, and attaches it to container; any failure is reported as
     * SERVERDATANULL rather than thrown.
     */
    public void initView() {
        try {
            //防止view的父view存在view，首先将所有的子view移除
            if (container != null) {
                // Removing earlier children keeps the splash from stacking on top of content or a
                // previous splash.
                container.removeAllViews();
            }

            action = adBean.getAction();
            downloadTip = adBean.getDownload_tip();
            splashBean = adBean.getZkSplashBean();

            //创建开屏内部最底层的view，此view是全屏的，这里设置全屏
            LayoutParams rl_params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            RelativeLayout parentView = new RelativeLayout(context);
            parentView.setBackgroundColor(Color.TRANSPARENT);
            parentView.setLayoutParams(rl_params);

            //创建图片展示的view
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            adImageView = new AdImageView(context);
            params.setMargins(0, 0, 0, 0);
            adImageView.setLayoutParams(params);
            adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            parentView.addView(adImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            adImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    listener.onAdClicked();
                    clicked = true;

                    //action为2且download_tip为1时标记为点击下载
                    if (action == 2 && downloadTip == 1) {
                        downloadOnClick = true;
                    } else {
                        downloadOnClick = false;
                    }
                    // The dismiss callback checks dismissed, so a later countdown end cannot
                    // repeat onAdDismissed.
                    DensityUtils.getInstance().handleClick((Activity) context, adBean, new AdDismissListener() {
                        @Override
                        public void onDismiss(boolean dismiss) {
                            if (!dismissed) {
                                dismissed = true;
                                listener.onAdDismissed();
                            }
                        }
                    });

                    EventReporter.report("2", "SplashClick",
                            adBean.getClick_trackers());
                }
            });

            //设置跳过按钮
            LayoutParams ll_params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins from ZkGlobal are applied as pixels, while width and height below are
            // converted from dp.
            ll_params.setMargins(0, ZkGlobal.getInstance().zkSplashSkipTop, ZkGlobal.getInstance().zkSplashSkipRight, 0);
            ll_params.addRule(ALIGN_PARENT_END);
            skipView = new TextView(context);
            skipView.setLayoutParams(ll_params);
            skipView.setWidth(DensityUtils.getInstance().dp2px(context, 60.0F));
            skipView.setHeight(DensityUtils.getInstance().dp2px(context, 30.0F));
            skipView.setTextColor(Color.WHITE);
            skipView.setBackgroundResource(DnResUtils.getDrawable("dn_ad_splash_skip_bg", context));
            skipView.setGravity(Gravity.CENTER);
            skipView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Routes the skip through the handler so it is handled in order with pending
                    // ticks on the main thread.
                    handler.sendEmptyMessage(101);
                }
            });
            skipView.setVisibility(View.INVISIBLE);
            parentView.addView(skipView);

            LayoutParams ll_params_logo = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll_params_logo.addRule(ALIGN_PARENT_RIGHT);
            ll_params_logo.addRule(ALIGN_PARENT_BOTTOM);
            // With a null container this throws before logoView is created, so the error is
            // reported and the constructor skips showAd.
            ZkLogUtils.d(true,"viewGroupHeight:" + container.getMeasuredHeight());
            ll_params_logo.setMargins(0, 0, 0, 0);
            // Raw pixel sizes, unlike the dp-converted skip button.
            ll_params_logo.height = 35;
            ll_params_logo.width = 100;
            logoView = new ImageView(context);
            logoView.setLayoutParams(ll_params_logo);
            logoView.setVisibility(View.INVISIBLE);
            logoView.setBackgroundResource(DnResUtils.getDrawable("dn_zk_ad_logo", context));
            parentView.addView(logoView);

            //如果parentView存在parent
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null) {
                parent.removeView(parentView);
            }
            ZkLogUtils.d("initView: viewGroup:height:" + container.getMeasuredHeight());
            ZkLogUtils.d("initView: viewGroup:width:" + container.getMeasuredWidth());
            //将parentView添加到需要展示的位置container
            container.addView(parentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            listener.onAdError(ErrorCode.AdErrorCode.SERVERDATANULL, "开屏资源出现错误");
        }
    }

    /**
     * Needs initView to have run, since it uses splashBean, adImageView and the listener.
     */
    public void showAd() {
        try {
            if (splashBean != null) {
                String url = splashBean.getImage_url() ;
                if (!TextUtils.isEmpty(url)) {
                    ZkLogUtils.d(true,"showAd: url:" + url);
                    adImageView.setImageURL(url,true);
                    // Message 105 at 100 ms runs before the first tick at 300 ms, so onAdShow and
                    // exposure come before the countdown shows.
                    handler.sendEmptyMessageDelayed(100, 300);
                    handler.sendEmptyMessageDelayed(105, 100);
                } else {
                    ZkLogUtils.d(true, "dataBean.getImage_urls().get(0)为null");
                    // No messages are queued on either error branch, so the countdown never
                    // starts.
                    listener.onAdError(ErrorCode.AdErrorCode.SERVERDATANULL, "服务器返回的开屏数据为null!");
                }
            } else {
                listener.onAdError(ErrorCode.AdErrorCode.SERVERDATANULL, "服务器返回的开屏数据为null!");
            }
        } catch (Throwable throwable) {
            // Exceptions here are only printed; the listener gets no error.
            throwable.printStackTrace();
        }
    }

}
