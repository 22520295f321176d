/*
 * Describes one ad request through a chain of setters that each return this, as in new
 * ZkAdRequest(id).setSize(w, h).setAdCount(3). EventReporter.buildRequestParams reads the position
 * id and the ad count from it when it builds the server request.
 */
package com.obvadex.zkad.bean;

import android.view.ViewGroup;

/**
 * 一次广告请求：广告位、展示容器、尺寸和数量
 */
public class ZkAdRequest {
    public String positionId;
    public ViewGroup container;
    public int width;
    public int height;
    /**
     * Stays at one ad unless setAdCount changes it, while width and height stay 0 until setSize is
     * called.
     */
    public int adCount = 1;

    public ZkAdRequest(String positionId) {
        this.positionId = positionId;
    }

    public ZkAdRequest setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public ZkAdRequest setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ZkAdRequest setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public String getPositionId() {
        return positionId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }
}
