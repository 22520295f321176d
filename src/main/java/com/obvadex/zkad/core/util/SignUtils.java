package com.obvadex.zkad.core.util;

import com.obvadex.cache.CacheUtils;

import java.security.MessageDigest;

/**
 * md5 of a string as hex, used as a cache file name.
 */
public class SignUtils {

    public static String sign(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return CacheUtils.toHex(digest.digest(String.valueOf(text).getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(text.hashCode());
        }
    }
}
