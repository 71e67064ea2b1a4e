/*
 * Fetches the api key for the GPS detail endpoint once when the Spring context starts, through
 * SmartLifecycle. It fetches the key again lazily whenever it is still null. start logs and
 * swallows failures, so startup continues without a key. running becomes true whenever init
 * returns without throwing, even if it returned early without setting a key.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.service;

import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.shhpczfz.vehicle.gps.server.config.CsfzUrlConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.KeyResp;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.RestResp;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class ApiKeyService implements SmartLifecycle {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApiKeyService.class);

    private AtomicBoolean running = new AtomicBoolean(false);

    @Autowired
    private CsfzUrlConfig urlConfig;

    private String key;

    @Override
    public boolean isAutoStartup() {
        return true;
    }

    @Override
    public void stop(Runnable callback) {
        // The callback has to run so that Spring's shutdown stops waiting on this bean.
        stop();
        callback.run();
    }

    @Override
    public void start() {
        try {
            init();
            running.set(true);
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
        }
    }

    @Override
    public void stop() {
        running.set(false);
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public int getPhase() {
        return 0;
    }

    private void init() {
        // 执行RestTemplate
        final ParameterizedTypeReference<RestResp<KeyResp>> type = new ParameterizedTypeReference<RestResp<KeyResp>>() {};
        ResponseEntity<RestResp<KeyResp>> re = RestTemplateUtils.getInstance().exchange(urlConfig.getKey(),
                HttpMethod.GET, null, type);

        final RestResp<KeyResp> body = re.getBody();
        // A missing body or an error code other than 200 leaves key unchanged, so the next getKey
        // call tries again.
        if (body == null || body.getErrorcode() != 200) {
            LOGGER.error("rest invoke error: {}", body == null ? "no response" : body.getErrorcode());
            return;
        }

        final KeyResp data = body.getData();
        if (data == null) {
            LOGGER.error("rest invoked data is null");
            return;
        }

        key = data.getKey();
        LOGGER.info("api key obtained");
    }

    /**
     * Returns null when both the startup fetch and this retry fail. Exceptions thrown by the
     * retry's REST call propagate to the caller.
     */
    public String getKey() {
        // 启动时未获取到key，使用时再次获取
        if (key == null) {
            init();
        }
        return key;
    }

}
