/*
 * Each call to update advances a fade from a start colour toward a randomly chosen target,
 * converts the blended colour to hue, saturation and lightness, and packs the result into the
 * static paletteIndex. All state is static and persists across calls. When the fade completes, the
 * target becomes the new start and toColour is reset to -1, so the next call picks a fresh target
 * and restarts the clock. Progress is measured from the wall clock, not from a count of calls.
 */
package org.jalmelin.client;

public final class ColorFader {
    private static int fromColour = -1;
    private static int toColour = -1;
    private static long fadeStartTime = 0L;
    private static long lastChangeTime = 0L;
    public static int paletteIndex;

    public static void update() {
        final long now = System.currentTimeMillis();

        if (fadeStartTime == 0L) {
            fadeStartTime = now;
        }

        // A new target is picked when none is pending. Each channel starts at 0..16, and boosted
        // gives one or two channels, never none or all three, a boost of 196..228, so no channel
        // exceeds 244.
        if (lastChangeTime == 0L || toColour == -1) {
            lastChangeTime = now;
            int r = (int) (Math.random() * 17.0);
            int g = (int) (Math.random() * 17.0);
            int b = (int) (Math.random() * 17.0);
            int boosted = (int) (Math.random() * 8.0);

            if (boosted == 0) {
                boosted |= 1 << (int) (Math.random() * 3.0);
            } else if (boosted == 7) {
                boosted &= ~(1 << (int) (Math.random() * 3.0));
            }

            if ((boosted & 1) != 0) {
                r += 196 + (int) (Math.random() * 33.0);
            }

            if ((boosted & 2) != 0) {
                g += 196 + (int) (Math.random() * 33.0);
            }

            if ((boosted & 4) != 0) {
                b += 196 + (int) (Math.random() * 33.0);
            }

            toColour = r << 16 | g << 8 | b;
        }

        if (fromColour == -1) {
            // The first call starts every fade from this fixed colour.
            fromColour = 3329330;
        }

        // The fade takes 4000 ms in total. For example, after 2000 ms, elapsed is 100 and alpha is
        // 100 * 255 / 200 = 127. Alpha reaches 255 once 4000 ms have passed.
        final long interp = (now - lastChangeTime);
        final long duration = 200L;

        final int elapsed = (int) (interp / 20L);
        final int alpha = (int) ((elapsed * 255L) / duration);

        final int blended;

        if (alpha <= 0) {
            blended = fromColour;
        } else if (alpha >= 255) {
            blended = toColour;
        } else {
            final int inverse = 255 - alpha;
            // Red and blue are 16 bits apart, so one multiply scales both channels at once, and
            // green is scaled on its own. The masks keep the high byte of each product, and >>> 8
            // moves it back into its channel, which divides by 256.
            blended = ((~0xff00ff & (0xff00ff & toColour) * alpha | 0xff0000 & (toColour & 0xff00) * alpha) >>> 8)
                    + ((0xff0000 & inverse * (fromColour & 0xff00) | inverse * (fromColour & 0xff00ff) & ~0xff00ff) >>> 8);
        }

        if (alpha >= 255) {
            fromColour = toColour;
            toColour = -1;
        }

        // Convert the blended colour to HSL and pack it into a palette index
        double red = (blended >> 16 & 0xff) / 256.0D;
        double green = (blended >> 8 & 0xff) / 256.0D;
        double blue = (blended & 0xff) / 256.0D;
        double min = red;

        if (green < min) {
            min = green;
        }

        if (blue < min) {
            min = blue;
        }

        double max = red;

        if (green > max) {
            max = green;
        }

        if (blue > max) {
            max = blue;
        }

        double hue = 0.0D;
        double saturation = 0.0D;
        double lightness = (min + max) / 2D;

        // A grey colour, where min equals max, keeps hue and saturation at 0.
        if (min != max) {
            if (lightness < 0.5D) {
                saturation = (max - min) / (max + min);
            }

            if (lightness >= 0.5D) {
                saturation = (max - min) / (2D - max - min);
            }

            // The hue sector is chosen by the largest channel: red gives about -1..1, green 1..3
            // and blue 3..5. Dividing by 6 then scales the hue.
            if (red == max) {
                hue = (green - blue) / (max - min);
            } else if (green == max) {
                hue = 2D + (blue - red) / (max - min);
            } else if (blue == max) {
                hue = 4D + (red - green) / (max - min);
            }
        }

        hue /= 6D;
        int saturationLevel = (int) (saturation * 256D);
        int lightnessLevel = (int) (lightness * 256D);

        if (saturationLevel < 0) {
            saturationLevel = 0;
        } else if (saturationLevel > 255) {
            saturationLevel = 255;
        }

        if (lightnessLevel < 0) {
            lightnessLevel = 0;
        } else if (lightnessLevel > 255) {
            lightnessLevel = 255;
        }

        int hueScale;

        // The hue range narrows toward black and white: it is largest at lightness 0.5 and shrinks
        // to 0 at either end.
        if (lightness > 0.5D) {
            hueScale = (int) ((1.0D - lightness) * saturation * 512D);
        } else {
            hueScale = (int) (lightness * saturation * 512D);
        }

        // hueScale is kept at least 1 so the hue term below is not multiplied by zero.
        if (hueScale <= 0) {
            hueScale = 1;
        }

        int hueLevel = (int) (hue * hueScale);

        // Each threshold crossed halves the saturation again. For example, lightnessLevel 250
        // crosses all four thresholds, so saturation is divided by 16.
        if (lightnessLevel > 179) {
            saturationLevel /= 2;
        }

        if (lightnessLevel > 192) {
            saturationLevel /= 2;
        }

        if (lightnessLevel > 217) {
            saturationLevel /= 2;
        }

        if (lightnessLevel > 243) {
            saturationLevel /= 2;
        }

        // Hue goes from bit 10 up, saturation in 3 bits at 7 (0..7), and lightness in 7 bits
        // (0..127); for example, hue 40, saturation 96, lightness 100 give 10 << 10 | 3 << 7 | 50.
        paletteIndex = (hueLevel / 4 << 10) + (saturationLevel / 32 << 7) + lightnessLevel / 2;
    }
}
