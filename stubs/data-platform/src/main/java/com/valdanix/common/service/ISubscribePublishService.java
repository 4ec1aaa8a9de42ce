// Stand-in for the platform's publish/subscribe service: listeners subscribe to topics.
package com.valdanix.common.service;

import java.util.List;

public interface ISubscribePublishService {

    void subscribeMessage(AbstractMessageListener listener, List<String> topics);

    void unsubscribeMessage(AbstractMessageListener listener, List<String> topics);
}
