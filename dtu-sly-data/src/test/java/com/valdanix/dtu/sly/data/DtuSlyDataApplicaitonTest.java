/*
 * Starts the SLY data application on an in-memory MongoDB and a Kafka address on a freed port,
 * then checks four paths: the time interval and per-device commands set over HTTP and kept in
 * MongoDB, one command round run by hand through CmdThread, and the filter that lets only SLY_DATA
 * messages from Kafka records through to OPC. DMS sends and OPC batches are read back as JSON
 * lines of captured standard output.
 */
package com.valdanix.dtu.sly.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dtu.sly.data.config.DtuSlyConfig;
import com.valdanix.dtu.sly.data.dao.CommandDao;
import com.valdanix.dtu.sly.data.dao.TimeIntervalDao;
import com.valdanix.dtu.sly.data.model.Comand;
import com.valdanix.dtu.sly.data.service.DtuSlyDataReceiver;
import com.valdanix.dtu.sly.data.util.CmdThread;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = DtuSlyDataApplicaiton.class,
        properties = {"cmd.time.interval=3600", "logging.level.org.apache.kafka=ERROR"})
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class DtuSlyDataApplicaitonTest {

    private static final String API = "/device/data/dtu/sly/";
    // Static so that servers() can bind it before the context reads its port; the one server and
    // its data last for all tests until stopMongo.
    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    @Autowired
    private MockMvc mvc;
    @Autowired
    private TimeIntervalDao timeIntervalDao;
    // A spy keeps the real DAO but lets one test make save throw; Spring Boot resets a @SpyBean
    // after each test, so that stubbing reaches no other test.
    @SpyBean
    private CommandDao commandDao;
    @Autowired
    private DtuSlyConfig dtuSlyConfig;
    @Autowired
    private DtuSlyDataReceiver receiver;

    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) throws IOException {
        MONGO.bind("127.0.0.1", 0);
        registry.add("spring.data.mongodb.port", () -> MONGO.getLocalAddress().getPort());
        // The socket only picks a free port and is closed at once; getLocalPort still returns that
        // port after close, so Kafka is given a port this test leaves without a listener.
        try (ServerSocket unused = new ServerSocket(0)) {
            registry.add("kafka.bootstrap.servers", () -> "127.0.0.1:" + unused.getLocalPort());
        }
    }

    @AfterAll
    static void stopMongo() {
        MONGO.shutdownNow();
    }

    @Test
    void timeIntervalIsStoredAndAnsweredAtOnce(CapturedOutput out) throws Exception {
        mvc.perform(get(API + "setTimeInterval").param("timeInterval", "7200"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.result").value(0));
        // setTimeInterval stores the value under this fixed id and getTimeInterval answers it at
        // once; a request without timeInterval gets a 4xx.
        assertEquals(7200, timeIntervalDao.findOne("q1w2e3r4t5y6u7").getTimeInterval());
        mvc.perform(get(API + "getTimeInterval")).andExpect(jsonPath("$.data").value(7200));
        mvc.perform(get(API + "setTimeInterval")).andExpect(status().is4xxClientError());
        // 30 days in milliseconds exceed an int: no round may start before they have passed
        mvc.perform(get(API + "setTimeInterval").param("timeInterval", "2592000"));
        // With limit -1, n occurrences of cmdSend: give n+1 parts. 2592000 s is 2,592,000,000 ms,
        // above 2,147,483,647, and the count must not change over the next 300 ms.
        int rounds = out.getAll().split("cmdSend:", -1).length;
        Thread.sleep(300);
        assertEquals(rounds, out.getAll().split("cmdSend:", -1).length);
    }

    @Test
    void commandIsStoredOrItsFailureAnswered() throws Exception {
        mvc.perform(get(API + "setCommand").param("deviceId", "0009").param("command", "AA01"))
                .andExpect(jsonPath("$.result").value(0));
        assertEquals("AA01", commandDao.findOne("0009").getCommand());
        // Once save throws on the spy, setCommand answers result 1 with the exception's message as
        // msg.
        doThrow(new DataAccessResourceFailureException("mongo down")).when(commandDao).save(any(Comand.class));
        mvc.perform(get(API + "setCommand").param("deviceId", "0009").param("command", "BB02"))
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("mongo down"));
    }

    @Test
    void commandRoundSendsUploadSlyToEveryDevice(CapturedOutput out) throws Exception {
        mvc.perform(get(API + "setCommand").param("deviceId", "0002").param("command", "AABB"));
        StringBuilder devices = new StringBuilder("DTSLY:0002,DTSLY:0003");
        // i runs from 0 to 1000 inclusive, so 1001 LYDTU devices plus the two DTSLY ones give the
        // 1003 checked below.
        for (int i = 0; i <= 1000; i++) {
            devices.append(",LYDTU:L").append(i);
        }
        // The round's devices are given as type:id pairs in the system property dms.devices, which
        // finally clears so later tests do not see it.
        System.setProperty("dms.devices", devices.toString());
        try {
            new CmdThread(dtuSlyConfig, commandDao).run();
        } finally {
            System.clearProperty("dms.devices");
        }
        Map<String, JSONObject> sent = new HashMap<>();
        for (JSONObject msg : jsonLines(out, "msgCode")) {
            assertEquals("uploadSly", msg.getString("msgCode"));
            // put returns null only for a new type+id key, so every device must get exactly one
            // uploadSly.
            assertNull(sent.put(msg.getString("targetDeviceType") + msg.getString("targetDeviceId"), msg));
        }
        assertEquals(1003, sent.size());
        // DTSLY0002 gets its stored command, DTSLY0003 with none stored gets 23314F503B, and LYDTU
        // devices get empty params.
        assertEquals("AABB", sent.get("DTSLY0002").getJSONObject("params").getString("command"));
        assertEquals("23314F503B", sent.get("DTSLY0003").getJSONObject("params").getString("command"));
        assertTrue(sent.get("LYDTUL1000").getJSONObject("params").isEmpty());
    }

    @Test
    void onlySlyDataGoesToOpc(CapturedOutput out) {
        DeviceMsg msg = DeviceMsg.newMsgToCloud();
        msg.setSourceDevice("LYDTU", "0001");
        msg.getParams().put("level", 12);
        msg.setTag("SLY_DATA");
        // Five records follow: SLY_DATA, no tag, another tag, JSON without msg, and text that is
        // not JSON; exactly one OPC batch may result.
        receive(JSON.toJSONString(new CacheMsgWrap(msg)));
        msg.setTag(null);
        receive(JSON.toJSONString(new CacheMsgWrap(msg)));
        msg.setTag("VEHICLE_OIL");
        receive(JSON.toJSONString(new CacheMsgWrap(msg)));
        receive("{\"other\":1}");
        receive("not json");

        List<JSONObject> lines = jsonLines(out, "datas");
        assertEquals(1, lines.size());
        // A batch names the device type once, with a datas array whose entries each hold a device
        // id and the params under their own datas.
        assertEquals("LYDTU", lines.get(0).getString("deviceType"));
        JSONObject data = lines.get(0).getJSONArray("datas").getJSONObject(0);
        assertEquals("0001", data.getString("deviceId"));
        assertEquals(12, data.getJSONObject("datas").getIntValue("level"));
    }

    private void receive(String json) {
        try {
            receiver.process(new ConsumerRecord<>("KDMS_MSG_LYDTU", 0, 0L, null, json));
        } catch (RuntimeException e) {
            // the receiver's poll loop logs it and goes on
        }
    }

    /** The JSON lines on standard output that have key: DMS sends (msgCode) or OPC batches (datas). */
    private static List<JSONObject> jsonLines(CapturedOutput out, String key) {
        // Only standard output is read, and a line is parsed only if it starts with {.
        return out.getOut().lines().filter(l -> l.startsWith("{")).map(JSON::parseObject)
                .filter(j -> j.containsKey(key)).collect(Collectors.toList());
    }
}
