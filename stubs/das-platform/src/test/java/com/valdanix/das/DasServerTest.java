package com.valdanix.das;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.core.IServer;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Base of the DAS servers' tests: the program's own context on a free das.port, its server started
 * once as its main class starts it, and DTUs that log in and send.
 */
@ExtendWith(OutputCaptureExtension.class)
public abstract class DasServerTest {

    protected static final int PORT = DasTestClient.freePort();

    @DynamicPropertySource
    static void port(DynamicPropertyRegistry registry) {
        registry.add("das.port", () -> PORT);
    }

    @BeforeAll
    static void start(@Autowired IServer server) {
        server.start();
    }

    /** Logs in as code, writes each hex string, and gives all messages once the login's two and count more arrived. */
    protected static List<JSONObject> afterLogin(CapturedOutput output, String code, int count, String... writes)
            throws Exception {
        try (DasTestClient client = new DasTestClient(PORT)) {
            client.login(code).send(writes);
            List<JSONObject> msgs = DasTestClient.cloudMsgs(output, 2 + count);
            assertEquals(2 + count, msgs.size());
            return msgs;
        }
    }
}
