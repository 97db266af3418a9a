/*
 * Each test writes its fixture through the subclass's write, then invokes read methods by name
 * through call, so one body runs unchanged against three read utilities whose methods share names
 * and parameter lists. Results are compared with asSet or String.valueOf where order or collection
 * type may differ. Most tests also call assertBadDb to check the fallback a read returns when
 * SELECT fails. Fixtures stay in Redis between runs; lists and sorted sets are deleted before
 * being rebuilt.
 */
package com.lorrorix.redis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrorix.redis.domain.ScanQuery;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.SerializationUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisCommands;

/**
 * 单机、哨兵、集群三个读工具的同一组读测试：子类给出读工具Bean和写测试数据的方式。
 * 集群忽略db，SCAN需要带hash tag的表达式，多key读取要求同一slot，所以key都带{t}。
 * 带db的读取用DB库的数据，不带db的读取用0库的数据。
 */
@SpringBootTest
abstract class AbstractReadUtilTest {

    /**
     * Db for reads that take a db argument; reads without one use db 0, so fixtures are written to
     * both.
     */
    static final int DB = 2;

    /** 超出范围的db，SELECT报错 */
    static final int BAD_DB = 99;

    /**
     * The read utility bean under test; call looks up methods on its runtime class.
     */
    abstract Object util();

    /** 在db库写入测试数据（集群忽略db） */
    abstract void write(int db, Consumer<JedisCommands> writer);

    /**
     * Owns jedis: try-with-resources closes it, handing it back to its pool, after SELECT and the
     * writer run, even if the writer throws.
     */
    static void write(Jedis jedis, int db, Consumer<JedisCommands> writer) {
        try (Jedis j = jedis) {
            j.select(db);
            writer.accept(j);
        }
    }

