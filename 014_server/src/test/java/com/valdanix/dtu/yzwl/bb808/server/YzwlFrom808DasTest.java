package com.valdanix.dtu.yzwl.bb808.server;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasTestClient;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = YzwlFrom808DasApplication.class)
@ExtendWith(OutputCaptureExtension.class)
class YzwlFrom808DasTest {

    private static final int PORT = DasTestClient.freePort();
    private static final String TIME = "240105123000";
    private static final String BODY = "01F4 00003039 0320"; // mileage 1234.5
    private static final String REAL = yz(TIME, "00", "01", BODY);

    @DynamicPropertySource
    static void port(DynamicPropertyRegistry r) {
        r.add("das.port", () -> PORT);
    }

    @BeforeAll
    static void start(@Autowired Server server) {
        server.start();
    }

    /** "YZ", length, serial, time, type, position, sub-message id, body */
    private static String yz(String time, String type, String sub, String body) {
        String rest = ("0001" + time + type + "00" + sub + body).replace(" ", "");
        return "595A" + String.format("%04X", 4 + rest.length() / 2) + rest;
    }

    private List<JSONObject> send(CapturedOutput out, String id, int count, String... writes) throws Exception {
        try (DasTestClient client = new DasTestClient(PORT)) {
            client.login("01234567890" + id + ":01").send(writes);
            List<JSONObject> msgs = DasTestClient.cloudMsgs(out, 2 + count);
            assertEquals(2 + count, msgs.size());
            return msgs;
        }
    }

    @Test
    void loginAndHeartbeat(CapturedOutput out) throws Exception {
        List<JSONObject> msgs = send(out, "1", 1, "FE");
        assertEquals("012345678901", msgs.get(0).getString("sourceDeviceId"));
        assertEquals("BB808", msgs.get(0).getString("sourceDeviceType"));
        assertEquals("LG", msgs.get(1).getString("msgCode"));
        assertEquals("HB", msgs.get(2).getString("msgCode"));
    }

    @Test
    void realTime01HasFrameTime(CapturedOutput out) throws Exception {
        JSONObject msg = send(out, "2", 1, REAL).get(2);
        assertEquals(LocalDateTime.of(2024, 1, 5, 12, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                msg.getLongValue("timestamp"));
        assertEquals(1234.5, msg.getJSONObject("params").getDoubleValue("mileage"));
        assertFalse(msg.getJSONObject("params").containsKey("timestamp"));
    }

    @Test
    void nonRealTime02GivesFault(CapturedOutput out) throws Exception {
        JSONObject msg = send(out, "3", 1, yz(TIME, "01", "02", "1234 05 AABBCCDDEEFF")).get(2);
        assertEquals("VEHICLE_FAULT", msg.getString("tag"));
        assertEquals("1234", msg.getJSONObject("params").getString("faultCode"));
    }

    @Test
    void unknownSubMessageIsDropped(CapturedOutput out) throws Exception {
        assertEquals("01", send(out, "4", 1, yz(TIME, "00", "7F", "0102"), REAL).get(2).getString("msgCode"));
    }

    @Test
    void badTimeFallsBackToReceiveTime(CapturedOutput out) throws Exception {
        long time = send(out, "5", 1, yz("FF0105123000", "00", "01", BODY)).get(2).getLongValue("timestamp");
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 5000);
    }

    @Test
    void framesAreCutWhateverTheWrites(CapturedOutput out) throws Exception {
        List<JSONObject> msgs = send(out, "6", 3, REAL + REAL, REAL.substring(0, 6), REAL.substring(6));
        msgs.subList(2, 5).forEach(m -> assertEquals("01", m.getString("msgCode")));
    }
}
