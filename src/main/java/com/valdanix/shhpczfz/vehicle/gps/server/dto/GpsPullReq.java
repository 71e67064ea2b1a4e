/*
 * Carries a detail request for a single terid over a time range, together with the key; neither
 * time is parsed or checked here.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.dto;

/**
 * 渣土车平台gps明细请求，时间格式yyyy-MM-dd HH:mm:ss
 * 
 */
public class GpsPullReq {

    private String key;

    private String terid;

    /**
     * Unlike GpsCompareReq, the range here is given to the second, not to the day.
     */
    private String starttime;

    private String endtime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTerid() {
        return terid;
    }

    public void setTerid(String terid) {
        this.terid = terid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

}
