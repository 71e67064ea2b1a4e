/*
 * Keeps the current device-to-vehicle associations in memory, keyed by device id. Each save builds
 * a fresh map and swaps the reference, so a map that has been handed out is never edited in place.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.cache;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.CarDeviceDto;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 车辆设备关联缓存
 * 
 */
@Component
public class CarDeviceCache {

    // 以设备编号为键的缓存
    private Map<String, CarDeviceDto> byDeviceMap = Maps.newHashMap();

    /**
     * 保存车辆设备关联列表，空列表时保留原缓存
     *
     * @param dtoList
     */
    public void save(List<CarDeviceDto> dtoList) {
        // A null or empty list leaves the previous associations in place.
        if (CollectionUtils.isEmpty(dtoList)) {
            return;
        }
        Map<String, CarDeviceDto> byDeviceMap = Maps.newHashMap();
        for (CarDeviceDto item : dtoList) {
            // When a device id appears more than once, the last entry in the list wins.
            byDeviceMap.put(item.getDeviceid(), item);
        }
        this.byDeviceMap = byDeviceMap;
    }

    /**
     * 获取所有设备Id列表
     *
     * @return
     */
    public List<String> getAllDeviceList() {
        return Lists.newArrayList(byDeviceMap.keySet());
    }

    /**
     * 获取所有关联信息
     *
     * @return
     */
    public Collection<CarDeviceDto> getAll() {
        // Returns a view of the map held at call time, not a copy.
        return byDeviceMap.values();
    }

}
