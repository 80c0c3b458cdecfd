/*
 * Stand-in for OkGo's com.lzy.okgo.cache.CacheMode (OkGo is not served by any registry): when a
 * reply kept from an earlier request may be used.
 */
package com.lzy.okgo.cache;

/**
 * Only two of OkGo's modes exist here; OkGo also has DEFAULT, IF_NONE_CACHE_REQUEST and
 * FIRST_CACHE_THEN_REQUEST.
 */
public enum CacheMode {
    /** Always ask the server. */
    NO_CACHE,
    /** Ask the server; if that fails, use the reply kept from the last success. */
    REQUEST_FAILED_READ_CACHE
}
