/*
 * Binds the addresses under acs.url.vehicle.gps. GpsDispatchService posts converted GPS records to
 * addBatch, and GpsCountVortexService posts per-day count queries to getGpsCount.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 地址配置
 * 
 */
@Configuration
@ConfigurationProperties("acs.url.vehicle.gps")
public class AcsUrlConfig {

    private String addBatch;

    private String getGpsCount;

    public String getAddBatch() {
        return addBatch;
    }

    public void setAddBatch(String addBatch) {
        this.addBatch = addBatch;
    }

    public String getGetGpsCount() {
        return getGpsCount;
    }

    public void setGetGpsCount(String getGpsCount) {
        this.getGpsCount = getGpsCount;
    }

}
