/*
 * Callbacks across a reward video's life: load, caching, show, bar click, completion, reward
 * check, close.
 */
package com.obvadex.zkad.listener;

public interface RewardVideoAdListener {
    void onAdError(int code, String msg);

    void onADLoad();

    void onVideoCached();

    void onAdShow();

    void onAdVideoBarClick();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify);

    void onAdClose();
}
