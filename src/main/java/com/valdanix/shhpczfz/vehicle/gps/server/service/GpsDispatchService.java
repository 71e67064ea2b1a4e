/*
 * Converts pulled GPS records into GpsOilDto objects and posts them to ACS in a single batch. It
 * throws when ACS answers with a nonzero rc.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.service;

import com.google.common.collect.Lists;
import com.valdanix.data.dto.GpsOilDto;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.dto.Result;
import com.valdanix.shhpczfz.vehicle.gps.server.config.AcsUrlConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.GpsPullResp;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DateUtil;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DeviceUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GpsDispatchService {

    @Autowired
    private AcsUrlConfig urlConfig;

    /**
     * 处理GPS
     * 
     * @param list
     * @throws Exception
     */
    public void process(List<GpsPullResp> list) throws Exception {
        List<GpsOilDto> dtoList = Lists.newArrayList();
        GpsOilDto dto = null;
        for (GpsPullResp item : list) {
            dto = new GpsOilDto();
            // The terminal id is converted with DeviceUtil.getDeviceId, the same conversion used
            // for count queries.
            dto.setGuid(DeviceUtil.getDeviceId(item.getTerid()));
            dto.setGpsTime(DateUtil.parse(item.getGpstime()));
            dto.setGpsValid(true);
            // A null altitude, speed or direction, or an unparseable coordinate, throws and aborts
            // the whole batch before anything is posted.
            dto.setGpsAltitude(item.getAltitude().floatValue());
            dto.setGpsLatitude(Double.parseDouble(item.getGpslat()));
            dto.setGpsLongitude(Double.parseDouble(item.getGpslng()));
            dto.setGpsSpeed(item.getSpeed().floatValue());
            dto.setGpsDirection(item.getDirection().floatValue());
            dto.setIgnitionStatus(true);
            dtoList.add(dto);
        }

        // 将GPS数据批量提交至ACS
        Result result = RestTemplateUtils.postToAcs(urlConfig.getAddBatch(), dtoList);
        // 处理结果
        if (result.getRc() != 0) {
            // An empty input list still posts an empty batch, and its result is checked the same
            // way.
            throw new Exception(result.getErr());
        }
    }

}
