/*
 * Exercises the library's resolvers and its water and electricity processor without a network.
 * Each test builds a small Spring context around one resolver, logs a DTU in through it, then
 * hands it whole frames as hex and checks the messages. Frames reach bufToMsg directly, so no
 * frame decoder is involved, and a processor's reply is read from the EmbeddedChannel's outbound
 * queue.
 */
package com.valdanix.dtu.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.das.DasConfig;
import com.valdanix.das.bean.ChannelCache;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceAlarmMsg;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.dtu.protocol.processor.WaterElectricityHangZhouMsgProcessor;
import com.valdanix.dtu.protocol.resolver.AbsLiquidFuCongMsgResolver;
import com.valdanix.dtu.protocol.resolver.AbsLiquidSowayMsgResolver;
import com.valdanix.dtu.protocol.resolver.AbsRfidUhf18MsgResolver;
import com.valdanix.dtu.protocol.resolver.AbsWaterElectricityHangZhouMsgResolver;
import com.valdanix.dtu.protocol.resolver.AbsWeighHanDeMsgResolver;
import com.valdanix.util.redis.CentralCacheService;
import com.valdanix.vehicle.das.util.WaterAndElectricityCrc;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The library's resolvers and processor as a server uses them, each with the server's own part. */
class ProtocolLibraryTest {

    /**
     * Minimal subclasses: each supplies only the device type the abstract resolver asks for.
     */
    static class FuCong extends AbsLiquidFuCongMsgResolver {
        @Override
        protected String getDeviceType() {
            return "BB808";
        }
    }

    static class Soway extends AbsLiquidSowayMsgResolver {
        @Override
        protected String getDeviceType() {
            return "BB808";
        }
    }

    static class Uhf18 extends AbsRfidUhf18MsgResolver {
        @Override
        protected String getDeviceType() {
            return "vehic";
        }
    }

    static class HanDe extends AbsWeighHanDeMsgResolver {
        @Override
        protected String getDeviceType() {
            return "BB808";
        }
    }

    static class WaterElectricity extends AbsWaterElectricityHangZhouMsgResolver {
        @Override
        protected String getDeviceType() {
            return "BB808";
        }
    }

    /**
     * Empty subclass registered as the extra bean in the water and electricity tests, where the
     * context is then asked for an InboundMsgProcessor.
     */
    static class WaterElectricityProcessor extends WaterElectricityHangZhouMsgProcessor {
    }

    /**
     * A do-nothing handler gives the pipeline a first context to pass to bufToMsg; anything
     * written through it stays queued for readOutbound.
     */
    private final EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
    private AnnotationConfigApplicationContext spring;
    private ISimpleMsgResolver resolver;

