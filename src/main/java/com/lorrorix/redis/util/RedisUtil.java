package com.lorrorix.redis.util;

import com.lorrorix.manager.SpringContextManager;

/**
 * Redis工具类
 */
public class RedisUtil {

    /**
     * These are filled from the Spring context on first use; a value assigned beforehand is used
     * instead of the lookup.
     */
    public static RedisReadUtil redisReadUtil;
    public static RedisWriteUtil redisWriteUtil;

    /**
     * 取值
     *
     * @param db  数据库
     * @param key 键
     * @return java.lang.String
     */
    public static String getValue(int db, String key) {
        RedisReadUtil redisReadUtil = getRedisReadUtil();
        return redisReadUtil.getValue(db, key);
    }

    /**
     * 新增或者更新,并设置过期时间
     *
     * @param db      数据库
     * @param key     键
     * @param value   值
     * @param seconds 过期时间
     * @return int
     */
    public static int setex(int db, String key, String value, int seconds) {
        RedisWriteUtil redisWriteUtil = getWriteReadUtil();
        return redisWriteUtil.setex(db, key, value, seconds);
    }

    /**
     * 删除
     *
     * @param db  数据库
     * @param key 键
     * @return long
     */
    public static long delValue(int db, String key) {
        return getWriteReadUtil().delValue(db, key);
    }

    public static RedisReadUtil getRedisReadUtil() {
        if (redisReadUtil == null) {
            redisReadUtil = (RedisReadUtil) SpringContextManager.getBean("redisReadUtil");
        }
        return redisReadUtil;
    }

    /**
     * Returns the write helper, looked up once by the bean name "redisWriteUtil" and then reused.
     */
    public static RedisWriteUtil getWriteReadUtil() {
        if (redisWriteUtil == null) {
            redisWriteUtil = (RedisWriteUtil) SpringContextManager.getBean("redisWriteUtil");
        }
        return redisWriteUtil;
    }
}
