package org.jalmelin.client.chatbox;

/**
 * The stat orbs: each one's icon sprite ids (0 orb icon, 1 alternate, 2 low-value icon, 3 the
 * run orb's alternate low-value icon) and the x and y offset of its low-value icon.
 */
public enum Skill {
    HITPOINTS(new int[] { 329, 329, 330 }, new int[] { 0, 0 }),
    PRAYER(new int[] { 331, 332, 333 }, new int[] { 1, 0 }),
    RUN(new int[] { 335, 336, 337, 338 }, new int[] { 0, 1 }),
    SUMMONING(new int[] { 339, 339, 340 }, new int[] { 0, 0 });

    private final int[] icons;
    private final int[] iconOffsets;

    Skill(int[] icons, int[] iconOffsets) {
        this.icons = icons;
        this.iconOffsets = iconOffsets;
    }

    public void setIcon(int index, int spriteId) {
        icons[index] = spriteId;
    }

    public int[] getIcons() {
        return icons;
    }

    public int[] getIconOffsets() {
        return iconOffsets;
    }
}
