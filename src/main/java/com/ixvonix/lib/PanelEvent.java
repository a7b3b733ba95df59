package com.ixvonix.lib;

/**
 * An event handed to a panel.
 */
public class PanelEvent {
}
