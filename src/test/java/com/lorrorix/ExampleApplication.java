/*
 * Starts the application context, stores one value in the ram cache and one in Redis through
 * CacheUtil, reads both back and prints them, then closes the context.
 */
package com.lorrorix;

import com.lorrorix.redis.domain.CacheBO;
import com.lorrorix.redis.util.CacheUtil;
import com.lorrorix.redis.util.RedisUtil;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例：启动Spring上下文，分别缓存到本地内存和Redis，再读回
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
        CacheUtil cacheUtil = context.getBean(CacheUtil.class);
        CacheBO ram = cache("ram", "example:ram", "in memory");
        CacheBO redis = cache("redis", "example:redis", "in redis");
        cacheUtil.setCache(ram);
        cacheUtil.setCache(redis);
        System.out.println("ram cache: " + cacheUtil.getCache(ram));
        System.out.println("redis cache: " + cacheUtil.getCache(redis));
        // Reads the Redis entry directly: the key is the cache key with the lowcodeCache: prefix,
        // in db 0 because the helper leaves db unset, so this prints the stored text rather than
        // the parsed value.
        System.out.println("RedisUtil.getValue: " + RedisUtil.getValue(0, "lowcodeCache:example:redis"));
        context.close();
    }

    private static CacheBO cache(String type, String key, Object value) {
        CacheBO cacheBO = new CacheBO();
        cacheBO.setType(type);
        cacheBO.setKey(key);
        cacheBO.setValue(value);
        // Both entries live five minutes.
        cacheBO.setMinute(5);
        return cacheBO;
    }
}
