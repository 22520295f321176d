/*
 * Holds a named configuration entry and its hint; the one-argument constructor sets the hint to an
 * empty string.
 */
package com.info.phoneinfo.common;

public class ConfigBase {
    protected String name;
    protected String hint;

    public ConfigBase(String Name, String Hint) {
        name = Name;
        hint = Hint;
    }

    public ConfigBase(String Name){
        this(Name,"");
    }

    public String getName(){
        return name;
    }
    public String getHint(){
        return hint;
    }

}
