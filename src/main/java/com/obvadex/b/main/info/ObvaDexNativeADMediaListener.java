package com.obvadex.b.main.info;

/**
 * Playback events for a native video ad, from init through completion, stop or error.
 */
public interface ObvaDexNativeADMediaListener {
	void onVideoInit(); // 视频初始化

	void onVideoLoading();// 视频加载

	void onVideoReady();// 视频准备就绪

	void onVideoLoaded(int videoDuration);// 视频加载成功

	void onVideoStart();// 视频开始播放

	void onVideoPause();// 视频暂停

	void onVideoResume();// 在暂停点恢复视频

	void onVideoCompleted();// 视频播放完成

	void onVideoError(String error);// 视频出错

	void onVideoStop();// 视频停止

	void onVideoClicked();// 视频发生了点击
}
