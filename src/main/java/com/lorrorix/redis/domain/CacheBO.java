/*
 * Passed to CacheUtil's setCache and getCache; an unset db stays 0, which is where
 * ExampleApplication's Redis entry lands.
 */
package com.lorrorix.redis.domain;

import lombok.Data;

/**
 * 缓存参数
 */
@Data
public class CacheBO {

    /**
     * 缓存类型，ram为本地缓存，其余为redis缓存
     */
    private String type;

    private String key;

    /**
     * redis数据库id
     */
    private int db;

    private Object value;

    /**
     * 缓存时间(分钟)
     */
    private Integer minute;
}
