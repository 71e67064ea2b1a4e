/*
 * Polls GPS points for every cached muck-truck device on a cron schedule, from the last pulled
 * time up to the present. For each device, the start time comes from GpsPulledTimeCache, or from
 * the configured initial time if the device has never been pulled. The points are fetched through
 * GpsDetailService and dispatched in pages of 500. After each page, the cached start time is moved
 * to just past that page's last point, so the next run continues from there.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.task;

import com.valdanix.shhpczfz.vehicle.gps.server.cache.CarDeviceCache;
import com.valdanix.shhpczfz.vehicle.gps.server.cache.GpsPulledTimeCache;
import com.valdanix.shhpczfz.vehicle.gps.server.config.GpsPullConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.GpsPullResp;
import com.valdanix.shhpczfz.vehicle.gps.server.service.ApiKeyService;
import com.valdanix.shhpczfz.vehicle.gps.server.service.GpsDetailService;
import com.valdanix.shhpczfz.vehicle.gps.server.service.GpsDispatchService;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DateUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 轮询gps任务. 按设备逐个拉gps信息 轮询上次拉取时间到当前时间
 *
 */
@Component
public class GpsPullTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(GpsPullTask.class);

    @Autowired
    private ApiKeyService apiKeyService;

    @Autowired
    private CarDeviceCache carDeviceCache;

    @Autowired
    private GpsDetailService gpsDetailService;

    @Autowired
    private GpsPulledTimeCache pulledTimeCache;

    @Autowired
    private GpsPullConfig pullConfig;

    @Autowired
    private GpsDispatchService dispatchService;

    @Scheduled(cron = "${job.gps.pull.cron}")
    public void run() {
        long startTime = System.currentTimeMillis();

        try {
            // api key未获取，报错
            if (StringUtils.isBlank(apiKeyService.getKey())) {
                LOGGER.error("will return: no api key found");
                return;
            }

            // The key itself is not passed on here. Only its presence is checked before polling.
            run0();
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
        }

        LOGGER.info("{} cost [{}]ms", getClass().getName(), System.currentTimeMillis() - startTime);
    }

    private void run0() throws Exception {
        List<String> deviceList = carDeviceCache.getAllDeviceList();
        if (CollectionUtils.isEmpty(deviceList)) {
            LOGGER.warn("device list is empty");
            return;
        }

        // 单个设备失败不影响其他设备
        for (String deviceCode : deviceList) {
            try {
                // Exceptions from the start-time lookup, the fetch, or dispatch are all caught per
                // device, so one device's failure does not stop the others.
                processByDevice(deviceCode);
            } catch (Exception e) {
                LOGGER.error(e.toString(), e);
            }
        }
    }

    /**
     * 按渣土车设备编号拉取gps数据
     *
     * @param deviceCode
     * @throws Exception
     */
    private void processByDevice(String deviceCode) throws Exception {
        // 起始时间\结束时间
        String startTime = DateUtil.format(getStartTime(deviceCode));
        // The end of the window is the current wall-clock time, formatted through the same
        // DateUtil used for the start.
        String endTime = DateUtil.format(System.currentTimeMillis());

        List<GpsPullResp> gpsList = gpsDetailService.getList(deviceCode, startTime, endTime);

        // An empty result leaves the cached time unchanged, so the next run asks again from the
        // same start.
        if (CollectionUtils.isEmpty(gpsList)) {
            LOGGER.warn("rest invoked result is empty: deviceCode[{}], startTime[{}] endTime[{}]", deviceCode,
                startTime, endTime);
            return;
        }

        // 分批
        List<GpsPullResp> pageList = null;
        int toIndex = 0;
        int pageSize = 500;
        for (int lastIndex = 0; lastIndex < gpsList.size(); lastIndex = toIndex) {
            toIndex = Math.min(lastIndex + pageSize, gpsList.size());
            pageList = gpsList.subList(lastIndex, toIndex);

            dispatchService.process(pageList);

            LOGGER.info("page dispatched: deviceCode[{}], startTime[{}] endTime[{}] size[{}]", deviceCode, startTime,
                endTime, pageList.size());

            // 保存gps上次拉取的最新时间
            // 每次入库时都记录一下cacheTime
            String maxGpsTime = pageList.get(pageList.size() - 1).getGpstime();
            // The last element of each page is taken as its latest point, so the list is expected
            // in ascending gpstime order. Adding 1 moves the next window's start just past that
            // point.
            long cachedTime = DateUtil.parse(maxGpsTime) + 1;
            // Saving after every page means that if a later page fails to dispatch, the next run
            // resumes right after the last page that was sent.
            pulledTimeCache.save(deviceCode, cachedTime);
            LOGGER.info("saved pulled time: deviceCode[{}] time[{} + 1ms]", deviceCode, maxGpsTime);
        }

        LOGGER.info("total dispatched: deviceCode[{}], startTime[{}] endTime[{}] size[{}]", deviceCode, startTime,
            endTime, gpsList.size());
    }

    /**
     * 取开始时间 如果拉取过有记录，则为某个渣土车上次拉取时间，如果未拉取过，则为初始时间
     *
     * @param deviceCode
     * @return
     */
    private Long getStartTime(String deviceCode) {
        // A null from the cache means the device has no recorded pull, and that is the only case
        // that falls back to the configured initial time.
        Long time = pulledTimeCache.get(deviceCode);
        if (time == null) {
            time = pullConfig.getInitTime();
        }

        return time;
    }
}
