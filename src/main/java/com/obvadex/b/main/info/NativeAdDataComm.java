package com.obvadex.b.main.info;

import java.util.List;

/**
 * Read-only material fields of a native ad; ObvaDexAdNativeData extends it.
 */
public interface NativeAdDataComm {
	boolean isAPP();

	String getTitle();

	String getDese();

    String getImgUrl();

	String getLogoUrl();

	String getIconUrl();

	int getAdFrom(); //广告来源

	List<String> getImgList();//多图片

	int getAppScore();  //app评分

	int getVideoDuration(); //广告素材视频时长

	int getAdPatternType();  //广告素材样式类型
}
