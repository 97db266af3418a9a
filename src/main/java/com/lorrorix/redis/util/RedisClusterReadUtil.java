/*
 * Wraps read-side Redis cluster commands (strings, hashes, lists, sets, sorted sets, TTL and key
 * or field scanning) behind methods that fetch the cluster client from the injected initializer on
 * every call. When that client is null, the methods skip the command and return their default,
 * usually null, false, 0 or an empty collection. Most methods swallow command errors by printing
 * the stack trace, while the hash lookups and batch hash methods log and rethrow them. Keys are
 * found with cursor-driven SCAN loops: some run to the end of the iteration, others stop at a
 * limit or hand the cursor back through ScanQuery. The db arguments are accepted but never passed
 * to any cluster command.
 */
package com.lorrorix.redis.util;

import com.lorrorix.common.util.SerializeUtil;
import com.lorrorix.common.util.StrUtils;
import com.lorrorix.common.util.StringUtil;
import com.lorrorix.redis.domain.ScanQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.Tuple;

/**
 * Redis集群版本读客户端
 */
@Service
public class RedisClusterReadUtil {


    private final Logger log = LoggerFactory.getLogger(RedisClusterReadUtil.class);
    /**
     * Every public method reads the client from this initializer per call and falls back to its
     * default result when it supplies null.
     */
    @Resource
    private RedisClusterClientInit               redisClusterClientInit;


