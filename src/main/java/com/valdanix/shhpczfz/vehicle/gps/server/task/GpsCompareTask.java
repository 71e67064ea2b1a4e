/*
 * Finds muck-truck devices whose GPS point counts on the remote side exceed the locally recorded
 * counts, and re-pulls those devices' points. On schedule, and only when GpsCompareConfig enables
 * it, the task POSTs the cached device list and a day range to the gps-count URL. It groups the
 * reply into date → device → count and compares it with the same shape from GpsCountVortexService.
 * For each device-day where the remote count is higher, it fetches that whole day through
 * GpsDetailService and sends the points to GpsDispatchService in pages of 500.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.task;

import com.google.common.collect.Maps;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.shhpczfz.vehicle.gps.server.cache.CarDeviceCache;
import com.valdanix.shhpczfz.vehicle.gps.server.config.CsfzUrlConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.config.GpsCompareConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.GpsCompareReq;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.GpsCompareResp;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.GpsPullResp;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.RestResp;
import com.valdanix.shhpczfz.vehicle.gps.server.service.ApiKeyService;
import com.valdanix.shhpczfz.vehicle.gps.server.service.GpsCountVortexService;
import com.valdanix.shhpczfz.vehicle.gps.server.service.GpsDetailService;
import com.valdanix.shhpczfz.vehicle.gps.server.service.GpsDispatchService;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DateUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 对比gps数量，如果服务器收到的少，则继续拉取
 *
 */
