/*
 * Holds settings that Spring Boot binds from properties under the job.gps.compare prefix, filled
 * through the setters.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * gps对比
 * 
 */
@Configuration
@ConfigurationProperties("job.gps.compare")
public class GpsCompareConfig {

    /**
     * Boxed, so it stays null when the property is not set.
     */
    private Boolean enable;

    private Integer days;

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

}
