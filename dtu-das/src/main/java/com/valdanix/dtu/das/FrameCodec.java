/*
 * Turns one already framed buffer into a MsgWrap and hands it to the subclass's onDecodeMsg to
 * build messages. The frame kind is chosen only by length: exactly 1 byte becomes "HB", exactly 21
 * bytes "LG", and any other length "SC", without checking the content. Each branch copies every
 * readable byte into the wrap and records that count as its length.
 */
package com.valdanix.dtu.das;

import com.valdanix.das.msg.IMsg;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 粘包拆包
 */
public abstract class FrameCodec {

    private static final Logger LOGGER = LoggerFactory.getLogger(FrameCodec.class);

    /**内网的dtu设备帧定长*/
    private static final int FRAME_LENGTH = 18;
    /**大端*/
    private static final ByteOrder ORDER = ByteOrder.BIG_ENDIAN;
    
    /**
     * Sets big-endian order on the caller's buffer before matching; matchedFrame returns a new
     * wrap on every branch shown, so the result comes from onDecodeMsg.
     */
    protected List<IMsg> decode(ChannelHandlerContext ctx, ByteBuffer buf) {
        // set the byteBuffer byteOrder
        buf.order(ORDER);
        MsgWrap wrap = this.matchedFrame(buf);
        if (wrap == null) {
            return null;
        }
        return this.onDecodeMsg(ctx, wrap);
    }

    /**
     * 心跳包帧头1Byte(固定0xFE) + 【空载荷】
     * 登陆包帧头4Byte(固定test) + 8Byte【驱动板RS485地址 】 + 8Byte【内网节点号 】+ 1Byte 【空格】
     * 其余按RFID包处理
     *
     * matched Frame
     * @param byteBuffer 字节缓冲
     * @return MsgWrap
     */
    private MsgWrap matchedFrame(ByteBuffer byteBuffer) {

    	ByteBuf byteBuf = Unpooled.wrappedBuffer(byteBuffer);
    	if(byteBuf.readableBytes()==1){
    		return this.matchedHeartBeat(byteBuf);
    	}
    	
    	// 21 equals the 4-byte header plus the 8 + 8 + 1 bytes described above.
    	if(byteBuf.readableBytes()==21){
    		return this.matchedLogin(byteBuf);
    	}
    	
    	// Every other length, including 0 and an 18-byte RFID frame, falls through to here.
    	return this.matchedFrameBy0xSC(byteBuf);
        
    }

    private MsgWrap matchedHeartBeat(ByteBuf byteBuf) {
    	MsgWrap wrap = new MsgWrap();
        wrap.setFunCode("HB");
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        wrap.setDataLen((short) data.length);
        wrap.setData(data);
        return wrap;
	}

    private MsgWrap matchedLogin(ByteBuf byteBuf) {
    	MsgWrap wrap = new MsgWrap();
        wrap.setFunCode("LG");
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        wrap.setDataLen((short) data.length);
        wrap.setData(data);
        return wrap;
	}

	private MsgWrap matchedFrameBy0xSC(ByteBuf byteBuf) {
    
        MsgWrap wrap = new MsgWrap();
        wrap.setFunCode("SC");
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        wrap.setDataLen((short) data.length);
        wrap.setData(data);
        return wrap;
	}


	/***
     * 转换成执行结果消息
     *
     * @param msgWrap 解析出来的消息报文
     * @return 消息列表
     */
    protected abstract List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, MsgWrap msgWrap);


    /**DTU上传的报文，功能码、数据长度，和原始的字节
     * 
     */
    protected class MsgWrap {
    	
    	/**功能码*/
        private String funCode;
        /**数据长度*/
        private Short dataLen;
        /**原始的字节*/
        private byte[] data;
        
		public String getFunCode() {
			return funCode;
		}
		public void setFunCode(String funCode) {
			this.funCode = funCode;
		}
		public Short getDataLen() {
			return dataLen;
		}
		public void setDataLen(Short dataLen) {
			this.dataLen = dataLen;
		}
		public byte[] getData() {
			return data;
		}
		public void setData(byte[] data) {
			this.data = data;
		}
        
    }

}
