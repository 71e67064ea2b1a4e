/*
 * Asks the operations endpoint, one day per request, how many GPS points each device reported. It
 * assembles the answers into a map from date string to a map of device code to count. Device codes
 * are converted to ids for the request, and the returned ids are converted back, so callers work
 * only with codes. Any failed day aborts the whole call with an exception and returns no partial
 * map.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.dto.Result;
import com.valdanix.shhpczfz.vehicle.gps.server.config.AcsUrlConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DateUtil;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DeviceUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * 服务
 * 
 */
@Service
public class GpsCountVortexService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GpsCountVortexService.class);

    @Autowired
    private AcsUrlConfig acsUrlConfig;

    /**
     * 从运维接口获取时间和GPS数的对应关系
     * 
     * @param dayNum
     * @return
     * @throws Exception
     */
    public Map<String, Map<String, Integer>> getMap(final int dayNum, final List<String> deviceCodeList)
            throws Exception {

        Map<String, Map<String, Integer>> dayMap = Maps.newHashMap();

        Date daysBefore = null;
        Map<String, Object> paramMap = null;
        // 执行RestTemplate
        final ParameterizedTypeReference<Result<Map<String, Integer>>> respType = new ParameterizedTypeReference<Result<Map<String, Integer>>>() {};
        // i counts down, so dayNum 3 passes offsets -3, -2 and -1, in that order. A dayNum of zero
        // or less makes no request and returns an empty map.
        for (int i = dayNum; i > 0; i--) {
            daysBefore = DateUtil.getSomeDayToDate(-i);
            paramMap = Maps.newHashMap();
            paramMap.put("deviceIdList", getDeviceIdList(deviceCodeList));
            paramMap.put("startTime", DateUtil.getBeginOfDay(daysBefore));
            paramMap.put("endTime", DateUtil.getEndOfDay(daysBefore));
            // The id list and the start and end of the day are posted as the request body.
            ResponseEntity<Result<Map<String, Integer>>> re = RestTemplateUtils.getInstance().exchange(acsUrlConfig.getGetGpsCount(), HttpMethod.POST, new HttpEntity<Map<String, Object>>(paramMap), respType);
            final Result<Map<String, Integer>> body = re.getBody();
            // Any rc other than 0, or a missing body, counts as failure.
            if (body == null || body.getRc() != 0) {
                String errMsg = "rest invoke error: %s";
                errMsg = String.format(errMsg, body == null ? "no response" : body.getErr());
                throw new Exception(errMsg);
            }

            Map<String, Integer> deviceMap = Maps.newHashMap();
            // If two returned ids convert to the same code, the later entry overwrites the earlier
            // one.
            for (Map.Entry<String, Integer> entry : body.getRet().entrySet()) {
                deviceMap.put(DeviceUtil.getDeviceCode(entry.getKey()), entry.getValue());
            }
            // Each day is keyed by its yyyy-MM-dd string.
            dayMap.put(DateUtil.format(daysBefore, "yyyy-MM-dd"), deviceMap);
        }

        return dayMap;
    }

    private List<String> getDeviceIdList(final List<String> deviceCodeList) {
        List<String> deviceIdList = Lists.newArrayList();
        for (String deviceCode : deviceCodeList) {
            deviceIdList.add(DeviceUtil.getDeviceId(deviceCode));
        }
        return deviceIdList;
    }

}
