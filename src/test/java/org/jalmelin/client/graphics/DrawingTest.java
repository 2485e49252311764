/*
 * Checks the software drawing routines against a small pixel buffer: each test calls target, which
 * runs ImageProducer.initDrawingArea and then hands back Rasterizer.pixels, and the sprite and
 * font draws that follow are read back from that array. Tests set a clip with Rasterizer.setClip
 * after target, draw, then check which pixels changed, that colour tags switch the text colour and
 * escaped tags do not, and that an unturned drawRotated matches drawSprite.
 */
package org.jalmelin.client.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.jalmelin.client.graphics.font.ColorCodes;
import org.junit.Test;

public class DrawingTest {

    private final ColorCodes font = new ColorCodes(12, true);

    private static int[] target(int width, int height) {
        new ImageProducer(width, height, 0, 0).initDrawingArea();
        return Rasterizer.pixels;
    }

    private static Sprite filled(int width, int height, int colour) {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, colour);
        return new Sprite(width, height, pixels);
    }

    /** Asserts that pixels were drawn inside the clip 5,5 .. 15,15 and none outside. */
    private static void assertDrawnInsideClipOnly(int[] pixels) {
        boolean inside = false;
        for (int i = 0; i < pixels.length; i++) {
            // Turning the index into coordinates assumes a 20-pixel-wide target; index 105 is x 5,
            // y 5, the clip's first inside pixel, and the bounds 15 are exclusive.
            int x = i % 20, y = i / 20;
            if (x >= 5 && x < 15 && y >= 5 && y < 15) {
                inside |= pixels[i] != 0;
            } else {
                assertEquals("pixel " + x + "," + y, 0, pixels[i]);
            }
        }
        // Every outside pixel must stay 0, but inside one non-zero pixel is enough, so partial
        // coverage such as text still passes.
        assertTrue(inside);
    }

    @Test
    public void spriteClipsAtTheClip() {
        int[] pixels = target(20, 20);
        Rasterizer.setClip(5, 5, 15, 15);
        filled(20, 20, 0xffffff).drawSprite(0, 0);
        assertDrawnInsideClipOnly(pixels);
    }

    @Test
    public void transparentSpriteClipsAtTheClip() {
        int[] pixels = target(20, 20);
        Rasterizer.setClip(5, 5, 15, 15);
        filled(20, 20, 0xffffff).drawTransparentSprite(0, 0, 128);
        assertDrawnInsideClipOnly(pixels);
        // Pixel 10,10 sits at index 210; the expected 0x7f per channel is 255 * 128 / 256 = 127.5
        // rounded down, over the black target.
        assertEquals(0x7f7f7f, pixels[10 + 10 * 20]);
    }

    @Test
    public void textClipsAtTheClip() {
        int[] pixels = target(20, 20);
        Rasterizer.setClip(5, 5, 15, 15);
        font.drawText("WWWW", 0, 14, 0xffffff, 0x808080, false);
        assertDrawnInsideClipOnly(pixels);
    }

    @Test
    public void colTagsChangeTheColour() {
        int[] pixels = target(100, 20);
        font.drawText("WW<col=ff0000>WW</col>WW", 0, 14, 0x00ff00, -1, false);
        int split = font.getTextWidth("WW");
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 20; y++) {
                int pixel = pixels[x + y * 100] & 0xffffff; // Java2D may set the unused top byte
                // Pixels from split up to 2 * split belong to the tagged middle WW; every other
                // pixel must be background 0 or the default green.
                boolean red = x >= split && x < 2 * split;
                assertTrue(x + "," + y, pixel == 0 || pixel == (red ? 0xff0000 : 0x00ff00));
            }
        }
        // Without this, a blank target would pass the loop above.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> (pixel & 0xffffff) == 0xff0000));
    }

    @Test
    public void escapedTagsPrintLiterally() {
        int[] pixels = target(200, 20);
        String typed = "<col=ff0000>x";
        font.drawText(ColorCodes.escape(typed), 0, 14, 0xffffff, -1, false);
        assertFalse(Arrays.stream(pixels).anyMatch(pixel -> (pixel & 0xffffff) == 0xff0000));
        // Neither half holds a whole tag, so each is measured as printed.
        assertEquals(font.getTextWidth("<col=ff0000") + font.getTextWidth(">x"),
                font.getTextWidth(ColorCodes.escape(typed)));
    }

    @Test
    public void unturnedRotatedCopyEqualsThePlainCopy() {
        int[] pixels = new int[8 * 6];
        for (int i = 0; i < pixels.length; i++) {
            // Distinct values 1 to 48 make any shifted or skipped source pixel show up in the
            // comparison.
            pixels[i] = i + 1;
        }
        Sprite sprite = new Sprite(8, 6, pixels);
        int[] plain = target(12, 10);
        Rasterizer.setClip(4, 3, 9, 7);
        sprite.drawSprite(3, 2);
        int[] rotated = target(12, 10);
        Rasterizer.setClip(4, 3, 9, 7);
        int[] widths = new int[6];
        Arrays.fill(widths, 8);
        sprite.drawRotated(6, 0, widths, 256, new int[6], 3, 2, 3, 8, 4);
        assertArrayEquals(plain, rotated);
    }
}
