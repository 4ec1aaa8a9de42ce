/*
 * Runs the low-frequency RFID server in a Spring Boot test and talks to it over TCP as a DTU. It
 * reads the cloud JSON messages afterLogin returns: index 0 is the connection, index 1 the login,
 * then the messages of the writes. A time cached for the device code becomes the card message's
 * subProtocolTime.
 */
package com.valdanix.dtu.low.frequency.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasServerTest;
import com.valdanix.dtu.common.Utils;
import com.valdanix.util.redis.CentralCacheService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;

@SpringBootTest(classes = DtuLowFrequencyDas.class)
class DtuLowFrequencyDasTest extends DasServerTest {

    /**
     * 8 bytes: 02, then five card bytes 0A 12345678 read as cardNo "0A12345678", then 54 and 03.
     * The last four card bytes, 0x12345678, are the cardId 305419896.
     */
    private static final String CARD = "02 0A 12345678 54 03";

    @Autowired
    private CentralCacheService ccs;

    @Test
    void loginGivesConnectionAndLoginMessages(CapturedOutput output) throws Exception {
        List<JSONObject> msgs = afterLogin(output, "00000000001", 0);
        assertEquals("00000000001", msgs.get(0).getString("sourceDeviceId"));
        assertEquals("SCDTU", msgs.get(0).getString("sourceDeviceType"));
        assertEquals("127.0.0.1", msgs.get(0).getString("terminalIp"));
        assertEquals(true, msgs.get(0).getBoolean("connected"));
        assertEquals("LG", msgs.get(1).getString("msgCode"));
        assertEquals("00000000001", msgs.get(1).getJSONObject("params").getString("deviceCode"));
    }

    @Test
    void heartbeatGivesHbMessage(CapturedOutput output) throws Exception {
        assertEquals("HB", afterLogin(output, "00000000002", 1, "FE").get(2).getString("msgCode"));
    }

    @Test
    void rfidFrameGivesTaggedMessageWithTimeFromCache(CapturedOutput output) throws Exception {
        ccs.putObject(Utils.getTimeCcskey("00000000003"), 1700000000000L);
        JSONObject msg = afterLogin(output, "00000000003", 1, CARD).get(2);
        assertEquals("VEHICLE_RFID", msg.getString("tag"));
        assertEquals("SCDTU", msg.getString("sourceDeviceType"));
        assertEquals("0A12345678", msg.getJSONObject("params").getString("cardNo"));
        assertEquals(305419896L, msg.getJSONObject("params").getLongValue("cardId"));
        assertEquals(1700000000000L, msg.getJSONObject("params").getLongValue("subProtocolTime"));
    }

    @Test
    void flaggedFramesGiveAlarms(CapturedOutput output) throws Exception {
        // Frames led by flag 0x33 or 0x34 instead of 02, still 8 bytes, become lowFrequency_9999
        // alarms. 0x33 gives alarm code 0 and 0x34 gives 5; the description is the seven bytes
        // after the flag, in hex.
        List<JSONObject> msgs = afterLogin(output, "00000000004", 2, "33 0A12345678 5403", "34 00000000 0000 00");
        assertEquals("lowFrequency_9999", msgs.get(2).getString("msgCode"));
        assertEquals("0", msgs.get(2).getString("alarmCode"));
        assertEquals("0A123456785403", msgs.get(2).getString("alarmDescription"));
        assertEquals("5", msgs.get(3).getString("alarmCode"));
    }

    @Test
    void framesAreCutWhateverTheWrites(CapturedOutput output) throws Exception {
        // A heartbeat and a card in one write, a card split over two writes, and two stray bytes
        // before a card must give one HB and three card messages.
        List<JSONObject> msgs = afterLogin(output, "00000000005", 4,
                "FE" + CARD.replace(" ", ""), "02 0A12", "345678 54 03", "77 88" + CARD.replace(" ", ""));
        assertEquals("HB", msgs.get(2).getString("msgCode"));
        msgs.subList(3, 6).forEach(m -> assertEquals("0A12345678", m.getJSONObject("params").getString("cardNo")));
        // No time was cached for this device, so subProtocolTime is absent.
        assertNull(msgs.get(3).getJSONObject("params").get("subProtocolTime"));
    }
}
