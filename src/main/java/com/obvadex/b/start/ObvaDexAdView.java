package com.obvadex.b.start;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A ready template ad, handed to ObvaDexTemplateListener.onADLoaded: the host adds it to its layout.
 */
public class ObvaDexAdView extends FrameLayout {

    public ObvaDexAdView(Context context, View templateView) {
        super(context);
        addView(templateView);
    }
}
