package com.ixvonix.lib;

/**
 * A resolved ad URL that NativeAdAgent keeps under its key.
 */
public class CachedUrl {
}
