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

        // A new target is picked whenever none is pending. Each channel starts at 0..16, and j1
        // gives one or two channels, never none or all three, a boost of 196..228, so no channel
        // exceeds 244.
        if (lastChangeTime == 0L || toColour == -1) {
            lastChangeTime = now;
            int r = (int) (Math.random() * 17.0);
            int g = (int) (Math.random() * 17.0);
            int b = (int) (Math.random() * 17.0);
            int j1 = (int) (Math.random() * 8.0);

            if (j1 == 0) {
                j1 |= 1 << (int) (Math.random() * 3.0);
            } else if (j1 == 7) {
                j1 &= ~(1 << (int) (Math.random() * 3.0));
            }

            if ((j1 & 1) != 0) {
                r += 196 + (int) (Math.random() * 33.0);
            }

            if ((j1 & 2) != 0) {
                g += 196 + (int) (Math.random() * 33.0);
            }

            if ((j1 & 4) != 0) {
                b += 196 + (int) (Math.random() * 33.0);
            }

            toColour = r << 16 | g << 8 | b;
        }

        if (fromColour == -1) {
            fromColour = 3329330;
        }

        final long interp = (now - lastChangeTime);
        final long duration = 200L;

        // alpha reaches 255 after 200 * 20 = 4000 ms. For example, at 2000 ms elapsed is 100 and
        // alpha is 100 * 255 / 200 = 127.
        final int elapsed = (int) (interp / 20L);
        final int alpha = (int) ((elapsed * 255L) / duration);

        final int blended;

        if (alpha <= 0) {
            blended = fromColour;
        } else if (alpha >= 255) {
            blended = toColour;
        } else {
            final int inverse = 255 - alpha;
            // Red and blue are scaled together under the 0xff00ff mask, and green separately under
            // 0xff00, so the products stay clear of neighbouring channels before the shift by 8.
            blended = ((~0xff00ff & (0xff00ff & toColour) * alpha | 0xff0000 & (toColour & 0xff00) * alpha) >>> 8)
                    + ((0xff0000 & inverse * (fromColour & 0xff00) | inverse * (fromColour & 0xff00ff) & ~0xff00ff) >>> 8);
        }

        // A finished fade makes the target the new start, and the next call picks another target.
        if (alpha >= 255) {
            fromColour = toColour;
            toColour = -1;
        }

        final int rgb = blended;

        // Convert the blended colour to HSL and pack it into a palette index
        double d = (double) (rgb >> 16 & 0xff) / 256.0D;
        double d1 = (double) (rgb >> 8 & 0xff) / 256.0D;
        double d2 = (double) (rgb & 0xff) / 256.0D;
        double d3 = d;

        if (d1 < d3) {
            d3 = d1;
        }

        if (d2 < d3) {
            d3 = d2;
        }

        double d4 = d;

        if (d1 > d4) {
            d4 = d1;
        }

        if (d2 > d4) {
            d4 = d2;
        }

        double d5 = 0.0D;
        double d6 = 0.0D;
        double d7 = (d3 + d4) / 2D;

        if (d3 != d4) {
            if (d7 < 0.5D) {
                d6 = (d4 - d3) / (d4 + d3);
            }

            if (d7 >= 0.5D) {
                d6 = (d4 - d3) / (2D - d4 - d3);
            }

            if (d == d4) {
                d5 = (d1 - d2) / (d4 - d3);
            } else if (d1 == d4) {
                d5 = 2D + (d2 - d) / (d4 - d3);
            } else if (d2 == d4) {
                d5 = 4D + (d - d1) / (d4 - d3);
            }
        }

        d5 /= 6D;
        int j2 = (int) (d6 * 256D);
        int k2 = (int) (d7 * 256D);

        if (j2 < 0) {
            j2 = 0;
        } else if (j2 > 255) {
            j2 = 255;
        }

        if (k2 < 0) {
            k2 = 0;
        } else if (k2 > 255) {
            k2 = 255;
        }

        int k1;

        if (d7 > 0.5D) {
            k1 = (int) ((1.0D - d7) * d6 * 512D);
        } else {
            k1 = (int) (d7 * d6 * 512D);
        }

        // k1 is kept at least 1 so the hue term below is not multiplied by zero.
        if (k1 <= 0) {
            k1 = 1;
        }

        int l1 = (int) (d5 * (double) k1);
        int i2 = k2;
        int j3 = j2;
        int k3 = l1;

        // Saturation is halved once for each lightness threshold passed, up to four times above
        // 243.
        if (i2 > 179) {
            j3 /= 2;
        }

        if (i2 > 192) {
            j3 /= 2;
        }

        if (i2 > 217) {
            j3 /= 2;
        }

        if (i2 > 243) {
            j3 /= 2;
        }

        // Hue goes from bit 10 up, saturation in 3 bits at 7 (0..7), and lightness in 7 bits
        // (0..127). For example, k3 = 40, j3 = 96 and i2 = 100 give 10 << 10 | 3 << 7 | 50.
        paletteIndex = (k3 / 4 << 10) + (j3 / 32 << 7) + i2 / 2;
    }
}
