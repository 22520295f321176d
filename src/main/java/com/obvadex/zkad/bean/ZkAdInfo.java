/*
 * Holds the parsed ad answer: AdInfoParser sets result and message, and appends one ZKAdBean for
 * each element of "data".
 */
package com.obvadex.zkad.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告请求的返回结果
 */
public class ZkAdInfo {
    public int result;
    public String message;
    /**
     * Starts as an empty list, so an answer without data yields an empty list rather than null.
     */
    public List<ZKAdBean> data = new ArrayList<>();

    public List<ZKAdBean> getData() {
        return data;
    }
}
