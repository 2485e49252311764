package org.jalmelin.client.cache.definition;

/**
 * A definition whose form may be chosen from its children by a state value.
 */
public final class EntityDefinition {

    public static final EntityDefinition[] cache = new EntityDefinition[256];

    /** Definition ids of the forms, chosen by childState; -1 = none. Null when it has no forms. */
    public int[] childIds;
    public int childState;
    public boolean showOnMinimap = true;
    public boolean visible = true;

    public EntityDefinition resolveChild() {
        if (childState < 0 || childState >= childIds.length || childIds[childState] == -1) {
            return null;
        }
        return cache[childIds[childState]];
    }
}
