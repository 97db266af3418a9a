/*
 * Builds the clients by hand, without Spring, and points them at port 1 on localhost, where no
 * server is expected. The single-node and cluster clients must give null, and the read and write
 * utilities their default results.
 */
package com.lorrorix.redis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorrorix.redis.config.RedisClusterProperties;
import com.lorrorix.redis.config.RedisProperties;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * 连不上Redis时，连接为null，读写工具返回默认值而不抛异常
 */
class NoServerTest {

    @Test
    void noServerGivesNullConnections() {
        RedisProperties properties = new RedisProperties();
        properties.setHost("127.0.0.1");
        properties.setPort(1);
        // setField fills the private @Autowired field that Spring would normally inject.
        RedisClientInit clientInit = new RedisClientInit();
        ReflectionTestUtils.setField(clientInit, "redisProperties", properties);
        assertNull(clientInit.getReadJedis());

        RedisReadUtil readUtil = new RedisReadUtil();
        // Both utilities share clientInit, so they reuse the pool built by the first call, and
        // each getResource fails again.
        ReflectionTestUtils.setField(readUtil, "redisClientInit", clientInit);
        assertNull(readUtil.getValue(0, "k"));
        assertEquals(false, readUtil.exists(0, "k"));
        RedisWriteUtil writeUtil = new RedisWriteUtil();
        ReflectionTestUtils.setField(writeUtil, "redisClientInit", clientInit);
        assertEquals(0, writeUtil.setex(0, "k", "v", 1));

        RedisClusterProperties clusterProperties = new RedisClusterProperties();
        // The only seed is unreachable, so the cluster discovers no nodes and getReadPoolInstance
        // returns null.
        clusterProperties.setNodes(Collections.singletonList("127.0.0.1:1"));
        RedisClusterClientInit clusterClientInit = new RedisClusterClientInit();
        ReflectionTestUtils.setField(clusterClientInit, "redisClusterProperties", clusterProperties);
        assertNull(clusterClientInit.getReadPoolInstance());
    }
}
