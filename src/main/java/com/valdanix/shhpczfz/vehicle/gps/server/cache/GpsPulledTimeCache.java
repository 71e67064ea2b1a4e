/*
 * Stores, per device code, the time up to which GPS data has been pulled. Values live in a central
 * cache so they are kept outside this process.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.cache;

import com.valdanix.util.redis.ICentralCacheService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 各设备GPS已提取时间缓存
 * 
 */
@Service
public class GpsPulledTimeCache {

    // 主键前缀
    private static final String KEY = "shhpcsfz:gps:pulled";

    @Autowired
    private ICentralCacheService ccs;

    public Long get(String deviceCode) {
        return ccs.getObject(getCcsKey(deviceCode), Long.class);
    }

    public void save(String deviceCode, Long time) {
        ccs.putObject(getCcsKey(deviceCode), time);
    }

    private String getCcsKey(String deviceCode) {
        // For example, device code "A1" maps to the key "shhpcsfz:gps:pulled:A1".
        return KEY + ":" + deviceCode;
    }

}
