/*
 * Binds job.gps.pull.init-time into a Long, which stays null when the property is not set.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * gps拉取
 * 
 */
@Configuration
@ConfigurationProperties("job.gps.pull")
public class GpsPullConfig {

    private Long initTime;

    public Long getInitTime() {
        return initTime;
    }

    public void setInitTime(Long initTime) {
        this.initTime = initTime;
    }

}
