/*
 * Darkens a colour by keeping its hue and saturation and scaling its brightness. An HSV value of
 * 1.0 becomes 0.8, so white turns into a light grey.
 */
package com.alridex.veda.helper;

import android.graphics.Color;

/**
 * A darker shade of a colour, for status bars and headers over the school's colour.
 */
public class ColorGenerator {

    private final int color;

    public ColorGenerator(int color) {
        this.color = color;
    }

    /** The colour in HSV with its value lowered by a fifth, for Color.HSVToColor. */
    public float[] generateDarkColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return hsv;
    }
}
