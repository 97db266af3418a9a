package com.lorrorix.redis.config;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 集群模式配置，前缀 redis.cluster
 */
@Data
@Component
@ConfigurationProperties(prefix = "redis.cluster")
public class RedisClusterProperties {

    /**
     * 集群节点地址列表 host:port
     */
    private List<String> nodes;

    /**
     * 密码，为空表示无密码
     */
    private String password;
}
