/*
 * Splits the DTU byte stream into whole frames for the Netty pipeline, passing each one on as a
 * wrapped copy of its bytes. Each call tries these steps in order: an oversize purge, a one-byte
 * heart beat, a login frame recognised by its header prefix, and an RFID frame found by scanning
 * for its start byte. Returning without reading leaves the bytes buffered, and the decoder is
 * called again when more data arrives.
 */
package com.valdanix.dtu.das;

import com.valdanix.das.common.ByteUtil;
import com.valdanix.vehicle.das.packet.PacketRfid;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Decoder extends ByteToMessageDecoder {

	private static final Logger LOGGER = LoggerFactory.getLogger(Decoder.class);

	/**登陆包帧头 "test"*/
	private static final byte[] LOGIN_HEADER = {116, 101, 115, 116};
	/**心跳包 0xFE*/
	private static final byte[] HEART_BEAT = {-2};

	/**
	 * Fixed RFID frame size, counted from the start byte.
	 */
	private static final int FRAME_LENGTH = 18;
	/**
	 * At or above this many readable bytes the whole buffer is discarded, so a stream that never
	 * forms a frame cannot grow without bound.
	 */
	private static final int MAX_FRAME_LENGTH = 1024;//尽可能大于 LOGIN最大包长度

	private static final byte START = 17;
	

	/**
	 * 粘包拆包
	 * 1、心跳包 编码码值 1Byte(固定0xFE)
	 * 2、登陆包 帧头4Byte("test") + 8Byte + 8Byte + 1Byte, 共21Byte
	 * 3、Rfid 以0x11开头, 帧长18Byte
 	 */
	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

		int remain = in.readableBytes();

		if(remain >= MAX_FRAME_LENGTH){
			byte[] buf = new byte[in.writerIndex() - in.readerIndex()];
			in.readBytes(buf);
			LOGGER.error("exceed max length[{}], drop data[{}]", MAX_FRAME_LENGTH, ByteUtil.bytesToHexString(buf));
			return;
		}

		in.markReaderIndex();

		byte[] tmpBytes = null;

		// Only the first byte is peeked, so a heart beat is taken only when it sits at the front
		// of the buffer.
		if(remain >= 1){
			tmpBytes = new byte[1];
			in.getBytes(in.readerIndex(), tmpBytes);
			if(Arrays.equals(tmpBytes, HEART_BEAT)){
				tmpBytes = new byte[1];
				in.readBytes(tmpBytes);
				out.add(Unpooled.wrappedBuffer(tmpBytes));
				LOGGER.info("DTU HEART BEAT");
				return;
			}
		}

		if(remain >= 1){
			// Compares only as many header bytes as have arrived, so a partial prefix such as "te"
			// with 2 readable bytes still counts as a login and waits at the length check below
			// until all 21 bytes are present.
			tmpBytes = new byte[Math.min(remain, LOGIN_HEADER.length)];
			in.getBytes(in.readerIndex(), tmpBytes);
			if(Arrays.equals(tmpBytes, Arrays.copyOf(LOGIN_HEADER, tmpBytes.length))){
				// 登陆包未收全, 等待
				if(remain < LOGIN_HEADER.length + 8 + 8 + 1){
					return;
				}
				tmpBytes = new byte[LOGIN_HEADER.length + 8 + 8 + 1];
				in.readBytes(tmpBytes);
				out.add(Unpooled.wrappedBuffer(tmpBytes));
				LOGGER.info("DTU LOGIN");
				return;
			}
		}

		// start and has enough data to read
		int startIndex = in.indexOf(in.readerIndex(), in.writerIndex(), START);

		// 查找不到 0x11byte, 认为该段字节都是垃圾数据，只需返回,不做处理
		if (startIndex < 0) {
			byte[] buf = new byte[in.writerIndex() - in.readerIndex()];
			in.readBytes(buf);
			LOGGER.error("drop data: " + ByteUtil.bytesToHexString(buf));
			return;
		}

		// 检查剩余的readableBytes 是否大于 帧头+帧长度
		remain = in.writerIndex() - startIndex;
		// With fewer than 3 bytes from the start byte nothing is read, so the decoder waits for
		// the rest of the header.
		if (remain >= 3) {
			tmpBytes = new byte[3];
			in.getBytes(startIndex, tmpBytes);
			if (Arrays.equals(tmpBytes, PacketRfid.HEADER)) {
				// startIndex以前的数据都可以不需要
				in.skipBytes(startIndex - in.readerIndex());
				// remain was measured from startIndex, so after the skip it equals the readable
				// bytes; a start at offset 5 with 30 bytes written gives 25, enough for one
				// 18-byte frame, and leaves 7 for the next call.
				if (remain >= FRAME_LENGTH) {
					tmpBytes = new byte[FRAME_LENGTH];
					in.readBytes(tmpBytes);
					out.add(Unpooled.wrappedBuffer(tmpBytes));
					LOGGER.info("DTU Rfid");
					return;
				} else {
					LOGGER.info("not yet " + ByteUtil.bytesToHexString(tmpBytes));
					return;
				}
			}

			// startIndex以前的数据都可以不需要，坑定不是有效数据
			byte[] buf = new byte[startIndex + 1 - in.readerIndex()];
			// Consumes everything up to and including the byte at startIndex, so the next call
			// searches past this 0x11, which did not open a valid header.
			in.readBytes(buf);
			LOGGER.error("drop data: " + ByteUtil.bytesToHexString(buf));
			return;
		}

	}

}
