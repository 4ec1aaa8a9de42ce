/*
 * Checks YZ frames over the BB808 connection, built by yz. Real-time sub-message 01 takes its
 * timestamp from the frame's time field, or the receive time when that field is unreadable.
 * Sub-message 02 becomes a fault message, unknown sub-messages are dropped, and frames are found
 * however the bytes are split across writes.
 */
package com.valdanix.dtu.yzwl.bb808.server;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasServerTest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;

@SpringBootTest(classes = YzwlFrom808DasApplication.class)
class YzwlFrom808DasTest extends DasServerTest {

    private static final String TIME = "240105123000";
    private static final String BODY = "01F4 00003039 0320"; // mileage 1234.5
    private static final String REAL = yz(TIME, "00", "01", BODY);

    /** "YZ", length, serial, time, type, position, sub-message id, body */
    private static String yz(String time, String type, String sub, String body) {
        String rest = ("0001" + time + type + "00" + sub + body).replace(" ", "");
        // The length counts the whole frame, 595A and the length field itself included: REAL's
        // rest is 19 bytes, so its field is 0017.
        return "595A" + String.format("%04X", 4 + rest.length() / 2) + rest;
    }

    @Test
    void loginAndHeartbeat(CapturedOutput out) throws Exception {
        List<JSONObject> msgs = afterLogin(out, "012345678901:01", 1, "FE");
        assertEquals("012345678901", msgs.get(0).getString("sourceDeviceId"));
        assertEquals("BB808", msgs.get(0).getString("sourceDeviceType"));
        assertEquals("LG", msgs.get(1).getString("msgCode"));
        assertEquals("HB", msgs.get(2).getString("msgCode"));
    }

    @Test
    void realTime01HasFrameTime(CapturedOutput out) throws Exception {
        JSONObject msg = afterLogin(out, "012345678902:01", 1, REAL).get(2);
        // 240105123000 reads as yyMMddHHmmss in the JVM's default zone, and params must not repeat
        // the time.
        assertEquals(LocalDateTime.of(2024, 1, 5, 12, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                msg.getLongValue("timestamp"));
        // 00003039 hex is 12345, which gives mileage 1234.5.
        assertEquals(1234.5, msg.getJSONObject("params").getDoubleValue("mileage"));
        assertFalse(msg.getJSONObject("params").containsKey("timestamp"));
    }

    @Test
    void nonRealTime02GivesFault(CapturedOutput out) throws Exception {
        JSONObject msg = afterLogin(out, "012345678903:01", 1, yz(TIME, "01", "02", "1234 05 AABBCCDDEEFF")).get(2);
        assertEquals("VEHICLE_FAULT", msg.getString("tag"));
        assertEquals("1234", msg.getJSONObject("params").getString("faultCode"));
    }

    @Test
    void unknownSubMessageIsDropped(CapturedOutput out) throws Exception {
        // The 7F frame produces nothing, so with count 1, index 2 holds the REAL frame's message.
        assertEquals("01", afterLogin(out, "012345678904:01", 1, yz(TIME, "00", "7F", "0102"), REAL).get(2).getString("msgCode"));
    }

    @Test
    void badTimeFallsBackToReceiveTime(CapturedOutput out) throws Exception {
        // With year byte FF the frame time is unreadable, so the timestamp must be within 5 s of
        // now.
        long time = afterLogin(out, "012345678905:01", 1, yz("FF0105123000", "00", "01", BODY)).get(2).getLongValue("timestamp");
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 5000);
    }

    @Test
    void framesAreCutWhateverTheWrites(CapturedOutput out) throws Exception {
        // The first write holds two frames; the other two writes split REAL after 3 bytes, inside
        // the length field, giving three messages.
        List<JSONObject> msgs = afterLogin(out, "012345678906:01", 3, REAL + REAL, REAL.substring(0, 6), REAL.substring(6));
        msgs.subList(2, 5).forEach(m -> assertEquals("01", m.getString("msgCode")));
    }
}
