/*
 * Lazily builds two Jedis sentinel pools, one for reads and one for writes, from the injected
 * sentinel properties (master name, sentinel addresses, optional password) and lends connections
 * from them. Each getter creates its pool on first call with double-checked locking on the class
 * monitor, so both pools are static state shared by every instance. Callers borrow a Jedis through
 * a getter, which may return null, and hand it back through returnRes.
 */
package com.lorrorix.redis.util;

import com.lorrorix.redis.config.RedisSentinelProperties;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.exceptions.JedisConnectionException;

@Slf4j
@Component
public class RedisSentinelClientInit {


    /**
     * volatile is required by the double-checked locking so another thread never sees a reference
     * to a pool that is not fully constructed.
     */
    private volatile static JedisSentinelPool readPool = null;
    private volatile static JedisSentinelPool writePool = null;
    @Autowired
    private RedisSentinelProperties redisSentinelProperties;


    /**
     * 获取Redis的读实例
     *
     * @return Jedis
     */
    public Jedis getReadPoolInstance() {

        // The unlocked check keeps later calls lock-free; the second check inside the lock stops
        // two threads that both saw null from building two pools.
        if (null == readPool) {
            synchronized (RedisSentinelClientInit.class) {
                if (null == readPool) {

                    JedisPoolConfig poolConfig = new JedisPoolConfig();
                    poolConfig.setMaxIdle(8);
                    poolConfig.setMaxTotal(50);
                    // When all 50 connections are lent out, a borrow waits up to 100 seconds.
                    poolConfig.setMaxWaitMillis(100000);
                    //最大获取连接时等待时间
                    //设置哨兵服务器的IP和端口
                    Set<String> nodes = new HashSet<>();
                    // Copying into a set drops duplicate sentinel addresses.
                    for (String url : redisSentinelProperties.getNodes()) {
                        nodes.add(url);
                    }
                    // A null, empty or whitespace-only password selects the constructor without
                    // authentication.
                    if (StringUtils.isBlank(redisSentinelProperties.getPassword())) {
                        // 10000 is the Jedis connection and socket timeout in milliseconds.
                        readPool = new JedisSentinelPool(redisSentinelProperties.getMaster(), nodes, poolConfig, 10000);
                    } else {
                        readPool = new JedisSentinelPool(redisSentinelProperties.getMaster(), nodes, poolConfig, 10000, redisSentinelProperties.getPassword());
                    }
                }
            }
        }
        return getJedis(readPool);
    }

    public Jedis getWritePoolInstance() {

        if (null == writePool) {
            synchronized (RedisSentinelClientInit.class) {
                if (null == writePool) {

                    JedisPoolConfig poolConfig = new JedisPoolConfig();
                    poolConfig.setMaxTotal(1000);
                    poolConfig.setMaxIdle(8);
                    // This later call sets the effective total cap to 50, the same as the read
                    // pool.
                    poolConfig.setMaxTotal(50);
                    poolConfig.setMaxWaitMillis(100000);
                    //最大获取连接时等待时间
                    //设置哨兵服务器的IP和端口
                    Set<String> nodes = new HashSet<>();
                    for (String url : redisSentinelProperties.getNodes()) {
                        nodes.add(url);
                    }
                    if (StringUtils.isBlank(redisSentinelProperties.getPassword())) {
                        // The write pool uses a 100 ms timeout, far shorter than the read pool's
                        // 10000 ms.
                        writePool = new JedisSentinelPool(redisSentinelProperties.getMaster(), nodes, poolConfig, 100);
                    } else {
                        writePool = new JedisSentinelPool(redisSentinelProperties.getMaster(), nodes, poolConfig, 100, redisSentinelProperties.getPassword());

                    }


                }
            }
        }
        return getJedis(writePool);
    }

    // 连接获取失败时返回null
    public Jedis getJedis(JedisSentinelPool pool) {
        Jedis jedis = null;
        try {
            // Only JedisConnectionException is caught here, so any other failure propagates to the
            // caller.
            jedis = pool.getResource();
        } catch (JedisConnectionException e) {
            pool = null;
            log.error("[RedisClientInit.getReadyOnlyJedis]_exception", "getResource is fail", e);
        }
        return jedis;

    }

    /**
     * Closing a pooled Jedis returns it to its pool; the null check lets a failed borrow's result
     * be passed in directly.
     */
    public void returnRes(Jedis jedis) {
        if (jedis != null) {
            jedis.close();
        }
    }

}
