/*
 * Four string codes, implicitly public static final as interface fields.
 */
package com.valdanix.dtu.common.protocol;

/**
 * 
 * <p>
 * Description:消息头标识
 * </p>
 * 
 */
public interface MsgCodes {

	String LOGIN = "LG";
	String HEART_BEAT = "HB";
	String RFID_YN = "RfidYn";
	String RFID_JT = "RfidJt";
}
