package org.jalmelin.client.graphics.text;

public final class TextUtils {

    /**
     * Packs a name of up to 12 letters, digits and spaces in base 37, case-insensitively; other
     * characters count as spaces.
     */
    public static long nameToLong(String name) {
        long hash = 0L;
        for (int i = 0; i < name.length() && i < 12; i++) {
            char c = Character.toLowerCase(name.charAt(i));
            hash *= 37L;
            if (c >= 'a' && c <= 'z') {
                hash += 1 + c - 'a';
            } else if (c >= '0' && c <= '9') {
                hash += 27 + c - '0';
            }
        }
        while (hash % 37L == 0L && hash != 0L) {
            hash /= 37L;
        }
        return hash;
    }
}
