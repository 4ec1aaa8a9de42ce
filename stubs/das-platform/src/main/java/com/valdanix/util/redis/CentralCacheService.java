package com.valdanix.util.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the central cache: kept in memory, filled by putObject.
 */
@Component
public class CentralCacheService implements ICentralCacheService {

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public void putObject(String key, Object value) {
        cache.put(key, value);
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        return clazz.cast(cache.get(key));
    }
}
