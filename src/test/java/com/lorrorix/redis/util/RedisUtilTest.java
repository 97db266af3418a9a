/*
 * Round-trips one key in db 3 through RedisUtil's static methods inside a Spring Boot test
 * context: setex reports 1, the value reads back, delete counts one key, and the final read is
 * null.
 */
package com.lorrorix.redis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class RedisUtilTest {

    @Test
    void staticHelpersFindTheBeansByName() {
        assertEquals(1, RedisUtil.setex(3, "util:k", "v", 60));
        assertEquals("v", RedisUtil.getValue(3, "util:k"));
        assertEquals(1L, RedisUtil.delValue(3, "util:k"));
        assertNull(RedisUtil.getValue(3, "util:k"));
    }
}
