/*
 * Keeps loaded reward-video ad data and its listener in one process-wide map keyed by an int, so a
 * later show call can find them. put, hasCache and get lock on the single instance.
 */
package com.obvadex.zkad.global;

import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.listener.RewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频缓存池：按ZKNative的hashCode保存广告数据与监听
 */
public class ZKRewardVideoCachePool {
    public Map<Integer, ZKRewardVideo> pool = new HashMap<>();

    private ZKRewardVideoCachePool() {
    }

    private static class SingletonHolder {
        private static final ZKRewardVideoCachePool sInstance = new ZKRewardVideoCachePool();
    }

    public static ZKRewardVideoCachePool getInstance() {
        return SingletonHolder.sInstance;
    }

    public synchronized void put(int key, ZKRewardVideo video) {
        pool.put(key, video);
    }

    public synchronized boolean hasCache(int key) {
        return pool.containsKey(key);
    }

    public synchronized ZKRewardVideo get(int key) {
        return pool.get(key);
    }

    /**
     * Pairs one ad's data with the listener to notify while it plays.
     */
    public static class ZKRewardVideo {
        public ZKAdBean dataBean;
        public RewardVideoAdListener rewardVideoAdListener;
    }
}
