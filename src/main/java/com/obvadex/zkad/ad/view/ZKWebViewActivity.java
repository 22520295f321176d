/*
 * A full-screen Activity that builds its whole layout in code: a black title bar with back and
 * close buttons and the page title, a thin progress bar, and a WebView. It loads the URL passed in
 * the launch intent. onCreate must run initViews before setContentView and loadPage, because
 * loadPage configures the WebView and attaches clients to views that initViews creates. Page
 * scripts get JsBridge as "android". Its methods act only while pageUrl, updated on each
 * main-frame page start, has the same host as the launch URL. http and https navigation stays in
 * the WebView; other schemes and downloads are handed to other apps through intents.
 */
package com.obvadex.zkad.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.zkad.nomixutils.DnResUtils;
import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.internal.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ZKWebViewActivity extends Activity {
    public WebView webView;
    public WebSettings webSettings;
    public ArrayList<String> packageList;
    public Activity activity;
    /**
     * The landing URL read from the launch intent. onLandingHost uses its host as the reference
     * that pageUrl is compared against.
     */
    public String url = "";
    // The page in the main frame; JsBridge answers only while it is on the ad's landing host
    public volatile String pageUrl;
    public ProgressBar progressBar;
    public TextView titleView;
    public ArrayList<String> urlHistory;
    public RelativeLayout titleBar;
    public ImageView backButton;
    public ImageView closeButton;
    public LinearLayout rootLayout;

    /**
     * Called from loadPage before the first load. The second setLayoutAlgorithm call replaces the
     * first, so NARROW_COLUMNS is in effect. JavaScript must stay enabled for JsBridge to be
     * reachable. Network images start blocked, and onPageFinished lifts the block, so images load
     * only after the first page completes. LOAD_NO_CACHE makes each load go to the network.
     */
    private void configureWebSettings() {
        webSettings = webView.getSettings();
        // 设置column排列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置内容适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 启用支持 viewport
        webSettings.setUseWideViewPort(true);

        // 启用支持缩放
        webSettings.setSupportZoom(true);

        // 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);

        // 设置是否保存表单数据
        webSettings.setSaveFormData(true);

        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);

        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // 允许访问文件
        webSettings.setAllowFileAccess(true);

        //调整页面大小
        webSettings.setTextZoom(100);

        //应用可以有缓存
        webSettings.setAppCacheEnabled(true);

        //关闭内置缩放工具
        webSettings.setBuiltInZoomControls(false);

        //保存密码
        webSettings.setSavePassword(true);

        //不使用缩放工具
        webSettings.setDisplayZoomControls(false);

        //隐藏网络图片
        webSettings.setBlockNetworkImage(true);

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置 DOM storage API 是否启用
        webSettings.setDomStorageEnabled(true);

        //支持自动打开
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before any content is set, so this
        // must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ZkLogUtils.d(true, "执行ZKWebViewActivity");
        activity = this;
        // initViews creates the views that setContentView and loadPage use, so these three calls
        // cannot be reordered.
        initViews();
        setContentView(rootLayout);
        loadPage();
    }

    /**
     * JavascriptInterface methods are invoked on a WebView background thread, not the UI thread;
     * this is why pageUrl is volatile.
     */
    public class JsBridge {
        @JavascriptInterface
        public boolean CheckInstall(String packageName) {
            boolean isInstalled = false;
            try {
                // The host check runs first and short-circuits, so the package list is queried
                // only on the landing host. Any exception, including a null url, yields false.
                isInstalled = onLandingHost() && isPackageInstalled(activity, packageName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return isInstalled;
        }

        @JavascriptInterface
        public void AwallOpen(String packageName) {
            try {
                ZkLogUtils.d(true, "AwallOpen: 打开app:" + packageName);
                //获取目标应用安装包的Intent
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null && onLandingHost()) {
                    // NEW_TASK starts the target app in its own task rather than on top of this
                    // activity's stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sizes are converted from dp once: a 45dp title bar, a 15x25dp back button at a 15dp left
     * margin, a 35dp close button at 60dp, and a centred title. A 2dp progress bar and the WebView
     * fill the rest of the vertical layout.
     */
    public void initViews() {
        int padding_2 = DensityUtils.getInstance().dp2px(activity, 2);
        int padding_8 = DensityUtils.getInstance().dp2px(activity, 8);
        int padding_15 = DensityUtils.getInstance().dp2px(activity, 15);
        int padding_35 = DensityUtils.getInstance().dp2px(activity, 35);
        int padding_45 = DensityUtils.getInstance().dp2px(activity, 45);
        int padding_60 = DensityUtils.getInstance().dp2px(activity, 60);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(linearLayoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding_45);
        titleBar = new RelativeLayout(activity);
        titleBar.setLayoutParams(relativeLayoutParams);
        //设置背景色
        titleBar.setBackgroundColor(Color.parseColor("#000000"));


        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(padding_15,
                DensityUtils.getInstance().dp2px(activity, 25));
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = padding_15;
        backButton = new ImageView(activity);
        backButton.setLayoutParams(backParams);
        backButton.setPadding(padding_8, padding_8, padding_8, padding_8);
        titleBar.addView(backButton);
        //设置返回键的背景图片
        backButton.setBackgroundResource(DnResUtils.getDrawable("dn_webview_back_iv", activity));

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(padding_35, padding_35);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.leftMargin = padding_60;
        closeButton = new ImageView(activity);
        closeButton.setLayoutParams(closeParams);
        closeButton.setPadding(padding_8, padding_8, padding_8, padding_8);
        titleBar.addView(closeButton);
        //设置关闭键的背景图片
        closeButton.setBackgroundResource(DnResUtils.getDrawable("dn_banner_close", activity));

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(activity);
        titleView.setLayoutParams(textViewParams);
        //设置标题的颜色
        titleView.setTextColor(Color.parseColor("#ffffff"));
        titleBar.addView(titleView);

        rootLayout.addView(titleBar);

        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding_2);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        //进度条初始化
        progressBar.setMax(100);
        progressBar.setIndeterminate(false);
        progressBar.setIndeterminateDrawable(activity.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        // A blue fill clipped horizontally from the left, so the drawable level set by setProgress
        // shows as a growing bar out of the max of 100.
        ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(Color.BLUE), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.setMinimumHeight(20);
        progressBar.setLayoutParams(progressBarParams);
        rootLayout.addView(progressBar);

        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new WebView(activity);
        webView.setLayoutParams(webViewParams);
        webView.setVisibility(View.VISIBLE);


        rootLayout.addView(webView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through WebView history first, and only with no history left does it
                // destroy the WebView and finish. Close finishes immediately.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webView.destroy();
                    activity.finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void loadPage() {
        try {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // The extra may be absent, leaving url null; the surrounding catch then absorbs
                // the failure from loadUrl or onLandingHost.
                url = intent.getStringExtra("obvaDexUrl");
            }
            // Seeded with the launch URL so the bridge's host check already matches before the
            // first onPageStarted arrives.
            pageUrl = url;
            ZkLogUtils.d(true, "WebView initView: url:" + url);
            //配置WebView设置
            configureWebSettings();
            // Passing false clears the cache but leaves the on-disk files.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                webView.clearCache(false);
            }
            // Compatibility mode lets an HTTPS page load some insecure subresources, such as
            // images, on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 设置webView混合模式
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            //提供html与Android交互的方法
            webView.addJavascriptInterface(new JsBridge(), "android");
            webView.loadUrl(url);

            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load http and https itself. Any other
                    // scheme becomes a view intent for whichever app handles that URI. The method
                    // returns true even when no app can start, so the WebView never tries to load
                    // that scheme.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        ZkLogUtils.d(true, "shouldOverrideUrlLoading: url:" + url);
                        return false;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling aborts the load on any certificate error rather than proceeding.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap icon) {
                    super.onPageStarted(view, url, icon);
                    // Each main-frame page start updates pageUrl. A redirect or link to another
                    // host therefore makes CheckInstall return false and AwallOpen do nothing
                    // until the page is back on the landing host.
                    pageUrl = url;
                    ZkLogUtils.d(true, "onPageStarted");
                }

                // Lifts the image block set in configureWebSettings once the page has loaded.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    //页面加载完后显示网络图片
                    webSettings.setBlockNetworkImage(false);
                    ZkLogUtils.d(true, "onPageFinished");
                }
            });
            //监听下载功能，当用户点击下载链接的时候，直接调用系统的浏览器来下载
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Download links are handed to another app through a view intent instead of
                    // being downloaded inside the WebView.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Progress runs from 0 to 100; the bar is hidden at 100 and nothing here makes
                    // it visible again for later loads.
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        ZkLogUtils.d("webview loading end");
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    titleView.setText(title);
                }

            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes keys straight through, so the hardware back key takes the default Activity path
        // and finishes rather than going back in WebView history.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Detaches every view, the WebView included, from the window before the activity finishes.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView and drops the references to the views and this activity; any
        // exception during cleanup is only logged.
        super.onDestroy();
        try {
            ZkLogUtils.d(true, "onDestroy: webview");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            url = null;
            activity = null;
            progressBar = null;
            rootLayout = null;
            titleBar = null;
            backButton = null;
            titleView = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ZkLogUtils.d("webview onResume");
    }

    private boolean onLandingHost() {
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(pageUrl).getHost());
    }

    private boolean isPackageInstalled(Activity activity, String pkg) {
        // Builds a list of installed package names and tests for an exact match; a null list from
        // the package manager yields false.
        List<PackageInfo> apps = activity.getPackageManager().getInstalledPackages(0);
        List<String> paks = new ArrayList<>();
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                paks.add(apps.get(i).packageName);
            }
        }
        return paks.contains(pkg);
    }
}
