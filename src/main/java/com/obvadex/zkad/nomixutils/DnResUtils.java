package com.obvadex.zkad.nomixutils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so they still resolve when the SDK's
 * resources are merged into a host app under the host's package.
 */
public class DnResUtils {

    public static int getDrawable(String name, Context context) {
        return getResId(name, "drawable", context);
    }

    public static int getLayout(String name, Context context) {
        return getResId(name, "layout", context);
    }

    public static int getId(String name, Context context) {
        return getResId(name, "id", context);
    }

    public static int getStyle(String name, Context context) {
        return getResId(name, "style", context);
    }

    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
