/*
 * Holds an immutable x and y pair; the SkillOrbOverlay constructor argument is accepted but not
 * stored.
 */
package org.jalmelin.client.chatbox;

final class CoordPair {

    private final int x;

    private final int y;

    public CoordPair(SkillOrbOverlay this_, final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }
}
