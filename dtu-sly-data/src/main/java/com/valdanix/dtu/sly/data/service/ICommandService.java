/*
 * Declares one operation that assigns command content to a device identifier.
 */
package com.valdanix.dtu.sly.data.service;

public interface ICommandService {

	 /** 设置指令 */
	public void setCommand(String deviceId, String commandContent);
}
