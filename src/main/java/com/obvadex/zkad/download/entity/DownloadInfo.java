/*
 * Holds one download record whose fields mirror the download_info columns. DownloadDao reads and
 * writes it. DownloadTask updates the location and size as bytes arrive, and sets the status
 * before and after a transfer.
 */
package com.obvadex.zkad.download.entity;

/**
 * 一条下载记录，对应download_info表的一行
 */
public class DownloadInfo {
    /**
     * For APK downloads this is the package name, which is also the table's primary key.
     */
    private String id;
    private String downloadUrl;
    private String filePath;
    /**
     * The expected total in bytes, as last reported during a transfer.
     */
    private long size;
    /**
     * The bytes downloaded so far, updated after each chunk. It reaches the database only when the
     * task saves the record, for example on a pause.
     */
    private long downloadLocation;
    /**
     * Holds one of the status constants of the executor's DownloadTask, such as downloading or
     * paused.
     */
    private int downloadStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public void setDownloadLocation(long downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", downloadUrl=" + downloadUrl + ", filePath=" + filePath
                + ", size=" + size + ", downloadLocation=" + downloadLocation + ", downloadStatus=" + downloadStatus + "}";
    }
}
