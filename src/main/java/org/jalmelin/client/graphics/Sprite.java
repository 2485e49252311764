package org.jalmelin.client.graphics;

/**
 * An image of int pixels; pixel 0 is transparent. All draws clip at the Rasterizer clip.
 */
public final class Sprite {

    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int[] pixels;

    public Sprite(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public void drawSprite(int x, int y) {
        drawTransparentSprite(x, y, 256);
    }

    /** Draws with alpha of 256 (256 = opaque). */
    public void drawTransparentSprite(int x, int y, int alpha) {
        x += offsetX;
        y += offsetY;
        for (int row = Math.max(y, Rasterizer.clipTop); row < Math.min(y + height, Rasterizer.clipBottom); row++) {
            for (int column = Math.max(x, Rasterizer.clipLeft); column < Math.min(x + width, Rasterizer.clipRight); column++) {
                int pixel = pixels[(column - x) + (row - y) * width];
                if (pixel != 0) {
                    int index = column + row * Rasterizer.width;
                    Rasterizer.pixels[index] = alpha >= 256 ? pixel : Rasterizer.blend(pixel, Rasterizer.pixels[index], alpha);
                }
            }
        }
    }

    /**
     * Copies an area of this sprite around (centreX, centreY), turned by angle (2048 a full turn)
     * and scaled by zoom (256 = 1:1), to destX, destY. Row r of the destination starts at
     * rowStarts[r] and is rowWidths[r] pixels wide.
     */
    public void drawRotated(int areaHeight, int angle, int[] rowWidths, int zoom, int[] rowStarts, int centreY,
            int destY, int destX, int areaWidth, int centreX) {
        double radians = angle * Math.PI / 1024.0;
        int sin = (int) (Math.sin(radians) * 65536.0) * 256 / zoom;
        int cos = (int) (Math.cos(radians) * 65536.0) * 256 / zoom;
        for (int row = 0; row < areaHeight; row++) {
            int screenY = destY + row;
            if (screenY < Rasterizer.clipTop || screenY >= Rasterizer.clipBottom) {
                continue;
            }
            int dy = row - areaHeight / 2;
            for (int column = rowStarts[row]; column < rowStarts[row] + rowWidths[row]; column++) {
                int screenX = destX + column;
                if (screenX < Rasterizer.clipLeft || screenX >= Rasterizer.clipRight) {
                    continue;
                }
                int dx = column - areaWidth / 2;
                int sourceX = centreX + (dx * cos + dy * sin >> 16);
                int sourceY = centreY + (dy * cos - dx * sin >> 16);
                if (sourceX >= 0 && sourceY >= 0 && sourceX < width && sourceY < height) {
                    int pixel = pixels[sourceX + sourceY * width];
                    if (pixel != 0) {
                        Rasterizer.pixels[screenX + screenY * Rasterizer.width] = pixel;
                    }
                }
            }
        }
    }

    /**
     * Blends height rows of width pixels of src into dest with alpha of 256, skipping pixels 0;
     * after each row both offsets move on by their steps.
     */
    public static void copyPixelsAlpha(int srcOffset, int width, int[] dest, int[] src, int srcStep, int height,
            int destStep, int alpha, int destOffset) {
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int pixel = src[srcOffset++];
                if (pixel != 0) {
                    dest[destOffset] = Rasterizer.blend(pixel, dest[destOffset], alpha);
                }
                destOffset++;
            }
            srcOffset += srcStep;
            destOffset += destStep;
        }
    }
}
