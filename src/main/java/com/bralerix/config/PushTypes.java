package com.bralerix.config;

/**
 * Target types of pushed messages as the backend numbers them (1-based); the push_type extra
 * carries the value less one, as PushManager's TargetType ordinal does.
 */
public class PushTypes {
    /** The theme detail target. */
    public static final int pushType = 5;
}
