/*
 * Plain holder for a size and an offset on two axes.
 */
package org.jalmelin.client;

public class Bounds {

    public Bounds() {
    }

    public int sizeX;
    public int sizeY;
    public int offsetX;
    public int offsetY;
}
