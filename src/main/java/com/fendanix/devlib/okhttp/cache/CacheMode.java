package com.fendanix.devlib.okhttp.cache;

/**
 * 请求的缓存模式
 */
public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE,
    /** 先回调缓存（有 cacheKey 且有未过期的缓存时），再请求网络并把结果存入缓存 */
    FIRST_CACHE_THEN_REQUEST
}
