package com.obvadex.zkad.listener;

/**
 * Tells how the download confirm dialog closed: true when the download was started.
 */
public interface AdDismissListener {
    void onDismiss(boolean dismiss);
}
