/*
 * Reads strings, hashes, lists, sets, sorted sets, TTLs and key scans from Redis over connections
 * borrowed from the sentinel client's read pool. Each public method borrows a Jedis from
 * redisSentinelClientInit, usually SELECTs the requested database, runs its commands and hands the
 * connection back in a finally block. Private overloads take an already borrowed Jedis, so the
 * batch methods can run many keys over one connection. Most methods print the stack trace and
 * return null, false, 0 or an empty collection on failure; hmgetValue, hmgetAll and the three
 * batch hash readers log and rethrow instead. Scan helpers step SCAN/HSCAN cursors until the
 * cursor is back to "0" or a caller's limit is reached.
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

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.Tuple;

/**
 * 哨兵模式读取操作工具类 所有涉及都操作的内部方法都提供两个方法入口 提供内部重载以获取内部jedis实例
 * 也提供直接外部调用以获取外部jedis实例
 * 
 *
 */
@Service
public class RedisSentinelReadUtil {

    private final Logger log = LoggerFactory.getLogger(RedisSentinelReadUtil.class);

    /**
     * Every connection used here comes from this injected client. Each borrow through
     * getReadPoolInstance is paired with returnRes in a finally block, so the connection goes back
     * even when a command throws.
     */
    @Resource
    private RedisSentinelClientInit redisSentinelClientInit;

