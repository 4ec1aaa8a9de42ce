/*
 * Runs the BB808 liquid-level server in a Spring Boot test, logs a DTU in over TCP, and checks the
 * JSON messages written for the cloud. Device codes carry an interface after the colon: the part
 * before it is the sourceDeviceId, and the part after it is the interfaceId of data messages.
 */
package com.valdanix.dtu.liquid.nc.bb808.server;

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

@SpringBootTest(classes = NanCeLiquidFrom808DasApplication.class)
class NanCeLiquidFrom808DasTest extends DasServerTest {

    // "NC", address 7, level 1234 mm, 25.1 °C, xor
    private static final String FRAME = "4E43 07 04D2 00FB 00";

    @Autowired
    private CentralCacheService ccs;

    @Test
    void loginGivesConnectionAndLoginMessages(CapturedOutput output) throws Exception {
        List<JSONObject> msgs = afterLogin(output, "012345678901:01", 0);
        assertEquals("012345678901", msgs.get(0).getString("sourceDeviceId"));
        assertEquals("BB808", msgs.get(0).getString("sourceDeviceType"));
        assertEquals(true, msgs.get(0).getBoolean("connected"));
        assertEquals("LG", msgs.get(1).getString("msgCode"));
        assertEquals("012345678901:01", msgs.get(1).getJSONObject("params").getString("deviceCode"));
    }

    @Test
    void heartbeatGivesHbMessage(CapturedOutput output) throws Exception {
        assertEquals("HB", afterLogin(output, "012345678902:01", 1, "FE").get(2).getString("msgCode"));
    }

    @Test
    void frameGivesOilWaterMessageWithInterface(CapturedOutput output) throws Exception {
        // An 8-byte frame: header, address, level, temperature and a check byte. The temperature
        // field 0x00FB (251) is read in tenths.
        JSONObject msg = afterLogin(output, "012345678903:02", 1, FRAME).get(2);
        assertEquals("VEHICLE_OIL_WATER", msg.getString("tag"));
        assertEquals("012345678903", msg.getString("sourceDeviceId"));
        JSONObject params = msg.getJSONObject("params");
        assertEquals(7, params.getIntValue("address"));
        assertEquals(1234, params.getIntValue("liquidLevel"));
        assertEquals(25.1, params.getDoubleValue("temperature"));
        assertEquals("02", params.getString("interfaceId"));
        // With no time cached for the device code, the key is absent from params.
        assertNull(params.get("subProtocolTime"));
    }

    @Test
    void cachedTimeBecomesSubProtocolTime(CapturedOutput output) throws Exception {
        // The time is cached under the full code, interface included, before login. The frame's
        // message then carries it as subProtocolTime.
        ccs.putObject(Utils.getTimeCcskey("012345678904:01"), 1700000000000L);
        JSONObject msg = afterLogin(output, "012345678904:01", 1, FRAME).get(2);
        assertEquals(1700000000000L, msg.getJSONObject("params").getLongValue("subProtocolTime"));
    }
}
