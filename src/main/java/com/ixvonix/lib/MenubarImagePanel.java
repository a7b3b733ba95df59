/*
 * Menubar panel in the second mode, whose bar also includes the text-formatting items.
 */
package com.ixvonix.lib;

public class MenubarImagePanel extends BaseMenubarPanel {

    @Override
    protected int getMenubarMode() {
        return ModeConstants.MODE_SECOND;
    }
}
