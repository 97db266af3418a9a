/*
 * Builds one JedisPool from RedisProperties on the first connection request and lends connections
 * from it; read and write requests draw from that same pool. The settings are read only at that
 * first build, and every borrowed connection must go back through returnRes.
 */
package com.lorrorix.redis.util;

import com.lorrorix.redis.config.RedisProperties;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * 单机Redis连接池，首次使用时创建
 */
@Slf4j
@Component
public class RedisClientInit {

    /**
     * volatile so a thread that skips the lock still sees a fully built pool.
     */
    private volatile JedisPool pool = null;

    @Autowired
    private RedisProperties redisProperties;

    /**
     * 获取读连接，取不到时返回null
     */
    public Jedis getReadJedis() {
        return getJedis();
    }

    /**
     * 获取写连接，取不到时返回null
     */
    public Jedis getWriteJedis() {
        return getJedis();
    }

    private Jedis getJedis() {
        if (null == pool) {
            synchronized (this) {
                // Rechecked under the lock so two racing first calls build only one pool.
                if (null == pool) {
                    JedisPoolConfig poolConfig = new JedisPoolConfig();
                    poolConfig.setMaxIdle(8);
                    poolConfig.setMaxTotal(50);
                    // A blank password becomes null so no AUTH is sent; the pool holds at most 50
                    // connections and keeps up to 8 idle.
                    pool = new JedisPool(poolConfig, redisProperties.getHost(), redisProperties.getPort(),
                            Protocol.DEFAULT_TIMEOUT, StringUtils.defaultIfBlank(redisProperties.getPassword(), null));
                }
            }
        }
        try {
            // The pool stays built when the server is down, so each later call retries; only
            // JedisConnectionException becomes null, other errors propagate.
            return pool.getResource();
        } catch (JedisConnectionException e) {
            log.error("[RedisClientInit.getJedis]_exception getResource is fail", e);
            return null;
        }
    }

    /**
     * 归还连接，可传入null
     */
    public void returnRes(Jedis jedis) {
        if (jedis != null) {
            // close hands a pooled connection back to its pool rather than disconnecting it.
            jedis.close();
        }
    }
}
