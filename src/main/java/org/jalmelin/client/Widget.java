package org.jalmelin.client;

/**
 * An interface part: a container of children at childX/childY, a text in its colour, or a box.
 * Each widget drawn keeps where it was drawn on the canvas, for the menu under the mouse.
 */
public final class Widget {

    public static final int CONTAINER = 0, BOX = 3, TEXT = 4;

    /** All widgets by id. */
    public static final Widget[] cache = new Widget[65536];

    public final int id;
    public final int type;
    public int width;
    public int height;
    public int[] children;
    public int[] childX;
    public int[] childY;
    public String text = "";
    public int colour;
    public boolean hidden;
    /** A box's drawn height. */
    public int scrollHeight;
    /** How far a container's content is scrolled up. */
    public int scrollPosition;
    /** A container's content height; above its height it scrolls. */
    public int scrollMax;
    /** The menu entries of this widget and the menu id of each. */
    public String[] actions;
    public int[] actionIds;
    public int drawnX;
    public int drawnY;

    public Widget(int id, int type, int width, int height) {
        this.id = id;
        this.type = type;
        this.width = width;
        this.height = height;
        cache[id] = this;
    }

    /** Makes the widgets of ids the children of this container, at the positions given. */
    public void setChildren(int[] ids, int[] x, int[] y) {
        children = ids;
        childX = x;
        childY = y;
    }
}
