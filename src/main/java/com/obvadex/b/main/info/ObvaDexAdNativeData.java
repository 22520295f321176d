/*
 * Adds to the read-only native ad fields the calls that bind the ad to a container, a custom logo
 * frame, clickable views and a NativeAdListener, report exposure and clicks on a view, and resume
 * or destroy it.
 */
package com.obvadex.b.main.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public interface ObvaDexAdNativeData extends NativeAdDataComm{
        void resume();
        void destroy();
        void bindView(Context context, ViewGroup container, FrameLayout customLogo, List<View> clickViews, NativeAdListener nativeAdListener);
		void onADExposed(View view);
		void onADClicked(View view);

}
