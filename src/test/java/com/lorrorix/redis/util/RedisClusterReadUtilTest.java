/*
 * Runs the shared read tests against RedisClusterReadUtil; writes go straight to the shared
 * JedisCluster, ignoring db, and it is not closed because every caller shares it.
 */
package com.lorrorix.redis.util;

import java.util.function.Consumer;

import javax.annotation.Resource;

import redis.clients.jedis.JedisCommands;

class RedisClusterReadUtilTest extends AbstractReadUtilTest {

    @Resource
    private RedisClusterReadUtil redisClusterReadUtil;

    @Resource
    private RedisClusterClientInit redisClusterClientInit;

    @Override
    Object util() {
        return redisClusterReadUtil;
    }

    @Override
    void write(int db, Consumer<JedisCommands> writer) {
        writer.accept(redisClusterClientInit.getReadPoolInstance());
    }
}
