/*
 * Starts the whole Spring Boot app against real Redis and calls the jobs' run methods directly,
 * with their crons set to "-". The truck platform and ACS answer through a mock bound to the
 * shared RestTemplate. setUp gives each test a fresh mock, cleared pulled times and the key
 * "test-key". Each test then queues the exact requests it expects, in order, and server.verify
 * checks they were all made. The device cache is filled either through the devices endpoint or
 * directly with devices(...). Results are read back through MockMvc or the caches.
 */
package com.valdanix.shhpczfz.vehicle.gps.server;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.common.collect.Lists;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.shhpczfz.vehicle.gps.server.cache.CarDeviceCache;
import com.valdanix.shhpczfz.vehicle.gps.server.cache.GpsPulledTimeCache;
import com.valdanix.shhpczfz.vehicle.gps.server.config.GpsCompareConfig;
import com.valdanix.shhpczfz.vehicle.gps.server.dto.CarDeviceDto;
import com.valdanix.shhpczfz.vehicle.gps.server.service.ApiKeyService;
import com.valdanix.shhpczfz.vehicle.gps.server.task.CarDeviceCacheTask;
import com.valdanix.shhpczfz.vehicle.gps.server.task.GpsCompareTask;
import com.valdanix.shhpczfz.vehicle.gps.server.task.GpsPullTask;
import com.valdanix.shhpczfz.vehicle.gps.server.util.DateUtil;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.ResponseCreator;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.result.MockMvcResultMatchers;

/**
 * The truck platform and ACS are played by MockRestServiceServer on the shared RestTemplate; Redis is real.
 */
@SpringBootTest(properties = {"job.device.cache.cron=-", "job.gps.pull.cron=-", "job.gps.compare.cron=-",
    "job.gps.pull.init-time=1796947200000", "job.gps.compare.enable=true", "job.gps.compare.days=1"})
@AutoConfigureMockMvc
class ShhpcsfzVehicleGpsServerApplicationTests {

    // The mock answers every request to this base, so nothing needs to listen there.
    private static final String CSFZ = "http://localhost:8091/csfz/";

    private static final String ADD_BATCH = "http://localhost:8091/acs/gps/addBatch";

    // Must equal job.gps.pull.init-time above, because a device with no saved pulled time starts
    // its pull here.
    private static final long INIT_TIME = 1796947200000L;

    @Autowired
    private ApiKeyService apiKeyService;

    @Autowired
    private CarDeviceCacheTask carDeviceCacheTask;

    @Autowired
    private GpsPullTask gpsPullTask;

    @Autowired
    private GpsCompareTask gpsCompareTask;

    @Autowired
    private CarDeviceCache carDeviceCache;

    @Autowired
    private GpsPulledTimeCache pulledTimeCache;

    @Autowired
    private GpsCompareConfig compareConfig;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private MockMvc mockMvc;

    // bindTo swaps the shared RestTemplate's request factory, so every call made through
    // RestTemplateUtils, whether by the app or the tests, meets this mock.
    private MockRestServiceServer server;

    @BeforeEach
    void setUp() {
        // Redis is real and keeps data between tests, so the saved pulled times of t1 and t2 are
        // removed to make their pulls start from INIT_TIME.
        redisTemplate.delete(Lists.newArrayList("shhpcsfz:gps:pulled:t1", "shhpcsfz:gps:pulled:t2"));
        server = MockRestServiceServer.bindTo(RestTemplateUtils.getInstance()).build();
        expectKey("test-key");
        apiKeyService.start();
        // verify proves start fetched the key. reset then drops the used expectation so each test
        // queues only its own.
        server.verify();
        server.reset();
    }

    private void expectKey(String key) {
        server.expect(requestTo(CSFZ + "key")).andExpect(method(HttpMethod.GET))
            .andRespond(json("{\"errorcode\":200,\"data\":{\"key\":\"" + key + "\"}}"));
    }

    private static ResponseCreator json(String body) {
        return withSuccess(body, MediaType.APPLICATION_JSON);
    }

    // gpstime is a local "yyyy-MM-dd HH:mm:ss" string and the coordinates are strings; the pull
    // tests expect them at ACS as epoch milliseconds and numbers.
    private static String point(String terid, long time) {
        return "{\"terid\":\"" + terid + "\",\"gpstime\":\"" + DateUtil.format(time)
            + "\",\"gpslat\":\"31.2\",\"gpslng\":\"121.4\",\"altitude\":4,\"speed\":30.5,\"direction\":90}";
    }

    // A successful reply with size points one second apart, e.g. points("t1", first, 2) holds
    // first and first + 1000.
    private static String points(String terid, long from, int size) {
        List<String> list = Lists.newArrayList();
        for (int i = 0; i < size; i++) {
            list.add(point(terid, from + i * 1000L));
        }
        return "{\"errorcode\":200,\"data\":[" + String.join(",", list) + "]}";
    }

