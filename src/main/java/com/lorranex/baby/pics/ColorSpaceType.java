/*
 * Declares two color space choices, sRGB and Display P3, as enum constants.
 */
package com.lorranex.baby.pics;

public enum ColorSpaceType {
    SRGB,
    DISPLAY_P3;
}
