/*
 * Reads sprites.txt once, when the class loads, into a table from id to fields. Each sprite is
 * built the first time its id is asked for, and the same Sprite is handed back on later calls. A
 * line lists comma-separated ids, then a width, a height and a hex colour; any further field makes
 * the box a frame.
 */
package org.jalmelin.client.graphics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The sprites by id. The art cache is not here: each sprite is a blank placeholder box whose size
 * and colour come from the table sprites.txt (a frame entry is a box outline with a clear inside).
 */
public final class SpriteCache {

    private static final Map<Integer, Sprite> sprites = new HashMap<>();
    private static final Map<Integer, String[]> table = new HashMap<>();

    static {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                SpriteCache.class.getResourceAsStream("/sprites.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;) {
                String[] fields = line.trim().split("\\s+");
                // Blank lines and lines starting with # are skipped, and a later line for the same
                // id replaces the earlier one.
                if (fields.length >= 4 && !line.startsWith("#")) {
                    for (String id : fields[0].split(",")) {
                        table.put(Integer.parseInt(id), fields);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("sprites.txt", e);
        }
    }

    public static Sprite getSprite(int id) {
        return sprites.computeIfAbsent(id, key -> {
            String[] entry = table.getOrDefault(key, new String[] { "", "16", "16", "808080" });
            int width = Integer.parseInt(entry[1]);
            int height = Integer.parseInt(entry[2]);
            int colour = Integer.parseInt(entry[3], 16);
            boolean frame = entry.length > 4;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean edge = x == 0 || y == 0 || x == width - 1 || y == height - 1;
                    // Edges take half the colour, and every drawn pixel is ORed with 010101 so it
                    // never becomes 0, the transparent value: colour 808080 gives edges 414141 and
                    // an inside of 818181, or 0 inside a frame.
                    pixels[x + y * width] = !frame || edge ? (edge ? colour >> 1 & 0x7f7f7f : colour) | 0x010101 : 0;
                }
            }
            return new Sprite(width, height, pixels);
        });
    }
}
