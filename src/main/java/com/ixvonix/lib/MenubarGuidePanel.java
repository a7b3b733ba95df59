/*
 * Menubar panel in the first mode, which leaves out the bold, italic and strike-through items.
 */
package com.ixvonix.lib;

public class MenubarGuidePanel extends BaseMenubarPanel {

    @Override
    protected int getMenubarMode() {
        return ModeConstants.MODE_FIRST;
    }
}
