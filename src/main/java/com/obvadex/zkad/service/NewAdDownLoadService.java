/*
 * Downloads APK files one at a time in a background service, shows each download's progress in a
 * notification with pause/continue and cancel buttons, and opens the system installer when a file
 * completes. Callers queue a FileBean through startZkService; onStartCommand records its package
 * name in static lists and a map, and starts a DownloadTask unless one is already running. The
 * task reports back through DownloadCallBack or AndroidxDownloadCallBack, chosen by which support
 * library is present. Those callbacks redraw the notification via getRemoteViews. When a download
 * succeeds, fails for good or is cancelled, they drop its package from the shared state and
 * re-send startZkService for the first package still queued. Notification button clicks reach
 * DownloadReceiver and are handled by mDownLoadRefreshListener, which pauses, resumes or cancels
 * the current task.
 */
package com.obvadex.zkad.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obvadex.zkad.bean.FileBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.DownloadListener;
import com.obvadex.zkad.listener.ErrorCode;
import com.obvadex.zkad.nomixutils.DnResUtils;
import com.obvadex.zkad.nomixutils.ReflectUtils;
import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.core.download.DownloadTask;
import com.obvadex.zkad.core.util.DeviceInfoUtils;
import com.obvadex.zkad.core.util.EventReporter;
import com.obvadex.zkad.core.utils.FileUtils;
import com.obvadex.zkad.receiver.ObvaDexReceiver;
import com.obvadex.zkad.receiver.DownloadReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description apk下载服务
 */
public class NewAdDownLoadService extends Service {

    /**
     * Registered in initReceiver for package-added broadcasts and unregistered in onDestroy; the
     * service holds the reference so it can unregister the same instance.
     */
    public ObvaDexReceiver mObvaDexReceiver;
    // 广播接收器-------------------
    /**
     * 下载操作监听，通知栏的按钮点击事件、apk安装监听
     */
    public DownloadReceiver mDownloadReceiver;
    // 下载线程
    public DownloadTask mDownloadTask = null;
    // 上下文
    public Context mContext;
    // 通知管理者
    public NotificationManager mNotificationManager;
    // 下载apk列表
    public static List<String> packNameList = new ArrayList<>();

    //是否有正在下载的apk
    public boolean isHaveDownLoadingApk = false;
    //正在下载的apk列表
    public static List<String> downloadingApkList = new ArrayList<>();
    //下载的文件bean类
    public static Map<String, FileBean> downLoadFileBeanMap = new HashMap<>();

