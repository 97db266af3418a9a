/*
 * Binds the host, port and password that RedisClientInit reads once, when it builds its single
 * pool; an unset port stays 0.
 */
package com.lorrorix.redis.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 单机模式配置，前缀 redis
 */
@Data
@Component
@ConfigurationProperties(prefix = "redis")
public class RedisProperties {

    private String host;

    private int port;

    /**
     * 密码，为空表示无密码
     */
    private String password;
}
