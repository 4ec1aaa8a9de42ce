/*
 * Holds fixed one-byte data arrays that stand for unusual conditions, as the inline notes
 * describe.
 */
package com.valdanix.dtu.protocol.unusual;

/**
 * 异常信息配置，包括异常信息data
 * 
 */
public class UnusualConfig {
	
	public static final byte[] BYTE_NO_HEADER = new byte[] {0x33};		//3 文件异常
	public static final byte[] BYTE_INVALID = new byte[] {0x34};		//4 数据无效，原始数据未监测到
}
