/*
 * Drives the Modbus RTU DTU server end to end. A plain socket logs in and writes CRC-framed Modbus
 * responses, and the test polls captured standard output for the JSON line that should follow.
 * Downlink messages go through MsgSender to the socket. Each test uses its own device code and
 * requires it in every await and count, so it matches only its own lines.
 */
package com.valdanix.dtu.modbus.rtu.das;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.*;

import com.valdanix.das.DasServerTest;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.vehicle.das.util.WeightCrc;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;

/** The DAS in its own Spring context, a DTU as a plain socket, the cloud as the JSON lines on standard output. */
@SpringBootTest(classes = DtuModbusRtuDasApplicaiton.class)
class DtuModbusRtuDasTest extends DasServerTest {

    @Autowired MsgSender sender;
    @Autowired MsgResolver resolver;
    /**
     * Set before each test from the CapturedOutput that JUnit injects; await and count read it.
     */
    CapturedOutput out;

    @BeforeEach
    void output(CapturedOutput out) {
        this.out = out;
    }

    @Test
    void login() throws Exception {
        login("LOGIN000001");
        await("LOGIN000001", "\"terminalIp\":\"127.0.0.1\"");
        await("LOGIN000001", "\"msgCode\":\"LG\"", "\"deviceCode\":\"LOGIN000001\"");
    }

    @Test
    void heartbeat() throws Exception {
        send(login("HBEAT000001"), new byte[] {(byte) 0xFE});
        await("HBEAT000001", "\"msgCode\":\"HB\"");
    }

    @Test
    void readResponse() throws Exception {
        send(login("READ0000001"), frame(1, 3, 4, 0, 10, 1, 2));
        // Slave 1, function 3, four data bytes: registers 0x000A and 0x0102 read as values 10 and
        // 258.
        await("READ0000001", "\"slaveAddress\":1", "\"values\":[10,258]", "\"tag\":\"REGISTER_VAL\"");
    }

    @Test
    void setResponse() throws Exception {
        send(login("SET00000001"), frame(1, 6, 0, 1, 0, 3));
        await("SET00000001", "\"startAddress\":1", "\"value\":3", "\"tag\":\"SET_VAL_RES\"");
    }

    @Test
    void multipleWriteResponseIsUntagged() throws Exception {
        send(login("WRITE000001"), frame(1, 0x10, 0, 1, 0, 2));
        // Function 0x10's echo of address 1 and quantity 2 is reported under msgCode 10 with no
        // tag.
        assertFalse(await("WRITE000001", "\"msgCode\":\"10\"", "\"quantity\":2").contains("tag"));
    }

    @Test
    void downlinkRequest() throws Exception {
        Socket dtu = login("DOWN0000001");
        // startAddress and quantity arrive as Long and BigDecimal. The request must still encode
        // as slave 1, function 3, address 0, quantity 2 plus the CRC, 8 bytes.
        sender.sendMsg(cloudMsg("DOWN0000001", "03", Map.of("slaveAddress", 1, "startAddress", 0L, "quantity", new BigDecimal(2))));
        assertArrayEquals(frame(1, 3, 0, 0, 0, 2), dtu.getInputStream().readNBytes(8));
    }

    @Test
    void closeCommand() throws Exception {
        Socket dtu = login("CLOSE000001");
        sender.sendMsg(cloudMsg("CLOSE000001", "9999", Map.of()));
        // Command 9999 closes the DTU's connection, so the read sees end of stream.
        assertEquals(-1, dtu.getInputStream().read());
    }

    @Test
    void closeCommandForAbsentDtu() {
        DeviceMsg msg = cloudMsg("ABSENT00001", "9999", Map.of());
        assertDoesNotThrow(() -> sender.sendMsg(msg));
        // With no connection for the code, sending must not throw and msgToBuf must give null.
        assertNull(resolver.msgToBuf(msg));
    }

    @Test
    void badCrcAndExceptionResponse() throws Exception {
        Socket dtu = login("BRANCH00001");
        byte[] bad = frame(1, 3, 2, 0, 7);
        // Index 6 is the CRC's high byte, so flipping its lowest bit breaks the check. The
        // exception response written right after it must still be read.
        bad[6] ^= 1;
        send(dtu, bad, frame(1, 0x83, 2));
        await("BRANCH00001", "\"msgCode\":\"83\"", "\"exceptionCode\":2", "\"tag\":\"REGISTER_VAL\"");
        assertEquals(0, count("BRANCH00001", "\"msgCode\":\"03\""));
    }

    @Test
    void framing() throws Exception {
        Socket dtu = login("FRAME000001");
        byte[] a = frame(1, 6, 0, 1, 0, 11), b = frame(1, 6, 0, 1, 0, 12), c = frame(1, 6, 0, 1, 0, 13);
        byte[] ab = Arrays.copyOf(a, 16);
        System.arraycopy(b, 0, ab, 8, 8);
        send(dtu, ab);
        send(dtu, Arrays.copyOf(c, 3));
        // The pause lets the first three bytes of c arrive alone, so a partial frame must be held
        // until the rest comes.
        Thread.sleep(200);
        send(dtu, Arrays.copyOfRange(c, 3, 8));
        for (int v = 11; v <= 13; v++) {
            await("FRAME000001", "\"value\":" + v);
            // Exactly one line per value: neither the two frames sharing a write nor the split
            // frame may be lost or doubled.
            assertEquals(1, count("FRAME000001", "\"value\":" + v));
        }
    }

    Socket login(String code) throws Exception {
        Socket dtu = new Socket("127.0.0.1", PORT);
        dtu.setSoTimeout(5000);
        // The login frame is "test", the 11-character code and six NUL bytes. Waiting for LG keeps
        // later frames from racing the login.
        send(dtu, ("test" + code + "\0\0\0\0\0\0").getBytes(US_ASCII));
        await(code, "\"msgCode\":\"LG\"");
        return dtu;
    }

    static void send(Socket dtu, byte[]... frames) throws Exception {
        for (byte[] f : frames) {
            dtu.getOutputStream().write(f);
        }
        dtu.getOutputStream().flush();
    }

    /** The bytes with their CRC-16/MODBUS, low byte first. */
    static byte[] frame(int... bytes) {
        byte[] f = new byte[bytes.length + 2];
        for (int i = 0; i < bytes.length; i++) {
            f[i] = (byte) bytes[i];
        }
        // The CRC covers only the payload, not the two trailing slots it is written into.
        int crc = WeightCrc.getCRC16(f, 0, bytes.length);
        f[bytes.length] = (byte) crc;
        f[bytes.length + 1] = (byte) (crc >> 8);
        return f;
    }

    static DeviceMsg cloudMsg(String code, String msgCode, Map<String, Object> params) {
        DeviceMsg msg = DeviceMsg.newMsgFromCloud();
        msg.setTargetDevice("DTUMB", code);
        msg.setMsgCode(msgCode);
        msg.getParams().putAll(params);
        return msg;
    }

    String await(String... parts) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about five seconds; the first matching line is returned.
        for (int i = 0; i < 100; i++) {
            String line = out.getOut().lines().filter(l -> Arrays.stream(parts).allMatch(l::contains)).findFirst().orElse(null);
            if (line != null) {
                return line;
            }
            Thread.sleep(50);
        }
        return fail("no line with " + Arrays.toString(parts) + " in:\n" + out.getOut());
    }

    long count(String... parts) {
        return out.getOut().lines().filter(l -> Arrays.stream(parts).allMatch(l::contains)).count();
    }
}
