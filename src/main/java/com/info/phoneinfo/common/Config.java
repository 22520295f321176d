/*
 * Pairs a value with the name that ConfigBase's constructor receives.
 */
package com.info.phoneinfo.common;

public class Config extends ConfigBase {
    protected String value;

    public Config(String Name, String Value) {
        super(Name);
        value = Value;
    }

    public String getValue() {
        return value;
    }
}