    // 启动下载服务
    public static void startZkService(Context mContext, FileBean fileBean) {
        // Packs the FileBean under the key DownLoadFileBean, the same key onStartCommand reads
        // back. Calling this while the service already runs only delivers another onStartCommand,
        // which is how the callbacks advance the queue. Any exception from startService is printed
        // and swallowed.
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DownLoadFileBean", fileBean);
            intent.putExtras(bundle);
            intent.setClass(mContext, NewAdDownLoadService.class);
            mContext.startService(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Receivers are registered once per service instance here, not per start command, so repeated
     * startZkService calls do not register them again; onDestroy undoes this.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initReceiver();
        // Obtained before any download starts because callDownLoadTask hands this manager to each
        // callback, which posts and cancels notifications with it.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. The id ZKCH1 must equal the channel id
        // both callback builders set, or their notifications would not be shown on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "ZKCH1";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "ZKCH1";
            // IMPORTANCE_LOW keeps the frequent progress updates silent and out of heads-up
            // display; sound, lights and vibration are switched off as well.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setSound(null, null);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(false);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(false);
            // 最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Started-only service: binding returns null, so every request arrives through onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // mContext is assigned here, so the callbacks, the receiver listener and installApk, which
        // all read it, work only after the first start command.
        this.mContext = this;
        ZkLogUtils.d("newAdDownLoadService onStartCommand start");
        // A null intent, which the system passes when it restarts the service after its process
        // was killed, is skipped without starting anything.
        if (intent != null) {
            FileBean fileBean = (FileBean) intent.getSerializableExtra("DownLoadFileBean");
            String packageName = fileBean.getPackageName();
            try {
                // packNameList and downLoadFileBeanMap form the queue: a package is added once,
                // and a repeated request keeps the first bean. Both branches then apply one rule
                // to downloadingApkList. If the list is empty, the package starts at once.
                // Otherwise it is appended if absent and started only when isHaveDownLoadingApk is
                // false. Example: A is downloading and B arrives, so B waits; A's success callback
                // removes A and re-sends B, which now finds the flag false and starts.
                if (!packNameList.contains(packageName)) {
                    packNameList.add(packageName);
                    downLoadFileBeanMap.put(packageName,fileBean);
                    if (downloadingApkList.size() > 0) {
                        ZkLogUtils.d("newAdDownLoadService downloadingApkList size 大于0");
                        if (!downloadingApkList.contains(packageName)) {
                            downloadingApkList.add(packageName);
                            ZkLogUtils.d("newAdDownLoadService downloadingApkList 不包含当前要下载的包");
                        }
                        if (!isHaveDownLoadingApk) {
                            callDownLoadTask(fileBean);
                        }
                    } else {
                        ZkLogUtils.d("newAdDownLoadService downloadingApkList size 小于0");
                        downloadingApkList.add(packageName);
                        callDownLoadTask(fileBean);
                    }
                } else {
                    if (downloadingApkList.size() > 0) {
                        ZkLogUtils.d("newAdDownLoadService downloadingApkList size 大于0");
                        if (!downloadingApkList.contains(packageName)) {
                            downloadingApkList.add(packageName);
                            ZkLogUtils.d("newAdDownLoadService downloadingApkList 不包含当前要下载的包");
                        }
                        if (!isHaveDownLoadingApk) {
                            callDownLoadTask(fileBean);
                        }
                    } else {
                        ZkLogUtils.d("newAdDownLoadService downloadingApkList size 小于0");
                        downloadingApkList.add(packageName);
                        callDownLoadTask(fileBean);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops and releases any task still held, so this service runs at most one DownloadTask at a
     * time, then builds a new task for the bean.
     */
    private void callDownLoadTask(FileBean fileBean) {
        try {
            if (mDownloadTask != null) {
                ZkLogUtils.d("DownloadTask is not null");
                mDownloadTask.stop();
                mDownloadTask.release();
                mDownloadTask = null;
            }
            // The two callback classes differ only in which NotificationCompat.Builder they use.
            // The support-library one is picked when its ContextCompat class is found on the
            // classpath; otherwise the AndroidX one is used.
            if (ReflectUtils.classIsExist("android.support.v4.content.ContextCompat")) {
                ZkLogUtils.d("newAdDownLoadService DownloadTask start");
                // The flag is set before execution so start commands arriving meanwhile queue
                // their package instead of starting it.
                isHaveDownLoadingApk = true;
                mDownloadTask = new DownloadTask(mContext, fileBean, new DownloadCallBack(fileBean, mNotificationManager, getApplicationContext()));
            } else {
                ZkLogUtils.d("newAdDownLoadService DownloadTaskx start");
                isHaveDownLoadingApk = true;
                mDownloadTask = new DownloadTask(mContext, fileBean, new AndroidxDownloadCallBack(fileBean, mNotificationManager, getApplicationContext()));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Runs on AsyncTask's shared thread pool rather than the default serial executor, so the
        // download is not held behind other AsyncTasks in the app.
        mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZkLogUtils.d(true, "Service OnDestry");
        // Removes every notification this service posted, including paused ones whose buttons
        // would otherwise target a receiver that is about to be unregistered.
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        // 结束正在进行的下载，已下载部分留待续传
        if (mDownloadTask != null) {
            mDownloadTask.stop();
        }

        // 取消广播接收器
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when initReceiver failed partway; the catch absorbs it.
            if (mObvaDexReceiver != null) {
                unregisterReceiver(mObvaDexReceiver);
            }
            if (mDownloadReceiver != null) {
                unregisterReceiver(mDownloadReceiver);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initReceiver() {
        try {
            // 下载操作
            mDownloadReceiver = new DownloadReceiver(mDownLoadRefreshListener);
            // Only the pause and cancel actions are filtered. The pause/continue button also
            // broadcasts DOWNLOADPAUSE, with its meaning carried in the state extra set by
            // getRemoteViews.
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(DownloadReceiver.DOWNLOADPAUSE);
            downloadFilter.addAction(DownloadReceiver.DOWNLOADCANCEL);
            // Android 13起只收本应用（通知栏按钮）发出的广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The notification buttons' PendingIntents are sent as this app, so they still get
                // through a receiver that is not exported.
                registerReceiver(mDownloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mDownloadReceiver, downloadFilter);
            }

            // 安装apk监听接收器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI; without this scheme the
            // filter would match none of them.
            intentFilter.addDataScheme("package");
            mObvaDexReceiver = new ObvaDexReceiver();
            registerReceiver(mObvaDexReceiver, intentFilter);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // 通知栏的按钮点击事件
    public DownloadReceiver.BroadcastListener mDownLoadRefreshListener = new DownloadReceiver.BroadcastListener() {
        // Reacts to the notification buttons; object is the FileBean attached to the clicked
        // notification, cast in each case that needs it.
        @Override
        public void onReceive(int flag, Object object) {
            switch (flag) {
                // 继续
                case DownloadReceiver.DOWNLOAD_CONTINUE:
                    try {
                        ZkLogUtils.d(true, "onReceive: download_continue");
                        // Resume is skipped when there is no network, leaving the paused
                        // notification and its 继续 button in place.
                        boolean isNetworkConnected = DeviceInfoUtils.isNetworkAvailable(mContext);
                        if (isNetworkConnected) {
                            FileBean filebean = (FileBean) object;
                            // A new task is created and started for the same bean;
                            // callDownLoadTask stops any task still held first.
                            callDownLoadTask(filebean);
                            mDownloadTask.release();
                        } else {
                            ZkLogUtils.d(true, "onReceive: download_continue 网络无连接");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                // 暂停
                case DownloadReceiver.DOWNLOAD_PAUSED:
                    try {
                        // Pausing only asks the task to pause; its onPaused callback then clears
                        // mDownloadTask and redraws the notification with 继续.
                        if (mDownloadTask != null) {
                            mDownloadTask.pause();
                        } else {
                            ZkLogUtils.d(true, "onReceive: downloadTask is null");
                        }
                        ZkLogUtils.d(true, "onReceive: download_paused");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                // 取消
                case DownloadReceiver.DOWNLOAD_CANCEL:
                    try {
                        ZkLogUtils.d(true, "onReceive: download_cancel");
                        if (mDownloadTask != null) {
                            // cancel(true) interrupts the running task. The state cleanup below
                            // happens here because neither callback's onCancel does any of it.
                            mDownloadTask.cancel(true);
                        }
                        FileBean filebean = (FileBean) object;
                        if (mNotificationManager != null) {
                            ZkLogUtils.d(true, "manager is not null");
                            mNotificationManager.cancel(filebean.getFileId());
                        }
                        // The package leaves all three structures before the next start, so the
                        // queue head read below belongs to another package.
                        isHaveDownLoadingApk = false;
                        if (packNameList != null) {
                            packNameList.remove(filebean.getPackageName());
                        }
                        if (downLoadFileBeanMap != null) {
                            downLoadFileBeanMap.remove(filebean.getPackageName());
                        }
                        if (downloadingApkList != null) {
                            downloadingApkList.remove(filebean.getPackageName());
                        }
                        if (mDownloadTask != null) {
                            mDownloadTask.release();
                            mDownloadTask = null;
                        }
                        // Advances the queue by re-sending the first remaining package to
                        // onStartCommand, which now finds no download running and starts it.
                        if (downLoadFileBeanMap != null && downLoadFileBeanMap.size() > 0) {
                            ZkLogUtils.d(true, "下载成功，去继续轮询下一个apk下载！");
                            startZkService(mContext,downLoadFileBeanMap.get(packNameList.get(0)));
                        }
                        try {
                            //删除已下载的内容
                            File file = new File(ZkGlobal.getInstance().downLoadPath, new File(filebean.getFileName()).getName());
                            // Only the last path segment of getFileName is used, joined to the
                            // global download directory: a name of dir/game.apk deletes
                            // downLoadPath/game.apk.
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Receives progress from one DownloadTask for one FileBean, mirrors it in that file's
     * notification using the AndroidX builder, and moves the queue forward when the download ends.
     * DownloadCallBack repeats this logic with the support-library builder, so a change to one
     * belongs in both.
     */
    public class AndroidxDownloadCallBack implements DownloadListener {
        public NotificationManager mManager;
        public NotificationCompat.Builder mBuilder;
        public FileBean fileBean;

        public AndroidxDownloadCallBack(FileBean fileBean, NotificationManager mManager, Context mContext) {
            this.fileBean = fileBean;
            this.mManager = mManager;
            // This builder constructor takes no channel; on API 26 and later the channel is set
            // just below.
            mBuilder = new androidx.core.app.NotificationCompat.Builder(mContext);
            // Ongoing stops the user from swiping the progress notification away. It is removed by
            // cancel on success, final failure or the cancel button.
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .setSound(null)
                    .setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "ZKCH1";
                mBuilder.setChannelId(channelId);
            }
        }


        // 显示通知栏
        private void showNotification(FileBean fileBean, int percentage, int downloadStatus) {
            // Each update builds a fresh RemoteViews and reposts under the file's id, replacing
            // that file's previous notification instead of adding one. A null view from
            // getRemoteViews skips the post.
            RemoteViews remoteViews;
            try {
                remoteViews = getRemoteViews(fileBean, percentage, downloadStatus);
                if (remoteViews != null) {
                    mBuilder.setContent(remoteViews);
                    mManager.notify(fileBean.getFileId(), mBuilder.build());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         *  下载失败，只能简单的删除已下载的内容
         * @param percentage 百分比
         * @param extra 文件地址
         * @param failMsg 失败信息
         */
        @Override
        public void onFailed(int percentage, String extra, String failMsg) {
            // A network failure is treated as a pause: the partial file is kept and the
            // notification shows 继续 so the user can resume. Any other failure ends the download:
            // state is cleared, the partial file at extra is deleted and the next queued package
            // starts.
            if (!failMsg.equals(ErrorCode.AdErrorMsg.DOWNLOADNETWORKFAIL)) {
                // 取消下载提示
                isHaveDownLoadingApk = false;
                // Clearing the reference stops the next callDownLoadTask from stopping and
                // releasing a task that has already ended.
                mDownloadTask = null;
                if (mManager != null) {
                    mManager.cancel(fileBean.getFileId());
                }
                if (packNameList != null) {
                    packNameList.remove(fileBean.getPackageName());
                }
                if (downLoadFileBeanMap != null) {
                    downLoadFileBeanMap.remove(fileBean.getPackageName());
                }
                if (downloadingApkList != null) {
                    downloadingApkList.remove(fileBean.getPackageName());
                }
                File file = new File(extra);
                //删除已下载的内容
                if (file.exists()) {
                    file.delete();
                }
                if (downLoadFileBeanMap != null && downLoadFileBeanMap.size() > 0) {
                    startZkService(mContext, downLoadFileBeanMap.get(packNameList.get(0)));
                }
            } else {
                // At 100 percent no paused view is drawn, since there is nothing left to resume.
                if (percentage < 100) {
                    // 更新为暂停状态
                    showNotification(fileBean, percentage, 2);
                }
            }
        }

        /**
         * 下载中，更新percentage
         */
        @Override
        public void onUpdate(int percentage, String extra) {
            // Status 1 draws the pause button, or 完成 once percentage reaches 100.
            showNotification(fileBean, percentage, 1);
        }

        /**
         * 下载中断，继续下载显示
         */
        @Override
        public void onPaused(int percentage, String extra) {
            // Dropping the task reference means a later continue builds a new task rather than
            // reusing this one.
            mDownloadTask = null;
            // 更新为暂停状态
            if (percentage < 100) {
                showNotification(fileBean, percentage, 2);
            }
        }

        @Override
        public void onSuccess(String extra) {
            // The flag and task reference are cleared first so the re-sent start command for the
            // next package is free to start it.
            isHaveDownLoadingApk = false;
            mDownloadTask = null;
            // 下载完成，取消下载提示
            if (mManager != null) {
                mManager.cancel(fileBean.getFileId());
            }

            // extra is the path of the saved file.
            File file = new File(extra);

            if (packNameList != null) {
                packNameList.remove(fileBean.getPackageName());
            }
            if (downLoadFileBeanMap != null) {
                downLoadFileBeanMap.remove(fileBean.getPackageName());
            }
            if (downloadingApkList != null) {
                downloadingApkList.remove(fileBean.getPackageName());
            }
            // Media scan, install and the end report only happen if the file is on disk; the queue
            // still advances either way.
            if (file.exists()) {
                try {
                    FileUtils.scanFile(mContext, extra);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                ZkLogUtils.d(true, "newAdDownLoadService DownloadTaskx onSuccess");
                // 跳转安装页面
                installApk(file, mContext);
                EventReporter.report("5", "DowanLoadEdn", fileBean.getDownLoadEndUrl());
            }

            // Same queue step as in onFailed, taken after this package has been removed.
            if (downLoadFileBeanMap != null && downLoadFileBeanMap.size() > 0) {
                ZkLogUtils.d(true, "下载成功，去继续轮询下一个apk下载！");
                startZkService(mContext,downLoadFileBeanMap.get(packNameList.get(0)));
            }

        }

        /**
         * Left empty; the DOWNLOAD_CANCEL case of mDownLoadRefreshListener does the cancel
         * cleanup.
         */
        @Override
        public void onCancel(String savePath) {

        }
    }

    /**
     * Builds the custom notification layout and looks up the layout and view ids by resource name
     * through DnResUtils at run time. It wires both buttons to broadcasts carrying the FileBean.
     * downloadStatus 1 means downloading and 2 means paused; other values keep the layout's button
     * text and add no state extra. Returns null if anything throws, which makes showNotification
     * skip the update.
     */
    private RemoteViews getRemoteViews(FileBean fileBean, int percentage, int downloadStatus) {
        try {
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), DnResUtils.getLayout("dn_layout_remoteviews_download", mContext));
            remoteViews.setTextViewText(DnResUtils.getId("dn_tv_percentage", mContext), percentage + "%");

            // 文件名
            int fileNameId = DnResUtils.getId("dn_tv_file_name", mContext);
            String fileName = fileBean.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                // Drops the last four characters, such as a .apk extension: game.apk shows as
                // game. An empty or null name is set unchanged.
                remoteViews.setTextViewText(fileNameId, fileName.substring(0, fileName.length() - 4));
            } else {
                remoteViews.setTextViewText(fileNameId, fileName);
            }

            // 意图
            Intent intent = new Intent(DownloadReceiver.DOWNLOADPAUSE);
            // 按钮
            int restartAndPauseBtnId = DnResUtils.getId("dn_download_pause_btn", mContext);
            int cancelBtnId = DnResUtils.getId("dn_download_cancel_btn", mContext);
            // 下载中，显示暂停按钮
            if (downloadStatus == 1) {
                // The pause and continue meanings share the DOWNLOADPAUSE action; the state extra
                // paused, continue or cancel tells them apart.
                remoteViews.setTextViewText(restartAndPauseBtnId, "暂停");
                if (percentage == 100) {
                    // At 100 percent the button reads 完成 and sends state cancel instead of paused.
                    remoteViews.setTextViewText(restartAndPauseBtnId, "完成");
                    intent.putExtra("state", "cancel");
                } else {
                    intent.putExtra("state", "paused");
                }
            } else if (downloadStatus == 2) {
                // 已暂停，显示继续按钮
                ZkLogUtils.d(true, "downloadStatus:继续");
                // Paused: the same button reads 继续 and sends state continue.
                remoteViews.setTextViewText(restartAndPauseBtnId, "继续");
                intent.putExtra("state", "continue");
            }
            // 进度条
            remoteViews.setProgressBar(DnResUtils.getId("dn_notification_progress", mContext), 100, percentage, false);

            // 意图携带FileBean
            Bundle bundle = new Bundle();
            bundle.putSerializable("FileBean", fileBean);
            intent.putExtras(bundle);
            // PendingIntents are matched by action, data and component, not by extras. With
            // FLAG_UPDATE_CURRENT each redraw therefore replaces the extras of the one existing
            // pause intent. The cancel intent differs by action, so it stays a separate
            // PendingIntent despite the shared request code 0.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(restartAndPauseBtnId, pendingIntent);

            // 取消按钮意图
            Intent intentCancel = new Intent(DownloadReceiver.DOWNLOADCANCEL);
            // 意图携带FileBean
            Bundle bundleCancel = new Bundle();
            bundleCancel.putSerializable("FileBean", fileBean);
            intentCancel.putExtras(bundleCancel);
            PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(mContext, 0, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(cancelBtnId, pendingIntentCancel);

            return remoteViews;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Same behaviour as AndroidxDownloadCallBack, but built on the support-library
     * NotificationCompat.Builder; it is chosen when that library is present.
     */
    public class DownloadCallBack implements DownloadListener {
        public NotificationManager mManager;
        public android.support.v4.app.NotificationCompat.Builder mBuilder;
        public FileBean fileBean;

        public DownloadCallBack(FileBean fileBean, NotificationManager mManager, Context mContext) {
            this.fileBean = fileBean;
            this.mManager = mManager;
            mBuilder = new android.support.v4.app.NotificationCompat.Builder(mContext);
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .setSound(null)
                    .setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "ZKCH1";
                mBuilder.setChannelId(channelId);
            }
        }


        // 显示通知栏
        private void showNotification(FileBean fileBean, int percentage, int downloadStatus) {
            RemoteViews remoteViews;
            try {
                remoteViews = getRemoteViews(fileBean, percentage, downloadStatus);
                if (remoteViews != null) {
                    mBuilder.setContent(remoteViews);
                    mManager.notify(fileBean.getFileId(), mBuilder.build());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * 下载失败，只能简单的删除已下载的内容
         */
        @Override
        public void onFailed(int percentage, String extra, String failMsg) {
            // Non-network failures end the download, delete the partial file and advance the
            // queue; a network failure shows the paused view instead.
            if (!failMsg.equals(ErrorCode.AdErrorMsg.DOWNLOADNETWORKFAIL)) {
                // 取消下载提示
                isHaveDownLoadingApk = false;
                mDownloadTask = null;
                if (mManager != null) {
                    mManager.cancel(fileBean.getFileId());
                }
                if (packNameList != null) {
                    packNameList.remove(fileBean.getPackageName());
                }
                if (downLoadFileBeanMap != null) {
                    downLoadFileBeanMap.remove(fileBean.getPackageName());
                }
                if (downloadingApkList != null) {
                    downloadingApkList.remove(fileBean.getPackageName());
                }
                File file = new File(extra);
                if (file.exists()) {
                    file.delete();
                }
                if (downLoadFileBeanMap != null && downLoadFileBeanMap.size() > 0) {
                    startZkService(mContext, downLoadFileBeanMap.get(packNameList.get(0)));
                }
            } else {
                if (percentage < 100) {
                    // 更新为暂停状态
                    showNotification(fileBean, percentage, 2);
                }
            }
        }

        /**
         * 下载中，更新percentage
         */
        @Override
        public void onUpdate(int percentage, String extra) {
            showNotification(fileBean, percentage, 1);
        }

        /**
         * 下载中断，继续下载显示
         */
        @Override
        public void onPaused(int percentage, String extra) {
            // As in the AndroidX version, clearing the reference makes continue create a new task.
            mDownloadTask = null;
            // 更新为暂停状态
            if (percentage < 100) {
                showNotification(fileBean, percentage, 2);
            }
        }

        @Override
        public void onSuccess(String extra) {
            // Clears the running flag before the queue step below so the next package can start.
            isHaveDownLoadingApk = false;
            mDownloadTask = null;
            // 下载完成，取消下载提示
            mManager.cancel(fileBean.getFileId());

            // extra is the path of the saved file; the install below runs only if it exists.
            File file = new File(extra);
            if (packNameList != null) {
                packNameList.remove(fileBean.getPackageName());
            }
            if (downLoadFileBeanMap != null) {
                downLoadFileBeanMap.remove(fileBean.getPackageName());
            }
            if (downloadingApkList != null) {
                downloadingApkList.remove(fileBean.getPackageName());
            }
            if (file.exists()) {
                try {
                    FileUtils.scanFile(mContext, extra);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                ZkLogUtils.d(true, "newAdDownLoadService DownloadTask onSuccess");
                // 跳转安装页面
                installApk(file, mContext);
                EventReporter.report("5", "DowanLoadEdn", fileBean.getDownLoadEndUrl());
            }
            // Starts the first package still queued, after this one has been removed from every
            // structure.
            if (downLoadFileBeanMap != null && downLoadFileBeanMap.size() > 0) {
                ZkLogUtils.d(true, "下载成功，去继续轮询下一个apk下载！");
                startZkService(mContext,downLoadFileBeanMap.get(packNameList.get(0)));
            }

        }

        @Override
        public void onCancel(String savePath) {
            // Only logs; the cleanup on cancel lives in the DOWNLOAD_CANCEL case of
            // mDownLoadRefreshListener.
            ZkLogUtils.d(true, "newAdDownLoadService DownloadTask onCancel");
        }

    }


    /**
     * 调用系统安装界面进行安装软件
     */
    public void installApk(File apkfile, Context mContext) {
        // Opens the system installer for the downloaded APK through an ACTION_VIEW intent with the
        // package-archive MIME type, where the user confirms the install.
        try {
            ZkLogUtils.d(true, "intallApkFile:" + apkfile.getName());
            // The process name becomes the FileProvider authority prefix, giving
            // name.fileprovider; in the app's main process it equals the package name.
            String packageName = getAppProcessName(this.mContext);
            ZkLogUtils.d(true, "intallApkFile packageName:" + packageName);
            Uri uri;
            Intent install = new Intent(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            // The path is rebuilt from the global download directory and the APK's file name, so
            // only apkfile's name is used.
            File file = new File(ZkGlobal.getInstance().downLoadPath + "/" + apkfile.getName());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // NEW_TASK is needed because the activity is started from a service context, not
                // from an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
                install.setDataAndType(uri, type);
            } else {
                if (ReflectUtils.classIsExist("android.support.v4.content.ContextCompat")) {
                    ZkLogUtils.d(true, "start intallApkFile:");
                    Uri apkUri = FileProvider.getUriForFile(mContext, packageName + ".fileprovider", file);
                    // setFlags replaces all flags, so it must come before addFlags(NEW_TASK); the
                    // read grant lets the installer open the content URI.
                    install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(apkUri, type);
                } else {
                    ZkLogUtils.d(true, "startx intallApkFile:");
                    // Same content-URI path using the AndroidX FileProvider. getUriForFile throws
                    // IllegalArgumentException unless a provider with this authority covers the
                    // file's directory.
                    Uri apkUri = androidx.core.content.FileProvider.getUriForFile(mContext, packageName + ".fileprovider", file);
                    install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(apkUri, type);
                }
            }
            // Any failure, such as a missing provider or no activity for the intent, is printed
            // and the install is skipped.
            mContext.startActivity(install);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取进程名
     */
    public static String getAppProcessName(Context mContext) {
        // Scans the running processes for this process's pid and returns its name, or an empty
        // string if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Service.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }


}
