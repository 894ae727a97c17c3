/*
 * Keeps cached objects in one eagerly built singleton, keyed by string, with an optional expiry
 * string per entry. Callers store with put, read with get and check freshness with isExpired,
 * which also drops entries whose time has passed. get ignores expiry, so a caller that wants fresh
 * data calls isExpired before get.
 */
package com.eldatix.yb.cache;

import android.text.TextUtils;

import com.eldatix.yb.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache. put, remove, get and isExpired lock on the single instance while
 * using the map.
 */
public class CacheManager {


    private static CacheManager instance = new CacheManager();

    private Map<String, CacheEntry> entries;

    private CacheManager() {
        entries = new HashMap<>();
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * A null value is ignored and leaves any earlier entry for the key in place; otherwise the new
     * entry replaces the old one, and an empty maxTime leaves it with no expiry.
     */
    public synchronized void put(String key, Object value, String group, String extra, String maxTime) {
        if (value == null) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.setKey(key);
        if (!TextUtils.isEmpty(maxTime)) {
            entry.setExpiry(maxTime);
        }
        entry.setValue(value);
        entry.setGroup(group);
        entry.setExtra(extra);
        entries.put(key, entry);
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }

    public synchronized Object get(String key) {
        CacheEntry entry = entries.get(key);
        return entry != null ? entry.getValue() : null;
    }

    public synchronized boolean isExpired(String key) {
        CacheEntry cacheEntry = entries.get(key);
        // A key that holds no entry counts as expired.
        if (cacheEntry == null) {
            return true;
        }
        String expiry = cacheEntry.getExpiry();
        // An entry with no expiry is reported expired on every check but is not removed here, so
        // get still returns its value.
        if (TextUtils.isEmpty(expiry)) {
            return true;
        }
        // Removing the entry on expiry means a later get for this key returns null.
        boolean expired = DateUtils.isExpired(expiry);
        if (expired) {
            entries.remove(key);
            return true;
        }
        return false;

    }

}
