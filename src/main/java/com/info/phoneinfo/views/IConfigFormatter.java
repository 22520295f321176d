/*
 * Two overloads let a formatter write either one Config or a whole ConfigList into a shared
 * StringBuilder and JSONObject.
 */
package com.info.phoneinfo.views;

import com.info.phoneinfo.common.Config;
import com.info.phoneinfo.common.ConfigList;

import org.json.JSONObject;

public interface IConfigFormatter {
	void process(Config config, StringBuilder builder, int levels, JSONObject items);

	void process(ConfigList configList, StringBuilder builder, int levels, JSONObject items);
}
