/*
 * Pairs a vehicle licence with a device id. CarDeviceCache keys these objects by deviceid, and
 * DeviceController returns them unchanged.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.dto;

public class CarDeviceDto {

    private String carlicence;

    private String deviceid;

    public String getCarlicence() {
        return carlicence;
    }

    public void setCarlicence(String carlicence) {
        this.carlicence = carlicence;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

}
