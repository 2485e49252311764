/*
 * Draws and measures tagged text with a Java2D font, on the Graphics2D the Rasterizer holds over
 * the current target's pixels. One parser, draw, serves both jobs: given no graphics it only
 * collects the printed characters, which getTextWidth measures, and given graphics it draws each
 * run of equal colour and alpha where the previous run ended. Every public draw goes through
 * drawText, which clips to the Rasterizer clip and resets the composite afterwards.
 */
package org.jalmelin.client.graphics.font;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.regex.Pattern;

import org.jalmelin.client.graphics.Rasterizer;

/**
 * A font that draws into the Rasterizer's pixels, reading the tags &lt;col=rrggbb&gt;, &lt;/col&gt;,
 * &lt;trans=n&gt; (alpha of 256), &lt;/trans&gt;, and &lt;lt&gt; and &lt;gt&gt; for the characters
 * themselves.
 */
public final class ColorCodes {

    private final Font font;
    private final FontMetrics metrics;

    public ColorCodes(int size, boolean bold) {
        font = new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size);
        // Metrics come from a throwaway 1 by 1 image, so widths can be measured without a drawing
        // target.
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
    }

    /** Makes typed text print as typed. */
    public static String escape(String text) {
        // For example a<b becomes a<lt>b, which draw prints as a<b.
        return Pattern.compile("[<>]").matcher(text).replaceAll(tag -> tag.group().equals("<") ? "<lt>" : "<gt>");
    }

    public int getTextWidth(String text) {
        return metrics.stringWidth(draw(text, 0, 0, 0, null));
    }

    /** Draws text with its left end at x and its baseline at y; shadow -1 = no shadow. */
    public void drawText(String text, int x, int y, int colour, int shadow, boolean unused) {
        Graphics2D graphics = Rasterizer.graphics();
        // The clip's exclusive right and bottom become a width and a height.
        graphics.setClip(Rasterizer.clipLeft, Rasterizer.clipTop, Rasterizer.clipRight - Rasterizer.clipLeft,
                Rasterizer.clipBottom - Rasterizer.clipTop);
        graphics.setFont(font);
        if (shadow != -1) {
            // Colour tags are stripped so the whole shadow, 1 pixel right and down, takes the
            // shadow colour; trans tags stay, so the shadow fades with the text.
            draw(text.replaceAll("<col=[0-9a-fA-F]+>|</col>", ""), x + 1, y + 1, shadow, graphics);
        }
        draw(text, x, y, colour, graphics);
        // flush leaves the last run's alpha on the shared graphics.
        graphics.setComposite(AlphaComposite.SrcOver);
    }

    public void drawBasicString(String text, int x, int y, int colour, int shadow, boolean unused) {
        drawText(text, x, y, colour, shadow, unused);
    }

    public void drawString(String text, int x, int y, int colour, int shadow) {
        drawText(text, x, y, colour, shadow, false);
    }

    /** Draws text centred on x. */
    public void drawString(int colour, int x, String text, int y, boolean shadow) {
        drawCenteredText(text, x, y, colour, shadow ? 0 : -1);
    }

    public void drawCenteredText(String text, int x, int y, int colour, int shadow) {
        // A text 40 wide centred at x 259 starts at 239.
        drawText(text, x - getTextWidth(text) / 2, y, colour, shadow, false);
    }

    /**
     * Walks the text and its tags; with a graphics it draws each run. Returns the printed
     * characters.
     */
    private String draw(String text, int x, int y, int colour, Graphics2D graphics) {
        StringBuilder printed = new StringBuilder();
        StringBuilder run = new StringBuilder();
        int current = colour;
        int alpha = 256;
        for (int i = 0; i < text.length(); i++) {
            int end = text.indexOf('>', i);
            // A < with no later > is printed as it is.
            if (text.charAt(i) != '<' || end == -1) {
                run.append(text.charAt(i));
                continue;
            }
            String tag = text.substring(i + 1, end);
            int nextColour = current;
            int nextAlpha = alpha;
            String literal = null;
            if (tag.startsWith("col=") && tag.length() > 4) {
                nextColour = Integer.parseInt(tag.substring(4), 16);
            } else if (tag.equals("/col")) {
                // Goes back to the colour passed in, not to an earlier tag, so colours do not
                // nest.
                nextColour = colour;
            } else if (tag.startsWith("trans=") && tag.length() > 6) {
                nextAlpha = Integer.parseInt(tag.substring(6));
            } else if (tag.equals("/trans")) {
                nextAlpha = 256;
            } else if (tag.equals("lt") || tag.equals("gt")) {
                literal = tag.equals("lt") ? "<" : ">";
            } else {
                // An unknown tag prints only its <, and the loop goes on after it, so the tag's
                // text prints too.
                run.append('<');
                continue;
            }
            // Literals join the current run; a state tag first draws the run so far in the old
            // colour and alpha.
            if (literal != null) {
                run.append(literal);
            } else {
                x = flush(run, printed, x, y, current, alpha, graphics);
                current = nextColour;
                alpha = nextAlpha;
            }
            i = end;
        }
        flush(run, printed, x, y, current, alpha, graphics);
        return printed.toString();
    }

    private int flush(StringBuilder run, StringBuilder printed, int x, int y, int colour, int alpha, Graphics2D graphics) {
        String chars = run.toString();
        run.setLength(0);
        printed.append(chars);
        if (graphics != null && !chars.isEmpty()) {
            // Alpha is clamped to 0..256 and scaled, so trans=128 draws at half opacity.
            graphics.setComposite(AlphaComposite.SrcOver.derive(Math.max(0, Math.min(alpha, 256)) / 256f));
            graphics.setColor(new Color(colour & 0xffffff));
            graphics.drawString(chars, x, y);
        }
        return x + metrics.stringWidth(chars);
    }
}
