/*
 * Writes a tree of config lists as text into a builder and, alongside, fills a shared JSON object.
 * Each named list contributes one object of its direct name/value entries, keyed by the list name.
 * Nested lists are added to that same top-level object, not inside their parent.
 */
package com.info.phoneinfo.views;

import com.info.phoneinfo.common.Config;
import com.info.phoneinfo.common.ConfigBase;
import com.info.phoneinfo.common.ConfigList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFormatter implements IConfigFormatter {

	private void appendNewlines(StringBuilder builder, int lines) {
		for (int i = 0; i < lines; i++)
			builder.append("\n");
	}

	@Override
	public void process(Config config, StringBuilder builder, int levels,JSONObject items) {

		// Names starting with * are left out of the text, though the enclosing list still puts
		// them in its JSON.
		if (config.getName().startsWith("*"))
			return;

		appendNewlines(builder, levels);
		builder.append(config.getName() + ":");
		if (config.getValue() != null)
			builder.append(config.getValue());

	}

	@Override
	public void process(ConfigList configList, StringBuilder builder,int levels,JSONObject items) {


        JSONObject item = new JSONObject();
		if (configList.getName() != null && configList.getName().length() > 0) {
			appendNewlines(builder, levels);
			builder.append(configList.getName());
		}
		for (ConfigBase config : configList.getItems()) {

			if (config instanceof Config) {
                try {
                    item.put(((Config) config).getName(), ((Config) config).getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                process((Config) config, builder,levels,items);
			} else if (config instanceof ConfigList) {
				// With a parent at level 1, a named child gets this newline plus two more from its
				// own name, once the builder already has text.
				if (builder.length() != 0)
					builder.append("\n");
				process((ConfigList) config, builder,levels + 1,items);
			}
		}

		try {
			if (configList.getName() != null && configList.getName().length() > 0) {
                items.put(configList.getName(),item);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
