package com.valdanix.dtu.low.frequency.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasTestClient;
import com.valdanix.dtu.common.Utils;
import com.valdanix.util.redis.CentralCacheService;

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

@SpringBootTest(classes = DtuLowFrequencyDas.class)
@ExtendWith(OutputCaptureExtension.class)
class DtuLowFrequencyDasTest {

    private static final int PORT = DasTestClient.freePort();
    private static final String CARD = "02 0A 12345678 54 03";

    @Autowired
    private CentralCacheService ccs;

    @DynamicPropertySource
    static void port(DynamicPropertyRegistry registry) {
        registry.add("das.port", () -> PORT);
    }

    @BeforeAll
    static void start(@Autowired Server server) {
        server.start();
    }

    /** The messages after the login's two, once count of them arrived. */
    private List<JSONObject> afterLogin(CapturedOutput output, String code, int count, String... writes) throws Exception {
        try (DasTestClient client = new DasTestClient(PORT)) {
            client.login(code).send(writes);
            List<JSONObject> msgs = DasTestClient.cloudMsgs(output, 2 + count);
            assertEquals(2 + count, msgs.size());
            return msgs.subList(2, msgs.size());
        }
    }

    @Test
    void loginGivesConnectionAndLoginMessages(CapturedOutput output) throws Exception {
        afterLogin(output, "00000000001", 0);
        List<JSONObject> msgs = DasTestClient.cloudMsgs(output, 2);
        assertEquals("00000000001", msgs.get(0).getString("sourceDeviceId"));
        assertEquals("SCDTU", msgs.get(0).getString("sourceDeviceType"));
        assertEquals("127.0.0.1", msgs.get(0).getString("terminalIp"));
        assertEquals(true, msgs.get(0).getBoolean("connected"));
        assertEquals("LG", msgs.get(1).getString("msgCode"));
        assertEquals("00000000001", msgs.get(1).getJSONObject("params").getString("deviceCode"));
    }

    @Test
    void heartbeatGivesHbMessage(CapturedOutput output) throws Exception {
        assertEquals("HB", afterLogin(output, "00000000002", 1, "FE").get(0).getString("msgCode"));
    }

    @Test
    void rfidFrameGivesTaggedMessageWithTimeFromCache(CapturedOutput output) throws Exception {
        ccs.putObject(Utils.getTimeCcskey("00000000003"), 1700000000000L);
        JSONObject msg = afterLogin(output, "00000000003", 1, CARD).get(0);
        assertEquals("VEHICLE_RFID", msg.getString("tag"));
        assertEquals("SCDTU", msg.getString("sourceDeviceType"));
        assertEquals("0A12345678", msg.getJSONObject("params").getString("cardNo"));
        assertEquals(305419896L, msg.getJSONObject("params").getLongValue("cardId"));
        assertEquals(1700000000000L, msg.getJSONObject("params").getLongValue("subProtocolTime"));
    }

    @Test
    void flaggedFramesGiveAlarms(CapturedOutput output) throws Exception {
        List<JSONObject> msgs = afterLogin(output, "00000000004", 2, "33 0A12345678 5403", "34 00000000 0000 00");
        assertEquals("lowFrequency_9999", msgs.get(0).getString("msgCode"));
        assertEquals("0", msgs.get(0).getString("alarmCode"));
        assertEquals("0A123456785403", msgs.get(0).getString("alarmDescription"));
        assertEquals("5", msgs.get(1).getString("alarmCode"));
    }

    @Test
    void framesAreCutWhateverTheWrites(CapturedOutput output) throws Exception {
        List<JSONObject> msgs = afterLogin(output, "00000000005", 4,
                "FE" + CARD.replace(" ", ""), "02 0A12", "345678 54 03", "77 88" + CARD.replace(" ", ""));
        assertEquals("HB", msgs.get(0).getString("msgCode"));
        msgs.subList(1, 4).forEach(m -> assertEquals("0A12345678", m.getJSONObject("params").getString("cardNo")));
        assertNull(msgs.get(1).getJSONObject("params").get("subProtocolTime"));
    }
}
