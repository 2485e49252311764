/*
 * Holds a player's name, position and definition, all reassignable, with a visibility flag fixed
 * at construction.
 */
package org.jalmelin.client.mob;

import org.jalmelin.client.cache.definition.EntityDefinition;

public final class Player {

    public String name;
    /** Position in world units, 128 a tile. */
    public int x;
    public int y;
    public EntityDefinition definition;
    /**
     * Set only by the constructor and read through isVisible.
     */
    private final boolean visible;

    public Player(String name, int x, int y, EntityDefinition definition, boolean visible) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.definition = definition;
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
