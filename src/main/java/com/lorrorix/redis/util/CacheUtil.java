/*
 * Sends each cache read or write either to an in-process store or to Redis, depending on whether
 * the CacheBO type is "ram". In Redis, values are saved as JSON under a prefixed key with an
 * expiry. Reads parse that JSON back.
 */
package com.lorrorix.redis.util;

import com.alibaba.fastjson.JSONObject;
import com.lorrorix.common.util.StringUtil;
import com.lorrorix.lowcode.util.CacheRamUtil;
import com.lorrorix.redis.domain.CacheBO;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 缓存工具(封装了本地缓存跟redis缓存)
 */
@Service
public class CacheUtil {
    private String KEY_PREFIX = "lowcodeCache:";

    @Resource
    private RedisReadUtil redisReadUtil;

    @Resource
    private RedisWriteUtil redisWriteUtil;

    @Resource
    private CacheRamUtil cacheRamUtil;

    /**
     * 获取缓存
     */
    public Object getCache(CacheBO cacheBO) {
        // Any other type, including null, falls through to Redis.
        if ("ram".equals(cacheBO.getType())) {
            return cacheRamUtil.getCache(cacheBO.getKey());
        }
        return getCacheFromRedis(cacheBO.getDb(), cacheBO.getKey());
    }

    private Object getCacheFromRedis(int db, String key) {
        // This must be the same prefix the writer uses, or reads miss.
        key = KEY_PREFIX + key;
        // 1.先查询Redis
        String value = redisReadUtil.getValue(db, key);
        // 2.解析JSON后返回
        return StringUtil.jsonParse(value);
    }

    /**
     * 设置redis缓存
     */
    private void setCacheWithRedis(CacheBO cacheBO) {
        // 1.设置缓存到redis
        String key = KEY_PREFIX + cacheBO.getKey();
        String jsonValue = JSONObject.toJSONString(cacheBO.getValue());
        // Converts minutes to seconds, so 5 becomes 300. A null minute throws when it is unboxed.
        Integer second = cacheBO.getMinute().intValue() * 60;
        redisWriteUtil.setex(cacheBO.getDb(), key, jsonValue, second);
    }

    /**
     * 设置缓存(本地缓存或redis缓存)
     */
    public void setCache(CacheBO cacheBO) {
        if ("ram".equals(cacheBO.getType())) {
            cacheRamUtil.setCache(cacheBO.getKey(), cacheBO.getValue(), cacheBO.getMinute());
        } else {
            setCacheWithRedis(cacheBO);
        }
    }
}
