/*
 * Holds a character's name, x and y position, and a visible flag that starts true.
 */
package org.jalmelin.client.world.entity;

public final class Npc {

    public String name;
    public int x;
    public int y;
    public boolean visible = true;

    public Npc(String name, int x, int y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }
}