    /** The resolver in a context of the platform's beans, with a DTU logged in as 012345678901:01. */
    private void loggedIn(Class<? extends ISimpleMsgResolver> type, Class<?>... more) {
        spring = new AnnotationConfigApplicationContext();
        spring.register(DasConfig.class, ChannelCache.class, CentralCacheService.class, MsgSender.class, type);
        for (Class<?> bean : more) {
            spring.register(bean);
        }
        spring.refresh();
        resolver = spring.getBean(type);
        // The login is "test", the 15-character code 012345678901:01 and six ASCII zeros; the
        // second message must be LG.
        List<IMsg> login = msgs(ByteUtil.bytesToHexString("test012345678901:01000000".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("LG", login.get(1).getMsgCode());
    }

    private List<IMsg> msgs(String hex) {
        // Returns whatever bufToMsg gives, which the tests expect to be null for bytes a resolver
        // does not accept.
        return resolver.bufToMsg(channel.pipeline().firstContext(), ByteBuffer.wrap(ByteUtil.hexStringToBytes(hex)));
    }

    private static String withCrc(String hex) {
        byte[] bytes = ByteUtil.hexStringToBytes(hex);
        // The CRC of the given bytes is appended low byte first.
        int crc = WaterAndElectricityCrc.getCRC16(bytes, 0, bytes.length);
        return hex + ByteUtil.bytesToHexString(new byte[] {(byte) crc, (byte) (crc >> 8)});
    }

    @Test
    void fuCongFrameGivesOilWaterWithInterface() {
        loggedIn(FuCong.class);
        // 0x0BB8 is the expected level 3000; the interface 01 comes from the login code's suffix.
        IMsg msg = msgs("4046 0BB8 FF9C".replace(" ", "")).get(0);
        assertEquals("VEHICLE_OIL_WATER", msg.getTag());
        assertEquals("012345678901", msg.getSourceDeviceId());
        assertEquals("01", msg.get("interfaceId"));
        assertEquals(3000, msg.get("liquidLevel"));
        // Unrecognised bytes give null, not an empty list.
        assertNull(msgs("11223344"));
    }

    @Test
    void sowayFrameOf29BytesGivesOilWithoutInterface() {
        loggedIn(Soway.class);
        // 29 bytes: 1 + 4 + 4 + 2 + 18 padding zeros. The same first byte followed by 27 zeros, 28
        // bytes in all, gives null.
        IMsg msg = msgs("01 00000064 000003E8 00C8".replace(" ", "") + "00".repeat(18)).get(0);
        assertEquals("VEHICLE_OIL", msg.getTag());
        assertFalse(msg.getParams().containsKey("interfaceId"));
        assertNull(msgs("01" + "00".repeat(27)));
    }

    @Test
    void uhf18FramesGiveRfidOrAlarms() {
        loggedIn(Uhf18.class);
        assertEquals("VEHICLE_RFID", msgs("111201 02 E2000017221101441890ABCD C5 00".replace(" ", "")).get(0).getTag());
        // A 0x33 flag gives alarm uhf18_9999 with code 0 and the following bytes as the hex
        // description; 0x34 gives code 5.
        DeviceAlarmMsg noHeader = (DeviceAlarmMsg) msgs("33ABCD").get(0);
        assertEquals("uhf18_9999", noHeader.getMsgCode());
        assertEquals("0", noHeader.getAlarmCode());
        assertEquals("ABCD", noHeader.getAlarmDescription());
        assertEquals("5", ((DeviceAlarmMsg) msgs("34ABCD").get(0)).getAlarmCode());
    }

    @Test
    void hanDeFrameGivesWeight() {
        loggedIn(HanDe.class);
        // A 7-byte frame whose weight the resolver must report as the double 12.34.
        IMsg msg = msgs("5754000004D201").get(0);
        assertEquals("VEHICLE_WEIGHT", msg.getTag());
        assertEquals(12.34, msg.get("weight"));
    }

    @Test
    void waterElectricityReadingIsDataAndAnsweredWith02() {
        loggedIn(WaterElectricity.class, WaterElectricityProcessor.class);
        // Length 0x0D = 13 counts code 01, the 10-byte body and the 2-byte CRC. The body's first
        // two bytes, 0x0102, are runNum 258.
        IMsg msg = msgs(withCrc("A55A 0D 01 0102 00000064 000000C8".replace(" ", ""))).get(0);
        assertTrue(msg instanceof DeviceDataMsg);
        assertEquals(258, msg.get("runNum"));
        spring.getBean(InboundMsgProcessor.class).processInboundMsg(msg, false);
        ByteBuf answer = channel.readOutbound();
        // The reply repeats runNum 0102 under code 02, with length 5 = code 1 + body 2 + CRC 2.
        assertEquals(withCrc("A55A05020102"), ByteBufUtil.hexDump(answer).toUpperCase());
    }

    @Test
    void waterElectricityStatusIsMessageAndNotAnswered() {
        loggedIn(WaterElectricity.class, WaterElectricityProcessor.class);
        // Length 6 = code 04 + a 3-byte body + CRC; status 7 is the body's last byte.
        IMsg msg = msgs(withCrc("A55A 06 04 0102 07".replace(" ", ""))).get(0);
        assertFalse(msg instanceof DeviceDataMsg);
        assertEquals(7, msg.get("status"));
        spring.getBean(InboundMsgProcessor.class).processInboundMsg(msg, false);
        // The processor must write nothing back for this status message.
        assertNull(channel.readOutbound());
    }
}
