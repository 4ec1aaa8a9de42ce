/*
 * Runs the DTU server in a Spring Boot test, drives it over TCP as a device would, and checks the
 * JSON messages the server writes for the cloud. In the list afterLogin returns, the tests read
 * index 0 as the connection message, index 1 as the LG login, and later indexes as the messages of
 * the writes passed after the count.
 */
package com.valdanix.dtu.das;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasServerTest;
import com.valdanix.das.DasTestClient;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;

@SpringBootTest(classes = DtuDasApplication.class)
class DtuDasApplicationTest extends DasServerTest {

    /**
     * 18 bytes once the spaces go: 3 + 1 + a 12-byte EPC + C5 + 00. C5 is the expected rssi 197,
     * and the whole frame is the expected subProtocolContent.
     */
    private static final String RFID = "111201 02 E2000017221101441890ABCD C5 00";

    @Test
    void loginGivesConnectionAndLoginMessages(CapturedOutput output) throws Exception {
        List<JSONObject> msgs = afterLogin(output, "00000000001", 0);
        assertEquals(true, msgs.get(0).getBoolean("connected"));
        assertEquals("SCDTU", msgs.get(0).getString("sourceDeviceType"));
        assertEquals("LG", msgs.get(1).getString("msgCode"));
        assertEquals("00000000001", msgs.get(1).getJSONObject("params").getString("deviceCode"));
    }

    @Test
    void heartbeatGivesHbMessage(CapturedOutput output) throws Exception {
        JSONObject msg = afterLogin(output, "00000000002", 1, "FE").get(2);
        assertEquals("HB", msg.getString("msgCode"));
        assertEquals("00000000002", msg.getString("sourceDeviceId"));
    }

    @Test
    void rfidFrameGivesTaggedScMessage(CapturedOutput output) throws Exception {
        JSONObject msg = afterLogin(output, "00000000003", 1, RFID).get(2);
        assertEquals("SC", msg.getString("msgCode"));
        assertEquals("VEHICLE_RFID", msg.getString("tag"));
        JSONObject params = msg.getJSONObject("params");
        assertEquals("E2000017221101441890ABCD", params.getString("epc"));
        assertEquals(197, params.getIntValue("rssi"));
        assertEquals(18, params.getBytes("subProtocolContent").length);
    }

    @Test
    void loginOverTwoWritesStillLogsIn(CapturedOutput output) throws Exception {
        // The login as hex is "test", the 11-digit code and six ASCII zeros, 21 bytes in all.
        // Cutting at 16 hex characters splits it after 8 bytes, inside the device code.
        String login = HexFormat.of().formatHex("test00000000006000000".getBytes(StandardCharsets.US_ASCII));
        try (DasTestClient client = new DasTestClient(PORT)) {
            client.send(login.substring(0, 16), login.substring(16));
            List<JSONObject> msgs = DasTestClient.cloudMsgs(output, 2);
            assertEquals("00000000006", msgs.get(1).getJSONObject("params").getString("deviceCode"));
        }
    }

    @Test
    void bytesBeforeAFrameAndAFrameOverTwoWritesStillGiveTheFrame(CapturedOutput output) throws Exception {
        // Two leading bytes that start no frame, then the same frame split after 20 characters
        // (spaces included), inside the EPC. Both frames must still be read whole.
        List<JSONObject> msgs = afterLogin(output, "00000000004", 2,
                "0102" + RFID.replace(" ", ""), RFID.substring(0, 20), RFID.substring(20));
        assertEquals("E2000017221101441890ABCD", msgs.get(2).getJSONObject("params").getString("epc"));
        assertEquals("E2000017221101441890ABCD", msgs.get(3).getJSONObject("params").getString("epc"));
    }

    @Test
    void garbageAndOverlongDataAreDropped(CapturedOutput output) throws Exception {
        // The garbage write and the write of a frame trailed by 1100 zero bytes, well over 1 KB,
        // must yield no message, so the heartbeat comes right after the login.
        List<JSONObject> msgs = afterLogin(output, "00000000005", 1, "0102030405", RFID + "00".repeat(1100), "FE");
        assertEquals("HB", msgs.get(2).getString("msgCode"));
    }
}
