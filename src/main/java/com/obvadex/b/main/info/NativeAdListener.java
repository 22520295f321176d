package com.obvadex.b.main.info;

/**
 * Exposure, click and error callbacks for one ad, given to ObvaDexAdNativeData.bindView.
 */
public interface NativeAdListener {
	void onADExposed();
	void onADClicked();
	void onADError(String error);
}
