package com.ixvonix.lib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks methods called from outside their class's own flow (kept by the shrinker).
 */
@Retention(RetentionPolicy.CLASS)
public @interface MethodMarker {
}
