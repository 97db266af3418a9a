/*
 * Write commands over connections borrowed from RedisClientInit: each method borrows one, selects
 * the db, runs one command and returns the connection in finally, reporting failure only through
 * its return value.
 */
package com.lorrorix.redis.util;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;

@Service
public class RedisWriteUtil {

    @Resource
    private RedisClientInit redisClientInit;

    /**
     * 新增或者更新,并设置过期时间
     *
     * @return 成功返回1，没有连接或失败返回0
     */
    public int setex(int db, String key, String value, int seconds) {
        Jedis jedis = redisClientInit.getWriteJedis();
        int result = 0;
        if (jedis != null) {
            try {
                // SELECT must come first because the command acts on the connection's selected db;
                // an out-of-range db throws, leaving the result at 0.
                jedis.select(db);
                jedis.setex(key, seconds, value);
                result = 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisClientInit.returnRes(jedis);
            }
        }
        return result;
    }

    /**
     * 删除
     *
     * @return 删除的key数量
     */
    public long delValue(int db, String key) {
        Jedis jedis = redisClientInit.getWriteJedis();
        long result = 0;
        if (jedis != null) {
            try {
                jedis.select(db);
                // For a single key this is 1 or 0, and 0 is also what a missing connection or an
                // error gives.
                result = jedis.del(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisClientInit.returnRes(jedis);
            }
        }
        return result;
    }
}
