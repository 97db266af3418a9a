/*
 * Runs the shared read tests against RedisReadUtil, writing through a connection borrowed from
 * RedisClientInit, which the static write helper selects into db and then closes.
 */
package com.lorrorix.redis.util;

import java.util.function.Consumer;

import javax.annotation.Resource;

import redis.clients.jedis.JedisCommands;

class RedisReadUtilTest extends AbstractReadUtilTest {

    @Resource
    private RedisReadUtil redisReadUtil;

    @Resource
    private RedisClientInit redisClientInit;

    @Override
    Object util() {
        return redisReadUtil;
    }

    @Override
    void write(int db, Consumer<JedisCommands> writer) {
        write(redisClientInit.getWriteJedis(), db, writer);
    }
}
