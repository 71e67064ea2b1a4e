/*
 * Refreshes the cached list of muck-truck devices on a cron schedule taken from the
 * job.device.cache.cron property. run() checks that ApiKeyService holds a key, then run0 fills the
 * configured devices URL template with that key, sends a GET, and hands the returned list to
 * CarDeviceCache. A failure at any step is logged, and the cache keeps whatever it held before.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.task;

import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.shhpczfz.vehicle.gps.server.cache.CarDeviceCache;
import com.valdanix.shhpczfz.vehicle.gps.server.config.CsfzUrlConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.CarDeviceDto;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.RestResp;
import com.valdanix.shhpczfz.vehicle.gps.server.service.ApiKeyService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 定时拉取rest拉取渣土车设备列表任务
 *
 */
@Component
public class CarDeviceCacheTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(CarDeviceCacheTask.class);

    @Autowired
    private ApiKeyService apiKeyService;

    @Autowired
    private CsfzUrlConfig urlConfig;

    @Autowired
    private CarDeviceCache cache;

    /**
     * A blank key returns from inside the try, so the cost line at the end is not logged for that
     * run. An exception is caught and logged, and the cost line is then still written.
     */
    @Scheduled(cron = "${job.device.cache.cron}")
    public void run() {
        long startTime = System.currentTimeMillis();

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

    private void run0(String apiKey) {
        // The configured devices URL is used as a String.format template, and the API key fills
        // its placeholder.
        String url = String.format(urlConfig.getDevices(), apiKey);
        ParameterizedTypeReference<RestResp<List<CarDeviceDto>>> type =
            new ParameterizedTypeReference<RestResp<List<CarDeviceDto>>>() {};
        ResponseEntity<RestResp<List<CarDeviceDto>>> re = RestTemplateUtils.getInstance()
            .exchange(url, HttpMethod.GET, null, type);

        RestResp<List<CarDeviceDto>> body = re.getBody();
        // Only an errorcode of exactly 200 counts as success. For example, a body with errorcode
        // 500 logs "rest invoke error: 500", and the cache is left unchanged.
        if (body == null || body.getErrorcode() != 200) {
            LOGGER.error("rest invoke error: {}", body == null ? "no response" : body.getErrorcode());
            return;
        }

        List<CarDeviceDto> data = body.getData();
        if (data == null) {
            LOGGER.error("rest invoked data is null");
            return;
        }

        // Only a null data list is rejected, so an empty list from the server is still passed to
        // save.
        cache.save(data);
    }
}
