/*
 * Checks CacheUtil's two paths against a running Redis: ram entries honor their minutes and never
 * reach Redis, while any other type, null included, lands in Redis db 3 as JSON under the
 * lowcodeCache: prefix with a TTL of minute times 60 seconds.
 */
package com.lorrorix.redis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrorix.redis.domain.CacheBO;

import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class CacheUtilTest {

    @Resource
    private CacheUtil cacheUtil;

    @Resource
    private RedisReadUtil redisReadUtil;

    private static CacheBO cache(String type, String key, Object value, int minute) {
        CacheBO cacheBO = new CacheBO();
        cacheBO.setType(type);
        cacheBO.setKey(key);
        // Db 3 is where the Redis-path assertions below look.
        cacheBO.setDb(3);
        cacheBO.setValue(value);
        cacheBO.setMinute(minute);
        return cacheBO;
    }

    @Test
    void ramCacheKeepsValueForItsMinutes() {
        cacheUtil.setCache(cache("ram", "ram:kept", "v", 5));
        // Zero minutes gives an entry that is already expired when read back.
        cacheUtil.setCache(cache("ram", "ram:expired", "v", 0));
        assertEquals("v", cacheUtil.getCache(cache("ram", "ram:kept", null, 5)));
        assertNull(cacheUtil.getCache(cache("ram", "ram:expired", null, 5)));
        assertNull(cacheUtil.getCache(cache("ram", "ram:never", null, 5)));
        // The ram entry must not appear in Redis under the prefixed key.
        assertNull(redisReadUtil.getValue(3, "lowcodeCache:ram:kept"));
    }

    @Test
    void otherTypesCacheInRedisAsJson() {
        for (String type : new String[] { "redis", null }) {
            CacheBO cacheBO = cache(type, "redis:" + type, Collections.singletonMap("a", 1), 2);
            cacheUtil.setCache(cacheBO);
            // Type null concatenates to the key redis:null, so each loop pass has its own key.
            String key = "lowcodeCache:redis:" + type;
            assertEquals("{\"a\":1}", redisReadUtil.getValue(3, key));
            long ttl = redisReadUtil.getTtl(3, key);
            // Two minutes is 120 seconds; the lower bound 110 allows up to ten seconds between
            // write and read.
            assertTrue(ttl > 110 && ttl <= 120);
            assertEquals(Collections.singletonMap("a", 1), cacheUtil.getCache(cacheBO));
        }
    }
}
