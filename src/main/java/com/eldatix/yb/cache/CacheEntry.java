/*
 * Holds one cached value with its key, an expiry time kept as a string, a group and extra text;
 * only value and expiry can be read back, while key, group and extra only have setters.
 */
package com.eldatix.yb.cache;

public class CacheEntry {

    private String key;//缓存key
    private Object value;//缓存对象
    private String expiry;//过期时间点
    private String group;
    private String extra;


    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
