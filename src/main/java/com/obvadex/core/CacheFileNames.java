package com.obvadex.core;

/**
 * Names of the ad cache files and keys that CacheUtils reads and writes.
 */
public interface CacheFileNames {
    String CACHE_DIR_NAME = "obvadex_cache";
    String CACHE_INFO_FILE = "cache.info";
    String PATH_KEY = "path";
    String VERSION_KEY = "version";
    String MD5_KEY = "md5";
    String ASSET_DIR = "obvadex";
    String ASSET_FILE_NAME = "cache.bin";
}