    // Writes the device cache directly, so no devices request is queued for it.
    private void devices(String... codes) {
        List<CarDeviceDto> list = Lists.newArrayList();
        for (String code : codes) {
            CarDeviceDto dto = new CarDeviceDto();
            dto.setCarlicence("沪A" + code);
            dto.setDeviceid(code);
            list.add(dto);
        }
        carDeviceCache.save(list);
    }

    @Test
    void startFetchesTheKeyThatLaterRequestsCarry() {
        // The mock expects requests in the order they are queued, so start must make this key
        // request, and the devices call must carry its key.
        expectKey("fresh-key");
        server.expect(requestTo(CSFZ + "devices?key=fresh-key"))
            .andRespond(json("{\"errorcode\":200,\"data\":[{\"carlicence\":\"沪A1\",\"deviceid\":\"t1\"}]}"));
        apiKeyService.start();
        carDeviceCacheTask.run();
        server.verify();
        assertEquals("fresh-key", apiKeyService.getKey());

        // a key that start could not fetch is fetched by the next task
        ReflectionTestUtils.setField(apiKeyService, "key", null);
        server.reset();
        // start gets errorcode 500 and keeps no key. The second key request, answered "later-key",
        // must then come from carDeviceCacheTask.run before its devices call.
        server.expect(requestTo(CSFZ + "key")).andRespond(json("{\"errorcode\":500}"));
        expectKey("later-key");
        server.expect(requestTo(CSFZ + "devices?key=later-key")).andRespond(json("{\"errorcode\":200,\"data\":[]}"));
        apiKeyService.start();
        carDeviceCacheTask.run();
        server.verify();
    }

    @Test
    void deviceListIsLoadedAndFound() throws Exception {
        server.expect(requestTo(CSFZ + "devices?key=test-key")).andRespond(json("{\"errorcode\":200,\"data\":["
            + "{\"carlicence\":\"沪A1\",\"deviceid\":\"t1\"},{\"carlicence\":\"沪A2\",\"deviceid\":\"t2\"}]}"));
        carDeviceCacheTask.run();
        server.verify();

        // total and the deviceids come from the cache the task just filled. Their order is not
        // asserted.
        mockMvc.perform(get("/device/data/shhpczfz/device/findAll")).andExpect(status().isOk())
            .andExpect(MockMvcResultMatchers.jsonPath("$.rc").value(0))
            .andExpect(MockMvcResultMatchers.jsonPath("$.ret.total").value(2))
            .andExpect(MockMvcResultMatchers.jsonPath("$.ret.list[*].deviceid").value(containsInAnyOrder("t1", "t2")));
    }

    @Test
    void gpsPullSendsPointsAndSavesPulledTime() throws Exception {
        devices("t1");
        long first = INIT_TIME + 3600_000L;
        // With no saved pulled time, starttime is INIT_TIME formatted as a local time string, and
        // the key is the one setUp fetched.
        server.expect(requestTo(CSFZ + "gpsDetail")).andExpect(jsonPath("$.key").value("test-key"))
            .andExpect(jsonPath("$.terid").value("t1"))
            .andExpect(jsonPath("$.starttime").value(DateUtil.format(INIT_TIME)))
            .andRespond(json(points("t1", first, 2)));
        // Points reach ACS under guid "vehic" + code, with the second point's gpsTime at first +
        // 1000 and latitude turned from "31.2" into a number.
        server.expect(requestTo(ADD_BATCH)).andExpect(jsonPath("$[0].guid").value("vehict1"))
            .andExpect(jsonPath("$[1].gpsTime").value(first + 1000)).andExpect(jsonPath("$[1].gpsLatitude").value(31.2))
            .andRespond(json("{\"rc\":0}"));
        gpsPullTask.run();
        server.verify();

        // The saved time is the last sent point plus 1 ms: first + 1000 + 1.
        mockMvc.perform(get("/device/data/shhpczfz/gps/getPulledTime").param("deviceId", "vehict1"))
            .andExpect(MockMvcResultMatchers.jsonPath("$.rc").value(0))
            .andExpect(MockMvcResultMatchers.jsonPath("$.ret").value(first + 1001));

        server.reset();
        // The next pull resumes from the saved time. Formatting drops the extra 1 ms, so the
        // string names the last point's second, first + 1000. The reply holds no points, and no
        // addBatch request is queued after it.
        server.expect(requestTo(CSFZ + "gpsDetail"))
            .andExpect(jsonPath("$.starttime").value(DateUtil.format(first + 1001)))
            .andRespond(json("{\"errorcode\":200,\"data\":[]}"));
        gpsPullTask.run();
        server.verify();
    }

