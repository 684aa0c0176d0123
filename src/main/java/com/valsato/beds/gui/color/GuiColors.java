/*
 * Holds two shared AWT colour constants for the GUI, built from RGB components.
 */
package com.valsato.beds.gui.color;

import java.awt.Color;

public class GuiColors {

    public static final Color LIGHT_BLUISH = new Color(232, 240, 248);
    public static final Color DARK_BLUISH = new Color(0, 51, 102);
}
