package com.lorrorix.redis.domain;

import lombok.Data;

/**
 * 分页扫描key的查询条件，扫描后回写游标
 */
@Data
public class ScanQuery {

    /**
     * redis数据库id
     */
    private int db;

    /**
     * key的表达式
     */
    private String scanKey;

    /**
     * 查询条目
     */
    private int limit;

    /**
     * 游标，新查询从0开始
     */
    private Long cursor = 0L;
}
