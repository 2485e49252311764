package org.jalmelin.client.graphics;

import java.awt.Graphics2D;

/**
 * The current drawing target: its pixels, its size and the clip (right and bottom exclusive).
 */
public final class Rasterizer {

    public static int[] pixels;
    public static int width;
    public static int height;
    public static int clipLeft;
    public static int clipTop;
    public static int clipRight;
    public static int clipBottom;
    /** Java2D view of the same pixels, for text. */
    private static Graphics2D graphics;

    public static void setTarget(int[] pixels, int width, int height, Graphics2D graphics) {
        Rasterizer.pixels = pixels;
        Rasterizer.width = width;
        Rasterizer.height = height;
        Rasterizer.graphics = graphics;
        defaultClip();
    }

    public static Graphics2D graphics() {
        return graphics;
    }

    public static void setClip(int left, int top, int right, int bottom) {
        clipLeft = Math.max(left, 0);
        clipTop = Math.max(top, 0);
        clipRight = Math.min(right, width);
        clipBottom = Math.min(bottom, height);
    }

    public static void setDrawingArea(int bottom, int left, int right, int top) {
        setClip(left, top, right, bottom);
    }

    public static void defaultClip() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = width;
        clipBottom = height;
    }

    /** Blends colour over the box with alpha of 256. */
    public static void drawAlphaBox(int x, int y, int boxWidth, int boxHeight, int colour, int alpha) {
        for (int row = Math.max(y, clipTop); row < Math.min(y + boxHeight, clipBottom); row++) {
            for (int column = Math.max(x, clipLeft); column < Math.min(x + boxWidth, clipRight); column++) {
                int index = column + row * width;
                pixels[index] = blend(colour, pixels[index], alpha);
            }
        }
    }

    /** Fills a box of boxWidth by boxHeight at x, y (the player dot of the minimap). */
    public static void drawBox(int boxWidth, int y, int x, int colour, int boxHeight) {
        drawAlphaBox(x, y, boxWidth, boxHeight, colour, 256);
    }

    static int blend(int source, int dest, int alpha) {
        return ((source & 0xff00ff) * alpha + (dest & 0xff00ff) * (256 - alpha) & 0xff00ff00)
                + ((source & 0xff00) * alpha + (dest & 0xff00) * (256 - alpha) & 0xff0000) >>> 8;
    }
}
