package org.jalmelin.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorFaderTest {

    @Test
    public void firstUpdateGivesThePaletteIndexOfTheStartColour() {
        // No time has passed at the first call, so alpha is 0 and the colour is the start
        // 0x32CD32: red = blue = 50, green = 205 (each over 256). Lightness (50 + 205) / 512
        // = 0.498, times 256 = 127; saturation (205 - 50) / (205 + 50) = 0.608, times 256 = 155;
        // green is the largest, so hue (2 + (50 - 50) / 155) / 6 = 1/3. The hue is scaled by
        // lightness * saturation * 512 = 0.498 * 0.608 * 512 = 155, giving 155 / 3 = 51. Packed:
        // 51 / 4 << 10 | 155 / 32 << 7 | 127 / 2 = 12 << 10 | 4 << 7 | 63 = 12863.
        ColorFader.update();
        assertEquals(12863, ColorFader.paletteIndex);
    }
}
