package com.sollatra.FFTriathlon.utils;

import android.graphics.Color;

/**
 * Colours of the series of a digital group chart, by index; they repeat after the last one.
 */
public class DigitalGraphicColorHelper {
    private static final int[] COLORS = {
            Color.rgb(0x1F, 0x77, 0xB4), Color.rgb(0xFF, 0x7F, 0x0E), Color.rgb(0x2C, 0xA0, 0x2C),
            Color.rgb(0xD6, 0x27, 0x28), Color.rgb(0x94, 0x67, 0xBD), Color.rgb(0x8C, 0x56, 0x4B),
            Color.rgb(0xE3, 0x77, 0xC2), Color.rgb(0x7F, 0x7F, 0x7F), Color.rgb(0xBC, 0xBD, 0x22),
            Color.rgb(0x17, 0xBE, 0xCF)};

    public static int getColor(int index) {
        return COLORS[Math.abs(index) % COLORS.length];
    }
}
