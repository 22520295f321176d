/*
 * Serializable description of one apk to download, carried through Intents; downLoadEndUrl starts
 * as an empty list rather than null.
 */
package com.obvadex.zkad.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个待下载的apk，随Intent在下载服务与通知栏之间传递
 */
public class FileBean implements Serializable {
    public String fileName;//以.apk结尾
    public String packageName;
    public int fileId;//通知的id
    public String url;
    public ArrayList<String> downLoadEndUrl = new ArrayList<>();

    public String getFileName() {
        return fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<String> getDownLoadEndUrl() {
        return downLoadEndUrl;
    }
}
