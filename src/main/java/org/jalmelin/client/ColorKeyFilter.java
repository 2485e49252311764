/*
 * Image filter that clears the alpha of pixels whose RGB equals the key colour.
 */
package org.jalmelin.client;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class ColorKeyFilter extends RGBImageFilter {

    private Color keyColor;
    private int keyRgb;

    ColorKeyFilter(Color color) {
        keyColor = color;
        keyRgb = keyColor.getRGB() | 0xFF000000;
    }

    @Override
    public final int filterRGB(int x, int y, int rgb) {
        // Alpha is forced on before comparing, so a match ignores the pixel's own alpha.
        if ((rgb | 0xFF000000) != keyRgb) {
            return rgb;
        } else {
            return 0xFFFFFF & rgb;
        }
    }
}
