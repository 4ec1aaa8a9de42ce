package com.valdanix.dtu.common.protocol;

/**
 * 
 * <p>
 * Description: json key 名称常量定义;
 * </p>
 * 
 */
public interface MsgParams {

	/**
	 * JSON key names; "time" also forms the suffix of the time cache key in Utils.
	 */
	String TIME = "time";
	String LOGIN_HEAD = "loginHead";
	String LOGIN_TAIL = "loginTail";
	String DEVICE_CODE = "deviceCode";
	/**
	 * 子协议数据
	 */
	String SUB_PROTOCOL_CONTENT = "subProtocolContent";
}
