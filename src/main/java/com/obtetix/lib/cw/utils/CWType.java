package com.obtetix.lib.cw.utils;

/**
 * The kind of keyboard a state or a keyboard match stands for.
 */
public enum CWType {
    NONE,
    KEYBOARD
}