    /**
     * 根据key获取Ttl对应的值，如果没有连接或有异常捕获则会返回null
     * 
     * @param db int数据库ID
     * @param key 键
     * @return Ttl 根据key获取Ttl对应的值，连接为空或有异常捕获则会返回null
     */
    public Long getTtl(int db, String key) {
        // Returns the boxed TTL, so null can mean no client or a failed call, unlike ttl below,
        // which returns 0 in those cases. Redis itself answers -2 for a missing key and -1 for a
        // key without expiry.
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Long value = null;
        if (jedis != null) {
            try {
                value = jedis.ttl(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * 根据key获取对应的值，如果没有连接或有异常捕获则会返回null
     * 
     * @param db int数据库ID
     * @param key 键
     * @return String 根据key获取对应的值，连接为空或有异常捕获则会返回null
     */
    public String getValue(int db, String key) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        String value = null;
        if (jedis != null) {
            try {
                // The db argument is not used. A missing key also yields null, so null does not
                // tell a missing key from a failure.
                value = jedis.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * 根据key获取对应的值，如果没有连接或有异常捕获则会返回null
     * 
     * @param key 键
     * @return String 根据key获取对应的值，连接为空或有异常捕获则会返回null
     */
    public String getValue(String key) {
        // Delegates with db 0, which the two-argument overload does not use.
        return this.getValue(0, key);
    }


    /**
     * 根据key数组批量获取对应的值，如果没有连接或有异常捕获则会返回null
     * 
     * @param db int 数据库ID
     * @param keys 键
     * @return List<String> 根据key数组批量获取对应的值，连接为空或有异常捕获则会返回null
     */
    public List<String> getValues(int db, String[] keys) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> values = null;
        if (jedis != null) {
            try {
                // MGET returns one entry per key in the order of keys, with null where a key is
                // missing.
                values = jedis.mget(keys);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }


    /**
     * Runs HMGET without catching errors, so each caller decides whether failures are swallowed or
     * rethrown. It returns null only when no client is passed, and db is unused.
     */
    private List<String> hmgetValue(JedisCluster jedis, int db, String objectName, String... fields) {
        List<String> values = null;
        if (jedis != null) {
            values = jedis.hmget(objectName, fields);
        }
        return values;
    }


    /**
     * 根据key字段信息数组获取hash值
     * 
     * @param db int
     * @param objectName 缓存key名称
     * @param fields 字段信息数组
     * @return Map<String, Object> 根据key字段信息数组获取hash值
     */
    public Map<String, Object> hmgetValue(int db, String objectName, String... fields) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Map<String, Object> valueMap = null;
        if (jedis != null) {
            try {
                List<String> values = hmgetValue(jedis, db, objectName, fields);
                // Pairs each requested field with its value. Fields missing from the hash are left
                // out of the map rather than mapped to null.
                valueMap = this.list2LinkedMap(fields, values);
            } catch (Exception e) {
                // Unlike most readers here, a failure is logged and rethrown, so callers get the
                // exception instead of a null map.
                log.error("[hgetValue]_exception", e);
                throw e;
            }
        }
        return valueMap;
    }


    /**
     * 根据key字段名字决对应单个字段值
     * 
     * @param db int
     * @param objectName 缓存key名称
     * @param field 字段名字
     * @return String 根据key字段名字决对应的字段值
     */
    public String hmgetStrValue(int db, String objectName, String field) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        try {
            // This method has no null check on the client. With no client the helper returns null,
            // the size call throws, and the catch turns that into a null result. A missing field
            // also gives null, since HMGET yields a one-element list holding null.
            String[] fields = new String[] {field};
            List<String> values = hmgetValue(jedis, db, objectName, fields);
            if (values.size() > 0) {
                return values.get(0);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * For a key that does not exist Redis returns no fields, so the map comes back empty. It is
     * null only when no client is given.
     */
    private Map<String, String> hmgetAll(JedisCluster jedis, int db, String objectName) {
        Map<String, String> valueMap = null;
        if (jedis != null) {
            valueMap = jedis.hgetAll(objectName);
        }
        return valueMap;
    }


    /**
     * 根据key获取hash值
     * 
     * @param db int
     * @param objectName 缓存key名称
     * @return Map<String, String> 根据key获取hash值
     */
    public Map<String, String> hmgetAll(int db, String objectName) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Map<String, String> valueMap = null;
        if (jedis != null) {
            try {
                // Errors are logged and rethrown rather than swallowed. With no client the result
                // is null.
                valueMap = hmgetAll(jedis, db, objectName);
            } catch (Exception e) {
                log.error("[hmgetAll]_exception", e);
                throw e;
            }
        }
        return valueMap;
    }


    /**
     * 根据key获取hash值,批量查询
     * 
     * @param hkeys
     * @return List<Map<String, String>>
     */
    public List<Map<String, String>> hmgetBatchAll(int db, List<String> hkeys) throws Exception {
        // A null or empty key list is rejected with a checked exception before any client is
        // fetched.
        if (hkeys == null || hkeys.size() == 0) {
            log.error("[hmgetBatchAll]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        List<Map<String, String>> result = new ArrayList<>();
        JedisCluster redisReadClient = this.redisClusterClientInit.getReadPoolInstance();
        if (redisReadClient != null) {
            try {
                // Keys are read one at a time with HGETALL, one round trip each. Keys without a
                // hash are skipped, so the list can be shorter than hkeys and its positions need
                // not line up. For example, hkeys [a, b, c] with b missing gives two maps, for a
                // and c.
                for (String objectKey : hkeys) {
                    Map<String, String> valueMap = hmgetAll(redisReadClient, db, objectKey);
                    if (valueMap == null || valueMap.isEmpty()) {
                        continue;
                    }
                    result.add(valueMap);
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            }
        }
        return result;
    }


    /**
     * 根据key获取hash值,批量查询返回map结构
     * 
     * @param hkeys
     * @return Map<String, Object>
     */
    public Map<String, Object> hmgetBatchAllToMap(int db, List<String> hkeys) throws Exception {
        if (hkeys == null || hkeys.size() == 0) {
            log.error("[hmgetBatchAll]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        // Keying the result by the request key keeps each hash tied to its key, unlike
        // hmgetBatchAll. Iteration order of the HashMap is not that of hkeys.
        Map<String, Object> result = new HashMap<String, Object>();
        JedisCluster redisReadClient = this.redisClusterClientInit.getReadPoolInstance();
        if (redisReadClient != null) {
            try {
                for (String key : hkeys) {
                    Map<String, String> valueMap = hmgetAll(redisReadClient, db, key);
                    if (valueMap == null || valueMap.isEmpty()) {
                        continue;
                    }
                    // A key listed twice is fetched twice and stored once.
                    result.put(key, valueMap);
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            }
        }
        return result;
    }


    /**
     * 根据keys获取批量字段值
     * 
     * @param hkeys
     * @param fields
     * @return List
     */
    public List<Map<String, Object>> hmgetBatchValue(int db, List<String> hkeys, String[] fields) throws Exception {
        if (hkeys == null || hkeys.size() == 0) {
            log.error("[hmgetBatchValue]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        JedisCluster redisReadClient = this.redisClusterClientInit.getReadPoolInstance();
        if (redisReadClient != null) {
            try {
                for (String key : hkeys) {
                    // The same fields array is used for every key. A key whose requested fields
                    // are all missing yields an empty map and is skipped, so output positions need
                    // not match hkeys.
                    List<String> values = hmgetValue(redisReadClient, db, key, fields);
                    Map<String, Object> valueMap = list2LinkedMap(fields, values);
                    if (valueMap == null || valueMap.isEmpty()) {
                        continue;
                    }
                    result.add(valueMap);
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            }
        }
        return result;
    }


    /**
     * Zips fields with values by index, relying on HMGET returning one value per field in request
     * order. Nulls are dropped and the LinkedHashMap keeps request order. For example, fields {a,
     * b, c} with values [1, null, 3] gives {a=1, c=3}. A repeated field name keeps its first
     * position but takes the later value.
     */
    private Map<String, Object> list2LinkedMap(String[] fields, List<String> values) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (int i = 0; i < fields.length; ++i) {
            String fieldName = fields[i];
            String value = values.get(i);
            if (value == null) {
                continue;
            }
            result.put(fieldName, value);
        }
        return result;
    }


    /**
     * 根据key获取对应的值并反序列化，如果没有连接或有异常捕获则会返回null
     * 
     * @param key 键
     * @return Object 根据key获取并反序列化后的对象，连接为空或有异常捕获则会返回null
     */
    public Object getValue(byte[] key) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Object result = null;
        if (jedis != null) {
            try {
                byte[] in = jedis.get(key);
                // The raw bytes for the binary key are turned back into an object by
                // SerializeUtil. A deserialization error is caught like a Redis error and yields
                // null.
                result = SerializeUtil.deserialize(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 根据key值获取对应起始下标和结束下标为长度的列表长度数据，如果没有连接或有异常捕获则会返回null
     * 
     * @param key 键
     * @param start 起始下标
     * @param end 结束下标
     * @return List<String> 根据key获取对应起始下标和结束下标的列表数据，连接为空或有异常捕获则会返回null
     */
    public List<String> getList(String key, long start, long end) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = null;
        if (jedis != null) {
            try {
                // LRANGE bounds are inclusive and may be negative to count from the end, so 0 and
                // -1 return the whole list.
                list = jedis.lrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 根据key值获取对应起始下标和结束下标为长度的列表长度数据，如果没有连接或有异常捕获则会返回null
     * 
     * @param db int 数据库ID
     * @param key 键
     * @param start 起始下标
     * @param end 结束下标
     * @return List<String> 根据key获取对应起始下标和结束下标的列表数据，连接为空或有异常捕获则会返回null
     */
    public List<String> getList(int db, String key, long start, long end) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = null;
        if (jedis != null) {
            try {
                // Same call as the three-argument overload; the db argument is not used.
                list = jedis.lrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 模糊扫描keys，返回所有匹配的key
     * 
     * @param pattern
     * @return
     */
    public List<String> scan(String pattern) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                // 1000 is only the COUNT hint per SCAN round trip. The helper keeps scanning until
                // the cursor returns to 0, so every matching key is returned however many there
                // are.
                int count = 1000;
                list = this.scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 模糊扫描keys,返回所有匹配的key,count为每次扫描的数量
     * 
     * @param pattern
     * @param count
     * @return
     */
    public List<String> scan(String pattern, int count) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                // If the scan throws, list stays the empty list created above, so keys found
                // before the failure are not returned.
                list = this.scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 按模式查询所有的KEY
     * 
     * @param pattern 匹配模式
     * @param count 每次扫描的数量
     * @param db 数据库索引
     * @return 所有匹配的key
     */
    public List<String> scan(String pattern, int count, int db) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                // Same behaviour as scan(pattern, count); db is not used.
                list = this.scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 按模式查询KEY，数量达到limit后停止扫描
     * 
     * @param pattern 匹配模式
     * @param limit 要返回的Key数量
     * @param db 数据库索引
     * @return 匹配的key
     */
    public List<String> scanLimit(String pattern, int limit, int db) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                // Starts from cursor 0 and stops once at least limit keys are collected or the
                // iteration ends. Whole SCAN pages are added, so the result can hold more than
                // limit keys. The per-page COUNT stays 1000 regardless of limit.
                this.scan(pattern, limit, jedis, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 按模式查询KEY，并将结束时的游标写回scanQuery
     * 
     * @param scanQuery
     * @return
     */
    public List<String> scanLimit(ScanQuery scanQuery) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                // Resumes from the cursor held in scanQuery and writes back the cursor where it
                // stopped, so calling again with the same object continues the iteration. The keys
                // are returned, not stored in scanQuery.
                this.scan(scanQuery, jedis, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 自动搜索
     * 
     * @param pattern 匹配模式
     * @param limit 要返回的Key数量
     * @param db 数据库索引
     * @return
     */
    public List<String> scanLimitForSear(String pattern, int limit, int db) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                // 按前缀依次扫描："1:" 开头与 "*0:" 开头的key
                String[] PRI = new String[] {"1:", "*0:"};
                String[] PRI2 = new String[] {"*0:"};
                String[] PRI3 = new String[] {"1:"};
                // The keyword that picks the prefixes is the pattern with every * and _ removed;
                // for example, "*ab_*" becomes "ab".
                String keyword = pattern.replace("*", "").replace("_", "");
                if (StrUtils.isChinese(keyword)) {
                    // A keyword that StrUtils.isChinese accepts is searched only under the "*0:"
                    // prefix.
                    scanForSer(pattern, limit, jedis, list, PRI2);
                } else if (keyword.length() <= 2 && (StringUtil.isEnglish(keyword) || StringUtil.isInteger(keyword))) {
                    // A keyword of at most two characters that StringUtil.isEnglish or isInteger
                    // accepts gets its limit raised to 1000, whatever the caller passed, and is
                    // searched only under "1:". For example, pattern "*ab*" scans "1:*ab*".
                    limit = 1000;
                    scanForSer(pattern, limit, jedis, list, PRI3);
                } else {
                    // Any other keyword scans "1:" + pattern first and moves on to "*0:" + pattern
                    // only if fewer than limit keys were found.
                    scanForSer(pattern, limit, jedis, list, PRI);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * Prefixes the pattern with each entry of PRI in order and appends all matches to the shared
     * list, stopping before the next prefix once limit is reached. Keys from an earlier prefix
     * count toward the limit of later ones, and a key matching two prefixed patterns is not
     * removed, so it can appear twice.
     */
    private void scanForSer(String pattern, int limit, JedisCluster jedis, List<String> list, String[] PRI) {
        for (String i : PRI) {
            String pt = i + pattern;
            scan(pt, limit, jedis, list);
            if (list.size() >= limit) {
                break;
            }
        }
    }


    /**
     * Fills the caller's list rather than a fresh one, so keys already in it count toward limit.
     * Because the limit test follows the do body, one SCAN page is read even when the list already
     * holds limit keys.
     */
    private void scan(String pattern, int limit, Integer cursor, JedisCluster jedis, List<String> list) {
        ScanParams params = new ScanParams();
        // scan 默认返回10条数据,加大count值
        params.count(1000);
        params.match(pattern);
        {
            // The cursor goes to SCAN as its decimal string, and 0 starts a new iteration.
            String cursorStr = cursor + "";
            do {
                ScanResult<String> result = jedis.scan(cursorStr, params);
                cursorStr = result.getStringCursor();
                // A whole page is appended before the limit is checked. With limit 50 and a first
                // page of 80 matches, the list ends with 80 keys.
                list.addAll(result.getResult());
            } while (!"0".equals(cursorStr) && list.size() < limit);
        }
    }


    private void scan(ScanQuery scanQuery, JedisCluster jedis, List<String> list) {
        ScanParams params = new ScanParams();
        // scan 默认返回10条数据,加大count值
        params.count(1000);
        params.match(scanQuery.getScanKey());
        {
            // Scanning resumes at scanQuery's stored cursor. The limit comes from
            // scanQuery.getLimit() and is checked against the list size after each page.
            String cursorStr = scanQuery.getCursor() + "";
            do {
                ScanResult<String> result = jedis.scan(cursorStr, params);
                cursorStr = result.getStringCursor();
                list.addAll(result.getResult());
            } while (!"0".equals(cursorStr) && list.size() < scanQuery.getLimit());
            // Redis cursors are 64-bit, so the cursor is kept as a Long.
            Long cursor = Long.valueOf(cursorStr);
            // Writing the final cursor back lets the next scanLimit(scanQuery) call resume here. A
            // value of 0 means the iteration is complete, and a further call starts over from the
            // beginning.
            scanQuery.setCursor(cursor);
        }
    }


    private void scan(String pattern, int limit, JedisCluster jedis, List<String> list) {
        // Starts a fresh iteration at cursor 0, autoboxed into the Integer overload.
        scan(pattern, limit, 0, jedis, list);
    }


    // 内部使用
    public List<String> scan(JedisCluster jedis, String pattern, int count) {
        // This method is public but takes the client directly and has no catch, so errors reach
        // the caller. It runs until the cursor returns to "0", with count only as the per-page
        // hint.
        List<String> keys = new ArrayList<String>();
        ScanParams params = new ScanParams();
        params.count(count);
        params.match(pattern);
        String cursor = "0";
        do {
            ScanResult<String> result = jedis.scan(cursor, params);
            cursor = result.getStringCursor();
            keys.addAll(result.getResult());
        } while (!"0".equals(cursor));
        return keys;
    }


    /**
     * 按模式查询KEY中匹配的字段
     * 
     * @param key 键
     * @param pattern 字段匹配模式
     * @param count 每次扫描的数量
     * @param db 数据库索引
     * @return
     */
    public Map<String, String> hscan(String key, String pattern, int count, int db) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Map<String, String> resultMap = new HashMap<String, String>();
        if (jedis != null) {
            try {
                // On failure resultMap stays the empty map created above. A missing key gives a
                // map holding only keyCount "0", plus primaryKey when the key contains a colon.
                resultMap = this.hscan(jedis, key, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }


    /**
     * 按模式批量查询每个KEY中匹配的字段, 每个key对应一个Map, 其中keyCount字段为该key匹配到的字段数
     * 
     * @param keys 键列表
     * @param pattern 字段匹配模式
     * @param count 每次扫描的数量
     * @param db 数据库索引
     * @return 作为每行的列
     */
    public List<Map<String, String>> hscanBatch(List<String> keys, String pattern, int count, int db) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        if (jedis != null) {
            try {
                // Produces one map per key, in input order. If one key fails, the loop stops and
                // the maps gathered so far are returned, so positions match keys only up to that
                // point.
                for (String key : keys) {
                    Map<String, String> map = hscan(jedis, key, pattern, count);
                    listMap.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listMap;
    }


    private Map<String, String> hscan(JedisCluster jedis, String key, String pattern, int count) {
        Map<String, String> resultMap = new HashMap<String, String>();
        List<Entry<String, String>> entryList = null;
        ScanParams params = new ScanParams();
        params.count(count);
        params.match(pattern);
        String cursor = "0";
        do {
            ScanResult<Entry<String, String>> result = jedis.hscan(key, cursor, params);
            cursor = result.getStringCursor();
            // The first page's list is kept and later pages are appended to it, so entries reach
            // putResult in scan order. HSCAN may return a field on more than one page.
            if (entryList == null) {
                entryList = result.getResult();
            } else {
                entryList.addAll(result.getResult());
            }
        } while (!"0".equals(cursor));
        putResult(key, resultMap, entryList);
        return resultMap;
    }


    /**
     * Copies every field into resultMap, then adds two derived entries that overwrite any hash
     * field with the same name.
     */
    private static void putResult(String key, Map<String, String> resultMap, List<Entry<String, String>> entryList) {
        for (Entry<String, String> entry : entryList) {
            String entryKey = entry.getKey();
            String entryValue = entry.getValue();
            resultMap.put(entryKey, entryValue);
        }
        // keyCount is the number of entries HSCAN returned, as a decimal string. A repeated field
        // is counted each time, so the count can exceed the number of fields in the map.
        resultMap.put("keyCount", entryList.size() + "");
        if (key.contains(":")) {
            // primaryKey is the text from the last colon on, colon included; for example, key
            // "user:info:42" gives ":42". Keys without a colon get no primaryKey.
            String primaryKey = key.substring(key.lastIndexOf(":"));
            resultMap.put("primaryKey", primaryKey);
        }
    }


    /**
     * Return all the members (elements) of the set value stored at key.
     * 
     * @param db
     * @param key
     * @return
     */
    public Set<String> smembers(int db, String key) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Set<String> result = null;
        if (null != jedis) {
            try {
                // Returns null, not an empty set, when there is no client or the call fails.
                result = jedis.smembers(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 判断 member 元素是否集合 key 的成员。
     * 
     * @param key
     * @param member
     * @return
     */
    public boolean sismember(int db, String key, String member) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        boolean result = false;
        if (null != jedis) {
            try {
                // false covers a non-member, a missing key, no client and a failed call alike.
                result = jedis.sismember(key, member);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Returns the specified range of elements in the sorted set stored at <tt>key</tt>. The elements are considered to be
     * ordered from the highest to the lowest score. Descending lexicographical order is used for elements with equal
     * score.
     * 
     * @param db
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Set<String> zrevrange(int db, String key, long start, long end) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Set<String> result = null;
        if (jedis != null) {
            try {
                // Indices are inclusive ranks in descending score order, with negatives counting
                // from the end; 0 and 2 return the three highest-scored members.
                result = jedis.zrevrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * zset查询升序
     * 
     * @param db
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Set<String> zrange(int db, String key, long start, long end) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Set<String> result = null;
        if (jedis != null) {
            try {
                // Same inclusive rank indexing as zrevrange, but in ascending score order.
                result = jedis.zrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public long zremrangeByRank(int db, String key, long start, long end) {
        // Removes the members at the given inclusive ascending ranks and returns how many were
        // removed. It returns 0 with no client or on error.
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        long result = 0l;
        if (jedis != null) {
            try {
                result = jedis.zremrangeByRank(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public long zcount(int db, String key, double min, double max) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        long result = 0l;
        if (jedis != null) {
            try {
                // Counts members whose score lies between min and max, both bounds inclusive.
                result = jedis.zcount(key, min, max);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Return the score of the specified element of the sorted set at key. If the specified element name is not a member
     * of the set, or if the key does not exist, 0.0 is returned.
     * 
     * @param key
     * @param member
     * @return score
     */
    public double zscore(int db, String key, String member) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        // Starting at 0.0 means no client, a failed call, and a missing member or key all return
        // 0.0, the same as a real score of 0.
        Double score = 0.0;
        if (jedis != null) {
            try {
                score = jedis.zscore(key, member);
                if (score == null) {
                    score = 0.0;
                }
            } catch (Exception e) {
                // Only key and member are logged here; the exception itself goes to the stack
                // trace print below.
                log.error("[RedisClient.zscore]_biz_error,key:{},member:{}", key, member);
                e.printStackTrace();
            }
        }
        return score;
    }


    public Map<String, Double> zrevrangeWithScores(int db, String key, long start, long end) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        Map<String, Double> result = new LinkedHashMap<String, Double>();
        if (jedis != null) {
            try {
                // The LinkedHashMap keeps the iteration order of the returned tuples. Member names
                // are unique within a sorted set, so no entry is overwritten.
                Set<Tuple> tuples = jedis.zrevrangeWithScores(key, start, end);
                for (Tuple tuple : tuples) {
                    result.put(tuple.getElement(), tuple.getScore());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public Map<String, Double> zrangeWithScores(int db, String key, long start, long end) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        // Same as zrevrangeWithScores but in ascending score order. An empty map, not null, is
        // returned with no client or on error.
        Map<String, Double> result = new LinkedHashMap<String, Double>();
        if (jedis != null) {
            try {
                Set<Tuple> tuples = jedis.zrangeWithScores(key, start, end);
                for (Tuple tuple : tuples) {
                    result.put(tuple.getElement(), tuple.getScore());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public long ttl(int db, String key) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        // Defaults to 0 with no client or on error, which is also a possible remaining TTL. Use
        // getTtl when those cases must be told apart.
        long result = 0l;
        if (jedis != null) {
            try {
                result = jedis.ttl(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public boolean exists(int db, String key) {
        JedisCluster jedis = this.redisClusterClientInit.getReadPoolInstance();
        boolean result = false;
        if (jedis != null) {
            try {
                // false also covers no client and failed calls, not only a missing key.
                result = jedis.exists(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void main(String[] args) {
        
    }
    
}
