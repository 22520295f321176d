package com.obvadex.zkad.managers;

import android.content.Context;

/**
 * Factory interface. init returns the manager so the call can chain into createZKAdNative.
 */
public interface ZKNewAdManager {

    /**
     * 初始化广告管理器
     *
     * @param context 上下文
     * @param debug   调试开关
     */
    ZKNewAdManager init(Context context, boolean debug);

    /**
     * 创建广告请求对象
     */
    ZKAdNative createZKAdNative();


}
