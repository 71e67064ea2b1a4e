/*
 * Binds the addresses under csfz.url for the external GPS source, with one field per property, for
 * example csfz.url.devices.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 地址配置
 * 
 */
@Configuration
@ConfigurationProperties("csfz.url")
public class CsfzUrlConfig {

    /**
     * Address that ApiKeyService sends a GET to in order to obtain the api key.
     */
    private String key;

    private String devices;

    private String gpsCount;

    /**
     * Address that GpsDetailService posts a device's time-range query to.
     */
    private String gpsDetail;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getGpsCount() {
        return gpsCount;
    }

    public void setGpsCount(String gpsCount) {
        this.gpsCount = gpsCount;
    }

    public String getGpsDetail() {
        return gpsDetail;
    }

    public void setGpsDetail(String gpsDetail) {
        this.gpsDetail = gpsDetail;
    }

}
