package standin;

import static standin.StandinApplication.reply;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for ACS, the company's device-data service (acs URLs): keeps GPS points in memory,
 * one per guid and gpsTime, and counts them. Replies {"rc": 0, "err": ..., "ret": ...}.
 */
@RestController
@RequestMapping("acs/gps")
public class AcsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AcsController.class);

    public record CountReq(List<String> deviceIdList, long startTime, long endTime) {
    }

    // guid - gpsTime - point
    private final Map<String, NavigableMap<Long, Map<String, Object>>> points = new ConcurrentHashMap<>();

    @PostMapping("addBatch")
    public Map<String, Object> addBatch(@RequestBody List<Map<String, Object>> batch) {
        Map<String, Integer> sizes = new HashMap<>();
        for (Map<String, Object> point : batch) {
            String guid = (String) point.get("guid");
            long gpsTime = ((Number) point.get("gpsTime")).longValue();
            points.computeIfAbsent(guid, k -> new ConcurrentSkipListMap<>()).put(gpsTime, point);
            sizes.merge(guid, 1, Integer::sum);
        }
        LOGGER.info("/acs/gps/addBatch: {} points received {}", batch.size(), sizes);
        return reply("rc", 0, "ret", null);
    }

    @PostMapping("getGpsCount")
    public Map<String, Object> getGpsCount(@RequestBody CountReq req) {
        Map<String, Integer> counts = new HashMap<>();
        for (String deviceId : req.deviceIdList()) {
            NavigableMap<Long, Map<String, Object>> kept = points.get(deviceId);
            counts.put(deviceId, kept == null ? 0 : kept.subMap(req.startTime(), true, req.endTime(), true).size());
        }
        LOGGER.info("/acs/gps/getGpsCount: from {} to {}: {}", req.startTime(), req.endTime(), counts);
        return reply("rc", 0, "ret", counts);
    }

}
