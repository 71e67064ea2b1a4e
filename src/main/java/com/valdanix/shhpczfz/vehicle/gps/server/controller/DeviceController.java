/*
 * Serves the cached device associations at device/data/shhpczfz/device/findAll as a query result
 * with a total count. Any exception becomes a failure result carrying its message.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.controller;

import com.google.common.collect.Lists;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.shhpczfz.vehicle.gps.server.cache.CarDeviceCache;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.CarDeviceDto;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/shhpczfz/device")
public class DeviceController {

    @Autowired
    private CarDeviceCache cache;

    /**
     * 获取所有关联信息
     * 
     * @return
     */
    @GetMapping("findAll")
    public Result<?> findAll() {
        try {
            Collection<CarDeviceDto> col = cache.getAll();
            // col is a view of the map held when getAll ran. Because save replaces that map
            // instead of editing it, the copied list and the size agree.
            return Result.newSuccess(new QueryResult(Lists.newArrayList(col), col.size()));
        } catch (Exception e) {
            return Result.newFaild(e.getMessage());
        }
    }
}
