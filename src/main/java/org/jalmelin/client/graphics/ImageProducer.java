package org.jalmelin.client.graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;

/**
 * A drawing target: an int pixel buffer backing an image, blitted at its place on the canvas.
 */
public final class ImageProducer {

    /** The producer that the Rasterizer draws into. */
    public static ImageProducer current;

    public final int[] pixels;
    public final int width;
    public final int height;
    /** Where it is blitted on the canvas. */
    public final int x;
    public final int y;
    /** The start of each row in pixels. */
    public final int[] lineOffsets;
    public final BufferedImage image;
    private final Graphics2D graphics;

    public ImageProducer(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        pixels = new int[width * height];
        lineOffsets = new int[height];
        for (int row = 0; row < height; row++) {
            lineOffsets[row] = row * width;
        }
        DirectColorModel model = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
        image = new BufferedImage(model, Raster.createWritableRaster(new SinglePixelPackedSampleModel(
                3, width, height, model.getMasks()), new DataBufferInt(pixels, pixels.length), null), false, null);
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public void initDrawingArea() {
        current = this;
        Rasterizer.setTarget(pixels, width, height, graphics);
    }

    public void drawGraphics(int y, Graphics graphics, int x) {
        graphics.drawImage(image, x, y, null);
    }
}
