/*
 * Converts dp to pixels and turns an ad click into its action. handleClick opens the landing page
 * in ZKWebViewActivity, or for download ads may show a confirm dialog whose title, from
 * netTypeText, names the current network type. startDownload then stores the package details in
 * PrefsHelper and hands a FileBean to NewAdDownLoadService. The single instance holds no state.
 */
package com.obvadex.zkad.internal.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvadex.zkad.ad.view.ZKWebViewActivity;
import com.obvadex.zkad.bean.FileBean;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.core.util.DeviceInfoUtils;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.AdDismissListener;
import com.obvadex.zkad.nomixutils.DnResUtils;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.obvadex.zkad.support.prefs.PrefsHelper;

import org.json.JSONObject;

/**
 * 尺寸换算与广告点击处理
 */
public class DensityUtils {

    private DensityUtils() {
    }

    private static class SingletonHolder {
        private static final DensityUtils sInstance = new DensityUtils();
    }

    public static DensityUtils getInstance() {
        return SingletonHolder.sInstance;
    }

    public int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * action 1 opens the landing page; action 2 downloads the APK, after a confirm dialog when
     * download_tip is 1. The listener hears whether the confirm dialog started the download.
     */
    public void handleClick(final Activity activity, final ZKAdBean adBean, final AdDismissListener listener) {
        // Any action other than 1 or 2 does nothing, and the listener hears nothing for action 1
        // either.
        if (adBean.getAction() == 1) {
            Intent intent = new Intent(activity, ZKWebViewActivity.class);
            intent.putExtra("obvaDexUrl", adBean.getClick_url());
            activity.startActivity(intent);
        } else if (adBean.getAction() == 2) {
            // Without the tip the download starts at once and the listener is not called.
            if (adBean.getDownload_tip() != 1) {
                startDownload(activity, adBean);
                return;
            }
            final Dialog dialog = new Dialog(activity);
            // Layout and view ids are looked up by name at runtime through DnResUtils.
            View view = View.inflate(activity, DnResUtils.getLayout("dn_confirm_dialog", activity), null);
            ((TextView) view.findViewById(DnResUtils.getId("title", activity))).setText(netTypeText(activity));
            view.findViewById(DnResUtils.getId("tv_ad_no", activity)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is gone when the listener runs.
                    dialog.dismiss();
                    listener.onDismiss(false);
                }
            });
            view.findViewById(DnResUtils.getId("tv_ad_sure", activity)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The download is queued before the listener hears true.
                    startDownload(activity, adBean);
                    listener.onDismiss(true);
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }
    }

    public String netTypeText(Context context) {
        switch (DeviceInfoUtils.getConnectionType(context)) {
            case DeviceInfoUtils.NET_WIFI:
                return ZkGlobal.getInstance().netTypeWifi;
            case DeviceInfoUtils.NET_4G:
                return ZkGlobal.getInstance().netType4G;
            case DeviceInfoUtils.NET_3G:
                return ZkGlobal.getInstance().netType3G;
            default:
                // Any type other than Wi-Fi, 4G or 3G, including no connection, uses the netTypeYD
                // text.
                return ZkGlobal.getInstance().netTypeYD;
        }
    }

    /**
     * Saves the package and its report value for ObvaDexReceiver, then queues the APK download.
     */
    public void startDownload(Context context, ZKAdBean adBean) {
        FileBean fileBean = new FileBean();
        fileBean.packageName = adBean.getPackage_name();
        fileBean.fileName = adBean.getPackage_name() + ".apk";
        // The id is the package name's hash, so two ads for the same package give the same fileId.
        fileBean.fileId = adBean.getPackage_name().hashCode();
        fileBean.url = adBean.getDownload_url();
        fileBean.downLoadEndUrl = adBean.getDownload_end_trackers();
        // Needs PrefsHelper.init to have run, since putString uses its stored context; each call
        // overwrites DnPackName and installed, so only the latest download is kept.
        PrefsHelper.getInstance().putString("DnPackName", adBean.getPackage_name());
        try {
            JSONObject installed = new JSONObject();
            installed.put("position", adBean.getPositionId());
            installed.put("id", adBean.getId());
            installed.put("package_name", adBean.getPackage_name());
            PrefsHelper.getInstance().putString("installed", installed.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewAdDownLoadService.startZkService(context, fileBean);
    }
}
