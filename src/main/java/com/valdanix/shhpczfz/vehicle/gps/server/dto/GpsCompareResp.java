/*
 * One row of a count answer: a date, a terid and the count for that pair, held as strings and a
 * boxed integer.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.dto;

/**
 * 渣土车平台每日gps数量应答，日期格式yyyy-MM-dd
 * 
 */
public class GpsCompareResp {

    private String date;

    private String terid;

    /**
     * Boxed, so an absent count reads as null, not zero.
     */
    private Integer count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTerid() {
        return terid;
    }

    public void setTerid(String terid) {
        this.terid = terid;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
