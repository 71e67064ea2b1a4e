/*
 * Starts the Spring Boot application. It scans every component under com.valdanix and enables
 * scheduled tasks, so timed jobs in those packages run.
 */
package com.valdanix.shhpczfz.vehicle.gps.server;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@ComponentScan("com.valdanix")
@EnableScheduling
public class ShhpcsfzVehicleGpsServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(ShhpcsfzVehicleGpsServerApplication.class);
    }

}
