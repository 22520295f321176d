/*
 * Reports either a feed request's error or its list of ad data.
 */
package com.obvadex.zkad.listener;

import com.obvadex.zkad.bean.ZKAdBean;

import java.util.List;

public interface FeedAdListener {
    void onAdError(int code, String msg);

    void onAdLoad(List<ZKAdBean> ads);
}