@Component
public class GpsCompareTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(GpsCompareTask.class);

    @Autowired
    private GpsCompareConfig compareConfig;

    @Autowired
    private ApiKeyService apiKeyService;

    @Autowired
    private CsfzUrlConfig csfzUrlConfig;

    @Autowired
    private CarDeviceCache carDeviceCache;

    @Autowired
    private GpsCountVortexService countVortexService;

    @Autowired
    private GpsDetailService gpsDetailService;

    @Autowired
    private GpsDispatchService dispatchService;

    @Scheduled(cron = "${job.gps.compare.cron}")
    public void run() {
        long startTime = System.currentTimeMillis();

        // This check sits before the try block, so a disabled task returns at once and writes no
        // cost line.
        if (!compareConfig.getEnable()) {
            LOGGER.error("gps compare is not enable");
            return;
        }

        try {
            // api key未获取，报错
            if (StringUtils.isBlank(apiKeyService.getKey())) {
                LOGGER.error("will return: no api key found");
                return;
            }

            run0(apiKeyService.getKey());
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
        }

        LOGGER.info("{} cost [{}]ms", getClass().getName(), System.currentTimeMillis() - startTime);
    }

    private void run0(String apiKey) throws Exception {
        List<String> deviceList = carDeviceCache.getAllDeviceList();
        if (CollectionUtils.isEmpty(deviceList)) {
            LOGGER.warn("device list is empty");
            return;
        }
        process(apiKey, deviceList);
    }

    private void process(String apiKey, List<String> deviceCodeList) throws Exception {
        Integer beforeDays = compareConfig.getDays();
        String url = csfzUrlConfig.getGpsCount();
        GpsCompareReq reqParam = new GpsCompareReq();
        reqParam.setKey(apiKey);
        reqParam.setTerid(deviceCodeList);
        // The day offsets run from -days to -1 through DateUtil.getSomeDay. For example, days = 3
        // gives a start offset of -3 and an end offset of -1.
        reqParam.setStarttime(DateUtil.getSomeDay(-beforeDays));
        reqParam.setEndtime(DateUtil.getSomeDay(-1));

        ParameterizedTypeReference<RestResp<List<GpsCompareResp>>> type =
            new ParameterizedTypeReference<RestResp<List<GpsCompareResp>>>() {};
        // The request object is sent as the POST body, and the reply is typed through
        // ParameterizedTypeReference so that the generic list of GpsCompareResp keeps its element
        // type.
        ResponseEntity<RestResp<List<GpsCompareResp>>> re = RestTemplateUtils.getInstance()
            .exchange(url, HttpMethod.POST, new HttpEntity<>(reqParam), type);

        RestResp<List<GpsCompareResp>> body = re.getBody();
        if (body == null || body.getErrorcode() != 200) {
            LOGGER.error("rest invoke error: {}", body == null ? "no response" : body.getErrorcode());
            return;
        }

        List<GpsCompareResp> dataList = body.getData();
        // Both a null list and an empty list stop the comparison here, because there is nothing to
        // compare.
        if (CollectionUtils.isEmpty(dataList)) {
            LOGGER.error("rest invoked data is null");
            return;
        }

        // 渣土车侧的map：日期-devicecode-数量
        Map<String, Map<String, Integer>> csfzMap = group(dataList);

        // The local map is requested for the same day count and the same device list, so it is
        // expected to hold every date and device that the remote reply contains.
        Map<String, Map<String, Integer>> vortexMap = countVortexService.getMap(beforeDays, deviceCodeList);
        String day = null;
        String deviceCode = null;
        // Only days and devices present in the remote reply are checked. Entries that exist only
        // in the local map are ignored.
        for (Map.Entry<String, Map<String, Integer>> csfzDayEntry : csfzMap.entrySet()) {
            day = csfzDayEntry.getKey();

            // A missing day throws, which ends the whole comparison, including any days not yet
            // visited. The exception is logged by run().
            if (!vortexMap.containsKey(day)) {
                String errMsg = "vortex no gps count map for day[%s]";
                errMsg = String.format(errMsg, day);
                throw new Exception(errMsg);
            }

            for (Map.Entry<String, Integer> csfzDeviceEntry : csfzDayEntry.getValue().entrySet()) {
                deviceCode = csfzDeviceEntry.getKey();
                // A missing device for a day also throws, so no later device or day is compared in
                // that run.
                if (!vortexMap.get(day).containsKey(deviceCode)) {
                    String errMsg = "vortex no gps count map for day[%s] device[%s]";
                    errMsg = String.format(errMsg, day, deviceCode);
                    throw new Exception(errMsg);
                }

                LOGGER.info("gps count: deviceCode[{}] csfz[{}], vortex[{}]", deviceCode, csfzDeviceEntry.getValue(),
                    vortexMap.get(day).get(deviceCode));

                // 渣土车总比服务器多才需要补
                if (csfzDeviceEntry.getValue() > 0
                    && csfzDeviceEntry.getValue().compareTo(vortexMap.get(day).get(deviceCode)) > 0) {
                    // 单个设备补拉失败不影响其他设备
                    try {
                        // For example, remote 120 against local 100 triggers a re-pull. Remote 100
                        // against local 100, or a remote count of 0, does not. A failure here is
                        // logged and the loop moves on to the next device.
                        rePull(day, deviceCode);
                    } catch (Exception e) {
                        LOGGER.error(e.toString(), e);
                    }
                }
            }
        }
    }

    // 分组
    private Map<String, Map<String, Integer>> group(List<GpsCompareResp> dataList) {
        // 日期-devicecode-数量
        Map<String, Map<String, Integer>> dayMap = Maps.newHashMap();
        // Builds the nested map in a single pass. If the same date and terid appear twice, the
        // later count overwrites the earlier one.
        Map<String, Integer> deviceMap = null;
        for (GpsCompareResp item : dataList) {
            if (!dayMap.containsKey(item.getDate())) {
                dayMap.put(item.getDate(), Maps.<String, Integer> newHashMap());
            }

            // 当天的map：devicecode-数量
            deviceMap = dayMap.get(item.getDate());
            deviceMap.put(item.getTerid(), item.getCount());
        }

        return dayMap;
    }

    // 补gps
    private void rePull(String day, String deviceCode) throws Exception {
        // The window covers the whole calendar day given by the "day" key, by appending the first
        // and last second of that day.
        String startTime = day + " 00:00:00";
        String endTime = day + " 23:59:59";
        List<GpsPullResp> gpsList = gpsDetailService.getList(deviceCode, startTime, endTime);

        if (CollectionUtils.isEmpty(gpsList)) {
            LOGGER.error("rest invoked result is empty: deviceCode[{}], startTime[{}] endTime[{}]", deviceCode,
                startTime, endTime);
            return;
        }

        // 分批
        List<GpsPullResp> pageList = null;
        int toIndex = 0;
        int pageSize = 500;
        // The pages are half-open sublists. For example, 1200 points give [0,500), [500,1000) and
        // [1000,1200).
        for (int lastIndex = 0; lastIndex < gpsList.size(); lastIndex = toIndex) {
            toIndex = Math.min(lastIndex + pageSize, gpsList.size());
            pageList = gpsList.subList(lastIndex, toIndex);

            // If dispatch throws, the pages after this one are not sent, and the exception reaches
            // the catch in process().
            dispatchService.process(pageList);

            LOGGER.info("page dispatched: deviceCode[{}], startTime[{}] endTime[{}] size[{}]", deviceCode, startTime,
                endTime, pageList.size());
        }

        LOGGER.info("total dispatched: deviceCode[{}], startTime[{}] endTime[{}] size[{}]", deviceCode, startTime,
            endTime, gpsList.size());
    }
}