    /**
     * 获取key的过期时间
     * 
     * @param key
     * @return
     */
    public Long getTtl(int db, String key) {
        // A null connection skips the whole body, so the caller gets null both for a pool that
        // yields nothing and for a failed command. The int-returning ttl below gives 0 in those
        // cases instead.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Long value = null;
        if (null != jedis) {
            try {
                // SELECT must run before the command because a pooled connection carries whatever
                // database it last had selected.
                jedis.select(db);
                value = jedis.ttl(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return value;
    }

    /**
     * 获取给定key的值
     * 
     * @param key
     * @return
     */
    public String getValue(int db, String key) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        String value = null;
        if (null != jedis) {
            try {
                jedis.select(db);
                value = jedis.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return value;
    }
    
    /**
     * Convenience form that always reads database 0.
     */
    public String getValue(String key) {
    	return getValue(0,key);
    }
    
    /**
     * 获取给定key的值
     * 
     * @param keys
     * @return
     */
    public List<String> getValues(int db, String[] keys) {
        // MGET returns one entry per key in the same order, with null for a missing key, so index
        // i of the result belongs to keys[i].
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> values = null;
        if (null != jedis) {
            try {
                jedis.select(db);
                values = jedis.mget(keys);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return values;
    }

    /**
     * 根据key获取hash表中字段name的值
     * 
     * @param jedis
     * @param db
     * @param objectName
     * @param fields
     * @return
     */
    private List<String> hmgetValue(Jedis jedis, int db, String objectName, String... fields) {
        // Callers own the connection and its return to the pool. Exceptions propagate to them, and
        // a null jedis yields null rather than a failure.
        List<String> values = null;
        if (null != jedis) {
            jedis.select(db);
            values = jedis.hmget(objectName, fields);
        }
        return values;
    }

    /**
     * 根据key获取hash表中字段name的值
     * 
     * @param objectName
     * @param fields
     * @return
     */
    public Map<String, Object> hmgetValue(int db, String objectName, String... fields) {
        // HMGET results are zipped back onto the field names. For fields ["a","b"] where only b
        // exists the map is {b=value}, and the map is empty when none exist.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Map<String, Object> valueMap = null;
        if (null != jedis) {
            try {
                List<String> values = hmgetValue(jedis, db, objectName, fields);
                valueMap = list2LinkedMap(fields, values);
            } catch (Exception e) {
                // The exception is logged and rethrown, so callers see the failure; finally still
                // returns the connection first.
                log.error("[hgetValue]_exception", e);
                throw e;
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return valueMap;
    }

    /**
     * 根据key获取hash表中字段name的值
     * 
     * @param objectName
     * @param field
     * @return
     */
    public String hmgetStrValue(int db, String objectName, String field) {
        // No null check on the connection here: a null jedis makes the helper return null,
        // values.size() then throws, and the catch turns that into a null result.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        try {
            List<String> values = hmgetValue(jedis, db, objectName, field);
            // HMGET for one field returns a one-element list whose entry is null when the field is
            // missing, so a missing field also ends up as null.
            if (values.size() <= 0) {
                return null;
            }
            return values.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            redisSentinelClientInit.returnRes(jedis);
        }
        return null;
    }

    /**
     * 根据key获取hash表中所有值
     * 
     * @param objectName
     * @return
     */
    private Map<String, String> hmgetAll(Jedis jedis, int db, String objectName) {
        // HGETALL yields an empty map for a missing key, which the batch callers treat as "skip".
        Map<String, String> valueMap = null;
        if (null != jedis) {
            jedis.select(db);
            valueMap = jedis.hgetAll(objectName);
        }
        return valueMap;
    }

    /**
     * 根据key获取hash表中所有值
     * 
     * @param objectName
     * @return
     */
    public Map<String, String> hmgetAll(int db, String objectName) {
        // Same rethrow contract as hmgetValue: logged, rethrown, connection returned.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Map<String, String> valueMap = null;
        if (null != jedis) {
            try {
                valueMap = hmgetAll(jedis, db, objectName);
            } catch (Exception e) {
                log.error("[hmgetAll]_exception", e);
                throw e;
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return valueMap;
    }

    /**
     * 批量从redis中get hash field多次
     * 
     * @param keys
     * @return
     * @throws Exception
     */
    public List<Map<String, String>> hmgetBatchAll(int db, List<String> keys) throws Exception {
        // An empty or null key list is rejected with a checked exception before any connection is
        // borrowed.
        if (null == keys || keys.size() == 0) {
            log.error("[hmgetBatchAll]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        if (null != jedis) {
            try {
                // All keys share one borrowed connection and one SELECT, which the private helper
                // re-issues per key. A failure on any key aborts the whole batch and rethrows.
                for (String objectKey : keys) {
                    Map<String, String> valueMap = hmgetAll(jedis, db, objectKey);
                    // Keys with no hash are dropped, so the result list can be shorter than keys
                    // and its positions do not line up with them. For keys [a,b,c] where b is
                    // missing, the result holds two maps.
                    if (null != valueMap && !valueMap.isEmpty()) {
                        result.add(valueMap);
                    }
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }

        }
        return result;
    }
    
    /**
     * 批量从redis中get hash field多次
     * 
     * @param keys
     * @return
     * @throws Exception
     */
    public Map<String, Object> hmgetBatchAllToMap(int db, List<String> keys) throws Exception {
        if (null == keys || keys.size() == 0) {
            log.error("[hmgetBatchAll]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        // A HashMap keyed by the Redis key keeps no order. A missing key is simply absent rather
        // than mapped to null.
        Map<String, Object> result = new HashMap<String, Object>();
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        if (null != jedis) {
            try {
                for (String key : keys) {
                    Map<String, String> valueMap = hmgetAll(jedis, db, key);
                    if (null != valueMap && !valueMap.isEmpty()) {
                        // Values are the raw field maps from HGETALL, stored under the key they
                        // were read from.
                        result.put(key, valueMap);
                    }
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 批量从redis中get hash field多次
     * 
     * @param keys
     * @param fields
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> hmgetBatchValue(int db, List<String> keys, String[] fields) throws Exception {
        if (null == keys || keys.size() == 0) {
            log.error("[hmgetBatchValue]_exception", "hkeys is null");
            throw new Exception("[hmgetBatchValue]_exception hkeys is null");
        }
        // Each key gets its own HMGET with the same field list, so every map's insertion order
        // follows fields.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        if (null != jedis) {
            try {
                for (String key : keys) {
                    List<String> values = hmgetValue(jedis, db, key, fields);
                    Map<String, Object> valueMap = list2LinkedMap(fields, values);
                    // Keys where every requested field is missing produce an empty map and are
                    // skipped, so list positions again do not track keys.
                    if (null != valueMap && !valueMap.isEmpty()) {
                        result.add(valueMap);
                    }
                }
            } catch (Exception e) {
                log.error("[hmgetBatchValue]_exception", e);
                throw e;
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }

        }
        return result;
    }

    /**
     * 将返回的list结果转为map对象。 由于要按照之前传入的字段顺序排列 使用LinkedHashMap 要保证传入顺序和返回的值一一对应
     * 
     * @param fields
     * @param values
     * @return
     */
    private Map<String, Object> list2LinkedMap(String[] fields, List<String> values) {
        // values must have at least fields.length entries. HMGET guarantees one per field, which
        // keeps index i of values paired with fields[i].
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (int i = 0; i < fields.length; i++) {
            String fieldName = fields[i];
            // A shorter values list would throw IndexOutOfBoundsException here.
            String value = values.get(i);
            // 只有当value不为空的时候插入
            if (null != value) {
                result.put(fieldName, value);
            }
        }
        return result;
    }

    /**
     * 获取给定key的值
     * 
     * @param key
     * @return
     */
    public Object getValue(byte[] key) {
        // Uses the byte[] key overloads and issues no SELECT, so it reads whichever database the
        // borrowed connection currently has.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Object result = null;
        if (null != jedis) {
            try {
                // The raw bytes go to SerializeUtil.deserialize, and any exception it throws is
                // swallowed like a Redis error, leaving the result null.
                byte[] in = jedis.get(key);
                result = SerializeUtil.deserialize(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }

    /**
     * 获取列表
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public List<String> getList(String key, long start, long end) {
        // Issues no SELECT; the pool selects its own db 0 on every borrow, so this reads db 0.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        // LRANGE indexes are inclusive and may be negative, counted from the tail, so 0 and -1
        // read the whole list.
        List<String> list = null;
        if (null != jedis) {
            try {
                list = jedis.lrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }

    /**
     * 获取列表
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public List<String> getList(int db, String key, long start, long end) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> list = null;
        if (null != jedis) {
            try {
                // Same LRANGE read as above but with an explicit SELECT first, so the target
                // database does not depend on connection state.
                jedis.select(db);
                list = jedis.lrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }

    /**
     * scan 获目key
     * 
     * @param pattern * * ? []
     * @return
     */
    public List<String> scan(String pattern) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (null != jedis) {
            try {
                // Fixed COUNT hint of 1000 keys per SCAN call. The full keyspace is still walked,
                // because the helper only stops when the cursor returns to "0".
                int count = 1000;
                list = scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }

    /**
     * scan 获目key
     * 
     * @param pattern * * ? []
     * @return
     */
    public List<String> scan(String pattern, int count) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (null != jedis) {
            try {
                // No SELECT is issued, so the scan runs against the connection's current database.
                list = scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }

    /**
     * scan 获目key
     * @param pattern * * ? []
     * @param count scan命令每次遍历的次数，最终返回数量不确定
     * @param db
     * @return
     */
    public List<String> scan(String pattern, int count, int db) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (null != jedis) {
            try {
            	// SELECT first, then a full scan. count only sizes each SCAN step, not the number
            	// of keys returned.
            	jedis.select(db);
            	list = scan(jedis, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }
    
    /**
     * Stops once at least limit keys are gathered, but whole batches are added. With limit 10 and
     * a first batch of 37 matches, all 37 come back.
     */
    public List<String> scanLimit(String pattern, int limit, int db) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (null != jedis) {
            try {
                jedis.select(db);
                // Starts from cursor 0 and fills the shared list in place.
                scan(pattern, limit, jedis, list);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }
    
    /**
     * Paged scan driven by the query object: it starts at the query's cursor, stops at its limit,
     * and leaves the next cursor in the query. A stored cursor of 0 means the keyspace was fully
     * walked.
     */
    public List<String> scanLimit(ScanQuery scanQuery) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (null != jedis) {
            try {
                // The query's database is selected before scanning, so each page request must
                // carry the same db to continue the same iteration.
                jedis.select(scanQuery.getDb());
                scan(scanQuery, jedis, list);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }
    
    public static void main(String[] args) {
	}
    
    
    /**
     * Scans the pattern under one or two fixed key prefixes picked from the keyword's type,
     * filling one list across the prefixes.
     */
    public List<String> scanLimitForSear(String pattern, int limit, int db) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<String> list = new ArrayList<String>();
        if (null != jedis) {
            try {
                jedis.select(db);
                // The prefix sets tried in order: both prefixes, only "*0:", or only "1:".
                String [] PRI = new String[] {"1:", "*0:"};
                String [] PRI2 = new String[] {"*0:"};
                String [] PRI3 = new String[] {"1:"};
                
                
                // 根据关键字类型选择要扫描的key前缀
                String keyword = pattern.replace("*", "").replace("_", "");
                // The keyword is the pattern with '*' and '_' removed. A Chinese keyword scans
                // only under the "*0:" prefix.
                if(StrUtils.isChinese(keyword)) {
                	scanForSer(pattern, limit, jedis, list, PRI2);
                }
                else if(keyword.length()<=2 && (StringUtil.isEnglish(keyword) || StringUtil.isInteger(keyword))) {
                	// Short English or numeric keywords of at most two characters override the
                	// caller's limit with 1000 and scan only under "1:". For pattern "*ab*" the
                	// keyword is "ab", so the prefixed pattern is "1:*ab*".
                	limit = 1000;
                	scanForSer(pattern, limit, jedis, list, PRI3);
                }
                else
                	scanForSer(pattern, limit, jedis, list, PRI);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return list;
    }

	/**
	 * Tries each prefix in order, prepending it to the pattern, and stops early once the shared
	 * list has reached limit.
	 */
	private void scanForSer(String pattern, int limit, Jedis jedis, List<String> list, String [] PRI) {
		for (String i : PRI) {
			String pt = i + pattern;
			// The list is shared across prefixes, so the limit check inside the scan counts keys
			// found under earlier prefixes too. The do-while still issues at least one SCAN for
			// this prefix.
			scan(pt, limit, jedis, list);
			if(list.size()>=limit)
				break;
		}
	}
    
    /**
     * Walks SCAN from the given cursor, appending each batch to the caller's list until the cursor
     * is "0" or the list holds at least limit keys.
     */
    private void scan(String pattern, int limit, Integer cursor, Jedis jedis, List<String> list) {
        ScanParams params = new ScanParams();
        // COUNT is fixed at 1000 per call regardless of limit, so one batch can overshoot limit by
        // up to a batch's worth of keys.
        params.count(1000);
        params.match(pattern);
        // Jedis takes the cursor as a decimal string; a cursor of 0 renders as "0" and starts a
        // new iteration.
        String cursorStr = ""+cursor;
        // do-while guarantees at least one SCAN even when the list already meets limit. Redis SCAN
        // may return a key more than once, and duplicates are kept.
        do {
            ScanResult<String> result = jedis.scan(cursorStr, params);
            cursorStr = result.getStringCursor();
            list.addAll(result.getResult());
		} while (!"0".equals(cursorStr) && list.size()<limit);
	}
    
    /**
     * Same loop as the cursor-based scan, with pattern, start cursor and limit all read from the
     * query.
     */
    private void scan(ScanQuery scanQuery, Jedis jedis, List<String> list) {
        ScanParams params = new ScanParams();
        params.count(1000);
        params.match(scanQuery.getScanKey());
        // Resumes from the cursor left by the previous page; Redis ends the iteration by returning
        // "0".
        String cursorStr = "" + scanQuery.getCursor();
        do {
            ScanResult<String> result = jedis.scan(cursorStr, params);
            cursorStr = result.getStringCursor();
            list.addAll(result.getResult());
		} while (!"0".equals(cursorStr) && list.size()<scanQuery.getLimit());
        // Redis returns the cursor as a string. It is stored back into the query as a Long.
        Long cursor = Long.valueOf(cursorStr);
        scanQuery.setCursor(cursor);
	}

	/**
	 * Fresh iteration from cursor 0.
	 */
	private void scan(String pattern, int limit, Jedis jedis, List<String> list) {
		scan(pattern, limit, 0, jedis, list);
    }
    
    /**
     * 具体的scan操作。 每次扫描count个key
     * 
     * @param jedis
     * @param pattern
     * @return
     */
    public List<String> scan(Jedis jedis, String pattern, int count) {
        // Full-keyspace walk with a caller-chosen COUNT hint. The loop ends only when the cursor
        // returns to "0", so the result size is bounded only by the number of matching keys.
        List<String> keys = new ArrayList<String>();
        ScanParams params = new ScanParams();
        // COUNT is a per-call hint for how much of the keyspace to examine, not a cap on returned
        // keys; a call can return zero matches and still need more iterations.
        params.count(count);
        params.match(pattern);

        // Cursor "0" starts the iteration, and seeing "0" again ends it.
        String cursor = "0";
        do {
            ScanResult<String> result = jedis.scan(cursor, params);
            cursor = result.getStringCursor();
            keys.addAll(result.getResult());
        } while (!"0".equals(cursor));
        return keys;
    }
    
    /**
     * hscan 每次处理count个field value
     * @param key
     * @param pattern
     * @param count
     * @param db
     * @return
     */
    public Map<String, String> hscan(String key, String pattern, int count, int db) {
        // SELECT, then a full HSCAN of one hash; on failure the result is an empty map rather than
        // null.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Map<String, String> resultMap = new HashMap<String, String>();
        if (null != jedis) {
            try {
            	jedis.select(db);
            	resultMap = hscan(jedis, key, pattern, count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return resultMap;
    }
    
    /**
     * hscan 每次处理count个field value
     * @param keys
     * @param pattern
     * @param count
     * @param db
     * @return
     */
    public List<Map<String, String>> hscanBatch(List<String> keys, String pattern, int count, int db) {
        // One connection and one SELECT serve every key. A failure partway leaves the maps
        // gathered so far in the returned list, and a null keys list fails inside the try the same
        // way.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        if (null != jedis) {
            try {
            	jedis.select(db);
            	for (String key : keys) {
            		// One map per key, including keys with no fields, so here positions do line up
            		// with keys. An absent hash still yields a map holding keyCount "0".
            		Map<String, String> map = hscan(jedis, key, pattern, count);
					listMap.add(map);
				}
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return listMap;
    }
    
    /**
     * 具体的hscan操作。 每次扫描count个field
     * 
     * @param jedis
     * @param key
     * @param pattern
     * @return
     */
    private Map<String, String> hscan(Jedis jedis, String key, String pattern, int count) {
    	
    	// HSCAN pages are gathered into one entry list, then flattened into a map with two extra
    	// bookkeeping entries.
    	Map<String, String> resultMap = new HashMap<String, String>();
    	List<Entry<String, String>> entryList = null;
        ScanParams params = new ScanParams();
        params.count(count);
        params.match(pattern);

        // Starts at cursor "0" and stops when HSCAN returns "0" again, so the whole hash is
        // walked.
        String cursor = "0";
        do {
            ScanResult<Entry<String, String>> result = jedis.hscan(key, cursor, params);
            cursor = result.getStringCursor();
            // The first page's list itself becomes the accumulator, and later pages are appended
            // to it.
            if(entryList==null)
            	entryList = result.getResult();
            else
            	entryList.addAll(result.getResult());
        } while (!"0".equals(cursor));
        
        // Runs after the loop so keyCount reflects every page.
        putResult(key, resultMap, entryList);
        
        return resultMap;
    }

	/**
	 * Copies the entries into the map, then adds keyCount and, for keys containing ':',
	 * primaryKey.
	 */
	private static void putResult(String key, Map<String, String> resultMap, List<Entry<String, String>> entryList) {
		for (Entry<String, String> entry : entryList) {
        	String entryKey = entry.getKey();
        	String entryValue = entry.getValue();
        	resultMap.put(entryKey, entryValue);
		}
		// keyCount is the number of scanned entries and can exceed the map size when HSCAN repeats
		// a field. It is written after the fields, so a real field named keyCount is overwritten.
		resultMap.put("keyCount", "" + entryList.size());
		if(key.contains(":")) {
			// The substring starts at the last ':', so it keeps the colon: key "user:info:42"
			// gives primaryKey ":42".
			String primaryKey = key.substring(key.lastIndexOf(":"));
			resultMap.put("primaryKey", primaryKey);
        }
	}
    
    /**
     * smembers
     * 
     * @param key
     * @return
     */
    public Set<String> smembers(int db, String key) {
        // A missing key gives an empty set from Redis; null is returned only when the connection
        // is null or the command fails.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Set<String> result = null;
        if (null != jedis) {
            try {
                jedis.select(db);
                result = jedis.smembers(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * sismember
     * 
     * @param key
     * @return
     */
    public boolean sismember(int db, String key, String member) {
        // False covers a non-member, a missing key and a failed command alike.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        boolean result = false;
        if (null != jedis) {
            try {
                jedis.select(db);
                result = jedis.sismember(key, member);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    
    
    /**
     * 获取列表 逆序
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Set<String> zrevrange(int db, String key, long start, long end) {
        // Ranks are inclusive and run from highest score down; 0 and -1 return every member.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Set<String> result = null;
        if (null != jedis) {
            try {
                jedis.select(db);
                result = jedis.zrevrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * 获取列表
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Set<String> zrange(int db, String key, long start, long end) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Set<String> result = null;
        if (null != jedis) {
            try {
                jedis.select(db);
                result = jedis.zrange(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    

    /**
     * ZRemRange Key 按rank删除
     */
    public long zremrangeByRank(int db, String key, long start, long end) {
        // The delete runs over a read-pool connection. The return value is the number removed, and
        // 0 also stands for failure.
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        long result = 0;
        if (null != jedis) {
            try {
                jedis.select(db);
                 result = jedis.zremrangeByRank(key, start, end);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    

    
    /**
     * 从redis里获取zset 某个范围对象数量
     * 
     * @param key
     * @param min
     * @param max
     * @return
     */
	public long zcount(int db, String key, double min, double max) {
		// min and max are inclusive score bounds; 0 is returned on failure as well as for no
		// matches.
		Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
		long result = 0;
		if (null != jedis) {
			try {
				jedis.select(db);
				result = jedis.zcount(key, min, max);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				redisSentinelClientInit.returnRes(jedis);
			}
		}
		return result;
	}
	
    /**
     * A missing member or key and a failed command all return 0, which cannot be told apart from a
     * stored score of 0.
     */
    public double zscore(int db, String key, String member) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Double score = 0d;
        if (null != jedis) {
            try {
            	jedis.select(db);
            	score = jedis.zscore(key, member);
            	// ZSCORE gives null for a missing member; mapping it to 0 here avoids unboxing
            	// null on return.
            	if(score==null)
            		score=0d;
            } catch (Exception e) {
            	log.error("[RedisClient.zscore]_biz_error,key:{},member:{}",key,member);
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return score;
    }
    
    
    
    /**
     * 获取列表 逆序(带scores)
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Map<String, Double> zrevrangeWithScores(int db, String key, long start, long end) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        // LinkedHashMap keeps Redis's rank order, highest score first. On failure the map comes
        // back empty, not null.
        Map<String, Double> result = new LinkedHashMap<String, Double>();
        if (null != jedis) {
            try {
            	jedis.select(db);
            	Set<Tuple> tuples = jedis.zrevrangeWithScores(key, start, end);
            	for (Tuple tuple : tuples) {
					// Members are unique in a sorted set, so no entry is overwritten.
					result.put(tuple.getElement(), tuple.getScore());
				}
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * 获取列表 顺序(带scores)
     * 
     * @param key
     * @param start
     * @param end
     * @return
     */
    public Map<String, Double> zrangeWithScores(int db, String key, long start, long end) {
        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        Map<String, Double> result = new LinkedHashMap<String, Double>();
        if (null != jedis) {
            try {
            	jedis.select(db);
            	Set<Tuple> tuples = jedis.zrangeWithScores(key, start, end);
            	for (Tuple tuple : tuples) {
					result.put(tuple.getElement(), tuple.getScore());
				}
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * 返回 key 的剩余的过期时间(秒为单位)
     * 
     * @param key
     * @return
     */
    public long ttl(int db, String key) {

        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        // Redis reports -2 for a missing key and -1 for a key without expiry; 0 here also means
        // failure or a null connection.
        long result = 0L;
        if (null != jedis) {
            try {
            	jedis.select(db);
            	result = jedis.ttl(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
    
    /**
     * 判断是否存在key
     * 
     * @param key
     * @return
     */
    public boolean exists(int db, String key) {

        Jedis jedis = redisSentinelClientInit.getReadPoolInstance();
        // False covers both a missing key and a failed command.
        boolean result = false;
        if (null != jedis) {
            try {
            	jedis.select(db);
            	result = jedis.exists(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                redisSentinelClientInit.returnRes(jedis);
            }
        }
        return result;
    }
}
