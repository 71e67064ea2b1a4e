package com.valdanix.util.redis;

/**
 * Stand-in for the maker's library interface of the same name: the central cache.
 */
public interface ICentralCacheService {

    <T> T getObject(String key, Class<T> type);

    void putObject(String key, Object value);

}
