package com.valdanix.shhpczfz.vehicle.gps.server;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan("com.valdanix")
public class ShhpcsfzVehicleGpsServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(ShhpcsfzVehicleGpsServerApplication.class);
    }

}
