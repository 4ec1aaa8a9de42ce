/*
 * Declares a contract for setting and reading an Integer interval.
 */
package com.valdanix.dtu.sly.data.service;

public interface ICmdSendService {

    void setInterval(Integer interval);

    Integer getInterval();
}
