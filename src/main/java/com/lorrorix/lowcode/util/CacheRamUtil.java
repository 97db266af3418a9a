/*
 * Keeps values in a process-local map together with an absolute expiry time; an expired entry is
 * removed lazily the next time getCache reads it.
 */
package com.lorrorix.lowcode.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 本地内存缓存
 */
@Component
public class CacheRamUtil {

    /**
     * key -> {值, 过期时间(毫秒)}
     */
    private final Map<String, Object[]> cache = new ConcurrentHashMap<>();

    /**
     * 设置缓存，保存minute分钟
     */
    public void setCache(String key, Object value, Integer minute) {
        // Minute 5 stores now + 300000 ms, and minute 0 stores now, so the entry is already
        // expired when read back; a null minute throws NullPointerException when unboxed.
        cache.put(key, new Object[] { value, System.currentTimeMillis() + minute * 60000L });
    }

    /**
     * 获取缓存，未设置或已过期返回null
     */
    public Object getCache(String key) {
        Object[] entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() >= (Long) entry[1]) {
            // The two-argument remove deletes only if the key still maps to this entry, so a value
            // set meanwhile survives.
            cache.remove(key, entry);
            return null;
        }
        return entry[0];
    }
}
