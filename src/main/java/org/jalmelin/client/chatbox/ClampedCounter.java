package org.jalmelin.client.chatbox;

/**
 * The level moves in steps of 30 and stays within 0..256; capacity and limit are only stored,
 * and ticks only counted.
 */
public final class ClampedCounter {

    /**
     * The current value.
     */
    private int level = 0;

    private final int capacity;

    private final int limit;

    /**
     * The number of ticks counted so far.
     */
    private int ticks;

    public ClampedCounter(final int capacity, final int limit) {
        this.capacity = capacity;
        this.limit = limit;
    }

    /**
     * Lowers the level by 30, but not below zero.
     */
    public final void decay() {
        level -= level > 0 ? (30) : (0);
        level = level < 0 ? 0 : level;
    }

    public final int getLevel() {
        return level;
    }

    public final int getCapacity() {
        return capacity;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getTicks() {
        return ticks;
    }

    public final void boost() {
        // Adds 30 only while below 256, then caps, so 250 becomes 256 rather than 280.
        level += level < 256 ? (30) : (0);
        level = level > 256 ? 256 : level;
    }

    public final void tick() {
        ticks++;
    }
}
