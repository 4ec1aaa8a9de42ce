package com.valdanix.das;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.test.system.CapturedOutput;

/**
 * A DTU for the DAS tests: writes bytes to the server, reads its answers, and reads the messages the
 * platform stand-in prints for the cloud.
 */
public class DasTestClient implements AutoCloseable {

    private final Socket socket;

    public DasTestClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(5000);
    }

    public static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the bytes given as hex, each argument as one write. */
    public DasTestClient send(String... hexWrites) throws Exception {
        for (String hex : hexWrites) {
            socket.getOutputStream().write(HexFormat.of().parseHex(hex.replace(" ", "")));
            socket.getOutputStream().flush();
            Thread.sleep(100);
        }
        return this;
    }

    /** Logs in as deviceCode with a "test" head and a "000000" tail. */
    public DasTestClient login(String deviceCode) throws Exception {
        return send(HexFormat.of().formatHex(("test" + deviceCode + "000000").getBytes(StandardCharsets.US_ASCII)));
    }

    public byte[] read(int length) throws IOException {
        return socket.getInputStream().readNBytes(length);
    }

    public InputStream input() throws IOException {
        return socket.getInputStream();
    }

    /** Waits for count messages to the cloud on standard output and gives them, oldest first. */
    public static List<JSONObject> cloudMsgs(CapturedOutput output, int count) throws InterruptedException {
        List<JSONObject> msgs = List.of();
        for (int i = 0; i < 50 && msgs.size() < count; i++) {
            Thread.sleep(100);
            msgs = output.getOut().lines().filter(l -> l.startsWith("{\"msg\""))
                    .map(l -> JSON.parseObject(l).getJSONObject("msg")).collect(Collectors.toList());
        }
        return msgs;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
