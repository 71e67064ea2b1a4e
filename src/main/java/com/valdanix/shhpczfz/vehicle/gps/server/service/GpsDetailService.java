/*
 * Fetches the GPS records for one device over a time range from the external source. It builds a
 * request carrying the api key, device code, start time and end time, posts it, and returns the
 * data list. A body that is missing or carries an error code other than 200 becomes an exception.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.service;

import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.shhpczfz.vehicle.gps.server.config.CsfzUrlConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.GpsPullReq;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.GpsPullResp;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.RestResp;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class GpsDetailService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GpsDetailService.class);

    @Autowired
    private ApiKeyService apiKeyService;

    @Autowired
    private CsfzUrlConfig urlConfig;

    /**
     * 获取GPS列表
     * 
     * @param deviceCode
     * @param startTime
     * @param endTime
     * @return
     * @throws Exception
     */
    public List<GpsPullResp> getList(final String deviceCode, final String startTime, final String endTime)
            throws Exception {
        // 准备请求地址
        final String url = urlConfig.getGpsDetail();

        // 准备参数
        final GpsPullReq reqParam = new GpsPullReq();
        // getKey may make a remote call here if the startup fetch failed, and it can throw. If it
        // returns null, null is sent as the key.
        reqParam.setKey(apiKeyService.getKey());
        reqParam.setTerid(deviceCode);
        reqParam.setStarttime(startTime);
        reqParam.setEndtime(endTime);

        // 执行RestTemplate
        final ParameterizedTypeReference<RestResp<List<GpsPullResp>>> type = new ParameterizedTypeReference<RestResp<List<GpsPullResp>>>() {};
        ResponseEntity<RestResp<List<GpsPullResp>>> re = RestTemplateUtils.getInstance().exchange(url, HttpMethod.POST,
                new HttpEntity<GpsPullReq>(reqParam), type);

        final RestResp<List<GpsPullResp>> body = re.getBody();
        if (body == null || body.getErrorcode() != 200) {
            String errMsg = "rest invoke error: %s";
            errMsg = String.format(errMsg, body == null ? "no response" : body.getErrorcode());
            throw new Exception(errMsg);
        }

        // The data list is returned as received and may be null even when errorcode is 200.
        return body.getData();
    }

}
