package com.valdanix.data.dto;

/**
 * Stand-in for the maker's library class of the same name: one GPS point as ACS takes it.
 */
public class GpsOilDto {

    private String guid;

    private Long gpsTime;

    private Boolean gpsValid;

    private Float gpsAltitude;

    private Double gpsLatitude;

    private Double gpsLongitude;

    private Float gpsSpeed;

    private Float gpsDirection;

    private Boolean ignitionStatus;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Long getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Boolean getGpsValid() {
        return gpsValid;
    }

    public void setGpsValid(Boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    public Float getGpsAltitude() {
        return gpsAltitude;
    }

    public void setGpsAltitude(Float gpsAltitude) {
        this.gpsAltitude = gpsAltitude;
    }

    public Double getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(Double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public Double getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(Double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public Float getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(Float gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public Float getGpsDirection() {
        return gpsDirection;
    }

    public void setGpsDirection(Float gpsDirection) {
        this.gpsDirection = gpsDirection;
    }

    public Boolean getIgnitionStatus() {
        return ignitionStatus;
    }

    public void setIgnitionStatus(Boolean ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

}
