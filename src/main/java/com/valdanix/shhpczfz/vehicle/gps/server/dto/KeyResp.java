/*
 * Holds the one key string from a key answer.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.dto;

/**
 * 渣土车平台api key应答
 * 
 */
public class KeyResp {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
