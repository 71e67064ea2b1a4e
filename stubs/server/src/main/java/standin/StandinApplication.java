package standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Stand-in for the truck platform (csfz URLs) and ACS (acs URLs), on port 8091.
 * The truck platform's devices and points are read at start from the JSON file at standin.data.
 */
@SpringBootApplication
public class StandinApplication {

    public record Device(String carlicence, String deviceid) {
    }

    public record Point(String terid, String gpstime, String gpslat, String gpslng, Double altitude, Double speed,
            Double direction) {
    }

    public record Data(List<Device> devices, List<Point> points) {
    }

    @Bean
    public Data data(@Value("${standin.data}") String path, ObjectMapper mapper) throws IOException {
        return mapper.readValue(new File(path), Data.class);
    }

    /**
     * One reply map, which may hold nulls.
     */
    static Map<String, Object> reply(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    public static void main(String[] args) {
        SpringApplication.run(StandinApplication.class, args);
    }

}
