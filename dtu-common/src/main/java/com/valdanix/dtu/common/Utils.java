/*
 * Joins identifiers with a colon into keys: a source's time key, and a client id from device code
 * and interface id, which getNettySourceDevice splits back apart.
 */
package com.valdanix.dtu.common;

import com.valdanix.dtu.common.protocol.MsgParams;

public class Utils {

	private static final String CCS_KEY_JOINER = ":";
	private static final String SUBPROTOCOL_CLIENT_ID_JOINER = ":";
	
	public static String getTimeCcskey(String sourceId){
		return new StringBuilder().append(sourceId).append(CCS_KEY_JOINER).append(MsgParams.TIME).toString();
	}
	public static String getNettyClientId(String sourceDeviceCode, String interfaceId){
		return sourceDeviceCode+SUBPROTOCOL_CLIENT_ID_JOINER+interfaceId;
	}
	
	/**
	 * Example: "D1:7" gives ["D1","7"]; a colon inside either part gives extra elements.
	 */
	public static String[] getNettySourceDevice(String sourceId){
		return sourceId.split(SUBPROTOCOL_CLIENT_ID_JOINER);
	}
}
