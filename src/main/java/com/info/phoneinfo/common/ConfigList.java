/*
 * Extends the named entry with a list of child entries; getItems returns that same list, so
 * callers add children through it.
 */
package com.info.phoneinfo.common;

import java.util.ArrayList;
import java.util.List;

public class ConfigList extends ConfigBase {
    protected List<ConfigBase> items = new ArrayList<ConfigBase>();

    public ConfigList(String Name, String Hint){
        super(Name,Hint);
    }
    public ConfigList(String Name) {
        this(Name,"");
    }

    public List<ConfigBase> getItems(){
        return items;
    }
}
