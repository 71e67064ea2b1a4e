package standin;

import static standin.StandinApplication.reply;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the truck platform's REST API (csfz URLs): replies {"errorcode": 200, "data": ...},
 * another errorcode and no data for a wrong or missing key.
 */
@RestController
@RequestMapping("csfz")
public class TruckPlatformController {

    private static final Logger LOGGER = LoggerFactory.getLogger(TruckPlatformController.class);

    public record CountReq(String key, List<String> terid, String starttime, String endtime) {
    }

    public record DetailReq(String key, String terid, String starttime, String endtime) {
    }

    private final String key = UUID.randomUUID().toString();

    @Autowired
    private StandinApplication.Data data;

    @GetMapping("key")
    public Map<String, Object> key() {
        LOGGER.info("/csfz/key: key handed out");
        return reply("errorcode", 200, "data", Map.of("key", key));
    }

    @GetMapping("devices")
    public Map<String, Object> devices(@RequestParam(required = false) String key) {
        if (!this.key.equals(key)) {
            return refused("/csfz/devices");
        }
        LOGGER.info("/csfz/devices: {} devices", data.devices().size());
        return reply("errorcode", 200, "data", data.devices());
    }

    @PostMapping("gpsCount")
    public Map<String, Object> gpsCount(@RequestBody CountReq req) {
        if (!key.equals(req.key())) {
            return refused("/csfz/gpsCount");
        }
        List<Map<String, Object>> counts = new ArrayList<>();
        LocalDate end = LocalDate.parse(req.endtime());
        for (String terid : req.terid()) {
            for (LocalDate day = LocalDate.parse(req.starttime()); !day.isAfter(end); day = day.plusDays(1)) {
                String date = day.toString();
                long count = data.points().stream()
                        .filter(p -> p.terid().equals(terid) && p.gpstime().startsWith(date)).count();
                counts.add(Map.of("date", date, "terid", terid, "count", count));
            }
        }
        LOGGER.info("/csfz/gpsCount: devices {} from {} to {}: {}", req.terid(), req.starttime(), req.endtime(),
                counts);
        return reply("errorcode", 200, "data", counts);
    }

    @PostMapping("gpsDetail")
    public Map<String, Object> gpsDetail(@RequestBody DetailReq req) {
        if (!key.equals(req.key())) {
            return refused("/csfz/gpsDetail");
        }
        // "yyyy-MM-dd HH:mm:ss" strings compare as their times do
        List<StandinApplication.Point> points = data.points().stream()
                .filter(p -> p.terid().equals(req.terid()) && p.gpstime().compareTo(req.starttime()) >= 0
                        && p.gpstime().compareTo(req.endtime()) <= 0)
                .sorted(Comparator.comparing(StandinApplication.Point::gpstime)).toList();
        LOGGER.info("/csfz/gpsDetail: device {} from {} to {}: {} points", req.terid(), req.starttime(),
                req.endtime(), points.size());
        return reply("errorcode", 200, "data", points);
    }

    private Map<String, Object> refused(String path) {
        LOGGER.info("{}: wrong or missing key, refused", path);
        return reply("errorcode", 401, "data", null);
    }

}
