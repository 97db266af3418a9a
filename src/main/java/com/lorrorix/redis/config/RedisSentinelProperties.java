package com.lorrorix.redis.config;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 哨兵模式配置，前缀 redis.sentinel
 */
@Data
@Component
@ConfigurationProperties(prefix = "redis.sentinel")
public class RedisSentinelProperties {

    /**
     * 哨兵监控的主节点名称
     */
    private String master;

    /**
     * 哨兵地址列表 host:port
     */
    private List<String> nodes;

    /**
     * 密码，为空表示无密码
     */
    private String password;
}
