/*
 * Turns a download notification's button broadcasts into numeric state callbacks on a listener.
 * The intent action picks pause-button or cancel handling. For the pause button, the "state" extra
 * picks which code is sent. The FileBean extra is read and logged before either branch. The
 * listener comes from the constructor, so an instance built with no arguments fires no callbacks.
 */
package com.obvadex.zkad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.zkad.bean.FileBean;
import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.internal.util.LogBuilderUtils;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Action strings that the switch in onReceive matches against.
     */
    public static final String DOWNLOADPAUSE = "Obvadex.Download.Notification.Button";
    public static final String DOWNLOADCANCEL = "Obvadex.Download.Notification.CancelButton";
    /**
     * Codes passed as the first argument to BroadcastListener.onReceive.
     */
    public static final int DOWNLOAD_CONTINUE = 0;
    public static final int DOWNLOAD_PAUSED = 1;
    public static final int DOWNLOAD_CANCEL = 2;
    public BroadcastListener mListener;

    public DownloadReceiver() {
    }

    public DownloadReceiver(BroadcastListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        final FileBean fileBean = (FileBean) intent.getSerializableExtra("FileBean");
        ZkLogUtils.d(true, LogBuilderUtils.newBuilder("downlaodRececiver fileBean:").append(fileBean.getFileName()).toString());
        ZkLogUtils.d(true, "downlaodRececiver state:" + state);
        switch (intent.getAction()) {
            case DOWNLOADPAUSE:
                //点击事件的处理
                if (mListener != null) {
                    // "continue" sends CONTINUE with the bean, "paused" sends PAUSED with null,
                    // and "fail" sends CONTINUE with null. The listener can therefore tell a
                    // resume from a retry after failure only by whether the object is null. Any
                    // other state value sends nothing.
                    if (state.equals("continue")) {
                        mListener.onReceive(DOWNLOAD_CONTINUE, fileBean);
                        ZkLogUtils.d(true, "download state.equals continue:");
                    } else if (state.equals("paused")) {
                        mListener.onReceive(DOWNLOAD_PAUSED, null);
                        ZkLogUtils.d(true, "download state.equals paused: ");
                    } else if (state.equals("fail")) {
                        ZkLogUtils.d(true, "download state.equals fail: ");
                        mListener.onReceive(DOWNLOAD_CONTINUE, null);
                    }
                }
                break;
            // Cancel ignores the state extra and always passes the bean when a listener is set.
            case DOWNLOADCANCEL:
                ZkLogUtils.d(true, LogBuilderUtils.newBuilder("downlaodRececiver DOWNLOADCANCEL:").append(fileBean.getFileName()).toString());
                if (mListener != null) {
                    mListener.onReceive(DOWNLOAD_CANCEL, fileBean);
                }
                break;
        }
    }

    public interface BroadcastListener {
        /**
         * objects is either the FileBean or null, depending on the branch that called it.
         */
        void onReceive(int state, Object objects);
    }
}
