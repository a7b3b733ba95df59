/*
 * Lists four key kinds; ScoreSoundPlayer.playKeySound takes one but does not branch on it.
 */
package com.ixvonix.lib;

public enum KeyType {
    Key_Normal,
    Key_Enter,
    Key_Space,
    Key_Del
}
