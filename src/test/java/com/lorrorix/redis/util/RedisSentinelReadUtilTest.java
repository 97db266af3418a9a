/*
 * Runs the shared read tests against RedisSentinelReadUtil; fixtures go through the Jedis from
 * getWritePoolInstance, which the static write helper selects into db and closes after writing.
 */
package com.lorrorix.redis.util;

import java.util.function.Consumer;

import javax.annotation.Resource;

import redis.clients.jedis.JedisCommands;

/**
 * 经哨兵找到主节点读写
 */
class RedisSentinelReadUtilTest extends AbstractReadUtilTest {

    @Resource
    private RedisSentinelReadUtil redisSentinelReadUtil;

    @Resource
    private RedisSentinelClientInit redisSentinelClientInit;

    @Override
    Object util() {
        return redisSentinelReadUtil;
    }

    @Override
    void write(int db, Consumer<JedisCommands> writer) {
        write(redisSentinelClientInit.getWritePoolInstance(), db, writer);
    }
}
