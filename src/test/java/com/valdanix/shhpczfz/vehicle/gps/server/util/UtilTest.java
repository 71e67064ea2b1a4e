/*
 * Checks DateUtil's round trip between strings and milliseconds and its local day bounds, and
 * DeviceUtil's prefixing of device codes.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void dateUtilFormatsParsesAndBoundsDays() throws Exception {
        long time = DateUtil.parse("2026-03-05 13:14:15");
        assertEquals("2026-03-05 13:14:15", DateUtil.format(time));
        // The pattern has no milliseconds, so 999 ms later formats to the same second.
        assertEquals("2026-03-05 13:14:15", DateUtil.format(time + 999));

        Date day = new Date(time);
        assertEquals(DateUtil.parse("2026-03-05 00:00:00"), DateUtil.getBeginOfDay(day));
        assertEquals(DateUtil.parse("2026-03-06 00:00:00") - 1, DateUtil.getEndOfDay(day));

        // GpsCompareTask builds "day 00:00:00" from these day keys
        long yesterday = DateUtil.parse(DateUtil.getSomeDay(-1) + " 00:00:00");
        assertEquals(DateUtil.getBeginOfDay(DateUtil.getSomeDayToDate(-1)), yesterday);
        assertEquals(DateUtil.getSomeDay(0), DateUtil.format(new Date(), "yyyy-MM-dd"));
        // One millisecond before yesterday's midnight falls on the day before, the key
        // getSomeDay(-2) gives.
        assertEquals(DateUtil.getSomeDay(-2), DateUtil.format(new Date(yesterday - 1), "yyyy-MM-dd"));
    }

    @Test
    void deviceUtilTurnsCodeToIdAndBack() {
        // A code gains the "vehic" prefix, and the same prefix is removed again.
        assertEquals("vehic100001", DeviceUtil.getDeviceId("100001"));
        assertEquals("100001", DeviceUtil.getDeviceCode("vehic100001"));
    }

}