    /** 按名称和实参类型调用读工具的公开方法 */
    Object call(String name, Object... args) {
        // Takes the first public method with this name and arity whose parameters accept every
        // argument; isAssignableValue counts a boxed argument as fitting its primitive parameter,
        // so Integer 10 fits int. getMethods has no fixed order, so if two overloads both fit,
        // whichever comes first wins.
        for (Method m : util().getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals(name) && types.length == args.length
                    && IntStream.range(0, args.length).allMatch(i -> ClassUtils.isAssignableValue(types[i], args[i]))) {
                // ReflectionUtils rethrows a runtime exception from the method unchanged, which is
                // how assertThrows in hashes sees the failure.
                return ReflectionUtils.invokeMethod(m, util(), args);
            }
        }
        // No overload fits, for example a misspelled name or a wrong argument type.
        throw new IllegalArgumentException(name);
    }

    /** SELECT报错时读取返回默认值，连接照常归还；集群忽略db，不检查 */
    void assertBadDb(Object expected, String name, Object... args) {
        // assertEquals compares boxed values with equals, so the expected type must match, e.g. 0L
        // for a long result, not 0.
        if (!(util() instanceof RedisClusterReadUtil)) {
            assertEquals(expected, call(name, args));
        }
    }

    static Set<Object> asSet(Object collection) {
        return new HashSet<>((Collection<?>) collection);
    }

    static Map<String, String> map(String... kv) {
        // Arguments are key, value pairs kept in order; an odd count throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    void stringsAndKeyInfo() {
        write(DB, w -> {
            // A 100-second expiry, so getTtl must fall in 1..100, while s2, set without expiry,
            // reports -1 from ttl.
            w.setex("{t}:s1", 100, "v1");
            w.set("{t}:s2", "v2");
        });
        // Db 0 copy for the getValue overload that takes no db.
        write(0, w -> w.set("{t}:s0", "v0"));
        assertEquals("v1", call("getValue", DB, "{t}:s1"));
        assertEquals("v0", call("getValue", "{t}:s0"));
        // A missing key keeps its slot as null, so the list has one entry per requested key.
        assertEquals(Arrays.asList("v1", "v2", null), call("getValues", DB, new String[] { "{t}:s1", "{t}:s2", "{t}:none" }));
        long ttl = (Long) call("getTtl", DB, "{t}:s1");
        assertTrue(ttl > 0 && ttl <= 100);
        assertEquals(-1L, call("ttl", DB, "{t}:s2"));
        assertEquals(true, call("exists", DB, "{t}:s2"));
        assertEquals(false, call("exists", DB, "{t}:none"));
        assertBadDb(0L, "ttl", BAD_DB, "{t}:s2");
        assertBadDb(false, "exists", BAD_DB, "{t}:s2");
    }

    @Test
    void hashes() {
        write(DB, w -> {
            w.hmset("{t}:h1", map("a", "1", "b", "2"));
            w.hmset("{t}:h2", map("a", "3"));
        });
        // Field c does not exist and is left out of the map rather than mapped to null.
        assertEquals(map("a", "1"), call("hmgetValue", DB, "{t}:h1", new String[] { "a", "c" }));
        assertEquals("2", call("hmgetStrValue", DB, "{t}:h1", "b"));
        assertEquals(map("a", "1", "b", "2"), call("hmgetAll", DB, "{t}:h1"));
        List<String> keys = Arrays.asList("{t}:h1", "{t}:none", "{t}:h2");
        // The missing key {t}:none is skipped, so three keys give two maps, in key order.
        assertEquals(Arrays.asList(map("a", "1", "b", "2"), map("a", "3")), call("hmgetBatchAll", DB, keys));
        Map<String, Object> byKey = new HashMap<>();
        byKey.put("{t}:h1", map("a", "1", "b", "2"));
        byKey.put("{t}:h2", map("a", "3"));
        assertEquals(byKey, call("hmgetBatchAllToMap", DB, keys));
        assertEquals(Arrays.asList(map("b", "2")), call("hmgetBatchValue", DB, keys, new String[] { "b" }));
        // An empty key list is expected to throw, unlike a missing key.
        assertThrows(Exception.class, () -> call("hmgetBatchAll", DB, Collections.emptyList()));
    }

    @Test
    void serializedObject() {
        byte[] key = "{t}:obj".getBytes();
        // Spring's SerializationUtils writes Java serialization, which getValue(byte[]) is
        // expected to read back into an equal set.
        byte[] value = SerializationUtils.serialize(new HashSet<>(Arrays.asList("x", 1)));
        write(0, w -> {
            // JedisCommands offers only String-keyed methods here, so the byte[] set needs the
            // concrete Jedis or JedisCluster type.
            if (w instanceof Jedis) {
                ((Jedis) w).set(key, value);
            } else {
                ((JedisCluster) w).set(key, value);
            }
        });
        assertEquals(new HashSet<>(Arrays.asList("x", 1)), call("getValue", key));
        assertEquals(null, call("getValue", "{t}:none".getBytes()));
    }

    @Test
    void listRanges() {
        write(0, w -> {
            // Deleting first keeps reruns from appending to the previous run's list.
            w.del("{t}:l0");
            w.rpush("{t}:l0", "a", "b", "c");
        });
        write(DB, w -> {
            w.del("{t}:l2");
            w.rpush("{t}:l2", "d", "e", "f");
        });
        // 不带db的读取跟在带db的读取之后：连接池借出连接时切回0库
        assertEquals(Arrays.asList("d", "e"), call("getList", DB, "{t}:l2", 0L, 1L));
        // Range 1..-1 runs from the second element to the end: b, c.
        assertEquals(Arrays.asList("b", "c"), call("getList", "{t}:l0", 1L, -1L));
        assertBadDb(null, "getList", BAD_DB, "{t}:l2", 0L, 1L);
    }

    @Test
    void keyScans() {
        write(0, w -> {
            w.set("{t}:k0:1", "");
            w.set("{t}:k0:2", "");
        });
        write(DB, w -> {
            w.set("{t}:k2:1", "");
            // 2000 keys force SCAN through many cursor rounds, so paging is really exercised.
            for (int i = 0; i < 2000; i++) {
                w.set("{t}:page:" + i, "");
            }
        });
        Set<Object> k0 = new HashSet<>(Arrays.asList("{t}:k0:1", "{t}:k0:2"));
        assertEquals(k0, asSet(call("scan", "{t}:k0:*")));
        assertEquals(k0, asSet(call("scan", "{t}:k0:*", 10)));
        // For the scan methods the db comes last, unlike the other reads where it comes first.
        assertEquals(Collections.singletonList("{t}:k2:1"), call("scan", "{t}:k2:*", 10, DB));
        assertEquals(Collections.singletonList("{t}:k2:1"), call("scanLimit", "{t}:k2:*", 10, DB));
        // 取满limit即停，游标回写到查询条件，下次从该游标继续
        ScanQuery query = new ScanQuery();
        query.setDb(DB);
        query.setScanKey("{t}:page:*");
        query.setLimit(1);
        Set<Object> pages = asSet(call("scanLimit", query));
        // With 2000 matching keys a one-key page cannot finish the scan, so the cursor written
        // back into query is nonzero.
        assertNotEquals(0L, query.getCursor());
        // The set absorbs keys that SCAN may return twice; the loop ends when Redis hands back
        // cursor 0.
        while (query.getCursor() != 0) {
            pages.addAll((List<?>) call("scanLimit", query));
        }
        assertEquals(2000, pages.size());
        assertBadDb(Collections.emptyList(), "scan", "{t}:k2:*", 10, BAD_DB);
        assertBadDb(Collections.emptyList(), "scanLimit", "{t}:k2:*", 10, BAD_DB);
        // Only the db changes, so this checks the ScanQuery overload's fallback.
        query.setDb(BAD_DB);
        assertBadDb(Collections.emptyList(), "scanLimit", query);
    }

    @Test
    void scanLimitForSearPicksPrefixesByKeyword() {
        write(DB, w -> {
            for (String key : new String[] { "1:{t}:abc", "x0:{t}:abc", "1:{t}:苹果", "x0:{t}:苹果", "1:ab", "x0:ab" }) {
                w.set(key, "");
            }
        });
        // 中文只扫 *0: 前缀
        assertEquals(Collections.singletonList("x0:{t}:苹果"), call("scanLimitForSear", "{t}:苹果", 10, DB));
        // 其他关键字先扫 1: 再扫 *0:，取满limit即停
        assertEquals(new HashSet<>(Arrays.asList("1:{t}:abc", "x0:{t}:abc")), asSet(call("scanLimitForSear", "{t}:abc", 10, DB)));
        // With limit 1 the 1: prefix, scanned first, already fills the result, so x0:{t}:abc is
        // never reached.
        assertEquals(Collections.singletonList("1:{t}:abc"), call("scanLimitForSear", "{t}:abc", 1, DB));
        // 两个字符以内的英文或数字只扫 1: 前缀；这样的表达式放不下hash tag，集群的SCAN拒绝它，返回空
        List<String> expected = util() instanceof RedisClusterReadUtil ? Collections.emptyList() : Collections.singletonList("1:ab");
        // x0:ab also exists, so getting only 1:ab shows the *0: prefix was not scanned.
        assertEquals(expected, call("scanLimitForSear", "ab", 10, DB));
        assertBadDb(Collections.emptyList(), "scanLimitForSear", "{t}:abc", 10, BAD_DB);
    }

    @Test
    void hashScans() {
        write(DB, w -> {
            w.hmset("{t}:user:42", map("name", "ann", "age", "7"));
            w.hmset("{t}:user:43", map("name", "bob"));
        });
        // Field pattern * keeps both fields, so keyCount is 2; primaryKey is expected as the :42
        // tail of the key.
        assertEquals(map("name", "ann", "age", "7", "keyCount", "2", "primaryKey", ":42"), call("hscan", "{t}:user:42", "*", 10, DB));
        // Field pattern n* keeps only name, so age is gone and each map has keyCount 1.
        assertEquals(Arrays.asList(map("name", "ann", "keyCount", "1", "primaryKey", ":42"), map("name", "bob", "keyCount", "1", "primaryKey", ":43")),
                call("hscanBatch", Arrays.asList("{t}:user:42", "{t}:user:43"), "n*", 10, DB));
        assertBadDb(Collections.emptyMap(), "hscan", "{t}:user:42", "*", 10, BAD_DB);
        assertBadDb(Collections.emptyList(), "hscanBatch", Arrays.asList("{t}:user:42"), "*", 10, BAD_DB);
    }

    @Test
    void sets() {
        write(DB, w -> w.sadd("{t}:set", "a", "b"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), call("smembers", DB, "{t}:set"));
        assertEquals(true, call("sismember", DB, "{t}:set", "a"));
        assertEquals(false, call("sismember", DB, "{t}:set", "c"));
        assertBadDb(null, "smembers", BAD_DB, "{t}:set");
        assertBadDb(false, "sismember", BAD_DB, "{t}:set", "a");
    }

    @Test
    void sortedSets() {
        write(DB, w -> {
            // Deleting first resets members and scores left by a previous run, including the
            // removal below.
            w.del("{t}:z");
            w.zadd("{t}:z", 1, "a");
            w.zadd("{t}:z", 2, "b");
            w.zadd("{t}:z", 3, "c");
        });
        // String.valueOf compares rendered contents so the test does not depend on the returned
        // collection types.
        assertEquals("[a, b, c]", String.valueOf(call("zrange", DB, "{t}:z", 0L, -1L)));
        assertEquals("[c, b]", String.valueOf(call("zrevrange", DB, "{t}:z", 0L, 1L)));
        assertEquals("{a=1.0, b=2.0, c=3.0}", String.valueOf(call("zrangeWithScores", DB, "{t}:z", 0L, -1L)));
        assertEquals("{c=3.0, b=2.0}", String.valueOf(call("zrevrangeWithScores", DB, "{t}:z", 0L, 1L)));
        // zcount bounds are inclusive: scores 2 and 3 both count.
        assertEquals(2L, call("zcount", DB, "{t}:z", 2.0, 3.0));
        assertEquals(2.0, call("zscore", DB, "{t}:z", "b"));
        // A missing member reads as 0.0 rather than null.
        assertEquals(0.0, call("zscore", DB, "{t}:z", "none"));
        // Rank 0..0 is the lowest score, a, so one member is removed.
        assertEquals(1L, call("zremrangeByRank", DB, "{t}:z", 0L, 0L));
        assertEquals("[b, c]", String.valueOf(call("zrange", DB, "{t}:z", 0L, -1L)));
        assertBadDb(null, "zrange", BAD_DB, "{t}:z", 0L, -1L);
        assertBadDb(null, "zrevrange", BAD_DB, "{t}:z", 0L, -1L);
        assertBadDb(Collections.emptyMap(), "zrangeWithScores", BAD_DB, "{t}:z", 0L, -1L);
        assertBadDb(Collections.emptyMap(), "zrevrangeWithScores", BAD_DB, "{t}:z", 0L, -1L);
        assertBadDb(0L, "zcount", BAD_DB, "{t}:z", 2.0, 3.0);
        assertBadDb(0.0, "zscore", BAD_DB, "{t}:z", "b");
        assertBadDb(0L, "zremrangeByRank", BAD_DB, "{t}:z", 0L, 0L);
        // Reading DB again confirms the bad-db zremrangeByRank call above removed nothing there.
        assertEquals("[b, c]", String.valueOf(call("zrange", DB, "{t}:z", 0L, -1L)));
    }
}
