/*
 * Builds the shared JedisCluster on first request using double-checked locking on the volatile
 * field. A cluster that discovered no nodes is logged and not stored, so readPool stays null and
 * every later call builds a fresh cluster until a node answers. Once stored, the instance is
 * returned as is and is never rebuilt.
 */
package com.lorrorix.redis.util;

import com.lorrorix.redis.config.RedisClusterProperties;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

/**
 * Redis集群客户端，首次使用时创建，所有调用方共用一个JedisCluster
 */
@Slf4j
@Component
public class RedisClusterClientInit {

    private volatile JedisCluster readPool = null;

    @Autowired
    private RedisClusterProperties redisClusterProperties;

    /**
     * 获取集群的读实例，没有可连接的节点时返回null
     *
     * @return JedisCluster
     */
    public JedisCluster getReadPoolInstance() {
        if (null == readPool) {
            synchronized (this) {
                if (null == readPool) {
                    JedisPoolConfig poolConfig = new JedisPoolConfig();
                    poolConfig.setMaxIdle(8);
                    poolConfig.setMaxTotal(50);
                    Set<HostAndPort> nodes = new HashSet<>();
                    // getNodes must not be null; the HashSet folds duplicate addresses into one
                    // seed.
                    for (String url : redisClusterProperties.getNodes()) {
                        nodes.add(HostAndPort.parseString(url));
                    }
                    // Connection and socket timeouts are both Protocol.DEFAULT_TIMEOUT, a command
                    // gets up to 5 attempts, a blank password is passed as null so no AUTH is
                    // sent, and each node pool holds at most 50 connections with 8 idle.
                    JedisCluster cluster = new JedisCluster(nodes, Protocol.DEFAULT_TIMEOUT, Protocol.DEFAULT_TIMEOUT, 5,
                            StringUtils.defaultIfBlank(redisClusterProperties.getPassword(), null), poolConfig);
                    // 节点均不可达时JedisCluster不抛异常，只是没有任何节点
                    if (cluster.getClusterNodes().isEmpty()) {
                        log.error("[RedisClusterClientInit.getReadPoolInstance]_exception no cluster node reachable: {}",
                                redisClusterProperties.getNodes());
                        return null;
                    }
                    readPool = cluster;
                }
            }
        }
        return readPool;
    }
}
