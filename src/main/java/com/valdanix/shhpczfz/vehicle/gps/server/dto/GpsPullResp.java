/*
 * One detail record for a terid: its gpstime, position, altitude, speed and direction, exposed
 * through get and set pairs.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.dto;

/**
 * 渣土车平台gps明细应答，时间格式yyyy-MM-dd HH:mm:ss
 * 
 */
public class GpsPullResp {

    private String terid;

    /**
     * Kept as the raw text; nothing here parses or checks it.
     */
    private String gpstime;

    /**
     * Latitude and longitude are strings while the other measures are Double, so callers must
     * parse these two before doing arithmetic.
     */
    private String gpslat;

    private String gpslng;

    /**
     * Boxed Double values, so a missing measure reads as null, and unboxing one without a check
     * throws NullPointerException.
     */
    private Double altitude;

    private Double speed;

    private Double direction;

    public String getTerid() {
        return terid;
    }

    public void setTerid(String terid) {
        this.terid = terid;
    }

    public String getGpstime() {
        return gpstime;
    }

    public void setGpstime(String gpstime) {
        this.gpstime = gpstime;
    }

    public String getGpslat() {
        return gpslat;
    }

    public void setGpslat(String gpslat) {
        this.gpslat = gpslat;
    }

    public String getGpslng() {
        return gpslng;
    }

    public void setGpslng(String gpslng) {
        this.gpslng = gpslng;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getDirection() {
        return direction;
    }

    public void setDirection(Double direction) {
        this.direction = direction;
    }

}
