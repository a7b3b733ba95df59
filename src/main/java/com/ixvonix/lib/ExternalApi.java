package com.ixvonix.lib;

import java.lang.annotation.Documented;

/**
 * Marks members kept for callers outside the keyboard.
 */
@Documented
public @interface ExternalApi {
}
