/*
 * Logs one JieTong device in per test through afterLogin, inherited from DasServerTest, with a
 * device code, a message count and hex frames, then checks the returned JSON messages: connection
 * at index 0, login at 1, and what the frames produced from 2 on. Each test ends the shared prefix
 * with its own digit, so no two tests log in the same device.
 */
package com.valdanix.dtu.rfid.jt.ytj.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasServerTest;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;

@SpringBootTest(classes = JieTongFromYtjDasApplication.class)
class JieTongFromYtjDasTest extends DasServerTest {

    /** 34 characters: each test adds its own digit to make the 35-character code. */
    private static final String CODE = "JT-READER-" + "0".repeat(24);

    @Test
    void loginGivesConnectionAndLoginMessages(CapturedOutput output) throws Exception {
        // No frame follows the login, so the count is 0; tests that send frames pass how many
        // messages they read after these two.
        List<JSONObject> msgs = afterLogin(output, CODE + "1", 0);
        assertEquals(CODE + "1", msgs.get(0).getString("sourceDeviceId"));
        assertEquals("vehic", msgs.get(0).getString("sourceDeviceType"));
        assertEquals(true, msgs.get(0).getBoolean("connected"));
        assertEquals("LG", msgs.get(1).getString("msgCode"));
        assertEquals(CODE + "1", msgs.get(1).getJSONObject("params").getString("deviceCode"));
    }

    @Test
    void heartbeatGivesHbMessage(CapturedOutput output) throws Exception {
        assertEquals("HB", afterLogin(output, CODE + "2", 1, "FE").get(2).getString("msgCode"));
    }

    @Test
    void frameGivesRfidMessage(CapturedOutput output) throws Exception {
        // After 4A54 come a four-byte reader number, a six-byte card number and the battery byte
        // 64 hex, which is 100; the trailing 00 is not checked.
        JSONObject msg = afterLogin(output, CODE + "3", 1, "4A54 01020304 A1B2C3D4E5F6 64 00").get(2);
        assertEquals("VEHICLE_RFID", msg.getString("tag"));
        assertEquals(CODE + "3", msg.getString("sourceDeviceId"));
        assertEquals("01020304", msg.getJSONObject("params").getString("readerNo"));
        assertEquals("A1B2C3D4E5F6", msg.getJSONObject("params").getString("cardNo"));
        assertEquals(100, msg.getJSONObject("params").getIntValue("battery"));
    }

    @Test
    void flaggedFramesGiveAlarms(CapturedOutput output) throws Exception {
        // A frame starting with byte 33 gives alarmCode 0, with the thirteen bytes after it as the
        // description in hex without spaces; one starting with byte 34 gives alarmCode 5.
        List<JSONObject> msgs = afterLogin(output, CODE + "4", 2,
                "33 0A0B0C0D0E0F1011121314 1516", "34 00000000000000000000000000");
        assertEquals("jieTong_9999", msgs.get(2).getString("msgCode"));
        assertEquals("0", msgs.get(2).getString("alarmCode"));
        assertEquals("0A0B0C0D0E0F10111213141516", msgs.get(2).getString("alarmDescription"));
        assertEquals("jieTong_9999", msgs.get(3).getString("msgCode"));
        assertEquals("5", msgs.get(3).getString("alarmCode"));
    }
}
