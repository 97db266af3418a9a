/*
 * Spring service that runs read-style Redis commands through Jedis connections borrowed from an
 * injected RedisClientInit. Each public method follows the same pattern: borrow a read connection,
 * SELECT the requested database, run one command or a loop of commands, and return the connection
 * in a finally block so it goes back even when the command throws. Private helpers take an
 * already-borrowed connection, which lets the batch and scan methods reuse one connection across
 * many calls. Most methods print the exception and return null, false, 0 or an empty collection,
 * while the hash-map readers log and rethrow. The scan helpers follow the SCAN cursor until it
 * comes back as "0" or a caller limit is reached.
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
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.Tuple;

@Service
public class RedisReadUtil {
    private final Logger log = LoggerFactory.getLogger(RedisReadUtil.class);

    /**
     * Source of pooled connections: getReadJedis hands one out and returnRes takes it back, and
     * every public method pairs the two around its work.
     */
    @Resource
    private RedisClientInit redisClientInit;

    /**
     * Hands a connection back to RedisClientInit; each public method calls it in finally, so no
     * path skips it once a connection is held.
     */
    public void returnRes(Jedis jedis) {
        redisClientInit.returnRes(jedis);
    }

    /**
     * Returns the raw TTL reply, or null if no connection was available or the command threw; ttl
     * further down returns 0 in those cases instead.
     */
    public Long getTtl(int db, String key) {
        Jedis jedis = redisClientInit.getReadJedis();
        Long value = null;
        if (jedis != null) {
            try {
                // SELECT comes first because a pooled connection may still have another database
                // selected from its previous use.
                jedis.select(db);
                value = jedis.ttl(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }
        return value;
    }

    /**
     * Plain GET in the given database; null stands both for a missing key and for a failed call.
     */
    public String getValue(int db, String key) {
        Jedis jedis = redisClientInit.getReadJedis();
        String value = null;
        if (jedis != null) {
            try {
                jedis.select(db);
                value = jedis.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }
        return value;
    }

    /**
     * Shortcut that always reads database 0.
     */
    public String getValue(String key) {
        return getValue(0, key);
    }

    /**
     * MGET returns one entry per requested key, in the same order, with null where a key is
     * missing; a failure yields null for the whole list rather than a partial list.
     */
    public List<String> getValues(int db, String[] keys) {
        Jedis jedis = redisClientInit.getReadJedis();
        List<String> values = null;
        if (jedis != null) {
            try {
                jedis.select(db);
                values = jedis.mget(keys);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }
        return values;
    }
    
    /**
     * Helper for callers that already hold a connection and release it themselves; a null
     * connection gives null instead of throwing.
     */
    private List<String> hmgetValue(Jedis jedis, int db, String objectName, String... fields) {
        List<String> values = null;
        if (jedis != null) {
            jedis.select(db);
            values = jedis.hmget(objectName, fields);
        }
        return values;
    }
    
    /**
     * 获取Hash表单个对象的separate field
     * @fields 表达field的可变字符串
     */
    public Map<String, Object> hmgetValue(int db, String objectName, String... fields) {
        // Unlike the plain getters, failures here are logged and rethrown, though the connection
        // is still returned in finally.
        Jedis jedis = redisClientInit.getReadJedis();
        Map<String, Object> valueMap = null;
        if( jedis != null ) {
            try {
                List<String> values = hmgetValue(jedis, db, objectName, fields);
                // Fields whose value is null are left out, so asking for {"a","b"} where only "b"
                // exists gives {b=...}.
                valueMap = list2LinkedMap(fields, values);
            } catch (Exception e) {
                log.error("[hgetValue]_exception", e);
                throw e;
            } finally {
                this.returnRes(jedis);
            }
        }
        return valueMap;
    }
    
    /**
     * hmgetValue单一filed的获取
     * @param db
     * @param objectName
     * @param field
     * @return
     */
    public String hmgetStrValue(int db, String objectName, String field) {
    	// HMGET with a single field; if no connection is available the helper returns null,
    	// values.size() throws, and the catch turns that into a null result.
    	Jedis jedis = redisClientInit.getReadJedis();
        try {
            List<String> values = hmgetValue(jedis, db, objectName, new String[] { field });
            if (values.size() <= 0) {
            	return null;
            } 
            return values.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            this.returnRes(jedis);
        }
    }
    
    /**
     * 获取Hash表的field
     */
    private Map<String, String> hmgetAll(Jedis jedis, int db, String objectName) {
        // Selects the database on the caller's connection before HGETALL, so each call in a batch
        // loop reads the intended database.
        Map<String, String> valueMap = null;
        if( jedis != null ){
            jedis.select(db);
            valueMap = jedis.hgetAll(objectName);
        }
        return valueMap;
    }
    
    /**
     * 获取Hash表的field
     * @param db
     * @param objectName  hashName
     * @return
     */
    public Map<String, String> hmgetAll(int db, String objectName) {
        // Logs and rethrows failures; a key that does not exist comes back as an empty map.
        Jedis jedis = redisClientInit.getReadJedis();
        Map<String, String> valueMap = null;
        if( jedis != null ){
            try {
                valueMap = hmgetAll(jedis, db, objectName);
            } catch (Exception e) {
                log.error("[hmgetAll]_exception", e);
                throw e;
            } finally {
                this.returnRes(jedis);
            }
        }
        return valueMap;
    }
    
    /**
     * 批量获取Hash表field
     * @param db
     * @param keys hash表的名集合
     * @return 每个Hash表里的所有的field
     * @throws Exception
     */
    public List<Map<String, String>> hmgetBatchAll(int db, List<String> keys) throws Exception {
        // An empty or null key list is rejected before a connection is borrowed, so nothing has to
        // be returned to the pool on that path.
        if( keys == null || keys.size() == 0 ){
            log.error("[hmgetBatchAll]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        
        Jedis jedis = redisClientInit.getReadJedis();
        if( jedis != null ){
            try {
                for (String objectKey : keys) {
                    // One connection serves the whole loop; each iteration re-runs SELECT with the
                    // same db, which is harmless.
                    Map<String, String> valueMap = hmgetAll(jedis, db, objectKey);
                    // Missing or empty hashes are skipped, so the result list can be shorter than
                    // keys and its positions no longer line up: keys [a,b,c] with b missing gives
                    // [mapA, mapC].
                    if( valueMap != null && !valueMap.isEmpty() ){
                        result.add(valueMap);
                    }
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            } finally {
                this.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * 批量获取Hash表field
     * @param db
     * @param keys hash表的名集合
     * @return 每个Hash表名为key，该key对应的field为values
     * @throws Exception
     */
    public Map<String,Object> hmgetBatchAllToMap(int db, List<String> keys) throws Exception {
        // Same validation as hmgetBatchAll; the log and exception text name the other batch
        // methods.
        if( keys == null || keys.size() == 0 ){
            log.error("[hmgetBatchAll]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        
        // Keyed by hash name so callers can look up each hash directly; a HashMap keeps no key
        // order, and missing hashes simply have no entry.
        Map<String,Object> result = new HashMap<String,Object>();
        
        Jedis jedis = redisClientInit.getReadJedis();
        if( jedis != null ){
            try {
                for (String key : keys) {
                    Map<String, String> valueMap = hmgetAll(jedis, db, key);
                    if( valueMap != null && !valueMap.isEmpty() ){
                        result.put(key, valueMap);
                    }
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            } finally {
                this.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * 根据hkeys和fields批量获取list<map>
     * 其中每个map根据fields生成，并跳过值为null的field
     * @param db
     * @param keys 同一索引值的map申明为一个对象
     * @param fields 申明的字段
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> hmgetBatchValue(int db, List<String> keys, String[] fields) throws Exception {
        // Rejects a null or empty key list up front; fields is not checked here and is used as
        // given for every key.
        if( keys == null || keys.size() == 0 ){
            log.error("[hmgetBatchValue]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        
        Jedis jedis = redisClientInit.getReadJedis();
        if( jedis != null ){
            try {
                for (String key : keys) {
                    List<String> values = hmgetValue(jedis, db, key, fields);
                    // Each map keeps the order of fields and drops null values; a hash with none
                    // of the fields becomes an empty map and is skipped below, so indexes can
                    // drift from keys.
                    Map<String, Object> valueMap = list2LinkedMap(fields, values);
                    if( valueMap != null && !valueMap.isEmpty() ){
                        result.add(valueMap);
                    }
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            } finally {
                this.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * 将value list转换为linked map
     * 如果某个值为null则跳过不转换到linked map
     * @param fields String[]的字段名
     * @param values list的字段值
     * @return
     */
    private Map<String, Object> list2LinkedMap(String[] fields, List<String> values) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        // Relies on HMGET returning exactly one value per field in the same order, so index i in
        // values pairs with fields[i].
        for( int i = 0; i<fields.length; i++ ){
            String fieldName = fields[i];
            String value = values.get(i);
            if( value != null ){
                result.put(fieldName, value);
            }
        }
        return result;
    }
    
    /**
     * No database is selected here; the pool selects its own db 0 on every borrow, so this reads
     * db 0. The raw bytes are passed to SerializeUtil for decoding.
     */
    public Object getValue(byte[] key) {
        Jedis jedis = redisClientInit.getReadJedis();
        Object result = null;
        if (jedis != null) {
            try {
                byte[] in = jedis.get(key);
                // The reply bytes are handed straight to SerializeUtil, so a missing key passes
                // null to the deserializer.
                result = SerializeUtil.deserialize(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }
        return result;
    }

    /**
     * Like the byte-array getValue, this reads db 0. Start and
     * end are inclusive, and negative indexes count back from the tail.
     */
    public List<String> getList(String key, long start, long end) {

        Jedis jedis = redisClientInit.getReadJedis();
        List<String> list = null;
        if (jedis != null) {
            try {
                // No SELECT is issued before LRANGE.
                list = jedis.lrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }
        return list;
    }
    
    /**
     * Same range rules as getList above (start and end inclusive, negatives counted from the
     * tail), but the requested database is selected first; for example 0 to -1 returns the whole
     * list.
     */
    public List<String> getList(int db, String key, long start, long end) {

        Jedis jedis = redisClientInit.getReadJedis();
        List<String> list = null;
        if (jedis != null) {
            try {
                jedis.select(db);
                list = jedis.lrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }
        return list;
    }

    /**
     * 根据表达式获取key集合
     * 
     * @param pattern
     *            表达式
     * @return
     */
    public List<String> scan(String pattern) {
        // Full scan of every key that matches the pattern, using 1000 as the per-call COUNT hint;
        // with no connection or on failure the result is an empty list.
        Jedis jedis = redisClientInit.getReadJedis();
        List<String> list = new ArrayList<String>();

        if (jedis != null) {
            try {
                int count = 1000;
                list = scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return list;
    }

    /**
     * 根据表达式获取key集合
     * 
     * @param pattern
     *            表达式
     * @param count
     *            单次扫描key数量
     * @return
     */

    public List<String> scan(String pattern, int count) {
        // Same full scan, with the caller choosing the COUNT hint; a larger count means fewer
        // round trips but more work per call on the server.
        Jedis jedis = redisClientInit.getReadJedis();

        List<String> list = new ArrayList<String>();

        if (jedis != null) {
            try {
                list = scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return list;
    }

    /**
     * 根据表达式获取key集合
     * 
     * @param pattern
     *            key的表达式
     * @param count
     *            单次扫描key数量
     * @param db
     *            redis服务器的id
     * @return
     */
    public List<String> scan(String pattern, int count, int db) {
        // Full scan inside a chosen database; unlike the two overloads above it runs SELECT first.
        Jedis jedis = redisClientInit.getReadJedis();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                jedis.select(db);
                list = scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return list;
    }

    /**
     * 根据表达式获取key集合
     * 
     * @param pattern
     *            key的表达式
     * @param limit
     *            查询条目
     * @param db
     *            redis服务器的id
     * @return
     */
    public List<String> scanLimit(String pattern, int limit, int db) {
        // Stops once at least limit keys are collected, but whole batches are appended, so the
        // list can hold more than limit entries.
        Jedis jedis = redisClientInit.getReadJedis();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                jedis.select(db);
                // Always starts from cursor 0, so repeated calls return the same first keys rather
                // than continuing where the last one stopped.
                scan(pattern, limit, jedis, list);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return list;
    }
    
    /**
     * 根据表达式获取key集合
     * 
     * @param scanQuery
     *            key的表达式、查询条目、redis服务器的id及游标，扫描后回写游标
     * @return
     */
    public List<String> scanLimit(ScanQuery scanQuery) {
        // Resumable variant: the ScanQuery supplies the cursor to start from and receives the
        // cursor to continue with.
        Jedis jedis = redisClientInit.getReadJedis();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                jedis.select(scanQuery.getDb());
                // The helper writes the new cursor back into scanQuery; a stored cursor of 0 means
                // the keyspace was fully walked.
                scan(scanQuery, jedis, list);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return list;
    }

    /**
     * 根据关键字类型选择key前缀，依次按前缀扫描，直到取满limit条
     * 
     * @param pattern
     * @param limit
     * @param db
     * @return
     */
    public List<String> scanLimitForSear(String pattern, int limit, int db) {
        // Picks which key prefixes to try from the kind of search text, then scans each prefix in
        // turn until limit keys are found.
        Jedis jedis = redisClientInit.getReadJedis();
        List<String> list = new ArrayList<String>();
        if (jedis != null) {
            try {
                jedis.select(db);
                // The arrays set the order prefixes are tried in: PRI tries "1:" before "*0:",
                // while PRI2 and PRI3 each try one prefix.
                String[] PRI = { "1:", "*0:" };
                String[] PRI2 = { "*0:" };
                String[] PRI3 = { "1:" };
                // Wildcards and underscores are stripped only to classify the text; the original
                // pattern, still containing them, is what gets scanned.
                String keyword = pattern.replace("*", "").replace("_", "");
                // Text that StrUtils.isChinese accepts is searched only under the "*0:" prefix.
                if (StrUtils.isChinese(keyword)) {
                    scanForSer(pattern, limit, jedis, list, PRI2);
                } else
                    if (keyword.length() <= 2 && (StringUtil.isEnglish(keyword) || StringUtil.isInteger(keyword))) {
                    // Replaces the caller's limit for short keywords, so for example a requested
                    // limit of 20 becomes 1000 on this branch.
                    limit = 1000;
                    scanForSer(pattern, limit, jedis, list, PRI3);
                } else {
                    scanForSer(pattern, limit, jedis, list, PRI);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return list;
    }

    /**
     * Keys from each prefix are appended to the same list, so a later prefix only runs if the
     * earlier ones produced fewer than limit keys; no duplicates are removed between prefixes.
     */
    private void scanForSer(String pattern, int limit, Jedis jedis, List<String> list, String[] PRI) {
        for (String i : PRI) {
            String pt = i + pattern;
            // 执行搜索返回前limit的全部数据
            scan(pt, limit, jedis, list);
            // 如果返回的结果数大于limit，成功返回结果
            if (list.size() >= limit)
                break;
        }
    }

    /**
     * Core limited scan: each call uses a fixed COUNT hint of 1000 whatever limit is, and the loop
     * ends when the server cursor is "0" or the list already holds limit entries.
     */
    private void scan(String pattern, int limit, Integer cursor, Jedis jedis, List<String> list) {
        ScanParams params = new ScanParams();
        params.count(1000);
        params.match(pattern);
        String cursorStr = cursor + "";
        ScanResult<String> result;
        do {
            // The cursor returned by each SCAN reply must be fed into the next call; starting
            // again from the old one would repeat the same slice of the keyspace.
            result = jedis.scan(cursorStr, params);
            cursorStr = result.getStringCursor();

            // Keys already in list count toward the limit, so when scanForSer passes a partly
            // filled list the second prefix only tops it up.
            list.addAll(result.getResult());

        } while (!"0".equals(cursorStr) && list.size() < limit);
    }
    
    /**
     * Same loop as the limited scan, but pattern, limit and start cursor come from scanQuery. For
     * example, with limit 50, if the first SCAN returns 120 matches and cursor "3456", the loop
     * stops with 120 keys and the query's cursor becomes 3456.
     */
    private void scan(ScanQuery scanQuery,Jedis jedis, List<String> list) {
        ScanParams params = new ScanParams();
        params.count(1000);
        params.match(scanQuery.getScanKey());
        // String concatenation turns the stored cursor into the string form Jedis expects.
        String cursorStr = scanQuery.getCursor() + "";
        ScanResult<String> result;
        do {
            result = jedis.scan(cursorStr, params);
            cursorStr = result.getStringCursor();

            list.addAll(result.getResult());

        } while (!"0".equals(cursorStr) && list.size() < scanQuery.getLimit());
        
        // The server cursor arrives as a string and is parsed into a Long here, because
        // ScanQuery stores its cursor as a Long.
        Long cursor = Long.valueOf(cursorStr);
        // Written back even when the scan ended early on the limit, so the next
        // scanLimit(scanQuery) call resumes from that point.
        scanQuery.setCursor(cursor);
    }

    /**
     * Entry point that always starts at cursor 0 for the non-resumable scans.
     */
    private void scan(String pattern, int limit, Jedis jedis, List<String> list) {
        scan(pattern, limit, 0, jedis, list);
    }

    /**
     * 根据表达式获取集合
     * 
     * @param pattern
     *            表达式
     * @param count
     *            单次扫描key数量
     * @return 遍历扫描得到的全部匹配keys，无序
     */
    public List<String> scan(Jedis jedis, String pattern, int count) {
        // Walks the whole keyspace of the selected database regardless of how many keys match;
        // SCAN may report a key more than once, and the list does not remove duplicates.
        List<String> keys = new ArrayList<String>();

        ScanParams params = new ScanParams();
        params.count(count);
        params.match(pattern);

        // "0" is both where SCAN starts and the reply that marks the end of the walk, which is why
        // the loop is do-while: the first call must run before the cursor is tested.
        String cursor = "0";

        // Matching happens on the server per batch, so a batch can be empty while the cursor is
        // not yet "0"; the loop keeps going until the cursor itself returns to "0".
        do {
            ScanResult<String> result = jedis.scan(cursor, params);
            cursor = result.getStringCursor();

            keys.addAll(result.getResult());
        } while (!"0".equals(cursor));

        return keys;
    }

    /**
     * HSCAN
     * 
     * @param key
     * @param pattern
     * @param count
     * @param db
     * @return
     */
    public Map<String, String> hscan(String key, String pattern, int count, int db) {
        // HSCAN over one hash in the given database; the result also carries the keyCount and
        // primaryKey entries added by putResult.
        Jedis jedis = redisClientInit.getReadJedis();
        Map<String, String> resultMap = new HashMap<String, String>();
        if (jedis != null) {
            try {
                jedis.select(db);

                resultMap = hscan(jedis, key, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return resultMap;
    }

    /**
     * 批量HSCAN
     * 
     * @param keys
     *            集合
     * @param pattern
     * @param count
     * @param db
     * @return
     */
    public List<Map<String, String>> hscanBatch(List<String> keys, String pattern, int count, int db) {
        // One connection and one SELECT serve every key; a failure part way through keeps the maps
        // already collected and drops the rest.
        Jedis jedis = redisClientInit.getReadJedis();
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        if (jedis != null) {
            try {
                jedis.select(db);
                for (String key : keys) {
                    Map<String, String> map = hscan(jedis, key, pattern, count);
                    // Every key adds a map, even one with no matching fields, so positions in
                    // listMap line up with keys.
                    listMap.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }

        return listMap;
    }

    /**
     * Collects all matching field/value pairs across HSCAN calls and converts them into a map only
     * after the cursor returns to "0".
     */
    private Map<String, String> hscan(Jedis jedis, String key, String pattern, int count) {
        Map<String, String> resultMap = new HashMap<String, String>();

        List<Map.Entry<String, String>> entryList = null;
        ScanParams params = new ScanParams();
        params.count(count);
        params.match(pattern);

        String cursor = "0";

        do {
            ScanResult<Map.Entry<String, String>> result = jedis.hscan(key, cursor, params);
            cursor = result.getStringCursor();

            // The first batch's list becomes the accumulator and later batches are appended to it.
            if (entryList == null) {
                entryList = result.getResult();
            } else {
                entryList.addAll(result.getResult());
            }
        } while (!"0".equals(cursor));// 当遍历结束后才put

        // A field that HSCAN returns more than once is written twice, and the later value wins in
        // the map.
        putResult(key, resultMap, entryList);

        return resultMap;
    }

    private static void putResult(String key, Map<String, String> resultMap, List<Map.Entry<String, String>> entryList) {
        // Copies the entries into the map first, so the two bookkeeping entries added next
        // overwrite any hash field literally named keyCount or primaryKey.
        for (Map.Entry<String, String> entry : entryList) {
            String entryKey = entry.getKey();
            String entryValue = entry.getValue();

            resultMap.put(entryKey, entryValue);
        }

        /***
         * 添加一个查询到的记录数
         */
        resultMap.put("keyCount", entryList.size() + "");

        // primaryKey is the text from the last colon onward, colon included: key "user:info:42"
        // gives ":42"; keys without a colon get no primaryKey entry.
        if (key.contains(":")) {
            String primaryKey = key.substring(key.lastIndexOf(":"));

            resultMap.put("primaryKey", primaryKey);
        }
    }

    /**
     * Returns the set members, or null if no connection was available or the call failed; a
     * missing key yields an empty set from Redis.
     */
    public Set<String> smembers(int db, String key) {

        Jedis jedis = redisClientInit.getReadJedis();
        Set<String> result = null;
        if (null != jedis) {
            try {
                jedis.select(db);
                result = jedis.smembers(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }
        }
        return result;
    }

    /**
     * 判断member是否在set中
     * 
     * @param key
     * @return
     */
    public boolean sismember(int db, String key, String member) {

        // false covers a missing key, a non-member, and a failed call alike.
        Jedis jedis = redisClientInit.getReadJedis();
        boolean result = false;
        if (null != jedis) {
            try {
                jedis.select(db);
                result = jedis.sismember(key, member);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 根据分值从高到低获取集合
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Set<String> zrevrange(int db, String key, long start, long end) {

        // Range is by rank with scores in descending order; start and end are inclusive, so 0 to 9
        // gives the ten highest-scored members.
        Jedis jedis = redisClientInit.getReadJedis();

        Set<String> result = null;

        if (jedis != null) {
            try {
                jedis.select(db);
                result = jedis.zrevrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 根据分值从低到高获取集合
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Set<String> zrange(int db, String key, long start, long end) {

        // Ascending-score counterpart of zrevrange, with the same inclusive rank bounds and the
        // same negative indexes counted from the end.
        Jedis jedis = redisClientInit.getReadJedis();

        Set<String> result = null;

        if (jedis != null) {
            try {
                jedis.select(db);
                result = jedis.zrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 按排名区间删除有序集合中的成员
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public long zremrangeByRank(int db, String key, long start, long end) {

        // ZREMRANGEBYRANK deletes members, so this call changes data even though it borrows a read
        // connection; the result is the number removed, or 0 on failure.
        Jedis jedis = redisClientInit.getReadJedis();

        long result = 0;

        if (jedis != null) {
            try {
                jedis.select(db);
                result = jedis.zremrangeByRank(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 统计有序集合排序集合中某个指定分值区间内的数量
     * 
     * @param db
     * @param key
     * @param min
     * @param max
     * @return
     */
    public long zcount(int db, String key, double min, double max) {
        // Bounds are inclusive scores; for example min 10 and max 20 counts members scored 10
        // through 20, including both ends.
        Jedis jedis = redisClientInit.getReadJedis();

        long result = 0;
        if (jedis != null) {
            try {
                jedis.select(db);
                result = jedis.zcount(key, min, max);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }
    
    /**
     * 获取有序集合中member的值
     * 
     * @param db
     * @param key
     * @return
     */
    public double zscore(int db,String key,String member){
        // Returns 0 both when the member is absent and when the call fails, so callers cannot tell
        // a real score of 0 from a missing one.
        Jedis jedis = redisClientInit.getReadJedis();
        Double score = 0d;
        if(jedis !=null){
            try {
                jedis.select(db);
                score = jedis.zscore(key, member);
                // ZSCORE yields null for a missing member or key; the null is replaced here so the
                // unboxing in the return cannot fail.
                if(score==null){
                    score = 0d;
                }
            } catch (Exception e) {
                log.error("[RedisClient.zscore]_biz_error,key:{},member:{}",key,member);
                e.printStackTrace();
            } finally{
                returnRes(jedis);
            }
        }
        return score;
        
    }

    /**
     * 从高到低获取集合及分数<br>
     * 存储方式是zadd key score member
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Map<String, Double> zrevrangeWithScores(int db, String key, long start, long end) {
        Jedis jedis = redisClientInit.getReadJedis();

        // LinkedHashMap keeps the descending order the tuples arrive in; a plain HashMap would
        // lose the ranking.
        Map<String, Double> result = new LinkedHashMap<String, Double>();

        if (jedis != null) {
            try {
                jedis.select(db);
                Set<Tuple> tuples = jedis.zrevrangeWithScores(key, start, end);
                // Member names are unique in a sorted set, so no entry is overwritten when the
                // tuples are copied into the map.
                for (Tuple tuple : tuples) {
                    result.put(tuple.getElement(), tuple.getScore());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 从低到高获取集合及分数<br>
     * 存储方式是zadd key score member
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Map<String, Double> zrangeWithScores(int db, String key, long start, long end) {
        // Same as zrevrangeWithScores but ascending; the LinkedHashMap keeps the lowest score
        // first.
        Jedis jedis = redisClientInit.getReadJedis();

        Map<String, Double> result = new LinkedHashMap<String, Double>();

        if (jedis != null) {
            try {
                jedis.select(db);
                Set<Tuple> tuples = jedis.zrangeWithScores(key, start, end);
                for (Tuple tuple : tuples) {
                    result.put(tuple.getElement(), tuple.getScore());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 获取key的ttl
     * 
     * @param db
     * @param key
     * @return
     */
    public long ttl(int db, String key) {
        // Redis replies -2 for a missing key and -1 for a key without expiry; 0 here can also mean
        // no connection or a failed call.
        Jedis jedis = redisClientInit.getReadJedis();

        long result = 0;

        if (jedis != null) {
            try {
                jedis.select(db);
                result = jedis.ttl(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 判断key是否存在
     * 
     * @param db
     * @param key
     * @return
     */
    public boolean exists(int db, String key) {
        // false is returned both for an absent key and when the lookup could not run.
        Jedis jedis = redisClientInit.getReadJedis();

        boolean result = false;

        if (jedis != null) {
            try {
                jedis.select(db);
                result = jedis.exists(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * Empty entry point; it does nothing when run.
     */
    public static void main(String[] args) {
    }
}
