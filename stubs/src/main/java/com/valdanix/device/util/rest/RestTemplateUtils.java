package com.valdanix.device.util.rest;

import com.valdanix.dto.Result;

import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the maker's library class of the same name: one shared RestTemplate, and POSTs to ACS.
 */
public class RestTemplateUtils {

    private static final RestTemplate INSTANCE = new RestTemplate();

    public static RestTemplate getInstance() {
        return INSTANCE;
    }

    /**
     * 以JSON提交至ACS，返回ACS的应答
     */
    public static Result<?> postToAcs(String url, Object body) {
        return INSTANCE.postForObject(url, body, Result.class);
    }

}
