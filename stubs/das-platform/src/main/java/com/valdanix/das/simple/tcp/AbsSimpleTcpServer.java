package com.valdanix.das.simple.tcp;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.bean.ChannelCache;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.IServer;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in for the platform's TCP server. Each connection's pipeline starts with the server's frame
 * decoder; each frame goes to the resolver, each message it gives to the processor and then to the
 * cloud, which here is one JSON line ({"msg": {...}}) on standard output. Lines of the same form on
 * standard input are messages from the cloud, sent through MsgSender.
 */
public abstract class AbsSimpleTcpServer implements IServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbsSimpleTcpServer.class);

    @Autowired
    private DasConfig dasConfig;
    @Autowired
    private ISimpleMsgResolver resolver;
    @Autowired
    private InboundMsgProcessor processor;
    @Autowired
    private ChannelCache channelCache;
    @Autowired
    private MsgSender msgSender;

    protected abstract ByteToMessageDecoder getFrameDecoder();

    @Override
    public void start() {
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(getFrameDecoder(), new FrameHandler());
                    }
                });
        bootstrap.bind(dasConfig.getPort()).syncUninterruptibly();
        LOGGER.info("DAS listening on port {}", dasConfig.getPort());
        Thread cloudReader = new Thread(this::readCloudMsgs, "cloud-in");
        cloudReader.setDaemon(true);
        cloudReader.start();
    }

    private class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            List<IMsg> msgs = resolver.bufToMsg(ctx, ByteBuffer.wrap(ByteBufUtil.getBytes(frame)));
            if (msgs == null) {
                return;
            }
            for (IMsg msg : msgs) {
                if (msg instanceof DeviceConnectionMsg && NettyUtil.getClientId(ctx.channel()) == null) {
                    NettyUtil.setClientId(ctx.channel(), msg.getSourceDeviceId());
                    NettyUtil.setDeviceType(ctx.channel(), msg.getSourceDeviceType());
                    channelCache.put(msg.getSourceDeviceId(), ctx.channel());
                }
                try {
                    processor.processInboundMsg(msg, false);
                } catch (Exception e) {
                    LOGGER.error("processInboundMsg failed: {}", e.toString());
                }
                String line = JSON.toJSONString(new CacheMsgWrap((DeviceMsg) msg));
                synchronized (System.out) {
                    System.out.println(line);
                }
            }
        }
    }

    private void readCloudMsgs() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    if (!line.isBlank()) {
                        msgSender.sendMsg(JSON.parseObject(line, CacheMsgWrap.class).getMsg());
                    }
                } catch (Exception e) {
                    LOGGER.error("bad cloud message [{}]: {}", line, e.toString());
                }
            }
        } catch (Exception e) {
            LOGGER.error("standard input closed: {}", e.toString());
        }
    }
}
