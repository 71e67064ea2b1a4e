/*
 * Carries a count request with a key, several terid values and a start and end date, exposed
 * through bean-style get and set pairs.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.dto;

import java.util.List;

/**
 * 渣土车平台gps数量请求，日期格式yyyy-MM-dd
 * 
 */
public class GpsCompareReq {

    private String key;

    /**
     * A list, unlike the single terid in GpsPullReq, so one request covers many ids.
     */
    private List<String> terid;

    /**
     * Held as text and not parsed here, so a badly formatted date is not caught by this class.
     */
    private String starttime;

    private String endtime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getTerid() {
        return terid;
    }

    public void setTerid(List<String> terid) {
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
