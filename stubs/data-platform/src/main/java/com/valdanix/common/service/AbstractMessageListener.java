// Stand-in for the platform's listener of published messages: receives each message's topic and JSON text.
package com.valdanix.common.service;

public abstract class AbstractMessageListener {

    protected abstract void handleMessage(String topic, String jsonMsg);
}
