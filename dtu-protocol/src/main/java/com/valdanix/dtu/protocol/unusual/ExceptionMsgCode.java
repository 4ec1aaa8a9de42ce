/*
 * Holds constant string message codes; each combines a protocol name with one shared suffix,
 * marking an unusual result.
 */
package com.valdanix.dtu.protocol.unusual;

/**
 * 异常信息
 *
 */
public interface ExceptionMsgCode {
	
	public static final String MSG_UHF18_UNUSUAL = "uhf18_9999";
	public static final String MSG_JIETONG_UNUSUAL = "jieTong_9999";
	
	public static final String MSG_LOWFREQUENCY_UNUSUAL = "lowFrequency_9999";

}
