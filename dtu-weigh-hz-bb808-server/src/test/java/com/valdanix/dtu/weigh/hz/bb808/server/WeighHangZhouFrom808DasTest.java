/*
 * Checks the Hangzhou weighing server on the BB808 connection: after login, AA55 frames with a
 * good little-endian CRC16 reach the cloud as one message each, and codes 5A, 5B, 5E and 5F are
 * answered on the socket. frame builds and answer reads those bytes; the weigh.hz.devices
 * properties give device 000000000009 the four values its 5A answer carries, while other devices
 * get zeros.
 */
package com.valdanix.dtu.weigh.hz.bb808.server;

import static com.valdanix.das.DasTestClient.cloudMsgs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.das.DasServerTest;
import com.valdanix.das.DasTestClient;
import com.valdanix.vehicle.das.util.WeightCrc;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = WeighHangZhouFrom808DasApplication.class)
class WeighHangZhouFrom808DasTest extends DasServerTest {

    static final HexFormat HEX = HexFormat.of().withUpperCase();

    @DynamicPropertySource
    static void props(DynamicPropertyRegistry r) {
        // Each pair splits on = into the property suffix and its value; the lambda captures kv, a
        // new variable in each pass.
        for (String kv : "up-slope=1.5 up-intercept=2.5 down-slope=-0.5 down-intercept=4".split(" ")) {
            r.add("weigh.hz.devices.BB808000000000009." + kv.split("=")[0], () -> kv.split("=")[1]);
        }
    }

    static String frame(String hex) { // AA 55 + code + body + CRC little endian
        // The CRC also covers AA55 and is appended low byte first, so a CRC of 0x1234 becomes
        // 3412.
        int crc = WeightCrc.getCRC16(HEX.parseHex("AA55" + hex));
        return "AA55" + hex + String.format("%02X%02X", crc & 0xFF, crc >> 8);
    }

    static String answer(DasTestClient c, int bodyLen) throws Exception { // all but the CRC
        // Header 2, code 1, body and CRC 2 make 5 + bodyLen bytes: for bodyLen 20 that is 25
        // bytes, n is 23, and 46 hex digits are returned.
        byte[] a = c.read(5 + bodyLen);
        int n = a.length - 2;
        assertEquals(WeightCrc.getCRC16(a, 0, n), (a[n] & 0xFF) | (a[n + 1] & 0xFF) << 8);
        return HEX.formatHex(a, 0, n);
    }

    @Test
    void loginAndHeartbeatGoToTheCloud(CapturedOutput out) throws Exception {
        try (var c = new DasTestClient(PORT)) {
            c.login("000000000001:01").send("FE");
            var m = cloudMsgs(out, 3);
            // Type, id and connected are joined: BB808, then 000000000001 from before :01, then
            // true.
            assertEquals("BB808000000000001true", m.get(0).getString("sourceDeviceType")
                    + m.get(0).getString("sourceDeviceId") + m.get(0).getString("connected"));
            assertEquals("000000000001:01", m.get(1).getJSONObject("params").getString("deviceCode"));
            assertEquals("LGHB", m.get(1).getString("msgCode") + m.get(2).getString("msgCode"));
            assertTrue(out.getErr().contains("processInboundMsg failed"));
        }
    }

    @Test
    void framesGiveTaggedMessagesAndAnswers(CapturedOutput out) throws Exception {
        try (var c = new DasTestClient(PORT)) {
            c.login("000000000002:01").send(frame("5C030010"), frame("5D0001000200030004"),
                    frame("5A6553F100000003E8"), frame("5B0102"), frame("5E6553F16400000064"), frame("5F0104B0"));
            // The two login messages plus one per frame make 8; subList keeps the six frame
            // messages.
            var m = cloudMsgs(out, 8).subList(2, 8);
            assertEquals("[VEHICLE_WEIGHT_TERMINAL_ALARM, VEHICLE_WEIGHT_HZ_SENSOR_DATA, VEHICLE_WEIGHT, null, "
                    + "VEHICLE_WEIGHT, VEHICLE_WEIGHT_STATUS]", m.stream().map(j -> j.getString("tag")).toList().toString());
            // The leading digit picks the message in m, and the rest is key=value compared as
            // text. For example, 6553F100 hex is 1,700,000,000 s, given in ms; 3E8 = 1000 gives
            // weight 10.0; and 04B0 = 1200 gives voltage 12.0.
            for (String e : ("0alarmType=3 0alarmValue=16 1sensor1=1 1sensor4=4 2subProtocolTime=1700000000000 "
                    + "2weight=10.0 3recordNo=258 4weight=1.0 5status=1 5voltage=12.0").split(" ")) {
                String[] kv = e.substring(1).split("=");
                assertEquals(kv[1], m.get(e.charAt(0) - '0').getJSONObject("params").getString(kv[0]), e);
            }
            // none to 5C, 5D; no config: zeros
            assertEquals("AA555A6553F100" + "0".repeat(32), answer(c, 20));
            // The 5B and 5F answers have no body, so only 5 bytes are read.
            assertEquals("AA555B", answer(c, 0));
            assertEquals("AA555E6553F164" + "0".repeat(32), answer(c, 20));
            assertEquals("AA555F", answer(c, 0));
        }
    }

    @Test
    void answerCarriesTheDeviceConfig(CapturedOutput out) throws Exception {
        try (var c = new DasTestClient(PORT)) {
            c.login("000000000009:01").send(frame("5A6553F100000003E8"));
            // time, float32 1.5, 2.5, -0.5, 4
            assertEquals("AA555A6553F100" + "3FC00000" + "40200000" + "BF000000" + "40800000", answer(c, 20));
            cloudMsgs(out, 3); // its 5A line
        }
    }

    @Test
    void badCrcGivesNothing(CapturedOutput out) throws Exception {
        try (var c = new DasTestClient(PORT)) {
            // The first frame carries CRC 0000, which fails the check, so it gets no answer and no
            // message; the 5F after it is still handled, and its message is at index 2.
            c.login("000000000003:01").send("AA555B01020000", frame("5F0104B0"));
            assertEquals("AA555F", answer(c, 0));
            assertEquals("5F", cloudMsgs(out, 3).get(2).getString("msgCode"));
            assertTrue(out.getErr().contains("is not equal to calcCrc"));
        }
    }
}