    @Test
    void gpsCompareRePullsTheDaysThatAcsLacks() throws Exception {
        devices("t1", "t2");
        // Yesterday's day key and its midnight. The assertions below need starttime and endtime to
        // both be this key, with job.gps.compare.days=1.
        String day = DateUtil.getSomeDay(-1);
        long begin = DateUtil.getBeginOfDay(DateUtil.getSomeDayToDate(-1));
        server.expect(requestTo(CSFZ + "gpsCount")).andExpect(jsonPath("$.terid").value(containsInAnyOrder("t1", "t2")))
            .andExpect(jsonPath("$.starttime").value(day)).andExpect(jsonPath("$.endtime").value(day))
            .andRespond(json("{\"errorcode\":200,\"data\":[{\"date\":\"" + day + "\",\"terid\":\"t1\",\"count\":2},"
                + "{\"date\":\"" + day + "\",\"terid\":\"t2\",\"count\":2}]}"));
        // ACS is asked from yesterday's midnight in milliseconds and reports 1 point per device
        // against the platform's 2, so each device's whole day is pulled again.
        server.expect(requestTo("http://localhost:8091/acs/gps/getGpsCount"))
            .andExpect(jsonPath("$.deviceIdList").value(containsInAnyOrder("vehict1", "vehict2")))
            .andExpect(jsonPath("$.startTime").value(begin))
            .andRespond(json("{\"rc\":0,\"ret\":{\"vehict1\":1,\"vehict2\":1}}"));
        // The re-pull spans the whole local day, from 00:00:00 to 23:59:59.
        server.expect(requestTo(CSFZ + "gpsDetail")).andExpect(jsonPath("$.terid").value("t1"))
            .andExpect(jsonPath("$.starttime").value(day + " 00:00:00"))
            .andExpect(jsonPath("$.endtime").value(day + " 23:59:59"))
            .andRespond(json(points("t1", begin, 2)));
        server.expect(requestTo(ADD_BATCH)).andExpect(jsonPath("$.length()").value(2))
            .andRespond(json("{\"rc\":1,\"err\":\"refused\"}"));
        // t1's refused batch does not stop t2's
        server.expect(requestTo(CSFZ + "gpsDetail")).andExpect(jsonPath("$.terid").value("t2"))
            .andRespond(json(points("t2", begin, 2)));
        server.expect(requestTo(ADD_BATCH)).andExpect(jsonPath("$[0].guid").value("vehict2")).andRespond(json("{\"rc\":0}"));
        gpsCompareTask.run();
        server.verify();
    }

    @Test
    void pullSendsPagesOf500AndSavesAfterEachAcceptedPage() throws Exception {
        devices("t1", "t2");
        // 501 points one second apart, starting at INIT_TIME, where the pull begins since setUp
        // cleared t1's time.
        server.expect(requestTo(CSFZ + "gpsDetail")).andRespond(json(points("t1", INIT_TIME, 501)));
        // The first batch holds 500 points, up to INIT_TIME + 499000, and is accepted.
        server.expect(requestTo(ADD_BATCH)).andExpect(jsonPath("$.length()").value(500)).andRespond(json("{\"rc\":0}"));
        server.expect(requestTo(ADD_BATCH)).andExpect(jsonPath("$.length()").value(1))
            .andRespond(json("{\"rc\":1,\"err\":\"refused\"}"));
        // t1's refused page does not stop t2's pull
        server.expect(requestTo(CSFZ + "gpsDetail")).andExpect(jsonPath("$.terid").value("t2"))
            .andRespond(json(points("t2", INIT_TIME, 1)));
        // The ordered expectations need t1 pulled before t2, the order devices("t1", "t2") saved
        // them in.
        server.expect(requestTo(ADD_BATCH)).andRespond(json("{\"rc\":0}"));
        gpsPullTask.run();
        server.verify();
        // the refused last page leaves the time of the first page
        assertEquals(INIT_TIME + 499_000L + 1, pulledTimeCache.get("t1"));
        // pulledTimeCache is keyed by device code, not by the "vehic" id. t2's single point at
        // INIT_TIME gives INIT_TIME + 1.
        assertEquals(INIT_TIME + 1, pulledTimeCache.get("t2"));
    }

    @Test
    void errorPathsLeaveStateAsItWas() throws Exception {
        devices("t2");
        server.expect(requestTo(CSFZ + "devices?key=test-key")).andRespond(json("{\"errorcode\":500}"));
        carDeviceCacheTask.run();
        // errorcode 500 leaves the cached list as it was rather than emptying it.
        assertEquals(Lists.newArrayList("t2"), carDeviceCache.getAllDeviceList());

        // compareConfig is a bean of the Spring context the tests share, so enable is set back in
        // finally even if run throws.
        compareConfig.setEnable(false);
        try {
            gpsCompareTask.run();
        } finally {
            compareConfig.setEnable(true);
        }
        // No request is queued for the disabled compare job. verify checks that the failed devices
        // request was made.
        server.verify();

        // An id without the full "vehic" prefix still gets HTTP 200, with the failure carried as
        // rc 1.
        mockMvc.perform(get("/device/data/shhpczfz/gps/getPulledTime").param("deviceId", "veh"))
            .andExpect(status().isOk()).andExpect(MockMvcResultMatchers.jsonPath("$.rc").value(1));
    }

}
