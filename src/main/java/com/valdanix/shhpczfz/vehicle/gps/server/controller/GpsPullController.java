/*
 * Exposes the last pulled time for one device over HTTP. It turns the device id given by callers
 * into the device code that GpsPulledTimeCache keys on.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.controller;

import com.valdanix.dto.Result;
import com.valdanix.shhpczfz.vehicle.gps.server.cache.GpsPulledTimeCache;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DeviceUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * GPS拉取控制器
 * 
 */
@RestController
@RequestMapping("device/data/shhpczfz/gps")
public class GpsPullController {

    @Autowired
    private GpsPulledTimeCache pulledTimeCache;

    /**
     * 获取已提取时间，设备Id去掉前5位即为设备编号
     * 
     * @param deviceId
     * @return
     */
    @GetMapping("getPulledTime")
    public Result<?> getPulledTime(String deviceId) {
        try {
            // The id is cut after DeviceUtil.DEVICE_TYPE's length. A missing deviceId, or one
            // shorter than that prefix, throws, and the exception is returned as a failure result.
            Long time = pulledTimeCache.get(deviceId.substring(DeviceUtil.DEVICE_TYPE.length()));
            return Result.newSuccess(time);
        } catch (Exception e) {
            return Result.newFaild(e.getMessage());
        }
    }
}
